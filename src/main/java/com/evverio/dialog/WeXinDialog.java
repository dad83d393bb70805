/*
 * The parent's share dialog, limited to two icon-and-label entries.
 */
package com.evverio.dialog;

import android.content.Context;

import com.evverio.R;

/**
 * 微信分享对话框
 */
public class WeXinDialog extends ShareDialog {

	public WeXinDialog(Context context) {
		super(context, new int[] { R.drawable.logo_wechat, R.drawable.logo_wechatmoments },
				new String[] { "微信", "朋友圈" });
	}
}
