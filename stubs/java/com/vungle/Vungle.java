/*
 * STAND-IN for the Vungle ad wall (an ad service, not rebuilt here): opening the wall shows a
 * plain message (on the main thread) that names the provider and the app id it was opened for.
 */
package com.vungle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Vungle {

    public static void openWall(Context context, String appId) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context, "Vungle offer wall: app " + appId, Toast.LENGTH_LONG).show());
    }
}
