/*
 * Start-up task that waits, reports app usage, and then creates and initializes the shared Tracker
 * if the activity has none yet.
 */
package com.obravik.obravik;

import com.obravik.tapcashcore.AppUsageReporter;

class InitSessionTask implements Runnable
{
    final MainActivity activity;

    InitSessionTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            // Sleeping 3 s blocks the calling thread, so this must run off the UI thread; an
            // interrupt or reporting error is swallowed and tracker setup still follows.
            Thread.sleep(3000L);
            AppUsageReporter.getInstance().reportIfNeeded(this.activity);
        }
        catch (Exception e)
        {
        }
        if (this.activity.tracker == null)
        {
            this.activity.tracker = Tracker.getInstance(this.activity.getApplicationContext());
            // The uid comes from JsBridge's store, so it is null if the page has not set it yet.
            this.activity.tracker.init(this.activity.getApplicationContext(), JsBridge.getInstance().getKV("uid"));
        }
    }
}
