// Stand-in for the TapAd SDK internals, which are not served here.
package com.tapsdk.tapad.internal.webdialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tapsdk.tapad.internal.ui.views.web.WebViewDialogFragment;

public final class a {

    /** 用系统方式打开目标地址 */
    public static void a(Activity activity, String target) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }

    /** 弹出加载 url 的网页对话框；页面发起跳转时打开 target 并关闭对话框 */
    public static WebViewDialogFragment a(Activity activity, String url, String target) {
        WebViewDialogFragment fragment = WebViewDialogFragment.newInstance(url);
        fragment.setListener(new WebViewDismissCallback(activity, target, fragment));
        fragment.show(activity.getFragmentManager(), "WebViewDialogFragment");
        return fragment;
    }
}
