/*
 * Stand-in for the JPush Android client (not served by any registry): no push service is
 * reached. It keeps what the app sets (push stopped or not, the alias, the notification builders)
 * so the settings screens work, and answers setAlias at once with code 0.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

	public static boolean pushStopped;
	public static String alias;
	public static final Map<Integer, BasicPushNotificationBuilder> notificationBuilders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void setDebugMode(boolean enable) {
	}

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(0, alias, null);
	}

	public static void setPushNotificationBuilder(Integer notificationBuilderId, BasicPushNotificationBuilder builder) {
		notificationBuilders.put(notificationBuilderId, builder);
	}
}
