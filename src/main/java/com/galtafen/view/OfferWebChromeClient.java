/*
 * Logs JavaScript console messages from the offer page under the OfferActivity tag when GaltaFen
 * logging is enabled; the line number and source are dropped.
 */
package com.galtafen.view;

import android.util.Log;
import android.webkit.WebChromeClient;

import com.galtafen.GaltaFen;

class OfferWebChromeClient extends WebChromeClient {

    final OfferActivity activity;

    OfferWebChromeClient(OfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (GaltaFen.loggingEnabled) Log.i("OfferActivity", message);
    }

}
