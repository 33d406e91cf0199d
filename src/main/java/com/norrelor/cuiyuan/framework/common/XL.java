/*
 * Thin wrapper over android.util.Log. Every method logs only while the LOG constant is true, and
 * each one puts a fixed placeholder text in place of a null message.
 */
package com.norrelor.cuiyuan.framework.common;

import android.util.Log;

public class XL {

	/**
	 * This is a compile-time constant, so setting it to false lets the compiler drop every logging
	 * branch.
	 */
	public static final boolean LOG = true;
	private static final String NULL_STR = "msg is null!";

	public static void d(String tag, String msg) {

		if (LOG) {
			Log.d(tag, null == msg ? NULL_STR : msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (LOG) {
			Log.d(tag, null == msg ? NULL_STR : msg, tr);
		}
	}

	public static void e(String tag, String msg) {

		if (LOG) {
			Log.e(tag, null == msg ? NULL_STR : msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		// Unlike the other methods, this one catches any exception thrown while logging and prints
		// it to standard error instead of passing it to the caller.
		try {
			if (LOG) {
				Log.e(tag, null == msg ? NULL_STR : msg, tr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void v(String tag, String msg) {

		if (LOG) {
			Log.v(tag, null == msg ? NULL_STR : msg);
		}

	}

	public static void v(String tag, String msg, Throwable tr) {
		if (LOG) {
			Log.v(tag, null == msg ? NULL_STR : msg, tr);
		}

	}

	public static void i(String tag, String msg) {

		if (LOG) {
			Log.i(tag, null == msg ? NULL_STR : msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {

		if (LOG) {
			Log.i(tag, null == msg ? NULL_STR : msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG) {
			Log.w(tag, null == msg ? NULL_STR : msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {

		if (LOG) {
			Log.w(tag, null == msg ? NULL_STR : msg, tr);
		}
	}

	public static void p(String msg) {

		if (LOG) {
			Log.i("DevLog", null == msg ? NULL_STR : msg);
		}
	}
	
	/**
	 * Despite the name, this logs at info level under the fixed DevLog tag, exactly like p.
	 */
	public static void e(String msg) {
		
		if (LOG) {
			Log.i("DevLog", null == msg ? NULL_STR : msg);
		}
	}
}
