/*
 * Shows a stored booking read-only, taking place, date, phone, price and points figures from the
 * intent extras and the user name from SpStorage. onCreate hides the booking controls and disables
 * the points field so nothing can be edited; the only action is back.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;

/**
 * 预约管理  查看
 */
@ContentView(R.layout.appointment_lookup)
public class Appointment_lookupActivity extends Activity {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.order_address)
    private TextView order_address;
    @ViewInject(R.id.order_date)
    private TextView order_date;
    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.btn_order)
    private Button btn_order;
    @ViewInject(R.id.pay_need)
    private TextView pay_need;
    @ViewInject(R.id.head_iv)
    private ImageView head_iv;
    @ViewInject(R.id.changemark)
    private EditText changemark;
    @ViewInject(R.id.useryoju)
    private TextView useryoju;

    @ViewInject(R.id.middle_top_layout)
    private LinearLayout middle_top_layout;

    @ViewInject(R.id.pay_money)
    private TextView pay_money;
    @ViewInject(R.id.integral_pay)
    private TextView integral_pay;
    String ActivityDDString, ActivityPlaceString,UserPhone;
    SpStorage spStorage;
    int UserCost,LimitPrice,PointsNum,PointsMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title.setText("预约查看");
        spStorage = new SpStorage(this);
        // The points and order controls belong to the booking layout, so they are hidden or
        // disabled here to keep the view read-only.
        middle_top_layout.setVisibility(View.GONE);
        btn_order.setVisibility(View.GONE);
        changemark.setEnabled(false);

        Bundle bundle = this.getIntent().getExtras();
        ActivityPlaceString=bundle.getString("ActivityPlaceString");
        ActivityDDString=bundle.getString("ActivityDDString");
        UserPhone=bundle.getString("UserPhone");
        // Numeric figures are read with getInt, so a missing key shows as 0.
        LimitPrice=bundle.getInt("LimitPrice");
        UserCost=bundle.getInt("UserCost");
        PointsNum=bundle.getInt("PointsNum");
        PointsMoney=bundle.getInt("PointsMoney");

        order_address.setText(ActivityPlaceString);
        order_date.setText(ActivityDDString);
        username.setText(spStorage.getUsename());
        phone.setText(UserPhone);
        pay_money.setText(""+LimitPrice);
        // changemark shows PointsMoney and integral_pay shows PointsNum, each converted to text by
        // concatenation.
        changemark.setText(""+PointsMoney);
        integral_pay.setText(""+PointsNum);
        pay_need.setText(""+UserCost);

    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "Appointment_lookup" analytics page that onResume starts.
        MobclickAgent.onPageEnd("Appointment_lookup");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Appointment_lookup");
        MobclickAgent.onResume(this);

    }
}
