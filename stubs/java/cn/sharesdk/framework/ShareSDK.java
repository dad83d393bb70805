/*
 * Stand-in for ShareSDK (not served by any registry): sign-in and share services are not reached.
 * A test chooses the outcome: setAccount gives a platform an account, which showUser hands to
 * onComplete (no account: onCancel); share keeps its parameters in lastShareParams and answers
 * onComplete, or onError while shareFails is set. reset() clears these settings.
 * The answers come on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	public static boolean shareFails;

	public static Platform.ShareParams lastShareParams;

	private static final HashMap<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();

	public static void setAccount(String platformName, String userId, String userName, String userIcon,
			String userGender, String token) {
		accounts.put(platformName, new PlatformDb(userId, userName, userIcon, userGender, token));
	}

	public static void reset() {
		accounts.clear();
		shareFails = false;
		lastShareParams = null;
	}

	static PlatformDb getAccount(String platformName) {
		return accounts.get(platformName);
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
