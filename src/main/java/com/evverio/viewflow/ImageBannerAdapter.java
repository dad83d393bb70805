/*
 * Feeds an endlessly looping image banner from a list of JSON objects. getCount reports
 * Integer.MAX_VALUE whenever the list is non-empty, and getView maps each position back onto the
 * list with position % count. Each view loads the entry's PicPath from a fixed host through
 * ImageUtils. It also gets a click listener that reads IsJump and opens a web page, an article, or
 * an activity details screen using the entry's Content.
 */
package com.evverio.viewflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.activity.ArticleActivity;
import com.evverio.activity.DetailsActivity;
import com.evverio.activity.WebActivity;
import com.evverio.utils.ImageUtils;

import java.util.List;

public class ImageBannerAdapter extends BaseAdapter {
	ImageUtils mImageUtils;
	private Context context;
	/**
	 * List size taken once at construction; getCount and every modulo use this value, not the
	 * list's current size.
	 */
	private int count; // 循环轮播数量

	private List<JSONObject> imgBannerList;
	private LayoutInflater mInflater;

	public ImageBannerAdapter(Context context, List<JSONObject> imgBannerList) {
		init(context, imgBannerList);
	}

	private void init(Context context, List<JSONObject> imgBannerList) {
		this.context = context;
		this.imgBannerList = imgBannerList;
		mInflater = LayoutInflater.from(context);
		mImageUtils = new ImageUtils(context);
		count = imgBannerList.size();
	}

	@Override
	public int getCount() {
		// With 3 entries, position 7 shows entry 7 % 3 = 1, so scrolling in either direction keeps
		// cycling through the list.
		return count > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getView, this indexes the list with the raw position, without the modulo.
		return imgBannerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused as is; its image and click listener are replaced below for the
		// new position.
		if (view == null) {
			view = (View) mInflater.inflate(R.layout.adapter_image_item, parent,
					false);
		}
		ImageView BannerImg = (ImageView) view.findViewById(R.id.banner_img);
		if (imgBannerList != null) {
			mImageUtils.displayImage("http://www.app-host.example/"
					+ imgBannerList.get(position % count).getString("PicPath"),
					BannerImg);
		}
		BannerImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures position and rereads the entry when clicked; IsJump values
				// other than 0, 1 and 2 do nothing.
				int IsJump = imgBannerList.get(position % count).getIntValue(
						"IsJump");
				if (IsJump == 0) {// 打开网页
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("webLink", imgBannerList
							.get(position % count).getString("Content"));// 内容
					intent.putExtras(bundle);
					intent.setClass(context, WebActivity.class);
					context.startActivity(intent);
				}else if (IsJump == 1){//图文
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("contTitle", imgBannerList
							.get(position % count).getString("Title"));// 标题
					bundle.putString(
							"contCon",
							imgBannerList.get(position % count).getString(
									"Content"));// 内容
					intent.putExtras(bundle);
					intent.setClass(context, ArticleActivity.class);
					context.startActivity(intent);
				} else if (IsJump == 2) {// 去活动
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					// For IsJump 2, Content is read as an int activity id and sent with
					// ActivityType -1 and the isIndexAdv and isIndex markers.
					bundle.putInt("ActivityID", imgBannerList
							.get(position % count).getIntValue("Content"));
					bundle.putString("ActivityType", "-1");
					bundle.putBoolean("isIndexAdv", true);
					bundle.putInt("isIndex", 1);
					intent.putExtras(bundle);
					intent.setClass(context, DetailsActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return view;
	}
}
