package com.galtafen;

import android.app.Activity;
import android.util.Log;

class OfferWallCallback implements ErrorHandler {

	private final Activity activity;
	private final String clientId;
	private final String appId;
	private final String advertiserId;
	private final String publisherId;
	private final String userStat;

	OfferWallCallback(Activity activity, String clientId, String appId,
			String advertiserId, String publisherId, String userStat) {
		this.activity = activity;
		this.clientId = clientId;
		this.appId = appId;
		this.advertiserId = advertiserId;
		this.publisherId = publisherId;
		this.userStat = userStat;


	}

	@Override
	public void onError(ErrorCode error) {
		if (GaltaFen.loggingEnabled) {
			Log.i("GaltaFen", error.toString());
		}

		// Only an opt-out is acted on. With no listener set, the user sees the opt-out dialog
		// instead.
		if (error == ErrorCode.API_ERROR_USER_OPT_OUT) {
			if (GaltaFen.errorListener != null) {
				GaltaFen.errorListener.onFailed(error);
			}

			else {

				GaltaFen.showOptOutDialog(activity);
			}

		}

	}

	@Override
	public void onError(String simpleMessage) {
		// A null ID, such as a missing Android ID, means the offer wall is never opened.
		if (simpleMessage != null) {

			if (GaltaFen.loggingEnabled) {
				Log.i("GaltaFen", "advertiserId " + simpleMessage);

			}

			String clientSuppliedId = GaltaFen.resolveAdvertiserId(activity,
					clientId);
			GaltaFen.startOfferWall(activity, appId, advertiserId,
					simpleMessage, clientSuppliedId, publisherId,
					userStat);
		}
	}

}
