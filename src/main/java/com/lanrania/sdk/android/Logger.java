package com.lanrania.sdk.android;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class Logger {

    /**
     * Logs at debug level on every call, with no switch to turn it off.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
