/*
 * Builds the message-center list of messages sent to the current user. When the view is created,
 * the fragment posts a request with the stored user name and puts the returned JSON objects into
 * the inner UserAdapter. Tapping a row hides its red dot and marks the row read in the adapter's
 * data. It then posts the read state to the server and shows the filtered text and date in a
 * MessageDialog. onResume and onPause report page start and end to the analytics agent.
 */
package com.evverio.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.dialog.MessageDialog;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 用户消息界面
 */
public class UserMessFragment extends Fragment {

    /**
     * One helper is shared by both the list request and the read-state request.
     */
    AsynHttpUtils httpUtils = new AsynHttpUtils();

    /**
     * Filled by ViewUtils.inject in onCreateView, so it is null until that call has run.
     */
    @ViewInject(R.id.urer_message_list)
    ListView listView;

    /**
     * Replaced with a new adapter on every successful response, and read by the item-click
     * listener to look up the tapped row.
     */
    UserAdapter userAdapter;//用户消息适配器
    SpStorage spStorage;
    OtherUtils otherUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.urer_message, null);
        // Must run before UserMessage, because the response callback writes into listView.
        ViewUtils.inject(this, view);
        otherUtils = OtherUtils.getInstance(getActivity());
        // Created before UserMessage, because the request body reads the stored user name from it.
        spStorage=new SpStorage(getActivity());
        // The request is asynchronous, so the view is returned empty and filled when the response
        // arrives.
        UserMessage();
        return view;
    }

    /**
     * 用户消息
     */
    private void UserMessage() {
        // Request body: a fixed version string and receiveid, the stored user name that the
        // messages are fetched for.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("receiveid",spStorage.getUsename());
        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "sendnewstouser.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result,BaseResponse.class);

                List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
                // Only error code 0 fills the list. Any other code, or a failed request, leaves
                // the list without an adapter, so nothing is shown and no error is reported.
                if (baseResponse.getErrorCode() == 0) {
                    // The result field is itself a JSON array string.
                    JSONArray jsonArraySystem = JSON.parseArray(baseResponse.getResult());
                    for (int i = 0; i < jsonArraySystem.size(); i++) {
                        // The cast assumes every array element is a JSON object; any other element
                        // type would throw here.
                        JSONObject jsonObjectSystem = (JSONObject) jsonArraySystem.get(i);
                        jsonObjectList.add(jsonObjectSystem);
                    }
                    userAdapter = new UserAdapter(getActivity(), jsonObjectList);
                    listView.setAdapter(userAdapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Content, date and id are read by position from the adapter, so they
                            // match the row that getView drew.
                            String SysContent = userAdapter.getSysMessage(position);
                            String SysDate = userAdapter.getSysDate(position);
                            int StateID = userAdapter.getSysID(position);
                            ImageView ImgPoint = (ImageView) view.findViewById(R.id.imgred);
                            // Hides the tapped row's dot at once. RedPointState then records the
                            // read state in the data, so later getView calls hide the dot with
                            // GONE.
                            ImgPoint.setVisibility(View.INVISIBLE);

                            //改变状态
                            userAdapter.RedPointState(position);
                            // Sent after the local change. Its outcome is ignored, so the row
                            // stays marked read even if the server call fails.
                            ChangeState(StateID);

                            // Filtered the same way as the row text in getView, with the content's
                            // own length as the second argument.
                            SysContent = otherUtils.splitAndFilterString(SysContent, SysContent.length());
                            MessageDialog messageDialog = new MessageDialog(getActivity(), SysContent, SysDate);
                            messageDialog.show();
                        }
                    });
                }
            }

            // Failures are ignored: the list stays empty and the user sees no message.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Posts newsid, a fixed type of 1 and the version to mark one message read; both callbacks are
     * empty, so the reply is never checked.
     */
    private void ChangeState(int StateID) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("newsid", StateID);
        jsonObject.put("type", 1);
        jsonObject.put("version", "1.0.0");

        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "setnewsread.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 用户消息适配器
     */
    public class UserAdapter extends BaseAdapter {

        /**
         * getView casts this to Activity, so the adapter must be built with an Activity context,
         * as UserMessage does.
         */
        private Context mContext;
        private List<JSONObject> mList;
        /**
         * Overwritten on every getView call, so it only refers to the most recently drawn row's
         * dot.
         */
        ImageView ImgPoint;
        ImageUtils mImageUtils;
        OtherUtils otherUtils;

        public UserAdapter(Context mContext, List<JSONObject> mList) {
            this.mContext = mContext;
            this.mList = mList;
            mImageUtils = new ImageUtils(mContext);
            otherUtils=new OtherUtils(mContext);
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

        /**
         * 获取消息ID
         */
        public int getSysID(int position) {
            // fastjson's getIntValue gives 0 when Id is missing, so such a row sends newsid 0.
            return mList.get(position).getIntValue("Id");
        }

        /**
         * 获取消息主体
         */
        public String getSysMessage(int position) {
            return mList.get(position).getString("News");
        }

        /**
         * 消息时间
         */
        public String getSysDate(int position) {
            return mList.get(position).getString("receivedate");
        }

        /**
         * 红点状态
         */
        public void RedPointState(int position) {
            // Writes isread = 1 into the row object itself; getView checks this exact value to
            // hide the dot.
            mList.get(position).put("isread", 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so no image or dot
            // state carries over from another row.
            View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.message_list_item, null);

            ImageView ImgHead = (ImageView) view.findViewById(R.id.message_list_iv);
            ImgPoint = (ImageView) view.findViewById(R.id.imgred);

            TextView TextTop = (TextView) view.findViewById(R.id.message_list_text_top);//消息显示
            TextView TextContent = (TextView) view.findViewById(R.id.message_list_text_bottom);//消息信息主体
            TextView TextTime = (TextView) view.findViewById(R.id.message_time);//消息时间

            // The image loads only when SysImage is neither null nor empty; otherwise the layout's
            // own image stays.
            if (mList.get(position).getString("SysImage") != null && !mList.get(position).getString("SysImage").equals("")) {
                mImageUtils.displayImage("http://www.community.example/" + mList.get(position).getString("SysImage"), ImgHead);
            }

            // Only isread equal to 1 hides the dot. A missing field reads as 0, so the dot stays.
            if (mList.get(position).getIntValue("isread") == 1) {
                ImgPoint.setVisibility(View.GONE);
            }
            TextTop.setText(mList.get(position).getString("type"));

            String SysContent = mList.get(position).getString("News");
            // Same filtering as on tap, so the row and the dialog show the same text.
            SysContent = otherUtils.splitAndFilterString(SysContent, SysContent.length());
            TextContent.setText(SysContent);
            TextTime.setText(mList.get(position).getString("receivedate"));
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported as one page view.
        MobclickAgent.onPageStart("UserMessFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserMessFragment");
    }
}
