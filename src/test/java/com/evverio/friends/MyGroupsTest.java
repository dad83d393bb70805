/*
 * Checks the my-groups screen's circles and discussion tabs, its nearby tab and group search. The
 * first test reads member 1's circles and discussion groups, switches tabs, and checks which
 * screen and extras each row's head image starts. It then opens a nearby group and runs a search
 * whose result screen starts a group page and finishes. The second test checks that a blank search
 * is refused and that a search with no match shows the tip view. search() types the text and sends
 * the keyboard's search action, and results() builds the screen the search started for a result.
 */
package com.evverio.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evverio.R;
import com.evverio.activity.GroupDetailActivity;
import com.evverio.activity.MyDiscussActivity;
import com.evverio.activity.SearchGroupActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My groups, nearby groups, and group search. */
@RunWith(StubRunner.class)
public class MyGroupsTest {

	@Test
	public void myGroupsNearbyGroupsAndSearchOpenAGroup() {
		Activity groups = FriendsTab.open(FriendsTab.manage(FriendsTab.fromStart()), R.id.layout_my_group);
		// Both lists are filled while the screen loads, although only one is visible at a time.
		ListView circles = FriendsTab.list(groups, R.id.at_mylist, "周末羽毛球约战群\n2\n");
		ListView discussions = FriendsTab.list(groups, R.id.talk_mylist, "周末聚餐小分队\n");
		groups.findViewById(R.id.at_ll).performClick();
		assertEquals(View.VISIBLE, circles.getVisibility());
		assertEquals(View.GONE, discussions.getVisibility());
		circles.getAdapter().getView(0, null, circles).findViewById(R.id.imghead).performClick();
		Intent circle = shadowOf(groups).getNextStartedActivityForResult().intent;
		assertEquals(GroupDetailActivity.class.getName(), circle.getComponent().getClassName());
		// The circle page gets MemId as the int extra 1, member 1.
		assertEquals(1, circle.getIntExtra("MemId", 0));
		discussions.getAdapter().getView(0, null, discussions).findViewById(R.id.imghead).performClick();
		Intent discussion = shadowOf(groups).getNextStartedActivityForResult().intent;
		assertEquals(MyDiscussActivity.class.getName(), discussion.getComponent().getClassName());
		// The discussion page gets the group's name directly as an extra.
		assertEquals("周末聚餐小分队", discussion.getStringExtra("group_Name"));

		groups.findViewById(R.id.tvnear).performClick();
		ListView near = FriendsTab.list(groups, R.id.nearlist,
				"周末羽毛球约战群\n每周末一起打球，欢迎新手\n读书分享会\n每月共读一本书\n周末聚餐小分队\n未设置群介绍\n3\n滨江跑步团\n徐汇滨江每周两次晨跑\n");
		near.performItemClick(null, 1, 1);
		// A nearby row starts the group page with plain startActivity, while my-groups rows start
		// it for a result.
		assertEquals(GroupDetailActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());

		Activity result = results(search(FriendsTab.open(groups, R.id.btnsearch), "跑步"));
		// Clicking row 1 starts the group page and finishes the result screen.
		FriendsTab.list(result, R.id.refreshListView, "滨江跑步团\n徐汇滨江每周两次晨跑\n").performItemClick(null, 1, 1);
		assertEquals(GroupDetailActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void anEmptySearchIsRefusedAndNoMatchIsTold() {
		FriendsTab.login();
		Activity searching = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
		// Text of only spaces is refused with a toast, and no result screen starts.
		search(searching, "  ");
		assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(searching).getNextStartedActivity());
		Activity none = results(search(searching, "没有这个群"));
		// tvtip becomes visible once the search comes back with no groups.
		Screens.waitUntil(() -> none.findViewById(R.id.tvtip).getVisibility() == View.VISIBLE);
	}

	private static Activity results(Activity searching) {
		return Screens.open(shadowOf(searching).getNextStartedActivityForResult().intent);
	}

	private static Activity search(Activity searching, String text) {
		EditText edit = (EditText) searching.findViewById(R.id.editsearch);
		edit.setText(text);
		// onEditorAction with IME_ACTION_SEARCH runs the field's editor action as the keyboard's
		// search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return searching;
	}
}
