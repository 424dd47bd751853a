package com.lanrania.sdk.android;

import com.lanrania.sdk.net.AdResponse;
import com.lanrania.sdk.net.ErrorParser;
import com.lanrania.sdk.net.request.AdRequest;
import com.lanrania.sdk.net.request.ResponseListener;
import com.lanrania.sdk.android.callbacks.CacheStatusCallback;

/**
 * Handles the result of a banner request; on failure it can retry once through the image fetcher
 * before reporting a cleared cache.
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
        // Only a failed request acts here; a successful finish waits for onResponse.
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
            this.callback.onCampaignDeleted(ErrorParser.parse(adResponse));
        }
    }
}
