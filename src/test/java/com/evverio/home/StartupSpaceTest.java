/*
 * Tests of the startup space opened by button one on the main screen. They cover its results and
 * talks tabs, the full marker on talks, booking a work seat, and the refusals for logged-out,
 * taken and second seats. Stub server data is read or changed only under its lock. open, seats and
 * list wait for parts that load asynchronously, and views reads an activity's view count straight
 * from the server.
 */
package com.evverio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.activity.DetailsActivity;
import com.evverio.activity.IndexActivity;
import com.evverio.activity.JUStartupActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StubRunner.class)
public class StartupSpaceTest {

	@Test
	public void startupSpaceShowsResultsAndTalks() {
		Activity space = open(Home.loggedIn(true));
		assertEquals("创业咖啡馆", ((TextView) space.findViewById(R.id.title)).getText().toString());
		space.findViewById(R.id.ach_show_tv).performClick();
		ListView results = list(space, R.id.ach_listview);
		assertTrue(Screens.texts(results).contains("社区图书角正式开放"));
		assertTrue(Screens.texts(results).contains("周末两小时，一起让社区更美好"));

		space.findViewById(R.id.chua_talk).performClick();
		ListView talks = list(space, R.id.talk_listview);
		assertEquals(2, talks.getCount());
		// The view count is read before the tap, and opening the talk's details must raise it on
		// the server by exactly one.
		int views = views(6);
		talks.performItemClick(talks.getAdapter().getView(0, null, talks), 0, 0);
		Activity details = Screens.next(space);
		assertTrue(details instanceof DetailsActivity);
		assertEquals(6, details.getIntent().getIntExtra("ActivityID", 0));
		Screens.waitUntil(() -> views(6) == views + 1);
	}

	@Test
	public void onlyAFullTalkIsMarkedFull() {
		synchronized (StubRunner.SERVER.data()) {
			// With a limit of 1, talk 6 (the first row) counts as full.
			for (Object a : StubRunner.SERVER.data().getJSONArray("activities"))
				if (((JSONObject) a).getIntValue("ActivityId") == 6)
					((JSONObject) a).put("ActivityLimit", 1);
		}
		Activity space = open(Home.loggedIn(true));
		space.findViewById(R.id.chua_talk).performClick();
		ListView talks = list(space, R.id.talk_listview);
		View row = talks.getAdapter().getView(0, null, talks);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgfull).getVisibility());
		// Row 1 is drawn into row 0's view, so the adapter must also hide the marker on a recycled
		// view.
		assertEquals(View.GONE, talks.getAdapter().getView(1, row, talks).findViewById(R.id.imgfull).getVisibility());
	}

	@Test
	public void reserveAWorkSeat() {
		Activity space = open(Home.loggedIn(true));
		View one = seats(space);
		one.performClick();
		// Accepting the seat's confirm dialog turns the seat to colour 0xFFE06666, and the server
		// records member 1 on seat 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Screens.waitUntil(() -> "预定成功".equals(ShadowToast.getTextOfLatestToast()));
		Screens.waitUntil(() -> one.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) one.getBackground()).getColor() == 0xFFE06666);
		synchronized (StubRunner.SERVER.data()) {
			assertEquals(1, StubRunner.SERVER.data().getJSONArray("seats").getJSONObject(0).getIntValue("MemID"));
		}
	}

	@Test
	public void aSeatTappedOrTheScreenLeftBeforeTheAnswersIsLetBe() throws Exception {
		IndexActivity main = Home.loggedIn(true);
		main.findViewById(R.id.one).performClick();
		// The intent is captured so the space can be built by hand inside the locked block.
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		Dialog before = ShadowDialog.getLatestDialog();
		// Seat 0 is given to member 2, and seat one is tapped while the data stays locked. The
		// test expects no new dialog, then tears the screen down and lets pending work run,
		// passing only if nothing throws.
		synchronized (StubRunner.SERVER.data()) {
			StubRunner.SERVER.data().getJSONArray("seats").getJSONObject(0).put("MemID", 2);
			ActivityController<JUStartupActivity> space = Robolectric.buildActivity(JUStartupActivity.class, intent).setup();
			space.get().findViewById(R.id.wework_one).performClick();
			assertSame(before, ShadowDialog.getLatestDialog());
			space.pause().stop().destroy();
		}
		Screens.settle();
	}

	@Test
	public void takenSeatSecondSeatLoggedOutAndEmptyTalksAreRefusedOrShown() {
		open(Home.main()).findViewById(R.id.wework_one).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		synchronized (StubRunner.SERVER.data()) {
			// Member 1 gets seat index 4. LectureHost is removed from every activity, which leaves
			// the talks tab with nothing to show.
			StubRunner.SERVER.data().getJSONArray("seats").getJSONObject(4).put("MemID", 1);
			for (Object a : StubRunner.SERVER.data().getJSONArray("activities"))
				((JSONObject) a).remove("LectureHost");
		}
		Activity space = open(Home.loggedIn(true));
		seats(space);
		// Seat three is refused at once with a taken toast. Seat two gets its dialog, but the
		// server refuses a second seat for member 1.
		space.findViewById(R.id.wework_three).performClick();
		assertEquals("此位置已经被预定", ShadowToast.getTextOfLatestToast());
		space.findViewById(R.id.wework_two).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Screens.waitUntil(() -> "您已经预定过，不能重复预定".equals(ShadowToast.getTextOfLatestToast()));

		space.findViewById(R.id.chua_talk).performClick();
		Screens.waitUntil(() -> space.findViewById(R.id.tvTip).getVisibility() == View.VISIBLE);
	}

	private static Activity open(IndexActivity main) {
		main.findViewById(R.id.one).performClick();
		return Screens.next(main);
	}

	private static View seats(Activity space) {
		View one = space.findViewById(R.id.wework_one);
		View content = space.findViewById(R.id.weword_textcontent);
		// Seat one's tag becomes A01 and the text area fills only after seat data has arrived.
		Screens.waitUntil(() -> "A01".equals(one.getTag()) && !Screens.texts(content).isEmpty());
		assertEquals("共享办公区", ((TextView) space.findViewById(R.id.wework_title)).getText().toString());
		return one;
	}

	private static ListView list(Activity space, int id) {
		Screens.waitUntil(() -> space.findViewById(id) != null && ((ListView) space.findViewById(id)).getAdapter() != null);
		return (ListView) space.findViewById(id);
	}

	private static int views(int activityId) {
		synchronized (StubRunner.SERVER.data()) {
			for (Object a : StubRunner.SERVER.data().getJSONArray("activities"))
				if (((JSONObject) a).getIntValue("ActivityId") == activityId)
					return ((JSONObject) a).getIntValue("Views");
		}
		// -1 marks an activity ID that is not in the data.
		return -1;
	}
}
