/*
 * Shows a fixed level message with a positive button that opens RewardActivity and a negative
 * button that closes the dialog. Every constructor funnels into the seven-argument one, which
 * stores the texts and listeners through initDialog. onCreate then sizes the window from the
 * screen width and sets the labels. The message and both labels come from string resources; the
 * stored strings only decide whether a label is replaced. Once the window gains focus the line
 * count is known, and it picks the message's alignment.
 */
package com.evverio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.activity.RewardActivity;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.PxUtil;

public class LevelMessageDialog extends Dialog {
	/** 内容视图 */
	private LinearLayout level_dialog;
	/** 两个按钮，按钮分割线，中心视图 */
	private Button negativeButton, positiveButton;
	private View centerView;
	/** 按钮的点击事件 */
	private View.OnClickListener negativeListener;
	private View.OnClickListener positiveListener;

	private View.OnClickListener dismissOnClickListener;

	private boolean onBackPressed;

	private TextView Content;
	private CharSequence showString = "";
	private String negative = "";
	private String positive = "";
	private String title = "";

	private boolean isSingle = false;

	private Context context;
	OtherUtils otherUtils;

	/** 可调整一个按钮的显示状态与两个按钮的显示状态及标题 */
	public LevelMessageDialog(Context context, String title,
			CharSequence showString,
			View.OnClickListener onNegativeButtonClickListener, String negative,
			View.OnClickListener onPositiveButtonClickListener, String positive) {
		super(context, R.style.DialogStyle);
		initDialog(context, showString, onNegativeButtonClickListener,
				onPositiveButtonClickListener, negative, positive, title);
	}

	/** 默认不设置标题及一个带确定的按钮 */
	public LevelMessageDialog(Context context) {
		// Chains through the shorter constructors below to the seven-argument one, with every
		// other argument null.
		this(context, null);
	}

	/** 默认不设置标题及一个带确定的按钮 */
	public LevelMessageDialog(Context context, CharSequence showString) {
		this(context, showString, null);
	}

	/** 默认不设置标题及一个带确定的按钮 */
	public LevelMessageDialog(Context context, CharSequence showString,
			String positive) {
		// Passes a null title and a null positive listener. For example, new
		// LevelMessageDialog(ctx, text) ends with positive null, so the positive button keeps the
		// layout's label.
		this(context, null, showString, null, positive);
	}

	/** 可调整一个按钮的显示状态以及标题 */
	public LevelMessageDialog(Context context, String title,
			CharSequence showString,
			View.OnClickListener onPositiveButtonClickListener, String positive) {
		this(context, title, showString, null, null,
				onPositiveButtonClickListener, positive);
	}

	/**
	 * Lets a caller react each time the window focus changes, after the message alignment has been
	 * updated.
	 */
	public interface OnDialogWindowListener {

		void onWindowFocusChanged(LevelMessageDialog alert);

	}

	private OnDialogWindowListener onDialogWindowListener;

	/** 初始化对话框 */
	private void initDialog(Context context, CharSequence showString,
			View.OnClickListener negativeListener,
			View.OnClickListener positiveListener, String negative,
			String positive, String title) {
		this.context = context;
		this.showString = showString;
		this.negativeListener = negativeListener;
		this.positiveListener = positiveListener;
		this.negative = negative;
		this.title = title;
		this.positive = positive;
		isSingle = isSingle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_level_message);
		otherUtils = OtherUtils.getInstance(context);
		level_dialog = (LinearLayout) findViewById(R.id.level_dialog);

		Content = (TextView) findViewById(R.id.message);
		// 标题，提示内容，消息分割线，按钮分割线，按钮
		negativeButton = (Button) findViewById(R.id.negativeButton);
		positiveButton = (Button) findViewById(R.id.positiveButton);
		// An extra view, when one is set, goes in as the third child of the content layout.
		if (centerView != null)
			level_dialog.addView(centerView, 2);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int screenWidth = PxUtil.getScreenWidth(context);
		lp.width = screenWidth == 720 ? screenWidth * 4 / 5 : screenWidth * 85
				/ 100;
		// The width is 576 on a 720-pixel screen and 85 percent of any other width, with a minimum
		// height of 0.618 of that width.
		level_dialog.setMinimumHeight(lp.width * 618 / 1000);
		getWindow().setAttributes(lp);

		negativeButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						LevelMessageDialog.this.dismiss();
					}
				});

		positiveButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						context.startActivity(new Intent(context,RewardActivity.class));
						LevelMessageDialog.this.dismiss();
					}
				});
		negativeButton.setVisibility(isSingle ? View.GONE : View.VISIBLE);
		// The message's minimum height is 576*618/2000 = 177 on a 720-pixel screen and
		// 918*618/3000 = 189 on a 1080-pixel one. Its maximum is two thirds of the screen height,
		// and it scrolls beyond that.
		Content.setMinHeight(lp.width * 618
				/ (screenWidth == 720 ? 2000 : 3000));
		Content.setMaxHeight(PxUtil.getScreenHeight(context) * 2 / 3);
		// Whenever negative is non-empty the label becomes the fixed R.string.after; a null or
		// empty value keeps the layout's label.
		if (!TextUtils.isEmpty(negative)) {
			negativeButton.setText(R.string.after);
		}
		if (!TextUtils.isEmpty(positive)) {
			positiveButton.setText(R.string.go);
		}
		Content.setText(R.string.level_message);
		Content.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int lineCount = Content.getLineCount();
		// The line count is only valid once the text is laid out, so it is checked here. More than
		// two lines are left-aligned and vertically centred; anything shorter is fully centred.
		Content.setGravity(lineCount > 2 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		if (onDialogWindowListener != null) {
			onDialogWindowListener.onWindowFocusChanged(this);
		}
	}

	public boolean isSingle() {
		return isSingle;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Also passes the back press to the host Activity when the onBackPressed flag is set.
		if (onBackPressed && context instanceof Activity)
			((Activity) context).onBackPressed();
	}
}
