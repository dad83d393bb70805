/*
 * Collects a feedback text and an optional phone number or email, checks them, and posts them to
 * the server. onCreate binds the views and keeps a remaining-character counter under the text box.
 * The submit click validates the input and copies it into the Content and Phone fields, and
 * FeedBack() sends those fields and reports the server's answer with a toast.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends Activity {

	@ViewInject(R.id.iphone_edit)
	private EditText EditPhone;
	@ViewInject(R.id.word_number)
	private TextView Number;
	@ViewInject(R.id.id_content)
	private EditText EdContent;
	/**
	 * Obtained in onCreate; the checks and toasts in onclick and in both request callbacks rely on
	 * it being set.
	 */
	OtherUtils otherUtils;
	private String Phone;
	private String Content;
	
	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		otherUtils = OtherUtils.getInstance(this);
		EdContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// remaining characters out of 100
				int count = 100;
				// Counts down from a limit of 100, so 30 typed characters show 70.
				Number.setText(String.valueOf(count-s.length()));
			}
		});
	}

	@OnClick(value = { R.id.btnback, R.id.submit })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.submit:

			// Both inputs are trimmed, so text made only of spaces counts as empty.
			Content = EdContent.getText().toString().trim();
			Phone = EditPhone.getText().toString().trim();
			// Content must be non-blank; the contact field may be blank, or else it must pass the
			// number or email check.
			if(Content.equals("")){
				otherUtils.showToast(R.string.feedback_not_null);
			}else if(Phone.equals("")){
				// With no contact given, the request is sent but the screen stays open.
				FeedBack();
			}else if(otherUtils.isNumber(Phone) || otherUtils.isEmail(Phone)){
				
				FeedBack();
				// Runs as soon as the request has been started, without waiting for the server's
				// reply.
				finish();
				
			}else{
				otherUtils.showToast(R.string.phone_or_email_wrong);
			}
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Reads Content and Phone as last assigned in onclick, so it only makes sense after that
	 * assignment; MemID is the stored user name.
	 */
	private  void FeedBack(){
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemID",new SpStorage(this).getUsename());
		jsonObject.put("Content",Content);
		jsonObject.put("Phone",Phone);
		
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "sumfeedback.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
						int ErrorCode = baseResponse.getErrorCode();
						// ErrorCode 0 means the feedback was accepted; any other code shows the
						// failure toast. Network failures show the failure toast too.
						if(ErrorCode == 0){
							otherUtils.showToast(R.string.feedback_success);
						}else{
							otherUtils.showToast(R.string.feedback_failed);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						otherUtils.showToast(R.string.feedback_failed);
					}
				});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Start and end calls are paired across onResume and onPause for analytics page timing.
		MobclickAgent.onPageStart("FeedBack");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBack");
		MobclickAgent.onPause(this);	
	}
}
