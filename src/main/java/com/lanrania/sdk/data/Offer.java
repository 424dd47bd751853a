/*
 * An immutable wrapper around one offer's interstitial part, which holds only the image URL.
 */
package com.lanrania.sdk.data;

/**
 * One offer of the interstitial answer.
 */
public class Offer {
    private final Interstitial interstitial;

    Offer(Interstitial interstitial) {
        this.interstitial = interstitial;
    }

    public Interstitial getInterstitial() {
        return interstitial;
    }

    public static class Interstitial {
        /**
         * Null when the answer's offer has no interstitial object or no imageUrl key.
         */
        private final String imageUrl;

        Interstitial(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
