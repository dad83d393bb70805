/*
 * Entry screen for searching groups, with the keyboard opened at once. The keyboard's search
 * action with non-blank text opens SearchGroupResultActivity, passing the trimmed text as the
 * "SearchGroup" extra. Blank input shows a prompt toast instead, and the cancel view closes the
 * screen.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

/**
 * 查找讨论组/聚社
 */
@ContentView(R.layout.activity_search_group)
public class SearchGroupActivity extends Activity {

    @ViewInject(R.id.editsearch)
    private EditText Search;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    OtherUtils otherUtils;
    String SearchGroup;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        otherUtils = OtherUtils.getInstance(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Makes the keyboard's action key a search key, so the listener below receives
        // IME_ACTION_SEARCH.
        Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        Search.setOnEditorActionListener(SearchEditorListener);
    }

    /* 搜索监听处理 */
    private TextView.OnEditorActionListener SearchEditorListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SearchGroup = Search.getText().toString().trim();
                // Text made only of spaces trims to empty and counts as no input.
                if (!SearchGroup.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SearchGroup", SearchGroup);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(SearchGroupActivity.this,
                            SearchGroupResultActivity.class);
                    startActivityForResult(intent, 1);
                    // True marks the action handled; blank input and other actions return false.
                    return true;
                } else {
                    otherUtils.showToast(R.string.input_group_please);
                }
            }
            return false;
        }
    };

    @OnClick(R.id.cancel)
    private void Back(View view){
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired by name: "SearchGroup" starts here and ends in onPause.
        MobclickAgent.onPageStart("SearchGroup");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchGroup");
        MobclickAgent.onPause(this);
    }
}
