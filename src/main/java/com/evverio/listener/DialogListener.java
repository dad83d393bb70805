package com.evverio.listener;

import android.app.Dialog;

/*
 * 包含了每个按钮所该执行的操作
 */
public interface DialogListener {

	/**
	 * 变化的按钮对应的操作
	 * @param obj
	 * @param dialog
	 */
	public void setObjectAction(Object obj, Dialog dialog);

	/**
	 * 取消按钮对应的操作
	 * @param tag
	 */
	public void setOnCancelAction(String tag);

	/**
	 * positive按钮对应的操作
	 * @param tag
	 */
	public void setPositiveAction(String tag);

	/**
	 * 其他按钮对应的操作
	 * @param tag
	 */
	public void setOtherAction(String tag);


	/**
	 * 其他按钮对应的操作
	 * @param tag
	 */
	public void setOtherTAction(String tag);


}
