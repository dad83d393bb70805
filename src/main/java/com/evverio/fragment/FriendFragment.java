/*
 * Shows the signed-in user's recent conversations from the local database as a swipeable list:
 * friend chats, group chats, friend requests and group invitations. LoadDataTask queries the
 * latest rows off the main thread, then replaces the shared list field and the adapter data on the
 * main thread. That reload runs on view creation, on resume when logged in, after swipe or
 * overflow-menu actions, and when an EventBus INIT event carries a non-empty list. Each row's flag
 * (0 to 3) decides how it is drawn and what a tap opens. EventBus delivery is active only between
 * onResume and onPause.
 */
package com.evverio.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.ChatActivity;
import com.evverio.activity.FriendAddActivity;
import com.evverio.activity.FriendManageActivity;
import com.evverio.chatting.MessageChats;
import com.evverio.db.DbManager;
import com.evverio.event.MessageEvent;
import com.evverio.friendadapter.FriendListAdapter;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.smile.FaceConversionUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends Fragment {
	/**
	 * Filled by ViewUtils.inject in onCreateView, so these views are null until that call has run.
	 */
	@ViewInject(R.id.friend_into_group)
	private ImageView Group;
	@ViewInject(R.id.friend_into_more)
	private ImageView More;
	@ViewInject(R.id.friend_list)
	private SwipeMenuListView FriendList;
	@ViewInject(R.id.no_login)
	private TextView no_login;
	@ViewInject(R.id.tvnovice)
	private TextView tvnovice;
	@ViewInject(R.id.imgnovice)
	private ImageView imgnovice;
	@ViewInject(R.id.imgknow)
	private ImageView  imgknow;
	FriendListAdapter FriendAdapter;
	DbManager manager;
	/**
	 * Replaced by LoadDataTask.onPostExecute, which hands the same reference to the adapter; the
	 * tap, swipe and delete handlers index into this field, so their positions match the rows on
	 * screen.
	 */
	List<MessageChats> list;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	SpStorage spStorage;
	ImageUtils mImageUtils;
	boolean flag = true;
	MessageChats messageChats =null;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute; true when the
	 * query returned at least one row.
	 */
	private boolean isNull =false;
	/**
	 * Relative directory passed to StorageUtils.getOwnCacheDirectory to build the disk cache
	 * location.
	 */
	public static String IMAGE_CACHE_PATH="imageloader/Cache";// 图片缓存路径
	private ImageLoader mImageLoader;

	/**
	 * Used for friend avatars (my_head placeholder); options2 below is used for group, request and
	 * invitation rows (my_group placeholder).
	 */
	private DisplayImageOptions options;
    private DisplayImageOptions options2;
	OtherUtils otherUtils;
	@ViewInject(R.id.title_layout)
	private RelativeLayout Title;

	/**
	 * Created once with an empty list; later loads swap its data through setData instead of
	 * building a new adapter.
	 */
	FriendFamentAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection must come before initView, which wires FriendList, and initView must come
		// before the first load, because getView needs mImageLoader and both option sets.
		View view = inflater.inflate(R.layout.fragment_friend, null);
		ViewUtils.inject(this, view);
		manager = new DbManager(getActivity());
		otherUtils =OtherUtils.getInstance(getActivity());
		spStorage = new SpStorage(getActivity());
		mImageUtils = new ImageUtils(getActivity());
		initView();
		list =new ArrayList<MessageChats>();
		adapter = new FriendFamentAdapter(getActivity(), list);
		FriendList.setAdapter(adapter);
		// The novice flag is saved as true once the guide is dismissed or a logged-out resume has
		// happened; then the guide images stay hidden and the not-logged-in text shows instead.
		if(spStorage.getIsNovice()){
			imgnovice.setVisibility(View.GONE);
			imgknow.setVisibility(View.GONE);
			no_login.setVisibility(View.VISIBLE);
		}else{
			imgnovice.setVisibility(View.VISIBLE);
			imgknow.setVisibility(View.VISIBLE);
		}
		// First load; onResume starts another one when the user is logged in.
		flushData();
		return view;
	}
	/**
	 * Each call starts a new AsyncTask; if two overlap, whichever finishes last sets the list.
	 */
	private  void flushData(){
		new LoadDataTask().execute();
	}

	/**
	 * Sets up the ImageLoader singleton with memory and disk caches, builds the two display option
	 * sets, and attaches the swipe menu and row tap handlers.
	 */
	private void initView() {
		// 得到缓存的地址
		File cacheDir = StorageUtils.getOwnCacheDirectory(getActivity(),IMAGE_CACHE_PATH);
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		//创建配置UIL的对象
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024))// 内存缓存12M
				.memoryCacheSize(12 * 1024 * 1024)// 设置缓存的内存大小12M
				.discCacheSize(32 * 1024 * 1024)// 设置硬盘缓存32M
				.discCacheFileCount(100)// 硬盘缓存文件数量100个
				.discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存的路径
				.threadPriority(Thread.NORM_PRIORITY - 2)//线程的优先级
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();//完成配置UIL
		ImageLoader.getInstance().init(config);//初始化参数
		mImageLoader = ImageLoader.getInstance();//得到UIL的图片加裁器
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.my_head)// 在图片加载时显示图片
				.showImageForEmptyUri(R.drawable.my_head)// 加载空图片
				.showImageOnFail(R.drawable.my_head)// 加载失败的图片
				.cacheInMemory(true)// 把图片缓存放内存
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的Decode类型
				.imageScaleType(ImageScaleType.EXACTLY).build();

        options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.my_group)// 在图片加载时显示图片
				.showImageForEmptyUri(R.drawable.my_group)// 加载空图片
				.showImageOnFail(R.drawable.my_group)// 加载失败的图片
				.cacheInMemory(true)// 把图片缓存放内存
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的Decode类型
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// creator and itemClickListener are field initializers, so they already exist when this
		// runs.
		FriendList.setMenuCreator(creator);
		FriendList.setOnMenuItemClickListener(itemClickListener);
		// 对ListView 各个条目事件监听
		FriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against a tap landing on a position the freshly reloaded list no longer
				// has.
				if (position >= 0 && position < list.size()) {
					MessageChats mMessageChats = list.get(position);
					if (mMessageChats != null) {
						// Friend chat: the member id goes to ChatActivity as a string, and the
						// nickname is also saved to SpStorage.
						if (mMessageChats.getFlag() == 0) {//如果为0，则说明是好友
							Intent intent = new Intent(getActivity(),
									ChatActivity.class);
							intent.putExtra("To_MemberId",
									String.valueOf(mMessageChats.getMemberId()));
							intent.putExtra("toMemberName", mMessageChats.getNickName());
							intent.putExtra("friendFacePath", mMessageChats.getFriendFacePath());
							spStorage.saveFriendName(mMessageChats.getNickName());
							// 启动窗体
							getActivity().startActivity(intent);
						} else if (mMessageChats.getFlag() == 1) {//如果是1，则说明是群聊
							// Group chat: passes the group id, name, picture and type, plus
							// pageType 1 and the whole row object as an extra.
							Intent intent = new Intent(getActivity(),
									ChatActivity.class);
							intent.putExtra("group_YOJU",
									mMessageChats.getGroup_YOJU());
							intent.putExtra("group_Name",
									mMessageChats.getGroup_Name());
							intent.putExtra("group_Pic",
									mMessageChats.getGroup_Pic());
							intent.putExtra("pageType", 1);
							intent.putExtra("groupType", mMessageChats.getGroup_type());
							intent.putExtra("mMessageChats", mMessageChats);
							if(mMessageChats.getFlag()==3){
								manager.deteteById(mMessageChats.getId(),spStorage.getUsename());
							}
							// 启动窗体
							getActivity().startActivity(intent);
						} else if (mMessageChats.getFlag() == 2) {//如果是2，则说明是添加好友的请求
							// Friend request: opens the request screen and deletes this row by id,
							// so it is gone on the next reload, for example the one onResume runs
							// on return.
							Intent intent = new Intent(getActivity(), FriendAddActivity.class);

							getActivity().startActivity(intent);
							// 清除该邀请信息记录
							manager.deteteById(mMessageChats.getId(),spStorage.getUsename());
						} else if(mMessageChats.getFlag()==3){
                            // Group invitation: opens the group chat with the same extras as flag
                            // 1, and deletes the invitation row by id before starting it. Rows
                            // with any other flag ignore taps.
                            Intent intent = new Intent(getActivity(),
                                    ChatActivity.class);
                            intent.putExtra("group_YOJU",
                                    mMessageChats.getGroup_YOJU());
                            intent.putExtra("group_Name",
                                    mMessageChats.getGroup_Name());
                            intent.putExtra("group_Pic",
                                    mMessageChats.getGroup_Pic());
                            intent.putExtra("pageType", 1);
                            intent.putExtra("groupType", mMessageChats.getGroup_type());
                            intent.putExtra("mMessageChats", mMessageChats);
                            if(mMessageChats.getFlag()==3){
                                manager.deteteById(mMessageChats.getId(),spStorage.getUsename());
                            }
                            // 启动窗体
                            getActivity().startActivity(intent);
                        }
					}
				}
			}
		});
	}
	/**
	 * EventBus calls this method on the main thread by its name while the fragment is registered.
	 * The event's list is only checked for being non-empty; the rows shown still come from a fresh
	 * database query.
	 */
	public void onEventMainThread(MessageEvent event){
		String msg ="onEventMainThread收到了消息："+event;
		Log.d("", msg);
		if(event.getResult().equals(MessageEvent.State.INIT)){
			if(event.getContent()!=null&&event.getContent()instanceof ArrayList){
				List<MessageChats> mMessageChatsList = (List<MessageChats>)event.getContent();
				if(mMessageChatsList!=null&&mMessageChatsList.size()>0){
					flushData();
				}
			}
		}
	}

	/**
	 * Inner adapter, so it uses the fragment's manager, mImageLoader and option sets. It keeps its
	 * own reference to the row list.
	 */
	public class FriendFamentAdapter extends BaseAdapter{
		private Context context;
		private List<MessageChats> mtList;
		private LayoutInflater layoutInflater;
		SpStorage sPs;
		ImageUtils mImageUtils;
		public FriendFamentAdapter(Context context,List<MessageChats> mtList) {
			this.context = context;
			this.mtList = mtList;
			layoutInflater = LayoutInflater.from(context);
			mImageUtils = new ImageUtils(context);
			sPs = new SpStorage(context);
		}
		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged, as onPostExecute
		 * does.
		 */
		public void setData(List<MessageChats> mtList ){
			this.mtList =mtList ;
		}
		
		@Override
		public int getCount() {
				// A null list shows as empty rather than failing.
				return mtList != null ? mtList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mtList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position is used as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// A recycled row keeps its ViewHolder in the tag, so the child lookups run only once
			// per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.fragment_friend_list_item, null);
				viewHolder.head = (ImageView) convertView.findViewById(R.id.friend_head_iv);
				viewHolder.nametv = (TextView) convertView.findViewById(R.id.friend_tv_left);
				viewHolder.timetv = (TextView) convertView.findViewById(R.id.friend_tv_right);
				viewHolder.bottv = (TextView) convertView.findViewById(R.id.friend_tv_bottom);
				viewHolder.NoReadCount = (TextView) convertView.findViewById(R.id.NoReadCount);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			MessageChats mMessageChats = mtList.get(position);
			String content = mMessageChats.getContent();
			String nickName = mMessageChats.getNickName();
			String facepath = mMessageChats.getFriendFacePath();
			String senddate = mMessageChats.getSendDate();
			int MemberId =mMessageChats.getMemberId();
			int flag =mMessageChats.getFlag();
			String group_YOJU =mMessageChats.getGroup_YOJU();
			String Group_Pic = mMessageChats.getGroup_Pic();
			String group_Name = mMessageChats.getGroup_Name();
			int noReadCount = 0;
			// Image URLs are built by joining a fixed server prefix and the row's relative path. A
			// blank nickname shows a placeholder name.
			if(flag==0){
				if(!nickName.trim().equals("")){
					viewHolder.nametv.setText(nickName);
				} else{
					viewHolder.nametv.setText("该用户还没设置名称");
				}
				mImageLoader.displayImage("http://www.chat-server.example/"+facepath,viewHolder.head,options);
				// Friend unread count is queried by member id with no group id. The group branch
				// below does the reverse. Both queries run on the UI thread for each bound row.
				noReadCount = manager.queryNoReadCount(MemberId+"",null,mMessageChats.getMyId());
			}else if(flag==1){
				noReadCount = manager.queryNoReadCount(null,group_YOJU,mMessageChats.getMyId());
				viewHolder.nametv.setText(group_Name);
                /*加载群图片*/
                mImageLoader.displayImage("http://www.chat-server.example/"+Group_Pic,viewHolder.head,options2);
			}else if(flag==2){
				// Requests and invitations never show an unread badge.
				noReadCount =0;
				viewHolder.nametv.setText(R.string.friend_name_add_friend);
				mImageLoader.displayImage("http://www.chat-server.example/"+facepath,viewHolder.head,options2);
			}else if(flag==3){
				noReadCount =0;
				viewHolder.nametv.setText(R.string.friend_name_add_group);
				mImageLoader.displayImage("http://www.chat-server.example/"+facepath,viewHolder.head,options2);
			}
			
			
			
			// The badge is hidden and cleared explicitly, because a recycled row would otherwise
			// keep the previous row's count.
			if(noReadCount>0){
				viewHolder.NoReadCount.setVisibility(View.VISIBLE);
				viewHolder.NoReadCount.setText(noReadCount+"");
			}else{
				viewHolder.NoReadCount.setVisibility(View.GONE);
				viewHolder.NoReadCount.setText("");
			}
			//表情的转换
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context,content);
			viewHolder.bottv.setText(spannableString);
			viewHolder.timetv.setText(senddate);
			return  convertView;
		}
		
	}
	
	/**
	 * Runs the recent-rows query off the main thread and applies the result on the main thread in
	 * onPostExecute.
	 */
	class LoadDataTask extends AsyncTask<Void, Void, Void>{
		private List<MessageChats> loaded;

		@Override
		protected Void doInBackground(Void... params) {
            // With no saved username the query uses -1; a saved value that is not numeric makes
            // parseInt throw.
            int myId=-1;
            if(spStorage.getUsename()!=null&&spStorage.getUsename().trim().length()!=0){
            	myId=Integer.parseInt(spStorage.getUsename());
            }
			loaded = manager.queryLast("3",null,null,myId);
			isNull = loaded.size()>0;
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The hint text is hidden when rows exist and shown only when there are none and the
			// user is logged in; otherwise it keeps its current state.
			if(isNull){
				tvnovice.setVisibility(View.GONE);
			}else if(spStorage.isLogin()){
				tvnovice.setVisibility(View.VISIBLE);
			}
			// Assigned on the main thread, so the tap and swipe handlers and the adapter read the
			// same rows.
			list = loaded;
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	 class ViewHolder {
			TextView NoReadCount;
			ImageView head;// 头像
			TextView nametv;
			TextView timetv;
			TextView bottv;
			String url;
	}
	 
	 /**
	  * Registering here pairs with unregistering in onPause. Logged out with the novice flag
	  * false, the guide shows and the flag is then saved true, so the next logged-out resume shows
	  * the not-logged-in text instead.
	  */
	 @Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		MobclickAgent.onPageStart("FriendFragment"); //统计页面
		 Log.e("onResume","-------->onResume");
		if(spStorage.isLogin()){
			FriendList.setVisibility(View.VISIBLE);
			no_login.setVisibility(View.GONE);
			imgnovice.setVisibility(View.GONE);
			imgknow.setVisibility(View.GONE);
			// Shown here, then hidden again by onPostExecute if the reload finds rows.
			tvnovice.setVisibility(View.VISIBLE);
			flushData();
		}else{
			if(spStorage.getIsNovice()){
				imgnovice.setVisibility(View.GONE);
				imgknow.setVisibility(View.GONE);
				no_login.setVisibility(View.VISIBLE);
			}else{
				FriendList.setVisibility(View.GONE);
				imgnovice.setVisibility(View.VISIBLE);
				imgknow.setVisibility(View.VISIBLE);
			}
			spStorage.saveIsNovice(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("setUserVisibleHint","-------->"+isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("onHiddenChanged","Status:"+hidden);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("onStart","------>onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FriendFragment");
		Log.e("onPause","------>onPause");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		flag =false;
	}

	/**
	 * Marks the row as pinned (top = 1) by its database id; the list order changes only after the
	 * following reload.
	 */
	private void toTop(int position){		
		if(position>=0&&position<list.size()){
			MessageChats mMessageChats =list.get(position);
			if(mMessageChats!=null){
				manager.updateTopById(mMessageChats.getId(),1,spStorage.getUsename());
			}
		}	
	}
	
	private void cancelTop(int position){
		if(position>=0&&position<list.size()){
			MessageChats mMessageChats =list.get(position);
			if(mMessageChats!=null){
				manager.updateTopById(mMessageChats.getId(),0,spStorage.getUsename());
			}
		}
	}
	
	/**
	 * Friend rows (flag 0) clear history by member id; every other flag clears it by group id.
	 */
	private void delete(int position){
		
		if(position>=0&&position<list.size()){
			MessageChats mMessageChats =list.get(position);
			if(mMessageChats!=null){
				if(mMessageChats.getFlag()==0){
					//删除最近好友聊天记录
					manager.deteteByMemberId(mMessageChats.getMemberId(),spStorage.getUsename());
				}else{
					//删除最近群聊天记录
					manager.deteteByGroupYOJU(mMessageChats.getGroup_YOJU(),spStorage.getUsename());
				}
			}
		}
	}

	/**
	 * Builds two swipe buttons, 90 dp wide: index 0 is "set top" and index 1 is "delete".
	 * itemClickListener relies on this order.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// 第一个右滑项
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(201,
						201, 206)));
				openItem.setWidth(otherUtils.Dp2Px(getActivity(), 90));
				openItem.setTitle(R.string.set_top);
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
			// set item width
			deleteItem.setWidth(otherUtils.Dp2Px(getActivity(),90));
			deleteItem.setTitle(R.string.delete);
			deleteItem.setTitleColor(Color.WHITE);
			deleteItem.setTitleSize(18);
			// add to menu
			menu.addMenuItem(deleteItem);
		}	
	
	};
	
	SwipeMenuListView.OnMenuItemClickListener itemClickListener = new SwipeMenuListView.OnMenuItemClickListener(){
	
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// Index 0 pins the row and index 1 deletes it. A reload follows either action.
			switch (index) {
			case 0:
				// Top
				toTop(position);
				break;				
			case 1:
				// delete
				delete(position);
				break;
			}
			
			flushData();
			
			// Returning false lets the SwipeMenuListView close the open menu after the click.
			return false;
		}
	
	};

	/**
	 * Bound by ViewUtils.inject through the annotation. Group management requires login, and the
	 * "got it" image dismisses the guide for good by saving the novice flag.
	 */
	@OnClick(value ={R.id.friend_into_group,R.id.friend_into_more,R.id.imgknow})
	private  void onclickmethod(View v){
		switch (v.getId()) {
			case R.id.friend_into_group: {
				if(!spStorage.isLogin()){
					showRequireLogin();
					return;
				}
				Intent FriendManageintent = new Intent(getActivity(),
						FriendManageActivity.class);
				startActivity(FriendManageintent);
				break;
			}
			case R.id.friend_into_more:
				popUpMyOverflow();
				break;
			case R.id.imgknow:
				imgnovice.setVisibility(View.GONE);
				imgknow.setVisibility(View.GONE);
				no_login.setVisibility(View.VISIBLE);
				spStorage.saveIsNovice(true);
				break;
		}
	}

	/**
	 * The value named xOffset is the status bar top plus the title height, and it is passed as the
	 * vertical offset. yOffset (5 dp) is passed as the horizontal offset from the right edge. With
	 * frame.top 50 px and a 96 px title, the popup sits 146 px from the top.
	 */
	public void popUpMyOverflow() {
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// 状态栏加标题栏的高度
		int xOffset = frame.top + Title.getHeight();
		int yOffset = otherUtils.Dp2Px(getActivity(), 5);

		//找到根view(其实无所谓，随便找个view，根目录即可)
		View parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_friend, null);
		//直接构造popwindow
		View popView = getActivity().getLayoutInflater().inflate(R.layout.friend_item_popupwindow, null);
	 	final PopupWindow popWind = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		//空的背景，必须有
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		//点击弹窗外部时，关闭。前提是popwindow设置了背景，比如上面的空bitmap
		popWind.setOutsideTouchable(true);
	    //顶点显示
		popWind.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, yOffset, xOffset);
	 	
		//内部view的响应
		popView.findViewById(R.id.no_read).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is dismissed first. Marking all rows read only happens when logged in,
				// and a reload then updates the badges.
				popWind.dismiss();
				if(spStorage.isLogin()){
					 manager.updateAllRead(spStorage.getUsename());
					 flushData();
				}
			}
		});
		popView.findViewById(R.id.empty_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes every recent row for the current user, then reloads to show the empty
				// list.
				popWind.dismiss();
				if(spStorage.isLogin()){
					 manager.deteteAll(spStorage.getUsename());
					 flushData();
				}
			}
		});
	}
	/**
	 * 请求登录
	 */
	private void showRequireLogin(){
		// The confirm button has no listener, so it just closes the dialog.
		AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
		dlg.setTitle(R.string.friend_require_login_title);
		dlg.setMessage(R.string.friend_require_login_message);
		dlg.setPositiveButton(R.string.alert_dialog_confirm, null);
		dlg.show();
	}
}
