/*
 * Wraps View.postOnAnimation, an API level 16 method, so the given action runs on the view's next
 * animation frame.
 */
package com.evverio.photo;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.view.View;

/**
 * SDK版本4.1以上
 * 
 */
@TargetApi(VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
