/*
 * Returns the package name of the given context.
 */
package com.lordarex.sdk.utils;

import android.content.Context;

public class GUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
