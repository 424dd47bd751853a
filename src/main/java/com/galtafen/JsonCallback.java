/*
 * Result callback for HttpFetchTask: either one parsed JSON object, or the exception that stopped
 * it.
 */
package com.galtafen;

import org.json.JSONObject;

public interface JsonCallback {
	public void onSuccess(JSONObject data);
	public void onFailure(Exception e);
}
