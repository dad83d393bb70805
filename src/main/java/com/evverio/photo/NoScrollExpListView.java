package com.evverio.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不滚动的可展开列表：按全部内容的高度测量，可放在ScrollView中
 */
public class NoScrollExpListView extends ExpandableListView {

	public NoScrollExpListView(Context context) {
		super(context);
	}

	public NoScrollExpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollExpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
