/*
 * Checks the friends tab's conversation list, which the main screen fills from the local database
 * after MyServer's poll. The first test posts a message, a friend change and a discussion-group
 * invite from other members straight to the server, starts the service the main screen requested,
 * and advances the main looper three seconds so the poll runs. It then checks row order, the emoji
 * span, the unread count, which screen a row opens, the swipe menu's pin and delete, and the
 * overflow menu's mark-read and empty-all. The second test checks that a start with no login shows
 * the login hint and a dialog instead of the manage screen.
 */
package com.evverio.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.ChatActivity;
import com.evverio.activity.FriendAddActivity;
import com.evverio.activity.IndexActivity;
import com.evverio.server.MyServer;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The conversation list, filled from the local database by the message poll. */
@RunWith(StubRunner.class)
public class ConversationListTest {

	@Test
	public void rowsOpenByKindPinDeleteMarkReadAndEmpty() throws Exception {
		IndexActivity main = FriendsTab.fromStart();
		ListView list = (ListView) main.findViewById(R.id.friend_list);
		// tvnovice is visible while nothing has been polled yet.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvnovice).getVisibility());
		FriendsTab.post("sendmsg.aspx", "{\"MemberId\":2,\"To_MemberId\":1,\"Content\":\"[微笑]周六见\"}");
		FriendsTab.post("deletefriend.aspx", "{\"MemberId\":3,\"To_MemberId\":1}");
		FriendsTab.post("addfriend.aspx", "{\"MemberId\":3,\"To_MemberId\":1}");
		// Member 2 creates a discussion group that includes member 1, which gives the invitation
		// row.
		FriendsTab.post("creatediscuss.aspx", "{\"MemId\":2,\"MemberIds\":\"1\",\"group_Name\":\"周六羽毛球\"}");
		ServiceController<MyServer> service = poll(main);
		// Three rows are expected: the invitation, the request and the chat with member 2, in that
		// order.
		Screens.waitUntil(() -> list.getCount() == 3);
		Screens.settle();
		assertEquals("[群组邀请, 好友请求, 陈浩]", names(list));
		TextView content = (TextView) row(list, 2).findViewById(R.id.friend_tv_bottom);
		assertEquals("[微笑]周六见", content.getText().toString());
		// The span range 0 to 4 covers the four characters of the emoji code, and exactly one
		// ImageSpan must lie there.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, 4, ImageSpan.class).length);
		assertEquals("2", text(row(list, 2), R.id.NoReadCount));

		click(list, 2);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat row opens ChatActivity with To_MemberId "2", the sender of the message.
		assertEquals("2", chat.getStringExtra("To_MemberId"));
		click(list, 1);
		assertEquals(FriendAddActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Pinning row 2 moves the chat to the top of the list.
		menu(list, 2, "置顶");
		Screens.settle();
		assertEquals("[陈浩, 群组邀请]", names(list));
		menu(list, 1, "删除");
		Screens.settle();
		assertEquals("[陈浩]", names(list));
		// no_read marks everything read, so the chat row's unread badge is hidden once the reload
		// settles.
		overflow(main, R.id.no_read);
		Screens.settle();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.NoReadCount).getVisibility());
		// empty_all clears the list; the wait covers the reload that empties it.
		overflow(main, R.id.empty_all);
		Screens.waitUntil(() -> list.getCount() == 0);
		service.destroy();
	}

	@Test
	public void loggedOutShowsTheLoginHint() {
		// Only the boot flag is stored and no login state, so the main screen starts as logged
		// out.
		new SpStorage(RuntimeEnvironment.getApplication()).saveIsBoot(true);
		IndexActivity main = FriendsTab.laterStart();
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgknow).getVisibility());
		main.findViewById(R.id.imgknow).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_login).getVisibility());
		main.findViewById(R.id.friend_into_group).performClick();
		assertEquals(main.getString(R.string.friend_require_login_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No screen is started; the dialog takes the place of the manage screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The background service the main screen starts polls the stand-in three seconds later. */
	private static ServiceController<MyServer> poll(IndexActivity main) {
		// MyServer is built from the intent the main screen passed to startService, then started
		// with flags 0 and start id 1.
		ServiceController<MyServer> service = Robolectric.buildService(MyServer.class, shadowOf(main).getNextStartedService())
				.create().startCommand(0, 1);
		// Idling the main looper for three seconds runs every callback posted with a delay up to
		// that time, which includes the first poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return service;
	}

	/** A row as the list builds it; it reads the database on the main thread, so only once a reload is done (Screens.settle). */
	private static View row(ListView list, int position) {
		// No convertView is offered, so each call builds a new view rather than reusing an earlier
		// one.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String names(ListView list) {
		// Joins the left label of every row as "[a, b]", the same form List.toString gives; an
		// empty list gives "[]".
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			out.append(i == 0 ? "" : ", ").append(text(row(list, i), R.id.friend_tv_left));
		}
		return "[" + out + "]";
	}

	private static void click(ListView list, int position) {
		// The freshly built row is passed as the clicked view, with an id equal to its position.
		list.performItemClick(row(list, position), position, position);
	}

	private static void menu(ListView list, int position, String button) {
		withText(row(list, position), button).performClick();
	}

	private static void overflow(IndexActivity main, int item) {
		main.findViewById(R.id.friend_into_more).performClick();
		// friend_into_more opens a popup, and the item is looked up in the content view of the
		// latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** The view under root showing exactly this text (a swipe menu's button). */
	private static View withText(View root, String text) {
		// Searches depth first and returns the first view in child order whose whole text equals
		// text; it returns null when there is none.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
