package com.obravik.obravik.offer;

import com.everbadge.Everbadge;
import com.obravik.obravik.MainActivity;

/** Opens the Everbadge offer wall for the sub id the page gave. */
public class EverbadgeLauncher {

    /** The app's id at Everbadge; a run may point it elsewhere. */
    public static String appId = "obravik";

    private static String subId;

    /**
     * The activity is not kept. The sub id is shared by every caller.
     */
    public static void setSubId(MainActivity activity, String subId) {
        EverbadgeLauncher.subId = subId;
    }

    public static void start(MainActivity activity) {
        // Uses the sub id set last, null before any set.
        Everbadge.openWall(activity, appId, subId);
    }
}
