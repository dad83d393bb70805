/*
 * Publishes activities through ReleaseActivity and checks what the server stores and what the
 * opening screen shows. The form is reached from the activities tab or from the reward tasks page.
 * The fill helper drives each form control in turn: text fields, the type popup, the sex radio
 * button, a date picker followed by a time picker, and the place dialog. pickPhoto feeds a
 * generated image through the album pick and the crop screen. Robolectric does not deliver
 * activity results by itself, so each test hands a finished screen's result back to its caller
 * with receiveResult.
 */
package com.evverio.activities;

import static com.evverio.activities.ActivitiesTab.titles;
import static com.evverio.support.Screens.texts;
import static com.evverio.support.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;
import com.evverio.activity.ReleaseActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Publishing an activity from the activities tab. */
@RunWith(StubRunner.class)
public class ReleaseActivityTest {

	@Test
	public void publishedActivityShowsAtTheTopOfTheList() throws Exception {
		ActivitiesTab.login();
		IndexActivity main = ActivitiesTab.open();
		main.findViewById(R.id.release).performClick();
		Activity release = Screens.next(main);
		assertTrue(release instanceof ReleaseActivity);

		fill(release, "周日飞盘体验");
		pickPhoto(release);

		release.findViewById(R.id.put).performClick();
		waitUntil(release::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		shadowOf(main).receiveResult(release.getIntent(), shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());

		// Pulling the list past its header reloads it, and the new activity must then come first.
		ActivitiesTab.pull(ActivitiesTab.list(main, R.id.refreshlistview));
		waitUntil(() -> titles(main).get(0).equals("周日飞盘体验"));
		JSONObject made = ActivitiesTab.row("activities", "ActivityTitle", "周日飞盘体验");
		// The stored fields follow fill's choices: type 2 for the popup entry at position 1,
		// creator 1, limit 6, both picked times, and the first offered place with its coordinates.
		assertEquals("2 1 6 2027-01-09 14:00 2027-01-09 16:30 浦东新区世纪公园羽毛球馆3号场 121.551 31.219", made.getString("ActivityType") + " "
				+ made.get("Creator") + " " + made.get("ActivityLimit") + " " + made.get("ActivityStartTime") + " " + made.get("ActivityEndTime")
				+ " " + made.get("ActivityAddress") + " " + made.get("Longitude") + " " + made.get("Latitude"));
		// ActivitySex 2 is the value stored for the radioboy choice that fill taps.
		assertEquals(2, made.getIntValue("ActivitySex"));
		// A picture was picked, so the stored image path lies under upload/activity/.
		assertTrue(made.getString("ActivityActivityImage").startsWith("upload/activity/"));
		assertTrue(ActivitiesTab.row("taskDone", "TaskID", 8) != null);
	}

	@Test
	public void emptyFormAndFailedPublishAreRefused() {
		ActivitiesTab.login();
		IndexActivity main = ActivitiesTab.open();
		main.findViewById(R.id.release).performClick();
		Activity release = Screens.next(main);
		release.findViewById(R.id.put).performClick();
		// An empty form is refused before any request, and the missing title is the first thing
		// reported.
		assertEquals("请输入活动主题", ShadowToast.getTextOfLatestToast());
		fill(release, "周日飞盘体验");
		new SpStorage(release).saveUsename("99"); // a member the stand-in does not know
		release.findViewById(R.id.put).performClick();
		waitUntil(() -> "发布失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// A failed publish keeps the form open, so the user can retry.
		assertFalse(release.isFinishing());
	}

	@Test
	public void publishFromTheRewardTasks() {
		ActivitiesTab.login();
		IndexActivity main = ActivitiesTab.main();
		main.findViewById(R.id.btnme).performClick();
		// The me tab's content loads after the tap, so the reward entry is awaited before it is
		// clicked.
		waitUntil(() -> main.findViewById(R.id.layout_login_reward_task_into) != null);
		main.findViewById(R.id.layout_login_reward_task_into).performClick();
		Activity reward = Screens.next(main);
		// The page reads 1/4 before the publish and 2/4 after the result is handed back, which
		// shows the task was completed.
		waitUntil(() -> texts(reward.getWindow().getDecorView()).contains("悬赏任务1/4"));
		ListView tasks = (ListView) reward.findViewById(R.id.reward_task_lsit);
		tasks.performItemClick(null, 3, 3); // 发布一次活动
		Activity release = Screens.next(reward);
		fill(release, "楼顶花园种菜");
		release.findViewById(R.id.put).performClick();
		waitUntil(release::isFinishing);
		shadowOf(reward).receiveResult(release.getIntent(), shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
		waitUntil(() -> texts(reward.getWindow().getDecorView()).contains("悬赏任务2/4"));
	}

	/** Fills the form: title, type 运动, men only, 6 people, a time, the first offered place and a text. */
	private static void fill(Activity release, String title) {
		type(release, R.id.edittheme, title);
		release.findViewById(R.id.tvtype).performClick();
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.type_list);
		// The popup's type list loads asynchronously; six entries means it is ready to tap.
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 6);
		types.performItemClick(null, 1, 1);
		release.findViewById(R.id.radioboy).performClick();
		type(release, R.id.editcount, "6");
		// DatePickerDialog months start at 0, so month 0 is January. This pick is stored as a
		// start of 2027-01-09 14:00.
		pickTime(release, R.id.editstarttime, 2027, 0, 9, 14, 0);
		pickTime(release, R.id.editendtime, 2027, 0, 9, 16, 30);
		// The time picker is still the latest dialog here. Waiting for a different one makes sure
		// clickOnItem hits the place dialog that the tap opens.
		Dialog timePicker = ShadowDialog.getLatestDialog();
		release.findViewById(R.id.textView10).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != timePicker);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		type(release, R.id.editactivity, "草坪上练习传接盘，提供飞盘。");
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the time field, sets the date picker, then the time picker that follows. */
	private static void pickTime(Activity a, int id, int year, int month, int day, int hour, int minute) {
		a.findViewById(id).performClick();
		// Tapping the field opens the date picker first. Confirming it opens the time picker,
		// which must be awaited before it is set.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the time picker to close means the field has its value before the next tap.
		waitUntil(() -> !time.isShowing());
	}

	/** Taps the picture, picks one from the album and takes ImageCutActivity's square. */
	private static void pickPhoto(Activity release) throws Exception {
		// External storage is marked mounted before the picture is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(release.getCacheDir(), "frisbee.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// An 80×60 PNG written to the cache directory serves as the image the album returns.
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		release.findViewById(R.id.item_grida_image).performClick();
		Dialog album = ShadowDialog.getLatestDialog();
		album.findViewById(R.id.tv_content2).performClick();
		Intent pick = shadowOf(release).getNextStartedActivity();
		// The album intent is answered by hand with the file's URI, and that result opens the crop
		// screen.
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Activity cut = Screens.next(release);
		cut.findViewById(R.id.btn_picture_ok).performClick();
		// The crop screen's result is handed back the same way, so the form receives the cropped
		// picture.
		shadowOf(release).receiveResult(cut.getIntent(), shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
	}
}
