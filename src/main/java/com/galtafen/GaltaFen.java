/*
 * Opens the offer wall. launchWithParams checks the app ID; on first use it shows a progress
 * dialog and runs the init chain: connectivity check, config, localisations, assets, each step's
 * callback starting the next. Once initialized, or when InitProgressCallback reports success,
 * fetchAdvertiserAndOpen checks connectivity again and asks AdvertiserInfoProvider for an ID.
 * OfferWallCallback then starts OfferWallActivity with the launch parameters as intent extras.
 * Failures go to the shared static errorListener when one is set.
 */
package com.galtafen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ProgressBar;

import com.galtafen.view.OfferWallActivity;

/**
 * Library entry point: opens the offer wall inside a given activity.
 */
public class GaltaFen {

	/**
	 * When null, failures are dropped, except an opt-out, which then shows a dialog instead.
	 */
	static OfferListener errorListener = null;

	public static boolean testMode = false;

	public static boolean loggingEnabled = false;

	/**
	 * @brief If the SDK is initialized.
	 */
	static boolean initialized = false;


	public static OfferListener getErrorListener() {
		return errorListener;
	}

	public static void setErrorListener(OfferListener listener) {
		errorListener = listener;
	}

	/**
	 * Opens the offer wall inside the given activity.
	 * 
	 */
	public static void launch(Activity activity, String appId, String clientId) {
		launchWithParams(activity, appId, clientId, null, null, null);
	}

	/**
	 * Opens the offer wall inside the given activity, initializing the SDK first if needed.
	 */

	public static void launchWithParams(Activity activity, String appId,
			String clientId, String customParams, String userStat,
			String level) {

		// A null or empty app ID is reported as API_ERROR_INVALID_APP and stops the launch; with
		// no listener nothing happens at all.
		if (appId == null || appId.isEmpty()) {
			if (errorListener != null) {
				errorListener.onFailed(ErrorCode.API_ERROR_INVALID_APP);
			}
		}

		else {
			if (!initialized) {
				// The dialog stays up until InitProgressCallback dismisses it, on success or on
				// error.
				ProgressDialog progressDialog = ProgressDialog.show(activity,
						null, null);
				progressDialog.setContentView(new ProgressBar(activity));
				progressDialog.setCancelable(true);
				internalInit(activity, new InitProgressCallback(progressDialog,
						activity, appId, clientId, customParams, userStat,
						level));
			}

			else {
				fetchAdvertiserAndOpen(activity, appId, clientId, customParams,
						userStat, level);
			}
		}
	}

	/**
	 * Returns at once; the result comes later through callback, except with no connection, where
	 * the error is reported synchronously.
	 */
	private static void internalInit(Context context,
			final InitCallback callback) {
		if (loggingEnabled) {
			Log.i("GaltaFen", "internal init start");
		}
		// check whether there is an access to the internet
		String connection = NetworkUtils.getConnectionType(context);

		if ("NO_CONNECTION".equalsIgnoreCase(connection)) {

			if (callback != null) {
				callback.onError(ErrorCode.API_ERROR_NO_INTERNET_CONNECTION);
			}
		}

		else {
			// On success the chain runs InternalInitCallback, AssetsInitCallback,
			// AssetsLoadCallback, then callback.onSuccess.
			GaltaFenConfig.load(context.getApplicationContext(),
					new InternalInitCallback(context, callback));
		}
	}

	

	/**
	 * A supplied ID, even an empty string, is used as is; only null falls back to
	 * UiUtils.getDefaultAdvertiserId.
	 */
	static final String resolveClientId(Activity activity,
			String clientSuppliedId) {

		// if client supplied id than use it
		if (clientSuppliedId != null) {
			return clientSuppliedId;
		}

		// otherwise use the default id
		else {
			return UiUtils.getDefaultAdvertiserId(activity);
		}
	}

	

	// opt-out dialog
	static void showOptOutDialog(Activity activity) {
		// Each text is lookup(key, translate(key)) for the title, the body and the button.
		UiUtils.showDialog(
				activity,
				GaltaFenLocalisation.lookup("OPT_OUT_TITLE",
						GaltaFenLocalisation.translate("OPT_OUT_TITLE")),
				GaltaFenLocalisation.lookup("ANDROID_OPT_OUT_TEXT",
						GaltaFenLocalisation.translate("ANDROID_OPT_OUT_TEXT")),
				GaltaFenLocalisation.lookup("OK",
						GaltaFenLocalisation.translate("OK")));
	}

	// launch token ads
	static void startOfferWall(Activity activity, String appId,
			String customParams, String advertiserId, String clientId,
			String userStat, String level) {

		// Null parameters are stored as null extras.
		Intent intent = new Intent(activity, OfferWallActivity.class);
		intent.putExtra("APP_ID_EXTRA", appId);
		intent.putExtra("CLIENT_ID_EXTRA", clientId);
		intent.putExtra("ADVERTISER_ID_EXTRA", advertiserId);
		intent.putExtra("CUSTOM_PARAMS_EXTRA", customParams);
		intent.putExtra("USR_STAT_EXTRA", userStat);
		intent.putExtra("LEVEL_EXTRA", level);
		activity.startActivity(intent);
	}

	static void fetchAdvertiserAndOpen(Activity activity, String appId,
			String clientId, String customParams, String userStat,
			String level) {

		// check connectivity then start for adveriser id

		String connection = NetworkUtils.getConnectionType(activity);

		if ("NO_CONNECTION".equalsIgnoreCase(connection)) {
			if (errorListener != null) {
				errorListener
						.onFailed(ErrorCode.API_ERROR_NO_INTERNET_CONNECTION);
			}
		}

		else {
			// The result arrives on OfferWallCallback: an ID opens the wall, and an opt-out is
			// reported or shown as a dialog.
			AdvertiserInfoProvider.fetchAdvertiserId(
					activity,
					new OfferWallCallback(activity, clientId, appId,
							customParams, userStat, level));

		}

	}

}
