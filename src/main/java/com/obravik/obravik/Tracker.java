package com.obravik.obravik;

import android.content.Context;

import com.obravik.tapcashcore.AppUtils;
import com.obravik.tapcashcore.diagnostics.DeviceInfo;

/** Tracks the app's user: set up with the page's user id, it reports the app's start for that user. */
public class Tracker
{
    private static final Tracker instance = new Tracker();

    /**
     * The context is not used. There is one tracker for the whole process.
     */
    public static Tracker getInstance(Context context)
    {
        return instance;
    }

    public void init(Context context, String uid)
    {
        // Arguments alternate name and value. Post's result is ignored, so a failed report is not
        // retried.
        AppUtils.post("/tracker.json", "uid", uid, "event", "start", "package", context.getPackageName(),
                "advertisingId", DeviceInfo.getInstance(null).getAdvertisingId());
    }
}
