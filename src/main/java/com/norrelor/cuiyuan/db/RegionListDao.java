/*
 * Maps RegionList objects to REGION_LIST rows on top of AbstractDao. With nine columns, the shared
 * order matters most here: Properties ordinal n, CREATE TABLE position n, bind index n+1 and
 * cursor column offset+n all name the same field. Inserting a column in the middle therefore
 * shifts every later index in all four places. The base class drives the calls: bindValues for
 * writes, readKey and readEntity for reads, and updateKeyAfterInsert after an insert.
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
 * DAO for table REGION_LIST: one row per RegionList, keyed by the SQLite row id (_id).
 */
public class RegionListDao extends AbstractDao<RegionList, Long> {

	public static final String TABLENAME = "REGION_LIST";

	/**
	 * Properties of entity RegionList.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property RegionId = new Property(1, Integer.class, "regionId", false, "REGION_ID");
		public final static Property RegionName = new Property(2, String.class, "regionName", false, "REGION_NAME");
		public final static Property RegionCode = new Property(3, String.class, "regionCode", false, "REGION_CODE");
		public final static Property Geolocation = new Property(4, String.class, "geolocation", false, "GEOLOCATION");
		/**
		 * The two region flags are independent INTEGER columns; the schema does not prevent both
		 * being 1 at once, and either may be NULL.
		 */
		public final static Property IsRetailregion = new Property(5, Integer.class, "isRetailregion", false, "IS_RETAILREGION");
		public final static Property IsFactoryregion = new Property(6, Integer.class, "isFactoryregion", false, "IS_FACTORYREGION");
		public final static Property ProvinceName = new Property(7, String.class, "provinceName", false, "PROVINCE_NAME");
		public final static Property ProvinceCode = new Property(8, String.class, "provinceCode", false, "PROVINCE_CODE");
	}

	public RegionListDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Text and integer columns alternate, so each field's SQL type must match the calls below.
		// TEXT goes with bindString and getString, and INTEGER with bindLong and getInt or
		// getLong.
		db.execSQL("CREATE TABLE " + constraint + "'REGION_LIST' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'REGION_ID' INTEGER," + // 1: regionId
				"'REGION_NAME' TEXT," + // 2: regionName
				"'REGION_CODE' TEXT," + // 3: regionCode
				"'GEOLOCATION' TEXT," + // 4: geolocation
				"'IS_RETAILREGION' INTEGER," + // 5: isRetailregion
				"'IS_FACTORYREGION' INTEGER," + // 6: isFactoryregion
				"'PROVINCE_NAME' TEXT," + // 7: provinceName
				"'PROVINCE_CODE' TEXT);"); // 8: provinceCode
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REGION_LIST'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, RegionList entity) {
		// All nine parameters are reset at once, so any field skipped below as null ends up NULL
		// rather than carrying a value from an earlier entity.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer regionId = entity.getRegionId();
		if (regionId != null) {
			stmt.bindLong(2, regionId);
		}

		String regionName = entity.getRegionName();
		if (regionName != null) {
			stmt.bindString(3, regionName);
		}

		String regionCode = entity.getRegionCode();
		if (regionCode != null) {
			stmt.bindString(4, regionCode);
		}

		String geolocation = entity.getGeolocation();
		if (geolocation != null) {
			stmt.bindString(5, geolocation);
		}

		Integer isRetailregion = entity.getIsRetailregion();
		if (isRetailregion != null) {
			stmt.bindLong(6, isRetailregion);
		}

		Integer isFactoryregion = entity.getIsFactoryregion();
		if (isFactoryregion != null) {
			stmt.bindLong(7, isFactoryregion);
		}

		String provinceName = entity.getProvinceName();
		if (provinceName != null) {
			stmt.bindString(8, provinceName);
		}

		String provinceCode = entity.getProvinceCode();
		if (provinceCode != null) {
			// This is the last parameter: provinceCode has ordinal 8, so it binds at index 9 and
			// is read from offset+8.
			stmt.bindString(9, provinceCode);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected RegionList readEntity(Cursor cursor, int offset) {
		RegionList entity = new RegionList();
		// Delegates to the filling overload, so a new entity and a refreshed existing one are read
		// the same way.
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, RegionList entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setRegionId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setRegionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setRegionCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setGeolocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		// A flag stored as 1 reads back as Integer 1, while a NULL flag stays null, so null and 0
		// have to be told apart by callers.
		entity.setIsRetailregion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setIsFactoryregion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setProvinceName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setProvinceCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
	}

	@Override
	protected Long updateKeyAfterInsert(RegionList entity, long rowId) {
		// Writes the assigned row id into the entity and returns it as the key; e.g. row id 3
		// gives getId() == 3.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(RegionList entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		// True lets the base class write back into entity instances, such as the row id after an
		// insert.
		return true;
	}
}
