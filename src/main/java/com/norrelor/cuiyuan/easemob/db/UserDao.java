/*
 * Stores chat contacts (user name, nick, avatar) in a SQLite database of its own, separate from
 * the greenDAO one. All UserDao objects share one open helper, created from the application
 * context on first use. saveContact replaces by user name, deleteContact removes by user name, and
 * getContactList reads every row into a map keyed by user name.
 */
package com.norrelor.cuiyuan.easemob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrelor.cuiyuan.easemob.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天联系人表操作(用户名、昵称、头像)
 */
public class UserDao {

	private static final String DATABASENAME = "easemob_contacts.db";
	private static final int DATABASEVERSION = 1;

	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	/**
	 * One helper for the process, created on first use and kept from then on.
	 */
	private static DbOpenHelper sharedHelper;

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = getHelper(context);
	}

	private static synchronized DbOpenHelper getHelper(Context context) {
		if (sharedHelper == null) {
			// The application context is kept, so the shared helper does not hold the caller's
			// Context.
			sharedHelper = new DbOpenHelper(context.getApplicationContext());
		}
		return sharedHelper;
	}

	/**
	 * 保存一个联系人, 同名的旧记录被替换
	 */
	public void saveContact(User user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		// username is the primary key, so replace deletes a row with the same name and inserts the
		// new values; a null nick or avatar is stored as NULL.
		db.replace(TABLE_NAME, null, values);
	}

	/**
	 * 删除一个联系人
	 */
	public void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A name with no row deletes nothing.
		db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
	}

	/**
	 * 所有联系人, 以用户名为键
	 */
	public Map<String, User> getContactList() {
		// An empty table gives an empty map, not null.
		Map<String, User> users = new HashMap<String, User>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
				// Keys are user names, so the map matches lookups by message sender in
				// ChatMessageAdapter.
				users.put(user.getUsername(), user);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			cursor.close();
		}
		return users;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, DATABASENAME, null, DATABASEVERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
					+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
