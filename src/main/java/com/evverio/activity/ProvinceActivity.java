/*
 * Province picker that also shows the device's current address. onCreate hides rl_suo, starts a
 * Baidu LocationClient that reports with address details, and requests the province list. Tapping
 * a province opens CityActivity with "ProvinceName" under request code 3. When that returns result
 * code 3, the chosen "CityName" is passed on with result 3 and this screen closes. Back instead
 * returns the last located city as "mCurrenCity" with result code 7. onDestroy unregisters the
 * listener and stops the client.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.evverio.meadapter.ProvinceAdapter;
import com.evverio.utils.AsynHttpUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.personaldata_residence)
public class ProvinceActivity extends Activity implements Const
{
	@ViewInject(R.id.residence_address_text)
	TextView curlocation_tv;
	
	@ViewInject(R.id.lv_near)
	private ListView Residence;
	
	@ViewInject(R.id.rl_suo)				
	RelativeLayout rl_suo;
	
	ProvinceAdapter provinceAdapter;
	
	private MyLocationListenner myLocationListenner;
	
	private LocationClient mLocClient;
	
	private LocationClientOption option;
	
	private String mCurrentCity;
	
	String mCurrenCity;
	
	SpStorage msp;
	
	String mCurrenadress;
	
	AsynHttpUtils httpUtils=new AsynHttpUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		rl_suo.setVisibility(View.GONE);
		LocationMyadress();
		ProvinceRequest();
	}
	/**
	 * Creates SpStorage and the location client. The listener must be registered and the options
	 * set before start(); otherwise fixes would arrive with no handler or without address data.
	 */
	private void LocationMyadress()
	{
		msp=new SpStorage(this);
		mLocClient = new LocationClient(this);
		myLocationListenner = new MyLocationListenner();
		mLocClient.registerLocationListener(myLocationListenner);
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Span is in milliseconds; a value of 1000 or more makes the client report repeatedly,
		// here every 10 seconds, until stop() in onDestroy.
		option.setScanSpan(10000);
		// Needed so getAddrStr and getCity in MyLocationListenner return address text rather than
		// coordinates only.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	private void ProvinceRequest()
	{
		JSONObject provinceObject=new JSONObject();
		provinceObject.put("version", "1.0.0");			
		httpUtils.YoJuRequest(this,HttpRequest.HttpMethod.POST, "provincelist.aspx", provinceObject, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ProvinceActivity.this, R.string.not_network, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
				JSONArray provinceJsonArray=JSON.parseArray(baseResponse.getResult());
				List<JSONObject> provinceList=new ArrayList<JSONObject>();
				// On a nonzero errorCode the list is set with no entries, and the click listener
				// below is still attached.
				if (baseResponse.getErrorCode()==0) 
				{
					for (int i = 0; i < provinceJsonArray.size(); i++) 
					{
						JSONObject provinceJsonObject=(JSONObject) provinceJsonArray.get(i);
						provinceList.add(provinceJsonObject);
					}
				}
				provinceAdapter=new ProvinceAdapter(ProvinceActivity.this,provinceList);
				Residence.setAdapter(provinceAdapter);
				// The listener is attached only once the adapter exists, because it reads the
				// tapped province's name from provinceAdapter by position.
				Residence.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) 
					{
						String ProvinceName= provinceAdapter.getProvinceName(position);
			            Bundle bundle= new Bundle();
			            bundle.putString("ProvinceName", ProvinceName);
			            Intent intent= new Intent();
			            intent.putExtras(bundle);
			            intent.setClass(ProvinceActivity.this, CityActivity.class);
			            // Request code 3 is the only one onActivityResult forwards.
			            startActivityForResult(intent,3);
						
					}
					
				});
			}
			
		});
	}
	/**
	 * Each fix overwrites mCurrenadress and mCurrenCity and updates the label, so Back always
	 * returns the latest city received.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			mCurrenadress=location.getAddrStr();
			curlocation_tv.setText(mCurrenadress);
			mCurrenCity=location.getCity();
		
		}

	}
	/**
	 * Only requestCode 3 together with resultCode 3 passes the city back and closes this screen.
	 * Any other result, including a cancelled CityActivity, leaves the list open for another
	 * choice.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{    
	    super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) 
        {    
	       case 3:    
	       if (resultCode==3) 
	       {
	    	   Intent intent= new Intent();
	    	   String CityName= data.getExtras().getString("CityName");
		       intent.putExtra("CityName", CityName);
			   setResult(3, intent);
			   finish();
	       }  
	       break;
	    
         default:    
	    break;    
        }    
	}
	/**
	 * If no location has arrived yet, mCurrenCity is still null, and the "mCurrenCity" extra
	 * carries null with result 7.
	 */
	@OnClick(2131559219)
	private void Back(View view)
	{
		Intent intent= new Intent();
		intent.putExtra("mCurrenCity", mCurrenCity);
		setResult(7, intent);
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Province");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Province");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Periodic updates began in LocationMyadress; stopping them here before super.onDestroy
		// ends callbacks that write to this activity's label.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myLocationListenner);
			mLocClient.stop();
		}
		super.onDestroy();
	}
}
