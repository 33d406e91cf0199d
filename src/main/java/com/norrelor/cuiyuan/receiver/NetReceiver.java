/*
 * Shows a warning toast for each broadcast it receives while NetworkUtil reports no available
 * network. The intent's action and extras are not read.
 */
package com.norrelor.cuiyuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

/**
 * 网络变化广播: 网络断开时提示
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast("网络连接已断开");
		}
	}
}
