/*
 * Stand-in for the JPush Android client (not served by any registry): the answer to
 * JPushInterface.setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
