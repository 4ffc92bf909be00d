/*
 * Stores every value as a string in one private preferences file: put writes
 * String.valueOf(value), so a null value is saved as "null", and get returns a String that callers
 * cast, turning the default into a string first.
 */
package com.lordarex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，值都按字符串存取
 */
public class AppSharePref {

    private static final String NAME = "ep_sdk_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return prefs(context).getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }
}
