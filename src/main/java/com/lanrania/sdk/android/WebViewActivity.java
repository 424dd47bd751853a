package com.lanrania.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanrania.sdk.android.cache.CacheManager;
import com.lanrania.sdk.android.cache.DownloadManager;

import java.net.URLDecoder;

/**
 * The offer wall screen: a web view on the "activity_data_url" of its intent, with the page's
 * JavaScript interface "Android", a loading view and the web controls bar that the page asks for.
 */
public class WebViewActivity extends Activity {
    Context context;
    RelativeLayout rootLayout;
    FrameLayout contentView;
    AdWebView webView;
    ProgressBar loadingView;
    RelativeLayout webControlsLayout;
    CacheManager bannerCache;
    DownloadManager bannerManager;
    String bannerKey;
    int bannerIndex;
    boolean showCachedBanner;
    boolean moveForwardPending;
    boolean noMoreOffers;
    boolean keepOpenOnForeground;
    boolean confirmClose;
    String closeConfirmTitle;
    String closeConfirmMessage;
    String closeConfirmLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The application context, so that neither helper holds on to this activity.
        bannerCache = new CacheManager(getApplicationContext());
        bannerManager = DownloadManager.getInstance(getApplicationContext());
        webView = new AdWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AdWebViewClient(this));
        // Page scripts reach the interface as "Android"; from API 17 on they see only its methods
        // annotated @JavascriptInterface.
        webView.addJavascriptInterface(new WebViewJsInterface(this), "Android");
        loadingView = new ProgressBar(this);
        contentView = new FrameLayout(this);
        contentView.addView(webView);
        // Added after the web view so that it draws on top, centered.
        contentView.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rootLayout = new RelativeLayout(this);
        rootLayout.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        webView.loadUrl(getIntent().getStringExtra("activity_data_url"));
    }

    /** Texts from the page come URL-encoded. */
    static String decodeText(String text) {
        try {
            // null passes through as null, and "+" decodes to a space: "Close%20now" gives "Close
            // now".
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            // A malformed escape such as "%zz" returns the text undecoded.
            return text;
        }
    }

    /** The cache has moved on to the given campaign; the pending move forward is done. */
    void loadBanner(String campaignId) {
        moveForwardPending = false;
    }

    void showCloseConfirmDialog() {
        // Only the button label has a default; a null title or message is passed on as null.
        new AlertDialog.Builder(this).setTitle(decodeText(closeConfirmTitle))
                .setMessage(decodeText(closeConfirmMessage))
                .setPositiveButton(closeConfirmLabel == null ? "Close" : decodeText(closeConfirmLabel),
                        new CloseConfirmClickListener(this))
                .show();
    }

    /** Back leaves the screen unless the page has set the back button state "disable". */
    @Override
    public void onBackPressed() {
        // The comparison ignores case, and a state of null leaves back working.
        if (!"disable".equalsIgnoreCase(webView.backButtonState)) {
            super.onBackPressed();
        }
    }

    static class AdWebView extends WebView {
        /**
         * null until the page sets it through setBackButtonState.
         */
        String backButtonState;

        AdWebView(Context context) {
            super(context);
        }

        void setBackButtonState(String state) {
            backButtonState = state;
        }
    }
}
