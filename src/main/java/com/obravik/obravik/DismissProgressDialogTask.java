/*
 * Dismisses activity.progressDialog and expects ShowProgressDialogTask to have set that field
 * first.
 */
package com.obravik.obravik;

class DismissProgressDialogTask implements Runnable
{
    final MainActivity activity;

    DismissProgressDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.progressDialog.dismiss();
    }
}
