/*
 * Tests of the reservations screen reached from the me tab of a logged-in main screen. Pending,
 * confirmed and past bookings come from the stub server's schedules, and the pending row opens its
 * check screen. A logged-out tap is refused with a toast, an empty schedule list shows a tip, and
 * the lookup screen shows what its intent extras carry. open walks from the main screen through
 * the me tab to the reservations entry, and list waits until a tab's list has an adapter.
 */
package com.evverio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.activity.AppCheckActivity;
import com.evverio.activity.Appointment_lookupActivity;
import com.evverio.activity.IndexActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(StubRunner.class)
public class MyScheduleTest {

	@Test
	public void myReservationsListPendingConfirmedAndPastBookings() {
		Activity schedule = open(Home.loggedIn(true));
		ListView pending = list(schedule, R.id.listview_applyfor);
		// The stub data holds one pending booking for member 1, and the check screen shows it with
		// the price 88.00.
		assertEquals(1, pending.getCount());
		View row = pending.getAdapter().getView(0, null, pending);
		assertTrue(Screens.texts(row).contains("预定场地：私人包厢 小包厢（4人）"));
		assertTrue(Screens.texts(row).contains("预约中"));
		pending.performItemClick(row, 0, 0);
		Activity check = Screens.next(schedule);
		assertTrue(check instanceof AppCheckActivity);
		assertEquals("私人包厢 小包厢（4人）", text(check, R.id.order_address));
		assertEquals("88.00元", text(check, R.id.pay_money));

		// The second and third tab buttons bring in the confirmed and history lists. list waits
		// for each one to exist with an adapter before it is read.
		schedule.findViewById(R.id.My_schedule_select2).performClick();
		ListView confirmed = list(schedule, R.id.listview_success);
		assertTrue(Screens.texts(confirmed.getAdapter().getView(0, null, confirmed)).contains("预定场地：瑜伽体验课"));
		schedule.findViewById(R.id.My_schedule_select3).performClick();
		assertEquals(2, list(schedule, R.id.listview_history).getCount());
	}

	@Test
	public void loggedOutIsRefusedNoBookingsShowsTheTipAndTheHostOpensALookup() {
		IndexActivity out = Home.main();
		out.findViewById(R.id.btnme).performClick();
		Screens.waitUntil(() -> out.findViewById(R.id.layout_login_reservation_into) != null);
		out.findViewById(R.id.layout_login_reservation_into).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Emptying schedules under the data lock leaves the member with no bookings, so the tip
		// beside the pending list turns visible.
		synchronized (StubRunner.SERVER.data()) {
			StubRunner.SERVER.data().getJSONArray("schedules").clear();
		}
		Activity schedule = open(Home.loggedIn(true));
		// The tip is found through the pending list's parent rather than the activity root.
		View tip = ((View) schedule.findViewById(R.id.listview_applyfor).getParent()).findViewById(R.id.tvschedule);
		Screens.waitUntil(() -> tip.getVisibility() == View.VISIBLE);

		// The lookup screen is opened from a hand-built intent, and UserCost 63 comes back as the
		// plain text 63 in pay_need.
		Activity lookup = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Appointment_lookupActivity.class)
				.putExtra("ActivityPlaceString", "精品咖啡双人套餐").putExtra("ActivityDDString", "每日 10:00-21:00")
				.putExtra("UserPhone", "13800000001").putExtra("UserCost", 63));
		assertEquals("精品咖啡双人套餐", text(lookup, R.id.order_address));
		assertEquals("63", text(lookup, R.id.pay_need));
	}

	private static Activity open(IndexActivity main) {
		main.findViewById(R.id.btnme).performClick();
		// The me tab builds its views after the click, so the entry may be absent until this wait
		// ends.
		Screens.waitUntil(() -> main.findViewById(R.id.layout_login_reservation_into) != null);
		main.findViewById(R.id.layout_login_reservation_into).performClick();
		return Screens.next(main);
	}

	private static ListView list(Activity schedule, int id) {
		Screens.waitUntil(() -> schedule.findViewById(id) != null && ((ListView) schedule.findViewById(id)).getAdapter() != null);
		return (ListView) schedule.findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
