/*
 * Gathers device facts once per process (manufacturer, model, OS name and API level, carrier name
 * and a sorted map of identifiers) and exposes them through getters. getInstance builds the single
 * instance lazily, and initialize runs only on that first call. Phone and Wi-Fi identifiers are
 * added only when the matching permission is held, so which keys the map holds depends on the
 * device and its grants.
 */
package com.lanrania.sdk.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanrania.sdk.android.cache.SdkUtils;

import java.util.Map;
import java.util.TreeMap;

class DeviceInfo {

    private final String sdkVersion = "4.5";
    private String manufacturer;
    private String model;
    private String osName;
    private int osVersion;
    private Map<String, String> deviceIds;
    private String carrierName;
    private static DeviceInfo sInstance = null;

    private DeviceInfo(Context context) {
        initialize(context);
    }

    /**
     * Only the first caller's context is used to collect data; later calls return the cached
     * instance and ignore their context, so values reflect the device at first use.
     */
    public static DeviceInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceInfo(context);
        }

        return sInstance;
    }

    private void initialize(Context context) {
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        osName = "Android";
        osVersion = Build.VERSION.SDK_INT;
        // A TreeMap keeps keys sorted, so anyone iterating it, such as the URL builder, sees a
        // stable order, e.g. AndroidID, IMEI, MAC, SERIAL.
        deviceIds = new TreeMap<String, String>();

        // Get Android ID
        deviceIds.put("AndroidID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        // Telephony Manager
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (SdkUtils.hasPermission(context, SdkUtils.PHONE_STATE_PERMISSION)) {
            // The radio type picks the key: GSM devices store the ID as IMEI, CDMA as MEID, and
            // any other type adds nothing.
            switch (mTelephonyMgr.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    deviceIds.put("IMEI", mTelephonyMgr.getDeviceId());
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    deviceIds.put("MEID", mTelephonyMgr.getDeviceId());
                    break;
                default:
                    break;
            }
        }
        if (SdkUtils.hasPermission(context, SdkUtils.WIFI_STATE_PERMISSION)) {
            //WiFi Manager
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMan.getConnectionInfo() != null) {
                deviceIds.put("MAC", wifiMan.getConnectionInfo().getMacAddress());
            }
        }

        //carrier name
        carrierName = mTelephonyMgr.getNetworkOperatorName();

        // add the serial field (APILevel 9 above)
        addSerial();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void addSerial() {
        // The runtime check guards releases older than Gingerbread; @TargetApi only silences lint
        // and does not skip the call by itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            deviceIds.put("SERIAL", Build.SERIAL);
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getOsName() {
        return osName;
    }

    public int getOsVersion() {
        return osVersion;
    }

    /**
     * Returns the field itself, so callers share this map.
     */
    public Map<String, String> getDeviceIds() {
        return deviceIds;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
