/*
 * Wraps android.util.Log with a static debug switch: d is dropped unless debug is on, while e
 * always logs.
 */
package com.norrelor.cuiyuan.framework.common;

import android.util.Log;

/**
 * 日志: debug 模式下才输出 d, e 总是输出
 */
public class NLog {

	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void d(String tag, String msg) {
		if (debug) {
			// String.valueOf turns a null msg into the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
