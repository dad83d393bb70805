package com.evverio.friends;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.evverio.PropagandaActivity;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;
import com.evverio.common.Common;
import com.evverio.support.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The way into the friends tab: logged in as member 1 (13800000001 / 123456), as LoginActivity stores it. */
final class FriendsTab {
	private FriendsTab() {
	}

	static SpStorage login() {
		SpStorage sp = new SpStorage(RuntimeEnvironment.getApplication());
		sp.saveIsBoot(true);
		sp.saveUsename("1");
		sp.saveLoginState(true);
		return sp;
	}

	/** From the launcher: the splash, the main screen, then the friends tab. */
	static IndexActivity fromStart() {
		login();
		Activity splash = Robolectric.buildActivity(PropagandaActivity.class).setup().get();
		return tab((IndexActivity) Screens.next(splash));
	}

	/** The main screen built directly (a later start), on the friends tab. */
	static IndexActivity laterStart() {
		return tab(Robolectric.buildActivity(IndexActivity.class).setup().get());
	}

	private static IndexActivity tab(IndexActivity main) {
		main.findViewById(R.id.btnfriend).performClick();
		Screens.waitUntil(() -> main.fragments.get(2).isResumed());
		return main;
	}

	/** The friends tab's manage screen. */
	static Activity manage(IndexActivity main) {
		main.findViewById(R.id.friend_into_group).performClick();
		return Screens.next(main);
	}

	/** Clicks the view and builds the screen it starts. */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return Screens.next(from);
	}

	/** Waits until the list under id shows these texts (all rows, as the adapter draws them). */
	static ListView list(Activity screen, int id, String texts) {
		Screens.waitUntil(() -> {
			ListView list = (ListView) screen.findViewById(id);
			return list != null && list.getAdapter() != null && texts.equals(texts(list));
		});
		return (ListView) screen.findViewById(id);
	}

	static String texts(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.append(Screens.texts(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A request straight to the stand-in, as another member's app (or a look at its data) would send it. */
	static String post(String page, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Common.ASYNHTTPREQUEST + page).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
