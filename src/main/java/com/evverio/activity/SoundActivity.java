/*
 * Lets the user switch notification sound and vibration on or off. Each toggle is saved in
 * SpStorage, and after every click a JPush BasicPushNotificationBuilder is rebuilt from the saved
 * flags and registered as builder 1.
 */
package com.evverio.activity;

import android.app.Activity;
import android.app.Notification;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;

/**
 * 声音震动存储数值
 */
@ContentView(R.layout.activity_sound)
public class SoundActivity extends Activity {
    @ViewInject(R.id.btnback)
    ImageView btnback;
    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.ct_sound)
    private CheckedTextView sound;
    @ViewInject(R.id.ct_shock)
    private CheckedTextView shake;
    private SpStorage mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title.setText(R.string.souandloc);
        mSp = new SpStorage(this);
        // Restores the saved choices; rows whose flag is false keep the layout's default checked
        // state.
        if(mSp.getShake()){
            shake.setChecked(true);
        }
        if(mSp.getSound()){
            sound.setChecked(true);
        }
    }

    @OnClick({R.id.btnback, R.id.ct_sound, R.id.ct_shock})
    public void openorclose(View view){
        switch (view.getId()){
            case R.id.btnback:
                finish();
                break;
            case R.id.ct_sound:
                // The view is toggled first so the value saved is the new state.
                sound.toggle();
                mSp.saveSound(sound.isChecked());
                break;
            case R.id.ct_shock:
                shake.toggle();
                mSp.setShake(shake.isChecked());
                break;
        }
        // Also runs after the back click, because the switch has no early return.
        BuildRecevice();
    }

    /**
     * Reads both flags from mSp rather than from the views: both on gives DEFAULT_VIBRATE |
     * DEFAULT_SOUND, only one on gives that single flag, and both off gives 0, which means no
     * default sound or vibration.
     */
    public void BuildRecevice(){
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
        builder.statusBarDrawable =R.drawable.yoju_icon_note;
        builder.notificationFlags =Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消除的通知
        int defaults;
        if(mSp.getSound() &&mSp.getShake()){
           defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
           builder.notificationDefaults = defaults;
        }else if(mSp.getSound()){
                defaults = Notification.DEFAULT_SOUND;
                builder.notificationDefaults = defaults;
        }else if(mSp.getShake()){
            defaults = Notification.DEFAULT_VIBRATE;
            builder.notificationDefaults = defaults;
        }else{
            builder.notificationDefaults = 0;
        }
        // Registering again under id 1 replaces the builder installed by the previous click.
        JPushInterface.setPushNotificationBuilder(1,builder);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Sound");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Sound");
        MobclickAgent.onPause(this);
    }
}
