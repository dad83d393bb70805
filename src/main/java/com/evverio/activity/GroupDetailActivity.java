/*
 * Shows a group's profile fetched from the server and lets the user join the group or, with
 * memberType 2, edit and submit its name, introduction, address and type. onCreate locks the
 * editable fields through edit() and then calls getGroupDetail, whose callback fills the views,
 * stores memberType and the current type id in GroupValue, and builds the member-avatar and
 * activity-list adapters. into() routes clicks by view id, checking memberType and clickflag,
 * which toggles the edit button between compile() and putCompile(). The type popup writes the
 * chosen type id into GroupValue, and putCompile sends it as group_type.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.horizontallistview.HorizontalListView;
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
import com.evverio.friendadapter.GroupHistoryAdapter;
import com.evverio.inter.OnPopItemListener;
import com.evverio.popupwindow.GroupTypePopupWindow;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.CircleImageView;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:群资料页面
 */
@ContentView(R.layout.activity_group_data)
public class GroupDetailActivity extends Activity {
    @ViewInject(R.id.title)
    TextView title;                       //表示标题栏
    @ViewInject(R.id.btnback)
    ImageView back;                        //表示返回
    @ViewInject(R.id.imgadd)
    ImageView imgadd;                     //表示添加用户的按钮
    @ViewInject(R.id.gpname)
    EditText gpname;                      //表示群名
    @ViewInject(R.id.imghead)
    ImageView imghead;                    //表示群头像
    @ViewInject(R.id.yojunums)
    TextView yojunums;                    //表示群悠聚号
    @ViewInject(R.id.ok)
    TextView compile;                     //表示编辑按钮和完成按钮
    @ViewInject(R.id.group_time)
    TextView group_time;                  //表示群创建时间
    @ViewInject(R.id.group_introduce)
    EditText group_introduce;              //表示群介绍
    @ViewInject(R.id.group_address)
    EditText group_address;                //表示群地址
    @ViewInject(R.id.grouptype)
    TextView grouptype;                   //表示群类型
    @ViewInject(R.id.recruitnum)
    TextView recruitnum;                  //表示招募数字
    @ViewInject(R.id.historynum)
    TextView historynum;                   //表示历史数字
    @ViewInject(R.id.historylist)
    ListView historylist;                   //表示历史列表
    @ViewInject(R.id.recruitlist)
    ListView recruitlist;                  //表示招募列表
    @ViewInject(R.id.group_member)
    TextView group_member;                //表示群成员数
    @ViewInject(R.id.imghost)
    ImageView imghost;                    //表示群主头像
    @ViewInject(R.id.apply)
    Button apply;                          //表示申请加入群按钮
    @ViewInject(R.id.grouptype_layout)
    RelativeLayout grouptype_layout;        //表示群类型布局
    @ViewInject(R.id.iv_list)
    HorizontalListView iv_list;
    @ViewInject(R.id.imageView2)
    ImageView imageView2;
    /**
     * One adapter instance serves both recruitlist and historylist, so both lists show the same
     * activity rows.
     */
    GroupHistoryAdapter historyAdapter;
    GroupTypePopupWindow typePopupWindow;
    AsynHttpUtils httpUtils=new AsynHttpUtils();
    OtherUtils otherUtils;
    String group_YOJU;
    int MemId;
    /**
     * 0 means the fields are locked and the button reads "编辑"; 1 means they are editable and the
     * next tap submits.
     */
    int clickflag=0;
    /**
     * Filled from the edit fields at submit time in putCompile and sent as the request values.
     */
    String  gpname_text,group_introduce_text,group_address_text,grouptype_text;
    String group_type;
    int grouptypeNum;
   /**
    * Assigned only in the getGroupDetail callback; MyAdapter reads it in getCount and getView, so
    * the adapter is attached only after this list exists.
    */
   List<JSONObject> memberlist;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Sets the layout from @ContentView, fills the @ViewInject fields and binds the @OnClick
        // handler; every view access below depends on it running first.
        ViewUtils.inject(this);
        title.setText(R.string.group_detail);
        otherUtils=OtherUtils.getInstance(this);
        // Created before the request because the response callback and MyAdapter both use it to
        // load avatars.
        imageUtils=new ImageUtils(this);
        // The launching intent must carry group_YOJU and MemId; getInt yields 0 when MemId is
        // absent.
        Bundle bundle=getIntent().getExtras();
        group_YOJU=bundle.getString("group_YOJU");            //获取群悠聚号
        MemId=bundle.getInt("MemId");                       //获取用户ID
        // The add button and the join button start hidden; the join button is shown only once the
        // response reports memberType 0.
        imgadd.setVisibility(View.GONE);
        apply.setVisibility(View.GONE);
        // Locks the fields and labels the button before any data arrives, matching clickflag's
        // starting value of 0.
        edit();
        getGroupDetail();                                     //获取群资料
    }
    /**
     * 描述：获取群资料
     * */
    private void getGroupDetail(){
        // Request body: fixed version, the current member id and the group number; addgroup sends
        // the same three keys.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemId",MemId);
        jsonObject.put("group_YOJU",group_YOJU);
        httpUtils.YoJuRequest(GroupDetailActivity.this, HttpRequest.HttpMethod.POST, "getgroupdetail.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The response is wrapped in BaseResponse, whose result field holds a JSON string
                // that is parsed a second time into jsonObjectinfo.
                BaseResponse baseResponse= JSON.parseObject(responseInfo.result,BaseResponse.class);
                JSONObject jsonObjectinfo=JSON.parseObject(baseResponse.getResult());
                // Only error code 0 fills the views; any other code leaves the screen as onCreate
                // set it.
                if(baseResponse.getErrorCode()==0){
                    yojunums.setVisibility(View.VISIBLE);
                    yojunums.setText(jsonObjectinfo.getString("group_YOJU"));               //显示悠聚号
                    gpname.setText(jsonObjectinfo.getString("group_Name"));                //显示群名
                    String group_Pic=jsonObjectinfo.getString("group_Pic");
                    // Picture paths from the server are relative and are joined to a fixed media
                    // host prefix; the group avatar and the owner avatar are built the same way.
                    final String  URL="http://www.media-host.example/"+group_Pic;
                    imageUtils.displayImage(URL,imghead);                                  //显示群头像
                    String member_pic=jsonObjectinfo.getString("member_pic");
                    final String  URLhost="http://www.media-host.example/"+member_pic;
                    imageUtils.displayImage(URLhost,imghost);                                  //显示群主头像
                    group_time.setText(jsonObjectinfo.getString("CreateDate"));           //显示群创建时间
                    String group_Descri=jsonObjectinfo.getString("group_Descri");
                    // An empty or missing description shows a placeholder hint, which is not part
                    // of the text submitted as group_Descri.
                    if(group_Descri==null||group_Descri.equals("")){
                        group_introduce.setHint("未设置群介绍");
                    }else{
                        group_introduce.setText(group_Descri);                                //显示群介绍
                    }
                    group_address.setText(jsonObjectinfo.getString("group_Addr"));          //显示群地址
                    grouptype.setText(jsonObjectinfo.getString("group_typeText"));        //显示群类型
                    // Keeps the current type id so a submit without opening the type popup resends
                    // the existing type.
                    GroupValue=jsonObjectinfo.getString("group_type");

                    // memberType drives the controls: 0 shows the join button, 2 shows the edit
                    // button and allows the type popup, any other value shows neither.
                    memberType=jsonObjectinfo.getInteger("memberType");

                    if(memberType==0){
                       apply.setText("加入群");
                       apply.setVisibility(View.VISIBLE);
                    }else{
                       apply.setVisibility(View.GONE);
                    }

                   // Visibility is only ever set to VISIBLE here, so for other member types the
                   // button keeps whatever the layout declares.
                   if(memberType==2){
                        compile.setVisibility(View.VISIBLE);
                    }
                    JSONArray jsonArray=jsonObjectinfo.getJSONArray("groupMembers");      //获取群成员

                     // The list is rebuilt on each response, copying every member object in server
                     // order.
                     memberlist=new ArrayList<JSONObject>();
                    for(int i=0;i<jsonArray.size();i++){
                        JSONObject memberJsonObject=(JSONObject)jsonArray.get(i);
                        String MemberId=memberJsonObject.getString("MemberId");            //用户Id
                        String FacePath=memberJsonObject.getString("FacePath");
                        String Nickname=memberJsonObject.getString("Nickname");
                        memberlist.add(memberJsonObject);
                    }
                    // Created after memberlist is assigned because getCount reads that list; with
                    // 5 members the strip shows 5 avatars.
                    MyAdapter myAdapter=new MyAdapter(GroupDetailActivity.this);
                    iv_list.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();

                    // The count is the number of groupMembers entries, e.g. 5 entries shows "5".
                    group_member.setText(""+memberlist.size());                //显示群总人数
                    JSONArray jsonActivityArray=jsonObjectinfo.getJSONArray("actinfolist");
                    // With an empty actinfolist the two count labels and both lists keep their
                    // layout defaults; otherwise both counts show the same total.
                    if(jsonActivityArray.size()>0){
                        recruitnum.setText(String.valueOf(jsonActivityArray.size()));
                        historynum.setText(String.valueOf(jsonActivityArray.size()));
                        List<JSONObject> jsonObjectList=new ArrayList<JSONObject>();
                        for(int i=0;i<jsonActivityArray.size();i++){
                            JSONObject jsonActivityObject=(JSONObject)jsonActivityArray.get(i);
                            jsonObjectList.add(jsonActivityObject);
                        }
                        historyAdapter=new GroupHistoryAdapter(GroupDetailActivity.this,jsonObjectList);
                        recruitlist.setAdapter(historyAdapter);
                        historylist.setAdapter(historyAdapter);
                    }

                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure only a toast is shown and the views keep their initial
                // state.
                otherUtils.showToast(R.string.not_network);
            }
        });
    }
    ImageUtils imageUtils;
    /**
     * Caches the avatar view of a row so a recycled row skips findViewById.
     */
    class Holder {
         CircleImageView head;
    }
    /**
     * Feeds the horizontal strip of member avatars, one cell per memberlist entry; getItem and
     * getItemId both return the position itself.
     */
    public class MyAdapter extends BaseAdapter {

        Context context;


        public MyAdapter(Context context){
            this.context=context;

        }
        @Override
        public int getCount() {
            return memberlist.size();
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
            if (convertView == null) {
                holder = new Holder();
                // Inflated without a parent; the holder is attached as the tag so a recycled view
                // can be rebound.
                convertView = LayoutInflater.from(context).inflate(R.layout.menber_head, null);
                holder.head = (CircleImageView) convertView.findViewById(R.id.head);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The URL is rebuilt from FacePath on every bind, so a recycled cell loads the avatar
            // of its new position.
            final String  URL="http://www.media-host.example/"+memberlist.get(position).getString("FacePath");

            imageUtils.displayImage(URL,holder.head);     //显示群成员头像

            return convertView;
        }
    }
    /**
     * 控件点击事件
     * */
    int memberType;
    /**
     * Dispatches all bound clicks by view id; the branches for ok, apply and grouptype_layout also
     * check memberType or clickflag.
     */
    @OnClick({2131558470, 2131558505, 2131558509, 2131558779, 2131558493, 2131558524, 2131558528})
    public void into(View view){
        Intent intent;
        Bundle bundle;
        switch (view.getId()){
            case R.id.btnback:
                // RESULT_OK is set before finish so the caller receives a result when this screen
                // closes through the back button.
                setResult(RESULT_OK);
                finish();
                break;
            // Opens the member grid with the same group_YOJU and MemId keys that
            // GroupMenberDetailActivity reads in its onCreate.
            case R.id.ll_look:
                intent=new Intent(this,GroupMenberDetailActivity.class);
                bundle=new Bundle();
                bundle.putString("group_YOJU",group_YOJU);     //传递群悠聚号
                bundle.putInt("MemId", MemId);                 //传递用户Id
                intent.putExtras(bundle);                      //携带数据
                startActivity(intent);
                break;
            case R.id.imgadd:
                // Only the group number is passed to the add-member screen.
                intent=new Intent(this,AddGroupMemberActivity.class);
                intent.putExtra("group_YOJU",group_YOJU);
                startActivity(intent);
                break;
            case R.id.ok:
                // clickflag alternates between 0 (start editing) and 1 (submit); a submit resets
                // it to 0 only when the request succeeds.
                if(clickflag==0) {
                    compile();
                    clickflag=1;
                }else if(clickflag==1){
                    putCompile();
                }
                break;
            case R.id.apply:
                // Joining is requested only for memberType 0, the same condition under which the
                // button was shown.
                if(memberType==0){
                    addgroup();                  //加入群
                }
                break;
             case R.id.grouptype_layout:           //编辑群类型
                 // Only memberType 2 may change the type; getGroupType builds a new popup on each
                 // tap before it is shown at the bottom of the window.
                 if(memberType==2) {
                     getGroupType();
                     typePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                 }
                 break;
        }
    }
      /**
       * 描述：获取群类型数据
       * */
      private void getGroupType(){
          // Each call replaces the previous popup instance with a new one and sets its selection
          // listener.
          typePopupWindow=new GroupTypePopupWindow(this, R.layout.pop_activity_type);
          typePopupWindow.setOnPopItemListener(new OnPopItemListener() {
              @Override
              public void onItemClick(View v, String mData, String TypeId, int position) {
                  try {
                      grouptype.setText(mData);
                      GroupValue=TypeId;
                      typePopupWindow.dismiss();
                  } catch (Exception e) {
                  }
              }
          });
      }
    /**
     * Type id sent as group_type; set from the server response and replaced by a popup selection.
     */
    String GroupValue;
      /**
      * 描述：编辑群资料
      * */
     public void compile(){
         // Switches the button label to submit and unlocks the three text fields and the type row.
         compile.setText("提交");
         gpname.setEnabled(true);
         group_introduce.setEnabled(true);
         group_address.setEnabled(true);
         grouptype_layout.setEnabled(true);
         // Puts the cursor at the end of the group name so typing appends to it.
         gpname.setSelection(gpname.getText().length());
     }
      /**
       * 描述：编辑完成必要操作
       * */
     public void edit(){
         // Restores the locked state; called in onCreate and after a successful submit.
         compile.setText("编辑");
         gpname.setEnabled(false);
         group_introduce.setEnabled(false);
         group_address.setEnabled(false);
         grouptype_layout.setEnabled(false);
     }
      /**
       * 描述：加入群
       * */
     public void addgroup(){
         // Asks the server to add the current member to this group.
         JSONObject jsonObject=new JSONObject();
         jsonObject.put("version", "1.0.0");
         jsonObject.put("MemId",MemId);
         jsonObject.put("group_YOJU",group_YOJU);

         httpUtils.YoJuRequest(GroupDetailActivity.this, HttpRequest.HttpMethod.POST, "useraddgroup.aspx", jsonObject, new RequestCallBack<String>() {
             @Override
             public void onSuccess(ResponseInfo<String> responseInfo) {

                 BaseResponse baseResponse= JSON.parseObject(responseInfo.result,BaseResponse.class);
                 // Only error code 2 shows the server's message; success and other codes show
                 // nothing and leave the join button visible.
                 if(baseResponse.getErrorCode()==2){
                     Toast.makeText(GroupDetailActivity.this,baseResponse.getErrorMessage(),Toast.LENGTH_SHORT).show();
                 }

             }
             @Override
             public void onFailure(HttpException e, String s) {

             }
         });
     }
     /**
     * 描述：提交编辑后的群资料
     * */
     public void putCompile(){
         // Values are read from the fields at submit time, so an introduction left as the hint is
         // submitted as an empty string.
         gpname_text=gpname.getText().toString();
         group_introduce_text=group_introduce.getText().toString();
         group_address_text=group_address.getText().toString();

         JSONObject jsonObject=new JSONObject();
         jsonObject.put("version", "1.0.0");
         jsonObject.put("MemId",MemId);
         jsonObject.put("group_YOJU",group_YOJU);
         jsonObject.put("group_Addr",group_address_text);
         jsonObject.put("group_Descri",group_introduce_text);
         jsonObject.put("group_Name",gpname_text);
         // group_Pic is always sent as an empty string from this screen.
         jsonObject.put("group_Pic","");
         jsonObject.put("group_type",GroupValue);

         httpUtils.YoJuRequest(GroupDetailActivity.this, HttpRequest.HttpMethod.POST, "editgroup.aspx", jsonObject, new RequestCallBack<String>() {
             @Override
             public void onSuccess(ResponseInfo<String> responseInfo) {

                 BaseResponse baseResponse= JSON.parseObject(responseInfo.result,BaseResponse.class);
                 // On error code 0 a success toast is shown.
                 if(baseResponse.getErrorCode()==0){
                     Toast.makeText(GroupDetailActivity.this,R.string.compile_success,Toast.LENGTH_SHORT).show();
                     // Fields are locked again and clickflag returns to 0 only on success, so a
                     // failed submit keeps the fields editable under the "提交" label.
                     edit();
                     clickflag=0;
                 }
             }
             @Override
             public void onFailure(HttpException e, String s) {

             }
         });
     }
     @Override
     protected void onResume() {
         super.onResume();
           /**友盟统计*/
          MobclickAgent.onPageStart("GroupDetail");
          MobclickAgent.onResume(this);
        }
      @Override
      protected void onPause() {
          super.onPause();
            /**友盟统计*/
          MobclickAgent.onPageEnd("GroupDetail");
          MobclickAgent.onPause(this);
    }
}
