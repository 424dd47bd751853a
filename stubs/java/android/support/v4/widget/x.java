/*
 * STAND-IN: the slide listener of the SlidingPaneLayout stand-in (see SlidingPaneLayout.java);
 * a(View, float) slide, a(View) opened, b(View) closed. Does nothing by default.
 */
package android.support.v4.widget;

import android.view.View;

public class x {

    public void a(View panel, float slideOffset) {
    }

    public void a(View panel) {
    }

    public void b(View panel) {
    }
}
