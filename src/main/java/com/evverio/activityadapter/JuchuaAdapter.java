/*
 * Binds a list of JSON objects to list rows, one object per row, each showing a title, a text
 * body, a time string and an optional picture. getView reads the object at the given position on
 * every bind, so the list passed to the constructor is the live data. The per-position getters
 * read single fields of those same objects.
 */
package com.evverio.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.List;

public class JuchuaAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	List<JSONObject> list;
	ImageUtils mImageUtils;
	OtherUtils otherUtils;

	public JuchuaAdapter(Context context, List<JSONObject> list) {
		super();
		this.context = context;
		this.list = list;
		mImageUtils = new ImageUtils(context);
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

	public int getEnterID(int position) {
		// fastjson's getIntValue yields 0 when the key is absent, so a missing EnterID reads as 0
		// instead of failing.
		int id = list.get(position).getIntValue("EnterID");
		return id;

	}

	public String EnterTitle(int position) {
		String TypeID = list.get(position).getString("EnterTitle");
		return TypeID;

	}

	public String EnterContent(int position) {

		// Unlike the other getters, this calls toString on the raw value, so the row must contain
		// EnterContent; a number or nested object comes back in its text form.
		String ApplyCondition = list.get(position).get("EnterContent")
				.toString();
		return ApplyCondition;
	}

	public String EnterTime(int position) {
		String ApplyCondition = list.get(position).getString("EnterTime");
		return ApplyCondition;
	}

	public int getIsJump(int position) {
		int is = list.get(position).getIntValue("isjump");
		return is;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		otherUtils = OtherUtils.getInstance(context);
		layoutInflater = LayoutInflater.from(context);
		ViewHolder viewHolder;
		// A fresh row is inflated and its child views are looked up once, then cached in the tag;
		// recycled rows reuse that holder and skip findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.achievement_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ach_title = (TextView) convertView
					.findViewById(R.id.ach_title);
			viewHolder.ach_conent = (TextView) convertView
					.findViewById(R.id.ach_conent);
			viewHolder.ach_time = (TextView) convertView
					.findViewById(R.id.ach_time);
			viewHolder.ach_iv = (ImageView) convertView.findViewById(R.id.ach_img);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image is loaded only when "EnterImage" is non-empty; otherwise the row's picture is
		// cleared.
		if(list.get(position).getString("EnterImage")!=null&&!list.get(position).getString(
				"EnterImage").equals("")){
			mImageUtils.displayImage("http://www.app-server.example/" + list.get(position).getString(
					"EnterImage"), viewHolder.ach_iv);
		} else {
			// Needed because a recycled row would otherwise keep the picture of the row it last
			// showed.
			viewHolder.ach_iv.setImageDrawable(null);
		}


		// A missing isjump reads as 0, which selects the EnterContent branch.
		int IsJump = list.get(position).getIntValue("isjump");
		String titleStr = list.get(position).getString("EnterTitle");
		viewHolder.ach_title.setText(titleStr);
		if (IsJump > 0) {

			String EnterContent = list.get(position).getString("EnterAbstract");

			// The filter is given the string's own length as its limit, so the chosen field must
			// be non-null, since its length is read before the call.
			EnterContent = otherUtils.splitAndFilterString(EnterContent,
					EnterContent.length());

			viewHolder.ach_conent.setText(EnterContent);
		} else {
			String EnterContent = list.get(position).getString("EnterContent");

			EnterContent = otherUtils.splitAndFilterString(EnterContent,
					EnterContent.length());

			viewHolder.ach_conent.setText(EnterContent);
		}

		viewHolder.ach_time.setText(list.get(position).getString("EnterTime"));

		return convertView;
	}

	static class ViewHolder {
		public TextView ach_title;
		public TextView ach_conent;
		public TextView ach_time;
		private ImageView ach_iv;

	}

}
