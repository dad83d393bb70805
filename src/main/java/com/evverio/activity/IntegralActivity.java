/*
 * Shows the signed-in user's points. onCreate sends two POST requests keyed by the stored user
 * name: one for the total and one for the list of point records. Each callback parses the body as
 * a BaseResponse and updates its view only when the error code is 0. Failures leave the screen
 * unchanged. The two replies can arrive in either order, since they fill separate views. The back
 * button closes the screen, and the rules button opens Sign_In_Rule.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.meadapter.IntegralAdapter;
import com.evverio.utils.AsynHttpUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 个人积分*/
@ContentView(R.layout.me_integral)
public class IntegralActivity extends Activity{
	
	@ViewInject(R.id.show_integral)
	private TextView Integral;
	
	@ViewInject(R.id.integral_detail_list)
	private ListView DetailList;
	
	@ViewInject(R.id.btnback)
	private ImageView btnback;
	
	@ViewInject(R.id.title)
	TextView title;
	
	@ViewInject(R.id.integral_rules_into)
	Button integral_rules_into;
	
	SpStorage spStorage;
	IntegralAdapter integralAdapter;
	/**
	 * One helper instance sends both requests.
	 */
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Must be created before the two requests below, since both read the user name from it.
		spStorage = new SpStorage(this);
		title.setText(R.string.integral);
		
		Integration();//展示积分流水
		IntegrationFen();//展示总积分
		
		
		
	}
	
	/*
	 * 监听点击*/
	@OnClick({R.id.btnback,R.id.integral_rules_into})
	public void titlebar(View V)
	{
		switch (V.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.integral_rules_into:
			
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putInt("isIntegral", 0);
			intent.putExtras(bundle);
			intent.setClass(this, Sign_In_Rule.class);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	/*
	 * 获取积分信息
	 * */
	private void IntegrationFen()
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		// MemberId is sent as 0 and the stored user name goes in To_MemberId, so the lookup
		// targets the stored user.
		jsonObject.put("MemberId", 0);
		jsonObject.put("To_MemberId", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "userinformation.aspx", jsonObject,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(responseInfo.result,
								BaseResponse.class);
						// Result is itself a JSON string, so it is parsed a second time into an
						// object before UserIntegration is read.
						JSONObject jsonObjectinfor = JSON.parseObject(baseResponse.getResult());

						if (baseResponse.getErrorCode() == 0) {
							Integral.setText(jsonObjectinfor.getString("UserIntegration"));
							// The total is also cached in SpStorage under its own key, next to
							// being shown on screen.
							spStorage.saveUserIntegration(jsonObjectinfor.getString("UserIntegration"));
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}
	
	/*
	 *  获取积分流水
	 * */
	private void Integration()
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "userintegration.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {

					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(responseInfo.result,
								BaseResponse.class);
						
						// Result holds a JSON array string; each element is copied into a list of
						// JSONObject rows for the adapter, one row per record, in server order.
						JSONArray jsonArrayIntegral = JSON
								.parseArray(baseResponse.getResult());
						
						
						List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
						if (baseResponse.getErrorCode() == 0) {
							for (int i = 0; i < jsonArrayIntegral.size(); i++) {
								JSONObject jsonObjectIntegral = (JSONObject) jsonArrayIntegral
										.get(i);
								
								jsonObjectList.add(jsonObjectIntegral);
							}
							
							
							// A new adapter replaces any earlier one, so the list shows only this
							// response; an empty array gives an empty list.
							integralAdapter = new IntegralAdapter(IntegralActivity.this, jsonObjectList,
									R.layout.me_integral_list_item);

							DetailList.setAdapter(integralAdapter);
						}
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name Integral is tracked in Umeng alongside the session, and onPause ends the
		// same page name.
		MobclickAgent.onPageStart("Integral");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Integral");
		MobclickAgent.onPause(this);
	}
	
	
	
}
