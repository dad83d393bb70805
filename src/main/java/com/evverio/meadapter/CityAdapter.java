/*
 * Shows a list of fastjson objects as single-text rows, reading the text from one key that
 * defaults to "CityName". Subclasses in this package pass a different key through the
 * package-private constructor.
 */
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
 * 城市列表适配器
 */
public class CityAdapter extends BaseAdapter {
	/**
	 * Protected so subclasses can read other fields of the item at a position.
	 */
	protected List<JSONObject> mList;
	private LayoutInflater mInflater;
	/**
	 * Fixed at construction; every row reads this key.
	 */
	private String nameKey;

	public CityAdapter(Context context, List<JSONObject> mList) {
		this(context, mList, "CityName");
	}

	CityAdapter(Context context, List<JSONObject> mList, String nameKey) {
		this.mList = mList;
		this.nameKey = nameKey;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.residence_list_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.residence_list_text);
		// A row whose object lacks the key shows empty text, because getString returns null.
		text.setText(mList.get(position).getString(nameKey));
		return convertView;
	}
}
