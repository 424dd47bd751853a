/*
 * Parses a 200 answer's body as UTF-8 JSON on the worker thread and hands the object to the
 * response listener on the delivery thread. Failures, including text that is not a JSON object,
 * reach the error listener as an AdResponse.
 */
package com.lanrania.sdk.network.tools;

import com.lanrania.sdk.net.request.AdRequest;
import com.lanrania.sdk.network.AdResponse;
import com.lanrania.sdk.network.ErrorListener;
import com.lanrania.sdk.network.ResponseListener;

import org.json.JSONObject;

/**
 * A request whose answer is a JSON object. Method 0 (GET, without a body) is the one used.
 */
public class JsonObjectRequest extends AdRequest {
    private final ResponseListener<JSONObject> listener;
    private final ErrorListener errorListener;

    public JsonObjectRequest(int method, String url, JSONObject body, ResponseListener<JSONObject> listener,
                             ErrorListener errorListener) {
        super(url);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public Object parse(byte[] body) throws Exception {
        // The body is decoded as UTF-8 whatever charset the answer declares. "{\"a\":1}" gives an
        // object with a = 1, while "[1]" throws a JSONException.
        return new JSONObject(new String(body, "UTF-8"));
    }

    @Override
    public void deliver(Object result) {
        listener.onResponse((JSONObject) result);
    }

    @Override
    public void deliverError(AdResponse error) {
        errorListener.onErrorResponse(error);
    }
}
