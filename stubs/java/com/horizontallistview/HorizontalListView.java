/*
 * Stand-in for the copied-in HorizontalListView widget (com.horizontallistview, no source at
 * hand): an AdapterView that lays the adapter's views out left to right, scrolls them by
 * horizontal drags and delivers taps through performItemClick. setCount(n) gives the number of
 * real items (the adapters add a blank spacer after them): scrolling stops when item n-1 reaches
 * the left edge. setSelection(position) scrolls item position to the left edge.
 */
package com.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int count;
	private int selection = -1;
	private int pendingSelection = -1;
	private int scrollOffset;
	private final int touchSlop;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadChildren();
		}

		@Override
		public void onInvalidated() {
			reloadChildren();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		scrollOffset = 0;
		selection = -1;
		removeAllViewsInLayout();
		reloadChildren();
	}

	@Override
	public View getSelectedView() {
		return selection >= 0 ? getChildAt(selection) : null;
	}

	@Override
	public void setSelection(int position) {
		selection = position;
		pendingSelection = position;
		requestLayout();
	}

	private void reloadChildren() {
		int n = adapter.getCount();
		for (int i = 0; i < n; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, i, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
		}
		while (getChildCount() > n) {
			removeViewInLayout(getChildAt(n));
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec;
			if (lp.width >= 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.MATCH_PARENT && widthMode != MeasureSpec.UNSPECIFIED) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingH), MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height));
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int width = widthMode == MeasureSpec.UNSPECIFIED ? totalWidth + paddingH : widthSize;
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(maxHeight + paddingV, heightSize);
		} else {
			height = maxHeight + paddingV;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (pendingSelection >= 0 && pendingSelection < getChildCount()) {
			scrollOffset = leftOf(pendingSelection);
		}
		pendingSelection = -1;
		layoutChildren();
	}

	private int leftOf(int position) {
		int left = 0;
		for (int i = 0; i < position; i++) {
			left += getChildAt(i).getMeasuredWidth();
		}
		return left;
	}

	private int maxScroll() {
		int max = leftOf(getChildCount()) - (getWidth() - getPaddingLeft() - getPaddingRight());
		if (count > 0 && count <= getChildCount()) {
			max = Math.min(max, leftOf(count - 1));
		}
		return Math.max(0, max);
	}

	private void layoutChildren() {
		scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
		int x = getPaddingLeft() - scrollOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (dragging) {
				scrollOffset += (int) (lastX - ev.getX());
				lastX = ev.getX();
				layoutChildren();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				int position = childIndexAt((int) ev.getX(), (int) ev.getY());
				if (position >= 0) {
					performItemClick(getChildAt(position), position, adapter.getItemId(position));
				}
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return true;
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		lastX = downX;
		dragging = false;
	}

	private void checkDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			dragging = true;
			lastX = ev.getX();
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private int childIndexAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}
}
