/*
 * Detects horizontal swipes on a view and reports them to the page by running its getTouchEvent
 * function in the activity's WebView. It records X on finger down and compares it with X on finger
 * up, so only the two end points count, not the path between them.
 */
package com.obravik.obravik;

import android.view.MotionEvent;
import android.view.View;

import com.obravik.tapcashcore.diagnostics.Logger;

class SwipeTouchListener
implements View.OnTouchListener
{
    final MainActivity activity;
    private float touchEndX;
    private float touchStartX;
    private float swipeThreshold;

    SwipeTouchListener(MainActivity activity) {
        this.activity = activity;
        // -1 marks "no touch recorded"; 40 is the minimum horizontal travel, in view pixels, that
        // counts as a swipe.
        this.touchStartX = -1.0F;
        this.touchEndX = -1.0F;
        this.swipeThreshold = 40.0F;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            this.touchStartX = event.getX();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            this.touchEndX = event.getX();
            // Worked case: down at 100 and up at 160 gives 60 > 40 and a positive difference, so
            // getTouchEvent(1) is sent. Up at 40 gives -60 and getTouchEvent(0). Up at 120 gives
            // 20, so nothing is sent.
            if (Math.abs(this.touchEndX - this.touchStartX) > this.swipeThreshold)
            {
                if (this.touchEndX - this.touchStartX > 0.0F)
                {
                    Logger.log("move to left");
                    this.activity.webView.loadUrl("javascript:getTouchEvent(1)");
                }
                else
                {
                    Logger.log("move to right");
                    this.activity.webView.loadUrl("javascript:getTouchEvent(0)");
                }
                // Positions reset only after a swipe; after a short tap the next ACTION_DOWN
                // overwrites the start anyway.
                this.touchStartX = -1.0F;
                this.touchEndX = -1.0F;
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles its own scrolling
        // and clicks.
        return false;
    }
}
