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
    private final boolean useCache;
    private final String placement;

    BannerLoadCallback(PublisherAgent manager, CacheStatusCallback callback, boolean useCache, String string2) {
        this.manager = manager;
        this.callback = callback;
        this.useCache = useCache;
        this.placement = string2;
    }

    @Override
    public void onRequestFinished(AdRequest adRequest, boolean bl2) {
        // Only an image that arrived from the network acts here (bl2 is true for one handed on at
        // once from the memory cache).
        if (!bl2) {
            if (this.useCache) {
                // The fallback reports to the same callback, so the caller hears one outcome
                // either way.
                PublisherAgent.imageFetcher.load(this.placement, new BannerFallbackCallback(this, this.callback));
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
