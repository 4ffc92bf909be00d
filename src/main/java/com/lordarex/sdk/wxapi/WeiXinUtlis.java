/*
 * Starts WeChat authorisation: login stores the calling screen and sends a SendAuth request
 * through an IWXAPI registered with GameConfig's WeChat app id. WXEntryActivity later reads that
 * screen back through getTarget when the answer arrives.
 */
package com.lordarex.sdk.wxapi;

import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.utils.ToastUtils;
import com.lordarex.sdk.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录，结果回到 WXEntryActivity
 */
public class WeiXinUtlis {

    private static WeiXinUtlis instance;
    private Object target;

    public static WeiXinUtlis getInstance() {
        if (instance == null) {
            instance = new WeiXinUtlis();
        }
        return instance;
    }

    /**
     * Builds and registers a new IWXAPI on every call; WXEntryActivity uses it too.
     */
    public IWXAPI createApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(Utils.getContext(), GameConfig.getInstance().getWeiXinAppId(), true);
        api.registerApp(GameConfig.getInstance().getWeiXinAppId());
        return api;
    }

    public void login(Object target) {
        // Stored before the install check, so it is replaced even when no request is sent.
        this.target = target;
        IWXAPI api = createApi();
        if (!api.isWXAppInstalled()) {
            ToastUtils.showLong("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ep_sdk_login";
        api.sendReq(req);
    }

    /**
     * 发起微信登录的界面
     */
    public Object getTarget() {
        return target;
    }
}
