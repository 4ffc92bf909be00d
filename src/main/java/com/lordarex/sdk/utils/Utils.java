/*
 * Helpers that resolve resources by name and apply GameConfig colours to SDK views. All context
 * comes from the activity EPSDK.init stored, so calling any of them earlier fails on a null
 * activity.
 */
package com.lordarex.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.GameConfig;
import com.torlavio.sdk.utils.EncryptUtils;

public class Utils {

    public static Context getContext() {
        return EPSDK.getInstance().getActivity().getApplicationContext();
    }

    /**
     * 按名字取应用包里的资源 id
     */
    public static int getIdentifier(String name, String type) {
        Context context = getContext();
        // Returns 0 when no resource of that name and type exists in the app package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static float getDimen(int id) {
        return getContext().getResources().getDimension(id);
    }

    private static GradientDrawable rounded(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius comes from the qb_px_10 dimen resource.
        drawable.setCornerRadius(getDimen(getIdentifier("qb_px_10", "dimen")));
        // Color.parseColor throws IllegalArgumentException when GameConfig holds a colour string
        // it can't parse, such as an empty one.
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    public static void setSDKBg(View view) {
        view.setBackground(rounded(GameConfig.getInstance().getBackgroundColor()));
    }

    public static void setSDKTextColor(TextView textView) {
        textView.setTextColor(Color.parseColor(GameConfig.getInstance().getTextColor()));
    }

    public static void setSDKBtnBg(TextView textView) {
        textView.setBackground(rounded(GameConfig.getInstance().getBtnBackgroundColor()));
        // Buttons get both the rounded button background and the button text colour.
        textView.setTextColor(Color.parseColor(GameConfig.getInstance().getBtnTextColor()));
    }

    /**
     * 安装包下载目录，以 / 结尾
     */
    public static String getInstallFilePath(Context context) {
        // The trailing slash lets Downloader append its file name directly.
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    public static String encryptMD5(String str) {
        return EncryptUtils.md5(str);
    }
}
