/*
 * Shows and edits the signed-in user's profile screen. On create it binds the views, loads the
 * profile from the server in one request and fills the header, stats, published and joined
 * activity lists and the hobby grid. Row clicks open sub-screens whose results come back through
 * onActivityResult, which updates the view and, for sex, residence and emotion, posts the new
 * value with EditMemInfo. Hobbies are added from a popup into the shared list behind the grid and
 * sent to the server one id at a time. A new head photo is chosen through the album dialog,
 * uploaded, and then the profile is fetched again to refresh the stored copy.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activityadapter.AddTypeAdpter;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.dialog.AlbumDialog;
import com.evverio.inter.OnPopItemListener;
import com.evverio.meadapter.JoinAdapter;
import com.evverio.meadapter.ReleaseAdapter;
import com.evverio.photo.NoScrollGridView;
import com.evverio.photo.NoScrollListView;
import com.evverio.popupwindow.ActivityTypePopupWindow;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.RoundAngleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonInfoActivity extends Activity implements Const {
	private BitmapUtils bitmapUtils;
	private NoScrollListView recruitlist, historylist;
	private NoScrollGridView gridview_add;
	private Button del;
	/**
	 * Hobby entries behind the grid, each holding LikeTypeID and LikeType; both the loaded profile
	 * and popup picks append here, and every AddTypeAdpter built in this screen wraps this same
	 * list.
	 */
	List<JSONObject> list = new ArrayList<JSONObject>();
	private RoundAngleImageView head_iv;
	private TextView tv_nicname, tv_account, tv_sex,tv_pre_signname,tv_integral,tv_emotion,tv_residence;
	/**
	 * Holds the last head photo decoded from the local file after a successful upload.
	 */
	public Bitmap bitmap;
	private TextView title;
	private TextView recruitnum,historynum,experience,gradle;
	private ImageView btnback,add,myVip;
	ReleaseAdapter releaseAdapter;
				JoinAdapter joinAdapter;
	AddTypeAdpter addAdapter;
	private ProgressBar experience_value_seek;
				AlbumDialog albumDialog;
	SpStorage spStorage;
	AsynHttpUtils httpUtils;
	ImageUtils imageUtils;
	OtherUtils otherUtils;
	ActivityTypePopupWindow typePopupWindow;
	/**
	 * Scratch values: the popup sets LikeTypeID and LikeType, and onActivityResult sets ColumnId
	 * just before each EditMemInfo call.
	 */
	String LikeTypeID,ColumnId,LikeType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		// Binds the @OnClick handler below to its view ids; without it none of the rows or buttons
		// respond.
		ViewUtils.inject(this);
		spStorage = new SpStorage(this);
		httpUtils = new AsynHttpUtils();
		bitmapUtils = new BitmapUtils(this);
		imageUtils = new ImageUtils(this);
		otherUtils = OtherUtils.getInstance(this);
		// Views must be looked up before the profile request, whose callback writes into them. The
		// album dialog and type popup must exist before a click or a returning result reaches
		// them.
		initControl();
		GetUserInformation();
		CallPhotoDialog();
		ActivityType();
	}
	/**
	 * 喜好列表
	 */
	private void ActivityType() {
		// Builds the hobby popup once; the pre_add click only shows it.
		typePopupWindow = new ActivityTypePopupWindow(this,
				R.layout.pop_activity_type);
		typePopupWindow.setOnPopItemListener(new OnPopItemListener() {
			@Override
			public void onItemClick(View view, String mData,String TypeId,int position) {
				// The id is stored even when the pick turns out to be a duplicate and nothing is
				// added.
				LikeTypeID = TypeId;
				// No adapter yet means no profile list and no earlier pick, so there is nothing to
				// compare against and the entry is added directly.
				if (addAdapter == null) {
					LikeType = mData;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("LikeTypeID", LikeTypeID);
					jsonObject.put("LikeType",LikeType);
					list.add(jsonObject);
					addAdapter = new AddTypeAdpter(PersonInfoActivity.this,list);
					gridview_add.setAdapter(addAdapter);
					CreateType(LikeTypeID);
					addAdapter.notifyDataSetChanged();

					typePopupWindow.dismiss();
				}else {
					// The adapter's getSame check on the picked id decides whether the hobby is
					// already shown; a duplicate only gets a toast, and the popup stays open.
					boolean mSame = addAdapter.getSame(TypeId);
					if (mSame == true) {
						Toast.makeText(PersonInfoActivity.this, "请勿重复添加",
								Toast.LENGTH_SHORT).show();
					} else {
						LikeType = mData;
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("LikeTypeID", LikeTypeID);
						jsonObject.put("LikeType",LikeType);
						list.add(jsonObject);
						// The adapter is rebuilt over the same shared list and reset on the grid.
						// The new hobby is shown at once, before the CreateType request has
						// answered.
						addAdapter = new AddTypeAdpter(PersonInfoActivity.this,list);
						gridview_add.setAdapter(addAdapter);
						CreateType(LikeTypeID);
						addAdapter.notifyDataSetChanged();
						typePopupWindow.dismiss();
					}
				} 

			}
		});

	}
	
	private void GetUserInformation() {
		// The progress dialog is closed in both callbacks, after the views are filled on success
		// or right away on failure.
		otherUtils.RequestProgressDialog("提示", "正在修改，请稍后...",
				PersonInfoActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", 0);
		// The profile to load is picked by the user value saved in SpStorage, and the same value
		// is sent as MemID in every other request here.
		jsonObject.put("To_MemberId", spStorage.getUsename());
		httpUtils.YoJuRequest(PersonInfoActivity.this, HttpRequest.HttpMethod.POST,
				"userinformation.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// The result field is itself a JSON string, so it is parsed a second time
						// into the profile object.
						JSONObject jsonObjectInfo = JSON.parseObject(baseResponse.getResult());
						if (baseResponse.getErrorCode() == 0) {
							// An image is only requested when the path is non-empty; otherwise the
							// layout's default image stays.
							if (jsonObjectInfo.getString("UserHeadPortrait") != null && !jsonObjectInfo.getString("UserHeadPortrait").equals("")) {
								imageUtils.displayImage("http://www.app-server.example/"+ jsonObjectInfo.getString("UserHeadPortrait"),head_iv);
							}
							if (jsonObjectInfo.getString("UserCurrentGrade") != null && !jsonObjectInfo.getString("UserCurrentGrade").equals("")) {
								imageUtils.displayImage("http://www.app-server.example/"+ jsonObjectInfo.getString("UserCurrentGrade"),myVip);
							}
							tv_account.setText(jsonObjectInfo.getString("RegAccount"));
							String NickName = jsonObjectInfo.getString("UserName");
							// The nickname is saved to storage first, and the text view shows the
							// stored value read back.
							spStorage.saveNICKname(NickName);
							tv_nicname.setText(spStorage.getNICKname());

							// "0" shows female and "1" male; any other value leaves the text as
							// the layout set it.
							if (jsonObjectInfo.getString("UserSex") != null) {
								if (jsonObjectInfo.getString("UserSex").equals("0")) {
									tv_sex.setText("女");
								} else if (jsonObjectInfo.getString("UserSex").equals("1")) {
									tv_sex.setText("男");
								}
							}
							tv_integral.setText(jsonObjectInfo.getString("UserIntegration"));
							tv_pre_signname.setText(jsonObjectInfo.getString("UserSignation"));
							tv_residence.setText(jsonObjectInfo.getString("UserAddress"));
							if(jsonObjectInfo.getString("UserEmotionState") != null){
								if (jsonObjectInfo.getString("UserEmotionState").equals("1")) {
									tv_emotion.setText(R.string.state_single);
								} else if (jsonObjectInfo.getString("UserEmotionState").equals("2")) {
									tv_emotion.setText(R.string.state_love);
								} else if (jsonObjectInfo.getString("UserEmotionState").equals("3")) {
									tv_emotion.setText(R.string.state_marriage);
								}
							}                                           
							// With UserCurrentExp 40 and UserCurrentGradeEnd 100, the bar is 40 of
							// 100 and the text reads "40/100". fastjson's getIntValue gives 0 for
							// a missing key.
							experience_value_seek.setMax(jsonObjectInfo.getIntValue("UserCurrentGradeEnd"));
							experience_value_seek.setProgress(jsonObjectInfo.getIntValue("UserCurrentExp"));
							experience.setText(jsonObjectInfo.getString("UserCurrentExp") + "/"+ jsonObjectInfo.getString("UserCurrentGradeEnd"));
							gradle.setText(jsonObjectInfo.getString("levelName"));
							recruitnum.setText(jsonObjectInfo.getString("ReleaseActivityCount"));
							historynum.setText(jsonObjectInfo.getString("JoinActivityCount"));

							// Only a non-empty array builds an adapter, so with no published
							// activities the list keeps no adapter and shows nothing.
							JSONArray jsonArrayRelease = jsonObjectInfo.getJSONArray("ReleaseList");
							if (jsonArrayRelease.size() > 0) {
								List<JSONObject> releaseList = new ArrayList<JSONObject>();
								for (int i = 0; i < jsonArrayRelease.size(); i++) {
									JSONObject jsonObjectRelease = (JSONObject) jsonArrayRelease.get(i);
									releaseList.add(jsonObjectRelease);
								}
								releaseAdapter = new ReleaseAdapter(PersonInfoActivity.this, releaseList);
								recruitlist.setAdapter(releaseAdapter);
							}
							// Loaded hobbies are appended to the shared list, so entries picked in
							// the popup before this reply arrives stay in front of them.
							if (jsonObjectInfo.getJSONArray("LikeTypeList") != null) {
								JSONArray jsonArrayType = jsonObjectInfo.getJSONArray("LikeTypeList");
								for (int j = 0; j < jsonArrayType.size(); j++) {
									JSONObject jsonObjectType = (JSONObject) jsonArrayType.get(j);
									list.add(jsonObjectType);
								}
								addAdapter = new AddTypeAdpter(PersonInfoActivity.this,list);
								gridview_add.setAdapter(addAdapter);

							}
							JSONArray jsonArrayJoin = jsonObjectInfo.getJSONArray("JoinList");
							if (jsonArrayJoin.size() > 0) {
								List<JSONObject> joinList = new ArrayList<JSONObject>();
								for (int k = 0; k < jsonArrayJoin.size(); k++) {
									JSONObject jsonObjectJoin = (JSONObject) jsonArrayJoin.get(k);
									joinList.add(jsonObjectJoin);
								}
								joinAdapter = new JoinAdapter(PersonInfoActivity.this, joinList);
								historylist.setAdapter(joinAdapter);
							}
						} 
						// Runs whatever the error code was, so a failed reply still closes the
						// dialog.
						otherUtils.CloseRequestProgressDialog();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});

	}
	/**
	 * 添加爱好
	 */
	private void CreateType(String LikeTypeID) {
		// Sends a single hobby id with Edit "0". The grid was already updated by the caller and is
		// left as is when this fails; only a toast follows.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("LikeTypeIDs", LikeTypeID);
		jsonObject.put("Edit", "0");
		jsonObject.put("MemID", spStorage.getUsename());
		httpUtils.YoJuRequest(PersonInfoActivity.this, HttpRequest.HttpMethod.POST,
				"deteletype.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
						} else {
							Toast.makeText(PersonInfoActivity.this, "添加类型失败，请重试",
									Toast.LENGTH_SHORT).show();
						}	
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(PersonInfoActivity.this, "添加类型失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	
	/**
	 * 修改性别/居住地/情感
	 */
	private void EditMemInfo(String ColumnId,String ColumnValue){
		// Posts one field change; the ColumnId values used here are "2" for sex, "4" for residence
		// and "5" for emotion. The caller has already updated the text view, and a failure only
		// shows a toast.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ColumnId", ColumnId);
		jsonObject.put("MemID", spStorage.getUsename());
		jsonObject.put("ColumnValue", ColumnValue);
		httpUtils.YoJuRequest(PersonInfoActivity.this, HttpRequest.HttpMethod.POST,"editmeminfo.aspx", 
				jsonObject, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
						} else {
							Toast.makeText(PersonInfoActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(PersonInfoActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
		
	}
	
	/**
	 * 跳至修改页面/点击事件
	 */
	@OnClick({2131558470, 2131559190, 2131559193, 2131559196, 2131559199, 2131559202, 2131559205, 2131559208,
		2131559181, 2131559184, 2131559246, 2131559249
		})
	public void intoActivity(View view) {
		// The request code for each row is matched in onActivityResult: 1 signature, 2 emotion, 3
		// residence, 8 sex and 9 nickname.
		switch (view.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.rl_head:
			ShowPotoDialog();
			break;
		case R.id.rl_nickname:
			Intent nickintent = new Intent(this, NickNameActivity.class);
			startActivityForResult(nickintent,9);
			break;
		case R.id.rl_sex:
			Intent sexintent = new Intent(this, SexActivity.class);
			startActivityForResult(sexintent, 8);
			break;
		case R.id.rl_per_sign:
			Intent sign_intent = new Intent(this,PersonaNameActivity.class);
			startActivityForResult(sign_intent, 1);
			break;
		case R.id.rl_esidence:
			Intent intent = new Intent(this, ProvinceActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.rl_emotional:
			Intent emotional_intent = new Intent(this,EmotionalActivity.class);
			startActivityForResult(emotional_intent,2);
			break;
		
		case R.id.per_del:
			
			// Toggles delete mode on the hobby grid. The grid has an adapter once the profile
			// has loaded or a hobby has been added; before that there is nothing to delete.
			if (addAdapter == null) {
				break;
			}
			if (addAdapter.getisdel()) {
				addAdapter.setIsdel(false);
			} else {
				addAdapter.setIsdel(true);
			}
			addAdapter.notifyDataSetChanged();
			break;
		case R.id.pre_add:
			// The popup is anchored to the window's root view and appears at the bottom, centered.
			typePopupWindow.showAtLocation(
					getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	/**
	 * 从拍照调用本地图片
	 */
	private void CallPhotoDialog() {
		// The dialog subclass receives the chosen image's local path in onCallBack and uploads
		// that file with the user's MemID.
		albumDialog = new AlbumDialog(PersonInfoActivity.this) {
			public void onCallBack(final String mPath) {
				otherUtils.RequestProgressDialog("提示", "正在修改，请稍后...",
						PersonInfoActivity.this);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("version", "1.0.0");
				jsonObject.put("MemID", spStorage.getUsename());
				httpUtils.YoJuHeadRequest(PersonInfoActivity.this, HttpRequest.HttpMethod.POST,
						"uploadmemface.aspx", jsonObject, new File(mPath),new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										// An empty reply is ignored, and the progress dialog is
										// closed after this branch.
										if(responseInfo.result != null && !responseInfo.result.equals("")){
											BaseResponse baseResponse = JSONObject.parseObject(responseInfo.result, BaseResponse.class);
											String result = baseResponse.getResult();
											// A result of "1" is success and "0" is failure; any
											// other value ends with no message.
											if("1".equals(result)){
												BitmapFactory.Options options = new BitmapFactory.Options();
												// The local file is decoded with default options, so
												// the full-size image is loaded and shown. Then the
												// profile is fetched again so the stored copy picks
												// up the new head path.
												bitmap = BitmapFactory.decodeFile(mPath, options);
												head_iv.setImageBitmap(bitmap);
												GetHeadInformation();
												Toast.makeText(PersonInfoActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
											}else if("0".equals(result)){
												Toast.makeText(PersonInfoActivity.this, "修改头像失败，请重试", Toast.LENGTH_SHORT).show();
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
		};
	}
	/**
	 * 获取头像信息/便于更新头像
	 */
	private void GetHeadInformation() {
		// Same request as GetUserInformation, but the reply only updates the values kept in
		// SpStorage, not the views. A failure is ignored.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", 0);
		jsonObject.put("To_MemberId", spStorage.getUsename());
		httpUtils.YoJuRequest(PersonInfoActivity.this, HttpRequest.HttpMethod.POST,
				"userinformation.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONObject jsonObjectinfor = JSON.parseObject(baseResponse.getResult());
						if (baseResponse.getErrorCode() == 0) {
							spStorage.saveUserHead(jsonObjectinfor.getString("UserHeadPortrait"));
							spStorage.savePersonName((jsonObjectinfor.getString("UserName")));
							spStorage.saveUserPhone(jsonObjectinfor.getString("UserPhone"));
							spStorage.saveRegAccount(jsonObjectinfor.getString("RegAccount"));
							spStorage.saveUserGrade(jsonObjectinfor.getString("UserCurrentGrade"));
							spStorage.saveUserIntegration(jsonObjectinfor.getString("UserIntegration"));
						} 

					}

					@Override
					public void onFailure(HttpException e, String msg) {

					}
				});

	}
	
		

	private void ShowPotoDialog() {
		// Works only after CallPhotoDialog has created the dialog in onCreate.
		albumDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the album dialog first, so camera and gallery replies reach it
		// whatever their code. The switch below handles this screen's own codes.
		albumDialog.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 1:
			// Each child signals success by returning its own request number as the result code;
			// any other result code leaves the screen unchanged.
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				String content = bundle.getString("content");
				// Only the text is updated; no EditMemInfo request follows for the signature.
				tv_pre_signname.setText(content);
			}
			break;
		case 2:
			if (resultCode == 2) {
				ColumnId = "5";
				String emotionalId = data.getStringExtra("emotionalId");
				String Emotional = data.getStringExtra("emotion");
				tv_emotion.setText(Emotional);
				EditMemInfo(ColumnId,emotionalId);
			}
			break;
		case 3:
			// The residence screen returns either code 3 with a chosen CityName or code 7 with
			// mCurrenCity; both send ColumnId "4".
			if (resultCode == 3) {
				ColumnId = "4";
				String CityName = data.getStringExtra("CityName");
				tv_residence.setText(CityName);
				EditMemInfo(ColumnId,CityName);
			}
			if (resultCode == 7) {
				ColumnId = "4";
				String mCurrenCity = data.getStringExtra("mCurrenCity");
				tv_residence.setText(mCurrenCity);
				EditMemInfo(ColumnId, mCurrenCity);
			}
			break;
		case 8:
			if (resultCode == 8) {
				ColumnId = "2";
				String sexId = data.getStringExtra("sexId");
				String sex = data.getStringExtra("sex");
				tv_sex.setText(sex);
				EditMemInfo(ColumnId, sexId);
			}
			break;
		case 9:
			if (resultCode == 9) {
				Bundle bundle = data.getExtras();
				String nick_content = bundle.getString("nick_content");
				tv_nicname.setText(nick_content);
				// The nickname is stored with savePersonName and not sent with EditMemInfo.
				spStorage.savePersonName(nick_content);
			}
			break;

		}

	}

	/**
	 * 初始化控件
	 */
	private void initControl() {
		gridview_add = (NoScrollGridView) findViewById(R.id.gridview_add);
		experience_value_seek = (ProgressBar) findViewById(R.id.experience_value_seek);
		experience = (TextView) findViewById(R.id.experience);
		gradle = (TextView) findViewById(R.id.gradle);
		myVip = (ImageView) findViewById(R.id.my_vip_iv);
		historynum = (TextView) findViewById(R.id.historynum);
		recruitnum = (TextView) findViewById(R.id.recruitnum);
		tv_integral = (TextView) findViewById(R.id.pre_integral);
		tv_emotion = (TextView) findViewById(R.id.per_state_emotional);
		tv_residence = (TextView) findViewById(R.id.per_residence);
		tv_pre_signname = (TextView) findViewById(R.id.personal_signature);
		tv_sex = (TextView) findViewById(R.id.sex_text);
		tv_nicname = (TextView) findViewById(R.id.nick_name);
		tv_account = (TextView) findViewById(R.id.account_number_text);
		head_iv = (RoundAngleImageView) findViewById(R.id.head_portrait_iv);
		recruitlist = (NoScrollListView) findViewById(R.id.recruitlist);
		historylist = (NoScrollListView) findViewById(R.id.historylist);
		btnback = (ImageView) findViewById(R.id.btnback);
		title = (TextView) findViewById(R.id.title);
		add = (ImageView) findViewById(R.id.pre_add);
		del = (Button) findViewById(R.id.per_del);
		title.setText(R.string.personal_data);
		// Both nested lists are kept from taking focus, so they don't take it from the rest of the
		// screen.
		recruitlist.setFocusable(false);
		recruitlist.setFocusableInTouchMode(false);
		historylist.setFocusable(false);
		historylist.setFocusableInTouchMode(false);

	}
	
	/**
	 * Page start here and page end in onPause bracket each visible period for the analytics agent.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonInfo");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonInfo");
		MobclickAgent.onPause(this);
	}
}
