/*
 * Exposes moveForward to page JavaScript; it only sets the activity's moveForwardPending flag and
 * logs the call.
 */
package com.lanrania.sdk.android;

import android.webkit.JavascriptInterface;

public class ForwardJsInterface {
    final WebViewActivity activity;

    public ForwardJsInterface(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @JavascriptInterface
    public void moveForward() {
        this.activity.moveForwardPending = true;
        Logger.log("WebViewActivity", "moveForward()");
    }
}
