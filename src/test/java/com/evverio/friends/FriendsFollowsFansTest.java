/*
 * Checks three lists reached from the manage screen: friends, followed members and fans. A friend
 * row opens that member's profile. A follow row's button unfollows, and the row drops out of the
 * list. A fan row's button follows back, which the server then lists among member 1's follows.
 * Every list is read through FriendsTab.list, which waits until the whole adapter text matches.
 */
package com.evverio.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evverio.R;
import com.evverio.activity.FriendDetailActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** My friends, the members I follow, and my fans. */
@RunWith(StubRunner.class)
public class FriendsFollowsFansTest {

	@Test
	public void friendsOpenTheirProfileUnfollowAndFollowBack() {
		Activity manage = FriendsTab.manage(FriendsTab.fromStart());
		Activity friends = FriendsTab.open(manage, R.id.layout_my_friends);
		ListView friendList = FriendsTab.list(friends, R.id.my_friends_list, "陈浩\n王静\n");
		friendList.performItemClick(null, 1, 1);
		Intent detail = shadowOf(friends).getNextStartedActivity();
		assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 1 is member 3, and the profile gets the id as the string extra MemberId.
		assertEquals("3", detail.getStringExtra("MemberId"));

		Activity follows = FriendsTab.open(manage, R.id.layout_my_attention);
		ListView followList = FriendsTab.list(follows, R.id.my_focus_list, "陈浩\n羽毛球爱好者，欢迎约球\n关注\n赵磊\n夜跑，咖啡，摄影\n关注\n");
		// Unfollowing row 1 removes it, so the list is waited on until only the first row remains.
		button(followList, 1).performClick();
		FriendsTab.list(follows, R.id.my_focus_list, "陈浩\n羽毛球爱好者，欢迎约球\n关注\n");
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

		Activity fans = FriendsTab.open(manage, R.id.layout_my_fans);
		ListView fanList = FriendsTab.list(fans, R.id.my_fans_list, "陈浩\n羽毛球爱好者，欢迎约球\n关注\n王静\n读书会组织者\n关注\n");
		// Comparing the resource ids both drawables were created from checks that the button uses
		// user_yellow without comparing bitmaps.
		assertEquals(shadowOf(fans.getDrawable(R.drawable.user_yellow)).getCreatedFromResId(),
				shadowOf(button(fanList, 1).getBackground()).getCreatedFromResId());
		button(fanList, 1).performClick();
		Screens.waitUntil(() -> "关注成功，你们已互相关注".equals(ShadowToast.getTextOfLatestToast()));
		// myfocus.aspx lists the members member 1 follows.
		assertTrue(FriendsTab.post("myfocus.aspx", "{\"MemberId\":1}").contains("王静"));
	}

	private static android.view.View button(ListView list, int position) {
		// Follow rows and fan rows both keep their button under my_fans_item_btn.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.my_fans_item_btn);
	}
}
