package com.galtafen.view;

import android.view.View;

/**
 * Drawer listener that only forwards each callback to the superclass; the activity it receives is
 * stored and never read.
 */
public class ActivityDrawerListener extends android.support.v4.widget.x {
    private android.support.v4.app.FragmentActivity activity;

    public ActivityDrawerListener(android.support.v4.app.FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View drawerView) {
        super.a(drawerView);
    }

    @Override
    public void a(View drawerView, float slideOffset) {
        super.a(drawerView, slideOffset);
    }

    @Override
    public void b(View drawerView) {
        super.b(drawerView);
    }
}
