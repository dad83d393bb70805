/*
 * Robolectric tests of the home tab, run under the stub server. One test checks that a main screen
 * torn down while the stub data is locked leaves nothing that fails once pending work runs. The
 * other follows each home entry point to the screen it opens: the rotating banners, the news
 * flipper, the about list and the centre map.
 */
package com.evverio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.ArticleActivity;
import com.evverio.activity.CenterActivity;
import com.evverio.activity.DetailsActivity;
import com.evverio.activity.IndexActivity;
import com.evverio.activity.WebActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;
import com.evverio.viewflow.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(StubRunner.class)
public class HomeScreenTest {

	@Test
	public void answersArrivingAfterTheMainScreenIsClosedAreLetBe() throws Exception {
		new SpStorage(RuntimeEnvironment.getApplication()).saveIsBoot(true);
		// Setup through destroy runs while the stub server's data is locked. Screens.settle then
		// runs whatever is still pending, and the test passes only if none of it throws.
		synchronized (StubRunner.SERVER.data()) {
			Robolectric.buildActivity(IndexActivity.class).setup().pause().stop().destroy();
		}
		Screens.settle();
	}

	@Test
	public void homeShowsBannersNewsAboutListAndCentreMap() {
		IndexActivity main = Home.launch();
		ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewflow);
		// Banners fill in asynchronously, so the first click waits until the flow has a selected
		// page.
		Screens.waitUntil(() -> flow.getSelectedView() != null);

		flow.getSelectedView().findViewById(R.id.banner_img).performClick();
		Activity article = Screens.next(main);
		assertTrue(article instanceof ArticleActivity);
		assertEquals("邻里公约", ((TextView) article.findViewById(R.id.title)).getText().toString());

		// Advancing the clock 5.5 s lets the banner flow move on. Each time, the same click on the
		// selected page reaches a different screen: first an article, then activity details with
		// ID 1, then a web page.
		Home.idle(5500);
		flow.getSelectedView().findViewById(R.id.banner_img).performClick();
		Activity details = Screens.next(main);
		assertTrue(details instanceof DetailsActivity);
		assertEquals(1, details.getIntent().getIntExtra("ActivityID", 0));

		Home.idle(5500);
		flow.getSelectedView().findViewById(R.id.banner_img).performClick();
		Activity web = Screens.next(main);
		assertTrue(web instanceof WebActivity);
		assertEquals("http://www.app-host.example/web/newyear.html",
				Shadows.shadowOf((WebView) web.findViewById(R.id.web_site)).getLastLoadedUrl());

		ViewFlipper news = (ViewFlipper) main.findViewById(R.id.viewflipper);
		assertEquals(3, news.getChildCount());
		// After 3 s the flipper may show another headline. Whichever one is current must be the
		// title of the screen its click opens.
		Home.idle(3000);
		String shown = ((TextView) news.getCurrentView()).getText().toString();
		news.performClick();
		assertEquals(shown, ((TextView) Screens.next(main).findViewById(R.id.title)).getText().toString());

		main.findViewById(R.id.join_yoju).performClick();
		Activity about = Screens.next(main);
		ListView list = (ListView) about.findViewById(R.id.listview);
		Screens.waitUntil(() -> list.getAdapter() != null);
		assertTrue(Screens.texts(list).contains("我们是谁"));
		// performItemClick needs a row view, so the view for position 1 is built from the adapter.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals("空间介绍", ((TextView) Screens.next(about).findViewById(R.id.title)).getText().toString());

		main.findViewById(R.id.imgcenter).performClick();
		Activity centre = Screens.next(main);
		assertTrue(centre instanceof CenterActivity);
		assertNotNull(((ImageView) centre.findViewById(R.id.center_map)).getDrawable());
	}
}
