/*
 * Lets the member pick a friend to invite into a group. getFriend posts the member id to
 * myfriends.aspx and, only on error code 0, fills a MyfriendAdater and attaches a row click
 * listener. A click stores that row's id in the MemberId field and then calls useraddgroup.
 * useraddgroup sends the id with the group_YOJU intent extra to qunaddgroup.aspx. Error codes 0 to
 * 3 each show their own toast and close the screen; any other code keeps it open.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.evverio.friendadapter.MyfriendAdater;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  添加组成员(队友)
 */
@ContentView(R.layout.add_group)
public class AddGroupMemberActivity extends Activity{

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.friendlist)
	ListView friendlist;
	@ViewInject(R.id.ok)
	TextView ok;
	AsynHttpUtils httpUtils;
	SpStorage sPs;
	/**
	 * Set by the row click just before useraddgroup reads it; it holds the chosen friend's id, not
	 * the signed-in member's.
	 */
	String MemberId;
	MyfriendAdater friendAdapter;
	OtherUtils otherUtils;
	String group_YOJU;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		sPs = new SpStorage(this);
		otherUtils = OtherUtils.getInstance(this);
		httpUtils = new AsynHttpUtils();
		title.setText("邀请加入");
		getFriend();
		
	}
	
	/**
	 * Only btnback has a case in the switch, so a click from the other registered id does nothing
	 * here.
	 */
	@OnClick({2131558779,R.id.btnback})
	private void onclickmethod(View v){
		switch(v.getId()){
		case R.id.btnback:
			this.finish();
			break;
		}
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("AddGroupMember");
	    MobclickAgent.onPause(this);
	    
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("AddGroupMember");
	    MobclickAgent.onResume(this);   
	    
	}	
	
	private void getFriend(){
		//获取登陆人的所有朋友列表信息
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", sPs.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "myfriends.aspx", jsonObject, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
				
		         List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
		         // On any other code no adapter or click listener is set, so the list stays empty.
		         if(baseResponse.getErrorCode() == 0){
		        	 JSONArray jsonArrayFriend = JSON.parseArray(baseResponse.getResult());
		        	 for(int i = 0; i < jsonArrayFriend.size(); i++){
		        		 JSONObject jsonObjectFriend = (JSONObject)jsonArrayFriend.get(i);
		        		 jsonObjectList.add(jsonObjectFriend);
		        	 }
		        	 friendAdapter = new MyfriendAdater(AddGroupMemberActivity.this,jsonObjectList);
		        	 friendlist.setAdapter(friendAdapter);
		        	 friendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// MemberId must be assigned before useraddgroup builds its request.
							MemberId = friendAdapter.getMemberId(position);
							useraddgroup();
						}
					});		        	 
		         }
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});	
	}
	/*
	 * 邀请加入群
	 */
	private void useraddgroup(){
		// Read on each invite; getStringExtra returns null when the starting intent carries no
		// such extra.
		group_YOJU = getIntent().getStringExtra("group_YOJU");
		//调取接口邀请加入群
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", MemberId);
		jsonObject.put("group_YOJU", group_YOJU);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "qunaddgroup.aspx", jsonObject, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
		       BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
		       // Codes 0 to 3 end the same way and differ only in the toast; for example, code 3
		       // shows is_sucess and then finishes.
		       if(baseResponse.getErrorCode()==0){
		    	   otherUtils.showToast(R.string.is_host);
		    	   finish();
		       }
		       else if(baseResponse.getErrorCode()==1){
		    	   otherUtils.showToast(R.string.is_fam);
		    	   finish();
		       }
		       else if(baseResponse.getErrorCode()==2){
		    	   otherUtils.showToast(R.string.is_yao);
		    	   finish();
		       }
		       else if(baseResponse.getErrorCode()==3){
		    	   otherUtils.showToast(R.string.is_sucess);
		    	   finish();
		       }
			}
			
			// A failed request shows nothing and leaves the screen open, so another row can be
			// tapped.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});	
	}
}
