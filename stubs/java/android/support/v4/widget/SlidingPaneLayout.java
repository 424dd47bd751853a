/*
 * STAND-IN for the support library's sliding pane layout, which the support library served here
 * (r7) does not have. Written from its callers: a ViewGroup of two panes where the second (the
 * content) slides over the first (the menu); b() opens it (the menu shows), c() closes it.
 */
package android.support.v4.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SlidingPaneLayout extends ViewGroup {

    private x listener;
    private boolean open;

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public void setPanelSlideListener(x listener) {
        this.listener = listener;
    }

    /** Opens the pane: the content slides right and the menu shows. */
    public void b() {
        slideTo(true);
    }

    /** Closes the pane: the content covers the menu. */
    public void c() {
        slideTo(false);
    }

    private void slideTo(boolean open) {
        this.open = open;
        requestLayout();
        View content = getChildAt(1);
        if (listener != null && content != null) {
            listener.a(content, open ? 1f : 0f);
            if (open) {
                listener.a(content);
            } else {
                listener.b(content);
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
