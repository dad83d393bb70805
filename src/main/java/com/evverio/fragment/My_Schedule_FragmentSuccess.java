/*
 * Shows the member's schedule list. onCreateView inflates the layout and calls ScheduleSuccess,
 * which posts the stored member ID with State "1" to myschedule.aspx. When the error code is zero,
 * each element of the returned array becomes a row in MyAdapter_MySchedule_success; an empty array
 * shows the tvschedule view instead. Tapping a row reads that row's site, time, money and mark
 * through the adapter's getters and sends them, with the stored phone number, to AppCheckActivity.
 * onResume and onPause bracket the page for MobclickAgent analytics.
 */
package com.evverio.fragment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.AppCheckActivity;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约成功界面加载
 *
 */
public class My_Schedule_FragmentSuccess extends Fragment {

    /**
     * Layout inflated in onCreateView and returned to the host; the list and the empty-state text
     * are looked up from it.
     */
    private View root;
    private ListView listview_success;
    private TextView Schedule;
    /**
     * Assigned only when a non-empty result arrives. The item click listener reads row data
     * through this field, so it is set before the listener is installed.
     */
    MyAdapter_MySchedule_success successAdapter;
    /**
     * One instance per fragment; each ScheduleSuccess call sends one request through it.
     */
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    /**
     * Supplies the member ID for the request and the phone number passed on row taps.
     */
    SpStorage spStorage;
    OtherUtils otherUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout parameters are not applied until the
        // host attaches the returned view.
        root = inflater.inflate(R.layout.my_schedule_fragment2, null);
        // xUtils injection against root; the two views used below are still bound explicitly with
        // findViewById.
        ViewUtils.inject(getActivity(), root);
        spStorage = new SpStorage(getActivity());
        otherUtils = OtherUtils.getInstance(getActivity());
        listview_success = (ListView) root.findViewById(R.id.listview_success);
        Schedule = (TextView) root.findViewById(R.id.tvschedule);
        // The request is sent on every view creation, so returning to the fragment after its view
        // was destroyed fetches the list again.
        ScheduleSuccess();

