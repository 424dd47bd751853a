/*
 * Immutable values read from the answer's "config" object; when keys are missing they hold
 * OfferParser's defaults: a null callbackUrl, version 0 and both flags false.
 */
package com.lanrania.sdk.data;

/**
 * The "config" part of the interstitial answer.
 */
public class Config {
    private final String callbackUrl;
    private final int version;
    private final boolean adsDisabled;
    private final boolean trackingDisabled;

    /**
     * The constructor is package-private, so only code in this package, such as OfferParser,
     * creates instances.
     */
    Config(String callbackUrl, int version, boolean adsDisabled, boolean trackingDisabled) {
        this.callbackUrl = callbackUrl;
        this.version = version;
        this.adsDisabled = adsDisabled;
        this.trackingDisabled = trackingDisabled;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getVersion() {
        return version;
    }

    public boolean isAdsDisabled() {
        return adsDisabled;
    }

    public boolean isTrackingDisabled() {
        return trackingDisabled;
    }
}
