package com.lanrania.sdk.net.request;

import com.lanrania.sdk.network.AdResponse;

/**
 * Hears an image load of the ImageFetcher.
 */
public interface ResponseListener {
    /** The image is there; immediate is true when it was handed on at once from the memory cache. */
    void onRequestFinished(AdRequest request, boolean immediate);

    /** The load failed. */
    void onResponse(AdResponse error);
}
