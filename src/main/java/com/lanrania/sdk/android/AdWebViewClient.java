package com.lanrania.sdk.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

class AdWebViewClient
extends WebViewClient {
    final WebViewActivity activity;
    /**
     * Maps mailto query names to email intent extras; other names are dropped.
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
    public void onPageFinished(WebView webView, String string2) {
        // Only these pages get the viewLoaded signal; the script checks each object, so pages
        // without it are left alone.
        if (string2.contains("singleBanner.php") || string2.contains("index.html")) {
            Logger.log("WebViewActivity", "Auto Play occur");
            webView.loadUrl("javascript:(function(){ if(typeof window.SSA_CORE !== 'undefined' && typeof window.SSA_CORE.Msg !== 'undefined' && typeof window.SSA_CORE.Msg.Android !== 'undefined'){window.SSA_CORE.Msg.Android.viewLoaded(); }})()");
        }
        // 4 is View.INVISIBLE, and 0 in onPageStarted is VISIBLE, so the spinner covers each load.
        this.activity.loadingView.setVisibility(4);
    }

    @Override
    public void onPageStarted(WebView webView, String string2, Bitmap bitmap) {
        this.activity.loadingView.setVisibility(0);
        super.onPageStarted(webView, string2, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, int n2, String string2, String string3) {
        super.onReceivedError(webView, n2, string2, string3);
        Logger.log("WebViewActivity", "Fail loading URL: " + string2 + "  " + string3);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String string2) {
        if (MailTo.isMailTo(string2)) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("message/rfc822");
            // Without a '?', indexOf gives -1 and the whole URL is parsed as the query.
            String string3 = string2.substring(1 + string2.indexOf(63));
            String[] arrstring = string3.split("&");
            int n2 = arrstring.length;
            int n3 = 0;
            while (n3 < n2) {
                String string5 = arrstring[n3];
                // The limit of 2 keeps '=' inside values; pairs with no '=' are skipped.
                String[] arrstring2 = string5.split("=", 2);
                if (arrstring2.length == 2) {
                    String string6 = arrstring2[0];
                    String string7 = WebViewActivity.decodeText(arrstring2[1]);
                    if (this.emailFieldMap.containsKey(string6)) {
                        intent.putExtra(this.emailFieldMap.get(string6), string7);
                    }
                }
                ++n3;
            }
            // Mail apps read the recipients only as string arrays, so these replace the strings put
            // above; MailTo's "to" starts with the address before '?'.
            MailTo mailTo = MailTo.parse(string2);
            if (mailTo.getTo() != null) {
                intent.putExtra("android.intent.extra.EMAIL", mailTo.getTo().split(", *"));
            }
            if (mailTo.getCc() != null) {
                intent.putExtra("android.intent.extra.CC", mailTo.getCc().split(", *"));
            }
            this.activity.startActivityForResult(intent, 1001);
            return true;
        }
        // Only market: links that contain "://" leave the web view; false lets the web view load
        // everything else.
        boolean bl2 = false;
        if (string2 != null) {
            boolean bl3 = string2.contains("://");
            bl2 = false;
            if (bl3) {
                boolean bl4 = string2.toLowerCase().startsWith("market:");
                bl2 = false;
                if (bl4) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string2));
                    this.activity.startActivityForResult(intent, 1002);
                    bl2 = true;
                }
            }
        }
        return bl2;
    }
}
