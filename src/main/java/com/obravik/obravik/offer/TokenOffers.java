package com.obravik.obravik.offer;

import com.obravik.obravik.MainActivity;

/** Opens the bundled GaltaFen offer wall for the user the page gave. */
public class TokenOffers {

    /** The app's id at GaltaFen; a run may point it elsewhere. */
    public static String appId = "obravik";

    private static String userId;

    public static void setUserId(MainActivity activity, String userId) {
        // Only stores the id. It is shared by every caller.
        TokenOffers.userId = userId;
    }

    public static void start(MainActivity activity) {
        // The id is taken now, null before any setUserId.
        activity.runOnUiThread(new TokenOffersTask(activity, appId, userId));
    }
}
