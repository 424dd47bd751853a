/*
 * First callback in the init chain: a loaded config starts localisation loading, with
 * AssetsInitCallback next. A config error clears initialized and reports
 * API_ERROR_FAILED_LOADING_CONFIG.
 */
package com.galtafen;

import android.content.Context;
import android.util.Log;

class InternalInitCallback implements ConfigListener {

	private final InitCallback callback;
	private final Context context;

	InternalInitCallback(Context context, InitCallback callback) {
		this.context = context;
		this.callback = callback;

	}

	@Override
	public void onConfigLoaded() {
		GaltaFenLocalisation.loadLocalisations(context,
				new AssetsInitCallback(this, context, callback));
	}

	@Override
	public void onConfigError(Exception e) {
		// Left false, so the next launch runs init again.
		GaltaFen.initialized = false;

		if (GaltaFen.loggingEnabled) {
			Log.e("GaltaFen", "internalInit failed retreving configuration \n"
					+ e.toString());
		}

		callback.onError(ErrorCode.API_ERROR_FAILED_LOADING_CONFIG);
	}

}
