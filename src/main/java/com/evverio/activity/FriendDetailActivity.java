/*
 * Shows another member's profile, picked by the "MemberId" intent extra, and lets the signed-in
 * user follow, unfollow, befriend, unfriend or chat with them. onCreate injects the views, then
 * getFriendDetail posts the current and target member ids and fills every section from the reply.
 * The follow, unfollow, add and delete actions post the same three-field body to their own
 * endpoints. They update the buttons, or the isFriends flag, from the reply's error code.
 * isFriends decides whether chat opens and which action the overflow popup offers. Back, and
 * choosing delete, set RESULT_OK for the calling screen.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activityadapter.FriendTypeAdapter;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.meadapter.JoinAdapter;
import com.evverio.meadapter.ReleaseAdapter;
import com.evverio.photo.NoScrollListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout named here only takes effect through ViewUtils.inject in onCreate.
 */
@ContentView(R.layout.friend_details)
public class FriendDetailActivity extends Activity implements Const {
	@ViewInject(R.id.title_state)
	TextView title;
	AsynHttpUtils httpUtils;
	@ViewInject(R.id.title_layout)
	private RelativeLayout Title;
	@ViewInject(R.id.me_layout)
	private RelativeLayout me_layout;
	/* 标题栏 */
	@ViewInject(R.id.ll_back)
	LinearLayout back;
	@ViewInject(R.id.ll_more)
	LinearLayout ll_pop;
	/* 底部功能按钮 */
	@ViewInject(R.id.ll_chat)
	LinearLayout ll_chat;
	@ViewInject(R.id.ll_fucus)
	LinearLayout ll_fucus;
	@ViewInject(R.id.friend_cancel_fucus)
	TextView canel_fucus;
	/* 中间好友头像及信息 */
	@ViewInject(R.id.historynum)
	TextView historynum;
	@ViewInject(R.id.recruitnum)
	TextView recruitnum;
	@ViewInject(R.id.YUJU_numbers)
	TextView YUJU_numbers;
	@ViewInject(R.id.personality_sign)
	TextView sign_name;
	@ViewInject(R.id.friend_detail_fucus)
	TextView tv_fucus;
	@ViewInject(R.id.details_residence)
	TextView tv_res;
	@ViewInject(R.id.details_state_emotional)
	TextView tv_emotion;
	@ViewInject(R.id.details_integral)
	TextView tv_integral;
	@ViewInject(R.id.friend_details_headbig)
	ImageView iv_head;
	@ViewInject(R.id.experience_value_tv)
	TextView experience_value_tv;
	@ViewInject(R.id.recruitlist)
	NoScrollListView recruitlist;
	@ViewInject(R.id.historylist)
	NoScrollListView historylist;
	@ViewInject(R.id.type_love)
	HorizontalListView type_love;
	@ViewInject(R.id.details_remark_name_top)
	TextView nick_name;
	@ViewInject(R.id.tv_set_bei)
	TextView tv_set_bei;
	@ViewInject(R.id.experience_value_iv)
	ImageView iv_experience;
	@ViewInject(R.id.no_activity1)
	TextView no_activity1;
	@ViewInject(R.id.no_activity2)
	TextView no_activity2;
	/**
	 * Injected from the page layout, but popUpMyOverflow reassigns it to the label inside each new
	 * popup.
	 */
	@ViewInject(R.id.add_friend)
	TextView add_friend;
	ReleaseAdapter releaseAdapter;
	JoinAdapter joinAdapter;
	/**
	 * Follow flag from the last profile load; 0 shows the unfollow label and 1 shows the follow
	 * button.
	 */
	int isFocus;
	/**
	 * Relative avatar path from the profile reply, handed on to the chat screen.
	 */
	String friendFacePath;

	OtherUtils otherUtils;

