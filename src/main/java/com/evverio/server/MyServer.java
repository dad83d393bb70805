/*
 * Service that drives the chat poll loop by broadcasting GETCHARTING_MSG 3000 ms after each
 * request. onCreate registers a MyBroadcastReceiver for that action. The static instance lets
 * other classes schedule broadcasts through the running service. onDestroy unregisters the
 * receiver and clears the instance.
 */
package com.evverio.server;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class MyServer extends Service {
    boolean flag = true;
    MyBroadcastReceiver mMyBroadcastReceiver = new MyBroadcastReceiver();

    static final String MSG="GETCHARTING_MSG";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Set in every lifecycle entry point and cleared on destroy, so a delayed broadcast that fires
     * after destroy finds null and is skipped.
     */
    private static MyServer instance;

    @Override
    public void onStart(Intent intent, int startId) {

        instance = this;
        Log.d("", "MyServer onStart " + instance);
        sendRequestBroastCase();
        super.onStart(intent, startId);
    }

    /**
     * The Handler binds to the calling thread's Looper, so callers must be on a thread that has
     * one.
     */
    public static void sendRequestBroastCase() {
        Log.d("", "MyServer sendRequestBroastCase " + instance);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent1 = new Intent(MSG);
                intent1.putExtra("msg",MSG);
                if (instance != null) {
                    instance.sendBroadcast(intent1);
                }
            }
        },3000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        IntentFilter myfilter = new IntentFilter(MSG);
        registerReceiver(mMyBroadcastReceiver, myfilter);

        Log.d("", "MyServer onCreate " + instance);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMyBroadcastReceiver);

        flag = false;
        instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        Log.d("", "MyServer onStartCommand" + instance);
        // The default onStartCommand calls onStart, which schedules the first broadcast.
        return super.onStartCommand(intent, flags, startId);
    }
}
