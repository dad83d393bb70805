/*
 * Shows a full-width, centred prompt to join a group chat whose id, name and picture are given at
 * construction. The negative button only closes the prompt. The positive button closes it, opens
 * ChatActivity with those three values and finishes the host, so the context passed in must be an
 * Activity.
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
import com.evverio.activity.ChatActivity;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.PxUtil;

public class JoinActivityDialog extends Dialog {
	/** 内容视图 */
	private LinearLayout join_dialog;
	private Button negativeButton, positiveButton;
	private View centerView;
	private View.OnClickListener negativeListener;
	private View.OnClickListener positiveListener;

	private View.OnClickListener dismissOnClickListener;

	private boolean onBackPressed;

	private TextView  Content, Title;
	private CharSequence showString = "";
	private String negative = "";
	private String positive = "";
	private String title = "";

	private boolean isSingle = false;

	private Context context;
	OtherUtils otherUtils;
	private String GroupYoju;
	public String group_Name;
	public String group_Pic;

	int theme;

	/**
	 * theme picks the dialog style; GroupYoju, group_Name and group_Pic are only stored here and
	 * read when the positive button is tapped.
	 */
	public JoinActivityDialog(Context context, 
			int theme, String GroupYoju,String group_Name,String group_Pic) {
		super(context, theme);
		this.GroupYoju=GroupYoju;
		this.context = context;
		this.group_Name=group_Name;
		this.group_Pic=group_Pic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_join_message);
		otherUtils = OtherUtils.getInstance(context);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sets the window to the full screen width, so any side margin comes from the layout
		// itself.
		lp.width = PxUtil.getScreenWidth(context);
		window.setAttributes(lp);
		join_dialog = (LinearLayout) findViewById(R.id.join_dialog);

		Content = (TextView) findViewById(R.id.message);
		// 标题，提示内容，消息分割线，按钮分割线，按钮
		negativeButton = (Button) findViewById(R.id.negativeButton);
		positiveButton = (Button) findViewById(R.id.positiveButton);
		Title = (TextView) findViewById(R.id.tvtitle);
		negativeButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						JoinActivityDialog.this.dismiss();
					}
				});

		positiveButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// The extras carry the group id under group_YOJU, its name and picture,
						// and the fixed values pageType 1 and groupType 0 for ChatActivity.
						Intent intent = new Intent();
						intent.putExtra("group_YOJU", GroupYoju);
						intent.putExtra("group_Name", group_Name);
						intent.putExtra("group_Pic", group_Pic);
						intent.putExtra("pageType", 1);
						intent.putExtra("groupType", 0);
						intent.setClass(context, ChatActivity.class);
						// Dismissing before startActivity and finish keeps the dialog from
						// outliving the Activity its window is attached to.
						JoinActivityDialog.this.dismiss();
						context.startActivity(intent);
						((Activity) context).finish();
						
					}
				});
	}
}
