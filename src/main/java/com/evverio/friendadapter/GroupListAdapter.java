/*
 * Fills the group list from JSON objects, with ViewHolder recycling. Each row shows the group
 * picture, name, member count and description. Because rows are reused, every branch in getView
 * sets its view both ways rather than only in one case. Type 1 groups hide the count, and a
 * missing description shows a placeholder text. getGroupType, group_YOJU and group_Name let the
 * caller read the tapped row's type, key and name by position.
 */
package com.evverio.friendadapter;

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
import com.evverio.utils.ImageUtils;

import java.util.List;

/**
 * 群组列表适配器
 *
 */
public class GroupListAdapter extends BaseAdapter {

    /**
     * Used only for LayoutInflater.from and ImageUtils, so unlike the other adapters any Context
     * works here.
     */
    Context mContext;
    List<JSONObject> mList;

    ImageUtils mImageUtils;

    public GroupListAdapter(Context mContext, List<JSONObject> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        mImageUtils = new ImageUtils(mContext);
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
     * 群组的类型（1:临时群）
     *
     * @param position
     * @return
     */
    public int getGroupType(int position) {
        // Reads the same Type field getView uses to hide the count; a missing Type reads as 0 and
        // shows the count.
        return mList.get(position).getIntValue("Type");
    }

    /**
     * 群聊的唯一标示
     *
     * @param position
     * @return
     */
    public String group_YOJU(int position) {
        // Returned as stored in the row, with no check for null.
        return mList.get(position).getString("group_YOJU");
    }

    /**
     * 群组名字
     *
     * @param position
     * @return
     */
    public String group_Name(int position) {
        return mList.get(position).getString("group_Name");
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // A holder is built only when a row is first inflated; recycled rows reuse the one in the
        // tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_group_item1, null);

            holder.imghead = (ImageView) convertView.findViewById(R.id.imghead);//群头像
            holder.grtitle = (TextView) convertView.findViewById(R.id.grtitle);//群名称
            holder.grcontent = (TextView) convertView.findViewById(R.id.grcontent);//群简介
            holder.count = (TextView) convertView.findViewById(R.id.count);//群人数
            holder.countimg = (ImageView) convertView.findViewById(R.id.img);
            holder.layout_chat = (LinearLayout) convertView.findViewById(R.id.layout_chat);
            holder.count_layout = (RelativeLayout) convertView.findViewById(R.id.count_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Rows are recycled, so a row without a group_Pic gets the default picture back.
        if (mList.get(position).getString("group_Pic") != null && !mList.get(position).getString("group_Pic").equals("")) {
            // Builds the picture URL by appending group_Pic to the fixed site prefix.
            mImageUtils.displayImage("http://www.community.example/" + mList.get(position).getString("group_Pic"), holder.imghead);
        } else {
            holder.imghead.setImageResource(R.drawable.my_group);
        }

        // Type 1 hides the count; other types show it again, since rows are recycled.
        if (mList.get(position).getIntValue("Type") == 1) {//临时群
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            // MemberCount is shown as the server sent it, read as a string.
            holder.count.setText(mList.get(position).getString("MemberCount"));
        }
        holder.grtitle.setText(mList.get(position).getString("group_Name"));

        String group_Descri = mList.get(position).getString("group_Descri");
        // Set on every call: a null or empty description shows the placeholder, so a recycled row
        // never keeps the previous group's text.
        if (group_Descri != null && !group_Descri.equals("")) {
            holder.grcontent.setText(group_Descri);
        } else {
            holder.grcontent.setText("未设置群介绍");
        }

        return convertView;
    }

    /**
     * Inner, not static, class holding the row's views; it is stored in the row's tag.
     */
    class Holder {
        ImageView imghead;
        TextView grtitle;
        TextView grcontent;
        TextView count;
        LinearLayout layout_chat;
        ImageView countimg;
        RelativeLayout count_layout;
    }
}
