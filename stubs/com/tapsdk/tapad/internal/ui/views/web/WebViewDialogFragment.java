// Stand-in for the TapAd SDK internals, which are not served here.
package com.tapsdk.tapad.internal.ui.views.web;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WebViewDialogFragment extends DialogFragment {

    private static final String KEY_URL = "url";

    private ADWebView webView;
    private ADWebView.e listener;

    public static WebViewDialogFragment newInstance(String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ADWebView(getActivity());
        webView.setListener(listener);
        webView.loadUrl(getArguments().getString(KEY_URL));
        return webView;
    }

    /** null until onCreateView has run */
    public ADWebView getWebView() {
        return webView;
    }

    /** kept and applied to the web view when it is created */
    public void setListener(ADWebView.e listener) {
        this.listener = listener;
        if (webView != null) {
            webView.setListener(listener);
        }
    }
}
