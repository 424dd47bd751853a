/*
 * Fragment that loads the configured privacy URL into a JavaScript-enabled web view under a
 * coloured bar as tall as the theme's action bar. On first creation it shows a progress dialog
 * before loading, and PrivacyWebViewClient dismisses that dialog when the page finishes. onPause
 * saves the web view state into a field, so a later onCreateView on the same instance restores the
 * page instead of loading it again. While resumed, the screen asks for sensor portrait
 * orientation.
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

/* PrivacyFragment shows the privacy page in a web view below a top bar
 * whose button closes the screen.
 */

public class PrivacyFragment extends Fragment {

	/**
	 * Shows the privacy page in a web view under a bar sized to the theme's action bar height.
	 */
	private static String TAG = "TermsFragment";
	/**
	 * Read once, when the class is initialised.
	 */
	private static String PRIVACY_URL = GaltaFenConfig.getPrivacyUrlKey(); 

	private WebView webView;
	/**
	 * Filled by onPause and read by onCreateView, so it lasts only as long as this fragment
	 * instance.
	 */
	private Bundle  savedWebState;
	/**
	 * Package-private so PrivacyWebViewClient can dismiss it; it is assigned only when a fresh
	 * load starts.
	 */
	ProgressDialog loadingDialog;
	private RelativeLayout rootLayout;


	public static PrivacyFragment newInstance() {
		return new PrivacyFragment();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		rootLayout = new RelativeLayout(getActivity());
		// top bar
		RelativeLayout topLayout = new RelativeLayout(getActivity());
		// Stays 0 if the theme has no actionBarSize, which gives a bar and button of zero height.
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			// Converts the theme dimension to whole pixels for this display, for example 56dp at
			// density 2.0 becomes 112 pixels.
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, actionBarHeight));
		topLayout.setBackgroundColor(Color.parseColor("#ff3c4548"));
		topLayout.setId(1);

		ImageView menubutton = new ImageView(getActivity());
		// The button is half the bar height, which is 56 pixels square in the example above.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(actionBarHeight / 2, actionBarHeight / 2);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		menubutton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		menubutton.setImageBitmap(GaltaFenAssets.menuIcon);
		menubutton.setLayoutParams(params);
		menubutton.setOnClickListener(new PrivacyBackClickListener(this));
		topLayout.addView(menubutton);
		rootLayout.addView(topLayout);

		this.webView = new WebView(getActivity());
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed below the bar through its id of 1.
		webViewParams.addRule(RelativeLayout.BELOW, topLayout.getId());
		webView.setLayoutParams(webViewParams);
		rootLayout.addView(webView);

		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		this.webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Keeps followed links inside this web view and closes the loading dialog when a page
		// finishes.
		webView.setWebViewClient(new PrivacyWebViewClient(this));

		// When restoring, no dialog is shown and the saved page state is reapplied without
		// fetching the URL.
		if (savedWebState == null){
			try {
				// Shown before loading starts; PrivacyWebViewClient dismisses it when the page
				// finishes.
				loadingDialog = ProgressDialog.show(getActivity(), null, null);
				loadingDialog.setContentView(new ProgressBar(getActivity()));
				this.webView.loadUrl(PRIVACY_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			webView.restoreState(savedWebState);
		}

		return rootLayout;
	}

	@Override
	public void onPause() {
		savedWebState = new Bundle();
		// Saved on every pause so that a view recreated on this instance can restore the page.
		webView.saveState(savedWebState);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requested on every resume and released again in onPause.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}	
}
