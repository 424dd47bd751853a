/*
 * Fragment that shows the support page for the app and client ids held in its arguments. The page
 * loads into a JavaScript-enabled web view under a bar as tall as the theme's action bar. On first
 * creation a progress dialog is shown and the formatted URL is loaded, with ProgressWebViewClient
 * handed this fragment. onPause saves the web view state so later views on this instance restore
 * it, and onDestroyView dismisses the dialog. While resumed, the screen asks for reverse landscape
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

/**
 *  SupportFragment shows the support page for the given app and client
 *  in a web view below a top bar whose button closes the screen.
 */
public class SupportFragment extends Fragment {

	private static String TAG = "SupportFragment";
	/**
	 * Built once, when the class is initialised; the two slots take appId and then clientId, so
	 * ids a1 and c9 give a query ending appId=a1&clientId=c9.
	 */
	private static String SUPPORT_URL_FORMAT = GaltaFenConfig.getBaseSupportUrl() + "appId=%s&clientId=%s"; 

	private WebView webView;
	/**
	 * Set in onPause and read by onCreateView; it lives only in this instance's field.
	 */
	private Bundle  savedWebState;
	/**
	 * Package-private so a web view client in this package can reach it; onDestroyView dismisses
	 * it.
	 */
	ProgressDialog loadingDialog;
	private RelativeLayout rootLayout;

	/**
	 * Only these two values are stored, and onCreateView reads them back from getArguments under
	 * the same keys.
	 */
	public static SupportFragment newInstance(String appId, String clientId) {
		SupportFragment fragment = new SupportFragment();
		Bundle args = new Bundle();
		args.putString("APP_ID_EXTRA", appId);
		args.putString("CLIENT_ID_EXTRA", clientId);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {  
		// Unlike PrivacyFragment, the web view is created twice; only the second one is added to
		// the layout.
		rootLayout = new RelativeLayout(getActivity()); 
		webView = new WebView(getActivity());

		// top bar
		RelativeLayout topLayout = new RelativeLayout(getActivity());

		// get the action bar height in pixels for this phone's density
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}

		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, actionBarHeight));
		topLayout.setBackgroundColor(Color.parseColor("#ff3c4548"));
		// Id 1 is the anchor that the web view's BELOW rule refers to.
		topLayout.setId(1);

		ImageView menubutton = new ImageView(getActivity());
		// Half the bar height, so a 72 pixel bar, which is 48dp at density 1.5, gives a 36 pixel
		// square button.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(actionBarHeight / 2, actionBarHeight / 2);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		menubutton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		menubutton.setImageBitmap(GaltaFenAssets.menuIcon);
		menubutton.setLayoutParams(params);
		// FragmentBackClickListener receives this fragment to handle the close.
		menubutton.setOnClickListener(new FragmentBackClickListener(this));
		topLayout.addView(menubutton);
		rootLayout.addView(topLayout);

		this.webView = new WebView(getActivity());
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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

		// ProgressWebViewClient receives this fragment, whose loadingDialog is visible within the
		// package.
		webView.setWebViewClient(new ProgressWebViewClient(this));


		// When restoring, both the dialog and the network load are skipped.
		if (savedWebState == null){
			try {
				loadingDialog = ProgressDialog.show(getActivity(), null, null);
				loadingDialog.setContentView(new ProgressBar(getActivity()));
				// Without arguments, getArguments returns null and the resulting
				// NullPointerException goes to the catch below, which only prints it.
				final String appId = getArguments().getString("APP_ID_EXTRA");
				final String clientId = getArguments().getString("CLIENT_ID_EXTRA");
				this.webView.loadUrl(String.format(SUPPORT_URL_FORMAT, appId, clientId) );
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			webView.restoreState(savedWebState);
		}

		return rootLayout;
	}

	@Override
	public void onDestroyView() {
		// The loading dialog goes with the screen it was shown on.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		savedWebState = new Bundle();
		// Saved on every pause, so returning to this instance restores the page rather than
		// loading it again.
		webView.saveState(savedWebState);
		// Releases the orientation requested in onResume.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requested on each resume; onPause sets it back to unspecified.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	}	
}
