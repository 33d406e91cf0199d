/*
 * Maps SpecList objects to rows of the SPEC_LIST table for greenDAO's AbstractDao. createTable and
 * dropTable build or remove the table, bindValues writes an entity's three fields into a prepared
 * statement, and the read methods fill entities back from a cursor starting at a column offset.
 * After an insert, updateKeyAfterInsert stores the new row id in the entity, so later updates and
 * deletes can find the row through getKey.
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
 * DAO for table SPEC_LIST: one row per SpecList, keyed by the SQLite row id (_id).
 */
public class SpecListDao extends AbstractDao<SpecList, Long> {

	public static final String TABLENAME = "SPEC_LIST";

	/**
	 * Properties of entity SpecList.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinals 0, 1 and 2 are the column order used by createTable and by the cursor
		 * offsets in readEntity; statement bind indices are these plus one.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property CatListId = new Property(1, Integer.class, "catListId", false, "CAT_LIST_ID");
		public final static Property SpecName = new Property(2, String.class, "specName", false, "SPEC_NAME");
	}

	public SpecListDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id is INTEGER PRIMARY KEY, so it is SQLite's rowid; an insert that leaves it NULL gets
		// a new id assigned.
		db.execSQL("CREATE TABLE " + constraint + "'SPEC_LIST' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'CAT_LIST_ID' INTEGER," + // 1: catListId
				"'SPEC_NAME' TEXT);"); // 2: specName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPEC_LIST'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SpecList entity) {
		// The statement is reused between entities, so old bindings are cleared first; a skipped
		// null field then binds as NULL instead of the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves _id unbound (NULL), which makes SQLite pick a fresh row id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer catListId = entity.getCatListId();
		if (catListId != null) {
			stmt.bindLong(2, catListId);
		}

		String specName = entity.getSpecName();
		if (specName != null) {
			stmt.bindString(3, specName);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// offset is the index of this entity's first column in the cursor, so the key is read from
		// offset + 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected SpecList readEntity(Cursor cursor, int offset) {
		SpecList entity = new SpecList();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, SpecList entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// NULL columns come back as null fields rather than 0, keeping a missing catListId apart
		// from id 0.
		entity.setCatListId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setSpecName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(SpecList entity, long rowId) {
		// rowId is the id SQLite gave the new row; setting it makes the entity match its stored
		// row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(SpecList entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
