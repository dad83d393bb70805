package com.evverio.meadapter;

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
 * 区县列表适配器
 */
public class AreaAdapter extends BaseAdapter {
	private List<JSONObject> mList;
	private LayoutInflater mInflater;

	public AreaAdapter(Context context, List<JSONObject> mList) {
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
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

	public String getAreaID(int position) {
		return mList.get(position).getString("AreaID");
	}

	public String getAreaName(int position) {
		return mList.get(position).getString("AreaName");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.text_city_area, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.city_area);
		text.setText(mList.get(position).getString("AreaName"));
		return convertView;
	}
}
