/*
 * Click handler for the left close button: shows the close confirmation dialog when the activity's
 * confirmClose flag is set, otherwise finishes the activity at once.
 */
package com.lanrania.sdk.android;

import android.view.View;

class CloseClickListener
implements View.OnClickListener {
    final ShowWebControlsTask task;

    CloseClickListener(ShowWebControlsTask showWebControlsTask) {
        this.task = showWebControlsTask;
    }

    @Override
    public void onClick(View view) {
        if (this.task.owner.activity.confirmClose) {
            this.task.owner.activity.showCloseConfirmDialog();
        } else {
            this.task.owner.activity.finish();
        }
    }
}
