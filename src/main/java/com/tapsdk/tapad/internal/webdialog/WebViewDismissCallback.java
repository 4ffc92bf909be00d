/*
 * Forwards one web view event to a.a with a stored activity and target string, then dismisses a
 * stored dialog fragment; the other three event callbacks are empty. Any throwable from either
 * step is caught, so a failure in a.a leaves the dialog open.
 */
package com.tapsdk.tapad.internal.webdialog;

import android.app.Activity;

import com.tapsdk.tapad.internal.ui.views.web.ADWebView;
import com.tapsdk.tapad.internal.ui.views.web.WebViewDialogFragment;

final class WebViewDismissCallback implements ADWebView.e {
    final Activity activity;
    final String target;
    final WebViewDialogFragment dialogFragment;

    @Override // com.tapsdk.tapad.internal.ui.views.web.ADWebView.e
    public void a(String str) {
    }

    @Override // com.tapsdk.tapad.internal.ui.views.web.ADWebView.e
    public void b(String str) {
    }

    WebViewDismissCallback(Activity activity, String target, WebViewDialogFragment dialogFragment) {
        this.activity = activity;
        this.target = target;
        this.dialogFragment = dialogFragment;
    }

    @Override // com.tapsdk.tapad.internal.ui.views.web.ADWebView.e
    public void a() {
    }

    /**
     * Dismissal follows a.a, so the dialog closes only once that call returns without throwing.
     */
    @Override // com.tapsdk.tapad.internal.ui.views.web.ADWebView.e
    public void c(String str) {
        try {
            a.a(this.activity, this.target);
            this.dialogFragment.dismissAllowingStateLoss();
        } catch (Throwable th) {
            // failures are ignored
        }
    }
}
