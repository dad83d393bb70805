/*
 * Shows a full-screen popup listing group types loaded from getgrouptype.aspx and forwards the
 * tapped row's text, value and position to an OnPopItemListener. Construction inflates the
 * supplied layout, fires the asynchronous request, then sets size, focus, animation, soft input
 * mode and a translucent background. The GroupTypeAdapter and click handler only exist once the
 * success callback runs, so the list starts empty. A finger lifted above pop_layout's top edge
 * closes the window. A failed request shows the library's message as a toast.
 */
package com.evverio.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evverio.R;
import com.evverio.base.BaseResponse;
import com.evverio.friendadapter.GroupTypeAdapter;
import com.evverio.inter.OnPopItemListener;
import com.evverio.utils.AsynHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupTypePopupWindow extends PopupWindow {

	private Context mContext;
	OnPopItemListener mOnPopItemListener;
	private int mResource;
	private View mMenuView;
	private ListView groupTypeList;

	GroupTypeAdapter typeAdapter;
	
	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@SuppressLint("InflateParams")
	public GroupTypePopupWindow(Context context, int resource) {
		mContext = context;
		mResource = resource;
		initPopupWindow();
	}

	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(mResource, null);
		groupTypeList = (ListView) mMenuView.findViewById(R.id.type_list);
		// Called before the window is configured; the request is asynchronous, so rows appear only
		// after the reply.
		GroupType();
		// 设置弹出窗体的视图
		setContentView(mMenuView);
		// 设置弹出窗体的宽
		setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.Page_Albums);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The comparison uses pop_layout's top within its parent; lifting at y 80 with a
				// top of 200 dismisses, lifting at y 250 keeps the popup open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consumes every touch delivered to mMenuView, whether or not it dismisses.
				return true;
			}
		});

	}

	private void GroupType() {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");

		httpUtils.YoJuRequest(mContext, HttpRequest.HttpMethod.POST,
				"getgrouptype.aspx", jsonObject,
				new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {

						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						com.alibaba.fastjson.JSONArray typeJSONArray = JSON
								.parseArray(baseResponse.getResult());

						List<JSONObject> typeList = new ArrayList<JSONObject>();

						// With a nonzero error code the local list stays empty, yet an adapter is
						// still created and installed below.
						if (baseResponse.getErrorCode() == 0) {
							for (int i = 0; i < typeJSONArray.size(); i++) {
								JSONObject typeJSONObject = (JSONObject) typeJSONArray
										.get(i);
								typeList.add(typeJSONObject);
							}
						}
						// final so the click handler can capture it; it is a local and is not
						// stored in the typeAdapter field.
						final GroupTypeAdapter adapter = new GroupTypeAdapter(
								mContext, typeList, R.layout.text_activity_type);
						groupTypeList.setAdapter(adapter);
						groupTypeList.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,View view,int position, long id) {
								// Taps do nothing until setOnPopItemListener has supplied a
								// listener.
								if (mOnPopItemListener != null)
									mOnPopItemListener.onItemClick(view,adapter.getGroupText(position),adapter.getGroupValue(position),position);
							
							}
						});
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(mContext, arg1, Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void setOnPopItemListener(
			OnPopItemListener popItemListener) {
		mOnPopItemListener = popItemListener;
	}
}
