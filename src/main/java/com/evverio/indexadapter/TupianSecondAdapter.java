/*
 * Backs a row of room cells built from JSON objects, each showing RoomSize text and an optional
 * image loaded through ImageUtils from a fixed host prefix plus RoomSizeImage. The constructor
 * appends a null to the caller's list, so the last position is a hidden spacer as wide as the
 * whole screen. Real cells get a width of one third of the screen, and their height is left to the
 * layout. setchang stores the position that getView paints as selected, and getBoxID, getRoomId
 * and getRoomName read fields from the element at a position.
 */
package com.evverio.indexadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.utils.ImageUtils;

import java.util.List;

public class TupianSecondAdapter extends BaseAdapter {
	Context mContext;
	private int selectIndex = -1;
	int pos = 0;
	LayoutInflater inflater;
	public List<JSONObject> mList;

	ImageUtils mImageUtils;

	/** Item width */
	private int width;
	private int dsWidth;

	public TupianSecondAdapter(Context mContext, List<JSONObject> mList,
			WindowManager wm) {
		super();
		this.mContext = mContext;
		// The list is held by reference, so the caller's list also grows by the null appended
		// below.
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
		mImageUtils = new ImageUtils(mContext);
		// width becomes a third of the display width in pixels; for example, 1080 gives 360, while
		// dsWidth keeps 1080 for the spacer.
		this.width = initWith(wm);
		
		mList.add(null);
	}
	
	/**
	 * Just stores the highlighted position; the views must be refreshed before the new highlight
	 * appears.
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
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 5 dp at density 3
		// gives 15.5, truncated to 15.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Both branches return the stored element, so the spacer position yields null.
		return mList.get(position) == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getBoxID() {
		// Uses the first element, so it throws if that element is the null spacer.
		return mList.get(0).getString("RoomSizeID");
	}

	public String getRoomId(int position) {
		String RoomSizeID = null;
		// Returns RoomSizeID, or null if that field is absent; the spacer position throws because
		// its element is null.
		if (mList.get(position).getString("RoomSizeID") != null) {
			RoomSizeID = mList.get(position).getString("RoomSizeID");
		}
		return RoomSizeID;
	}

	public String getRoomName(int position) {
		// Throws for the spacer position, whose element is null.
		return mList.get(position).getString("RoomSize");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cabins_listview_item, null);
			viewholder = new ViewHolder();
			viewholder.iv = (ImageView) convertView.findViewById(R.id.cabin_iv);
			viewholder.tv = (TextView) convertView
					.findViewById(R.id.cabin_text);
			viewholder.ll = (LinearLayout) convertView
					.findViewById(R.id.item_01);
			viewholder.ll_layout = (LinearLayout) convertView
					.findViewById(R.id.ll);
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// This params object is the cell's own, so changes made to it stay on the view when it is
		// recycled.
		ViewGroup.LayoutParams layoutParams = viewholder.ll.getLayoutParams();
		
		// A null element or the last position is treated as the spacer: the cell is hidden but
		// keeps the full screen width.
		if (mList.get(position) == null || position == mList.size() - 1) {
			viewholder.ll.setVisibility(View.INVISIBLE);
			layoutParams.width = dsWidth;
		} else {
			if (mList.get(position) != null) {
				viewholder.ll.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams1 = viewholder.ll.getLayoutParams();
				// Only the width is set here; the height keeps whatever the params already hold,
				// from the layout file or an earlier bind.
				layoutParams1.width = width;
				if (mList.get(position).getString("RoomSizeImage") != null
						&& !mList.get(position).getString("RoomSizeImage")
								.equals("")) {
					// A recycled cell with no RoomSizeImage has its previous image cleared below.
					mImageUtils.displayImage(
							"http://www.sample-host.example/"
									+ mList.get(position).getString(
											"RoomSizeImage"), viewholder.iv);
				} else {
					viewholder.iv.setImageDrawable(null);
				}
				viewholder.tv.setText(mList.get(position).getString("RoomSize"));
				// pos starts at 0, so the first cell is highlighted until setchang moves it.
				if (pos == position) {
					viewholder.tv.setTextColor(mContext.getResources().getColor(
							R.color.indexcolorselect));
					viewholder.ll_layout.setBackgroundColor(mContext
							.getResources().getColor(R.color.white));
				} else {
					viewholder.tv.setTextColor(mContext.getResources().getColor(
							R.color.gray));
					// Non-selected cells are reset to transparent, which clears any highlight a
					// recycled view still carries.
					viewholder.ll_layout.setBackgroundColor(mContext
							.getResources().getColor(R.color.transparent));
				}

			}
		}
		// Applies the chosen width; this is the same object that was changed above.
		viewholder.ll.setLayoutParams(layoutParams);

		return convertView;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	/**
	 * Stored on each inflated view with setTag, so recycled views skip the findViewById lookups.
	 */
	class ViewHolder {
		LinearLayout ll;
		LinearLayout ll_layout;
		ImageView iv;
		TextView tv;
	}
}
