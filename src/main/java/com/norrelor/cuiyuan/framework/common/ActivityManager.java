/*
 * Static registry of activities: push and pop track them, and popAll finishes every tracked
 * activity on its own UI thread. All three methods share one class-wide lock.
 */
package com.norrelor.cuiyuan.framework.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建的Activity的栈
 */
public class ActivityManager {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void push(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void pop(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有Activity; 可在工作线程调用, finish 在主线程执行
	 */
	public static synchronized void popAll() {
		for (final Activity activity : activities) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
		// Cleared at once, before the posted finish calls run, so a later pop of the same activity
		// finds nothing to remove.
		activities.clear();
	}
}
