/*
 * Opens the points screen as member 1, checks the total, the four-entry history and its first
 * entry, then opens the rules screen and waits for its table.
 */
package com.evverio.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.evverio.R;
import com.evverio.activity.Sign_In_Rule;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Points on the me tab: the total, its history and the rules. */
@RunWith(StubRunner.class)
public class PointsTest {

	@Test
	public void pointsHistoryAndRules() {
		Activity points = MeTab.tap(MeTab.open("1"), R.id.layout_login_integral_into);
		ListView history = (ListView) points.findViewById(R.id.integral_detail_list);
		// Waits for both the total and the list adapter, since the count below reads the adapter.
		Screens.waitUntil(() -> MeTab.text(points, R.id.show_integral).equals("560") && history.getAdapter() != null);
		assertEquals(4, history.getAdapter().getCount());
		assertTrue(Screens.texts(history).startsWith("每日签到\n2026-12-17 09:01\n+ 10\n"));
		Activity rules = MeTab.tap(points, R.id.integral_rules_into);
		assertTrue(rules instanceof Sign_In_Rule);
		MeTab.waitFor(rules, "积分规则\n项目\n积分\n每日签到\n+5~35\n");
	}
}
