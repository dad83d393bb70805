/*
 * Loads the member's daily and reward missions from the server, shows them in two lists, and sends
 * a tap on an unfinished mission to sign-in, follow, WeChat sharing, account binding or mission
 * publishing. Mission() is the hub. onCreate calls it, child screens returning the expected result
 * codes call it again, and each successful completetask call reloads it so states and headers
 * refresh. Sharing and third-party authorization both report back to this activity as the ShareSDK
 * PlatformActionListener. onComplete marks the share mission done, or, after a user-info fetch,
 * sends the platform user id to the bind endpoint, whose success in turn completes the matching
 * task.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.dialog.WeXinDialog;
import com.evverio.meadapter.DayMissionAdapter;
import com.evverio.meadapter.TaskMissionAdapter;
import com.evverio.photo.NoScrollListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 悬赏任务
 */
@ContentView(R.layout.reward_task)
public class RewardActivity extends Activity implements Const, PlatformActionListener {

    /**
     * Header for the daily list, set in Mission to the daily label followed by EMSNum/EMTNum.
     */
    @ViewInject(R.id.task_day_text)
    private TextView DayText;
    /**
     * Daily missions, refilled with a new DayMissionAdapter on every Mission reload.
     */
    @ViewInject(R.id.task_day_lsit)
    private NoScrollListView DayList;
    /**
     * Header for the reward list; only the two login types handled in Mission set its text.
     */
    @ViewInject(R.id.reward_task_text)
    private TextView TaskText;
    /**
     * Reward missions; rows may be removed from its adapter depending on login type before the
     * header is written.
     */
    @ViewInject(R.id.reward_task_lsit)
    private NoScrollListView TaskList;

    @ViewInject(R.id.reward_task_back)
    private ImageView reward_task_back;

    /**
     * One helper instance sends all three requests: mission, editmeminfo and completetask.
     */
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    DayMissionAdapter dayAdapter;
    TaskMissionAdapter taskAdapter;
    OtherUtils otherUtils;

    SpStorage spStorage;

