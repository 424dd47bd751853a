/*
 * Full-screen activity that shows an offer's click URL in a WebView, with a close button on top.
 * onCreate reads the URL and conversion type from the intent extras "clickURL" and
 * "conversionType" and builds a FrameLayout holding the WebView and the button. VIDEO and
 * MOBILE_CONTENT offers also get plugin and wide-viewport settings, a visible close button and a
 * sensor-landscape lock. onPause and onResume forward to the WebView's own methods of those names
 * by reflection, and drop and restore the landscape lock. finish tears the WebView down, notifies
 * the error listener of the dismissal and reports RESULT_OK.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.UiUtils;
import com.galtafen.model.ConversionType;

import java.lang.reflect.InvocationTargetException;

/**
 * The WebView where you see the offer
 */
public class OfferActivity extends Activity {

    /**
     * Set in onCreate and set back to null in finish; the null checks in invokeWebViewMethod and
     * finish rely on that.
     */
    private WebView webView; // the webview to display the offer
    private ImageButton closeButton; // button to close the offer
    /**
     * Stays null when the activity starts without an intent, so neither the video settings nor the
     * landscape lock apply then.
     */
    private ConversionType conversionType;

    public OfferActivity() {
        super();
    }

    /**
     * @param methodName method name to invoke on the webview
     */
    private void invokeWebViewMethod(String methodName) {
        // Looks the method up by name on WebView at runtime and calls it with no arguments. Each
        // reflective failure is only logged, so pause and resume carry on regardless.
        if (this.webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(this.webView);
            } catch (NoSuchMethodException e) {
                Log.e("No such method: " + methodName, e.toString());
            } catch (IllegalAccessException e) {
                Log.e("Illegal Access: " + methodName, e.toString());
            } catch (InvocationTargetException e) {
                Log.e("Invocation Target Exception: " + methodName, e.toString());
            }
        }
    }

    @Override
    public void finish() {
        // The teardown, the dismiss callback, the result and super.finish all run only while a
        // WebView is held, so a call after it was released does nothing.
        if (this.webView != null) {
            if (GaltaFen.loggingEnabled) {
                Log.i("OfferActivity", "freeing up the WebView");
            }
            if (this.webView != null) {
                ViewGroup parent = (ViewGroup) this.webView.getParent();
                // Detach the webview from whatever parent holds it
                if (parent != null) {
                    parent.removeView(this.webView);
                }
                this.webView.clearHistory();
                // Clearing history and replacing the page with about:blank before destroy leaves
                // no offer content loaded in the view.
                this.webView.loadUrl("about:blank");
                this.webView.removeAllViews();
                this.webView.freeMemory();
                this.webView.destroy();
                // With the field null, later onPause or onResume calls skip the reflective call
                // instead of reaching a destroyed WebView.
                this.webView = null;
            }
            if (GaltaFen.getErrorListener() != null) {
                GaltaFen.getErrorListener().onDismiss();
            }
            // OfferWallActivity starts this activity with request code 20 and, on RESULT_OK,
            // refreshes its offers list if that list is visible.
            setResult(Activity.RESULT_OK, null);
            super.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the current WebView size; nothing is rebuilt on a configuration change.
        if (GaltaFen.loggingEnabled) {
            Log.i("OfferActivity", "webview size:  " + this.webView.getWidth() + " /  " + this.webView.getHeight());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is called further
        // down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String url = null;

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("clickURL");
            if (GaltaFen.loggingEnabled) {
                Log.i("OfferActivity", "URL: " + url);
            }
            // The type arrives as an enum ordinal. A missing extra falls back to PURCHASE, and an
            // ordinal outside the enum's range makes fromOrdinal throw.
            conversionType = ConversionType.fromOrdinal(intent.getIntExtra("conversionType", ConversionType.PURCHASE.ordinal()));
        }

        // some basic layout
        FrameLayout root = new FrameLayout(this);
        // full screen layout
        root.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // Both the root and the WebView are transparent, so whatever lies behind the window shows
        // through until the page paints.
        root.setBackgroundColor(Color.TRANSPARENT);

        this.webView = new WebView(this);

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        this.webView.setBackgroundColor(Color.TRANSPARENT);

        // the close button
        this.closeButton = new ImageButton(this);
        this.closeButton.setBackgroundColor(Color.TRANSPARENT);
        this.closeButton.setImageBitmap(GaltaFenAssets.closeButtonIcon);
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // 80 density-scaled units square, pinned to the top-right corner; for example, a
        // UiUtils.density of 2 gives (int) (2 * 80) = 160 px per side.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) (UiUtils.density * 80), (int) (UiUtils.density * 80), Gravity.RIGHT | Gravity.TOP);
        this.closeButton.setLayoutParams(layout);
        this.closeButton.setOnClickListener(new OfferCloseClickListener(this));
        // Hidden by default; only the VIDEO and MOBILE_CONTENT branch below makes it visible.
        this.closeButton.setVisibility(View.GONE);

        // video specific settings
        if (conversionType == ConversionType.VIDEO || conversionType == ConversionType.MOBILE_CONTENT) {
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // Video-style offers are locked to landscape, following the sensor between the two
            // landscape directions.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            closeButton.setVisibility(View.VISIBLE);
            DisplayMetrics dm = getResources().getDisplayMetrics();
        }
        // Both clients receive this activity instance.
        this.webView.setWebViewClient(new OfferWebViewClient(this));
        this.webView.setWebChromeClient(new OfferWebChromeClient(this));
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        root.addView(this.webView);
        // Added after the WebView, so the FrameLayout draws it on top of the page.
        root.addView(closeButton);

        setContentView(root);
        // Loading starts only once the view hierarchy is set; url is null when no intent was
        // present.
        this.webView.loadUrl(url);

    }

    @Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        // Releases the landscape lock set for video offers while the activity is paused; onResume
        // sets it again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        // Re-applies the landscape lock that onPause cleared, for the same two types onCreate
        // checks.
        if (conversionType == ConversionType.VIDEO || conversionType == ConversionType.MOBILE_CONTENT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
