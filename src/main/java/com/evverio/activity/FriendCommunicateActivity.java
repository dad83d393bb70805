/*
 * Builds a searchable, letter-indexed list of the phone's contacts and marks those that the server
 * knows as members. onCreate hides the side bar and starts PhoneTask. PhoneTask's background step
 * reads every contact number into list and requests the member's friends, then iniView, on the
 * main thread, turns the rows into SortModel items, sorts them by pinyin and calls isYOJUList.
 * That method posts the numeric phone numbers to getphonememberlist.aspx, and isYOJU copies each
 * reply entry onto its item before it creates the SortAdapter. Typing in the search box filters
 * SourceDateList, and touching a side bar letter scrolls to that letter's first row.
 */
package com.evverio.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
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
import com.evverio.SortModel;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.dialog.CustomProgressDialog;
import com.evverio.friendadapter.SortAdapter;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.CharacterParser;
import com.evverio.utils.ClearEditText;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.PinyinComparator;
import com.evverio.utils.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悠聚通讯录
 */
@ContentView(R.layout.activity_friend_communicate)
public class FriendCommunicateActivity extends Activity {
    @ViewInject(R.id.btnback)
    ImageView back;
    @ViewInject(R.id.country_lvcountry)
    ListView sortListView;
    @ViewInject(R.id.sidrbar)
    SideBar sidrbar;
    @ViewInject(R.id.dialog)
    TextView dialog;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_state)
    TextView title_state;
    /**
     * Stays null until isYOJU gets a zero error code, which is why filterData and the side bar
     * listener check it.
     */
    private SortAdapter adapter;
    @ViewInject(R.id.filter_edit)
    ClearEditText mClearEditText;
    private CharacterParser characterParser;
    /**
     * The sorted list built in iniView. The same objects are updated by isYOJU and shown by the
     * adapter, and filterData filters from this list.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * Holds one row per contact phone number; getConact fills it on the background thread and
     * iniView reads it only after that finishes.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Scratch map reused for each contact in getConact; each phone row copies it.
     */
    Map<String, Object> map;
    CustomProgressDialog customProgressDialog;
    OtherUtils otherUtils;
    SpStorage mSp;
    /**
     * Filled asynchronously by getMyFriends with each friend's "phone" value and handed to
     * SortAdapter as this same list, so it may still be growing when the adapter is built.
     */
    ArrayList<String> myfriendsMenberIdlist = new ArrayList<String>();
    private String myMemberId;
    private String isMenber;
    AsynHttpUtils httpUtils = new AsynHttpUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mSp = new SpStorage(this);
        myMemberId = mSp.getUsename();
        otherUtils = OtherUtils.getInstance(this);
        title.setText(R.string.conact_friend);
        // Hidden until PhoneTask finishes, so no letter can be touched before the list exists.
        sidrbar.setVisibility(View.GONE);
        PhoneTask dTask = new PhoneTask();
        dTask.execute();
    }

    @OnClick(R.id.btnback)
    public void setBack(View view) {
        finish();
    }

    /**
     * Queries all contacts, then for each one queries its phone numbers by contact id and adds one
     * row per number carrying contactId, name and phoneNumber. A contact with no numbers adds no
     * row.
     */
    private void getConact() {
        Cursor cursor = getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        int contactIdIndex = 0;
        int nameIndex = 0;
        // Column indexes are looked up only when rows exist; with none, the loop below never reads
        // them.
        if (cursor.getCount() > 0) {
            contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        }
        while (cursor.moveToNext()) {
            map = new HashMap<String, Object>();
            //获取联系人ID
            String cotactId = cursor.getString(contactIdIndex);
            //获取联系人的名字
            String name = cursor.getString(nameIndex);
            map.put("contactId", cotactId);
            map.put("name", name);
            //使用ContentResolver查找联系人的电话号码
            Cursor phones = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + cotactId, null, null);
            // The phone query above is filtered by CONTACT_ID equal to this contact's id, so it
            // returns only that contact's numbers.
            int phoneColum = 0;
            if (phones.getCount() > 0) {
                phoneColum = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            }
            while (phones.moveToNext()) {
                String phoneNumber = phones.getString(phoneColum);
                // Each number gets its own copy of the contact's map, so a contact with two numbers
                // appears twice, once per number.
                Map<String, Object> row = new HashMap<String, Object>(map);
                row.put("phoneNumber", phoneNumber);
                list.add(row);
            }
            // Each inner cursor is closed before the next contact's query opens another.
            phones.close();
        }
        cursor.close();
    }

    /**
     * Runs on the main thread after getConact has filled list. It wires up the side bar and the
     * search box and starts the member lookup.
     */
    private void iniView() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sidrbar.setTextView(dialog);
        //设置右侧触摸监听
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        // Items are sorted with pinyinComparator before the numbers are collected, so the order
        // sent matches the order in which isYOJU walks the list.
        SourceDateList = filledData(list);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        isYOJUList(SourceDateList);


        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            // Every edit filters again from the full source list, so deleting characters widens
            // the result again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<Map<String, Object>> list) {
        // Builds one SortModel per contact row. It keeps the untrimmed name for display and search
        // and uses the trimmed name for the index letter.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < list.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(list.get(i).get("name").toString());
            String name = list.get(i).get("name").toString().trim();
            // A blank name is replaced by a fixed placeholder, so the pinyin always has a first
            // character to index by.
            if (name == null || name.equals(""))
                name = "该用户还没设置名字";
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(name);
            // The sort letter is the upper-cased first pinyin character: pinyin beginning "li"
            // gives "L", while a leading digit or symbol gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            sortModel.setPhoneNumber(list.get(i).get("phoneNumber").toString());
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    //获取是否是YOJU用户id的List;
    public void isYOJUList(final List<SortModel> mSortList) {


        // Joins each number that passes isNumber, with spaces removed, into a comma list and flags
        // its item; the numbers "123 45" and "678" yield "12345,678" once the trailing comma is
        // dropped.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mSortList.size(); i++) {
            boolean isphone = otherUtils.isNumber(mSortList.get(i).getPhoneNumber());
            if (isphone) {
                stringBuffer.append(mSortList.get(i).getPhoneNumber().replaceAll(" ", "").trim() + ",");
                mSortList.get(i).setisPhone_flag(true);

            }
        }
        // With no numeric numbers the string stays empty and the request is still sent.
        if (stringBuffer.length() > 0)
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);

        isYOJU(stringBuffer.toString(), mSortList);
    }

    /**
     * Posts the comma list with the member id. On a zero error code it fills the flagged items
     * with FacePic, NickName, State and MemId, then builds the adapter; a nonzero code leaves the
     * list unshown and shows no message.
     */
    public void isYOJU(String phoneNumbers, final List<SortModel> mSortList) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemberId", myMemberId);
        jsonObject.put("Phones", phoneNumbers);
        httpUtils.YoJuRequest(FriendCommunicateActivity.this, HttpRequest.HttpMethod.POST, "getphonememberlist.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                if (baseResponse.getErrorCode() == 0) {
                    JSONArray jsonArrayNumber = JSON.parseArray(baseResponse.getResult());
                    // Reply entries are paired, in order, with the list items whose numbers were
                    // sent; entries beyond those items are ignored.
                    int j = 0;
                    for (int i = 0; i < mSortList.size() && j < jsonArrayNumber.size(); i++) {
                        // Uses the same isNumber test as isYOJUList, so the items skipped here are
                        // exactly those whose numbers were not sent.
                        if (!otherUtils.isNumber(mSortList.get(i).getPhoneNumber())) {
                            continue;
                        }
                        JSONObject jsonObjectNumber = (JSONObject) jsonArrayNumber.get(j++);
                        mSortList.get(i).setPath_imag(jsonObjectNumber.getString("FacePic"));
                        mSortList.get(i).setNickName(jsonObjectNumber.getString("NickName"));
                        mSortList.get(i).setState(jsonObjectNumber.getString("State"));
                        mSortList.get(i).setMemId(jsonObjectNumber.getString("MemId"));

                    }
                    // The adapter is built only here, after the reply, with the friend phone list
                    // and the member id.
                    adapter = new SortAdapter(FriendCommunicateActivity.this, mSortList, myfriendsMenberIdlist, myMemberId);
                    sortListView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(FriendCommunicateActivity.this, "获取手机联系人失败", Toast.LENGTH_SHORT).show();
            }


        });
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // An empty filter shows SourceDateList itself. Otherwise an item matches if its name
        // contains the text or its full pinyin starts with it, so "zh" matches names whose pinyin
        // begins with zh.
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Skipped until isYOJU has created the adapter.
        if (adapter != null) {
            adapter.updateListView(filterDateList);
        }
    }


    /**
     * 获取我的好友
     */
    public void getMyFriends() {
        // Fetches the member's friends and appends each entry's "phone" value to
        // myfriendsMenberIdlist; onFailure does nothing.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("MemberId", mSp.getUsename());
        httpUtils.YoJuRequest(FriendCommunicateActivity.this, HttpRequest.HttpMethod.POST, "myfriends.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                JSONArray myFriendsList = JSON.parseArray(baseResponse.getResult());
                List<JSONObject> jsonObjectmyFriends = new ArrayList<JSONObject>();

                for (int i = 0; i < myFriendsList.size(); i++) {
                    JSONObject myFriend = (JSONObject) myFriendsList.get(i);
                    jsonObjectmyFriends.add(myFriend);
                }
                for (int j = 0; j < jsonObjectmyFriends.size(); j++) {
                    String MemberPhone = jsonObjectmyFriends.get(j).getString("phone");
                    myfriendsMenberIdlist.add(MemberPhone);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    /**
     * Shows a progress dialog, reads the contacts off the main thread, then builds the view,
     * closes the dialog and reveals the side bar. AsyncTask runs onPostExecute only after
     * doInBackground returns, so iniView sees the full contact list.
     */
    class PhoneTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            customProgressDialog = CustomProgressDialog.createDialog(FriendCommunicateActivity.this);
            customProgressDialog.setMessage("加载中，请稍后...");
            customProgressDialog.onWindowFocusChanged(true);
            customProgressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            iniView();
            customProgressDialog.CloseCustomProgressDialog();
            sidrbar.setVisibility(View.VISIBLE);
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            getConact();
            // getMyFriends only starts a request, so its reply may arrive after onPostExecute has
            // run.
            getMyFriends();
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the "FriendCommunicate" page as started for MobclickAgent; onPause ends it, so the
        // two calls stay paired.
        MobclickAgent.onPageStart("FriendCommunicate");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FriendCommunicate");
        MobclickAgent.onPause(this);
    }

}
