/*
 * Turns two broadcast actions into calls on the owning agent: ad-complete passes its credits to
 * the offer wall listener, and no-more-offers tells the listener and marks the brand-connect
 * manager as having no offers. The listener and manager are read from the agent on each receive
 * and skipped when null.
 */
package com.lanrania.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdCompleteReceiver
extends BroadcastReceiver {
    final PublisherAgent manager;

    AdCompleteReceiver(PublisherAgent publisherAgent) {
          this.manager = publisherAgent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int credits;
        String action = intent.getAction();
        if (action.equals("com.lanrania.sdk.android.actions.ACTION_BRAND_CONNECT_AD_COMPLETE")) {
            // A missing extra gives 0 credits; the listener always receives an empty string as its
            // first argument.
            credits = intent.getIntExtra("key_activity_data_action", 0);
            if (this.manager.offerWallListener != null) {
                this.manager.offerWallListener.onAdComplete("", credits);
            }
        } else if (action.contains  ("com.lanrania.sdk.android.actions.ACTION_BRAND_CONNECT_NO_MORE_OFFERS")) {
            if (this.manager.offerWallListener != null) {
                this.manager.offerWallListener.onNoMoreOffers();
            }
            if (this.manager.brandConnectManager != null) {
                this. manager.brandConnectManager.setOffersAvailable(false);
            }
        }
    }
}