    /**
     * Body text placed in every WeChat and Moments share built by the daily share mission.
     */
    private String shareContent = "“乐邻家园”是“互联网+”时代的地产O2O深度整合运营品牌，打造集创业、休闲、娱乐、学习、社交、健康、购物、服务、智能化于一体的完整社区生态产业链和生活类服务。";
    /**
     * Base link for shares; the encoded personName is appended as the NickName query parameter.
     */
    private String shareUrl = "http://www.share-site.example/weixinshard/share.html";
    /**
     * 用户名
     */
    private String personName;
    /**
     * The four counts are read from server keys of the same names on each successful Mission; the
     * daily header shows EMSNum/EMTNum.
     */
    private int EMSNum;
    private int EMTNum;
    /**
     * The reward header shows OMSNum over OMTNum minus however many rows were removed for the
     * login type.
     */
    private int OMSNum;
    private int OMTNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run first, because every view field and the onclickmethod binding are
        // null or inactive until it does.
        ViewUtils.inject(this);
        // ShareSDK is initialised before any ShareSDK.getPlatform call in the list handlers or in
        // authorize.
        ShareSDK.initSDK(this);
        obainRegAccount();
        // otherUtils and spStorage are created before Mission, because Mission uses both at once
        // for the dialog and MemID.
        otherUtils = new OtherUtils(this);
        spStorage = new SpStorage(this);
        Mission();
    }

    /**
     * 从上个界面获取用户名
     */
    private void obainRegAccount() {
        // Takes the account from the "RegAccount" extra and URL-encodes it so it can sit safely in
        // the share link's query string.
        personName = getIntent().getStringExtra("RegAccount");
        try {
            personName = URLEncoder.encode(personName,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On the encoding exception the name becomes an empty string, so the share link still
            // forms, ending in "NickName=".
            personName = "";
            e.printStackTrace();
        }
        LogUtils.e("regAccount:"+personName);
    }

    @OnClick({
            R.id.reward_task_back
    })
    public void onclickmethod(View v) {
        switch (v.getId()) {
            case R.id.reward_task_back:
                // Returns result code 4 with the incoming intent, then finishes; the slide
                // animation is applied right after finish.
                setResult(4,getIntent());
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from ReleaseActivity (reward mission 8) and reloads on result 1;
        // request code 4 comes from SigninActivity (daily mission 2) and reloads on result 3.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    Mission();
                }
                break;
            case 4:
                if (resultCode == 3) {
                    Mission();
                }
                break;
        }
    }

    /**
     * 获取任务
     */
    private void Mission() {
        // The progress dialog opened here is closed at the end of onSuccess and in onFailure.
        otherUtils.RequestProgressDialog("提示", "正在获取任务...", this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        // MemID is the stored user name from SpStorage, not the encoded personName.
        jsonObject.put("MemID", spStorage.getUsename());
        httpUtils.YoJuRequest(RewardActivity.this, HttpRequest.HttpMethod.POST, "mission.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //转换成基类
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                //获取属性中的result的json对象
                JSONObject jsonObjectMission = JSON.parseObject(baseResponse.getResult());
                LogUtils.e("json:" + jsonObjectMission);
                // Both lists start empty, so a non-zero error code still builds both adapters,
                // just with no rows.
                List<JSONObject> jsonObjectDayList = new ArrayList<>();
                List<JSONObject> jsonObjectTaskList = new ArrayList<>();

                //返回码为0，请求正确
                if (baseResponse.getErrorCode() == 0) {
                    //获取接口中的EMissionList的数组
                    JSONArray jsonArrayDay = jsonObjectMission.getJSONArray("EMissionList");
                    // Copies each element into the list; the cast assumes every array element is a
                    // JSON object.
                    for (int i = 0; i < jsonArrayDay.size(); i++) {
                        //获取数组对象
                        JSONObject jsonObjectDay = (JSONObject) jsonArrayDay.get(i);
                        jsonObjectDayList.add(jsonObjectDay);
                    }
                    JSONArray jsonArrayTask = jsonObjectMission.getJSONArray("OMissionList");
                    for (int i = 0; i < jsonArrayTask.size(); i++) {
                        JSONObject jsonObjectTask = (JSONObject) jsonArrayTask.get(i);
                        jsonObjectTaskList.add(jsonObjectTask);
                    }
                    // fastjson's getIntValue yields 0 for a missing key, so absent counts show as
                    // 0.
                    EMSNum = jsonObjectMission.getIntValue("EMSNum");
                    EMTNum = jsonObjectMission.getIntValue("EMTNum");
                    OMSNum = jsonObjectMission.getIntValue("OMSNum");
                    OMTNum = jsonObjectMission.getIntValue("OMTNum");
                    // For example, EMSNum 2 and EMTNum 5 give a header ending in "2/5".
                    DayText.setText("每日任务" + EMSNum + "/" + EMTNum);
                }
                //每日任务
                dayAdapter = new DayMissionAdapter(RewardActivity.this, jsonObjectDayList, R.layout.reward_list_item);
                // The listener below reads through the dayAdapter field, which always points at
                // the adapter just set here.
                DayList.setAdapter(dayAdapter);
                DayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //任务是否完成
                        int EMissionState = dayAdapter.getEMissionState(position);
                        //任务的ID
                        int EMissionID = dayAdapter.getEMissionID(position);

                        /**
                         * 任务是否完成
                         * 如果完成则不能再进入
                         * 如果未完成则可以进入
                         */
                        if (EMissionState == 1) {
                            // State 1 means the mission is done, so only a toast is shown and no
                            // screen opens.
                            otherUtils.showToast(R.string.mission_complete);
                        } else {
                            // Mission ids other than 2, 4 and 10 have no case, so tapping them
                            // does nothing.
                            switch (EMissionID) {
                                // Started with request code 4 so onActivityResult can reload when
                                // sign-in returns result 3.
                                case 2:
                                    //每日签到
                                    startActivityForResult(new Intent(RewardActivity.this,SigninActivity.class),4);
                                    break;
                                // Hands control back to the caller with result code 9 and closes
                                // this screen.
                                case 4:
                                    //关注界面
                                    setResult(9);
                                    finish();
                                    break;
                                // Shows a chooser dialog; the share result arrives in onComplete,
                                // which completes task 10.
                                case 10:
                                    //分享好友
                                    final WeXinDialog wexinDialog = new WeXinDialog(RewardActivity.this);
                                    wexinDialog.show();
                                    wexinDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Dialog rows are maps, and the platform is chosen by
                                            // the "ItemText" label; any other label only dismisses
                                            // the dialog.
                                            HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                                            if (item.get("ItemText").equals("微信")) {
                                                Platform.ShareParams sp = new Platform.ShareParams();
                                                sp.setShareType(Platform.SHARE_WEBPAGE);//分享网页
                                                sp.setTitle("乐邻家园");
                                                sp.setText(shareContent);
                                                sp.setImageData(otherUtils.drawableToBitmap(getResources().getDrawable(R.drawable.yoju_icon)));//获取应用图标，并转换成bitmap
                                                // For example, an encoded name "abc" yields shareUrl
                                                // + "?NickName=abc".
                                                sp.setUrl(shareUrl+"?NickName="+personName);

                                                // The listener must be set before share so that
                                                // onComplete, onError or onCancel of this activity
                                                // receive the outcome.
                                                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                                wechat.setPlatformActionListener(RewardActivity.this); // 设置分享事件回调
                                                // 执行图文分享
                                                wechat.share(sp);
                                            } else if (item.get("ItemText").equals("朋友圈")) {

                                                Platform.ShareParams sp = new Platform.ShareParams();
                                                sp.setShareType(Platform.SHARE_WEBPAGE);//分享网页
                                                sp.setTitle("乐邻家园");
                                                sp.setText(shareContent);
                                                sp.setImageData(otherUtils.drawableToBitmap(getResources().getDrawable(R.drawable.yoju_icon)));//获取应用图标，并转换成bitmap
                                                sp.setUrl(shareUrl+"?NickName="+personName);

                                                // Same page share as the WeChat branch, sent to
                                                // Moments; onComplete treats both platforms the same
                                                // way for task 10.
                                                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                                                wechatMoments.setPlatformActionListener(RewardActivity.this); // 设置分享事件回调
                                                // 执行图文分享
                                                wechatMoments.share(sp);

                                            }


                                            // The dialog closes after any tap, whether or not a
                                            // share started.
                                            wexinDialog.dismiss();
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                });

                //悬赏任务
                taskAdapter = new TaskMissionAdapter(RewardActivity.this, jsonObjectTaskList, R.layout.reward_list_item);
                // Reward rows are set before any removal; the removals below change what the
                // adapter shows.
                TaskList.setAdapter(taskAdapter);

                /**
                 * 如果登录是通过手机号，或者第三方登录方式
                 * 相对应的界面则要去除
                 */
                if(spStorage.getLoginType() == 0){
                    // Login type 0 drops the phone-binding row and lowers the total by 1, so
                    // OMSNum 1 and OMTNum 5 show "1/4".
                    taskAdapter.RemovePhone();
                    TaskText.setText("悬赏任务" + OMSNum + "/" + String.valueOf(OMTNum - 1));
                }else if(spStorage.getLoginType() == 1){
                    // Login type 1 calls RemoveQQ three times and lowers the total by 3, so OMTNum
                    // 5 shows a total of 2.
                    for (int i = 0; i < 3; i++) {
                        taskAdapter.RemoveQQ();
                    }
                    TaskText.setText("悬赏任务" + OMSNum + "/" + String.valueOf(OMTNum - 3));
                }

                TaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // State and id are read from the adapter after the removals, so position
                        // matches the rows actually shown.
                        int OMissionState = taskAdapter.getOMissionState(position);
                        int OMissionID = taskAdapter.getOMissionID(position);
                        if (OMissionState == 1) {
                            otherUtils.showToast(R.string.mission_complete);
                        } else {
                            // Only case 8 uses this intent.
                            Intent intent = new Intent();
                            switch (OMissionID) {
                                // Phone binding is refused for login type 0; otherwise
                                // BindingActivity opens and this screen finishes without a result.
                                case 1:
                                    //绑定手机
                                    if (spStorage.getLoginType() == 0) {
                                        Toast.makeText(RewardActivity.this, "该用户已经绑定手机或者是手机登录", Toast.LENGTH_SHORT).show();
                                    } else {
                                        startActivity(new Intent(RewardActivity.this, BindingActivity.class));
                                        finish();
                                    }
                                    break;
                                // QQ, Weibo and WeChat binding are refused for login type 1;
                                // otherwise authorize starts a user-info fetch whose result
                                // reaches onComplete.
                                case 3:
                                    //绑定QQ
                                    if (spStorage.getLoginType() == 1) {
                                        Toast.makeText(RewardActivity.this, "该用户是第三方登录，不必绑定QQ", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                                        authorize(qq);
                                    }
                                    break;
                                case 6:
                                    //绑定微博
                                    if (spStorage.getLoginType() == 1) {
                                        Toast.makeText(RewardActivity.this, "该用户是第三方登录，不必绑定微博", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                                        authorize(sina);
                                    }
                                    break;
                                case 7:
                                    //绑定微信
                                    if (spStorage.getLoginType() == 1) {
                                        Toast.makeText(RewardActivity.this, "该用户是第三方登录，不必绑定微信", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                        authorize(wechat);
                                    }
                                    break;
                                // Request code 1 lets onActivityResult reload the missions when
                                // ReleaseActivity returns result 1.
                                case 8:
                                    //发布任务
                                    intent.setClass(RewardActivity.this, ReleaseActivity.class);
                                    startActivityForResult(intent, 1);
                                    break;
                            }
                        }
                    }
                });
                // Closes the dialog opened at the start of Mission once both lists are bound.
                otherUtils.CloseRequestProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only closes the dialog; the lists keep whatever they showed
                // before.
                otherUtils.CloseRequestProgressDialog();
            }
        });
    }

    /**
     * 授权
     *
     * @param plat 第三方平台
     */
    private void authorize(Platform plat) {
        // Sets the listener first so the user-info result comes back to onComplete here.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        // Clearing the stored account forces a fresh authorization instead of reusing an earlier
        // one.
        plat.removeAccount(true);
        // Requests the authorized user's own info, which onComplete handles in its action 8
        // branch.
        plat.showUser(null);
    }

    /**
     * 绑定手机或者是第三方
     *
     * @param MemID       用户名
     * @param ColumnId    字段ID 绑定QQ 7 绑定微信 8 绑定微博9
     * @param ColumnValue 字段值
     * @param TaskID      任务ID
     */
    private void BingPhoneOrThird(final String MemID, int ColumnId, String ColumnValue, final int TaskID) {
        // Posts the bound value to editmeminfo; only error code 0 shows success and goes on to
        // complete TaskID, while other codes show nothing.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemID", MemID);
        jsonObject.put("ColumnId", ColumnId);
        jsonObject.put("ColumnValue", ColumnValue);
        httpUtils.YoJuRequest(RewardActivity.this, HttpRequest.HttpMethod.POST, "editmeminfo.aspx", jsonObject,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        if (baseResponse.getErrorCode() == 0) {
                            Toast.makeText(RewardActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            // Completing the task triggers a Mission reload, so the bound
                            // mission's state updates in the list.
                            completetask("1.0.0", MemID, TaskID);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Runs on request failure, not on a non-zero error code.
                        Toast.makeText(RewardActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Called for both finished shares and finished user-info fetches, so the checks below
        // decide which applies.
        System.out.println("执行成功");
        Message message = null;
        // Share results send handler codes 1 or 2 and complete daily task 10 for the stored user
        // name.
        if(platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(1);
            completetask("1.0.0",spStorage.getUsename(), 10);
        }else if(platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(2);
            completetask("1.0.0",spStorage.getUsename(), 10);
        }
        // 获取用户信息完成
        if(action == 8){
            message = new Message();
            message.what = 5;
            PlatformDb platDB = platform.getDb();
            platDB.getToken();
            platDB.getUserGender();
            platDB.getUserIcon();
            // Only the platform user id is sent as the bound value; the other PlatformDb reads are
            // not used.
            String userId = platDB.getUserId();
            platDB.getUserName();

            if(platform.getName().equals(QQ.NAME)){
                // Column and task ids pair up as QQ 7/3, Weibo 9/6 and WeChat 8/7, matching reward
                // cases 3, 6 and 7.
                BingPhoneOrThird(spStorage.getUsename(), 7, userId, 3);
            }else if(platform.getName().equals(SinaWeibo.NAME)){
                BingPhoneOrThird(spStorage.getUsename(), 9, userId, 6);
            }else if(platform.getName().equals(Wechat.NAME)){
                BingPhoneOrThird(spStorage.getUsename(), 8, userId, 7);
            }

            // Posted right after the bind request starts; the request itself finishes later on its
            // own callback.
            handler.sendMessage(message);
        }
    }

    /**
     * 完成任务
     * @param version 版本号
     * @param MemID 用户名
     * @param TaskID 任务ID
     */
    private void completetask(String version, String MemID, int TaskID){
        // Posts the task id to completetask; on error code 0 it shows a toast and reloads Mission
        // so states and headers refresh.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", version);
        jsonObject.put("MemID", MemID);
        jsonObject.put("TaskID", TaskID);
        httpUtils.YoJuRequest(RewardActivity.this, HttpRequest.HttpMethod.POST, "completetask.aspx", jsonObject,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        if (baseResponse.getErrorCode() == 0) {
                            Toast.makeText(RewardActivity.this, "任务完成", Toast.LENGTH_SHORT).show();
                            Mission();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Uses the application context for the long toast on request failure.
                        Toast.makeText(RewardActivity.this.getApplicationContext(),"任务失败",Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The toast shows the ShareSDK action code i, and message code 4 then adds a fixed text no
        // matter what the throwable says.
        Toast.makeText(this, "失败:i" + i, Toast.LENGTH_SHORT).show();
        Message message = Message.obtain();
        message.obj = throwable.getMessage();
        message.what = 4;
        handler.sendMessage(message);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        /**
         * 取消
         */
        handler.sendEmptyMessage(3);
    }

    /**
     * 消息处理
     */
    Handler handler = new Handler() {
        // The handler is built with the activity on the main thread, so toasts from ShareSDK
        // callbacks run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    /**
                     * 取消
                     */
                    Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_LONG).show();
                    break;
                case 4:

                    // Shows fixed text for every error sent by onError, whatever the platform or
                    // cause.
                    Toast.makeText(getApplicationContext(), "分享失败，请先安装微信应用", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    /**
                     * 正在绑定
                     */
                    Toast.makeText(getApplicationContext(), "正在绑定", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The "Reward" page start here pairs with the page end in onPause so analytics timing
        // stays balanced.
        MobclickAgent.onPageStart("Reward");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Reward");
        MobclickAgent.onPause(this);
    }
}
