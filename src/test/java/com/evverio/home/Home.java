package com.evverio.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.evverio.PropagandaActivity;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The home tab as a user reaches it: from the launcher, or straight to the main screen. */
final class Home {
	private Home() {
	}

	/** The launcher's splash, then the main screen with the home tab loaded. */
	static IndexActivity launch() {
		new SpStorage(RuntimeEnvironment.getApplication()).saveIsBoot(true);
		Activity splash = Robolectric.buildActivity(PropagandaActivity.class).setup().get();
		return loaded((IndexActivity) Screens.next(splash));
	}

	/** The main screen, logged out. */
	static IndexActivity main() {
		new SpStorage(RuntimeEnvironment.getApplication()).saveIsBoot(true);
		return loaded(Robolectric.buildActivity(IndexActivity.class).setup().get());
	}

	/** The main screen, for member 1 logged in as LoginActivity stores it (its phone kept or not). */
	static IndexActivity loggedIn(boolean withPhone) {
		SpStorage sp = new SpStorage(RuntimeEnvironment.getApplication());
		sp.saveIsBoot(true);
		sp.saveUsename("1");
		sp.saveLoginState(true);
		sp.saveUserPhone(withPhone ? "13800000001" : "");
		return loaded(Robolectric.buildActivity(IndexActivity.class).setup().get());
	}

	private static IndexActivity loaded(IndexActivity main) {
		ListView limits = (ListView) main.findViewById(R.id.limitlist);
		Screens.waitUntil(() -> limits.getAdapter() != null && limits.getAdapter().getCount() == 3);
		return main;
	}

	/** The code texted to the phone, once the screen that asked for it has its answer. */
	static String smsCode(String phone) {
		long asked = System.currentTimeMillis();
		BooleanSupplier answered = () -> StubRunner.SERVER.smsCode(phone) != null && System.currentTimeMillis() - asked > 500;
		Screens.waitUntil(answered);
		return StubRunner.SERVER.smsCode(phone);
	}

	/** Lets the clock run (timers, flipping pages, posted clicks). */
	static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
