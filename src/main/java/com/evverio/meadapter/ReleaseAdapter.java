/*
 * Binds a list of fastjson objects for activities the user released to rows of
 * list_release_join_item, filling the image, the title and the release date. It works like
 * JoinAdapter but reads the keys that start with Release.
 */
package com.evverio.meadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.utils.ImageUtils;

import java.util.List;

public class ReleaseAdapter extends BaseAdapter {

	private List<JSONObject> mList;

	private Context mContext;
	private ImageUtils imageUtils;

	public ReleaseAdapter(Context context, List<JSONObject> list) {
		mContext = context;
		mList = list;
		imageUtils = new ImageUtils(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Requires an Activity context; the shared layout provides the three views looked up
		// below.
		View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_release_join_item, null);
		ImageView imgHead = (ImageView) view.findViewById(R.id.img_release_join);
		TextView texttop = (TextView) view.findViewById(R.id.texttop);
		TextView textbottom = (TextView) view.findViewById(R.id.textbottom);

		// The ReleaseActivityImage path is joined to a fixed host prefix; a null path becomes the
		// literal text "null" in the URL.
		imageUtils.displayImage("http://www.app-host.example/" + mList.get(position).getString("ReleaseActivityImage"), imgHead);
		texttop.setText(mList.get(position).getString("ReleaseActivityTitle"));
		textbottom.setText(mList.get(position).getString("ReleaseDate"));
		return view;
	}
}
