/*
 * Receives WeChat's answer to an authorisation request and turns a successful one into an SDK
 * login. onCreate and onNewIntent both pass the incoming intent to a newly built IWXAPI, which
 * calls back onReq or onResp here. onResp posts the SendAuth code to LoginRequest together with
 * the screen WeiXinUtlis.login stored, and the activity finishes after every response.
 */
package com.lordarex.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordarex.sdk.login.request.LoginRequest;
import com.lordarex.sdk.utils.ToastUtils;
import com.lordarex.sdk.utils.log.Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

/**
 * 微信回调页（清单里以 应用包名.wxapi.WXEntryActivity 别名指向这里）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiXinUtlis.getInstance().createApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest answer when this instance is reused.
        setIntent(intent);
        WeiXinUtlis.getInstance().createApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("weixin onReq " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("weixin onResp " + resp.errCode);
        // A cancelled, denied or non-SendAuth response goes to the failure toast.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            try {
                JSONObject body = new JSONObject().put("code", ((SendAuth.Resp) resp).code);
                LoginRequest.getInstance().login(body.toString(), "weiXinLogin", WeiXinUtlis.getInstance().getTarget());
            } catch (Exception e) {
                Log.e("weixin login " + e);
            }
        } else {
            ToastUtils.showLong("微信登录失败");
        }
        finish();
    }
}
