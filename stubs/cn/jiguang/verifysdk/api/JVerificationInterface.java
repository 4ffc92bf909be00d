// Stand-in for the JiGuang verification SDK, which is not served here.
// Init succeeds at once; loginAuth returns a new random token without showing a page.
package cn.jiguang.verifysdk.api;

import android.content.Context;

import java.util.UUID;

public class JVerificationInterface {

    private static boolean initSuccess;
    private static boolean debugMode;
    private static JVerifyUIConfig portraitConfig;
    private static JVerifyUIConfig landscapeConfig;

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        initSuccess = true;
        callback.onResult(8000, "init success");
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Ignores the context and returns the init flag, whereas the real SDK also checks that the
     * current network supports one-click login.
     */
    public static boolean checkVerifyEnable(Context context) {
        return initSuccess;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (!initSuccess) {
            listener.onResult(2016, "sdk not initialized", null);
            return;
        }
        AuthPageEventListener pageListener = settings.getAuthPageEventListener();
        if (pageListener != null) {
            pageListener.onEvent(2, "auth page shown");
        }
        listener.onResult(6000, UUID.randomUUID().toString(), "CM");
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        callback.onResult(0, "dismiss success");
    }
}
