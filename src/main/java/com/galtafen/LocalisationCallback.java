/*
 * Stores a fetched localisation object for GaltaFenLocalisation.lookup, then tells the listener;
 * failures go to the listener and are printed only when logging is on.
 */
package com.galtafen;

import org.json.JSONObject;

class LocalisationCallback implements JsonCallback {
	private final LocalisationListener listener;

	LocalisationCallback(LocalisationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(Exception e) {
		listener.onError(e);
		if(GaltaFen.loggingEnabled) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(JSONObject data) {
		GaltaFenLocalisation.localisations= data;
		listener.onLoaded();
	}
}
