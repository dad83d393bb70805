/*
 * Lists activities page by page in a pull-to-refresh list, filtered by a category picked in a
 * horizontal Gallery and by an all/joined toggle, and lets logged-in users search or publish. On
 * first resume ActivityType loads the categories and prepends two fixed entries; selecting one
 * resets paging and calls ActivityPage. ActivityPage posts the filter, the member ID and a 1-based
 * index range built from pageIndex and pageSize, then creates the adapter, replaces its rows on
 * page 1 or appends them on later pages. The shared flags isChoose and isMove decide whether the
 * old adapter is dropped and whether a load-more is under way.
 */
package com.evverio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evverio.activity.DetailsActivity;
import com.evverio.activity.ReleaseActivity;
import com.evverio.activity.SearchActivity;
import com.evverio.activityadapter.ActivityListAdapter;
import com.evverio.activityadapter.ActivityTypeAdapter;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.dialog.LevelMessageDialog;
import com.evverio.listview.RefreshListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ActivityFragment extends Fragment implements RefreshListView.IXListViewListener,
		Const {
	@ViewInject(R.id.rl_column)
	RelativeLayout rl_column;
	@ViewInject(R.id.gallery)
	Gallery mGallery;
	@ViewInject(R.id.refreshlistview)
	private RefreshListView mRefreshListView;
	@ViewInject(R.id.txt_all)
	private TextView All;
	@ViewInject(R.id.txt_join)
	private TextView Join;
	@ViewInject(R.id.release)
	private TextView Release;
	@ViewInject(R.id.choose_layout)
	private RelativeLayout Choose;
	@ViewInject(R.id.textView1)
	private TextView TextView1;
	@ViewInject(R.id.shade_left)
	public ImageView shade_left;
	@ViewInject(R.id.shade_right)
	public ImageView shade_right;
	private int columnSelectIndex = 0;

	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	JSONObject[] jsonArray;
	ActivityListAdapter listAdapter;
	List<JSONObject> mJsonObjectList;
	List<JSONObject> mTypeJSONList;
	ActivityTypeAdapter mTypeAdapter;
	/**
	 * Sent as MemActivity in every page request; the join tab sets it to "1", while the all tab
	 * and onStop set it back to "0".
	 */
	private String MemActivity = "0";
	/**
	 * The selected category ID as a string; "0" matches the prepended "全部" entry, and onRefresh
	 * and onLoadMore reuse it.
	 */
	private String ActivityType = "0";
	/**
	 * Nothing in this class changes it, so with this value the level check in the release handler
	 * passes.
	 */
	private int level = 10;
	SpStorage spStorage;
	OtherUtils otherUtils;
	AsynHttpUtils httpUtils = new AsynHttpUtils();

	/**
	 * Refreshed from SpStorage before each action that needs a login.
	 */
	private boolean iflogin = false;
	/**
	 * Set when the filter changes, so the next ActivityPage clears and drops the existing adapter.
	 */
	private boolean isChoose = false;
	/**
	 * Guards the category load so it runs on the first resume only; a failed load sets it back to
	 * true so the next resume retries.
	 */
	private boolean isFirst = true;
	/**
	 * True while paging onward or after a page arrived; while it is true ActivityPage skips the
	 * adapter reset and the username default.
	 */
	private boolean isMove = false;
	private int ordertype = 0;// 默认为0

	/**
	 * 1-based page number. With pageSize 10, page 3 requests startIndex 21 and endIndex 30.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity, null);
		ViewUtils.inject(this, view);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// One fifth of the screen width, for example 216 px on a 1080 px wide display.
		mItemWidth = mScreenWidth / 5;
		spStorage = new SpStorage(getActivity());
		otherUtils = OtherUtils.getInstance(getActivity());
		// Registers this fragment so that pull gestures call onRefresh and onLoadMore.
		mRefreshListView.setPullLoadEnable(true);
		mRefreshListView.setXListViewListener(this);
		return view;
	}

	/**
	 * A single xUtils click handler serves the search button, the publish button and both tabs.
	 */
	@OnClick({ R.id.btnsearch, R.id.release, R.id.txt_join, R.id.txt_all })
	private void ActivityListener(View v) {
		switch (v.getId()) {
		case R.id.btnsearch:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		// The all tab keeps the current adapter; onRefresh returns to page 1, so the response
		// replaces its rows.
		case R.id.txt_all:
			All.setTextColor(getResources().getColor(R.color.white));
			Join.setTextColor(getResources().getColor(R.color.activity_top_color));
			Choose.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_top_select_button1));
			MemActivity = "0";
			onRefresh();
			break;
		// The joined tab needs a login; it resets paging and sets isChoose so the old adapter is
		// cleared before the joined list loads.
		case R.id.txt_join:
			iflogin = spStorage.getLoginState();
			if (iflogin) {
				All.setTextColor(getResources().getColor(R.color.activity_top_color));
				Join.setTextColor(getResources().getColor(R.color.white));
				Choose.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_top_select_button2));
				pageIndex = 1;
				pageSize = 10;
				isChoose = true;
				isMove = false;
				MemActivity = "1";
				onRefresh();
			} else {
				otherUtils.showToast(R.string.no_login);
			}
			break;
		// Publishing needs a login and a level of at least 2; otherwise a toast or a level dialog
		// is shown.
		case R.id.release:
			iflogin = spStorage.getLoginState();
			if (iflogin) {
				if (level >= 2) {
					Intent intent = new Intent(getActivity(),
							ReleaseActivity.class);
					startActivityForResult(intent, 1);
				} else {
					LevelMessageDialog messageDialog = new LevelMessageDialog(
							getActivity());
					messageDialog.show();
				}
			} else {
				otherUtils.showToast(R.string.no_login);
			}
			break;
		}
	}

	/**
	 * Resets the tab views, the membership filter and the category to "0", then reloads, so the
	 * list shows everything again when the user returns.
	 */
	@Override
	public void onStop() {
		super.onStop();
		All.setTextColor(getResources().getColor(R.color.white));
		Join.setTextColor(getResources().getColor(R.color.activity_top_color));
		Choose.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.all_top_select_button1));
		MemActivity = "0";
		ActivityType = "0";
		onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AchievementFragment");
		// Loads the categories only once; ActivityType sets isFirst back to true on failure.
		if (isFirst) {
			isFirst = false;
			ActivityType();
		}
	}

	/**
	 * 活动类型
	 */
	private void ActivityType() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST,
				"activitytypelist.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						isFirst = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// A null array returns before the gallery is built, and isFirst stays
						// false, so later resumes do not retry.
						JSONArray jsonArrayType = JSON.parseArray(baseResponse
								.getResult());
						if (jsonArrayType == null) {
							return;
						}
						JSONObject jsonObjectType;
						// Two fixed entries come first, "官方" with ID -1 and "全部" with ID 0, so
						// server category i sits at gallery position i + 2.
						JSONObject objectjson = new JSONObject();
						objectjson.put("ActivityTypeID", -1);
						objectjson.put("ActivityTypeName", "官方");
						JSONObject objectjson2 = new JSONObject();
						objectjson2.put("ActivityTypeID", 0);
						objectjson2.put("ActivityTypeName", "全部");
						mTypeJSONList = new ArrayList<>();
						mTypeJSONList.add(objectjson);
						mTypeJSONList.add(objectjson2);
						for (int i = 0; i < jsonArrayType.size(); i++) {
							jsonObjectType = (JSONObject) jsonArrayType.get(i);
							mTypeJSONList.add(jsonObjectType);
						}
						mTypeAdapter = new ActivityTypeAdapter(getActivity(), mTypeJSONList, R.layout.list_galley_text_item);
						mGallery.setAdapter(mTypeAdapter);
						mGallery.setSelection(mTypeJSONList.size() + 1);
						mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								mTypeAdapter.setSelected(position);
								ActivityType = mTypeAdapter.getActivityTypeID(position);
								pageIndex = 1;
								pageSize = 10;
								isChoose = true;
								isMove = false;
								ActivityPage(ActivityType);
							}
							@Override
							public void onNothingSelected(AdapterView<?> parent) {}
						});
					}
				});
	}

	/**
	 * 获取活动列表
	 *
	 * @param ActivityNum 活动类型ID
	 */
	private void ActivityPage(String ActivityNum) {
		// Skipped during load-more. Otherwise a pending filter change clears the adapter, and an
		// empty stored username is replaced by "0" so MemId is never empty.
		if (!isMove) {
			if (isChoose) {
				if (listAdapter != null) {
					isChoose = false;
					listAdapter.ClearData();
					listAdapter = null;
				}
			}
			if (spStorage.getUsename() == null
					|| spStorage.getUsename().equals("")) {
				spStorage.saveUsename("0");
			}
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemActivity", MemActivity);
		jsonObject.put("ActivityType", ActivityNum);
		jsonObject.put("MemId", spStorage.getUsename());
		// Inclusive 1-based range; for example page 1 with size 10 gives startIndex 1 and endIndex
		// 10.
		jsonObject.put("startIndex", (pageIndex - 1) * pageSize + 1);
		jsonObject.put("endIndex", pageIndex * pageSize);
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST,
				"activitybypage.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty response is ignored, and so is a nonzero error code. The
						// list's loading state is ended first in every case.
						onLoad();
						if (responseInfo.result != null && !responseInfo.result.equals("")) {
							BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
							if (baseResponse.getErrorCode() == 0) {
								JSONArray activityJsonArray = JSON.parseArray(baseResponse.getResult());
								// A non-empty page re-enables both pull gestures and hides the
								// empty placeholder.
								if (activityJsonArray.size() > 0) {
									isMove = true;
									mRefreshListView.setPullLoadEnable(true);
									mRefreshListView.setPullRefreshEnable(true);
									TextView1.setVisibility(View.GONE);
									JSONObject activityJsonObject;
									mJsonObjectList = new ArrayList<>();
									for (int i = 0; i < activityJsonArray.size(); i++) {
										activityJsonObject = (JSONObject) activityJsonArray.get(i);
										mJsonObjectList.add(activityJsonObject);
									}
									// The adapter is null on the first load or after a filter
									// change cleared it; the click listener is attached only when
									// it is created.
									if (listAdapter == null) {
										listAdapter = new ActivityListAdapter(getActivity(),mJsonObjectList,R.layout.list_activity);
										mRefreshListView.setAdapter(listAdapter);
										mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(AdapterView<?> parent,View view, int itemPosition, long id) {
												// 列表首行为下拉刷新头部
												int position = itemPosition - 1;
												// Copies every field of the tapped row into the
												// bundle that DetailsActivity receives.
												int ActivityID = listAdapter.getActivityID(position);
												String ActivityType = listAdapter.getActivityType(position);
												String ActivityTitle = listAdapter.getActivityTitle(position);
												String ActivityContent = listAdapter.getActivityContent(position);
												String ActivityTime = listAdapter.getActivityTime(position);
												int ActivitySex = listAdapter.getActivitySex(position);
												String ActivityAddress = listAdapter.getActivityAddress(position);
												String ActivityPepCount = listAdapter.getActivityPepCount(position);
												String ActivityJoinCount = listAdapter.getActivityJoinCount(position);
												String ActivityMsgCount = listAdapter.getActivityMsgCount(position);
												String ActivityName = listAdapter.getActivityName(position);
												String ActivityReleaseTime = listAdapter.getActivityReleaseTime(position);
												String ActivityImage = listAdapter.getActivityImage(position);
												String ImageYULAN = listAdapter.getActivityImageYULAN(position);

												Bundle bundle = new Bundle();
												bundle.putInt("ActivityID",ActivityID);
												bundle.putInt("isIndex", 1);
												bundle.putString("ImageYULAN",ImageYULAN);
												bundle.putString("ActivityType",ActivityType);
												bundle.putString("ActivityTitle",ActivityTitle);
												bundle.putString("ActivityContent", ActivityContent);
												bundle.putString("ActivityTime", ActivityTime);
												bundle.putString("ActivityAddress", ActivityAddress);
												bundle.putString("ActivityPepCount", ActivityPepCount);
												bundle.putString("ActivityJoinCount",ActivityJoinCount);
												bundle.putString("ActivityMsgCount",ActivityMsgCount);
												bundle.putString("ActivityName", ActivityName);
												bundle.putString("ActivityReleaseTime",ActivityReleaseTime);
												bundle.putString("ActivityImage", ActivityImage);
												bundle.putInt("ActivitySex", ActivitySex);
												// The view is recorded on the server only for
												// logged-in users; the detail screen opens either
												// way.
												iflogin = spStorage.getLoginState();
												if (iflogin) {
													ActivityView(ActivityID);
												}
												Intent intent = new Intent();
												intent.putExtras(bundle);
												intent.setClass(getActivity(),DetailsActivity.class);
												startActivity(intent);
											}
										});
									} else {
										// Page 1 replaces the rows, as after a refresh, while
										// later pages are appended.
										if (pageIndex == 1) {
											listAdapter.replaceAll(mJsonObjectList);
										} else {
											listAdapter.addAll(mJsonObjectList);
										}
									}
									mRefreshListView.onLoad();
								} else {
									// An empty page during load-more past page 1 turns off
									// load-more and shows a toast. Otherwise the list is emptied,
									// both pulls are disabled and TextView1 is shown as the empty
									// placeholder.
									if (isMove && pageIndex > 1) {
										isMove = false;
										mRefreshListView.setPullLoadEnable(false);
										Toast.makeText(getActivity(), "暂无再多的数据", Toast.LENGTH_SHORT).show();
									} else {
										isMove = false;
										if (listAdapter != null) {
											listAdapter.replaceAll(new ArrayList<JSONObject>());
										}
										mRefreshListView.setPullLoadEnable(false);
										mRefreshListView.setPullRefreshEnable(false);
										TextView1.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// Rolls the page number back so the next load-more asks for the same page
						// again; page 1 is never decremented.
						if (pageIndex > 1) {
							pageIndex--;
						}
						onLoad();
					}
				});
	}

	/**
	 * 点击活动，传入活动id参数
	 *
	 * @param ActivityId 活动ID
	 */
	private void ActivityView(int ActivityId) {
		// Records that an activity was viewed; both callbacks are empty, so the result has no
		// effect on the screen.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityId);
		jsonObject.put("typeId", "1");
		jsonObject.put("MemId", spStorage.getUsename());
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST,
				"putactivityview.aspx", jsonObject, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}
				});

	}

	/**
	 * 结束列表加载状态
	 */
	private void onLoad() {
		// Null-checked so that a callback arriving without an injected list does nothing.
		if (mRefreshListView != null) {
			mRefreshListView.onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// Restarts at page 1 with the current category; isMove is left as it is, so the existing
		// adapter is kept and its rows are replaced.
		pageIndex = 1;
		ActivityPage(ActivityType);
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page and sets isMove, so ActivityPage keeps the adapter and appends
		// the new rows.
		pageIndex++;
		isMove = true;
		ActivityPage(ActivityType);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("AchievementFragment");
	}
}
