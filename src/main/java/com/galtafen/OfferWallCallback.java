/*
 * Receives the advertiser lookup result for one launch: an ID string opens the offer wall with the
 * stored parameters, and an error code is acted on only when it is an opt-out.
 */
package com.galtafen;

import android.app.Activity;
import android.util.Log;

class OfferWallCallback implements ErrorHandler {

	private final Activity activity;
	private final String clientId;
	private final String appId;
	private final String customParams;
	private final String userStat;
	private final String level;

	OfferWallCallback(Activity activity, String clientId, String appId,
			String customParams, String userStat, String level) {
		this.activity = activity;
		this.clientId = clientId;
		this.appId = appId;
		this.customParams = customParams;
		this.userStat = userStat;
		this.level = level;


	}

	@Override
	public void onError(ErrorCode error) {
		if (GaltaFen.loggingEnabled) {
			Log.i("GaltaFen", error.toString());
		}

		// Other codes are only logged, and the wall stays closed.
		if (error == ErrorCode.API_ERROR_USER_OPT_OUT) {
			if (GaltaFen.errorListener != null) {
				GaltaFen.errorListener.onFailed(error);
			}

			else {

				// With no listener, the user sees the opt-out dialog instead.
				GaltaFen.showOptOutDialog(activity);
			}

		}

	}

	@Override
	public void onError(String advertiserId) {
		// The ID arrives through this overload on success or from the ANDROID_ID fallback; null
		// stops the launch silently.
		if (advertiserId != null) {

			if (GaltaFen.loggingEnabled) {
				Log.i("GaltaFen", "advertiserId " + advertiserId);

			}

			// A null clientId becomes the default ID from UiUtils.
			String clientSuppliedId = GaltaFen.resolveClientId(activity,
					clientId);
			GaltaFen.startOfferWall(activity, appId, customParams,
					advertiserId, clientSuppliedId, userStat,
					level);
		}
	}

}
