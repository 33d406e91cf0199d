/*
 * Maps CatList objects to CAT_LIST rows on top of AbstractDao. The base class calls bindValues to
 * fill insert and update statements, readKey and readEntity to rebuild objects from cursor rows,
 * and updateKeyAfterInsert to give the new row id back to the entity. Four things share one column
 * order: the Properties ordinals, the CREATE TABLE columns, the bind indexes minus one and the
 * cursor offsets. A column change must be made in all four.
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
 * DAO for table CAT_LIST: one row per CatList, keyed by the SQLite row id (_id).
 */
public class CatListDao extends AbstractDao<CatList, Long> {

	public static final String TABLENAME = "CAT_LIST";

	/**
	 * Properties of entity CatList.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property ParentId = new Property(1, Integer.class, "parentId", false, "PARENT_ID");
		public final static Property CatListId = new Property(2, Integer.class, "catListId", false, "CAT_LIST_ID");
		public final static Property CatListName = new Property(3, String.class, "catListName", false, "CAT_LIST_NAME");
	}

	public CatListDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The trailing space keeps the clause apart from the name: true builds CREATE TABLE IF NOT
		// EXISTS 'CAT_LIST' (..., false builds CREATE TABLE 'CAT_LIST' (....
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'CAT_LIST' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'PARENT_ID' INTEGER," + // 1: parentId
				"'CAT_LIST_ID' INTEGER," + // 2: catListId
				"'CAT_LIST_NAME' TEXT);"); // 3: catListName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAT_LIST'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, CatList entity) {
		// A null field is simply not bound below, so clearing first makes it SQL NULL instead of
		// whatever an earlier entity left on a reused statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// A null id leaves _id NULL, and since _id is INTEGER PRIMARY KEY, SQLite then picks a
			// new row id on insert.
			stmt.bindLong(1, id);
		}

		Integer parentId = entity.getParentId();
		if (parentId != null) {
			stmt.bindLong(2, parentId);
		}

		Integer catListId = entity.getCatListId();
		if (catListId != null) {
			stmt.bindLong(3, catListId);
		}

		String catListName = entity.getCatListName();
		if (catListName != null) {
			stmt.bindString(4, catListName);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected CatList readEntity(Cursor cursor, int offset) {
		CatList entity = new CatList();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, CatList entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// Each column is checked with isNull before it is read, so a NULL column becomes a null
		// field rather than being read as a number.
		entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setCatListId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setCatListName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected Long updateKeyAfterInsert(CatList entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(CatList entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
