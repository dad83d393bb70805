/*
 * Tests of reading content from the startup space's results list. One row opens an in-app article
 * whose body is loaded as HTML data. Another opens a web page whose back key walks its history
 * before closing. The life-article screen, opened from an intent, shows either the article for a
 * picture address or a none-found title.
 */
package com.evverio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evverio.R;
import com.evverio.activity.ArticleActivity;
import com.evverio.activity.ArticleLifeActivity;
import com.evverio.activity.IndexActivity;
import com.evverio.activity.WebActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(StubRunner.class)
public class ReadingTest {

	@Test
	public void readAnArticleAndAWebPageGoingBackThroughItsHistory() {
		IndexActivity main = Home.main();
		// Button one leads to the startup space, whose results tab fills its list asynchronously.
		main.findViewById(R.id.one).performClick();
		Activity space = Screens.next(main);
		space.findViewById(R.id.ach_show_tv).performClick();
		Screens.waitUntil(() -> space.findViewById(R.id.ach_listview) != null
				&& ((ListView) space.findViewById(R.id.ach_listview)).getAdapter() != null);
		ListView results = (ListView) space.findViewById(R.id.ach_listview);

		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		Activity article = Screens.next(space);
		assertTrue(article instanceof ArticleActivity);
		assertEquals("社区图书角正式开放", ((TextView) article.findViewById(R.id.title)).getText().toString());
		// The article body goes in through loadDataWithBaseURL, so its text is checked in the data
		// last loaded.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.web_site)).getLastLoadDataWithBaseURL().data.contains("凭会员码可免费借阅"));

		results.performItemClick(results.getAdapter().getView(1, null, results), 1, 0);
		Activity web = Screens.next(space);
		assertTrue(web instanceof WebActivity);
		assertEquals("活动链接", ((TextView) web.findViewById(R.id.title)).getText().toString());
		WebView page = (WebView) web.findViewById(R.id.web_site);
		assertEquals("http://www.app-host.example/web/volunteer.html", shadowOf(page).getLastLoadedUrl());
		// The shadow WebView keeps no history by itself, so each loaded page is pushed to make
		// canGoBack true.
		ShadowWebView engine = shadowOf(page);
		engine.pushEntryToHistory(engine.getLastLoadedUrl());
		// A link followed through the page's WebViewClient loads in the same view rather than
		// leaving the screen.
		engine.getWebViewClient().shouldOverrideUrlLoading(page, "http://www.app-host.example/web/signup.html");
		assertEquals("http://www.app-host.example/web/signup.html", engine.getLastLoadedUrl());
		engine.pushEntryToHistory(engine.getLastLoadedUrl());
		assertTrue(page.canGoBack());
		// The first back goes to the previous page and keeps the screen open. With no history
		// left, the second back finishes the screen.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://www.app-host.example/web/volunteer.html", page.getUrl());
		assertTrue(!web.isFinishing());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}

	@Test
	public void theHostOpensALifeArticleOrSeesThatThereIsNone() {
		Activity life = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ArticleLifeActivity.class).putExtra("picAddress", 16));
		TextView title = (TextView) life.findViewById(R.id.title);
		Screens.waitUntil(() -> title.getText().toString().equals("冬季居家生活小贴士"));

		// Address 99 matches no article, so the empty-state view turns visible and the title says
		// there is no article.
		Activity none = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ArticleLifeActivity.class).putExtra("picAddress", 99));
		Screens.waitUntil(() -> none.findViewById(R.id.titlearticle).getVisibility() == View.VISIBLE);
		assertEquals("暂无文章", ((TextView) none.findViewById(R.id.title)).getText().toString());
	}
}
