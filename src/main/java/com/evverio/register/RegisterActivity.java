/*
 * Runs the registration screen: the user enters a phone number, requests a verification code,
 * types the code and a password, and submits. Sending a code first calls checkphoneismember.aspx
 * and, unless the phone is reported as taken, calls verifiactioncode.aspx. That call stores the
 * returned code in stringCode and starts the countdown on the send button. Submission reaches
 * userregister.aspx only after local checks, including that the typed code equals stringCode and
 * the phone equals AgainUserPhone. On success the phone and password go back to the caller as
 * result code 2 or 3, chosen by IsThird.
 */
package com.evverio.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.AgreementActivity;
import com.evverio.activity.RelationAccountActivity;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ClearEditText;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.TimeThread;

/**
 * 注册
 * 
 */
@ContentView(R.layout.activity_register_item2)
public class RegisterActivity extends Activity implements Const {

	@ViewInject(R.id.edit_user_register2)
	private ClearEditText UserPhone;

	@ViewInject(R.id.edit_messagecode_register2)
	private ClearEditText Validate;

	@ViewInject(R.id.edit_password_register2)
	private ClearEditText PassWord;

	// 是否同意用户协议
	@ViewInject(R.id.register2_check_agree)
	private CheckBox CheckAgree;

	@ViewInject(R.id.register2_login)
	private Button register2_login;

	@ViewInject(R.id.resister1_send_code)
	Button code;

	@ViewInject(R.id.tvrelation)
	TextView Relation;

	/**
	 * Code returned by the verification request; while null, registration is refused with
	 * verification_not_code_wrong.
	 */
	private String stringCode;

	@ViewInject(R.id.btnback)
	private ImageView back;

	@ViewInject(R.id.title)
	TextView title;

	private String StringUserPhone;
	private String StringValidate;
	private String StringPassWord;
	/**
	 * "0" reveals the account-link text; a value of "1" makes a successful registration return
	 * result code 2 instead of 3.
	 */
	private String IsThird = "0";// 从哪过来的判断

	OtherUtils otherUtils;
	SpStorage spStorage;

	TimeThread timeThread;
	
	/**
	 * Phone text captured when a code is requested; registration is refused if the phone field
	 * differs from it.
	 */
	private String AgainUserPhone;

	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		title.setText(R.string.register);

		spStorage = new SpStorage(this);
		otherUtils = OtherUtils.getInstance(this);
		// The launching intent must carry an IsThird string extra, since getExtras and the equals
		// check below dereference it.
		IsThird = getIntent().getExtras().getString("IsThird");
		// TimeThread is bound to the send-code button; its isFlag state gates further code
		// requests.
		timeThread = new TimeThread(this, code);

