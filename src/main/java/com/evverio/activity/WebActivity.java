/*
 * Loads the URL from the webLink intent extra into an in-app WebView with JavaScript enabled, and
 * keeps tapped links inside that view. The Back key steps back through page history before it
 * closes the screen, while the title-bar back button closes it at once.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.utils.OtherUtils;

/**
 * 打开网页
 * 
 */
@ContentView(R.layout.activity_website)
public class WebActivity extends Activity {
	@ViewInject(R.id.web_site)
	private WebView web_Site;

	private String WebLink;
	@ViewInject(R.id.title)
	private TextView Title;

	OtherUtils otherUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		otherUtils=new OtherUtils(WebActivity.this);
		// 获取网址,初始化web
		WebLink = getIntent().getExtras().getString("webLink");
		// The launching intent must carry extras. A missing webLink key passes null here.
		initWebControl(WebLink);

		Title.setText("活动链接");
	}

	private void initWebControl(String WebLink) {

		web_Site.getSettings().setJavaScriptEnabled(true);

		// 打开的网址
		web_Site.loadUrl(WebLink);
		// 使用WebView加载显示url,点击 wap 页面中的链接也在当前 WebView 中打开
		web_Site.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps navigation inside the
				// app instead of handing it to a browser.
				view.loadUrl(url);
				return true;
			}
		});
	}

	// 返回键优先在网页历史中后退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back first moves through the page history. With no history left, only this screen
			// is closed.
			if (web_Site.canGoBack()) {
				web_Site.goBack();
				return true;
			} else {
				finish();
				return true;
			}
		}
		// All keys other than Back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回
	 * @param view
	 */
	@OnClick(R.id.title_back)
	private void Back(View view) {
		finish();
	}
	
	// 友盟统计
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("Web"); 
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("Web");
			MobclickAgent.onPause(this);
		}
}
