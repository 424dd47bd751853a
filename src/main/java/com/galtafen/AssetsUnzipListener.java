package com.galtafen;

import android.content.Context;
import android.util.Log;

class AssetsUnzipListener implements UnzipListener {

	private Context context;
	private AssetsListener listener;

	public AssetsUnzipListener(Context context, AssetsListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onUnzipResult(String filename, boolean success) {

		if (GaltaFen.loggingEnabled) {
			Log.i("GaltaFenAssets", "filename " + filename);
		}

		if (success) {

			// make sure we have all of the files extracted
			if (UiUtils.extractAssets(context, filename)) {

				// load assets; this reports the result to the listener once every asset is counted

				GaltaFenAssets.loadCachedAssets(context, listener);

				// delete the zip once all files are extracted
				UiUtils.deleteAsset(context, "assets.zip");
			}

			else {
				listener.onLoaded(false);
			}
		}

		else {
			listener.onLoaded(false);
		}
	}
}
