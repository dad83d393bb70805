/*
 * Home screen fragment that, once its view exists and it is visible, sends three POST requests
 * through the shared AsynHttpUtils: one for scrolling headline text, one for banner images and one
 * for limited-time offers. Each response is parsed as a BaseResponse whose result string holds the
 * JSON payload, which then feeds a ViewFlipper, a ViewFlow with its dot indicator, or the
 * JoinYoAdapter list. The isInit flag links onCreateView, onResume and setUserVisibleHint so the
 * three requests go out at most once per created view. Click handlers open other activities, and
 * most of them first check the login state held in SpStorage.
 */
package com.evverio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.ArticleActivity;
import com.evverio.activity.CenterActivity;
import com.evverio.activity.CharteredRoomActivity;
import com.evverio.activity.JUStartupActivity;
import com.evverio.activity.Join_Yoju;
import com.evverio.activity.MipcaActivityCapture;
import com.evverio.activity.SearchActivity;
import com.evverio.activity.Time_LimitActivity;
import com.evverio.base.BaseResponse;
import com.evverio.indexadapter.IndexListAdapter;
import com.evverio.photo.NoScrollListView;
import com.evverio.timecount.TimerTextView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.viewflow.ImageBannerAdapter;
import com.evverio.viewflow.ViewFlow;
import com.evverio.viewflow.ViewFlowCircleIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The three loaders fill the injected views, so they must run only after onCreateView has injected
 * them; the isInit flag enforces that order.
 */
@SuppressLint("NewApi")
public class IndexFragment extends Fragment {
	
	/**
	 * Banner images that advance on their own; the indicator below shows which image is current.
	 */
	@ViewInject(R.id.viewflow)
	private ViewFlow mViewFlow;// 轮播图
	@ViewInject(R.id.viewflowindic)
	private ViewFlowCircleIndicator mViewFlowIndic;// 轮播圆点指示符
	// 显示文字的控件
	@ViewInject(R.id.viewflipper)
	private ViewFlipper viewflipper; //文字轮播
	@ViewInject(R.id.tvone)
	 TextView tvone;
	@ViewInject(R.id.tvfour)
	 TextView tvfour;
	@ViewInject(R.id.limitlist)
	private NoScrollListView limitlist;
	/**
	 * Rebuilt each time the banner response arrives, from that response's list of banner objects.
	 */
	ImageBannerAdapter bannerAdapter;
	
	JoinYoAdapter joinYoAdapter;
	IndexListAdapter listAdaapter;
	/**
	 * One instance handles every request from this fragment: the three loaders and the reminder
	 * call.
	 */
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	private String Content;
	/**
	 * Refreshed from spStorage at the start of each into() call, so it reflects the login state at
	 * click time.
	 */
	private boolean iflogin = false;
	SpStorage spStorage;
	OtherUtils otherUtils;

	/**
	 * True only between view creation and the first load; showDate clears it, so a later
	 * visibility change does not send the requests again.
	 */
	private boolean isInit = false;

	/**
	 * 创建视图并注入控件
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index, null);
		// Fills every @ViewInject field and binds the @OnClick methods. Nothing may touch those
		// views before this line runs.
		ViewUtils.inject(this, view);
		// Marks the views as ready so the next showDate call may load data.
		isInit = true;
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers are built here, before any view exists, so the click handlers and the
		// reminder request always find them set.
		otherUtils = OtherUtils.getInstance(getActivity());
		spStorage = new SpStorage(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IndexFragment");
		// setUserVisibleHint can run before onCreateView, while isInit is still false, and then
		// loads nothing. This check lets the first resume with the hint set do the load instead.
		if (getUserVisibleHint()) {
			showDate();
		}
	}

	/**
	 * Shared entry point for onResume and setUserVisibleHint. Whichever of them runs first after
	 * view creation starts the three requests, and the other then finds isInit false.
	 */
	private void showDate() {
		if (isInit){
			// Cleared before the requests go out, so a second call that arrives while they are
			// still pending sends nothing.
			isInit = false;
			getAdvertisement();// 行情 好声音
			BannerImageList();// 轮播图片
			ActivityLimit();//活动限时
		}
	}

