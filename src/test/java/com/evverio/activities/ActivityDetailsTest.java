/*
 * Drives an activity's details screen end to end. Each test reaches the screen through
 * ActivitiesTab.details, which opens the activities tab and taps the row with the given title. It
 * then taps the screen's views and polls with waitUntil until the asynchronous responses reach the
 * UI. Results are checked in three ways: the texts the views show, the latest toast or dialog
 * Robolectric recorded, and the rows of StubRunner.SERVER's data read through ActivitiesTab.row.
 * Several tests edit that data first, inside a block synchronized on the same data object, so that
 * a request is refused or fails. ActivitiesTab.login sets the stored member; tests that skip it
 * take the logged-out paths.
 */
package com.evverio.activities;

import static com.evverio.support.Screens.texts;
import static com.evverio.support.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.ChatActivity;
import com.evverio.activity.CheckOtherActivity;
import com.evverio.activity.ImagePagerActivity;
import com.evverio.activity.IndexActivity;
import com.evverio.dialog.JoinActivityDialog;
import com.evverio.listview.HorizontalListView;
import com.evverio.login.LoginActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

/** An activity's details: photos and place, praise, comments and replies, share, sign-up. */
@RunWith(StubRunner.class)
public class ActivityDetailsTest {

	@Test
	public void detailsShowPhotosCommentsAndPlace() {
		// 周末羽毛球约战 is the activity the server knows as ActivityId 1: the share link and the removal
		// in emptyOrFailedCommentsAndFailedShares both use that id.
		Activity details = ActivitiesTab.details("周末羽毛球约战");
		HorizontalListView photos = (HorizontalListView) details.findViewById(R.id.horizontalListView);
		// The photo adapter and the comment count fill in after the screen opens, so both are
		// awaited before anything is read; 网友点评(2) means both comments have arrived.
		waitUntil(() -> photos.getAdapter() != null && text(details, R.id.tvcommenttitle).equals("网友点评(2)"));
		assertEquals(2, photos.getAdapter().getCount());
		// Joins three texts with spaces so one assertion covers the praise count, the person-limit
		// line and the tvsee count together.
		assertEquals("2 限制8人参加 56", text(details, R.id.tvstar) + " " + text(details, R.id.tvperson) + " " + text(details, R.id.tvsee));
		// Matching on the joined, newline-separated texts makes the content, and for a reply the
		// name followed by its text, appear in exactly this order.
		assertTrue(texts(details.findViewById(R.id.comment_list)).contains("我也想参加，新手可以吗？\n"));
		assertTrue(texts(details.findViewById(R.id.comment_list)).contains("陈浩：\n当然可以，我们有教练带"));

		details.findViewById(R.id.btnpicture).performClick();
		// Screens.next is taken right after each tap that starts a screen, so the screen it
		// returns is the one that tap opened.
		Activity pager = Screens.next(details);
		assertTrue(pager instanceof ImagePagerActivity);
		// The pager holds one page per photo, the same two the horizontal list counted.
		assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
		details.findViewById(R.id.tvaddress).performClick();
		Activity place = Screens.next(details);
		assertTrue(place instanceof CheckOtherActivity);
		// The place screen shows the address with its longitude and latitude. ReleaseActivityTest
		// later finds the same values stored with a published activity that picks the first
		// offered place.
		assertTrue(texts(place.getWindow().getDecorView()).contains("浦东新区世纪公园羽毛球馆3号场\n经度：121.551\n纬度：31.219"));
	}

