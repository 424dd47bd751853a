/*
 * Runs one HTTP GET off the main thread via AsyncTask and hands the body, parsed as a JSON object,
 * to a JsonCallback on the main thread. doInBackground fetches the first URL's text, and
 * onPostExecute passes it to deliverResult.
 */
package com.galtafen;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
class HttpFetchTask extends AsyncTask {

	private JsonCallback callback;
	private Context context;

	public HttpFetchTask(Context context, JsonCallback callback) {
		this.callback = callback;
	}

	protected String fetchInBackground(String... urls) {
		// Only the first URL is fetched; any extra ones are ignored.
		String url = urls[0];
		return NetworkUtils.fetchText(context, url);
	}
	/**
	 * No text, or text with the "CONNECTION_ERROR" prefix, goes to onFailure; anything else must
	 * parse as a JSON object, else onFailure gets the JSONException.
	 */
	protected void deliverResult(String entity) {
		// fetchText reports HTTP and I/O failures as text starting with "CONNECTION_ERROR", so
		// this check routes them to onFailure with that text as the message.
		if (entity == null || entity.startsWith("CONNECTION_ERROR")) {
			callback.onFailure(new Exception(entity));
		} else if (entity != null) {
			try {
				JSONObject data = new JSONObject(entity);
				if(GaltaFen.loggingEnabled) {
					Log.i("GaltaFenServer", data.toString());
				}
				if (callback != null) callback.onSuccess(data);
			} catch (JSONException e) {
				if (callback != null) callback.onFailure(e);
			}
		}
	}

	@Override
	protected Object doInBackground(Object... args) {
		return fetchInBackground((String[])args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String)result);
	}
}
