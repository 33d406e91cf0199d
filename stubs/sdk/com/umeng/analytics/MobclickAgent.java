/*
 * Stand-in for the Umeng analytics SDK, which is not served: only the members this app calls.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics calls. There is no analytics service here, so they record nothing.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void reportError(Context context, String error) {
	}
}
