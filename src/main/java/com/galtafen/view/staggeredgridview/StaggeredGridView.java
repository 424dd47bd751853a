/*
 * Shows the adapter's item views as columns inside a vertical scroll view. setAdapter and
 * AdapterObserver's data-change calls run populate, which keeps one child of the inner Columns
 * group per adapter position, in position order. Columns measures each child at the column width
 * and stacks it under the shortest column, and clicks and scrolls are mapped back to positions
 * through the child index.
 */
package com.galtafen.view.staggeredgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * A vertically scrolling grid of columns of equal width where each item goes below the shortest
 * column, so items of different heights pack without gaps.
 */
public class StaggeredGridView extends ScrollView implements View.OnClickListener {

	private final Columns columns;
	private int columnCount = 2;
	private int itemMargin = 0;
	private ListAdapter adapter;
	private final DataSetObserver observer = new AdapterObserver(this);
	private OnItemClickListener itemClickListener;
	private OnScrollListener scrollListener;

	public StaggeredGridView(Context context) {
		super(context);
		columns = new Columns(context);
		addView(columns);
	}

	/**
	 * Columns reads columnCount and itemMargin on every measure and layout, so a new value only
	 * needs a fresh layout; columnCount must be at least 1 because it divides the width.
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		columns.requestLayout();
	}

	public void setItemMargin(int itemMargin) {
		this.itemMargin = itemMargin;
		columns.requestLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		columns.removeAllViews();
		adapter.registerDataSetObserver(observer);
		populate();
	}

	// (re)binds every item, handing each its current view to reuse
	void populate() {
		for (int i = 0; i < adapter.getCount(); i++) {
			View old = columns.getChildAt(i);
			View item = adapter.getView(i, old, columns);
			// When the adapter returns a view other than the one offered, that view replaces the
			// old one at the same index, so the child index stays equal to the adapter position.
			if (item != old) {
				if (old != null) {
					columns.removeViewAt(i);
				}
				columns.addView(item, i);
			}
			item.setOnClickListener(this);
		}
		// When the adapter shrank, the extra children are removed from the end; 5 children and 3
		// items leave children 0 to 2.
		while (columns.getChildCount() > adapter.getCount()) {
			columns.removeViewAt(columns.getChildCount() - 1);
		}
		columns.requestLayout();
	}

	@Override
	public void onClick(View item) {
		// Relies on the child index equalling the adapter position; a view not in the grid gives
		// -1 and is ignored.
		int position = columns.indexOfChild(item);
		if (itemClickListener != null && position >= 0) {
			itemClickListener.onItemClick(this, item, position, adapter.getItemId(position));
		}
	}

	/**
	 * How many items show at least in part in the scrolled window.
	 */
	public int getVisibleItemCount() {
		int count = 0;
		for (int i = 0; i < columns.getChildCount(); i++) {
			if (isVisible(columns.getChildAt(i))) {
				count++;
			}
		}
		return count;
	}

	private boolean isVisible(View item) {
		// An overlap test against the scrolled window; an item whose bottom equals scrollY, or
		// whose top equals scrollY plus the height, does not count.
		return item.getBottom() > getScrollY() && item.getTop() < getScrollY() + getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			int first = -1;
			for (int i = 0; i < columns.getChildCount() && first < 0; i++) {
				if (isVisible(columns.getChildAt(i))) {
					first = i;
				}
			}
			scrollListener.onScroll(this, Math.max(first, 0), getVisibleItemCount(), columns.getChildCount());
		}
	}

	/**
	 * The scrolled content: lays the items out into the columns.
	 */
	private class Columns extends ViewGroup {

		Columns(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Margins go only between columns: a width of 1000 with 2 columns and a margin of 20
			// gives (1000 - 20) / 2 = 490 pixels per column.
			int columnWidth = (width - (columnCount - 1) * itemMargin) / columnCount;
			int[] heights = new int[columnCount];
			for (int i = 0; i < getChildCount(); i++) {
				View item = getChildAt(i);
				item.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				// Each column's height adds the item and one margin below it, and ties go to the
				// lowest index; items of heights 300, 200 and 100 go to columns 0, 1 and 1, giving
				// [320, 340].
				heights[shortest(heights)] += item.getMeasuredHeight() + itemMargin;
			}
			setMeasuredDimension(width, heights[tallest(heights)]);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int columnWidth = (r - l - (columnCount - 1) * itemMargin) / columnCount;
			int[] heights = new int[columnCount];
			for (int i = 0; i < getChildCount(); i++) {
				View item = getChildAt(i);
				// Repeats onMeasure's column choice in the same child order, so each item lands in
				// the column its height was counted in; in the example above the third item gets
				// left 510 and top 220.
				int column = shortest(heights);
				int left = column * (columnWidth + itemMargin);
				item.layout(left, heights[column], left + item.getMeasuredWidth(), heights[column] + item.getMeasuredHeight());
				heights[column] += item.getMeasuredHeight() + itemMargin;
			}
		}

		private int shortest(int[] heights) {
			int found = 0;
			for (int i = 1; i < heights.length; i++) {
				if (heights[i] < heights[found]) {
					found = i;
				}
			}
			return found;
		}

		private int tallest(int[] heights) {
			int found = 0;
			for (int i = 1; i < heights.length; i++) {
				if (heights[i] > heights[found]) {
					found = i;
				}
			}
			return found;
		}
	}
}
