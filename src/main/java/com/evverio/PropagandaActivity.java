/*
 * Shows a splash screen for two seconds, then opens either the guide screen or the main screen,
 * depending on the stored IS_BOOT flag. While that flag is still false, it first turns on the
 * shake, sound and notice settings and sets no layout. A java.util.Timer runs the routing task off
 * the UI thread. onPause and onResume pair with each other, both for the timer and for the
 * analytics page calls.
 */
package com.evverio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;
import com.evverio.boot.BootActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PropagandaActivity extends Activity {
    SpStorage spStorage;
    Timer timer;
    TimerTask task;
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        // Created before the checks below because both the first-run defaults and the layout
        // choice read it.
        spStorage = new SpStorage(this);
        //首次进入 初始化设置
        if (!spStorage.getIsBoot()) {
        	spStorage.setShake(true);
        	spStorage.saveSound(true);
        	spStorage.saveNotice(true);      //启动通知
        }
        //判断是否第一次启动
        if(spStorage.getIsBoot())
        	setContentView(R.layout.activity_propaganda);
        //定时2000ms 后执行
        timer = new Timer();
		// run() executes on the Timer's own thread, and onResume also calls it through a wrapper
		// task.
		task = new TimerTask() {
			public void run() {
				//判断是否第一次启动，显示不同Activity
	        	if(!spStorage.getIsBoot()) {
	        		//第一次启动跳至引导界面
					startActivity(new Intent(PropagandaActivity.this, BootActivity.class));
					PropagandaActivity.this.finish();
					
	        	} else {
	        		//不是第一次启动，显示主界面
	        		startActivity(new Intent(PropagandaActivity.this,  IndexActivity .class));
					PropagandaActivity.this.finish();
	        	}
			}
		};
		// The Timer is cancelled in onPause and rescheduled in onResume, so the task does not fire while the user is away.
		// IS_BOOT itself is never set here.
		timer.schedule(task, 2000);
    }
    @Override
	protected void onResume() {
		super.onResume();
		// timer is non-null on the first resume because onCreate already scheduled it. It is null
		// only after onPause, so this branch reschedules only after a return. A new wrapper
		// TimerTask is needed because a TimerTask that was already scheduled cannot be scheduled
		// again.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					task.run();
				}
			}, 2000);
		}
		MobclickAgent.onPageStart("Propaganda"); 
		MobclickAgent.onResume(this);          
	}
	@Override
	protected void onPause() {	
		super.onPause();
		// Nulling timer after cancel is what makes the next onResume schedule a fresh one.
		timer.cancel();
		timer = null;
		MobclickAgent.onPageEnd("Propaganda"); 
		MobclickAgent.onPause(this);           
	}
}
