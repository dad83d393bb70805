/*
 * Shows a map of twenty bookable seats and a banner area with a title, body text and an
 * auto-scrolling image carousel, and lets a logged-in user book a seat after confirming in a
 * dialog. When the view is created, listView fixes a position for each seat view. getLocationState
 * then fetches a JSON array whose entry i gives the name and state of the seat at position i. It
 * tags view i with that name, marks the view when it is booked, and appends the state to
 * listLocation. The click handler reads listLocation at the tapped view's position and, on
 * confirm, passes the view's tag to putLocation, which on success clears listLocation and fetches
 * the states again. BannerImageList fills the banner area on its own, independent of the seat
 * requests.
 */
package com.evverio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.dialog.OrderSureDialog;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.MoreTextView;
import com.evverio.utils.OtherUtils;
import com.evverio.viewflow.ImageBannerAdapter;
import com.evverio.viewflow.ViewFlow;
import com.evverio.viewflow.ViewFlowCircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The injected fields below are null until onCreateView runs ViewUtils.inject, and the request
 * callbacks and click handler all work through them, so nothing here may run before the view is
 * created.
 */
public class WeworkFragment extends Fragment {
    /**
     * Carousel that BannerImageList configures once the banner response arrives; until then it has
     * no adapter.
     */
    @ViewInject(R.id.viewflow)
    ViewFlow mViewFlow;
    @ViewInject(R.id.viewflowindic)
    ViewFlowCircleIndicator mViewFlowIndic;
    @ViewInject(R.id.bannerview)
    FrameLayout mBannerView;
    /**
     * Receives the banner body text after otherUtils.splitAndFilterString has processed it.
     */
    @ViewInject(R.id.weword_textcontent)
    private MoreTextView weword_textcontent;
    @ViewInject(R.id.wework_title)
    private TextView wework_title;
    /**
     * The five roof seats are ImageViews rather than TextViews; they sit at positions 15 to 19 of
     * listView and are marked booked by swapping their image instead of their background.
     */
    @ViewInject(R.id.wework_seventeen)
    ImageView wework_seventeen;
    @ViewInject(R.id.wework_eightteen)
    ImageView wework_eightteen;
    @ViewInject(R.id.wework_nineteen)
    ImageView wework_nineteen;
    @ViewInject(R.id.wework_twenty)
    ImageView wework_twenty;
    @ViewInject(R.id.wework_sixteen)
    ImageView wework_sixteen;
    /**
     * Despite its place among the fields, wework_night is the ninth seat and is stored at position
     * 8 of listView.
     */
    @ViewInject(R.id.wework_night)
    TextView wework_night;
    @ViewInject(R.id.wework_one)
    TextView wework_one;
    @ViewInject(R.id.wework_two)
    TextView wework_two;
    @ViewInject(R.id.wework_three)
    TextView wework_three;
    @ViewInject(R.id.wework_four)
    TextView wework_four;
    @ViewInject(R.id.wework_five)
    TextView wework_five;
    @ViewInject(R.id.wework_six)
    TextView wework_six;
    @ViewInject(R.id.wework_seven)
    TextView wework_seven;
    @ViewInject(R.id.wework_eight)
    TextView wework_eight;
    @ViewInject(R.id.wework_ten)
    TextView wework_ten;
    @ViewInject(R.id.wework_eleven)
    TextView wework_eleven;
    @ViewInject(R.id.wework_twelve)
    TextView wework_twelve;
    @ViewInject(R.id.wework_thirteen)
    TextView wework_thirteen;
    @ViewInject(R.id.wework_fourteen)
    TextView wework_fourteen;
    @ViewInject(R.id.wework_fifteen)
    TextView wework_fifteen;
    /**
     * Replaced with a new adapter on each successful banner response.
     */
    ImageBannerAdapter bannerAdapter;
    /**
     * Reassigned on every seat tap; the dialog listeners read this field when they fire, so they
     * act on whichever dialog was created most recently.
     */
    OrderSureDialog orderSureDialog;
    /**
     * Maps a position to a seat view; position i must match entry i of the server's seat array and
     * entry i of listLocation.
     */
    List<View> listView;
    boolean visibility_Flag = false;
    /**
     * Source of the login state, the user name sent as the member id, and the phone number sent
     * with a booking.
     */
    SpStorage spStorage;
    OtherUtils otherUtils;
    /**
     * Shared by the three requests in this class; each request gets its own callback.
     */
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    /**
     * Seat states by listView position, appended in server order by getLocationState and emptied
     * by putLocation before a reload.
     */
    List<String> listLocation = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public WeworkFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_wework, container, false);
        // Injection must come first, because every annotated field, including those that
        // RotationImageView uses on the next lines, is null until this call.
        ViewUtils.inject(WeworkFragment.this, view);
        // Created here rather than in a field initializer because both need the activity, which is
        // only available once the fragment is attached.
        spStorage = new SpStorage(getActivity());
        otherUtils = OtherUtils.getInstance(getActivity());
        // Sets the unbooked art on the roof seats before any state is known; booked seats are
        // switched later by RotationHoverImageView.
        RotationImageView();

        // The insertion order is the contract with the server array and with every
        // listLocation.get index in the click handler; moving an entry would make a tap check and
        // book a different seat.
        listView = new ArrayList<>();
        listView.add(0, wework_one);
        listView.add(1, wework_two);
        listView.add(2, wework_three);
        listView.add(3, wework_four);
        listView.add(4, wework_five);
        listView.add(5, wework_six);
        listView.add(6, wework_seven);
        listView.add(7, wework_eight);
        // The ninth seat view goes in at position 8, so its click case reads listLocation.get(8).
        listView.add(8, wework_night);
        listView.add(9, wework_ten);
        listView.add(10, wework_eleven);
        listView.add(11, wework_twelve);
        listView.add(12, wework_thirteen);
        listView.add(13, wework_fourteen);
        listView.add(14, wework_fifteen);
        // Positions 15 to 19 hold the rotated roof ImageViews; getLocationState uses this boundary
        // to decide how to mark a booked seat.
        listView.add(15, wework_sixteen);
        listView.add(16, wework_seventeen);
        listView.add(17, wework_eightteen);
        listView.add(18, wework_nineteen);
        listView.add(19, wework_twenty);

        //获取工位预定信息
        getLocationState();
        //获取轮播图
        BannerImageList();

        // Both requests complete asynchronously after this view is returned, and their callbacks
        // check getActivity before touching the views.
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.wework_one, R.id.wework_two, R.id.wework_four, R.id.wework_three, R.id.wework_six, R.id.wework_five, R.id.wework_night, R.id.wework_seven, R.id.wework_eight, R.id.wework_eleven,
            R.id.wework_ten, R.id.wework_thirteen, R.id.wework_twelve, R.id.wework_fourteen, R.id.wework_fifteen, R.id.wework_sixteen, R.id.wework_seventeen, R.id.wework_eightteen, R.id.wework_nineteen, R.id.wework_twenty})
    private void WeWorkClickListener(View view) {
        // Until the seat states have arrived there is no state to check, so a logged-in tap does
        // nothing.
        if (spStorage.getLoginState() && listLocation.isEmpty()) {
            return;
        }
        // Every case follows the same pattern: it checks the state at the view's listView
        // position, opens a confirmation dialog, and books the seat named by the view's tag. The
        // cases are not in seat order, so only the match between each index and the view's
        // position matters; for example, wework_four is at position 3, so its case reads get(3).
        switch (view.getId()) {
            case R.id.wework_one:
                if (spStorage.getLoginState()) {
                    // State "1" marks a booked seat, the same value getLocationState uses for
                    // coloring. get throws IndexOutOfBoundsException past the list's end, so the
                    // server array must supply an entry for every position a case reads.
                    if (listLocation.get(0).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A fresh dialog is built for each tap and stored in the shared field, so a
                    // second tap before dismissal replaces the reference the listeners use.
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    // Cancel only closes the dialog; no request is sent and listLocation is
                    // unchanged.
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is the SeaetName that getLocationState stored on this view,
                            // and it is sent to the server as SeatNo. String.valueOf would turn a
                            // missing tag into "null", but the guard above the switch keeps
                            // logged-in taps out until the states and tags are loaded.
                            putLocation(String.valueOf(wework_one.getTag()));
                            // putLocation only starts the request here; its result arrives later
                            // in that method's callback, after this dialog is already gone.
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    // Logged-out users get this toast for any seat, even before states have
                    // loaded, because the early-return guard applies only to logged-in users.
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_two:
                if (spStorage.getLoginState()) {
                    // wework_two is at position 1 of listView.
                    if (listLocation.get(1).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_two.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            // This case comes before wework_three in the switch, but order among cases has no
            // effect; only the index has to match.
            case R.id.wework_four:
                if (spStorage.getLoginState()) {
                    // wework_four is at position 3, so it checks index 3 even though it is the
                    // third case in the switch.
                    if (listLocation.get(3).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_four.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_three:
                if (spStorage.getLoginState()) {
                    // wework_three is at position 2.
                    if (listLocation.get(2).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_three.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_six:
                if (spStorage.getLoginState()) {
                    // wework_six is at position 5.
                    if (listLocation.get(5).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_six.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_five:
                if (spStorage.getLoginState()) {
                    // wework_five is at position 4.
                    if (listLocation.get(4).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_five.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_eight:
                if (spStorage.getLoginState()) {
                    // wework_eight is at position 7.
                    if (listLocation.get(7).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_eight.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_night:
                if (spStorage.getLoginState()) {
                    // wework_night was added at position 8, so its state is read from index 8.
                    if (listLocation.get(8).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_night.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_seven:
                if (spStorage.getLoginState()) {
                    // wework_seven is at position 6.
                    if (listLocation.get(6).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_seven.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_eleven:
                if (spStorage.getLoginState()) {
                    // wework_eleven is at position 10.
                    if (listLocation.get(10).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_eleven.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_ten:
                if (spStorage.getLoginState()) {
                    // wework_ten is at position 9.
                    if (listLocation.get(9).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_ten.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_thirteen:
                if (spStorage.getLoginState()) {
                    // wework_thirteen is at position 12.
                    if (listLocation.get(12).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_thirteen.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_twelve:
                if (spStorage.getLoginState()) {
                    // wework_twelve is at position 11.
                    if (listLocation.get(11).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_twelve.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_fourteen:
                if (spStorage.getLoginState()) {
                    // wework_fourteen is at position 13.
                    if (listLocation.get(13).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_fourteen.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_fifteen:
                if (spStorage.getLoginState()) {
                    // wework_fifteen is at position 14, the last of the TextView seats that
                    // getLocationState colors.
                    if (listLocation.get(14).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_fifteen.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_sixteen:
                if (spStorage.getLoginState()) {
                    // Position 15 is the first roof ImageView. Its state check and booking flow
                    // are the same as for the TextView seats; only the way it is shown as booked
                    // differs.
                    if (listLocation.get(15).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_sixteen.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_seventeen:
                if (spStorage.getLoginState()) {
                    // wework_seventeen is at position 16.
                    if (listLocation.get(16).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_seventeen.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_eightteen:
                if (spStorage.getLoginState()) {
                    // wework_eightteen is at position 17.
                    if (listLocation.get(17).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_eightteen.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_nineteen:
                if (spStorage.getLoginState()) {
                    // wework_nineteen is at position 18.
                    if (listLocation.get(18).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_nineteen.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
            case R.id.wework_twenty:
                if (spStorage.getLoginState()) {
                    // Index 19 is the last position, so tapping this seat needs a state list of
                    // twenty entries.
                    if (listLocation.get(19).equals("1")) {
                        Toast.makeText(getActivity(), "此位置已经被预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orderSureDialog = new OrderSureDialog(getActivity(), R.style.DialogStyle);
                    orderSureDialog.show();
                    orderSureDialog.CancelDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSureDialog.dismiss();
                        }
                    });
                    orderSureDialog.SureDialogListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putLocation(String.valueOf(wework_twenty.getTag()));
                            orderSureDialog.dismiss();
                        }
                    });
                } else {
                    otherUtils.showToast(R.string.no_login);
                }
                break;
        }
    }

    /**
     * 绘制 工位信息
     */
    private void getLocationState() {
        // Sends only a version field; the reply's result is a JSON array string holding one object
        // per seat, in listView order.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "weworkcardstate.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply can arrive after the fragment has lost its activity. getResources
                // below would then throw IllegalStateException, so the callback stops without
                // changing the views or listLocation.
                if (getActivity() == null) {
                    return;
                }
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                JSONArray jsonArraySeaet = JSON.parseArray(baseResponse.getResult());
                if (baseResponse.getErrorCode() == 0) {
                    // Entry i updates listView.get(i), so the loop relies on the array having no
                    // more than twenty entries, one per listView position.
                    for (int i = 0; i < jsonArraySeaet.size(); i++) {
                        JSONObject jsonObjectSeaet = (JSONObject) jsonArraySeaet.get(i);
                        // The tag stores the seat name that the click handler later passes to
                        // putLocation.
                        listView.get(i).setTag(jsonObjectSeaet.getString("SeaetName"));
                        // Positions 0 to 14 are TextView seats, marked by a background color; 15
                        // to 19 are roof ImageViews, marked by swapping the image. For example,
                        // entry 16 with state "1" calls RotationHoverImageView("16"), which shows
                        // the booked art on wework_seventeen.
                        if (14 >= i) {//普通的工位
                            // A state other than "1" leaves the view as it is, so a seat colored
                            // by an earlier load keeps that color after a reload.
                            if (jsonObjectSeaet.getString("SeaetState").equals("1")) {
                                listView.get(i).setBackgroundColor(getResources().getColor(R.color.wework_bg_color));
                            }
                        } else {//屋顶
                            if (jsonObjectSeaet.getString("SeaetState").equals("1")) {
                                // The position, not the seat name, is passed as the tag argument,
                                // because RotationHoverImageView matches on position strings.
                                RotationHoverImageView(String.valueOf(i));
                            }
                        }
                        // States are appended rather than set by index, so listLocation must be
                        // empty before a reload for entry i to line up with view i; putLocation
                        // clears it before calling this method again.
                        listLocation.add(jsonObjectSeaet.getString("SeaetState"));
                    }
                }
            }

            // On failure listLocation stays as it was, so after a failed first load, logged-in
            // taps keep returning early and the seats show their default look.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 预定位置点击回调
     *
     * @param Location 工位编号
     */
    private void putLocation(String Location) {
        // Books the seat whose name was read from the tapped view's tag. The result string alone
        // decides the outcome; the error code is not checked.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("SeatNo", Location);
        // The stored user name is sent as an integer member id. Integer.parseInt throws
        // NumberFormatException if that value is not a plain decimal number, and the exception
        // escapes before any request is sent.
        jsonObject.put("MemID", Integer.parseInt(spStorage.getUsename()));
        jsonObject.put("Mobile", spStorage.getUserPhone());
        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "aplyworkseat.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                String result = baseResponse.getResult();
                // Result "0" means the seat was already taken, "1" means the booking succeeded,
                // and "2" means this user already holds a booking. Any other value shows nothing
                // and leaves the state list as it is.
                if (result.equals("0")) {
                    otherUtils.showStringToast("此位置已经被预定");
                } else {
                    if (result.equals("1")) {
                        // Clearing first keeps positions aligned when getLocationState appends the
                        // fresh states. Until that reply arrives, the guard in the click handler
                        // ignores taps from logged-in users.
                        listLocation.clear();
                        otherUtils.showStringToast("预定成功");
                        // Reloading is how the newly booked seat gets marked; nothing here changes
                        // its view directly.
                        getLocationState();
                    } else {
                        if (result.equals("2")) {
                            otherUtils.showStringToast("您已经预定过，不能重复预定");
                        }
                    }
                }

            }

            // A failed request shows no message, and the seat states and views stay as they were.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Fetches the banner page content and fills the title, the body text and the carousel. It runs
     * independently of the seat requests, so either reply may arrive first.
     */
    private void BannerImageList() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("picAddress", 6);
        httpUtils.YoJuRequest(getActivity(), HttpRequest.HttpMethod.POST, "getbannerpicinfo.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Same guard as the seat callback: with no activity there is nothing to attach the
                // adapter or views to, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                // Unlike the seat reply, this result is parsed as a single JSON object holding a
                // banner array, a title and content.
                JSONObject jsonObjectBanner = JSON.parseObject(baseResponse.getResult());
                if (baseResponse.getErrorCode() == 0) {
                    // An empty result object leaves the title, text and carousel in their layout
                    // defaults.
                    if (jsonObjectBanner.size() > 0) {
                        JSONArray jsonArrayBanner = jsonObjectBanner.getJSONArray("banner");
                        wework_title.setText(jsonObjectBanner.getString("title"));
                        //过滤文字长度
                        String Content = jsonObjectBanner.getString("content");
                        // The filter is given the content's own length as its limit, so the length
                        // bound never shortens the text below its original size.
                        Content = otherUtils.splitAndFilterString(Content, Content.length());
                        weword_textcontent.setText(Content);
                        List<JSONObject> jsonObjectList = new ArrayList<>();
                        // Copies each banner entry into a typed list, which is the form
                        // ImageBannerAdapter takes.
                        for (int i = 0; i < jsonArrayBanner.size(); i++) {
                            JSONObject jsonObjectBannerList = (JSONObject) jsonArrayBanner.get(i);
                            jsonObjectList.add(jsonObjectBannerList);
                        }
                        mViewFlow.setTimeSpan(5000);
                        // jsonObjectList was created just above, so it is never null here and i is
                        // simply the banner count; for example, three banners give a side buffer
                        // of 3.
                        int i = jsonObjectList != null ? jsonObjectList.size() : 0;
                        mViewFlow.setFlowIndicator(mViewFlowIndic);
                        mViewFlow.setSideBuffer(i);
                        // The indicator, side buffer and selection are all applied before
                        // setAdapter hands the banner list to the flow.
                        mViewFlow.setSelection(1);
                        bannerAdapter = new ImageBannerAdapter(getActivity(), jsonObjectList);
                        mViewFlow.setAdapter(bannerAdapter);
                        // Auto-scrolling starts last, once the adapter holds the banners, using
                        // the time span set above.
                        mViewFlow.startAutoFlowTimer();
                    }
                }
            }

            // On failure the carousel has no adapter, and the title and text keep their layout
            // defaults.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Gives each of the five roof seats its unbooked art and an 18-degree rotation;
     * View.setRotation takes degrees, turning clockwise around the view's pivot.
     */
    private void RotationImageView() {
        wework_sixteen.setImageResource(R.drawable.wework_text_sixteen_bg);
        wework_sixteen.setRotation(18);
        wework_seventeen.setImageResource(R.drawable.wework_text_seventeen_bg);
        wework_seventeen.setRotation(18);
        wework_eightteen.setImageResource(R.drawable.wework_text_eightteen_bg);
        wework_eightteen.setRotation(18);
        wework_nineteen.setImageResource(R.drawable.wework_text_nineteen_bg);
        wework_nineteen.setRotation(18);
        wework_twenty.setImageResource(R.drawable.wework_text_twenty_bg);
        wework_twenty.setRotation(18);
    }

    /**
     * Switches one roof seat to its booked art. The argument is the seat's listView position as a
     * string, so only "15" to "19" match and any other value changes nothing. Each branch sets the
     * same 18-degree rotation that RotationImageView applied.
     */
    private void RotationHoverImageView(String tag) {
        if (tag.equals("15")) {
            wework_sixteen.setImageResource(R.drawable.wework_text_sixteen_bg_hover);
            wework_sixteen.setRotation(18);
        }
        if (tag.equals("16")) {
            wework_seventeen.setImageResource(R.drawable.wework_text_seventeen_bg_hover);
            wework_seventeen.setRotation(18);
        }
        if (tag.equals("17")) {
            wework_eightteen.setImageResource(R.drawable.wework_text_eightteen_bg_hover);
            wework_eightteen.setRotation(18);
        }
        if (tag.equals("18")) {
            wework_nineteen.setImageResource(R.drawable.wework_text_nineteen_bg_hover);
            wework_nineteen.setRotation(18);
        }
        if (tag.equals("19")) {
            wework_twenty.setImageResource(R.drawable.wework_text_twenty_bg_hover);
            wework_twenty.setRotation(18);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page timing under this name. onPause ends it with the same string, so the
        // two names must stay identical for the page to be counted.
        MobclickAgent.onPageStart("WeworkFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing opened in onResume, keeping each start paired with an end.
        MobclickAgent.onPageEnd("WeworkFragment");
    }
}
