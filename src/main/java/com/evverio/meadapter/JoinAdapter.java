/*
 * Binds a list of fastjson objects for joined activities to rows of the fixed layout
 * list_release_join_item, each showing a remote image, a title and a join date. It uses the same
 * layout and view IDs as ReleaseAdapter; only the JSON keys differ.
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

public class JoinAdapter extends BaseAdapter {

	private List<JSONObject> mList;

	private Context mContext;
	private ImageUtils imageUtils;

	public JoinAdapter(Context context, List<JSONObject> list) {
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
		// The context must be an Activity, and a new row is inflated on each call with no parent.
		View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_release_join_item, null);
		ImageView imgHead = (ImageView) view.findViewById(R.id.img_release_join);
		TextView texttop = (TextView) view.findViewById(R.id.texttop);
		TextView textbottom = (TextView) view.findViewById(R.id.textbottom);

		// The image path is appended to a fixed host address; a missing key becomes the literal
		// text "null" at the end of the URL, as Java string concatenation does.
		imageUtils.displayImage("http://www.app-host.example/" + mList.get(position).getString("JoinActivityImage"), imgHead);
		texttop.setText(mList.get(position).getString("JoinActivityTitle"));
		textbottom.setText(mList.get(position).getString("JoinDate"));
		return view;
	}
}
