/*
 * Sends the push SDK's broadcasts to MyJPushReceiver under the JPUSH_MESSAGE permission. It checks
 * that only the notification-opened action starts IndexActivity, in a new task, with the alert
 * text passed along.
 */
package com.evverio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evverio.Manifest;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;
import com.evverio.server.MyJPushReceiver;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(StubRunner.class)
public class PushTest {

	/** The broadcast the push SDK sends when a notification is tapped or a push arrives. */
	static void push(Application app, String action) {
		// Uses the com.evverio category and requires JPUSH_MESSAGE, the permission the receiver is
		// declared with, as the first test checks.
		app.sendBroadcast(new Intent(action).addCategory("com.evverio").putExtra("cn.jpush.android.ALERT", "周末羽毛球约战开始报名了"),
				Manifest.permission.JPUSH_MESSAGE);
		// Runs Screens.waitUntil with a condition already met, only for its waiting step, so the
		// broadcast is handled before the caller checks.
		Screens.waitUntil(() -> true);
	}

	@Test
	public void tappingAPushOpensTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new SpStorage(app).saveUsename("1");
		new SpStorage(app).saveLoginState(true);
		assertEquals(Manifest.permission.JPUSH_MESSAGE,
				app.getPackageManager().getReceiverInfo(new ComponentName(app, MyJPushReceiver.class), 0).permission);
		push(app, "cn.jpush.android.intent.NOTIFICATION_OPENED");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("周末羽毛球约战开始报名了", started.getStringExtra("cn.jpush.android.ALERT"));
		// Started from a receiver rather than an activity, the intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity main = Screens.open(started);
		assertTrue(main instanceof IndexActivity);
	}

	@Test
	public void otherPushBroadcastsOpenNothing() {
		Application app = RuntimeEnvironment.getApplication();
		push(app, "cn.jpush.android.intent.REGISTRATION");
		push(app, "cn.jpush.android.intent.MESSAGE_RECEIVED");
		push(app, "cn.jpush.android.intent.NOTIFICATION_RECEIVED");
		// None of the three other actions started any activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
