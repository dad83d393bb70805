/*
 * Lists the areas of the province and city given in the intent and returns the area the user taps
 * to the calling activity. onCreate reads both names and calls AreaRequest, which posts them to
 * arealist.aspx. On a successful, non-empty reply it fills an AreaAdapter and attaches a click
 * listener. A tap puts the adapter's id and name for that row into the result with result code 3
 * and closes the screen.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evverio.meadapter.AreaAdapter;
import com.evverio.utils.AsynHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are bound only when ViewUtils.inject runs in onCreate.
 */
@ContentView(R.layout.activity_area)

public class AreaActivity extends Activity {
    @ViewInject(R.id.title)
    private TextView Title;
    @ViewInject(R.id.arealist)
    private ListView areaList;

    private String ProvinceName;
    private String CityName;
    AreaAdapter areaAdapter;
    AsynHttpUtils httpUtils=new AsynHttpUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        Bundle bundle = this.getIntent().getExtras();
        ProvinceName = bundle.getString("ProvinceName");
        CityName = bundle.getString("CityName");
        Title.setText(R.string.area);
        AreaRequest();
    }
    private void AreaRequest() {
        JSONObject areaObject = new JSONObject();
        areaObject.put("version", "1.0.0");
        areaObject.put("ProvinceName", ProvinceName);
        areaObject.put("CityName", CityName);

        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "arealist.aspx", areaObject, new RequestCallBack<String> () {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               BaseResponse baseResponse= JSON.parseObject(responseInfo.result,BaseResponse.class);
               // The result is parsed as an array before the error code is checked.
               JSONArray areaJsonArray=JSON.parseArray(baseResponse.getResult());
                List<JSONObject> areaJsonList=new ArrayList<JSONObject>();
                // The list is filled only when the error code is 0 and the array has entries;
                // otherwise the screen stays empty with no message.
                if (baseResponse.getErrorCode() == 0 && areaJsonArray.size() > 0) {
                    for (int i = 0; i < areaJsonArray.size(); i++) {
                     JSONObject  areaJsonObject=(JSONObject)areaJsonArray.get(i);
                        areaJsonList.add(areaJsonObject);
                    }
                    areaAdapter =new AreaAdapter(AreaActivity.this,areaJsonList);
                    areaList.setAdapter(areaAdapter);
                    // The listener is attached together with the adapter, so taps only act once
                    // data has loaded.
                    areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.putExtra("AreaID", areaAdapter.getAreaID(position));
                            intent.putExtra("AreaName", areaAdapter.getAreaName(position));
                            // The caller receives resultCode 3 with AreaID and AreaName, and the
                            // screen closes at once.
                            setResult(3, intent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only transport failures show a toast; error codes from the server are handled by
                // the silent branch above.
                Toast.makeText(AreaActivity.this, R.string.not_network, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @OnClick(R.id.back)
    private void Back(View v){
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "Area" analytics page that onResume starts.
        MobclickAgent.onPageEnd("Area");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Area");
        MobclickAgent.onResume(this);

    }
}
