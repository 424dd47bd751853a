/*
 * Creates a new non-cancelable progress dialog, stores it on the activity for
 * DismissStartDialogTask and shows it; a second show replaces the stored reference.
 */
package com.obravik.obravik;

import android.app.ProgressDialog;

class ShowStartDialogTask implements Runnable
{
    final MainActivity activity;

    ShowStartDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.startDialog = new ProgressDialog(this.activity);
        this.activity.startDialog.setCancelable(false);
        this.activity.startDialog.show();
    }
}
