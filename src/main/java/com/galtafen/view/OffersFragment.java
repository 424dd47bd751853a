/*
 * Fragment that builds the offer wall screen in code: a title bar with a close button and logo, a
 * hidden no-offers message and a staggered grid. onCreateView reads the query values, formats the
 * offers URL and starts an asynchronous fetch. OffersCallback then stores the response in this
 * fragment's package-private fields and calls showOffers, which turns the JSON into GaltaFenOffer
 * models and a new OfferAdapter. The stored JSON lets a configuration change redraw the grid with
 * another column count. Item clicks pass the offer and the centre of its cell to
 * OfferWallActivity.
 */
package com.galtafen.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.ErrorCode;
import com.galtafen.NetworkUtils;
import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.UiUtils;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.staggeredgridview.OnItemClickListener;
import com.galtafen.view.staggeredgridview.StaggeredGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersFragment extends Fragment implements OnItemClickListener {

	/**
	 * Resolved once, when the class is initialised, not each time a view is built.
	 */
	private static final String noOffersMessage = GaltaFenLocalisation.lookup("NO_OFFERS_OW", GaltaFenLocalisation.translate("NO_OFFERS_OW"));

	private String appId;
	private String userStats;
	private String clientId;
	private String customParams;
	private String advertiserId;
	private String level;
	private String offersUrl;
	/**
	 * Created in onCreateView; OffersCallback switches the grid and emptyView between visible and
	 * invisible.
	 */
	StaggeredGridView gridView;
	TextView emptyView;
	/**
	 * Models behind the current adapter; onItemClick indexes it by the clicked position, so its
	 * order must match the adapter's.
	 */
	private GaltaFenOffer[] offers;

	/**
	 * The last offers array received; it stays null until the first successful response, and
	 * onConfigurationChanged does nothing while it is null.
	 */
	JSONArray offersJson;

	/**
	 * Credit labels and image URL from the last response, passed into every GaltaFenOffer that
	 * showOffers builds.
	 */
	String creditsSingular, creditsPlural, creditsImageUrl;

	// nr of items that are visible at the moment
	int visibleItemCount, totalItemCount;

	/**
	 * Stores the six values under the same keys that readArguments reads.
	 */
	public static OffersFragment newInstance(String appId, String clientId, String advertiserId, String customParam, String userStats, String level) {
		OffersFragment fragment = new OffersFragment();
		Bundle args = new Bundle();
		args.putString("APP_ID_EXTRA", appId);
		args.putString("CLIENT_ID_EXTRA", clientId);
		args.putString("ADVERTISER_ID_EXTRA", advertiserId);
		args.putString("CUSTOM_PARAMS_EXTRA", customParam);
		args.putString("USR_STAT_EXTRA", userStats);
		args.putString("LEVEL_EXTRA", level);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A missing key leaves its field null, and a null bundle throws NullPointerException at the
	 * first getString.
	 */
	private void readArguments(Bundle arguments) {
		appId = arguments.getString("APP_ID_EXTRA");
		clientId = arguments.getString("CLIENT_ID_EXTRA");
		advertiserId = arguments.getString("ADVERTISER_ID_EXTRA");
		customParams = arguments.getString("CUSTOM_PARAMS_EXTRA");
		userStats = arguments.getString("USR_STAT_EXTRA");
		level = arguments.getString("LEVEL_EXTRA");
	}

	/**
	 * Returns at once; OffersCallback later fills the fragment's fields and calls showOffers.
	 */
	private void loadOffers(String offersUrl) {
		if (GaltaFen.loggingEnabled) {
			Log.i("OffersFragment", "getOffers");
		}
		NetworkUtils.fetchJsonAsync(getActivity(), offersUrl, new OffersCallback(this));
	}

	/**
	 * Replaces the adapter and column count entirely on each call. A JSONException partway through
	 * the loop leaves the previous offers array and adapter in place and is reported to the listener.
	 */
	final void showOffers(JSONArray offers, String creditSingular, String creditPlural, String creditImageUrl, int gridColumns){
		JSONObject jsonOffer;
		try {

			// The message is hidden before the models are built, so it stays hidden even if
			// building fails.
			this.emptyView.setVisibility(View.INVISIBLE);

			// build the offer models from the JSON array
			ArrayList<GaltaFenOffer> offersList = new ArrayList<GaltaFenOffer>();
			for (int j = 0; j < offers.length(); j++) {
				jsonOffer = (JSONObject) offers.get(j);
				GaltaFenOffer offer = new GaltaFenOffer(jsonOffer, creditSingular, creditPlural, creditImageUrl);
				offersList.add(offer);
			} 

			this.offers = offersList.toArray(new GaltaFenOffer[offersList.size()]);
			OfferAdapter adapter = new OfferAdapter(this, getActivity(), this.offers);
			gridView.setColumnCount(gridColumns);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// Taken right after the new adapter is set; ScrollListener overwrites it each time the
			// grid scrolls.
			this.visibleItemCount = gridView.getVisibleItemCount();
			if (GaltaFen.loggingEnabled) {
				Log.i("OffersFragment", "visible items: " + this.visibleItemCount);
			} 

			// onComplete is sent only after the new adapter is in place.
			if (GaltaFen.getErrorListener() != null) {
				GaltaFen.getErrorListener().onComplete();
			}
		} 
		catch (JSONException e) {
			if (GaltaFen.getErrorListener() != null) {
				GaltaFen.getErrorListener().onFailed(ErrorCode.API_ERROR_SERVER);
			}
			e.printStackTrace();
		}
	}

	public OffersFragment() {
	}

	/**
	 * Fetches again from the URL built in onCreateView, which is null until that method has run.
	 */
	public void refreshOffers() {
		loadOffers(offersUrl);
	}

	@Override public void onItemClick(StaggeredGridView parent, View itemView, int position, long id) {
		if (GaltaFen.loggingEnabled) {
			Log.i("OffersFragment", "item clicked position");
		}

		// The location starts as the cell's top-left corner on screen, and adding half its
		// measured size gives the centre: a 200 by 300 cell at (40, 500) gives (140, 650).
		int location[] = new int[2];
		itemView.getLocationOnScreen(location);
		location[0] += itemView.getMeasuredWidth() / 2; // centre of the clicked item
		location[1] += itemView.getMeasuredHeight() / 2;

		((OfferWallActivity)getActivity()).onOfferClicked(offers[position], location);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retained, though OfferWallActivity builds its fragments anew when it is recreated.
		setRetainInstance(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Uses the same counts as OffersCallback: 3 columns in landscape, 2 otherwise. Before the
		// response has arrived there is nothing to lay out; OffersCallback does it then.
		if(offersJson == null) {
			return;
		}
		// Other orientation values, such as undefined, leave the grid as it is.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showOffers(offersJson, creditsSingular, creditsPlural, creditsImageUrl, 3);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showOffers(offersJson, creditsSingular, creditsPlural, creditsImageUrl, 2);
		}		 
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		if (savedInstanceState == null && getArguments() != null) {
			getArguments();
		}
		// Values come from the host activity's intent extras under the same keys that newInstance
		// writes into the fragment arguments.
		readArguments(getActivity().getIntent().getExtras());

		RelativeLayout rootLayout = new RelativeLayout(getActivity());
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));	        
		rootLayout.setBackgroundColor(Color.LTGRAY);

		// readArguments must run first; the format receives appId, clientId, advertiserId,
		// customParams, userStats and level in that order.
		this.offersUrl = String.format(UiUtils.offersUrlFormat, 
				this.appId, this.clientId, this.advertiserId, this.customParams, this.userStats, this.level);

		// title bar
		RelativeLayout topLayout = new RelativeLayout(getActivity());
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)UiUtils.barHeight));
		topLayout.setBackgroundColor(Color.parseColor("#ff3c4548"));
		// Id 1 is the anchor that the grid's BELOW rule refers to.
		topLayout.setId(1);

		// title bar: menu button
		ImageView menuBtn = new ImageView(getActivity());
		// The menu button is half the bar height and the logo two thirds of it, so a 96 pixel bar
		// gives a 48 pixel button and a 64 pixel logo.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(UiUtils.barHeight / 2), (int)(UiUtils.barHeight / 2));
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		menuBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
		menuBtn.setImageBitmap(GaltaFenAssets.menuIcon);
		menuBtn.setLayoutParams(params);
		menuBtn.setOnClickListener(new BackClickListener(this));

		// title bar: brand logo
		ImageView logo = new ImageView(getActivity());
		params = new RelativeLayout.LayoutParams((int)(UiUtils.barHeight / 1.5), (int)(UiUtils.barHeight / 1.5));
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		logo.setScaleType(ImageView.ScaleType.FIT_XY);
		logo.setImageBitmap(GaltaFenAssets.galtaFenIcon);
		logo.setLayoutParams(params);

		// add title bar items
		topLayout.addView(menuBtn);
		topLayout.addView(logo);
		rootLayout.addView(topLayout);

		//"No offers" message. Initially hidden.
		emptyView = new TextView(getActivity());
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		emptyView.setLayoutParams(params);
		emptyView.setText(noOffersMessage);
		emptyView.setTypeface(GaltaFenAssets.fontTypeface);

		// grid view
		this.gridView = new StaggeredGridView(getActivity());
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, topLayout.getId());
		// Fifteen density-independent units: at a density of 2.0 this is 30 pixels of side margin,
		// and the same amount of item spacing.
		params.setMargins((int)(15 * UiUtils.density), 0, (int)(15 * UiUtils.density), 0);
		this.gridView.setLayoutParams(params);
		this.gridView.setOnItemClickListener(this);
		this.gridView.setItemMargin((int)(15 * UiUtils.density));

		this.gridView.setOnScrollListener(new ScrollListener(this));
		this.gridView.setBackgroundColor(Color.TRANSPARENT);
		
		// Children are drawn in the order they are added, so the grid, added after the message, is
		// drawn over it where they overlap.
		rootLayout.addView(emptyView);
		emptyView.setVisibility(View.INVISIBLE);
		
		rootLayout.addView(this.gridView);
		// The fetch starts only after gridView and emptyView exist, because OffersCallback changes
		// both.
		loadOffers(this.offersUrl);

		return rootLayout;
	}

	@Override
	public void onPause() {
		// Drops any requested orientation, as the web view fragments also do when paused.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPause();
	}

	@Override
	public void onResume() {
		if (GaltaFen.loggingEnabled) {
			Log.i("OffersFragment", "onResume");
		}
		super.onResume();
	}
}
