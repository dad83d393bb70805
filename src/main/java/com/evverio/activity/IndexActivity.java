/*
 * Hosts the app's four main tabs. onCreate injects the annotated views and derives quarter-screen
 * widths. It then wires each radio button to a tab index and hands a list of four fragments to a
 * FragmentProxy bound to the fm_content container. A click passes its index to setCurrentTab.
 * onStart starts the MyServer service with an intent kept in a field, and onDestroy stops it with
 * that same intent, while Umeng session tracking follows onResume and onPause.
 */
package com.evverio.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.View;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.common.Const;
import com.evverio.fragment.ActivityFragment;
import com.evverio.fragment.FriendFragment;
import com.evverio.fragment.IndexFragment;
import com.evverio.fragment.MeFragment;
import com.evverio.server.MyServer;
import com.evverio.utils.smile.FragmentProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
@ContentView(R.layout.activity_index)
public class IndexActivity extends FragmentActivity implements Const {
	@ViewInject(value = R.id.btnindex)
	private RadioButton btnIndex;

	@ViewInject(value = R.id.btnactivity)
	private RadioButton btnActivity;

	@ViewInject(value = R.id.btnfriend)
	private RadioButton btnFriend;

	@ViewInject(value = R.id.btnme)
	private RadioButton btnMe;

	/**
	 * one, two and three are the x offsets of the second, third and fourth quarters of the screen;
	 * on a 1080-pixel-wide display they are 270, 540 and 810.
	 */
	private int displayWidth, displayHeight, one, two, three;

	private FragmentManager fragmentManager;
	// 当前fragment
	private int currentTabIndex;

	/**
	 * List order fixes the tab indices used by the click listeners and by onActivityResult: 0
	 * index, 1 activity, 2 friend, 3 me.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	FragmentProxy mFragmentProxy;
	
	private int currIndex = 0;// 当前页卡编号
	private int zero = 0;// 动画图片偏移量

	Drawable topDrawable = null;

	/**
	 * Kept in a field so onDestroy can pass the same intent to stopService.
	 */
	Intent intent ;

	@Override
	protected void onStart() {
		super.onStart();
		//启动 MyServer
		intent = new Intent(IndexActivity.this,MyServer.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Runs on every onStart, including after onRestart; a repeated startService call reaches
		// the running service rather than creating a second instance.
		startService(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化view
		ViewUtils.inject(this);
		// 获取屏幕分辨率
		Display currDisplay = getWindowManager().getDefaultDisplay();
		displayWidth = currDisplay.getWidth();
		displayHeight = currDisplay.getHeight();
		one = displayWidth / 4; // 页卡总数为4
		two = one * 2;
		three = one * 3;

		// Must come after ViewUtils.inject, because the listeners are set on the injected
		// RadioButton fields.
		initListener();
		fragments.add(new IndexFragment());
		fragments.add(new ActivityFragment());
		fragments.add(new FriendFragment());
		fragments.add(new MeFragment());

		fragmentManager = getSupportFragmentManager();

		// The fragment list is filled before this call; currentTabIndex still holds its default of
		// 0 here.
		mFragmentProxy = new FragmentProxy(
				getSupportFragmentManager(), fragments, R.id.fm_content,
				currentTabIndex, true);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.stopService(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	private void initListener() {
		btnIndex.setOnClickListener(new MyOnClickListener(0));
		btnActivity.setOnClickListener(new MyOnClickListener(1));
		btnFriend.setOnClickListener(new MyOnClickListener(2));
		btnMe.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mFragmentProxy.setCurrentTab(index);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result first goes to the fragment at currIndex; a resultCode of 9 then also switches
		// to tab 1, the ActivityFragment.
		fragments.get(currIndex).onActivityResult(requestCode, resultCode, data);
		if(resultCode == 9)
		{
			mFragmentProxy.setCurrentTab(1);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
