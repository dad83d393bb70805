/*
 * Binds a phone number to the member in steps driven by titlebar. The validate button checks the
 * typed number and switches to the code-entry layout, and the code button requests a verification
 * code for that number. The next button compares the typed code with the one the server returned,
 * then posts the number to editmeminfo.aspx; a successful bind switches to the bound layout and
 * sends a task-completion request. iPhonenumber and stringCode carry state between these steps, so
 * validate and code must come before next. If SpStorage already holds a phone, onCreate shows the
 * bound state straight away.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ClearEditText;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.TimeThread;

@ContentView(R.layout.activity_binding)
public class BindingActivity extends Activity {
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    @ViewInject(R.id.title_layout)
    private RelativeLayout Title;
    @ViewInject(R.id.btnback)
    ImageView btnback;
    @ViewInject(R.id.tv_iphone)
    TextView tv_iphone;
    @ViewInject(R.id.textcode)
    TextView textcode;
    @ViewInject(R.id.look_conacts)
    Button look_conacts;
    @ViewInject(R.id.ll_iphone)
    LinearLayout ll_iphone;
    @ViewInject(R.id.imageView1)
    ImageView iv_mobie;
    @ViewInject(R.id.iphone_edit)
    EditText iphone_edit;
    @ViewInject(R.id.validate)
    Button validate;
    @ViewInject(R.id.tv_haveval)
    TextView tv_haveval;
    @ViewInject(R.id.detele)
    Button detele;
    @ViewInject(R.id.validate_code)
    ClearEditText validate_code;
    @ViewInject(R.id.code)
    Button code;
    @ViewInject(R.id.next)
    Button next;
    @ViewInject(R.id.rl_validate)
    RelativeLayout rl_validate;
    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;
    @ViewInject(R.id.ll_more)
    LinearLayout ll_more;
    private TimeThread timeThread;
    /**
     * Holds the verification code from the last successful request; it is null until one arrives,
     * so next fails the comparison before then.
     */
    String stringCode;
    /**
     * Holds the number accepted by the validate step; it feeds both the code request and the bind
     * request.
     */
    String iPhonenumber;
    SpStorage spStorage;
    OtherUtils otherUtils;
    String valCode;
    TextView cancel_phone,cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        spStorage = new SpStorage(this);
        // Each successful code request replaces this first TimeThread with a fresh one.
        timeThread = new TimeThread(this,code);
        otherUtils = OtherUtils.getInstance(this);
        // An empty stored phone means not yet bound, so the overflow menu is hidden and unbinding
        // is not offered.
        if (!spStorage.getUserPhone().equals("")) {
            iv_mobie.setImageResource(R.drawable.iphone1);
            tv_iphone.setText("你的手机号: +86" + spStorage.getUserPhone());
            tv_haveval.setText(R.string.yes_vir);
            hideView();
        }else{
            ll_more.setVisibility(View.GONE);
        }
    }
    @OnClick({R.id.look_conacts,R.id.validate,R.id.detele,R.id.code,R.id.next,R.id.ll_back,R.id.ll_more})
    public void titlebar(View view) {
        switch (view.getId()) {
            case R.id.look_conacts:
                startActivity(new Intent(this, FriendCommunicateActivity.class));
                finish();
                break;
            case R.id.validate:
                // The number is trimmed, so whitespace alone counts as empty; only a number that
                // passes both checks is kept and leads to showView.
                iPhonenumber = iphone_edit.getText().toString().trim();
                if(iPhonenumber.equals("")){
                    otherUtils.showToast(R.string.phone_null);
                }else if(!otherUtils.isNumber(iPhonenumber)){
                    otherUtils.showToast(R.string.phone_is_wrong);
                }else{
                    showView();
                }
                break;
            case R.id.detele:
                iphone_edit.setText("");
                iphone_edit.setHint(R.string.input);
                // Moves the cursor back to the start of the now-empty field.
                iphone_edit.setSelection(0);
                break;
            case R.id.code:
                // Uses the number stored by the last accepted validate click, not the field, which
                // showView has already cleared.
                VerificationCode(iPhonenumber);
                break;
            case R.id.next:
                valCode = validate_code.getText().toString().trim();
                if (valCode.equals("")) {
                    otherUtils.showToast(R.string.val_null);
                }else if(!valCode.equals(stringCode)){
                    otherUtils.showToast(R.string.verification_code_wrong);
                }else{
                    // The member id comes from SpStorage; 6 and the number are sent as the
                    // ColumnId and ColumnValue fields.
                    BingPhoneOrThird(spStorage.getUsename(), 6, iPhonenumber);
                }
                break;
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.ll_more://更多
                popUpMyOverflow();
                break;
            default:
                break;
        }
    }

    /**
     * Posts one member-field change. On error code 0 it shows the bound layout (icon, phone text,
     * contacts button and overflow menu), then calls completetask; a non-zero code leaves the
     * screen unchanged with no message.
     */
    private void BingPhoneOrThird(String MemID, int ColumnId, String ColumnValue) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemID", MemID);
        jsonObject.put("ColumnId", ColumnId);
        jsonObject.put("ColumnValue", ColumnValue);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "editmeminfo.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Toast.makeText(BindingActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                BaseResponse result = JSON.parseObject(response.result, BaseResponse.class);
                if (result.getErrorCode() == 0) {
                    iv_mobie.setImageResource(R.drawable.iphone1);
                    tv_iphone.setText("你的手机号: +86" + iPhonenumber);
                    tv_haveval.setText(R.string.yes_vir);
                    rl_validate.setVisibility(View.INVISIBLE);
                    look_conacts.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.VISIBLE);
                    // Runs only after the bind succeeded, so the task request is never sent for a
                    // failed bind.
                    completetask("1.0.0", spStorage.getUsename(), 1);
                }
            }
        });
    }
    /**
     * Reports TaskID for the member. A failure of the request itself is silent, while a server
     * error code gives a long toast shown on the application context.
     */
    private void completetask(String version, String MemID, int TaskID) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", version);
        jsonObject.put("MemID", MemID);
        jsonObject.put("TaskID", TaskID);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "completetask.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                BaseResponse baseResponse = JSON.parseObject(response.result, BaseResponse.class);
                if ((baseResponse).getErrorCode() == 0) {
                    Toast.makeText(BindingActivity.this, "绑定手机任务完成", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BindingActivity.this.getApplicationContext(), "绑定手机任务失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /****
     * 输入验证码
     */
    public void showView() {
        // Hides the number input and its buttons, clears the field and reveals the code-entry row,
        // labelling the stored number as not yet verified.
        ll_iphone.setVisibility(View.VISIBLE);
        rl_validate.setVisibility(View.VISIBLE);
        iphone_edit.setVisibility(View.INVISIBLE);
        iphone_edit.setText("");
        validate.setVisibility(View.INVISIBLE);
        detele.setVisibility(View.INVISIBLE);
        tv_iphone.setText("绑定的手机号: +86" + iPhonenumber);
        tv_haveval.setText(R.string.no_vir);
    }

    /****
     * 隐藏输入验证码
     */
    public void hideView() {
        // Puts the screen into the bound state, as onCreate does when a phone is already stored.
        rl_validate.setVisibility(View.INVISIBLE);
        iphone_edit.setVisibility(View.INVISIBLE);
        validate.setVisibility(View.INVISIBLE);
        detele.setVisibility(View.INVISIBLE);
        ll_iphone.setVisibility(View.VISIBLE);
        look_conacts.setVisibility(View.VISIBLE);
        ll_more.setVisibility(View.VISIBLE);
    }
    /****
     * 开始绑定
     */
    public void BingdingView() {
        iv_mobie.setImageResource(R.drawable.iphone2);
        ll_iphone.setVisibility(View.VISIBLE);
        iphone_edit.setVisibility(View.VISIBLE);
        validate.setVisibility(View.VISIBLE);
        detele.setVisibility(View.VISIBLE);
        look_conacts.setVisibility(View.INVISIBLE);
        tv_haveval.setVisibility(View.INVISIBLE);
        tv_iphone.setVisibility(View.INVISIBLE);
    }


    /**
     * 获取验证码
     */
    private void VerificationCode(String StringUserPhone) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("phone", StringUserPhone);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "verifiactioncode.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Toast.makeText(BindingActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                BaseResponse result = JSON.parseObject(response.result, BaseResponse.class);
                // On error code 0 the result field is the code itself; it is kept for the next
                // comparison, and a new TimeThread tied to the code button is started.
                if (result.getErrorCode() == 0) {
                    stringCode = result.getResult();
                    timeThread = new TimeThread(BindingActivity.this,code);
                    timeThread.start();
                }
            }
        });
    }
    /**
     * Shows the overflow menu as a popup under the title bar at the right edge; both entries
     * dismiss it, and the unbind entry first shows a toast.
     */
    private void popUpMyOverflow() {
        Rect r = new Rect();
        // The decor view spans the whole window, so the top of its visible frame equals the status
        // bar height.
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);//可见区域顶部，即状态栏高度
        // For example, a 60 px status bar and a 150 px title bar give a y offset of 210 px from
        // the top.
        int popHeight = r.top + Title.getHeight();//状态栏高度加标题栏高度
        int popWeight = otherUtils .Dp2Px(this, 5f);
        View rootview = this.getWindow().getDecorView();
        View popupWindow= LayoutInflater.from(this).inflate(R.layout.bind_popupwindow, null);
        final PopupWindow popWind = new PopupWindow(popupWindow, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A non-null background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions; the null bitmap keeps that background invisible.
        popWind .setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popWind.setOutsideTouchable(true);
        //解绑手机号
        cancel_phone = (TextView)  popupWindow.findViewById(R.id.cancel_phone);
        cancel = (TextView) popupWindow.findViewById(R.id.cancel);
        cancel_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BindingActivity.this,"此功能后期开发",Toast.LENGTH_SHORT).show();
                popWind.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();
            }
        });
        // 弹出框显示在标题栏下方的右侧
        popWind.showAtLocation(rootview, Gravity.TOP | Gravity.RIGHT, popWeight, popHeight);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "Binding" page before pausing the session, the reverse of the order used in
        // onResume.
        MobclickAgent.onPageEnd("Binding");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Binding");
        MobclickAgent.onResume(this);
    }
}
