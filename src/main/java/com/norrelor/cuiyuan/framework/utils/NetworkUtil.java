/*
 * Reports whether the active network is connected, using the application instance so the caller
 * need not pass a Context.
 */
package com.norrelor.cuiyuan.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrelor.cuiyuan.AppApplication;

/**
 * 网络状态
 */
public class NetworkUtil {

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) AppApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both report false.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
