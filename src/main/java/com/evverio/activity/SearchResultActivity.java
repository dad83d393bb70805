/*
 * Shows the results of a keyword search passed in by the launching screen. The keyword is read
 * from the intent extras and posted to the search endpoint. Each returned JSON object becomes one
 * row of an ActivityListAdapter inside a pull-to-refresh list. Pulling down re-runs the same
 * request through onRefresh, while loading more is switched off and its callback does nothing.
 * Tapping a row copies that row's fields into a bundle and opens DetailsActivity, and an empty
 * result hides the list and shows the tip text instead.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.activityadapter.ActivityListAdapter;
import com.evverio.base.BaseResponse;
import com.evverio.listview.RefreshListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends Activity implements
		RefreshListView.IXListViewListener {

	/**
	 * Rebuilt on every successful non-empty response; the item click listener reads this field, so
	 * taps always use the newest adapter.
	 */
	ActivityListAdapter listAdapter;

	@ViewInject(R.id.refreshListView)
	private RefreshListView mRefreshListView;
	
	@ViewInject(R.id.title)
	private TextView Title;
	
	@ViewInject(R.id.tvtip)
	private TextView Tip;
	
	/**
	 * Keyword taken from the "SearchName" extra in onCreate and sent unchanged by every refresh.
	 */
	private String SearchName;

	AsynHttpUtils httpUtils = new AsynHttpUtils();
	OtherUtils otherUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and binds the @OnClick handler; the list and text views are
		// null until this runs.
		ViewUtils.inject(this);
		otherUtils = OtherUtils.getInstance(this);

		/*
		 * 实例化ListView----------------------
		 */
		mRefreshListView.setPullLoadEnable(false);
		// With pull-to-load disabled, only a pull-down starts a request, and registering this
		// activity as listener routes it to onRefresh.
		mRefreshListView.setXListViewListener(this);
		Title.setText(R.string.search_result);
		// getExtras() must be non-null here, so the launcher has to supply extras; a missing
		// SearchName key gives a null keyword that is still sent.
		SearchName = this.getIntent().getExtras().getString("SearchName");
		// The first load goes through the same refresh path as a pull-down.
		onRefresh();
	}

	/**
	 * Posts the version and keyword as JSON; the response's result field is itself a JSON array
	 * string, so it is parsed a second time below.
	 */
	private void SearchResult(){
		JSONObject JsonObject = new JSONObject();
		JsonObject.put("version", "1.0.0");
		JsonObject.put("SearchName", SearchName);
		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "searchresult.aspx",
				JsonObject, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONArray mArray = JSON.parseArray(baseResponse
								.getResult());

						List<JSONObject> listJsonObjects = new ArrayList<JSONObject>();
						// A non-zero error code only stops the refresh indicator, and the previous
						// list and adapter stay as they were.
						if (baseResponse.getErrorCode() == 0) {
							if (mArray.size() > 0) {
								for (int i = 0; i < mArray.size(); i++) {
									JSONObject mJsonObject = (JSONObject) mArray
											.get(i);
									listJsonObjects.add(mJsonObject);
								}
								// Ends the refresh animation before the new adapter replaces the
								// old one.
								onLoad(mRefreshListView);
								listAdapter = new ActivityListAdapter(
										SearchResultActivity.this,
										listJsonObjects,
										R.layout.list_activity);
								mRefreshListView.setAdapter(listAdapter);
								mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Adapter indices run one behind list positions, so a tap
										// at position 1 reads adapter item 0.
										int i = position - 1;
										int ActivityID = listAdapter
												.getActivityID(i);
										String ActivityType = listAdapter
												.getActivityType(i);
										String ActivityTitle = listAdapter
												.getActivityTitle(i);
										String ActivityContent = listAdapter
												.getActivityContent(i);
										String ActivityAddress = listAdapter
												.getActivityAddress(i);
										String ActivityTime = listAdapter
												.getActivityTime(i);
										String ActivityReleaseTime = listAdapter
												.getActivityReleaseTime(i);

										String ActivityName = listAdapter
												.getActivityName(i);
										int ActivitySex = listAdapter
												.getActivitySex(i);

										String ActivityPepCount = listAdapter
												.getActivityPepCount(i);
										String ActivityJoinCount = listAdapter
												.getActivityJoinCount(i);
										String ActivityMsgCount = listAdapter
												.getActivityMsgCount(i);

										Bundle bundle = new Bundle();
										bundle.putInt("ActivityID", ActivityID);
										bundle.putString("ActivityType",
												ActivityType);
										// isIndex is always 1 for entries opened from search
										// results.
										bundle.putInt("isIndex", 1);
										bundle.putString("ActivityReleaseTime",
												ActivityReleaseTime);
										bundle.putString("ActivityName",
												ActivityName);
										bundle.putString("ActivityTitle",
												ActivityTitle);
										bundle.putString("ActivityContent",
												ActivityContent);
										bundle.putString("ActivityAddress",
												ActivityAddress);
										bundle.putString("ActivityTime",
												ActivityTime);

										bundle.putString("ActivityPepCount",
												ActivityPepCount);
										bundle.putString("ActivityJoinCount",
												ActivityJoinCount);
										bundle.putString("ActivityMsgCount",
												ActivityMsgCount);
										bundle.putInt("ActivitySex",
												ActivitySex);

										Intent startintent = new Intent();
										startintent.putExtras(bundle);
										startintent.setClass(SearchResultActivity.this,
												DetailsActivity.class);
										startActivity(startintent);
									}
								});
							} else {
								// Empty result: the list is hidden and the tip text is shown in
								// its place.
								mRefreshListView.setVisibility(View.GONE);
								Tip.setVisibility(View.VISIBLE);
							}
						} else {
							onLoad(mRefreshListView);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure also stops the refresh indicator and shows the HTTP library's
						// message as a toast.
						onLoad(mRefreshListView);
						Toast.makeText(SearchResultActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						
					}
				});
	}
	
	@OnClick(R.id.btnback)
	private void Back(View view) {
		// Reports RESULT_OK to the caller whenever the back button is used.
		setResult(RESULT_OK);
		finish();
	}

	private void onLoad(RefreshListView mRefreshListView) {
		// Returns early when no list is given, so the callbacks can call this without checking.
		if (mRefreshListView == null)
			return;
		mRefreshListView.onLoad();
	}

	@Override
	public void onRefresh() {
		SearchResult();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking for analytics, paired with the matching end calls in onPause.
		MobclickAgent.onPageStart("SearchResult");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchResult");
		MobclickAgent.onPause(this);
	}

}
