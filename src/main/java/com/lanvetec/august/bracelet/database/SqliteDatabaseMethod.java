/*
 * Static helpers that read and write alarm rows in the clock table. Each method takes an open
 * SQLiteDatabase and closes it before returning, so a caller needs a newly opened handle for every
 * call. delete and both update methods select rows by USERID. search, in contrast, reads every row
 * and keeps only those whose LOGINID equals the given id. search refills the one shared static
 * list, so a later search also clears and replaces the list an earlier caller got back.
 */
package com.lanvetec.august.bracelet.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvetec.august.bracelet.bean.ClockEntity;

import java.util.ArrayList;
import java.util.List;

public class SqliteDatabaseMethod {
	/**
	 * Holds the cursor of the most recent search; it is closed before search returns.
	 */
	public static Cursor cursor;
	public static ArrayList<ClockEntity> array = new ArrayList<ClockEntity>();

	/**
	 * 插入到数据库中
	 */
	public static void insert(SQLiteDatabase db,ClockEntity entity) {
		ContentValues values = new ContentValues();
		values.put("HOUR", entity.getmHour());
		values.put("MINUTE", entity.getmMinute());
		values.put("DAY", entity.getmDay());
		values.put("ISCHECKED", entity.getIsChecked());
		values.put("DAYBYTE", entity.getmDayByte());
		values.put("TAB", entity.getmTab());
		values.put("LOGINID", entity.getLoginId());
		// Passing USERID as the null-column hack lets SQLite insert a row even when values is
		// empty.
		db.insert("clock", "USERID", values);
		db.close();
	}

	/**
	 * 从数据库中删除
	 */
	public static void delete(SQLiteDatabase db,String uid) {
		// uid is matched against the USERID column, not LOGINID; SQLite compares column names
		// case-insensitively, so "userid" and "USERID" name the same column.
		db.delete("clock", "userid=?", new String[] { uid });
		db.close();
	}

	/**
	 * 从数据库中，修改开关状态
	 */
	public static void modify(SQLiteDatabase db,String uid, String content) {
		ContentValues values = new ContentValues();
		values.put("ISCHECKED", content);
		db.update("clock", values, "userid=?", new String[] { uid });
		db.close();
	}

	/**
	 * 从数据库中，修改信息清单
	 */
	public static void modifyByEdit(SQLiteDatabase db,String uid, String hour,String minutes,String day,String dayByte,String tab) {
		ContentValues values = new ContentValues();
		values.put("HOUR", hour);
		values.put("MINUTE", minutes);
		values.put("DAY", day);
		values.put("DAYBYTE", dayByte);
		values.put("TAB", tab);
		db.update("clock", values, "userid=?", new String[] { uid });
		db.close();
	}
	
	/**
	 * 从数据库中查询，只返回属于该登录用户的闹钟
	 */
	public static List<ClockEntity> search(SQLiteDatabase db,String uid) {
		if (array != null) {
			array.clear();
			// All rows and columns are fetched, and the login filter is applied in Java below, so
			// the column indexes read in the loop depend on the table's column order.
			cursor = db.query("clock", null, null, null, null, null, null);
			// On an empty table the cursor counts as after-last, so the loop is skipped and an
			// empty list is returned; the loop also stops at the first row whose HOUR column is
			// null.
			cursor.moveToFirst();
			// 列顺序：USERID, HOUR, MINUTE, ISCHECKED, DAYBYTE, TAB, LOGINID, DAY
			while (!cursor.isAfterLast()
					&& cursor.getString(1) != null) {
				String nameValues = cursor.getString(1);
				String ageValues = cursor.getString(2);
				String sexValues = cursor.getString(7);
				String jobValues = cursor.getString(3);
				String descriptionValues = cursor.getString(4);
				String pathValues = cursor.getString(5);
				String loginIdValues = cursor.getString(6);
				String uidValues = cursor.getString(0);
				ClockEntity entity = new ClockEntity();
				entity.setUserid(uidValues);
				entity.setmHour(nameValues);
				entity.setmMinute(ageValues);
				entity.setIsChecked(jobValues);
				entity.setmDayByte(descriptionValues);
				entity.setmTab(pathValues);
				entity.setLoginId(loginIdValues);
				entity.setmDay(sexValues);
				Log.e("uid0", uid + " " + loginIdValues);
				// uid is compared with LOGINID, so a null uid throws a NullPointerException here.
				if (uid.equals(loginIdValues)) {
				    array.add(entity);
				}
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			return array;
		}
		return null;
	}
}
