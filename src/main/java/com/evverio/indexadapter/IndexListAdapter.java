/*
 * Feeds a list of advertisement JSON objects to image rows; each row loads, through BitmapUtils, a
 * picture addressed by a fixed host plus the object's adPic value. getActId lets a caller map a
 * position, such as a clicked row, to that object's actId.
 */
package com.evverio.indexadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.evverio.R;

import java.util.List;

public class IndexListAdapter extends BaseAdapter {

	private Context mContext;
	List<JSONObject> mList;
	private BitmapUtils bitmapUtils;

	/**
	 * 加载广告列表适配器
	 * @param mContext
	 * @param jsonObjectListComment
	 */
	public IndexListAdapter(Context mContext,
			List<JSONObject> jsonObjectListComment) {
		super();
		this.mContext = mContext;
		this.mList = jsonObjectListComment;
		bitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON object; callers read data through getActId or
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * 广告个活动ID
	 * @param position
	 * @return 活动ID
	 */
	public int getActId(int position) {

		// fastjson's getIntValue yields 0 when actId is absent; a position outside the list throws
		// IndexOutOfBoundsException.
		return mList.get(position).getIntValue("actId");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// mContext must be an Activity, or this cast throws ClassCastException.
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_index_adv_item, null);
			holder = new Holder();
			holder.Adv = (ImageView) convertView.findViewById(R.id.imgadv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A missing adPic makes getString return null, which is joined as the text null.
		String URL = "http://images.example/" + mList.get(position).getString("adPic");
		// BitmapUtils loads the image into the row's ImageView by URL, so a recycled row is
		// pointed at the new picture on every bind.
		bitmapUtils.display(holder.Adv, URL);
		return convertView;
	}

	class Holder {
		ImageView Adv;
	}

}
