/*
 * Finishes the given activity when its dialog button is clicked, whichever button it was;
 * ExitDialogTask uses it for OK.
 */
package com.obravik.tapcashcore;

import android.content.DialogInterface;

import com.obravik.obravik.MainActivity;

class ExitClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.finish();
    }
}
