/*
 * Renders the user's profile page and keeps it in step with the login state held in SpStorage.
 * When the view is created, the stored state picks ShowView or HideView. ShowView fills the page
 * from storage and starts a network request whose reply later replaces the avatar, grade image and
 * name. Clicks open other screens, most of them only when the cached iflogin flag is true.
 * onActivityResult uses request and result codes to re-read storage, refresh the view and re-sync
 * iflogin. onResume and onPause report page start and end to the analytics agent.
 */
package com.evverio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.CouponsActivity;
import com.evverio.activity.IntegralActivity;
import com.evverio.activity.MessageActivity;
import com.evverio.activity.MySchedule;
import com.evverio.activity.PersonInfoActivity;
import com.evverio.activity.RewardActivity;
import com.evverio.activity.SettingsActivity;
import com.evverio.activity.SigninActivity;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.login.LoginActivity;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;

/**
 * 我的界面
 */
public class MeFragment extends Fragment implements Const {
    /**
     * 登录用户名
     */
    @ViewInject(R.id.me_nick_name)
    private TextView me_nick_name;
    /**
     * 优票账户
     */
    @ViewInject(R.id.me_login_coupons_nums)
    private TextView me_login_coupons_nums;
    /**
     * 签到次数
     */
    @ViewInject(R.id.me_login_sign_nums)
    private TextView me_login_sign_nums;
    /**
     * 消息提醒数
     */
    @ViewInject(R.id.me_login_message_remind_nums)
    private TextView me_login_message_remind_nums;
    /**
     * 当前用户头像
     */
    @ViewInject(R.id.me_login_head_portrait)
    ImageView me_login_head_portrait;

    /**
     * Shows the grade image, loaded from the UserCurrentGrade path in the profile reply.
     */
    @ViewInject(R.id.level_title_iv)
    private ImageView level_title_iv;

    /**
     * Created in onCreateView and used by the request callback to load the remote avatar and grade
     * images.
     */
    ImageUtils mImageUtils;
    /**
     * Header area; a tap here opens login when logged out, or the personal info screen when logged
     * in.
     */
    @ViewInject(R.id.into_layout)
    private RelativeLayout into_layout;
    @ViewInject(R.id.me_login_text)
    private TextView me_login_text;

    /**
     * Filled from SpStorage.getRegAccount in ShowView.
     */
    @ViewInject(R.id.me_account_number_text)
    private TextView me_account_number_text;
    /**
     * Cached copy of the stored login state. It is set in onCreateView and changed only in
     * onActivityResult after storage confirms a change, and every gated click case reads it.
     */
    boolean iflogin = false;

    /**
     * One instance serves every profile request this fragment sends.
     */
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    /**
     * Created in onCreateView; request code 1 with result code 8 replaces it with a new instance
     * before reading it again.
     */
    SpStorage spStorage;

