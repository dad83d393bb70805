/*
 * Shows the member's sign-in record and lets them sign in for today. On creation it shows the
 * cached points from SpStorage, then SignList posts to memsignlist.aspx and uses the reply to set
 * the points, the status text, the button label and the list of day items handed to SignAdapter.
 * Tapping a list item while SignState is "0" calls TodaySign, which posts to memsign.aspx. On
 * success it reports the task through completetask, marks the matching weekday TextView and calls
 * SignList again to reload everything. The back button and the hardware back key both set result
 * code 3.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.evverio.common.Const;
import com.evverio.meadapter.SignAdapter;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到记录
 */
@ContentView(R.layout.activity_sign_in)
public class SigninActivity extends Activity implements Const {
    @ViewInject(R.id.tvstate)
    private TextView State;                     //状态

    /**
     * The seven weekday views are picked in TodaySign by the item number "0" to "6", with "0"
     * mapping to tvOne and "6" to tvSeven.
     */
    @ViewInject(R.id.tvone)
    private TextView tvOne;                     //星期一

    @ViewInject(R.id.tvtwo)
    private TextView tvTwo;                     //星期二

    @ViewInject(R.id.tvthree)
    private TextView tvThree;                   //星期三

    @ViewInject(R.id.tvfour)

    private TextView tvFour;                   //星期四

    @ViewInject(R.id.tvfive)

    private TextView tvFive;                   //星期五

    @ViewInject(R.id.tvsix)
    private TextView tvSix;                     //星期六

