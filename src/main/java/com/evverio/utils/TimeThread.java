/*
 * Runs a 60-second countdown on a Button. start launches a worker thread that lowers setTime once
 * per second and posts each value to a Handler. The Handler writes the value into the button text
 * on the thread that created this object. At 0 the button shows a fixed string and the worker
 * calls stop.
 */
package com.evverio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import com.evverio.R;

public class TimeThread {
	Context context;
	Button code;
	private volatile Thread timeThread;

	private int setTime;
	private volatile boolean flag = false;

	/** Creates a new instance of TimeThread */
	public TimeThread(Context context, Button code) {
		this.code = code;
		this.context = context;
	}

	public boolean isFlag() {
		return flag;
	}

	public void start() {
		Log.i("thread_start", "thread_start");
		// A second start while a countdown runs does nothing; the count restarts from 60 only
		// after stop.
		if (timeThread == null) {
			setTime = 60;
			timeThread = new Thread(timeRunnable, "thread-1");
			this.flag = true;
			timeThread.start();
		}
	}

	public void stop() {
		Log.i("thread_stop", "thread_stop");
		if (timeThread != null) {
			// After its current sleep the worker sees flag false, or that it is no longer the
			// current thread, and leaves the loop; the thread is not interrupted.
			this.flag = false;
			timeThread = null;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (msg.arg1 == 0) {
					code.setText(R.string.changepassword_count);
				} else {
					code.setText("重新获取(" + msg.arg1 + ")秒");
				}
			}
		}
	};

	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			Thread self = Thread.currentThread();
			while (flag && timeThread == self) {
				// The first message carries 59 and the last carries 0, giving 60 ticks one second
				// apart.
				setTime -= 1;
				Message message = Message.obtain();
				message.what = 1;
				message.arg1 = setTime;
				handler.sendMessage(message);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The identity check keeps a worker from an earlier start from stopping a newer
				// countdown.
				if (setTime == 0 && timeThread == self) {
					TimeThread.this.stop();
				}
			}
		}
	};

}
