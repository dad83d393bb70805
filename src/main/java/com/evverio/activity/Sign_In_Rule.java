/*
 * Displays one of two rule lists in a non-scrolling list, chosen by the isIntegral extra: 1 loads
 * the sign-in rules, and any other value loads the points rules. Each loader posts the same
 * version body to its own endpoint. It then parses the response's result string as a JSON array
 * and installs an adapter over the resulting objects. The two inner adapters share one item layout
 * and differ only in which keys fill the day and mark text.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.evverio.base.BaseResponse;
import com.evverio.photo.NoScrollListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.sign_in_rule)
public class Sign_In_Rule extends Activity {
	
	@ViewInject(R.id.signlist)
	NoScrollListView SignList;
	@ViewInject(R.id.title_state)
	private TextView Title;
	
	OtherUtils otherUtils;
	AsynHttpUtils httpUtils = new AsynHttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		otherUtils = OtherUtils.getInstance(Sign_In_Rule.this);
		// Disabling the list makes its rows display-only, with no taps.
		SignList.setEnabled(false);
		// getInt returns 0 for a missing key, so without isIntegral the points rules are loaded;
		// getExtras() itself must not be null.
		if (getIntent().getExtras().getInt("isIntegral") == 1) {
			SignRule();
			Title.setText("签到规则");
		}else {
			SignIntegralRule();
			Title.setText("积分规则");
		}
	}

	private void SignRule() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		httpUtils.YoJuRequest(Sign_In_Rule.this, HttpRequest.HttpMethod.POST, "signrule.aspx",
				jsonObject, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONArray jsonArraySign = JSON.parseArray(baseResponse
								.getResult());
						List<JSONObject> signRuleList = new ArrayList<JSONObject>();
						// On a non-zero error code no adapter is set and the list stays empty,
						// with no message shown.
						if (baseResponse.getErrorCode() == 0) {
							// Each array element must be a JSON object, or the cast fails.
							for (int i = 0; i < jsonArraySign.size(); i++) {
								JSONObject jsonObjectSign = (JSONObject) jsonArraySign
										.get(i);
								signRuleList.add(jsonObjectSign);
							}
							SignList.setAdapter(new MaseyBAdapter(
									Sign_In_Rule.this, signRuleList));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure only shows a network toast; the list is left as it was.
						Toast.makeText(Sign_In_Rule.this, "加载失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	private void SignIntegralRule() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		httpUtils.YoJuRequest(Sign_In_Rule.this, HttpRequest.HttpMethod.POST, "integralrulelist.aspx",
				jsonObject, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						JSONArray jsonArraySign = JSON.parseArray(baseResponse
								.getResult());
						List<JSONObject> signRuleList = new ArrayList<JSONObject>();
						if (baseResponse.getErrorCode() == 0) {
							for (int i = 0; i < jsonArraySign.size(); i++) {
								JSONObject jsonObjectSign = (JSONObject) jsonArraySign
										.get(i);
								signRuleList.add(jsonObjectSign);
							}
							// Points rules use the adapter that reads EventName and Num.
							SignList.setAdapter(new MaseyBBBAdapter(
									Sign_In_Rule.this, signRuleList));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(Sign_In_Rule.this, "加载失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@OnClick(R.id.btnback)
	private void Back(View view) {
		finish();
	}
	
    /**
     * Adapter for the points rules: each row shows EventName and the Num value with a leading
     * plus, e.g. Num 5 shows "+5".
     */
    public class MaseyBBBAdapter extends BaseAdapter{
    	
    	Context mContext;
    	List<JSONObject> mList;
    	
    	public MaseyBBBAdapter(Context mContext, List<JSONObject> mList){
    		this.mContext = mContext;
    		this.mList = mList;
    	}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView; the context must be an
			// Activity for this cast to succeed.
			View view = ((Activity) mContext).getLayoutInflater()
					.inflate(R.layout.list_sign_item, null);
			
			TextView Day = (TextView) view.findViewById(R.id.signday);
			TextView Mark = (TextView) view.findViewById(R.id.signmark);
			
			Day.setText(mList.get(position).getString("EventName"));
			Mark.setText("+" + mList.get(position).getString("Num"));
			return view;
		}
    	
    }

	/**
	 * Adapter for the sign-in rules: rows show SignTitle and SignMark with a leading plus, e.g.
	 * SignMark 10 shows "+10".
	 */
	public class MaseyBAdapter extends BaseAdapter {

		Context mContext;
		List<JSONObject> mList;

		public MaseyBAdapter(Context mContext,
				List<JSONObject> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same inflation as the points adapter; only the keys read below differ.
			View view = ((Activity) mContext).getLayoutInflater()
					.inflate(R.layout.list_sign_item, null);
			
			TextView Day = (TextView) view.findViewById(R.id.signday);
			TextView Mark = (TextView) view.findViewById(R.id.signmark);
			
			Day.setText(mList.get(position).getString("SignTitle"));
			Mark.setText("+" + mList.get(position).getString("SignMark"));
			return view;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page and session tracking, paired with the end calls in onPause.
		MobclickAgent.onPageStart("Sign_In_Rule");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Sign_In_Rule");
		MobclickAgent.onPause(this);
	}
}
