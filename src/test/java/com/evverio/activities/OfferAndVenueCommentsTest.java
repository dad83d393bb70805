/*
 * Posts comments, replies and praise on two pages reached from the main screen's home tab. One is
 * an offer opened from the limitlist list, the other the venue page opened by the two button. Each
 * post is checked by finding the row the server stored in its comments table through
 * ActivitiesTab.row, not by reading the screen. The venue helper waits for the page's comment
 * count, so later lookups of comment rows have something to find. Both tests log in as member 1
 * first, so the stored comments and replies carry that member.
 */
package com.evverio.activities;

import static com.evverio.support.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.activity.IndexActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On the home tab's pages: comments on an offer and a venue, replies and praise there. */
@RunWith(StubRunner.class)
public class OfferAndVenueCommentsTest {

	@Test
	public void commentOnAnOfferAndAVenue() {
		ActivitiesTab.login();
		IndexActivity main = ActivitiesTab.main();
		ListView offers = (ListView) main.findViewById(R.id.limitlist);
		// The offers list fills asynchronously. A count of three means it has loaded before the
		// first entry is built and tapped.
		waitUntil(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 3);
		offers.getAdapter().getView(0, null, offers).performClick();
		Activity offer = Screens.next(main);
		// The offer page's count is awaited so the write button is tapped only once the page has
		// loaded.
		waitUntil(() -> text(offer, R.id.netfrient_remarkon).equals("网友点评(1)"));
		offer.findViewById(R.id.something_write).performClick();
		((TextView) offer.findViewById(R.id.content_input)).setText("周末去喝过，很赞");
		offer.findViewById(R.id.content_send).performClick();
		// The comment is awaited on the server by its exact content, since the page may redraw
		// later.
		waitUntil(() -> comment("周末去喝过，很赞") != null);
		// A comment on the offer is stored with typeId 0, ActivityId 1 and MemId 1, the logged-in
		// member.
		assertEquals("0 1 1", comment("周末去喝过，很赞").getString("typeId") + " " + comment("周末去喝过，很赞").get("ActivityId") + " "
				+ comment("周末去喝过，很赞").get("MemId"));

		Activity room = venue(main);
		room.findViewById(R.id.content_input).performClick();
		((TextView) room.findViewById(R.id.content_input)).setText("生日会订过这里");
		room.findViewById(R.id.content_send).performClick();
		waitUntil(() -> comment("生日会订过这里") != null);
		// The venue comment is stored with the same typeId 0, and with ActivityId 11 for the
		// venue.
		assertEquals("0 11", comment("生日会订过这里").getString("typeId") + " " + comment("生日会订过这里").get("ActivityId"));
	}

	@Test
	public void praiseAndReplyToAVenueComment() {
		ActivitiesTab.login();
		Activity room = venue(ActivitiesTab.main());
		ActivitiesTab.commentRow(room, R.id.net_ass_listview, "王静").findViewById(R.id.tvzan).performClick();
		// commentRow is called again inside the wait, so each poll reads the row as currently
		// drawn.
		waitUntil(() -> ((TextView) ActivitiesTab.commentRow(room, R.id.net_ass_listview, "王静").findViewById(R.id.tvzan)).getText().toString().equals("1"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		ActivitiesTab.commentRow(room, R.id.net_ass_listview, "王静").findViewById(R.id.tvcpeople).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((TextView) reply.findViewById(R.id.message)).setText("投影效果怎么样？");
		reply.findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The reply is stored under comment 4 and read back from that comment's reply list as
		// "name：text".
		assertTrue(ActivitiesTab.replies(4).contains("林小雨：投影效果怎么样？"));
	}

	/** The home tab's 包房 page (venue 11), its comments shown. */
	private static Activity venue(IndexActivity main) {
		main.findViewById(R.id.two).performClick();
		Activity room = Screens.next(main);
		// The page is returned only after its comment count shows, so its comment list has loaded.
		waitUntil(() -> text(room, R.id.ass_nums).equals("网友点评(1)"));
		return room;
	}

	private static JSONObject comment(String content) {
		return ActivitiesTab.row("comments", "CommentContent", content);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
