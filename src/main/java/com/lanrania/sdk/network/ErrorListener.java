/*
 * Called through JsonObjectRequest.deliverError with the failed request's AdResponse.
 */
package com.lanrania.sdk.network;

public interface ErrorListener {
    void onErrorResponse(AdResponse error);
}
