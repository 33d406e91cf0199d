package com.norrelor.cuiyuan.db.base;

import android.content.Context;

/**
 * Opens the app's database once and keeps one DaoSession over it for the whole process.
 */
public class DBManager {

	private static final String DB_NAME = "cuiyuan.db";

	private static DBManager instance = null;

	private DaoSession mDaoSession;

	private DBManager(Context context) {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
		mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
	}

	/**
	 * Synchronised because the basic data is written from pool threads while the screens read it.
	 */
	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	public DaoSession getDaoSession() {
		return mDaoSession;
	}

}
