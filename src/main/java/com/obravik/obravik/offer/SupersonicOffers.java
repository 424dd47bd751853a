package com.obravik.obravik.offer;

import com.lanrania.sdk.android.PublisherAgent;
import com.obravik.obravik.MainActivity;

/** Opens the bundled lanrania offer wall for the user the page gave. */
public class SupersonicOffers {

    /** The app's key at lanrania; a run may point it elsewhere. */
    public static String applicationKey = "obravik";

    private static String userId;

    public static void setUserId(MainActivity activity, String userId) {
        SupersonicOffers.userId = userId;
        // Also gets the agent on the app context before any wall is opened.
        PublisherAgent.getInstance(activity.getApplicationContext());
    }

    public static void start(MainActivity activity) {
        // The user id is taken now. A later setUserId does not change a wall already posted.
        activity.runOnUiThread(new SupersonicOffersTask(activity, applicationKey, userId));
    }
}
