/*
 * Presents the activity types as a plain finite list, position for position, with no wrapping.
 * getView keeps one TextView per position in mViewArray and hands that same view back on later
 * calls, ignoring the recycled convertView. As a result, each position's text and selected state
 * live on one fixed view. setSelected marks one position in a SparseBooleanArray and clears the
 * others before refreshing.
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
public class ActivityTypeAdapter1 extends BaseAdapter {
	private List<JSONObject> mList;
	private SparseBooleanArray mSelcted;
	private int mResource;
	private LayoutInflater mInflater;
	private SparseArray<View> mViewArray;
	private  int count;
	public ActivityTypeAdapter1(Context context,List<JSONObject> list,int resource) {
		mList = list;
		mResource = resource;
		mInflater = LayoutInflater.from(context);
		mViewArray = new SparseArray<View>();
		if(mList != null){
			count = mList != null ? mList.size() : 0;
		}
	}
	
	   /**
	    * Returns early without a refresh if the position is already selected; otherwise it marks
	    * it and sets to false each other key the loop reaches, from 0 upward.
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
	        	if(i!=position){
	        	mSelcted.put(i, false);
	        	}
	        }
	        notifyDataSetChanged();
	    }


	 public int getIndex(int position) {
		return position;
	}
	@Override
	public int getCount() {
		// Unlike the constructor, this reads the list directly, so the list must not be null.
		return mList.size(); 
	}

	@Override
	public  JSONObject getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList != null ? position : 0;
	}
	public String getActivityTypeID(int pos) {
		return mList.get(pos).getString("ActivityTypeID");
	}
	public String getActivityType(int pos) {
		return mList.get(pos).getString("ActivityTypeName");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		int i = getIndex(position);
		TextView textType = (TextView) mViewArray.get(i);
		if (textType == null) {
			textType = (TextView) mInflater.inflate(mResource,arg2, false);
			mViewArray.put(i,textType);
		}
		textType.setText(getItem(position).getString("ActivityTypeName"));
		textType.setSelected(mSelcted != null && mSelcted.get(i)? true : false);
		return textType;
	}
}
