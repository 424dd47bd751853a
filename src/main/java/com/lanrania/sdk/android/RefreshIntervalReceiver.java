/*
 * Handles the two refresh-interval alarms, matched by action name ignoring case. When the agent is
 * initialized, a BC alarm refreshes it with the given context and an IS alarm refreshes offers.
 * Otherwise the alarm only sets a flag on the agent: initInProgress for BC, offerWallShown for IS.
 * Other actions are ignored.
 */
package com.lanrania.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshIntervalReceiver
extends BroadcastReceiver {
    final PublisherAgent manager;

    public RefreshIntervalReceiver(PublisherAgent publisherAgent) {
          this.manager = publisherAgent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The initialized check comes first, so the same action takes either the foreground or the
        // background branch, never both.
        if (this.manager.isInitialized()) {
            if (action.equalsIgnoreCase("bc_refresh_interval_intent")) {
                Logger.log("RefreshIntervalAlarm", "Foreground BC Refresh Interval Alarm");
                this.manager.refresh(context);
            } else if (action.equalsIgnoreCase("is_refresh_interval_intent")) {
                Logger.log("RefreshIntervalAlarm", "Foreground IS Refresh Interval Alarm");
                this.manager.refreshOffers();
            }
        } else if (action.equalsIgnoreCase("bc_refresh_interval_intent")) {
            Logger.log("RefreshIntervalAlarm", "Background BC Refresh Interval Alarm");
            this.manager.initInProgress = true;
        } else if (action.equalsIgnoreCase("is_refresh_interval_intent")) {
            Logger.log("RefreshIntervalAlarm", "Background IS Refresh Interval Alarm");
            this.manager.offerWallShown = true;
        }
    }
}
