/*
 * Shows the signed-in user's friends, loaded from a server and sorted by pinyin initial, so they
 * can be ticked into a new discussion group. MyGroup posts the request, and only a successful
 * response builds the list through filledData, sorts it and creates the adapter. Until then the
 * filter box and letter side bar do nothing. The selected ids in sList, the counter total, the
 * avatar strip in menuLinerLayout and the ok button's label are kept in step by ChooseFriend,
 * RemoveFriend, showCheckImage and deleteImage. Pressing ok joins sList into one id string and
 * hands it to GroupDialog.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.SortModel;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.dialog.GroupDialog;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.CharacterParser;
import com.evverio.utils.ClearEditText;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.LoadUserAvatar;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.PinyinComparator;
import com.evverio.utils.RoundAngleImageView;
import com.evverio.utils.SideBar;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@ContentView(R.layout.activity_create_group)
public class FriendNewGroup extends Activity {
	@ViewInject(R.id.title)
	protected TextView Title;
	/**
	 * Supplies the current user's name, sent as MemberId when requesting the friend list.
	 */
	SpStorage sPs;
	@ViewInject(R.id.friendlist)
	ListView friendlist;

	/**
	 * Full sorted friend list built once from the response; the adapter may hold a filtered subset
	 * of it.
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	AsynHttpUtils httpUtils;
	List<JSONObject> jsonObjectList;
	MyAdapter_MyFansFriend friendAdapter;
	@ViewInject(R.id.filter_edit)
	ClearEditText mClearEditText;
	@ViewInject(R.id.dialog)
	TextView dialog;
	String inputName;
	@ViewInject(R.id.sidrbar)
	SideBar sidrbar;
	OtherUtils otherUtils;
	@ViewInject(R.id.linearLayoutMenu)
	private LinearLayout menuLinerLayout;
	/**
	 * Number of avatars currently in the selected strip; showCheckImage raises it and deleteImage
	 * lowers it.
	 */
	int total = 0;
	@ViewInject(R.id.ok)
	TextView ok;
	/**
	 * Member ids of selected friends, stored as strings so contains and remove match the values
	 * produced by getMemberId.
	 */
	List<String> sList;
	String MemberIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Title.setText("创建讨论组");
		otherUtils = OtherUtils.getInstance(FriendNewGroup.this);
		sPs = new SpStorage(FriendNewGroup.this);
		httpUtils = new AsynHttpUtils();
		ok.setVisibility(View.VISIBLE);
		sList = new ArrayList<String>();
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// The side bar shows the touched letter in this text view.
		sidrbar.setTextView(dialog);
		// 设置右侧触摸监听
		sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 好友列表尚未加载
				if (friendAdapter == null) {
					return;
				}
				// The letter's char code is the section index, so touching "B" looks for the first
				// row whose sort letter is B (66).
				int position = friendAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					friendlist.setSelection(position);
				}

			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		// The request is asynchronous, so the adapter stays null until onSuccess runs, which is
		// why the listeners check for null.
		MyGroup();
		// Hidden until the first friend is selected; showCheckImage makes it visible again.
		ok.setVisibility(View.GONE);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// 好友列表尚未加载
		if (friendAdapter == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty filter reuses SourceDateList itself, so the sort below re-sorts the full list
		// in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches when its nickname contains the text or its pinyin starts with it;
				// both checks are case-sensitive as written.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		friendAdapter.updateListView(filterDateList);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick({ R.id.btnback, R.id.ok })
	private void Back(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.ok:
			String ss = sList.toString();
			// List.toString gives "[12, 7]", and stripping the brackets leaves "12, 7".
			MemberIds = ss.substring(1, ss.length() - 1);
			GroupDialog dialog = new GroupDialog(FriendNewGroup.this, R.style.DialogStyle, MemberIds);
			dialog.show();
			break;
		}
	}

	private void MyGroup() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", sPs.getUsename());
		// Posts a version and the current user's MemberId to myfriends.aspx; the callback runs
		// when the reply arrives.
		httpUtils.YoJuRequest(FriendNewGroup.this, HttpRequest.HttpMethod.POST, "myfriends.aspx", jsonObject, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
				JSONArray jsonArrayFriend = null;
				// The result field is parsed as a JSON array before the error code is checked.
				jsonArrayFriend = JSON.parseArray(baseResponse.getResult());
				jsonObjectList = new ArrayList<>();
				// Only error code 0 fills the list; any other code leaves the screen empty and the
				// adapter null.
				if (baseResponse.getErrorCode() == 0) {
					JSONObject jsonObjectFriend;
					for (int i = 0; i < jsonArrayFriend.size(); i++) {
						jsonObjectFriend = (JSONObject) jsonArrayFriend.get(i);
						jsonObjectList.add(jsonObjectFriend);
					}
					SourceDateList = filledData(jsonObjectList);

					// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);
					// A new adapter is created per successful load, sizing its arrays to this
					// list.
					friendAdapter = new MyAdapter_MyFansFriend(FriendNewGroup.this, SourceDateList);
					friendlist.setAdapter(friendAdapter);
					friendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Whether this row's friend is already in sList picks between removing
							// and adding. Either branch also updates sList, total and the
							// selected-avatar strip.
							if (sList.contains(friendAdapter.getMemberId(position))) {
								friendAdapter.RemoveFriend(position);
							} else {
								friendAdapter.ChooseFriend(position);
							}
							// Rebinds rows so each checkbox shows the updated sList membership.
							friendAdapter.notifyDataSetChanged();
						}
					});
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				otherUtils.showToast(R.string.not_network);
			}
		});
	}

	/**
	 * Caches a row's views on its convertView so recycled rows skip findViewById.
	 */
	class Holder {
		RoundAngleImageView imgfriend;
		TextView tvfriends;
		CheckBox choose_state;
	}

	/**
	 * Binds SortModel rows to list_friends_item views and answers side bar lookups from each row's
	 * sort letter. It reads and changes the outer activity's sList, so a checkbox, a row click and
	 * the avatar strip all share one selection.
	 */
	public class MyAdapter_MyFansFriend extends BaseAdapter implements SectionIndexer {
		Context context;
		private final Object mLock = new Object();
		List<SortModel> mList;

		private String FriendName;
		/**
		 * Avatars indexed by position in the current mList, filled as rows are bound and read by
		 * ChooseFriend.
		 */
		private Bitmap[] bitmaps;
		Holder holder;
		boolean[] Checks;
		private LoadUserAvatar avatarLoader;

		public MyAdapter_MyFansFriend(Context context, List<SortModel> mList) {
			this.context = context;
			this.mList = mList;
			bitmaps = new Bitmap[mList.size()];
			Checks = new boolean[mList.size()];
			// Avatar loader using a cache directory on external storage.
			avatarLoader = new LoadUserAvatar(context, "/sdcard/fanxin/");
		}

		public Bitmap getBitmap(int position) {
			return bitmaps[position];
		}

		/**
		 * 当ListView数据发生变化时,调用此方法来更新ListView
		 * 
		 * @param list
		 */
		public void updateListView(List<SortModel> list) {
			// Replaces the list reference only; selection lives in sList by member id, so it
			// survives filtering.
			mList = list;
			notifyDataSetChanged();
		}

		/**
		 * Converted to String so it compares equal to the entries in sList.
		 */
		public String getMemberId(int positon) {
			return String.valueOf(mList.get(positon).getMemberId());
		}

		@Override
		public int getCount() {
			return this.mList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_friends_item, null);
				holder.imgfriend = (RoundAngleImageView) convertView.findViewById(R.id.imgfriend);
				holder.tvfriends = (TextView) convertView.findViewById(R.id.tvfriends);
				holder.choose_state = (CheckBox) convertView.findViewById(R.id.choose_state);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The row's image path is appended to a fixed host to form the avatar URL.
			String ivPath = "http://www.images-host.example/" + mList.get(position).getPath_imag();
			Bitmap pic_organizers = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(ivPath).openConnection();
				conn.getResponseCode();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// loadImage returns a bitmap when one is already available, otherwise the callback
			// sets it later; the return value is what ChooseFriend later shows in the strip.
			pic_organizers = avatarLoader.loadImage(holder.imgfriend, ivPath, new LoadUserAvatar.ImageDownloadedCallBack() {

				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			bitmaps[position] = pic_organizers;
			ImageUtils imageUtils = new ImageUtils(context);
			imageUtils.displayImage(ivPath, holder.imgfriend);
			// A null or blank nickname shows a placeholder text instead.
			FriendName = mList.get(position).getName() == null ? "" : mList.get(position).getName().trim();
			if (FriendName.equals(""))
				holder.tvfriends.setText("该用户还没设置名称");
			else
				holder.tvfriends.setText(FriendName);
			if (holder.choose_state != null) {
				// Clearing the listener first keeps setChecked on a recycled row from calling
				// ChooseFriend or RemoveFriend.
				holder.choose_state.setOnCheckedChangeListener(null);
				// Checked state is derived from sList, so it stays right whatever row the view was
				// recycled from.
				holder.choose_state.setChecked(sList.contains(getMemberId(position)));
				holder.choose_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							// Ticking the box selects the friend by the same path as a row click.
							ChooseFriend(position);
						} else {
							RemoveFriend(position);
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Reports the checkbox of the holder most recently bound in getView.
		 */
		public boolean IsChecked() {
			boolean FriendCheck = false;
			if (holder.choose_state.isChecked())
				FriendCheck = true;
			else
				FriendCheck = false;
			return FriendCheck;
		}

		public void ChooseFriend(int position) {
			// A null bitmap makes showCheckImage fall back to the default avatar.
			showCheckImage(FriendNewGroup.this.friendAdapter.getBitmap(position), mList.get(position));
			sList.add(FriendNewGroup.this.friendAdapter.getMemberId(position));
		}

		public void RemoveFriend(int position) {
			deleteImage(mList.get(position));
			// List.remove(Object) drops the first entry equal to this id string.
			sList.remove(FriendNewGroup.this.friendAdapter.getMemberId(position));
		}

		@Override
		public Object[] getSections() {
			// No section objects are provided; the side bar calls getPositionForSection directly.
			return new Object[0];
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Linear scan returning the first row with the matching uppercase sort letter, or -1
			// if none has it.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = mList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}

			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The section is the char code of the row's sort letter, matching
			// getPositionForSection.
			return mList.get(position).getSortLetters().charAt(0);
		}

		private String getAlpha(String str) {
			// Takes the first trimmed character in upper case, returning it for A–Z and "#"
			// otherwise.
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<JSONObject> list) {
		// Builds one SortModel per JSON object, keeping the response order; sorting happens
		// afterwards.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(list.get(i).getString("NickName"));
			sortModel.setIsfocus(list.get(i).getInteger("Isfocus"));
			sortModel.setMemberId(list.get(i).getInteger("MemberId"));
			sortModel.setPath_imag(list.get(i).getString("FacePath"));
			String name = list.get(i).getString("NickName");
			// A missing or empty nickname is replaced first, so the pinyin below has a first
			// character to take.
			if (name == null || name.equals(""))
				name = "该用户还没设置名字";
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(name);
			// First pinyin letter, upper-cased; a pinyin starting "li" gives "L", and anything
			// outside A–Z becomes "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * Adds a 108×108 avatar with weight 1 and 6-pixel margins to the strip, tagged with the
	 * SortModel so deleteImage can find it again.
	 */
	private void showCheckImage(Bitmap bitmap, SortModel jsonObject) {
		total++;
		LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(108, 108, 1.0F);
		menuLinerLayoutParames.setMargins(6, 6, 6, 6);
		View view = LayoutInflater.from(FriendNewGroup.this).inflate(R.layout.item_imagview, null);
		ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
		ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
		// The delete icon stays hidden in the strip.
		iv_del.setVisibility(View.INVISIBLE);
		view.setTag(jsonObject);
		if (bitmap == null) {
			iv_avatar.setImageResource(R.drawable.default_useravatar);
		} else {
			iv_avatar.setImageBitmap(bitmap);
		}
		menuLinerLayout.addView(view, menuLinerLayoutParames);
		// After the increment the button shows the count, e.g. "确定(3)" for three selections.
		if (total > 0) {
			ok.setVisibility(View.VISIBLE);
			ok.setText("确定(" + total + ")");
		} else {
			ok.setText("确定");
			ok.setVisibility(View.GONE);
		}
	}

	private void deleteImage(SortModel jsonObject) {
		// findViewWithTag compares tags with equals, so this finds the avatar added for the same
		// SortModel.
		View view = menuLinerLayout.findViewWithTag(jsonObject);
		menuLinerLayout.removeView(view);
		// When the count drops to 0 the button is reset and hidden.
		total--;
		if (total > 0) {
			ok.setVisibility(View.VISIBLE);
			ok.setText("确定(" + total + ")");
		} else {
			ok.setText("确定");
			ok.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts page timing for this screen; onPause ends it, so the two calls stay paired.
		MobclickAgent.onPageStart("FriendNewGroup");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FriendNewGroup");
		MobclickAgent.onPause(this);
	}
}
