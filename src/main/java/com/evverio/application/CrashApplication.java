/*
 * Runs process-wide setup once when the app starts: it initializes the map SDK and push service,
 * stores the input method manager and screen metrics in static fields for other code to read, and
 * starts the network state receiver. Face file loading runs on its own thread so onCreate does not
 * wait for it.
 */
package com.evverio.application;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.evverio.server.NetWorkReceiver;
import com.evverio.utils.smile.FaceConversionUtil;

public class CrashApplication extends Application {
	/**
	 * Stays 0 until initDisplay runs in onCreate; the width and height fields hold pixels.
	 */
	public static float density = 0.0f;
	public static int screen_width;
	public static int screen_height;
	public static InputMethodManager imm;

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);// 增加百度地图sdk

		imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(
						CrashApplication.this);
			}
		}).start();

		initDisplay();
		initReceiver();
		initJPush();
	}

	private void initDisplay() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager winManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		winManager.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
	}

	private void initReceiver() {
		NetWorkReceiver.initState(this);
	}

	private void initJPush() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
}
