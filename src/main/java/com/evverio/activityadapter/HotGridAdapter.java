/*
 * Reuses the search-history grid adapter for hot searches; the context must be a SearchActivity
 * because the parent is an inner class that needs that outer instance.
 */
package com.evverio.activityadapter;

import android.content.Context;

import com.evverio.activity.SearchActivity;

import java.util.List;

/**
 * 热门搜索适配器：与搜索历史同样的格子
 */
public class HotGridAdapter extends SearchActivity.HistoryAdapter {

	public HotGridAdapter(Context mContext, List<String> mList) {
		((SearchActivity) mContext).super(mContext, mList);
	}

	public String getHotName(int position) {
		return getHistoryName(position);
	}
}
