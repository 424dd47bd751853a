/*
 * Run on the UI thread, where MainActivity.showMessageBox posts it. It builds and shows an alert
 * with the given title, message and one positive button, whose clicks go to a DialogClickListener
 * holding the activity.
 */
package com.obravik.obravik;

import android.app.AlertDialog;

class ShowMessageBoxTask implements Runnable
{
    final MainActivity activity;

    private final String title;

    private final String message;

    private final String button;

    ShowMessageBoxTask(MainActivity activity, String title, String message, String button) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.button = button;
    }

    @Override
    public void run()
    {
        new AlertDialog.Builder(this.activity).setTitle(this.title).setMessage(this.message)
                .setPositiveButton(this.button, new DialogClickListener(this.activity)).show();
    }
}
