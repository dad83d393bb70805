/*
 * Binds a list of fastjson sign-in entries to rows, each a single text whose wording, color and
 * background depend on the adapter-wide mark and the entry's SignNum. The mark and sign state are
 * fixed when the adapter is built, and the list reference is shared with the caller.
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

public class SignAdapter extends BaseAdapter {

	private List<JSONObject> mList;

	private Context mContext;
	private int mResourse;
	/**
	 * Adapter-wide switch read in getView: 0 makes every row show its SignTitle whatever its
	 * SignNum holds.
	 */
	private int mMark;
	private String mSignState;

	public SignAdapter(Context context, List<JSONObject> list, int resourse, int Mark, String SignState) {
		mContext = context;
		mList = list;
		mResourse = resourse;
		mSignState = SignState;
		mMark = Mark;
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

	/**
	 * Returns the position unchanged, the same value as getItemId but as an int.
	 */
	public int getItemNumber(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View view = inflater.inflate(mResourse, null);
		TextView SignItem = (TextView) view.findViewById(R.id.signin_list_text);
		String SignNum = mList.get(position).getString("SignNum");

		// 判断日期状态
		if (mMark == 0) {
			SignItem.setText(mList.get(position).getString("SignTitle"));
			SignItem.setTextColor(mContext.getResources().getColor(R.color.white));
			SignItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.signin_dbox2));
			// 判断签到状态
		} else if (SignNum != null && !SignNum.equals("")) {
			SignItem.setText("已领取" + SignNum + "积分");
			SignItem.setTextColor(mContext.getResources().getColor(R.color.search));
			SignItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.signin_dbox1));
		} else {
			SignItem.setText(mList.get(position).getString("UnSignTitle"));
			SignItem.setTextColor(mContext.getResources().getColor(R.color.white));
			SignItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.signin_dbox2));
		}

		return view;
	}
}
