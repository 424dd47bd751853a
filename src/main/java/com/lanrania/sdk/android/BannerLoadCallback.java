package com.lanrania.sdk.android;

import com.lanrania.sdk.net.request.AdRequest;
import com.lanrania.sdk.network.AdResponse;
import com.lanrania.sdk.network.ErrorParser;
import com.lanrania.sdk.net.request.ResponseListener;
import com.lanrania.sdk.android.callbacks.CacheStatusCallback;

/**
 * Handles the result of a banner request: once the image has arrived it either reports
 * onCacheCleared or first loads the callback URL through the image fetcher; an error is reported
 * with its parsed message.
 */
class BannerLoadCallback
implements ResponseListener {
    final PublisherAgent manager;
    private final CacheStatusCallback callback;
    private final boolean loadCallbackUrl;
    private final String callbackUrl;

    BannerLoadCallback(PublisherAgent manager, CacheStatusCallback callback, boolean loadCallbackUrl, String callbackUrl) {
        this.manager = manager;
        this.callback = callback;
        this.loadCallbackUrl = loadCallbackUrl;
        this.callbackUrl = callbackUrl;
    }

    @Override
    public void onRequestFinished(AdRequest adRequest, boolean immediate) {
        // Only an image that arrived from the network acts here (immediate is true for one handed
        // on at once from the memory cache).
        if (!immediate) {
            if (this.loadCallbackUrl) {
                // The fallback reports to the same callback, so the caller hears one outcome
                // either way.
                PublisherAgent.imageFetcher.load(this.callbackUrl, new BannerFallbackCallback(this, this.callback));
            } else if (this.callback != null) {
                this.callback.onCacheCleared();
            }
        }
    }

    @Override
    public void onResponse(AdResponse adResponse) {
        if (this.callback != null) {
            this.callback.onCampaignDeleted(ErrorParser.getErrorMessage(adResponse));
        }
    }
}
