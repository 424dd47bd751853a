/*
 * Steers offer-page navigation by handing store links to an app that can view market URIs and then
 * closing the OfferActivity, while any other URL is left for the WebView to load. Both the market
 * scheme and web store URLs count as store links. If no app takes the intent, the store page is
 * shown in the WebView instead.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtafen.GaltaFen;

class OfferWebViewClient extends WebViewClient {

    final OfferActivity activity;

    OfferWebViewClient(OfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean consumed = false;

        if (GaltaFen.loggingEnabled) Log.i("OfferActivity", "url: " + url);

        Uri uri = Uri.parse(url);

        // Store links open in the market app; without one they fall back to the web store
        if (uri.getScheme().equals("market")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ((Activity) view.getContext()).startActivity(intent);
                // The offer screen closes only after the intent starts; on
                // ActivityNotFoundException it stays open and shows the web fallback.
                activity.finish();
                consumed = true;
            } catch (ActivityNotFoundException e) {
                uri = Uri.parse(url);
                view.loadUrl("https://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                consumed = true;
            }
        }
        else if (url.startsWith("https://play.google.com/store/apps/")) {
            if (GaltaFen.loggingEnabled)
                Log.i("OfferActivity", "the https is play store renaming url");
            url = url.replace("https://play.google.com/store/apps/", "market://");
            if (GaltaFen.loggingEnabled) Log.i("OfferActivity", "renamed url: " + url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ((Activity) view.getContext()).startActivity(intent);
                activity.finish();
                consumed = true;
            } catch (ActivityNotFoundException e) {
                view.loadUrl(url.replace("market://", "https://play.google.com/store/apps/"));
                consumed = true;
            }
        }

        // false lets the WebView load non-store URLs itself; store links are loaded above.
        return consumed;
    }
}
