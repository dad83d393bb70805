/*
 * Lets the user type a reply to a comment and posts it to the server. Only the (Context, int, int,
 * int) constructor supplies the activity, comment and type ids. The other constructors pass the
 * fields' own values, which are still 0 at that point. onCreate sizes the window from the screen
 * width and wires the buttons. The confirm button trims the text, refuses an empty reply with a
 * toast, and otherwise PutComment sends it with the member id taken from SpStorage. Focus changes
 * re-align the text by line count and notify an optional listener.
 */
package com.evverio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.PxUtil;

public class ReplyDialog extends Dialog {
    private LinearLayout reply_dialog;
    private Button positiveButton, negativeButton;
    private TextView Title;
    private EditText Message;

    private CharSequence showString = "";
    private boolean onBackPressed;
    private String negative = "";
    private String positive = "";
    private String title = "";
    private boolean isSingle = false;

    private View centerView;

    private OnDialogWindowListener onDialogWindowListener;

    private View.OnClickListener positiveListener;
    private View.OnClickListener dismissOnClickListener;
    private View.OnClickListener negativeListener;

    private Context context;
    private int CommentId;
    private int ActivityId;

    OtherUtils otherUtils;
    SpStorage spStorage;

    AsynHttpUtils httpUtils = new AsynHttpUtils();
    private int typeId;

    private String CommentContent;

    public ReplyDialog(Context context, int theme) {
        super(context, theme);
        initDialog(context, null, null, null, null, null, null, ActivityId, CommentId, typeId);
    }

    public ReplyDialog(Context context, int theme, CharSequence showString) {
        super(context, theme);
        initDialog(context, showString, null, null, null, null, null, ActivityId, CommentId, typeId);
    }

    /**
     * This constructor chains through (Context, CharSequence) and (Context, CharSequence, String)
     * to the five-argument title form, and ends in the full constructor with DialogStyle.
     */
    public ReplyDialog(Context context) {
        this(context, null);
    }

    public ReplyDialog(Context context, CharSequence showString) {
        this(context, showString, null);
    }

    public ReplyDialog(Context context, CharSequence showString, String positive) {
        this(context, null, showString, null, positive);
    }

    public ReplyDialog(Context context, String title, CharSequence showString, View.OnClickListener onClickListener, String positive) {
        this(context, title, showString, null, null, onClickListener, positive);
    }

    public ReplyDialog(Context context, String title, CharSequence showString, View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        this(context, title, showString, negativeListener, null, positiveListener, null);
    }

    /**
     * The custom view is only stored here. onCreate inserts it as child 2 of the root layout,
     * which needs at least two children there, or addView throws IndexOutOfBoundsException.
     */
    public ReplyDialog(Context context, View customView, String title, View.OnClickListener onClickListener, String positive) {
        super(context, R.style.DialogStyle);
        this.centerView = customView;
        initDialog(context, null, null, onClickListener, null, positive, title, ActivityId, CommentId, typeId);
    }

    /**
     * Every chain that takes a title, text or listener ends here, so all of them use
     * R.style.DialogStyle.
     */
    public ReplyDialog(Context context, String title, CharSequence showString, View.OnClickListener negativeListener, String negative, View.OnClickListener positiveListener, String positive) {
        super(context, R.style.DialogStyle);
        initDialog(context, showString, negativeListener, positiveListener, negative, positive, title, ActivityId, CommentId, typeId);
    }

    /**
     * showString here is the field, which its initializer has already set to "" when this body
     * runs.
     */
    public ReplyDialog(Context context, int ActivityId, int CommentId, int typeId) {
        super(context, R.style.DialogStyle);
        initDialog(context, showString, null, null, null, null, null, ActivityId, CommentId, typeId);
    }

