/*
 * Displays the user agreement page. The ContentView layout is applied and injection fills Title,
 * which then gets its text from a string resource. Back finishes the screen, and resume and pause
 * report the page's start and end to analytics.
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
 * 用户协议
 *
 */
@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends Activity{
	
	@ViewInject(R.id.title)
	private TextView Title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Title is null until injection, so this must come before setText.
		ViewUtils.inject(this);
		
		//设置标题
		Title.setText(R.string.agreement_title);
		
	}
	

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("Agreement");
	    MobclickAgent.onPause(this);
	    
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("Agreement");
	    MobclickAgent.onResume(this);   
	    
	}
	
	/**
	 * 返回方法
	 */
	@OnClick(R.id.btnback)
	private void Back(View v) {
		this.finish();
	}
	
}
