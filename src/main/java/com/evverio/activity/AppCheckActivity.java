/*
 * Shows one of the member's own bookings as a read-only form. initControl copies place, time,
 * phone, amounts and note from the starting intent's extras into the views and adds the currency
 * unit to each amount. It fills name and account from SpStorage, disables the editable fields and
 * hides the order button and other controls.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;

/**
 * 自己的预约信息
 * 
 *
 */
@ContentView(R.layout.activity_appcheck)
public class AppCheckActivity extends Activity {
	@ViewInject(R.id.title)
	private TextView Title;
	@ViewInject(R.id.btn_order)
	private Button btn_order;
	@ViewInject(R.id.order_address)
	private TextView order_address;
	@ViewInject(R.id.order_date)
	private TextView order_date;
	@ViewInject(R.id.userphone)
	private EditText userphone;
	@ViewInject(R.id.pay_money)
	private TextView pay_money;
	@ViewInject(R.id.changemark)
	private EditText changemark;
	@ViewInject(R.id.integral_pay)
	private TextView integral_pay;
	@ViewInject(R.id.pay_need)
	private TextView pay_need;
	@ViewInject(R.id.username)
	private TextView username;
	@ViewInject(R.id.useryoju)
	private TextView useryoju;
	@ViewInject(R.id.registerphone)
	private TextView registerphone;
	@ViewInject(R.id.image_1)
	private ImageView image_1;
	@ViewInject(R.id.head_iv)
	private ImageView head_iv;
	@ViewInject(R.id.middle_top_layout)
	private LinearLayout middle_top_layout;
	SpStorage spStorage;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		spStorage = new SpStorage(this);
		// 设置标题
		Title.setText(R.string.appcheck);
        // Runs after injection because it writes to the injected views.
        initControl();
	}

	private void initControl() {
		// The intent must carry extras: getExtras returns null otherwise, and the first getString
		// call would throw.
		Bundle bundle=this.getIntent().getExtras();
		order_address.setText(bundle.getString("Space"));
		order_date.setText(bundle.getString("SpaceTime"));
		userphone.setText(bundle.getString("UserPhone"));
		userphone.setEnabled(false);
		// A missing key gives null, which string concatenation renders as the text null before the
		// unit.
		pay_money.setText(bundle.getString("PayMoney")+"元");
		changemark.setText(bundle.getString("PayMark"));
		// Disabled like userphone so the note cannot be edited; the transparent background makes
		// it read as plain text.
		changemark.setEnabled(false);
		changemark.setBackgroundColor(getResources().getColor(R.color.transparent));
		integral_pay.setText(bundle.getString("PayIntegral")+"元");
		pay_need.setText(bundle.getString("PayNeed")+"元");
		username.setText(spStorage.getPersonName());
		useryoju.setText("账号："+spStorage.getRegAccount());
		// Hiding these leaves only the display fields, so nothing on this screen can place an
		// order.
		btn_order.setVisibility(View.GONE);
		image_1.setVisibility(View.GONE);
		registerphone.setVisibility(View.GONE);
		middle_top_layout.setVisibility(View.GONE);
	}	

	/**
	 * 返回
	 */
	@OnClick(R.id.btnback)
	private void Back(View v) {
		this.finish();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("AppCheck");
	    MobclickAgent.onPause(this);   
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("AppCheck");
	    MobclickAgent.onResume(this);   
	    
	}
}
