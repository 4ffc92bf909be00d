/*
 * Signs players in through the TapTap SDK and forwards the account to LoginRequest as a
 * taptapLogin request. login reuses an account that is already signed in, or else opens TapTap's
 * scoped login. Both paths end in postAccountLogin, which packs the token keys and profile fields
 * into JSON. initSdk sets up the SDK with the client id and token from GameConfig.
 */
package com.lordarex.sdk.login;

import android.app.Activity;

import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.login.request.LoginRequest;
import com.lordarex.sdk.utils.log.Log;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import org.json.JSONObject;

public class TapTapLoginHelper {

    private static TapTapLoginHelper instance;

    /**
     * Creates one shared helper lazily; it holds no activity, which callers pass to each method
     * instead.
     */
    public static TapTapLoginHelper getInstance() {
        if (instance == null) {
            instance = new TapTapLoginHelper();
        }
        return instance;
    }

    /**
     * 上传用户信息
     */
    private void postAccountLogin(TapTapAccount tapTapAccount, Object target) {
        // target goes to LoginRequest untouched. Exceptions while building the JSON or sending it
        // are logged and dropped, so the caller gets no signal on that path.
        Log.d("Taptap login loginMAR " + tapTapAccount.toString());

        JSONObject jsonObject = new JSONObject();
        try {
            AccessToken token = tapTapAccount.getAccessToken();
            // Without an access token, macKey and kid are left out and only the profile fields are
            // sent.
            if (token != null) {
                jsonObject.put("macKey", token.getMacKey());
                jsonObject.put("kid", token.getKid());
            }
            jsonObject.put("unionid", tapTapAccount.getUnionId());
            jsonObject.put("openid", tapTapAccount.getOpenId());
            jsonObject.put("name", tapTapAccount.getName());
            jsonObject.put("avatar", tapTapAccount.getAvatar());



            Log.d("Taptap Json:" + jsonObject.toString());
            LoginRequest.getInstance().login(jsonObject.toString(), "taptapLogin", target);
        } catch (Exception e) {
            Log.e("Taptap login Exception：" + e);
        }
    }

    /**
     * 初始化Taptap
     */
    public void initSdk(Activity activity) {
        TapTapSdk.init(activity, new TapTapSdkOptions(GameConfig.getInstance().getTaptapClientId(), GameConfig.getInstance().getTaptapClientToken(), 0));
    }

    /**
     * 使用Taptap登录
     */
    public void login(Activity activity, final Object target) {
        // An account already signed in skips the TapTap login screen and is posted at once.
        TapTapAccount currentTapAccount = TapTapLogin.getCurrentTapAccount();
        if (currentTapAccount != null) {
            postAccountLogin(currentTapAccount, target);
            return;
        }
        String[] scopes = new String[]{"public_profile", "basic_info"};
        TapTapLogin.loginWithScopes(activity, scopes, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                Log.i("Taptap onSuccess" + tapTapAccount.toString());
                postAccountLogin(tapTapAccount, target);
            }

            // Cancel and failure only log; target is never passed on from these paths.
            @Override
            public void onCancel() {
                Log.i("Taptap onCancel");
            }

            @Override
            public void onFail(TapTapException exception) {
                Log.i("Taptap onFail" + exception);
            }
        });

    }

}
