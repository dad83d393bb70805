/*
 * Shows a confirmation dialog that uses the same dialog_order_message layout as the order
 * confirmation, centred and sized to the full screen width. The class defines no button behaviour
 * itself. Callers supply the cancel and confirm actions through CancelDialogListener and
 * SureDialogListener. The buttons those methods use are assigned in onCreate during the first
 * show(), so calling them earlier throws NullPointerException.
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

public class RoomSureDialog extends Dialog {
    private LinearLayout join_dialog;
    private Button positiveButton, negativeButton;
    private TextView Title, Content;
    OtherUtils otherUtils;

    private Context context;

    AsynHttpUtils httpUtils = new AsynHttpUtils();
    SpStorage spStorage;


    public RoomSureDialog(Context context) {
        super(context);
        initDialog(context);
    }

    public RoomSureDialog(Context context, int theme) {
        super(context, theme);
        initDialog(context);

    }

    /**
     * Both constructors run this step, so the context and SpStorage are set before onCreate needs
     * the context.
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
        // The width comes from PxUtil and is written back through setAttributes, which is what
        // resizes the dialog window.
        lp.width = PxUtil.getScreenWidth(context);
        window.setAttributes(lp);
        join_dialog = (LinearLayout) findViewById(R.id.join_dialog);
        Content = (TextView) findViewById(R.id.message);
        negativeButton = ((Button) findViewById(R.id.negativeButton));
        positiveButton = ((Button) findViewById(R.id.positiveButton));
        Title = (TextView) findViewById(R.id.tvtitle);
    }

    /**
     * The new listener replaces any earlier one. Dismissing the dialog is left to the given
     * listener.
     */
    public void CancelDialogListener(View.OnClickListener CancelOnClickListener) {
        negativeButton.setOnClickListener(CancelOnClickListener);
    }

    /**
     * As with cancel, the dialog stays open after a confirm click unless the listener closes it.
     */
    public void SureDialogListener(View.OnClickListener SureOnClickListener) {
        positiveButton.setOnClickListener(SureOnClickListener);
    }
}