    /**
     * isSingle() reads the field itself, so this keeps its current value, false, and only
     * isSingle(boolean) changes it.
     */
    private void initDialog(Context context, CharSequence showString, View.OnClickListener negativeListener, View.OnClickListener positiveListener, String negative, String positive, String title, int ActivityId, int CommentId, int typeId) {
        this.context = context;
        this.showString = showString;
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
        this.negative = negative;
        this.title = title;
        this.typeId = typeId;
        this.ActivityId = ActivityId;
        this.CommentId = CommentId;
        this.positive = positive;
        this.isSingle = isSingle();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, so the EditText
        // stays visible instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.dialog_reply);
        spStorage = new SpStorage(context);
        otherUtils = OtherUtils.getInstance(context);
        reply_dialog = (LinearLayout) findViewById(R.id.reply_dialog);
        Message = (EditText) findViewById(R.id.message);
        negativeButton = ((Button) findViewById(R.id.negativeButton));
        positiveButton = ((Button) findViewById(R.id.positiveButton));
        Title = (TextView) findViewById(R.id.tvtitle);
        if (centerView != null) {
            reply_dialog.addView(centerView, 2);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int screenWidth = PxUtil.getScreenWidth(context);
        // Screens exactly 720 px wide get 4/5 of the width and all others get 85%. For example,
        // 720 gives 576 and 1080 gives 918. The minimum height is 0.618 of that width, so 355 and
        // 567 in these two cases, using integer division.
        lp.width = screenWidth == 720 ? 4 * screenWidth / 5 : 85 * screenWidth / 100;
        reply_dialog.setMinimumHeight(618 * lp.width / 1000);
        getWindow().setAttributes(lp);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReplyDialog.this.dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so input made only of spaces counts as empty: it
                // shows the toast and the dialog stays open.
                CommentContent = Message.getText().toString().trim();
                if (CommentContent.equals("")) {
                    otherUtils.showToast(R.string.reply_not_null);
                } else {
                    PutComment(CommentContent);
                }
            }
        });
        // isSingle is read only here, so it must be set before the first show to hide the cancel
        // button.
        negativeButton.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        // The divisor makes the input box 0.309 of the width on 720 px screens and 0.206 on
        // others. For example, 618*576/2000 gives 177 and 618*918/3000 gives 189. Its height is
        // capped at two thirds of the screen height.
        Message.setMinHeight(618 * lp.width / (screenWidth == 720 ? 2000 : 3000));
        Message.setMaxHeight(PxUtil.getScreenHeight(context) * 2 / 3);
        if (!TextUtils.isEmpty(title)) Title.setText(title);
        // When negative or positive is non-empty, the buttons show fixed string resources rather
        // than the passed text.
        if (!TextUtils.isEmpty(negative)) negativeButton.setText(R.string.stay);
        if (!TextUtils.isEmpty(positive)) positiveButton.setText(R.string.join_group);
        Message.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    /**
     * The payload carries a fixed version, the three ids set at construction, the trimmed text,
     * and the member id read from SpStorage at the moment of sending.
     */
    private void PutComment(String commentContent) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("ActivityId", ActivityId);
        jsonObject.put("CommentId", CommentId);
        jsonObject.put("CommentContent", commentContent.trim());
        jsonObject.put("MemId", spStorage.getUsename());
        jsonObject.put("typeId", typeId);
        httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST, "putcomment.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // An errorCode of 0 is treated as success. Any other code and any transport
                // failure give the same failure toast.
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                if (baseResponse.getErrorCode() == 0) {
                    otherUtils.showToast(R.string.comment_success);
                    ReplyDialog.this.dismiss();
                } else {
                    otherUtils.showToast(R.string.comment_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                otherUtils.showToast(R.string.comment_failed);
            }
        });
        // The dialog is dismissed only once the comment is accepted, so on failure the typed text
        // stays in it.
    }

    /**
     * More than two lines switches the text to left, vertically centred alignment so longer
     * replies read naturally. Zero to two lines keeps it centred.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int lineCount = Message.getLineCount();
        Message.setGravity(lineCount > 2 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        if (onDialogWindowListener != null) {
            onDialogWindowListener.onWindowFocusChanged(this);
        }
    }

    public void showDialog() {
        show();
    }

    /**
     * This must be called before the first show, because onCreate reads the flag only once.
     */
    public void isSingle(boolean isOneButton) {
        isSingle = isOneButton;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void onBackPressed(boolean onBackPressed) {
        this.onBackPressed = onBackPressed;
    }

    /**
     * The super call closes the dialog. When the flag is set and the context is an Activity, the
     * same press is then passed on, so one back press also leaves the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (onBackPressed && context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    public Context getDialogContext() {
        return context;
    }

    /**
     * The listener runs on every focus change, both gain and loss, after the text alignment has
     * been updated.
     */
    public void setOnDialogWindowListener(OnDialogWindowListener onDialogWindowListener) {
        this.onDialogWindowListener = onDialogWindowListener;
    }

    public interface OnDialogWindowListener {
        void onWindowFocusChanged(ReplyDialog dialog);
    }

}
