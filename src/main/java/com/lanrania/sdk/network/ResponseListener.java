/*
 * Receives a request's parsed result on the delivery thread; JsonObjectRequest uses it with
 * JSONObject.
 */
package com.lanrania.sdk.network;

public interface ResponseListener<T> {
    void onResponse(T response);
}
