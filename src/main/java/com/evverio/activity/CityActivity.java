/*
 * Lists the cities of one province and hands the chosen city name back to the caller. The province
 * name comes from the starting intent and is posted to the city list endpoint through
 * AsynHttpUtils. The JSON array in the response fills a CityAdapter. Tapping a row returns its
 * CityName with result code 3 and closes the screen, so the caller must have started it for a
 * result. Umeng page tracking brackets each visible period.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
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
 * 市列表
 */
@ContentView(R.layout.activity_city)
public class CityActivity extends Activity
{
	@ViewInject(R.id.title)
	private TextView Title;
	@ViewInject(R.id.citylist)
	private ListView cityList;

	/**
	 * Read once in onCreate from the ProvinceName extra and sent as the request's ProvinceName
	 * field.
	 */
	private String ProvinceName;
	CityAdapter cityAdapter;
	AsynHttpUtils httpUtils=new AsynHttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle bundle = this.getIntent().getExtras();
		ProvinceName = bundle.getString("ProvinceName");
		Title.setText(R.string.city);
		CityRequest();
	}
	/**
	 * Posts version and ProvinceName; the callback runs after onCreate has returned, and only then
	 * are the adapter and row listener attached.
	 */
	private void CityRequest()
	{
		JSONObject cityObject=new JSONObject();
		cityObject.put("version", "1.0.0");
		cityObject.put("ProvinceName", ProvinceName);
		httpUtils.YoJuRequest(this,HttpRequest.HttpMethod.POST, "citylist.aspx", cityObject, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(CityActivity.this, R.string.not_network, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
				JSONArray cityJsonArray=JSON.parseArray(baseResponse.getResult());
				// Final so the row listener below can read it; it stays empty when the error code
				// is nonzero, and an adapter with no rows is still installed.
				final List<JSONObject> cityJsonList=new ArrayList<JSONObject>();
				if (baseResponse.getErrorCode()==0)
				{
					for (int i = 0; i < cityJsonArray.size(); i++)
					{
						JSONObject cityJsonObject=(JSONObject) cityJsonArray.get(i);
						cityJsonList.add(cityJsonObject);
					}
				}
				cityAdapter=new CityAdapter(CityActivity.this,cityJsonList);
				cityList.setAdapter(cityAdapter);
				cityList.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						Intent intent= new Intent();
						intent.putExtra("CityName", cityJsonList.get(position).getString("CityName"));
						// Result code 3 with the CityName extra is what the calling screen reads;
						// position indexes cityJsonList directly because the adapter was built
						// from the same list.
						setResult(3, intent);
						finish();
					}

				});
			}

		});
	}
	@OnClick(R.id.btnback)
	private void Back(View view)
	{
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same page name, City, so the calls in onResume and
		// onPause bracket one visit.
		MobclickAgent.onPageStart("City");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("City");
		MobclickAgent.onPause(this);
	}
}
