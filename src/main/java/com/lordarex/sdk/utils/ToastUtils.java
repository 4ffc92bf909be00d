/*
 * Shows a long toast with the application context from Utils.getContext, which needs EPSDK.init
 * first.
 */
package com.lordarex.sdk.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void showLong(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