		if (IsThird.equals("0")) {
			Relation.setVisibility(View.VISIBLE);
			Relation.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			Relation.getPaint().setAntiAlias(true);
		}

	}

	/**
	 * 初始化所有空间数据
	 * 
	 */
	private void initControl() {
		StringUserPhone = UserPhone.getText().toString().trim();
		StringValidate = Validate.getText().toString().trim();
		StringPassWord = PassWord.getText().toString().trim();

	}

	@OnClick({ R.id.btnback, R.id.resister1_send_code, R.id.register2_login,
			R.id.tvrelation, R.id.agreement })
	private void OnClickmeth(View view) {
		// Every click re-reads the three fields, so each branch sees the current trimmed text.
		initControl();
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		// 返回键
		case R.id.btnback:
			// Returns result code 12 with the launching intent unchanged.
			setResult(12,getIntent());
			finish();
			break;

		// 验证码
		case R.id.resister1_send_code:
			// A request proceeds only for a non-empty numeric phone while timeThread.isFlag() is
			// false; otherwise a message explains why not.
			if (StringUserPhone.equals("")) {
				Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			} else if (!otherUtils.isNumber(StringUserPhone)) {
				otherUtils.showToast(R.string.phone_is_wrong);
			} else if (!timeThread.isFlag()) {
				VerificationPhone();
			} else {
				Toast.makeText(RegisterActivity.this, "请倒计时结束后重试", Toast.LENGTH_LONG).show();
			}

			break;

		// 第三方绑定一款账号
		case R.id.tvrelation:
			// The updated value is passed to RelationAccountActivity in the bundle.
			IsThird = "1";

			bundle.putString("IsThird", IsThird);
			it.putExtras(bundle);
			it.setClass(this, RelationAccountActivity.class);
			// Request code 3; onActivityResult closes this screen on any result for it.
			startActivityForResult(it, 3);

			break;

		// 注册
		case R.id.register2_login:

			if (StringUserPhone.equals("") || StringValidate.equals("")
					|| StringPassWord.equals("")) {
				Toast.makeText(RegisterActivity.this, "注册信息不能为空", Toast.LENGTH_LONG).show();
			} else {
				// Length is counted after trimming, so "abc12" with five characters is rejected.
				if (StringPassWord.length() < 6) {
					Toast.makeText(RegisterActivity.this, "密码格式错误，请重新输入", Toast.LENGTH_SHORT)
							.show();
				} else if (!otherUtils.isNumber(StringUserPhone)) {
					otherUtils.showToast(R.string.phone_is_wrong);
				}

				else if (!CheckAgree.isChecked()) {
					otherUtils.showToast(R.string.agree_clause);
				}

				else {
					// These run only after the field, length, number and agreement checks, in this
					// order: code received, code matches, phone unchanged.
					if (stringCode == null) {
						otherUtils.showToast(R.string.verification_not_code_wrong);
					} else if (!stringCode.equals(StringValidate)) {
						otherUtils.showToast(R.string.verification_code_wrong);
					} else if(!StringUserPhone.equals(AgainUserPhone)){
						otherUtils.showToast(R.string.phone_is_not_same);
					}
					else {
						PutUserInfo();
					}
				}
			}

			break;

		// 用户协议
		case R.id.agreement:
			startActivity(new Intent(this, AgreementActivity.class));
			break;

		}
	}

	/**
	 * 注册请求
	 */
	private void PutUserInfo() {

		otherUtils.RequestProgressDialog("提示", "正在注册，请稍后...",this);

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("UserPhone", StringUserPhone);
		jsonObject.put("PassWord", StringPassWord);

		httpUtils.UpLoadYoJuRequest(HttpRequest.HttpMethod.POST,
				"userregister.aspx", jsonObject,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						otherUtils.CloseRequestProgressDialog();

						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);

						String result = baseResponse.getResult();

						if (baseResponse.getErrorCode() == 0) {

							// With error code 0, "1" means success, "2" a failure message and "0"
							// an existing user; any other string shows nothing.
							if (result.equals("1")) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// Both branches return the phone and password; only the result
								// code differs, and "IsThird" is added only for code 3.
								if (IsThird.equals("1")) {
									bundle.putString("UserPhone",
											StringUserPhone);
									bundle.putString("UserPassword",
											StringPassWord);
									intent.putExtras(bundle);
									setResult(2, intent);
								} else {
									bundle.putString("UserPhone",
											StringUserPhone);
									bundle.putString("UserPassword",
											StringPassWord);
									bundle.putString("IsThird", IsThird);
									intent.putExtras(bundle);
									setResult(3, intent);
								}
								Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG)
										.show();
								finish();

							} else if (result.equals("2")) {
								Toast.makeText(RegisterActivity.this, "注册失败，请重试",
										Toast.LENGTH_LONG).show();
							}

							else if (result.equals("0")) {
								otherUtils.showToast(R.string.username_is_exist);
							}

						} else {
							Toast.makeText(RegisterActivity.this, "注册失败，请重试", Toast.LENGTH_LONG)
									.show();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Only closes the progress dialog; no message is shown.
						otherUtils.CloseRequestProgressDialog();

					}
				});

	}

	// 验证是否被注册
	private void VerificationPhone() {

		otherUtils.RequestProgressDialog("提示", "正在验证手机号是否被注册，请稍后...",this);

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("Phones", StringUserPhone);

		httpUtils.YoJuRequest(this,HttpRequest.HttpMethod.POST,
				"checkphoneismember.aspx", jsonObject,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						otherUtils.CloseRequestProgressDialog();

						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);

						// A result of "1" shows username_is_exist and stops; any other value goes
						// on to request a code.
						if (baseResponse.getResult().equals("1")) {

							otherUtils.showToast(R.string.username_is_exist);

						} else {
							VerificationCode();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						otherUtils.CloseRequestProgressDialog();
					}
				});

	}
	
	//请求验证码
	private void VerificationCode() {
		// Captured before the reply arrives, so a failed code request still updates it.
		AgainUserPhone = UserPhone.getText().toString().trim();
		
		otherUtils.RequestProgressDialog("提示", "正在获取验证码，请稍后...",this);

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("phone", StringUserPhone);
		httpUtils.YoJuRequest(this,HttpRequest.HttpMethod.POST,
				"verifiactioncode.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						otherUtils.CloseRequestProgressDialog();

						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						String result = baseResponse.getResult();
						if (baseResponse.getErrorCode() == 0) {

							// "2" counts as a send failure; any other result becomes the expected
							// code and starts the countdown. With a nonzero error code nothing is
							// shown.
							if (result.equals("2")) {
								otherUtils.showToast(R.string.send_failed);
							} else {
								stringCode = baseResponse.getResult();
								timeThread.start();
							}
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						otherUtils.CloseRequestProgressDialog();
						otherUtils.showToast(R.string.send_failed);
					}
				});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 3 is relayed as result code 3 with its data, and this screen
		// closes.
		if (requestCode == 3) {
			setResult(3, data);
			finish();
		}

	}

	// umeng总计统计
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the onPageEnd call in onPause.
		MobclickAgent.onPageStart("Register"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Register"); // 保持 onPageStart 与 onPageEnd 在同一个
		MobclickAgent.onPause(this);
	}

}
