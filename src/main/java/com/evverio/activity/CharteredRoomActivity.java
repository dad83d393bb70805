/*
 * Shows one bookable room or venue: a banner carousel, a description, a horizontal strip of room
 * sizes, a strip of dates, the time slots for the chosen size and date, and a comment list with an
 * input box. onCreate reads the extras, then starts Room and BannerImageList, which run in
 * parallel. Room's success callback sets BoxId, RoomSizeId and RoomName before it calls
 * ScheduleTime. ScheduleTime then sets CurrentDateString and calls TrueRoom or FalseRoom, chosen
 * by isRoom. These fields are shared state that each later request reads. Posting a comment calls
 * PutComment, whose success calls ActivityComment, which rebuilds the comment list from a fresh room.aspx
 * response.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.horizontallistview.HorizontalListView;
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
import com.evverio.Room;
import com.evverio.RoomComparator;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.dialog.CustomProgressDialog;
import com.evverio.indexadapter.ExpAdatpter;
import com.evverio.indexadapter.MyIndexRemarkonAdapter;
import com.evverio.indexadapter.TimeAdapter;
import com.evverio.indexadapter.TupianAdapter;
import com.evverio.photo.NoScrollExpListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.MoreTextView;
import com.evverio.utils.OtherUtils;
import com.evverio.viewflow.ImageBannerAdapter;
import com.evverio.viewflow.ViewFlow;
import com.evverio.viewflow.ViewFlowCircleIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@ContentView(R.layout.index_chartered_room)
public class CharteredRoomActivity extends Activity {
    boolean isvisable = false;

    /**
     * Banner carousel, configured and started only in BannerImageList's success callback once the
     * banner array has arrived.
     */
    @ViewInject(R.id.viewflow)
    private ViewFlow mViewFlow;
    @ViewInject(R.id.viewflowindic)
    private ViewFlowCircleIndicator mViewFlowIndic;
    /**
     * Horizontal strip of dates filled by ScheduleTime; tapping an entry replaces
     * CurrentDateString and reloads the time slots.
     */
    @ViewInject(R.id.look_time_listview)
    HorizontalListView time_lv;
    /**
     * Horizontal strip of room sizes built from every RoomSizeList entry; tapping one changes
     * RoomSizeId and RoomName and reloads the slots for the current date.
     */
    @ViewInject(R.id.cabins_listview)
    HorizontalListView cabins_lv;
    @ViewInject(R.id.title)
    TextView title;
    //    富文本
    @ViewInject(R.id.charteredroom_textcontent)
    private MoreTextView charteredroom_textcontent;

    /**
     * Description from the room.aspx response; it passes through splitAndFilterString before it is
     * shown in charteredroom_textcontent.
     */
    private String RoomContent;
    @ViewInject(R.id.loc_tv)
    private TextView loc_tv;
    /**
     * Address text from the room.aspx response, shown in loc_tv as given.
     */
    private String RoomAddress;
    //网友点评
    @ViewInject(R.id.ass_nums)
    private TextView netfrient_remarkon;

    /**
     * Created in ScheduleTime; its getCurrentDate() gives the first date used, and
     * getCurrentDate(position) gives the date for a tapped entry.
     */
    TimeAdapter timeAdapter;
    @ViewInject(R.id.btnback)
    ImageView btnback;
    /**
     * Comment list; every group is expanded after each rebuild, and the group click listener keeps
     * them from collapsing.
     */
    @ViewInject(R.id.net_ass_listview)
    NoScrollExpListView exp_List;

    //    用于获包厢房间数ID
    private String BoxId;
    /**
     * Taken from the extras; sent as relateType to room.aspx, as picAddress to the banner request,
     * and passed to ExpAdatpter.
     */
    private String relateType;
    //    房间时段列表
    List<JSONObject> ListRoomSchedule;
    // 体验详情
    @ViewInject(R.id.experience_list)
    ListView expe_lv;
    /**
     * Text shown instead of expe_lv when a slot response has no array or a non-zero errorCode, or
     * in FalseRoom when the array is empty.
     */
    @ViewInject(R.id.scheduleInfo)
    TextView scheduleInfo;
    //true：后台有房间，跳到房间列表；false：后台没有房间，跳到体验详情界面；
    boolean isRoom;
    //房间SIZEID
    private String RoomSizeId;
    /**
     * Date sent as ReserveDate: first the adapter's default date, then the result of setdate for a
     * tapped date; both slot requests read it.
     */
    private String CurrentDateString;
    /**
     * Room name passed on to ExpAdatpter; it comes from the selected room size when isRoom is
     * true, and from the title text otherwise.
     */
    private String RoomName;

    /**
     * Rebuilt whenever a room entry carries a non-empty RoomSizeList; it supplies the default
     * RoomSizeId and the name of the first size.
     */
    TupianAdapter tupianAdpter;
    ExpAdatpter expAdatpter;
    /**
     * Gives the login state and the user name; the name is sent as MemId when commenting and as
     * MemberId in slot requests.
     */
    SpStorage spStorage;
    MyIndexRemarkonAdapter myRemarkonAdapter;
    OtherUtils otherUtils;
    ImageBannerAdapter bannerAdapter;
    CustomProgressDialog customProgressDialog;
    @ViewInject(R.id.room_list_layout)
    LinearLayout Room_Layout;

    /**
     * Every request goes through YoJuRequest with an endpoint name and a JSON body that always
     * carries version "1.0.0"; results arrive in RequestCallBack callbacks.
     */
    AsynHttpUtils httpUtils = new AsynHttpUtils();

    @ViewInject(R.id.content_input)
    private EditText content_input;
    @ViewInject(R.id.content_input_layout)
    private RelativeLayout content_input_layout;
    @ViewInject(R.id.content_send)
    private TextView content_send;
    boolean iflogin = false;

    private float mCurrentCheckedRadioLeft;
    /**
     * Holds the date entries from placecalendars.aspx; it is a field so the date click handler can
     * check the same list that backs time_lv.
     */
    List<JSONObject> jsonObjectListComment = new ArrayList<>();


    /**
     * Order matters here: views must be injected before any field access, and isRoom and
     * relateType must be read before Room and BannerImageList send them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection also wires the @OnClick methods writesomething and title, so no listener for
        // those two views is set by hand.
        ViewUtils.inject(this); //注解
        // Resize mode shrinks the window when the keyboard opens, which keeps content_input_layout
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        spStorage = new SpStorage(this);
        otherUtils = OtherUtils.getInstance(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // isRoom decides the layout visibility below, the default room name, and whether
        // BoxTimes.aspx or BoxTimes2.aspx is asked for slots.
        isRoom = bundle.getBoolean("isRoom");
        title.setText(bundle.getString("Roomtitle"));
        relateType = bundle.getString("relateType");
        // Room_Layout is made visible only when isRoom is true; otherwise it keeps the visibility
        // set by the layout.
        if (isRoom) {
            Room_Layout.setVisibility(View.VISIBLE);
        }
        // Both calls only start asynchronous requests; their callbacks may finish in either order
        // because they touch different views.
        Room(); //包厢信息界面
        BannerImageList();
        //获取焦点
        content_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The keyboard is requested 100 ms after the focus change, and only when the view
                // gained focus; losing focus does not hide it here.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (CharteredRoomActivity.this != null) {
                            InputMethodManager imm = (InputMethodManager) CharteredRoomActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (hasFocus)
                                imm.showSoftInput(content_input, 0);
                        }

                    }
                }, 100);
            }
        });
        //发送评论
        if (content_send != null) {
            // content_send exists only in layouts that include the input row, hence the null check
            // before wiring Comment to it.
            content_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Comment();
                }
            });
        }

        // Returning true consumes every group click, so the groups expanded after each rebuild
        // stay open.
        exp_List.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }


    /**
     * Builds the row entrance used for the slot list: each row fades from alpha 0 to 1 while
     * sliding in from one row-width to the right, over 300 ms.
     */
    protected LayoutAnimationController getAnimationController() {
        int duration = 300;
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation
                .RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        // The delay of 0.5 is a fraction of the 300 ms duration, so each row starts 150 ms after
        // the one before it; the third row starts at 300 ms.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    /**
     * @Description: TODO(获取包厢房间数间接信息Json)
     */
    private void Room() { //包厢详情
        // The progress dialog stays up until onSuccess finishes all rooms or onFailure runs; both
        // paths close it.
        otherUtils.RequestProgressDialog("加载数据提示", "正在获取网络数据...", this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("relateType", relateType);

        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "room.aspx"
                , jsonObject, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        // The result string is parsed as an array with one object per room; an
                        // empty array leads to the toast and finish() below.
                        JSONArray jsonArrayRoom = JSON.parseArray(baseResponse.getResult());
//                        房间sized集合
                        List<JSONObject> ListRoomSize = new ArrayList<>();
                        if (jsonArrayRoom.size() > 0) {
                            // Fields such as BoxId, RoomContent and RoomAddress are overwritten on
                            // each pass, so with several rooms the last one wins. ListRoomSize
                            // keeps collecting sizes from all of them.
                            for (int i = 0; i < jsonArrayRoom.size(); i++) {
                                JSONObject jsonObjectRoom = (JSONObject) jsonArrayRoom.get(i);
                                BoxId = jsonObjectRoom.getString("RoomID"); //获取的是BoxId
                                RoomContent = jsonObjectRoom.getString("RoomContent");
                                RoomAddress = jsonObjectRoom.getString("RoomAddress"); //活动地址
                                // The filter receives the whole text length as its limit, and its
                                // result is what gets displayed.
                                RoomContent = otherUtils.splitAndFilterString(RoomContent, RoomContent.length()); //房间内容详细信息
                                charteredroom_textcontent.setText(RoomContent); //房间详细信息
//                                大概位置
                                loc_tv.setText(RoomAddress);
                                //RoomSizeList 房间详情
                                JSONArray jsonArraySize = jsonObjectRoom.getJSONArray("RoomSizeList");
//                                房间列表数组
                                if (jsonArraySize.size() > 0) {
                                    for (int j = 0; j < jsonArraySize.size(); j++) {
                                        JSONObject jsonObjectSize = (JSONObject) jsonArraySize.get(j);
                                        ListRoomSize.add(jsonObjectSize);
                                    }
//                                   包含房间具体信息
                                    cabins_lv.setCount(ListRoomSize.size());
                                    tupianAdpter = new TupianAdapter(CharteredRoomActivity.this, ListRoomSize, getWindowManager());
                                    cabins_lv.setAdapter(tupianAdpter);
                                }

                                // RoomSizeId and RoomName must be set before ScheduleTime, because
                                // its callback passes them straight to TrueRoom or FalseRoom.
                                if (isRoom) {
                                    //包厢都有内容 滚动视图和房间列表
                                    //获取RoomsizeId
                                    RoomSizeId = tupianAdpter.getBoxID();
                                    //获取房间名
                                    RoomName = tupianAdpter.getRoomName(0);
                                    ScheduleTime(); //获取日期标签
                                } else {
                                    //无包厢内容    日历和体验详情
                                    RoomName = title.getText().toString().trim();
                                    ScheduleTime();
                                }
                                // A tap switches to that size and reloads slots for the current
                                // CurrentDateString. When isRoom is false, FalseRoom still
                                // receives BoxId, so only the name passed on changes. setchang and
                                // notifyDataSetInvalidated then redraw the highlight.
                                cabins_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { //小房间列表
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (ListRoomSize.get(position) != null) {
                                            //获取RoomsizeId
                                            RoomSizeId = tupianAdpter.getCurrentBoxID(position);
                                            //获取房间名
                                            RoomName = tupianAdpter.getRoomName(position);
                                            //刷新房间
                                            if (isRoom) {
                                                TrueRoom(RoomSizeId, CurrentDateString, RoomName);
                                            } else {
                                                FalseRoom(BoxId, CurrentDateString, RoomName);
                                            }
                                            tupianAdpter.setchang(position);
                                            //刷新Listview和TextView的颜色
                                            tupianAdpter.notifyDataSetInvalidated();
                                            cabins_lv.setSelection(position);
                                        }
                                    }
                                });
                                // LimitCommentList becomes the comment groups. The label shows the
                                // count in parentheses: for example, three comments give (3). It
                                // is written once per comment, always with the same value.
                                JSONArray jsonArrayListComment = jsonObjectRoom.getJSONArray("LimitCommentList");
                                List<JSONObject> ListComment = new ArrayList<>();
                                if (jsonArrayListComment.size() > 0) {
                                    for (int j = 0; j < jsonArrayListComment.size(); j++) {
                                        JSONObject Comment = (JSONObject) jsonArrayListComment.get(j);
                                        ListComment.add(Comment);
                                        netfrient_remarkon.setText("网友点评(" + String.valueOf(jsonArrayListComment.size()) + ")");
                                    }
                                    // BoxId is parsed to an int as the adapter's activity id;
                                    // PutComment sends the same BoxId as ActivityId, so new
                                    // comments match this list.
                                    int ActivityId = Integer.parseInt(BoxId); //BoxId
                                    //评论列表
                                    myRemarkonAdapter = new MyIndexRemarkonAdapter(CharteredRoomActivity.this, ListComment, ActivityId, netfrient_remarkon, exp_List);
                                    exp_List.setAdapter(myRemarkonAdapter);
                                    // Every group is expanded after the adapter is set, because
                                    // the expand state is held by the list, not by the adapter.
                                    for (int k = 0; k < myRemarkonAdapter.getGroupCount(); k++) {
                                        exp_List.expandGroup(k);
                                    }
                                } else {
                                    // An empty comment array still sets the label, which then
                                    // reads (0).
                                    netfrient_remarkon.setText("网友点评(" + String.valueOf(jsonArrayListComment.size()) + ")");
                                }
                            }
                        } else {
                            Toast.makeText(CharteredRoomActivity.this, "暂无活动信息，请谅解", Toast.LENGTH_SHORT).show();
                            CharteredRoomActivity.this.finish();
                        }
                        // The dialog closes only after all rooms are processed, including when
                        // finish() has already been called above.
                        otherUtils.CloseRequestProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On network failure the dialog is closed and the screen keeps whatever it
                        // showed before.
                        otherUtils.CloseRequestProgressDialog();
                    }
                });
    }

    /**
     * @Description: TODO(加载顶部Viewflow图标)
     */
    private void BannerImageList() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        // The same relateType is sent under the key picAddress to choose which banner images come
        // back.
        jsonObject.put("picAddress", relateType); //可以获取Banner
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "getbannerpicinfo.aspx"
                , jsonObject, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        JSONObject jsonObjectBanner = JSON.parseObject(baseResponse.getResult()); //返回JSONObject
                        // The carousel is set up only when errorCode is 0 and the result object
                        // has at least one key; otherwise it is left untouched.
                        if (baseResponse.getErrorCode() == 0 && jsonObjectBanner.size() > 0) {
                            JSONArray jsonArrayBanner = jsonObjectBanner.getJSONArray("banner");
                            List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
                            for (int i = 0; i < jsonArrayBanner.size(); i++) {
                                JSONObject jsonObjectBannerList = (JSONObject) jsonArrayBanner.get(i);
                                jsonObjectList.add(jsonObjectBannerList);
                            }
                            // Pages flip automatically every 5000 ms once startAutoFlowTimer runs
                            // below.
                            mViewFlow.setTimeSpan(5000);
                            int i = (jsonObjectList != null) ? jsonObjectList.size() : 0;
                            mViewFlow.setFlowIndicator(mViewFlowIndic);
                            // The side buffer equals the number of banner entries: four images
                            // give a buffer of 4.
                            mViewFlow.setSideBuffer(i); // 实际图片张数，指定图片数量数
                            // Setting the indicator and the starting position before the adapter
                            // lets the carousel begin at index 1.
                            mViewFlow.setSelection(1); // 设置初始位置
                            bannerAdapter = new ImageBannerAdapter(CharteredRoomActivity.this, jsonObjectList);
                            mViewFlow.setAdapter(bannerAdapter);
                            mViewFlow.startAutoFlowTimer(); // 启动自动播放

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * Tapping the input checks the login first; if logged in, it shows the input row and forces
     * focus, which fires the focus listener and brings up the keyboard.
     */
    @OnClick(R.id.content_input)
    public void writesomething(View view) {

        if (!spStorage.getLoginState()) {
            Toast.makeText(CharteredRoomActivity.this, R.string.no_login, Toast.LENGTH_SHORT).show();
        } else {
            if (content_input != null) {
                content_input_layout.setVisibility(View.VISIBLE);
                content_input.setFocusable(true);
                content_input.setFocusableInTouchMode(true);
                content_input.requestFocusFromTouch();
            }
        }

    }

    /**
     * @Description: TODO(用户输入信息)
     */

    public void Comment() {
        // Whitespace is trimmed first, so input made only of spaces counts as empty and is
        // rejected below.
        String comment_content = content_input.getText().toString().trim();
        // A new SpStorage is made before the check, so the login state is read fresh when send is
        // tapped.
        spStorage = new SpStorage(this);
        if (!spStorage.getLoginState()) {
            otherUtils.showToast(R.string.no_login);
        } else if (comment_content.equals("")) {
            otherUtils.showToast(R.string.input_content);
        } else {
            // The post goes out first, then the keyboard, text and input row are cleared; once the
            // post succeeds, ActivityComment starts a second room.aspx request to rebuild the list.
            PutComment(comment_content);
            otherUtils.hideInputKeyboard(this);
            content_input.setText("");
            content_input_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats Room's room.aspx request but only rebuilds the comment list and its label; it shows
     * no dialog and does not handle an empty room array.
     */
    private void ActivityComment() { //网友点评
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("relateType", relateType);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "room.aspx"
                , jsonObject, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        JSONArray jsonArrayRoom = JSON.parseArray(baseResponse.getResult());
                        for (int i = 0; i < jsonArrayRoom.size(); i++) {
                            JSONObject jsonObjectRoom = (JSONObject) jsonArrayRoom.get(i);
                            JSONArray jsonArrayListComment = jsonObjectRoom.getJSONArray("LimitCommentList");
                            List<JSONObject> ListComment = new ArrayList<>();
                            // The label is only written inside this loop, so a room with no
                            // comments leaves the previous count on screen.
                            for (int j = 0; j < jsonArrayListComment.size(); j++) {
                                JSONObject Comment = (JSONObject) jsonArrayListComment.get(j);
                                ListComment.add(Comment);
                                netfrient_remarkon.setText("网友点评(" + String.valueOf(jsonArrayListComment.size()) + ")");
                            }
                            // Uses the BoxId field set by Room, so Room must have succeeded before
                            // a comment can be listed.
                            int ActivityId = Integer.parseInt(BoxId); //BoxId

                            myRemarkonAdapter = new MyIndexRemarkonAdapter(CharteredRoomActivity.this, ListComment, ActivityId, netfrient_remarkon, exp_List);
                            exp_List.setAdapter(myRemarkonAdapter);
                            for (int k = 0; k < myRemarkonAdapter.getGroupCount(); k++) {
                                exp_List.expandGroup(k);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }


    /**
     * @Description: TODO(发布评论内容)
     */
    private void PutComment(String CommentContent) { //BoxId
        // Body for a new top-level comment: ActivityId is BoxId, typeId is "0", CommentId is 0,
        // and MemId is the stored user name.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("ActivityId", BoxId);
        jsonObject.put("CommentContent", CommentContent.trim());
        jsonObject.put("typeId", "0");
        jsonObject.put("CommentId", 0);
        jsonObject.put("MemId", spStorage.getUsename());

        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "putcomment.aspx"
                , jsonObject, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        // errorCode 0 reloads the comment list; any other code shows the failure
                        // toast. Network failure shows the same toast and puts the text back.
                        if (baseResponse.getErrorCode() == 0) {
                            ActivityComment();
                            return;
                        }
                        otherUtils.showToast(R.string.comment_failed);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        otherUtils.showToast(R.string.comment_failed);
                        content_input.setText(CommentContent);
                    }
                });
    }

    /**
     * @Description: TODO(包厢房间数信息)
     */
    private void TrueRoom(String RoomSizeID, String CurrentDate, final String RoomStringName) {  //获取房间有锁时间
        // Slot request for the room-size case: both the size id and the stored user name are
        // parsed to ints, so each must hold digits.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("BoxId", Integer.parseInt(RoomSizeID));
        jsonObject.put("MemberId", Integer.parseInt(spStorage.getUsename()));
        jsonObject.put("ReserveDate", CurrentDate);

        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "BoxTimes.aspx"
                , jsonObject, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        if (!TextUtils.equals(CurrentDate, CurrentDateString) || !TextUtils.equals(RoomSizeID, RoomSizeId)) {
                            return;
                        }
                        // ListRoomSchedule is replaced on every response, so it always holds only
                        // the latest date and size.
                        ListRoomSchedule = new ArrayList<>();
                        List<Room> ListRoomScheduleOne = new ArrayList<>();

                        // A null array or a non-zero errorCode shows scheduleInfo and hides the
                        // list.
                        if (JSON.parseArray(baseResponse.getResult()) != null && baseResponse.getErrorCode() == 0) {
                            expe_lv.setVisibility(View.VISIBLE);
                            scheduleInfo.setVisibility(View.GONE);
                            JSONArray jsonArraySchedule = JSON.parseArray(baseResponse.getResult());
                            if (baseResponse.getErrorCode() == 0) {
                                if (jsonArraySchedule.size() > 0) {
                                    for (int i = 0; i < jsonArraySchedule.size(); i++) {
                                        JSONObject jsonObjectSchedule = (JSONObject) jsonArraySchedule.get(i);
                                        ListRoomSchedule.add(jsonObjectSchedule);
                                    }
                                }
                                if (ListRoomSchedule.size() > 0) {
                                    for (int j = 0; j < ListRoomSchedule.size(); j++) {
                                        Room room = new Room();
                                        room.setBoxTimeId(ListRoomSchedule.get(j).getString("BoxTimeId"));
                                        room.setRoomScheCost(ListRoomSchedule.get(j).getString("RoomScheCost"));//价格
                                        room.setRoomScheSTime(ListRoomSchedule.get(j).getString("RoomScheSTime"));
                                        room.setRoomScheETime(ListRoomSchedule.get(j).getString("RoomScheETime"));
                                        // A missing or empty RoomScheMark becomes 0; otherwise the
                                        // number is rounded to a whole value.
                                        if (ListRoomSchedule.get(j).getString("RoomScheMark") != null && !ListRoomSchedule.get(j).getString("RoomScheMark").equals("")) { //评分（有强制转换）
                                            DecimalFormat df = new DecimalFormat("0");
                                            // DecimalFormat("0") rounds half-even, so 3.6 gives 4,
                                            // 4.5 gives 4 and 5.5 gives 6; the text is then parsed
                                            // back to an int.
                                            int RoomScheMark = Integer.parseInt(df.format(ListRoomSchedule.get(j).getDoubleValue("RoomScheMark")));
                                            room.setRoomScheMark(RoomScheMark);
                                        } else {
                                            room.setRoomScheMark(0);
                                        }
                                        // getIntValue turns a missing state into 0, so every slot
                                        // gets a state.
                                        room.setRoomScheState(ListRoomSchedule.get(j).getIntValue("RoomScheState"));//状态
                                        ListRoomScheduleOne.add(room);
                                    }
                                }
                                // Slots are ordered by RoomComparator before display, whatever
                                // order the server sends.
                                Collections.sort(ListRoomScheduleOne, new RoomComparator());
                                // The RoomSizeId field is passed here, not the RoomSizeID
                                // parameter; at every call site the two are the same value.
                                expAdatpter = new ExpAdatpter(CharteredRoomActivity.this, ListRoomScheduleOne, isRoom, true, CurrentDate, relateType, RoomSizeId, BoxId, RoomStringName);
                                expe_lv.setAdapter(expAdatpter);
                                // The row animation is attached after the adapter is set, and the
                                // list height is recalculated for the new rows.
                                expe_lv.setLayoutAnimation(getAnimationController());
                                otherUtils.setListViewHeightBasedOnChildren(expe_lv);
                            }
                        } else {
                            scheduleInfo.setVisibility(View.VISIBLE);
                            expe_lv.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
     * @Description: TODO(非包厢房间数信息)
     */
    private void FalseRoom(String BoxId, String CurrentDate, final String RoomStringName) {
        // Slot request for the case with no room sizes: BoxId and the user name are sent as
        // strings without parsing, to BoxTimes2.aspx.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("BoxId", BoxId); //BoxId值传递参数
        jsonObject.put("MemberId", spStorage.getUsename());
        jsonObject.put("ReserveDate", CurrentDate);

        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "BoxTimes2.aspx"
                , jsonObject, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        if (!TextUtils.equals(CurrentDate, CurrentDateString) || !TextUtils.equals(RoomStringName, RoomName)) {
                            return;
                        }
                        ListRoomSchedule = new ArrayList<>();
                        List<Room> ListRoomScheduleTow = new ArrayList<>();
                        if (JSON.parseArray(baseResponse.getResult()) != null && baseResponse.getErrorCode() == 0) {
                            expe_lv.setVisibility(View.VISIBLE);
                            scheduleInfo.setVisibility(View.GONE);
                            JSONArray jsonArraySchedule = JSON.parseArray(baseResponse.getResult());

                            if (baseResponse.getErrorCode() == 0) {
                                // An empty array reveals scheduleInfo and hides the list.
                                if (jsonArraySchedule.size() > 0) {
                                    for (int i = 0; i < jsonArraySchedule.size(); i++) {
                                        JSONObject jsonObjectSchedule = (JSONObject) jsonArraySchedule.get(i);
                                        ListRoomSchedule.add(jsonObjectSchedule);
                                    }
                                    for (int j = 0; j < ListRoomSchedule.size(); j++) {
                                        Room room = new Room();
                                        room.setBoxTimeId(ListRoomSchedule.get(j).getString("BoxTimeId"));
                                        room.setRoomScheCost(ListRoomSchedule.get(j).getString("RoomScheCost"));//价格
                                        room.setRoomScheSTime(ListRoomSchedule.get(j).getString("RoomScheSTime"));
                                        room.setRoomScheETime(ListRoomSchedule.get(j).getString("RoomScheETime"));
                                        if (ListRoomSchedule.get(j).getString("RoomScheMark") != null && !ListRoomSchedule.get(j).getString("RoomScheMark").equals("")) { //评分（有强制转换）
                                            DecimalFormat df = new DecimalFormat("0");
                                            int RoomScheMark = Integer.parseInt(df.format(ListRoomSchedule.get(j).getDoubleValue("RoomScheMark")));
                                            room.setRoomScheMark(RoomScheMark);
                                        } else {
                                            room.setRoomScheMark(0);
                                        }
                                        room.setRoomScheState(ListRoomSchedule.get(j).getIntValue("RoomScheState"));//状态
                                        ListRoomScheduleTow.add(room);
                                    }
                                    Collections.sort(ListRoomScheduleTow, new RoomComparator());
                                    // "0" takes the place of the room-size id here, since this
                                    // path has no size selection.
                                    expAdatpter = new ExpAdatpter(CharteredRoomActivity.this, ListRoomScheduleTow, isRoom, true, CurrentDate, relateType, "0", BoxId, RoomStringName);
                                    expe_lv.setAdapter(expAdatpter);
                                    expe_lv.setLayoutAnimation(getAnimationController());
                                    otherUtils.setListViewHeightBasedOnChildren(expe_lv);
                                } else {
                                    scheduleInfo.setVisibility(View.VISIBLE);
                                    expe_lv.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            scheduleInfo.setVisibility(View.VISIBLE);
                            expe_lv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
     * @Description: TODO(体验时间)
     */
    public void ScheduleTime() {
        // Asks placecalendars.aspx for the selectable dates; the body carries only the version.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "placecalendars.aspx"
                , jsonObject, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        // 日期列表
                        JSONArray jsonArrayComment = JSON.parseArray(baseResponse.getResult());
                        // Dates are added to the field list, which backs both time_lv and the
                        // click check below.
                        jsonObjectListComment.clear();
                        for (int j = 0; j < jsonArrayComment.size(); j++) {
                            JSONObject jsonObjectComment = (JSONObject) jsonArrayComment.get(j);
                            jsonObjectListComment.add(jsonObjectComment);
                        }
                        // The count is set before the adapter, as with the room-size strip.
                        time_lv.setCount(jsonObjectListComment.size());
                        timeAdapter = new TimeAdapter(CharteredRoomActivity.this, time_lv, jsonObjectListComment, getWindowManager());
                        time_lv.setAdapter(timeAdapter); //日期标签
                        //当前日期，为RoomSize获取房间列表锁
                        CurrentDateString = timeAdapter.getCurrentDate();
                        //加载当前日期的时段
                        if (isRoom) {
                            // The first slot load uses the adapter's default date as given; only
                            // dates from taps go through setdate.
                            TrueRoom(RoomSizeId, CurrentDateString, RoomName);
                        } else {
                            FalseRoom(BoxId, CurrentDateString, RoomName);
                        }
                        // A tap takes that entry's date, normalises it with setdate, reloads slots
                        // for the current size, and highlights the tapped entry.
                        time_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//时间日历

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (jsonObjectListComment.get(position) != null) {
                                    //获取所选日期
                                    CurrentDateString = timeAdapter.getCurrentDate(position);
                                    CurrentDateString = setdate(CurrentDateString);
                                    //刷新房间
                                    if (isRoom) {
                                        //调用包厢接口
                                        TrueRoom(RoomSizeId, CurrentDateString, RoomName);
                                    } else {
                                        //调用无包厢接口
                                        FalseRoom(BoxId, CurrentDateString, RoomName);
                                    }
                                    timeAdapter.setchang(position);
                                    timeAdapter.notifyDataSetInvalidated();
                                    time_lv.setSelection(position);  //位置
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });

    }

    /**
     * A result with request code 0 and RESULT_OK reruns Room, which in turn reloads the dates and
     * the slots.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Room();
                        break;
                }
                break;
        }
    }

    /**
     * The back image simply closes the screen.
     */
    @OnClick(R.id.btnback)
    public void title(View v) {
        finish();
    }

    /**
     * Page timing for analytics starts here and ends in onPause, so the two calls stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CharteredRoom");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Null or empty input gives today as year-month-day without zero padding: month 3, day 5 gives
     * YYYY-3-5. Otherwise the first two characters are dropped and the current year plus "-" is
     * put in front, so "XY03-05" becomes YYYY-03-05. A one-character input throws.
     */
    public String setdate(String Date) {

        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        if (Date == null || Date.equals("")) {
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);

            Date = year + "-" + month + "-" + day;
        } else {
            String datacut2 = Date.substring(2);
            Date = year + "-" + datacut2;
        }
        return Date;
    }

    /**
     * Ends the page timing begun in onResume before the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CharteredRoom");
        MobclickAgent.onPause(this);
    }

}
