package com.lanrania.sdk.android;

import com.lanrania.sdk.net.request.AdRequest;
import com.lanrania.sdk.network.AdResponse;
import com.lanrania.sdk.network.ErrorParser;
import com.lanrania.sdk.net.request.ResponseListener;
import com.lanrania.sdk.android.callbacks.CacheStatusCallback;

/**
 * Second-stage listener used for the callback URL after the banner image arrived.
 */
class BannerFallbackCallback
implements ResponseListener {
    final BannerLoadCallback parent;
    private final CacheStatusCallback callback;

    BannerFallbackCallback(BannerLoadCallback bannerLoadCallback, CacheStatusCallback cacheStatusCallback) {
        this.parent = bannerLoadCallback;
        this.callback = cacheStatusCallback;
    }

    @Override
    public void onRequestFinished(AdRequest adRequest, boolean immediate) {
        // The arrived callback URL ends the chain by reporting onCacheCleared, if a callback exists.
        if (!immediate) {
            if (this.callback != null) {
                this.callback.onCacheCleared();
            }
        }
    }

    @Override
    public void onResponse(AdResponse adResponse) {
        // A null callback silently drops the parsed response.
        if (this.callback != null) {
            this.callback.onCampaignDeleted(ErrorParser.getErrorMessage(adResponse));
        }
    }
}
