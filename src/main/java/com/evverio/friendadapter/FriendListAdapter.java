package com.evverio.friendadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.TalkContent;
import com.evverio.activity.AddFriendsActivity;
import com.evverio.activity.ChatActivity;
import com.evverio.utils.ImageUtils;

import java.util.List;

/**
 * 好友列表适配器
 *
 */
public class FriendListAdapter extends BaseAdapter {
    private List<TalkContent> talkcontentList;
    private Context context;// 运行上下文

    private LayoutInflater layoutInflater;

    SpStorage sPs;
    ImageUtils mImageUtils;

    /**
     * The lists and views are filled from data the caller passes; SpStorage is also written to
     * while rows are drawn.
     */
    public FriendListAdapter(Context context, List<TalkContent> talkcontentList) {
        this.context = context;
        this.talkcontentList = talkcontentList;
        layoutInflater = LayoutInflater.from(context);
        mImageUtils = new ImageUtils(context);
        sPs = new SpStorage(context);
    }

    @Override
    public int getCount() {
        return talkcontentList.size();
    }

    @Override
    public Object getItem(int position) {
        return talkcontentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getMemberId(int position) {
        return talkcontentList.get(position).getMemberId();
    }

    public String getNickName(int position) {
        return talkcontentList.get(position).getName();
    }

    static class ViewHolder {
        ImageView head;
        TextView nametv;
        TextView timetv;
        TextView bottv;
        TextView NoReadCount;//未读的消息条数
        RelativeLayout show_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.fragment_friend_list_item, null);

            viewHolder.head = (ImageView) convertView.findViewById(R.id.friend_head_iv);
            viewHolder.nametv = (TextView) convertView.findViewById(R.id.friend_tv_left);
            viewHolder.timetv = (TextView) convertView.findViewById(R.id.friend_tv_right);
            viewHolder.bottv = (TextView) convertView.findViewById(R.id.friend_tv_bottom);
            viewHolder.NoReadCount = (TextView) convertView.findViewById(R.id.NoReadCount);
            viewHolder.show_item = (RelativeLayout) convertView.findViewById(R.id.show_item);//好友列表
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final String current = talkcontentList.get(position).getMemberId();
        final String name = talkcontentList.get(position).getName();

        // Kind 1 opens a chat with this member; any other kind opens the add-friend screen
        // instead.
        if (talkcontentList.get(position).getKind() == 1) {//对话消息界面
            // The unread count goes through SpStorage and is read straight back, so the shown
            // value is whatever was stored last.
            sPs.SaveNoReadCount(talkcontentList.get(position).getFlagShow());
            viewHolder.NoReadCount.setText(sPs.getNoReadCount());

            viewHolder.show_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   
                	Intent intent = new Intent(context, ChatActivity.class);
                	
                	intent.putExtra("To_MemberId", current);
                	intent.putExtra("toMemberName", name);
                	// The face path is read from storage when the row is clicked, not when it is
                	// drawn, so it is the head saved by the last row drawn, not always this row's.
                	intent.putExtra("friendFacePath", sPs.getNOReadhead()==null?"":sPs.getNOReadhead());
                	
                	 sPs.saveFriendName(name);

                    context.startActivity(intent);
                   
                }
            });
        } else {//添加好友
            viewHolder.show_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddFriendsActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        //保存
        sPs.SaveNOReadcontent(talkcontentList.get(position).getContent());
        sPs.SaveNOReadname(talkcontentList.get(position).getName());
        sPs.SaveNOReadTime(talkcontentList.get(position).getTimeShow());
        sPs.SaveNOReadhead(talkcontentList.get(position).getHeadImageUrl());

        // The stored head is used as a full URL with no host prefix, unlike the other adapters.
        if(sPs.getNOReadhead()!=null&&!sPs.getNOReadhead().equals("")) {
            mImageUtils.displayImage(sPs.getNOReadhead(), viewHolder.head);
        } else {
            viewHolder.head.setImageResource(R.drawable.my_head);
        }
        viewHolder.bottv.setText(sPs.getNOReadcontent());
        viewHolder.nametv.setText(sPs.getNOReadname());
        viewHolder.timetv.setText(sPs.getNoTime());

        return convertView;
    }

}
