/*
 * Shows the terms page in a WebView below a top bar sized to the theme's action bar height, and
 * the bar's menu button asks the host activity to close the screen. On first view creation it
 * shows a progress dialog and loads the configured URL, and TermsWebViewClient dismisses the
 * dialog when the page finishes. onPause saves the WebView state into a field so that a later
 * onCreateView on the same instance restores it instead of reloading. The screen is held to
 * portrait only while the fragment is resumed.
 */
package com.galtafen.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenConfig;

@SuppressWarnings("deprecation")
public class TermsFragment extends Fragment {

    private static String TAG = "TermsFragment";

    private WebView webView;
    private RelativeLayout container;
    private Bundle savedState;
    ProgressDialog progressDialog;
    /**
     * Read once when the class loads, so every instance loads the same URL.
     */
    private static String url = GaltaFenConfig.getTermsUrlKey();

    public static TermsFragment newInstance() {
        return new TermsFragment();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = new RelativeLayout(getActivity());

        // Stays 0 if the theme has no actionBarSize, which collapses the bar and its button to
        // zero size.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                    .getDisplayMetrics());

        RelativeLayout menuBar = new RelativeLayout(this.getActivity());
        menuBar.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, actionBarHeight));
        menuBar.setBackgroundColor(Color.parseColor("#ff3c4548"));
        // The ID lets the WebView's BELOW rule anchor to the bar.
        menuBar.setId(1);

        ImageView menuButton = new ImageView(this.getActivity());
        // Integer half of the bar height, so a 112 px bar gives a 56 px square button.
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(actionBarHeight/2, actionBarHeight/2);
        imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        menuButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        menuButton.setImageBitmap(GaltaFenAssets.menuIcon);
        menuButton.setLayoutParams(imageLayoutParams);
        menuButton.setOnClickListener(new TermsBackClickListener(this));
        menuBar.addView(menuButton);
        this.container.addView(menuBar);

        webView = new WebView(this.getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, menuBar.getId());
        webView.setLayoutParams(layoutParams);
        this.container.addView(webView);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setWebViewClient(new TermsWebViewClient(this));

        // Null on first creation; after onPause it holds the saved WebView state, so the page is
        // restored rather than loaded again.
        if (savedState == null) {
            try {
                // No title or message is given, and the dialog's content is replaced by a bare
                // ProgressBar; any exception in this block is only printed.
                progressDialog = ProgressDialog.show(getActivity(), null, null);
                ProgressBar progressBar = new ProgressBar(getActivity());
                progressDialog.setContentView(progressBar);
                webView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            webView.restoreState(savedState);
        }


        return this.container;
    }


    @Override
    public void onPause() {
        savedState = new Bundle();
        webView.saveState(savedState);
        // The orientation lock is released on pause and set again on resume, so it applies only
        // while this fragment is active.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

}
