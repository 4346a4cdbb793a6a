/*
 * Shared base for tables registered with DatabaseHelper. Subclasses supply a table name and
 * projection. In return they get query helpers, an upgrade that drops the table, and a clear that
 * deletes every row. All queries use the singleton helper's writable database and getOrderBy,
 * which is null unless overridden.
 */
package com.mj.tv.appstore.tvkit.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseTable implements TableOperations {
	protected abstract String getTableName();

	protected abstract String[] getProjection();
	
	@Override
	public void onUpgrade (SQLiteDatabase db, int oldV) {
		DatabaseHelper.dropTable(db, getTableName());
	}

	public Cursor queryAll() {
		return DatabaseHelper.getInstance().getWritableDatabase()
				.query(getTableName(), getProjection(), null, null, null, null, getOrderBy());
	}

	protected String getOrderBy() {
		return null;
	}

	public Cursor query(String selection, String[] selectionArgs) {
		return DatabaseHelper.getInstance().getWritableDatabase()
				.query(getTableName(),
						getProjection(),
						selection,
						selectionArgs,
						null,
						null,
						getOrderBy());
	}
	
	@Override
	public void clear() {
		DatabaseHelper.getInstance().getWritableDatabase()
				.delete(getTableName(), null, null);
	}
	
	/**
	 * Null-safe; a null cursor counts as having no rows.
	 */
	protected boolean hasRows(Cursor cursor) {
		return cursor != null && cursor.getCount() > 0;
	}
	
	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
