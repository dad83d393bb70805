/*
 * Checks the member profile screen from a friend's side and from a non-friend's side. The first
 * test opens a friend from the friends list and reads the signature and the hobby tags. It follows
 * and unfollows, with the follow and cancel views swapping visibility, and starts a chat. It
 * deletes the friend through the more popup, rebuilds the screen from the same intent and adds the
 * friend back, checking the server after each change. The second test opens member 4 directly and
 * checks that chat is refused, that an add is told, and that an unfollow still works after the
 * server already dropped the follow.
 */
package com.evverio.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.activity.ChatActivity;
import com.evverio.activity.FriendDetailActivity;
import com.horizontallistview.HorizontalListView;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A member's profile: follow, unfollow, chat, hobby tags, delete and add as a friend. */
@RunWith(StubRunner.class)
public class MemberProfileTest {

	@Test
	public void followUnfollowChatDeleteAndAddAgain() {
		Activity friends = FriendsTab.open(FriendsTab.manage(FriendsTab.fromStart()), R.id.layout_my_friends);
		FriendsTab.list(friends, R.id.my_friends_list, "陈浩\n王静\n").performItemClick(null, 1, 1);
		Activity detail = Screens.next(friends);
		// The name at the top appearing is the sign that the profile has loaded.
		Screens.waitUntil(() -> FriendsTab.text(detail, R.id.details_remark_name_top).equals("王静"));
		assertEquals("读书会组织者", FriendsTab.text(detail, R.id.personality_sign));
		HorizontalListView tags = (HorizontalListView) detail.findViewById(R.id.type_love);
		// The hobby tags sit in a HorizontalListView, and the texts of its first two items are
		// joined.
		assertEquals("读书\n亲子\n", Screens.texts(tags.getAdapter().getView(0, null, tags)) + Screens.texts(tags.getAdapter().getView(1, null, tags)));

		detail.findViewById(R.id.ll_fucus).performClick();
		// Following shows friend_cancel_fucus, and unfollowing brings ll_fucus back; the
		// visibility swap is the state the test reads.
		Screens.waitUntil(() -> detail.findViewById(R.id.friend_cancel_fucus).getVisibility() == View.VISIBLE);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.friend_cancel_fucus).performClick();
		Screens.waitUntil(() -> detail.findViewById(R.id.ll_fucus).getVisibility() == View.VISIBLE);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.ll_chat).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens for member 3, the member on this profile.
		assertEquals("3", chat.getStringExtra("To_MemberId"));

		// For a friend, the more popup's item reads as delete; for a non-friend, the same item
		// reads as add.
		assertEquals("删除好友", more(detail).getText().toString());
		more(detail).performClick();
		// Deleting the friend finishes the profile screen.
		Screens.waitUntil(detail::isFinishing);
		assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
		assertFalse(FriendsTab.post("myfriends.aspx", "{\"MemberId\":1}").contains("王静"));

		// detail.getIntent() still carries MemberId "3", so the fresh screen shows the same
		// member, who is no longer a friend.
		Activity again = Robolectric.buildActivity(FriendDetailActivity.class, detail.getIntent()).setup().get();
		Screens.waitUntil(() -> FriendsTab.text(again, R.id.details_remark_name_top).equals("王静"));
		assertEquals("添加好友", more(again).getText().toString());
		more(again).performClick();
		Screens.waitUntil(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		// The add is checked from member 3's side, with getallfriends.aspx.
		assertTrue(FriendsTab.post("getallfriends.aspx", "{\"MemberId\":3}").contains("林小雨"));
	}

	@Test
	public void chatWithANonFriendIsRefusedAndARepeatAddIsTold() {
		FriendsTab.login();
		// MemberId is passed as a string extra, as the friends list passes it.
		Activity detail = Robolectric.buildActivity(FriendDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class).putExtra("MemberId", "4")).setup().get();
		Screens.waitUntil(() -> FriendsTab.text(detail, R.id.details_remark_name_top).equals("赵磊"));
		detail.findViewById(R.id.ll_chat).performClick();
		// The refusal is a toast only, so no activity is started.
		assertEquals("你与该用户还不是好友，请加为好友再聊天", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		more(detail).performClick();
		Screens.waitUntil(() -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
		Screens.waitUntil(() -> detail.findViewById(R.id.friend_cancel_fucus).getVisibility() == View.VISIBLE);
		// The follow is removed on the server first, so the click below cancels a follow that no
		// longer exists; the page still swaps back, and the latest toast stays the one from the
		// add.
		FriendsTab.post("cancelfocus.aspx", "{\"MemberId\":1,\"To_MemberId\":4}");
		detail.findViewById(R.id.friend_cancel_fucus).performClick();
		Screens.waitUntil(() -> detail.findViewById(R.id.ll_fucus).getVisibility() == View.VISIBLE);
		assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());
	}


	/** The "more" menu's one item: add or delete this friend. */
	private static TextView more(Activity detail) {
		// ll_more opens a popup whose add_friend view is its single item.
		detail.findViewById(R.id.ll_more).performClick();
		return (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_friend);
	}
}
