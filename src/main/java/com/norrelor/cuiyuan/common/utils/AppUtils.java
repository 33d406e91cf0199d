/*
 * Reads the app's version name and reports free external storage and available system memory in
 * whole megabytes. Each method queries the system anew on every call and keeps no state.
 */
package com.norrelor.cuiyuan.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 应用版本与存储、内存信息
 */
public class AppUtils {

	/**
	 * Returns an empty string instead of throwing when the package lookup fails, so callers always
	 * get a non-null string.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * SD卡剩余空间(MB)
	 */
	public static long getFreeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division drops the remainder, for example 2,148,000,000 bytes gives 2048 MB.
		return stat.getAvailableBytes() / 1024 / 1024;
	}

	/**
	 * 系统可用内存(MB)
	 */
	public static long getAvailMemory(Context context) {
		// Fills a fresh MemoryInfo on each call, then truncates its byte count to MB the same way.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem / 1024 / 1024;
	}
}
