/*
 * Adapts contact entries, grouped by sort letter, for a ListView. The first row of each letter
 * group shows that letter as a header. Each row's state reads "我" for the current member, "已添加"
 * when its phone number is in the friend list, or nothing. A section is the char value of a row's
 * first sort letter, and headers are found by scanning the list.
 */
package com.evverio.friendadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录适配器：按首字母分组，已是好友的联系人标为“已添加”
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<SortModel> list;
	/**
	 * Each contact's phone number is compared against this list after its spaces are removed.
	 */
	private ArrayList<String> friendMemberIds;// 好友的手机号
	private String myMemberId;

	public SortAdapter(Context mContext, List<SortModel> list, ArrayList<String> friendMemberIds, String myMemberId) {
		this.mContext = mContext;
		this.list = list;
		this.friendMemberIds = friendMemberIds;
		this.myMemberId = myMemberId;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 *
	 * @param list
	 */
	public void updateListView(List<SortModel> list) {
		// Swaps in the new list and redraws; the list should already be sorted by letter, since
		// headers depend on rows being grouped.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_item_communicate, null);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvstate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SortModel mContent = list.get(position);
		// 该分组的第一项显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		// Removing spaces lets a number stored with spaces match the friend list's entries.
		String phone = mContent.getPhoneNumber().replaceAll(" ", "").trim();
		// The self check runs before the friend check; a null myMemberId skips it.
		if (myMemberId != null && myMemberId.equals(mContent.getMemId())) {
			viewHolder.tvState.setText("我");
		} else if (friendMemberIds.contains(phone)) {
			viewHolder.tvState.setText("已添加");
		} else {
			viewHolder.tvState.setText("");
		}
		return convertView;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvState;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	/**
	 * 根据首字母的char值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			// Upper-cases the first char before comparing; returns -1 when no row matches.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the first sort char as an int, e.g. 'A' gives 65; an empty sort string throws.
		return list.get(position).getSortLetters().charAt(0);
	}
}
