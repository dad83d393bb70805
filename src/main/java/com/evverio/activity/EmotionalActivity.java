/*
 * Lets the user pick one of three relationship states and hands the choice back to the calling
 * screen. Tapping a row shows that row's check image, hides the other two, and records both a
 * numeric id and the row's label text. The back button then returns these to the caller as result
 * code 2 and closes.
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.common.Const;

/**
 * The layout comes from this annotation through the injection call in onCreate, which also fills
 * the view fields below and wires CheckState to the listed ids.
 */
@ContentView(R.layout.personaldata_state_emotional)
public class EmotionalActivity extends Activity implements Const {

	@ViewInject(R.id.btnback)
	ImageView back;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.iv_single)
	ImageView iv_single;
	@ViewInject(R.id.iv_love)
	ImageView iv_love;
	@ViewInject(R.id.iv_marriage)
	ImageView iv_marriage;
	
	@ViewInject(R.id.tv_single)
	TextView tv_single;
	@ViewInject(R.id.tv_love)
	TextView tv_love;
	@ViewInject(R.id.tv_marriage)
	TextView tv_marriage;
	
	@ViewInject(R.id.ll_single)
	LinearLayout ll_single;
	@ViewInject(R.id.ll_love)
	LinearLayout ll_love;
	@ViewInject(R.id.ll_marriage)
	LinearLayout ll_marriage;
	
	/**
	 * Label returned under "emotion"; it keeps this default until a row is tapped, while
	 * emotionalId stays null until then.
	 */
	private String strs = "单身";
	
	private String emotionalId;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any injected field is touched, such as the title set on the next line.
		ViewUtils.inject(this);
		title.setText(R.string.state_emotional);
	}

	/**
	 * One handler serves the back button and all three rows; each row branch sets the check
	 * images, the id and the label together, so the three stay in step.
	 */
	@OnClick({ R.id.btnback, R.id.ll_single,R.id.ll_love,R.id.ll_marriage })
	public void CheckState(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			Intent intent = new Intent();
			intent.putExtra("emotion",strs);
			intent.putExtra("emotionalId",emotionalId);
			// If no row was ever tapped, the caller receives the default label and a null
			// emotionalId.
			setResult(2, intent);
			finish();
			break;
		case R.id.ll_single:
			//1  单身     2 恋爱中 3  已婚
			emotionalId = "1";
			iv_single.setVisibility(View.VISIBLE);
			iv_love.setVisibility(View.INVISIBLE);
			iv_marriage.setVisibility(View.INVISIBLE);
			strs = tv_single.getText().toString();
			break;
		case R.id.ll_love:
			emotionalId = "2";
			iv_love.setVisibility(View.VISIBLE);
			iv_single.setVisibility(View.INVISIBLE);
			iv_marriage.setVisibility(View.INVISIBLE);
			strs = tv_love.getText().toString();
			break;
		case R.id.ll_marriage:
			emotionalId = "3";
			iv_marriage.setVisibility(View.VISIBLE);
			iv_love.setVisibility(View.INVISIBLE);
			iv_single.setVisibility(View.INVISIBLE);
			strs = tv_marriage.getText().toString();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause, so the analytics page time
		// covers only the period the screen is in front.
		MobclickAgent.onPageStart("Emotional");
		MobclickAgent.onResume(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Emotional");
		MobclickAgent.onPause(this);
	}

}
