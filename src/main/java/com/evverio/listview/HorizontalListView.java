/*
 * Subclasses the library's horizontal list view in this package and forwards the two-argument
 * constructor used for XML inflation.
 */
package com.evverio.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表（活动详情的图片条），与com.horizontallistview.HorizontalListView相同
 */
public class HorizontalListView extends com.horizontallistview.HorizontalListView {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
