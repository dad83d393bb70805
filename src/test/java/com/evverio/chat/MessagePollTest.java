/*
 * Covers the MyServer poll service. The helpers log in through SpStorage and the splash screen to
 * reach IndexActivity, build the service from the intent the main screen started, and drive its
 * ticks by advancing Robolectric's clock. A tick fetches the chats waiting for the member and
 * fills the friends list. With the app in the background, it also vibrates, beeps and posts a
 * notification that opens ChatActivity. The static service field is shared by these helpers and by
 * ChatTest, so stop has to run after every test.
 */
package com.evverio.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ListView;

import com.evverio.PropagandaActivity;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.ChatActivity;
import com.evverio.activity.IndexActivity;
import com.evverio.server.MyServer;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(StubRunner.class)
public class MessagePollTest {

	/** Logged in as the member (as LoginActivity stores it), through the splash to the main screen. */
	static Activity mainScreen(String member) {
		return started(member).get();
	}

	/** The same, kept as its controller, so a test can leave the main screen and come back. */
	static ActivityController<IndexActivity> started(String member) {
		SpStorage sp = new SpStorage(RuntimeEnvironment.getApplication());
		sp.saveIsBoot(true);
		if (member != null) {
			sp.saveUsename(member);
			sp.saveLoginState(true);
		}
		Activity splash = Robolectric.buildActivity(PropagandaActivity.class).setup().get();
		// The main screen is built with the very intent the splash starts, so wait until the
		// splash has started it.
		Screens.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(IndexActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	/**
	 * The running poll service, or null when none is running; shared across tests, so it must be
	 * reset.
	 */
	static ServiceController<MyServer> service;

	/** Creates the poll service the main screen started and runs its first tick. */
	static MyServer poll(Activity main) {
		// Start flags 0 and start id 1; the first tick then runs before the service is returned.
		service = Robolectric.buildService(MyServer.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		tick();
		return service.get();
	}

	/** Stops the poll service, so no tick outlives the test. */
	@After
	public void stopPoll() {
		stop();
	}

	static void stop() {
		if (service != null)
			service.destroy();
		service = null;
	}

	/**
	 * What is due now, then 3 s of the poll's clock at once: every poll broadcast due by then (there
	 * may be several chains) is handled before any fetch's answer, so the receiver's latest SoundPool
	 * is the one that beeps.
	 */
	static void tick() {
		// Idling before and after the advance first handles what is already due, then whatever the
		// 3 s made due.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tick after a fetch: the receiver drops ticks within 3 s of it on the wall clock. */
	static void nextTick() throws InterruptedException {
		// Sleeps a full 3 s so the next tick's fetch is not dropped.
		Thread.sleep(3000);
		tick();
	}

	static ListView conversations(Activity main) {
		main.findViewById(R.id.btnfriend).performClick();
		// The friend list exists only once the friends tab has been chosen.
		Screens.waitUntil(() -> main.findViewById(R.id.friend_list) != null);
		return main.findViewById(R.id.friend_list);
	}

	@Test
	public void newMessageFillsTheListAlertsAndNotifiesWhenInTheBackground() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new SpStorage(app).setShake(true);
		new SpStorage(app).saveSound(true);
		Activity main = mainScreen("1");
		ListView list = conversations(main);
		// Reporting the app's only process as cached makes it count as in the background, so the
		// alert path runs.
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo("com.evverio", 1, null);
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
		MyServer server = poll(main);

		Screens.waitUntil(() -> list.getChildCount() == 1);
		String row = Screens.texts(list.getChildAt(0));
		// The row starts with the unread count 1 and shows the sender's name and the last message.
		assertTrue(row, row.contains("陈浩") && row.contains("周六下午的羽毛球别忘了哦") && row.startsWith("1\n"));
		assertArrayEquals(new long[] { 100, 400, 100, 400 }, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertTrue(beeped(server));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// Opening the notification's saved intent shows the chat containing the message.
		Activity chat = Screens.open(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(chat instanceof ChatActivity);
		Screens.waitUntil(() -> Screens.texts(chat.findViewById(R.id.content_view)).contains("周六下午的羽毛球别忘了哦"));
	}

	@Test
	public void pollWaitsForALoginAndTheNetworkAndStaysQuietInFront() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Logged out, the first poll fetches nothing, so the message stays queued for member 1.
		Activity main = mainScreen(null);
		MyServer server = poll(main);
		assertTrue(ChatTest.queued("1").contains("周六下午的羽毛球别忘了哦"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// With no active network, and the change broadcast, the tick after login still fetches
		// nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		new SpStorage(app).saveUsename("1");
		new SpStorage(app).saveLoginState(true);
		tick();
		assertTrue(ChatTest.queued("1").contains("周六下午的羽毛球别忘了哦"));

		ListView list = conversations(main);
		Screens.settle();
		// Network back and a login stored, this tick delivers; no background process state was set
		// here, so no notification, vibration or beep follows.
		shadowOf(cm).setActiveNetworkInfo(up);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		tick();
		Screens.waitUntil(() -> list.getChildCount() == 1);
		assertEquals("", ChatTest.queued("1"));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertFalse(beeped(server));
	}

	@Test
	public void listTakesThePollAfterAnotherScreenWasOpened() throws Exception {
		ActivityController<IndexActivity> main = started("1");
		ListView list = conversations(main.get());
		main.get().findViewById(R.id.friend_into_group).performClick();
		// Leaving for the group screen stops the main screen and coming back restarts it; the list
		// must still take the poll's result afterwards.
		main.pause().stop();
		Screens.next(main.get()).finish();
		main.restart().resume();
		// Member 3's new message plus the one from member 2 make two conversations.
		ChatTest.send("3", "1", "明天几点集合");
		poll(main.get());
		Screens.waitUntil(() -> list.getChildCount() == 2);
		assertTrue(Screens.texts(list).contains("明天几点集合"));
	}

	/** Whether the poll's receiver played R.raw.beep. */
	static boolean beeped(MyServer server) throws Exception {
		// Reads the private receiver and its soundPool by reflection; if either field name
		// changes, getDeclaredField throws.
		Field receiver = MyServer.class.getDeclaredField("mMyBroadcastReceiver");
		receiver.setAccessible(true);
		Object r = receiver.get(server);
		Field pool = r.getClass().getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(r)).wasResourcePlayed(R.raw.beep);
	}
}
