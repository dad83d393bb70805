/*
 * Backs an endlessly looping image banner with a list of BannerItem objects. getCount reports
 * Integer.MAX_VALUE for a non-empty list, and getView folds the position with position % count
 * before calling getItem. A ViewHolder stored in each view's tag means the ImageView lookup runs
 * once per inflated view. Each bound view loads the item's picture from a fixed host and, on
 * click, opens a web page, an article, or an activity details screen depending on isJump.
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

import com.jalbeno.BannerItem;
import com.evverio.R;
import com.evverio.activity.ArticleActivity;
import com.evverio.activity.DetailsActivity;
import com.evverio.activity.WebActivity;
import com.evverio.utils.ImageUtils;

import java.util.List;

public class ImageBannerAdapter2 extends BaseAdapter {
	ImageUtils mImageUtils;
	private Context context;
	/**
	 * List size taken once at construction and used as the modulo in getView; later changes to the
	 * list do not update it.
	 */
	private int count; // 循环轮播数量

	private List<BannerItem> imgBannerList;
	private LayoutInflater mInflater;

	public ImageBannerAdapter2(Context context, List<BannerItem> imgBannerList) {
		init(context, imgBannerList);
	}

	private void init(Context context, List<BannerItem> imgBannerList) {
		this.context = context;
		this.imgBannerList = imgBannerList;
		mInflater = LayoutInflater.from(context);
		mImageUtils = new ImageUtils(context);
		count = imgBannerList.size();
	}

	@Override
	public int getCount() {
		return count > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public BannerItem getItem(int position) {
		// Returns null for a null or empty list instead of indexing into it.
		return imgBannerList != null && !imgBannerList.isEmpty()? imgBannerList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder mViewHolder;
		if (view == null) {
			view = (View) mInflater.inflate(R.layout.adapter_image_item, parent,
					false);
			// The holder's constructor stores itself as the view's tag, which the else branch
			// reads back when the view is recycled.
			mViewHolder = new ViewHolder(view);
		}else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		
		// With 4 items, position 9 becomes 9 % 4 = 1, so the banner repeats the list endlessly.
		final BannerItem mBannerItem = getItem(position % count);
		
		// When no item is found, a recycled view keeps the image and listener it was given
		// earlier.
		if (mBannerItem != null) {
			mImageUtils.displayImage("http://www.app-host.example/"
					+ mBannerItem.getPicPath(),
					mViewHolder.mBannerImg);
			mViewHolder.mBannerImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener captures the final mBannerItem, so a click acts on the item
					// bound at this moment; values other than 0, 1 and 2 do nothing.
					int IsJump = mBannerItem.isJump();
					if (IsJump == 0) {// 打开网页
						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						bundle.putString("webLink", mBannerItem.getContent());// 内容
						intent.putExtras(bundle);
						intent.setClass(context, WebActivity.class);
						context.startActivity(intent);
					}else if (IsJump == 1){//图文
						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						bundle.putString("contTitle",mBannerItem.getTitle());// 标题
						bundle.putString("contCon", mBannerItem.getContent());// 内容
						intent.putExtras(bundle);
						intent.setClass(context, ArticleActivity.class);
						context.startActivity(intent);
					} else if (IsJump == 2) {// 去活动
						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						// Content must hold a decimal integer here; Integer.parseInt throws
						// NumberFormatException otherwise.
						bundle.putInt("ActivityID", Integer.parseInt(mBannerItem.getContent()));
						bundle.putString("ActivityType", "-1");
						bundle.putBoolean("isIndexAdv", true);
						bundle.putInt("isIndex", 1);
						intent.putExtras(bundle);
						intent.setClass(context, DetailsActivity.class);
						context.startActivity(intent);
					}
				}
			});
		}
		return view;
	}
	
	private static final class ViewHolder{
		ImageView mBannerImg;
		
		public ViewHolder(View mView) {
			mBannerImg = (ImageView) mView.findViewById(R.id.banner_img);
			mView.setTag(this);
		}
	}
}
