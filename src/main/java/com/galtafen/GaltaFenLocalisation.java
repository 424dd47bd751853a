/*
 * Turns fixed keys into user-facing text. lookup prefers the server-supplied JSON that
 * loadLocalisations stores through LocalisationCallback, and translate supplies built-in English
 * strings. getOfferTypeLabel picks a key from the offer's conversion type and runs it through
 * lookup, with translate's text as the fallback.
 */
package com.galtafen;

import android.content.Context;

import com.galtafen.model.GaltaFenOffer;

import org.json.JSONException;
import org.json.JSONObject;

public class GaltaFenLocalisation {


	/**
	 * Null until a localisation fetch succeeds; while it is null, lookup returns its default
	 * unchanged.
	 */
	static JSONObject localisations;

	public static String getOfferTypeLabel(GaltaFenOffer offer){
		String description = "";
		// App installs show the offer's own price term rather than a localised label; a conversion
		// type with no case here leaves the empty string.
		switch (offer.getConversionType()) {
			case APP_INSTALL:
				description = offer.getPriceTerm();
				break;
			case MOBILE_CONTENT:
				description = lookup("SMS", translate("SMS"));
				break;
			case VIDEO:
				description = lookup("VIDEO", translate("VIDEO"));
				break;
			case PURCHASE:
				description = lookup("PAID", translate("PAID"));
				break;
			case REGISTRATION:
				description = lookup("FREE", translate("FREE"));
				break;
			case FREE_TRIAL:
				description = lookup("FREE", translate("FREE"));
				break;
		}
		return description;
	}


	public static String translate(String value) {
		if ("APPS".equals(value)) {
			return "Apps";
		} else if ("OK".equals(value)) {
			return "Ok";
		} else if ("OFFERS".equals(value)) {
			return "Offers";
		} else if ("SUPPORT".equals(value)) {
			return "Support";
		} else if ("VIDEOS".equals(value)) {
			return "Videos";
		} else if ("VIDEO".equals(value)) {
			return "Video";
		} else if ("SMS".equals(value)) {
			return "SMS";
		} else if ("NO_OFFERS_OW".equals(value)) {
			return "No Offers";
		} else if ("ALL".equals(value)) {
			return "All";
		} else if ("CANCEL".equals(value)) {
			return "Cancel";
		} else if ("OPT_OUT_TITLE".equals(value)) {
			return "Mobile ad tracking";
		} else if ("ANDROID_OPT_OUT_TEXT".equals(value)) {
			return "Your device is not Ads enabled. " +
				"Please go to Google Settings -> Ads and enable ad tracking.";
		} else if ("INSTALL".equals(value)) {
			return "Install";
		} else if ("TERMS".equals(value)) {
			return "Terms Of Service";
		} else if ("PAID".equals(value)) {
			return "Paid";
		} else if ("FREE".equals(value)) {
			return "Free";
		} else if ("APPS".equals(value)) {
			return "Free";
		} else if ("SUBSCRIPTION".equals(value)) {
			return "Subscription";
		} else if ("PRIVACY".equals(value)) {
			return "Privacy";
		} else if ("EARN".equals(value)) {
			return "Earn";
		} else {
			// Unknown keys come back unchanged, for example translate("HELLO") returns "HELLO".
			return value;
		}

	}


	public static String lookup(String key, String defaultValue) {
		try {
			// JSONObject.getString throws JSONException for a missing key instead of returning
			// null, so a missing key lands in the catch, which uses translate(key) rather than the
			// caller's default; for example lookup("FREE", "x") with no "FREE" entry gives "Free".
			if (localisations != null && localisations.getString(key) != null)
				defaultValue = localisations.getString(key);
		} catch (JSONException e) {
			// missing key falls back to the built-in text
			defaultValue = translate(key);
		}
		return defaultValue;
	}


	public static void loadLocalisations(Context context,LocalisationListener listener) {
		// The URL joins the localisation key from config with a device-dependent suffix, so
		// GaltaFenConfig.load should have succeeded first for that key to be set.
		NetworkUtils.fetchJsonAsync(context,GaltaFenConfig.getLocalisationUrlKey() + UiUtils.getLocalisationSuffix(context),new LocalisationCallback(listener));

	}

}
