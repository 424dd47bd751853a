package com.obravik.obravik.offer;

import com.obravik.obravik.MainActivity;
import com.trialpay.Trialpay;

/** Opens the Trialpay offer wall for the session the page gave. */
public class TrialpayLauncher {

    /** The app's touchpoint key at Trialpay; a run may point it elsewhere. */
    public static String touchpointKey = "obravik";

    private static String sessionId;

    public static void setSessionId(MainActivity activity, String sessionId) {
        // Only stores the id. It is shared by every caller.
        TrialpayLauncher.sessionId = sessionId;
    }

    public static void start(MainActivity activity) {
        // Runs on the calling thread, with the id set last.
        Trialpay.openWall(activity, touchpointKey, sessionId);
    }
}
