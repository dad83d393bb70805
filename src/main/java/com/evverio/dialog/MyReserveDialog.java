/*
 * Shows a fixed notice after a reservation succeeds, with the activity name from the constructor
 * placed inside the message text. Both buttons end the host screen: the negative one returns
 * RESULT_OK to its caller, and the positive one first opens MySchedule. Each button casts the
 * context to Activity, so the dialog must be built with an Activity context or a click throws
 * ClassCastException.
 */
package com.evverio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.activity.MySchedule;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.PxUtil;

public class MyReserveDialog extends Dialog {
    private LinearLayout join_dialog;
    private Button positiveButton, negativeButton;
    private TextView Title, Content;

    private CharSequence showString = "";
    private boolean onBackPressed;
    private String negative = "";
    private String positive = "";
    private String title = "";
    private boolean isSingle = false;

    private View centerView;

    private View.OnClickListener positiveListener;
    private View.OnClickListener dismissOnClickListener;
    private View.OnClickListener negativeListener;

    private Context context;
    int theme;
    OtherUtils otherUtils;
    public String ActivityName;


    /**
     * ActivityName is read only once, when onCreate builds the message on first show, so setting
     * the public field later does not change the text that is already shown.
     */
    public MyReserveDialog(Context context, int theme, String ActivityName) {
        super(context, theme);
        this.context = context;
        this.ActivityName = ActivityName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reserve_message);
        otherUtils = OtherUtils.getInstance(context);
        // The window is centred and stretched to the full screen width reported by PxUtil, so the
        // layout's own margins decide how much space is left at the sides.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = PxUtil.getScreenWidth(context);
        window.setAttributes(lp);
        join_dialog = (LinearLayout) findViewById(R.id.join_dialog);
        Content = (TextView) findViewById(R.id.message);
        negativeButton = ((Button) findViewById(R.id.negativeButton));
        positiveButton = ((Button) findViewById(R.id.positiveButton));
        Title = (TextView) findViewById(R.id.tvtitle);
        Content.setText("您已经预定"+ActivityName+"成功，快去“我的预约”及时查看预约结果吧！");
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the Activity finishes so its window is not left
                // attached to a finishing Activity, which Android reports as a leaked window.
                MyReserveDialog.this.dismiss();
                ((Activity) context).setResult(Activity.RESULT_OK);
                ((Activity) context).finish();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The schedule screen is started from the dialog's context and the host is then
                // finished, so pressing back on the schedule screen does not return here.
                Intent intent = new Intent();
                intent.setClass(context, MySchedule.class);
                MyReserveDialog.this.dismiss();
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

    }

}
