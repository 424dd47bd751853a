/*
 * Keeps every navigation inside the WebView and hides the SupportFragment's loading dialog once a
 * page finishes.
 */
package com.galtafen.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProgressWebViewClient extends WebViewClient {
    final SupportFragment fragment;

    ProgressWebViewClient(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Checked first because onPageFinished runs for every page that loads, not just the first.
        if (fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
