package com.evverio.listener;

import android.app.Dialog;

public interface EditListener {
	/**
	 * 变化的按钮对应的操作
	 * @param dialog
	 * @param content
	 */
	public void setOnClickListener(Dialog dialog, String content);

}
