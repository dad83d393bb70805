/*
 * Shows a list of limited-time offers loaded from the server, plus a row of shortcut views that
 * open venue screens. onCreate injects the views, creates the storage and utility helpers and
 * starts ActivityLimit. The response to that request builds a JoinYoAdapter over the returned JSON
 * objects. The adapter renders each offer as either not yet begun or running, and turns the
 * remaining seconds into countdown parts through day_hour_minute_second. It also binds a myOnClick
 * to each row's button, which either requests a reminder through RemindMe or opens the offer
 * detail screen, with login state read from SpStorage.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.evverio.photo.NoScrollListView;
import com.evverio.timecount.TimerTextView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from this annotation, so ViewUtils.inject in onCreate must run before any
 * injected field is touched; until then every view field is null.
 */
@ContentView(R.layout.activity_join_club)
public class JoinYoAcitivity extends Activity {
	@ViewInject(R.id.three)
	private TextView three;
	@ViewInject(R.id.one)
	private TextView One;
	@ViewInject(R.id.title)
	private TextView title;// 页面标题
	@ViewInject(R.id.btnback)
	private ImageView btnback;// 返回
	@ViewInject(R.id.limitlist)
	private NoScrollListView limitlist;// 活动列表
	@ViewInject(R.id.two)
	private TextView two;
	@ViewInject(R.id.four)
	private TextView four;
	@ViewInject(R.id.five)
	private TextView five3;
	SpStorage spStorage;

