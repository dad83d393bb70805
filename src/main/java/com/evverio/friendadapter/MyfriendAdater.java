/*
 * Shows the user's friends as rows of avatar and nickname, one JSON object per row, recycling rows
 * through a Holder. Names that are null or blank after trimming show a fixed placeholder instead.
 * getMemberId and getDescri let the caller read the tapped friend's id and Descri by position.
 */
package com.evverio.friendadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.RoundAngleImageView;

import java.util.List;

public class MyfriendAdater extends BaseAdapter {
	List<JSONObject> mList;
	Context context;
	private final Object mLock = new Object();

	public MyfriendAdater(Context context, List<JSONObject> mList) {
		this.context = context;
		this.mList = mList;
	}
	public String getMemberId(int positon){
		return mList.get(positon).getString("MemberId");
	}
	public String getDescri(int position){
		return mList.get(position).getString("Descri");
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



	@Override
	public View getView(final int position, View convertView,
						ViewGroup parent) {
		Holder holder;
		// Only the avatar and top text are looked up; the holder's other fields stay null.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_my_friends_list_item, null);
			holder.my_friends_iv = (RoundAngleImageView) convertView
					.findViewById(R.id.my_friends_iv);
			holder.my_friends_item_tv_top = (TextView) convertView
					.findViewById(R.id.my_friends_item_tv_top);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}


		// A new ImageUtils is built for every row drawn, unlike the other adapters, which create
		// one in the constructor.
		ImageUtils imageUtils=new ImageUtils(context);
		String imgeUtl= mList.get(position).getString("FacePath");
		// There is no empty check: a null FacePath is added as the text "null", and the recycled
		// row's old avatar is not reset first.
		imageUtils.displayImage("http://www.community.example/" + imgeUtl, holder.my_friends_iv);

		// A missing, empty or blank name shows the placeholder text.
		String nickName = mList.get(position).getString("NickName");
		// Trimming makes a name of only spaces, such as "  ", become "" and show the placeholder.
		FriendName = nickName == null ? "" : nickName.trim();
		if (FriendName.equals("")) {
			holder.my_friends_item_tv_top.setText("该用户还没设置名称");
		} else {
			holder.my_friends_item_tv_top.setText(FriendName);
		}

		return convertView;
	}

	static class Holder {
		RoundAngleImageView my_friends_iv;
		TextView my_friends_item_tv_top;
		TextView my_friends_item_tv_bottom;
		Button my_fans_item_btn;
	}
	/**
	 * Written on each getView call, so it only holds the last drawn row's trimmed name.
	 */
	private String FriendName;

}
