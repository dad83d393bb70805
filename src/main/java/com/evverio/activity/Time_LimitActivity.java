/*
 * Shows one limited-time offer, identified by the LimitId intent extra, and lets a logged-in
 * member book it or post a comment on it. onCreate starts two independent POST requests:
 * limittime.aspx fills the detail views, countdown, stock progress and comment list, while
 * getbannerpicinfo.aspx feeds the auto-scrolling banner. The detail callback also stores the
 * stock, booking state, price, points and place strings that btnBack reads later and forwards to
 * Appointment_Affirm. Posting a comment runs Comment, then PutComment, then ActivityComment, which
 * fetches limittime.aspx again and rebuilds only the comment list.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.evverio.common.Const;
import com.evverio.indexadapter.MyIndexRemarkonAdapter;
import com.evverio.photo.NoScrollExpListView;
import com.evverio.timecount.TimerTextView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.MoreTextView;
import com.evverio.utils.OtherUtils;
import com.evverio.viewflow.ImageBannerAdapter;
import com.evverio.viewflow.ViewFlow;
import com.evverio.viewflow.ViewFlowCircleIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 限时活动界面
 * 
 * 
 */
@ContentView(R.layout.time_limit_activity)
public class Time_LimitActivity extends Activity implements Const {
	private ArrayList<View> listView = null;

