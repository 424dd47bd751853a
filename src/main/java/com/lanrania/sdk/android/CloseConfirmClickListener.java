/*
 * Finishes the given offer wall activity when the close confirmation's button is pressed, whatever
 * button value arrives.
 */
package com.lanrania.sdk.android;

import android.content.DialogInterface;

class CloseConfirmClickListener implements DialogInterface.OnClickListener {
    final WebViewActivity activity;

    CloseConfirmClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
