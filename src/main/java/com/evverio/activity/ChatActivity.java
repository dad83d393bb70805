/*
 * Shows a chat with one friend (pageType 0) or with a group (pageType 1). History comes from the
 * local DbManager, read in pages by LoadingDataTask on every resume and on each "load more" click,
 * and is handed to ChatView for display. Outgoing text goes through ChatManager. EventBus
 * MessageEvents then arrive on the main thread to add rows (INIT, SENDING) or refresh them
 * (SUCCESS, FAIL) in the same ChatView. The static instance points at the live activity from the
 * end of onCreate until onDestroy.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.application.CrashApplication;
import com.evverio.chatting.MessageChats;
import com.evverio.db.DbManager;
import com.evverio.event.MessageEvent;
import com.evverio.manager.ChatManager;
import com.evverio.manager.ChatView;
import com.evverio.manager.ClipManager;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.ResizeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.friend_chatting)
public class ChatActivity extends Activity {
	@ViewInject(R.id.et_sendmessage)
	EditText chat_edittext;
	@ViewInject(R.id.chat_content_view)
	ScrollView chat_content_view;
	@ViewInject(R.id.keyboard_btn)
	ImageView keyboard_btn;
	@ViewInject(R.id.chat_voice)
	ImageView chat_voice;
	@ViewInject(R.id.rl_microphone)
	RelativeLayout rl_microphone;
	@ViewInject(R.id.chat_look)
	ImageView chat_look;
	@ViewInject(R.id.ll_face_container)
	LinearLayout ll_face;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.chat_add)
	ImageView chat_add;
	@ViewInject(R.id.chat_send)
	TextView chat_send;
	@ViewInject(R.id.ll_add)
	LinearLayout ll_add;
	@ViewInject(R.id.main_layout)
	ResizeLayout main_layout;
	@ViewInject(R.id.btnback)
	ImageView back;
	@ViewInject(R.id.groupdetail)
	ImageView GroupDetail;
	@ViewInject(R.id.emoticon_layout)
	LinearLayout layout01;
	@ViewInject(R.id.photos_layout)
	LinearLayout layout02;
	@ViewInject(R.id.take_photo_layout)
	LinearLayout layout03;
	@ViewInject(R.id.short_film_layout)
	LinearLayout layout04;
	@ViewInject(R.id.location_layout)
	LinearLayout layout05;
	@ViewInject(R.id.read_losed_layout)
	LinearLayout layout06;
	String content, group_YOJU, toMemberName, group_Name, group_Pic;
	String To_MemberId, friendFacePath;
	/**
	 * Decides which DbManager queries, send call and title are used for the whole life of the
	 * screen.
	 */
	int pageType = 0;// 0:单聊 1：群聊
	/**
	 * Replaced in onCreate by the intent value, which defaults to 0. That value chooses the detail
	 * screen: 0 opens GroupDetailActivity and 1 opens MyDiscussActivity.
	 */
	int groupType = 1;
	SpStorage sPs;
	AsynHttpUtils httpUtils;
	OtherUtils otherutils;
	List<MessageChats> chatlist = new ArrayList<MessageChats>();
	DbManager manager;
	OtherUtils otherUtils;
	ChatView mChatView;
	public static ChatActivity instance;
	/**
	 * Total stored messages for this conversation. It is compared with chatlist.size() to decide
	 * whether the "load more" row stays.
	 */
	private int messageCount = 0;
	/**
	 * Highest page loaded so far. Each LoadingDataTask reads it once, when the task is created.
	 */
	private int pageNumber = 1;
	boolean flag = true;
	/**
	 * Given to ChatView for message bubbles. The clicked view's tag must be a MessageChats for
	 * popUpMyOverflow to work.
	 */
	private View.OnClickListener textClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popUpMyOverflow(v);
		}
	};
	private View.OnClickListener contentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard();
		}
	};
	/**
	 * The page is incremented before the task is built, so the task reads only that new page. For
	 * example, with pages 1–2 shown, a click makes pageNumber 3, and only page 3 is queried and
	 * appended.
	 */
	private View.OnClickListener loadMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pageNumber++;
			mChatView.updateMoreView(false, true);
			new LoadingDataTask(true).execute();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy limits event delivery to this activity's
		// lifetime.
		EventBus.getDefault().register(this);
		ViewUtils.inject(this);
		// Adjust-resize makes main_layout change size when the keyboard opens, which triggers the
		// OnResize callback below.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		otherUtils = OtherUtils.getInstance(this);
		sPs = new SpStorage(ChatActivity.this);
		manager = new DbManager(ChatActivity.this);
		httpUtils = new AsynHttpUtils();
		To_MemberId = getIntent().getStringExtra("To_MemberId");
		toMemberName = getIntent().getStringExtra("toMemberName");
		friendFacePath = getIntent().getStringExtra("friendFacePath");
		group_YOJU = getIntent().getStringExtra("group_YOJU");
		group_Name = getIntent().getStringExtra("group_Name");
		group_Pic = getIntent().getStringExtra("group_Pic");
		pageType = getIntent().getIntExtra("pageType", 0);
		groupType = getIntent().getIntExtra("groupType", 0);
		if (pageType == 0) {
			// The fallback title is used only for a non-null name that trims to empty. Any other
			// value, null included, goes straight to setText.
			if (toMemberName != null && toMemberName.trim().equals("")) {
				title.setText("好友还没设置名称");
			} else {
				title.setText(toMemberName);
			}

		} else {
			if (group_Name != null && group_Name.trim().equals("")) {
				title.setText("群名称还没设置");
			} else {
				title.setText(group_Name);
			}
			GroupDetail.setVisibility(View.VISIBLE);
			GroupDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (groupType == 0) {
						Intent intent = new Intent(ChatActivity.this,
								GroupDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("group_YOJU", group_YOJU);
						// The stored user name must be numeric text, or parseInt throws before the
						// screen opens.
						bundle.putInt("MemId", Integer.parseInt(sPs
								.getUsename()));
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					} else if (groupType == 1) {
						Intent intent = new Intent(ChatActivity.this,
								MyDiscussActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("group_YOJU", group_YOJU);
						bundle.putInt("MemId", Integer.parseInt(sPs
								.getUsename()));
						bundle.putString("group_Name", group_Name);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					}
				}
			});
		}
		initEdit();
		// Resetting here means the first onResume load reads just page 1.
		pageNumber = 1;
		mChatView = new ChatView(this, chat_content_view,
				contentClickListener, loadMoreListener, textClickListener);
		main_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Passes ChatView its new height and scrolls down, so the newest message stays
				// visible when the keyboard opens or closes.
				mChatView.setHeight(h);
				mChatView.scrollToBottom();
			}
		});
		instance = this;
	}

	/**
	 * 消息处理
	 *
	 * @param event
	 */
	public void onEventMainThread(MessageEvent event) {
		String msg = "onEventMainThread收到了消息：" + event;
		if (event != null) {
			// INIT delivers a batch. Each single-chat message (flag 0) is kept only if its member
			// id equals To_MemberId, and each group message only if its group_YOJU matches.
			// Messages for other conversations are skipped.
			if (event.getResult().equals(MessageEvent.State.INIT)) {
				if (event.getContent() != null
						&& event.getContent() instanceof ArrayList) {
					List<MessageChats> mMessageChatsList = (List<MessageChats>) event
							.getContent();
					if (mMessageChatsList != null && mMessageChatsList.size() > 0) {
						for (MessageChats mMessageChats : mMessageChatsList) {
							if (mMessageChats != null) {
								if (mMessageChats.getFlag() == 0) {
									// To_MemberId must parse as an integer, or this comparison
									// throws.
									if (mMessageChats.getMemberId() == Integer
											.parseInt(To_MemberId)) {
										mChatView.setMessage(mMessageChats);
									}
								} else {
									if (mMessageChats.getGroup_YOJU().equals(
											group_YOJU)) {
										mChatView.setMessage(mMessageChats);
									}
								}
							}
						}
					}
				}
			} else if (event.getResult().equals(MessageEvent.State.SUCCESS)) {
				if (event.getContent() != null
						&& event.getContent() instanceof MessageChats) {
					MessageChats mMessageChats = (MessageChats) event
							.getContent();
					// SUCCESS and FAIL refresh a message ChatView already holds, while SENDING
					// below adds a new one.
					mChatView.updateMessage(mMessageChats);
				}
			} else if (event.getResult().equals(MessageEvent.State.FAIL)) {
				if (event.getContent() != null
						&& event.getContent() instanceof MessageChats) {
					MessageChats mMessageChats = (MessageChats) event
							.getContent();
					mChatView.updateMessage(mMessageChats);
				}

			} else if (event.getResult().equals(MessageEvent.State.SENDING)) {
				if (event.getContent() != null
						&& event.getContent() instanceof MessageChats) {
					MessageChats mMessageChats = (MessageChats) event
							.getContent();
					mChatView.setMessage(mMessageChats);
				}

			}
		}
		Log.d("", msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, reloading pages 1 to pageNumber and replacing the list once they
		// are read.
		new LoadingDataTask(false).execute();
		MobclickAgent.onPageStart("Chat");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Chat");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		flag = false;
		instance = null;
	}

	/**
	 * 发送消息
	 */
	private void sendMessage() {
		// The send button is only enabled when the trimmed text is non-empty (see initEdit), so
		// content normally has text here.
		content = chat_edittext.getText().toString().trim();
		// Clearing the field fires the watcher, which disables the send button again.
		chat_edittext.setText("");
		if (pageType == 0) {
			ChatManager.getInstance(ChatActivity.this).sendSingleMessage(
					sPs.getUsename(), To_MemberId, toMemberName,
					sPs.getUserHead(), content, friendFacePath);
		} else {
			ChatManager.getInstance(ChatActivity.this).sendGroupMessage(
					sPs.getUsename(),
					group_YOJU,
					group_Name,
					sPs.getUserHead(),
					sPs.getPersonName() != null ? sPs.getPersonName() : "YJ"
							+ sPs.getUsename(), content, groupType, group_Pic);
		}
	}

	private void hideKeyboard() {
		// Any window token works for hiding the keyboard, so chat_send's token is used.
		CrashApplication.imm.hideSoftInputFromWindow(chat_send.getWindowToken(), 0);
	}
	@OnClick({R.id.read_losed_layout, R.id.take_photo_layout,
		R.id.photos_layout, R.id.short_film_layout, R.id.location_layout,
		R.id.emoticon_layout })
public void AddInto(View v) {
	// Only the read_losed_layout tile acts, and it clears chatlist in memory. This method neither
	// touches the database nor calls ChatView.
	switch (v.getId()) {
	case R.id.read_losed_layout:
		chatlist.clear();
		break;

	default:
		break;
	}
	
	
}

	private void initEdit() {
		chat_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only text counts as empty, so the button stays disabled for it.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					chat_send.setEnabled(true);

				} else {
					chat_send.setEnabled(false);

				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@OnClick({R.id.btnback, R.id.chat_voice, R.id.keyboard_btn,
			R.id.chat_send, R.id.chat_look, R.id.chat_add })
	public void into(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.keyboard_btn:
			rl_microphone.setVisibility(View.GONE);
			chat_voice.setVisibility(View.VISIBLE);
			keyboard_btn.setVisibility(View.GONE);
			ll_face.setVisibility(View.GONE);
			ll_add.setVisibility(View.GONE);
			break;
		case R.id.chat_voice:
			rl_microphone.setVisibility(View.VISIBLE);
			chat_voice.setVisibility(View.GONE);
			keyboard_btn.setVisibility(View.VISIBLE);
			ll_face.setVisibility(View.GONE);
			ll_add.setVisibility(View.GONE);
			break;


		case R.id.chat_add:
			// The add panel toggles. Opening or closing it hides the emoticon and microphone
			// panels either way.
			if (ll_add.getVisibility() == View.GONE) {
				ll_add.setVisibility(View.VISIBLE);
				ll_face.setVisibility(View.GONE);
				rl_microphone.setVisibility(View.GONE);
			} else {
				ll_add.setVisibility(View.GONE);
				ll_face.setVisibility(View.GONE);
				rl_microphone.setVisibility(View.GONE);
			}

			break;
		case R.id.chat_send:
			sendMessage();
			break;

		}

	}

	/**
	 * 气泡框要显示的内容
	 *
	 * @param parentView
	 */
	public void popUpMyOverflow(View parentView) {
		// The bubble's tag is the message it shows. It is captured as final so both popup actions
		// act on the same message.
		final MessageChats mMessageChats = (MessageChats) parentView.getTag();
		View popView = getLayoutInflater().inflate(
				R.layout.message_text_popupwindow, null);
		final PopupWindow popWind = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// PopupWindow needs a background drawable before outside touches and back presses dismiss
		// it, so an empty BitmapDrawable is set.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popWind.setOutsideTouchable(true);

		// The popup's height is measured here, before it is shown, for the placement decision
		// below.
		popView.measure(android.view.View.MeasureSpec.UNSPECIFIED,
				android.view.View.MeasureSpec.UNSPECIFIED);

		int popViewheight = popView.getMeasuredHeight();
		int parentViewHeight = parentView.getMeasuredHeight();

		final int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] + parentViewHeight;
		// The popup sits below the bubble unless it would reach past ChatView's height, and then
		// it sits above. For example, with a bubble at y 900 and height 100, a popup 80 high and a
		// view 1000 high, 900+80+100 ≥ 1000, so y becomes 820.
		if (location[1] + popViewheight + parentViewHeight >= mChatView
				.getHeight()) {
			y = location[1] - popViewheight;
		}
		popWind.showAtLocation(parentView, Gravity.NO_GRAVITY, x, y);
		// Copy
		popView.findViewById(R.id.copy_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWind.dismiss();
						if (mMessageChats != null) {
							String content = mMessageChats.getContent();
							ClipManager.copy(content, ChatActivity.this);
							Toast.makeText(
									ChatActivity.this,
									getString(R.string.message_text_copy_success),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
		// 删除
		popView.findViewById(R.id.delete_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popWind.dismiss();
						if (mMessageChats != null) {
							// The row is deleted from the database for this user first, then
							// dropped from the display.
							manager.deteteById(mMessageChats.getId(), sPs.getUsename());
							mChatView.removeMessage(mMessageChats);
						}
					}
				});
	}

	/**
	 * Runs the database reads off the UI thread and merges the results into chatlist in
	 * onPostExecute.
	 */
	class LoadingDataTask extends AsyncTask<Void, Void, Void> {
		private boolean isLoadMore;
		private int loadMoreCount;
		private int lastPage;
		private List<MessageChats> loaded = new ArrayList<MessageChats>();
		public LoadingDataTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
			// Taking pageNumber once here keeps the page range fixed even if another click
			// increments it while the task runs.
			this.lastPage = pageNumber;
		}
		@Override
		protected Void doInBackground(Void... params) {
			if (pageType == 0) {
				// A fresh load reads pages 1 to lastPage, so three pages means queries for 1, 2
				// and 3. A load-more reads only lastPage.
				for (int page = isLoadMore ? lastPage : 1; page <= lastPage; page++) {
					// 分页获取本地数据
					List<MessageChats> mChatlist = manager.query("0", To_MemberId, null,
							sPs.getUsename(), page);
					// After the loop, this holds the size of the last page read. ChatView receives
					// it as the count of newly added rows on load-more.
					loadMoreCount = mChatlist.size();
					if (mChatlist != null) {
						loaded.addAll(mChatlist);
					}
				}
				// The count covers the whole conversation, not just the loaded pages.
				messageCount = manager.queryCount("0", To_MemberId, null, sPs.getUsename());
				// Marks the whole conversation read once its pages are loaded.
				manager.updateAllReadByMemberId(To_MemberId, sPs.getUsename());
			} else {
				for (int page = isLoadMore ? lastPage : 1; page <= lastPage; page++) {
					// 分页获取本地数据
					List<MessageChats> mChatlist = manager.query("1", null, group_YOJU,
							sPs.getUsename(), page);
					loadMoreCount = mChatlist.size();
					if (mChatlist != null) {
						loaded.addAll(mChatlist);
					}
				}
				messageCount = manager.queryCount("1", null, group_YOJU, sPs.getUsename());
				// The group branch marks its conversation read the same way.
				manager.updateAllReadByGroupYOJU(group_YOJU, sPs.getUsename());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// A fresh load replaces the list on the UI thread; a load-more keeps the existing rows.
			if(!isLoadMore){
				chatlist.clear();
			}
			chatlist.addAll(loaded);
			mChatView.setMessages_queue(chatlist,isLoadMore?loadMoreCount:-1);// -1 为标志位，内存中的消息数量没变化
			// The "more" row stays while fewer rows are loaded than stored; for example, 40 loaded
			// of 55 keeps it.
			mChatView.updateMoreView(chatlist.size() != messageCount,false);
		}

	}
}
