/*
 * Runs the entry's load of one URL on an AsyncTask background thread, then runs the callback on
 * the main thread after load returns.
 */
package com.galtafen.cache;

import android.os.AsyncTask;

/**
 * Image load task.
 * 
 *
 */
class ImageLoadTask extends AsyncTask<Void, Void, Void> {

	private final String url;
	private final BitmapEntry entry;
	private final Runnable callback;

	ImageLoadTask(BitmapEntry entry, String url, Runnable callback) {
		this.entry = entry;
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		entry.load(null, null, url);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		callback.run();
	}

}
