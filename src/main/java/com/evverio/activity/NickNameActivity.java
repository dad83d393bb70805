/*
 * Lets the user change their nickname. Save trims the input, rejects an empty value, and posts it
 * to editmeminfo.aspx with ColumnId "1" and the member id from SpStorage. On success the new value
 * goes back to the caller under nick_content with result code 9 and the screen closes, while a
 * network failure shows the library's message in a toast.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ClearEditText;
import com.evverio.utils.OtherUtils;

public class NickNameActivity extends Activity implements Const {
	@ViewInject(R.id.save)
	TextView save;
	@ViewInject(R.id.clean)
	ClearEditText clean;
	@ViewInject(R.id.btnback)
	ImageView btnback;
	@ViewInject(R.id.title)
	TextView title;
	/**
	 * No code here changes this from "1", and it is sent as the ColumnId of every edit.
	 */
	private String ColumnId = "1";
	private String ColumnValue;
	SpStorage spStorage;

	AsynHttpUtils httpUtils = new AsynHttpUtils();
	OtherUtils otherUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick_name);
		ViewUtils.inject(this);
		spStorage = new SpStorage(this);
		title.setText(R.string.nick_name);
		otherUtils = OtherUtils.getInstance(this);
	}

	@OnClick({ R.id.btnback, R.id.save })
	public void titlebar(View view) {
		switch (view.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.save:
			// Trimming makes whitespace-only input count as empty; for example, "  " becomes ""
			// and triggers the input_null toast.
			ColumnValue = clean.getText().toString().trim();
			if (ColumnValue.equals("")) {
				otherUtils.showToast(R.string.input_null);
			} else {
				EditMemInfo(ColumnId, ColumnValue);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * The parameters shadow the fields of the same names, and ColumnValue is final so the callback
	 * can return it.
	 */
	private void EditMemInfo(String ColumnId, final String ColumnValue) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ColumnId", ColumnId);
		// The member id is read from storage through getUsename and sent under the key MemID.
		jsonObject.put("MemID", spStorage.getUsename());
		jsonObject.put("ColumnValue", ColumnValue);
		httpUtils.YoJuRequest(NickNameActivity.this, HttpRequest.HttpMethod.POST, "editmeminfo.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(responseInfo.result,BaseResponse.class);
						// A non-zero error code leaves the screen open with
						// no message.
						if(baseResponse.getErrorCode() == 0){
							Intent intent = new Intent();
							intent.putExtra("nick_content",ColumnValue);
							// The caller must check for result code 9 rather than RESULT_OK to
							// read nick_content.
							setResult(9,intent);
							finish();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(NickNameActivity.this, s, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name opened here is closed under the same name in onPause.
		MobclickAgent.onPageStart("NickName");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NickName");
		MobclickAgent.onPause(this);
	}

}
