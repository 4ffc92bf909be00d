package com.lordarex.sdk.floating.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 显示 intent 里 title，加载 url
 */
public class XWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("v_webview_activity", "layout", getPackageName()));
        TextView titleText = findViewById(getResources().getIdentifier("txtTitle", "id", getPackageName()));
        WebView webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        titleText.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
