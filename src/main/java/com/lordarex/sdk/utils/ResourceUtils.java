/*
 * Looks up a resource id from a string such as "R.string.app_name", taking the second part as type
 * and the third as name; fewer than three parts throws ArrayIndexOutOfBoundsException.
 */
package com.lordarex.sdk.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * 按 "R.类型.名字" 取资源 id
     */
    public static int getResourceID(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
