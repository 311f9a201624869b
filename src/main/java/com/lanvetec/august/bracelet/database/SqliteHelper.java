/*
 * Opens the alarm database under the name the caller passes, such as clock.db, and creates the
 * clock table the first time the file is opened.
 */
package com.lanvetec.august.bracelet.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 闹钟数据库。列的顺序为 SqliteDatabaseMethod.search 按下标读取的顺序：
 * USERID, HOUR, MINUTE, ISCHECKED, DAYBYTE, TAB, LOGINID, DAY
 */
public class SqliteHelper extends SQLiteOpenHelper {

	public SqliteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS clock ("
				+ "USERID INTEGER PRIMARY KEY AUTOINCREMENT, HOUR TEXT, "
				+ "MINUTE TEXT, ISCHECKED TEXT, DAYBYTE TEXT, TAB TEXT, "
				+ "LOGINID TEXT, DAY TEXT)");
	}

	/**
	 * AlarmClockAddActivity opens version 1, so this does not run for it. A higher version would
	 * reach this method and keep the old table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第1版
	}
}
