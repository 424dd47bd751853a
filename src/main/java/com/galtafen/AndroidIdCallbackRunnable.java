/*
 * Fallback step posted to the UI thread when the advertising ID can't be read: it reads
 * Settings.Secure.ANDROID_ID and hands it to the ErrorHandler through its String overload.
 */
package com.galtafen;

import android.app.Activity;
import android.provider.Settings;

class AndroidIdCallbackRunnable implements Runnable {

	private final Activity activity;
	private final ErrorHandler callback;
	final AdvertiserIdTask advertiserTask;

	AndroidIdCallbackRunnable(AdvertiserIdTask advertiserTask,
			Activity activity, ErrorHandler callback) {
		this.advertiserTask = advertiserTask;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {

		String advertiserId = Settings.Secure.getString(
				activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The value may be null; OfferWallCallback ignores a null ID, so the wall then does not
		// open.
		if (callback != null) {
			callback.onError(advertiserId);
		}
	}
}
