/*
 * Presents a list of activity types as a list that seems endless, mapping every position back onto
 * the real entries by modulo. count is fixed at construction from the list size, and getCount
 * reports Integer.MAX_VALUE when count is positive. getItem, the type getters and getView all wrap
 * the position, so with 5 types position 12 shows index 2. setSelected keeps one selected index in
 * a SparseBooleanArray, and getView reads it to set each TextView's selected state.
 */
package com.evverio.activityadapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 活动分类的适配器
 *
 */
public class ActivityTypeAdapter extends BaseAdapter {
	private List<JSONObject> mList;
	private SparseBooleanArray mSelcted;
	private int mResource;
	private LayoutInflater mInflater;
	private SparseArray<View> mViewArray;
	/**
	 * Stays 0 for a null list; the modulo-based methods need it to be positive, since modulo by
	 * zero throws ArithmeticException.
	 */
	private  int count;
	public ActivityTypeAdapter(Context context,List<JSONObject> list,int resource) {
		mList = list;
		mResource = resource;
		mInflater = LayoutInflater.from(context);
		mViewArray = new SparseArray<View>();
		if(mList != null){
			count = mList != null ? mList.size() : 0;
		}
	}
	
	   /**
	    * Returns early, without a refresh, when the wrapped index is already selected; otherwise
	    * it marks that index and sets to false each other key the loop reaches, from 0 up to the
	    * array's size.
	    */
	   public void setSelected(int position) {
		   int i = getIndex(position);
	        if (mSelcted == null) {
	        	mSelcted = new SparseBooleanArray();
	        }else if(mSelcted.get(i)){
	        	return;
	        }
	        mSelcted.put(i, true);
	        for(i=0;i<mSelcted.size();i++){
	        	if(i!=position%count){
	        	mSelcted.put(i, false);
	        	}
	        }
	        notifyDataSetChanged();
	    }


	 public int getIndex(int position) {
		return position%count;
	}
	@Override
	public int getCount() {
		return count > 0 ? Integer.MAX_VALUE : 0; 
	}

	@Override
	public  JSONObject getItem(int position) {
		return mList != null ? mList.get(position%count) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList != null ? position : 0;
	}
	public String getActivityTypeID(int pos) {
		return mList.get(pos%count).getString("ActivityTypeID");
	}
	public String getActivityType(int pos) {
		return mList.get(pos%count).getString("ActivityTypeName");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		int i = getIndex(position);
		// The recycled convertView is reused when given; a newly inflated view is also recorded
		// per real index.
		TextView textType = (TextView) convertView;
		if (textType == null) {
			textType = (TextView) mInflater.inflate(mResource,arg2, false);
			mViewArray.put(i,textType);
		}
		textType.setText(getItem(position%count).getString("ActivityTypeName"));
		textType.setSelected(mSelcted != null && mSelcted.get(i)? true : false);
		return textType;
	}
}