        return root;

    }

    /**
     * 判断是否有预约成功活动，有相关活动则获取成功信息
     */
    private void ScheduleSuccess(){

        // Request body: a fixed version, the member ID from storage and State "1". The history
        // fragment sends the same body to the same endpoint with State "4".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemID",spStorage.getUsename());
        jsonObject.put("State","1");

        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "myschedule.aspx", jsonObject,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply can arrive after the fragment has been detached. getActivity() is then
                // null, the adapter and Intent could not be built, and the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The envelope is parsed first. Its Result field holds the array as a JSON string
                // and is parsed before the error code is checked.
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                JSONArray jsonArraySuccess = JSON.parseArray(baseResponse.getResult());
                List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();

                // A nonzero error code leaves both the list and the empty-state view untouched.
                if (baseResponse.getErrorCode()==0) {

                    if(jsonArraySuccess.size()>0){
                        // Elements are copied into a List so the adapter can index them by row
                        // position. The cast assumes every element is a JSON object.
                        for (int i = 0; i < jsonArraySuccess.size(); i++) {
                            JSONObject jsonObjectSuccess = (JSONObject) jsonArraySuccess.get(i);
                            jsonObjectList.add(jsonObjectSuccess);
                        }
                        successAdapter = new MyAdapter_MySchedule_success(getActivity(), jsonObjectList);
                        listview_success.setAdapter(successAdapter);
                        listview_success.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String ScheduleSite = successAdapter.getScheduleSite(position);
                                String ScheduleTime = successAdapter.getScheduleTime(position);
                                String ScheduleMoney = String.valueOf(successAdapter.getScheduleMoney(position));
                                String ScheduleMark = String.valueOf(successAdapter.getScheduleMark(position));
                                String  ScheduleMonMark= String.valueOf(successAdapter.getScheduleMonMark(position));
                                // The original cost adds the cash amount to the mark converted at
                                // 100 marks per unit. For example, ScheduleMoney 38.5 and
                                // ScheduleMark 150 give 38.5 + 1.5, sent as "40.00". PayNeed then
                                // carries "38.5", PayMark "150.0" and PayIntegral "1.5".
                                String mOriginalCost = String.format("%.2f", successAdapter.getScheduleMoney(position)+successAdapter.getScheduleMonMark(position));
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent();
                                bundle.putString("Space", ScheduleSite);
                                bundle.putString("SpaceTime",ScheduleTime);
                                // The phone number comes from local storage, not from the row.
                                bundle.putString("UserPhone",spStorage.getUserPhone());
                                bundle.putString("PayMoney",mOriginalCost);
                                bundle.putString("PayMark",ScheduleMark);
                                bundle.putString("PayIntegral",ScheduleMonMark);
                                bundle.putString("PayNeed",ScheduleMoney);
                                intent.putExtras(bundle);
                                intent.setClass(getActivity(), AppCheckActivity.class);
                                startActivity(intent);
                            }
                        });
                    }else {
                        // This is the only place the empty-state view is made visible; otherwise
                        // it keeps its layout visibility.
                        Schedule.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Failures are ignored: the list keeps no adapter and nothing else changes.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the tracked time covers
        // only the resumed period.
        MobclickAgent.onPageStart("My_Schedule_FragmentSuccess");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Schedule_FragmentSuccess");
    }

    /**
     * Holds the parsed rows in arrival order. Positions index mList directly, and each getter
     * reads one key of that position's object.
     */
    public class MyAdapter_MySchedule_success extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<JSONObject> mList;
        private Context context;
        /**
         * Loads remote row images into ImageViews.
         */
        ImageUtils mImageUtils;

        private MyAdapter_MySchedule_success(Context context,
                                           List<JSONObject> list) {
            this.context = context;
            mList = list;
            mInflater = LayoutInflater.from(context);
            mImageUtils = new ImageUtils(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        public String getScheduleID(int position) {
            return mList.get(position).getString("Id");
        }

        public String getScheduleSite(int position) {
            return mList.get(position).getString("ScheduleSite");
        }

        public String getScheduleTime(int position) {
            return mList.get(position).getString("ScheduleTime");
        }
        /**
         * getDoubleValue yields 0 when the key is absent, so a row without ScheduleMoney reports
         * 0.0.
         */
        public Double getScheduleMoney(int position){
            return mList.get(position).getDoubleValue("ScheduleMoney");
        }

        public Double getScheduleMark(int position){
            return mList.get(position).getDoubleValue("ScheduleMark");
        }

        /**
         * Converts ScheduleMark to money at 100 marks per unit, so 150 gives 1.5. It reads the
         * same key as getScheduleMark.
         */
        public Double getScheduleMonMark(int position){
            return mList.get(position).getDoubleValue("ScheduleMark")/100;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An Id of 7 selects the alternate layout, which shows ScheduleKaweiNo in the money
            // field. Any other value, including a missing Id read as 0, uses the standard layout.
            int ScheduleType = mList.get(position).getIntValue("Id");


            if (convertView == null) {
                // Rows are filled only when a new view is inflated. A recycled convertView is
                // replaced by a newly inflated and filled row of the matching layout.
                if(ScheduleType==7) {
                    Holder holder = new Holder();
                    convertView = mInflater.inflate(R.layout.my_schedule_wework_listitem, null);
                    holder.placelist = (TextView) convertView.findViewById(R.id.appointment_space);
                    holder.moneylist = (TextView) convertView.findViewById(R.id.scene_paymoney);
                    holder.schedule_timelist = ( TextView ) convertView.findViewById(R.id.schedule_time);
                    holder.schedule_result = (TextView) convertView.findViewById(R.id.My_schedule_listitem_img2_text);
                    holder.img = ( ImageView ) convertView.findViewById(R.id.my_schedule_img);
                    holder.placelist.setText("预定场地："+mList.get(position).getString("ScheduleSite"));
                    holder.moneylist.setText(mList.get(position).getString("ScheduleKaweiNo"));
                    holder.schedule_timelist.setText("预定时间：" + mList.get(position).getString("ScheduleTime"));
                    int Schedule_state = mList.get(position).getIntValue("ScheduleState");
                    // Only state 2 replaces the label; any other state keeps the layout's text.
                    if(Schedule_state==2){
                        holder.schedule_result.setText(R.string.schedul_successful);
                    }
                }
                else {
                    Holder holder = new Holder();
                    convertView = mInflater.inflate(R.layout.my_schedule_listitem, null);
                    holder.placelist = (TextView) convertView.findViewById(R.id.appointment_space);
                    holder.moneylist = (TextView) convertView.findViewById(R.id.scene_paymoney);
                    holder.schedule_timelist = ( TextView ) convertView.findViewById(R.id.schedule_time);
                    holder.integral_use = (TextView) convertView.findViewById(R.id.integral_use);
                    holder.schedule_result = (TextView) convertView.findViewById(R.id.My_schedule_listitem_img2_text);
                    holder.My_schedule_listitem_img2 = ( RelativeLayout ) convertView.findViewById(R.id.My_schedule_listitem_img2);
                    holder.img = ( ImageView ) convertView.findViewById(R.id.my_schedule_img);
                    holder.my_schedule_listitem = ( RelativeLayout ) convertView.findViewById(R.id.my_schedule_listitem);
                    convertView.setTag( holder );
                    holder.placelist.setText("预定场地："+mList.get(position).getString("ScheduleSite"));
                    // The server's string is shown as is, after the currency sign.
                    holder.moneylist.setText("￥" + mList.get(position).getString("ScheduleMoney"));
                    Double money_integral= mList.get(position).getDoubleValue("ScheduleMark");
                    Double money_integral2=money_integral/100;
                    // With a mark of 150, Double concatenation renders "已用150.0积分抵扣1.5元", keeping
                    // the decimal part.
                    holder.integral_use.setText("已用"+money_integral+"积分抵扣"+money_integral2+"元");
                    // A null or empty image key leaves the layout's default image. Otherwise the
                    // key is appended to the image host's base URL.
                    if (mList.get( position ).getString( "ScheduleImage" ) == null ||
                            mList.get( position ).getString( "ScheduleImage" ).equals( "" )) {
                    }else {
                        mImageUtils.displayImage("http://www.images-host.example/" + mList.get(position).getString("ScheduleImage"), holder.img);
                    }
                    holder.schedule_timelist.setText("预定时间：" + mList.get(position).getString("ScheduleTime"));
                    int Schedule_state = mList.get(position).getIntValue("ScheduleState");
                    if(Schedule_state==2){
                        holder.schedule_result.setText(R.string.schedul_successful);
                    }
                }

            }
            else {
                Holder holder = (My_Schedule_FragmentSuccess.Holder) convertView.getTag();
                convertView = getView(position, null, parent);
            }
            return convertView;
        }
    }

    /**
     * Groups a row's child views; the standard layout stores it as the view tag.
     */
    class Holder {
        TextView placelist;
        TextView moneylist;
        RelativeLayout my_schedule_listitem;
        TextView schedule_result;
        TextView schedule_timelist;
        TextView integral_use;
        ImageView img;
        RelativeLayout My_schedule_listitem_img2;
    }
}