	/**
	 * 页面可见时加载数据
	 * */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtils.e("setUserVisibleHint");
		// Only a change to visible loads data. Becoming hidden does nothing.
		if (isVisibleToUser) {
			LogUtils.e("加载数据");
			showDate();
		}
	}

	/**
	 * 好声音 行情信息
	 * */
	public void getAdvertisement() {
		// Requests the headline list and shows each title as a line in the ViewFlipper. Tapping
		// the flipper opens the current item's title and content in ArticleActivity. A failed
		// request is ignored, and the flipper stays empty.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("Type", 14);
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST,
				"contentlists.aspx", jsonObject, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response can arrive after the fragment has detached; getActivity() is then
				// null, so the callback stops before it touches views or resources.
				if (getActivity() == null) {
					return;
				}
				BaseResponse baseResponse = JSON.parseObject(
						responseInfo.result, BaseResponse.class);
				// A result that does not parse to an array leaves the flipper with no items and no
				// click listener.
				if (JSON.parseArray(baseResponse.getResult()) != null) {
					final JSONArray jsonArrayFontAdv = JSON.parseArray(baseResponse
							.getResult());
					viewflipper.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The child index is used directly as the array index. That
									// holds only while every array entry produced a child, because
									// setViewFlipperAdapter skips null entries.
									int viewFlipper = viewflipper.getDisplayedChild();
									final JSONObject mJsonObject = jsonArrayFontAdv.getJSONObject(viewFlipper) ;
									mJsonObject.getIntValue("IsJump");
									Bundle bundle = new Bundle();
									Intent intent = new Intent();
									bundle.putString("contTitle", mJsonObject.getString("contTitle"));
									bundle.putString("contCon", mJsonObject.getString("contCon"));
									intent.putExtras(bundle);
									intent.setClass(getActivity(),
											ArticleActivity.class);
									startActivity(intent);
								}
							});
					// Children are appended to whatever the flipper already holds, so calling this
					// twice for the same flipper would show the items twice.
					setViewFlipperAdapter(jsonArrayFontAdv);
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}
	
	/**adapter*/
	private void setViewFlipperAdapter(JSONArray mArray){
		// Adds one single-line TextView per non-null entry, all sized to wrap their content.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0;i<mArray.size(); i++) {
				JSONObject mJsonObect = mArray.getJSONObject(i);
				if (mJsonObect!=null) {
					viewflipper.addView(
						buildTextView(mJsonObect.getString("contTitle")),
						mParams);
				}
	
				// The flipper is advanced once, right after the first entry is handled.
				if (i == 0) {
					viewflipper.showNext();
				}
			}
	}
	/**set value*/
	public View buildTextView(final String text) {
		// Builds one line of flipper text in black, at most 18 ems wide, with overflow cut off and
		// an ellipsis at the end.
		TextView textview = new TextView(getActivity());
		textview.setText(text);
		textview.setTextColor(getResources().getColor(R.color.black));
		textview.setEllipsize(TextUtils.TruncateAt.END);
		textview.setMaxEms(18);
		textview.setSingleLine();
		textview.setLines(1);
		return textview;
	}

	/*
	 * 轮播图片
	 */
	private void BannerImageList() {
		// Requests banner data and, when the error code is 0 and the result object is not empty,
		// loads its "banner" array into the ViewFlow. Any other response, or a failure, leaves the
		// banner unchanged.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("picAddress", 7);
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST,
				"getbannerpicinfo.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONObject jsonObjectBanner = JSON.parseObject(baseResponse.getResult());
						// The result string is parsed as an object before this check, so the
						// payload must be a JSON object here, not an array.
						if(baseResponse.getErrorCode()==0 && jsonObjectBanner.size()>0){
							JSONArray jsonArrayBanner = jsonObjectBanner.
									getJSONArray("banner");
							List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
							for(int i=0;i<jsonArrayBanner.size();i++){
								JSONObject jsonObjectBannerList =(JSONObject)jsonArrayBanner.get(i);
								jsonObjectList.add(jsonObjectBannerList);
							}

							// The banner advances automatically every 5000 ms once
							// startAutoFlowTimer runs below.
							mViewFlow.setTimeSpan(5000);
							int i = jsonObjectList != null ? jsonObjectList.size():0;
							mViewFlow.setFlowIndicator(mViewFlowIndic);
							// The side buffer equals the banner count; for 4 banners the value is
							// 4.
							mViewFlow.setSideBuffer(i);
							// The indicator is attached and the start position set before the
							// adapter, and the timer starts last, after the data is in place.
							mViewFlow.setSelection(1);
							bannerAdapter = new ImageBannerAdapter(getActivity(),jsonObjectList);
							mViewFlow.setAdapter(bannerAdapter);
							mViewFlow.startAutoFlowTimer();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * 顶部按钮点击绑定
	 * */
	@OnClick({ R.id.index_sweep, R.id.index_search, R.id.join_yoju })
	public void titlebar(View view) {
		// Top-bar buttons: join, QR scan and search. None of them checks the login state.
		switch (view.getId()) {
		case R.id.join_yoju:
			startActivity(new Intent(getActivity(), Join_Yoju.class));
			break;
		case R.id.index_sweep:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			// If a capture activity is already in the task, CLEAR_TOP finishes the activities
			// above it and brings that instance forward.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.index_search:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		default:
			break;

		}
	}
	//把秒转化为天，时，分，秒
	public long[] day_hour_minute_second (int LeaveTime){
		// Splits a count of seconds into {days, hours, minutes, seconds}. For example, 90061 gives
		// 1 day, a remainder of 3661, then 1 hour, a remainder of 61, then 1 minute and 1 second,
		// so the result is {1,1,1,1}. Zero or negative input returns all zeros.
		int timeSum = LeaveTime;
		long[] time = new long[4];
		if (timeSum > 0) {
			time[0] = timeSum / 86400;
			int daycut = timeSum % 86400;
			// When a remainder is 0, the remaining fields simply stay at the array's default of 0.
			// For 86400 the result is {1,0,0,0}.
			if (daycut > 0) {
				time[1] = daycut / 3600;
				int hourcut = daycut % 3600;
				if (hourcut > 0) {
					time[2] = hourcut / 60;
					time[3] = hourcut % 60;
				}
			}
		}
		return time;
	}
	
	/**
	 * 主页
	 * 限时 Adapter
	 **/
	public class JoinYoAdapter extends BaseAdapter {

		/**
		 * Binds each offer object in mList to one row: image, title, price, points and use time.
		 * It also shows either a start-time notice or live sales progress with a countdown,
		 * depending on LimitIsBegin.
		 */
		Context context;
		List<JSONObject> mList;
		/**
		 * These are scratch values that every getView call overwrites; they hold the figures for
		 * the row bound most recently.
		 */
		int LimitValue;
		int LimitCurrent;
		public JoinYoAdapter(Context context, List<JSONObject> mList) {
			this.context = context;
			this.mList = mList;
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		//获取ID
		public int getintLimitId(int position){
		// Reads the offer ID straight from the row's JSON. A missing key gives 0.
		return mList.get(position).getIntValue("LimitId");
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row inflates its layout and caches the looked-up views in a Holder tag, so a
			// recycled row skips every findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.yoclub_timelimit_item, null);
				holder = new Holder();
				holder.JoinYoImg = (ImageView) convertView.findViewById(R.id.yoclub_timelimit_item_bottom_img);
				holder.JoinYoName = (TextView) convertView.findViewById(R.id.yoclub_timelimit_item_bottom_name);
				holder.JoinYoMoney = (TextView) convertView.findViewById(R.id.yoclub_timelimit_item_bottom_money);
				holder.JoinYoIntegral = (TextView) convertView.findViewById(R.id.yoclub_timelimit_item_bottom_b);
				holder.JoinYoTimeQuantum = (TextView) convertView.findViewById(R.id.yoclub_timelimit_item_bottom_time);
				holder.JoinYoTimeTitle = (TextView) convertView.findViewById(R.id.time_title);
				holder.JoinYoTimeCount = (TimerTextView) convertView.findViewById(R.id.time_show);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.JoinYoAppointmentBtn = (Button) convertView.findViewById(R.id.yoclub_timelimit_item_bottom_btn);
				holder.JoinYoprogress_number =(TextView) convertView.findViewById(R.id.progress_number);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			/**
			 * 显示图片
			 */
			JSONArray jsonArrayImg = mList.get(position).getJSONArray("LimitTimeList");
			// Only the first entry of LimitTimeList supplies the image, and its LimitImage value
			// is appended to a fixed base address.
			ImageUtils imageutils = new ImageUtils(context);
			if (jsonArrayImg.size()>0){
				String Url = ((JSONObject) jsonArrayImg.get(0)).getString("LimitImage");
				imageutils.displayImage("http://www.app-images.example/" + Url,holder.JoinYoImg);
			} else {
				// The image is cleared explicitly, so a recycled row does not keep the previous
				// offer's picture.
				holder.JoinYoImg.setImageDrawable(null);
			}
			//标题
			holder.JoinYoName.setText(mList.get(position).getString("LimitTitle"));
			// 价格
			holder.JoinYoMoney.setText("￥" + mList.get(position).getString("LimitPrice"));
			// 积分
			holder.JoinYoIntegral.setText(mList.get(position).getString("LimitPointsCheck") + "元");
			//时间区间
			holder.JoinYoTimeQuantum.setText(mList.get(position).getString("LimitUseTime"));

			//判断是否开始抢购
			if (mList.get(position).getString("LimitIsBegin").equals("false")) {
				// 提醒我
				holder.JoinYoAppointmentBtn.setText("提醒我");
				// Offers that have not started get a "remind me" button, no countdown, and a
				// progress bar scaled to LimitTotal with progress 0.
				holder.JoinYoAppointmentBtn.setTextColor(getResources().getColor(R.color.white));
				holder.JoinYoAppointmentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.official_bg));
				holder.JoinYoTimeCount.setVisibility(View.INVISIBLE);
				holder.JoinYoprogress_number.setText("未进行");
				holder.JoinYoTimeCount.setVisibility(View.GONE);
				holder.JoinYoTimeTitle.setText("开抢预告："+mList.get(position).getString("LimitStartTime"));
				// LimitTotal must be a numeric string, because parseInt throws on anything else.
				holder.progressBar.setMax(Integer.parseInt(mList.get(position).getString("LimitTotal")));
				holder.progressBar.setProgress(0);
			} else {
				holder.JoinYoAppointmentBtn.setText("预定");
				holder.JoinYoAppointmentBtn.setTextColor(getResources().getColor(R.color.limit));
				holder.JoinYoAppointmentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_hover));
				holder.JoinYoTimeTitle.setText("剩余时间：");
				holder.JoinYoTimeCount.setVisibility(View.VISIBLE);

				//总库存量
				String LimitTotalString = mList.get(position).getString("LimitTotal");
				int LimitTotal = Integer.parseInt(LimitTotalString);
				//当前库存
				String LimitCurrentString = mList.get(position).getString("LimitCurrent");
				 LimitCurrent = Integer.parseInt(LimitCurrentString);

				// Computes the sold share as (total minus remaining) over total, times 100. With a
				// total of 200 and 50 remaining, that is 150/200*100 = 75.0, which is formatted as
				// "75.00".
				Double NumberDouble = (LimitTotal - LimitCurrent)/(LimitTotal*1.0)*100;
				DecimalFormat  format = new DecimalFormat("0.00");
				String NumberString = String.valueOf(format.format(NumberDouble));

				holder.JoinYoprogress_number.setText("已售"+NumberString+"%");
				holder.progressBar.setMax(LimitTotal);
				// The bar shows units sold out of the total. For the example above, that is 150 of
				// a maximum of 200.
				LimitValue = LimitTotal - LimitCurrent;
				holder.progressBar.setProgress(LimitValue);
				//倒计时相关设置
				int  secondcount  = mList.get(position).getIntValue("LimitLeaveTime");
				long[] timecount = day_hour_minute_second(secondcount);
				holder.JoinYoTimeCount.setVisibility(View.VISIBLE);
				holder.JoinYoTimeCount.setTimes(timecount);
				//库存为0 按钮置灰
				if (LimitCurrent == 0){
					// Zero stock replaces the button background with a flat grey color, overriding
					// the drawable set above.
					holder.JoinYoAppointmentBtn.setBackgroundColor(getResources().getColor(R.color.search));
				}
				// A recycled row whose timer already reports running does not get beginRun called
				// again.
				if (!holder.JoinYoTimeCount.isRun()) {
					holder.JoinYoTimeCount.beginRun();
				}
			}
			// A fresh listener is attached on every bind. It captures this row's position and the
			// LimitCurrent value current at bind time.
			convertView.setOnClickListener(new myOnClick(position,mList,LimitCurrent));//绑定监听事件
			return convertView;
		}
	}
	/**
	 * 限时按钮
	 * 点击事件
	 * */
	public class myOnClick implements View.OnClickListener {
		/**
		 * Holds the row position, the shared list and a stock value captured when the row was
		 * bound. The click decision reads LimitIsBegin from the list at click time.
		 */
		int position;
		List<JSONObject> mList;
		int LimitCurrent;
		Intent intent;
		Bundle bundle;
		public myOnClick(int position, List<JSONObject> mList,int LimitCurrent) {
			this.position = position;
			this.mList = mList;
			this.LimitCurrent =LimitCurrent;
		}
		@SuppressLint("ResourceAsColor") @Override
		public void onClick(View v) {
			 // For an offer that has not started, a logged-in user sends a reminder request for
			 // its LimitId, and anyone else sees the login prompt.
			 if (!mList.get(position).getBooleanValue("LimitIsBegin")){
				 if (spStorage.getLoginState()){
					 RemindMe(mList.get(position).getIntValue("LimitId"));
				 }else{
					 Toast.makeText(getActivity(), R.string.no_login,Toast.LENGTH_SHORT).show();
				 }
			 }else if(mList.get(position).getBooleanValue("LimitIsBegin")){
				 if (spStorage.getLoginState()){
					// For a started offer, a captured stock of 0 only shows a toast. Otherwise
					// Time_LimitActivity opens with the offer's LimitId.
					if (LimitCurrent ==0 ){
						Toast.makeText(getActivity(),"亲，此活动已预约结束",Toast.LENGTH_SHORT).show();
					}else{
						intent = new Intent(getActivity(),Time_LimitActivity.class);
						bundle = new Bundle();
						bundle.putInt("LimitId",mList.get(position).getIntValue("LimitId"));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				 }else {
					 Toast.makeText(getActivity(),R.string.no_login,Toast.LENGTH_SHORT).show();
				 }
			 }
		 }
	}
	/**
	 * View holder stored as each row's tag. Its fields are filled once when the row is inflated
	 * and reused on every later bind.
	 */
	public class Holder{
		ImageView JoinYoImg;//图片
		TextView JoinYoName;//标题
		TextView JoinYoMoney;//价格
		TextView JoinYoIntegral;//积分
		TextView JoinYoTimeQuantum;//时间区域
		TextView JoinYoprogress_number;//已售比例
		Button JoinYoAppointmentBtn;//预约按钮
		TextView JoinYoTimeTitle;//开抢预告/还剩
		TimerTextView JoinYoTimeCount;//倒计时
		ProgressBar progressBar; //进度条
	}
	/**
	 * 进入新的界面
	 * */
	@OnClick({ R.id.imgcenter, R.id.one, R.id.two, R.id.three, R.id.four,R.id.five,R.id.six })
	public void into(View view) {
		// Feature tiles. The center image and the first tile open without a login check. Tiles two
		// to six need a login and open CharteredRoomActivity with an isRoom flag, a title and a
		// relateType value; without a login they show the login toast.
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// Read at click time, so logging in elsewhere takes effect without reloading this
		// fragment.
		iflogin = spStorage.getLoginState();
		switch (view.getId()) {
		case R.id.imgcenter:
			startActivity(new Intent(getActivity(), CenterActivity.class));
			break;
		case R.id.one:
			startActivity(new Intent(getActivity(), JUStartupActivity.class));//创业咖啡馆
			break;
		case R.id.two:
			if (iflogin) {
				bundle.putBoolean("isRoom", true);
				bundle.putString("Roomtitle", "包房");
				bundle.putString("relateType","1");
				intent.putExtras(bundle);
				intent.setClass(getActivity(),
						CharteredRoomActivity.class);
				startActivity(intent);
			} else {
				otherUtils.showToast(R.string.no_login);
			}
			break;
		case R.id.three:
			if (iflogin) {
				bundle.putBoolean("isRoom", false);
				bundle.putString("Roomtitle", "活动大堂");
				bundle.putString("relateType","2");
				intent.putExtras(bundle);
				intent.setClass(getActivity(),
						CharteredRoomActivity.class);
				startActivity(intent);
			} else {
				otherUtils.showToast(R.string.no_login);
			}

			break;
		case R.id.four:
			if (iflogin) {
				bundle.putBoolean("isRoom", false);
				bundle.putString("Roomtitle", "烘焙区");
				bundle.putString("relateType","3");
				intent.putExtras(bundle);
				intent.setClass(getActivity(),
						CharteredRoomActivity.class);
				startActivity(intent);
			} else {
				otherUtils.showToast(R.string.no_login);
			}
			break;
		case R.id.five:
			if (iflogin) {
				bundle.putBoolean("isRoom", true);
				bundle.putString("Roomtitle", "咖啡");
				bundle.putString("relateType","5");
				intent.putExtras(bundle);
				intent.setClass(getActivity(),
						CharteredRoomActivity.class);
				startActivity(intent);
			} else {
				otherUtils.showToast(R.string.no_login);
			}
			break;
		case R.id.six:
			if (iflogin) {
				bundle.putBoolean("isRoom", false);
				bundle.putString("Roomtitle", "公共活动大厅");
				bundle.putString("relateType","4");
				intent.putExtras(bundle);
				intent.setClass(getActivity(),
						CharteredRoomActivity.class);
				startActivity(intent);
			} else {
				otherUtils.showToast(R.string.no_login);
			}

			break;
		default:
			break;
		}
	}
	/**
	 * 限时数据请求
	 * */
	private void ActivityLimit() {
		// Requests the offer list and replaces the list adapter with a new JoinYoAdapter built
		// from it. A failed request leaves the current list unchanged.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST,"limittimelist.aspx", jsonObject, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) {
					return;
				}
				BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
				JSONArray jsonArrayComment = JSON.parseArray(baseResponse.getResult());
				// A result that is not an array is treated as empty, so the list is cleared
				// instead of the code failing on null.
				if (jsonArrayComment == null) {
					jsonArrayComment = new JSONArray();
				}
				List<JSONObject> jsonObjectListComment = new ArrayList<JSONObject>();
				for(int j=0;j<jsonArrayComment.size();j++){
					JSONObject jsonObjectComment=(JSONObject)jsonArrayComment.get(j);
					jsonObjectListComment.add(jsonObjectComment);
				}
				// A new adapter per response means the list always shows only the latest data.
				joinYoAdapter = new JoinYoAdapter(getActivity(),jsonObjectListComment);
				limitlist.setAdapter(joinYoAdapter);
				joinYoAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	/**
	 * 提醒我 数据接收
	 * */
	private void RemindMe(int  LimitId) {
		// Shows a blocking progress dialog, then posts the member name and offer ID. Both the
		// success and the failure callbacks close the dialog.
		otherUtils.RequestProgressDialog("提示", "正在设置提醒...", getActivity());
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("memid",spStorage.getUsename());
		jsonObject.put("actid",LimitId);
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "remindlimittime.aspx", jsonObject,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed before parsing, so it never stays on screen once any
				// response arrives.
				otherUtils.CloseRequestProgressDialog();
				BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
				String result = baseResponse.getResult();
				// A result of "0" reports success and "1" reports that the reminder already
				// exists. Any other result shows nothing.
				if (result.equals("0")){
					Toast.makeText(getActivity(),"设置提醒成功",Toast.LENGTH_SHORT).show();
				}else if (result.equals("1")){
					Toast.makeText(getActivity(),"亲，你已经设置过提醒了",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				otherUtils.CloseRequestProgressDialog();
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-tracking span that onResume started with the same page name.
		MobclickAgent.onPageEnd("IndexFragment");
	}
}
