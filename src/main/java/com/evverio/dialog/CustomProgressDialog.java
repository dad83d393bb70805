/*
 * Builds a centered loading dialog from a fixed style and layout. It restarts the spinning image
 * whenever the window's focus changes and lets callers set the message text in a chained call.
 */
package com.evverio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evverio.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {
	private Context context;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * The content view is set here, so setMessage only finds its text view on dialogs made through
	 * this factory.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// The animation is reloaded and restarted on every focus change, including when focus is
		// lost.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_round);
		imageView.startAnimation(animation);
	}

	/**
	 * Returns this, so the call can follow createDialog in one chain.
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
		return this;
	}

	public void CloseCustomProgressDialog() {
		dismiss();
	}
}
