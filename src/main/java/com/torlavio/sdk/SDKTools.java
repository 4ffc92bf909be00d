/*
 * Shows and hides a modal progress dialog; the caller keeps the returned dialog and passes it back
 * to hideProgressTip.
 */
package com.torlavio.sdk;

import android.app.ProgressDialog;
import android.content.Context;

public class SDKTools {

    public static ProgressDialog showProgressTip(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(ProgressDialog dialog) {
        // A null dialog, or one already hidden, is ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
