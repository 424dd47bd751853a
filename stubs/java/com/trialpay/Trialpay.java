/*
 * STAND-IN for the Trialpay offer wall (an ad service, not rebuilt here): opening the wall shows a
 * plain message (on the main thread) that names the provider and the ids it was opened for.
 */
package com.trialpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Trialpay {

    public static void openWall(Context context, String appId, String userId) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context, "Trialpay offer wall: app " + appId + ", user " + userId, Toast.LENGTH_LONG).show());
    }
}
