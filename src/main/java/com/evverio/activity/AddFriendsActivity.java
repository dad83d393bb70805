/*
 * Shows the signed-in member's friend requests and lets the member add them. newfriends posts the
 * member id to getallfriends.aspx. On a reply it turns each returned object into a
 * FriendsVerification, stores the batch through DatabaseManager, reads rows back with query(null)
 * and hands them to MyAdapter. Each row's button calls AddFriend, which posts to addfriend.aspx;
 * on error code 2 it marks that same row object as agreed and updates it in the database, so later
 * binds show the row as added.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.evverio.sqlite.DatabaseManager;
import com.evverio.sqlite.FriendsVerification;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友
 *
 */
@ContentView(R.layout.addfriends)
public class AddFriendsActivity extends Activity {
	
    @ViewInject(R.id.my_focus_list)
    private ListView my_focus_list;
	@ViewInject(R.id.title)
	private TextView title;
    /**
     * Set in onCreate and used by both request callbacks; the one-argument MyAdapter constructor
     * replaces it with a new instance.
     */
    DatabaseManager databaseManager;
    FriendsVerification friends_Verification;
    /**
     * Rebuilt on every getallfriends reply; it stays empty when the error code is not 0.
     */
    List<JSONObject> jsonObjectList;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	SpStorage mSp;
	OtherUtils otherUtils;
	List<FriendsVerification> friends_VerificationList;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before title is used, because the ViewInject fields are null until injection.
    ViewUtils.inject(this);
    title.setText("新的朋友");
    databaseManager = new DatabaseManager(this);
    otherUtils = OtherUtils.getInstance(this);
    mSp=new SpStorage(this);
    // Called last, after mSp and databaseManager are set, since the request body and its callback
    // use them.
    newfriends();
}

@OnClick(R.id.btnback)
public void back(View v){
    finish();
}
public void newfriends(){
	JSONObject JsonContent = new JSONObject();
	JsonContent.put("version", "1.0.0");
	JsonContent.put("MemberId", mSp.getUsename());
	httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "getallfriends.aspx", JsonContent, new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
			jsonObjectList = new ArrayList<JSONObject>();
	         if(baseResponse.getErrorCode()==0){
			// The result is parsed only after the error code is checked, so a response whose Result
			// is not a JSON array is not parsed on an error code.
			JSONArray jsonObject = JSON.parseArray(baseResponse.getResult());
			for (int i = 0; i < jsonObject.size(); i++) {
				JSONObject jsonObject1 = (JSONObject) jsonObject.get(i);
				jsonObjectList.add(jsonObject1);
			}}
			 // Runs whatever the error code is: with a non-zero code nothing new is inserted, but
			 // the list is still filled from the database.
			 friends_VerificationList=new ArrayList<FriendsVerification>();
			for(int j=0;j<jsonObjectList.size();j++){
				friends_Verification=new FriendsVerification();
				
				friends_Verification.setUserName(jsonObjectList.get(j).getString("NickName"));
				friends_Verification.setMemberId(jsonObjectList.get(j).getString("MemberId"));
				friends_Verification.setAgreeflag(jsonObjectList.get(j).getLong("State"));
				friends_Verification.UrlToBitamp(jsonObjectList.get(j).getString("FacePath"));
				friends_VerificationList.add(friends_Verification);
			}
		    databaseManager.insertList(friends_VerificationList);
		    // The adapter gets the rows returned by query(null), not friends_VerificationList
		    // itself.
		    ArrayList<FriendsVerification> Friendslist = databaseManager.query(null);
		   
		    MyAdapter myAdapter=new MyAdapter(
		    		AddFriendsActivity.this,Friendslist);
		    my_focus_list.setAdapter(myAdapter);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	});
	
}
@Override
protected void onPause() {
	super.onPause();
	// Page end is reported before the session pause, mirroring onResume, with the same page name
	// so the two calls pair.
	MobclickAgent.onPageEnd("AddFriends"); //统计页面
	MobclickAgent.onPause(this);
}

