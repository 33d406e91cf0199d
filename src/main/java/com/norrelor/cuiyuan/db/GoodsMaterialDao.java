/*
 * Maps GoodsMaterial objects to GOODS_MATERIAL rows on top of AbstractDao. createTable and
 * dropTable manage the schema, and bindValues turns an entity into statement parameters. readKey
 * and readEntity turn a cursor row back into a key or an entity, and updateKeyAfterInsert stores
 * the row id SQLite assigned. Each field's position is fixed by its Property ordinal and must
 * match across all these methods.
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
 * DAO for table GOODS_MATERIAL: one row per GoodsMaterial, keyed by the SQLite row id (_id).
 */
public class GoodsMaterialDao extends AbstractDao<GoodsMaterial, Long> {

	public static final String TABLENAME = "GOODS_MATERIAL";

	/**
	 * Properties of entity GoodsMaterial.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property MaterialId = new Property(1, Integer.class, "materialId", false, "MATERIAL_ID");
		public final static Property ParentId = new Property(2, Integer.class, "parentId", false, "PARENT_ID");
		public final static Property MaterialName = new Property(3, String.class, "materialName", false, "MATERIAL_NAME");
	}

	public GoodsMaterialDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement does nothing when the table is already there; with
		// false, SQLite fails if the table exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'GOODS_MATERIAL' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'MATERIAL_ID' INTEGER," + // 1: materialId
				"'PARENT_ID' INTEGER," + // 2: parentId
				"'MATERIAL_NAME' TEXT);"); // 3: materialName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOODS_MATERIAL'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, GoodsMaterial entity) {
		// Clearing makes every field skipped below as null go in as SQL NULL rather than a value
		// bound earlier on the same statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer materialId = entity.getMaterialId();
		if (materialId != null) {
			stmt.bindLong(2, materialId);
		}

		Integer parentId = entity.getParentId();
		if (parentId != null) {
			// Integer fields are widened to long for binding, and the INTEGER column stores them
			// unchanged.
			stmt.bindLong(3, parentId);
		}

		String materialName = entity.getMaterialName();
		if (materialName != null) {
			stmt.bindString(4, materialName);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected GoodsMaterial readEntity(Cursor cursor, int offset) {
		GoodsMaterial entity = new GoodsMaterial();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, GoodsMaterial entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setMaterialId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		// The value is read back with getInt, so values in this column are expected to fit an int,
		// matching the Integer field.
		entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setMaterialName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected Long updateKeyAfterInsert(GoodsMaterial entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(GoodsMaterial entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		// True tells the base class it may write into entity instances, such as the row id after
		// an insert.
		return true;
	}
}
