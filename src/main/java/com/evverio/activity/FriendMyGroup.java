/*
 * Hosts two group tabs, the user's own groups and nearby groups, as fragments swapped inside one
 * container. onCreate first looks the fragments up by tag, so ones the FragmentManager restored
 * are reused instead of being added a second time, and then shows the first tab. Each tab tap
 * calls setChang, which hides every existing fragment, adds the chosen one on first use or shows
 * it otherwise, and commits. The tap handler then recolors the two labels and the header
 * background. The search button opens SearchGroupActivity, and back finishes the activity.
 */
package com.evverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.evverio.fragment.MyGroupFragment;
import com.evverio.fragment.NearGroupFragment;

/**
 * 友--我(我和附近的群组)
 */
@ContentView(R.layout.my_group)
public class FriendMyGroup extends FragmentActivity {
	@ViewInject(R.id.btnsearch)ImageView btnsearch;
	@ViewInject(R.id.btnback)	ImageView back;
	@ViewInject(R.id.tvnear)	TextView tvnear;
	@ViewInject(R.id.tvmy)		TextView tvmy;
	@ViewInject(R.id.group_layout)LinearLayout group_layout;
	
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private Fragment myFragment,nearFragment;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		group_layout.setBackgroundResource(R.drawable.all_top_select_button1);
		// Both lookups return null on a fresh start, which makes setChang create the fragment;
		// they must use the same tags as the add calls below.
		myFragment = getSupportFragmentManager().findFragmentByTag("MyGroupFragment");
		nearFragment = getSupportFragmentManager().findFragmentByTag("NearGroupFragment");
		setChang(0);
	}
	/**
	 * One handler serves all four views, telling them apart by view id.
	 */
	@OnClick({R.id.btnsearch,R.id.btnback,R.id.tvmy,R.id.tvnear})
	private void Back(View view) {
		switch (view.getId()) {
		case R.id.btnsearch:
			startActivity(new Intent(FriendMyGroup.this,SearchGroupActivity.class));
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.tvmy:
			setChang(0);
			group_layout.setBackgroundResource(R.drawable.all_top_select_button1);
			tvnear.setTextColor(getResources().getColor(R.color.activity_top_color));
			tvmy.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.tvnear:
			setChang(1);
			tvnear.setTextColor(getResources().getColor(R.color.white));
			tvmy.setTextColor(getResources().getColor(R.color.activity_top_color));
			// The same background swap as the tvmy branch, done through a Drawable instead of a
			// resource id.
			group_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_top_select_button2));
			break;

		default:
			break;
		}
	}
	

	/**
	 * Position 0 selects MyGroupFragment and 1 selects NearGroupFragment; any other value only
	 * hides both and commits, leaving the container empty.
	 */
	private void setChang(int currentPosion) {
		manager = getSupportFragmentManager();
		// A transaction can be committed only once, so every switch begins a new one.
		transaction = manager.beginTransaction();
		// Hiding first keeps only the chosen fragment visible: switching from 0 to 1 hides
		// myFragment, then adds or shows nearFragment in the same commit.
		hideFragment(transaction);
		switch (currentPosion) {
		case 0:
			if (myFragment == null) {
				myFragment = new MyGroupFragment();
				transaction.add(R.id.frag_layout, myFragment, "MyGroupFragment");
			} else {
				transaction.show(myFragment);
			}
			break;
		case 1:
			if (nearFragment == null) {
				nearFragment = new NearGroupFragment();
				transaction.add(R.id.frag_layout, nearFragment, "NearGroupFragment");
			} else {
				transaction.show(nearFragment);
			}
			break;

		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		if (nearFragment != null) {
			transaction.hide(nearFragment);
		}
	}

	/**
	 * Resume and pause calls are paired so the analytics library can time this activity's session.
	 */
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
