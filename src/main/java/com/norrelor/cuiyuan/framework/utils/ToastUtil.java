/*
 * Shows app-wide toasts built on the application context. Every access to the single mToast runs
 * on the main thread through runOnMain, so a new toast cancels the previous one before it shows.
 * The info, warn and error variants differ only in name, and one warn variant also offers a long
 * duration.
 */
package com.norrelor.cuiyuan.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norrelor.cuiyuan.AppApplication;

/**
 * 全局提示; 可在任意线程调用, 提示在主线程显示, 新提示替换旧提示
 */
public class ToastUtil {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static Toast mToast;

	public static void showInfoToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showWarnToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * @param isLong 为 true 时长时间显示
	 */
	public static void showWarnToast(String msg, boolean isLong) {
		show(msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static void showErrorToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void cancelToast() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
					mToast = null;
				}
			}
		});
	}

	private static void show(final String msg, final int duration) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(AppApplication.getInstance(), msg, duration);
				mToast.show();
			}
		});
	}

	private static void runOnMain(Runnable task) {
		// On the main thread the task runs at once, in order with the caller; from any other
		// thread it is posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			handler.post(task);
		}
	}
}
