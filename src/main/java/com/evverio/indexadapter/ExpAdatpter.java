/*
 * Binds a list of Room schedule slots to booking rows that show start and end time, a fixed center
 * label, cost and a mark clamped to zero or more. The button's text and background come from the
 * slot's state value (1 or 2) and from compareDate, which checks whether the slot's end time on
 * orderDate has passed. A click by a logged-in user on a slot that has not ended either shows a
 * toast (state 1) or, for state 2, packs the slot and the booking context given to the constructor
 * into a Bundle. It then starts OrderEnsureActivity for a result on the hosting Activity.
 */
package com.evverio.indexadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evverio.R;
import com.evverio.Room;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.OrderEnsureActivity;
import com.evverio.utils.OtherUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpAdatpter extends BaseAdapter {
	boolean isRoom, isFlag;
	private int RoomScheState;

	List<Room> mList;
	Context context;
	ArrayList<Intent> intentList;
	ArrayList<Bundle> bundleList;
	OtherUtils otherUtils;
	LayoutInflater inflater;
	/**
	 * Set to the row's position at the start of each getView; several lookups there read it
	 * instead of the position argument.
	 */
	int currentposition;
	/**
	 * Day of every listed slot: compareDate joins it with each slot's end time, and it is
	 * forwarded as the Date extra.
	 */
	String orderDate;
	String mRelateType;
	String mBoxId;
	String RoomSizeId;
	String RoomName;
	SpStorage spStorage;

	/**
	 * The list is kept by reference, not copied; isRoom, mRelateType, mBoxId, RoomSizeId and
	 * RoomName are only forwarded into the booking Bundle.
	 */
	public ExpAdatpter(Context context, List<Room> mList, boolean isRoom,
			boolean isFlag, String orderDate, String mRelateType,
			String RoomSizeId, String mBoxId, String RoomName) {
		super();
		this.mList = mList;
		this.context = context;
		this.isRoom = isRoom;
		this.isFlag = isFlag;
		this.orderDate = orderDate;
		this.mRelateType = mRelateType;
		this.mBoxId = mBoxId;
		this.RoomSizeId = RoomSizeId;
		this.RoomName = RoomName;
		intentList = new ArrayList<Intent>();
		bundleList = new ArrayList<Bundle>();
		inflater = LayoutInflater.from(context);
		otherUtils = OtherUtils.getInstance(context);
		spStorage = new SpStorage(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		currentposition = position;
		ViewHolder viewHolder;
		// Only a fresh row is inflated and gets its views cached in a ViewHolder; a recycled
		// convertView reuses the holder stored in its tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.experience_listview_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.top = (TextView) convertView.findViewById(R.id.time_top);
			viewHolder.down = (TextView) convertView
					.findViewById(R.id.time_bottom);
			viewHolder.center = (TextView) convertView
					.findViewById(R.id.center_tv);
			viewHolder.yuan = (TextView) convertView.findViewById(R.id.yuan);
			viewHolder.ded = (TextView) convertView.findViewById(R.id.deduction);
			viewHolder.book = (Button) convertView
					.findViewById(R.id.booking_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/* bundle传值需要的参数 */
		final String BoxTimeId = mList.get(currentposition).getBoxTimeId(); // boxTimeid
		final String RoomScheCost = mList.get(currentposition)
				.getRoomScheCost(); // 价格
		final String RoomScheSTime = mList.get(position).getRoomScheSTime(); // 开始时间

		// Marks at or below zero become 0, so a stored -5 displays as 0 and is sent as ScheMark 0.
		int RoomScheMark = 0;
		if (mList.get(currentposition).getRoomScheMark() <= 0) {
			RoomScheMark = 0;
		} else {
			RoomScheMark = mList.get(currentposition).getRoomScheMark();
		}
		/* 给控件设值 */
		viewHolder.top.setText(RoomScheSTime);
		final String RoomScheETime = mList.get(position).getRoomScheETime();
		viewHolder.down.setText(RoomScheETime);
		viewHolder.center.setText("体验中心");
		viewHolder.yuan.setText(mList.get(position).getRoomScheCost());
		viewHolder.ded.setText(String.valueOf(RoomScheMark));

		// Only states 1 and 2 set the button's text and background here.
		final int RoomScheState = mList.get(position).getRoomScheState();
		if (RoomScheState == 1) {
			viewHolder.book.setText("已定");
			viewHolder.book.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.buttton_normal));
		} else if (RoomScheState == 2) {
			viewHolder.book.setText(R.string.schedul);
			viewHolder.book.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.button_hover));
		}
		/*
		 * 比较时间
		 */
		final boolean flag = compareDate(orderDate, RoomScheETime);
		// For a slot whose end has passed, the normal background replaces the one the state chose,
		// while the state's text stays.
		if (!flag) {
			viewHolder.book.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.buttton_normal));
		}
		/*
		 * 按钮点击事件 判断状态是否是定还是约
		 */
		final int scheMark = RoomScheMark;
		// The final locals let the listener capture this row's values even though the holder is
		// shared as rows recycle; each bind replaces the previous listener.
		viewHolder.book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked at click time, not at bind time, so a later login takes effect
				// without rebinding the list.
				if (spStorage.getLoginState()) {

					if (!flag) {
						Toast.makeText(context, "时间已过", Toast.LENGTH_SHORT).show();
					} else {
						if (RoomScheState == 1) {
							otherUtils.showToast(R.string.activity_schedule);
						} else if (RoomScheState == 2) {
							// The extras use fixed string keys; renaming one changes what the
							// started screen receives.
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							/* 传值 */
							bundle.putString("Date", orderDate);
							bundle.putString("STime", RoomScheSTime);
							bundle.putString("ETime", RoomScheETime);
							bundle.putString("ScheCost", RoomScheCost);
							bundle.putInt("ScheMark", scheMark);
							bundle.putString("BoxTimeId", BoxTimeId);
							bundle.putBoolean("isRoom", isRoom);
							bundle.putString("relateType", mRelateType);
							bundle.putString("Space", "体验中心");
							bundle.putString("mBoxId", mBoxId);
							bundle.putString("RoomSizeId", RoomSizeId);
							bundle.putString("RoomName", RoomName);
							intent.putExtras(bundle);

							// The cast below throws ClassCastException unless the adapter was
							// built with an Activity; request code 0 comes back to that Activity's
							// onActivityResult.
							intent.setClass(context,
									OrderEnsureActivity.class);

							((Activity) context).startActivityForResult(intent, 0);
						}
					}
				} else {
					Toast.makeText(context, R.string.no_login, Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	// 定义包含文本框、按钮实例的内部类
	private class ViewHolder {
		TextView top;
		TextView down;
		TextView center;
		TextView yuan;
		TextView ded;
		Button book;
	}

	/**
	 * Returns true when orderDate plus RoomScheETime is not earlier than the current minute, so
	 * with the current day an end of 18:30 gives true at 18:30:45 and false at 18:31.
	 */
	public boolean compareDate(String orderDate, String RoomScheETime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// Formatting the current time and parsing it back drops its seconds and milliseconds,
		// matching the minute precision of the slot time.
		String date = sdf.format(new Date());

		java.text.DateFormat df = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		java.util.Calendar c1 = java.util.Calendar.getInstance();
		java.util.Calendar c2 = java.util.Calendar.getInstance();

		try {
			// A ParseException is only printed to stderr; a failure here also skips the next
			// parse, and any Calendar not set keeps its getInstance time.
			c1.setTime(df.parse(orderDate + " " + RoomScheETime));
			c2.setTime(df.parse(date));
		} catch (java.text.ParseException e) {
			System.err.println("格式不正确");
		}
		// Zero counts as not passed, so a slot ending in the current minute can still be booked.
		int result = c1.compareTo(c2);
		return result >= 0;
	}

}
