/*
 * Opens the coupons row as member 1 and waits for its empty-list text; then, logged out, checks
 * that each of four me-tab rows answers a tap with the login toast and starts no screen.
 */
package com.evverio.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evverio.R;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** My coupons from the me tab; the me tab's own rows refuse a visitor who is not logged in. */
@RunWith(StubRunner.class)
public class CouponsTest {

	@Test
	public void myCoupons() {
		Activity coupons = MeTab.tap(MeTab.open("1"), R.id.layout_login_coupons_into);
		MeTab.waitFor(coupons, "优票\n暂无优票\n");
	}

	@Test
	public void meRowsNeedLogin() {
		Activity main = MeTab.open(null);
		for (int row : new int[] { R.id.layout_login_integral_into, R.id.layout_login_coupons_into, R.id.layout_login_sign_into,
				R.id.layout_login_reward_task_into }) {
			// Resetting before each row means each assertion sees that row's own toast.
			ShadowToast.reset();
			main.findViewById(row).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
