/*
 * Drives the search screen under Robolectric, opened from the home tab's search button or the
 * activities tab's. It checks the hot-term grid, a history grid that keeps typed searches newest
 * first and still shows them in a new SearchActivity, and result screens whose titles match the
 * query. The private find helper runs one typed search and returns to the search screen, so
 * history builds up over several calls. Lists fill asynchronously, so every check waits with
 * Screens.waitUntil.
 */
package com.evverio.activities;

import static com.evverio.activities.ActivitiesTab.titles;
import static com.evverio.support.Screens.texts;
import static com.evverio.support.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.activity.IndexActivity;
import com.evverio.activity.SearchActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Search from the home tab or the activities tab – hot terms, history kept in SQLite, results. */
@RunWith(StubRunner.class)
public class SearchTest {

	@Test
	public void searchByTypingByHotTermAndFromHistory() {
		IndexActivity main = ActivitiesTab.main();
		main.findViewById(R.id.index_search).performClick();
		Activity search = Screens.next(main);
		GridView hot = (GridView) search.findViewById(R.id.hot_grid);
		// Waiting for six hot terms in the adapter keeps the later item click from landing on an
		// empty grid.
		waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 6);

		find(search, "咖啡", false);
		find(search, "徒步", true);
		// Newest first: 徒步 was searched after 咖啡, so it leads the history.
		waitUntil(() -> texts(search.findViewById(R.id.history_grid)).equals("徒步\n咖啡\n"));

		// Hot term 0 leads to the single badminton title asserted next.
		hot.performItemClick(null, 0, 0);
		Activity result = Screens.next(search);
		waitUntil(() -> titles(result).equals(Collections.singletonList("周末羽毛球约战")));
		GridView history = (GridView) search.findViewById(R.id.history_grid);
		// History position 1 is 咖啡, the older search, so the coffee tasting is the result.
		history.performItemClick(null, 1, 1);
		Activity again = Screens.next(search);
		waitUntil(() -> titles(again).equals(Collections.singletonList("手冲咖啡体验")));

		// A new SearchActivity still shows both terms, so the history is stored outside the first
		// screen's instance.
		Activity later = Robolectric.buildActivity(SearchActivity.class).setup().get();
		waitUntil(() -> texts(later.findViewById(R.id.history_grid)).equals("徒步\n咖啡\n"));
		// The clean button empties the stored history, and the grid's text then becomes empty.
		later.findViewById(R.id.btnclean).performClick();
		waitUntil(() -> texts(later.findViewById(R.id.history_grid)).isEmpty());
	}

	@Test
	public void emptyQueryIsRefusedAndNoMatchSaysSo() {
		IndexActivity main = ActivitiesTab.open();
		main.findViewById(R.id.btnsearch).performClick();
		Activity search = Screens.next(main);
		((TextView) search.findViewById(R.id.editsearch)).setText("   ");
		// Whitespace-only input is refused just like empty input, both by the search icon and by
		// the keyboard action below.
		search.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		((TextView) search.findViewById(R.id.editsearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// Neither refusal started a result screen.
		assertNull(shadowOf(search).getNextStartedActivity());

		((TextView) search.findViewById(R.id.editsearch)).setText("读书会");
		search.findViewById(R.id.iv_search).performClick();
		Activity result = Screens.next(search);
		// A query with no matches shows the tip view and hides the result list.
		waitUntil(() -> result.findViewById(R.id.tvtip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, result.findViewById(R.id.refreshListView).getVisibility());
	}

	/** Types the words, searches (with the search key or the keyboard's search action), and goes back. */
	private static void find(Activity search, String words, boolean keyboard) {
		TextView box = (TextView) search.findViewById(R.id.editsearch);
		box.setText(words);
		if (keyboard)
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		else
			search.findViewById(R.id.iv_search).performClick();
		Activity result = Screens.next(search);
		waitUntil(() -> !titles(result).isEmpty());
		// Each query used here has one expected first title: 咖啡 maps to the coffee tasting,
		// anything else (here 徒步) to the riverside hike.
		assertEquals(words.equals("咖啡") ? "手冲咖啡体验" : "滨江徒步十公里", titles(result).get(0));
		result.findViewById(R.id.btnback).performClick();
		// Hands the result screen's intent and result code back to the search screen, as returning
		// from it would, so the next call starts from a search screen that has processed the
		// return.
		shadowOf(search).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), null);
	}
}
