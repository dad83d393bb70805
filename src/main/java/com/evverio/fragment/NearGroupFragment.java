/*
 * Lists nearby groups. On view creation it posts a search request with an empty group name, parses
 * the reply envelope and fills the list with the group objects from its result array. Tapping a
 * row opens one of two screens chosen by the group's type, passing the group id and
 * SpStorage.getUsename parsed as an int. Page start and end go to the analytics agent in onResume
 * and onPause.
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
import com.evverio.Storage.SpStorage;
import com.evverio.activity.GroupDetailActivity;
import com.evverio.activity.MyDiscussActivity;
import com.evverio.base.BaseResponse;
import com.evverio.friendadapter.GroupListAdapter;
import com.evverio.utils.AsynHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的群组fragment
 */
public class NearGroupFragment extends Fragment {
	@ViewInject(R.id.nearlist)
	ListView nearlist;

	/**
	 * Created in onCreateView before the request is sent, so it is ready by the time rows can be
	 * tapped.
	 */
	SpStorage spStorage;
	GroupListAdapter groupAdapter;

	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout params are dropped; injection must
		// come after inflation because it searches this view for nearlist.
		View view = inflater.inflate(R.layout.fragment_near_display, null);
		ViewUtils.inject(this, view);
		spStorage = new SpStorage(getActivity());
		// The request is asynchronous; the list stays empty until onSuccess sets an adapter.
		getNearGroup();
		return view;
	}

	/**
	 * 获取附近的群组
	 */
	private void getNearGroup() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("group_Name", "");
		httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "searchgroups.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The envelope's result is itself a JSON string, so it is parsed a second
						// time, into an array.
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONArray jsonArrayGroup = JSON.parseArray(baseResponse
								.getResult());
						List<JSONObject> ListGroups = new ArrayList<JSONObject>();
						// A non-zero code leaves the list without an adapter or click handling.
						if (baseResponse.getErrorCode() == 0) {
							for (int i = 0; i < jsonArrayGroup.size(); i++) {
								JSONObject ListGroup = (JSONObject) jsonArrayGroup
										.get(i);
								ListGroups.add(ListGroup);
							}
							// Each successful reply replaces any earlier adapter.
							groupAdapter = new GroupListAdapter(getActivity(), ListGroups);
							nearlist.setAdapter(groupAdapter);
							nearlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Type 1 opens the group detail screen and type 2 the
									// discussion screen, which also gets the group name; any other
									// type does nothing.
									int Type = groupAdapter.getGroupType(position);
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									if (Type == 1) {
										intent.setClass(getActivity(), GroupDetailActivity.class);
										bundle.putString("group_YOJU", groupAdapter.group_YOJU(position));
										// Integer.parseInt throws NumberFormatException if the
										// stored value is not an integer.
										bundle.putInt("MemId", Integer.parseInt(spStorage.getUsename()));
										intent.putExtras(bundle);
										startActivity(intent);
									} else if (Type == 2) {
										intent.setClass(getActivity(), MyDiscussActivity.class);
										bundle.putString("group_YOJU", groupAdapter.group_YOJU(position));
										bundle.putInt("MemId", Integer.parseInt(spStorage.getUsename()));
										bundle.putString("group_Name", groupAdapter.group_Name(position));
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
							});
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the agent can time each
		// visit.
		MobclickAgent.onPageStart("NearGroupFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NearGroupFragment");
	}

}
