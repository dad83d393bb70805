/*
 * Handles sign-in by phone and password, and by QQ, WeChat or Sina Weibo authorization through
 * ShareSDK, storing the outcome in SpStorage. Server calls go through httpUtils as POSTs and chain
 * from callback to callback: a password login calls login.aspx and then userinformation.aspx. A
 * third-party login asks checkfirstopenid.aspx about the open id, then either opens
 * RegisterActivity for a result or calls checkopenid.aspx. The platform and id fields written in
 * onComplete are read by the later bind steps. GetUserInformation stores the profile and closes
 * the screen with RESULT_OK.
 */
package com.evverio.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.evverio.activity.ChangePasswordActivity;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.register.RegisterActivity;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ClearEditText;
import com.evverio.utils.OtherUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * Handler.Callback is what the handler built in onCreate dispatches to, so the cancel, error and
 * complete codes become toasts on the thread that created it. PlatformActionListener receives the
 * ShareSDK results requested in authorize.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends Activity implements
        Const, Handler.Callback, PlatformActionListener {
    /**
     * Message codes handled in handleMessage, each shown as one toast; cancel and error come from
     * the ShareSDK callbacks, complete from a successful bind.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    boolean iflogin = false;
    /**
     * Trimmed phone and password read from the inputs on each login tap.
     */
    private String name, password;
    @ViewInject(R.id.login_back)
    private ImageView login_back;
    @ViewInject(R.id.login_user)
    private ClearEditText login_user;
    @ViewInject(R.id.login_password)
    private ClearEditText login_password;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    private Handler handler;
    @ViewInject(R.id.into_login)
    private Button into_login;
    @ViewInject(R.id.into_register)
    private Button into_register;
    /**
     * Set to "0" only before opening registration from checkFirstOpenId; the click handler and
     * onActivityResult declare locals of the same name instead of using it.
     */
    String IsThird;
    @ViewInject(R.id.forget_password)
    private TextView forget_password;
    @ViewInject(R.id.ll_weixin)
    LinearLayout ll_weixin;
    @ViewInject(R.id.ll_xinlang)
    LinearLayout ll_xinlang;
    @ViewInject(R.id.ll_qq)
    LinearLayout ll_qq;
    /**
     * Platform from the last user-info success in onComplete; it stays null until a third-party
     * authorization completes. The binding branches in onActivityResult and UserNameLogin read its
     * name, so they rely on that having happened.
     */
    Platform platform;
    OtherUtils otherUtils;
    SpStorage spStorage;
    /**
     * Copied from the platform database in onComplete; id is the open id sent to
     * checkfirstopenid.aspx and checkopenid.aspx and later stored as the bound value.
     */
    String token, gender, profile_image_url, id, thirdname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the @ContentView layout, fills the @ViewInject fields and wires @OnClick, so it
        // must run before any view field is touched.
        ViewUtils.inject(this);
        // ShareSDK is started here, before any click can reach ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        // Built on the activity's thread with this activity as its callback, so queued messages
        // are handled there.
        handler = new Handler(this);
        spStorage = new SpStorage(this);
        otherUtils=OtherUtils.getInstance(this);
    }

    /**
     * Single click entry for all seven annotated views, dispatched on view id.
     */
    @OnClick({ R.id.login_back, R.id.into_login, R.id.into_register,
            R.id.forget_password, R.id.ll_weixin, R.id.ll_xinlang, R.id.ll_qq })
    public void oclickmethod(View v) {
        Platform platform;
        Intent Registerintent;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.into_login:
                name = login_user.getText().toString().trim();
                password = login_password.getText().toString().trim();
                // Checks run in order: numeric phone, both fields filled, then a password of at
                // least six characters. For example, a numeric phone with password 12345 gets the
                // format toast and sends nothing. With 123456 it reaches UserNameLogin with
                // IsThird "3", which is not "0", so the bind step after login is skipped.
                if (!otherUtils.isNumber(name)) {
                    otherUtils.showToast(R.string.phone_is_wrong);
                    return;
                }
                if (name.length() > 0 && password.length() > 0) {
                    if (password.length() < 6) {
                        Toast.makeText(LoginActivity.this, "密码格式错误，请重新输入",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UserNameLogin(name, password, "3");
                } else {
                    otherUtils.showToast(R.string.phone_or_password);
                }
                break;
            case R.id.into_register:
                // Registration is started with IsThird "1" under request code 2. Case 2 of
                // onActivityResult logs in with the returned UserPhone and UserPassword when the
                // result code is 2.
                String IsThird = "1";
                Registerintent = new Intent(this, RegisterActivity.class);
                bundle.putString("IsThird", IsThird);
                Registerintent.putExtras(bundle);
                startActivityForResult(Registerintent, 2);

                break;
            case R.id.forget_password:
                Intent ChangePasswordIntent = new Intent(this,
                        ChangePasswordActivity.class);
                startActivity(ChangePasswordIntent);
                break;
            case R.id.ll_weixin:// 微信
                // This local shadows the field; the field is set only later, in onComplete.
                platform = ShareSDK.getPlatform(Wechat.NAME);
                this.authorize(platform);
                break;
            case R.id.ll_xinlang:// 新浪微博
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                this.authorize(platform);
                break;
            case R.id.ll_qq:// QQ
                platform = ShareSDK.getPlatform(QQ.NAME);
                this.authorize(platform);
                break;
        }
    }

    /**
     * Clears any stored account so each tap runs a fresh authorization. showUser(null) then asks
     * for the authorized user's profile, whose outcome comes back through onComplete, onError or
     * onCancel with ACTION_USER_INFOR.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.removeAccount(true);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Only the user-info action continues; other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            this.platform = platform;
            PlatformDb platDB = platform.getDb();// 获取平台数据DB
            // 通过DB获取各种数据
            token = platDB.getToken();
            gender = platDB.getUserGender();
            profile_image_url = platDB.getUserIcon();
            id = platDB.getUserId();
            thirdname = platDB.getUserName();
            // The platform name picks the Type sent to the server: QQ 0, WeChat 1, Sina Weibo 2.
            if (platform.getName().equals(QQ.NAME)) {
                checkFirstOpenId(platform, id, 0);
            } else if (platform.getName().equals(
                    SinaWeibo.NAME)) {
                checkFirstOpenId(platform, id, 2);
            } else if (platform.getName().equals(Wechat.NAME)) {
                checkFirstOpenId(platform, id, 1);
            }

            String s = token + "\n" + id + "\n" + thirdname + "\n" + gender
                    + profile_image_url;

        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The stack trace is printed for every action, but a toast is queued only for the
        // user-info action.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL:// 取消
                otherUtils.showToast(R.string.auth_cancel);
                break;
            case MSG_AUTH_ERROR:// 普通错误
                otherUtils.showToast(R.string.auth_error);
                break;
            case MSG_AUTH_COMPLETE:
                otherUtils.showToast(R.string.auth_complete);
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which for a plain Handler
        // does nothing.
        return false;
    }

    // 检查是否首次授权
    private void checkFirstOpenId(final Platform platform, String OpenId,
                                  final int Type) {
        // Every request body in this class carries version "1.0.0" plus the fields that endpoint
        // reads.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("OpenId", OpenId);
        jsonObject.put("Type", Type);
        httpUtils.YoJuRequest(LoginActivity.this,
                HttpRequest.HttpMethod.POST, "checkfirstopenid.aspx",
                jsonObject, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // An empty reply stops with a toast; a nonzero error code falls through
                        // with no message at all.
                        if (responseInfo.result.equals("")) {
                            Toast.makeText(LoginActivity.this, "此次第三方授权存在异常，请联系管理人员",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            BaseResponse baseResponse = JSON.parseObject(
                                    responseInfo.result, BaseResponse.class);
                            String result = baseResponse.getResult();
                            if (baseResponse.getErrorCode() == 0) {
                                // Result "0" opens registration under request code 3 with IsThird
                                // "0", answered in onActivityResult case 3. Any other result goes
                                // on to checkopenid with the same Type for the platform.
                                if (result
                                        .equals("0")) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    IsThird = "0";
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("IsThird", IsThird);
                                    intent.putExtras(bundle2);
                                    intent.setClass(LoginActivity.this,
                                            RegisterActivity.class);
                                    startActivityForResult(intent, 3);
                                } else {
                                    if (platform.getName().equals(QQ.NAME)) {
                                        checkopenid(id, 0);
                                    } else if (platform.getName().equals(
                                            SinaWeibo.NAME)) {
                                        checkopenid(id, 2);
                                    } else if (platform.getName().equals(
                                            Wechat.NAME)) {
                                        checkopenid(id, 1);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(LoginActivity.this, "访问服务器失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 判断三方是否已经关联手机和取得MemID
    private void checkopenid(String OpenId, int Type) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("OpenId", OpenId);
        jsonObject.put("Type", Type);
        httpUtils.YoJuRequest(LoginActivity.this,
                HttpRequest.HttpMethod.POST, "checkopenid.aspx", jsonObject,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(
                                responseInfo.result, BaseResponse.class);
                        // Only error code 0 logs in: the result is the member id, stored with
                        // login type 1, and GetUserInformation then closes the screen. Other codes
                        // leave the screen open silently.
                        if (baseResponse.getErrorCode() == 0) {
                            String MemId = baseResponse.getResult();
                            spStorage.saveUsename(MemId);
                            spStorage.saveLoginState(true);
                            spStorage.saveLoginType(1);// 保存账号登陆方式
                            GetUserInformation(MemId);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(LoginActivity.this, "访问服务器失败",
                                Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches: 2 for plain registration, 3 for registration after a
        // third-party authorization. Each case also checks its own result code.
        switch (requestCode) {
            case 1:// 用户输入帐号后返回
                // Closes the screen only when the callee returned RESULT_OK and SpStorage already
                // records a login.
                if (resultCode == RESULT_OK) {
                    if (spStorage.getLoginState()) {
                        iflogin = spStorage.getLoginState();
                        finish();
                    }
                }
                break;
            case 2://注册返回到登录
                if (resultCode == 2) {
                    String UserPhone = data.getStringExtra("UserPhone");
                    String UserPassword = data.getStringExtra("UserPassword");
                    UserNameLogin(UserPhone, UserPassword, "3");
                }
                break;
            case 3:// 注册返回后手机登陆
                if (resultCode == 3) {
                    // A missing Intent means the registration screen returned without data, which
                    // is treated as a cancelled third-party login.
                    if (data == null || data.equals("")) {
                        Toast.makeText(LoginActivity.this, "已取消此次第三方登陆",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String IsThird = data.getStringExtra("IsThird");
                        // IsThird "0" means phone and password came back, and logging in with
                        // IsThird "0" makes UserNameLogin bind the open id once login succeeds.
                        // Any other value binds the open id directly to the stored member id.
                        if (IsThird.equals("0")) {//绑定+1+登陆
                            String UserPhone = data.getStringExtra("UserPhone");
                            String UserPassword = data.getStringExtra("UserPassword");
                            if (UserPhone == null || UserPassword == null) {
                                Toast.makeText(LoginActivity.this, "已取消此次第三方登陆",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                UserNameLogin(UserPhone, UserPassword, IsThird);
                            }
                        } else {//有区别三方绑定+1
                            // Column id per platform: QQ 7, Sina Weibo 9, WeChat 8, the same
                            // mapping UserNameLogin uses.
                            if (platform.getName().equals(QQ.NAME)) {
                                BingPhoneOrThird(spStorage.getUsename(), 7, id);
                            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                                BingPhoneOrThird(spStorage.getUsename(), 9, id);
                            } else if (platform.getName().equals(Wechat.NAME)) {
                                BingPhoneOrThird(spStorage.getUsename(), 8, id);
                            }
                            // The result is set and the screen closed without waiting for the bind
                            // reply.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
        }

    }

    // 三方绑定修改
    // MemID 用户ID，
    // ColumnId字段Id
    // ColumnValue 修改后的值(三方ID)
    private void BingPhoneOrThird(String MemID, int ColumnId, String ColumnValue) {
        // Posts the member id, column id and new value to editmeminfo.aspx.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemID", MemID);
        jsonObject.put("ColumnId", ColumnId);
        jsonObject.put("ColumnValue", ColumnValue);
        httpUtils.YoJuRequest(LoginActivity.this,
                HttpRequest.HttpMethod.POST, "editmeminfo.aspx", jsonObject,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(
                                responseInfo.result, BaseResponse.class);
                        // Error code 0 gives a toast, RESULT_OK, the complete message to handler,
                        // then finish. Other codes do nothing, and a transport failure shows the
                        // bind-failed toast.
                        if (baseResponse.getErrorCode() == 0) {
                            Message message = new Message();
                            message.what = MSG_AUTH_COMPLETE;
                            Toast.makeText(LoginActivity.this, "绑定成功",
                                    Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            handler.sendMessage(message);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(LoginActivity.this, "绑定失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 登陆操作 并且登陆记录userID
    private void UserNameLogin(final String name, String password,
                               final String IsThird) {
        // The progress dialog opened here is closed on a login error or failure below, or by
        // GetUserInformation on the success path.
        otherUtils.RequestProgressDialog("登录提示", "正在登陆，请稍后...",
                LoginActivity.this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("username", name);
        jsonObject.put("password", password);

        httpUtils.YoJuRequest(LoginActivity.this,
                HttpRequest.HttpMethod.POST, "login.aspx", jsonObject,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(
                                responseInfo.result, BaseResponse.class);
                        // The result string is parsed as a JSON object before the error code is
                        // checked.
                        JSONObject jsonObjectToken = JSON
                                .parseObject(baseResponse.getResult());
                        if (baseResponse.getErrorCode() == 0) {
                        	String MemID = jsonObjectToken.getString("MemID");
                            // Writing the member id first means the spStorage.getUsename() calls
                            // in the bind step below read this same value.
                            spStorage.saveUsename(MemID);
                            spStorage.saveLoginState(true);
                            spStorage.saveIsNovice(true);// 首次登录刷新动态状态
                            spStorage.saveLoginType(0);
                            // Binding happens only for IsThird "0", which reaches here only from
                            // onActivityResult case 3, after onComplete has set platform and id.
                            if (IsThird.equals("0")) {
                                if (platform.getName().equals(QQ.NAME)) {
                                    BingPhoneOrThird(spStorage.getUsename(), 7,
                                            id);
                                } else if (platform.getName().equals(
                                        SinaWeibo.NAME)) {
                                    BingPhoneOrThird(spStorage.getUsename(), 9,
                                            id);
                                } else if (platform.getName().equals(Wechat.NAME)) {
                                    BingPhoneOrThird(spStorage.getUsename(), 8,
                                            id);
                                }
                            }

                            // Sent right after any bind request without waiting for it; both
                            // success callbacks call finish.
                            GetUserInformation(MemID);
                            // 开启推送并设置别名即是-用户ID
                            JPushInterface.setAlias(LoginActivity.this, MemID, new TagAliasCallback() {

                                @Override
                                public void gotResult(int code, String alias, Set<String> tags) {

                                }
                            });
                        } else {
                            otherUtils.showToast(R.string.user_password_wrong);
                            otherUtils.CloseRequestProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        otherUtils.CloseRequestProgressDialog();
                        Toast.makeText(LoginActivity.this, "访问服务器失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 获取个人信息 用户登录后才能获取--->存储用户呢称，头像
    private void GetUserInformation(String MemID) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        // MemberId is sent as 0, while To_MemberId carries the member whose profile is wanted.
        jsonObject.put("MemberId", 0);
        jsonObject.put("To_MemberId", MemID);
        httpUtils.YoJuRequest(LoginActivity.this,
                HttpRequest.HttpMethod.POST, "userinformation.aspx",
                jsonObject, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is closed first in both callbacks, so it ends even when the
                        // error code is nonzero and the screen stays open.
                        otherUtils.CloseRequestProgressDialog();
                        BaseResponse baseResponse = JSON.parseObject(
                                responseInfo.result, BaseResponse.class);
                        JSONObject jsonObjectinfor = JSON
                                .parseObject(baseResponse.getResult());
                        if (baseResponse.getErrorCode() == 0) {
                            Intent intent = new Intent();
                            // Six profile fields are copied into SpStorage before the screen
                            // returns RESULT_OK with an empty Intent.
                            spStorage.saveUserHead(jsonObjectinfor
                                    .getString("UserHeadPortrait"));
                            spStorage.savePersonName(jsonObjectinfor
                                    .getString("UserName"));
                            spStorage.saveUserPhone(jsonObjectinfor
                                    .getString("UserPhone"));
                            spStorage.saveRegAccount(jsonObjectinfor
                                    .getString("RegAccount"));
                            spStorage.saveUserGrade(jsonObjectinfor
                                    .getString("UserCurrentGrade"));
                            spStorage.saveUserIntegration(jsonObjectinfor
                                    .getString("UserIntegration"));

                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        otherUtils.CloseRequestProgressDialog();
                        Toast.makeText(LoginActivity.this, "访问服务器失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("Login");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("Login");
        MobclickAgent.onPause(this);
    }

}
