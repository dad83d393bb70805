package com.evverio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the single local table messagetable in yoju.db.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	public static final String DBNAME = "yoju.db";
	public static final int VERSION = 1;
	/**
	 * The column names here are the ones queries must use, with this exact spelling. Raising
	 * VERSION runs onUpgrade, which drops the table and every stored row before recreating it.
	 */
	private String CREATETABLE = "create table messagetable (id varchar(50),isTop integer,"
			// 消息ID 是否置顶
			+ "state integer, "

			// 状态
			+ "Group_Pic varchar(20),"
			// 圈子头像
			+ "group_Name varchar(20),"

			// 圈子名称
			+ "msgfrom integer,"
			// 消息来源
			+ "myId integer,"
			// 自己的ID
			+ "MemberId integer ,"

			// 要发送的人的ID
			+ "Group_type integer, "
			// 组的类型
			+ "flag integer,"
			// 消息类型： 0 文字 1 表情 2 图片
			+ "isRead integer,"

			// 消息状态
			+ "NickName varchar(20),"
			// 发送人的NickName
			+ "sendtime datetime,"
			// 发送的时间
			+ "Content varchar(50),"
			// 消息内容
			+ "Group_YOJU varchar(20),"
			// 圈子的NickName由哪儿个人取的
			+ "FacePath varchar(50),"
			+ "friendFacePath varchar(50))";
			private static final String DROPTABLE = "drop table if exists messagetable";


	/**
	 * Package-private, so only classes in com.evverio.db can open the database.
	 */
	DbOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATETABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table first, so existing messages are discarded, and then
		// rebuilds it from CREATETABLE.
		db.execSQL(DROPTABLE);
		onCreate(db);
	}
}