    /**
     * 右侧圈圈信息
     */
    @ViewInject(R.id.rl_mes)
    private RelativeLayout rl_mes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_me,null);
        // Must run before ShowView or HideView, because both use the injected view fields, which
        // stay null until injection.
        ViewUtils.inject(MeFragment.this,view);//注入view和事件
        // Both helpers are created before the login check, because ShowView reads spStorage and
        // the request callback uses mImageUtils.
        spStorage =new SpStorage(getActivity());
        mImageUtils=new ImageUtils(getActivity());           //创建图片工具
        iflogin=spStorage.getLoginState();
        // ShowView puts the stored name on screen at once; the network reply may overwrite it
        // later.
        if (iflogin){
            ShowView();
        }
        else {
            HideView();
        }
        return view;
    }

    /**
     * 隐藏部分View
     */
    private void  HideView (){
        // Resets the avatar to the bundled default, so the previous user's picture does not stay
        // on screen after a logout.
        me_login_head_portrait.setImageResource(R.drawable.my_head);
        rl_mes.setVisibility(View.INVISIBLE);
        me_login_text.setVisibility(View.VISIBLE);
        me_login_coupons_nums.setVisibility(View.INVISIBLE);
        me_login_sign_nums.setVisibility(View.INVISIBLE);
        me_login_message_remind_nums.setVisibility(View.INVISIBLE);
    }
    /**
     * 显示部分View
     */
    private void ShowView (){
        rl_mes.setVisibility(View.VISIBLE);
        // The request is asynchronous, so the lines below run first; onSuccess later replaces the
        // name set on the next line with UserName from the reply.
        GetUserInformation(spStorage.getUsename());
        me_nick_name.setText(spStorage.getPersonName());
        me_account_number_text.setText(spStorage.getRegAccount());
        me_login_text.setVisibility(View.INVISIBLE);
        me_login_coupons_nums.setVisibility(View.VISIBLE);
        me_login_sign_nums.setVisibility(View.VISIBLE);
        me_login_message_remind_nums.setVisibility(View.VISIBLE);
    }


    /**
     * 点击事件监听
     */
    @OnClick({R.id.into_layout,R.id.layout_login_integral_into, R.id.layout_login_coupons_into, R.id.layout_login_sign_into,
            R.id.layout_login_reward_task_into,R.id.layout_login_reservation_into,R.id.layout_login_message_remind_into,
            R.id.layout_login_setting_into})
    private void onclicickmethod(View v) {
        // Every case except settings checks iflogin and shows the no_login toast when it is false.
        switch (v.getId()) {
            /**进入登录界面，如果已经登录则进入个人资料界面*/
            case R.id.into_layout:
                // The two separate ifs act as if/else, since nothing between them changes iflogin,
                // so exactly one screen opens.
                if (!iflogin){
                    Intent loginintent = new Intent(getActivity(), LoginActivity.class);
                    // Request code 1 is handled by the first case in onActivityResult.
                    startActivityForResult(loginintent,1);
                }
                if (iflogin){
                    Intent Personaldatintent = new Intent(getActivity(), PersonInfoActivity.class);
                    // Request code 5: a result code of 4 from this screen means logout, and any
                    // other result triggers a profile refetch.
                    startActivityForResult(Personaldatintent,5);
                }
                break;
            /**跳转到优币*/
            case R.id.layout_login_integral_into:
                if (iflogin){
                    Intent Integralintent = new Intent(getActivity(), IntegralActivity.class);
                    startActivity(Integralintent);
                }
                if (!iflogin){
                    Toast.makeText(getActivity(),R.string.no_login,Toast.LENGTH_SHORT).show();
                }
                break;
            /**跳转到优票*/
            case R.id.layout_login_coupons_into:
                if (iflogin){
                    Intent Couponsintent = new Intent(getActivity(), CouponsActivity.class);
                    startActivity(Couponsintent);
                }
                if (!iflogin){
                    Toast.makeText(getActivity(),R.string.no_login,Toast.LENGTH_SHORT).show();
                }
                break;
            /**跳转到签到*/
            case R.id.layout_login_sign_into:
                if (iflogin){
                    Intent Signinintent = new Intent(getActivity(), SigninActivity.class);
                    // Request code 4 has no case in onActivityResult, so returning from sign-in
                    // does not change this page.
                    startActivityForResult(Signinintent,4);

                }
                if (!iflogin){
                    Toast.makeText(getActivity(),R.string.no_login,Toast.LENGTH_SHORT).show();
                }
                break;
            /**跳转到奖励*/
            case R.id.layout_login_reward_task_into:
                if (iflogin){
                    Intent Rewardintent = new Intent(getActivity(), RewardActivity.class);
                    // The extra named RegAccount is filled from getPersonName.
                    Rewardintent.putExtra("RegAccount",spStorage.getPersonName());
                    // Shares request code 5 with personal info, so this result gets the same
                    // logout or refetch handling.
                    startActivityForResult(Rewardintent, 5);

                }
                if (!iflogin){
                    Toast.makeText(getActivity(),R.string.no_login,Toast.LENGTH_SHORT).show();
                }
                break;
            /**跳转到预约界面*/
            case R.id.layout_login_reservation_into:
                if (iflogin){
                    Intent schintent = new Intent(getActivity(),MySchedule.class);
                    startActivity(schintent);

                }
                if (!iflogin){
                    Toast.makeText(getActivity(),R.string.no_login,Toast.LENGTH_SHORT).show();
                }
                break;
            /**跳转到消息提醒*/
            case R.id.layout_login_message_remind_into:
                if (iflogin){
                    Intent Messageintent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(Messageintent);
                }
                if (!iflogin){
                    Toast.makeText(getActivity(),R.string.no_login,Toast.LENGTH_SHORT).show();
                }
                break;
            /**跳转到系统设置*/
            case R.id.layout_login_setting_into:
                Intent Settingsintent = new Intent(getActivity(), SettingsActivity.class);
                // Opened even when logged out; its result code 7 is handled under request code 8.
                startActivityForResult(Settingsintent, 8);
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // Both checks are required: RESULT_OK alone does not update the page unless
                // storage also reports a login.
                if (resultCode==getActivity().RESULT_OK && spStorage.getLoginState()) {
                    ShowView();
                    iflogin = spStorage.getLoginState();
                }
                // Example: result code 8 with stored login true runs ShowView, then sets the name
                // from getNICKname and loads the avatar from getQQhead. If the profile request
                // started by ShowView succeeds afterwards, it overwrites both.
                if (resultCode==8){
                    spStorage = new SpStorage(getActivity());
                    if (spStorage.getLoginState()){
                        ShowView();
                        me_nick_name.setText(spStorage.getNICKname());
                        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                        bitmapUtils.display(me_login_head_portrait, spStorage.getQQhead());
                        iflogin = spStorage.getLoginState();
                    }
                }
                break;
            case 5:
                // Result code 4 only hides the page when storage confirms the logout. Login is
                // then opened with request code 1, so its result is handled like a normal login.
                if (resultCode==4) {
                    // If storage still reports a login, nothing happens here, and the stale
                    // iflogin stays true.
                    if (!spStorage.getLoginState()) {
                        HideView();
                        iflogin=spStorage.getLoginState();
                        Intent intent=new Intent(getActivity(),LoginActivity.class);
                        startActivityForResult(intent,1);
                    }
                }else {
                    // Any other result, including a cancel, refetches the profile so edits made on
                    // the opened screen show up.
                    GetUserInformation(spStorage.getUsename());
                }
                break;
            case 8:
                // Result code 7 hides the logged-in views only when storage confirms the logout;
                // login is not reopened here.
                if (resultCode==7) {
                    if (!spStorage.getLoginState()) {
                        HideView();
                        iflogin=spStorage.getLoginState();
                    }
                }

                break;

        }

    }

    /**
     * 获取个人基本信息
     */

    private void  GetUserInformation(String MemberId){
        // Request body: a fixed version, MemberId set to 0, and To_MemberId set to the stored user
        // name passed in.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemberId", 0);
        jsonObject.put("To_MemberId", MemberId);
        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "userinformation.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply is an envelope whose result field holds a nested JSON string, which is
                // parsed a second time into jsonObjectInfo.
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                JSONObject jsonObjectInfo=JSON.parseObject(baseResponse.getResult());
                if (baseResponse.getErrorCode() == 0) {
                    // Images are loaded only for non-null, non-empty paths, each appended to a
                    // fixed host prefix; UserName is applied without that check.
                    if (jsonObjectInfo.getString("UserHeadPortrait")!=null&&!jsonObjectInfo.getString("UserHeadPortrait").equals("")){
                        mImageUtils.displayImage("http://www.community-app.example/"+jsonObjectInfo.getString("UserHeadPortrait"),me_login_head_portrait);
                    }
                    if (jsonObjectInfo.getString("UserCurrentGrade")!=null&&!jsonObjectInfo.getString("UserCurrentGrade").equals("")){
                        mImageUtils.displayImage("http://www.community-app.example/"+jsonObjectInfo.getString("UserCurrentGrade"),level_title_iv);
                    }
                    me_nick_name.setText(jsonObjectInfo.getString("UserName"));

                }


            }
            // Failures are ignored, so the page keeps the values ShowView took from storage.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd so the analytics agent can pair the two
        // calls into a visit.
        MobclickAgent.onPageStart("MeFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment");
    }
}
