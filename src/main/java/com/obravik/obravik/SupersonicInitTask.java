package com.obravik.obravik;

import com.obravik.obravik.offer.SupersonicOffers;

class SupersonicInitTask implements Runnable
{

    final JsBridge bridge;

    private final String offerData;

    SupersonicInitTask(JsBridge bridge, String offerData) {
        this.bridge = bridge;
        this.offerData = offerData;
    }

    @Override
    public void run()
    {
        SupersonicOffers.setUserId(this.bridge.activity, this.offerData);
    }
}
