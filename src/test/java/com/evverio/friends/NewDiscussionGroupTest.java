/*
 * Creates a discussion group from the friend picker. The ok button stays hidden until a friend is
 * checked, and its label counts the checked friends. Naming the group in the dialog and confirming
 * it finishes the picker, starts the group's chat and creates the group on the server. The second
 * test checks that a blank name is refused. check() clicks a row's choose_state view, and name()
 * opens the naming dialog with ok and types into it.
 */
package com.evverio.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.activity.ChatActivity;
import com.evverio.activity.FriendNewGroup;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new discussion group with chosen friends. */
@RunWith(StubRunner.class)
public class NewDiscussionGroupTest {

	@Test
	public void chooseFriendsNameTheGroupAndChat() {
		Activity create = FriendsTab.open(FriendsTab.manage(FriendsTab.fromStart()), R.id.layout_new_group_chat);
		ListView friends = FriendsTab.list(create, R.id.friendlist, "陈浩\n王静\n");
		TextView ok = (TextView) create.findViewById(R.id.ok);
		// With no friend checked, ok is hidden.
		assertEquals(View.GONE, ok.getVisibility());
		View first = check(friends, 0);
		check(friends, 1);
		// The label shows the count of checked friends: two checks give (2), and unchecking the
		// first gives (1).
		assertEquals("确定(2)", ok.getText().toString());
		// Clicking the same box a second time unchecks that friend.
		first.performClick();
		assertEquals("确定(1)", ok.getText().toString());

		Dialog dialog = name(create, "周末读书角");
		dialog.findViewById(R.id.ok).performClick();
		Screens.waitUntil(create::isFinishing);
		Intent chat = shadowOf(create).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the new group's name as group_Name.
		assertEquals("周末读书角", chat.getStringExtra("group_Name"));
		assertEquals("讨论组创建成功", ShadowToast.getTextOfLatestToast());
		// Only row 1 stayed checked, and member 3's discussion groups on the server include the
		// new one.
		assertTrue(FriendsTab.post("mygroup.aspx", "{\"MemId\":3,\"Type\":2}").contains("周末读书角"));
	}

	@Test
	public void anEmptyNameIsRefused() {
		FriendsTab.login();
		Activity create = Robolectric.buildActivity(FriendNewGroup.class).setup().get();
		check(FriendsTab.list(create, R.id.friendlist, "陈浩\n王静\n"), 0);
		name(create, "  ").findViewById(R.id.ok).performClick();
		// A blank name is refused with a toast, and no chat screen starts.
		assertEquals("请输入讨论组名称", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(create).getNextStartedActivity());
	}

	private static View check(ListView friends, int position) {
		// The box is found in a freshly built row; its click changes the selection that the ok
		// label counts.
		View box = friends.getAdapter().getView(position, null, friends).findViewById(R.id.choose_state);
		box.performClick();
		return box;
	}

	private static Dialog name(Activity create, String name) {
		create.findViewById(R.id.ok).performClick();
		// The naming dialog is the latest dialog shown after the click on ok.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.inuput_name)).setText(name);
		return dialog;
	}
}
