/*
 * Shows a long toast saying offers must be completed through Google Play; JsBridge.openUrl posts
 * it to the UI thread, where a Toast has to be created.
 */
package com.obravik.obravik;

import android.widget.Toast;

class OfferToastTask implements Runnable
{
    final JsBridge bridge;

    OfferToastTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run()
    {
        Toast.makeText(this.bridge.activity, "You must download and complete the offer via GooglePlay in order to obtain credits.", Toast.LENGTH_LONG).show();
    }
}
