/*
 * Shows a first-launch guide in a ViewPager: each layout in pages becomes a GuideFragment page,
 * and one CreditFragment page follows them. xUtils injects the content view and the pager before
 * the adapter is set.
 */
package com.evverio.boot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evverio.R;

/**
 * 首次启动引导页，最后一页为CreditFragment
 */
@ContentView(R.layout.activity_boot)
public class BootActivity extends FragmentActivity {
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;

	/**
	 * The order here is the page order; the pager's count is this length plus one.
	 */
	private final int[] pages = { R.layout.fragment_diamond, R.layout.fragment_star };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// With two layouts, positions 0 and 1 map to guide pages and position 2 equals
				// pages.length, which gives the credit page; this check must come before indexing
				// pages, or position 2 would be out of bounds.
				if (position == pages.length) {
					return new CreditFragment();
				}
				return GuideFragment.newInstance(pages[position]);
			}

			@Override
			public int getCount() {
				return pages.length + 1;
			}
		});
	}

	public static class GuideFragment extends Fragment {
		/**
		 * The layout id goes in the arguments bundle rather than a field, so it survives the
		 * system recreating the fragment.
		 */
		static GuideFragment newInstance(int layout) {
			GuideFragment fragment = new GuideFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("layout", layout);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(getArguments().getInt("layout"), container, false);
		}
	}
}
