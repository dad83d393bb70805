/*
 * Shows one discussion group's details and lets the viewer edit, join or leave it, depending on
 * the role the server reports. onCreate reads group_YOJU, group_Name and MemId from the launching
 * intent and calls getGroupDetail. That call's success callback fills the views, applies the role
 * styling that sets isJoin, and rebuilds memberlist for MyAdapter. The ok button uses clickflag to
 * switch between entering edit mode and submitting through putCompile, while del_exsit dispatches
 * on isJoin to addgroup or exitDiscuss. Each request posts a JSON body holding version, a member
 * id and group_YOJU through AsynHttpUtils.YoJuRequest, parses the reply as BaseResponse and
 * branches on its error code, with 0 meaning success.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.horizontallistview.HorizontalListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.popupwindow.GroupTypePopupWindow;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.CircleImageView;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的讨论组详情
 * 
 */
public class MyDiscussActivity extends Activity {

	@ViewInject(R.id.btnback)
	ImageView back;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.ok)
	TextView compile;
	@ViewInject(R.id.imgadd)
	ImageView imgadd;
	@ViewInject(R.id.group_member)
	TextView group_member;
	@ViewInject(R.id.gpname)
	EditText gpname;
	@ViewInject(R.id.del_exsit)
	Button del_exsit;
	@ViewInject(R.id.group_time)
	TextView group_time;
	@ViewInject(R.id.group_introduce)
	EditText group_introduce;
	@ViewInject(R.id.imghost)
	ImageView imghost;
	@ViewInject(R.id.imageView2)
	ImageView imageView2;
	@ViewInject(R.id.yojunums)
	TextView yojunums;
	@ViewInject(R.id.imghead)
	ImageView imghead;

	@ViewInject(R.id.iv_list)
	HorizontalListView iv_list;

	/**
	 * Member id from the intent. It is sent with every request and compared with each member's
	 * MemberId when the group has a single member.
	 */
	int MemId;
	String group_YOJU;
	/**
	 * Null until the first successful detail load, then replaced by a fresh list on each load;
	 * MyAdapter reads it directly and is attached only after it is filled.
	 */
	List<JSONObject> memberlist;
	ImageUtils imageUtils;
	GroupTypePopupWindow typePopupWindow;
	SpStorage mSp;
	OtherUtils otherUtils;

	String group_Name;
	String GroupValue;
	String gpname_text;
	String grouptype_text;
	String group_address_text;
	String group_introduce_text;
	String group_type;

	int grouptypeNum;
	/**
	 * Filled with getIntValue, which yields 0 when the key is absent, so a reply without
	 * memberType is styled as an outside member.
	 */
	int memberType;

	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_discuss);
		ViewUtils.inject(this);

		otherUtils = OtherUtils.getInstance(this);
		imageUtils = new ImageUtils(this);
		mSp = new SpStorage(this);
		Bundle bundle = getIntent().getExtras();
		group_YOJU = bundle.getString("group_YOJU");
		group_Name = bundle.getString("group_Name");
		// getInt returns 0 when the extra is missing, and that 0 is then sent as the member id.
		MemId = bundle.getInt("MemId");

		// The screen starts read-only with the button labelled for editing, which matches
		// clickflag starting at 0.
		compile.setText("编辑");
		compile.setVisibility(View.VISIBLE);
		gpname.setEnabled(false);
		group_introduce.setEnabled(false);
		gpname.setText(group_Name);

		title.setText("讨论组详情");
		// Role styling from this load may later hide the edit button or del_exsit.
		getGroupDetail();
	}



	/*
	 * 进入编辑状态
	 */
	public void compile() {
		compile.setText("提交");
		gpname.setEnabled(true);
		group_introduce.setEnabled(true);
		// Puts the cursor at the end of each field so that typing appends to the existing text.
		gpname.setSelection(gpname.getText().length());
		group_introduce.setSelection(group_introduce.getText().length());
	}

	/*
	 * 编辑群信息可以编辑，并提交项数据
	 */
	public void putCompile() {
		gpname_text = gpname.getText().toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemId", MemId);
		jsonObject.put("group_YOJU", group_YOJU);
		// Address, picture and type are sent as empty strings; only the name and description come
		// from the screen.
		jsonObject.put("group_Addr", "");
		jsonObject.put("group_Descri", group_introduce.getText().toString());
		jsonObject.put("group_Name", gpname_text);
		jsonObject.put("group_Pic", "");
		jsonObject.put("group_type", "");
		httpUtils.YoJuRequest(MyDiscussActivity.this, HttpRequest.HttpMethod.POST,
				"editgroup.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						BaseResponse baseResponse = JSON.parseObject(
								response.result, BaseResponse.class);
						// The fields stay editable when the error code is non-zero or the request
						// fails. clickflag returns to 0 only on success, so the next tap submits
						// again.
						if (baseResponse.getErrorCode() == 0) {
							Toast.makeText(MyDiscussActivity.this,
									R.string.compile_success, Toast.LENGTH_SHORT)
									.show();
							compile.setText("编辑");
							gpname.setEnabled(false);
							group_introduce.setEnabled(false);
							clickflag = 0;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	/**
	 * 0 means view mode, where the next ok tap enters edit mode; 1 means edit mode, where each tap
	 * submits. Only a successful putCompile sets it back to 0.
	 */
	int clickflag = 0;

	@OnClick({ R.id.btnback, R.id.ok, R.id.imgadd, R.id.del_exsit, R.id.ll_look,
		 R.id.imghead, R.id.imghost, R.id.imageView2 })
	public void into(View view) {
		switch (view.getId()) {
		case R.id.btnback:
			// Reports RESULT_OK on back, the same code exitDiscuss returns after leaving.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.ok:
			// Example: the first tap calls compile and sets the flag to 1, and the second tap
			// calls putCompile. If the server returns an error, the flag stays 1, so a third tap
			// submits again.
			if(clickflag ==0){
				compile();
				clickflag = 1;
			}else if(clickflag == 1){
				putCompile();
			}
			break;
		case R.id.imgadd:
			Intent intent = new Intent(this, AddGroupMemberActivity.class);
			intent.putExtra("group_YOJU", group_YOJU);
			startActivity(intent);
			break;
		case R.id.ll_look:
			Intent intent2 = new Intent(this, GroupMenberDetailActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("group_YOJU", group_YOJU);
			bundle2.putInt("MemId", MemId);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
		case R.id.del_exsit:
			// isJoin stays 0 until a detail load styles the viewer as an inside or outside member;
			// the creator branch never sets it, so taps on del_exsit do nothing in that state.
			if (isJoin ==2) {
				addgroup();
			}else if (isJoin ==1) {
				exitDiscuss();
			}
			break;

		default:
			break;
		}

	}

	//退出讨论组
	private void exitDiscuss() {
		JSONObject jsob = new JSONObject();
		jsob.put("version", "1.0.0");
		jsob.put("MemId", MemId);
		jsob.put("group_YOJU", group_YOJU);
		// Success closes the screen with RESULT_OK. A non-zero code and a network failure both
		// show the same failure toast and keep the screen open.
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "exitgroup0.aspx"
				, jsob, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						BaseResponse baseResponse = JSON.parseObject(
								response.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
							Toast.makeText(MyDiscussActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(MyDiscussActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyDiscussActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	//申请加入外圈成员讨论组
	public void addgroup() {
		// The progress dialog opened here is closed in both callbacks.
		otherUtils.RequestProgressDialog("提示", "正在加入讨论组...", this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		// This request uses the key MemberId, unlike the MemId key in the other requests.
		jsonObject.put("MemberId", MemId);
		jsonObject.put("group_YOJU", group_YOJU);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "useraddgroup.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> result) {

						BaseResponse baseResponse = JSON.parseObject(
								result.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
							// Reloading the details after a successful join restyles the screen,
							// so for a role of 1 del_exsit switches from applying to leaving.
							getGroupDetail();
						}
						otherUtils.CloseRequestProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}

				});
	}
	
	//设置内圈成员样式
	private void insideStyle(){
		// Makes del_exsit's next tap call exitDiscuss.
		isJoin = 1;
		del_exsit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login));
		del_exsit.setText("退出讨论组");
		del_exsit.setTextColor(getResources().getColor(R.color.white));
	}
	/**
	 * 1 means inside member (button leaves), 2 means outside member (button applies), and 0 means
	 * neither style has been applied.
	 */
	int isJoin = 0;
	//设置外圈成员样式
	private void outsideStyle(){
		isJoin = 2;
		// Outside members cannot edit, so the edit button is removed.
		compile.setVisibility(View.GONE);
		del_exsit.setBackgroundDrawable(getResources().getDrawable(R.drawable.apply_btn));
		del_exsit.setText("申请加入");
		del_exsit.setTextColor(getResources().getColor(R.color.dialog_right));
	}
	//获取讨论组详情
	private void getGroupDetail() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemId", MemId);
		jsonObject.put("group_YOJU", group_YOJU);
		httpUtils.YoJuRequest(MyDiscussActivity.this, HttpRequest.HttpMethod.POST,
				"getgroupdetail.aspx", jsonObject,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						BaseResponse baseResponse = JSON.parseObject(
								response.result, BaseResponse.class);
						// Parses result only after the error code shows success.
						if (baseResponse.getErrorCode() == 0) {
							JSONObject jsonObjectinfo = JSON
									.parseObject(baseResponse.getResult());

							yojunums.setText(jsonObjectinfo
									.getString("group_YOJU"));
							gpname.setText(jsonObjectinfo
									.getString("group_Name"));
							String group_Pic = jsonObjectinfo.getString("group_Pic");
							// An image is loaded only for a non-empty path, which is appended to a
							// fixed host prefix.
							if(group_Pic!=null&&!group_Pic.equals("")){
								imageUtils.displayImage(
										"http://www.media-host.example/"+group_Pic, imghead);
							}
							String member_pic = jsonObjectinfo
									.getString("member_pic");
							if (member_pic != null && !member_pic.equals("")) {
								imageUtils.displayImage(
										"http://www.media-host.example/" + member_pic,
										imghost);
							}

							memberType = jsonObjectinfo
									.getIntValue("memberType");
							// Styles from an earlier load are not reset here, so each branch only
							// adds its own changes.
							if (memberType == 2) {// 创建者
								compile.setVisibility(View.VISIBLE);
								// The creator's del_exsit is hidden here, but the member loop
								// below can show it again.
								del_exsit.setVisibility(View.GONE);
							} else if (memberType == 1) {// 内圈成员
								insideStyle();
							} else if (memberType == 0) {// 外圈成员
								outsideStyle();
							}
							String group_Descri = jsonObjectinfo.getString("group_Descri");
							if(group_Descri!=null&&!group_Descri.equals("")){
								group_introduce.setText(group_Descri);
							}else{
								// With no description, a hint takes the place of the text.
								group_introduce.setHint("未设置群介绍");
							}
							group_time.setText(jsonObjectinfo
									.getString("CreateDate"));

							JSONArray jsonArray = jsonObjectinfo
									.getJSONArray("groupMembers");
							memberlist = new ArrayList<JSONObject>();
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject memberJsonObject = (JSONObject) jsonArray
										.get(i);
								memberJsonObject.getString("MemberId");
								memberJsonObject.getString("FacePath");
								memberJsonObject.getString("Nickname");

								// del_exsit becomes visible only when the group has exactly one
								// member and that member is the viewer. Example: a creator alone
								// in the group sees the button, while with two members it stays
								// hidden.
								if(jsonArray.size()==1){
									if(memberJsonObject.getString("MemberId").equals(MemId+"")){
										del_exsit.setVisibility(View.VISIBLE);
									}
								}
								
								memberlist.add(memberJsonObject);
							}
							// A new adapter is built on each load, so the strip always shows the
							// latest memberlist.
							MyAdapter myAdapter = new MyAdapter(
									MyDiscussActivity.this);
							iv_list.setAdapter(myAdapter);
							myAdapter.notifyDataSetChanged();
							// The member count shown equals the number of entries parsed from
							// groupMembers.
							group_member.setText("" + memberlist.size());

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	/*
	 * 显示群成员
	 */
	public class MyAdapter extends BaseAdapter {

		Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the outer activity's memberlist, so the count follows whichever list the
			// latest load produced.
			return memberlist.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index rather than the member object.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			// A recycled row reuses the Holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.menber_head, null);
				holder.head = (CircleImageView) convertView
						.findViewById(R.id.head);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// The face path from the member entry is appended to the same fixed host prefix used
			// for the header images.
			String URL = "http://www.media-host.example/"
					+ memberlist.get(position).getString("FacePath");

			imageUtils.displayImage(URL, holder.head);
			return convertView;
		}

	}

	/**
	 * Caches the row's avatar view so getView can skip the lookup on recycled rows.
	 */
	class Holder {
		CircleImageView head;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name opened here is closed under the same name in onPause.
		MobclickAgent.onPageStart("MyDiscuss");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyDiscuss");
		MobclickAgent.onPause(this);
	}
}
