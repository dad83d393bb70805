/*
 * Shows the coupons screen: onCreate only injects the views and sets the title, the back button
 * finishes, and onResume and onPause report the Coupons page to Umeng analytics.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;

/**
 * 优票
 */
@ContentView(R.layout.activty_coupons)
public class CouponsActivity extends Activity {
	@ViewInject(R.id.title)
	private TextView Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Title.setText(R.string.coupons);
	}

	@OnClick(R.id.btnback)
	private void Back(View view){
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd for Coupons in onPause; the names must match for the visit to be
		// counted.
		MobclickAgent.onPageStart("Coupons");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Coupons");
		MobclickAgent.onPause(this);
	}
}
