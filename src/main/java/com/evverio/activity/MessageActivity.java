/*
 * Shows two message lists, user messages and system messages, as swipeable pages under a two-tab
 * bar. Tapping a tab and swiping both end in setTab, which first resets both tabs to the normal
 * colour with hidden underlines and then highlights the chosen one. Page index 0 is the user list
 * and 1 the system list, so the order of fragments in initView must match the ids mapped in
 * titlebar. Resume and pause are reported to Umeng analytics.
 */
package com.evverio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.fragment.SystemMessFragment;
import com.evverio.fragment.UserMessFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒
 */
@ContentView(R.layout.message_remind)
public class MessageActivity extends FragmentActivity {
	@ViewInject(R.id.btnback)
	ImageView btnback;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.mes_viewpage)
	private ViewPager myViewPage;
	@ViewInject(R.id.text_sys)
	TextView tv_sys;
	@ViewInject(R.id.ll_sys)
	LinearLayout ll_sys;
	@ViewInject(R.id.ll_user)
	LinearLayout ll_use;
	@ViewInject(R.id.text_user)
	TextView tv_user;
	@ViewInject(R.id.line1)
	View v1;
	@ViewInject(R.id.line2)
	View v2;
	private FragmentPagerAdapter fAdapter;
	/**
	 * Pages in display order, read by position in the adapter: index 0 is the user message
	 * fragment and index 1 the system one.
	 */
	private List<Fragment> fList;
	private Fragment  SystemMess;
	private Fragment  UseMess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView and the title call, because those use the annotated view
		// fields, which stay null until injection.
		ViewUtils.inject(this);
		initView();
		title.setText(R.string.me_message_remind);
	}

	@OnClick({R.id.btnback, R.id.ll_user,R.id.ll_sys})
	public void titlebar(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			this.finish();
			break;
		case R.id.ll_user:
			// The index passed here must match the page position in fList, 0 for user and 1 for
			// system.
			setChang(0);
			break;
		case R.id.ll_sys:
			setChang(1);
			break;
		}
	}
	private void initView() {
		fList = new ArrayList<Fragment>();
		SystemMess = new SystemMessFragment();
		UseMess = new UserMessFragment();
		fList.add(UseMess);
		fList.add(SystemMess);
		fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			public int getCount() {
				return fList.size(); // 视图切换的数量为：2
			}
			public Fragment getItem(int arg0) {
				return fList.get(arg0); // 获得Fragment
			}
		};
		myViewPage.setAdapter(fAdapter);
		myViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			// Fires for swipes and also for setCurrentItem in setChang, so a tab tap can apply
			// setTab twice; the second call leaves the same state because setTab resets before
			// highlighting.
			public void onPageSelected(int arg0) {
				int CurrentItem = myViewPage.getCurrentItem(); // 获得当前Item
				setTab(CurrentItem);
			}
		});
	}
	private void setTab(int tab) {
		// Resets both tabs first so only the selected tab ends up highlighted; an index other than
		// 0 or 1 leaves none highlighted.
		changtupian();
		switch (tab) {
		case 0:
			v1.setVisibility(View.VISIBLE);
			tv_user.setTextColor(getResources().getColor(R.color.mes_textabove));
			break;
		case 1:
			v2.setVisibility(View.VISIBLE);
			tv_sys.setTextColor(getResources().getColor(R.color.mes_textabove));
			break;
		}
	}
	private void setChang(int index) {
		// Highlights the tab first, then moves the pager, which reselects the same index through
		// onPageSelected.
		setTab(index); // 重置字体颜色
		myViewPage.setCurrentItem(index);
	}
	private void changtupian() {
		tv_sys.setTextColor(getResources().getColor(R.color.mes_textnormal));
		tv_user.setTextColor(getResources().getColor(R.color.mes_textnormal));
		v1.setVisibility(View.INVISIBLE);
		v2.setVisibility(View.INVISIBLE);
	}
@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so analytics records each span this screen is in
		// front.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
