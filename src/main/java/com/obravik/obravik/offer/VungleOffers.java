package com.obravik.obravik.offer;

import com.obravik.obravik.MainActivity;
import com.vungle.Vungle;

/** Opens the Vungle wall for the app id the page gave. */
public class VungleOffers {

    private static MainActivity activity;
    private static String appId;

    public static void init(MainActivity activity, String appId) {
        VungleOffers.activity = activity;
        VungleOffers.appId = appId;
    }

    public static void show() {
        // Before init, both the activity and the app id passed here are null.
        Vungle.openWall(activity, appId);
    }
}
