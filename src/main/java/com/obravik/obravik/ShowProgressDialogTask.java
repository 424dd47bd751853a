/*
 * Creates and shows a progress dialog with the given title and message and stores it in
 * activity.progressDialog for DismissProgressDialogTask. A second run replaces that reference, so
 * only the newest dialog can be dismissed through the field.
 */
package com.obravik.obravik;

import android.app.ProgressDialog;

class ShowProgressDialogTask implements Runnable
{
    final MainActivity activity;

    private final String message;

    private final String title;

    ShowProgressDialogTask(MainActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run()
    {
        this.activity.progressDialog = ProgressDialog.show(this.activity, this.title, this.message);
    }
}
