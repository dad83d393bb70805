/*
 * Signs member 1 in once from the sign-in screen and checks the points and the single record for
 * today, then shows that a sign-in already recorded on the server for today makes the app's own
 * attempt fail.
 */
package com.evverio.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The daily sign-in from the me tab. */
@RunWith(StubRunner.class)
public class SigninTest {

	@Test
	public void signInOncePerDay() {
		Activity sign = MeTab.tap(MeTab.open("1"), R.id.layout_login_sign_into);
		ListView days = (ListView) sign.findViewById(R.id.integral_detail_list);
		MeTab.waitFor(sign, "今日连续签到可获取15积分哦～");
		assertEquals(3, days.getAdapter().getCount());
		// Row 2 of the three day rows is the one tapped to sign in today; a second tap below adds
		// no second record.
		MeTab.clickItem(days, 2);
		MeTab.waitFor(sign, "明日签到可获取20积分哦～");
		Screens.waitUntil(() -> "签到任务完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已签到", MeTab.text(sign, R.id.sign_today));
		synchronized (StubRunner.SERVER.data()) {
			// The total rises from 560, which the refused test finds unchanged, to 580.
			assertEquals(580, StubRunner.SERVER.data().getJSONArray("members").getJSONObject(0).getIntValue("UserIntegration"));
		}
		MeTab.clickItem(days, 2);
		Screens.waitUntil(() -> true);
		assertEquals(1, signsToday());
		MeTab.waitFor(MeTab.tap(sign, R.id.sign_rules_into), "签到规则\n项目\n积分\n连续签到第1天\n+5\n");
	}

	@Test
	public void signInMadeElsewhereTodayIsRefused() throws Exception {
		Activity sign = MeTab.tap(MeTab.open("1"), R.id.layout_login_sign_into);
		MeTab.waitFor(sign, "今日连续签到可获取15积分哦～");
		synchronized (StubRunner.SERVER.data()) {
			// A record whose Day is +0 counts as today in signsToday, so this stands for a sign-in
			// made elsewhere.
			StubRunner.SERVER.data().getJSONArray("signs").add(JSONObject.parseObject("{\"MemID\":1,\"Day\":\"+0\",\"Points\":15}"));
		}
		MeTab.clickItem((ListView) sign.findViewById(R.id.integral_detail_list), 2);
		Screens.waitUntil(() -> ShadowToast.showedToast("签到失败"));
		assertEquals(1, signsToday());
		// Lets background work and main-looper posts finish, so nothing from this test runs during
		// the next test's setup.
		Screens.settle();
		synchronized (StubRunner.SERVER.data()) {
			assertEquals(560, StubRunner.SERVER.data().getJSONArray("members").getJSONObject(0).getIntValue("UserIntegration"));
		}
	}

	private static long signsToday() {
		synchronized (StubRunner.SERVER.data()) {
			return StubRunner.SERVER.data().getJSONArray("signs").stream().map(o -> (JSONObject) o)
					.filter(o -> o.getIntValue("MemID") == 1 && (o.getString("Day").equals(LocalDate.now().toString()) || o.getString("Day").equals("+0")))
					.count();
		}
	}
}
