/*
 * Logging under the EPSDK tag: errors always print, while debug and info print only after the
 * public debugSwitch flag is set true.
 */
package com.lordarex.sdk.utils.log;

/**
 * SDK 日志，d 和 i 只在 debugSwitch 打开时输出
 */
public class Log {

    private static final String TAG = "EPSDK";
    public static boolean debugSwitch = false;

    public static void d(String msg) {
        if (debugSwitch) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debugSwitch) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
