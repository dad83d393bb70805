/*
 * Shows one activity's detail screen and lets a signed-in user praise, comment on, enroll in and
 * share the activity. Views are filled either from the intent extras plus a follow-up detail
 * request, or entirely from a detail request when the activity was opened as an advert. Each API
 * call goes through AsynHttpUtils.YoJuRequest with a JSON body and returns a BaseResponse; some
 * callbacks parse its result string again as JSON. Callbacks update the views and the fields
 * IsPraise, IsJoin, IsEnd, ShareUrl, Longitude, Latitude and imageUrls, which the click handler
 * reads later. SpStorage carries the activity title and preview image path between onCreate,
 * sharing and enrollment, and share outcomes reach the UI as Handler messages.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.dialog.JoinActivityDialog;
import com.evverio.dialog.ShareDialog;
import com.evverio.indexadapter.MyRemarkonAdapter;
import com.evverio.listener.CommentListener;
import com.evverio.listview.HorizontalListView;
import com.evverio.listview.HorizontalListViewAdapter;
import com.evverio.login.LoginActivity;
import com.evverio.photo.NoScrollExpListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also a CommentListener, so outside code can call Comment() to post the input text. The gesture
 * callbacks are implemented as no-ops, and the share callbacks route results to the handler field.
 */
public class DetailsActivity extends Activity implements CommentListener,
		GestureDetector.OnGestureListener,PlatformActionListener {

	// 控件
	@ViewInject(R.id.title) private TextView Title;
	@ViewInject(R.id.activity_title)private TextView activity_Title;
	@ViewInject(R.id.imghead) private ImageView imghead;
	@ViewInject(R.id.username) private TextView UserName;
	@ViewInject(R.id.time) private TextView ReleaseTime;
	@ViewInject(R.id.tvcontent) private TextView Content;
	@ViewInject(R.id.horizontalListView) private HorizontalListView horizontalListView;
	@ViewInject(R.id.tvstar) private TextView Star;
	@ViewInject(R.id.tvperson) private TextView Person;
	@ViewInject(R.id.tvaddress) private TextView Address;
	@ViewInject(R.id.tvtime) private TextView Time;
	@ViewInject(R.id.tvsex) private TextView Sex;
	@ViewInject(R.id.tvsee) private TextView See;
	@ViewInject(R.id.tvpeople) private TextView People;
	@ViewInject(R.id.tvcomment) private TextView Comment;
	// 评论控件
	@ViewInject(R.id.comment_list) private NoScrollExpListView CommentList;
	@ViewInject(R.id.tvcommenttitle) private TextView CommentTitle;
	@ViewInject(R.id.btnpicture) private Button btnpicture;
	@ViewInject(R.id.content_send) private TextView ContentSend;
	@ViewInject(R.id.content_input) private EditText ContentInput;
	@ViewInject(R.id.content_input_layout) private RelativeLayout ContentLayout;
	@ViewInject(R.id.official_layout)private RelativeLayout OfficialLayout;
	@ViewInject(R.id.tvenroll) private TextView tvEnroll;
	// 定义变量
	private HorizontalListViewAdapter horizontalListViewAdapter;
	/**
	 * Filled from the intent extras only in the non-advert path and shown by initControl.
	 * ActivityTitle and ActivityContent also become the title and text of every share.
	 */
	private String ActivityTitle, ActivityName, ActivityPepCount,
			ActivityImage, ActivityContent, ActivityReleaseTime,
			ActivityTime, ActivityJoinCount, ActivityMsgCount,
			ActivityAddress;
	/**
	 * ImageYULAN is the relative preview image path from the extras. An ActivityType of "-1" hides
	 * the official layout. LimitPeople holds the server's ActivityLimit value for the
	 * participant-limit label.
	 */
	private String ImageYULAN, ActivityType,LimitPeople;
	/**
	 * isIndex comes from the extras and is sent as typeId or relateType in most requests. For the
	 * star tap, 0 selects putIndexPraise, 1 selects putPraise, and any other value sends no praise
	 * request. ActivitySex is mapped to a label by initControl.
	 */
	private int ActivitySex,isIndex;
	/**
	 * Identifies the activity in the detail, comment-list, comment, praise and enrollment
	 * requests; read from the extras key "ActivityID".
	 */
	private int ActivityID;
	/**
	 * Never reassigned in this class, so every praise and cancel request sends CommentId 0.
	 */
	private int CommentID = 0;
	/**
	 * Copied from the latest detail response and 0 until one arrives. IsPraise > 0 turns a star
	 * tap into a cancel, IsJoin > 0 blocks enrollment with a toast, and any IsEnd other than 0
	 * blocks it as expired.
	 */
	private int IsJoin, IsEnd,IsPraise;
	/**
	 * Set from a detail response, or both reset to 0 when it has no Longitude; passed on to the
	 * map screen when the address is tapped.
	 */
	double Longitude,Latitude;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	ImageUtils mImageUtils;
	private boolean flag = false;
	MyRemarkonAdapter myRemarkonAdapter;
	SpStorage spStorage;
	OtherUtils otherUtils;
	/**
	 * Full image URLs built from ActivityImageList. Each successful detail response appends to
	 * this list, and both the horizontal strip and the full-screen viewer read it.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Null until a detail response carries a non-empty strurl; used as the link in every share.
	 */
	private String ShareUrl;
	ShareDialog shareDialog;
	/**
	 * Chosen again on each share tap: the stored preview path if checkURL answers 200, otherwise a
	 * fixed logo image.
	 */
	String imagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		// Looks up the @ViewInject fields in the layout just set and binds the @OnClick methods.
		// It must run after setContentView and before any injected field such as Title is used.
		ViewUtils.inject(this);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		// Resizes the window when the keyboard opens so the comment input layout stays visible
		// above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		otherUtils = OtherUtils.getInstance(this);
		mImageUtils = new ImageUtils(this);
		spStorage = new SpStorage(this);
		Title.setText(R.string.activity_detail);
		// Flags disk reads, disk writes and network use on this thread; the penalty only writes a
		// log entry.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		// Returning true consumes every group click, so the comment groups that ActivityComment
		// expands can never be collapsed by a tap.
		CommentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,View v, int groupPosition, long id) {
						return true;
					}
				});

		// ActivityType must be present in the extras, since equals is called on it directly; the
		// other keys fall back to null, 0 or false when absent.
		Bundle bundle = this.getIntent().getExtras();
		ActivityID = bundle.getInt("ActivityID");
		ImageYULAN = bundle.getString("ImageYULAN");
		// Stores the preview path with the image host prefix; the share handler later tests this
		// stored URL with checkURL.
		spStorage.saveActivitypath("http://www.uchuanger.com/"+ImageYULAN);
		isIndex = bundle.getInt("isIndex");
		ActivityType = bundle.getString("ActivityType");
		if (ActivityType.equals("-1")) {
			OfficialLayout.setVisibility(View.GONE);
		} 
		// In the advert path every field comes from ActivityAdvDetails; otherwise the extras fill
		// the views first and ActivityDetails adds praise, limit, enrollment state, coordinates
		// and images.
		if(bundle.getBoolean("isIndexAdv")){
			ActivityAdvDetails(isIndex);
			ActivityComment(isIndex);
		}else{
			ActivityComment(isIndex);
			// The title goes through storage and is read back, so the field and the stored copy
			// match; getGroupDetail later receives the stored title as the group name.
			spStorage.saveActivityTitle(bundle.getString("ActivityTitle"));
			ActivityTitle = spStorage.getActivityTitle();
			ActivityContent = bundle.getString("ActivityContent");
			ActivityAddress = bundle.getString("ActivityAddress");
			ActivityTime = bundle.getString("ActivityTime");
			ActivityPepCount = bundle.getString("ActivityPepCount");
			ActivityJoinCount = bundle.getString("ActivityJoinCount");
			ActivityMsgCount = bundle.getString("ActivityMsgCount");
			ActivityName = bundle.getString("ActivityName");
			ActivityReleaseTime = bundle.getString("ActivityReleaseTime");
			ActivitySex = bundle.getInt("ActivitySex");
			ActivityImage = bundle.getString("ActivityImage");
			// The request is asynchronous, so initControl fills the views from the extras at once
			// and the callback adds the rest when it returns.
			ActivityDetails();
			initControl();
		}
		// Works with the tvwrite click, which requests focus on this input after making its layout
		// visible.
		ContentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				// Shows the keyboard 100 ms after the focus change rather than at once; losing
				// focus schedules nothing that acts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (DetailsActivity.this == null) {
						} else {
							InputMethodManager imm = (InputMethodManager) DetailsActivity.this.getSystemService(INPUT_METHOD_SERVICE);
							if (hasFocus) {
								imm.showSoftInput(ContentInput, 0);
							}
						}
					}
				},100);
			}
		});

		// Guards the send view, which may be absent from the layout; sending goes through the same
		// Comment() path as the listener method.
		if (ContentSend != null) {
			ContentSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Comment();
				}
			});
		}
	}

	/*
	 * 初始化内容
	 */
	private void initControl() {
		// Copies the extra values into the views; null extras leave those text views empty.
		Content.setText(ActivityContent);
		Address.setText(ActivityAddress);
		Time.setText(ActivityTime);
		activity_Title.setText(ActivityTitle);
		See.setText(ActivityPepCount);
		People.setText(ActivityJoinCount);
		Comment.setText(ActivityMsgCount);
		UserName.setText(ActivityName);
		ReleaseTime.setText(ActivityReleaseTime);
		// Loads ActivityImage, a relative path, after the image host prefix into the head image
		// view.
		mImageUtils.displayImage("http://www.uchuanger.com/" + ActivityImage,
				imghead);
		// 0, 1 and 2 select the three limit labels; any other value leaves the label as the layout
		// set it.
		if (ActivitySex == 0) {
			Sex.setText(R.string.limit_all);
		} else if (ActivitySex == 1) {
			Sex.setText(R.string.limit_gril);
		} else if (ActivitySex == 2) {
			Sex.setText(R.string.limit_boy);
		}

	}

	/*
	 * 控件点击事件
	 */
	@OnClick({ R.id.btnback, R.id.tvwrite, R.id.imgshare, R.id.tvstar,R.id.tvenroll,R.id.tvaddress })
	private void Back(View view) {
		// Shared click handler for six views, bound through the @OnClick annotation, and
		// dispatched on the view id.
		switch (view.getId()) {
		case R.id.btnback:// 返回事件
			this.finish();
			break;
		case R.id.tvwrite:// 评论事件
			// Commenting needs a login; without one the user sees a toast and LoginActivity is
			// started.
			if (spStorage.getLoginState()) {
				if (ContentInput != null) {
					// Showing the layout before requesting focus matters: the focus listener then
					// opens the keyboard for a visible input.
					ContentLayout.setVisibility(View.VISIBLE);
					ContentInput.setFocusable(true);
					ContentInput.setFocusableInTouchMode(true);
					ContentInput.requestFocusFromTouch();
				}
			} else {
				Toast.makeText(getApplicationContext(), "亲！你还没登录，请登录", Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.tvstar:// 点赞事件
			if (spStorage.getLoginState()) {
				// A praised state always cancels, whatever isIndex is. Otherwise isIndex chooses
				// between two praise requests that send the same payload to the same endpoint and
				// differ only in when the progress dialog closes.
				if(IsPraise > 0){
					CancelPraise(isIndex);
				}else if(isIndex == 0){
					putIndexPraise(isIndex);
				}else if(isIndex == 1){
					putPraise(isIndex);
				}
			}else{
				Toast.makeText(getApplicationContext(), "亲！你还没登录，请登录", Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case R.id.imgshare:// 分享事件
			// A new local dialog is built on every tap; the field of the same name is not used
			// here.
			final ShareDialog shareDialog = new ShareDialog(this);

				// checkURL opens a connection and waits for the response code on the click thread,
				// at most 5 s to connect and 5 s to read.
				// The StrictMode policy set in onCreate only logs this network access and does not
				// stop it.
				if (!checkURL(spStorage.getActivitypath())) {
					// Fallback image for shares when the stored preview URL does not answer 200 or
					// fails to connect.
					imagePath = "http://www.yojuo.com/images/logo.png";
				} else {
					imagePath = spStorage.getActivitypath();
				}


			// The item listener is attached after show(); it reads imagePath and ShareUrl at tap
			// time.
			shareDialog.show();
			shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							// Each grid item is a map whose "ItemText" label picks the share
							// platform; a label that matches no branch shares nothing but still
							// dismisses the dialog.
							HashMap<String, Object> item = (HashMap<String, Object>) parent
									.getItemAtPosition(position);
							// Every branch sends a web-page share with the activity title, content
							// and chosen image. Wechat and WechatMoments take the link via setUrl,
							// QQ via setTitleUrl, and QZone sets the link in every URL field plus
							// the app name as site.
							if (item.get("ItemText").equals("微信")) {
								Platform.ShareParams sp = new Platform.ShareParams();
								sp.setShareType(Platform.SHARE_WEBPAGE);
								sp.setTitle(ActivityTitle);
								sp.setText(ActivityContent);
								sp.setImageUrl(imagePath);
								sp.setUrl(ShareUrl);
								Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
								// Routes this share's completion, cancel and error to onComplete,
								// onCancel and onError below.
								wechat.setPlatformActionListener(DetailsActivity.this);
								wechat.share(sp);
							} else if (item.get("ItemText").equals("QQ")) {
								Platform.ShareParams sp = new Platform.ShareParams();
								sp.setShareType(Platform.SHARE_WEBPAGE);
								sp.setTitle(ActivityTitle);
								sp.setText(ActivityContent);
								sp.setImageUrl(imagePath);
								sp.setTitleUrl(ShareUrl);
								Platform qq = ShareSDK.getPlatform(QQ.NAME);
								qq.setPlatformActionListener(DetailsActivity.this);
								qq.share(sp);
							} else if (item.get("ItemText").equals("朋友圈")) {
								Platform.ShareParams sp = new Platform.ShareParams();
								sp.setShareType(Platform.SHARE_WEBPAGE);
								sp.setTitle(ActivityTitle);
								sp.setText(ActivityContent);
								sp.setImageUrl(imagePath);
								sp.setUrl(ShareUrl);
								Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
								wechatMoments.setPlatformActionListener(DetailsActivity.this);
								wechatMoments.share(sp);
							} else if (item.get("ItemText").equals("QQ空间")) {
								Platform.ShareParams sp = new Platform.ShareParams();
								sp.setShareType(Platform.SHARE_WEBPAGE);
								sp.setTitle(ActivityTitle);
								sp.setText(ActivityContent);
								sp.setImageUrl(imagePath);
								sp.setUrl(ShareUrl);
								sp.setSite(getString(R.string.app_name));
								sp.setSiteUrl(ShareUrl);
								sp.setTitleUrl(ShareUrl);
								Platform qZone = ShareSDK.getPlatform(QZone.NAME);
								qZone.setPlatformActionListener(DetailsActivity.this);
								qZone.share(sp);
							}
							shareDialog.dismiss();
						}});

			break;
		case R.id.tvenroll:// 报名事件
			// IsEnd of 0, including before any detail response, allows the enrollment path;
			// already-joined users get a toast instead of a request.
			if (IsEnd == 0) {
				if (spStorage.getLoginState()) {
					if(IsJoin > 0){
						otherUtils.showToast(R.string.not_isjoin);
					}else{
						Registration(isIndex);
					}
				} else {
					// Unlike the comment and praise branches, this one only shows a toast and does
					// not open the login screen.
					Toast.makeText(getApplicationContext(), "亲！你还没登录，请登录", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "活动已经过期了，请下次提前报名", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tvaddress://查看地图事件
			// Hands the visible address text and the stored coordinates to CheckOtherActivity;
			// coordinates are 0 when the server gave none.
			Intent activityIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("Address", Address.getText().toString().trim());
			bundle.putDouble("Longitude", Longitude);
			bundle.putDouble("Latitude", Latitude);
			activityIntent.putExtras(bundle);
			activityIntent.setClass(DetailsActivity.this, CheckOtherActivity.class);
			startActivity(activityIntent);
			break;
		}

	}

	/**
	 * Returns true only when the server answers HTTP 200. Any other code, such as 404, or a
	 * malformed URL or I/O failure gives false, so the share falls back to the fixed logo.
	 */
	public boolean checkURL(String url){
		boolean value= false;
		try {  
		     HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(); 
		     conn.setConnectTimeout(5000);
		     conn.setReadTimeout(5000);
		     if(conn.getResponseCode() == 200){  
		        value = true;  
		    }else{  
		        value = false;  
		    }  
		}catch (MalformedURLException e) {  
		    e.printStackTrace();  
		} catch (IOException e) {  
		    e.printStackTrace();  
		}  
		return value;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share SDK initialised in onCreate.
		ShareSDK.stopSDK();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancellation is reported as message 6 whatever the platform.
		handler.sendEmptyMessage(6);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		// Maps the completed platform to message codes 1 to 5; a platform matching none of them
		// posts nothing.
		if(platform.getName().equals(Wechat.NAME)){
			handler.sendEmptyMessage(1);
		}else if(platform.getName().equals(SinaWeibo.NAME)){
			handler.sendEmptyMessage(2);
		}else if(platform.getName().equals(QQ.NAME)){
			handler.sendEmptyMessage(3);
		}else if(platform.getName().equals(WechatMoments.NAME)){
			handler.sendEmptyMessage(4);
		}else if(platform.getName().equals(QZone.NAME)){
			handler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Sends message 7 with the error text in obj; the handler shows a fixed toast for code 7
		// and does not read obj.
		throwable.printStackTrace();
		Message msg = new Message();
		msg.what = 7;
		msg.obj = throwable.getMessage();
		handler.sendMessage(msg);
	}

	/**
	 * Created in a field initialiser on the main thread, so it runs handleMessage there, which
	 * lets share callbacks from other threads show toasts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1 to 5 are per-platform success toasts, 6 is cancel and 7 is failure; unknown
			// codes are ignored.
			switch(msg.what) {
				case 1: {
					Toast.makeText(getApplicationContext(), "微信分享成功",Toast.LENGTH_LONG).show();
				}
					break;
				case 2: {
					Toast.makeText(getApplicationContext(), "微博分享成功",Toast.LENGTH_LONG).show();
				}
					break;
				case 3: {
					Toast.makeText(getApplicationContext(), "QQ分享成功",Toast.LENGTH_LONG).show();
				}
					break;
				case 4: {
					Toast.makeText(getApplicationContext(), "朋友圈分享成功",Toast.LENGTH_LONG).show();
				}
					break;
				case 5: {
					Toast.makeText(getApplicationContext(), "QQ空间分享成功",Toast.LENGTH_LONG).show();
				}
					break;
				case 6: {
					Toast.makeText(getApplicationContext(), "取消分享",Toast.LENGTH_LONG).show();
				}
					break;
				case 7: {
					Toast.makeText(getApplicationContext(), "分享失败，请先安装微信应用",Toast.LENGTH_LONG).show();
				}
					break;
			}
		}
	};

	/*
	 * 活动大图预览
	 */
	@OnClick({ R.id.btnpicture })
	public void btnpicture(View view) {
		// The viewer receives the whole URL list under "images"; until a detail response adds
		// images, the tap only shows a toast.
		if (imageUrls != null && imageUrls.size() > 0) {
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("images", imageUrls);
			startActivity(intent);
		} else {
			otherUtils.showToast(R.string.images_content);
		}
	}

	/*
	 * 活动评论
	 */
	@Override
	public void Comment() {
		// Trimmed input; whitespace-only text counts as empty and sends nothing.
		String CommentContent = ContentInput.getText().toString().trim();
		if (CommentContent.equals("")) {
			otherUtils.showToast(R.string.input_content);
		} else {
			// The request is sent before the input is cleared, so it carries the typed text; if
			// the request fails, PutComment puts the text back.
			PutComment(CommentContent, isIndex);
			otherUtils.hideInputKeyboard(DetailsActivity.this);
			ContentInput.setText("");
			ContentLayout.setVisibility(View.GONE);
		}
	}

	/*
	 * 活动点赞
	 */
	private void putPraise(final int typeId) {
		// On success this dialog is left open and closed by the RefeshZan callback that follows;
		// on an error code or failure it closes here.
		otherUtils.RequestProgressDialog("提示", "正在提交点赞...", DetailsActivity.this);
		JSONObject jsonObject = new JSONObject();
		// The same five fields are sent by putIndexPraise and CancelPraise; only the endpoint and
		// the dialog handling differ.
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityID);
		jsonObject.put("CommentId", CommentID);
		jsonObject.put("typeId", typeId);
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"putactivitypraise.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
							otherUtils.showToast(R.string.praise_success);
							// Reloads praise count and state so the star icon and IsPraise follow
							// the server.
							RefeshZan(typeId);
						}else{
							otherUtils.CloseRequestProgressDialog();
							otherUtils.showToast(R.string.praise_failed);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});
	}
	/*
	 * 完成任务
	 */
	private void completetask(String version, String MemID, int TaskID) {
		// Reports a finished task for the member; PutComment calls it with TaskID 4 after a
		// comment succeeds. The response is parsed but causes no visible change.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", version);
		jsonObject.put("MemID", MemID);
		jsonObject.put("TaskID", TaskID);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"completetask.aspx", jsonObject,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
							String Result = baseResponse.getResult();
							if (Result.equals("1")) {

							}
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {

					}
				});
	}
	/*
	 * 首页活动点赞
	 */
	private void putIndexPraise(final int typeId) {
		// Same request as putPraise, but the dialog closes as soon as any response arrives, before
		// RefeshZan runs.
		otherUtils.RequestProgressDialog("提示", "正在提交点赞...", DetailsActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityID);
		jsonObject.put("CommentId", CommentID);
		jsonObject.put("typeId", typeId);
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"putactivitypraise.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						otherUtils.CloseRequestProgressDialog();
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {

							otherUtils.showToast(R.string.praise_success);
							RefeshZan(typeId);
						}else{
							// On an error code IsPraise is not refreshed, so the next tap tries to
							// praise again.
							otherUtils.showToast(R.string.praise_failed);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});
	}

	/*
	 * 点赞后取消点赞
	 */
	private void CancelPraise(final int typeId) {
		// Undoes a praise on a separate endpoint. The dialog closes on any response, and only an
		// error code of 0 refreshes the star.
		otherUtils.RequestProgressDialog("提示", "正在取消点赞...", DetailsActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityID);
		jsonObject.put("CommentId", CommentID);
		jsonObject.put("typeId", typeId);
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"cancerdianzan.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						otherUtils.CloseRequestProgressDialog();
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {

							otherUtils.showToast(R.string.praise_delete);
							RefeshZan(typeId);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});
	}
	/*
	 * 活动报名
	 */
	private void Registration(final int typeId) {
		// Enrollment payload uses the keys actID and MemID, unlike the ActivityId key of the
		// praise and comment requests.
		otherUtils.RequestProgressDialog("提示", "正在报名...", DetailsActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemID", spStorage.getUsename());
		jsonObject.put("actID",ActivityID);
		jsonObject.put("typeId", typeId);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,"putmeminactivity.aspx", jsonObject,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
						// The result string is tested before the error code. "1", "2" and "3" each
						// show a fixed refusal toast and close the dialog; any other value
						// continues below.
						String  result = baseResponse.getResult();
						if(result.equals("1")){
							Toast.makeText(DetailsActivity.this, "报名人数已满员", Toast.LENGTH_SHORT).show();
							otherUtils.CloseRequestProgressDialog();
						}else if(result.equals("2")){
							Toast.makeText(DetailsActivity.this, "活动已经结束", Toast.LENGTH_SHORT).show();
							otherUtils.CloseRequestProgressDialog();
						}else if(result.equals("3")){
							Toast.makeText(DetailsActivity.this, "不允许重复参加活动", Toast.LENGTH_SHORT).show();
							otherUtils.CloseRequestProgressDialog();
						}else {
							// A nonzero error code with an unknown result closes the dialog as a
							// failure.
							if (baseResponse.getErrorCode() == 0) {
								// Here the result is read as the group identifier, and the stored
								// activity title is used as the group name; the dialog is then
								// closed by getGroupDetail's callback.
								final String GroupYoju = baseResponse.getResult();
								final String Group_Name = spStorage.getActivityTitle();
								getGroupDetail(GroupYoju, Group_Name);
							} else {
								Toast.makeText(DetailsActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
								otherUtils.CloseRequestProgressDialog();
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
						otherUtils.showToast(R.string.not_network);
					}
				});}

	//加入群组
	public void addgroup(String  group_YOJU,String  group_Name){
		// Joins the member to the group with the given identifier; group_Name is accepted but not
		// sent, and the response triggers no visible change.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", spStorage.getUsename());
		jsonObject.put("group_YOJU",group_YOJU);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,"useraddgroup.aspx", jsonObject,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 2) {

						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});
	}

	//获取群组详细资料
	private void getGroupDetail(final String group_yoju,final String group_Name) {
		// Last step of a successful enrollment: fetches the group's details, then shows
		// JoinActivityDialog with the group id, name and picture.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemId", spStorage.getUsename());
		jsonObject.put("group_YOJU",group_yoju);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,"getgroupdetail.aspx", jsonObject,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// The result is parsed as a JSON object before the error code is checked.
						JSONObject jsonObjectinfo = JSON.parseObject(baseResponse.getResult());
						if (baseResponse.getErrorCode() == 0) {
							final String group_Pic = jsonObjectinfo.getString("group_Pic");
							JoinActivityDialog activityDialog = new JoinActivityDialog(DetailsActivity.this,R.style.DialogStyle,group_yoju,group_Name,group_Pic);
							activityDialog.show();
							Toast.makeText(DetailsActivity.this, "活动报名成功", Toast.LENGTH_SHORT).show();
						}
						// Closes the dialog opened by Registration, whatever the error code.
						otherUtils.CloseRequestProgressDialog();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});
	}

	/*
	 * 活动评论
	 */
	private void PutComment(final String CommentContent, final int typeId) {
		// Posts a new top-level comment; no progress dialog is opened, and Comment() has already
		// cleared and hidden the input by the time the callback runs.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityID);
		// Sent as the string "0", where the praise requests send the int field CommentID.
		jsonObject.put("CommentId", "0");
		jsonObject.put("CommentContent", CommentContent.trim());
		jsonObject.put("MemId", spStorage.getUsename());
		jsonObject.put("typeId", typeId);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"putcomment.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() != 0) {
							otherUtils.showToast(R.string.comment_failed);
						} else {
							// On success three follow-up requests run: the comment list is
							// reloaded, the counts are refreshed, and the task report is sent.
							ActivityComment(isIndex);
							ActivityCountDetails();
							completetask("1.0.0",
									spStorage.getUsename(), 4);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						otherUtils.showToast(R.string.comment_failed);
						// Restores the text into the input, which Comment() has already hidden, so
						// it is there when the layout is opened again.
						ContentInput.setText(CommentContent);
					}

				});
	}

	/*
	 * 活动详细信息
	 */
	private void ActivityDetails() {
		// Follow-up to the non-advert path in onCreate; it fills only what the extras did not
		// provide.
		otherUtils.RequestProgressDialog("提示", "正在获取活动详细信息", DetailsActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("actId", ActivityID);
		// Always sends relateType "1" as a string, while the advert path and RefeshZan send the
		// int isIndex.
		jsonObject.put("relateType", "1");
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"activitydetail.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONObject jsonObjectDetail = JSON.parseObject(baseResponse.getResult());
						if (baseResponse.getErrorCode() == 0) {
							LimitPeople = jsonObjectDetail.getString("ActivityLimit");
							// A missing or empty Longitude resets both coordinates to 0; Latitude
							// is read only when Longitude is present.
							if (jsonObjectDetail.getString("Longitude")!=null && !jsonObjectDetail.getString("Longitude").equals("")) {
								Longitude = jsonObjectDetail.getDoubleValue("Longitude");
								Latitude = jsonObjectDetail.getDoubleValue("Latitude");
							} else {
								Longitude = 0;
								Latitude = 0;
							}
							// For an ActivityLimit of "20", the label is the fixed prefix, then
							// 20, then the fixed suffix.
							String  LimitPeopleCount = "限制"+LimitPeople+"人参加";
							Star.setText(jsonObjectDetail.getString("ActivityPraise"));
							Person.setText(LimitPeopleCount);
							IsPraise = jsonObjectDetail.getIntValue("IsPraise");
							if(jsonObjectDetail.getString("strurl") != null&&! jsonObjectDetail.getString("strurl").equals("")){
								String url = jsonObjectDetail.getString("strurl");
								ShareUrl = "http://"+url.replace(":80", "");
							}

							if(IsPraise>0){
								Drawable drawable1 = getResources().getDrawable(R.drawable.ed_icon12_hover);
								// setCompoundDrawables needs explicit bounds, so the drawable is
								// sized to its minimum width and height first.
								drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
								Star.setCompoundDrawables(drawable1, null, null, null);
							}
							IsJoin = jsonObjectDetail.getIntValue("IsJoin");
							// A joined member sees the enroll view relabelled and greyed; an ended
							// activity, just below, is greyed without a new label.
							if(IsJoin>0){
								tvEnroll.setText("已报名");
								tvEnroll.setBackgroundColor(getResources().getColor(R.color.search));
							}
							IsEnd = jsonObjectDetail.getIntValue("IsEnd");
							if (IsEnd == 1) {
								tvEnroll.setBackgroundColor(getResources().getColor(R.color.search));
							}
							// Entries with an empty ActivityImage are skipped. A fresh adapter is
							// set on each response, over the same list that earlier responses
							// appended to.
							JSONArray jsonArrayImage = jsonObjectDetail.getJSONArray("ActivityImageList");
							if (jsonArrayImage.size() > 0) {
								for (int i = 0; i < jsonArrayImage.size(); i++) {
									JSONObject jsonObjectImage = (JSONObject) jsonArrayImage
											.get(i);
									if (!jsonObjectImage.getString("ActivityImage")
											.equals("")) {
										imageUrls.add("http://www.uchuanger.com/"
												+ jsonObjectImage.getString("ActivityImage"));
									}
								}
								horizontalListViewAdapter = new HorizontalListViewAdapter(
										DetailsActivity.this, imageUrls);
								horizontalListViewAdapter.notifyDataSetChanged();
								horizontalListView.setAdapter(horizontalListViewAdapter);
							}
						}
						// Closes the dialog on any parsed response, including an error code.
						otherUtils.CloseRequestProgressDialog();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});
	}
	/*
	 * 刷新点赞状态
	 */
	private void RefeshZan(int typeId) {
		// Re-reads the detail endpoint just to refresh the star count and praise icon after a
		// praise or cancel.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("actId", ActivityID);
		jsonObject.put("relateType", typeId);
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"activitydetail.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Closes the dialog left open by putPraise; after putIndexPraise or
						// CancelPraise it is already closed.
						otherUtils.CloseRequestProgressDialog();
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONObject jsonObject = JSON.parseObject(baseResponse.getResult());
						if (baseResponse.getErrorCode() == 0) {
							IsPraise = jsonObject.getIntValue("IsPraise");
							Star.setText(jsonObject.getString("ActivityPraise"));
							// The only place the icon is set back to the unpraised drawable; the
							// detail methods only ever switch it to the praised one.
							if(IsPraise>0){
								Drawable drawable1 = getResources().getDrawable(R.drawable.ed_icon12_hover);
								drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
								Star.setCompoundDrawables(drawable1, null, null, null);
							}else{
								Drawable drawable1 = getResources().getDrawable(R.drawable.ed_icon12);
								drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
								Star.setCompoundDrawables(drawable1, null, null, null);
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});

	}

	/*
	 * 活动广告详细
	 */
	public void ActivityAdvDetails(int isIndex) {
		// Fills every detail view from the server for the advert path, where the extras hold only
		// identifiers.
		otherUtils.RequestProgressDialog("提示", "正在获取活动详细信息", DetailsActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("actId", ActivityID);
		jsonObject.put("relateType", isIndex);
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"activitydetail.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONObject jsonObjectDetail = JSON.parseObject(baseResponse.getResult());
						if (baseResponse.getErrorCode() == 0) {
							// Stores the server title first and then shows the stored copy, so
							// later enrollment reads the same title.
							spStorage.saveActivityTitle(jsonObjectDetail.getString("ActivityTitle"));
							LimitPeople = jsonObjectDetail.getString("ActivityLimit");
							String  LimitPeopleCount = "限制"+LimitPeople+"人参加";
							Person.setText(LimitPeopleCount);
							Content.setText(jsonObjectDetail.getString("ActivityContent"));
							Address.setText(jsonObjectDetail.getString("ActivityAddress"));
							Time.setText(jsonObjectDetail.getString("ActivityDate"));
							activity_Title.setText(spStorage.getActivityTitle());
							See.setText(jsonObjectDetail.getString("ActivityBrowse"));
							People.setText(jsonObjectDetail.getString("ActivityJoin"));
							Comment.setText(jsonObjectDetail.getString("ActivityComment"));
							Star.setText(jsonObjectDetail.getString("ActivityPraise"));
							if(jsonObjectDetail.getString("strurl") != null&&! jsonObjectDetail.getString("strurl").equals("")){
								String url = jsonObjectDetail.getString("strurl");
								ShareUrl = "http://"+url.replace(":80", "");
							}
							IsEnd = jsonObjectDetail.getIntValue("IsEnd");
							if (IsEnd == 1) {
								tvEnroll.setBackgroundColor(getResources().getColor(R.color.search));
							}
							if(jsonObjectDetail.getString("Longitude")!=null&&!jsonObjectDetail.getString("Longitude").equals("")){
								Longitude = jsonObjectDetail.getDoubleValue("Longitude");
								Latitude = jsonObjectDetail.getDoubleValue("Latitude");
							}else{
								Longitude = 0;
								Latitude = 0;
							}
							// Same 0, 1, 2 mapping as initControl, read from the server field
							// ActivityLimitSex.
							int AdvActivitySex = jsonObjectDetail.getIntValue("ActivityLimitSex");

							if (AdvActivitySex == 0) {
								Sex.setText(R.string.limit_all);
							} else if (AdvActivitySex == 1) {
								Sex.setText(R.string.limit_gril);
							} else if (AdvActivitySex == 2) {
								Sex.setText(R.string.limit_boy);
							}
							IsPraise = jsonObjectDetail.getIntValue("IsPraise");
							if(IsPraise>0){
								Drawable drawable = getResources().getDrawable(R.drawable.ed_icon12_hover);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								Star.setCompoundDrawables(drawable, null, null, null);
							}
							IsJoin = jsonObjectDetail.getIntValue("IsJoin");
							if(IsJoin>0){
								tvEnroll.setText("已报名");
								tvEnroll.setBackgroundColor(getResources().getColor(R.color.search));
							}
							JSONArray jsonArrayImage = jsonObjectDetail.getJSONArray("ActivityImageList");
							if (jsonArrayImage.size() > 0) {
								for (int i = 0; i < jsonArrayImage.size(); i++) {
									JSONObject jsonObjectImage = (JSONObject) jsonArrayImage
											.get(i);
									// Unlike ActivityDetails, this loop also skips entries whose
									// ActivityImage is missing.
									if (jsonObjectImage.getString("ActivityImage") != null
											&& !jsonObjectImage.getString("ActivityImage")
											.equals("")) {
										imageUrls.add("http://www.uchuanger.com/"
												+ jsonObjectImage.getString("ActivityImage"));
									}
								}
								horizontalListViewAdapter = new HorizontalListViewAdapter(
										DetailsActivity.this, imageUrls);
								horizontalListViewAdapter.notifyDataSetChanged();
								horizontalListView.setAdapter(horizontalListViewAdapter);
							}
						}
						otherUtils.CloseRequestProgressDialog();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});
	}

	/*
	 * 刷新数量统计
	 */
	private void ActivityCountDetails() {
		// Refreshes the joined, comment and praise counts after a new comment, behind its own
		// progress dialog.
		otherUtils.RequestProgressDialog("提示", "正在刷新数量...",DetailsActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("actId", ActivityID);
		jsonObject.put("relateType", isIndex);
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"activitydetail.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONObject jsonObject = JSON.parseObject(baseResponse.getResult());
						if (baseResponse.getErrorCode() == 0) {
							People.setText(jsonObject.getString("ActivityJoin"));
							Comment.setText(jsonObject.getString("ActivityComment"));
							Star.setText(jsonObject.getString("ActivityPraise"));
						}
						otherUtils.CloseRequestProgressDialog();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});

	}
	/*
	 * 活动评论列表
	 */
	private void ActivityComment(final int typeId) {
		// Loads the comment list; it is called from onCreate in both paths and again after each
		// successful comment.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityID);
		jsonObject.put("typeId", typeId);
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
				"actcommentlist.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回BaseResponse结果
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// A null or empty array still produces an empty adapter and a title count
						// of 0.
						JSONArray jsonArrayComment = JSON.parseArray(baseResponse.getResult());
						List<JSONObject> jsonObjectListComment = new ArrayList<JSONObject>();
						if (jsonArrayComment != null && jsonArrayComment.size() > 0) {
							for (int i = 0; i < jsonArrayComment.size(); i++) {
								JSONObject jsonObjectComment = (JSONObject) jsonArrayComment.get(i);
								jsonObjectListComment.add(jsonObjectComment);

								// Shows the comment count; with 3 comments the title ends in
								// "(3)".
								CommentTitle.setText("网友点评(" + String.valueOf(jsonArrayComment.size()) + ")");
							}
						} else {
							CommentTitle.setText("网友点评(0)");
						}
						// A new adapter replaces the old one each time; the title view, the list
						// and isIndex are handed to it.
						myRemarkonAdapter = new MyRemarkonAdapter(
								DetailsActivity.this, jsonObjectListComment,ActivityID,CommentTitle,CommentList,isIndex);
						CommentList.setAdapter(myRemarkonAdapter);
									
						// Expands every group so replies show without a tap; the group-click
						// listener set in onCreate keeps them open.
						for (int i = 0; i < myRemarkonAdapter.getGroupCount(); i++) {
							CommentList.expandGroup(i);
							}
						}
					@Override
					public void onFailure(HttpException e, String msg) {
					}
				});
	}

	/**
	 * The gesture callbacks consume nothing: each boolean one returns false and the others do
	 * nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking under the name "Details"; onPageStart here is paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("Details");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page session started in onResume before the session is paused.
		MobclickAgent.onPageEnd("Details");
		MobclickAgent.onPause(this);
	}
}
