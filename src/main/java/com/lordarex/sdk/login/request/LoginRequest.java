/*
 * Singleton HTTP client for the SDK server. post runs every call on one background thread, so
 * requests go out one at a time in submission order, and always answers on the main thread with
 * either the response's data or a message. request wraps post for logins: it shows EPSDK's
 * spinner, stores the returned token in GameConfig, closes the dialog or JiguangLogin page that
 * started the login, then calls EPSDK.onLoginSuccess.
 */
package com.lordarex.sdk.login.request;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.login.JiguangLogin;
import com.lordarex.sdk.utils.ToastUtils;
import com.lordarex.sdk.utils.log.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 服务器请求：POST serverUrl/type，JSON 请求体，回答 {status, msg, data}
 */
public class LoginRequest {

    private static LoginRequest instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess(Object data);

        void onFail(String msg);
    }

    public static LoginRequest getInstance() {
        if (instance == null) {
            instance = new LoginRequest();
        }
        return instance;
    }

    /**
     * 后台请求，结果回到主线程
     */
    public void post(final String type, final String body, final Callback callback) {
        // Reads serverUrl at call time, so EPSDK.init must have loaded the settings first; type
        // "notice" posts to serverUrl + "/notice".
        final String url = EPSDK.getInstance().getServerUrl() + "/" + type;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    final JSONObject result = new JSONObject(send(url, body));
                    // Only a JSON status of 200 counts as success, whatever the HTTP code; a
                    // missing status reads as 0 and fails.
                    if (result.optInt("status") == 200) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result.opt("data"));
                            }
                        });
                        return;
                    }
                    // Falls back to a generic message when the server sends none.
                    msg = result.optString("msg", "请求失败");
                } catch (Exception e) {
                    // Connection errors, timeouts and bodies that aren't JSON all end here with
                    // the same network message.
                    msg = "网络异常，请稍后再试";
                    Log.e(type + " request fail: " + e);
                }
                final String failMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(failMsg);
                    }
                });
            }
        });
    }

    private static String send(String url, String body) throws Exception {
        Log.d("request " + url + " " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Ten-second limits on connecting and on each read; past them the call throws and post
            // reports the network message.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Statuses of 400 and up read the error stream so the server's JSON message can still
            // be parsed; a null stream yields an empty string, which then fails JSON parsing.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (in != null && (n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 登录请求：成功后保存 token，关闭发起登录的界面，通知 EPSDK
     */
    public void request(String body, String type, final Object target) {
        EPSDK.getInstance().showProgress();
        post(type, body, new Callback() {
            @Override
            public void onSuccess(Object data) {
                EPSDK.getInstance().hideProgress();
                // Treats the login data as a JSON object; its token is stored before the game is
                // notified.
                JSONObject user = (JSONObject) data;
                GameConfig.getInstance().setSdkToken(user.optString("token"));
                // Only a Dialog or a JiguangLogin target is closed; any other object is left as it
                // is.
                if (target instanceof Dialog) {
                    ((Dialog) target).dismiss();
                } else if (target instanceof JiguangLogin) {
                    ((JiguangLogin) target).dismissAuthPage();
                }
                EPSDK.getInstance().onLoginSuccess(user.toString());
            }

            @Override
            public void onFail(String msg) {
                EPSDK.getInstance().hideProgress();
                ToastUtils.showLong(msg);
            }
        });
    }

    /**
     * 第三方登录
     */
    public void login(String body, String loginType, Object target) {
        // Same path as request, with loginType as the endpoint name.
        request(body, loginType, target);
    }
}
