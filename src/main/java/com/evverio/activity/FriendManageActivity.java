/*
 * Menu of friend and group features: each row launches its own screen, the back icon finishes this
 * one, and the page is reported to analytics while visible.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;

@ContentView(R.layout.friend_manage)
public class FriendManageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call neither the ContentView layout nor the click binding below takes
        // effect.
        ViewUtils.inject(this);
    }

    /**
     * ViewUtils binds this private method to all seven ids by reflection, so it needs no other
     * caller.
     */
    @OnClick({R.id.friend_manage_back_iv,
            R.id.layout_add_friends,
            R.id.layout_my_friends,
            R.id.layout_my_attention,
            R.id.layout_my_fans,
            R.id.layout_new_group_chat,
            R.id.layout_my_group})
    private void onclickmethod(View v) {
        switch (v.getId()) {
            //返回
            case R.id.friend_manage_back_iv:
                finish();
                break;
            //添加好友
            case R.id.layout_add_friends:
                // Each row starts its target screen with no extras and no result request, and this
                // menu stays beneath it on the back stack.
                Intent intent = new Intent(this, FriendAddActivity.class);
                startActivity(intent);
                break;
            //我的好友
            case R.id.layout_my_friends:
                Intent Myfriendintent = new Intent(this, FriendMyActivity.class);
                startActivity(Myfriendintent);
                break;
            //我的关注
            case R.id.layout_my_attention:
                Intent Attentionintent = new Intent(this, FriendAttentionActivity.class);
                startActivity(Attentionintent);
                break;
            //我的粉丝
            case R.id.layout_my_fans:
                Intent Fansintent = new Intent(this, FriendMyFans.class);
                startActivity(Fansintent);
                break;
            //新建群组
            case R.id.layout_new_group_chat:
                Intent Newgroupintent = new Intent(this, FriendNewGroup.class);
                startActivity(Newgroupintent);
                break;
            //我的群组
            case R.id.layout_my_group:
                Intent Mygroupintent = new Intent(this, FriendMyGroup.class);
                startActivity(Mygroupintent);
                break;
            default:
                break;

        }
    }

    /**
     * onPageStart here and onPageEnd in onPause use the same name so each visit is timed as one
     * page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FriendManage");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FriendManage");
        MobclickAgent.onPause(this);
    }
}
