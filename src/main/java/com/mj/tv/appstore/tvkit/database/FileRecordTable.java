/*
 * Records file paths with a timestamp in milliseconds and deletes files on disk whose stamp is
 * more than 15 days old. writeItem upserts by key, and the lookup methods read the stored time
 * back. execute, the ExpiredCleaner entry point, walks every row and compares each stamp with the
 * current time. The time column is declared TEXT and written as a decimal string, then read back
 * with getLong.
 */
package com.mj.tv.appstore.tvkit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mj.tv.appstore.tvkit.AppConstants;
import com.mj.tv.appstore.tvkit.task.ExpiredCleaner;
import com.mj.tv.appstore.tvkit.net.Logger;

import java.io.File;

public class FileRecordTable extends BaseTable implements ExpiredCleaner {
	
	/**
	 * 一共15天过期
	 */
	private static final long DEFAULT_TIME_OUT = 1000L* 60 * 60 * 24*15;

	

	/**
	 * COLUMN_KEY holds a file path, which execute opens as a File; COLUMN_TIME holds its stamp.
	 */
	public static final class FileRecordColumns implements BaseColumns {
		public static final String TABLE_NAME = "FileRecordTable";

		public static final String COLUMN_KEY = "_DATA_KEY";
		public static final String COLUMN_TIME = "_DATA_TIME";
		public static final String[] COLUMNS = new String[] {  _ID, COLUMN_KEY, COLUMN_TIME };
	}

	private FileRecordTable() {
	}

	private static FileRecordTable instance;

	static int readId(Cursor cursor) {

		return cursor.getInt(cursor.getColumnIndex(FileRecordColumns._ID));
	}

	static String readKey(Cursor cursor) {

		return cursor.getString(cursor.getColumnIndex(FileRecordColumns.COLUMN_KEY));
	}

	static Long readTimeValue(Cursor cursor) {

		return cursor.getLong(cursor.getColumnIndex(FileRecordColumns.COLUMN_TIME));
	}

	public static FileRecordTable getInstance() {
		if (instance == null) {
			instance = new FileRecordTable();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(FileRecordColumns.TABLE_NAME);
		sb.append(" (");
		sb.append(FileRecordColumns._ID);
		sb.append(" INTEGER PRIMARY KEY,");
		sb.append(FileRecordColumns.COLUMN_KEY);
		sb.append(" TEXT,");
		sb.append(FileRecordColumns.COLUMN_TIME);
		sb.append(" TEXT");
		sb.append(");");
		DatabaseHelper.execSQL(db, sb.toString());
	}

	/**
	 * Upserts by key. It returns 1 (rows updated) when the key exists, otherwise the new row id,
	 * or -1 if the insert fails. The value is stored as text, e.g. 5000 becomes "5000".
	 */
	public int writeItem(String key, long value) {
		// 不存在则新加一条，否则update
		Logger.i(AppConstants.APP_NAME, "KeyValueTable-->writeItem-->key=" + key + " ,body=" + value);
		ContentValues initialValues = new ContentValues();
		initialValues.put(FileRecordColumns.COLUMN_KEY, key);
		initialValues.put(FileRecordColumns.COLUMN_TIME, String.valueOf(value));
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		int conId = findIdByKey(key);
		if (conId > -1) {
			return db.update(getTableName(), initialValues, FileRecordColumns._ID + "=?", new String[] { String.valueOf(conId) });
		}
		long number = db.insert(getTableName(), null, initialValues);
		return (int) number;
	}
	
	@Override
	public void execute() {
		Cursor c = queryAll();
		c.moveToFirst();
		while(! c.isAfterLast()){
			String path = readKey(c);
			Long time = readTimeValue(c);
			long now = System.currentTimeMillis();
			if(now - time >DEFAULT_TIME_OUT){
				File file = new File(path);
				if(file.exists()){
					file.delete();
				}
			}
			c.moveToNext();
		}
		closeCursor(c);
		
	}

	/**
	 * Deletes every row with this key and returns how many were removed; the file itself is not
	 * touched.
	 */
	public int removeItem(String key) {
		Logger.i(AppConstants.APP_NAME, "KeyValueTable-->deleteItem-->key=" + key);
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

		return db.delete(getTableName(), FileRecordColumns.COLUMN_KEY + "=?", new String[] { key });
	}

	/**
	 * Returns the _id of the first row with this key, or -1; the cursor is closed on both paths.
	 */
	public int findIdByKey(String key) {
		int conId = -1;
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(getTableName(), getProjection(), FileRecordColumns.COLUMN_KEY + "=?", new String[] { key }, null, null, null);
		if (hasRows(cursor)) {
			cursor.moveToFirst();
			conId = cursor.getInt(cursor.getColumnIndex(FileRecordColumns._ID));
			closeCursor(cursor);
			return conId;

		} else {
			closeCursor(cursor);
		}
		return conId;

	}

	/**
	 * True if at least one row has this key; the moveToFirst call does not affect the result.
	 */
	public boolean hasKey(String key) {

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(getTableName(), getProjection(), FileRecordColumns.COLUMN_KEY + "=?", new String[] { key }, null, null, null);
		if (hasRows(cursor)) {
			cursor.moveToFirst();
			closeCursor(cursor);
			return true;

		} else {
			closeCursor(cursor);
		}
		return false;

	}


	/**
	 * Returns def when no row has the key, otherwise the first matching row's stamp.
	 */
	public long getTime(String key, long def) {
		Long result = def;
		Cursor cursor = query(FileRecordColumns.COLUMN_KEY + "=?", new String[] { key });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = readTimeValue(cursor);
		}
		closeCursor(cursor);
		return result;
	}
	
	/**
	 * Same as getTime, but with an int default widened to long.
	 */
	public long getTimeOrDefault(String key, int def) {
		long result = (long) def;
		Cursor cursor = query(FileRecordColumns.COLUMN_KEY + "=?", new String[] { key });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = readTimeValue(cursor);
		}
		closeCursor(cursor);
		return result;
	}

	@Override
	protected String[] getProjection() {
		return FileRecordColumns.COLUMNS;
	}

	@Override
	protected String getTableName() {
		return FileRecordColumns.TABLE_NAME;
	}
}
