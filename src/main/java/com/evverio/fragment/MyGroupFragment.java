/*
 * Shows the user's exercise groups and discussion groups as two lists that can each be opened and
 * closed, filled from POST requests to mygroup.aspx. onCreateView injects the views and builds the
 * helpers, then requests Type 1 (exercise, shown in at_mylist) and Type 2 (discussion, shown in
 * talk_mylist); each success callback puts the result array in a new list and attaches a new
 * adapter. Both adapters put each group's last stored chat message in the row and open
 * ChatActivity when the row's chat area is tapped. Avatar taps go through MyClick to a group page
 * started for result, and a RESULT_OK from that page reloads both lists. Resume and pause report
 * the page to MobclickAgent.
 */
package com.evverio.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.ChatActivity;
import com.evverio.activity.GroupDetailActivity;
import com.evverio.activity.MyDiscussActivity;
import com.evverio.base.BaseResponse;
import com.evverio.chatting.MessageChats;
import com.evverio.db.DbManager;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的运动组和讨论组fragment
 * 
 */
public class MyGroupFragment extends Fragment {
	@ViewInject(R.id.talk_ll)
	LinearLayout talk_ll;

	@ViewInject(R.id.talk_iv)
	ImageView talk_iv;
	@ViewInject(R.id.talk_mylist)
	ListView talk_mylist;

	@ViewInject(R.id.at_ll)
	LinearLayout at_ll;
	@ViewInject(R.id.at_iv)
	ImageView at_iv;
	@ViewInject(R.id.at_mylist)
	ListView at_mylist;
	@ViewInject(R.id.layout_chat)
	LinearLayout layout_chat;

	DbManager manager;
	OtherUtils otherUtils;
	ImageUtils imageUtils;
	SpStorage spStorage;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	/**
	 * These are the open state of the discussion list (talk_mylist) and the exercise list
	 * (at_mylist); while a flag is false, the next tap on its header shows that list.
	 */
	boolean flaggroup1 = false;
	boolean flaggroup2 = false;

	AsynHttpUtils httpUtils = new AsynHttpUtils();

	public static String IMAGE_CACHE_PATH = "imageloader/Cache";
	int layout1 = R.layout.my_group_item2;
	int layout2 = R.layout.my_group_item1;

