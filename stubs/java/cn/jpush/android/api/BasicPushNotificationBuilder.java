/*
 * Stand-in for the JPush Android client (not served by any registry): the look of push
 * notifications, kept by JPushInterface.setPushNotificationBuilder.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;

	public int notificationFlags = Notification.FLAG_AUTO_CANCEL;

	public int notificationDefaults = Notification.DEFAULT_ALL;

	public BasicPushNotificationBuilder(Context context) {
	}
}
