/*
 * Shows a short toast from either a text or a string resource id; each call creates a new toast.
 */
package com.norrelor.cuiyuan.framework.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class NToast {

	public static void shortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void shortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
