/*
 * Wraps one private SharedPreferences file in typed get and put calls through a lazily created
 * singleton. Each call looks up the preferences through the application instance, so
 * AppApplication must already exist. Every write commits synchronously before it returns.
 */
package com.norrelor.cuiyuan.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.common.constants.SPConstant;

/**
 * 应用全局数据(SharedPreferences 文件 application_data_file_name)
 */
public class SpConfig {

	private static SpConfig instance;

	private SpConfig() {
	}

	/**
	 * Synchronized so concurrent first calls share one instance. The object holds no state of its
	 * own.
	 */
	public static synchronized SpConfig getInstance() {
		if (instance == null) {
			instance = new SpConfig();
		}
		return instance;
	}

	/**
	 * Looked up on each access rather than cached in a field.
	 */
	private SharedPreferences getSp() {
		return AppApplication.getInstance().getSharedPreferences(SPConstant.APPLICATION_DATA_FILE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过时返回 -1
	 */
	public int getInt(String key) {
		return getInt(key, -1);
	}

	/**
	 * Returns defValue when the key is absent.
	 */
	public int getInt(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		// commit writes to disk on the calling thread before returning, so a read right after sees
		// the value.
		getSp().edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存过时返回空串
	 */
	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public void putString(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	/**
	 * Returns false when the key was never saved.
	 */
	public boolean getBool(String key) {
		return getBool(key, false);
	}

	public boolean getBool(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public void putBool(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	/**
	 * Removing an absent key does nothing, and later reads return their defaults.
	 */
	public void removeData(String key) {
		getSp().edit().remove(key).commit();
	}
}
