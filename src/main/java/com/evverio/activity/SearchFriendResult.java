/*
 * Shows the server's matches for a friend query and sends a friend request for the tapped row. The
 * query arrives as the "SearchFriend" extra and is posted as the "phone" field to
 * "getfriendsbywhere.aspx". onCreate triggers the first load through onRefresh, which
 * pull-to-refresh also calls. A successful non-empty reply rebuilds the adapter and click
 * listener, while an empty one hides the list and shows the tip text. Tapping a row compares its
 * member id with the stored user name and, if they differ, posts both to "addfriend.aspx".
 */
package com.evverio.activity;

import android.app.Activity;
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
import com.evverio.friendadapter.AddFriSearchAdapter;
import com.evverio.listview.RefreshListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找朋友
 */
@ContentView(R.layout.activity_search_friend)
public class SearchFriendResult extends Activity implements RefreshListView.IXListViewListener {

    @ViewInject(R.id.title)
    private TextView Title;
    @ViewInject(R.id.tvtip)
    private TextView Tip;
    @ViewInject(R.id.refreshListView)
    private RefreshListView mRefreshListView;
    AddFriSearchAdapter friendAdapter;
    /**
     * Source of the current user's name, used both for the self check and as the MemberId of a
     * friend request.
     */
    SpStorage mSp;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    OtherUtils otherUtils;
    /**
     * Query text read once in onCreate and reused on every refresh.
     */
    private String SearchFriend;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        Title.setText(R.string.search_result);
        mSp = new SpStorage(this);
        otherUtils = OtherUtils.getInstance(this);
        // Only pull-to-refresh is used; load-more is switched off and onLoadMore does nothing.
        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setXListViewListener(this);
        // The starting intent must carry extras, or getExtras() returns null and this line throws.
        SearchFriend = getIntent().getExtras().getString("SearchFriend");
        onRefresh();
    }

    @OnClick({R.id.back })
    private void Back(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * @MethodName: AddFriend
     * @MethodDescription: 获取朋友
     */
    private void AddFriend() {
        JSONObject JsonObject = new JSONObject();
        JsonObject.put("version", "1.0.0");
        // The query is sent under "phone" whatever text it holds.
        JsonObject.put("phone", SearchFriend);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
                "getfriendsbywhere.aspx", JsonObject,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Both callbacks end the refresh state first, so the list leaves its
                        // loading state whatever the outcome; on failure the message string from
                        // the request library is toasted.
                        onLoad(mRefreshListView);
                        Toast.makeText(SearchFriendResult.this, s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        onLoad(mRefreshListView);
                        com.evverio.base.BaseResponse response = JSON
                                .parseObject(responseInfo.result,
                                        com.evverio.base.BaseResponse.class);
                        // The result string is parsed as an array before the error code is
                        // checked.
                        JSONArray resultJsonArray = JSON.parseArray(response
                                .getResult());
                        List<JSONObject> JsonObjectList = new ArrayList<JSONObject>();
                        switch (response.getErrorCode()) {
                            case 0:
                                // Non-zero error codes fall to default and change nothing on
                                // screen.
                                if(resultJsonArray.size()>0){
                                    for (int i = 0; i < resultJsonArray.size(); i++) {
                                        // Each element must be a JSON object; for two matches the
                                        // list holds both objects in server order.
                                        JSONObject resultJsonObject = (JSONObject) resultJsonArray
                                                .get(i);
                                        JsonObjectList.add(resultJsonObject);
                                    }
                                    // A new adapter replaces the previous one on every successful
                                    // refresh, and the click listener reads it through the field.
                                    friendAdapter = new AddFriSearchAdapter(
                                            SearchFriendResult.this,
                                            JsonObjectList,
                                            R.layout.friend_add_list_item);
                                    mRefreshListView.setAdapter(friendAdapter);
                                    mRefreshListView
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view, int position,
                                                        long id) {
                                                    // The click position is one higher than the adapter
                                                    // index, so position 1 maps to the first entry.
                                                    String To_MemberId = friendAdapter
                                                            .getMemberId(position - 1);
                                                    // Tapping one's own entry only shows a toast and
                                                    // sends no request.
                                                    if (mSp.getUsename().equals(
                                                            To_MemberId)) {
                                                        Toast.makeText(
                                                                SearchFriendResult.this,
                                                                "请勿添加自己为好友",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        AddFriends(To_MemberId);
                                                    }
                                                }
                                            });
                                }else{
                                    mRefreshListView.setVisibility(View.GONE);
                                    Tip.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Posts a friend request from the stored user (MemberId) to the given member (To_MemberId).
     */
    private void AddFriends(String To_MemberId) {
        JSONObject JsonObject = new JSONObject();
        JsonObject.put("version", "1.0.0");
        JsonObject.put("MemberId", mSp.getUsename());
        JsonObject.put("To_MemberId", To_MemberId);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
                "addfriend.aspx", JsonObject,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        com.evverio.base.BaseResponse response = JSON
                                .parseObject(responseInfo.result,
                                        com.evverio.base.BaseResponse.class);
                        switch (response.getErrorCode()) {
                            case 0:
                                // Error code 0 shows the send_isfriend message, and any other code
                                // shows isfriend; a failed request shows nothing.
                                otherUtils.showToast(R.string.send_isfriend);
                                break;
                            default:
                                otherUtils.showToast(R.string.isfriend);
                                break;
                        }
                    }
                });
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
        // Each refresh issues a new search request whose reply replaces the list contents.
        this.AddFriend();

    }

    @Override
    public void onLoadMore() {

    }

    protected void onResume() {
        super.onResume();
        // Page tracking is paired by name: "SearchFriend" starts here and ends in onPause.
        MobclickAgent.onPageStart("SearchFriend");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchFriend");
        MobclickAgent.onPause(this);
    }
}
