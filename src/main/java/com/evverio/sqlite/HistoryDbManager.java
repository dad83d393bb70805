package com.evverio.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史，最新的在前
 */
public class HistoryDbManager {
	private DbHelper dbHelper;

	public HistoryDbManager(Context context) {
		dbHelper = new DbHelper(context);
	}

	/**
	 * 同名记录先删除再插入，使其排到最前
	 */
	public void insert(String name) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from history where name=?", new Object[] { name });
		db.execSQL("insert into history(name) values(?)", new Object[] { name });
		db.close();
	}

	public List<String> select() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select name from history order by id desc", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return list;
	}

	public void delteteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from history");
		db.close();
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "history.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table history (id integer primary key autoincrement,name varchar(50))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
