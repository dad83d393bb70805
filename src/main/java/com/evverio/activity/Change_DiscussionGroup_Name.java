/*
 * Lets the user rename a discussion group. onCreate reads the group id from the launching intent
 * and links a remaining-characters counter to the text field. save checks the trimmed input and
 * then calls changename, which posts it to editgroup.aspx. When the reply carries error code 0,
 * the new name goes back to the caller as the "group_Name" extra with RESULT_OK and the screen
 * closes.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

@ContentView(R.layout.change_discussion_group_name)
public class Change_DiscussionGroup_Name extends Activity {
	String group_Name;
	String newName;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.et_personalname)
	private EditText et_personalname;
	@ViewInject(R.id.tv_nums)
	private TextView tv_nums;
	OtherUtils otherUtils;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	SpStorage spStorage;
	/**
	 * The counter counts down from this value, so typing "abc" shows 7.
	 */
	int MAX_NUM = 10;
	String group_YOJU;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields marked with ViewInject stay null until this call, so it must run before title,
		// the text field or the counter are used.
		ViewUtils.inject(this);
		title.setText("编辑讨论组名称");
		// This id is what changename sends as group_YOJU to pick the group to rename.
		group_YOJU = getIntent().getStringExtra("group_YOJU");
		group_Name = getIntent().getStringExtra("group_Name");
		spStorage = new SpStorage(Change_DiscussionGroup_Name.this);
		otherUtils = OtherUtils.getInstance(Change_DiscussionGroup_Name.this);
		et_personalname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// s.length() counts every character, including spaces, so four characters show 6.
				int number = s.length();
				tv_nums.setText((MAX_NUM - number) + "");
			}
		});
	}

	@OnClick(R.id.btnback)
	public void back(View v) {
		Change_DiscussionGroup_Name.this.finish();
	}

	@OnClick(R.id.tv_save)
	public void save(View v) {
		String textName = et_personalname.getText().toString().trim();
		// Input made only of whitespace trims to an empty string and gets the prompt toast instead
		// of a request.
		if (textName.equals("") || textName == null) {
			Toast.makeText(Change_DiscussionGroup_Name.this, "请输入讨论组名称",
					Toast.LENGTH_SHORT).show();
		} else {
			if (textName != null) {
				// The name is kept in a field so the asynchronous success callback can put the
				// same value into the result intent.
				newName = textName;
				changename();
			}
		}
	}

	public void changename() {
		JSONObject jsonObject = new JSONObject();
		// Only the new name and the group id carry real values. Address, description, picture and
		// type go as empty strings, next to the fixed version and the stored user name sent as
		// MemId.
		jsonObject.put("version", "1.0.0");
		jsonObject.put("group_Name", newName);
		jsonObject.put("MemId", spStorage.getUsename());
		jsonObject.put("group_YOJU", group_YOJU);
		jsonObject.put("group_Addr", "");
		jsonObject.put("group_Descri", "");
		jsonObject.put("group_Pic", "");
		jsonObject.put("group_type", "");
		httpUtils.YoJuRequest(Change_DiscussionGroup_Name.this, HttpRequest.HttpMethod.POST,
				"editgroup.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// Only error code 0 shows the toast and finishes. Any other code, or a
						// failed request, leaves the screen open with nothing shown.
						if (baseResponse.getErrorCode() == 0) {
							otherUtils.showToast(R.string.compile_success);
							Intent result = new Intent();
							result.putExtra("group_Name", newName);
							Change_DiscussionGroup_Name.this.setResult(
									RESULT_OK, result);
							Change_DiscussionGroup_Name.this.finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the session pause, the reverse of the order in onResume.
		MobclickAgent.onPageEnd("Change_DiscussionGroup_Name");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Change_DiscussionGroup_Name");
		MobclickAgent.onResume(this);
	}
}
