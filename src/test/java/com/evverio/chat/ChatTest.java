/*
 * Exercises one-to-one and group chat against the runner's local HTTP server. Other members'
 * messages are injected with send, and the app's outgoing messages are read back from the server's
 * shared JSON data with queued. The poll service comes from MessagePollTest through friendChat and
 * is stopped after each test. type sends text and returns the newest bubble, and menu taps an
 * entry of the bubble's pop-up. Order matters: messages must be queued before the main screen
 * polls, and the poll must run before the conversation row exists.
 */
package com.evverio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.activity.GroupDetailActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(StubRunner.class)
public class ChatTest {

	@After
	public void stopPoll() {
		// Destroying the poll service here keeps its ticks from running into the next test.
		MessagePollTest.stop();
	}

	@Test
	public void chatWithAFriendAndInAGroup() throws Exception {
		// These ten join the message already waiting for member 1, eleven in all: the chat shows
		// ten, and the more view must fetch the eleventh.
		for (int i = 1; i <= 10; i++)
			send("2", "1", "第" + i + "条");
		Activity main = MessagePollTest.mainScreen("1");
		Activity chat = friendChat(main);
		LinearLayout bubbles = chat.findViewById(R.id.content_view);
		View more = chat.findViewById(R.id.more_view);
		Screens.waitUntil(() -> bubbles.getChildCount() == 10);
		// Once the rest is loaded nothing older remains, so the more view hides.
		more.performClick();
		Screens.waitUntil(() -> bubbles.getChildCount() == 11);
		assertTrue(Screens.texts(bubbles).contains("周六下午的羽毛球别忘了哦"));
		assertEquals(View.GONE, more.getVisibility());
		// Pausing and resuming must neither reload nor duplicate bubbles: the count stays eleven.
		new Instrumentation().callActivityOnPause(chat);
		new Instrumentation().callActivityOnResume(chat);
		Screens.settle();
		assertEquals(11, bubbles.getChildCount());

		View mine = type(chat, "好的，不见不散");
		// A hidden loading view with no error message means the send was answered; queued then
		// confirms the server holds it, not yet delivered to member 2.
		Screens.waitUntil(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(View.GONE, mine.findViewById(R.id.tv_error_message).getVisibility());
		assertTrue(queued("2").contains("好的，不见不散"));
		send("2", "1", "那我带球拍");
		// nextTick waits out the 3 s the receiver ignores after the last fetch, so this tick
		// actually fetches the reply.
		MessagePollTest.nextTick();
		Screens.waitUntil(() -> Screens.texts(bubbles).contains("那我带球拍"));

		// Tapping a bubble's text opens its pop-up menu: first copy, then, on a second tap,
		// delete.
		mine.findViewById(R.id.tv_chatcontent).performClick();
		menu(R.id.copy_tv);
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("好的，不见不散", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
		mine.findViewById(R.id.tv_chatcontent).performClick();
		menu(R.id.delete_tv);
		// Delete takes the bubble out of the view.
		assertFalse(Screens.texts(bubbles).contains("好的，不见不散"));

		main.findViewById(R.id.friend_into_group).performClick();
		Activity manage = Screens.next(main);
		manage.findViewById(R.id.layout_my_group).performClick();
		Activity groups = Screens.next(manage);
		ListView activityGroups = groups.findViewById(R.id.at_mylist);
		Screens.waitUntil(() -> activityGroups.getAdapter() != null);
		groups.findViewById(R.id.at_ll).performClick();
		// After the at_ll click the list settles on exactly one group, whose chat row is opened
		// next.
		Screens.waitUntil(() -> activityGroups.getChildCount() == 1);
		activityGroups.getChildAt(0).findViewById(R.id.layout_chat).performClick();
		Activity group = Screens.next(groups);
		Screens.settle();
		View asked = type(group, "周六几点集合？");
		Screens.waitUntil(() -> asked.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertTrue(queued("2").contains("周六几点集合？"));
		group.findViewById(R.id.groupdetail).performClick();
		// The group page is started for a result, so it is opened from that recorded intent rather
		// than through Screens.next.
		Activity page = Screens.open(shadowOf(group).getNextStartedActivityForResult().intent);
		assertTrue(page instanceof GroupDetailActivity);
		// A filled yojunums view means the group details have loaded before the page text is read.
		Screens.waitUntil(() -> ((TextView) page.findViewById(R.id.yojunums)).length() > 0);
		assertTrue(Screens.texts(page.getWindow().getDecorView()).contains("周末羽毛球约战群"));
	}

	@Test
	public void blankTextCannotBeSentAndAnUnreachableServerMarksTheMessageFailed() throws Exception {
		Activity chat = friendChat(MessagePollTest.mainScreen("1"));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("   ");
		// Whitespace-only text leaves the send button disabled.
		assertFalse(chat.findViewById(R.id.chat_send).isEnabled());

		String port = System.getProperty("http.proxyPort");
		// Binding port 0 takes a free port, and closing it at once leaves a port nothing listens
		// on, which becomes http.proxyPort while the message is sent.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			View mine = type(chat, "在吗？");
			Screens.waitUntil(() -> mine.findViewById(R.id.tv_error_message).getVisibility() == View.VISIBLE);
		} finally {
			// Restores the saved proxy port even if the wait fails, so later tests reach the
			// server again.
			System.setProperty("http.proxyPort", port);
		}
		// The failed send left nothing queued for member 2.
		assertEquals("", queued("2"));
	}

	/** Friends tab, the poll brings member 2's message, its row opens the chat (its history loaded, as it clears the bubbles). */
	static Activity friendChat(Activity main) throws Exception {
		ListView list = MessagePollTest.conversations(main);
		MessagePollTest.poll(main);
		// One row means the single conversation, with member 2.
		Screens.waitUntil(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity chat = Screens.next(main);
		// settle lets the chat load its history before the caller counts bubbles.
		Screens.settle();
		return chat;
	}

	/** Types and sends the text; returns its bubble. */
	static View type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
		LinearLayout bubbles = chat.findViewById(R.id.content_view);
		// The bubble is appended at once on click, before any server answer, so the last child is
		// the new message and callers can watch its loading view.
		View last = bubbles.getChildAt(bubbles.getChildCount() - 1);
		assertTrue(Screens.texts(last).contains(text));
		return last;
	}

	/** Taps an entry of the bubble's pop-up menu. */
	static void menu(int id) {
		// Uses the latest PopupWindow Robolectric recorded for the app, which is the menu the
		// bubble tap just opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** What the stand-in holds for the member, not yet fetched. */
	static String queued(String member) {
		// Holds the data object's lock while walking chats, and returns one line per undelivered
		// message to the member, in array order, or an empty string when there is none.
		synchronized (StubRunner.SERVER.data()) {
			StringBuilder out = new StringBuilder();
			for (Object o : StubRunner.SERVER.data().getJSONArray("chats")) {
				JSONObject c = (JSONObject) o;
				if (c.getString("To").equals(member) && !c.getBooleanValue("delivered"))
					out.append(c.getString("Content")).append('\n');
			}
			return out.toString();
		}
	}

	/** The other member's phone sending a chat message to the stand-in. */
	static void send(String from, String to, String content) throws Exception {
		// Posts a JSON body with MemberId, To_MemberId and Content to sendmsg.aspx on the runner's
		// server port; any status other than 200 fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubRunner.SERVER.port()
				+ "/appapi/v1/sendmsg.aspx").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(JSONObject.toJSONString(new JSONObject().fluentPut("MemberId", from).fluentPut("To_MemberId", to)
					.fluentPut("Content", content)).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}
}
