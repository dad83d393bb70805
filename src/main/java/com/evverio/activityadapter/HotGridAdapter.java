package com.evverio.activityadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evverio.R;

import java.util.List;

/**
 * 热门搜索适配器
 */
public class HotGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public HotGridAdapter(Context mContext, List<String> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getHotName(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.search_grid, null);
		TextView Search = (TextView) view.findViewById(R.id.tvsearch);
		Search.setText(mList.get(position));
		return view;
	}
}
