/*
 * Tests of booking a venue time slot from button two. The room screen lists dates and each day's
 * slots. A free slot opens the order screen for a result, and paying with points books it.
 * showTomorrow picks the second date and waits for the slot list to be replaced. slot returns a
 * row's booking button, whose text reads booked for taken slots.
 */
package com.evverio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.activity.IndexActivity;
import com.evverio.activity.OrderEnsureActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;
import com.horizontallistview.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(StubRunner.class)
public class VenueBookingTest {

	@Test
	public void bookAVenueSlotThatThenShowsAsBooked() {
		IndexActivity main = Home.loggedIn(true);
		main.findViewById(R.id.two).performClick();
		Activity room = Screens.next(main);
		ListView slots = (ListView) room.findViewById(R.id.experience_list);
		showTomorrow(room);
		// Tomorrow's slot 1 is already taken in the stub data, while slot 2 is free.
		assertEquals("已定", slot(slots, 1).getText().toString());
		slot(slots, 2).performClick();

		ShadowActivity.IntentForResult started = shadowOf(room).getNextStartedActivityForResult();
		// The order screen is started for a result with request code 0, and the room screen
		// reloads when that result comes back.
		assertEquals(0, started.requestCode);
		Activity order = Screens.open(started.intent);
		assertTrue(order instanceof OrderEnsureActivity);
		Screens.waitUntil(() -> ((TextView) order.findViewById(R.id.tvtotal)).getText().toString().equals("560积分,"));
		((EditText) order.findViewById(R.id.changemark)).setText("500");
		// Using 500 of the 560 points leaves 83.00 to pay.
		assertEquals("83.00", ((TextView) order.findViewById(R.id.pay_need)).getText().toString());
		order.findViewById(R.id.submit_order).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.positiveButton).performClick();
		Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != sure);
		// After confirming, the result dialog's negative button closes the order screen with
		// RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(order.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());

		ListAdapter shown = slots.getAdapter();
		HorizontalListView dates = (HorizontalListView) room.findViewById(R.id.look_time_listview);
		ListAdapter days = dates.getAdapter();
		// Handing the result back to the room screen makes it rebuild both adapters, so the wait
		// compares against the old ones.
		shadowOf(room).receiveResult(started.intent, Activity.RESULT_OK, null);
		Screens.waitUntil(() -> slots.getAdapter() != shown && dates.getAdapter() != days);
		// After the reload the date strip holds 8 dates.
		assertEquals(8, dates.getAdapter().getCount());
		showTomorrow(room);
		assertEquals("已定", slot(slots, 2).getText().toString());
		synchronized (StubRunner.SERVER.data()) {
			JSONObject m = StubRunner.SERVER.data().getJSONArray("members").getJSONObject(0);
			assertEquals(60, m.getIntValue("UserIntegration"));
			// The new schedule is the fifth in the data, dated tomorrow with slot 2's range of
			// 18:00-22:00.
			String site = StubRunner.SERVER.data().getJSONArray("schedules").getJSONObject(4).getString("ScheduleTime");
			assertEquals(LocalDate.now().plusDays(1) + " 18:00-22:00", site);
		}
	}

	@Test
	public void takenSlotsPointsBeyondWhatCanBeUsedAndLoggedOutAreRefused() {
		Home.main().findViewById(R.id.two).performClick();
		// Logged out, button two only toasts and nothing is started.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		IndexActivity main = Home.loggedIn(true);
		main.findViewById(R.id.two).performClick();
		Activity room = Screens.next(main);
		ListView slots = (ListView) room.findViewById(R.id.experience_list);
		showTomorrow(room);
		slot(slots, 1).performClick();
		assertEquals("该时段已被预订", ShadowToast.getTextOfLatestToast());

		slot(slots, 2).performClick();
		Activity order = Screens.open(shadowOf(room).getNextStartedActivityForResult().intent);
		Screens.waitUntil(() -> ((TextView) order.findViewById(R.id.tvtotal)).getText().length() > 0);
		EditText points = (EditText) order.findViewById(R.id.changemark);
		// 9000 is over the usable limit and 600 is over the 560 held. The second refusal also
		// empties the field.
		points.setText("9000");
		assertEquals("超出可用积分,已重置", ShadowToast.getTextOfLatestToast());
		points.setText("600");
		assertEquals("超出已有的积分,已重置", ShadowToast.getTextOfLatestToast());
		assertEquals("", points.getText().toString());

		synchronized (StubRunner.SERVER.data()) {
			// A booking by member 3 for BoxTimeId 2103 with ReserveDate +1 is added after the
			// order screen opened. The submit is then refused and the screen stays open.
			StubRunner.SERVER.data().getJSONArray("roomBookings").add(JSONObject.parseObject(
					"{\"BoxTimeId\":\"2103\",\"ReserveDate\":\"+1\",\"MemberId\":3}"));
		}
		order.findViewById(R.id.submit_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Screens.waitUntil(() -> "提交预约失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!order.isFinishing());
	}

	private static void showTomorrow(Activity room) {
		ListView slots = (ListView) room.findViewById(R.id.experience_list);
		HorizontalListView dates = (HorizontalListView) room.findViewById(R.id.look_time_listview);
		Screens.waitUntil(() -> slots.getAdapter() != null && dates.getAdapter() != null);
		ListAdapter before = slots.getAdapter();
		// Index 1 is the second listed date, which the booking test's schedule date shows to be
		// tomorrow. Clicking it swaps in a new slot adapter, which the next wait detects.
		dates.performItemClick(dates.getChildAt(1), 1, 1);
		Screens.waitUntil(() -> slots.getAdapter() != before);
	}

	private static Button slot(ListView slots, int row) {
		return (Button) slots.getAdapter().getView(row, null, slots).findViewById(R.id.booking_btn);
	}
}
