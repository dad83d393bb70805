/*
 * Binds comment JSON objects to the list_comment row layout as a flat list, filling name, content,
 * date, praise count and reply count as plain text. It loads no image and sets no click handlers.
 * mList must be non-null, because getCount reads its size directly.
 */
package com.evverio.indexadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;

import java.util.List;

public class NetpAdatpter extends BaseAdapter {
	Context context;
	List<JSONObject> mList;
	LayoutInflater inflater;

	public NetpAdatpter(Context context, List<JSONObject> mList) {

		this.context = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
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
	 * getIntValue returns 0 for an entry without CommentId.
	 */
	public int CommentId(int position){
		return mList.get(position).getIntValue("CommentId");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler vh;
		// The row is inflated once and its views are kept in the tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_comment, null);
			vh = new Viewhodler();
			vh.head_net = (ImageView) convertView.findViewById(R.id.imgchead);
			vh.net_name = (TextView) convertView
					.findViewById(R.id.tvcusername);
			vh.net_content_text = (TextView) convertView
					.findViewById(R.id.tvccomment);
			vh.net_time = (TextView) convertView.findViewById(R.id.tvctime);
			vh.net_like_nums = (TextView) convertView.findViewById(R.id.tvzan);
			vh.net_talk_nums = (TextView) convertView.findViewById(R.id.tvcpeople);
			convertView.setTag(vh);
		} else {
			vh = (Viewhodler) convertView.getTag();
		}
	
		vh.net_name.setText(mList.get(position).getString("CommentName"));
		vh.net_content_text.setText(mList.get(position).getString(
				"CommentContent"));
		vh.net_time.setText(mList.get(position).getString(
				"CommentDate"));
		// CommentZan is read as a string, so a missing key leaves the praise count text empty.
		vh.net_like_nums.setText(mList.get(position).getString(
				"CommentZan"));
		vh.net_talk_nums.setText(mList.get(position).getString(
				"CommentCount"));
		return convertView;

	}

	class Viewhodler {
		ImageView head_net;
		TextView net_name;
		TextView net_content_text;
		TextView net_time;
		TextView net_like_nums;
		TextView net_talk_nums;
		TextView report;
	}

}
