package com.evverio.timecount;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件：setTimes({天, 时, 分, 秒})后beginRun()每秒减一秒，到0停止
 */
public class TimerTextView extends TextView {
	private long mday, mhour, mmin, msecond;
	private boolean run = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTimes(long[] times) {
		mday = times[0];
		mhour = times[1];
		mmin = times[2];
		msecond = times[3];
		showTime();
	}

	/**
	 * 倒计时计算：减一秒，逐级借位
	 */
	private void ComputeTime() {
		msecond--;
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
				if (mhour < 0) {
					mhour = 23;
					mday--;
				}
			}
		}
	}

	private void showTime() {
		setText(String.format("%d天%02d时%02d分%02d秒", mday, mhour, mmin, msecond));
	}

	public boolean isRun() {
		return run;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (run) {
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	public void beginRun() {
		this.run = true;
		handler.postDelayed(tick, 1000);
	}

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
				run = false;
				return;
			}
			ComputeTime();
			showTime();
			handler.postDelayed(this, 1000);
		}
	};
}
