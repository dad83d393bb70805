/*
 * Drives the group pages with Robolectric against the server StubRunner runs, from both a
 * visitor's side and an owner's side. The first test creates a circle for member 1 by posting
 * straight to the server. It then joins a nearby circle, opens that circle's member wall and one
 * member's profile, and edits the owned circle's name and type, reopening it to see both changes
 * kept. The second test checks that an existing member sees neither the edit nor the join button,
 * and that a repeated join is told. The third blanks a member's name in the server data and checks
 * that placeholders survive a save.
 */
package com.evverio.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evverio.R;
import com.evverio.activity.FriendDetailActivity;
import com.evverio.activity.FriendMyGroup;
import com.evverio.activity.GroupDetailActivity;
import com.evverio.activity.GroupMenberDetailActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A circle's page: join, its members, and editing a circle you own. */
@RunWith(StubRunner.class)
public class CircleTest {

	@Test
	public void joinSeeMembersAndEditYourOwnCircle() {
		FriendsTab.post("creategroup.aspx", "{\"MemId\":1,\"group_Name\":\"江边骑行队\",\"group_Descri\":\"周日早上骑行\",\"group_Addr\":\"浦东滨江\",\"group_type\":\"2\"}");
		Activity groups = FriendsTab.open(FriendsTab.manage(FriendsTab.fromStart()), R.id.layout_my_group);
		// Position 1 of the nearby list is a circle member 1 is not in, so the page hides the edit
		// button (ok) and shows the join button with its join label.
		Activity circle = nearby(groups, 1, "读书分享会");
		assertEquals(View.GONE, circle.findViewById(R.id.ok).getVisibility());
		assertEquals("加入群", FriendsTab.text(circle, R.id.apply));
		circle.findViewById(R.id.apply).performClick();
		// The join is checked on the server rather than on screen: the wait repeats the
		// mygroup.aspx query with Type 1 until the joined circle's name is in the reply.
		Screens.waitUntil(() -> FriendsTab.post("mygroup.aspx", "{\"MemId\":1,\"Type\":1}").contains("读书分享会"));

		Activity members = FriendsTab.open(circle, R.id.ll_look);
		GridView grid = (GridView) members.findViewById(R.id.photo_wall);
		// The member grid's adapter is filled asynchronously, so the rows are read only once it
		// holds exactly three members; each row's texts end in a newline, which is why the three
		// names join into one string.
		Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals("王静\n陈浩\n林小雨\n", Screens.texts(grid.getAdapter().getView(0, null, grid))
				+ Screens.texts(grid.getAdapter().getView(1, null, grid)) + Screens.texts(grid.getAdapter().getView(2, null, grid)));
		// Clicking the first member's head image starts the profile screen, and its MemberId extra
		// arrives as the string "3".
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.menber_headimg).performClick();
		Intent profile = shadowOf(members).getNextStartedActivity();
		assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("3", profile.getStringExtra("MemberId"));

