/*
 * Lists activity type names from JSON objects and highlights one row, the position held in pos,
 * with another color and size-18 text. Because pos starts at 0, the first row is highlighted until
 * setChangpos moves it.
 */
package com.evverio.activityadapter;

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

public class TitleAdapter extends BaseAdapter {
	private List<JSONObject> mList;
	private Context mContext;
	int pos;

	public TitleAdapter(Context context, List<JSONObject> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Only stores the new position; the highlight changes when the list next calls getView.
	 */
	public void setChangpos(int postion) {
		if (pos != postion) {
			pos = postion;
		}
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

	public String getTypeId(int position) {
		String TypeID = mList.get(position).getString("ActivityTypeID");
		return TypeID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, since it is cast to get the inflater.
		LayoutInflater layoutInflater = ((Activity) mContext)
				.getLayoutInflater();

		// A new row is inflated on every call and convertView is ignored, so the unselected branch
		// need not reset the enlarged text size.
		convertView = layoutInflater.inflate(R.layout.text_activity_type2,
				null);

		TextView Type = (TextView) convertView
				.findViewById(R.id.tvperonaldata);

		Type.setText(mList.get(position).getString("ActivityTypeName"));

		if (pos == position) {
			Type.setTextColor(mContext.getResources().getColor(
					R.color.date_finish_normal));
			Type.setTextSize(18);

		} else
			Type.setTextColor(mContext.getResources().getColor(
					R.color.rsidence_text_light));

		return convertView;
	}
}
