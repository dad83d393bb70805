/*
 * Tests of the home tab's time-limited offers against the stub server. They cover setting a
 * reminder on an offer not yet open, booking an open offer with a texted code and points, and each
 * refusal along the way. offer taps a row of the limit list and returns the screen it starts, or
 * null when the app only toasts. affirm presses the offer's book button, opens the confirm screen
 * started for a result, and waits until the member's 560 points are shown. Server data is read or
 * changed only while its lock is held.
 */
package com.evverio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.activity.Appointment_Affirm;
import com.evverio.activity.IndexActivity;
import com.evverio.activity.MySchedule;
import com.evverio.activity.Time_LimitActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StubRunner.class)
public class OfferTest {
	private static final String PHONE = "13800000001";

	@Test
	public void setAReminderForAnOfferNotYetStarted() {
		IndexActivity main = Home.loggedIn(true);
		// Row 1 is an offer not yet started, so tapping it sets a reminder instead of opening a
		// screen.
		offer(main, 1);
		Screens.waitUntil(() -> "设置提醒成功".equals(ShadowToast.getTextOfLatestToast()));
		offer(main, 1);
		Screens.waitUntil(() -> "亲，你已经设置过提醒了".equals(ShadowToast.getTextOfLatestToast()));
		// The second tap is refused, so the server keeps exactly one reminder.
		synchronized (StubRunner.SERVER.data()) {
			assertEquals(1, StubRunner.SERVER.data().getJSONArray("reminders").size());
		}
	}

