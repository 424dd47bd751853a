/*
 * Makes the activity's loading view visible and catches any Exception, for example when
 * loadingView is not set yet, so the failure goes no further.
 */
package com.obravik.obravik;

import android.view.View;

class ShowLoadingTask implements Runnable
{
    final MainActivity activity;

    ShowLoadingTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            this.activity.loadingView.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
        }
    }
}
