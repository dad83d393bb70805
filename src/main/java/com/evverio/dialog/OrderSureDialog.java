/*
 * Shows a confirmation dialog from the dialog_order_message layout, centred and as wide as the
 * screen, and gives its two buttons no behaviour of its own. Callers attach the cancel and confirm
 * actions through CancelDialogListener and SureDialogListener. Those methods use button fields
 * that are assigned in onCreate, which runs on the first show(). They must therefore be called
 * after show(), because before that the fields are null and the call throws NullPointerException.
 */
package com.evverio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.PxUtil;

public class OrderSureDialog extends Dialog {
    private LinearLayout join_dialog;
    private Button positiveButton, negativeButton;
    private TextView Title, Content;

    OtherUtils otherUtils;

    private Context context;

    AsynHttpUtils httpUtils = new AsynHttpUtils();
    SpStorage spStorage;


    public OrderSureDialog(Context context) {
        super(context);
        initDialog(context);
    }

    public OrderSureDialog(Context context, int theme) {
        super(context, theme);
        initDialog(context);

    }

    /**
     * Both constructors share this step, so the SpStorage instance exists before onCreate runs
     * whichever theme is used.
     */
    private void initDialog(Context context) {
        this.context = context;
        spStorage = new SpStorage(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_message);
        otherUtils = OtherUtils.getInstance(context);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width is applied through the window attributes. Setting it on the layout
        // alone would not widen the dialog window.
        lp.width = PxUtil.getScreenWidth(context);
        window.setAttributes(lp);
        join_dialog = (LinearLayout) findViewById(R.id.join_dialog);
        Content = (TextView) findViewById(R.id.message);
        negativeButton = ((Button) findViewById(R.id.negativeButton));
        positiveButton = ((Button) findViewById(R.id.positiveButton));
        Title = (TextView) findViewById(R.id.tvtitle);

    }

    /**
     * Replaces any earlier cancel handler, because a View holds only one click listener. Nothing
     * dismisses the dialog unless the given listener does.
     */
    public void CancelDialogListener(View.OnClickListener CancelOnClickListener) {
        negativeButton.setOnClickListener(CancelOnClickListener);
    }

    /**
     * Works like the cancel hook, and the confirm action alone decides whether the dialog closes.
     */
    public void SureDialogListener(View.OnClickListener SureOnClickListener) {
        positiveButton.setOnClickListener(SureOnClickListener);
    }
}
