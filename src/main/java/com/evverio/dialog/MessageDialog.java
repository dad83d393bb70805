/*
 * Shows a text and a date in a scrollable message panel, which the close icon dismisses. The
 * constructor stores both strings through initDialog, and onCreate sizes the window from the
 * screen width before filling in the text. When the window gains focus, the line count picks
 * top-left or centred alignment, and an optional listener is told.
 */
package com.evverio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.PxUtil;

public class MessageDialog extends Dialog {
	/** 内容视图 */
	private LinearLayout level_dialog;
	private Button positiveButton;
	private ImageView imgClose;
	private View centerView;

	private boolean onBackPressed;

	private TextView Content, tvDate;
	private String showContent = "", StringDate = "";

	private boolean isSingle = false;

	private Context context;
	OtherUtils otherUtils;

	/** 显示指定的内容与日期 */
	public MessageDialog(Context context, String showContent, String StringDate) {
		super(context, R.style.DialogStyle);
		initDialog(context, showContent, StringDate);
	}

	/** 不设置内容与日期 */
	public MessageDialog(Context context) {
		// Content and date stay null, so both views show empty text.
		this(context, null, null);
	}

	public interface OnDialogWindowListener {

		void onWindowFocusChanged(MessageDialog alert);

	}

	private OnDialogWindowListener onDialogWindowListener;

	/** 初始化对话框 */
	private void initDialog(Context context, String showContent,
			String StringDate) {
		this.context = context;
		this.showContent = showContent;
		this.StringDate = StringDate;
		isSingle = isSingle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message);
		otherUtils = OtherUtils.getInstance(context);
		level_dialog = (LinearLayout) findViewById(R.id.level_dialog);

		Content = (TextView) findViewById(R.id.message);
		tvDate = (TextView) findViewById(R.id.date);
		imgClose = (ImageView) findViewById(R.id.imgClose);

		if (centerView != null)
			level_dialog.addView(centerView, 2);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int screenWidth = PxUtil.getScreenWidth(context);
		// A 720-pixel screen gets a 576-pixel width and any other screen 85 percent, for example
		// 918 of 1080. The minimum height is 0.618 of that width.
		lp.width = screenWidth == 720 ? screenWidth * 4 / 5 : screenWidth * 85
				/ 100;
		level_dialog.setMinimumHeight(lp.width * 618 / 1000);
		getWindow().setAttributes(lp);

		imgClose.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				MessageDialog.this.dismiss();
			}
		});
		// The message's minimum height is 177 pixels on a 720-pixel screen and 189 on a 1080-pixel
		// one. It grows to at most two thirds of the screen height and scrolls beyond that.
		Content.setMinHeight(lp.width * 618
				/ (screenWidth == 720 ? 2000 : 3000));
		Content.setMaxHeight(PxUtil.getScreenHeight(context) * 2 / 3);
		Content.setMovementMethod(ScrollingMovementMethod.getInstance());
		Content.setText(showContent);
		tvDate.setText(StringDate);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int lineCount = Content.getLineCount();
		// Text of more than two lines reads from the top left; shorter text stays centred.
		Content.setGravity(lineCount > 2 ? Gravity.TOP | Gravity.LEFT : Gravity.CENTER);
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
		// Forwards the back press to the host Activity only when the flag is set and the context
		// is an Activity.
		if (onBackPressed && context instanceof Activity)
			((Activity) context).onBackPressed();
	}
}
