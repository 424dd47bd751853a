/*
 * Ends the splash phase: stops the splash animation, hides the splash image and loading view,
 * records launch state 2 through MainActivity, then shows the first daily-push banner. It touches
 * views, so it must run on the UI thread.
 */
package com.obravik.obravik;

import android.view.View;

import com.obravik.tapcashcore.module.dailypush.DailyPushManager;

class DailyPushTask implements Runnable
{
    final MainActivity activity;

    DailyPushTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.splashAnimation.stop();
        this.activity.splashImage.setVisibility(View.INVISIBLE);
        this.activity.loadingView.setVisibility(View.INVISIBLE);
        MainActivity.setLaunchState(2, null);
        new DailyPushManager(this.activity).showFirstBanner();
    }
}
