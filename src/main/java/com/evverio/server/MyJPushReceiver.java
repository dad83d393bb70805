/*
 * Handles JPush broadcasts and can post a local notification. onReceive rebuilds its helpers on
 * every broadcast. When the action is a notification being opened, it starts IndexActivity
 * carrying the push's extras. JPushRecevice builds a notification with the app label as its title
 * and the given text as its body.
 */
package com.evverio.server;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;
import com.evverio.utils.OtherUtils;

public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    private static final int NOTIFICATION_FLAG = 1;
    OtherUtils otherUtils;
    SpStorage mSpStorage;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // These extras are passed whole to the activity that gets started.
        Bundle bundle = intent.getExtras();

        otherUtils = new OtherUtils(mContext);
        mSpStorage = new SpStorage(mContext);

        // Only a tap on a notification opens the app
        if (!JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())
                && !JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                && !JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())
                && JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The three negated checks are implied by the last one, so this branch runs exactly
            // for ACTION_NOTIFICATION_OPENED.
            Intent mIntent = new Intent(mContext, IndexActivity.class);

            mIntent.putExtras(bundle);
            // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
            // removes activities above an existing IndexActivity.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        }


    }



    /**
     * Posts a local notification with the given text. The title is the application's label,
     * not a value from a push.
     */
    public void JPushRecevice(Context mContext,String message)
    {
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

        mBuilder.setContentText(message)
                .setSmallIcon(R.drawable.yoju_icon_note)
                .setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));

        // NOTIFICATION_FLAG is 1, which as a defaults mask means DEFAULT_SOUND. The same 1 serves
        // as the notification id, so each call replaces the previous notification.
        mBuilder.setDefaults(NOTIFICATION_FLAG);
        mNotificationManager.notify(NOTIFICATION_FLAG, mBuilder.build());

    }



}
