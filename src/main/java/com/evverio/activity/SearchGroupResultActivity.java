/*
 * Shows groups matching a query and opens the tapped one. The query comes as the "SearchGroup"
 * extra and is posted as "group_Name" to "searchgroups.aspx". onCreate loads once via onRefresh,
 * and pull-to-refresh repeats it. A non-empty success rebuilds the adapter and click listener,
 * while an empty result or a non-zero error code hides the list and shows the tip. A tapped group
 * of type 1 opens GroupDetailActivity and type 2 opens MyDiscussActivity; either way this screen
 * then finishes.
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
import com.evverio.Storage.SpStorage;
import com.evverio.friendadapter.GroupListAdapter;
import com.evverio.listview.RefreshListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找讨论组结果
 */
@ContentView(R.layout.activity_search_result)
public class SearchGroupResultActivity extends Activity implements RefreshListView.IXListViewListener{


    @ViewInject(R.id.title)
    private TextView Title;
    @ViewInject(R.id.tvtip)
    private TextView Tip;
    @ViewInject(R.id.refreshListView)
    private RefreshListView mRefreshListView;
    /**
     * Holds the current user's name, which is parsed into the numeric MemId passed to both group
     * screens.
     */
    SpStorage sPs;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    OtherUtils otherUtils;
    private String SearchGroup;
    GroupListAdapter groupAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        otherUtils = OtherUtils.getInstance(this);
        sPs = new SpStorage(this);
        // Only pull-to-refresh is used; onLoadMore is left empty.
        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setXListViewListener(this);
        Title.setText(R.string.search_result);
        // Requires extras on the launching intent; without them getExtras() is null and this
        // throws.
        SearchGroup = getIntent().getExtras().getString("SearchGroup");
        onRefresh();
    }

    /**
     * @MethodName: SearchGroupResult
     * @MethodDescription: 获取讨论组
     */
    private void SearchGroupResult() {
        JSONObject JsonObject = new JSONObject();
        JsonObject.put("version", "1.0.0");
        JsonObject.put("group_Name", SearchGroup);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
                "searchgroups.aspx", JsonObject,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Ends the refresh state before toasting the failure message from the
                        // request library.
                        onLoad(mRefreshListView);
                        Toast.makeText(SearchGroupResultActivity.this, s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        com.evverio.base.BaseResponse response = JSON
                                .parseObject(responseInfo.result, com.evverio.base.BaseResponse.class);
                        // Parsed before the error-code check, but the array is only used in case
                        // 0.
                        JSONArray resultJsonArray = JSON.parseArray(response.getResult());
                        List<JSONObject> JsonObjectList = new ArrayList<JSONObject>();
                        // Stops the refresh indicator for every outcome.
                        onLoad(mRefreshListView);
                        switch (response.getErrorCode()) {
                            case 0:
                                if(resultJsonArray.size()>0){
                                    for (int i = 0; i < resultJsonArray.size(); i++) {
                                        // Each element must be a JSON object; the server's order
                                        // is kept.
                                        JSONObject resultJsonObject = (JSONObject) resultJsonArray.get(i);
                                        JsonObjectList.add(resultJsonObject);
                                    }
                                    // A new adapter replaces the old one on each successful
                                    // refresh, and the listener reads it through the field.
                                    groupAdapter = new GroupListAdapter(SearchGroupResultActivity.this,JsonObjectList);
                                    mRefreshListView.setAdapter(groupAdapter);
                                    mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Click positions run one ahead of adapter indices, so
                                            // position 1 reads entry 0 for type, id and name.
                                            int Type = groupAdapter.getGroupType(position-1);
                                            String group_YOJU = groupAdapter.group_YOJU(position-1);
                                            String group_Name = groupAdapter.group_Name(position-1);
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            // Only types 1 and 2 are handled; any other type
                                            // ignores the tap and keeps this screen open.
                                            if(Type==1){
                                                intent.setClass(SearchGroupResultActivity.this, GroupDetailActivity.class);
                                                bundle.putString("group_YOJU", group_YOJU);
                                                // parseInt needs the stored user name to be a
                                                // decimal integer, or it throws
                                                // NumberFormatException here.
                                                bundle.putInt("MemId", Integer
                                                        .parseInt(sPs.getUsename()));
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            }else if(Type==2){
                                                intent.setClass(SearchGroupResultActivity.this, MyDiscussActivity.class);
                                                bundle.putString("group_YOJU", group_YOJU);
                                                bundle.putInt("MemId", Integer
                                                        .parseInt(sPs.getUsename()));
                                                // Only the discussion screen also receives the group
                                                // name.
                                                bundle.putString("group_Name", group_Name);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    });
                                }else{
                                    mRefreshListView.setVisibility(View.GONE);
                                    Tip.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                // Any non-zero error code is shown the same way as an empty
                                // result.
                                mRefreshListView.setVisibility(View.GONE);
                                Tip.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
    }

    @OnClick({R.id.back })
    private void Back(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Ends the list's refresh state, skipping the call when the passed list is null.
     */
    private void onLoad(RefreshListView mRefreshListView) {
        if (mRefreshListView != null) {
            mRefreshListView.onLoad();
        }
    }

    @Override
    public void onRefresh() {
        this.SearchGroupResult();
    }

    @Override
    public void onLoadMore() {

    }
    protected void onResume() {
        super.onResume();
        // Page tracking is paired by name: "SearchGroupResult" starts here and ends in onPause.
        MobclickAgent.onPageStart("SearchGroupResult");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchGroupResult");
        MobclickAgent.onPause(this);
    }
}
