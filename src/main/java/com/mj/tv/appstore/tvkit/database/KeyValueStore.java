/*
 * Persists string key/value pairs in one SQLite table through a single shared instance, with every
 * write done as an upsert. saveInt and saveString first ask findIdByKey for the row id, then
 * update that row or insert a new one. Integers are stored as decimal text in the same body
 * column, so getInt parses them back while getString returns the raw text. Reads go through the
 * query helpers inherited from BaseTable, and each cursor is closed before the method returns;
 * onCreate builds the table from the KeyValueColumns names.
 */
package com.mj.tv.appstore.tvkit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mj.tv.appstore.tvkit.net.Logger;

import java.util.HashMap;
import java.util.Map;

public class KeyValueStore extends BaseTable {
	/**
	 * Created lazily by getInstance on first call; with the constructor private, getInstance is
	 * the only way to obtain a store.
	 */
	private static KeyValueStore instance;

	private KeyValueStore() {
	}

	/**
	 * These static readers look the column up by name on each call, so they work on any cursor
	 * whose projection includes that column, such as KeyValueColumns.COLUMNS.
	 */
	static int readId(Cursor cursor) {
		return cursor.getInt(cursor
				.getColumnIndex(KeyValueColumns._ID));
	}

	static String readKey(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex(KeyValueColumns.COLUMN_KEY));
	}

	static String readBody(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex(KeyValueColumns.COLUMN_BODY));
	}

	/***********
	 * INSTANCE
	 *****************************************************************************/
	public static KeyValueStore getInstance() {
		if (instance == null) {
			instance = new KeyValueStore();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _ID is INTEGER PRIMARY KEY, so SQLite assigns it on insert; the key column has no UNIQUE
		// constraint, so one row per key holds only because the save methods look the key up
		// before writing.
		String SQL = "CREATE TABLE " + KeyValueColumns.TABLE_NAME + " ("
				+ KeyValueColumns._ID + " INTEGER PRIMARY KEY,"
				+ KeyValueColumns.COLUMN_KEY + " TEXT,"
				+ KeyValueColumns.COLUMN_BODY + " TEXT" + ");";
		DatabaseHelper.execSQL(db, SQL);
	}

	/**
	 * Stores body as decimal text, e.g. 42 becomes "42". Returns the number of updated rows when
	 * the key exists, otherwise the new row id from insert, which SQLiteDatabase reports as -1 on
	 * failure.
	 */
	public int saveInt(String key, int body) {
		Logger.i("iDesktopTVKit", "KeyValueTable-->writeItem-->key=" + key
				+ " ,body=" + body);

		ContentValues values = new ContentValues();
		values.put(KeyValueColumns.COLUMN_KEY, key);
		values.put(KeyValueColumns.COLUMN_BODY, String.valueOf(body));
		int row;
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// Must run before the write: any value above -1 means a row with this key exists, and only
		// that first matching row is updated.
		int id = findIdByKey(key);
		if (id > -1) {
			row = db.update(KeyValueColumns.TABLE_NAME, values,
					KeyValueColumns._ID + "=?",
					new String[] { String.valueOf(id) });
		} else {
			row = (int) db.insert(KeyValueColumns.TABLE_NAME, null, values);
		}
		return row;
	}

	/**
	 * Same upsert as saveInt, with the body kept as given; a null body is stored as SQL NULL.
	 */
	public int saveString(String key, String body) {
		Logger.i("iDesktopTVKit", "KeyValueTable-->writeItem-->key=" + key
				+ " ,body=" + body);

		ContentValues values = new ContentValues();
		values.put(KeyValueColumns.COLUMN_KEY, key);
		values.put(KeyValueColumns.COLUMN_BODY, body);

		int row;
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		int id = findIdByKey(key);
		if (id > -1) {
			row = db.update(KeyValueColumns.TABLE_NAME, values,
					KeyValueColumns._ID + "=?",
					new String[] { String.valueOf(id) });
		} else {
			row = (int) db.insert(KeyValueColumns.TABLE_NAME, null, values);
		}
		return row;
	}

	/**
	 * Removes every row whose key matches, not only the first, and returns how many were removed
	 * (0 when the key is absent).
	 */
	public int deleteItem(String key) {
		Logger.i("iDesktopTVKit", "KeyValueTable-->deleteItem-->key=" + key);
		int affectedRows;
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		affectedRows = db.delete(KeyValueColumns.TABLE_NAME,
				KeyValueColumns.COLUMN_KEY + "=?", new String[] { key });
		return affectedRows;
	}

	/**
	 * Returns the _ID of the first row matching key, or -1 when none matches; the save methods
	 * rely on -1 as the not-found marker.
	 */
	public int findIdByKey(String key) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(KeyValueColumns.TABLE_NAME,
				KeyValueColumns.COLUMNS, KeyValueColumns.COLUMN_KEY + "=?",
				new String[] { key }, null, null, null);
		if (hasRows(cursor)) {
			cursor.moveToFirst();
			int id = cursor.getInt(cursor
					.getColumnIndex(KeyValueColumns._ID));
			closeCursor(cursor);
			return id;
		}
		closeCursor(cursor);
		return -1;
	}

	public boolean hasKey(String key) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(KeyValueColumns.TABLE_NAME,
				KeyValueColumns.COLUMNS, KeyValueColumns.COLUMN_KEY + "=?",
				new String[] { key }, null, null, null);
		if (hasRows(cursor)) {
			cursor.moveToFirst();
			closeCursor(cursor);
			return Boolean.TRUE;
		}
		closeCursor(cursor);
		return Boolean.FALSE;
	}

	/**
	 * An empty table gives an empty map because isAfterLast is true at once; if two rows share a
	 * key, the one read later replaces the earlier.
	 */
	public Map<String, String> getAll() {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = this.queryAll();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			map.put(KeyValueStore.readKey(cursor),
					KeyValueStore.readBody(cursor));
			cursor.moveToNext();
		}
		closeCursor(cursor);
		return map;
	}

	public String getString(String key, String def) {
		String res = def;
		Cursor cursor = query(KeyValueColumns.COLUMN_KEY + "=?",
				new String[] { key });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			res = KeyValueStore.readBody(cursor);
		}
		closeCursor(cursor);
		return res;
	}

	/**
	 * A body that does not parse as an int, e.g. "abc" or NULL, leaves def as the result after the
	 * stack trace is printed; "12" returns 12, and an absent key returns def without parsing.
	 */
	public int getInt(String key, int def) {
		int res = def;
		Cursor cursor = query(KeyValueColumns.COLUMN_KEY + "=?",
				new String[] { key });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String body = KeyValueStore.readBody(cursor);
			try {
				res = Integer.parseInt(body);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeCursor(cursor);
		return res;
	}

	@Override
	protected String[] getProjection() {
		return KeyValueColumns.COLUMNS;
	}

	@Override
	protected String getTableName() {
		return KeyValueColumns.TABLE_NAME;
	}

	/**
	 * These strings are the SQL table and column names used by onCreate and by every query here;
	 * COLUMNS is the projection returned by getProjection.
	 */
	public static final class KeyValueColumns implements BaseColumns {
		public static final String TABLE_NAME = "KeyValueTable";
		public static final String COLUMN_KEY = "_DATA_KEY";
		public static final String COLUMN_BODY = "_DATA_BODY";
		public static final String[] COLUMNS = { _ID, COLUMN_KEY,
				COLUMN_BODY };
	}
}
