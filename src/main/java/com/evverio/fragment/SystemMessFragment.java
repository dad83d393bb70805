/*
 * Fetches system messages from the server, lists them with a red unread dot, and on a tap marks
 * the message read both locally and on the server before opening it in ArticleActivity.
 * onCreateView injects the annotated list view, prepares helpers and sends the request. The
 * success callback wraps the returned objects in SystemAdapter and attaches the click listener.
 * The adapter's list is the only place the device keeps read state: RedPointState writes to it and
 * getView reads it whenever a row is rebuilt.
 */
package com.evverio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.evverio.activity.ArticleActivity;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMessFragment extends Fragment{

    /**
     * Filled by ViewUtils.inject in onCreateView. The request must be sent after that call, or the
     * callback would find this field null.
     */
    @ViewInject(R.id.system_message_list)
    private ListView listView;

    SystemAdapter systemAdapter;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    OtherUtils otherUtils;
    ImageUtils mImageUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.system_message, null);
        // Injects into this fragment, where the annotated field is declared.
        ViewUtils.inject(this, view);
        otherUtils = OtherUtils.getInstance(getActivity());
        mImageUtils = new ImageUtils(getActivity());

        SystemMessage();
        return view;
    }

    /**
     * Posts only the version to systemmessage.aspx; the reply's result string holds a JSON array
     * of message objects.
     */
    private void SystemMessage(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "systemmessage.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
                // Any non-zero error code leaves the list without an adapter, so nothing is shown.
                if (baseResponse.getErrorCode() == 0){
                    JSONArray jsonArraySystem = JSON.parseArray(baseResponse.getResult());
                    for (int i = 0; i < jsonArraySystem.size(); i++) {
                        JSONObject jsonObjectSystem = (JSONObject) jsonArraySystem.get(i);
                        jsonObjectList.add(jsonObjectSystem);
                    }
                    systemAdapter = new SystemAdapter(getActivity(), jsonObjectList);
                    listView.setAdapter(systemAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The id sent to the server comes from the item's "SysID" field, not
                            // from the list position.
                            int StateId = systemAdapter.getSysID(position);
                            String SysContent = systemAdapter.getSysMessage(position);
                            String SysTitle = systemAdapter.getSysTitle(position);

                            // Hiding the dot on the tapped view gives instant feedback.
                            // RedPointState below keeps it hidden later, since getView builds a
                            // fresh row each time from the item's data.
                            ImageView ImgPoint = (ImageView)view.findViewById(R.id.imgred);
                            ImgPoint.setVisibility(View.GONE);
                            //信息红点状态
                            systemAdapter.RedPointState(position);

                            //改变数据库状态
                            ChangeState(StateId);

                            // The article opens at once, without waiting for the server to confirm
                            // the read state.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("contCon", SysContent);
                            bundle.putString("contTitle", SysTitle);
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), ArticleActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    public class SystemAdapter extends BaseAdapter {

        private Context mContext;
        private List<JSONObject> mList;

        public SystemAdapter(Context context, List<JSONObject> list){
            mContext = context;
            mList = list;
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
         * fastjson's getIntValue returns 0 when "SysID" is missing, so such messages send id 0.
         */
        public int getSysID(int i){
           return mList.get(i).getIntValue("SysID");
        }

        public String getSysMessage(int i){
            return mList.get(i).getString("SysContent");
        }

        public String getSysTitle(int i){
            return mList.get(i).getString("SysTitle");
        }

        /**
         * Writes "SysIsread" = 1 into the adapter's own JSON object, which getView checks; the
         * server's copy is changed only through ChangeState.
         */
        public void RedPointState(int i){
            mList.get(i).put("SysIsread",1);
        }

        /**
         * Inflates a new row on every call and ignores convertView, so each row's look depends
         * only on its item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Casting mContext to Activity requires an Activity context; the fragment passes
            // getActivity().
            View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.message_list_item, null);

            ImageView ImgHead = (ImageView)view.findViewById(R.id.message_list_iv);
            ImageView ImgPoint = (ImageView)view.findViewById(R.id.imgred);
            TextView TextTop = (TextView)view.findViewById(R.id.message_list_text_top);
            TextView TextContent = (TextView)view.findViewById(R.id.message_list_text_bottom);
            TextView TextTime = (TextView)view.findViewById(R.id.message_time);

            if (mList.get(position).getString("SysImage") != null && !mList.get(position).getString("SysImage").equals("") ){
                mImageUtils.displayImage("http://www.images.example/" + mList.get(position).getString("SysImage"),ImgHead);
            }
            // Only a read flag of exactly 1 hides the dot; any other or missing value leaves it as
            // the layout sets it.
            if (mList.get(position).getIntValue("SysIsread") == 1){
                ImgPoint.setVisibility(View.GONE);
            }
            TextTop.setText(mList.get(position).getString("SysTitle"));
//            数据过滤
            String SysContent = mList.get(position).getString("SysContent");
            // The content's own length is passed as the limit; calling length() requires
            // SysContent to be non-null.
            SysContent = otherUtils.splitAndFilterString(SysContent,SysContent.length());
            TextContent.setText(SysContent);
            TextTime.setText(mList.get(position).getString("SysTime"));

            return view;
        }
    }

    /**
     * Tells setnewsread.aspx that message StateID was read, with type 0. Both callbacks are empty,
     * so the outcome is ignored and the local read flag stays set either way.
     */
    private void ChangeState(int StateID){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("newsid",StateID);
        jsonObject.put("type",0);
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

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so the analytics service can time
        // the page.
        MobclickAgent.onPageStart("SystemMessFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SystemMessFragment");
    }

}
