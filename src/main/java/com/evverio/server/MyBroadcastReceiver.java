/*
 * Polls the server for new chat records each time the service's delayed broadcast arrives, stores
 * them and alerts the user. onReceive sets up a shared vibrator and a beep sound on first use.
 * getChatting then checks connectivity from NetWorkReceiver, the login flag and a 3000 ms throttle
 * before posting the member id. On success each returned record becomes a MessageChats row
 * inserted through DbManager. If any arrived, the shake and sound preferences are honoured, an
 * EventBus event is posted, and a notification is shown when the app is not in the foreground.
 * Success and failure both stamp preRequestTime and ask MyServer for the next broadcast, which
 * keeps the loop going.
 */
package com.evverio.server;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.chatting.MessageChats;
import com.evverio.db.DbManager;
import com.evverio.event.MessageEvent;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.NotificationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares the vibrator fetched on the first broadcast.
     */
    private static Vibrator vibrator;
    /**
     * Time the last request finished, whether it succeeded or failed; the initial 0 lets the first
     * call pass the throttle.
     */
    private long preRequestTime = 0;

    /**
     * The SoundPool is built on the first broadcast and reused, so Sound() plays through that
     * single pool.
     */
    SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load, which Sound() plays.
     */
    int music;

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras().getString("msg");

        if (null == vibrator) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }


        if (soundPool == null) {
            // Ten streams on the system stream with quality 5; the beep loads asynchronously after
            // this call returns.
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            music = soundPool.load(context, R.raw.beep, 0);
        }
        getChatting(context);
    }

    /**
     * Returns early without rescheduling when offline, logged out or inside the throttle window,
     * so the poll loop stops until something else calls MyServer.sendRequestBroastCase, such as
     * NetWorkReceiver on reconnect.
     */
    public void getChatting(final Context context) {
        if (!NetWorkReceiver.isNetWorkConnect()) {
            return;
        }

        if (!new SpStorage(context).isLogin()) {
            return;
        }

        long currTime = System.currentTimeMillis();
        // Example: a request finished at 10000 and a broadcast arrives at 12500, giving 2500 <
        // 3000, so it is dropped. MyServer delays each broadcast 3000 ms after preRequestTime is
        // set, so the regular loop gets through.
        if (currTime - preRequestTime < 3000) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        SpStorage sPs = new SpStorage(context);
        AsynHttpUtils httpUtils = new AsynHttpUtils();
        jsonObject.put("version", "1.0.0");
        // The stored user name is sent as the member id and is later parsed as an int for setMyId,
        // so it must be numeric.
        jsonObject.put("MemberId", sPs.getUsename());
        httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST, "getcharrecord.aspx", jsonObject, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null result from the server makes jsonObjectInfo null, which is handled as
                // no messages.
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                JSONArray jsonObjectInfo = JSON.parseArray(baseResponse.getResult());
                List<JSONObject> chatlist = new ArrayList<JSONObject>();
                DbManager dbManager = new DbManager(context);
                // The null test in the loop condition turns a missing result array into zero
                // messages.
                for (int i = 0; jsonObjectInfo != null && i < jsonObjectInfo.size(); i++) {
                    JSONObject chatjsonobject = (JSONObject) jsonObjectInfo.get(i);
                    chatlist.add(chatjsonobject);
                }
                List<MessageChats> mMessageChatsList = new ArrayList<>();
                for (int i = 0; i < chatlist.size(); i++) {

                    String NickName = (String) chatlist.get(i).getString("NickName");
                    String Content = (String) chatlist.get(i).getString("Content");
                    String sendtime = (String) chatlist.get(i).getString("sendDate");
                    String FacePath = (String) chatlist.get(i).getString("FacePath");
                    String Group_YOJU = (String) chatlist.get(i).getString("Group_YOJU");
                    int MemberId = chatlist.get(i).getInteger("MemberId");
                    int isRead = chatlist.get(i).getInteger("isRead");
                    int flag = chatlist.get(i).getInteger("flag");
                    String Group_Pic = (String) chatlist.get(i).getString("Group_Pic");
                    String group_Name = (String) chatlist.get(i).getString("Group_Name");
                    int Group_type = (int) chatlist.get(i).getInteger("Group_type");

                    MessageChats mMessageChats = new MessageChats();
                    // Ids are the current time plus the index. At time 5000, three records get
                    // 5000, 5001 and 5002, so records within one batch differ.
                    mMessageChats.setId(String.valueOf(System.currentTimeMillis() + i));
                    mMessageChats.setNickName(NickName);
                    mMessageChats.setContent(Content);
                    mMessageChats.setSendDate(sendtime);
                    mMessageChats.setFacePath(FacePath);
                    mMessageChats.setGroup_YOJU(Group_YOJU);
                    mMessageChats.setMemberId(MemberId);
                    mMessageChats.setIsRead(isRead);
                    mMessageChats.setFlag(flag);
                    mMessageChats.setGroup_Pic(Group_Pic);
                    mMessageChats.setGroup_Name(group_Name);
                    mMessageChats.setGroup_type(Group_type);
                    mMessageChats.setMyId(Integer.parseInt(sPs.getUsename()));
                    // Every record is marked incoming (msgfrom 0) in INIT state, and the friend's
                    // face path reuses FacePath.
                    mMessageChats.setMsgfrom(0);
                    mMessageChats.setState(MessageEvent.State.INIT);
                    mMessageChats.setFriendFacePath(FacePath);

                    mMessageChatsList.add(mMessageChats);
                    // Each record is written to the local database as soon as it is built, before
                    // any alert fires.
                    dbManager.insert(mMessageChats);
                }

                if (mMessageChatsList.size() > 0) {
                    if (sPs.getShake()) {
                        long[] pattern = {100, 400, 100, 400};
                        // The pattern is off/on pairs: wait 100, vibrate 400, wait 100, vibrate
                        // 400 ms. -1 means it plays once without repeating.
                        vibrator.vibrate(pattern, -1);
                    }

                    if (sPs.getSound()) {
                        Sound();
                    }


                    // Subscribers receive the whole batch in one event.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.State.INIT, mMessageChatsList));

                    if (isShowNotification(context)) {
                        NotificationUtil notificationUtil = NotificationUtil.getInstance(context);
                        // The notification shows the last record of the batch along with the batch
                        // size.
                        notificationUtil.showFriendNewMessage(mMessageChatsList.get(mMessageChatsList.size() -1), mMessageChatsList.size());
                    }
                }
                // Stamping the time right before rescheduling makes the next delayed broadcast
                // land at or past the 3000 ms window.
                preRequestTime = System.currentTimeMillis();
                MyServer.sendRequestBroastCase();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                preRequestTime = System.currentTimeMillis();
                MyServer.sendRequestBroastCase();
            }
        });
    }

    /**
     * Notifications go out only while the app is not in the foreground.
     */
    private boolean isShowNotification(Context context) {
        final boolean isOnForeground = isAppOnForeground(context);
        return !isOnForeground;
    }

    /**
     * Foreground means a running process named exactly "com.evverio" with IMPORTANCE_FOREGROUND; a
     * null process list counts as background.
     */
    public boolean isAppOnForeground(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        boolean isOnForeground = false;
        // Checks every process instead of stopping at the first match; the result is the same.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals("com.evverio") && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
            }
        }
        return isOnForeground;
    }

    public void Sound() {
        // Plays immediately at full volume on both channels without looping. The listener
        // registered afterwards also plays the sample whenever a load completes on this pool.
        soundPool.play(music, 1, 1, 0, 0, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(music, 2, 2, 0, 0, 1);
            }
        });

    }
}
