/*
 * Shows the signed-in member's list of followed members and lets each row be followed or
 * unfollowed. onCreate injects the views and sets up the shared SpStorage and OtherUtils. It then
 * calls getAttentionList, which posts to myfocus.aspx and installs a new MyAdapter_FriendAttention
 * holding the returned JSON objects. Each row's button calls CancelAttentionFans or AttentionFans
 * depending on the row's Isfocus value, and on a zero error code both reload the whole list
 * through getAttentionList. Tapping a row's avatar stores that row's IsFirends flag in SpStorage
 * and opens FriendDetailActivity for the member.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

//我的关注
@ContentView(R.layout.friend_my_focus)
public class FriendAttentionActivity extends Activity {

    /**
     * Filled by ViewUtils.inject in onCreate; its adapter is replaced on each successful list
     * load.
     */
    @ViewInject(R.id.my_focus_list)
    private ListView my_focus_list;
    @ViewInject(R.id.title)
    private TextView Title;
    /**
     * Supplies the member id sent as MemberId in every request here; it is set in onCreate before
     * the first request goes out.
     */
    SpStorage spStorage;
    OtherUtils otherUtils;
    /**
     * Replaced by a new instance on each successful load, so it always refers to the latest list;
     * it stays null until the first load succeeds.
     */
    MyAdapter_FriendAttention attentionAdapter;
    boolean flag=false;

    /**
     * One helper shared by the list, follow and unfollow requests.
     */
    AsynHttpUtils httpUtils=new AsynHttpUtils();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before Title is used, because injection is what fills the annotated fields.
        ViewUtils.inject(this);
        Title.setText(R.string.my_attention);
        otherUtils=OtherUtils.getInstance(this);
        spStorage=new SpStorage(this);
        // Runs after spStorage is set because the request body reads the member id from it; the
        // rows appear only when the reply arrives.
        getAttentionList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag=false;
    }

    /**
     * Requests the followed list for the stored member id and rebuilds the adapter from the
     * reply's Result array; it is called at start and again after each follow change.
     */
    private void getAttentionList() {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("version","1.0.0");
        jsonObject.put("MemberId",spStorage.getUsename());
        httpUtils.YoJuRequest(FriendAttentionActivity.this, HttpRequest.HttpMethod.POST, "myfocus.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The result is parsed as an array only after the error code is checked.
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);

                List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
                // Nonzero error codes leave the previous adapter and list untouched and show a
                // message.
                if (baseResponse.getErrorCode() == 0) {
                    // Result holds a JSON array; each element is kept as a JSONObject in reply
                    // order, so a row's position equals its array index.
                    JSONArray jsonArrayAttention = JSON.parseArray(baseResponse.getResult());

                    for(int i=0; i<jsonArrayAttention.size(); i++) {
                        JSONObject jsonObjectAttention = (JSONObject) jsonArrayAttention.get(i);
                        jsonObjectList.add(jsonObjectAttention);

                    }
                    // A new adapter is set rather than the old list being updated, so the rows
                    // match the latest reply exactly.
                    attentionAdapter = new MyAdapter_FriendAttention(FriendAttentionActivity.this, jsonObjectList);
                    my_focus_list.setAdapter(attentionAdapter);
                    attentionAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(FriendAttentionActivity.this,"获取关注列表失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure gets the same message as a nonzero error code.
                Toast.makeText(FriendAttentionActivity.this,"获取关注列表失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    //返回
    @OnClick(R.id.btnback)
    private void Back(View view){
        finish();
    }


    /**
     * 关注列表的Adapter
    */

    public class MyAdapter_FriendAttention extends BaseAdapter {
        /**
         * Recreated on every getView call and used only to load the avatar.
         */
        ImageUtils mImageUtils;
        Context context;
        List<JSONObject> mList;

        /**
         * Keeps the list as it is passed in; getCount, getItem and getView all read from it by
         * position.
         */
        public MyAdapter_FriendAttention(Context context, List<JSONObject> mList) {
            this.context = context;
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
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled: only when no old view is offered is a new view inflated and its
            // children cached in a Holder; otherwise the cached Holder is read back from the tag.
            if (convertView == null) {
                holder = new Holder();
                // Reuses the fans list row layout, which supplies the four child ids looked up
                // below.
                convertView = LayoutInflater.from(context).inflate(R.layout.friend_my_fans_list_item, null);
                holder.friend_fucus_item_iv = (RoundAngleImageView) convertView.findViewById(R.id.my_fans_item_iv);
                holder.friend_fucus_item_tv_top = (TextView) convertView.findViewById(R.id.my_fans_item_tv_top);
                holder.friend_fucus_item_tv_bottom = (TextView) convertView.findViewById(R.id.my_fans_item_tv_bottom);
                holder.friend_fucus_item_btn = (Button) convertView.findViewById(R.id.my_fans_item_btn);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            mImageUtils = new ImageUtils(context);
            // With no FacePath the recycled image view gets the default head back.
            if (mList.get(position).getString("FacePath") != null && !mList.get(position).getString("FacePath").equals("")) {
                // The avatar address is a fixed image host with FacePath appended.
                mImageUtils.displayImage("http://www.image-host.example/"+mList.get(position).getString("FacePath"),  holder.friend_fucus_item_iv);
            } else {
                holder.friend_fucus_item_iv.setImageResource(R.drawable.my_head);
            }
            // A missing or blank name falls back to "YJ" plus the member id, e.g. MemberId 1024
            // shows "YJ1024".
            String nickname = mList.get(position).getString("NickName");
            nickname = nickname == null ? "" : nickname.trim();
            if (nickname.equals("")) {
                holder.friend_fucus_item_tv_top.setText("YJ"+mList.get(position).getString("MemberId"));
            } else {
                holder.friend_fucus_item_tv_top.setText(nickname);

            }
            holder.friend_fucus_item_tv_bottom.setText(mList.get(position).getString("Signature"));

            // Isfocus "0" shows a green button that unfollows, and "1" shows a gray one that
            // follows.
            final String Isfocus=   mList.get(position).getString("Isfocus");
            // Captured as final so the click listeners below send this row's member id.
            final String MemberId=   mList.get(position).getString("MemberId");
            if(Isfocus.equals("0")){

                holder.friend_fucus_item_btn.setBackgroundResource(R.drawable.user_green);
                holder.friend_fucus_item_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelAttentionFans(MemberId);
                    }
                });

            }else if(Isfocus.equals("1")){

                holder.friend_fucus_item_btn.setBackgroundResource(R.drawable.user_gray);
                holder.friend_fucus_item_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttentionFans(MemberId);
                }
            });
            }
            // This listener reads mList by position when the tap happens, not the values bound
            // when the row was drawn.
            holder.friend_fucus_item_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String FriendID = mList.get(position).getString("MemberId");
                    boolean IsFirends = mList.get(position).getBoolean("IsFirends");
                    Intent intent = new Intent();
                    intent.putExtra("MemberId", FriendID);
                    intent.setClass(context, FriendDetailActivity.class);
                    // The friend flag travels through SpStorage rather than the intent, so it is
                    // saved before the detail screen starts.
                    spStorage.saveIsFriend(IsFirends);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }
    //取消关注
    private void CancelAttentionFans(String FriendTwo){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("version","1.0.0");
        jsonObject.put("MemberId",spStorage.getUsename());
        jsonObject.put("To_MemberId",FriendTwo);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "cancelfocus.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse= JSON.parseObject(responseInfo.result, BaseResponse.class);
                if(baseResponse.getErrorCode()==0){
                    otherUtils.showToast(R.string.attention_cancel);
                    // getAttentionList answers asynchronously and later swaps in a new adapter, so
                    // this notify acts on the adapter that is still showing.
                    getAttentionList();
                    attentionAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(FriendAttentionActivity.this,"取消关注失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    //添加关注
    private void AttentionFans(String FriendTwo){
        // Mirrors CancelAttentionFans but posts to focus.aspx, with the same body fields, the same
        // reload on success and its own failure message.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("version","1.0.0");
        jsonObject.put("MemberId",spStorage.getUsename());
        jsonObject.put("To_MemberId",FriendTwo);
        httpUtils.YoJuRequest(FriendAttentionActivity.this,HttpRequest.HttpMethod.POST,"focus.aspx",jsonObject,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse= JSON.parseObject(responseInfo.result, BaseResponse.class);
                if(baseResponse.getErrorCode()==0){

                    otherUtils.showToast(R.string.attention_success);
                    getAttentionList();
                    attentionAdapter.notifyDataSetChanged();

                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(FriendAttentionActivity.this,"关注失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

   /**
    * Caches a row's four child views in the row's tag so that recycled rows skip findViewById.
    */
   class Holder {
        RoundAngleImageView friend_fucus_item_iv;
        TextView friend_fucus_item_tv_top;
        TextView friend_fucus_item_tv_bottom;
        Button friend_fucus_item_btn;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports each resume to MobclickAgent; it is paired with the pause report in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
