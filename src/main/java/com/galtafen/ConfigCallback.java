package com.galtafen;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the fetched JSON into GaltaFenConfig's static fields and reports the outcome to the
 * listener.
 */
class ConfigCallback implements JsonCallback {
	private final ConfigListener listener;

	ConfigCallback(ConfigListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(Exception e) {
		listener.onConfigError(e);
		if(GaltaFen.loggingEnabled) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(JSONObject data) {
		// The base URL is read first on its own; if it is missing, nothing else is touched and
		// only onConfigError fires.
		try {
			GaltaFenConfig.baseUrl = data.getString("token_ads_base_url");
		} catch (JSONException e) {
			listener.onConfigError(e);
			if(GaltaFen.loggingEnabled) {
				e.printStackTrace();
			}
			return;
		}

		// A missing key here leaves earlier fields already overwritten and later ones holding
		// their previous values.
		try {
			GaltaFenConfig.assetsUrl = data.getString("assets_url");
			GaltaFenConfig.baseSupportUrl = data.getString("token_ads_base_support");
			GaltaFenConfig.localisationUrlKey = data.getString("token_ads_localisation_url_key");
			GaltaFenConfig.termsUrlKey = data.getString("token_ads_terms_url_key");
			GaltaFenConfig.privacyUrlKey = data.getString("token_ads_privacy_url_key");

			// get asset list for downloads
			JSONArray assetListArray = data.getJSONArray("asset_list_key");

			// The list is rebuilt from scratch so a reload never appends to the previous asset
			// list.
			GaltaFenConfig.assetList = null;
			GaltaFenConfig.assetList = new ArrayList<String>();
			for (int i = 0; i < assetListArray.length(); i++) {
				GaltaFenConfig.assetList.add(assetListArray.getString(i));
			}

			if(GaltaFen.loggingEnabled) {
				Log.i("GaltaFenConfig", "ASSET_LIST " + GaltaFenConfig.assetList.size());
			}

			// The offers URL is rebuilt from the new base URL before onConfigLoaded, so the listener
			// sees it already in use.
			UiUtils.refreshOffersUrl();

			// successful callback
			listener.onConfigLoaded();
		} catch (JSONException e) {
			listener.onConfigError(e);
			if(GaltaFen.loggingEnabled) {
				e.printStackTrace();
			}
		}
	}
}