	/**
	 * These are replaced by a new list on every successful response, and the adapter built in that
	 * callback keeps the new list.
	 */
	List<JSONObject> ListGroups1;
	List<JSONObject> ListGroups2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_display, null);
		// Injection must come before the requests below, because their callbacks write into
		// at_mylist and talk_mylist.
		ViewUtils.inject(this, view);
		manager = new DbManager(getActivity());
		imageUtils = new ImageUtils(getActivity());
		otherUtils = new OtherUtils(getActivity());
		spStorage = new SpStorage(getActivity());
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.my_group)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.my_group)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.my_group)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 启用内存缓存
				.cacheOnDisc(true)
				// 启用外存缓存
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// Both requests run asynchronously and touch separate fields and views, so either may
		// finish first.
		getExerciseGroup();
		getDiscussionGroup();
		return view;
	}

	/**
	 * xUtils binds this to taps on both header rows; each header flips only its own flag, so the
	 * two lists open and close independently.
	 */
	@OnClick({ R.id.talk_ll, R.id.at_ll })
	public void downs(View view) {
		switch (view.getId()) {
		case R.id.talk_ll:
			// Example: with flaggroup1 false, a tap sets it true, shows talk_mylist and switches
			// the arrow to exp_downs; the next tap reverses all three.
			if (flaggroup1) {
				flaggroup1 = false;
				talk_mylist.setVisibility(View.GONE);
				talk_iv.setImageResource(R.drawable.exp_d_ar2);
			} else {
				flaggroup1 = true;
				talk_mylist.setVisibility(View.VISIBLE);
				talk_iv.setImageResource(R.drawable.exp_downs);
			}
			break;

		case R.id.at_ll:
			if (flaggroup2) {
				flaggroup2 = false;
				at_mylist.setVisibility(View.GONE);
				at_iv.setImageResource(R.drawable.exp_d_ar2);
			} else {
				flaggroup2 = true;
				at_mylist.setVisibility(View.VISIBLE);
				at_iv.setImageResource(R.drawable.exp_downs);
			}

			break;
		}

	}

	/**
	 * 获取我的有聚运动组
	 */
	private void getExerciseGroup() {
		// The body holds the API version, the member id from spStorage and Type 1;
		// getDiscussionGroup sends the same body with Type 2.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemId", spStorage.getUsename());
		jsonObject.put("Type", 1);
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "mygroup.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response is parsed twice: first the whole body as a BaseResponse,
						// then its result string as a JSON array of group objects.
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONArray jsonArrayGroup = JSON.parseArray(baseResponse
								.getResult());

						// A new list is built on each success, so a reload triggered by
						// onActivityResult replaces the rows instead of adding to them.
						ListGroups1 = new ArrayList<JSONObject>();
						for (int i = 0; i < jsonArrayGroup.size(); i++) {
							JSONObject ListGroup = (JSONObject) jsonArrayGroup
									.get(i);
							ListGroups1.add(ListGroup);
						}

						// Flag 1 keeps the member count visible and wires each avatar to MyClick
						// type 1.
						MyExerciseGroupAdapter myAdapter = new MyExerciseGroupAdapter(
								getActivity(), ListGroups1, 1);
						at_mylist.setAdapter(myAdapter);
						// This call comes after setAdapter, so the helper works on the new
						// adapter.
						otherUtils.setListViewHeightBasedOnChildren(at_mylist);
						myAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * 获取我的有聚讨论组
	 */
	private void getDiscussionGroup() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemId", spStorage.getUsename());
		jsonObject.put("Type", 2);
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "mygroup.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONArray jsonArrayGroup = JSON.parseArray(baseResponse
								.getResult());

						ListGroups2 = new ArrayList<JSONObject>();
						for (int i = 0; i < jsonArrayGroup.size(); i++) {
							JSONObject ListGroup = (JSONObject) jsonArrayGroup
									.get(i);
							ListGroups2.add(ListGroup);
						}

						// Flag 2 hides the member count and its icon in every row.
						MyDiscussionGroupAdapter myAdapter = new MyDiscussionGroupAdapter(
								getActivity(), ListGroups2, 2);
						talk_mylist.setAdapter(myAdapter);
						otherUtils.setListViewHeightBasedOnChildren(talk_mylist);
						myAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Caches the child views of one my_group_item1 row as the row's tag, so a reused row skips
	 * findViewById. Both adapters use it because they inflate the same layout.
	 */
	class Holder {
		ImageView imghead;
		TextView grtitle;
		TextView grcontent;
		TextView count;
		ImageView countimg;
		LinearLayout layout_chat;
	}

	/**
	 * Binds exercise-group JSON objects to rows, reading group_Pic, group_Name, group_Descri,
	 * MemberCount and group_YOJU from each row's object.
	 */
	class MyExerciseGroupAdapter extends BaseAdapter {
		Context context;
		List<JSONObject> ListGroups;
		int flag;

		public MyExerciseGroupAdapter(Context context,
				List<JSONObject> ListGroups, int flag) {
			this.context = context;
			this.ListGroups = ListGroups;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return ListGroups.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's JSON object; the adapter's own code reads
			// ListGroups directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// convertView is null when the list has no recycled row to offer; the row is then
			// inflated once and its views are cached in a Holder.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.my_group_item1, null);
				holder.imghead = (ImageView) convertView
						.findViewById(R.id.imghead);
				holder.grtitle = (TextView) convertView
						.findViewById(R.id.grtitle);
				holder.grcontent = (TextView) convertView
						.findViewById(R.id.grcontent);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.countimg = (ImageView) convertView.findViewById(R.id.img);
				holder.layout_chat = (LinearLayout) convertView
						.findViewById(R.id.layout_chat);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The picture is loaded only when group_Pic is non-null and non-empty, appended to the
			// server's base address; otherwise this adapter leaves the ImageView's current
			// drawable as it is.
			if (ListGroups.get(position).getString("group_Pic") != null
					&& !ListGroups.get(position).getString("group_Pic")
							.equals("")) {
				imageUtils.displayImage("http://www.community-app.example/"
						+ ListGroups.get(position).getString("group_Pic"),
						holder.imghead);
			}
			holder.grtitle.setText(ListGroups.get(position).getString(
					"group_Name"));
			holder.grcontent.setText(ListGroups.get(position).getString(
					"group_Descri"));
			holder.count.setText(ListGroups.get(position).getString(
					"MemberCount"));
			if (flag == 2) {
				holder.count.setVisibility(View.GONE);
				holder.countimg.setVisibility(View.GONE);
			}
			// Avatar taps are wired only for flag 1, and they open GroupDetailActivity for this
			// row through MyClick.
			if (flag == 1) {
				// 讨论组和运动组点击头像可以进入讨论组和运动组主页
				holder.imghead.setOnClickListener(new MyClick(position,
						ListGroups, 1));
			}

			final String group_YOJU = ListGroups.get(position).getString(
					"group_YOJU");
			final String group_Name = ListGroups.get(position).getString(
					"group_Name");

			// Looks up the newest stored message for this group and the current user; the
			// group_Descri text set above is then replaced by that message, or cleared when it has
			// no content.
			MessageChats contentChat = manager.getLastMessageByGroup_YOJU(
					group_YOJU, spStorage.getUsename());

			// Example: nickname A and content hi give the text A：hi, joined by a full-width colon.
			if (contentChat.getContent() != null) {
				String ChatName = contentChat.getNickName();
				String ChatContent = contentChat.getContent();
				holder.grcontent.setText(ChatName + "：" + ChatContent);
			} else {
				holder.grcontent.setText("");
			}
			final String group_pic = ListGroups.get(position).getString(
					"group_Pic");
			// The group fields are captured as finals so the listener opens the chat for the group
			// bound at this call, even after the row is reused.
			holder.layout_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					// 相当于人的ID 群聊的话 就不是了 聊天的是群ID
					intent.putExtra("group_YOJU", group_YOJU);
					intent.putExtra("group_Name", group_Name);
					intent.putExtra("group_Pic", group_pic == null ? ""
							: group_pic);
					// groupType is 0 here and 1 in the discussion adapter's chat launch.
					intent.putExtra("pageType", 1);
					intent.putExtra("groupType", 0);
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * Binds rows the same way as MyExerciseGroupAdapter, but with a default avatar, a numbered
	 * fallback title, and avatar taps that open MyDiscussActivity.
	 */
	class MyDiscussionGroupAdapter extends BaseAdapter {
		Context context;
		List<JSONObject> ListGroups;
		int flag;

		public MyDiscussionGroupAdapter(Context context,
				List<JSONObject> ListGroups, int flag) {
			this.context = context;
			this.ListGroups = ListGroups;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return ListGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.my_group_item1, null);
				holder.imghead = (ImageView) convertView
						.findViewById(R.id.imghead);
				holder.grtitle = (TextView) convertView
						.findViewById(R.id.grtitle);
				holder.grcontent = (TextView) convertView
						.findViewById(R.id.grcontent);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.countimg = (ImageView) convertView.findViewById(R.id.img);
				holder.layout_chat = (LinearLayout) convertView
						.findViewById(R.id.layout_chat);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (ListGroups.get(position).getString("group_Pic") != null
					&& !ListGroups.get(position).getString("group_Pic")
							.equals("")) {
				imageUtils.displayImage("http://www.community-app.example/"
						+ ListGroups.get(position).getString("group_Pic"),
						holder.imghead);
			} else {
				// Resetting the drawable stops a reused row from keeping another group's picture.
				holder.imghead.setImageResource(R.drawable.my_group);
			}
			String MyDiscussionGroupName = ListGroups.get(position).getString(
					"group_Name");
			if (MyDiscussionGroupName != null
					&& !MyDiscussionGroupName.equals("")) {
				holder.grtitle.setText(MyDiscussionGroupName);
			} else {
				// A group with no name gets a title from its 1-based position; for example,
				// position 0 shows 我的讨论组1.
				holder.grtitle.setText("我的讨论组" + (position + 1));
			}
			holder.grcontent.setText(ListGroups.get(position).getString(
					"group_Descri"));
			holder.count.setText(ListGroups.get(position).getString(
					"MemberCount"));
			// Flag 2, as passed from getDiscussionGroup, hides the count text and its icon.
			if (flag == 2) {
				holder.count.setVisibility(View.GONE);
				holder.countimg.setVisibility(View.GONE);
			}
			if (flag == 1) {
				// 讨论组和运动组点击头像可以进入讨论组和运动组主页
				holder.imghead.setOnClickListener(new MyClick(position,
						ListGroups, 2));
			}

			// This sets the avatar listener for every row whatever the flag is, replacing any
			// listener set just above, so avatar taps open MyDiscussActivity.
			holder.imghead.setOnClickListener(new MyClick(position, ListGroups,
					2));
			final String group_YOJU = ListGroups.get(position).getString(
					"group_YOJU");
			MessageChats contentChat = manager.getLastMessageByGroup_YOJU(
					group_YOJU, spStorage.getUsename());

			if (contentChat.getContent() != null) {
				String ChatName = contentChat.getNickName();
				String ChatContent = contentChat.getContent();
				holder.grcontent.setText(ChatName + "：" + ChatContent);
			} else {
				holder.grcontent.setText("");
			}
			final String gourp_pic = ListGroups.get(position).getString(
					"group_Pic");
			// The holder is captured so the click reads the title as it is shown at that moment,
			// including the numbered fallback, instead of the raw group_Name.
			final Holder holder1 = holder;
			holder.layout_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					// 相当于人的ID 群聊的话 就不是了 聊天的是群ID
					intent.putExtra("group_YOJU", group_YOJU);
					intent.putExtra("group_Name", holder1.grtitle.getText()
							.toString());
					intent.putExtra("group_Pic",
							gourp_pic == null ? "" : gourp_pic);
					intent.putExtra("pageType", 1);
					intent.putExtra("groupType", 1);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Opens the page for one group row. It keeps the list and the position and reads the row only
	 * when tapped. Type 1 opens GroupDetailActivity; any other type opens MyDiscussActivity, which
	 * also gets group_Name. Both are started with request code 1, which onActivityResult handles.
	 */
	class MyClick implements View.OnClickListener {
		List<JSONObject> ListGroups;
		int position;
		int type;

		public MyClick(int position, List<JSONObject> ListGroups, int type) {
			this.ListGroups = ListGroups;
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (type == 1) {
				Intent intent = new Intent(getActivity(),
						GroupDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("group_YOJU",
						ListGroups.get(position).getString("group_YOJU"));
				// fastjson's getIntValue returns 0 when the row has no MemId.
				bundle.putInt("MemId",
						ListGroups.get(position).getIntValue("MemId"));
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);

			} else {
				Intent intent = new Intent(getActivity(),
						MyDiscussActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("group_YOJU",
						ListGroups.get(position).getString("group_YOJU"));
				bundle.putInt("MemId",
						ListGroups.get(position).getIntValue("MemId"));
				bundle.putString("group_Name",
						ListGroups.get(position).getString("group_Name"));
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		}

	}

	/**
	 * Request code 1 comes from MyClick; only a RESULT_OK result reloads both lists, so any other
	 * result leaves them as they are.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (getActivity().RESULT_OK == resultCode) {
				getExerciseGroup();
				getDiscussionGroup();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Paired with onPause, so MobclickAgent records the time this fragment is shown under the name
	 * MyGroupFragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyGroupFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyGroupFragment");
	}

}
