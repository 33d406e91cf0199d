/*
 * Maps GoodsColor objects to GOODS_COLOR rows on top of AbstractDao. bindValues writes the four
 * fields in column order, and readEntity reads them back in that order from a cursor starting at a
 * given offset. updateKeyAfterInsert copies the new row id into the entity. The column order in
 * Properties, createTable, the bind indexes and the cursor offsets has to stay identical.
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
 * DAO for table GOODS_COLOR: one row per GoodsColor, keyed by the SQLite row id (_id).
 */
public class GoodsColorDao extends AbstractDao<GoodsColor, Long> {

	public static final String TABLENAME = "GOODS_COLOR";

	/**
	 * Properties of entity GoodsColor.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property ColorId = new Property(1, Integer.class, "colorId", false, "COLOR_ID");
		/**
		 * PARENT_ID is a plain INTEGER column; the table declares no foreign key, so nothing in
		 * the schema ties it to another table.
		 */
		public final static Property ParentId = new Property(2, Integer.class, "parentId", false, "PARENT_ID");
		public final static Property ColorName = new Property(3, String.class, "colorName", false, "COLOR_NAME");
	}

	public GoodsColorDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'GOODS_COLOR' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'COLOR_ID' INTEGER," + // 1: colorId
				"'PARENT_ID' INTEGER," + // 2: parentId
				"'COLOR_NAME' TEXT);"); // 3: colorName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOODS_COLOR'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, GoodsColor entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Bind index 1 is ordinal 0. A null id is not bound, so _id is NULL and SQLite,
			// treating INTEGER PRIMARY KEY as the row id, assigns a new one on insert.
			stmt.bindLong(1, id);
		}

		Integer colorId = entity.getColorId();
		if (colorId != null) {
			stmt.bindLong(2, colorId);
		}

		Integer parentId = entity.getParentId();
		if (parentId != null) {
			stmt.bindLong(3, parentId);
		}

		String colorName = entity.getColorName();
		if (colorName != null) {
			stmt.bindString(4, colorName);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected GoodsColor readEntity(Cursor cursor, int offset) {
		GoodsColor entity = new GoodsColor();
		// Builds a fresh entity and reuses the filling overload, so both read paths map columns
		// the same way.
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, GoodsColor entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setColorId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setColorName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected Long updateKeyAfterInsert(GoodsColor entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(GoodsColor entity) {
		// A null entity gives null instead of throwing; so does an entity whose id has not been
		// set.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
