/*
 * Runnable that removes the controls bar from the activity's root layout and sets the reference to
 * null; it does nothing when no bar is shown.
 */
package com.lanrania.sdk.android;

class HideWebControlsTask
implements Runnable {
    final WebViewJsInterface owner;

    HideWebControlsTask(WebViewJsInterface webViewJsInterface) {
         this.owner = webViewJsInterface;
    }

    @Override
    public void run() {
        if (this.owner.activity.webControlsLayout != null) {
            this.owner.activity.rootLayout.removeView(this.owner.activity.webControlsLayout);
            this.owner.activity.rootLayout.invalidate();
            this.owner.activity.webControlsLayout = null;
        }
    }
}
