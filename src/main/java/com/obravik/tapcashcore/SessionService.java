package com.obravik.tapcashcore;

import com.obravik.tapcashcore.diagnostics.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** This run of the app: its session info and network check, both reported to the app's server. */
public class SessionService
{
    private static final SessionService instance = new SessionService();

    /**
     * Fixed for the life of the process, so every report from one run carries the same session id
     * and start time.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private final long startTime = System.currentTimeMillis();

    public static SessionService getInstance()
    {
        return instance;
    }

    public String getAdvertisingId()
    {
        return DeviceInfo.getInstance(null).getAdvertisingId();
    }

    public String getSessionInfo()
    {
        return session().toString();
    }

    /** The session info with the device's details. */
    public String getSessionInfoV2()
    {
        try
        {
            return session().put("device", new JSONObject(DeviceInfo.getInstance(null).toJson())).toString();
        }
        catch (JSONException e)
        {
            // If the device details can't be added, the plain session info is returned instead.
            return getSessionInfo();
        }
    }

    private JSONObject session()
    {
        try
        {
            return new JSONObject().put("session", sessionId).put("start", startTime)
                    .put("androidId", DeviceInfo.getInstance(null).getAndroidId()).put("advertisingId", getAdvertisingId());
        }
        catch (JSONException e)
        {
            // Falls back to an empty object, so getSessionInfo gives "{}" rather than failing.
            return new JSONObject();
        }
    }

    public void reportSessionInfo(String uid, String sessionInfo)
    {
        report("/session.json", "uid", uid, "session", sessionInfo);
    }

    public void reportSessionInfoV2(String uid, String sessionInfo)
    {
        report("/session2.json", "uid", uid, "session", sessionInfo);
    }

    private static void report(final String path, final String... namesAndValues)
    {
        // Each report gets a new thread so callers on the UI thread don't wait. A failed report is
        // only logged.
        new Thread(new ReportTask(path, namesAndValues)).start();
    }

    /**
     * Checks count times whether the target answers, reports the result and hands it, as a
     * JavaScript object, to the page's callback through the main screen's URL action.
     */
    public void ping(final String uid, final int count, final String target, final String callback)
    {
        new Thread(new PingTask(uid, count, target, callback)).start();
    }
}
