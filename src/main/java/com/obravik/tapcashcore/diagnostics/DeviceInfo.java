/*
 * Holds the device's ids, which callers set through the setters, next to what Build and the
 * telephony service report, and turns them into one JSON object. getInstance keeps a single shared
 * record: a non-null context replaces it with a fresh, empty one, and null returns the current
 * record, which is null until a context has been given once. The id fields are volatile so that a
 * value set on one thread is seen by readers on another.
 */
package com.obravik.tapcashcore.diagnostics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's ids as the main screen collects them, and what the device itself tells. */
public class DeviceInfo
{
    private static DeviceInfo instance;

    private final Context context;
    private volatile String androidId;
    private volatile String advertisingId;
    private volatile boolean limitAdTracking;
    private volatile String deviceId;
    private volatile String macAddress;

    private DeviceInfo(Context context)
    {
        // The application context outlives any screen that passes its own, so the shared record
        // keeps no screen.
        this.context = context.getApplicationContext();
    }

    /** A context starts a fresh record for that app; null gives the current one. */
    public static synchronized DeviceInfo getInstance(Context context)
    {
        // A non-null context always discards the earlier record, so ids set on it before are not
        // in the new one.
        if (context != null)
        {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /** The app's context, for what runs outside a screen. */
    public Context getContext()
    {
        return context;
    }

    public void setAdvertisingId(String advertisingId, boolean limitAdTracking)
    {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    public void setAndroidId(String androidId)
    {
        this.androidId = androidId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }

    public String getAdvertisingId()
    {
        return advertisingId;
    }

    public String getAndroidId()
    {
        return androidId;
    }

    public String getImei()
    {
        return deviceId;
    }

    public String getMac()
    {
        return macAddress;
    }

    public String getModel()
    {
        return Build.MODEL;
    }

    public String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public String getOperatorName()
    {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public String toJson()
    {
        try
        {
            // Ids that were never set are null, and JSONObject.put with a null value removes the
            // key, so those ids are left out of the string.
            return new JSONObject().put("androidId", androidId).put("advertisingId", advertisingId)
                    .put("limitAdTracking", limitAdTracking).put("imei", deviceId).put("mac", macAddress)
                    .put("model", getModel()).put("osVersion", getOsVersion()).put("operator", getOperatorName())
                    .toString();
        }
        catch (JSONException e)
        {
            // Falls back to an empty object, so the caller always gets JSON it can parse.
            return "{}";
        }
    }
}
