/*
 * STAND-IN: the layout params of the SlidingPaneLayout stand-in (see SlidingPaneLayout.java).
 */
package android.support.v4.widget;

import android.view.ViewGroup;

public class u extends ViewGroup.LayoutParams {

    public u(int width, int height) {
        super(width, height);
    }
}
