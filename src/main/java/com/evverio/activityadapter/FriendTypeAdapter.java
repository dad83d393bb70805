/*
 * Adapts a list of fastjson objects into list rows, each showing the object's "LikeType" string in
 * one text view; a row's position doubles as its item id.
 */
package com.evverio.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;

import java.util.List;

/**
 * 好友详情中的兴趣类型适配器
 */
public class FriendTypeAdapter extends BaseAdapter {
	/**
	 * Stores the caller's list reference, so later edits to that list show up after
	 * notifyDataSetChanged.
	 */
	private List<JSONObject> list;
	private LayoutInflater mInflater;

	public FriendTypeAdapter(Context mContext, List<JSONObject> mList) {
		list = mList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent but not attached, so the parent's layout params apply;
			// recycled rows skip inflation and only get new text.
			convertView = mInflater.inflate(R.layout.text_activity_type, parent, false);
		}
		TextView tvType = (TextView) convertView.findViewById(R.id.tvperonaldata);
		// When the key is missing, fastjson's getString returns null, which leaves the text empty.
		tvType.setText(list.get(position).getString("LikeType"));
		return convertView;
	}
}
