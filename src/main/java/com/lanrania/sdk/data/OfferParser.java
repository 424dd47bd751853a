package com.lanrania.sdk.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the interstitial answer: {"offers": [{"interstitial": {"imageUrl": ...}}, ...], "config": {...}}.
 */
public class OfferParser {

    /** The offers, or null when the answer has none. */
    public static List<Offer> parseOffers(JSONObject response) {
        // Also null when "offers" is present but is not an array.
        JSONArray items = response.optJSONArray("offers");
        if (items == null) {
            return null;
        }
        // An empty array gives an empty list, not null.
        List<Offer> offers = new ArrayList<Offer>();
        for (int i = 0; i < items.length(); i++) {
            // Every entry must be a JSON object. For any other entry, optJSONObject(i) returns
            // null and the next call throws.
            JSONObject interstitial = items.optJSONObject(i).optJSONObject("interstitial");
            // The null fallback keeps a missing imageUrl as null.
            offers.add(new Offer(new Offer.Interstitial(interstitial == null ? null : interstitial.optString("imageUrl", null))));
        }
        return offers;
    }

    /** The config, or null when the answer has none. */
    public static Config parseConfig(JSONObject response) {
        JSONObject config = response.optJSONObject("config");
        if (config == null) {
            return null;
        }
        // Missing fields read as null, 0 and false.
        return new Config(config.optString("callbackUrl", null), config.optInt("version"),
                config.optBoolean("adsDisabled"), config.optBoolean("trackingDisabled"));
    }
}
