/*
 * Final step of SDK init: turns the asset loader's boolean into GaltaFen.initialized and either
 * onSuccess or API_ERROR_FAILED_LOADING_ASSETS on the caller's InitCallback.
 */
package com.galtafen;

import android.util.Log;

class AssetsLoadCallback implements AssetsListener {

	final AssetsInitCallback parent;
	private final InitCallback callback;

	AssetsLoadCallback(AssetsInitCallback parent, InitCallback callback) {
		this.parent = parent;
		this.callback = callback;
	}

	@Override
	public void onLoaded(boolean success) {
		if (success) {
			if (GaltaFen.loggingEnabled) {
				Log.i("GaltaFen",
						"internalInit end");
			}
			// Set before onSuccess so the caller already sees the SDK as initialized.
			GaltaFen.initialized = true;
			callback.onSuccess();
		} else {
			if (GaltaFen.loggingEnabled) {
				Log.i("GaltaFen",
						"internalInit failed assets");
			}

			GaltaFen.initialized = false;
			callback.onError(ErrorCode.API_ERROR_FAILED_LOADING_ASSETS);
		}
	}
}
