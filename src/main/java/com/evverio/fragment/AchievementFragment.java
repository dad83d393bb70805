/*
 * Shows a list of achievement entries fetched from the enterresult.aspx endpoint each time the
 * view is created, and reports page start and end to Umeng analytics. onCreateView inflates and
 * injects the views, then EnterResult posts a version-only JSON request; on success with error
 * code 0 the result array is wrapped in a JuchuaAdapter and bound to the list. Tapping an item
 * reads the title, content and jump flag from that adapter and opens ArticleActivity for flag 0,
 * or WebActivity with the content as its link for flag 1.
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
import com.evverio.activity.ArticleActivity;
import com.evverio.activity.WebActivity;
import com.evverio.activityadapter.JuchuaAdapter;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class AchievementFragment extends Fragment {

	@ViewInject(R.id.ach_listview)
	private ListView ach_listview;

	AsynHttpUtils httpUtils = new AsynHttpUtils();
	JuchuaAdapter juchuaAdapter;
	OtherUtils otherUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_achievement, container,false);
		// Injection must come before EnterResult, because the response callback uses ach_listview.
		ViewUtils.inject(this, view);
		otherUtils = OtherUtils.getInstance(getActivity());
		EnterResult();
		return view;
	}

	/**
	 * 加载成果列表，点击后打开文章或网页
	 */
	private void EnterResult() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		// The request carries only the version field, so every call asks for the same full list.
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "enterresult.aspx", jsonObject,
				new RequestCallBack<String>() {

					// Failures are ignored, so the list simply stays without an adapter.
					@Override
					public void onFailure(HttpException e, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null or malformed body makes parseObject or getResult fail.
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONObject jsonObjectEnter;
						List<JSONObject> jsonOjectList = new ArrayList<>();
						// With a nonzero error code no adapter is set and no click listener is
						// attached.
						if (baseResponse.getErrorCode() == 0) {
							JSONArray jsonArrayEnter = JSON.parseArray(baseResponse
									.getResult());
							for (int i = 0; i < jsonArrayEnter.size(); i++) {
								jsonObjectEnter = (JSONObject) jsonArrayEnter
										.get(i);
								jsonOjectList.add(jsonObjectEnter);
							}
							// A new adapter is built for each successful response; the click
							// listener reads through this field, so it always uses the adapter
							// most recently set.
							juchuaAdapter = new JuchuaAdapter(getActivity(), jsonOjectList);
							ach_listview.setAdapter(juchuaAdapter);
							ach_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {

									// The position is used as is, since this list has no header
									// row.
									String EnterTitle = juchuaAdapter.EnterTitle(position);
									String EnterContent = juchuaAdapter.EnterContent(position);
									int IsJump = juchuaAdapter.getIsJump(position);

									Bundle bundle = new Bundle();
									Intent intent = new Intent();

									// An IsJump value other than 0 or 1 makes the tap do nothing.
									if(IsJump == 0){
										bundle.putString("contTitle",EnterTitle);
										bundle.putString("contCon",EnterContent);
										intent.putExtras(bundle);
										intent.setClass(getActivity(), ArticleActivity.class);
										startActivity(intent);
									}else if(IsJump == 1){
										bundle.putString("webLink",EnterContent);
										intent.putExtras(bundle);
										intent.setClass(getActivity(), WebActivity.class);
										startActivity(intent);
									}
								}
							});
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("AchievementFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AchievementFragment");
	}

}
