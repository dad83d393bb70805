/*
 * Lets the user start a search in three ways. The user can type a term and tap the search icon or
 * the keyboard's search action, pick a saved history entry, or pick a hot term loaded from the
 * server. Every path puts the term under the "SearchName" extra and starts SearchResultActivity
 * with request code 1. Typed terms are first stored through HistoryDbManager. The history grid is
 * rebuilt from manager.select() on creation, after clearing, and whenever the result screen
 * returns RESULT_OK. The hot grid is filled only once the "searchoose.aspx" request succeeds.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evverio.activityadapter.HotGridAdapter;
import com.evverio.photo.NoScrollGridView;
import com.evverio.sqlite.HistoryDbManager;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends Activity {

    @ViewInject(R.id.iv_search)
    ImageView iv_serrch;

    @ViewInject(R.id.cancel)
    private TextView Cancel;
    @ViewInject(R.id.editsearch)
    private EditText Search;
    @ViewInject(R.id.history_grid)
    private NoScrollGridView History;
    @ViewInject(R.id.hot_grid)
    private NoScrollGridView Hot;
    /**
     * Local store of past search terms: select() supplies the list the history grid shows, while
     * insert and delteteAll change the stored rows.
     */
    HistoryDbManager manager;
    /**
     * Replaced with a new instance each time the history is reloaded; the history click listener
     * reads this field at click time, so it always indexes the list currently on screen.
     */
    HistoryAdapter historyAdapter;
    /**
     * Assigned only inside the hot-terms success callback; the hot click listener that reads it is
     * registered in that same callback.
     */
    HotGridAdapter hotGridAdapter;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    /**
     * Holds the last trimmed query from either the search icon or the keyboard path.
     */
    private String SearchName;
    /**
     * Overwritten on each loop pass while parsing hot terms, so afterwards it holds the final term
     * of the response.
     */
    private String textHot;
    OtherUtils otherUtils;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Asks for the keyboard to be shown whenever the window gets focus, so the user can type
        // straight away.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        otherUtils = OtherUtils.getInstance(this);
        manager = new HistoryDbManager(this);
        // The adapter wraps the list returned by select(); in this class, database changes reach
        // the grid only by building a new adapter from a fresh select().
        historyAdapter = new HistoryAdapter(this, manager.select());
        History.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        History.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History picks open the result screen without inserting the term again, unlike
                // the two typed paths.
                String HotName = historyAdapter.getHistoryName(position);
                Bundle bundle = new Bundle();
                bundle.putString("SearchName", HotName);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(SearchActivity.this,
                        SearchResultActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // 设置软键盘的搜索按钮显示搜索二字
        Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        Search.setOnEditorActionListener(SearchEditorListener);
        // Hot terms are requested once here; until the request succeeds the hot grid has no
        // adapter and no click listener.
        SearchChoose();
    }

    /**
     * One handler serves three views: the search icon runs a search, the cancel text closes the
     * screen, and the clean button empties history.
     */
    @OnClick({R.id.cancel,R.id.iv_search,R.id.btnclean})
    private void Clean(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                SearchName = Search.getText().toString().trim();
                // trim() runs first, so input made only of spaces counts as empty and shows the
                // prompt toast instead of searching.
                if (SearchName.equals("")) {
                    otherUtils.showToast(R.string.input_please);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("SearchName", SearchName);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(SearchActivity.this,
                            SearchResultActivity.class);
                    // Stored before the launch so that the history rebuilt in onActivityResult
                    // already contains this term.
                    manager.insert(SearchName);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.btnclean:
                manager.delteteAll();
                // Rebuilt from a fresh select() right after the delete, because the old adapter
                // still holds the previous list.
                historyAdapter = new HistoryAdapter(this, manager.select());
                History.setAdapter(historyAdapter);
                historyAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only request code 1 with RESULT_OK reloads history; any other result code leaves
                // the grid as it was.
                if (resultCode == RESULT_OK) {
                    historyAdapter = new HistoryAdapter(this, manager.select());
                    History.setAdapter(historyAdapter);
                    historyAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 搜索监听处理
     */
    private TextView.OnEditorActionListener SearchEditorListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other editor actions skip this block and return false, leaving them to the
            // EditText's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SearchName = Search.getText().toString().trim();
                if (!SearchName.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SearchName", SearchName);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(SearchActivity.this,
                            SearchResultActivity.class);
                    manager.insert(SearchName);
                    startActivityForResult(intent, 1);
                    // Returning true marks the search action as handled; the empty-input branch
                    // shows a toast and returns false.
                    return true;
                } else {
                    otherUtils.showToast(R.string.input_please);
                }
            }
            return false;
        }
    };

    // 获取热门搜索
    private void SearchChoose() {
        JSONObject jsonObject = new JSONObject();
        // The request body carries only the version field.
        jsonObject.put("version", "1.0.0");
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST,
                "searchoose.aspx", jsonObject,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The whole reply is parsed into BaseResponse; its result field is itself
                        // a JSON array string, parsed again below.
                        com.evverio.base.BaseResponse response = JSON
                                .parseObject(responseInfo.result,
                                        com.evverio.base.BaseResponse.class);
                        List<String> statusList = new ArrayList<String>();
                        switch (response.getErrorCode()) {
                            case 0:
                                // Each element is cast to String, so the server must send an array
                                // of plain strings; for ["a","b"] the grid shows "a" then "b" in
                                // that order.
                                JSONArray result = JSON.parseArray(response.getResult());
                                for (int i = 0; i < result.size(); i++) {
                                    textHot = (String) result.get(i);
                                    statusList.add(textHot);
                                }
                                // A new adapter and listener replace any earlier ones each time
                                // this runs; non-zero error codes leave the hot grid untouched.
                                hotGridAdapter = new HotGridAdapter(SearchActivity.this, statusList);
                                Hot.setAdapter(hotGridAdapter);
                                Hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String HotName = hotGridAdapter.getHotName(position);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("SearchName", HotName);
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        intent.setClass(SearchActivity.this,
                                                SearchResultActivity.class);
                                        startActivityForResult(intent, 1);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }

                });
    }

    // 搜索历史
    public class HistoryAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mList;

        public HistoryAdapter(Context mContext, List<String> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the entry's toString(); for a List<String> this is the stored term itself.
         */
        public String getHistoryName(int position) {
            return mList.get(position).toString();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new search_grid row on every call and puts the term into its tvsearch
            // text; mContext must be an Activity for this cast to succeed.
            View view = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.search_grid, null);
            TextView Search = (TextView) view.findViewById(R.id.tvsearch);
            Search.setText(mList.get(position).toString());
            return view;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired by name: "Search" starts here and ends in onPause.
        MobclickAgent.onPageStart("Search");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Search");
        MobclickAgent.onPause(this);
    }
}
