/*
 * Shows the signed-in member's fans in a list and lets the user follow or unfollow each of them.
 * onCreate injects the views and calls getFansList, which posts the stored member id and, when
 * errorCode is 0, wraps each element of the result array in a new MyAdapter_FriendMyFans set on
 * the list. The adapter binds each row's button to AttentionFans or CancelAttentionFans according
 * to the row's Isfocus value. Both post the same id pair, restyle the pressed button on success
 * and call getFansList again so the list is rebuilt from the server. Tapping an avatar stores that
 * row's IsFirends value and opens FriendDetailActivity for the member.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝
 */
@ContentView(R.layout.friend_my_fans)
public class FriendMyFans extends Activity{

	@ViewInject(R.id.title)
	protected TextView Title;
	@ViewInject(R.id.my_fans_list)
	private ListView my_fans_list;
		
	AsynHttpUtils httpUtils=new AsynHttpUtils();
	List<JSONObject> jsonObjectList;
	SpStorage spStorage;
	OtherUtils otherUtils;
	MyAdapter_FriendMyFans fansAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before Title or my_fans_list is touched, because the injected fields stay null
		// until then; it also applies the ContentView layout and binds Back to the back button.
		ViewUtils.inject(this);
		otherUtils=OtherUtils.getInstance(this);
		// spStorage supplies the member id sent with every request on this screen, so it has to
		// exist before getFansList runs.
		spStorage=new SpStorage(this);
		Title.setText(R.string.my_fans);
		getFansList();
	}

	@Override//页面释放
	protected void onDestroy() {
		super.onDestroy();
		flag=false;
		
	}
	boolean flag=false;
	/**
	 * 获取我的粉丝
	 */
	private void getFansList(){
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", spStorage.getUsename());
		// The call is asynchronous: the list stays empty until onSuccess sets an adapter, and a
		// nonzero error code leaves the screen unchanged with no message.
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "myfans.aspx", jsonObject, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
				// A fresh list and adapter are built for each response, so a refresh replaces the
				// rows instead of appending to them.
				List<JSONObject> jsonObjectList=new ArrayList<JSONObject>();
				jsonObjectList.clear();
				if (baseResponse.getErrorCode()==0) {
					// The result field holds a JSON array as text; each element is cast to
					// JSONObject, so every element must be an object.
					JSONArray jsonArrayFans=JSON.parseArray(baseResponse.getResult());
					for (int i = 0; i < jsonArrayFans.size(); i++) {
						JSONObject jsonObjectFans=(JSONObject) jsonArrayFans.get(i);
						jsonObjectList.add(jsonObjectFans);
					}
					fansAdapter=new MyAdapter_FriendMyFans(FriendMyFans.this, jsonObjectList);
					my_fans_list.setAdapter(fansAdapter);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(FriendMyFans.this, "由于网络原因获取粉丝失败", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	/**
	 * 关注粉丝
	 * @param FriendOne
	 */
	private void AttentionFans(String FriendOne,final Button aten_button){
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", spStorage.getUsename());
		// MemberId is the signed-in user and To_MemberId is the fan being followed.
		jsonObject.put("To_MemberId", FriendOne);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "focus.aspx", jsonObject, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result,BaseResponse.class);
				if (baseResponse.getErrorCode()==0) {
					otherUtils.showToast(R.string.fans_success);
					// Green is the background getView gives rows whose Isfocus is "0", whose
					// button cancels the follow.
					aten_button.setBackgroundResource(R.drawable.user_green);
					// Reloading builds a new adapter, which rebinds this row's button to the
					// request matching its new Isfocus value.
					getFansList();
					fansAdapter.notifyDataSetChanged();
				}	
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(FriendMyFans.this, "由于网络原因互粉失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 取消关注粉丝
	 * @param FriendTwo
	 */
	private void CancelAttentionFans(String FriendTwo,final Button can_buton){
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", spStorage.getUsename());
		jsonObject.put("To_MemberId", FriendTwo);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "cancelfocus.aspx", jsonObject, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result,BaseResponse.class);
				if (baseResponse.getErrorCode()==0) {
					otherUtils.showToast(R.string.fans_cancel);
					// Yellow is the background getView gives rows whose Isfocus is "1", whose
					// button sends a follow.
					can_buton.setBackgroundResource(R.drawable.user_yellow);
					getFansList();
					fansAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(FriendMyFans.this, "由于网络原因取消失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 绑定事件
	 * @param view
	 */
	@OnClick({R.id.btnback})
	private void Back(View view){
		// Only btnback is listed in the OnClick annotation, so the default branch does nothing.
		switch (view.getId()) {
		case R.id.btnback:
			finish();
			break;

		default:
			break;
			
		}
	}
	/**
	 * Caches a row's child views in the row's tag so a recycled row skips findViewById; url holds
	 * the last image address built for the row.
	 */
	class Holder{
		RoundAngleImageView my_fans_item_iv;//大头像 
		TextView my_fans_item_tv_top;//用户姓名
		TextView my_fans_item_tv_bottom;//用户签名
		Button my_fans_item_btn;//是否关注
		String url;
	}
	/**
	 * 我的粉丝适配器
	 */
	public class MyAdapter_FriendMyFans extends BaseAdapter{
		Context context;
		List<JSONObject> mList;
		ImageUtils mImageUtils;
		ImageUtils imageUtils;
		public MyAdapter_FriendMyFans(Context context, List<JSONObject> mList) {
			super();
			this.context = context;
			this.mList = mList;
			// Only imageUtils is assigned; it loads the avatars in getView.
			imageUtils=new ImageUtils(context);
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id because the records carry no numeric key here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A null convertView means there is no recycled row, so one is inflated and its holder
			// is stored; otherwise the holder is read back from the tag.
			if (convertView==null) {
				holder=new Holder();
				convertView=LayoutInflater.from(context).inflate(R.layout.friend_my_fans_list_item, null);
				holder.my_fans_item_iv=(RoundAngleImageView) convertView.findViewById(R.id.my_fans_item_iv);
				holder.my_fans_item_tv_top=(TextView) convertView.findViewById(R.id.my_fans_item_tv_top);
				holder.my_fans_item_tv_bottom=(TextView) convertView.findViewById(R.id.my_fans_item_tv_bottom);
				holder.my_fans_item_btn=(Button) convertView.findViewById(R.id.my_fans_item_btn);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			// The avatar address is a fixed host prefix followed by the record's FacePath.
			holder.url="http://www.service-host.example/"+mList.get(position).getString("FacePath");
			imageUtils.displayImage(holder.url, holder.my_fans_item_iv);
			holder.my_fans_item_tv_top.setText(mList.get(position).getString("NickName"));
			holder.my_fans_item_tv_bottom.setText(mList.get(position).getString("Signature")); 
			// Only "0" and "1" are handled: "0" gives a green button that cancels, and "1" gives a
			// yellow button that follows.
			String Isfocus=mList.get(position).getString("Isfocus");
			final String MemberId=mList.get(position).getString("MemberId");
			// The anonymous listeners can only capture final locals, so the holder is copied into
			// one.
			final Holder finalHolder=holder;
			if (Isfocus.equals("0")) {
				holder.my_fans_item_btn.setBackgroundResource(R.drawable.user_green);
				holder.my_fans_item_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CancelAttentionFans(MemberId, finalHolder.my_fans_item_btn);
					}
				});
			}else if(Isfocus.equals("1")){
				holder.my_fans_item_btn.setBackgroundResource(R.drawable.user_yellow);
				holder.my_fans_item_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AttentionFans(MemberId, finalHolder.my_fans_item_btn);
					}
				});
			}
			holder.my_fans_item_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String FriendID=mList.get(position).getString("MemberId");
					// IsFirends is saved to SpStorage before the activity starts, because the
					// intent carries only MemberId.
					boolean IsFirends=mList.get(position).getBoolean("IsFirends");
					Intent intent=new Intent();
					intent.putExtra("MemberId", FriendID);
					intent.setClass(context,FriendDetailActivity.class);
					spStorage.saveIsFriend(IsFirends);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	}//适配器结束
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with the page end in onPause, so the time spent on this screen is
		// recorded.
		MobclickAgent.onPageStart("FriendMyFans"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FriendMyFans");
		MobclickAgent.onPause(this);
	}

}
