/*
 * Runs on the UI thread after SupersonicOffers.start posts it, opening the PublisherAgent offer
 * wall. It uses the key and user id captured when the task was made, so a later setUserId does not
 * change an open already posted.
 */
package com.obravik.obravik.offer;

import com.lanrania.sdk.android.PublisherAgent;
import com.obravik.obravik.MainActivity;

class SupersonicOffersTask implements Runnable {
    final MainActivity activity;

    private final String applicationKey;

    private final String userId;

    SupersonicOffersTask(MainActivity activity, String applicationKey, String userId) {
        this.activity = activity;
        this.applicationKey = applicationKey;
        this.userId = userId;
    }

    @Override
    public void run() {
        PublisherAgent.getInstance(this.activity.getApplicationContext())
                .showOfferWall(this.activity, this.applicationKey, this.userId, null);
    }
}