    @ViewInject(R.id.tvseven)
    private TextView tvSeven;                   //星期日

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.btnback)
    private ImageView btnbcak;                  //返回按钮

    @ViewInject(R.id.sign_show_integral)
    private TextView ShowIntegral;              //积分显示

    @ViewInject(R.id.integral_detail_list)
    private ListView SignList;

    @ViewInject(R.id.sign_today)
    private Button SignToday;

    @ViewInject(R.id.sign_rules_into)
    private Button sign_rules_into;



    /**
     * Supplies the MemID (getUsename) sent with every request and caches the points shown before
     * the server replies.
     */
    SpStorage spStorage;

    SignAdapter signAdapter;

    OtherUtils otherUtils;

    private String SignMark;                    //积分

    /**
     * Read again at click time in the item listener, so only the latest reply decides whether a
     * tap signs in; values other than "0" or "1" leave the button label unchanged.
     */
    private String SignState;                   //1已签,that"签到"，0未签，that"我要签到"

    /**
     * Inserted into the status text in every branch of the SignList reply.
     */
    private String SignPoints;

    private String SignSize;

    /**
     * Set to 1 when the server returned at least one sign day and to 0 otherwise, then passed to
     * SignAdapter.
     */
    private int mark;

    /**
     * One instance is shared by the list, sign and task requests.
     */
    AsynHttpUtils httpUtils = new AsynHttpUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is touched, otherwise title.setText below would hit a
        // null field.
        ViewUtils.inject(this);
        title.setText(R.string.sign_in);
        otherUtils = OtherUtils.getInstance(this);
        spStorage = new SpStorage(this);
        // An empty cached value leaves the layout's default text in place.
        if (!spStorage.getUserIntegration().equals("")) {
            ShowIntegral.setText(spStorage.getUserIntegration());
        }
        // The cached points stay visible until this reply overwrites them.
        SignList();
    }

    @OnClick({R.id.btnback, R.id.sign_rules_into})
    public void intosignrule(View view) {
        switch (view.getId()) {
            case R.id.sign_rules_into:
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                // Passes isIntegral = 1 in the extras of the Sign_In_Rule screen.
                bundle.putInt("isIntegral", 1);
                intent.putExtras(bundle);
                intent.setClass(this, Sign_In_Rule.class);
                startActivity(intent);
                break;
            case R.id.btnback:
                // Uses the same result code as onKeyDown, so both ways of leaving return 3 to the
                // caller.
                setResult(3);
                finish();
                break;
        }
    }

    /**
     * Called from onCreate and again after each successful sign-in, each time building a new
     * adapter from a fresh server reply.
     */
    private void SignList() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemID", spStorage.getUsename());
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "memsignlist.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                // The result field is itself a JSON string, so it is parsed a second time here.
                JSONObject jsonObject1 = JSON.parseObject(baseResponse.getResult());
                List<JSONObject> data = new ArrayList<>();
                // With a non-zero error code nothing on screen changes and the previous adapter
                // stays in place.
                if (baseResponse.getErrorCode() == 0) {
                    SignMark = jsonObject1.getString("SignMark");
                    ShowIntegral.setText(SignMark);
                    // Stored so the next onCreate can show these points before its own request
                    // returns.
                    spStorage.saveUserIntegration(SignMark);
                    SignState = jsonObject1.getString("SignState");
                    SignPoints = jsonObject1.getString("SignPoints");
                    if (SignState.equals("0")) {
                        SignToday.setText(R.string.unsign);
                        State.setText("今日连续签到可获取" + SignPoints + "积分哦～");
                    } else if (SignState.equals("1")) {
                        SignToday.setText(R.string.sign);
                        State.setText("明日签到可获取" + SignPoints + "积分哦～");
                    }
                    //更新各个item的状态
                    JSONArray jsonArray = jsonObject1.getJSONArray("SignDaysList");
                    // For example, three returned days with SignState "0" give four entries, where
                    // the last one holds only UnSignTitle, the extra slot for today's sign-in.
                    if (jsonArray.size() > 0) {
                        mark = 1;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            data.add(object);
                        }
                        if (SignState.equals("0")) {
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("UnSignTitle", "我要签到");
                            data.add(jsonObject2);
                        }
                    } else {
                        // With no sign days a single SignTitle entry is shown, and the button and
                        // status text are forced to the unsigned wording whatever SignState says.
                        mark = 0;
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("SignTitle", "签到，GO~");
                        SignToday.setText(R.string.unsign);
                        State.setText("签到起点，今日签到可领取" + SignPoints + "积分哦～");
                        data.add(jsonObject3);
                    }
                    // Replacing the adapter on every reply drops any previous item state.
                    signAdapter = new SignAdapter(SigninActivity.this, data, R.layout.signin_list_item, mark, SignState);
                    SignList.setAdapter(signAdapter);
                    SignList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // When the state is "1", taps do nothing.
                            if (SignState.equals("0")) {
                                //调用两个服务器端接口，进行签到
                                String number = String.valueOf(signAdapter.getItemNumber(position));
                                TodaySign(number, view);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the result code is set here; returning super's value lets the default back handling
        // finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(3);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the task completion for the member and shows a toast only when errorCode is 0 and the
     * result is the string "1"; every other outcome is silent.
     */
    private void completetask(String Version, String MemID, int TaskID) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", Version);
        jsonObject.put("MemID", MemID);
        jsonObject.put("TaskID", TaskID);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "completetask.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                if (baseResponse.getErrorCode() == 0) {
                    if (baseResponse.getResult().equals("1")) {
                        Toast.makeText(SigninActivity.this, "签到任务完成", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 刷新签到部分
     */
    private void TodaySign(String positions, final View view) {
        // The memsign request carries only the version and MemID; positions is used only locally
        // to choose which weekday view to mark.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemID", spStorage.getUsename());
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "memsign.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                // A server-side error shows the same toast as a network failure in onFailure.
                if (baseResponse.getErrorCode() != 0) {
                    otherUtils.showToast(R.string.sign_failed);
                } else {
                    // The task is reported only after the sign request succeeds. TaskID 2 is
                    // passed as the task id.
                    completetask("1.0.0", spStorage.getUsename(), 2); //签到任务的完成
                    // Any value outside "0" to "6" changes no view and also skips the SignList
                    // refresh, so the list would not reload after such a sign-in.
                    switch (positions) {
                        case "0":
                            // The text is cleared, the signed icon is applied, and SignList then
                            // fetches the new points, state text and list.
                            tvOne.setText(null);
                            tvOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_icon2));
                            SignList();
                            break;
                        case "1":
                            tvTwo.setText(null);
                            tvTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_icon2));
                            SignList();
                            break;
                        case "2":
                            tvThree.setText(null);
                            tvThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_icon2));
                            SignList();
                            break;
                        case "3":
                            tvFour.setText(null);
                            tvFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_icon2));
                            SignList();
                            break;
                        case "4":
                            tvFive.setText(null);
                            tvFive.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_icon2));
                            SignList();
                            break;
                        case "5":
                            tvSix.setText(null);
                            tvSix.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_icon2));
                            SignList();
                            break;
                        case "6":
                            tvSeven.setText(null);
                            tvSeven.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_icon2));
                            SignList();
                            break;
                    }
                }
            }


            @Override
            public void onFailure(HttpException e, String s) {
                otherUtils.showToast(R.string.sign_failed);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start is logged before the session resume, matching the reverse order in
        // onPause.
        MobclickAgent.onPageStart("Signin");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Signin");
        MobclickAgent.onPause(this);
    }
}
