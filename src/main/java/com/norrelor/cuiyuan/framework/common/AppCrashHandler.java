/*
 * Process-wide uncaught-exception handler, created once through getInstance. On a crash it gathers
 * the version, thread name and stack trace into a Properties object. It passes them to the
 * APPOnCrashListener's onCrashPost, then calls onCrashDialog. Finally it hands the exception to
 * the handler that was installed before it.
 */
package com.norrelor.cuiyuan.framework.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * 未捕获异常处理: 收集崩溃信息交给 APPOnCrashListener, 再交给系统默认处理
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

	private static AppCrashHandler instance;

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private APPOnCrashListener mOnCrashListener;

	private AppCrashHandler(Context context) {
		mContext = context;
		// The previous default handler is captured before this one replaces it, so crashes still
		// reach it afterwards.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Only the first call's context is kept; contexts passed later are ignored.
	 */
	public static synchronized AppCrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new AppCrashHandler(context);
		}
		return instance;
	}

	public void setOnCrashListener(APPOnCrashListener listener) {
		mOnCrashListener = listener;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mOnCrashListener != null) {
			try {
				mOnCrashListener.onCrashPost(collectCrashInfo(thread, ex));
				mOnCrashListener.onCrashDialog(mContext);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private Properties collectCrashInfo(Thread thread, Throwable ex) {
		Properties properties = new Properties();
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			properties.put("versionName", String.valueOf(info.versionName));
			properties.put("versionCode", String.valueOf(info.versionCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		properties.put("thread", thread.getName());
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		properties.put("stackTrace", writer.toString());
		return properties;
	}
}
