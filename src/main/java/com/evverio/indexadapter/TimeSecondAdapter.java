/*
 * Backs a row of date cells built from JSON objects, each showing its DateName string in a square
 * cell one third of the screen wide. The constructor appends a null element to the caller's list,
 * so the last position becomes an invisible spacer as wide as the whole screen. A caller moves the
 * highlight by passing a position to setchang and then having the views redrawn. getView paints
 * that position in the selected colours and every other real cell in the unselected ones.
 */
package com.evverio.indexadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.Calendar;
import java.util.List;

public class TimeSecondAdapter extends BaseAdapter {
	Context context;
	private int selectIndex = -1;
	int pos = 0;
	LayoutInflater inflater;
	/** Item width and height */
	private int width;
	OtherUtils otherUtils;
	public List<JSONObject> jsonObjectListComment;

	private int dsWidth;

	AsynHttpUtils httpUtils = new AsynHttpUtils();

	public TimeSecondAdapter(Context context,
			List<JSONObject> jsonObjectListComment, WindowManager wm) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, and the constructor appends to it, so the
		// caller's own list also gains the trailing null.
		this.jsonObjectListComment = jsonObjectListComment;
		// width becomes a third of the display width in pixels, and dsWidth keeps the full width;
		// for example, a 1080-pixel screen gives 360.
		this.width = initWith(wm);
		
		//条目数加1，空出最后一项
		jsonObjectListComment.add(null);
	}
	
	/**
	 * Only records the highlighted position; nothing here redraws the views, so the new colours
	 * appear only after the adapter is refreshed.
	 */
	public void setchang(int position) {
		if (pos != position) {
			pos = position;
		}
	}

	private int initWith(WindowManager wm) {
		dsWidth = wm.getDefaultDisplay().getWidth();
		width = dsWidth / 3;
		return width;
	}

	/**
	 * dip convert to px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density
		// 2.75 gives 27.5 + 0.5, truncated to 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public int getCount() {
		return jsonObjectListComment.size();
	}

	@Override
	public Object getItem(int position) {
		// Both branches return the stored element, so the spacer position yields null.
		return jsonObjectListComment.get(position) == null ? null
				: jsonObjectListComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getCurrentDate(int position) {
		// The spacer element is null, so asking for the last position throws a
		// NullPointerException.
		return jsonObjectListComment.get(position).getString("DateName");
	}

	/**
	 * Reads only the first element, so it throws if that element is null. A non-empty DateName
	 * loses its first two characters and gets the current year prefixed, so "xx05-20" becomes the
	 * year followed by "-05-20". Otherwise it uses today's date: Calendar months start at 0, hence
	 * the +1, and nothing is zero-padded, so month 3, day 7 ends in "-3-7".
	 */
	public String getCurrentDate() {
		String Date = jsonObjectListComment.get(0).getString("DateName");
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		if (Date != null && !Date.equals("")) {
			String datacut2 = Date.substring(2);
			Date = year + "-" + datacut2;
		} else {
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			Date = year + "-" + month + "-" + day;
		}
		return Date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cabins_list_iem2, null);
			vh = new ViewHolder();
			vh.textView = (TextView) convertView.findViewById(R.id.time_item);
			vh.ll_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// This is the text view's own params object, so size changes made to it persist on a
		// recycled view until overwritten.
		ViewGroup.LayoutParams layoutParams = vh.textView.getLayoutParams();
		
		// The last position holds the appended null, so its cell is hidden but still takes the
		// full screen width.
		if (jsonObjectListComment == null || position == jsonObjectListComment.size() - 1) {
			vh.ll_layout.setVisibility(View.INVISIBLE);
			layoutParams.width = dsWidth;
		} else {
			if (jsonObjectListComment.get(position) != null) {
				vh.ll_layout.setVisibility(View.VISIBLE);
				// This is the same params object fetched above, so the square size set here is
				// what the final setLayoutParams call applies.
				ViewGroup.LayoutParams layoutParams1 = vh.textView.getLayoutParams();
				layoutParams1.width = width;
				layoutParams1.height = width;
				vh.textView.setText(jsonObjectListComment.get(position).getString("DateName"));
				// pos starts at 0, so the first cell is highlighted until setchang picks another
				// position.
				if (pos == position) {
					vh.textView.setTextColor(context.getResources()
							.getColor(R.color.white));
					vh.textView.setBackgroundColor(context.getResources()
							.getColor(R.color.activity_top_color));

				} else {
					vh.textView.setTextColor(context.getResources().getColor(
							R.color.gray));
					vh.textView.setBackgroundColor(context.getResources()
							.getColor(R.color.white));

				}
			}
		}
		vh.textView.setLayoutParams(layoutParams);
		return convertView;
	}

	/**
	 * Cached on each inflated view through setTag, so recycled views skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		LinearLayout ll_layout;
		TextView textView;

	}

}