	OtherUtils otherUtils;
	/**
	 * Refreshed from SpStorage at the start of every into call, so it reflects the login state at
	 * click time rather than at creation.
	 */
	private boolean iflogin=false;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	/**
	 * Null until the first successful list response, then replaced by a new adapter on each later
	 * one.
	 */
	private JoinYoAdapter joinYoAdapter;// 适配器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the annotated view fields, so it has to come before the title is set below.
		ViewUtils.inject(this);
		title.setText(R.string.yo_club);
		// The storage and utility helpers are created before the request starts, because the
		// callbacks and click handlers use them.
		spStorage = new SpStorage(this);
		otherUtils=new OtherUtils(this);
		// Only sends the list request; rows appear once its callback installs the adapter.
		ActivityLimit();
	}

	// 秒转换成 天，时，分 ，秒
	public long[] day_hour_minute_second(int LeaveTime) {
		// Splits a count of seconds into days, hours, minutes and seconds, in that order. For
		// example, 90061 gives 1 day (86400), then the remainder 3661 gives 1 hour, and the
		// remainder 61 gives 1 minute and 1 second, so the result is [1, 1, 1, 1]. A zero or
		// negative input returns all zeros, and whenever a remainder is zero the later slots keep
		// their default of zero.
		int timeSum = LeaveTime;
		long[] time = new long[4];
		if (timeSum > 0) {
			// 天
			time[0] = timeSum / (24 * 60 * 60);
			int daycut = timeSum % (24 * 60 * 60);
			if (daycut > 0) {
				// 时
				time[1] = daycut / (60 * 60);
				int hourcut = daycut % (60 * 60);
				if (hourcut > 0) {
					// 分
					time[2] = hourcut / 60;
					// 秒
					time[3] = hourcut % 60;
				}
			}
		}

		return time;
	}

	// 活动适配器
	public class JoinYoAdapter extends BaseAdapter {
		Context context;
		List<JSONObject> mList;
		/**
		 * Both are written only while a running row is bound; LimitCurrent is also handed to the
		 * click listener created for each row.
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
		public Object getItem(int position) {

			// Returns the position itself rather than the row's JSON object.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public int getintLimitId(int position) {

			return mList.get(position).getIntValue("LimitId");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Views are looked up once per inflated row and kept in a Holder tag, and recycled
			// rows reuse that holder. Because of this, each branch below sets the button text,
			// colors and timer visibility again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.yoclub_timelimit_item, null);
				holder = new Holder();
				holder.JoinYoImg = (ImageView) convertView
						.findViewById(R.id.yoclub_timelimit_item_bottom_img);

				holder.JoinYoName = (TextView) convertView
						.findViewById(R.id.yoclub_timelimit_item_bottom_name);
				holder.JoinYoMoney = (TextView) convertView
						.findViewById(R.id.yoclub_timelimit_item_bottom_money);
				holder.JoinYoIntegral = (TextView) convertView
						.findViewById(R.id.yoclub_timelimit_item_bottom_b);
				holder.JoinYoTimeQuantum = (TextView) convertView
						.findViewById(R.id.yoclub_timelimit_item_bottom_time);

				holder.JoinYoTimeTitle = (TextView) convertView
						.findViewById(R.id.time_title);
				holder.JoinYoTimeCount = (TimerTextView) convertView
						.findViewById(R.id.time_show);// 计时器

				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress);
				holder.JoinYoAppointmentBtn = (Button) convertView
						.findViewById(R.id.yoclub_timelimit_item_bottom_btn);
				holder.JoinYoprogress_number = (TextView) convertView
						.findViewById(R.id.progress_number);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Only the first entry of LimitTimeList supplies the poster, and its path is appended
			// to the server base address before loading.
			JSONArray jsonArrayImg = mList.get(position).getJSONArray(
					"LimitTimeList");
			ImageUtils imageutils = new ImageUtils(context);
			if (jsonArrayImg.size() > 0) {
				JSONObject jsonObjectComment = (JSONObject) jsonArrayImg.get(0);
				String Url = jsonObjectComment.getString("LimitImage");
				imageutils.displayImage(
						"http://www.community-app.example/" + Url,
						holder.JoinYoImg);

			}

			holder.JoinYoName.setText(mList.get(position).getString(
					"LimitTitle"));
			holder.JoinYoMoney.setText("￥"
					+ mList.get(position).getString("LimitPrice"));
			holder.JoinYoIntegral.setText(mList.get(position).getString(
					"LimitPointsCheck")
					+ "元");
			holder.JoinYoTimeQuantum.setText(mList.get(position).getString(
					"LimitUseTime"));

			// The flag is compared in its string form. Only the exact text false selects the
			// not-started branch; any other text is treated as running.
			if (mList.get(position).getString("LimitIsBegin").equals("false")) {
				// 未开始
				holder.JoinYoAppointmentBtn.setText("提醒我");
				holder.JoinYoAppointmentBtn.setTextColor(getResources()
						.getColor(R.color.white));
				holder.JoinYoAppointmentBtn
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.official_bg));

				holder.JoinYoTimeCount.setVisibility(View.INVISIBLE);
				holder.JoinYoprogress_number.setText("未进行");

				holder.JoinYoTimeCount.setVisibility(View.GONE);

				holder.JoinYoTimeTitle.setText("开抢预告："
						+ mList.get(position).getString("LimitStartTime"));
				// For a row not yet begun, the bar's maximum is the total stock and its progress
				// is zero. LimitTotal must be an integer string, or parseInt throws.
				holder.progressBar.setMax(Integer.parseInt(mList
						.get(position).getString("LimitTotal")));
				holder.progressBar.setProgress(0);

			} else {
				// 进行中
				holder.JoinYoAppointmentBtn.setText("预定");
				holder.JoinYoAppointmentBtn.setTextColor(getResources().getColor(R.color.limit));
				holder.JoinYoAppointmentBtn
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.button_hover));
				holder.JoinYoTimeTitle.setText("剩余时间：");
				holder.JoinYoTimeCount.setVisibility(View.VISIBLE);
				// 销售进度
				
				int LimitTotal = Integer.parseInt(mList.get(position)
						.getString("LimitTotal"));
				LimitCurrent = Integer.parseInt(mList.get(position)
						.getString("LimitCurrent"));
				// The sold share is total minus current, divided by total, times 100. With
				// LimitTotal 50 and LimitCurrent 20 this is 30 / 50.0 * 100 = 60.0, which the
				// two-decimal pattern shows as 60.00.
				Double NumberDouble = (LimitTotal - LimitCurrent)
						/ (LimitTotal * 1.0) * 100;
				DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
				String NumberString = df.format(NumberDouble); // 返回的是String类型的
				
				holder.JoinYoprogress_number.setText("已售"+NumberString+"%");

				// 进度条
				holder.progressBar.setMax(LimitTotal);
				// The bar uses the same sold count, so with 50 and 20 it shows 30 of 50.
				LimitValue = (LimitTotal - LimitCurrent);
				holder.progressBar.setProgress(LimitValue);
				
				// 时间处理
				int secondcount = mList.get(position).getIntValue(
						"LimitLeaveTime");
				// LimitLeaveTime is read as seconds, and the four-part split is handed to the
				// countdown view.
				long timecount[] = day_hour_minute_second(secondcount);
				holder.JoinYoTimeCount.setVisibility(View.VISIBLE);
				holder.JoinYoTimeCount.setTimes(timecount);
				
				// A current count of zero repaints the button with a flat color, overriding the
				// drawable set above; the click listener also refuses booking in that case.
				if(LimitCurrent == 0){
					holder.JoinYoAppointmentBtn.setBackgroundColor(getResources().getColor(R.color.search));
				}
				// The countdown is started only when it is not already running, so rebinding a
				// recycled row does not start it a second time.
				if (!holder.JoinYoTimeCount.isRun()) {
					holder.JoinYoTimeCount.beginRun();
				}
			}

			// A fresh listener is created on each bind and captures the position, the list and the
			// LimitCurrent value at that moment.
			holder.JoinYoAppointmentBtn.setOnClickListener(new myOnClick(
					position, mList,LimitCurrent));

			return convertView;
		}
	}

	public class Holder {

		ImageView JoinYoImg;// 海报图片

		TextView JoinYoName;// 商品名称
		TextView JoinYoMoney;// 销售价格
		TextView JoinYoIntegral;// 积分
		TextView JoinYoTimeQuantum;// 使用时间期限

		TextView JoinYoprogress_number;// 进度
		ProgressBar progressBar;// 进度条
		Button JoinYoAppointmentBtn;// 预约
		TimerTextView JoinYoTimeCount;// 计时器
		TextView JoinYoTimeTitle;// 剩余时间标题（或开抢预告）
	}

	// 点击事件
	public class myOnClick implements View.OnClickListener {
		int position;
		int LimitCurrent;
		Intent intent;
		List<JSONObject> mList;
		Bundle bundle;

		public myOnClick(int position, List<JSONObject> mList,int LimitCurrent) {
			this.position = position;
			this.mList = mList;
			this.LimitCurrent = LimitCurrent;
		}

		/**
		 * Branches on the boolean value of LimitIsBegin. A row not yet begun needs login and then
		 * requests a reminder. A running row with LimitCurrent of zero only shows a closed
		 * message; otherwise it opens Time_LimitActivity with LimitId in the extras.
		 */
		@Override
		public void onClick(View v) {
			// 是否开始
			if (!mList.get(position).getBooleanValue("LimitIsBegin")) {
				// 未开始
				if (spStorage.getLoginState()) {

					RemindMe(mList.get(position).getIntValue("LimitId"));
				} else {

					Toast.makeText(JoinYoAcitivity.this, R.string.no_login,
							Toast.LENGTH_SHORT).show();

				}

			} else {
				// 进行中

				if (mList.get(position).getBooleanValue("LimitIsBegin")) {
					
					if(LimitCurrent == 0){
						Toast.makeText(JoinYoAcitivity.this, "亲，此活动已预约结束", Toast.LENGTH_SHORT).show();
					}else{
						intent = new Intent(JoinYoAcitivity.this,
								Time_LimitActivity.class);

						bundle = new Bundle();
						bundle.putInt("LimitId", mList.get(position).getIntValue(
									"LimitId"));
						intent.putExtras(bundle);
						startActivity(intent);
					}
					

				}

			}

		}
	}

	// 设置提醒
	private void RemindMe(int LimitId) {
		
		// Shows a progress dialog, then posts the version, member name and activity id to the
		// reminder endpoint. Both callbacks close the dialog first. A result of 0 or 1 shows a
		// success or an already-set message; any other result, or a network failure, just closes
		// the dialog.
		otherUtils.RequestProgressDialog("提示", "正在设置提醒...", JoinYoAcitivity.this);
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("memid", spStorage.getUsename());// 用户名
		jsonObject.put("actid", LimitId);// 活动ID
		
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "remindlimittime.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						otherUtils.CloseRequestProgressDialog();
						BaseResponse baseResponse = JSON.parseObject(responseInfo.result,
								BaseResponse.class);
						String result = baseResponse.getResult();
	
						if(result.equals("0")){
							Toast.makeText(JoinYoAcitivity.this, "设置提醒成功", Toast.LENGTH_SHORT).show();
						}else if (result.equals("1")) {
							Toast.makeText(JoinYoAcitivity.this, "亲，你已经设置过提醒了", Toast.LENGTH_SHORT).show();
						}
					
					
					}

					@Override
					public void onFailure(HttpException e, String s) {
						otherUtils.CloseRequestProgressDialog();
					}

				});
		
	}

	/**
	 * One handler serves the back button, the shortcut views and the center image. Back, one and
	 * imgcenter act without a login check. The five venue cases each need login and open
	 * CharteredRoomActivity with isRoom, Roomtitle and relateType extras.
	 */
	@OnClick({ R.id.btnback, R.id.two, R.id.three, R.id.four,R.id.five,R.id.six,R.id.one,R.id.imgcenter })
	public void into(View v) {
		// The bundle and intent are built fresh on each click and are used only by the venue
		// cases.
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		iflogin=spStorage.getLoginState();
		switch (v.getId()) {
		case R.id.btnback:

			finish();

			break;
		case R.id.one:// 吆居创业&普通厅
			
			startActivity(new Intent(this, JUStartupActivity.class));

			break;
		case R.id.imgcenter:

			startActivity( new Intent(this, CenterActivity.class));
			
			break;
		case R.id.two:// 包房
			
			if(iflogin){
				
				bundle.putBoolean("isRoom", true);
				bundle.putString("Roomtitle", "包房");
				bundle.putString("relateType", "1");
				intent.putExtras(bundle);
				intent.setClass(this, CharteredRoomActivity.class);
				startActivity(intent);
			}else {
				otherUtils.showToast(R.string.no_login);
			}
		
			break;
		case R.id.three:// 活动大堂
			
			if(iflogin){
				
				bundle.putBoolean("isRoom", false);
				bundle.putString("Roomtitle", "活动大堂");
				bundle.putString("relateType", "2");
				intent.putExtras(bundle);
				intent.setClass(this, CharteredRoomActivity.class);
				startActivity(intent);
			}else{
				otherUtils.showToast(R.string.no_login);
			}
		
			break;
		case R.id.four:// 烘培区
			
			
			if(iflogin){
				bundle.putBoolean("isRoom", false);
				bundle.putString("Roomtitle", "烘培区");
				bundle.putString("relateType", "3");
				intent.putExtras(bundle);
				intent.setClass(this, CharteredRoomActivity.class);
				startActivity(intent);
			}else{
				otherUtils.showToast(R.string.no_login);
			}
		
			break;
		case R.id.five:// 咖啡

			if(iflogin){
				bundle.putBoolean("isRoom", true);
				bundle.putString("Roomtitle", "咖啡");
				bundle.putString("relateType", "5");
				intent.putExtras(bundle);
				intent.setClass(this, CharteredRoomActivity.class);
				startActivity(intent);
			}else {
				otherUtils.showToast(R.string.no_login);
			}
	
			break;
		case R.id.six:// 公共活动大厅
			
			
			if(iflogin){
				bundle.putBoolean("isRoom", false);
				bundle.putString("Roomtitle", "公共活动大厅");
				bundle.putString("relateType", "4");
				intent.putExtras(bundle);
				intent.setClass(this, CharteredRoomActivity.class);
				startActivity(intent);
			}else {
				otherUtils.showToast(R.string.no_login);
			}
	
			break;
		default:
			break;
		}

	}

	// 活动列表展示
	private void ActivityLimit() {

		// Sends only the version; the result field of the response carries the offers as a JSON
		// array string.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "limittimelist.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(responseInfo.result,
								BaseResponse.class);
						JSONArray jsonArrayComment = JSON.parseArray(baseResponse.getResult());
						// A null parse result is replaced by an empty array, so a missing result
						// gives an empty list instead of an exception.
						if (jsonArrayComment == null) {
							jsonArrayComment = new JSONArray();
						}
						List<JSONObject> jsonObjectListComment = new ArrayList<JSONObject>();
						for (int j = 0; j < jsonArrayComment.size(); j++) {
							JSONObject jsonObjectComment = (JSONObject) jsonArrayComment
									.get(j);
							jsonObjectListComment.add(jsonObjectComment);
						}
						// A new adapter replaces any earlier one, so a repeated load drops the old
						// rows entirely.
						joinYoAdapter = new JoinYoAdapter(
								JoinYoAcitivity.this, jsonObjectListComment);
						limitlist.setAdapter(joinYoAdapter);
						joinYoAdapter.notifyDataSetChanged();

					}

					// A failed load is reported with a short message, and the list stays empty.
					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(JoinYoAcitivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
					}

				});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking here are paired with the matching calls in onPause under the
		// same page name.
		MobclickAgent.onPageStart("JoinYO");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JoinYO");
		MobclickAgent.onPause(this);

	}
}
