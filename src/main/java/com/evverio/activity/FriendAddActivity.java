/*
 * Shows the signed-in user's friend list fetched from the server, lets each non-friend row send a
 * friend request, and routes to a search screen or a contacts screen. onCreate binds the views and
 * starts the list request, whose callback builds a MyAdapter_MyFriend over the returned JSON
 * objects. Each row's button is set up from its State field. A successful AddFriend call flips
 * that row's State to "1", so later binds show the already-friend look. The activity fields
 * httpUtils, mSp and otherUtils are shared between the activity's methods and the adapter.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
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
import com.evverio.utils.ClearEditText;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.friend_add)
public class FriendAddActivity extends Activity {
	@ViewInject(R.id.title)
	private TextView Title;
	@ViewInject(R.id.editsearch)
	private ClearEditText Search;
	@ViewInject(R.id.friend_add_list)
	private ListView FriendList;
	@ViewInject(R.id.layout_add_mobile_contacts)
	RelativeLayout add_contacts;
	
	
	
	private String SearchFriend;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	/**
	 * Stays null until the list request succeeds; AddFriend's callback reads its mList, and a row
	 * button can only be tapped after this adapter has been set.
	 */
	MyAdapter_MyFriend myfriendAdapter;
	BitmapUtils bitmapUtils;
	SpStorage mSp;
	/**
	 * Assigned only inside getView, so it is already set by the time a row button's click or
	 * AddFriend's callback uses it.
	 */
	OtherUtils otherUtils;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Title.setText(R.string.add_friends);
		mSp = new SpStorage(this);
		// Makes the keyboard's action key a search key, whose press SearchEditorListener handles.
		Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		Search.setOnEditorActionListener(SearchEditorListener);
		// The list request starts as soon as the screen is created, and the list fills in when the
		// reply arrives.
		VerificationFriend();
		
	}
	private TextView.OnEditorActionListener SearchEditorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning true consumes only the search action; any other action returns false and
			// is left to default handling.
			boolean m = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				m  = true;
				// The trimmed text is passed on as is, so an empty query still opens the result
				// screen.
				SearchFriend = Search.getText().toString().trim();
				Bundle bundle = new Bundle();
				bundle.putString("SearchFriend", SearchFriend);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(FriendAddActivity.this, SearchFriendResult.class);
				FriendAddActivity.this.startActivity(intent);
			}
			return m;
		}
	};
	
	/**
	 * One handler for the back button and the contacts row, which opens the phone-contacts screen.
	 */
	@OnClick(value = {R.id.btnback,R.id.layout_add_mobile_contacts})
	private void Back(View v){
		switch (v.getId()) {
		case R.id.btnback:
			FriendAddActivity.this.finish();
			break;
		case R.id.layout_add_mobile_contacts:
			startActivity(new Intent(this, FriendCommunicateActivity.class));
			break;

		default:
			break;
		}
	}
	
	
	//好友列表
	private  void VerificationFriend(){
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		// The requesting user's id is the stored user name.
		jsonObject.put("MemberId",mSp.getUsename());

		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "getallfriends.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
						
						// A non-zero code, or a result that does not parse as a JSON array, leaves the
						// list unset; the array is then parsed a second time below.
						if(baseResponse.getErrorCode() == 0 && JSON.parseArray(baseResponse.getResult()) != null){
							JSONArray jsonArrayAttention = JSON.parseArray(baseResponse.getResult());
							int ErrorCode = baseResponse.getErrorCode();
						
							List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
							// ErrorCode is already known to be 0 here, so the loop always runs;
							// each element is cast to JSONObject, so the result must be an array
							// of objects.
							if(ErrorCode == 0){
								for(int i = 0 ; i < jsonArrayAttention.size(); i++){
									JSONObject jsonObjectAttention = (JSONObject)jsonArrayAttention.get(i);
									jsonObjectList.add(jsonObjectAttention);
								}
								// A new adapter replaces any earlier one each time this request
								// succeeds.
								myfriendAdapter = new MyAdapter_MyFriend(FriendAddActivity.this, jsonObjectList);
								FriendList.setAdapter(myfriendAdapter);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(FriendAddActivity.this, R.string.not_network, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	
	/**
	 * Binds one row per friend JSON object; mList is the same list object that AddFriend's
	 * callback later edits in place.
	 */
	public class MyAdapter_MyFriend extends BaseAdapter{
		
		Context context;
		List<JSONObject> mList;
		
		public MyAdapter_MyFriend(Context context,List<JSONObject> list) {
			this.context = context;
			this.mList = list;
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
			// The position doubles as the row id.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			otherUtils = OtherUtils.getInstance(context);
			final Holder holder;
			
			// Views are inflated and looked up only for new rows; recycled rows reuse the Holder
			// kept in the tag, so every bind below must reset all row content.
			if(convertView==null){
				holder = new Holder();
				convertView= LayoutInflater.from(context).inflate(R.layout.friend_add_list_item, null);
				holder.my_fans_item_iv = (ImageView)convertView.findViewById(R.id.my_fans_item_iv);
				holder.my_fans_item_tv_top = (TextView)convertView.findViewById(R.id.my_fans_item_tv_top);
				holder.my_fans_item_tv_bottom = (TextView)convertView.findViewById(R.id.my_fans_item_tv_bottom);
				holder.my_fans_item_btn = (Button)convertView.findViewById(R.id.my_fans_item_btn);
				// Set once at inflation, so reused rows keep the button shown.
				holder.my_fans_item_btn.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			// The avatar address is a fixed base address followed by the row's FacePath.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.my_fans_item_iv,"http://www.community.example/" +  mList.get(position).getString("FacePath"));
			holder.my_fans_item_tv_top.setText(mList.get(position).getString("NickName"));
			holder.my_fans_item_tv_bottom.setText(mList.get(position).getString("Signature"));
			
			// "0" means not yet a friend and "1" means already a friend; the background, text and
			// listener are all reset because the view may come from a row of the other kind.
			String State = mList.get(position).getString("State");
			if(State.equals("0")){
				// Captured as final so the listener sends this row's id, not the id of a row that
				// later reuses the view.
				final int MemberId = mList.get(position).getIntValue("MemberId");
				holder.my_fans_item_btn.setBackgroundResource(R.drawable.add_btns);
				holder.my_fans_item_btn.setText(R.string.unadd);
				
				holder.my_fans_item_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddFriend(MemberId,holder.my_fans_item_btn);
					}
				});
			}else if(State.equals("1")){
				holder.my_fans_item_btn.setBackgroundResource(R.color.transparent);
				holder.my_fans_item_btn.setText(R.string.add);
				
				holder.my_fans_item_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						otherUtils.showToast(R.string.isfriend);
					}
				});
			}
			
			return convertView;
		}
		
		
		
		/**
		 * Caches the looked-up child views of one row so recycled rows skip findViewById.
		 */
		class Holder{
			ImageView my_fans_item_iv;
			TextView my_fans_item_tv_top;
			TextView my_fans_item_tv_bottom;
			Button my_fans_item_btn;
		}
	}


	
	
	/**
	 * Sends a friend request from the stored user to MemberId; the button passed in belongs to the
	 * tapped row, so the reply can restyle it directly.
	 */
	private  void AddFriend(final int MemberId,final Button my_fans_item_btn){
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId",mSp.getUsename());
		jsonObject.put("To_MemberId",MemberId);
		
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "addfriend.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
						
						int ErrorCode = baseResponse.getErrorCode();
						// Only ErrorCode 2 counts as success here: the button is switched to the
						// already-friend look, and the row data is marked as a friend so the row
						// is bound again with the already-friend listener.
						if(ErrorCode == 2){
							otherUtils.showToast(R.string.isfriend_success);
							
							my_fans_item_btn.setBackgroundResource(R.color.transparent);
							my_fans_item_btn.setText(R.string.add);
							// Every row with a matching MemberId is marked, then
							// notifyDataSetChanged rebinds the visible rows.
							for (JSONObject item : myfriendAdapter.mList) {
								if (item.getIntValue("MemberId") == MemberId) {
									item.put("State", "1");
								}
							}
							myfriendAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FriendAdd");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FriendAdd");
		MobclickAgent.onPause(this);	
	}
}
