/*
 * Loads the signed-in member's bookings with State "0" from the server, lists them, and opens a
 * payment check screen when a booking is tapped. onCreateView inflates the layout, finds the list
 * and the empty-state text, and starts the request. The success callback copies the returned JSON
 * array into a list that backs MyAdapter_MySchedule_ing. That adapter draws each row, picking one
 * of two row layouts from the item's "Id", and also offers per-position getters that the click
 * listener reads to build the intent extras. Page start and end are reported to analytics in
 * onResume and onPause.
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

public class My_Schedule_Fragment_ing extends Fragment {

    private View root;
    /**
     * Gets an adapter only after a successful response with at least one item; until then it shows
     * nothing.
     */
    private ListView listview_ing;//预定中
    /**
     * Made visible only when the server reports success with an empty array; otherwise it keeps
     * whatever visibility the layout gives it.
     */
    private TextView Schedule;

    /**
     * Replaced on each successful load. The click listener reads rows through this field, and it
     * is assigned before the listener is attached, so taps always reach the adapter that backs the
     * list.
     */
    MyAdapter_MySchedule_ing myScheduleAdapter;

    SpStorage spStorage;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    OtherUtils otherUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.my_schedule_fragment1, null);
        ViewUtils.inject(getActivity(), root);
        // Supplies the member id for the request and the phone number passed on when a row is
        // tapped.
        spStorage = new SpStorage(getActivity());
        otherUtils = OtherUtils.getInstance(getActivity());

        listview_ing = (ListView) root.findViewById(R.id.listview_applyfor);
        Schedule = (TextView) root.findViewById(R.id.tvschedule);
        // The request is sent on every view creation, so the list is reloaded each time the view
        // is rebuilt.
        ScheduleIng();
        return root;
    }

    /**
     * Posts the version, the member id from storage and State "0" to myschedule.aspx. The reply is
     * parsed as a BaseResponse whose result string holds a JSON array of booking objects.
     */
    private void ScheduleIng(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemID", spStorage.getUsename());
        jsonObject.put("State", "0");
        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "myschedule.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply can arrive after the fragment has left its activity. Without this
                // return, the adapter and the intent below would be built with a null context.
                if (getActivity() == null) {
                    return;
                }
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                JSONArray jsonArrayIng = JSON.parseArray(baseResponse.getResult());
                List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
                // Only error code 0 changes the screen; any other code leaves the list and the
                // empty text as they were.
                if (baseResponse.getErrorCode() == 0) {
                    if (jsonArrayIng.size() > 0) {
                        // Each element is cast to JSONObject, so the array must hold objects, not
                        // plain values.
                        for (int i = 0; i < jsonArrayIng.size(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArrayIng.get(i);
                            jsonObjectList.add(jsonObject);
                        }
                        myScheduleAdapter = new MyAdapter_MySchedule_ing(getActivity(), jsonObjectList);
                        listview_ing.setAdapter(myScheduleAdapter);
                        listview_ing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Every value for the tapped row comes from the adapter by
                                // position, because ListView positions match the list indexes.
                                String ScheduleSite = myScheduleAdapter.getScheduleSite(position);
                                String ScheduleTime = myScheduleAdapter.getScheduleTime(position);
                                String ScheduleMoney = String.valueOf(myScheduleAdapter.getScheduleMoney(position));
                                String ScheduleMark = String.valueOf(myScheduleAdapter.getScheduleMark(position));
                                String ScheduleMonMark = String.valueOf(myScheduleAdapter.getScheduleMonMark(position));
//                                用户支付的真实金额，返回付款页面用
                                String mOriginalCost = String.format("%.2f",myScheduleAdapter.getScheduleMoney(position)+myScheduleAdapter.getScheduleMonMark(position));
                                // PayMoney is the booking money plus the points converted at 100
                                // per unit, formatted to two decimals. For example, money 20.0 and
                                // mark 150 give 20.0 + 1.5 = "21.50". PayNeed, PayMark and
                                // PayIntegral carry the plain String.valueOf forms "20.0", "150.0"
                                // and "1.5".
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent();
                                bundle.putString("Space",ScheduleSite);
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
                        Schedule.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Keeps one row's views. The wework layout leaves integral_use and both RelativeLayout fields
     * null.
     */
    class Holder {
        TextView placelist,moneylist,integral_use,schedule_timelist,schedule_result;
        ImageView img;
        RelativeLayout my_schedule_listitem,My_schedule_listitem_img2;
    }

    /**
     * Adapter over the fetched booking objects. It holds the caller's list by reference, so the
     * fragment and the adapter share the same items.
     */
    public class MyAdapter_MySchedule_ing extends BaseAdapter {

        private Context context;
        private List<JSONObject> mList;
        private LayoutInflater mInflater;

        ImageUtils mImageUtils;

        /**
         * Private, so only the enclosing fragment builds it; each adapter gets its own ImageUtils
         * for row pictures.
         */
        private MyAdapter_MySchedule_ing(Context context, List<JSONObject> list) {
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
        public long getItemId(int i) {
            // The id is just the position; items carry no separate stable id here.
            return i;
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        public String getScheduleID(int i){
            return mList.get(i).getString("Id");
        }

        public String getScheduleSite(int i){
            return mList.get(i).getString("ScheduleSite");
        }

        public String getScheduleTime(int i){
            return mList.get(i).getString("ScheduleTime");
        }

        /**
         * getDoubleValue gives a primitive, boxed here; fastjson returns 0 for a missing key, so
         * the click handler's sum never meets null.
         */
        public Double getScheduleMoney(int i){
            return mList.get(i).getDoubleValue("ScheduleMoney");
        }

        public Double getScheduleMark(int i){
            return mList.get(i).getDoubleValue("ScheduleMark");
        }

        /**
         * Converts points to money at 100 points per unit, the same rate getView shows: 250 points
         * give 2.5.
         */
        public Double getScheduleMonMark(int i){
            return (mList.get(i).getDoubleValue("ScheduleMark")) / 100;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The item's "Id" chooses the row layout: 7 uses the wework layout, and any other
            // value uses the standard one, where 5 also changes the label.
            int ScheduleType = mList.get(i).getIntValue("Id");//得到咖位的Schedule_type，用作标记
            // A recycled view is not reused: every row is inflated and filled for its own
            // position.
            view = null;
            if (view == null) {
                //咖位的时候，只显示场地和时间
                if (ScheduleType == 7) {
                    Holder holder = new Holder();

                    view = mInflater.inflate(R.layout.my_schedule_wework_listitem, null);
                    holder.placelist = (TextView) view.findViewById(R.id.appointment_space);
                    holder.moneylist = (TextView) view.findViewById(R.id.scene_paymoney);
                    holder.schedule_timelist = (TextView) view.findViewById(R.id.schedule_time);
                    holder.schedule_result = (TextView) view.findViewById(R.id.My_schedule_listitem_img2_text);
                    holder.img = (ImageView) view.findViewById(R.id.my_schedule_img);

                    holder.placelist.setText("预定场地：" + mList.get(i).getString("ScheduleSite"));
                    holder.moneylist.setText(mList.get(i).getString("ScheduleKaweiNo"));
                    holder.schedule_timelist.setText("预定时间：" + mList.get(i).getString("ScheduleTime"));

                    // Only state 1 sets the scheduling text; any other state keeps the layout's
                    // default text.
                    if (mList.get(i).getIntValue("ScheduleState") == 1) {//为1的时候表示预定中
                        holder.schedule_result.setText(R.string.scheduling);
                    }
                } else {//普通和其他预定
                    Holder holder = new Holder();

                    view = mInflater.inflate(R.layout.my_schedule_listitem, null);
                    holder.placelist = (TextView) view.findViewById(R.id.appointment_space);
                    holder.moneylist = (TextView) view.findViewById(R.id.scene_paymoney);
                    holder.schedule_timelist = (TextView) view.findViewById(R.id.schedule_time);
                    holder.integral_use = (TextView) view.findViewById(R.id.integral_use);
                    holder.schedule_result = (TextView) view.findViewById(R.id.My_schedule_listitem_img2_text);
                    holder.My_schedule_listitem_img2 = (RelativeLayout) view.findViewById(R.id.My_schedule_listitem_img2);
                    holder.img = (ImageView) view.findViewById(R.id.my_schedule_img);
                    holder.my_schedule_listitem = (RelativeLayout) view.findViewById(R.id.my_schedule_listitem);

                    // Only this layout stores its holder as the tag.
                    view.setTag(holder);
                    // Id 5 labels the row as a coffee booking instead of a venue.
                    if (mList.get(i).getIntValue("Id") == 5) {
                        holder.placelist.setText("预定咖啡：" + mList.get(i).getString("ScheduleSite"));
                    } else {
                        holder.placelist.setText("预定场地：" + mList.get(i).getString("ScheduleSite"));
                    }
                    holder.moneylist.setText("￥" + mList.get(i).getString("ScheduleMoney"));
                    // Mark 300 gives 3.0 and reads "已用300.0积分抵扣3.0元", because concatenating a
                    // Double always prints a decimal part.
                    Double ScheduleMark = mList.get(i).getDoubleValue("ScheduleMark");
                    Double ScheduleMoney = ScheduleMark / 100;
                    holder.integral_use.setText("已用" + ScheduleMark + "积分抵扣" + ScheduleMoney + "元");

                    //显示图片用 先判断获取到的地址是否为空，不为空用imageutil里自带的加载方法显示后赋值到holder.img里
                    if (mList.get(i).getString("ScheduleImage") != null && !mList.get(i).getString("ScheduleImage").equals("")) {
                        mImageUtils.displayImage("http://www.images.example/" + mList.get(i).getString("ScheduleImage"), holder.img);
                    }
                    // When the image name is null or empty, the image view keeps what the layout
                    // gives it.
                    holder.schedule_timelist.setText("预定时间：" + mList.get(i).getString("ScheduleTime"));
                    if (mList.get(i).getIntValue("ScheduleState") == 1) {//为1的时候表示预定中
                        holder.schedule_result.setText(R.string.scheduling);
                    }
                }
            } else {
                // Not reached, as the view is cleared above.
                Holder holder = (Holder) view.getTag();
            }
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd must use the same name for the analytics service to pair them
        // into one page visit.
        MobclickAgent.onPageStart("My_Schedule_Fragment_ing");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the visit opened in onResume; every pause closes what the matching resume started.
        MobclickAgent.onPageEnd("My_Schedule_Fragment_ing");
    }
}
