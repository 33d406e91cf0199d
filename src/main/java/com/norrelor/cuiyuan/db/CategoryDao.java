/*
 * Maps Category objects to CATEGORY rows on top of AbstractDao. Writes go through bindValues and
 * reads through readKey and readEntity. After an insert, updateKeyAfterInsert stores the assigned
 * row id in the entity. Ordinal n in Properties is column n of the table, bind index n+1 and
 * cursor column offset+n.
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
 * DAO for table CATEGORY: one row per Category, keyed by the SQLite row id (_id).
 */
public class CategoryDao extends AbstractDao<Category, Long> {

	/**
	 * The same name is written out again as the 'CATEGORY' literal in createTable and dropTable,
	 * so a rename must change all three.
	 */
	public static final String TABLENAME = "CATEGORY";

	/**
	 * Properties of entity Category.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property CategoryId = new Property(1, Integer.class, "categoryId", false, "CATEGORY_ID");
		public final static Property CategoryName = new Property(2, String.class, "categoryName", false, "CATEGORY_NAME");
	}

	public CategoryDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'CATEGORY' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'CATEGORY_ID' INTEGER," + // 1: categoryId
				"'CATEGORY_NAME' TEXT);"); // 2: categoryName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORY'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Category entity) {
		// Without clearing, values bound for an earlier entity on the same statement would stay in
		// place for any field skipped below as null.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer categoryId = entity.getCategoryId();
		if (categoryId != null) {
			stmt.bindLong(2, categoryId);
		}

		String categoryName = entity.getCategoryName();
		if (categoryName != null) {
			stmt.bindString(3, categoryName);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// Column offset+0 is _id; offset is nonzero when the entity's columns start further right
		// in a wider cursor, e.g. offset 4 reads _id from column 4.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Category readEntity(Cursor cursor, int offset) {
		Category entity = new Category();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, Category entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setCategoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(Category entity, long rowId) {
		// The returned key is the same rowId, so an insert given row id 7 leaves getId() at 7 and
		// hands 7 back as the key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(Category entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
