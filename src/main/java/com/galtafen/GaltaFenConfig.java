/*
 * Holds process-wide settings in static fields that start empty and are filled by ConfigCallback
 * once the asynchronous fetch started by load succeeds. The getters only read those fields, so
 * before a successful load they return empty strings, and getAssetList returns null.
 */
package com.galtafen;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GaltaFenConfig {

	public static String staging_config_url =	"https://static.sdk.example/SDK/config_staging.php";
	public static String live_config_url = 		"https://static.sdk.example/SDK/config_live.php";
	/**
	 * The reference itself is final, so callers change the file name through the AtomicReference
	 * rather than by reassigning the field.
	 */
	public static final AtomicReference<String> configFileName = new AtomicReference<String>("galtafen.xml");

	static String baseUrl = "";
	static String assetsUrl = "";
	static String baseSupportUrl = "";
	static String localisationUrlKey = "";
	static String termsUrlKey = "";
	static String privacyUrlKey = "";
	static List<String> assetList = null;

	private static String tokenSingular = "Token";
	private static String tokenPlural = "Tokens";

	public static String getLocalisationUrlKey() {
		return localisationUrlKey;
	}

	/**
	 * Picks the staging URL when GaltaFen.testMode is set, otherwise live, and returns at once;
	 * the result arrives through listener via ConfigCallback.
	 */
	public static void load(Context context, ConfigListener listener) {
		// The mode is read at call time, so changing GaltaFen.testMode affects only later loads.
		String configUrl = GaltaFen.testMode ? staging_config_url : live_config_url;
		if(GaltaFen.loggingEnabled) {
			Log.i("GaltaFenConfig", "config_url: " + configUrl);
		}
		NetworkUtils.fetchJsonAsync(context, configUrl, new ConfigCallback(listener));
	}

	public static String getAssetsUrl() {
		return assetsUrl;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static String getBaseSupportUrl() {
		return baseSupportUrl;
	}

	public static String getTermsUrlKey() {
		return termsUrlKey;
	}

	public static String getPrivacyUrlKey() {
		return privacyUrlKey;
	}

	/**
	 * Returns the shared list itself, which stays null until a config containing asset_list_key
	 * has loaded.
	 */
	public static List<String> getAssetList() {
		return assetList;
	}



}
