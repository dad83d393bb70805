/*
 * Binds Room schedule slots to booking rows that show times, a fixed center label, cost and the
 * mark as stored. compareDate checks the slot's end time on CurrentDate: once that end has passed
 * the button gets the normal background, otherwise it gets back the background captured when the
 * row was inflated. A click by a logged-in user on a slot that has not ended calls onBook with
 * that row's Room. onBook is an empty hook that a subclass overrides to act on the booking.
 */
package com.evverio.indexadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.evverio.utils.OtherUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExpSecondAdatpter extends BaseAdapter {
	List<Room> mList;
	Context context;
	OtherUtils otherUtils;
	LayoutInflater inflater;
	SpStorage spStorage;
	/**
	 * Overwritten with the row's position at the start of each getView, and read back by the cost
	 * and mark lookups there.
	 */
	int currentposition;
	String CurrentDate;

	public ExpSecondAdatpter(Context context, List<Room> mList,
			String CurrentDate) {
		super();
		this.mList = mList;
		this.context = context;
		this.CurrentDate = CurrentDate;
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

	/**
	 * Holds the label written by the latest getView; it is null until some row has been bound.
	 */
	private String Center;

	/**
	 * Ignores position and returns Center, which is the same label for every row once any row has
	 * been bound.
	 */
	public String getAfterSpace(int position) {
		return Center;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentposition = position;
		ViewHolder viewHolder;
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
			// Captured once per inflated row so a later bind of a slot that has not ended can
			// restore it.
			viewHolder.bookBg = viewHolder.book.getBackground();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/* bundle传值需要的参数 */
		final String RoomScheCost = mList.get(currentposition)
				.getRoomScheCost(); // 价格
		final String RoomScheSTime = mList.get(position).getRoomScheSTime();
		// Unlike the other booking list, the mark is not clamped, so a negative value is displayed
		// as it is.
		int RoomScheMark = mList.get(currentposition).getRoomScheMark();
		/* 给控件设值 */
		viewHolder.top.setText(RoomScheSTime);
		final String RoomScheETime = mList.get(position).getRoomScheETime();
		Center = "体验中心";
		viewHolder.down.setText(RoomScheETime);
		viewHolder.center.setText(Center);

		viewHolder.yuan.setText(mList.get(position).getRoomScheCost());
		viewHolder.ded.setText(String.valueOf(mList.get(position)
				.getRoomScheMark()));

		/*
		 * 比较时间
		 */
		final int index = position;
		// The final index copy makes a click use this row's position rather than currentposition,
		// which later binds overwrite.
		final boolean flag = compareDate(CurrentDate, RoomScheETime);

		// A recycled row for a future slot gets back the background it had when inflated.
		if (!flag) {
			viewHolder.book.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.buttton_normal));
		} else {
			viewHolder.book.setBackgroundDrawable(viewHolder.bookBg);
		}
		/*
		 * 按钮点击事件 判断状态是否是定还是约
		 */
		viewHolder.book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked when the button is pressed, not when the row is bound.
				if (spStorage.getLoginState()) {
					if (!flag) {
						Toast.makeText(context, "时间已过", Toast.LENGTH_SHORT).show();
					} else {
						// The Room is fetched from mList at click time, so if the list changed
						// since binding, the click gets whatever sits at that position now.
						onBook(mList.get(index));
					}
				} else {
					Toast.makeText(context, R.string.no_login, Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	/**
	 * 预约回调，默认不处理
	 */
	public void onBook(Room mRoom) {
	}

	private class ViewHolder {
		TextView top;
		TextView down;
		TextView center;
		TextView yuan;
		TextView ded;
		Button book;
		Drawable bookBg;
	}

	/**
	 * Same minute-precision check as the other booking list: true while CurrentDate plus the end
	 * time is not before the current minute, so an end of 09:00 is true through 09:00 and false
	 * from 09:01.
	 */
	public boolean compareDate(String orderDate, String RoomScheETime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		String date = sdf.format(new Date());

		java.text.DateFormat df = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		java.util.Calendar c1 = java.util.Calendar.getInstance();
		java.util.Calendar c2 = java.util.Calendar.getInstance();

		try {
			c1.setTime(df.parse(orderDate + " " + RoomScheETime));
			c2.setTime(df.parse(date));
		} catch (java.text.ParseException e) {
			// Parse failures are only printed; a failed first parse skips the second, and the
			// Calendars keep their getInstance times.
			System.err.println("格式不正确");
		}
		int result = c1.compareTo(c2);
		return result >= 0;
	}

}
