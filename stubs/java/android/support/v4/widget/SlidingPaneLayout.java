/*
 * STAND-IN for the support library's sliding pane layout, which the support library served here
 * (r7) does not have. Written from its callers: a ViewGroup of two panes where the second (the
 * content) slides over the first (the menu); openPane() opens it (the menu shows), closePane()
 * closes it. Only the part of the real API that the callers use: its LayoutParams, its
 * PanelSlideListener and SimplePanelSlideListener, setPanelSlideListener, openPane and closePane.
 */
package android.support.v4.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SlidingPaneLayout extends ViewGroup {

    /** Told as the content pane slides, and when it is fully open or closed. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    /** A PanelSlideListener that does nothing by default. */
    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelOpened(View panel) {
        }

        @Override
        public void onPanelClosed(View panel) {
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private PanelSlideListener listener;
    private boolean open;

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    /** Opens the pane: the content slides right and the menu shows. */
    public void openPane() {
        slideTo(true);
    }

    /** Closes the pane: the content covers the menu. */
    public void closePane() {
        slideTo(false);
    }

    /**
     * Jumps straight to the end state and notifies at once. The support library animates the
     * slide, reporting offsets between 0 and 1, and its openPane returns a boolean.
     */
    private void slideTo(boolean open) {
        this.open = open;
        requestLayout();
        View content = getChildAt(1);
        if (listener != null && content != null) {
            listener.onPanelSlide(content, open ? 1f : 0f);
            if (open) {
                listener.onPanelOpened(content);
            } else {
                listener.onPanelClosed(content);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = i == 0 && child.getLayoutParams().width >= 0 ? child.getLayoutParams().width : width;
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(offset, 0, offset + child.getMeasuredWidth(), child.getMeasuredHeight());
            offset = open ? child.getMeasuredWidth() : 0;
        }
    }
}
