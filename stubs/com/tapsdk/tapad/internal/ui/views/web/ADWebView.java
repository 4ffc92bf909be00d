// Stand-in for the TapAd SDK internals, which are not served here.
package com.tapsdk.tapad.internal.ui.views.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ADWebView extends WebView {

    /** page events: a(url) started, b(url) finished, a() error, c(url) navigation requested */
    public interface e {
        void a(String url);

        void b(String url);

        void a();

        void c(String url);
    }

    private e listener;

    public ADWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.a(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.b(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null) listener.a();
            }

            // 页面跳转交给监听者处理，不在本 WebView 内加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (listener != null) listener.c(request.getUrl().toString());
                return true;
            }
        });
    }

    public void setListener(e listener) {
        this.listener = listener;
    }

    public e getListener() {
        return listener;
    }
}
