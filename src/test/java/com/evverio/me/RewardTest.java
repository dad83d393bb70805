/*
 * Works the reward-task screen: member 1 binds a QQ account set up through ShareSDK, shares a
 * daily task and opens the publish task; member 3, with the phone cleared and login type 1, binds
 * a phone through number checks and an SMS code read back from StubRunner.SERVER.
 */
package com.evverio.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.ReleaseActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Reward tasks from the me tab: binding an account, sharing, publishing; a done task is refused. */
@RunWith(StubRunner.class)
public class RewardTest {

	@Test
	public void rewardTasks() {
		ShareSDK.reset();
		// Reset first so no account or share params from earlier tests remain; the openid set here
		// is what the binding stores on the member.
		ShareSDK.setAccount(QQ.NAME, "qq-openid-10001", "林小雨", "", "0", "token");
		Activity reward = MeTab.tap(MeTab.open("1"), R.id.layout_login_reward_task_into);
		ListView daily = (ListView) reward.findViewById(R.id.task_day_lsit);
		ListView tasks = (ListView) reward.findViewById(R.id.reward_task_lsit);
		MeTab.waitFor(reward, "每日任务0/3");
		// Counters read done/total: one of four reward tasks is done before binding.
		MeTab.waitFor(reward, "悬赏任务1/4\n绑定QQ\n+30\n");

		MeTab.clickItem(tasks, 0);
		MeTab.waitFor(reward, "悬赏任务2/4");
		assertEquals("qq-openid-10001", member1().getString("QQ"));
		// A second tap on the finished binding task is refused with a toast.
		MeTab.clickItem(tasks, 0);
		assertEquals("该任务已完成", ShadowToast.getTextOfLatestToast());

		MeTab.clickItem(daily, 2);
		Dialog share = ShadowDialog.getLatestDialog();
		MeTab.clickItem((GridView) share.findViewById(R.id.share_gridView), 0);
		MeTab.waitFor(reward, "每日任务1/3");
		assertTrue(ShareSDK.lastShareParams.url.endsWith("/share.html?NickName="));
		// If member 1 starts at the 560 the points test reads, the binding's 30 and the share's 10
		// give this 600.
		assertEquals(600, member1().getIntValue("UserIntegration"));

		MeTab.clickItem(tasks, 3);
		assertEquals(ReleaseActivity.class.getName(), shadowOf(reward).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void bindPhoneAfterThirdPartyLogin() {
		synchronized (StubRunner.SERVER.data()) {
			// Clears member 3's phone so the task list offers phone binding, as the wait below
			// checks.
			StubRunner.SERVER.data().getJSONArray("members").getJSONObject(2).put("UserPhone", "");
		}
		Activity main = MeTab.open("3");
		// Login type 1 is set after open, which saved 0, so the screens opened next see 1.
		new SpStorage(main).saveLoginType(1);
		Activity reward = MeTab.tap(main, R.id.layout_login_reward_task_into);
		MeTab.waitFor(reward, "悬赏任务0/2\n绑定手机\n+50\n发布一次活动\n");
		MeTab.clickItem((ListView) reward.findViewById(R.id.reward_task_lsit), 0);
		Activity bind = Screens.next(reward);
		// The reward screen finishes as the bind screen opens.
		assertTrue(reward.isFinishing());

		// Checks run in order: empty number, malformed number, then the code step with an empty
		// and a wrong code, each reported by a toast.
		bind.findViewById(R.id.validate).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		MeTab.type(bind, R.id.iphone_edit, "1380000");
		bind.findViewById(R.id.validate).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		MeTab.type(bind, R.id.iphone_edit, "13800000009");
		bind.findViewById(R.id.validate).performClick();
		bind.findViewById(R.id.code).performClick();
		MeTab.waitFor(bind, "重新获取(");
		bind.findViewById(R.id.next).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		MeTab.type(bind, R.id.validate_code, "0000");
		bind.findViewById(R.id.next).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// The right code is read from StubRunner.SERVER for the number used above.
		MeTab.type(bind, R.id.validate_code, StubRunner.SERVER.smsCode("13800000009"));
		bind.findViewById(R.id.next).performClick();
		Screens.waitUntil(() -> "绑定手机任务完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("你的手机号: +8613800000009", MeTab.text(bind, R.id.tv_iphone));
		synchronized (StubRunner.SERVER.data()) {
			assertEquals("13800000009", StubRunner.SERVER.data().getJSONArray("members").getJSONObject(2).getString("UserPhone"));
		}
	}

	private static JSONObject member1() {
		synchronized (StubRunner.SERVER.data()) {
			return StubRunner.SERVER.data().getJSONArray("members").getJSONObject(0);
		}
	}
}
