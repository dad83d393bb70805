/*
 * Declares sign-up and sign-in callbacks; sign-in receives an action and value map.
 */
package com.evverio.inter;

import com.evverio.login.UserInfo;

import java.util.HashMap;

public interface OnLoginListener {
	boolean onSignUp(UserInfo info); //点击注册按钮的响应事件

	boolean onSignin(String action, HashMap<String, Object> values);
}
