/*
 * Keeps the date of the last accepted report in private preferences. It posts the uid from
 * JsBridge and the device's JSON to /usage.json only when that stored date is not today's.
 */
package com.obravik.tapcashcore;

import android.content.Context;
import android.content.SharedPreferences;

import com.obravik.obravik.JsBridge;
import com.obravik.obravik.MainActivity;
import com.obravik.tapcashcore.diagnostics.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Reports the app's use to the app's server once a day. */
public class AppUsageReporter
{
    private static final AppUsageReporter instance = new AppUsageReporter();

    public static AppUsageReporter getInstance()
    {
        return instance;
    }

    /** Reports unless today's report already reached the server. */
    public void reportIfNeeded(MainActivity activity)
    {
        SharedPreferences prefs = activity.getSharedPreferences("usage_report", Context.MODE_PRIVATE);
        // The yyyy-MM-dd key uses the device's default time zone, so a new day starts at local
        // midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(prefs.getString("last_report", null)))
        {
            return;
        }
        // A null answer means the post failed, so no date is stored and the next call tries again.
        // A successful post makes later calls on the same day return early.
        if (AppUtils.post("/usage.json", "uid", JsBridge.getInstance().getKV("uid"), "device", DeviceInfo.getInstance(null).toJson()) != null)
        {
            prefs.edit().putString("last_report", today).commit();
        }
    }
}
