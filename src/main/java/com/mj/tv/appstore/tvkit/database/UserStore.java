/*
 * Stores string key/value pairs for user data in its own SQLite table, through one shared instance
 * created on the first getInstance call. saveString does an upsert: findIdByKey finds the first
 * row with the key and updates that row, otherwise a new row is inserted. getString and getAll
 * read through the inherited BaseTable query helpers, and deleteItem removes rows by key. Each
 * cursor is closed before the method returns.
 */
package com.mj.tv.appstore.tvkit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mj.tv.appstore.tvkit.net.Logger;

import java.util.HashMap;
import java.util.Map;

public class UserStore extends BaseTable {
	private static UserStore instance;

	private UserStore() {
	}

	static int readId(Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex(UserColumns._ID));
	}

	static String readKey(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(UserColumns.COLUMN_KEY));
	}

	static String readBody(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(UserColumns.COLUMN_BODY));
	}

	/***********
	 * INSTANCE
	 *****************************************************************************/
	public static UserStore getInstance() {
		if (instance == null) {
			instance = new UserStore();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key column has no UNIQUE constraint, so one row per key holds only as long as writes
		// go through saveString.
		String SQL = "CREATE TABLE " + UserColumns.TABLE_NAME + " ("
				+ UserColumns._ID + " INTEGER PRIMARY KEY,"
				+ UserColumns.COLUMN_KEY + " TEXT,"
				+ UserColumns.COLUMN_BODY + " TEXT" + ");";
		DatabaseHelper.execSQL(db, SQL);
	}

	/**
	 * Returns the updated row count when the key exists, otherwise the new row id from insert,
	 * which is -1 when the insert fails.
	 */
	public int saveString(String key, String body) {
		Logger.i("iDesktopTVKit", "UserTable-->writeItem-->key=" + key
				+ " ,body=" + body);

		ContentValues values = new ContentValues();
		values.put(UserColumns.COLUMN_KEY, key);
		values.put(UserColumns.COLUMN_BODY, body);

		int row;
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		int id = findIdByKey(key);
		if (id > -1) {
			row = db.update(UserColumns.TABLE_NAME, values, UserColumns._ID
					+ "=?", new String[] { String.valueOf(id) });
		} else {
			row = (int) db.insert(UserColumns.TABLE_NAME, null, values);
		}
		return row;
	}

	public int deleteItem(String key) {
		Logger.i("iDesktopTVKit", "UserTable-->deleteItem-->key=" + key);
		int affectedRows;
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// Removes all rows with this key and returns how many were deleted, 0 when none match.
		affectedRows = db.delete(UserColumns.TABLE_NAME, UserColumns.COLUMN_KEY
				+ "=?", new String[] { key });
		return affectedRows;
	}

	/**
	 * -1 means not found; saveString treats any larger value as an existing row id to update.
	 */
	public int findIdByKey(String key) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(UserColumns.TABLE_NAME, UserColumns.COLUMNS,
				UserColumns.COLUMN_KEY + "=?", new String[] { key }, null,
				null, null);
		if (hasRows(cursor)) {
			cursor.moveToFirst();
			int id = cursor.getInt(cursor
					.getColumnIndex(UserColumns._ID));
			closeCursor(cursor);
			return id;
		}
		closeCursor(cursor);
		return -1;
	}

	public boolean hasKey(String key) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(UserColumns.TABLE_NAME, UserColumns.COLUMNS,
				UserColumns.COLUMN_KEY + "=?", new String[] { key }, null,
				null, null);
		if (hasRows(cursor)) {
			cursor.moveToFirst();
			closeCursor(cursor);
			return Boolean.TRUE;
		}
		closeCursor(cursor);
		return Boolean.FALSE;
	}

	/**
	 * An empty table gives an empty map, since isAfterLast is true at once; with duplicate keys,
	 * the last row read wins.
	 */
	public Map<String, String> getAll() {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = this.queryAll();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			map.put(UserStore.readKey(cursor), UserStore.readBody(cursor));
			cursor.moveToNext();
		}
		closeCursor(cursor);
		return map;
	}

	/**
	 * def is returned only when no row matches; a row whose body is NULL returns null, not def.
	 */
	public String getString(String key, String def) {
		String res = def;
		Cursor cursor = query(UserColumns.COLUMN_KEY + "=?",
				new String[] { key });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			res = UserStore.readBody(cursor);
		}
		closeCursor(cursor);
		return res;
	}

	@Override
	protected String[] getProjection() {
		return UserColumns.COLUMNS;
	}

	@Override
	protected String getTableName() {
		return UserColumns.TABLE_NAME;
	}

	/**
	 * Uses the same column names as KeyValueTable but a separate table name, so the two stores
	 * never share rows.
	 */
	public static final class UserColumns implements BaseColumns {
		public static final String TABLE_NAME = "UserTable";
		public static final String COLUMN_KEY = "_DATA_KEY";
		public static final String COLUMN_BODY = "_DATA_BODY";
		public static final String[] COLUMNS = { _ID, COLUMN_KEY,
				COLUMN_BODY };
	}
}
