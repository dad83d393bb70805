/*
 * Shows friend-search results as rows of avatar, nickname and signature, one JSON object per row.
 * The caller supplies the row layout. Rows are recycled through a ViewHolder, so every view in a
 * row is set again on each getView call. getMemberId lets the caller turn a tapped position into
 * the found user's MemberId.
 */
package com.evverio.friendadapter;

import android.content.Context;
import android.view.LayoutInflater;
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
 * 添加好友的搜索适配器
 *
 */
public class AddFriSearchAdapter extends BaseAdapter {
    private List<JSONObject> mList;
    private Context context;// 运行上下文
    private LayoutInflater layoutInflater;
    /**
     * Row layout chosen by the caller; it must contain my_fans_item_iv, my_fans_item_tv_top and
     * my_fans_item_tv_bottom, or the lookups return null.
     */
    private int mResource;
    ImageUtils mImageUtils;

    public AddFriSearchAdapter(Context context, List<JSONObject> mList, int mResource) {
        this.context = context;
        this.mList = mList;
        this.mResource = mResource;
        layoutInflater = LayoutInflater.from(context);
        mImageUtils = new ImageUtils(context);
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

    public String getMemberId(int position) {
        // MemberId is returned as a string, read by position from the same list the rows are drawn
        // from.
        return mList.get(position).getString("MemberId");
    }

    static class ViewHolder {
        ImageView my_fans_item_iv;
        TextView my_fans_item_tv_top;
        TextView my_fans_item_tv_bottom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(mResource, null);
            viewHolder.my_fans_item_iv = (ImageView) convertView
                    .findViewById(R.id.my_fans_item_iv);
            viewHolder.my_fans_item_tv_top = (TextView) convertView
                    .findViewById(R.id.my_fans_item_tv_top);
            viewHolder.my_fans_item_tv_bottom = (TextView) convertView
                    .findViewById(R.id.my_fans_item_tv_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 初始化数据
        if (mList.get(position).getString("FacePath") != null && !mList.get(position).getString("FacePath").equals("")) {
            mImageUtils.displayImage("http://www.community.example/" + mList.get(position).getString("FacePath"), viewHolder.my_fans_item_iv);
        } else {
            // A recycled row may still show another user's avatar, so an empty or missing FacePath
            // resets it to the default head.
            viewHolder.my_fans_item_iv.setImageResource(R.drawable.my_head);
        }
        viewHolder.my_fans_item_tv_top.setText(mList.get(position).getString("NickName"));//用户昵称
        viewHolder.my_fans_item_tv_bottom.setText(mList.get(position).getString("Signature"));//用户签名
        return convertView;
    }

}
