/*
 * Raw-typed AsyncTask that downloads the assets zip off the UI thread and reports the Boolean
 * result, with the zip name, to an UnzipListener on the UI thread.
 */
package com.galtafen;

import android.content.Context;
import android.os.AsyncTask;

class AssetsDownloadTask extends AsyncTask {

	private Context context;
	private String assetsPath;
	private String zipName;
	private UnzipListener listener;

	public AssetsDownloadTask(Context context, String assetsPath, String zipName,
			UnzipListener listener) {
		this.context = context;
		this.assetsPath = assetsPath;
		this.zipName = zipName;
		this.listener = listener;
	}

	protected Boolean downloadInBackground(Void... args) {

		return NetworkUtils.downloadFile(context, assetsPath, zipName);
	}

	protected void onDownloadFinished(Boolean success) {

		listener.onUnzipResult(zipName, success);

	}

	@Override
	protected Object doInBackground(Object... params) {
		// The untyped override ignores params and delegates to the typed helper, so the result is
		// always the download's Boolean.
		return downloadInBackground();
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast holds because doInBackground only ever returns downloadInBackground's Boolean.
		onDownloadFinished((Boolean) result);
	}

}
