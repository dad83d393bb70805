package com.evverio.activities;

import com.evverio.support.StubRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StubRunner.class)
public class ProbeTest {
	@Test
	public void probe() throws Exception {
		java.lang.reflect.Field f = stubserver.StubServer.class.getDeclaredField("log");
		f.setAccessible(true);
		f.set(null, true);
		ActivitiesTab.login();
		ActivitiesTab.open();
		com.evverio.support.Screens.waitUntil(() -> true);
		Thread.sleep(1000);
		com.evverio.support.Screens.waitUntil(() -> true);
	}
}
