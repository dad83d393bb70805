/*
 * Writes info and debug log lines under the app-name tag, but only while Constant.DEBUG_MODEL is
 * true.
 */
package com.evverio.log;

import android.util.Log;

import com.evverio.common.Constant;

/**
 * 日志输出，DEBUG_MODEL 关闭时不输出
 */
public class LogHelper {

	public static void i(String msg) {
		if (Constant.DEBUG_MODEL) {
			Log.i(AppConfig.APP_NAME, msg);
		}
	}

	public static void d(String msg) {
		if (Constant.DEBUG_MODEL) {
			Log.d(AppConfig.APP_NAME, msg);
		}
	}
}
