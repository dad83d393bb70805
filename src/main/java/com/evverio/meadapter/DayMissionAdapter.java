/*
 * Binds a list of fastjson objects for daily missions to list rows, inflating the given layout for
 * each row. getView sets the left icon from EMissionState, then fills the title and a "+mark"
 * reward text. The two getters let callers read a row's ID and state by position from the same
 * list the caller passed in.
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
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.List;

/**
 * 我的悬赏
 * 
 * list数据
 * 每日任务列表
 * 
 */
public class DayMissionAdapter extends BaseAdapter {

	private List<JSONObject> mList;

	private Context mContext;
	private int mResourse;
	
	ImageUtils mImageUtils;
	OtherUtils otherUtils;

	public DayMissionAdapter(Context context, List<JSONObject> list, int resourse) {
		mContext = context;
		mList = list;
		mResourse = resourse;
		//初始化imageutils
		mImageUtils = new ImageUtils(context);
		//初始化otherutils
		otherUtils =  new OtherUtils(context);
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
	 * 获得EMissionID
	 * @param position
	 * @return
	 */
	public int getEMissionID(int position){
		// getInteger returns an Integer that is unboxed here, so the row must hold EMissionID or
		// the call throws.
		return mList.get(position).getInteger("EMissionID");
	}

	/**
	 * 获得EMissionState
	 * @param position
	 * @return
	 */
	public int getEMissionState(int position){
		return mList.get(position).getInteger("EMissionState");
	}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			// The context must be an Activity for this cast to succeed.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			View view = inflater.inflate(mResourse, null);
			TextView listText = (TextView) view.findViewById(R.id.reward_list_text);
			TextView addText = (TextView) view.findViewById(R.id.reward_list_text_add);
			ImageView imgRight = (ImageView) view.findViewById(R.id.mreward_list_into);
			ImageView imgLeft = (ImageView) view.findViewById(R.id.reward_list_iv);
			
			//获取"EMissionState"判断任务是否已完成
			int EMissionState = mList.get(position).getIntValue("EMissionState");
			// State 1 marks a completed mission: the right-hand image is hidden and the left icon
			// becomes the fixed drawable.
			if(EMissionState == 1){
				//隐藏带点的图片
				imgRight.setVisibility(View.GONE);
				//设置为xuans_icon8
				BitmapDrawable ds = (BitmapDrawable) ((mContext).getResources().getDrawable(R.drawable.xuans_icon8));
				Bitmap bitmap = ds.getBitmap();
				imgLeft.setImageBitmap(bitmap );
			}else{
				// Only state 0 with a non-empty image path loads a remote image; any other state,
				// or a null or empty path, leaves the layout's default left image.
				if(EMissionState == 0 && mList.get(position).getString("EMissionImage") != null && !mList.get(position).getString("EMissionImage").equals("")){
					mImageUtils.displayImage("http://www.app-host.example/"+mList.get(position).getString("EMissionImage"), imgLeft);
				}
			}
				String name = mList.get(position).getString("EMissionTitle");
				listText.setText(name);
				int EMissionMark = mList.get(position).getIntValue("EMissionMark");
				// A mark of 5 shows "+5"; a missing mark reads as 0 and shows "+0".
				addText.setText("+"+String.valueOf(EMissionMark));				
			return view;
	}
}