	@Test
	public void reserveATimeLimitedOfferWithAPhoneCodeAndPoints() {
		// No phone is stored, so the number must be typed on the confirm screen before a code can
		// be requested.
		IndexActivity main = Home.loggedIn(false);
		Activity offer = offer(main, 0);
		assertTrue(offer instanceof Time_LimitActivity);
		TextView stock = (TextView) offer.findViewById(R.id.limit_commodity);
		// The stock line reads 50 limited with 18 left. After the booking the server count falls
		// to 17.
		Screens.waitUntil(() -> stock.getText().toString().equals("限量50份，剩余18份"));
		assertTrue(Screens.texts(offer.findViewById(R.id.timelimit_activity_content)).contains("两杯任选手冲咖啡"));
		TextView countdown = (TextView) offer.findViewById(R.id.time_show);
		String left = countdown.getText().toString();
		// One second of clock must change the countdown text, which shows that it ticks.
		Home.idle(1000);
		assertNotEquals(left, countdown.getText().toString());

		Activity affirm = affirm(offer);
		((EditText) affirm.findViewById(R.id.userphone2)).setText(PHONE);
		// textView3 requests the code. Home.smsCode waits until the stub server has issued it and
		// a short time has passed.
		affirm.findViewById(R.id.textView3).performClick();
		((EditText) affirm.findViewById(R.id.userphone3)).setText(Home.smsCode(PHONE));
		((EditText) affirm.findViewById(R.id.changemark)).setText("523");
		// Points count at 100 per yuan: 523 points pay 0.23 less than 500, so 63.00 becomes 62.77.
		assertEquals("62.77", ((TextView) affirm.findViewById(R.id.pay_need)).getText().toString());
		((EditText) affirm.findViewById(R.id.changemark)).setText("500");
		assertEquals("63.00", ((TextView) affirm.findViewById(R.id.pay_need)).getText().toString());
		affirm.findViewById(R.id.submit_order).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.positiveButton).performClick();
		// Once the server answers, the confirm dialog is replaced by a result dialog naming the
		// offer. Its positive button goes on to the reservations screen.
		Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != sure);
		Dialog reserved = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) reserved.findViewById(R.id.message)).getText().toString().contains("精品咖啡双人套餐"));
		reserved.findViewById(R.id.positiveButton).performClick();
		Activity schedule = Screens.next(affirm);
		assertTrue(schedule instanceof MySchedule);
		ListView booked = (ListView) schedule.findViewById(R.id.listview_applyfor);
		Screens.waitUntil(() -> booked.getAdapter() != null);
		// The member already had one pending booking, so the new one is the second row.
		assertEquals(2, booked.getAdapter().getCount());
		assertTrue(Screens.texts(booked.getAdapter().getView(1, null, booked)).contains("预定场地：精品咖啡双人套餐"));
		synchronized (StubRunner.SERVER.data()) {
			assertEquals(17, StubRunner.SERVER.data().getJSONArray("limits").getJSONObject(0).getIntValue("LimitCurrent"));
			// 60 points remain, which is the 560 held less the 500 spent.
			assertEquals(60, StubRunner.SERVER.data().getJSONArray("members").getJSONObject(0).getIntValue("UserIntegration"));
		}
	}

	@Test
	public void loggedOutSoldOutBookedWrongCodeAndTooManyPointsAreRefused() {
		IndexActivity out = Home.main();
		// Logged out, both the open offer and the coming one only toast, so offer returns null
		// because nothing starts.
		offer(out, 0);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		offer(out, 1);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		IndexActivity main = Home.loggedIn(false);
		// Row 2 is an offer whose booking period has ended.
		offer(main, 2);
		assertEquals("亲，此活动已预约结束", ShadowToast.getTextOfLatestToast());

		Activity offer = offer(main, 0);
		Screens.waitUntil(() -> ((TextView) offer.findViewById(R.id.limit_commodity)).getText().length() > 0);
		Activity affirm = affirm(offer);
		EditText points = (EditText) affirm.findViewById(R.id.changemark);
		// 2000 is over the usable limit and 600 is over the 560 held. Each is refused with its own
		// toast and reset.
		points.setText("2000");
		assertEquals("超出可用积分,已重置", ShadowToast.getTextOfLatestToast());
		points.setText("600");
		assertEquals("超出已有的积分,已重置", ShadowToast.getTextOfLatestToast());
		((EditText) affirm.findViewById(R.id.userphone2)).setText(PHONE);
		((EditText) affirm.findViewById(R.id.userphone3)).setText("0000");
		affirm.findViewById(R.id.submit_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("手机或短信验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());

		affirm.findViewById(R.id.textView3).performClick();
		((EditText) affirm.findViewById(R.id.userphone3)).setText(Home.smsCode(PHONE));
		// Stock is set to 0 after the code is entered, so the next confirmation meets a sold-out
		// offer and the submit fails.
		synchronized (StubRunner.SERVER.data()) {
			StubRunner.SERVER.data().getJSONArray("limits").getJSONObject(0).put("LimitCurrent", 0);
		}
		// There is no new submit tap: the confirm dialog from the wrong-code attempt is still the
		// latest one and is confirmed again.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Screens.waitUntil(() -> "提交预约失败".equals(ShadowToast.getTextOfLatestToast()));

		synchronized (StubRunner.SERVER.data()) {
			StubRunner.SERVER.data().getJSONArray("limits").getJSONObject(0).put("LimitCurrent", 18);
			// Restoring stock and adding a pending schedule for member 1 on limit 1 makes the
			// offer screen's own button refuse a second booking.
			StubRunner.SERVER.data().getJSONArray("schedules").add(JSONObject.parseObject(
					"{\"MemID\":1,\"Id\":1,\"LimitId\":1,\"ScheduleSite\":\"精品咖啡双人套餐\",\"ScheduleState\":1,\"Until\":\"+40\"}"));
		}
		Activity again = offer(main, 0);
		Screens.waitUntil(() -> ((TextView) again.findViewById(R.id.limit_commodity)).getText().length() > 0);
		again.findViewById(R.id.time_limit_activity_btn).performClick();
		assertEquals("您已经预约过此活动", ShadowToast.getTextOfLatestToast());
	}

	/** Taps an offer row on the home tab; returns the screen it opens, if any. */
	private static Activity offer(IndexActivity main, int row) {
		ListView limits = (ListView) main.findViewById(R.id.limitlist);
		limits.getAdapter().getView(row, null, limits).performClick();
		// peekNextStartedActivity leaves the intent in place for Screens.next. A null result means
		// the tap only toasted.
		return shadowOf(main).peekNextStartedActivity() == null ? null : Screens.next(main);
	}

	private static Activity affirm(Activity offer) {
		offer.findViewById(R.id.time_limit_activity_btn).performClick();
		// The book button starts the confirm screen for a result, so its intent is read from the
		// for-result record and opened directly.
		ShadowActivity.IntentForResult started = shadowOf(offer).getNextStartedActivityForResult();
		Activity affirm = Screens.open(started.intent);
		assertTrue(affirm instanceof Appointment_Affirm);
		Screens.waitUntil(() -> ((TextView) affirm.findViewById(R.id.tvtotal)).getText().toString().equals("560积分,"));
		return affirm;
	}
}