	SpStorage sPs;
	/**
	 * Id of the member being viewed, read once in initView and sent as To_MemberId in every
	 * request.
	 */
	String To_MemberId;
	String Descri;
	/**
	 * Popup from the latest popUpMyOverflow call; the add and delete callbacks dismiss it, so
	 * those actions expect it to have been opened first.
	 */
	PopupWindow popWind;
	/**
	 * False until the profile reply or a friend action changes it; gates chat and picks the popup
	 * action.
	 */
	boolean isFriends = false;
	ImageUtils imageUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		// initView must run first because the request uses httpUtils, sPs and To_MemberId, which
		// it sets.
		getFriendDetail();
	}

	private void initView() {
		otherUtils = OtherUtils.getInstance(this);
		httpUtils = new AsynHttpUtils();
		imageUtils = new ImageUtils(this);
		title.setText(R.string.friend_details);
		sPs = new SpStorage(this);
		To_MemberId = getIntent().getStringExtra("MemberId");
		// Turning off focus keeps the two embedded lists from taking focus from the rest of the
		// page.
		recruitlist.setFocusable(false);
		recruitlist.setFocusableInTouchMode(false);
		historylist.setFocusable(false);
		historylist.setFocusableInTouchMode(false);
	}

	// 获取好友信息
	private void getFriendDetail() {
		// Body shared by all profile requests: a fixed version, the signed-in user from SpStorage,
		// and the target member.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", sPs.getUsename());
		jsonObject.put("To_MemberId", To_MemberId);
		// Failures are ignored, so the page keeps its layout defaults.
		httpUtils.YoJuRequest(FriendDetailActivity.this, HttpRequest.HttpMethod.POST,
				"userinformation.aspx", jsonObject,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// The result field holds a nested JSON string, so it is parsed a second
						// time; a null result or a non-zero error code skips every update.
						JSONObject jsonObjectInfo = JSON.parseObject(baseResponse
								.getResult());
						if (baseResponse.getErrorCode() == 0
								&& jsonObjectInfo != null) {
							YUJU_numbers.setText(jsonObjectInfo
									.getString("RegAccount"));
							// The name is saved to storage and read back, so this label and the
							// chat screen use the stored value; an empty name falls back to the
							// account number.
							sPs.saveFriendName(jsonObjectInfo
									.getString("UserName"));
							if (sPs.getFriendName() == null || sPs.getFriendName().equals("")){
								nick_name.setText(jsonObjectInfo
										.getString("RegAccount"));
							}else {
                             nick_name.setText(sPs.getFriendName());
							}
							// A missing or empty signature shows a hint instead of text.
							if (jsonObjectInfo.getString("UserSignation") == null
									|| jsonObjectInfo.getString("UserSignation")
									.equals("")){
								sign_name.setHint("未设置个性签名");
							}else {
								sign_name.setText(jsonObjectInfo
										.getString("UserSignation"));
							}
							tv_set_bei.setText(jsonObjectInfo.getString("Descri"));

							tv_res.setText(jsonObjectInfo
									.getString("UserAddress"));

							// Codes 1, 2 and 3 map to single, in love and married; any other
							// non-null code leaves the text unchanged, and only a missing field
							// shows the hint.
							if (jsonObjectInfo.getString("UserEmotionState") != null) {
								if (jsonObjectInfo.getString("UserEmotionState")
										.equals("1")) {
									tv_emotion.setText(R.string.state_single);
								} else if (jsonObjectInfo.getString("UserEmotionState")
										.equals("2")) {
									tv_emotion.setText(R.string.state_love);
								} else if (jsonObjectInfo.getString("UserEmotionState")
										.equals("3")) {
									tv_emotion.setText(R.string.state_marriage);
								}
							}else {
								tv_emotion.setHint("未设置情感状态");
							}

							// A missing Isfocus reads as 0 through getIntValue; values other than
							// 0 and 1 leave both views as they are.
							isFocus = jsonObjectInfo.getIntValue("Isfocus");
							if (0 == isFocus) {
								ll_fucus.setVisibility(View.INVISIBLE);
								canel_fucus.setVisibility(View.VISIBLE);
							} else if (1 == isFocus) {
								ll_fucus.setVisibility(View.VISIBLE);
								canel_fucus.setVisibility(View.INVISIBLE);
							}
							isFriends = jsonObjectInfo.getBoolean("IsFirends");
							tv_integral.setText(jsonObjectInfo
									.getString("UserIntegration"));
							// Images load from the site root plus the relative path in the reply,
							// e.g. a path img/a.png is fetched from the host followed by
							// img/a.png.
							if (jsonObjectInfo.getString("UserCurrentGrade") != null && !jsonObjectInfo.getString("UserCurrentGrade").equals("")){
								imageUtils.displayImage(
										"http://www.community-app.example/" + jsonObjectInfo
												.getString("UserCurrentGrade"),
										iv_experience);
							}
							experience_value_tv
									.setText(jsonObjectInfo.getString("levelName"));
							// 头像
							friendFacePath = jsonObjectInfo
									.getString("UserHeadPortrait");
							imageUtils.displayImage(
									"http://www.community-app.example/" + friendFacePath,
									iv_head);
							// The hobby strip gets an adapter only when the list is present and
							// non-empty, so on a reload an empty list keeps the earlier adapter.
							if (jsonObjectInfo.getJSONArray("LikeTypeList") != null){
								JSONArray jsonArrayType = jsonObjectInfo
										.getJSONArray("LikeTypeList");
								List<JSONObject> likelist = new ArrayList<JSONObject>();
								if (jsonArrayType.size() > 0) {
									for (int j = 0; j < jsonArrayType.size(); j++) {
										JSONObject jsonObjectType = (JSONObject) jsonArrayType
												.get(j);
										likelist.add(jsonObjectType);
									}
									FriendTypeAdapter typeAdapter = new FriendTypeAdapter(
											FriendDetailActivity.this, likelist);
									type_love.setAdapter(typeAdapter);
								}
							}
							String num1=jsonObjectInfo.getString("ReleaseActivityCount");
							// A count of "0" hides the number and shows the empty-state text; any
							// other value is shown as it is.
							if (num1.equals("0")){
								recruitnum.setVisibility(View.GONE);
								no_activity1.setVisibility(View.VISIBLE);
							}else {
								recruitnum.setVisibility(View.VISIBLE);
								recruitnum.setText(jsonObjectInfo
										.getString("ReleaseActivityCount"));
							}
							String num2=jsonObjectInfo.getString("JoinActivityCount");
							// Same rule as the release count, for joined activities.
							if (num2.equals("0")){
								historynum.setVisibility(View.GONE);
								no_activity2.setVisibility(View.VISIBLE);
							}else {
								historynum.setVisibility(View.VISIBLE);
								historynum.setText(jsonObjectInfo
										.getString("JoinActivityCount"));
							}

							/* 招募 */
							JSONArray jsonArrayRelease = jsonObjectInfo
									.getJSONArray("ReleaseList");
							List<JSONObject> releaseList = new ArrayList<JSONObject>();
							// Each element is cast to JSONObject and copied in order into the list
							// that feeds the adapter; JoinList is copied the same way below.
							for (int i = 0; i < jsonArrayRelease.size(); i++) {
								JSONObject jsonObjectRelease = (JSONObject) jsonArrayRelease
										.get(i);
								releaseList.add(jsonObjectRelease);
							}
							// A new adapter is built on each load, so a reload replaces the rows
							// instead of adding to them.
							releaseAdapter = new ReleaseAdapter(
									FriendDetailActivity.this, releaseList);
							recruitlist.setAdapter(releaseAdapter);

							/* 参与活动 */
							JSONArray jsonArrayJoin = jsonObjectInfo
									.getJSONArray("JoinList");
							List<JSONObject> joinList = new ArrayList<JSONObject>();
							for (int k = 0; k < jsonArrayJoin.size(); k++) {
								JSONObject jsonObjectJoin = (JSONObject) jsonArrayJoin
										.get(k);
								joinList.add(jsonObjectJoin);
							}
							joinAdapter = new JoinAdapter(
									FriendDetailActivity.this, joinList);
							historylist.setAdapter(joinAdapter);
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets RESULT_OK and then lets the default handling close the screen, like
		// the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {				setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One handler for the five bound views, dispatched by view id.
	 */
	@OnClick({ R.id.ll_back, R.id.ll_fucus, R.id.ll_more, R.id.ll_chat,
			R.id.friend_cancel_fucus })
	public void into(View view) {
		switch (view.getId()) {
			//聊天
			case R.id.ll_chat:
				// Chat opens only when the last known state is friends; the chat screen gets the
				// target id, the stored friend name and the avatar path.
				if (isFriends){
					Intent chatIntent = new Intent(this, ChatActivity.class);
					chatIntent.putExtra("To_MemberId", To_MemberId);
					chatIntent.putExtra("toMemberName", sPs.getFriendName());
					chatIntent.putExtra("friendFacePath",friendFacePath);
					startActivity(chatIntent);
				}else {
					Toast.makeText(FriendDetailActivity.this,"你与该用户还不是好友，请加为好友再聊天",Toast.LENGTH_SHORT).show();
				}
				break;
			//更多
			case R.id.ll_more:
				popUpMyOverflow();
				break;
			//关注
			case R.id.ll_fucus:
				fucusIt();
				break;
			//取消关注
			case R.id.friend_cancel_fucus:
				cancelFucus();
				break;
			//返回
			case R.id.ll_back:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Unfollows the member. Only a reply with error code 0 swaps the buttons back; a refusal
	 * reloads the profile's follow state.
	 */
	private void cancelFucus() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", sPs.getUsename());
		jsonObject.put("To_MemberId", To_MemberId);
		httpUtils.YoJuRequest(FriendDetailActivity.this, HttpRequest.HttpMethod.POST,
				"cancelfocus.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
							otherUtils.showToast(R.string.attention_cancel);
							ll_fucus.setVisibility(View.VISIBLE);
							// GONE here, unlike the INVISIBLE used by the other follow paths, also
							// frees the label's space in the layout.
							canel_fucus.setVisibility(View.GONE);
						} else {
							getFriendDetail();
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK reloads the profile; other results are ignored.
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK){
					getFriendDetail();
				}
				break;

			default:
				break;
		}
	}
	/**
	 * Follows the member; error code 0 swaps to the unfollow label, and any other code is reported
	 * as already following without changing the views.
	 */
	private void fucusIt() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", sPs.getUsename());
		jsonObject.put("To_MemberId", To_MemberId);
		httpUtils.YoJuRequest(FriendDetailActivity.this, HttpRequest.HttpMethod.POST,
				"focus.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
							otherUtils.showToast(R.string.attention_success);
							ll_fucus.setVisibility(View.INVISIBLE);
							canel_fucus.setVisibility(View.VISIBLE);
						}else {
							otherUtils.showToast(R.string.has_fucus);
						}

					}
				});
	}

	private void popUpMyOverflow() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Named xOffset but passed as the y argument below: the visible frame's top plus the title
		// bar height, so the popup sits just under the title; yOffset, 5dp, is the margin from the
		// right edge.
		int xOffset = frame.top + Title.getHeight();
		int yOffset = otherUtils.Dp2Px(this, 5F);
		View parentView = getLayoutInflater()
				.inflate(R.layout.friend_details, null);
		View popView = getLayoutInflater().inflate(
				R.layout.friend_details_popupwindow, null);
		popWind = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popWind.setOutsideTouchable(true);
		popWind.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, yOffset,
				xOffset);
		// The label is looked up in the new popup and replaces the field, so it refers to the
		// latest popup.
		add_friend = (TextView) popView.findViewById(R.id.add_friend);
		// Text and action are fixed when the popup opens, from isFriends at that moment.
		if (!isFriends) {
			add_friend.setText("添加好友");
			add_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					add_friend();

				}
			});
		} else {
			add_friend.setText("删除好友");
			add_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					del_friend();
					// RESULT_OK is set at once, before the delete reply arrives, so the caller
					// sees OK even if the delete fails.
					setResult(RESULT_OK);
				}
			});
		}
		popWind.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, yOffset,
				xOffset);
	}


	/**
	 * Sends a friend request; any reply marks isFriends true and closes the popup, and the toast
	 * tells a new friend apart from an existing one.
	 */
	private void add_friend() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", sPs.getUsename());
		jsonObject.put("To_MemberId", To_MemberId);
		httpUtils.YoJuRequest(FriendDetailActivity.this, HttpRequest.HttpMethod.POST,
				"addfriend.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
							otherUtils.showToast(R.string.sucess_add_friend);
						} else {
							otherUtils.showToast(R.string.is_friend);
						}
						popWind.dismiss();
						isFriends = true;
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A network failure only closes the popup and leaves isFriends unchanged.
						popWind.dismiss();

					}
				});
	}

	/**
	 * Removes the friend; only error code 0 clears isFriends, closes the popup and finishes the
	 * screen, while other codes leave the popup open.
	 */
	private void del_friend() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", sPs.getUsename());
		jsonObject.put("To_MemberId", To_MemberId);
		// Uses a different request helper, one that takes no Context.
		httpUtils.DeleteYoJuRequest(HttpRequest.HttpMethod.POST,
				"deletefriend.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
							otherUtils.showToast(R.string.del_friend);
							isFriends = false;
							popWind.dismiss();
							finish();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						popWind.dismiss();

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired in onResume and onPause under one page name so the
		// analytics library can time each visit.
		MobclickAgent.onPageStart("FriendDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FriendDetail");
		MobclickAgent.onPause(this);
	}
}
