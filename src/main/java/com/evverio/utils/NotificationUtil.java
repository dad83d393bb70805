/*
 * Posts one new-message notification that opens ChatActivity for either a friend chat or an
 * interest-group chat. A lazily created singleton holds the Context and NotificationManager.
 * showFriendNewMessage builds the launch Intent from the MessageChats, wraps it in a
 * PendingIntent, then builds the Notification along one of three API-level paths. Every path posts
 * under the fixed id 1, so a newer message replaces the notification already shown instead of
 * adding another.
 */
package com.evverio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evverio.R;
import com.evverio.activity.ChatActivity;
import com.evverio.chatting.MessageChats;

/**
 * 通知栏 管理类
 */
public class NotificationUtil {
	private NotificationManager mNotificationManager;
	/**
	 * Created on the first getInstance call and kept in a static field, so the Context from that
	 * first call is used for every later notification.
	 */
	private static NotificationUtil instance;
	private Context mContext;
	/**
	 * Notification id passed to every notify call; because it never changes, each new notification
	 * replaces the one shown before it.
	 */
	private static final int NOTIFICATION_FLAG = 1;

	private NotificationUtil(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The context argument is used only when no instance exists yet; later calls return the stored
	 * instance and ignore it.
	 */
	public static NotificationUtil getInstance(Context context) {
		if (instance == null)
			instance = new NotificationUtil(context);
		return instance;
	}

	/**
	 * 显示通知栏
	 * 
	 * @param number
	 *            通知条数
	 */
	public void showFriendNewMessage(MessageChats mMessageChats, int number) {
		// A null message posts nothing and leaves any current notification unchanged.
		if (mMessageChats != null) {
			Log.d("", "showFriendNewMessage " + mMessageChats);
			Intent notificationIntent;
			// Flag 0 selects a friend chat keyed by member id, name and face path; any other value
			// is treated as a group chat, which also passes pageType 1 and the whole MessageChats
			// object.
			if (mMessageChats.getFlag() == 0) {// 好友聊天
				notificationIntent = new Intent(mContext, ChatActivity.class);
				notificationIntent.putExtra("To_MemberId",
						String.valueOf(mMessageChats.getMemberId()));
				notificationIntent.putExtra("toMemberName",
						mMessageChats.getNickName());
				notificationIntent.putExtra("friendFacePath",
						mMessageChats.getFriendFacePath());
			} else {// 兴趣群聊天
				notificationIntent = new Intent(mContext, ChatActivity.class);
				notificationIntent.putExtra("group_YOJU",
						mMessageChats.getGroup_YOJU());
				notificationIntent
						.putExtra("group_Name", mMessageChats.getGroup_Name());
				notificationIntent
						.putExtra("group_Pic", mMessageChats.getGroup_Pic());
				notificationIntent.putExtra("pageType", 1);
				notificationIntent.putExtra("mMessageChats", mMessageChats);
			}

			// Request code 0 means every call resolves to the same PendingIntent; its extras are
			// replaced with those of the latest message.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 当前API版本号小于11
			if (Build.VERSION.SDK_INT < 11) {
				Notification notification = new Notification();
				notification.icon = R.drawable.yoju_icon_note;
				notification.tickerText = mContext
						.getString(R.string.notification_new_message_title);
				notification.when = System.currentTimeMillis();
				notification.setLatestEventInfo(mContext,
						mContext.getString(R.string.notification_new_title),
						mContext.getString(R.string.notification_new_message_title),
						contentIntent);
				// On this path the badge count is fixed at 1 and the number argument is not used;
				// the builder paths below pass number through setNumber.
				notification.number = 1;
				notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动消失
				mNotificationManager.notify(NOTIFICATION_FLAG, notification);
			}
			// 当前API版本号11到15之间要设置notification.getNotification()
			else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 16) {
				// Ticker and content text both come from the same string resource, so the
				// notification shows a fixed message, not the chat text.
				Notification notification = new Notification.Builder(mContext)
						.setSmallIcon(R.drawable.yoju_icon_note)
						.setTicker(
								mContext.getString(R.string.notification_new_message_title))
						.setContentTitle(
								mContext.getString(R.string.notification_new_title))
						.setContentText(
								mContext.getString(R.string.notification_new_message_title))
						.setContentIntent(contentIntent).setNumber(number)
						.getNotification();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(NOTIFICATION_FLAG, notification);
			}
			// >=16
			else {
				Notification notification = new Notification.Builder(mContext)
						.setSmallIcon(R.drawable.yoju_icon_note)
						.setTicker(
								mContext.getString(R.string.notification_new_message_title))
						.setContentTitle(
								mContext.getString(R.string.notification_new_title))
						.setContentText(
								mContext.getString(R.string.notification_new_message_title))
						.setContentIntent(contentIntent).setNumber(number)
						.build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(NOTIFICATION_FLAG, notification);
			}
		}
	}
}
