package com.evverio.activities;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.PropagandaActivity;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The activities tab reached from the program's start, and the taps its tests share. */
final class ActivitiesTab {
	private static boolean started;

	private ActivitiesTab() {
	}

	/** Logged in as member 1 (13800000001 / 123456), as LoginActivity stores it. */
	static void login() {
		SpStorage sp = new SpStorage(RuntimeEnvironment.getApplication());
		sp.saveUsename("1");
		sp.saveLoginState(true);
		sp.saveLoginType(0);
	}

	/** The main screen: the first time from the launcher's splash, later built directly. */
	static IndexActivity main() {
		new SpStorage(RuntimeEnvironment.getApplication()).saveIsBoot(true);
		Activity main = started ? Robolectric.buildActivity(IndexActivity.class).setup().get()
				: Screens.next(Robolectric.buildActivity(PropagandaActivity.class).setup().get());
		started = true;
		return (IndexActivity) main;
	}

	/** The main screen on the activities tab, its first page of activities shown. */
	static IndexActivity open() {
		IndexActivity main = main();
		main.findViewById(R.id.btnactivity).performClick();
		Screens.waitUntil(() -> !titles(main).isEmpty());
		return main;
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** The titles the rows of the tab's list show, header and footer left out. */
	static List<String> titles(Activity screen) {
		ListView list = list(screen, screen instanceof IndexActivity ? R.id.refreshlistview : R.id.refreshListView);
		List<String> out = new ArrayList<>();
		ListAdapter a = list == null ? null : list.getAdapter();
		for (int i = 1; a != null && i < a.getCount() - 1; i++)
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.tvtitle)).getText().toString());
		return out;
	}

	/** Taps the row with this title and returns the screen it opens. */
	static Activity tapRow(Activity screen, String title) {
		ListView list = list(screen, screen instanceof IndexActivity ? R.id.refreshlistview : R.id.refreshListView);
		int pos = titles(screen).indexOf(title) + 1;
		list.performItemClick(null, pos, pos);
		return Screens.next(screen);
	}

	/** The details of an activity, opened from the tab's list. */
	static Activity details(String title) {
		return tapRow(open(), title);
	}

	/** Pulls the list down past its header and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 460; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
	}

	/** Taps the list's footer ("查看更多"). */
	static void more(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** The group row of a comment list (an expandable list) written by this author, once it is shown. */
	static View commentRow(Activity screen, int listId, String author) {
		View[] row = new View[1];
		Screens.waitUntil(() -> (row[0] = findComment((ViewGroup) screen.findViewById(listId), author)) != null);
		return row[0];
	}

	private static View findComment(ViewGroup list, String author) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tvcusername);
			if (name != null && author.equals(name.getText().toString()) && list.getChildAt(i).findViewById(R.id.tvzan) != null)
				return list.getChildAt(i);
		}
		return null;
	}

	/** The replies the stand-in keeps for a comment, as "name：text" lines. */
	static String replies(int commentId) {
		StringBuilder out = new StringBuilder();
		synchronized (StubRunner.SERVER.data()) {
			for (Object o : row("comments", "CommentId", commentId).getJSONArray("CommentTwoList"))
				out.append(((JSONObject) o).getString("MemName")).append('：').append(((JSONObject) o).getString("CommentContent")).append('\n');
		}
		return out.toString();
	}

	/** A row of the stand-in's data (lock held while reading). */
	static JSONObject row(String table, String key, Object value) {
		synchronized (StubRunner.SERVER.data()) {
			for (Object o : StubRunner.SERVER.data().getJSONArray(table))
				if (String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(value)))
					return (JSONObject) o;
		}
		return null;
	}
}
