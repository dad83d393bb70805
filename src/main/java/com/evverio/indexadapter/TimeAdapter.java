/*
 * Feeds a HorizontalListView with date tiles built from JSON objects, each showing its DateName in
 * a square one third of the display width wide. The constructor appends a null to the caller's
 * list, and getView draws the last slot as an invisible spacer as wide as the display. pos holds
 * the highlighted tile; setchang changes it, and the change is applied on the next getView.
 * getCurrentDate turns the first entry's DateName, or today's date, into a year-prefixed string.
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
import com.horizontallistview.HorizontalListView;
import com.evverio.R;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.Calendar;
import java.util.List;

public class TimeAdapter extends BaseAdapter {
	Context context;
	public List<JSONObject> jsonObjectListComment;
	LayoutInflater inflater;
	private int width;
	public HorizontalListView listView;
	private int dsWidth;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	OtherUtils otherUtils;
	private int selectIndex = -1;
	/**
	 * Starts at 0, so the first tile is highlighted until setchang sets another position.
	 */
	int pos = 0;

	public TimeAdapter(Context context, HorizontalListView listView,
			List<JSONObject> jsonObjectListComment, WindowManager wm) {
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		this.jsonObjectListComment = jsonObjectListComment;
		width = initWith(wm);
		// This changes the caller's list, and getCount counts the placeholder; 5 dates give 6
		// items.
		jsonObjectListComment.add(null);
	}

	public void setchang(int position) {
		if (pos != position) {
			pos = position;
		}
	}

	/**
	 * 计算item的width（屏幕宽度的三分之一）
	 */
	private int initWith(WindowManager wm) {
		// Display width in pixels; a 1080-pixel display gives 360-pixel tiles.
		dsWidth = wm.getDefaultDisplay().getWidth();
		width = dsWidth / 3;
		return width;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5
	 * + 0.5 = 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public int getCount() {
		return jsonObjectListComment.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonObjectListComment.get(position) == null ? null
				: jsonObjectListComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public String getCurrentDate(int position) {
		return jsonObjectListComment.get(position).getString("DateName");
	}

	/**
	 * Needs a non-null first entry, or getString throws. A non-empty DateName keeps its text from
	 * the third character on, joined to the current year by a dash. Otherwise today is used;
	 * Calendar.MONTH counts from zero, hence the +1, and no part is zero-padded, so the sixth
	 * month and day 3 give year-6-3.
	 */
	public String getCurrentDate() {
		String Date=jsonObjectListComment.get(0).getString("DateName");
		Calendar calendar = Calendar.getInstance();
		int c = calendar.get(Calendar.YEAR);
		if (Date != null && !Date.equals("")) {
			String datacut2=Date.substring(2);
			Date=c+"-"+datacut2;
		}else{
			int a = calendar.get(Calendar.MONTH) + 1;
			int b = calendar.get(Calendar.DATE);
			Date=c+"-"+a+"-"+b;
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
		// The visible branch edits this same object through getLayoutParams, and the later
		// setLayoutParams reapplies it in both branches.
		ViewGroup.LayoutParams layoutParams = vh.textView.getLayoutParams();
		
		// The last position is always a spacer, even if it holds a real entry.
		if (jsonObjectListComment.get(position) == null
				|| position == (jsonObjectListComment.size() - 1)) {
				vh.ll_layout.setVisibility(View.INVISIBLE);
				layoutParams.width = dsWidth;
			}else {
				if (jsonObjectListComment.get(position) != null) {
					vh.ll_layout.setVisibility(View.VISIBLE);
					// Width and height are both set to the one-third width, which makes each tile
					// square.
					vh.textView.getLayoutParams().width = width;
					vh.textView.getLayoutParams().height = width;
					vh.textView.setText(jsonObjectListComment.get(position)
							.getString("DateName"));
					// Only the tile at pos gets white text on the top-bar color; all others get
					// gray text on white.
					if (pos == position) {
						vh.textView.setTextColor(context.getResources()
								.getColor(R.color.white));
						vh.textView.setBackgroundColor(context.getResources()
								.getColor(R.color.activity_top_color));
					} else {
						vh.textView.setTextColor(context.getResources()
								.getColor(R.color.gray));
						vh.textView.setBackgroundColor(context.getResources()
								.getColor(R.color.white));
					}
				}
		}
		vh.textView.setLayoutParams(layoutParams);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		LinearLayout ll_layout;
	}

}
