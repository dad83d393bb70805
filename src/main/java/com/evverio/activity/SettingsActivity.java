/*
 * Settings screen that toggles push notifications, signs the user out, checks for a newer app
 * build, and opens the feedback, sound, password and agreement screens. SpStorage holds the shared
 * state. Login state decides whether the quit button shows and whether a password change is
 * allowed, and the stored notice flag drives both the checkbox and the push service. All clicks go
 * through one annotated handler that switches on view id. The version check shows a progress
 * dialog before posting and closes it when the request returns, whether it succeeds or fails.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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
import com.evverio.common.Const;
import com.evverio.dialog.UpdateDialog;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends Activity implements Const {

	@ViewInject(R.id.btnback)
	private ImageView setting_back_iv;
	@ViewInject(R.id.original_layout)
	private RelativeLayout original_layout;
	@ViewInject(R.id.new_layout)
	private RelativeLayout new_layout;
	@ViewInject(R.id.ct_notice)
	private CheckedTextView ct_notice;
	@ViewInject(R.id.notice_layout)
	private RelativeLayout notice_layout;
	@ViewInject(R.id.souandloc_layout)
	private RelativeLayout binding_layout;
	@ViewInject(R.id.modify_layout)
	private RelativeLayout modify_layout;
	@ViewInject(R.id.location_layout)
	private RelativeLayout location_layout;
	@ViewInject(R.id.title)
	private TextView Title;
	@ViewInject(R.id.quit)
	private Button quit;

	/**
	 * Persistent preferences, read on create and written by the quit and notice actions.
	 */
	private SpStorage mSp;
	OtherUtils otherUtils;

	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		otherUtils = OtherUtils.getInstance(this);
		Title.setText(R.string.settings);
		mSp = new SpStorage(SettingsActivity.this);
		// When logged out the button is made invisible rather than gone, so the layout keeps its
		// space.
		if (mSp.getLoginState()) {
			quit.setVisibility(View.VISIBLE);
		} else {
			quit.setVisibility(View.INVISIBLE);
		}
		if (mSp.getNotice()) {
			ct_notice.setChecked(true);
		}
		// Sets the checkbox from the stored flag, so it matches storage whether the flag is on or
		// off.
		initChecked();
	}

	private void initChecked() {
		ct_notice.setChecked(mSp.getNotice());
	}

	/**
	 * One handler for every id listed here; views not in the list never reach it.
	 */
	@OnClick({ R.id.quit,R.id.btnback, R.id.original_layout, R.id.notice_layout , R.id.new_layout,R.id.souandloc_layout, R.id.modify_layout, R.id.agreement_layout})
	public void onclicickmethod(View v) {
		switch (v.getId()) {
		case R.id.quit:
			// Sign-out clears the login state, resets the stored username to "0", then returns
			// result code 7 so the caller can react.
			mSp.saveLoginState(false);
			mSp.saveUsename("0");
			setResult(7);
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.original_layout:// 意见反馈
			Intent originalintent = new Intent(SettingsActivity.this,
					FeedBackActivity.class);
			startActivity(originalintent);
			break;
		case R.id.new_layout:// 检测新版本
			CheckVersion();
			break;
		case R.id.notice_layout:
			// The toggled state is saved first and then read back, so the push call follows the
			// stored value.
			ct_notice.toggle();
			mSp.saveNotice(ct_notice.isChecked());
			if (mSp.getNotice()) {
				JPushInterface.resumePush(getApplicationContext());// 开启推送
			}else {
				JPushInterface.stopPush(getApplicationContext());// 停止推送
			}
			break;
		case R.id.souandloc_layout://声音与定位
			Intent souandInent = new Intent(SettingsActivity.this,SoundActivity.class);
			startActivity(souandInent);
			break;
		case R.id.modify_layout:
			// Password change requires login; otherwise only a toast is shown.
			if (mSp.getLoginState()) {
				Bundle bundle = new Bundle();
				bundle.putInt("Type", 1);// 修改密码
				Intent modifyIntent = new Intent(SettingsActivity.this,
						ModifyPwdActivity.class);
				modifyIntent.putExtras(bundle);
				startActivity(modifyIntent);
			}else {
				otherUtils.showToast(R.string.no_login);
			}
			break;
		case R.id.agreement_layout:
				SettingsActivity.this.startActivity(new Intent(SettingsActivity.this,
						AgreementActivity.class));
			break;
		default:
			break;
		}
	}

	// 版本检测更新
	private void CheckVersion() {
		// The dialog opened here is closed in both callbacks below, so any new return path must
		// close it too.
		otherUtils.RequestProgressDialog("提示", "正在检测更新...",
				SettingsActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "edition.aspx",
				jsonObject, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONObject jsonObjectVersion = JSON
								.parseObject(baseResponse.getResult());
						// A non-zero error code shows nothing to the user, but the dialog is still
						// closed below.
						if (baseResponse.getErrorCode() == 0) {
							// Exact string equality: any difference from the server's apkEdition
							// value, including formatting, offers the update.
							if (otherUtils.getVersion().equals(
									jsonObjectVersion.getString("apkEdition"))) {
								Toast.makeText(SettingsActivity.this,
										"当前版本为最新版本", Toast.LENGTH_SHORT).show();
							} else {
								UpdateDialog updateDialog = new UpdateDialog(
										SettingsActivity.this,
										R.style.DialogStyle,
										"http://www.appvendor.example/" + jsonObjectVersion.getString("UpdateUrl"));
								updateDialog.show();
							}
						}
						// Runs after either outcome of the version comparison and also when the
						// error code is non-zero.
						otherUtils.CloseRequestProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Settings");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Settings");
		MobclickAgent.onPause(this);
	}
}
