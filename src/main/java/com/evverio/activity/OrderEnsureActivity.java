/*
 * Confirms the booking of a room time slot and lets the user pay part of the price with points.
 * Slot details and the price arrive as intent extras. Integration fetches the member's points into
 * cutmoney, and a watcher on the points field recomputes the amount due as the user types. Members
 * without a stored phone must enter one plus an SMS code, which is fetched into FLAG. Submitting
 * opens a confirmation dialog whose confirm button calls putOrder, which posts the slot, the phone
 * and the displayed payment figures.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.dialog.MyReserveDialog;
import com.evverio.dialog.OrderSureDialog;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.TimeThread;

import java.text.DecimalFormat;

/**
 * 场地时段预定确认
 */
@ContentView(R.layout.index_order_ensure)
public class OrderEnsureActivity extends Activity {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.order_address)
	private TextView order_address;
	@ViewInject(R.id.order_date)
	private TextView order_date;
	@ViewInject(R.id.username)
	private TextView username;
	@ViewInject(R.id.userphone)
	private EditText userphone;
	@ViewInject(R.id.useryoju)
	private TextView useryoju;
	@ViewInject(R.id.pay_money)
	private TextView pay_money;
	@ViewInject(R.id.contant_layout)
	private RelativeLayout contant_layout;
	@ViewInject(R.id.contant_layout2)
	private RelativeLayout contant_layout2;
	@ViewInject(R.id.userphone2)
	private EditText userphone2;
	@ViewInject(R.id.userphone3)
	private EditText userphone3;
	@ViewInject(R.id.textView3)
	private Button textView3;
	@ViewInject(R.id.btn_order)
	private Button btn_order;
	@ViewInject(R.id.pay_need)
	private TextView pay_need;
	@ViewInject(R.id.head_iv)
	private ImageView head_iv;
	@ViewInject(R.id.changemark)
	private EditText changemark;
	@ViewInject(R.id.tvtotal)
	private TextView tvtotal;
	@ViewInject(R.id.usemark)
	private TextView usemark;
	@ViewInject(R.id.integral_pay)
	private TextView integral_pay;

	/**
	 * All are filled once from the intent extras in onCreate and posted unchanged by putOrder.
	 */
	private String Date, STime, ETime, BoxTimeId, relateType, mBoxId, RoomSizeId, RoomName;
	/**
	 * Upper limit on the points usable for this slot, from the ScheMark extra; entries above it
	 * are rejected.
	 */
	private int ScheMark;
	/**
	 * Code returned by the SMS request; putOrder compares the typed code against it, and it is
	 * null until that request answers.
	 */
	private String FLAG;
	/**
	 * Slot price parsed from ScheCost; the points discount is subtracted from this number, not
	 * from the displayed text.
	 */
	double priceValue;
	/**
	 * The member's points from Integration; it is 0 until that response arrives, so any positive
	 * entry before then is reset.
	 */
	int cutmoney;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	SpStorage spStorage;
	OtherUtils otherUtils;
	TimeThread timeThread;
	OrderSureDialog orderSureDialog;
	/**
	 * Two decimals with at least one integer digit, so 0.5 is shown as 0.50.
	 */
	DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("预定确认");
		btn_order.setVisibility(View.GONE);
		spStorage = new SpStorage(this);
		otherUtils = OtherUtils.getInstance(this);
		// Bound to the textView3 button that requests the SMS code; obtain_verification_code
		// checks its isFlag before sending another request.
		timeThread = new TimeThread(this, textView3);

		Bundle bundle = getIntent().getExtras();
		Date = bundle.getString("Date");
		STime = bundle.getString("STime");
		ETime = bundle.getString("ETime");
		ScheMark = bundle.getInt("ScheMark");
		BoxTimeId = bundle.getString("BoxTimeId");
		relateType = bundle.getString("relateType");
		mBoxId = bundle.getString("mBoxId");
		RoomSizeId = bundle.getString("RoomSizeId");
		RoomName = bundle.getString("RoomName");

		order_address.setText(RoomName);
		order_date.setText(Date + " " + STime + "-" + ETime);
		pay_money.setText(bundle.getString("ScheCost"));
		pay_need.setText(bundle.getString("ScheCost"));
		// The same ScheCost string is shown as the price and as the initial amount due, and is
		// parsed for the arithmetic.
		priceValue = Double.parseDouble(bundle.getString("ScheCost"));

		// A stored phone is shown and locked, and putOrder will use it; otherwise the second
		// layout with phone and SMS code fields is shown instead.
		if (spStorage.getUserPhone() != null && !spStorage.getUserPhone().equals("")) {
			userphone.setText(spStorage.getUserPhone());
			userphone.setEnabled(false);
		} else {
			contant_layout.setVisibility(View.GONE);
			contant_layout2.setVisibility(View.VISIBLE);
		}
		if (spStorage.getUserHead() != null && !spStorage.getUserHead().equals("")) {
			new ImageUtils(this).displayImage("http://www.app-host.example/" + spStorage.getUserHead(), head_iv);
		}
		username.setText(spStorage.getPersonName());
		useryoju.setText(spStorage.getRegAccount());

		// Runs asynchronously, so the watcher below may fire before cutmoney is set.
		Integration();

		changemark.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					// Example: with a price of 50.00 and 300 points within both limits, the amount
					// due becomes 47.00 and the points pay 3.00.
					double points = Double.parseDouble(s.toString());
					// 100积分抵1元
					if (points > ScheMark) {
						// Clearing the field re-enters this watcher with empty text, which resets
						// the points payment and restores the full price.
						changemark.setText("");
						Toast.makeText(OrderEnsureActivity.this, "超出可用积分,已重置", Toast.LENGTH_SHORT).show();
					} else if (points > cutmoney) {
						changemark.setText("");
						Toast.makeText(OrderEnsureActivity.this, "超出已有的积分,已重置", Toast.LENGTH_SHORT).show();
					} else {
						pay_need.setText(df.format(priceValue - points * 0.01));
						integral_pay.setText(df.format(points * 0.01));
					}
				} else {
					integral_pay.setText("0.0");
					// Restores the original price text instead of recomputing it.
					pay_need.setText(pay_money.getText().toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@OnClick(R.id.submit_order)
	public void submit_order(View v) {
		// A new dialog is created on every tap and kept in the field because putOrder and its
		// callbacks dismiss it.
		orderSureDialog = new OrderSureDialog(this, R.style.DialogStyle);
		orderSureDialog.show();
		orderSureDialog.CancelDialogListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderSureDialog.dismiss();
			}
		});
		orderSureDialog.SureDialogListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				putOrder();
			}
		});
	}

	@OnClick(R.id.textView3)
	public void obtain_verification_code(View v) {
		// Only the second phone field is used here, the one shown when no phone is stored.
		String phonenumber2 = userphone2.getText().toString().trim();
		if (phonenumber2.equals("")) {
			Toast.makeText(this, "请输入你的手机", Toast.LENGTH_SHORT).show();
		} else if (!otherUtils.isNumber(phonenumber2)) {
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else if (!timeThread.isFlag()) {
			timeThread.start();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("version", "1.0.0");
			jsonObject.put("phone", phonenumber2);
			httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "verifiactioncode.aspx", jsonObject, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
					// Stored whatever the error code, so a failed response can still leave a value
					// in FLAG.
					FLAG = baseResponse.getResult();
					if (baseResponse.getErrorCode() != 0) {
						Toast.makeText(OrderEnsureActivity.this, "短信获取失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					Toast.makeText(OrderEnsureActivity.this, "短信获取失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 预定时段
	 */
	private void putOrder() {
		String phonenumber_ok;
		// A stored phone, shown and locked in onCreate, wins; otherwise the typed code must equal
		// a non-empty FLAG before the typed phone is accepted.
		if (!userphone.getText().toString().trim().equals("")) {
			phonenumber_ok = userphone.getText().toString().trim();
		} else if (FLAG != null && !FLAG.equals("") && userphone3.getText().toString().trim().equals(FLAG)) {
			phonenumber_ok = userphone2.getText().toString().trim();
		} else {
			orderSureDialog.dismiss();
			Toast.makeText(this, "手机或短信验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		String changemarkstr = changemark.getText().toString().trim();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("BoxTimeId", BoxTimeId);
		jsonObject.put("ReserveDate", Date);
		jsonObject.put("relateType", relateType);
		jsonObject.put("BoxId", mBoxId);
		jsonObject.put("RoomSizeId", RoomSizeId);
		jsonObject.put("MemberId", spStorage.getUsename());
		jsonObject.put("UserPhone", phonenumber_ok);
		// UserCost and PointsMoney are read from the text views the watcher keeps current, so the
		// server receives exactly what is displayed.
		jsonObject.put("UserCost", pay_need.getText().toString());
		// An empty points field is sent as 0.
		jsonObject.put("PointsNum", changemarkstr.equals("") ? "0" : changemarkstr);
		jsonObject.put("PointsMoney", integral_pay.getText().toString().trim());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "roomdefine.aspx", jsonObject, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
				// Dismissed before the result is checked, so the confirmation dialog closes on
				// every response.
				orderSureDialog.dismiss();
				if (baseResponse.getErrorCode() != 0) {
					otherUtils.showToast(R.string.putorder_failed);
				} else {
					new MyReserveDialog(OrderEnsureActivity.this, R.style.DialogStyle, RoomName).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				orderSureDialog.dismiss();
				otherUtils.showToast(R.string.putorder_failed);
			}
		});
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * 获取可用积分
	 */
	private void Integration() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		// Asks for the profile of To_MemberId, the signed-in member, with MemberId set to 0.
		jsonObject.put("MemberId", 0);
		jsonObject.put("To_MemberId", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "userinformation.aspx", jsonObject, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
				if (baseResponse.getErrorCode() == 0) {
					String UserIntegration = JSON.parseObject(baseResponse.getResult()).getString("UserIntegration");
					spStorage.saveUserIntegration(UserIntegration);
					// The balance is also saved in SpStorage; usemark then shows the usable points
					// as the smaller of balance and ScheMark, so 500 and 300 give 300.
					cutmoney = Integer.parseInt(UserIntegration);
					tvtotal.setText(cutmoney + "积分,");
					usemark.setText(Math.min(cutmoney, ScheMark) + "积分)");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(OrderEnsureActivity.this, "积分获取失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
