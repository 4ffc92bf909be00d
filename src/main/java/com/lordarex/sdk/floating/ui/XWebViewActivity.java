/*
 * Shows a page whose layout and view ids are looked up by name through Utils.getIdentifier, which
 * needs EPSDK.init to have run; the title comes from the "title" extra and the WebView loads the
 * "url" extra.
 */
package com.lordarex.sdk.floating.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordarex.sdk.utils.Utils;

/**
 * 显示 intent 里 title，加载 url
 */
public class XWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("v_webview_activity", "layout"));
        TextView titleText = findViewById(Utils.getIdentifier("txtTitle", "id"));
        WebView webView = findViewById(Utils.getIdentifier("webView", "id"));
        titleText.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
