/*
 * Loads a list of lecture activities from the server when the view is created and shows a tip view
 * if the request fails or the list comes back empty. Tapping a row copies that row's fields from
 * the adapter into extras and opens the details screen. If the login state stored at creation was
 * true, the tap first sends a separate request that records a view for that activity id. Page
 * start and end are reported to the Umeng analytics agent on resume and pause.
 */
package com.evverio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.DetailsActivity;
import com.evverio.activityadapter.CarveoutAdapter;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

public class CarveoutFragment extends Fragment {
	@ViewInject(R.id.talk_listview)
	ListView talk_listview;//自创活动列表
	@ViewInject(R.id.tvTip)
	TextView Tip;//暂无信息提示
	AsynHttpUtils httpUtils = new AsynHttpUtils();//工具类
	OtherUtils otherUtils;//工具类
	CarveoutAdapter carveoutAdapter;//自创活动适配器
	/**
	 * Read only once in onCreateView, so a login change while this fragment lives is not seen
	 * until its view is created again.
	 */
	boolean iflogin = false;//是否登录
	SpStorage spStorage;//配置文件

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_carveout, container, false);
		// Injection must happen before Lecture, because its callbacks write to talk_listview and
		// Tip.
		ViewUtils.inject(this,view);
		otherUtils=OtherUtils.getInstance(getActivity());
		spStorage=new SpStorage(getActivity());
		iflogin = spStorage.getLoginState();
		Lecture();
		return view;
	}

	//获取主题活动
	private void Lecture() {
		// The request body carries only the version field.
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST,
				"lecture.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						// Any transport failure shows the same empty-list tip as an empty result.
						Tip.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// The result string is parsed as an array before errorCode is checked.
						JSONArray jsonArrayLecture = null;
						jsonArrayLecture = JSON.parseArray(baseResponse
								.getResult());
						List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
						// When errorCode is non-zero, neither the list nor the tip is changed.
						if (baseResponse.getErrorCode() == 0) {
							// 如果活动存在则显示
							if (jsonArrayLecture.size() > 0) {
								// Each element is cast to JSONObject and copied into a List, which
								// is the form the adapter is built from.
								for (int i = 0; i < jsonArrayLecture.size(); i++) {
									// 获取活动信息
									JSONObject jsonObjectLecture = (JSONObject) jsonArrayLecture
											.get(i);
									jsonObjectList.add(jsonObjectLecture);
								}
								// Kept in a field so the click listener reads the same rows by
								// position as the list shows.
								carveoutAdapter = new CarveoutAdapter(getActivity(),
										jsonObjectList);
								talk_listview.setAdapter(carveoutAdapter);
								talk_listview
										.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// ActivityType stays "-1" and isIndex is 1 for every
												// tap from this list; only the id and the string
												// fields come from the adapter row.
												String ActivityType = "-1";
												int ActivityId = 0;
												String ActivityAddress = "";
												String ActivityTitle = "";
												String ActivityContent = "";
												String ActivityTime = "";
												String ActivityPepCount = "";
												String ActivityJoinCount = "";
												String ActivityMsgCount = "";

												ActivityId = carveoutAdapter
														.LectureActivityId(position);
												ActivityAddress = carveoutAdapter
														.LectureAddress(position);
												ActivityContent = carveoutAdapter
														.LectureContent(position);
												ActivityJoinCount = carveoutAdapter
														.LectureJoinCount(position);
												ActivityMsgCount = carveoutAdapter
														.LectureMsgCount(position);
												ActivityPepCount = carveoutAdapter
														.LecturePepCount(position);
												ActivityTime = carveoutAdapter
														.LectureTime(position);
												ActivityTitle = carveoutAdapter
														.LectureTitle(position);
												Bundle bundle = new Bundle();
												Intent intent = new Intent();
												bundle.putInt("ActivityID",
														ActivityId);
												bundle.putInt("isIndex", 1);
												bundle.putString(
														"ActivityType",
														ActivityType);
												bundle.putString(
														"ActivityAddress",
														ActivityAddress);
												bundle.putString(
														"ActivityTitle",
														ActivityTitle);
												bundle.putString(
														"ActivityContent",
														ActivityContent);
												bundle.putString(
														"ActivityTime",
														ActivityTime);
												bundle.putString(
														"ActivityPepCount",
														ActivityPepCount);
												bundle.putString(
														"ActivityJoinCount",
														ActivityJoinCount);
												bundle.putString(
														"ActivityMsgCount",
														ActivityMsgCount);
												// The view-count request is fire-and-forget and the
												// details screen opens without waiting for it; for
												// example, a tapped row with id 12 posts ActivityId
												// 12 with typeId "0" and then starts DetailsActivity
												// at once.
												if (iflogin) {
													// 记录浏览量
													ActivityView(ActivityId);
												}
												intent.setClass(getActivity(),
														DetailsActivity.class);
												intent.putExtras(bundle);
												startActivity(intent);
											}

										});
							} else {
								Tip.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}
	/**
	 * 记录浏览量
	 * 
	 * @param ActivityId
	 */
	private void ActivityView(int ActivityId) {
		// The body sends version, the tapped activity id and a typeId of "0" to
		// putactivityview.aspx.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityId);
		jsonObject.put("typeId", "0");
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST,
				"putactivityview.aspx", jsonObject,
				new RequestCallBack<String>() {
					// Both callbacks are empty, so neither success nor failure of the count
					// request changes anything on screen.
					@Override
					public void onFailure(HttpException e, String s) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

				});
	}
	 @Override
	    public void onResume() {
	        super.onResume();
	        //友盟统计
	        MobclickAgent.onPageStart("CarveoutFragment");
	    }
	     
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("CarveoutFragment");
	    }

}
