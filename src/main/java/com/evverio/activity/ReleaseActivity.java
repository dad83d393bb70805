/*
 * Collects the fields of a new event, validates them and posts them with an optional picture. The
 * type comes from an ActivityTypePopupWindow, the times from chained date and time pickers, the
 * address and coordinates from a server list, and the picture from an AlbumDialog whose results
 * arrive through onActivityResult. Release checks the fields in order and posts them with or
 * without the picture file. On success it calls the task completion endpoint, and released then
 * shows success, sets Const.RESULTCODE_RESEASE and closes.
 */
package com.evverio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.dialog.AlbumDialog;
import com.evverio.inter.OnPopItemListener;
import com.evverio.popupwindow.ActivityTypePopupWindow;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.io.File;
import java.util.Calendar;

/**
 * 发布活动
 */
@ContentView(R.layout.activity_release)
public class ReleaseActivity extends Activity {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.edittheme)
	private EditText edittheme;
	@ViewInject(R.id.tvtype)
	private TextView tvtype;
	@ViewInject(R.id.sex_group)
	private RadioGroup sex_group;
	@ViewInject(R.id.editcount)
	private EditText editcount;
	@ViewInject(R.id.editstarttime)
	private TextView editstarttime;
	@ViewInject(R.id.editendtime)
	private TextView editendtime;
	@ViewInject(R.id.editaddressdetail)
	private EditText editaddressdetail;
	@ViewInject(R.id.editactivity)
	private EditText editactivity;
	@ViewInject(R.id.item_grida_image)
	private ImageView item_grida_image;

	/**
	 * Null until a type is picked in the popup; Release refuses to post while it is null.
	 */
	private String ActivityTypeID;
	/**
	 * Set only when an address is picked from the server list; they stay 0.0 if the address is
	 * typed by hand.
	 */
	private double Longitude, Latitude;
	/**
	 * Path handed back by the album dialog; while it is null the plain request without a file is
	 * used.
	 */
	private String picturePath;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	SpStorage spStorage;
	OtherUtils otherUtils;
	ActivityTypePopupWindow typePopupWindow;
	AlbumDialog albumDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("发布活动");
		spStorage = new SpStorage(this);
		otherUtils = OtherUtils.getInstance(this);
		typePopupWindow = new ActivityTypePopupWindow(this, R.layout.pop_add_type);
		// Picking a type stores both its label and its id, then closes the popup.
		typePopupWindow.setOnPopItemListener(new OnPopItemListener() {
			@Override
			public void onItemClick(View v, String type, String TypeId, int index) {
				tvtype.setText(type);
				ActivityTypeID = TypeId;
				typePopupWindow.dismiss();
			}
		});
		// Anonymous subclass so the chosen file both sets picturePath and is previewed at once.
		albumDialog = new AlbumDialog(this) {
			@Override
			public void onCallBack(String filePath) {
				picturePath = filePath;
				item_grida_image.setImageBitmap(BitmapFactory.decodeFile(filePath));
			}
		};
	}

	@OnClick({ R.id.btnback, R.id.put, R.id.tvtype, R.id.editstarttime, R.id.editendtime,
			R.id.textView10, R.id.item_grida_image })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.tvtype:
			typePopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.editstarttime:
		case R.id.editendtime:
			// Both time fields share one picker flow, and the tapped view receives the result.
			chooseTime((TextView) v);
			break;
		case R.id.textView10:
			ActAddress();
			break;
		case R.id.item_grida_image:
			albumDialog.show();
			break;
		case R.id.put:
			Release();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the album dialog receives the results of the picker or camera it started.
		albumDialog.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选择日期和时间，格式 yyyy-MM-dd HH:mm
	 */
	private void chooseTime(final TextView view) {
		// The pickers open at the current date and time.
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, final int year, final int month, final int day) {
				new TimePickerDialog(ReleaseActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {
						// DatePicker months start at 0, hence month + 1: month index 2, day 5 and
						// 9:07 give -03-05 09:07 after the year.
						view.setText(String.format("%d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 活动地址列表
	 */
	private void ActAddress() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		// Failures are ignored: no dialog opens and the address field keeps its text.
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "getactaddress.aspx", jsonObject, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
				if (baseResponse.getErrorCode() == 0) {
					final JSONArray addressArray = JSON.parseArray(baseResponse.getResult());
					String[] names = new String[addressArray.size()];
					for (int i = 0; i < names.length; i++) {
						// Names are copied in the same order as addressArray, so the dialog's
						// which index selects the matching entry.
						names[i] = addressArray.getJSONObject(i).getString("Address");
					}
					new AlertDialog.Builder(ReleaseActivity.this).setTitle("选择活动地点")
							.setItems(names, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									JSONObject address = addressArray.getJSONObject(which);
									editaddressdetail.setText(address.getString("Address"));
									// getDoubleValue yields 0 for a missing field instead of
									// failing.
									Longitude = address.getDoubleValue("Longitude");
									Latitude = address.getDoubleValue("Latitude");
								}
							}).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	/**
	 * 发布
	 */
	private void Release() {
		String Title = edittheme.getText().toString().trim();
		String StartTime = editstarttime.getText().toString();
		String EndTime = editendtime.getText().toString();
		String Address = editaddressdetail.getText().toString().trim();
		String Count = editcount.getText().toString().trim();
		String Content = editactivity.getText().toString().trim();
		// Only the first missing field is reported, in the order theme, type, times, address,
		// count, content.
		if (Title.equals("")) {
			otherUtils.showStringToast("请输入活动主题");
		} else if (ActivityTypeID == null) {
			otherUtils.showStringToast("请选择活动类型");
		} else if (StartTime.equals("") || EndTime.equals("")) {
			otherUtils.showStringToast("请选择活动时间");
		} else if (Address.equals("")) {
			otherUtils.showStringToast("请输入活动地点");
		} else if (Count.equals("")) {
			otherUtils.showStringToast("请输入活动人数");
		} else if (Content.equals("")) {
			otherUtils.showStringToast("请输入活动内容");
		} else {
			// Stays 0 when neither radio button is checked; radiogril gives 1 and radioboy gives
			// 2.
			int Sex = 0;
			if (sex_group.getCheckedRadioButtonId() == R.id.radiogril) {
				Sex = 1;
			} else if (sex_group.getCheckedRadioButtonId() == R.id.radioboy) {
				Sex = 2;
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("version", "1.0.0");
			jsonObject.put("MemID", spStorage.getUsename());
			jsonObject.put("ActivityTitle", Title);
			jsonObject.put("ActivityType", ActivityTypeID);
			jsonObject.put("ActivityStartTime", StartTime);
			jsonObject.put("ActivityEndTime", EndTime);
			jsonObject.put("ActivityAddress", Address);
			jsonObject.put("Longitude", Longitude);
			jsonObject.put("Latitude", Latitude);
			jsonObject.put("ActivitySex", Sex);
			jsonObject.put("ActivityLimit", Count);
			jsonObject.put("ActivityContent", Content);
			// The progress dialog opened here is closed in both callbacks.
			otherUtils.RequestProgressDialog("提示", "正在发布活动...", this);
			RequestCallBack<String> callBack = new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					otherUtils.CloseRequestProgressDialog();
					// Error code 0 leads to CompleteTask; any other code or a transport failure
					// shows the same retry toast.
					BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
					if (baseResponse.getErrorCode() == 0) {
						CompleteTask();
					} else {
						otherUtils.showStringToast("发布失败，请重试");
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					otherUtils.CloseRequestProgressDialog();
					otherUtils.showStringToast("发布失败，请重试");
				}
			};
			// Same endpoint either way; with a picture the file is sent through YoJuHeadRequest
			// along with the fields.
			if (picturePath == null) {
				httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "releaseactivity.aspx", jsonObject, callBack);
			} else {
				httpUtils.YoJuHeadRequest(this, HttpRequest.HttpMethod.POST, "releaseactivity.aspx", jsonObject,
						new File(picturePath), callBack);
			}
		}
	}

	/**
	 * 完成发布任务，返回任务页刷新
	 */
	private void CompleteTask() {
		// Runs only after a successful publish; its own outcome does not change the result,
		// because both callbacks call released.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemID", spStorage.getUsename());
		jsonObject.put("TaskID", 8);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "completetask.aspx", jsonObject, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				released();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				released();
			}
		});
	}

	private void released() {
		otherUtils.showStringToast("发布成功");
		// The caller is told with Const.RESULTCODE_RESEASE, and no data intent is attached.
		setResult(Const.RESULTCODE_RESEASE);
		finish();
	}
}
