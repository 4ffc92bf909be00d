/*
 * Callbacks a game registers with MARSDK; in the shown code only onLoginResult is called, from
 * MARSDK.onLoginResult.
 */
package com.torlavio.sdk.base;

import com.torlavio.sdk.verify.UToken;

/**
 * 渠道回调监听
 */
public interface IMARSDKListener {
    void onResult(int requestCode, String info);

    void onPayResult(int code, String info);

    void onLoginResult(String json);

    void onSwitchAccount(String json);

    void onLogout();

    void onAuthResult(UToken token);

    void onRedeemResult(String json);
}
