package com.evverio.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友本地表 friendsverification（MemberId 唯一）
 */
public class DatabaseManager {
	private DbHelper dbHelper;

	public DatabaseManager(Context context) {
		dbHelper = new DbHelper(context);
	}

	/**
	 * 插入列表，MemberId 已存在的行被替换
	 */
	public void insertList(List<FriendsVerification> list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (FriendsVerification fv : list) {
				db.execSQL("insert or replace into friendsverification(MemberId,UserName,Agreeflag,FacePath) values(?,?,?,?)",
						new Object[] { fv.getMemberId(), fv.getUserName(), fv.getAgreeflag(), fv.FacePath });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * selection 为 null 时返回全部
	 */
	public ArrayList<FriendsVerification> query(String selection) {
		ArrayList<FriendsVerification> list = new ArrayList<FriendsVerification>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("friendsverification", null, selection, null, null, null, null);
		while (cursor.moveToNext()) {
			FriendsVerification fv = new FriendsVerification();
			fv.setMemberId(cursor.getString(cursor.getColumnIndex("MemberId")));
			fv.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
			fv.setAgreeflag(cursor.getLong(cursor.getColumnIndex("Agreeflag")));
			fv.FacePath = cursor.getString(cursor.getColumnIndex("FacePath"));
			list.add(fv);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void update(FriendsVerification fv) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("update friendsverification set Agreeflag=? where MemberId=?",
				new Object[] { fv.Agreeflag, fv.getMemberId() });
		db.close();
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "friendsverification.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table friendsverification (MemberId varchar(20) primary key,"
					+ "UserName varchar(50),Agreeflag integer,FacePath varchar(100))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
