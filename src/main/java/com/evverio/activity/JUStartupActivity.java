/*
 * Switches among three content fragments in one container under a title bar, driven by three text
 * tabs. Each fragment is created on its first selection and added with a tag. After that it is
 * only hidden and shown, so its state survives tab changes. setChang runs one transaction that
 * hides every existing fragment and then adds or shows the chosen one.
 */
package com.evverio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.fragment.AchievementFragment;
import com.evverio.fragment.CarveoutFragment;
import com.evverio.fragment.WeworkFragment;

public class JUStartupActivity extends FragmentActivity {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.btnback)
	private ImageView btnback;

	@ViewInject(R.id.wework_tv)
	private TextView wework_tv;
	@ViewInject(R.id.ach_show_tv)
	private TextView ach_show_tv;
	@ViewInject(R.id.chua_talk)
	private TextView chua_talk;

	private FragmentManager manager;
	private FragmentTransaction transaction;
	private Fragment wework, achievement, carveout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_justartup);
		ViewUtils.inject(this);
		// After recreation the FragmentManager restores the tagged fragments itself; looking them
		// up by tag keeps setChang from adding a second copy of each.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			wework = fm.findFragmentByTag("wework");
			achievement = fm.findFragmentByTag("achievement");
			carveout = fm.findFragmentByTag("carveout");
		}
		title.setText(R.string.justartup);
		wework_tv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ju_hover_bg));
		// Always opens on tab 0, also after a restore, matching the highlight set just above.
		setChang(0);
	}

	@OnClick({ R.id.btnback })
	public void Titlebar(View view) {
		switch (view.getId()) {
		case R.id.btnback:
			finish();
			break;
		}
	}

	@OnClick({ R.id.wework_tv, R.id.ach_show_tv, R.id.chua_talk })
	public void intofragment(View v) {
		// All three highlights are cleared first, so only the clicked tab keeps ju_hover_bg.
		wework_tv.setBackgroundDrawable(null);
		ach_show_tv.setBackgroundDrawable(null);
		chua_talk.setBackgroundDrawable(null);
		switch (v.getId()) {
		case R.id.wework_tv:
			wework_tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ju_hover_bg));
			setChang(0);
			break;

		case R.id.ach_show_tv:
			ach_show_tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ju_hover_bg));
			setChang(1);
			break;
		case R.id.chua_talk:
			chua_talk.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ju_hover_bg));
			setChang(2);
			break;
		}
	}

	private void setChang(int i) {

		// A fresh transaction is needed on each call, because a committed transaction cannot be
		// committed again.
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		// For example, the first move from tab 0 to tab 1 hides wework and adds achievement;
		// returning to tab 0 hides both and shows wework.
		hideFragment(transaction);
		switch (i) {
		case 0:
			if (wework == null) {
				wework = new WeworkFragment();
				transaction.add(R.id.ju_framelayout, wework, "wework");
			} else {
				transaction.show(wework);
			}
			break;
		case 1:
			if (achievement == null) {
				achievement = new AchievementFragment();
				transaction.add(R.id.ju_framelayout, achievement, "achievement");
			} else {
				transaction.show(achievement);
			}
			break;
		case 2:
			if (carveout == null) {
				carveout = new CarveoutFragment();
				transaction.add(R.id.ju_framelayout, carveout, "carveout");
			} else {
				transaction.show(carveout);
			}
			break;
		}
		// An index outside 0 to 2 commits only the hides, leaving the container blank.
		transaction.commit();
	}

	/**
	 * 隐藏所有fragment
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (wework != null) {
			transaction.hide(wework);
		}
		if (achievement != null) {
			transaction.hide(achievement);
		}
		if (carveout != null) {
			transaction.hide(carveout);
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
