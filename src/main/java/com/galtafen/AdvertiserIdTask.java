/*
 * Fetches the advertising ID and opt-out flag, then posts the result to the UI thread as an
 * OptOutCallbackRunnable. Any exception while fetching or reading the info posts an
 * AndroidIdCallbackRunnable instead, which falls back to the device's ANDROID_ID.
 */
package com.galtafen;

import android.app.Activity;
import android.util.Log;

class AdvertiserIdTask implements Runnable {

	private final Activity activity;
	private final ErrorHandler callback;

	AdvertiserIdTask(Activity activity, ErrorHandler callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {

			final AdvertiserInfo advertiserInfo = AdvertiserInfoProvider
					.fetchAdvertiserInfo(activity);

			String advertiserId = advertiserInfo.getAdvertiserId();
			final boolean isOptOut = advertiserInfo.isOptOutEnabled();

			if (GaltaFen.loggingEnabled) {
				Log.i("GaltaFenUtils", "optOutEnabled: " + isOptOut);
			}

			activity.runOnUiThread(new OptOutCallbackRunnable(this, isOptOut,
					callback, advertiserId));

		} catch (Exception exception) {
			// Any Exception lands here, so every failure on the advertising-ID path switches to
			// the ANDROID_ID path.
			activity.runOnUiThread(new AndroidIdCallbackRunnable(this,
					activity, callback));

		}
	}

}
