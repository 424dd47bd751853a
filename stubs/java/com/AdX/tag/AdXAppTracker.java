/*
 * STAND-IN for the AdX tracking receiver, an ad-tracking service that can't be had here: it only
 * records the intents it is given.
 */
package com.AdX.tag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AdXAppTracker extends BroadcastReceiver {
    public static final List<Intent> received = new ArrayList<Intent>();

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent);
    }
}
