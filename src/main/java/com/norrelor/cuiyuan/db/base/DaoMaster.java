/*
 * Ties the app's DAOs into one greenDAO schema at SCHEMA_VERSION. The static methods create or
 * drop the nine tables, DevOpenHelper calls them when the database file is first made or its
 * version rises, and the constructor registers the same nine DAO classes so that a new DaoSession
 * can build each DAO from its config. A table added to the schema needs a line in all three lists.
 */
package com.norrelor.cuiyuan.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrelor.cuiyuan.db.CatListDao;
import com.norrelor.cuiyuan.db.CategoryDao;
import com.norrelor.cuiyuan.db.GoodsColorDao;
import com.norrelor.cuiyuan.db.GoodsMaterialDao;
import com.norrelor.cuiyuan.db.NotifiDao;
import com.norrelor.cuiyuan.db.PatternListDao;
import com.norrelor.cuiyuan.db.PriceRangeDao;
import com.norrelor.cuiyuan.db.RegionListDao;
import com.norrelor.cuiyuan.db.SpecListDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the DAO schema: registers every DAO class (so DaoSession finds its config) and creates
 * or drops all tables.
 */
public class DaoMaster extends AbstractDaoMaster {

	/**
	 * Passed to SQLiteOpenHelper; raising it makes DevOpenHelper.onUpgrade drop and recreate every
	 * table on the next open, so all stored rows are lost.
	 */
	public static final int SCHEMA_VERSION = 1;

	/** Creates the underlying database tables. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// Each call runs CREATE TABLE; with ifNotExists false a table that already exists makes
		// execSQL throw.
		CategoryDao.createTable(db, ifNotExists);
		PriceRangeDao.createTable(db, ifNotExists);
		RegionListDao.createTable(db, ifNotExists);
		GoodsColorDao.createTable(db, ifNotExists);
		GoodsMaterialDao.createTable(db, ifNotExists);
		CatListDao.createTable(db, ifNotExists);
		PatternListDao.createTable(db, ifNotExists);
		SpecListDao.createTable(db, ifNotExists);
		NotifiDao.createTable(db, ifNotExists);
	}

	/** Drops the underlying database tables. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		CategoryDao.dropTable(db, ifExists);
		PriceRangeDao.dropTable(db, ifExists);
		RegionListDao.dropTable(db, ifExists);
		GoodsColorDao.dropTable(db, ifExists);
		GoodsMaterialDao.dropTable(db, ifExists);
		CatListDao.dropTable(db, ifExists);
		PatternListDao.dropTable(db, ifExists);
		SpecListDao.dropTable(db, ifExists);
		NotifiDao.dropTable(db, ifExists);
	}

	/**
	 * Creates the tables on first open; a newer schema version drops them and creates them again
	 * (the tables only hold data the server sends again).
	 */
	public static class DevOpenHelper extends SQLiteOpenHelper {

		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createAllTables(db, false);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// IF EXISTS keeps the drop from failing for a table the old schema lacked; onCreate
			// can then create without IF NOT EXISTS because every table is gone.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Registration records each DAO's DaoConfig in daoConfigMap, which newSession hands to
		// DaoSession; an unregistered DAO has no config there.
		registerDaoClass(CategoryDao.class);
		registerDaoClass(PriceRangeDao.class);
		registerDaoClass(RegionListDao.class);
		registerDaoClass(GoodsColorDao.class);
		registerDaoClass(GoodsMaterialDao.class);
		registerDaoClass(CatListDao.class);
		registerDaoClass(PatternListDao.class);
		registerDaoClass(SpecListDao.class);
		registerDaoClass(NotifiDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Session scope makes the session hand back the same object for the same key while it is
		// cached, instead of a fresh copy per query.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
