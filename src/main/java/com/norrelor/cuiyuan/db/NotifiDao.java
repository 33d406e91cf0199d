/*
 * Maps Notifi objects to NOTIFI rows on top of AbstractDao. bindValues writes the five fields as
 * parameters 1 to 5, and readEntity reads them from cursor columns offset to offset+4.
 * updateKeyAfterInsert records the row id an insert produced. msgId has its own column apart from
 * _id, so the message id and the local row key are separate fields.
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
 * DAO for table NOTIFI: one row per Notifi, keyed by the SQLite row id (_id).
 */
public class NotifiDao extends AbstractDao<Notifi, Long> {

	public static final String TABLENAME = "NOTIFI";

	/**
	 * Properties of entity Notifi.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property MsgId = new Property(1, Long.class, "msgId", false, "MSG_ID");
		public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
		/**
		 * Stored as TEXT and read back with getString, so the date is kept exactly as the string
		 * that was set; nothing here parses it.
		 */
		public final static Property Date = new Property(3, String.class, "date", false, "DATE");
		public final static Property Isread = new Property(4, Integer.class, "isread", false, "ISREAD");
	}

	public NotifiDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The five columns appear in ordinal order; the number after each line is the Property
		// ordinal, and the bind indexes run one higher.
		db.execSQL("CREATE TABLE " + constraint + "'NOTIFI' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'MSG_ID' INTEGER," + // 1: msgId
				"'CONTENT' TEXT," + // 2: content
				"'DATE' TEXT," + // 3: date
				"'ISREAD' INTEGER);"); // 4: isread
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFI'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Notifi entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long msgId = entity.getMsgId();
		if (msgId != null) {
			// msgId is a Long, so it binds without widening and is read back with getLong, keeping
			// the full 64-bit range.
			stmt.bindLong(2, msgId);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(3, content);
		}

		String date = entity.getDate();
		if (date != null) {
			stmt.bindString(4, date);
		}

		Integer isread = entity.getIsread();
		if (isread != null) {
			// isread is bound as a number; a null flag stays NULL in the column rather than being
			// stored as 0.
			stmt.bindLong(5, isread);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Notifi readEntity(Cursor cursor, int offset) {
		Notifi entity = new Notifi();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, Notifi entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setIsread(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
	}

	@Override
	protected Long updateKeyAfterInsert(Notifi entity, long rowId) {
		// This runs once SQLite has assigned the row; e.g. row id 12 makes getId() return 12, and
		// 12 is the key the base class keeps for the entity.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(Notifi entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
