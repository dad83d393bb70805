/*
 * Lets the user pick a sex and returns the choice with result code 8 when the back button is
 * pressed. Tapping an option shows its checkmark image, hides the other one, and records a label
 * and an id.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.common.Const;

public class SexActivity extends Activity implements Const{
	
	@ViewInject(R.id.ll_man)
	LinearLayout ll_man;
	@ViewInject(R.id.ll_girl)
	LinearLayout ll_girl;
	@ViewInject(R.id.iv_man)
	ImageView iv_man;
	@ViewInject(R.id.iv_girl)
	ImageView iv_girl;
	@ViewInject(R.id.btnback)
	ImageView btnback;
	@ViewInject(R.id.title)
	TextView title;
	/**
	 * Defaults to the male label, but it is only returned once sexId has been set by a tap.
	 */
	private String strs = "男";
	/**
	 * Stays null until an option is tapped; while null, back finishes without setting a result.
	 */
	private String sexId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here rather than by annotation, and it must come before inject so the
		// fields find their views.
		setContentView(R.layout.activity_sex);
		ViewUtils.inject(this);
		title.setText(R.string.sex);
	}
	@OnClick({R.id.btnback,R.id.ll_man,R.id.ll_girl})
	public void checkSex(View view){
		switch (view.getId()) {
		case R.id.btnback://返回按钮
			if (sexId != null) {
				Intent intent = new Intent();
				intent.putExtra("sex", strs);
				intent.putExtra("sexId", sexId);
				setResult(8, intent);
			}
			finish();
			break;
		case R.id.ll_man://点击男
			iv_man.setVisibility(View.VISIBLE);
			iv_girl.setVisibility(View.GONE);
			strs = "男";
			// Male maps to id "1" and female to "0".
			sexId = "1";
			break;
		case R.id.ll_girl://点击女
			iv_girl.setVisibility(View.VISIBLE);
			iv_man.setVisibility(View.GONE);
			strs = "女";
			sexId = "0";
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Sex");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Sex");
		MobclickAgent.onPause(this);
	}
	
}
