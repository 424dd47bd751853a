package com.obravik.obravik;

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
        this.activity.splashImage.setVisibility(4);
        this.activity.loadingView.setVisibility(4);
        MainActivity.setLaunchState(2, null);
        new DailyPushManager(this.activity).showFirstBanner();
    }
}
