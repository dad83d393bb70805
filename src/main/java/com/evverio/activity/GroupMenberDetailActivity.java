/*
 * Shows a grid of a group's members by requesting the same getgroupdetail.aspx data as the group
 * page and keeping only its groupMembers array. onCreate reads group_YOJU and MemId from the
 * intent and getGroupDetail posts them; the callback builds memberlist and then attaches a new
 * MyAdapter. Each cell shows an avatar and a name, and tapping the avatar opens either the user's
 * own profile or a friend's detail, depending on whether the stored user name equals the member
 * id, and then closes this screen.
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
import android.widget.GridView;
import android.widget.ImageView;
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

@ContentView(R.layout.group_menber_detail)
public class GroupMenberDetailActivity extends Activity {
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.photo_wall)
    GridView photo_wall;
    @ViewInject(R.id.btnback)
    ImageView back;

    AsynHttpUtils httpUtils=new AsynHttpUtils();
    OtherUtils otherutils;
    String group_YOJU;
    /**
     * Null until a successful response; getCount treats null as an empty grid.
     */
    List<JSONObject> memberlist;
    int MemId;
    /**
     * Read by MyClick to tell whether a tapped member is the current user.
     */
    SpStorage spStorage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the views and binds titlebar before any view is touched.
        ViewUtils.inject(this);
        otherutils=OtherUtils.getInstance(this);
        imageUtils=new ImageUtils(this);
        spStorage=new SpStorage(this);
        title.setText("群成员");
        // The intent must carry group_YOJU and MemId; getInt yields 0 for a missing MemId.
        Bundle bundle=getIntent().getExtras();
        group_YOJU=bundle.getString("group_YOJU");            //获取群悠聚号
        MemId=bundle.getInt("MemId");                       //获取用户ID
        getGroupDetail();                                     //获取群资料
    }
    /**
     * The back button closes the screen without setting a result.
     */
    @OnClick({R.id.btnback})
    public void titlebar(View view){
        switch(view.getId()){
            case R.id.btnback:
                finish();
                break;
        }}
    private void getGroupDetail(){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemId",MemId);
        jsonObject.put("group_YOJU",group_YOJU);


        httpUtils.YoJuRequest(GroupMenberDetailActivity.this, HttpRequest.HttpMethod.POST, "getgroupdetail.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The result field of BaseResponse is a JSON string parsed again into
                // jsonObjectinfo.
                BaseResponse baseResponse= JSON.parseObject(responseInfo.result,BaseResponse.class);
                JSONObject jsonObjectinfo=JSON.parseObject(baseResponse.getResult());
                if(baseResponse.getErrorCode()==0){

                    JSONArray jsonArray=jsonObjectinfo.getJSONArray("groupMembers");      //获取群成员

                    memberlist=new ArrayList<JSONObject>();
                    for(int i=0;i<jsonArray.size();i++){
                        JSONObject memberJsonObject=(JSONObject)jsonArray.get(i);
                        String MemberId=memberJsonObject.getString("MemberId");            //用户Id
                        String FacePath=memberJsonObject.getString("FacePath");
                        String Nickname=memberJsonObject.getString("Nickname");
                        memberlist.add(memberJsonObject);
                    }

                }
                // The adapter is attached whatever the error code; after an error it shows no
                // cells.
                MyAdapter myAdapter=new MyAdapter(GroupMenberDetailActivity.this);
                photo_wall.setAdapter(myAdapter);
                myAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast appears and no adapter is set on the grid.
                Toast.makeText(GroupMenberDetailActivity.this, R.string.not_network, Toast.LENGTH_SHORT).show();
            }
        });
    }
    ImageUtils imageUtils;
    /**
     * Caches the avatar and name views of a cell for reuse when the grid recycles it.
     */
    class Holder{
        RoundAngleImageView menber_headimg;
        TextView menber_name;
    }
    public class MyAdapter extends BaseAdapter {

        Context context;
        public MyAdapter(Context context){
            this.context=context;

        }
        @Override
        public int getCount() {
            // memberlist stays null when the request returned an error code
            return memberlist == null ? 0 : memberlist.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView ==null){
                holder =new Holder();
                convertView=(View) LayoutInflater.from(context).inflate(R.layout.menberdetail, null);
                holder.menber_headimg=(RoundAngleImageView)convertView.findViewById(R.id.menber_headimg);
                holder.menber_name=(TextView)convertView.findViewById(R.id.menber_name);

                convertView.setTag(holder);
            }else{
                holder=(Holder)convertView.getTag();
            }
        // FacePath is relative and is joined to the fixed media host prefix on every bind.
        final String  URL="http://www.media-host.example/"+memberlist.get(position).getString("FacePath");
            imageUtils.displayImage(URL, holder.menber_headimg);
            String nikename=memberlist.get(position).getString("Nickname");
            // A null or blank nickname falls back to "YJ" plus the member id, e.g. MemberId 1024
            // with nickname "  " shows "YJ1024".
            nikename=nikename==null?"":nikename.trim();
            if(nikename.equals("")){
                holder.menber_name.setText("YJ"+memberlist.get(position).getString("MemberId"));
            }else{
                holder.menber_name.setText(nikename);
            }
            // A new listener carrying the current position is set on each bind, so a recycled cell
            // opens the member it now shows.
            holder.menber_headimg.setOnClickListener(new MyClick(position));
            return convertView;
        }
    }
    /**
     * Opens a profile for the member at the stored position and then finishes this screen in both
     * branches.
     */
    class MyClick implements View.OnClickListener{
         int position;
        public MyClick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            // String comparison of the stored user name with the member id: a match opens the
            // user's own profile, any other member opens the friend detail screen with that
            // MemberId.
            if(spStorage.getUsename().equals(memberlist.get(position).getString("MemberId"))){
                intent.setClass(GroupMenberDetailActivity.this,PersonInfoActivity.class);
                startActivity(intent);
                finish();
            }else{
                intent.setClass(GroupMenberDetailActivity.this,FriendDetailActivity.class);
                bundle.putString("MemberId", memberlist.get(position).getString("MemberId"));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        /**友盟统计*/
        MobclickAgent.onPageStart("GroupMenberDetail");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        /**友盟统计*/
        MobclickAgent.onPageEnd("GroupMenberDetail");
        MobclickAgent.onPause(this);
    }
}
