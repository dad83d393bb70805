/*
 * Shows a list of image addresses, taken from the images string-list extra, as swipeable
 * full-screen pages. Each page view is inflated on demand, loaded through ImageUtils, added to the
 * pager, and removed again when the pager discards it.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evverio.R;
import com.evverio.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 活动大图浏览
 */
@ContentView(R.layout.ac_image_pager)
public class ImagePagerActivity extends Activity {
	@ViewInject(R.id.pager)
	private ViewPager pager;

	private ArrayList<String> images;
	ImageUtils imageUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		imageUtils = new ImageUtils(this);
		images = getIntent().getStringArrayListExtra("images");
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
				imageUtils.displayImage(images.get(position), (ImageView) view.findViewById(R.id.image));
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Undoes the addView in instantiateItem so that pages the pager drops leave the
				// container.
				container.removeView((View) object);
			}
		});
	}
}
