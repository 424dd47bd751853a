/*
 * Carries the launch parameters across SDK initialization. On either outcome it dismisses the
 * progress dialog shown by launchWithParams. On success it marks the SDK initialized and continues
 * to fetchAdvertiserAndOpen; on failure it passes the code to the error listener if one is set.
 */
package com.galtafen;

import android.app.Activity;
import android.app.ProgressDialog;

class InitProgressCallback implements InitCallback {

	private final Activity activity;
	private final String appId;
	private final String clientId;
	private final String customParams;
	private final String userStat;
	private final String level;

	private final ProgressDialog progressDialog;

	InitProgressCallback(ProgressDialog progressDialog, Activity activity,
			String appId, String clientId, String customParams,
			String userStat, String level) {
		this.progressDialog = progressDialog;

		this.activity = activity;
		this.appId = appId;
		this.clientId = clientId;
		this.customParams = customParams;
		this.userStat = userStat;
		this.level = level;
	}

	@Override
	public void onSuccess() {
		// Dismissed first in both paths, so the dialog never outlives the init attempt.
		progressDialog.dismiss();
		GaltaFen.initialized = true;
		GaltaFen.fetchAdvertiserAndOpen(activity, appId, clientId,
				customParams, userStat, level);
	}

	@Override
	public void onError(ErrorCode error) {
		progressDialog.dismiss();
		if (GaltaFen.errorListener != null) {
			GaltaFen.errorListener.onFailed(error);
		}
	}
}
