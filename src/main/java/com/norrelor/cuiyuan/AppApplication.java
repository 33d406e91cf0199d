/*
 * Application subclass that sets up process-wide state when the app starts. It records screen size
 * and main-thread handles in static fields, initialises image loading, the log debug flag and the
 * cache path, installs a crash handler outside debug mode, and restores the saved user from
 * preferences. Crash reports come back through onCrashPost, which posts them to the server only
 * when a network is available. Contact list, user name and password calls are forwarded to the
 * shared hxSDKHelper, while the avatar is kept in this object.
 */
package com.norrelor.cuiyuan;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.norrelor.cuiyuan.bean.LogErrorBean;
import com.norrelor.cuiyuan.bean.UserInfo;
import com.norrelor.cuiyuan.bean.params.LogErrorParam;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.utils.AppUtils;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.easemob.DemoHXSDKHelper;
import com.norrelor.cuiyuan.easemob.domain.User;
import com.norrelor.cuiyuan.framework.common.APPOnCrashListener;
import com.norrelor.cuiyuan.framework.common.AppCrashHandler;
import com.norrelor.cuiyuan.framework.common.CacheManager;
import com.norrelor.cuiyuan.framework.common.NLog;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.CommonUtils;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;
import com.norrelor.cuiyuan.receiver.NetReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

public class AppApplication extends Application implements APPOnCrashListener{

	/**
	 * Set at the start of onCreate; getInstance returns null until then.
	 */
	private static AppApplication instance;

	private final String tag = Application.class.getSimpleName();
	
	/**
	 * Restored in init from the JSON stored under "userInfo_json_string"; stays null when that
	 * value is empty.
	 */
	public static UserInfo userInfo;
	public static int mUserInfoRefreshFlag = 0;

	public static float density;
	public static int screenWidth;
	public static int scrrenHeight;

	/**
	 * The main-thread handles keep their defaults (-1 or null) until init runs inside onCreate.
	 */
	private static int mMainThreadId = -1;
	private static Thread mMainThread;
	private static Looper mMainLooper;
	private static Handler mMainThreadHandler;

	public static boolean isInMain = false;
	public static String currentUserNick = "";
	/**
	 * Created when the class loads, but onInit is only called with the context at the end of
	 * onCreate.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	public Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before init(), which passes instance to the image loader.
		instance = this;

		init();
		
		mContext = this;
		hxSDKHelper.onInit(mContext);
	}

	@SuppressWarnings("unused")
	private void init() {
		screenWidth = ScreenUtil.getScreenWidth(getApplicationContext());
		scrrenHeight = ScreenUtil.getScreenHeight(getApplicationContext());

		mMainThreadId = android.os.Process.myTid();
		mMainThread = Thread.currentThread();
		// Built on the main thread inside onCreate, so it posts to the main looper.
		mMainThreadHandler = new Handler();
		mMainLooper = getMainLooper();

		ImageLoderLogic.initImageLoader(instance);

		// The "debug" property switches NLog debug on or off; when it is missing or empty, NLog
		// keeps whatever setting it already has. Boolean.parseBoolean gives false for any text
		// other than "true" in any letter case.
		String property = CommonUtils.getProperty(getApplicationContext(),"debug");
		if (!TextUtils.isEmpty(property)) {
			final Boolean isDebug = Boolean.parseBoolean(property);
			NLog.setDebug(isDebug);
			NLog.e(tag, "isDebug: " + isDebug);
		}

		CacheManager.setSysCachePath(getCacheDir().getPath());

		// The crash listener is registered only when NLog is not in debug mode, so in debug mode
		// no AppCrashHandler is obtained here and onCrashPost is not connected.
		if (!NLog.isDebug()) {
			final AppCrashHandler crashHandler = AppCrashHandler
					.getInstance(getApplicationContext());
			crashHandler.setOnCrashListener(this);
		}
		String userInfo_json_string = SpConfig.getInstance().getString("userInfo_json_string");
		if(!TextUtils.isEmpty(userInfo_json_string)){
			userInfo = new Gson().fromJson(userInfo_json_string, UserInfo.class);
		}
	}

	@SuppressWarnings("unused")
	private void initNetReceiver() {
		// Registers a NetReceiver for connectivity-change broadcasts on this application context.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		NetReceiver mNetReceiver = new NetReceiver();
		registerReceiver(mNetReceiver, mFilter);
	}

	public static AppApplication getInstance() {
		return instance;
	}

	public static int getMainThreadId() {
		return mMainThreadId;
	}

	public static Thread getMainThread() {
		return mMainThread;
	}

	public static Handler getAppMainThreadHandler() {
		return mMainThreadHandler;
	}

	public static Looper getMainThreadLooper() {
		return mMainLooper;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onCrashDialog(Context context) {

	}

	/**
	 * Builds a single report string from the app name, device maker and model, app version, SDK
	 * level, OS release and the crash properties. It stamps the report with the current local time
	 * as yyyy-MM-dd HH:mm:ss and sends it through HttpLogic with a synchronous post. With no
	 * network the report is neither sent nor kept.
	 */
	@SuppressLint("SimpleDateFormat")
	public void onCrashPost(Properties crashProperties) {
		if (NetworkUtil.isNetworkAvailable()) {
			String pattern = "yyyy-MM-dd HH:mm:ss";
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			String dateTime = sdf.format(date);

			NLog.d("Jewelry", crashProperties.toString());
			String content = "【" + CommonUtils.getAppName(mContext) 
					+ "】 手机厂商:" + android.os.Build.MANUFACTURER
					+ "-手机型号:" + android.os.Build.MODEL
					+ "翠源版本号："+ AppUtils.getVersionName(mContext) 
					+ "SDK版本号："+ android.os.Build.VERSION.SDK
					+ "Firmware/OS 版本号:"+ android.os.Build.VERSION.RELEASE 
					+ ",错误报告.," + crashProperties.toString();
			LogErrorBean mLogError = new LogErrorBean();
			LogErrorParam mParam = new LogErrorParam("", "", "", content,dateTime);
			HttpLogic mHttpLogic = HttpLogic.getInstance(mLogError);
			mHttpLogic.postSynURL(null, mParam, 1);
		}
	}

	/**
	 * Contact storage belongs to hxSDKHelper; these methods only forward to it.
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}
	/**
	 * Unlike the other account fields, the avatar lives only in this instance field and never
	 * reaches hxSDKHelper.
	 */
	public String getUserAvatar() {
		return avatar;
	}
	private String avatar;
	public void setUserAvatar(String avatar) {
		this.avatar =avatar;
	}
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * Logout is delegated to hxSDKHelper, and emCallBack is handed to it unchanged.
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
}
