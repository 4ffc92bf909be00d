/*
 * Reads and writes strings in one private SharedPreferences file shared by the whole SDK; an
 * absent key reads as null.
 */
package com.torlavio.sdk.utils;

import android.content.Context;

public class StoreUtils {

    private static final String NAME = "mar_sdk_store";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a following getString already sees the new
        // value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
