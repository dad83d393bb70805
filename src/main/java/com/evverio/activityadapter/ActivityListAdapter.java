/*
 * Binds a list of activity JSON records to rows of a layout chosen by the caller, and offers
 * per-position getters that read the same keys for other code. getView reuses a row's ViewHolder
 * from its tag. It then loads two images through ImageUtils with a fixed host prefix, and fills
 * the text, gender limit, full marker and header visibility. addAll, replaceAll and ClearData
 * change the list and notify the view, while CleanData only empties it. The list passed in is kept
 * and changed in place, not copied.
 */
package com.evverio.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.PxUtil;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
	private Context mContext;

	private List<JSONObject> mList;
	private int mResource;
	private LayoutInflater mInflater;
	SpStorage spStorage;
	/**
	 * Left margin of 10dp, built once and given to the title of rows whose type is "-1", in place
	 * of the title's own params.
	 */
	LinearLayout.LayoutParams params;

	private ImageUtils imageUtils;

	public ActivityListAdapter(Context context, List<JSONObject> list,
			int resource) {
		mContext = context;
		mList = list;
		mResource = resource;
		imageUtils = new ImageUtils(context);
		spStorage = new SpStorage(context);
		mInflater = LayoutInflater.from(context);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(PxUtil.dip2px(context, 10), 0, 0, 0);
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
	 * getIntValue yields 0 when the key is missing.
	 */
	public int getActivityID(int pos){
		return mList.get(pos).getIntValue("ActivityId");
	}
	public String getActivityType(int pos){
		return mList.get(pos).getString("ActivityType");
	}
	public String getActivityTitle(int pos){
		return mList.get(pos).getString("ActivityTitle");
	}
	public String getActivityContent(int pos){
		return mList.get(pos).getString("ActivityContent");
	}
	/**
	 * Joins start and end with "--", so "09:00" and "11:00" give "09:00--11:00".
	 */
	public String getActivityTime(int pos){
		return mList.get(pos).getString("ActivityStartTime") +"--"+mList.get(pos).getString("ActivityEndTime");
	}

	public int getActivitySex(int pos){
		return mList.get(pos).getIntValue("ActivitySex");
	}
	public String getActivityAddress(int pos){
		return mList.get(pos).getString("ActivityAddress");
	}
	public String getActivityPepCount(int pos){
		return mList.get(pos).getString("ActivityPepCount");
	}
	public String getActivityJoinCount(int pos){
		return mList.get(pos).getString("ActivityJoinCount");
	}
	public String getActivityMsgCount(int pos){
		return mList.get(pos).getString("ActivityMsgCount");
	}
	/**
	 * Falls back to a fixed placeholder name when the key is missing or empty, and leaves the
	 * result in the shared UserNameString field, which getView also overwrites.
	 */
	public String getActivityName(int pos){
		if (mList.get(pos).getString("ActivityName") == null || mList.get(pos).getString("ActivityName").equals("")) {
			UserNameString = "来自Yoju的朋友";
			
		}
		else{
		UserNameString = mList.get(pos).getString("ActivityName");
		}
		return UserNameString;
	}
	public String getActivityReleaseTime(int pos){
		return mList.get(pos).getString("ActivityReleaseTime");
	}
	public String getActivityImage(int pos){
		return mList.get(pos).getString("ActivityImage");
	}
	/**
	 * Reads ActivityActivityImage, the key getView loads into the large activity image, not the
	 * ActivityImage used for the head image.
	 */
	public String getActivityImageYULAN(int pos){
		return mList.get(pos).getString("ActivityActivityImage");
	}
	String UserNameString;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A view with a tag was built here before, because the ViewHolder constructor tags it;
		// otherwise a new row is inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			mViewHolder = (ViewHolder) convertView.getTag();

		} else {
			convertView = mInflater.inflate(mResource, parent, false);
			mViewHolder = new ViewHolder(convertView);

		}
		// Both image paths are appended to a fixed server prefix and requested on every bind.
		imageUtils.displayImage("http://www.app-server.example/"+mList.get(position).getString("ActivityActivityImage"),mViewHolder.Activity);
		imageUtils.displayImage("http://www.app-server.example/"+mList.get(position).getString("ActivityImage"), mViewHolder.Head);
		if (mList.get(position).getString("ActivityName") == null || mList.get(position).getString("ActivityName").equals("")) {
			UserNameString = "来自Yoju的朋友";
			mViewHolder.UserName.setText(UserNameString);
		}
		else{
		UserNameString = mList.get(position).getString("ActivityName");
		mViewHolder.UserName.setText(UserNameString);
		}
		mViewHolder.Time.setText(mList.get(position).getString("ActivityReleaseTime"));
		mViewHolder.Title.setText(mList.get(position).getString("ActivityTitle"));
		mViewHolder.Content.setText(mList.get(position).getString("ActivityContent"));
		mViewHolder.tvTime.setText(mList.get(position).getString("ActivityStartTime")+"--"+mList.get(position).getString("ActivityEndTime"));
		mViewHolder.Address.setText(mList.get(position).getString("ActivityAddress"));
		// Values 0, 1 and 2 select the limit_all, limit_gril and limit_boy strings; any other
		// value leaves the Sex text unchanged, which on a recycled row is the previous entry's.
		if (mList.get(position).getIntValue("ActivitySex")==0) {
			mViewHolder.Sex.setText(R.string.limit_all);
		}
		else if (mList.get(position).getIntValue("ActivitySex")==1) {
			mViewHolder.Sex.setText(R.string.limit_gril);
		}
		else if (mList.get(position).getIntValue("ActivitySex")==2) {
			mViewHolder.Sex.setText(R.string.limit_boy);
		}
		
		
		
		// getBooleanValue treats a missing flag as false, which hides the full marker.
		if (!mList.get(position).getBooleanValue("ActivityPersonCount")) {
			mViewHolder.Full.setVisibility(View.GONE);
		} else {
			mViewHolder.Full.setVisibility(View.VISIBLE);
		}
		mViewHolder.HeadLayout.setVisibility(View.VISIBLE);
		mViewHolder.Official.setVisibility(View.VISIBLE);
		// TitleParams were saved when the holder was built, so this restores the title's own
		// layout after the row used the shifted params.
		mViewHolder.Title.setLayoutParams(mViewHolder.TitleParams);
		// Each row starts with the header and official label shown; a non-empty type "-1" hides the
		// header and shifts the title by the margin above, any other non-empty type hides the label.
		if (mList.get(position).getString("ActivityType") != null && !mList.get(position).getString("ActivityType").equals("") ) {
			if (mList.get(position).getString("ActivityType").equals("-1")) {
				mViewHolder.HeadLayout.setVisibility(View.GONE);
				mViewHolder.Title.setLayoutParams(params);

			} else {
				mViewHolder.Official.setVisibility(View.GONE);
			}
		}

		
		
		// Wraps ActivityDay in a fixed prefix and suffix; a missing value prints as "null" through
		// string concatenation.
		mViewHolder.LastDay.setText("剩余"+mList.get(position).getString("ActivityDay")+"天");
		mViewHolder.Comment.setText(mList.get(position).getString("ActivityPepCount"));
		mViewHolder.People.setText(mList.get(position).getString("ActivityJoinCount"));
		mViewHolder.See.setText(mList.get(position).getString("ActivityMsgCount"));


		return convertView;
	}

	// added data to list
	public void addAll(List<JSONObject> list) {
		// A null list adds nothing, but the view is still refreshed.
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void replaceAll(List<JSONObject> list) {
		// Unlike addAll, a null list leaves both data and view untouched; otherwise the old
		// entries are dropped before adding, and one notify covers both steps.
		if (list != null) {
			CleanData();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void ClearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying; the caller must call notifyDataSetChanged before the
	 * view next reads the adapter.
	 */
	public void CleanData() {
		mList.clear();
	}

	/**
	 * Holds the row's child views, found once per inflated row, plus the title's original layout
	 * params used to undo the "-1" shift.
	 */
	private final class ViewHolder {
		ImageView Head;
		TextView UserName, Time;
		ImageView Activity;
		TextView Official;
		TextView Title;
		TextView Content;
		TextView tvTime;
		TextView Address;
		TextView Sex;
		TextView LastDay;
		ImageView Full;
		TextView Comment, People, See;
		RelativeLayout HeadLayout;
		ViewGroup.LayoutParams TitleParams;

		/**
		 * 构造函数
		 * 
		 * @param view
		 */
		public ViewHolder(View view) {
				HeadLayout =  (RelativeLayout) view.findViewById(R.id.head_layout);
			
			Head = (ImageView) view.findViewById(R.id.imghead);
			UserName = (TextView) view.findViewById(R.id.username);
			Time = (TextView) view.findViewById(R.id.time);
			Activity = (ImageView) view.findViewById(R.id.imgactivity);
			Official = (TextView) view.findViewById(R.id.tvofficial);
			Title = (TextView) view.findViewById(R.id.tvtitle);
			// Saved before any bind can replace the title's params with the shared margin params.
			TitleParams = Title.getLayoutParams();
			Content = (TextView) view.findViewById(R.id.tvcontent);
			tvTime = (TextView) view.findViewById(R.id.tvtime);
			Address = (TextView) view.findViewById(R.id.tvaddress);
			Sex = (TextView) view.findViewById(R.id.tvsex);
			LastDay = (TextView) view.findViewById(R.id.lastday);
			Full = (ImageView) view.findViewById(R.id.imgfull);
			Comment = (TextView) view.findViewById(R.id.tvcomment);
			People = (TextView) view.findViewById(R.id.tvpeople);
			See = (TextView) view.findViewById(R.id.tvsee);
			
			// The tag is what lets getView recognise and reuse this row.
			view.setTag(this);
		}
	}
}
