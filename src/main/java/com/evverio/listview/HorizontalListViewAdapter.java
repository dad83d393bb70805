/*
 * Feeds a horizontal strip of images: ImageUtils loads each position's URL into the row's image
 * view, and the URL string itself is the item.
 */
package com.evverio.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evverio.R;
import com.evverio.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 活动详情图片条的适配器
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private ArrayList<String> imageUrls;
	private LayoutInflater mInflater;
	/**
	 * One ImageUtils is created per adapter and shared by every row.
	 */
	private ImageUtils mImageUtils;

	public HorizontalListViewAdapter(Context context, ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
		mInflater = LayoutInflater.from(context);
		mImageUtils = new ImageUtils(context);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows skip inflation; the image is set again for each position, so a reused
			// row shows the new URL.
			convertView = mInflater.inflate(R.layout.horizontallistview_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_iv);
		mImageUtils.displayImage(imageUrls.get(position), image);
		return convertView;
	}
}
