/*
 * Built by AppUtils and run on the UI thread. It assembles an AlertDialog whose OK button finishes
 * the activity through ExitClickListener, then shows it.
 */
package com.obravik.tapcashcore;

import android.app.AlertDialog;

import com.obravik.obravik.MainActivity;

/** A dialog whose OK closes the app: a confirmation has Cancel beside it, a message can't be cancelled. */
class ExitDialogTask implements Runnable
{
    final MainActivity activity;

    private final String title;

    private final String message;

    private final boolean confirm;

    ExitDialogTask(MainActivity activity, String title, String message, boolean confirm) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.confirm = confirm;
    }

    @Override
    public void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setTitle(this.title).setMessage(this.message)
                .setPositiveButton("OK", new ExitClickListener(this.activity));
        if (this.confirm)
        {
            // A null listener makes Cancel simply close the dialog.
            builder.setNegativeButton("Cancel", null);
        }
        else
        {
            // With no Cancel button, refusing back presses and outside taps leaves OK as the only
            // way out.
            builder.setCancelable(false);
        }
        builder.show();
    }
}
