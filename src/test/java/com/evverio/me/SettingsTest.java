/*
 * Exercises the settings screen reached from the me tab: feedback is checked and stored in
 * StubRunner.SERVER's feedbacks, the version check either downloads update.apk and starts its
 * installer or says the app is current, and the notice, sound and vibration switches change the
 * JPush push state and notification builder 1.
 */
package com.evverio.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.widget.CheckedTextView;

import com.alibaba.fastjson.JSONArray;
import com.evverio.R;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** The settings row of the me tab: feedback, the version check, notifications. */
@RunWith(StubRunner.class)
public class SettingsTest {

	@Test
	public void sendFeedback() {
		// Member 2 sends here, so the stored MemID must be 2 rather than the member 1 the other
		// tests use.
		Activity feedback = MeTab.tap(MeTab.tap(MeTab.open("2"), R.id.layout_login_setting_into), R.id.original_layout);
		MeTab.type(feedback, R.id.id_content, "希望增加夜跑活动");
		// Eight characters typed leave 92 in the counter, which fits a 100-character allowance.
		assertEquals("92", MeTab.text(feedback, R.id.word_number));
		MeTab.type(feedback, R.id.iphone_edit, "13800000001");
		feedback.findViewById(R.id.submit).performClick();
		// The screen closes on submit, before the thank-you toast arrives.
		assertTrue(feedback.isFinishing());
		Screens.waitUntil(() -> "反馈已提交，谢谢".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("希望增加夜跑活动", feedbacks().getJSONObject(0).getString("Content"));
		assertEquals("2", feedbacks().getJSONObject(0).getString("MemID"));
		assertEquals("13800000001", feedbacks().getJSONObject(0).getString("Phone"));
	}

	@Test
	public void emptyFeedbackAndBadContactAreRefused() {
		Activity feedback = MeTab.tap(settings(), R.id.original_layout);
		MeTab.type(feedback, R.id.iphone_edit, "13800000001");
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		MeTab.type(feedback, R.id.id_content, "希望增加夜跑活动");
		// The contact is neither a phone number nor an email address, so it is refused even though
		// the content is filled.
		MeTab.type(feedback, R.id.iphone_edit, "1380000@");
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
		// One main looper pass, so anything the refused submits posted has run before the checks
		// below.
		Screens.waitUntil(() -> true);
		assertFalse(feedback.isFinishing());
		assertEquals(0, feedbacks().size());
	}

	@Test
	public void newVersionIsDownloaded() {
		Activity settings = settings();
		settings.findViewById(R.id.new_layout).performClick();
		Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		update.findViewById(R.id.positiveButton).performClick();
		// A one-slot array because the lambda can only write a captured local through an element.
		Intent[] install = new Intent[1];
		Screens.waitUntil(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// An installer view intent: the APK MIME type and a file ending in update.apk.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(install[0].getData().getPath().endsWith("/update.apk"));
		assertFalse(update.isShowing());
	}

	@Test
	public void latestVersionIsSaid() {
		synchronized (StubRunner.SERVER.data()) {
			// With apkEdition set to 1.0.0, the check reports the current version as the latest.
			StubRunner.SERVER.data().getJSONObject("edition").put("apkEdition", "1.0.0");
		}
		settings().findViewById(R.id.new_layout).performClick();
		Screens.waitUntil(() -> "当前版本为最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pushSoundAndVibration() {
		Activity settings = settings();
		CheckedTextView notice = (CheckedTextView) settings.findViewById(R.id.ct_notice);
		assertTrue(notice.isChecked());
		settings.findViewById(R.id.notice_layout).performClick();
		assertFalse(notice.isChecked());
		// Unchecking notices stops JPush push; checking again resumes it.
		assertTrue(JPushInterface.pushStopped);
		settings.findViewById(R.id.notice_layout).performClick();
		assertFalse(JPushInterface.pushStopped);

		Activity sound = MeTab.tap(settings, R.id.souandloc_layout);
		sound.findViewById(R.id.ct_sound).performClick();
		// Sound and vibration start on, as MeTab.open saves them; turning sound off leaves only
		// DEFAULT_VIBRATE in builder 1.
		assertEquals(Notification.DEFAULT_VIBRATE, JPushInterface.notificationBuilders.get(1).notificationDefaults);
		sound.findViewById(R.id.ct_shock).performClick();
		assertEquals(0, JPushInterface.notificationBuilders.get(1).notificationDefaults);
		sound.findViewById(R.id.ct_shock).performClick();
		sound.findViewById(R.id.ct_sound).performClick();
		// Turning both back on gives DEFAULT_VIBRATE | DEFAULT_SOUND, and the status bar icon
		// stays the app's note drawable.
		assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, JPushInterface.notificationBuilders.get(1).notificationDefaults);
		assertEquals(R.drawable.yoju_icon_note, JPushInterface.notificationBuilders.get(1).statusBarDrawable);
	}

	private static Activity settings() {
		return MeTab.tap(MeTab.open("1"), R.id.layout_login_setting_into);
	}

	/**
	 * Returns the feedbacks array held by StubRunner.SERVER, taken under the data object's
	 * monitor.
	 */
	private static JSONArray feedbacks() {
		synchronized (StubRunner.SERVER.data()) {
			return StubRunner.SERVER.data().getJSONArray("feedbacks");
		}
	}
}
