/*
 * Checks the activities tab's list on the main screen. It covers paging through the footer, the
 * all/joined switch, filtering by type with the gallery strip, and the view count that a detail
 * visit adds. Lists are read through ActivitiesTab.titles, which leaves out the header and footer
 * rows. Each change is awaited with waitUntil because every page loads asynchronously.
 */
package com.evverio.activities;

import static com.evverio.activities.ActivitiesTab.list;
import static com.evverio.activities.ActivitiesTab.more;
import static com.evverio.activities.ActivitiesTab.titles;
import static com.evverio.support.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.activity.DetailsActivity;
import com.evverio.activity.IndexActivity;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The activities tab's list – pages of 10, all / joined, the type strip, the view count. */
@RunWith(StubRunner.class)
public class ActivityListTest {

	@Test
	public void browseFilterAndLoadMore() {
		ActivitiesTab.login();
		IndexActivity main = ActivitiesTab.open();
		// The first page holds 10 titles. Tapping the footer appends the next page, which here
		// adds one activity, for 11 in all.
		assertEquals(10, titles(main).size());
		assertEquals("辰山植物园写生", titles(main).get(0));
		more(list(main, R.id.refreshlistview));
		waitUntil(() -> titles(main).size() == 11);
		assertEquals("秋日民谣音乐会", titles(main).get(10));

		main.findViewById(R.id.txt_join).performClick();
		// The joined filter shows the four activities member 1 has joined, in list order.
		waitUntil(() -> titles(main).equals(Arrays.asList("辰山植物园写生", "姐妹下午茶烘焙", "周末羽毛球约战", "家庭理财入门讲座")));
		main.findViewById(R.id.txt_all).performClick();
		waitUntil(() -> titles(main).size() == 10);

		// the strip: 官方, 全部, then the stand-in's types; position 12 is 读书 on the endless strip
		((Gallery) main.findViewById(R.id.gallery)).setSelection(12);
		waitUntil(() -> titles(main).equals(Collections.singletonList("《人类简史》读书分享会")));
		Activity details = ActivitiesTab.tapRow(main, "《人类简史》读书分享会");
		assertTrue(details instanceof DetailsActivity);
		// Opening the details counts a view, and the server's count for activity 3 is awaited
		// until it reaches 42.
		waitUntil(() -> ActivitiesTab.row("activities", "ActivityId", 3).getIntValue("Views") == 42);
	}

	@Test
	public void loggedOutIsRefusedAndEmptyPagesEndTheList() {
		IndexActivity main = ActivitiesTab.open();
		main.findViewById(R.id.txt_join).performClick();
		// Logged out, the joined filter and the release button give the same toast. The reset in
		// between keeps the second check from passing on the first toast, and release starts no
		// screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		main.findViewById(R.id.release).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		ListView list = list(main, R.id.refreshlistview);
		more(list);
		waitUntil(() -> titles(main).size() == 11);
		more(list);
		// A second footer tap, after all 11 are shown, brings an empty page. It is reported by a
		// toast and adds no rows.
		waitUntil(() -> "暂无再多的数据".equals(ShadowToast.getTextOfLatestToast()));

		synchronized (StubRunner.SERVER.data()) {
			// Removing every activity of type 6 under the data lock leaves that type's page empty.
			StubRunner.SERVER.data().getJSONArray("activities").removeIf(a -> "6".equals(((JSONObject) a).getString("ActivityType")));
		}
		((Gallery) main.findViewById(R.id.gallery)).setSelection(15); // 亲子
		// textView1 turning visible marks the empty state, and titles must then find no rows.
		waitUntil(() -> main.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
		assertTrue(titles(main).isEmpty());
	}
}
