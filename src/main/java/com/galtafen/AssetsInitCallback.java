/*
 * Third step of SDK init: once localisations load, it starts asset loading and hands the outcome
 * to AssetsLoadCallback. A localisation failure clears GaltaFen.initialized and reports
 * API_ERROR_FAILED_LOADING_LOCALISATIONS.
 */
package com.galtafen;

import android.content.Context;
import android.util.Log;

class AssetsInitCallback implements LocalisationListener {

	final InternalInitCallback parent;
	private final Context context;
	private final InitCallback callback;

	AssetsInitCallback(InternalInitCallback parent, Context context,
			InitCallback callback) {
		this.parent = parent;

		this.context = context;
		this.callback = callback;

	}

	@Override
	public void onLoaded() {
		if (GaltaFen.loggingEnabled) {
			Log.i("GaltaFen", "localisation passed!!!!");
		}

		// Asset loading may finish later, after a download, so the caller's InitCallback travels
		// on inside AssetsLoadCallback.
		GaltaFenAssets.loadAssets(context.getApplicationContext(),
				new AssetsLoadCallback(this, callback));
	}

	@Override
	public void onError(final Exception e) {
		GaltaFen.initialized = false;
		if (GaltaFen.loggingEnabled) {
			Log.i("GaltaFen",
					"internalInit failed assets \n" + e.toString());
		}

		callback.onError(ErrorCode.API_ERROR_FAILED_LOADING_LOCALISATIONS);
	}

}
