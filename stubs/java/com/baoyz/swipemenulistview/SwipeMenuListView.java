/*
 * Stand-in for SwipeMenuListView (com.baoyz, not served by any registry): a ListView whose rows
 * carry the buttons of a SwipeMenu at their right edge. Dragging a row to the left (or a quick
 * fling) slides the buttons in; a click on one calls the OnMenuItemClickListener with the row
 * position and the button index, and closes the menu unless the listener returns true. A touch on
 * another row, or on the open row outside its buttons, closes the open menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_SWIPE = 1;
	private static final int STATE_SCROLL = 2;
	private static final int STATE_SWALLOW = 3;
	private static final long FLING_MILLIS = 250;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private int touchState;
	private float downX;
	private float downY;
	private long downTime;
	private int startOffset;
	private MenuLayout touchLayout;
	private MenuLayout openLayout;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downTime = ev.getEventTime();
			touchState = STATE_NONE;
			View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchLayout = child instanceof MenuLayout ? (MenuLayout) child : null;
			if (openLayout != null && openLayout.isOpen()
					&& (openLayout != touchLayout || downX < openLayout.getRight() - openLayout.offset)) {
				openLayout.close();
				openLayout = null;
				touchState = STATE_SWALLOW;
				return true;
			}
			startOffset = touchLayout != null ? touchLayout.offset : 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchState == STATE_NONE) {
			checkDirection(ev);
			if (touchState == STATE_SWIPE) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (touchState == STATE_SWALLOW) {
			if (end) {
				touchState = STATE_NONE;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && touchState == STATE_NONE) {
			checkDirection(ev);
			if (touchState == STATE_SWIPE) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (touchState == STATE_SWIPE) {
			int dx = (int) (ev.getX() - downX);
			touchLayout.swipe(startOffset - dx);
			if (end) {
				boolean open;
				// A release within 250 ms of the touch counts as a fling and opens on any leftward
				// drag; the library instead detects a fling with a gesture detector, from the
				// drag's distance and velocity.
				if (ev.getEventTime() - downTime < FLING_MILLIS) {
					open = dx < 0;
				} else {
					open = touchLayout.offset * 2 > touchLayout.menuWidth();
				}
				if (action == MotionEvent.ACTION_UP && open) {
					touchLayout.open();
					openLayout = touchLayout;
				} else {
					touchLayout.close();
				}
				touchState = STATE_NONE;
			}
			return true;
		}
		if (end) {
			touchState = STATE_NONE;
		}
		return super.onTouchEvent(ev);
	}

	private void checkDirection(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		if (touchLayout != null && dx > touchSlop && dx > dy) {
			touchState = STATE_SWIPE;
		} else if (dy > touchSlop) {
			touchState = STATE_SCROLL;
		}
	}

	/** A row: the adapter's view, with the menu buttons laid out beyond its right edge. */
	private class MenuLayout extends ViewGroup {

		private View content;
		private final SwipeMenu menu;
		private final LinearLayout menuView;
		private int position;
		private int offset;

		MenuLayout(Context context, View content, SwipeMenu menu) {
			super(context);
			this.menu = menu;
			setContent(content);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(context);
				button.setText(item.getTitle());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				button.setBackground(item.getBackground());
				button.setGravity(Gravity.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onMenuItemClickListener != null
								&& onMenuItemClickListener.onMenuItemClick(position, MenuLayout.this.menu, index)) {
							return;
						}
						close();
					}
				});
				// Each button shows only its title, while the library lays out an icon and a title
				// in each menu item.
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void setContent(View newContent) {
			if (newContent == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = newContent;
			if (content.getLayoutParams() == null) {
				content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			addView(content, 0);
		}

		int menuWidth() {
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		boolean isOpen() {
			return offset > 0;
		}

		void open() {
			swipe(menuWidth());
		}

		void close() {
			swipe(0);
		}

		/**
		 * The offset changes at once and the row is laid out again, so opening and closing jump to
		 * the end; the library moves the row with a scroller and animates both.
		 */
		void swipe(int newOffset) {
			offset = Math.max(0, Math.min(newOffset, menuWidth()));
			layoutChildren();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			content.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
					? MeasureSpec.getSize(heightMeasureSpec) : content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			layoutChildren();
		}

		private void layoutChildren() {
			int width = getWidth();
			int height = getHeight();
			content.layout(-offset, 0, width - offset, height);
			menuView.layout(width - offset, 0, width - offset + menuWidth(), height);
		}
	}

	/** Wraps the caller's adapter so that each row is a MenuLayout around the caller's view. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout;
			if (convertView instanceof MenuLayout) {
				layout = (MenuLayout) convertView;
				layout.setContent(adapter.getView(position, layout.content, parent));
				layout.close();
			} else {
				// The creator runs once per new row and the menu carries no view type, unlike the
				// library, which sets the adapter's view type on each menu for the creator to
				// read.
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				layout = new MenuLayout(getContext(), adapter.getView(position, null, parent), menu);
			}
			layout.position = position;
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
