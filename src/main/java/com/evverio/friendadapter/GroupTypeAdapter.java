/*
 * Turns a list of group types into simple text rows for a picker. Each JSON object carries a Text
 * shown in the row and a Value the caller reads back by position. The caller chooses the row
 * layout, and every call inflates a fresh row.
 */
package com.evverio.friendadapter;

import android.app.Activity;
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
 * 群组类型适配器
 *
 */
public class GroupTypeAdapter extends BaseAdapter {
	private List<JSONObject> list;
	private Context mContext;

	/**
	 * Row layout from the caller; it must contain tvperonaldata, or getView fails on a null view.
	 */
	private int mResource;// 用来列表样式
	
	/**
	 * Cast to Activity in getView, so callers must pass an Activity.
	 */
	public GroupTypeAdapter(Context mContext,List<JSONObject> mList, int mResource) {
	    this.mContext = mContext;
		list = mList;
		this.mResource = mResource;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public String getGroupValue(int position) {
		// Value is the stored choice, and Text is the label shown in the row.
		return list.get(position).getString("Value");
	}

	public String getGroupText(int position) {
		return list.get(position).getString("Text");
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
		
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		// A new view is inflated each time and convertView is ignored.
		View view = inflater.inflate(mResource, null);

		TextView tvType = (TextView) view.findViewById(R.id.tvperonaldata);
		tvType.setText(list.get(position).getString("Text"));
		
		return view;
	}

}
