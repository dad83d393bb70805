/*
 * Loads the signed-in member's friend list and opens a friend's detail screen on tap. The member
 * id from SpStorage is posted to the friends endpoint. On error code 0 the returned array becomes
 * the rows of a MyfriendAdater, and the row listener is attached at the same time. Any other error
 * code leaves the list untouched without a message, while a transport failure shows a network
 * toast.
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
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.friendadapter.MyfriendAdater;
import com.evverio.utils.AsynHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */
@ContentView(R.layout.friend_my_friends)
public class FriendMyActivity extends Activity {

	@ViewInject(R.id.title)
	protected TextView Title;
	@ViewInject(R.id.my_friends_list)
	private ListView my_friends_list;

	AsynHttpUtils httpUtils=new AsynHttpUtils();
	/**
	 * Created in onCreate before getFriendsList runs, because the request body reads the member id
	 * from it.
	 */
	SpStorage spStorage;
	MyfriendAdater friendAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		spStorage=new SpStorage(this);
		Title.setText(R.string.my_friends);
		getFriendsList();
	}

	/**
	 * 获取我的好友
	 */
	private void getFriendsList(){
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "myfriends.aspx", jsonObject, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
				// Parsed before the error code is checked; the array is only walked when the code
				// is 0.
				JSONArray jsonArrayFriend=JSON.parseArray(baseResponse.getResult());
				List<JSONObject> jsonObjectList=new ArrayList<JSONObject>();
				if (baseResponse.getErrorCode()==0) {
					for (int i = 0; i < jsonArrayFriend.size(); i++) {
						JSONObject jsonObjectFriend=(JSONObject) jsonArrayFriend.get(i);
						jsonObjectList.add(jsonObjectFriend);
					}
					friendAdapter=new MyfriendAdater(FriendMyActivity.this, jsonObjectList);
					my_friends_list.setAdapter(friendAdapter);
					my_friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent=new Intent();
							// The member id is taken from the adapter by row position, so it
							// matches the list that was just bound.
							intent.putExtra("MemberId", friendAdapter.getMemberId(position));
							intent.setClass(FriendMyActivity.this,FriendDetailActivity.class);
							// The flag is written to SpStorage before the detail screen starts, so
							// it is already stored when that screen is created.
							spStorage.saveIsFriend(true);
							startActivity(intent);
						}
					});
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(FriendMyActivity.this, R.string.not_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@OnClick(R.id.btnback)
	private void Back(View view){
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the onPageEnd call in onPause.
		MobclickAgent.onPageStart("FriendMyActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FriendMyActivity");
		MobclickAgent.onPause(this);
	}
}
