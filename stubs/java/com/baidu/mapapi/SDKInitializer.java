/*
 * Stand-in for the Baidu map SDK (not served by any registry): nothing to initialise.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