	@ViewInject(R.id.netfrient_remarkon)
	private TextView netfrient_remarkon;

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.timelimit_activity_content)
	private MoreTextView timelimit_activity_content;

	@ViewInject(R.id.time_limit_activity_dd)
	private TextView ActivityDD;

	@ViewInject(R.id.time_limit_activity_place)
	private TextView ActivityPlace;

	@ViewInject(R.id.time_limit_activity_bb)
	private TextView time_limit_activity_bb;

	@ViewInject(R.id.time_show)
	private TimerTextView time_Show;

	@ViewInject(R.id.time_limit_activity_btn)
	private Button time_limit_activity_btn;

	@ViewInject(R.id.time_limit_activity_meoney)
	private TextView time_limit_activity_meoney;

	@ViewInject(R.id.limit_commodity)
	private TextView ActivityComm;

	@ViewInject(R.id.progress_number)
	private TextView Number;

	@ViewInject(R.id.remark_on)
	private NoScrollExpListView listview_remarkon;// 点评列表

	@ViewInject(R.id.netfrient_remarkon)
	private TextView Remarkon;

	@ViewInject(R.id.something_write)
	private TextView something_write;

	/**
	 * Replaced by a new adapter on every detail or comment reload, never updated in place.
	 */
	private MyIndexRemarkonAdapter remarkonAdapter;// 点评列表适配器

	@ViewInject(R.id.timelimit_activity_title)
	private TextView ActivityTitle;

	/**
	 * Raw address and use-time strings from the detail response, kept so btnBack can pass them to
	 * the booking screen.
	 */
	private String ActivityDDString;
	private String ActivityPlaceString;
	private int ActivityID;
	// 倒计时
	private Timer timer;
	private TimerTask timertask;
	private int minute;
	private int hour;
	private int current = 0;
	private boolean flag = false;
	private int CommentID = 1;

	private int LimitId;
	/**
	 * Remaining stock from the detail response. It stays 0 until that response arrives, so a tap
	 * on the booking button before then takes the no-stock branch.
	 */
	private int LimitCurrent;
	private String LimitContent;
	/**
	 * Greater than 0 once the member has booked. It is read from the server and set to 1 after a
	 * successful booking result.
	 */
	private int LimitIsAppointment;
	private String LimitPrice; // 活动价格
	/**
	 * Set to "0" when the response lacks LimitPointsCheck, so neither the label nor the booking
	 * extras receive null.
	 */
	private String LimitPointsCheck; // 活动积分
	/**
	 * Total stock, used both as the progress bar maximum and as the denominator of the sold
	 * percentage.
	 */
	private int LimitTotal;
	private int LeaveTime;
	private int second;

	@ViewInject(R.id.viewflow)
	private ViewFlow mViewFlow;

	@ViewInject(R.id.viewflowindic)
	private ViewFlowCircleIndicator mViewFlowIndic;

	ImageBannerAdapter bannerAdapter;
	SpStorage mSp;
	@ViewInject(R.id.progress)
	private ProgressBar progressBar;

	@ViewInject(R.id.content_input)
	private EditText content_input;

	@ViewInject(R.id.content_send)
	private TextView content_send;

	@ViewInject(R.id.content_input_layout)
	private RelativeLayout content_input_layout;

	boolean iflogin = false;
	OtherUtils otherUtils;
	/**
	 * Always 0, which is the case that onActivityResult handles.
	 */
	int requsetCode = 0;
	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 软键盘弹出时调整布局大小
		ViewUtils.inject(this);
		title.setText("限时活动");

		// The launching intent must carry extras. A missing LimitId key reads as 0.
		LimitId = getIntent().getExtras().getInt("LimitId");
		mSp = new SpStorage(Time_LimitActivity.this);
		// The nested comment list is made non-focusable in both touch and non-touch modes.
		listview_remarkon.setFocusable(false);
		listview_remarkon.setFocusableInTouchMode(false);

		otherUtils = OtherUtils.getInstance(Time_LimitActivity.this);
		// 限时活动详情
		LimitTime();
		BannerImageList();

		content_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, final boolean hasFocus) {

				// The keyboard is shown 100 ms after the input gains focus. On focus loss the
				// runnable still runs but does nothing.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (Time_LimitActivity.this != null) {
							InputMethodManager imm = (InputMethodManager) Time_LimitActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (hasFocus) {
								imm.showSoftInput(content_input, 0);
							}
						}
					}
				}, 100);

			}
		});
		// --------------点击发送--------------
		if (content_send != null) {
			content_send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Comment();
				}
			});
		}

		// 防止子项点击展开或收缩
		listview_remarkon
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the group click, so groups expanded by the
						// callbacks stay expanded.
						return true;
					}
				});

		
	}

	/**
	 * Requests the offer detail for LimitId and the current member. On ErrorCode 0 it fills every
	 * detail view from the response; on a transport failure it only shows a toast.
	 */
	private void LimitTime() {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("YoclubID", LimitId);
		jsonObject.put("MemberId", mSp.getUsename());
		httpUtils.YoJuRequest(Time_LimitActivity.this, HttpRequest.HttpMethod.POST,
				"limittime.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String result) {
						Toast.makeText(Time_LimitActivity.this, "加载失败，请检查网络后重试", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONArray jsonArrayLimit = JSON.parseArray(baseResponse
								.getResult());

						if (baseResponse.getErrorCode() == 0) {

							// Each array element rewrites the same views, so when several entries
							// are returned the last one is shown.
							for (int i = 0; i < jsonArrayLimit.size(); i++) {

								JSONObject jsonObjectLimit = (JSONObject) jsonArrayLimit
										.get(i);
								ActivityTitle.setText(jsonObjectLimit
										.getString("LimitTitle")); // 活动标题
								LimitContent = jsonObjectLimit
										.getString("LimitContent"); // 活动内容
								LimitContent = otherUtils
										.splitAndFilterString(LimitContent,
												LimitContent.length());
							
								timelimit_activity_content.setText(LimitContent);
								ActivityPlaceString = jsonObjectLimit
										.getString("LimitAddress");
								ActivityPlace.setText(ActivityPlaceString); // 活动地点
								ActivityDDString = jsonObjectLimit
										.getString("LimitUseTime");
								ActivityDD
										.setText("使用时段："
												+ jsonObjectLimit
														.getString("LimitUseTime")); // 使用时段
								// 倒计时
								LeaveTime=jsonObjectLimit.getIntValue("LimitLeaveTime");
								// Seconds remaining, split into days, hours, minutes and seconds
								// for the countdown view. beginRun is called only when the view is
								// not already running, so a repeated load does not start it twice.
								int LeaveTime=jsonObjectLimit
										.getIntValue("LimitLeaveTime");
												long[] timecount = day_hour_minute_second(LeaveTime);
												time_Show.setVisibility(View.VISIBLE);
												time_Show.setTimes(timecount);
												if (!time_Show.isRun()) {
													time_Show.beginRun();
												}

								LimitPrice = jsonObjectLimit
										.getString("LimitPrice");
								if (jsonObjectLimit
										.getString("LimitPointsCheck") == null) {
									LimitPointsCheck = "0";
								} else {
									LimitPointsCheck = jsonObjectLimit
											.getString("LimitPointsCheck");
								}

								time_limit_activity_bb.setText(LimitPointsCheck
										+ "元");
								time_limit_activity_meoney.setText("￥"
										+ LimitPrice); // 活动价格
								LimitCurrent = jsonObjectLimit
										.getIntValue("LimitCurrent"); // 剩余份数
								LimitTotal = jsonObjectLimit
										.getIntValue("LimitTotal"); // 商品总数
								ActivityComm.setText("限量" + String.valueOf(LimitTotal)
										+ "份，剩余" + String.valueOf(LimitCurrent)+ "份");
								
								LimitIsAppointment = jsonObjectLimit
										.getIntValue("LimitIsAppointment"); // 是否预约
								// A booked offer gets the R.color.search background, the same
								// colour that onActivityResult applies after a booking succeeds.
								if (LimitIsAppointment > 0) {
									time_limit_activity_btn
											.setBackgroundColor(getResources()
													.getColor(R.color.search));
								}

								JSONArray jsonArrayComment = jsonObjectLimit
										.getJSONArray("LimitCommentList");
								// The header count is the number of comments in this response.
								netfrient_remarkon.setText("网友点评("
										+ String.valueOf(jsonArrayComment.size())
										+ ")");
								List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();

								for (int j = 0; j < jsonArrayComment.size(); j++) {

									JSONObject jsonObjectComment = (JSONObject) jsonArrayComment
											.get(j);
									jsonObjectList.add(jsonObjectComment);
								}

								// The adapter receives the offer id, the header TextView and the
								// list itself, along with the comments.
								remarkonAdapter = new MyIndexRemarkonAdapter(
										Time_LimitActivity.this, jsonObjectList,
										LimitId, Remarkon, listview_remarkon);
								listview_remarkon.setAdapter(remarkonAdapter);

								// Every group is expanded; the group-click listener in onCreate
								// keeps them open.
								for (int k = 0; k < remarkonAdapter
										.getGroupCount(); k++) {
									listview_remarkon.expandGroup(k);
								}
								// 进度条
								Double NumberDouble = (double) (LimitTotal - LimitCurrent)
										/ (LimitTotal * 1.0) * 100;
								// NumberDouble above is the sold share as a percentage. For
								// example, LimitTotal 200 and LimitCurrent 50 give
								// (200-50)/200*100 = 75, shown as 已售75.00%.
								DecimalFormat format = new DecimalFormat("0.00");
								String NumberString = String.valueOf(format
										.format(NumberDouble));
								Number.setText("已售" + NumberString + "%");

								// The bar counts units sold against the total, so the same example
								// sets max 200 and progress 150.
								progressBar.setMax(LimitTotal);
								int progressBarNumber = LimitTotal - LimitCurrent;
								progressBar.setProgress(progressBarNumber);
							}
						}

					}
				});
	}

	
			
	/**
	 * 传入秒计算天 时 分 秒
	 * @param LeaveTime
	 * @return
	 */
	public long[] day_hour_minute_second( int LeaveTime) {
		// Splits a second count into {days, hours, minutes, seconds} using nested remainders. For
		// example, 90061 gives 1 day with 3661 left, then 1 hour with 61 left, then 1 minute and 1
		// second. Zero or negative input leaves all four at 0. A zero remainder at any stage skips
		// the later divisions, which would also have given 0.
		int timeSum=LeaveTime;
		long[] time = new long[4];
		int daycut,hourcut;
		if (timeSum>0) {
			time[0]=timeSum/(24*60*60); //天
			daycut=timeSum%(24*60*60);
			if (daycut>0) {
				time[1]=daycut/(60*60); //时
				hourcut=daycut%(60*60);
				if (hourcut>0) {
					time[2]=hourcut/60;  //分
					time[3]=hourcut%60; //秒
				}
			}
		}
		return time;
	}

	// ----------banner广告栏-------------
	private void BannerImageList() {
		// Requests the banner list for this screen. onFailure is empty, so a failed request leaves
		// the banner without content.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("picAddress", "8");
		httpUtils.YoJuRequest(Time_LimitActivity.this, HttpRequest.HttpMethod.POST,
				"getbannerpicinfo.aspx", jsonObject,
				new RequestCallBack<String>() {

					
					@Override
					public void onFailure(HttpException e, String result) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
						JSONObject jsonObjectBanner = JSON.parseObject(baseResponse.getResult());

						// Continues only when ErrorCode is 0 and the result object has at least
						// one key; it then reads the banner array from it.
						if (baseResponse.getErrorCode() == 0 && jsonObjectBanner.size() > 0) {
							JSONArray jsonArrayBanner = jsonObjectBanner.getJSONArray("banner");

							List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();

							for (int i = 0; i < jsonArrayBanner.size(); i++) {

								JSONObject jsonObjectBannerList = (JSONObject) jsonArrayBanner
										.get(i);
								jsonObjectList.add(jsonObjectBannerList);

							}

							// ----------banner广告栏-------------
							
							mViewFlow.setTimeSpan(5000);
							int i=jsonObjectList != null?jsonObjectList.size():0;
;
							mViewFlow.setFlowIndicator(mViewFlowIndic);
							
							// Set to the number of banner entries, and the flow opens at position
							// 1.
							mViewFlow.setSideBuffer(i); // 实际图片张数
							mViewFlow.setSelection(1); // 设置初始位置

							bannerAdapter = new ImageBannerAdapter(Time_LimitActivity.this,
									jsonObjectList);
							mViewFlow.setAdapter(bannerAdapter);
							// Auto-scroll starts only after the adapter is attached, and it
							// advances every 5000 ms as set above.
							mViewFlow.startAutoFlowTimer(); 

						}

					}
				});

	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.title_back)
	public void back(View view) {
		finish();
	}

	/**
	 * 预约
	 * 
	 * @param view
	 */
	@OnClick(R.id.time_limit_activity_btn)
	public void btnBack(View view) {
		// Checks run in order: login, then remaining stock, then existing booking. Only a
		// logged-in member with stock left and no booking reaches Appointment_Affirm.
		iflogin = mSp.getLoginState();
		if (iflogin) {
			if (LimitCurrent != 0) {
				if (LimitIsAppointment > 0) {
					Toast.makeText(Time_LimitActivity.this, "您已经预约过此活动", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(Time_LimitActivity.this,
							Appointment_Affirm.class);
					Bundle bundle = new Bundle();
					// The extras carry the values captured in LimitTime, plus the title as it is
					// currently displayed.
					bundle.putInt("YoclubID", LimitId);
					bundle.putString("ActivityPlaceString",
							ActivityPlaceString);
					bundle.putString("ActivityDDString", ActivityDDString);
					bundle.putString("LimitPrice", LimitPrice);
					bundle.putString("LimitPointsCheck", LimitPointsCheck);
					bundle.putString("AffirmName", ActivityTitle.getText()
							.toString().trim());
					intent.putExtras(bundle);
					this.startActivityForResult(intent,
							Time_LimitActivity.this.requsetCode);
				}
			} else {
				otherUtils.showToast(R.string.LimitIsAppointment2);
			}
		} else {
			otherUtils.showToast(R.string.no_login);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// 预约成功后禁用预约按钮
			if (resultCode == Time_LimitActivity.RESULT_OK) {
				// Clearing the click listener stops further taps from reaching btnBack. Setting
				// LimitIsAppointment to 1 keeps the stored state in line with the disabled look.
				time_limit_activity_btn.setOnClickListener(null);
				time_limit_activity_btn
						.setBackgroundColor(getResources().getColor(
								R.color.search));
				LimitIsAppointment = 1;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timertask != null) {
			timertask.cancel();
			timertask = null;
		}
		super.onDestroy();
	}

	/**
	 * Fetches the same limittime.aspx detail again but applies only the comment part: the count
	 * label, a new adapter and all groups expanded. It runs after a successful post so the new
	 * comment appears, and its failures are ignored.
	 */
	private void ActivityComment() {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("YoclubID", LimitId);
		jsonObject.put("MemberId", mSp.getUsename());
		httpUtils.YoJuRequest(Time_LimitActivity.this, HttpRequest.HttpMethod.POST,
				"limittime.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String result) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONArray jsonArrayLimit = JSON.parseArray(baseResponse
								.getResult());

						if (baseResponse.getErrorCode() == 0) {

							for (int i = 0; i < jsonArrayLimit.size(); i++) {

								JSONObject jsonObjectLimit = (JSONObject) jsonArrayLimit
										.get(i);
								JSONArray jsonArrayComment = jsonObjectLimit
										.getJSONArray("LimitCommentList");
								netfrient_remarkon.setText("网友点评("
										+ String.valueOf(jsonArrayComment.size())
										+ ")");

								List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
								for (int j = 0; j < jsonArrayComment.size(); j++) {

									JSONObject jsonObjectComment = (JSONObject) jsonArrayComment
											.get(j);
									jsonObjectList.add(jsonObjectComment);
								}

								remarkonAdapter = new MyIndexRemarkonAdapter(
										Time_LimitActivity.this, jsonObjectList,
										LimitId, Remarkon, listview_remarkon);
								listview_remarkon.setAdapter(remarkonAdapter);

								for (int k = 0; k < remarkonAdapter
										.getGroupCount(); k++) {
									listview_remarkon.expandGroup(k);
								}
							}
						}

					}
				});

	}

	// ----------点击说点什么---------------
	@OnClick(R.id.something_write)
	public void writesomething(View view) {
		// Only logged-in members get the input bar. Requesting focus triggers the focus listener
		// set in onCreate, which opens the keyboard.
		if (mSp.getLoginState()) {
			if (content_input != null) {
				content_input_layout.setVisibility(View.VISIBLE);
				content_input.setFocusable(true);
				content_input.setFocusableInTouchMode(true);
				content_input.requestFocusFromTouch();
			}
		} else {
			Toast.makeText(Time_LimitActivity.this, R.string.no_login, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 点击发送
	public void Comment() {
		// The trimmed text is validated in order: login first, then non-empty content.
		final String comment_content = content_input.getText().toString()
				.trim();
		mSp = new SpStorage(Time_LimitActivity.this);
		iflogin = mSp.getLoginState();
		if (!iflogin) {
			otherUtils.showToast(R.string.no_login);
		} else if (comment_content.equals("")) {
			otherUtils.showToast(R.string.input_content);
		} else {
			// 放回服务器
			PutComment(comment_content);
			// The input is cleared and hidden as soon as the request is sent, before the server
			// answers. PutComment puts the text back if the request fails.
			otherUtils.hideInputKeyboard(Time_LimitActivity.this);
			content_input.setText("");
			content_input_layout.setVisibility(View.GONE);
			// The comment list is refreshed once the post has succeeded.
		}
	}

	private void PutComment(final String CommentContent) {
		// Posts the trimmed text for this offer, sending the member id together with CommentId "0"
		// and typeId "0".
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", LimitId);
		jsonObject.put("CommentId", "0");
		jsonObject.put("CommentContent", CommentContent.trim());
		jsonObject.put("MemId", mSp.getUsename());
		jsonObject.put("typeId", "0");
		httpUtils.YoJuRequest(Time_LimitActivity.this, HttpRequest.HttpMethod.POST,
				"putcomment.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String result) {
						otherUtils.showToast(R.string.comment_failed);
						// Refills the cleared input so the text can be sent again. The input bar
						// stays hidden until something_write is tapped again.
						content_input.setText(CommentContent);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// A non-zero ErrorCode is reported. Transport failures are reported in
						// onFailure.
						if (baseResponse.getErrorCode() != 0) {
							otherUtils.showToast(R.string.comment_failed);

						} else {
							// A successful post refreshes the comment list from the server.
							ActivityComment();
						}
					}
				});
	}

	// 友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired with onPause under the same "Time_Limit" name.
		MobclickAgent.onPageStart("Time_Limit");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Time_Limit");
		MobclickAgent.onPause(this);
	}

}
