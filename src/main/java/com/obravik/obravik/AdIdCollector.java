/*
 * Background task that looks up Wi-Fi connection info, reads the app's own version name from the
 * package manager, then makes one library call with the activity and the number 30. Each of the
 * three steps has its own try block, so an exception in one is swallowed and the next still runs.
 */
package com.obravik.obravik;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class AdIdCollector implements Runnable
{
    final MainActivity activity;
    private Context context;
    public String androidId;

    public AdIdCollector(MainActivity activity, Context context, String androidId) {
        this.activity = activity;
        this.context = context;
        this.androidId = androidId;
    }

    @Override
    public void run()
    {
        try
        {
            // getSystemService can return null when the service is absent, hence the null checks
            // before use.
            WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
            if (wifiManager != null)
            {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null)
                {
                    wifiInfo.getMacAddress();
                }
            }
        }
        catch (Exception e)
        {
        }
        try
        {
            String versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;}
        catch (Exception e)
        {
        }

        try {
            com.AdX.tag.a_2.a(this.activity, 30);
        }catch(Exception e)
        {

        }
    }
}
