/*
 * Lets the user set a new login password and posts it to the changepassword.aspx endpoint. Launch
 * extras pick the mode: Type 2 hides the old-password field and takes the phone from the Phone
 * extra, and any other value keeps Type 1 with the stored phone. Text watchers cap both
 * new-password fields at 16 characters while typing. On submit, intiControl reads the trimmed
 * fields, RePassword checks length and match, and ChangPassword sends them and reports the server
 * result with toasts, closing the screen only on success.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 登陆密码修改界面
 */
@ContentView(R.layout.activity_modify_password)
public class ModifyPwdActivity extends Activity {
	@ViewInject(R.id.original_layout)
	private RelativeLayout original_layout;
	@ViewInject(R.id.title)
	private TextView Title;
	@ViewInject(R.id.original_edit)
	private EditText Original;
	@ViewInject(R.id.new_edit)
	private EditText New;
	@ViewInject(R.id.confirm_edit)
	private EditText Confirm;
	@ViewInject(R.id.btnback)
	ImageView btnback;
	/**
	 * Shared by both watchers: onTextChanged stores the field's latest text and the
	 * afterTextChanged call that follows on the same field reads it.
	 */
	private CharSequence temp;
	private int selectionStart, selectionEnd;
	/**
	 * Sent as the request's type field; it stays 1 unless the launch extras ask for mode 2.
	 */
	private int Type = 1;
	private String StringOriginal, StringNew, StringConfirm, UserPhone;
	SpStorage mSp;
	/**
	 * Upper length bound, enforced while typing; the lower bound of 6 is checked only on submit.
	 */
	private int max = 16;
	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@OnClick(R.id.btnback)
	public void titlebar(View v) {
		this.finish();
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Title.setText(R.string.changepassword);
		mSp = new SpStorage(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle.getInt("Type") == 2) { // 类型2：无需原密码，手机号由调用方传入
			Type = 2;
			original_layout.setVisibility(View.GONE);
			UserPhone = bundle.getString("Phone");
		} else {
			UserPhone = mSp.getUserPhone();
		}
		New.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = New.getSelectionStart();
				selectionEnd = New.getSelectionEnd();
				// With max 16, typing a 17th character at the end puts the cursor at 17, so the
				// range 16 to 17 is deleted and the cursor returns to 16.
				if (temp.length() > max) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					// setText fires this watcher again, but the text is then at max, so nothing
					// more is deleted.
					New.setText(s);
					New.setSelection(tempSelection);
				}
			}
		});
		Confirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = Confirm.getSelectionStart();
				selectionEnd = Confirm.getSelectionEnd();
				if (temp.length() > max) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					Confirm.setText(s);
					Confirm.setSelection(tempSelection);
				}
			}
		});
	}

	@OnClick(R.id.re_password)
	private void RePassword(View v) {
		intiControl();
		// Checks run in order, so a short password is reported before a mismatch; new "abc123"
		// with confirm "abc124" passes both length checks and fails the match.
		if (StringNew.length() < 6)
			Toast.makeText(this, "请输入6-16位字母或数字组合", Toast.LENGTH_SHORT).show();
		else if (StringConfirm.length() < 6) {
			Toast.makeText(this, "请输入6-16位字母或数字组合", Toast.LENGTH_SHORT).show();
		} else if (!(StringNew.equals(StringConfirm))) {
			Toast.makeText(this, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			ChangPassword();
		}
	}

	private void ChangPassword() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemID", mSp.getUsename());
		// An empty old password, as in Type 2 where its field is hidden, is sent as "0".
		jsonObject.put("Old", StringOriginal.equals("")?"0":StringOriginal);
		jsonObject.put("NewPw", StringNew);
		jsonObject.put("ReNewPw", StringConfirm);
		jsonObject.put("type", Type);
		jsonObject.put("tel", UserPhone);
	
		httpUtils.YoJuRequest(this ,HttpRequest.HttpMethod.POST, "changepassword.aspx",
				jsonObject, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// Result codes are read only when errorCode is 0; any other errorCode
						// gives the generic failure toast.
						String result = baseResponse.getResult();
						if (baseResponse.getErrorCode() == 0) {
							if (result.equals("1")) {// 旧密码错误
								Toast.makeText(ModifyPwdActivity.this, "旧密码输入错误", Toast.LENGTH_SHORT).show();
							} else if (result.equals("2")) {// 两次密码不一致
								Toast.makeText(ModifyPwdActivity.this, "两次密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
							} else if (result.equals("0")) {// 修改成功
								Toast.makeText(ModifyPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
								// Only the success code closes the screen; codes 1 and 2 leave it
								// open for another try, and any other result shows nothing.
								finish();
							}
						} else {
							Toast.makeText(ModifyPwdActivity.this, "修改密码失败，请重试", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
	/**
	 * 获取密码输入框密码
	 */
	private void intiControl() {
		// Trimmed, so leading and trailing spaces count neither toward the 6-character minimum nor
		// in the match check.
		StringOriginal = Original.getText().toString().trim();
		StringNew = New.getText().toString().trim();
		StringConfirm = Confirm.getText().toString().trim();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the onPageEnd call in onPause so Umeng can pair the start and
		// end of this page.
		MobclickAgent.onPageStart("ModifyPwd");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyPwd");
		MobclickAgent.onPause(this);
	}
	
}
