/*
 * Singleton that drives the login flow. init reads the bundled settings asset, posts to the
 * server's config endpoint, starts the login SDKs the config enables, optionally checks for an
 * update, and then shows a login dialog. Login code calls back into onLoginSuccess, which hands
 * the user JSON to the game listener and may fetch notices. The activity and listener saved by
 * init are shared with Utils, the dialogs and the progress spinner, so init must run before any of
 * them.
 */
package com.lordarex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.dialog.UpdateDialog;
import com.lordarex.sdk.login.JiguangLogin;
import com.lordarex.sdk.login.TapTapLoginHelper;
import com.lordarex.sdk.login.dialog.TaptapLoginDialog;
import com.lordarex.sdk.login.dialog.WeixinLoginDialog;
import com.lordarex.sdk.login.request.LoginRequest;
import com.lordarex.sdk.model.NoticeInfo;
import com.lordarex.sdk.model.UpdateInfo;
import com.lordarex.sdk.notice.NoticeListDialog;
import com.lordarex.sdk.utils.ToastUtils;
import com.lordarex.sdk.utils.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 登录 SDK 入口
 */
public class EPSDK {

    private static final String SETTINGS = "ep_sdk_settings.json";
    private static EPSDK instance;

    /**
     * Read from the settings asset; when true the TapTap SDK is always initialized and showLogin
     * picks TaptapLoginDialog.
     */
    public boolean isTaptap; // TapTap 渠道包
    private Activity activity;
    private EPSDKListener listener;
    /**
     * Base URL that LoginRequest joins with an endpoint name, such as serverUrl + "/config".
     */
    private String serverUrl;
    private ProgressDialog progressDialog;

    public interface EPSDKListener {
        void onLoginSuccess(String json);

        void onLoginShow();
    }

    public static EPSDK getInstance() {
        if (instance == null) {
            instance = new EPSDK();
        }
        return instance;
    }

    /**
     * 读取配置 -> 拉取服务器配置 -> 初始化登录方式 -> 检查更新 -> 登录
     */
    public void init(final Activity activity, EPSDKListener listener) {
        // Stored before anything else because Utils.getContext, ToastUtils and the dialogs all
        // reach the activity through getActivity.
        this.activity = activity;
        this.listener = listener;
        JSONObject body = new JSONObject();
        try (InputStream in = activity.getAssets().open(SETTINGS)) {
            // The \\A delimiter makes Scanner return the whole asset as one token. A missing
            // serverUrl or gameId throws and ends init, while a missing isTaptap reads as false.
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            serverUrl = settings.getString("serverUrl");
            isTaptap = settings.optBoolean("isTaptap");
            GameConfig.getInstance().setGameId(settings.getString("gameId"));
            body.put("gameId", GameConfig.getInstance().getGameId());
        } catch (Exception e) {
            Log.e("read " + SETTINGS + " fail: " + e);
            // Nothing further runs on failure: no config request, no login dialog, and the
            // listener is never called.
            return;
        }
        // The same {"gameId": ...} body is reused later for the update request.
        LoginRequest.getInstance().post("config", body.toString(), new LoginRequest.Callback() {
            @Override
            public void onSuccess(Object data) {
                // Stops when data is not a JSON object or GameConfig rejects it, so no login SDK
                // starts and no dialog appears.
                if (!(data instanceof JSONObject) || !GameConfig.getInstance().parseConfig((JSONObject) data)) {
                    Log.e("config parse fail");
                    return;
                }
                if (GameConfig.getInstance().isJiGuangLoginSwitch()) {
                    JiguangLogin.getInstance(activity).initSdk();
                }
                if (isTaptap || GameConfig.getInstance().isTaptapLoginSwitch()) {
                    TapTapLoginHelper.getInstance().initSdk(activity);
                }
                // Both branches end in showLogin: directly here, or after checkUpdate's dialog
                // closes or its request fails.
                if (GameConfig.getInstance().isGameUpdateSwitch()) {
                    checkUpdate(body.toString());
                } else {
                    showLogin();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.e("config fail: " + msg);
                ToastUtils.showLong(msg);
            }
        });
    }

    private void checkUpdate(String body) {
        LoginRequest.getInstance().post("update", body, new LoginRequest.Callback() {
            @Override
            public void onSuccess(Object data) {
                UpdateInfo info = new UpdateInfo((JSONObject) data);
                long appVersion;
                try {
                    appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
                } catch (Exception e) {
                    // If the installed version can't be read, the maximum value means no server
                    // versionCode counts as newer, so login shows without the update dialog.
                    appVersion = Long.MAX_VALUE;
                }
                // Example: server 12 against installed 10 shows UpdateDialog, whose close then
                // opens login; 10 against 10 goes straight to login.
                if (info.getVersionCode() > appVersion) {
                    new UpdateDialog(activity, info, new UpdateDialog.CloseListener() {
                        @Override
                        public void close() {
                            showLogin();
                        }
                    }).show();
                } else {
                    showLogin();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.e("update fail: " + msg);
                showLogin();
            }
        });
    }

    public void showLogin() {
        // Only the channel flag decides the dialog; the config switch alone starts the TapTap SDK
        // but still shows WeixinLoginDialog.
        if (isTaptap) {
            new TaptapLoginDialog(activity).show();
        } else {
            new WeixinLoginDialog(activity).show();
        }
    }

    /**
     * 登录成功：通知游戏，按开关显示公告
     */
    public void onLoginSuccess(String json) {
        // The game is told first, so it gets the login even when the notice request below fails.
        listener.onLoginSuccess(json);
        if (!GameConfig.getInstance().isMessageNoticeSwitch()) {
            return;
        }
        // Posts an empty JSON object; success data is treated as a JSON array of {id, title,
        // content} items, and an empty array shows nothing.
        LoginRequest.getInstance().post("notice", new JSONObject().toString(), new LoginRequest.Callback() {
            @Override
            public void onSuccess(Object data) {
                JSONArray array = (JSONArray) data;
                List<NoticeInfo> notices = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    NoticeInfo info = new NoticeInfo();
                    info.setId(obj.optInt("id"));
                    info.setTitle(obj.optString("title"));
                    info.setContent(obj.optString("content"));
                    notices.add(info);
                }
                if (!notices.isEmpty()) {
                    new NoticeListDialog(activity, notices).show();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.e("notice fail: " + msg);
            }
        });
    }

    public void onLoginShow() {
        listener.onLoginShow();
    }

    public Activity getActivity() {
        return activity;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void showProgress() {
        // Created once against the init activity and reused for every request; not cancelable, so
        // the user waits until hideProgress runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
