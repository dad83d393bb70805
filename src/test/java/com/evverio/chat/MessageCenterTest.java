/*
 * Checks the message center opened from the me tab. User messages open in a dialog and system
 * messages open an ArticleActivity; each clears its red unread mark on screen and flags its row
 * read in the server's JSON data, which row looks up. Logged out, the entry only shows a login
 * toast.
 */
package com.evverio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.activity.ArticleActivity;
import com.evverio.activity.MessageActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StubRunner.class)
public class MessageCenterTest {

	@Test
	public void readAUserAndASystemMessage() {
		Activity main = MessagePollTest.mainScreen("1");
		openMessages(main);
		Activity center = Screens.next(main);
		assertTrue(center instanceof MessageActivity);

		ListView users = center.findViewById(R.id.urer_message_list);
		Screens.waitUntil(() -> users.getChildCount() == 2);
		assertTrue(Screens.texts(users).contains("预约提醒"));
		// The first user row is unread, so its red dot shows.
		View unread = users.getChildAt(0);
		assertEquals(View.VISIBLE, unread.findViewById(R.id.imgred).getVisibility());
		users.performItemClick(unread, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("你预约的私人包厢将于后天18:00开始"));
		// For user rows the dot becomes INVISIBLE on click, while for system rows below it becomes
		// GONE.
		assertEquals(View.INVISIBLE, unread.findViewById(R.id.imgred).getVisibility());
		// The read flag reaches the server asynchronously, hence the wait on the userNews row with
		// Id 1.
		Screens.waitUntil(() -> row("userNews", "Id", 1).getIntValue("isread") == 1);
		dialog.findViewById(R.id.imgClose).performClick();

		center.findViewById(R.id.ll_sys).performClick();
		ListView system = center.findViewById(R.id.system_message_list);
		Screens.waitUntil(() -> system.getChildCount() == 3);
		// The second system row, SysID 2, is the unread notice.
		View notice = system.getChildAt(1);
		assertEquals(View.VISIBLE, notice.findViewById(R.id.imgred).getVisibility());
		system.performItemClick(notice, 1, 1);
		assertEquals(View.GONE, notice.findViewById(R.id.imgred).getVisibility());
		Activity article = Screens.next(center);
		assertTrue(article instanceof ArticleActivity);
		assertTrue(Screens.texts(article.getWindow().getDecorView()).contains("元旦活动预告"));
		Screens.waitUntil(() -> row("systemMessages", "SysID", 2).getIntValue("SysIsread") == 1);
	}

	@Test
	public void loggedOutTheMessagesDoNotOpen() {
		Activity main = MessagePollTest.mainScreen(null);
		openMessages(main);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The me tab's message row. */
	static void openMessages(Activity main) {
		main.findViewById(R.id.btnme).performClick();
		// The me tab's views are inflated only after the click, so wait until the message row
		// exists.
		Screens.waitUntil(() -> main.findViewById(R.id.layout_login_message_remind_into) != null);
		main.findViewById(R.id.layout_login_message_remind_into).performClick();
	}

	/**
	 * Returns the first object in the named array whose integer field key equals id, or null; it
	 * locks the data object as ChatTest.queued does.
	 */
	static JSONObject row(String table, String key, int id) {
		synchronized (StubRunner.SERVER.data()) {
			for (Object o : StubRunner.SERVER.data().getJSONArray(table))
				if (((JSONObject) o).getIntValue(key) == id)
					return (JSONObject) o;
			return null;
		}
	}
}
