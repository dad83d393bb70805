/*
 * Binds an account: after the layout and title view are injected, a tap either closes the screen
 * or opens the existing-account or registration screen, both with request code 3. A result
 * returned under code 3 is passed up as result 3 with its data unchanged, and this screen then
 * closes. Page visits and time on the page are reported to analytics on resume and pause.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.common.Const;
import com.evverio.register.RegisterActivity;

@ContentView(R.layout.choose_relation_account)
public class RelationActivity extends Activity implements Const{

	@ViewInject(R.id.title)
	private TextView Title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the annotated Title field, so it must run before Title is used or setText would
		// fail on null.
		ViewUtils.inject(this);	
			Title.setText("绑定账号");	
	}
	/**
	 * 点击事件：返回、关联已有账号、注册新账号
	 */
	@OnClick({R.id.btnback,R.id.ll_man,R.id.ll_girl})
	private void Back(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.ll_man:
			String uidman = "1";
			bundle.putString("IsThird", uidman);
			intent.setClass(this, RelationAccountActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.ll_girl:
			String uidgirl = "0";
			// "0" tags the registration path; the bundle is attached as extras just below.
			bundle.putString("IsThird", uidgirl);
			intent.setClass(this, RegisterActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}	
	}
	/**
	 * 接受回执，将结果转交给上一页面
	 */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
     	// Only request code 3 is forwarded; any other code leaves this screen open.
     	if(requestCode==3){
     		setResult(3, data);
     	 	finish();
     	} 	
     }
     @Override
     protected void onResume() {
     	super.onResume();
     	// onPageStart here and onPageEnd in onPause use the same "Relation" name, so they bracket
     	// the time the page is visible.
     	MobclickAgent.onPageStart("Relation"); // 统计页面
     	MobclickAgent.onResume(this);			// 统计时长
     }

     @Override
     protected void onPause() {
     	super.onPause();
     	MobclickAgent.onPageEnd("Relation");
     	MobclickAgent.onPause(this);
     }
}
