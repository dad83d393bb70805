/*
 * Shows a list of content entries fetched with Type 15 and opens an article screen for the tapped
 * entry. onCreate injects the views, sets the title and starts JoinYoju. Its success callback
 * builds a MyAdapter over the returned JSON objects and only then attaches the item click
 * listener. Each row shows an optional image, the contTitle and a filtered contAbs, and a tap
 * passes that row's contTitle and contCon to ArticleActivity.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.join_yoju)
public class Join_Yoju extends Activity {
	@ViewInject(R.id.title)
	private TextView title;

	MyAdapter myAdapter;

	@ViewInject(R.id.listview)
	ListView listView;

	OtherUtils otherUtils;

	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("关于");
		// Obtained before the request starts, because both the failure callback and the adapter's
		// getView call into this helper.
		otherUtils = OtherUtils.getInstance(this);

		JoinYoju();
	}

	@OnClick({ R.id.btnback })
	public void into(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		default:
			break;
		}
	}

	// 请求数据
	private void JoinYoju() {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		// Type selects which content list the endpoint returns, and it is sent as a string.
		jsonObject.put("Type", "15");

		httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "contentlists.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);

						// A null parse result becomes an empty array, so a missing result yields
						// an empty list.
						JSONArray jsonArrayYoju = JSON.parseArray(baseResponse
								.getResult());
						if (jsonArrayYoju == null) {
							jsonArrayYoju = new JSONArray();
						}
						List<JSONObject> jsonObjectListYoju = new ArrayList<JSONObject>();
						for (int j = 0; j < jsonArrayYoju.size(); j++) {

							JSONObject jsonObjectYoju = (JSONObject) jsonArrayYoju
									.get(j);

							jsonObjectListYoju.add(jsonObjectYoju);
						}
						myAdapter = new MyAdapter(Join_Yoju.this,
								jsonObjectListYoju);
						listView.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();

						// The listener is attached only after a successful load, so taps before
						// then do nothing. It reads rows through the myAdapter field, which a
						// later load would replace.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// The title and body are taken from the tapped row and travel to
								// the article screen as string extras.
								String contTitle = myAdapter.getcontTitle(position);
								String contCon = myAdapter
										.getcontCon(position);
								Bundle bundle = new Bundle();
								Intent intent = new Intent();
								bundle.putString("contTitle", contTitle);
								bundle.putString("contCon", contCon);
								intent.putExtras(bundle);
								intent.setClass(Join_Yoju.this,
										ArticleActivity.class);
								startActivity(intent);
							}

						});

					}

					@Override
					public void onFailure(HttpException e, String s) {
						otherUtils.showToast(R.string.not_network);
					}

				});

	}

	// 适配器
	public class MyAdapter extends BaseAdapter {
		Context context;
		List<JSONObject> mList;
		/**
		 * One image loader is created per adapter and shared by every row it binds.
		 */
		ImageUtils mImageUtils;

		public MyAdapter(Context context, List<JSONObject> mList) {
			this.context = context;
			this.mList = mList;
			mImageUtils = new ImageUtils(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Both accessors read a field from the row's JSON object and return null when that key is
		 * absent.
		 */
		public String getcontTitle(int position){
			return mList.get(position).getString("contTitle");
		}
		public String getcontCon(int position){
			return mList.get(position).getString("contCon");
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are found once and cached in a Holder tag, so recycled rows skip the
			// lookups and only get new content below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.join_yoju_picture, null);
				holder = new Holder();
				holder.iamge = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.titleText);
				holder.content = (TextView) convertView.findViewById(R.id.contentText);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The image load is skipped for a missing or empty contPic. The recycled ImageView
			// is then cleared.
			if (mList.get(position).getString("contPic") != null
					&& !mList.get(position).getString("contPic").equals("")) {

				mImageUtils.displayImage("http://www.community-app.example/" + mList.get(position).getString("contPic"), holder.iamge);
			} else {
				holder.iamge.setImageDrawable(null);
			}
			holder.title.setText(mList.get(position).getString("contTitle"));
			// The abstract is filtered to its own length, so nothing is cut by length. A missing
			// contAbs is treated as empty.
			String TitleContent =mList.get(position).getString("contAbs");
			if (TitleContent == null) {
				TitleContent = "";
			}
			TitleContent = otherUtils.splitAndFilterString(TitleContent, TitleContent.length());
			holder.content.setText(TitleContent);
			return convertView;
		}
	}

	public class Holder {
		ImageView iamge;//图片
		TextView title;//标题
		TextView content;//文字
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking here are paired with the matching calls in onPause under the
		// same page name.
		MobclickAgent.onPageStart("Join_Yoju");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Join_Yoju");
		MobclickAgent.onPause(this);

	}
}
