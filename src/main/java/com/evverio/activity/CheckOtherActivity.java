/*
 * Shows where an event takes place: the address and coordinates passed in the starting intent's
 * extras are joined into one text view, and the back button closes the screen.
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
import com.evverio.R;

/**
 * 查看活动地点
 */
@ContentView(R.layout.activity_other)
public class CheckOtherActivity extends Activity {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.tvmap)
	private TextView tvmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("活动地点");
		Bundle bundle = getIntent().getExtras();
		// Address, longitude and latitude go on separate lines; Bundle.getDouble yields 0.0 for a
		// missing key, so absent coordinates display as 0.0.
		tvmap.setText(bundle.getString("Address") + "\n经度：" + bundle.getDouble("Longitude")
				+ "\n纬度：" + bundle.getDouble("Latitude"));
	}

	@OnClick(R.id.btnback)
	public void back(View v) {
		finish();
	}
}
