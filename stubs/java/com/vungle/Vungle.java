/*
 * STAND-IN for the Vungle ad wall (an ad service, not rebuilt here): opening the wall shows a
 * plain message that names the provider and the app id it was opened for.
 */
package com.vungle;

import android.content.Context;
import android.widget.Toast;

public class Vungle {

    public static void openWall(Context context, String appId) {
        Toast.makeText(context, "Vungle offer wall: app " + appId, Toast.LENGTH_LONG).show();
    }
}
