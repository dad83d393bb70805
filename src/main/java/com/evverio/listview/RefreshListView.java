/*
 * Extends ListView with pull-to-refresh at the top and load-more at the bottom. Dragging down
 * while at the top grows a header; releasing it past its natural height fires onRefresh, and
 * releasing it short collapses it. When loading is enabled, reaching the last row at rest or
 * tapping the footer fires onLoadMore. Each in-progress flag stays set until the caller calls
 * onLoad after its data arrives, and a listener must be set before any gesture triggers a
 * callback.
 */
package com.evverio.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evverio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表：首行为下拉刷新头部，末行为“查看更多”底部
 */
public class RefreshListView extends ListView {
	/**
	 * Finger travel is divided by this, so a 90-pixel drag grows the header by 50 pixels.
	 */
	private final static float OFFSET_RADIO = 1.8f;
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_REFRESHING = 2;

	/**
	 * -1 means no previous touch position; it is reset when a gesture ends.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private View mHeaderViewContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeView;
	/**
	 * The header content's height from its layout params; pulling the header past it arms the
	 * refresh.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * Set while a refresh runs; it blocks new pulls and automatic load-more until onLoad clears
	 * it.
	 */
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterViewContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Makes sure the footer is added once, on the first setAdapter call.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public RefreshListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部外包一层，改变的是里层的高度（ListView对高度为0的头部按内容高度测量）
		LinearLayout headerWrapper = new LinearLayout(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, headerWrapper, false);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// The header starts at height 0 inside the wrapper, so it stays hidden until pulled.
		headerWrapper.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so taps on the header do not reach item click listeners.
		addHeaderView(headerWrapper, null, false);

		// Inflated here but only added to the list in setAdapter.
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Load-more starts disabled: the footer content is hidden and has no click handler until a
		// caller enables it.
		setPullLoadEnable(false);

		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时自动加载更多
				if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && !mPullRefreshing
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Keeps repeated setAdapter calls from adding a second footer.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the content but, unlike GONE, keeps its layout space.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any pending load state, so the footer starts idle.
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			// Tapping the footer starts loading unless a load is already running.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mPullLoading) {
						startLoadMore();
					}
				}
			});
		} else {
			mFooterViewContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * 数据返回后调用：结束刷新、加载更多状态
	 */
	public void onLoad() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Stamps the header's time text with the moment this refresh finished, in month-day
			// hour:minute form.
			mHeaderTimeView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			setHeaderState(STATE_NORMAL);
			// Collapses the header once the refresh is over.
			setHeaderVisibleHeight(0);
		}
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(STATE_REFRESHING);
		// The flag and footer state are set before the callback, so a scroll or tap during it sees
		// the load in progress.
		mListViewListener.onLoadMore();
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// Clamped at 0, so an upward drag cannot give a negative height.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		// The arrow turns 180 degrees only in the ready state, to signal release-to-refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		switch (state) {
		case STATE_READY:
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		mFooterHintView.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		// The hint text is the same in every state; only visibility changes.
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Handles a gesture whose ACTION_DOWN was not seen here: the first move then has a zero
		// delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The pull works only at the top of the list; once the header is partly open, an
			// upward move (negative delta) shrinks it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉：头部随手指拉出，超过头部高度即为“松开刷新”
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				// With a natural height of 60, a header pulled to 61 shows the ready state, and 60
				// or less shows normal.
				setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned at the top while the header grows.
				setSelection(0);
			}
			break;
		default:
			// ACTION_UP, ACTION_CANCEL and every other action land here, and each ends the
			// gesture.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					// Snaps the header back to its natural height for the refresh; onLoad
					// collapses it later.
					setHeaderVisibleHeight(mHeaderViewHeight);
					mListViewListener.onRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			break;
		}
		// Always passes the event on, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}
}
