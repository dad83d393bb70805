/*
 * Verifies a phone number for password recovery. The code button asks userphone.aspx to send a
 * code to the typed number, and next checks the number and code against what that request
 * recorded. If both match, it opens ModifyPwdActivity with the number. AgainUserPhone and
 * stringCode carry state from the request to the check, and a progress dialog covers the request
 * until either callback closes it.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ClearEditText;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.TimeThread;

/**
 * 忘记密码:验证手机号后进入修改密码
 */
@ContentView(R.layout.chagepassword)
public class ChangePasswordActivity extends Activity {
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    @ViewInject(R.id.btnback)
    ImageView back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.forget_name)
    ClearEditText fName;
    @ViewInject(R.id.forget_code)
    ClearEditText fCode;
    @ViewInject(R.id.next)
    Button forget;
    @ViewInject(R.id.code)
    Button getcode;
    OtherUtils otherUtils;
    private String stringCode;
    /**
     * Holds the number captured when the code was requested; next rejects any number edited after
     * that.
     */
    private String AgainUserPhone;
    TimeThread timeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title.setText("忘记密码");
        otherUtils = OtherUtils.getInstance(this);
        // The same TimeThread instance serves every request made from this screen.
        timeThread = new TimeThread(this, getcode);
    }

    @OnClick({R.id.code, R.id.next, R.id.btnback})
    public void fogetpassword(View view) {
        switch (view.getId()) {
            case R.id.code://获取验证码
                String mobileTxt = fName.getText().toString().trim();
                if (mobileTxt.equals("")) {
                    Toast.makeText(this, "请输入你的手机", Toast.LENGTH_SHORT).show();
                } else if (!otherUtils.isNumber(mobileTxt)) {
                    Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                } else if (!timeThread.isFlag()) {
                    VerificationCode(mobileTxt);
                }
                break;
            case R.id.next:
                String mobile = fName.getText().toString().trim();
                String code = fCode.getText().toString().trim();
                // The checks run in order and only the first failure is reported: empty number,
                // bad format, empty code, number changed since the request, then wrong code.
                if (mobile.equals("")) {
                    Toast.makeText(this, "请输入你的手机", Toast.LENGTH_SHORT).show();
                } else if (!otherUtils.isNumber(mobile)) {
                    Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                } else if (code.equals("")) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!mobile.equals(AgainUserPhone)) {
                    otherUtils.showToast(R.string.phone_is_not_same);
                } else if (!code.equals(stringCode)) {
                    otherUtils.showToast(R.string.verification_code_wrong);
                } else {
                    Bundle mbundle=new Bundle();
                    // The target screen receives Type 2 and the verified number as extras.
                    mbundle.putInt("Type",2);
                    mbundle.putString("Phone",mobile);
                    Intent intent=new Intent();
                    intent.putExtras(mbundle);
                    intent.setClass(ChangePasswordActivity.this,ModifyPwdActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the next screen skips it.
                    finish();
                }
                break;
            case R.id.btnback:
                finish();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void VerificationCode(String StringUserPhone) {
        // Recorded before the request is sent, so it is set even when the request fails.
        AgainUserPhone = fName.getText().toString().trim();
        otherUtils.RequestProgressDialog("提示", "正在获取验证码，请稍后...", this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("phone", StringUserPhone);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "userphone.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                otherUtils.CloseRequestProgressDialog();
                otherUtils.showToast(R.string.send_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                otherUtils.CloseRequestProgressDialog();
                BaseResponse result = JSON.parseObject(response.result, BaseResponse.class);
                // For example, a result of "2" gives the send-failed toast, "1" gives the
                // phone_not_there toast, and any other value is taken as the code. A non-zero
                // error code only closes the dialog, with no message.
                String send = result.getResult();
                if (result.getErrorCode() == 0) {
                    if (send.equals("2")) {
                        otherUtils.showToast(R.string.send_failed);
                    } else if (send.equals("1")) {
                        otherUtils.showToast(R.string.phone_not_there);
                    } else {
                        stringCode = result.getResult();
                        // Starts the TimeThread instance created in onCreate rather than a new
                        // one.
                        timeThread.start();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "ChangePassword" page that onResume started; the two names must match for the
        // pairing.
        MobclickAgent.onPageEnd("ChangePassword");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangePassword");
        MobclickAgent.onResume(this);
    }
}