	@Test
	public void praiseAndTakeItBack() {
		// Praise needs a login; without one the tap opens LoginActivity instead, as
		// loggedOutActionsAreRefused checks.
		ActivitiesTab.login();
		Activity details = ActivitiesTab.details("滨江徒步十公里");
		// 滨江徒步十公里 starts with no praise, so the toggle is seen going from 0 to 1 and back to 0,
		// each step awaited before its toast is read.
		waitUntil(() -> text(details, R.id.tvstar).equals("0"));
		details.findViewById(R.id.tvstar).performClick();
		waitUntil(() -> text(details, R.id.tvstar).equals("1"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.tvstar).performClick();
		waitUntil(() -> text(details, R.id.tvstar).equals("0"));
		assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentOnAnActivity() {
		ActivitiesTab.login();
		Activity details = ActivitiesTab.details("滨江徒步十公里");
		waitUntil(() -> text(details, R.id.tvcommenttitle).equals("网友点评(0)"));
		details.findViewById(R.id.tvwrite).performClick();
		((TextView) details.findViewById(R.id.content_input)).setText("  我报名了，一起看日出 ");
		details.findViewById(R.id.content_send).performClick();
		// Both counters are awaited in one condition so that neither is read before the post's
		// response updates it.
		waitUntil(() -> text(details, R.id.tvcommenttitle).equals("网友点评(1)") && text(details, R.id.tvcomment).equals("1"));
		assertTrue(texts(details.findViewById(R.id.comment_list)).contains("林小雨\n我报名了，一起看日出\n"));
		// Posting also leaves a taskDone row with TaskID 4 on the server. It is polled rather than
		// read once, so it may appear after the UI has updated.
		waitUntil(() -> ActivitiesTab.row("taskDone", "TaskID", 4) != null);
	}

	@Test
	public void replyToACommentAndTakeBackItsPraise() {
		ActivitiesTab.login();
		Activity details = ActivitiesTab.details("周末羽毛球约战");
		waitUntil(() -> text(details, R.id.tvcommenttitle).equals("网友点评(2)"));
		// commentRow returns 王静's group row only once it is laid out with its praise view. Tapping
		// tvcpeople there opens the reply dialog that getLatestDialog returns.
		ActivitiesTab.commentRow(details, R.id.comment_list, "王静").findViewById(R.id.tvcpeople).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((TextView) reply.findViewById(R.id.message)).setText("可以借你球拍");
		reply.findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ActivitiesTab.replies(1).contains("林小雨：可以借你球拍")); // the list reloads alongside the reply, so it may not show yet

		// The row is looked up again because the list reloads after the reply, and a View found
		// earlier may no longer be the one shown.
		TextView zan = (TextView) ActivitiesTab.commentRow(details, R.id.comment_list, "王静").findViewById(R.id.tvzan);
		// 王静's comment starts with one praise by member 1. Tapping takes it back, and the lookup
		// is repeated inside the wait so each poll reads the redrawn row.
		assertEquals("1", zan.getText().toString());
		zan.performClick();
		waitUntil(() -> ((TextView) ActivitiesTab.commentRow(details, R.id.comment_list, "王静").findViewById(R.id.tvzan)).getText().toString().equals("0"));
		assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareToWechat() {
		// Resets ShareSDK's recorded state before sharing, as the failing-share test does before
		// and after its own share.
		ShareSDK.reset();
		Activity details = ActivitiesTab.details("周末羽毛球约战");
		// A praise count of 2 shows the details have loaded, so the share uses the loaded title
		// and id.
		waitUntil(() -> text(details, R.id.tvstar).equals("2"));
		share(details, 0);
		waitUntil(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The title and the link that carries ActivityId 1 both come from the loaded details.
		assertEquals("周末羽毛球约战 http://www.app-host.example/share/activity.aspx?id=1", ShareSDK.lastShareParams.title + " " + ShareSDK.lastShareParams.url);
	}

	@Test
	public void signUpAndEnterTheGroupChat() {
		ActivitiesTab.login();
		Activity details = ActivitiesTab.details("滨江徒步十公里");
		waitUntil(() -> text(details, R.id.tvstar).equals("0"));
		details.findViewById(R.id.tvenroll).performClick();
		// A JoinActivityDialog appears only after sign-up succeeds, and by then the success toast
		// has been shown.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof JoinActivityDialog);
		assertEquals("活动报名成功", ShadowToast.getTextOfLatestToast());
		// Confirming the dialog starts ChatActivity for the activity's group and finishes the
		// details screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent chat = shadowOf(details).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("滨江徒步十公里", chat.getStringExtra("group_Name"));
		assertTrue(details.isFinishing());
		String gid = chat.getStringExtra("group_YOJU");
		// The group id handed to the chat must name a server group that now lists member 1.
		// Activity 2 must list member 1 as joined.
		assertTrue(ActivitiesTab.row("groups", "gid", gid).getJSONArray("Members").contains(1));
		assertTrue(ActivitiesTab.row("activities", "ActivityId", 2).getJSONArray("Joined").contains(1));
	}

	@Test
	public void signUpRefusedWhenJoinedEndedOrFull() throws Exception {
		ActivitiesTab.login();
		Activity joined = ActivitiesTab.details("周末羽毛球约战");
		// Member 1 has already joined 周末羽毛球约战, so the button reads 已报名. The tap is refused on the
		// spot, which is why the toast is asserted without waiting.
		waitUntil(() -> text(joined, R.id.tvenroll).equals("已报名"));
		joined.findViewById(R.id.tvenroll).performClick();
		assertEquals("你已报名该活动", ShadowToast.getTextOfLatestToast());

		synchronized (StubRunner.SERVER.data()) {
			// Activity 9's end time is rewritten before its details open, and the change is made
			// under the same lock the server data uses.
			ActivitiesTab.row("activities", "ActivityId", 9).put("ActivityEndTime", "-1 17:00");
		}
		Activity ended = ActivitiesTab.details("手冲咖啡体验");
		// There is no particular text to wait for here, so Screens.settle lets the details load
		// before the tap.
		Screens.settle();
		ended.findViewById(R.id.tvenroll).performClick();
		assertEquals("活动已经过期了，请下次提前报名", ShadowToast.getTextOfLatestToast());

		// Only the stored member id changes; the login flags set earlier stay as they are.
		new SpStorage(RuntimeEnvironment.getApplication()).saveUsename("2");
		Activity full = ActivitiesTab.details("姐妹下午茶烘焙");
		Screens.settle();
		full.findViewById(R.id.tvenroll).performClick();
		// Unlike the two refusals above, this one is awaited, because it arrives only after a
		// request.
		waitUntil(() -> "报名人数已满员".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loggedOutActionsAreRefused() {
		Activity details = ActivitiesTab.details("周末羽毛球约战");
		waitUntil(() -> text(details, R.id.tvcommenttitle).equals("网友点评(2)"));
		// Logged out, praise and write each start LoginActivity. getNextStartedActivity consumes
		// the intent it returns, so the second check sees only the write tap's intent.
		details.findViewById(R.id.tvstar).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		details.findViewById(R.id.tvwrite).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		// Sign-up and comment praise stay on this screen and answer with a toast instead.
		details.findViewById(R.id.tvenroll).performClick();
		assertEquals("亲！你还没登录，请登录", ShadowToast.getTextOfLatestToast());
		ActivitiesTab.commentRow(details, R.id.comment_list, "王静").findViewById(R.id.tvzan).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyOrFailedCommentsAndFailedShares() {
		ActivitiesTab.login();
		Activity details = ActivitiesTab.details("周末羽毛球约战");
		waitUntil(() -> text(details, R.id.tvcommenttitle).equals("网友点评(2)"));
		details.findViewById(R.id.tvwrite).performClick();
		// Sending with an empty input is refused at once with a toast, before any request.
		details.findViewById(R.id.content_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		ActivitiesTab.commentRow(details, R.id.comment_list, "王静").findViewById(R.id.tvcpeople).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		// The reply dialog is dismissed by hand so the dialogs opened later are the ones
		// getLatestDialog returns.
		ShadowDialog.getLatestDialog().dismiss();

		synchronized (StubRunner.SERVER.data()) {
			// The comments table is replaced with a plain number, and posting must then end in
			// 评论失败.
			StubRunner.SERVER.data().put("comments", 0);
		}
		details.findViewById(R.id.tvwrite).performClick();
		((TextView) details.findViewById(R.id.content_input)).setText("几点集合");
		details.findViewById(R.id.content_send).performClick();
		waitUntil(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed send keeps the typed text in the input.
		assertEquals("几点集合", text(details, R.id.content_input));
		// Clearing the toasts keeps the next wait from matching the earlier 评论失败.
		ShadowToast.reset();
		synchronized (StubRunner.SERVER.data()) {
			// Activity 1 itself is removed too, and the comments table is still broken; the send
			// must still fail.
			StubRunner.SERVER.data().getJSONArray("activities").remove(ActivitiesTab.row("activities", "ActivityId", 1));
		}
		details.findViewById(R.id.tvwrite).performClick();
		((TextView) details.findViewById(R.id.content_input)).setText("还有名额吗");
		details.findViewById(R.id.content_send).performClick();
		waitUntil(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));

		ShareSDK.reset();
		// With shareFails set, the share target reports failure, and the toast asks for the app to
		// be installed.
		ShareSDK.shareFails = true;
		share(details, 1);
		waitUntil(() -> "分享失败，请先安装微信应用".equals(ShadowToast.getTextOfLatestToast()));
		ShareSDK.reset();
	}

	@Test
	public void anActivityRemovedMeanwhileClosesEachProgressDialog() throws Exception {
		ActivitiesTab.login();
		// The activity is removed only after the list has shown it. Its row can still be tapped,
		// but each request about it then fails.
		IndexActivity tab = ActivitiesTab.open();
		synchronized (StubRunner.SERVER.data()) {
			StubRunner.SERVER.data().getJSONArray("activities").remove(ActivitiesTab.row("activities", "ActivityId", 2));
		}
		Activity details = ActivitiesTab.tapRow(tab, "滨江徒步十公里");
		Screens.settle();
		// Each failure must close the progress dialog it opened; getLatestDialog returns the most
		// recently shown one.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		details.findViewById(R.id.tvstar).performClick();
		waitUntil(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		details.findViewById(R.id.tvenroll).performClick();
		waitUntil(() -> "报名失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps share and then the target at this place in the dialog (微信, QQ, 朋友圈, QQ空间). */
	private static void share(Activity details, int target) {
		details.findViewById(R.id.imgshare).performClick();
		// The target grid lives in the share dialog, so it is looked up only after the tap has
		// opened that dialog.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView);
		grid.performItemClick(null, target, target);
	}

	/**
	 * Casts to TextView, so the id must name a TextView or a subclass of it.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
