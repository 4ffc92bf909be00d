/*
 * Entry point for the cloud archive: init reads settings from an asset file into SDKParams, keeps
 * the archive url and channel id, and passes the same params to CloudArchiveSDK. onLoginResult
 * then builds the server user id from the channel and the channel's userId and forwards the login
 * JSON to every registered listener. init must run first, since later calls use the context and
 * channel it sets.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.content.Context;

import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.log.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 云存档 SDK 入口
 */
public class MARSDK {

    private static final String SETTINGS = "mar_sdk_settings.properties";
    private static MARSDK instance;

    private Context context;
    private String archiveUrl;
    private int currChannel;
    private String severUserID;
    private final List<IMARSDKListener> listeners = new ArrayList<>();

    public static MARSDK getInstance() {
        if (instance == null) {
            instance = new MARSDK();
        }
        return instance;
    }

    /**
     * 读取配置并初始化云存档
     */
    public void init(Activity activity) {
        context = activity;
        Properties props = new Properties();
        // A missing or unreadable file is only logged and leaves empty settings, so getString
        // gives null and getInt gives 0.
        try (InputStream in = activity.getAssets().open(SETTINGS)) {
            props.load(in);
        } catch (Exception e) {
            Log.w("MARSDK", "read " + SETTINGS + " fail " + e);
        }
        SDKParams params = new SDKParams(props);
        archiveUrl = params.getString("ARCHIVE_URL");
        currChannel = params.getInt("CHANNEL_ID");
        CloudArchiveSDK.getInstance().init(params);
    }

    public void setSDKListener(IMARSDKListener listener) {
        listeners.add(listener);
    }

    /**
     * 渠道登录成功，json 里带 userId
     */
    public void onLoginResult(String json) {
        try {
            // The channel number is prefixed as text, e.g. channel 18 and userId "41" give "1841".
            // On a parse failure the earlier id stays, and listeners still receive the JSON.
            severUserID = currChannel + new JSONObject(json).getString("userId");
        } catch (Exception e) {
            Log.w("MARSDK", "onLoginResult " + e);
        }
        for (IMARSDKListener listener : listeners) {
            listener.onLoginResult(json);
        }
    }

    public String getSeverUserID() {
        return severUserID;
    }

    public Context getContext() {
        return context;
    }

    public String getArchiveUrl() {
        return archiveUrl;
    }

    public int getCurrChannel() {
        return currChannel;
    }
}
