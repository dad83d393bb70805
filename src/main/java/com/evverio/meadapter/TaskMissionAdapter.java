/*
 * Binds a list of fastjson mission objects to reward rows, like DayMissionAdapter but keyed by
 * OMission fields, and exposes the list as a public field. getView sets the left icon from
 * OMissionState, then the title and a "+mark" text, and records the position it is drawing.
 * RemovePhone and RemoveQQ delete entries at fixed indexes from the caller's list, so they depend
 * on that list's order and on the order in which they are called.
 */
package com.evverio.meadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.common.Const;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.List;

/**
 * 我的悬赏
 * 
 * list数据
 * 任务列表
 * 
 */
public class TaskMissionAdapter extends BaseAdapter implements Const{

	/**
	 * Public, and the same list object the caller passed in, so removals made here change the
	 * caller's list too.
	 */
	public List<JSONObject> mList;

	private Context mContext;
	private int mResourse;
	
	ImageUtils mImageUtils;
	SpStorage spStorage;
	OtherUtils otherUtils;

	/**
	 * Overwritten on each getView call with the position being drawn, so it holds the most
	 * recently rendered row, not a selected one.
	 */
	int position;
	
	public TaskMissionAdapter(Context context, List<JSONObject> list, int resourse) {
		mContext = context;
		mList = list;
		mResourse = resourse;
		//初始化imageutils
		mImageUtils = new ImageUtils(context);
		//初始化otherutils
		otherUtils = new OtherUtils(context);
		//初始化spstorage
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
	 * 获得OMissionID
	 * @param position
	 * @return
	 */
	public int getOMissionID(int position){
		// getInteger is unboxed here, so the row must hold OMissionID or the call throws.
		return mList.get(position).getInteger("OMissionID");
	}

	/**
	 * 获得OMissionState
	 * @param position
	 * @return
	 */
	public int getOMissionState(int position){
		return mList.get(position).getInteger("OMissionState");
	}
	
	/**
	 * 删除手机任务
	 */
	public void RemovePhone(){
		// Removes index 0 and shifts later items down one place; the list must be non-empty or
		// this throws IndexOutOfBoundsException.
		mList.remove(0);
	}

	/**
	 * 删除QQ任务
	 */
	public void RemoveQQ(){
		// Removes whatever sits at index 1 right now; if RemovePhone ran first, that is the entry
		// that was third at the start. The list needs at least two entries.
		mList.remove(1);
	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			this.position = position;
			
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			View view = inflater.inflate(mResourse, null);
			TextView listText = (TextView) view.findViewById(R.id.reward_list_text);
			TextView addText = (TextView) view.findViewById(R.id.reward_list_text_add);
			ImageView imgRight = (ImageView) view.findViewById(R.id.mreward_list_into);
			ImageView imgLeft = (ImageView) view.findViewById(R.id.reward_list_iv);
			
			//获取"OMissionState"判断任务是否已完成
			int OMissionState = mList.get(position).getIntValue("OMissionState");
			// State 1 hides the right image and shows the fixed completed icon. Unlike
			// DayMissionAdapter, every other state, including a missing one, loads the remote
			// image when the path is non-empty.
			if(OMissionState == 1){
				//隐藏带点的图片
				imgRight.setVisibility(View.GONE);
				//设置为xuans_icon8
				BitmapDrawable ds = (BitmapDrawable) ((mContext).getResources().getDrawable(R.drawable.xuans_icon8));
				Bitmap bitmap = ds.getBitmap();
				imgLeft.setImageBitmap(bitmap );
			}else{
				if(mList.get(position).getString("OMissionImage") != null && !mList.get(position).getString("OMissionImage").equals("")){
					mImageUtils.displayImage("http://www.app-host.example/"+mList.get(position).getString("OMissionImage"), imgLeft);
				}
			}
			int EMissionID = mList.get(position).getInteger("OMissionID");
				
				String name = mList.get(position).getString("OMissionTitle");
				listText.setText(name);
				int EMissionMark = mList.get(position).getIntValue("OMissionMark");
				// A mark of 20 shows "+20"; a missing mark reads as 0 and shows "+0".
				addText.setText("+"+String.valueOf(EMissionMark));				
			return view;
	}
}
