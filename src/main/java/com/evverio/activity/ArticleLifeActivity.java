/*
 * Shows one article in a WebView. onCreate reads an int type from the launching Intent, and
 * getArticleLife posts it to contentlists.aspx. The success callback gives the first returned
 * item's HTML to initWebControl and its title to the title bar, while an empty result shows the
 * TitleArticle view and a placeholder title. Page start and end are reported to the analytics
 * agent in onResume and onPause.
 */
package com.evverio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

/*
* 文章详情页面:按类型获取文章并显示
* */
@ContentView(R.layout.activity_article)
public class ArticleLifeActivity extends Activity {
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    OtherUtils otherUtils;
    @ViewInject(R.id.title)
    private TextView Title;
    @ViewInject(R.id.titlearticle)
    private TextView TitleArticle;
    @ViewInject(R.id.web_site)
    private WebView web_Site;//文章内容控件

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Injection fills the annotated views and binds the back handler, so it must run before
        // any field such as Title is touched.
        ViewUtils.inject(this);
        otherUtils = new OtherUtils(this);
        Bundle mBundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing extra requests type 0.
        int i = mBundle.getInt("picAddress");
        getArticleLife(i);
    }

    private void getArticleLife(int i) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("Type", i);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "contentlists.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                otherUtils.showToast(R.string.not_network);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // The envelope's result is itself a JSON array string, which is parsed a second
                // time on the next line.
                BaseResponse result = JSON.parseObject(response.result, BaseResponse.class);
                JSONArray jsonArrayLife = JSON.parseArray(result.getResult());
                // A non-empty array with a non-zero error code matches neither branch and leaves
                // the page unchanged; a null or empty array shows the placeholder whatever the
                // error code.
                if(jsonArrayLife != null && jsonArrayLife.size()>0) {
                    if (result.getErrorCode() == 0) {
                        // Only the first item is displayed; any further items are ignored.
                        JSONObject jsonObjectLife = (JSONObject) jsonArrayLife.get(0);
                        initWebControl(jsonObjectLife.getString("contCon"));
                        Title.setText(jsonObjectLife.getString("contTitle"));
                    }
                }else{
                    TitleArticle.setVisibility(View.VISIBLE);
                    Title.setText("暂无文章");
                }
            }
        });
    }

    private void initWebControl(String ArticalText){
        WebSettings webSettings = web_Site.getSettings();
        webSettings.setBuiltInZoomControls(true);// 显示放大缩小 controler
        webSettings.setDefaultFontSize(13);// 设置默认字体大小
        webSettings.setJavaScriptEnabled(true);// 是否允许脚本支持
        // Combined with the built-in zoom controls, this keeps pinch zoom but hides the on-screen
        // zoom buttons.
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_Site.getSettings().setDefaultTextEncodingName("UTF -8");// 设置默认编码
        // The HTML is loaded with no base URL, so relative links inside it have nothing to resolve
        // against.
        web_Site.loadDataWithBaseURL(null, ArticalText, "text/html", "UTF-8", null);
    }
    @OnClick({R.id.btnback})
    private void Back(View view){
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArticleLife");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ArticleLife");
        MobclickAgent.onResume(this);
    }
}
