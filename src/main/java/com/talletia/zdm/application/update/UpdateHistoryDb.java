/*
 * Keeps a history of update attempts in one SQLite table. Each insertRecord call adds a row with a
 * readable time, the epoch milliseconds and SUCCESS or FAIL. getInstance creates one helper for
 * the process. queryRecords turns every row into a display string with a localized result label.
 * queryLatestUpdateTime returns the time text of the row with the highest id, which is the most
 * recently inserted one.
 */
package com.talletia.zdm.application.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.log.Logger;

import java.util.Calendar;

/**
 * 释义: 用于存储升级历史ota
 *
 */
public class UpdateHistoryDb extends SQLiteOpenHelper {
	public static final String DB_NAME = "updatehistory.db";
	/**
	 * These column constants must match the literal names in the CREATE TABLE statement in
	 * onCreate; the millisecond column is spelled MILLSECOND in both places.
	 */
	public static final String COL_UPDATE_TIME = "UPDATE_TIME";
	public static final String COL_RESULT = "RESULT";
	public static final String RESULT_SUCCESS = "SUCCESS";
	public static final String RESULT_FAIL = "FAIL";
	public static final String COL_MILLISECOND = "MILLSECOND";

	public static final String TABLE_NAME = "HISTORY_TABLE";
	/**
	 * Raising this makes onUpgrade drop the table, erasing all stored history.
	 */
	private static final int DB_VERSION = 1;
	private static UpdateHistoryDb history = null;

	private UpdateHistoryDb(Context context){
		super(context, DB_NAME, null, DB_VERSION);
		history = this;
	}

	/**
	 * The first caller's context builds the helper; contexts passed in later calls are ignored.
	 */
	public static synchronized UpdateHistoryDb getInstance(Context context) {
		if (history == null) {
			history = new UpdateHistoryDb(context);
		}
		return history;
	}

	public void insertRecord(Boolean updateResult) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1. Only minutes are zero-padded, so a time of
		// nine hours five minutes is written "9:05" and the date parts have no leading zeros.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String updateTime = year + "-" + month + "-" + day + " " + hour + ":"
					+ String.format("%02d", minute);
		Logger.info(this, "insert update time: " + updateTime);

		// 获取当前毫秒数
		long milliSecond = calendar.getTimeInMillis();

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COL_UPDATE_TIME, updateTime);
		values.put(COL_MILLISECOND, milliSecond);
		// updateResult must be non-null, since it is unboxed here.
		if(updateResult){
			values.put(COL_RESULT, RESULT_SUCCESS);
		} else {
			values.put(COL_RESULT, RESULT_FAIL);
		}
		db.insert(TABLE_NAME, null, values);
	}

	public String[] queryRecords() {
		String[] records = null;
		String strResult = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// No ORDER BY is given, so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.query(TABLE_NAME, new String[] {
				COL_UPDATE_TIME, COL_RESULT }, null, null, null, null, null);
		if (cursor != null) {
			Logger.info(this, "db count = "+cursor.getCount());
			// The array has one slot per row, so an empty table gives an empty array; null is
			// returned only when the query yields no cursor.
			records = new String[cursor.getCount()];
			int i = 0;
			// The cursor starts before the first row, so this move leaves it there, and the loop
			// below still visits every row from the first.
			cursor.moveToPrevious();
			while (cursor.moveToNext()) {
				strResult = cursor.getString(cursor.getColumnIndex(COL_RESULT))
						.trim();
				// Any result other than SUCCESS, after trimming, gets the failure label.
				if (strResult.equals(RESULT_SUCCESS)) {
					strResult = App.getInstance().getApplicationContext().getResources().
							getString(R.string.label_update_success);
				} else{
					strResult = App.getInstance().getApplicationContext().getResources().
							getString(R.string.label_update_failed);
				}
				records[i] = cursor.getString(cursor
						.getColumnIndex(COL_UPDATE_TIME))
						+ "\n" + strResult;
				i++;
			}
			cursor.close();
			Logger.info(this, "results size = "+records.length);
		}
		return records;
	}

	public String queryLatestUpdateTime(){
		String result = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Sorting by the autoincrement id in descending order puts the newest insert first.
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { COL_UPDATE_TIME, COL_RESULT }, null, null, null,
				null, "id desc");
		if (cursor != null) {
			// An empty table returns null instead of reading from an empty cursor.
			if (cursor.getCount() == 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			cursor.moveToFirst();
			result = cursor.getString(cursor
					.getColumnIndex(COL_UPDATE_TIME));
			cursor.close();
		}
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.error(this, "historyOpenHelper onCreate");
		// 更新历史表
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id integer primary key autoincrement, "
                + "UPDATE_TIME varchar(100), RESULT varchar(100), MILLSECOND long)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
}