		groups.findViewById(R.id.at_ll).performClick();
		ListView mine = FriendsTab.list(groups, R.id.at_mylist, "周末羽毛球约战群\n2\n江边骑行队\n1\n");
		mine.getAdapter().getView(1, null, mine).findViewById(R.id.imghead).performClick();
		// Group pages are started for a result, so the intent comes from
		// getNextStartedActivityForResult, and Screens.open builds the page from it.
		Activity own = Screens.open(shadowOf(groups).getNextStartedActivityForResult().intent);
		Screens.waitUntil(() -> FriendsTab.text(own, R.id.gpname).equals("江边骑行队"));
		assertEquals("运动健身", FriendsTab.text(own, R.id.grouptype));
		own.findViewById(R.id.ok).performClick();
		assertTrue(own.findViewById(R.id.gpname).isEnabled());
		own.findViewById(R.id.grouptype_layout).performClick();
		// The type chooser is a popup window, reached through the latest popup the application
		// shadow recorded; its list loads four types.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.type_list);
		Screens.waitUntil(() -> types.getAdapter() != null && types.getCount() == 4);
		// Picking item 0 changes the label at once, before anything is saved.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		assertEquals("兴趣爱好", FriendsTab.text(own, R.id.grouptype));
		((EditText) own.findViewById(R.id.gpname)).setText("江边骑行俱乐部");
		own.findViewById(R.id.ok).performClick();
		Screens.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(own.findViewById(R.id.gpname).isEnabled());
		// Reopening from the same intent reloads the group from the server, so the new name and
		// type together prove the save reached it.
		Activity again = Screens.open(own.getIntent());
		Screens.waitUntil(() -> FriendsTab.text(again, R.id.gpname).equals("江边骑行俱乐部") && FriendsTab.text(again, R.id.grouptype).equals("兴趣爱好"));
	}

	@Test
	public void aMemberCannotEditOrJoinTwice() {
		FriendsTab.login();
		Activity groups = Robolectric.buildActivity(FriendMyGroup.class).setup().get();
		// Position 0 is a circle member 1 already belongs to, so both the edit and the join button
		// are hidden.
		Activity member = nearby(groups, 0, "周末羽毛球约战群");
		assertEquals(View.GONE, member.findViewById(R.id.ok).getVisibility());
		assertEquals(View.GONE, member.findViewById(R.id.apply).getVisibility());
		Activity circle = nearby(groups, 1, "读书分享会");
		circle.findViewById(R.id.apply).performClick();
		Screens.waitUntil(() -> FriendsTab.post("mygroup.aspx", "{\"MemId\":1,\"Type\":1}").contains("读书分享会"));
		// The second click comes after the join reached the server, so it gets the
		// already-a-member toast.
		circle.findViewById(R.id.apply).performClick();
		Screens.waitUntil(() -> "你已经是该群成员了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNamelessMemberAndAnEmptyDescriptionKeepTheirPlaceholders() {
		FriendsTab.login();
		synchronized (StubRunner.SERVER.data()) {
			StubRunner.SERVER.data().getJSONArray("members").getJSONObject(3).remove("UserName");
		}
		// The member page is opened directly with the extras a group page passes: the group id as
		// a string and MemId as an int.
		Activity members = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GroupMenberDetailActivity.class)
				.putExtra("group_YOJU", "104").putExtra("MemId", 1));
		Screens.waitUntil(() -> Screens.texts(members.getWindow().getDecorView()).contains("YJ4"));

		Activity own = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
				.putExtra("group_YOJU", "103").putExtra("MemId", 1));
		Screens.waitUntil(() -> FriendsTab.text(own, R.id.gpname).equals("周末聚餐小分队"));
		// Two clicks enter edit mode and save with nothing changed, on a group whose description
		// is empty.
		own.findViewById(R.id.ok).performClick();
		own.findViewById(R.id.ok).performClick();
		Screens.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The shown description placeholder must not have been sent back as the real description.
		assertFalse(FriendsTab.post("getgroupdetail.aspx", "{\"group_YOJU\":\"103\",\"MemId\":1}").contains("未设置群介绍"));
	}

	/** Opens a circle from the nearby groups tab. */
	private static Activity nearby(Activity groups, int position, String name) {
		groups.findViewById(R.id.tvnear).performClick();
		// The nearby list may not exist or be filled yet, so the wait checks for a list with more
		// rows than position.
		Screens.waitUntil(() -> groups.findViewById(R.id.nearlist) != null && ((ListView) groups.findViewById(R.id.nearlist)).getCount() > position);
		((ListView) groups.findViewById(R.id.nearlist)).performItemClick(null, position, position);
		// Screens.next builds the screen the click started; waiting for its name makes sure the
		// group has loaded before callers read other views.
		Activity circle = Screens.next(groups);
		Screens.waitUntil(() -> FriendsTab.text(circle, R.id.gpname).equals(name));
		return circle;
	}
}
