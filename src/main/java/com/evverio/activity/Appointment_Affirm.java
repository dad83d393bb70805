/*
 * Shows a booking confirmation for a limited-time item described by the launching intent, lets the
 * member pay part of the price with points, and posts the booking to the server. onCreate reads
 * the extras and fills the summary from them and from SpStorage. It then starts Integration, which
 * loads the member's point balance into cutmoney, and attaches a TextWatcher to changemark that
 * recomputes the amount due at 100 points per unit of money. With no stored phone, the user types
 * a phone and requests an SMS code, whose server result is kept in FLAG. The submit button opens a
 * RoomSureDialog whose confirm button calls putOrder, which checks the phone or code and sends the
 * figures shown on screen.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.evverio.base.BaseResponse;
import com.evverio.dialog.MyReserveDialog;
import com.evverio.dialog.RoomSureDialog;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.TimeThread;

import java.text.DecimalFormat;

/**
 * xUtils inflates this layout and binds every annotated view below only when ViewUtils.inject runs
 * in onCreate, so none of these fields may be touched before that call.
 */
@ContentView(R.layout.index_order_ensure)
public class Appointment_Affirm extends Activity {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.order_address)
    private TextView order_address;
    @ViewInject(R.id.order_date)
    private TextView order_date;
    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.userphone)
    private EditText userphone;
    @ViewInject(R.id.useryoju)
    private TextView useryoju;
    @ViewInject(R.id.pay_money)
    private TextView pay_money;
    @ViewInject(R.id.contant_layout)
    private RelativeLayout contant_layout;
    @ViewInject(R.id.contant_layout2)
    private RelativeLayout contant_layout2;
    @ViewInject(R.id.userphone2)
    private EditText userphone2;
    @ViewInject(R.id.userphone3)
    private EditText userphone3;
    @ViewInject(R.id.textView3)
    private Button textView3;
    @ViewInject(R.id.btn_order)
    private Button btn_order;
    @ViewInject(R.id.pay_need)
    private TextView pay_need;
    @ViewInject(R.id.head_iv)
    private ImageView head_iv;
    @ViewInject(R.id.changemark)
    private EditText changemark;
    @ViewInject(R.id.tvtotal)
    private TextView tvtotal;
    @ViewInject(R.id.usemark)
    private TextView usemark;
    @ViewInject(R.id.image_1)
    private ImageView image_1;
    @ViewInject(R.id.registerphone)
    private TextView registerphone;
    @ViewInject(R.id.integral_pay)
    private TextView integral_pay;
    @ViewInject(R.id.submit_order)
    private Button submit_order;

    /**
     * Shown as the order address and handed to MyReserveDialog after a successful booking.
     */
    private String AffirmName;
    private String ActivityPlaceString;
    private String ActivityDDString;
    /**
     * Sent as the item id in the putOrder payload.
     */
    private int YoclubID;
    /**
     * Holds the result field of the last verification-code response and stays null until one
     * arrives; putOrder compares the code typed into userphone3 against it.
     */
    private String FLAG;
    /**
     * Price text from the intent; onCreate parses it with Double.parseDouble, so it must be
     * numeric text or onCreate throws.
     */
    private String LimitPrice;
    /**
     * Most points this booking accepts, already multiplied by 100; for example, an extra of "5"
     * gives 500 points, worth 5.00 off.
     */
    private int LimitPointsCheck;
    /**
     * priceValue is the parsed price; schemark is the same points cap as LimitPointsCheck, held as
     * a double so the watcher can compare it with typed points.
     */
    double priceValue, schemark;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    SpStorage spStorage;
    ImageUtils mImageUtils;
    OtherUtils otherUtils;
    TimeThread timeThread;
    RoomSureDialog roomSureDialog;
    /**
     * cutmoney receives the member's point balance from Integration and stays 0 until that
     * response arrives, so early typing is checked against 0.
     */
    int PointsNum, cutmoney, coast;
    /**
     * Formats money with two decimals, for example 47.5 becomes "47.50".
     */
    DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title.setText("预约确认");
        btn_order.setVisibility(View.GONE);
        spStorage = new SpStorage(this);
        mImageUtils = new ImageUtils(this);
        otherUtils = OtherUtils.getInstance(Appointment_Affirm.this);
        // Bound to the code button; obtain_verification_code starts it only while isFlag() is
        // false, so a tap during a run sends no new request.
        timeThread = new TimeThread(this, textView3);

        Bundle bundle = this.getIntent().getExtras();
        YoclubID = bundle.getInt("YoclubID");
        ActivityPlaceString = bundle.getString("ActivityPlaceString");
        ActivityDDString = bundle.getString("ActivityDDString");
        AffirmName = bundle.getString("AffirmName");
        LimitPrice = bundle.getString("LimitPrice");
        // The intent carries the cap in money units; multiplying by 100 converts it to points.
        // Integer.parseInt throws if the extra is missing or not an integer.
        LimitPointsCheck = Integer.parseInt(bundle.getString("LimitPointsCheck")) * 100;
        schemark = LimitPointsCheck;

        order_address.setText(AffirmName);
        order_date.setText(ActivityDDString);
        pay_money.setText(LimitPrice);
        pay_need.setText(LimitPrice);

        // A stored phone fills and locks the field, and putOrder then uses it directly without the
        // SMS check.
        if (spStorage.getUserPhone() != null && !spStorage.getUserPhone().equals("")) {
            userphone.setText(spStorage.getUserPhone());
            userphone.setEnabled(false);
        } else {
            userphone.setText("");
        }

        if (spStorage.getUserHead() != null && !spStorage.getUserHead().equals("")) {
            mImageUtils.displayImage("http://www.app-host.example/" + spStorage.getUserHead(), head_iv);
        }
        username.setText(spStorage.getPersonName());
        useryoju.setText(spStorage.getRegAccount());

        // When no phone is known, the phone and code inputs in contant_layout2 replace the plain
        // phone row.
        String phonenumber = userphone.getText().toString().trim();
        if (phonenumber == null || phonenumber.equals("")) {
            contant_layout.setVisibility(View.GONE);
            contant_layout2.setVisibility(View.VISIBLE);
        }
        priceValue = Double.parseDouble(LimitPrice);
        df = new DecimalFormat("#0.00");

        // The request is asynchronous, so the watcher below can run before cutmoney holds the real
        // balance.
        Integration();

        changemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with price 50 and cap 500, typing 300 sets pay_need to 50 - 3 =
                // "47.00" and integral_pay to "3.00".
                if (!TextUtils.isEmpty(s)) {
                    double points = Double.parseDouble(s.toString());
                    // 100 points are worth 1 unit of money
                    if (points <= schemark) {
                        double payAmount = priceValue - points * 0.01;
                        pay_need.setText(df.format(payAmount));
                        integral_pay.setText(df.format(points * 0.01));
                        // Typing more than the member's balance clears the field. Clearing fires
                        // onTextChanged again with empty text, which restores the full price and a
                        // zero offset.
                        if(points>cutmoney) {
                            changemark.setText("");
                            Toast.makeText(Appointment_Affirm.this, "超出已有的积分,已重置", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Points above the booking's cap are cleared the same way, and the
                        // empty-text branch then restores the totals.
                        changemark.setText("");
                        Toast.makeText(Appointment_Affirm.this, "超出可用积分,已重置", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With nothing typed, no points are used and the amount due falls back to the
                    // full price shown in pay_money.
                    integral_pay.setText("0.0");
                    pay_need.setText(pay_money.getText().toString());
                    changemark.setHint(R.string.zero);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R.id.registerphone)
    public void registerphone(View v) {
    }

    @OnClick(R.id.submit_order)
    public void submit_order(View v) {
        // A new dialog is built on each tap and replaces the stored field, and putOrder's
        // callbacks dismiss the one stored there.
        roomSureDialog = new RoomSureDialog(this, R.style.DialogStyle);
        roomSureDialog.show();

        roomSureDialog.CancelDialogListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomSureDialog.dismiss();
            }
        });
        roomSureDialog.SureDialogListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putOrder();
            }
        });
    }

    @OnClick(R.id.textView3)
    public void obtain_verification_code(View v) {
        // Checks run in order: empty input, then the isNumber format check, then whether the timer
        // is already running. Only when all pass is the code requested.
        String phonenumber2 = userphone2.getText().toString().trim();
        if (phonenumber2.equals("")) {
            Toast.makeText(this, "请输入你的手机", Toast.LENGTH_SHORT).show();
        } else if (!otherUtils.isNumber(phonenumber2)) {
            Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
        } else if (!timeThread.isFlag()) {
            timeThread.start();
            obtain_verification_code_port(phonenumber2);
        }
    }

    /**
     * 获取验证码
     *
     * @param phonenumber2
     */
    public void obtain_verification_code_port(final String phonenumber2) {
        // Posts version and phone to verifiactioncode.aspx. FLAG is assigned before the error code
        // is tested, so it takes the response's result field whatever the code.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("phone", phonenumber2);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "verifiactioncode.aspx", jsonObject, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                FLAG = baseResponse.getResult();
                if (baseResponse.getErrorCode() != 0) {
                    Toast.makeText(Appointment_Affirm.this, "短信获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(Appointment_Affirm.this, "短信获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 预定
     */

    public void putOrder() {
        // Phone source order: a stored or typed value in userphone wins. Otherwise the typed code
        // must equal a non-empty FLAG, and the phone comes from userphone2; any mismatch shows a
        // toast and sends nothing.
        String phonenumber_ok = "";
        if (!userphone.getText().toString().trim().equals("")) {
            phonenumber_ok = userphone.getText().toString().trim();
        } else {
            if (userphone3.getText().toString().trim().equals(FLAG) && FLAG != null && !FLAG.equals("")) {
                phonenumber_ok = userphone2.getText().toString().trim();
            } else {
                Toast.makeText(this, "手机或短信验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The amounts are read back from the text views, so the server receives exactly what the
        // watcher last displayed. PointsNum falls back to "0" when the field is empty.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("YoclubID", YoclubID);
        jsonObject.put("MemberId", spStorage.getUsename());
        jsonObject.put("UserPhone", phonenumber_ok);
        jsonObject.put("UserCost", pay_need.getText().toString());
        String changemarkstr = changemark.getText().toString().trim();
        jsonObject.put("PointsNum", (changemarkstr != null && !changemarkstr.equals("")) ? changemarkstr : "0");
        jsonObject.put("PointsMoney", integral_pay.getText().toString().trim());

        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "putlimittime.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                // The confirmation dialog is closed on both success and error codes, and on
                // network failure too.
                roomSureDialog.dismiss();
                if (baseResponse.getErrorCode() != 0) {
                    otherUtils.showToast(R.string.putorder_failed);
                } else {
                    // Only error code 0 counts as a booked order; the reserve dialog is then shown
                    // with the item name.
                    MyReserveDialog myReserveDialog = new MyReserveDialog(Appointment_Affirm.this, R.style.DialogStyle, AffirmName);
                    myReserveDialog.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                roomSureDialog.dismiss();
                otherUtils.showToast(R.string.putorder_failed);
            }
        });
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    /**
     * 获取可用积分
     */

    private void Integration() {
        // Asks userinformation.aspx for the profile with MemberId 0 and To_MemberId set to the
        // stored member id. The result is parsed as a JSON object before the error code is
        // checked.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemberId", 0);
        jsonObject.put("To_MemberId", spStorage.getUsename());
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "userinformation.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                JSONObject jsonObjectinfor = JSON.parseObject(baseResponse.getResult());
                if (baseResponse.getErrorCode() == 0) {
                    // The balance is saved to SpStorage, read back and parsed as an int.
                    spStorage.saveUserIntegration(jsonObjectinfor.getString("UserIntegration"));
                    String UserIntegration = spStorage.getUserIntegration();
                    int UserIntegrationInt = Integer.parseInt(UserIntegration);
                    // The usable label shows the smaller of balance and cap. For example, balance
                    // 200 with cap 500 shows 200 usable; balance 800 shows 500.
                    if (UserIntegrationInt >= LimitPointsCheck) {
                        tvtotal.setText(UserIntegrationInt + "积分,");
                        usemark.setText(LimitPointsCheck + "积分)");
                    } else if (UserIntegrationInt < LimitPointsCheck) {
                        tvtotal.setText(UserIntegrationInt + "积分,");
                        usemark.setText(UserIntegrationInt + "积分)");
                    }
                    // Gives the watcher the balance it checks typed points against.
                    cutmoney = UserIntegrationInt;

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(Appointment_Affirm.this, "积分获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the "Appointment" analytics page that onResume opens, so the two names must
        // match.
        MobclickAgent.onPageEnd("Appointment");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Appointment");
        MobclickAgent.onResume(this);

    }
}
