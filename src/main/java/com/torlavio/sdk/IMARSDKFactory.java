/*
 * Implements every IMARSDKListener callback as a no-op, so a caller can subclass it and override
 * only the callbacks it needs, as CloudArchiveSDK.init does with onLoginResult.
 */
package com.torlavio.sdk;

import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.verify.UToken;

/**
 * 渠道监听对象回调
 *
 */
public class IMARSDKFactory implements IMARSDKListener{
    @Override
    public void onResult(int requestCode, String info) {
    }

    @Override
    public void onPayResult(int code, String info) {
    }

    @Override
    public void onLoginResult(String json) {
    }

    @Override
    public void onSwitchAccount(String json) {
    }

    @Override
    public void onLogout() {
    }


    @Override
    public void onAuthResult(UToken token) {
    }

    @Override
    public void onRedeemResult(String json) {
    }

}
