/*
 * Writes any message, null included, to the debug log under one tag.
 */
package com.obravik.tapcashcore.diagnostics;

import android.util.Log;

public class Logger
{
    private static final String TAG = "obravik";

    public static void log(Object message)
    {
        Log.d(TAG, String.valueOf(message));
    }
}
