/*
 * Posted by TokenOffers.start to run on the UI thread, it launches the GaltaFen wall with the app
 * id and user id fixed when the task was made.
 */
package com.obravik.obravik.offer;

import com.galtafen.GaltaFen;
import com.obravik.obravik.MainActivity;

class TokenOffersTask implements Runnable {
    final MainActivity activity;

    private final String appId;

    private final String userId;

    TokenOffersTask(MainActivity activity, String appId, String userId) {
        this.activity = activity;
        this.appId = appId;
        this.userId = userId;
    }

    @Override
    public void run() {
        GaltaFen.launch(this.activity, this.appId, this.userId);
    }
}
