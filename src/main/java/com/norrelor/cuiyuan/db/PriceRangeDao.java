/*
 * Maps PriceRange objects to PRICE_RANGE rows on top of AbstractDao. The table has three columns,
 * and bindValues, readEntity and the Properties list address them in the same order: _id,
 * PRICERANGE_ID, PRICERANGE_NAME. The base class calls these overrides to create rows, read them
 * back and key them.
 */
package com.norrelor.cuiyuan.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.norrelor.cuiyuan.db.base.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PRICE_RANGE: one row per PriceRange, keyed by the SQLite row id (_id).
 */
public class PriceRangeDao extends AbstractDao<PriceRange, Long> {

	public static final String TABLENAME = "PRICE_RANGE";

	/**
	 * Properties of entity PriceRange.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * The business id lives in this column, separate from _id. The schema sets no UNIQUE
		 * constraint on it, so only _id is guaranteed distinct per row.
		 */
		public final static Property PricerangeId = new Property(1, Integer.class, "pricerangeId", false, "PRICERANGE_ID");
		public final static Property PricerangeName = new Property(2, String.class, "pricerangeName", false, "PRICERANGE_NAME");
	}

	public PriceRangeDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'PRICE_RANGE' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'PRICERANGE_ID' INTEGER," + // 1: pricerangeId
				"'PRICERANGE_NAME' TEXT);"); // 2: pricerangeName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRICE_RANGE'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, PriceRange entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer pricerangeId = entity.getPricerangeId();
		if (pricerangeId != null) {
			// A null pricerangeId is not bound, so after clearBindings the column is written as
			// NULL.
			stmt.bindLong(2, pricerangeId);
		}

		String pricerangeName = entity.getPricerangeName();
		if (pricerangeName != null) {
			// The name is stored as TEXT exactly as set; no trimming or length check happens here.
			stmt.bindString(3, pricerangeName);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected PriceRange readEntity(Cursor cursor, int offset) {
		PriceRange entity = new PriceRange();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, PriceRange entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setPricerangeId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		// Each read checks isNull first, so a NULL column gives a null field instead of a
		// converted value.
		entity.setPricerangeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(PriceRange entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(PriceRange entity) {
		// Returns null for a null entity and for an entity whose id has not been set.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
