package com.evverio.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evverio.PropagandaActivity;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;
import com.evverio.support.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The me tab reached from the program's start, logged in as LoginActivity leaves it, and the taps the me tests share. */
final class MeTab {
	private static boolean started;

	private MeTab() {
	}

	/** The main screen showing the me tab, on a device started before (as its first start left the settings), logged in with the phone as member memId (null: logged out). */
	static Activity open(String memId) {
		SpStorage sp = new SpStorage(RuntimeEnvironment.getApplication());
		sp.saveIsBoot(true);
		sp.setShake(true);
		sp.saveSound(true);
		sp.saveNotice(true);
		if (memId != null) {
			sp.saveUsename(memId);
			sp.saveLoginState(true);
			sp.saveLoginType(0);
		}
		Activity main = started ? Robolectric.buildActivity(IndexActivity.class).setup().get()
				: Screens.next(Robolectric.buildActivity(PropagandaActivity.class).setup().get());
		started = true;
		main.findViewById(R.id.btnme).performClick();
		Screens.waitUntil(() -> main.findViewById(R.id.layout_login_setting_into) != null);
		return main;
	}

	/** Clicks the view and returns the screen it starts. */
	static Activity tap(Activity from, int id) {
		from.findViewById(id).performClick();
		return Screens.next(from);
	}

	/** Waits until the screen closes and hands its result to the screen that started it. */
	static void returnTo(Activity caller, Activity screen) {
		Screens.waitUntil(screen::isFinishing);
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Waits until the screen shows the text (lines joined by \n); on a timeout tells what it shows. */
	static void waitFor(Activity a, String text) {
		try {
			Screens.waitUntil(() -> Screens.texts(a.getWindow().getDecorView()).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" in:\n" + Screens.texts(a.getWindow().getDecorView()));
		}
	}

	/** Clicks row pos of the list as a tap would. */
	static void clickItem(AdapterView<?> list, int pos) {
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
