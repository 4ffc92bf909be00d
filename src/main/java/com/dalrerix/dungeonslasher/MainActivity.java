/*
 * Launch activity that initializes MARSDK first and then EPSDK, forwarding each successful login's
 * JSON from the EPSDK listener to MARSDK.onLoginResult, while the login-shown callback only writes
 * a log line.
 */
package com.dalrerix.dungeonslasher;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lordarex.sdk.EPSDK;
import com.torlavio.sdk.MARSDK;

/**
 * 启动页：初始化云存档和登录 SDK，登录结果交给云存档
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MARSDK.getInstance().init(this);
        EPSDK.getInstance().init(this, new EPSDK.EPSDKListener() {
            @Override
            public void onLoginSuccess(String json) {
                MARSDK.getInstance().onLoginResult(json);
            }

            @Override
            public void onLoginShow() {
                Log.i("MainActivity", "login shown");
            }
        });
    }
}
