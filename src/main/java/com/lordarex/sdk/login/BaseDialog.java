/*
 * Shared Dialog base that passes the given activity and theme id straight to Dialog.
 */
package com.lordarex.sdk.login;

import android.app.Activity;
import android.app.Dialog;

/**
 * 登录弹窗基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
    }
}
