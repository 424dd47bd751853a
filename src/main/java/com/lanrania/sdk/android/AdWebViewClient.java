/*
 * Controls page loading for the activity's ad web view: the loading view is shown when a page
 * starts and hidden when it finishes, and pages whose URL contains singleBanner.php or index.html
 * get a script telling them they have loaded. shouldOverrideUrlLoading sends mailto links to a
 * mail app as a send intent, opens market links with a view intent, and returns false for every
 * other URL so the web view loads it itself.
 */
package com.lanrania.sdk.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

class AdWebViewClient
extends WebViewClient {
    final WebViewActivity activity;
    /**
     * Maps mailto query names to send-intent extra keys; names not listed here, such as bcc, are
     * dropped.
     */
    private final Map<String, String> emailFieldMap = new HashMap<String, String>();

    public AdWebViewClient(WebViewActivity activity) {
        this.activity = activity;
        this.emailFieldMap.put("to", "android.intent.extra.EMAIL");
        this.emailFieldMap.put("body", "android.intent.extra.TEXT");
        this.emailFieldMap.put("cc", "android.intent.extra.CC");
        this.emailFieldMap.put("subject", "android.intent.extra.SUBJECT");
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (url.contains("singleBanner.php") || url.contains("index.html")) {
            Logger.log("WebViewActivity", "Auto Play occur");
            // The script checks each level of window.SSA_CORE.Msg.Android before calling
            // viewLoaded, so pages without that object are left alone.
            webView.loadUrl("javascript:(function(){ if(typeof window.SSA_CORE !== 'undefined' && typeof window.SSA_CORE.Msg !== 'undefined' && typeof window.SSA_CORE.Msg.Android !== 'undefined'){window.SSA_CORE.Msg.Android.viewLoaded(); }})()");
        }
        // Shown again in onPageStarted, so the spinner covers each load.
        this.activity.loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        this.activity.loadingView.setVisibility(View.VISIBLE);
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        Logger.log("WebViewActivity", "Fail loading URL: " + description + "  " + failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (MailTo.isMailTo(url)) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("message/rfc822");
            String query = url.substring(1 + url.indexOf('?'));
            String[] pairs = query.split("&");
            int count = pairs.length;
            int i = 0;
            while (i < count) {
                String pair = pairs[i];
                // A limit of 2 keeps any '=' inside the value; a pair without '=' is ignored.
                String[] nameAndValue = pair.split("=", 2);
                if (nameAndValue.length == 2) {
                    String name = nameAndValue[0];
                    String value = WebViewActivity.decodeText(nameAndValue[1]);
                    if (this.emailFieldMap.containsKey(name)) {
                        intent.putExtra(this.emailFieldMap.get(name), value);
                    }
                }
                ++i;
            }
            // Mail apps read the recipients only as string arrays, so these replace the strings put
            // above; MailTo's "to" starts with the address before '?'.
            MailTo mailTo = MailTo.parse(url);
            if (mailTo.getTo() != null) {
                intent.putExtra("android.intent.extra.EMAIL", mailTo.getTo().split(", *"));
            }
            if (mailTo.getCc() != null) {
                intent.putExtra("android.intent.extra.CC", mailTo.getCc().split(", *"));
            }
            // Returning true stops the web view from loading the mailto URL itself.
            this.activity.startActivityForResult(intent, 1001);
            return true;
        }
        boolean handled = false;
        if (url != null) {
            boolean hasScheme = url.contains("://");
            handled = false;
            if (hasScheme) {
                boolean isMarketLink = url.toLowerCase().startsWith("market:");
                handled = false;
                if (isMarketLink) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    this.activity.startActivityForResult(intent, 1002);
                    handled = true;
                }
            }
        }
        return handled;
    }
}
