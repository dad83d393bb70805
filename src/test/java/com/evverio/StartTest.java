package com.evverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;
import com.evverio.boot.BootActivity;
import com.evverio.server.MyServer;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher's splash, on a first run the guide, then the main screen; a later run
 * goes straight to the main screen. Each screen is written to target/screens/ with its texts printed,
 * so this is also the README's way to start the app.
 */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void firstRunGoesThroughTheGuideToTheMainScreen() throws Exception {
		Activity splash = show(Robolectric.buildActivity(PropagandaActivity.class).setup().get(), "1-splash");
		Activity boot = show(Screens.next(splash), "2-guide");
		assertTrue(boot instanceof BootActivity);
		ViewPager pager = (ViewPager) boot.findViewById(R.id.viewPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		Screens.waitUntil(() -> boot.findViewById(R.id.btnLogin) != null);
		show(boot, "3-guide-last");
		boot.findViewById(R.id.btnLogin).performClick();
		assertTrue(new SpStorage(boot).getIsBoot());
		Activity main = show(Screens.next(boot), "4-main");
		assertMainScreen(main);
	}

	@Test
	public void laterRunGoesStraightToTheMainScreen() throws Exception {
		new SpStorage(RuntimeEnvironment.getApplication()).saveIsBoot(true);
		Activity splash = show(Robolectric.buildActivity(PropagandaActivity.class).setup().get(), "5-splash-again");
		Activity main = show(Screens.next(splash), "6-main-again");
		assertMainScreen(main);
	}

	@Test
	public void aSplashLeftEarlyOpensNothingUntilItIsBack() throws Exception {
		new SpStorage(RuntimeEnvironment.getApplication()).saveIsBoot(true);
		ActivityController<PropagandaActivity> splash = Robolectric.buildActivity(PropagandaActivity.class).setup();
		splash.pause().stop();
		Thread.sleep(2500);
		assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
		splash.restart().resume();
		assertTrue(Screens.next(splash.get()) instanceof IndexActivity);
	}

	private static void assertMainScreen(Activity main) {
		assertTrue(main instanceof IndexActivity);
		assertEquals(4, ((IndexActivity) main).fragments.size());
		assertTrue(((IndexActivity) main).fragments.get(0).isVisible());
		assertEquals(MyServer.class.getName(),
				Shadows.shadowOf(main).getNextStartedService().getComponent().getClassName());
	}

	private static Activity show(Activity activity, String name) throws Exception {
		Screens.waitUntil(() -> true);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") -> "
				+ Screens.snapshot(activity, name));
		System.out.print(Screens.texts(activity.getWindow().getDecorView()));
		return activity;
	}
}
