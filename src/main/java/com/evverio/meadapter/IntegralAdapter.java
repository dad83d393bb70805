/*
 * Binds a list of fastjson point records to list rows: each row shows a title, a date and the
 * points, with a sign chosen by the record's type. getView inflates a new row from the given
 * layout on each call.
 */
package com.evverio.meadapter;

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

public class IntegralAdapter extends BaseAdapter {

	private List<JSONObject> mList;

	private Context mContext;
	private int mResourse;

	public IntegralAdapter(Context context, List<JSONObject> list, int resourse) {
		mContext = context;
		mList = list;
		mResourse = resourse;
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
		
			// The context must be an Activity for this cast to succeed.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			View view = inflater.inflate(mResourse, null);
			TextView IntegralTop = (TextView) view.findViewById(R.id.me_integral_text_top);
			TextView IntegralBottom = (TextView) view.findViewById(R.id.me_integral_text_bottom);
			TextView IntegralText = (TextView) view.findViewById(R.id.integral_text);
			
			IntegralTop.setText(mList.get(position).getString("IntegrationTitle"));
			IntegralBottom.setText(mList.get(position).getString("IntegrationDate"));
			// Type 0 prints the mark with a minus sign and any other type with a plus. A missing
			// type reads as 0, so a mark of 10 with no type shows "- 10".
			if(mList.get(position).getIntValue("type")==0){
				IntegralText.setText("- "+mList.get(position).getString("IntegrationMark"));
			}else{
				IntegralText.setText("+ "+mList.get(position).getString("IntegrationMark"));
			}
		
			return view;
	}
}
