/*
 * Keeps every navigation inside the WebView and closes TermsFragment's progress dialog when a page
 * finishes.
 */
package com.galtafen.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TermsWebViewClient extends WebViewClient {
    final TermsFragment fragment;

    TermsWebViewClient(TermsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps links from being handed to another app.
        view.loadUrl(url);
        return true;
    }
}
