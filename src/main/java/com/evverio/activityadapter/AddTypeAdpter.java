/*
 * Shows a member's tags, with each entry's LikeType as a text chip, and a delete mode switched by
 * setIsdel. In delete mode each chip shows a delete icon. A click removes the entry from the
 * shared list at once, refreshes the view and posts the removal to the server through DeleteType.
 * DeleteType reports failure only with a toast and does not put the entry back. getSame tells
 * whether an ID is already in the list.
 */
package com.evverio.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.List;

/**
 * 添加标签适配器
 *
 *
 */
public class AddTypeAdpter  extends BaseAdapter{
	Context context;
	List<JSONObject> mlist;
	LayoutInflater inflater;
	SpStorage spStorage;
	AsynHttpUtils httpUtils=new AsynHttpUtils();
	public AddTypeAdpter(Context context,List<JSONObject> mlist) {
		this.context=context;
		this.mlist=mlist;
		spStorage = new SpStorage(context);
		otherUtils = OtherUtils.getInstance(context);
		inflater = LayoutInflater.from(context);
	}
	public void setIsdel(boolean isdel){
		this.isdel=isdel;
	}
	public boolean getisdel(){
		return isdel;
	}
	/**
	 * Read by getView on every bind, so a change shows only after the list is next refreshed.
	 */
	boolean isdel=false;
	int pos;
	OtherUtils otherUtils;
	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public Object getItem(int position) {
		return  mlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Scans every entry without stopping at the first match; each entry needs a LikeTypeID,
	 * because equals is called on the stored value.
	 */
	public boolean getSame(String SameId){
		boolean isSame = false;
		for (int i = 0;  i< mlist.size();i++) {
			String LikeTypeID = mlist.get(i).getString("LikeTypeID");
			if (LikeTypeID.equals(SameId)) {
				isSame = true;
			}
		}
		return isSame;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Views are looked up only when a row is inflated; recycled rows reuse the tagged holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.add_type_item, null);
			viewHolder.tv = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.iv = (ImageView)convertView.findViewById(R.id.iv_del);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final String LikeTypeID= mlist.get(position).getString("LikeTypeID");
		viewHolder.tv.setText(mlist.get(position).getString("LikeType"));
		if(getisdel()){
			viewHolder.tv.setBackgroundResource(R.drawable.data_type_bg);
			viewHolder.iv.setVisibility(View.VISIBLE);
			// The listener captures this bind's position and ID; notifyDataSetChanged rebinds the
			// rows, so the remaining chips capture their shifted positions.
			viewHolder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mlist.remove(position);
					DeleteType(LikeTypeID);
					notifyDataSetChanged();
				}
			});
		}else{
			// Outside delete mode the icon is hidden but keeps its space, because INVISIBLE is
			// used rather than GONE.
			viewHolder.tv.setBackgroundResource(R.drawable.data_type_bg);
			viewHolder.iv.setVisibility(View.INVISIBLE);
			viewHolder.tv.setClickable(false);
		}

		return convertView;
	}
	/**
	 * Sends the delete to the server with the member name from storage; a nonzero error code or a
	 * failed request shows a retry message.
	 */
	private void DeleteType(String LikeTypeID){
		// The body carries a fixed version, the ID as LikeTypeIDs, Edit as the string "1" and the
		// stored user name as MemID.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("LikeTypeIDs",LikeTypeID);
		jsonObject.put("Edit", 1 + "");
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST, "deteletype.aspx", jsonObject, new RequestCallBack < String > () {
			@Override
			public void onSuccess(ResponseInfo < String > responseInfo) {
				BaseResponse response = JSON.parseObject(responseInfo.result, BaseResponse.class);
				switch (response.getErrorCode()) {
					case 0:
						break;
					default:
						Toast.makeText(context, "删除类型失败，请重试", Toast.LENGTH_SHORT).show();
						break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "删除类型失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	static class ViewHolder{
		TextView tv;
		ImageView iv ;
	}
}
