/*
 * Walks a discussion group through the my-groups screen. The first test posts to the server so
 * that member 1 is friends with member 4 and member 2 owns a group with member 3. It then renames
 * member 1's own discussion group, invites member 4, and finds both groups in the nearby list. It
 * joins member 2's group and leaves it again. The second test checks the toast for inviting a
 * friend who is already in the group. Both tests go through mine(), which opens the single
 * discussion group listed for member 1.
 */
package com.evverio.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evverio.R;
import com.evverio.activity.FriendMyGroup;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A discussion group: rename it, invite a friend, join one and leave it. */
@RunWith(StubRunner.class)
public class DiscussionGroupTest {

	@Test
	public void renameInviteJoinAndLeave() {
		// This friendship puts a third friend into the invite list, at row 2.
		FriendsTab.post("addfriend.aspx", "{\"MemberId\":1,\"To_MemberId\":4}");
		// Member 1 is not in this group, so it can be joined from the nearby list later.
		FriendsTab.post("creatediscuss.aspx", "{\"MemId\":2,\"MemberIds\":\"3\",\"group_Name\":\"羽毛球后援会\"}");
		Activity groups = FriendsTab.open(FriendsTab.manage(FriendsTab.fromStart()), R.id.layout_my_group);
		Activity discuss = mine(groups);
		// In one's own discussion group the join and leave button is hidden.
		assertEquals(View.GONE, discuss.findViewById(R.id.del_exsit).getVisibility());
		discuss.findViewById(R.id.ok).performClick();
		((EditText) discuss.findViewById(R.id.gpname)).setText("周末聚餐群");
		discuss.findViewById(R.id.ok).performClick();
		Screens.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(discuss.findViewById(R.id.gpname).isEnabled());

		Activity invite = FriendsTab.open(discuss, R.id.imgadd);
		FriendsTab.list(invite, R.id.friendlist, "陈浩\n王静\n赵磊\n").performItemClick(null, 2, 2);
		Screens.waitUntil(invite::isFinishing);
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
		// The server's discussion groups for member 4 (Type 2) now include the renamed group,
		// which proves the invite.
		assertTrue(FriendsTab.post("mygroup.aspx", "{\"MemId\":4,\"Type\":2}").contains("周末聚餐群"));

		groups.findViewById(R.id.tvnear).performClick();
		FriendsTab.list(groups, R.id.nearlist, "周末羽毛球约战群\n每周末一起打球，欢迎新手\n读书分享会\n每月共读一本书\n周末聚餐群\n未设置群介绍\n4\n"
				+ "滨江跑步团\n徐汇滨江每周两次晨跑\n羽毛球后援会\n未设置群介绍\n2\n").performItemClick(null, 4, 4);
		Activity other = Screens.next(groups);
		// In a group member 1 is not in, del_exsit shows the join label; after a join the same
		// button leaves.
		Screens.waitUntil(() -> FriendsTab.text(other, R.id.del_exsit).equals("申请加入"));
		other.findViewById(R.id.del_exsit).performClick();
		Screens.waitUntil(() -> FriendsTab.text(other, R.id.del_exsit).equals("退出讨论组"));
		// The join raises the member count from the 2 in the nearby list to 3.
		assertEquals("3", FriendsTab.text(other, R.id.group_member));
		other.findViewById(R.id.del_exsit).performClick();
		Screens.waitUntil(other::isFinishing);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// Leaving finishes the page with RESULT_OK for the screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
		assertFalse(FriendsTab.post("mygroup.aspx", "{\"MemId\":1,\"Type\":2}").contains("羽毛球后援会"));
	}

	@Test
	public void invitingAMemberAlreadyInTheGroupIsTold() {
		FriendsTab.login();
		Activity invite = FriendsTab.open(mine(Robolectric.buildActivity(FriendMyGroup.class).setup().get()), R.id.imgadd);
		// Row 0 is a friend who is already in the group; the picker still finishes, with a toast
		// that says so.
		FriendsTab.list(invite, R.id.friendlist, "陈浩\n王静\n").performItemClick(null, 0, 0);
		Screens.waitUntil(invite::isFinishing);
		assertEquals("该好友已在群中", ShadowToast.getTextOfLatestToast());
	}


	/** My discussion group 周末聚餐小分队, opened from my groups. */
	private static Activity mine(Activity groups) {
		groups.findViewById(R.id.talk_ll).performClick();
		// talk_ll switches to the discussion tab, whose list must hold exactly one group.
		ListView talks = FriendsTab.list(groups, R.id.talk_mylist, "周末聚餐小分队\n");
		talks.getAdapter().getView(0, null, talks).findViewById(R.id.imghead).performClick();
		Activity discuss = Screens.open(shadowOf(groups).getNextStartedActivityForResult().intent);
		// The member count of 3 shows that the group's detail has loaded.
		Screens.waitUntil(() -> FriendsTab.text(discuss, R.id.group_member).equals("3"));
		return discuss;
	}
}
