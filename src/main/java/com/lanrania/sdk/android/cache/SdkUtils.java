/*
 * Static helpers for URL encoding, UTF-8 bytes, permission checks and the active network's state;
 * the class keeps no state of its own.
 */
package com.lanrania.sdk.android.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SdkUtils {
    public static final String PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";
    public static final String WIFI_STATE_PERMISSION = "android.permission.ACCESS_WIFI_STATE";

    public static String encode(String value) {
        try {
            // UTF-8 is always supported, so the checked exception is rethrown unchecked; spaces
            // become "+", so "a b&c" gives "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // Counts a permission held by the process of an incoming IPC call or by this app itself.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or null without a network. */
    public static String getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Any type other than Wi-Fi counts as "mobile", and a network that is present but not
        // connected still gets a type, unlike in isNetworkAvailable.
        return info == null ? null : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static void showConnectionError(Context context) {
        Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
    }

    public static byte[] loadBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
