/*
 * Click handler for a web-controls button that passes the click to the activity's back handling
 * through the task's owner.
 */
package com.lanrania.sdk.android;

import android.view.View;

class BackClickListener
implements View.OnClickListener {
    final ShowWebControlsTask task;

    BackClickListener(ShowWebControlsTask showWebControlsTask) {
         this.task = showWebControlsTask;
    }

    @Override
    public void onClick(View view) {
        this.task.owner.activity.onBackPressed();
    }
}
