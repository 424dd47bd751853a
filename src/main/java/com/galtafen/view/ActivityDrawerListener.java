/*
 * Panel slide listener that keeps a FragmentActivity reference and passes each open, slide and
 * close event straight to the default SimplePanelSlideListener handlers, so it adds no behaviour
 * of its own.
 */
package com.galtafen.view;

import android.view.View;

public class ActivityDrawerListener extends android.support.v4.widget.SlidingPaneLayout.SimplePanelSlideListener {
    private android.support.v4.app.FragmentActivity activity;

    public ActivityDrawerListener(android.support.v4.app.FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelOpened(View drawerView) {
        super.onPanelOpened(drawerView);
    }

    @Override
    public void onPanelSlide(View drawerView, float slideOffset) {
        super.onPanelSlide(drawerView, slideOffset);
    }

    @Override
    public void onPanelClosed(View drawerView) {
        super.onPanelClosed(drawerView);
    }
}