@Override
protected void onResume() {
	super.onResume();
	MobclickAgent.onPageStart("AddFriends");  //统计页面
	MobclickAgent.onResume(this);

}
/**
 * Only error code 2 counts as added. The button is cleared, and friendsverification, which is the
 * adapter's own list element, gets Agreeflag 1 and is written back with update. Any other code or
 * a failure leaves the row unchanged and clickable.
 */
private void AddFriend(String MemberId,final TextView my_fans_item_btn,final FriendsVerification friendsverification){
	JSONObject JsonContent = new JSONObject();
	JsonContent.put("version", "1.0.0");
	JsonContent.put("MemberId", mSp.getUsename());
	JsonContent.put("To_MemberId", MemberId);
	httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "addfriend.aspx", JsonContent, new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
			   if(baseResponse.getErrorCode()==2){
				   otherUtils.showToast(R.string.isfriend_success);
				   my_fans_item_btn.setBackgroundResource(R.color.transparent);
				   my_fans_item_btn.setText(R.string.add);
				   friendsverification.Agreeflag = 1L;
				   databaseManager.update(friendsverification);
			      }
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	});
}
/**
 * The two-argument constructor keeps the given list and leaves imageUtils null. The one-argument
 * one builds ImageUtils and loads the list itself, replacing the activity's databaseManager field.
 */
public class MyAdapter extends BaseAdapter {
		Context context;

		ArrayList<FriendsVerification> Friendslist;
		ImageUtils imageUtils;

		public MyAdapter(Context context,
				ArrayList<FriendsVerification> Friendslist) {

			this.Friendslist = Friendslist;
			this.context = context;
		}

		public MyAdapter(Context context) {

			this.context = context;
			imageUtils = new ImageUtils(context);
		    databaseManager =new DatabaseManager(context);
			Friendslist = databaseManager.query(null);
		}

		@Override
		public int getCount() {

			return Friendslist.size();
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed, not the row; getView reads rows from Friendslist by
			// index.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A row is inflated only when no recycled view is offered; the Holder kept as its tag
			// saves later findViewById calls.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.friendslist,
						null);
				
				holder.imageHead = (RoundAngleImageView) convertView
						.findViewById(R.id.my_fans_item_iv);
				holder.my_fans_item_tv_top = (TextView) convertView
						.findViewById(R.id.my_fans_item_tv_top);
				holder.my_fans_item_tv_bottom = (TextView) convertView
				.findViewById(R.id.my_fans_item_tv_bottom);
				holder.my_fans_item_btn=(TextView)convertView.findViewById(R.id.my_fans_item_btn);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
		      // The flag is captured once per bind for display; the listener reads the row's
		      // current flag, so a row changed by AddFriend is not added again.
		      final long flag=Friendslist.get(position).getAgreeflag();
		      // A flag of exactly 1 shows the row as added with a transparent button; any other
		      // value, such as 0, shows the add button.
		      if (flag== 1){
		   	  holder.my_fans_item_btn.setText("已添加");	
		   	 
		   	  holder.my_fans_item_btn.setBackgroundResource(R.color.transparent);
		      }else {
		  	  holder.my_fans_item_btn.setText("添加");
		      holder.my_fans_item_btn.setBackgroundResource(R.color.indexcolorselect);
		   	
		      }
		    
		     final String MemberId=Friendslist.get(position).getMemberId();
		     final int current=position;
		     final Holder holder1 = holder;
			holder.my_fans_item_tv_top.setText(Friendslist.get(position).getUserName());
				// The listener is set again on every bind because a recycled view still holds the
				// previous row's listener; current and MemberId tie it to this position.
				holder.my_fans_item_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(Friendslist.get(current).getAgreeflag()!=1){
			     		  AddFriend(MemberId, holder1.my_fans_item_btn,Friendslist.get(current));
						}
					}
				});
		     
			return convertView ;
		}

	}
/**
 * Caches the child views of one inflated row and is stored on that row's tag.
 */
class Holder {

	RoundAngleImageView imageHead;
	TextView my_fans_item_tv_top;
	TextView my_fans_item_tv_bottom;
	TextView my_fans_item_btn;
}

}
