/*
 * Shows the member's schedule history. ScheduleHistory posts the stored member ID with State "4"
 * to myschedule.aspx. When the error code is zero, the returned rows feed
 * MyAdapter_MySchedule_history; when none come back, the tvschedule view appears. The adapter
 * reports two view types split on Id 7, so ListView only recycles a row into a view of the same
 * layout, and getView reuses the Holder in the tag and refills every field. Each Holder records
 * the layout's default label and backgrounds when it is created, and every bind restores them
 * before applying state styling. Row taps send the row's figures to AppCheckActivity.
 */
package com.evverio.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
 * 预约历史界面加载
 *
 */
public class My_Schedule_Fragment_history extends Fragment {

    private View root;
    private ListView listview_history;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
     /**
      * Assigned only when a non-empty result arrives, before the click listener that reads rows
      * through it is installed.
      */
     MyAdapter_MySchedule_history historyAdapter;
    private TextView Schedule;
    /**
     * Supplies the member ID for the request and the phone number passed on row taps.
     */
    SpStorage spStorage;
    OtherUtils otherUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent; the host applies layout parameters when it attaches the
        // returned view.
        root = inflater.inflate( R.layout.my_schedule_fragment3, null );
        ViewUtils.inject(getActivity(),root);
        spStorage = new SpStorage(getActivity());
        otherUtils = OtherUtils.getInstance(getActivity());
        Schedule = (TextView) root.findViewById(R.id.tvschedule);
        listview_history = (ListView) root.findViewById(R.id.listview_history);
        // Runs on every view creation, so the history is fetched again whenever the view is
        // rebuilt.
        ScheduleHistory();
        return root;

    }

    /**
     * 获取预约历史信息，有记录则显示列表
     */
    private void ScheduleHistory(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemID",spStorage.getUsename());
        // Same endpoint and body as the success list; only this State value differs.
        jsonObject.put("State","4");

        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "myschedule.aspx", jsonObject,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply that arrives after detachment finds getActivity() null and is dropped
                // before any view or Intent work.
                if (getActivity() == null) {
                    return;
                }
                // The Result string is parsed as an array before the error code is checked.
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                JSONArray jsonArrayHistory = JSON.parseArray(baseResponse.getResult());
                List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();

                // A nonzero error code changes nothing on screen.
                if (baseResponse.getErrorCode()==0) {

                    if(jsonArrayHistory.size()>0){
                        for (int i = 0; i < jsonArrayHistory.size(); i++) {
                            // The cast assumes every array element is a JSON object.
                            JSONObject jsonObjectHistory = (JSONObject) jsonArrayHistory.get(i);
                            jsonObjectList.add(jsonObjectHistory);


                        }
                        historyAdapter = new MyAdapter_MySchedule_history(getActivity(), jsonObjectList);
                        listview_history.setAdapter(historyAdapter);
                        listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String ScheduleSite = historyAdapter.getScheduleSite(position);
                                String ScheduleTime = historyAdapter.getScheduleTime(position);
                                String ScheduleMoney = String.valueOf(historyAdapter.getScheduleMoney(position));
                                String ScheduleMark = String.valueOf(historyAdapter.getScheduleMark(position));
                                String  ScheduleMonMark= String.valueOf(historyAdapter.getScheduleMonMark(position));
                                // Cash plus the mark divided by 100, formatted to two decimals.
                                // ScheduleMoney 20 and ScheduleMark 0 give "20.00", with PayMark
                                // "0.0" and PayIntegral "0.0".
                                String mOriginalCost = String.format("%.2f", historyAdapter.getScheduleMoney(position)+historyAdapter.getScheduleMonMark(position));
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent();
                                bundle.putString("Space", ScheduleSite);
                                bundle.putString("SpaceTime",ScheduleTime);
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
                        // This is the only place the empty-state view is shown.
                        Schedule.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Failures leave the list without an adapter and show nothing.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("My_Schedule_Fragment_history");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Schedule_Fragment_history");
    }

    /**
     * Binds history rows by position from mList and reads fields on demand through the getters
     * used by the click handler.
     */
    public class MyAdapter_MySchedule_history extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<JSONObject> mList;
        private Context context;
        ImageUtils mImageUtils;

        private MyAdapter_MySchedule_history(Context context,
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
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts are in use, so ListView keeps a separate recycle pool for each. This
            // count must cover every value getItemViewType returns.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns type 1 for Id 7 and 0 otherwise, the same test getView uses to pick a
            // layout. A recycled view therefore always carries a Holder filled for its own layout.
            // A missing Id reads as 0 and gets type 0.
            return mList.get(position).getIntValue("Id") == 7 ? 1 : 0;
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

        public Double getScheduleMoney(int position){
            return mList.get(position).getDoubleValue("ScheduleMoney");
        }

        public Double getScheduleMark(int position){
            return mList.get(position).getDoubleValue("ScheduleMark");
        }

        /**
         * 100 marks convert to 1 unit of money, so a mark of 250 gives 2.5.
         */
        public Double getScheduleMonMark(int position){
            return mList.get(position).getDoubleValue("ScheduleMark")/100;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Read again on every bind, because the same Id test decides which fields are filled
            // below.
            int ScheduleType = mList.get(position).getIntValue("Id");

            // Child views are looked up only when a view is first inflated; content and state
            // styling are applied on every call, so a recycled convertView is refilled.
            Holder holder;
            if (convertView == null) {
                // One Holder per inflated view. Both branches look up the two RelativeLayouts
                // because the default backgrounds are read from them below.
                holder = new Holder();
                if(ScheduleType==7) {
                    // This layout binds no integral_use view; the Id 7 bind path never touches
                    // that field.
                    convertView = mInflater.inflate(R.layout.my_schedule_wework_listitem, null);
                    holder.placelist = (TextView) convertView.findViewById(R.id.appointment_space);
                    holder.moneylist = (TextView) convertView.findViewById(R.id.scene_paymoney);
                    holder.schedule_timelist = ( TextView ) convertView.findViewById(R.id.schedule_time);
                    holder.my_schedule_listitem = ( RelativeLayout ) convertView.findViewById(R.id.my_schedule_listitem);
                    holder.My_schedule_listitem_img2 = ( RelativeLayout ) convertView.findViewById(R.id.My_schedule_listitem_img2);
                    holder.schedule_result = (TextView) convertView.findViewById(R.id.My_schedule_listitem_img2_text);
                    holder.img = ( ImageView ) convertView.findViewById(R.id.my_schedule_img);
                }
                else {
                    convertView = mInflater.inflate(R.layout.my_schedule_listitem, null);
                    holder.placelist = (TextView) convertView.findViewById(R.id.appointment_space);
                    holder.moneylist = (TextView) convertView.findViewById(R.id.scene_paymoney);
                    holder.schedule_timelist = ( TextView ) convertView.findViewById(R.id.schedule_time);
                    holder.integral_use = (TextView) convertView.findViewById(R.id.integral_use);
                    holder.schedule_result = (TextView) convertView.findViewById(R.id.My_schedule_listitem_img2_text);
                    holder.My_schedule_listitem_img2 = ( RelativeLayout ) convertView.findViewById(R.id.My_schedule_listitem_img2);
                    holder.img = ( ImageView ) convertView.findViewById(R.id.my_schedule_img);
                    holder.my_schedule_listitem = ( RelativeLayout ) convertView.findViewById(R.id.my_schedule_listitem);
                }
                // Captured before any state styling, so these are the layout's own values that
                // each later bind restores.
                holder.itemBg = holder.my_schedule_listitem.getBackground();
                holder.stateBg = holder.My_schedule_listitem_img2.getBackground();
                holder.resultText = holder.schedule_result.getText();
                convertView.setTag( holder );
            }
            else {
                // The view type guarantees this tag was made for the same layout as the current
                // row.
                holder = (Holder) convertView.getTag();
            }
            holder.placelist.setText("预定场地："+mList.get(position).getString("ScheduleSite"));
            if(ScheduleType==7) {
                // Id 7 rows show ScheduleKaweiNo and skip the integral line and the image.
                holder.moneylist.setText(mList.get(position).getString("ScheduleKaweiNo"));
            }
            else {
                holder.moneylist.setText("￥"+mList.get(position).getString("ScheduleMoney"));
                Double money_integral= mList.get(position).getDoubleValue("ScheduleMark");
                Double money_integral2=money_integral/100;
                // A mark of 250 renders as "已用250.0积分抵扣2.5元".
                holder.integral_use.setText("已用"+money_integral+"积分抵扣"+money_integral2+"元");
                if (mList.get( position ).getString( "ScheduleImage" ) == null ||
                        mList.get( position ).getString( "ScheduleImage" ).equals( "" )) {
                    // Set explicitly, because a recycled view may still show the previous row's
                    // image.
                    holder.img.setImageResource(R.drawable.my_group);
                }else {
                    mImageUtils.displayImage("http://www.images-host.example/" + mList.get(position).getString("ScheduleImage"), holder.img);
                }
            }
            holder.schedule_timelist.setText("预定时间：" + mList.get(position).getString("ScheduleTime"));
            int Schedule_state =mList.get(position).getIntValue("ScheduleState");
            // State 1 is labelled as pending, 2 as successful and 3 as failed. Any other
            // value leaves the layout's default label.
            // Each row first gets the layout's default label and backgrounds back; failed rows
            // then switch both the state badge and the row background to the alternate drawables.
            holder.schedule_result.setText(holder.resultText);
            holder.My_schedule_listitem_img2.setBackgroundDrawable(holder.stateBg);
            holder.my_schedule_listitem.setBackgroundDrawable(holder.itemBg);
            if(Schedule_state==1){
                holder.schedule_result.setText(R.string.scheduling);
            }else if(Schedule_state==2){
                holder.schedule_result.setText(R.string.schedul_successful);
            }else if(Schedule_state==3){
                holder.schedule_result.setText(R.string.schedul_failed);
                // The two alternate drawables are loaded fresh on each bind for a failed row;
                // other states keep the restored defaults.
                holder.My_schedule_listitem_img2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.state_bg2));
                holder.my_schedule_listitem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg2));
            }
            // The returned view is the same instance that was passed in whenever one was recycled.
            return convertView;
        }
    }

    /**
     * Holds the row's child views and the layout's default label and backgrounds. Both row
     * layouts store it as the view tag, and the recycle branch reads it back from there.
     */
    class Holder {
        Drawable itemBg;
        Drawable stateBg;
        CharSequence resultText;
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
