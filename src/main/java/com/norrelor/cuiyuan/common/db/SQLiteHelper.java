/*
 * Keeps a local SQLite database with one table recording which goods have been read, plus helpers
 * to insert, replace, clear and list rows. Each helper opens the database through
 * SQLiteOpenHelper, runs one statement and closes it again, so no connection is held between
 * calls. The write helpers catch and print their exceptions, while the list query lets them reach
 * the caller.
 */
package com.norrelor.cuiyuan.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrelor.cuiyuan.bean.RecommendGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 静态数据表操作
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASENAME = "jewelry.db"; //静态数据库名称
    /**
     * Both constructors pass this fixed value, so raising it here is what makes SQLiteOpenHelper
     * call onUpgrade on existing databases.
     */
    private static final int DATABASEVERSION = 1; // 静态数据库版本

    /**
     * 静态数据库表操作
     * 
     * @param context
     */
    public SQLiteHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    /**
     * 静态数据库表操作(名称和版本参数不使用,始终使用固定的库名和版本)
     * 
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASENAME, factory, DATABASEVERSION);
    }

    /**
     * 初始化创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String createSql = "";
        try {
            // read_time defaults to CURRENT_TIMESTAMP, which SQLite stores as UTC text, and
            // AUTOINCREMENT keeps _id values from being reused after rows are deleted.
            createSql = "CREATE TABLE [recommend_goods_readed] (" + "[_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "[goods_Id] INTEGER  NOT NULL,"
                    + "[read_time] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL)";
            db.execSQL(createSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("创建数据表成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入数据
     * 
     * @param table
     * @param value
     */
    public void insertData(String table, ContentValues value) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // insert reports a failed row by returning -1 instead of throwing, and that value is
            // not kept, so the catch mainly sees errors such as failing to open the database.
            db.insert(table, null, value);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入或修改数据
     * 
     * @param table
     * @param value
     */
    public void insertOrReplaceData(String table, ContentValues value) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // replace deletes a row that clashes on a unique column and then inserts the new one;
            // in recommend_goods_readed only _id is unique, so values without _id simply add a
            // row.
            db.replace(table, null, value);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 清除表中数据
     * 
     * @param table
     */
    public void clearData(String table) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The AUTOINCREMENT counter is not reset by this delete: if the highest _id was 7, the
            // next inserted row gets 8.
            String sql = "delete from " + table;
            db.execSQL(sql);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 向 recommend_goods_readed 中插入数据
     * 
     * @param sql
     */
    public void insertRecommendDataByGoodsId(String sql) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The whole statement comes from the caller; nothing here builds it from a goods id.
            db.execSQL(sql);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 从recommend_goods_readed中查询所有数据
     */
    public List<RecommendGoodsBean> getAllRecommendGoodsInfo() {
    	List<RecommendGoodsBean> datas = new ArrayList<RecommendGoodsBean>();
    	 SQLiteDatabase database = this.getReadableDatabase();
    	 // strftime with 'localtime' turns the stored UTC time into local time as text shaped
    	 // yyyy-MM-dd HH:mm:ss; with no ORDER BY the row order is not fixed, and an empty table
    	 // gives an empty list.
    	 String sql = "select _id,goods_Id,strftime('%Y-%m-%d %H:%M:%S',read_time,'localtime') as read_time "
    	 		+ " from recommend_goods_readed";
    	 Cursor cursor = database.rawQuery(sql, null);
    	 while (cursor.moveToNext()) {
    		 RecommendGoodsBean bean = new RecommendGoodsBean();
    		 bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
    		 bean.setGoods_id(cursor.getInt(cursor.getColumnIndex("goods_Id")));
    		 bean.setRead_time(cursor.getString(cursor.getColumnIndex("read_time")));
    		 datas.add(bean);
    	 }
    	 if (!cursor.isClosed()) {
    		 cursor.close();
    	 }
    	 database.close();
    	 return datas;
    }
}
