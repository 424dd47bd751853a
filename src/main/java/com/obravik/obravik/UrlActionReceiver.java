package com.obravik.obravik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Loads the URL of a "com.obravik.urlact" broadcast in the main screen's page. */
class UrlActionReceiver extends BroadcastReceiver
{
    final MainActivity activity;

    UrlActionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A broadcast without "acturl" passes null to LoadUrlTask.
        this.activity.runOnUiThread(new LoadUrlTask(this.activity, intent.getStringExtra("acturl")));
    }
}
