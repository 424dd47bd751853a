/*
 * Dismisses the start dialog on the UI thread; the null check covers a hide that comes before any
 * show.
 */
package com.obravik.obravik;

class DismissStartDialogTask implements Runnable
{
    final MainActivity activity;

    DismissStartDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (this.activity.startDialog != null)
        {
            this.activity.startDialog.dismiss();
        }
    }
}
