/*
 * Backs a row of room-size cells built from JSON objects. Each cell shows the RoomSize text and,
 * when RoomSizeImage is non-empty, an image that ImageUtils loads from a fixed host prefix joined
 * to that path. The constructor appends a null to the caller's list, so the final position becomes
 * an invisible spacer as wide as the screen. Real cells are squares one third of the screen wide.
 * The position stored by setchang decides which cell getView paints as selected, and the ID and
 * name getters read the RoomSizeID and RoomSize fields at a position.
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

public class TupianAdapter extends BaseAdapter {
	Context mContext;
	private int selectIndex = -1;
	int pos = 0;
	LayoutInflater inflater;
	public List<JSONObject> mList;

	ImageUtils mImageUtils;

	/** Item width and height */
	private int width;
	private int dsWidth;

	public TupianAdapter(Context mContext, List<JSONObject> mList,
			WindowManager wm) {
		super();
		this.mContext = mContext;
		// The caller's list is kept by reference, so the null appended below also lengthens the
		// caller's list by one.
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
		mImageUtils = new ImageUtils(mContext);
		// width becomes a third of the display width in pixels, and dsWidth keeps the full width;
		// for example, a 720-pixel screen gives 240.
		this.width = initWith(wm);
		
		mList.add(null);
	}
	
	/**
	 * Only stores the position that getView highlights; the adapter has to be refreshed before the
	 * change shows.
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
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 12 dp at density
		// 1.5 gives exactly 18.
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
		// Reads the first element, so it throws if the list holds nothing but the spacer.
		return mList.get(0).getString("RoomSizeID");
	}

	public String getCurrentBoxID(int position) {
		String RoomSizeID = null;

		// Yields RoomSizeID, or null when that field is absent; the spacer position throws because
		// its element is null.
		if (mList.get(position).getString("RoomSizeID") != null) {
			RoomSizeID = mList.get(position).getString("RoomSizeID");
		}
		return RoomSizeID;
	}

	public String getRoomName(int position) {
		// Throws at the spacer position for the same reason, since that element is null.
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

		// getLayoutParams hands back the cell's own params object, so layoutParams1 below is this
		// same object and its square size is what gets applied at the end.
		ViewGroup.LayoutParams layoutParams = viewholder.ll.getLayoutParams();

		// The null test comes first in the condition, so a null element is marked as the spacer
		// before any field is read from it.
		if (mList.get(position) == null || position == mList.size() - 1) {
			viewholder.ll.setVisibility(View.INVISIBLE);
			layoutParams.width = dsWidth;
		} else {
			if (mList.get(position) != null) {
				viewholder.ll.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams1 = viewholder.ll.getLayoutParams();
				layoutParams1.width = width;
				layoutParams1.height = width;
				// Images load only when RoomSizeImage is non-empty. A recycled view has its
				// image cleared otherwise.
				if (mList.get(position).getString("RoomSizeImage") != null
						&& !mList.get(position).getString("RoomSizeImage")
								.equals("")) {
					// The request URL is simply the fixed prefix with the stored path appended,
					// with no separator or encoding added.
					mImageUtils.displayImage(
							"http://www.sample-host.example/"
									+ mList.get(position).getString(
											"RoomSizeImage"), viewholder.iv);
				} else {
					viewholder.iv.setImageDrawable(null);
				}
				viewholder.tv.setText(mList.get(position).getString("RoomSize"));
				// pos starts at 0, so the first cell is highlighted until setchang changes it.
				if (pos == position) {
					viewholder.tv.setTextColor(mContext.getResources().getColor(
							R.color.indexcolorselect));
					// A selected cell gets a white background; others are reset to transparent so
					// a recycled view does not keep an earlier highlight.
					viewholder.ll_layout.setBackgroundColor(mContext
							.getResources().getColor(R.color.white));
				} else {
					viewholder.tv.setTextColor(mContext.getResources().getColor(
							R.color.gray));
					viewholder.ll_layout.setBackgroundColor(mContext
							.getResources().getColor(R.color.transparent));
				}

			}
		}
		// Reapplying the params makes the cell lay out again with the width chosen above.
		viewholder.ll.setLayoutParams(layoutParams);

		return convertView;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	/**
	 * Cached on each inflated view through setTag, so recycled views skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		LinearLayout ll;
		LinearLayout ll_layout;
		ImageView iv;
		TextView tv;
	}
}
