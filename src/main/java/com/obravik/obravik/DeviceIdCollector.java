/*
 * Fills activity.deviceIds with the advertising ID and its limit-tracking flag, then the Android
 * ID, the telephony device ID and the Wi-Fi MAC address, in that order.
 */
package com.obravik.obravik;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

class DeviceIdCollector implements Runnable
{
    final MainActivity activity;

    DeviceIdCollector(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            // getAdvertisingIdInfo blocks on Google Play services, so run() belongs on a worker
            // thread and not on the UI thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.activity.getApplicationContext());
            this.activity.deviceIds.setAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
        }
        catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NullPointerException e)
        {
            // If the advertising ID can't be read, only the Android ID is stored here and the
            // advertising ID stays unset.
            this.activity.deviceIds.setAndroidId(Settings.Secure.getString(this.activity.getContentResolver(),"android_id"));
        }
        // This runs on both paths, so the Android ID is stored whether or not the lookup above
        // succeeded.
        this.activity.deviceIds.setAndroidId(Settings.Secure.getString(this.activity.getContentResolver(),"android_id"));
        String deviceId = ((TelephonyManager)this.activity.getSystemService("phone")).getDeviceId();
        this.activity.deviceIds.setDeviceId(deviceId);
        // A null Wi-Fi service or connection info throws NullPointerException, which is caught and
        // leaves the MAC address unset.
        try
        {
            WifiInfo wifiInfo = ((WifiManager)this.activity.getSystemService("wifi")).getConnectionInfo();
            this.activity.deviceIds.setMacAddress(wifiInfo.getMacAddress());
        }
        catch (NullPointerException e)
        {
        }
    }
}
