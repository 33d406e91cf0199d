/*
 * Maps PatternList objects to PATTERN_LIST rows on top of AbstractDao. bindValues, readKey,
 * readEntity and updateKeyAfterInsert all rely on one column order: _id, PATTERN_ID, CAT_LIST_ID,
 * PATTERN_NAME. The Properties ordinals and the CREATE TABLE list fix that order. patternId is a
 * Long while catListId is an Integer, and each is bound and read with the matching width.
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
 * DAO for table PATTERN_LIST: one row per PatternList, keyed by the SQLite row id (_id).
 */
public class PatternListDao extends AbstractDao<PatternList, Long> {

	public static final String TABLENAME = "PATTERN_LIST";

	/**
	 * Properties of entity PatternList.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property PatternId = new Property(1, Long.class, "patternId", false, "PATTERN_ID");
		/**
		 * CAT_LIST_ID is a plain INTEGER here; the table declares no foreign key, so the schema
		 * itself does not check the value against any other table.
		 */
		public final static Property CatListId = new Property(2, Integer.class, "catListId", false, "CAT_LIST_ID");
		public final static Property PatternName = new Property(3, String.class, "patternName", false, "PATTERN_NAME");
	}

	public PatternListDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'PATTERN_LIST' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'PATTERN_ID' INTEGER," + // 1: patternId
				"'CAT_LIST_ID' INTEGER," + // 2: catListId
				"'PATTERN_NAME' TEXT);"); // 3: patternName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, SQLite reports an error when the table is missing; with true,
		// dropping an absent table does nothing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PATTERN_LIST'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, PatternList entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long patternId = entity.getPatternId();
		if (patternId != null) {
			// patternId is bound as a Long without widening and read back with getLong, unlike
			// catListId, which goes through getInt.
			stmt.bindLong(2, patternId);
		}

		Integer catListId = entity.getCatListId();
		if (catListId != null) {
			stmt.bindLong(3, catListId);
		}

		String patternName = entity.getPatternName();
		if (patternName != null) {
			stmt.bindString(4, patternName);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected PatternList readEntity(Cursor cursor, int offset) {
		PatternList entity = new PatternList();
		readEntity(cursor, entity, offset);
		// Returns the newly built entity after the filling overload has set all four fields from
		// offset onward.
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, PatternList entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setPatternId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		// offset shifts every column read: with offset 0 this reads column 2, with offset 5 it
		// reads column 7.
		entity.setCatListId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setPatternName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected Long updateKeyAfterInsert(PatternList entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(PatternList entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
