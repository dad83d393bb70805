/*
 * Asks the user for a discussion group name and creates that group on the server for the member
 * ids given at construction. On success it opens ChatActivity for the new group, closes the dialog
 * and finishes the host Activity. The ok button checks for an empty name before any request is
 * sent. The cancel button only closes the dialog.
 */
package com.evverio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.ChatActivity;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ClearEditText;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.PxUtil;

public class GroupDialog extends Dialog {

	private LinearLayout create_dialog;
	String MemberIds;
	Activity context;
	OtherUtils otherUtils;

	public GroupDialog(Context context) {
		super(context);
	}

	public GroupDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * This is the only constructor that sets context and MemberIds, which onCreate and
	 * createDiscuss both read.
	 */
	public GroupDialog(Activity context, int theme, String MemberIds) {
		super(context, theme);
		this.MemberIds = MemberIds;
		this.context = context;
	}

	public GroupDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_group);
		otherUtils = OtherUtils.getInstance(context);
		Button ok = (Button) findViewById(R.id.ok);
		Button cancel = (Button) findViewById(R.id.cancel);
		create_dialog = (LinearLayout) findViewById(R.id.create_dialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int screenWidth = PxUtil.getScreenWidth(context);
		// The width is four fifths of a 720-pixel screen, which is 576, and 85 percent of any
		// other width, for example 918 on a 1080-pixel screen. The minimum height is then 0.618 of
		// that width, 567 for 918.
		lp.width = screenWidth == 720 ? screenWidth * 4 / 5 : screenWidth * 85
				/ 100;
		create_dialog.setMinimumHeight(lp.width * 618 / 1000);
		getWindow().setAttributes(lp);
		ClearEditText ClearEditText1 = (ClearEditText) findViewById(R.id.inuput_name);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String inputName = ClearEditText1.getText().toString().trim();
				// The name is trimmed first, so input made only of spaces also counts as empty.
				if (inputName.equals("")) {
					Toast.makeText(context, "请输入讨论组名称", Toast.LENGTH_SHORT)
							.show();
				} else {
					createDiscuss(inputName);
				}
			}

		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GroupDialog.this.dismiss();
			}

		});
	}

	private void createDiscuss(final String group_Name) {
		AsynHttpUtils httpUtils = new AsynHttpUtils();
		SpStorage sPs = new SpStorage(context);
		// The request body carries the fixed version, the stored user name as MemId, the member
		// ids and the group name.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemId", sPs.getUsename());
		jsonObject.put("MemberIds", MemberIds);
		jsonObject.put("group_Name", group_Name);
		httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST,
				"creatediscuss.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// The error message field is read as the group id and passed to
						// ChatActivity as group_YOJU.
						String group_YOJU = baseResponse.getErrorMessage();
						int response = baseResponse.getErrorCode();
						// Any non-zero code leaves the dialog open and shows no message.
						if (response == 0) {
							Intent intent = new Intent(context,
									ChatActivity.class);
							intent.putExtra("group_YOJU", group_YOJU);
							intent.putExtra("group_Name", group_Name);
							intent.putExtra("pageType", 1);
							context.startActivity(intent);
							otherUtils.showToast(R.string.suces_create_group);
							GroupDialog.this.dismiss();
							context.finish();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}
}
