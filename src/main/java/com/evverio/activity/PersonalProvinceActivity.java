/*
 * Requests the province list from provincelist.aspx as soon as the screen is created and shows it
 * in a list through CityAdapter. The response's result string is parsed as a JSON array, and its
 * objects reach the adapter only when errorCode is 0. Otherwise an empty list is shown. No item
 * click handling is attached here, and the back control only closes the screen.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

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
import com.evverio.base.BaseResponse;
import com.evverio.meadapter.CityAdapter;
import com.evverio.utils.AsynHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 省列表
 * 
 */
@ContentView(R.layout.personaldata_residence)
public class PersonalProvinceActivity extends Activity
{
	@ViewInject(R.id.lv_near)
	private ListView Residence;
	
	CityAdapter cityAdapter;
	
	AsynHttpUtils httpUtils=new AsynHttpUtils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ProviceRequest();
	}
	private void ProviceRequest()
	{
		JSONObject provinceObject=new JSONObject();
		provinceObject.put("version", "1.0.0");			
		httpUtils.YoJuRequest(this,HttpRequest.HttpMethod.POST, "provincelist.aspx", provinceObject, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a transport failure a fixed message is shown and the list is left without any
				// adapter.
				Toast.makeText(PersonalProvinceActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
				JSONArray provinceJsonArray=JSON.parseArray(baseResponse.getResult());
				List<JSONObject> provinceList=new ArrayList<JSONObject>();
				// For a nonzero errorCode the copy loop is skipped, and the adapter below still
				// gets set, with an empty list.
				if (baseResponse.getErrorCode()==0) 
				{
					for (int i = 0; i < provinceJsonArray.size(); i++) 
					{
						// Each array element is cast to JSONObject and passed to the adapter
						// exactly as parsed.
						JSONObject provinceJsonObject=(JSONObject) provinceJsonArray.get(i);
						provinceList.add(provinceJsonObject);
					}
				}
				cityAdapter=new CityAdapter(PersonalProvinceActivity.this,provinceList);
				Residence.setAdapter(cityAdapter);
			}
			
		});
	}
	/**
	 * Bound to a view by its numeric resource id. It finishes without calling setResult, so a
	 * caller started for a result receives RESULT_CANCELED.
	 */
	@OnClick(2131559219)
	private void Back(View view)
	{
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalProvince");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalProvince");
		MobclickAgent.onPause(this);
	}
}
