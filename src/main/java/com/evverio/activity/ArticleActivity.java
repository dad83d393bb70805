/*
 * Shows one article whose HTML body arrives in the contCon extra and whose title arrives in
 * contTitle. When contCon is absent, the WebView is hidden and TitleArticle is shown instead.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.utils.OtherUtils;

@ContentView(R.layout.activity_article)
public class ArticleActivity extends Activity {
    @ViewInject(R.id.title)
    private TextView Title;
    @ViewInject(R.id.titlearticle)
    private TextView TitleArticle;
    @ViewInject(R.id.web_site)
    private WebView web_Site;
    OtherUtils otherUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        otherUtils = new OtherUtils(this);

        Bundle bundle = this.getIntent().getExtras();
        // The presence of contCon decides which branch runs; the title is set only when content
        // exists.
        if (bundle.getString("contCon") != null) {
            Title.setText(bundle.getString("contTitle"));
            String contCon = bundle.getString("contCon");
            initWebControl(contCon);
        } else {
            TitleArticle.setVisibility(View.VISIBLE);
            web_Site.setVisibility(View.GONE);
        }
    }

    /**
     * Enables zoom gestures without on-screen zoom buttons, sets a 13 default font size, enables
     * JavaScript and lets it open windows, and turns off caching.
     */
    private void initWebControl(String contCon) {
        WebSettings webSettings = web_Site.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultFontSize(13);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_Site.getSettings().setDefaultTextEncodingName("UTF -8");
        // The HTML string is loaded directly as UTF-8 with a null base URL, so relative links in
        // it have no base to resolve against.
        web_Site.loadDataWithBaseURL(null, contCon, "text/html", "UTF-8", null);
    }
    @OnClick(R.id.back)
    private void Back(View v){
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "Article" analytics page opened in onResume.
        MobclickAgent.onPageEnd("Article");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Article");
        MobclickAgent.onResume(this);

    }
}
