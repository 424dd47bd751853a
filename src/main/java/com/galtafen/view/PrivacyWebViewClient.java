/*
 * Web view client for PrivacyFragment that loads every followed link in the same web view and
 * closes the fragment's loading dialog once a page finishes.
 */
package com.galtafen.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrivacyWebViewClient extends WebViewClient {

	final PrivacyFragment fragment;
	
	PrivacyWebViewClient(PrivacyFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if (fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		
	}


}
