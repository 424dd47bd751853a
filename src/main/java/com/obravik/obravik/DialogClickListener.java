/*
 * Dialog button handler whose onClick ignores the dialog and the button index and does nothing; it
 * only keeps the MainActivity it was given.
 */
package com.obravik.obravik;

import android.content.DialogInterface;

class DialogClickListener
implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    DialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
