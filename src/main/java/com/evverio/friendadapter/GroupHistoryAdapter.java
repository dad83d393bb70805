/*
 * Lists the activity history of a group, one JSON object per row. Each row shows the activity
 * picture, name and time. getActivityId lets the caller map a tapped position to its actid.
 */
package com.evverio.friendadapter;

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

/**
 * 群组对应的活动历史
 */
public class GroupHistoryAdapter extends BaseAdapter {

    /**
     * Cast to Activity in getView, so callers must pass an Activity.
     */
    private Context mContext;
    private List<JSONObject> mList;

    private ImageUtils imageUtils;

    public GroupHistoryAdapter(Context mContext, List<JSONObject> mList) {
        this.mContext = mContext;
        this.mList = mList;

        imageUtils = new ImageUtils(mContext);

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
     * 获取活动的ID
     *
     * @param position
     * @return
     */
    public int getActivityId(int position) {
        // fastjson's getIntValue gives 0 when actid is missing.
        return mList.get(position).getIntValue("actid");
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call, without recycling, so a row with no picture never
        // shows a stale one.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_release_join_item, null);

        ImageView imgHead = (ImageView) view.findViewById(R.id.img_release_join);
        TextView texttop = (TextView) view.findViewById(R.id.texttop);//活动标题
        TextView textbottom = (TextView) view.findViewById(R.id.textbottom);//活动时间

        // The picture is fetched only when actpic is neither null nor empty; otherwise the
        // layout's own image stays.
        if (mList.get(position).getString("actpic") != null && !mList.get(position).getString("actpic").equals("")) {
            imageUtils.displayImage("http://www.community.example/" + mList.get(position).getString("actpic"), imgHead);
        }

        texttop.setText(mList.get(position).getString("actname"));
        textbottom.setText(mList.get(position).getString("acttime"));

        return view;
    }

}
