/*
 * Keeps a list of application shortcuts in an SQLite table and maps the rows to AppTable.AppInfo
 * objects; each row holds a label, an icon file path, a package name and a class name. addPackage
 * asks PackageManager for an installed package's label and icon through buildItem. saveIcon writes
 * the icon as a PNG under an icons folder in the app's files directory, and then the row is
 * inserted. removePackage and deleteItem remove rows, and removePackage also deletes the icon file
 * later through KitApplication.post. The insert and delete paths end with updateCount, which
 * refreshes the cached row count that getCount reads.
 */
package com.mj.tv.appstore.tvkit.database;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.provider.BaseColumns;

import com.mj.tv.appstore.tvkit.KitApplication;
import com.mj.tv.appstore.tvkit.database.AppTable.AppInfo;
import com.mj.tv.appstore.tvkit.net.BitmapUtil;
import com.mj.tv.appstore.tvkit.net.FileUtil;
import com.mj.tv.appstore.tvkit.net.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortcutStore extends BaseTable {
	/**
	 * Next icon file number to try. addPackage scans it forward past files that already exist, so
	 * each new instance starts at 0 and finds the used numbers again from disk.
	 */
	int iconCounter = 0;
	private String TAG = "ShortTable";
	private static ShortcutStore instance;
	/**
	 * Row count cached by updateCount after inserts and deletes.
	 */
	private int mCount;
	private String iconDir;
	/**
	 * While false, getCount recounts from the database instead of returning mCount as it stands.
	 */
	private boolean flag;

	private ShortcutStore() {
		// Creates the icons folder so saveIcon can write files into it; mkdir creates only this
		// last folder level.
		File iconDirFile = new File(KitApplication.getInstance().getFilesDir()
				+ File.separator + "icons");
		if (!iconDirFile.exists()) {
			iconDirFile.mkdir();
		}
		iconDir = iconDirFile.toString();
	}
    static int readId(Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex(ShortcutColumns._ID));
	}
	static String readText(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex(ShortcutColumns.COLUMN_TEXT));
	}

	static String readIcon(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex(ShortcutColumns.COLUMN_ICON));
	}

	static String readPackageName(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex(ShortcutColumns.COLUMN_PACKAGE));
	}

	static String readClassName(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex(ShortcutColumns.COLUMN_CLASS));
	}

	public static ShortcutStore getInstance() {
		if (instance == null) {
			instance = new ShortcutStore();
		}
		return instance;
	}

	public final int getCount() {
		if (!flag) {
			SQLiteDatabase db = DatabaseHelper.getInstance()
					.getReadableDatabase();
			updateCount(db);
		}
		return mCount;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The icon column holds a file path rather than image bytes; the image itself lives in
		// iconDir.
		String SQL = "CREATE TABLE " + ShortcutColumns.TABLE_NAME + " ("
				+ ShortcutColumns._ID + " INTEGER PRIMARY KEY,"
				+ ShortcutColumns.COLUMN_TEXT + " TEXT,"
				+ ShortcutColumns.COLUMN_ICON + " TEXT,"
				+ ShortcutColumns.COLUMN_PACKAGE + " TEXT,"
				+ ShortcutColumns.COLUMN_CLASS + " TEXT" + ");";
		DatabaseHelper.execSQL(db, SQL);
	}

	public List<AppInfo> getAllItems() {
		List<AppInfo> items = new ArrayList<AppInfo>();
		Cursor cursor = this.queryAll();
		// moveToNext from the initial position before the first row visits every row, and an empty
		// table yields an empty list.
		while (cursor.moveToNext()) {
			String text = ShortcutStore.readText(cursor);
			String icon = ShortcutStore.readIcon(cursor);
			String packageName = ShortcutStore.readPackageName(cursor);
			String className = ShortcutStore.readClassName(cursor);
			int id = ShortcutStore.readId(cursor);
			AppInfo item = new AppInfo();
			item.setText(text);
			item.setIcon(icon);
			item.setPackageName(packageName);
			item.setClassName(className);
			item.setId(id);
			items.add(item);
		}
		closeCursor(cursor);
		return items;
	}

	/**
	 * Keyed by package name, so if several rows share a package, only the last one read stays in
	 * the map.
	 */
	public Map<String, AppTable.AppInfo> getItemMap() {
		Map<String, AppTable.AppInfo> items = new HashMap<String, AppTable.AppInfo>();
		Cursor cursor = this.queryAll();
		while (cursor.moveToNext()) {
			String text = ShortcutStore.readText(cursor);
			String icon = ShortcutStore.readIcon(cursor);
			String packageName = ShortcutStore.readPackageName(cursor);
			String className = ShortcutStore.readClassName(cursor);
			int id = ShortcutStore.readId(cursor);
			AppInfo item = new AppInfo();
			item.setText(text);
			item.setIcon(icon);
			item.setPackageName(packageName);
			item.setClassName(className);
			item.setId(id);
			items.put(packageName, item);
		}
		closeCursor(cursor);
		return items;
	}

	/**
	 * item goes first, then rows are appended while the list is shorter than limit, e.g. limit 4
	 * gives item plus at most 3 rows. Limit 1 returns only item, and a limit of 0 or below never
	 * equals i, so every row is added.
	 */
	public List<AppInfo> getItemsLimit(int limit, AppInfo item) {
		List<AppInfo> items = new ArrayList<AppInfo>();
		items.add(0, item);
		int i = 1;
		Cursor cursor = queryAll();
		while (cursor.moveToNext() && i != limit) {
			String text = ShortcutStore.readText(cursor);
			String icon = ShortcutStore.readIcon(cursor);
			String packageName = ShortcutStore.readPackageName(cursor);
			String className = ShortcutStore.readClassName(cursor);
			AppInfo item1 = new AppInfo();
			item1.setText(text);
			item1.setIcon(icon);
			item1.setPackageName(packageName);
			item1.setClassName(className);
			items.add(i, item1);
			i++;
		}
		closeCursor(cursor);
		return items;
	}

	@Override
	protected String[] getProjection() {
		return ShortcutColumns.COLUMNS;
	}

	@Override
	protected String getTableName() {
		return ShortcutColumns.TABLE_NAME;
	}

	/**
	 * These strings are the actual SQL table and column names used by onCreate and every query;
	 * _ID comes from BaseColumns.
	 */
	public static final class ShortcutColumns implements BaseColumns {
		public static final String TABLE_NAME = "ShortTable";
		public static final String COLUMN_TEXT = "_DATA_TEXT";
		public static final String COLUMN_ICON = "_DATA_ICOM";
		public static final String COLUMN_PACKAGE = "_DATA_PNAME";
		public static final String COLUMN_CLASS = "_DATA_CNAME";
		public static final String[] COLUMNS = { _ID, COLUMN_TEXT,
				COLUMN_ICON, COLUMN_PACKAGE, COLUMN_CLASS };
	}

	/**
	 * counter goes into the icon file name, e.g. 3 gives "appicon_add3.png". If the package is not
	 * installed, null is returned.
	 */
	public AppInfo buildItem(String packageName, int counter) {
		AppInfo item = new AppInfo();
		PackageManager manager = KitApplication.getInstance().getPackageManager();
		ApplicationInfo info = null;
		try {
			info = manager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// 获取软件显示的名称
		String text = info.loadLabel(manager).toString();
		// 获取软件图标
		Drawable icon = info.loadIcon(manager);
		// 获取应用的 Application 类名
		String className = info.name;
		item.setText(text);
		// saveIcon keeps any file already at this name, so the stored image is whatever was first
		// written under this counter.
		String iconPath = saveIcon(icon, "appicon_add" + String.valueOf(counter)
				+ ".png");
		item.setIcon(iconPath);
		item.setPackageName(packageName);
		item.setClassName(className);
		return item;
	}

	/**
	 * An empty list writes nothing and only logs an error; a non-empty list is inserted in one
	 * transaction by insertRows.
	 */
	public final void insertItems(List<AppInfo> items) {
		if (items.size() > 0) {
			insertRows(items);
		} else {
			Logger.e(TAG, "数据插入失败");
		}
	}

	// 保存图标文件
	String saveIcon(Drawable icon, String fileName) {
		// An existing file is returned without rewriting, so a different icon saved under a reused
		// name is not stored.
		File file = new File(iconDir, fileName);
		if (file.exists()) {
			return file.toString();
		}
		byte[] appByte = BitmapUtil.getInstance().drawableToBytes(icon);
		FileOutputStream outputStream = null;
		try {
			// Open or write failures only print a stack trace, and the path is still returned even
			// if no image was written.
			outputStream = new FileOutputStream(file);
			if (appByte.length > -1) {
				outputStream.write(appByte);// 用来写入字节数组
				outputStream.flush();
				outputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.toString();
	}

	public void addPackage(String packageName) {
		// Skips numbers whose file already exists, e.g. with appicon_add0.png and appicon_add1.png
		// present and the counter at 0, the new icon uses 2 and the counter moves to 3.
		while (new File(iconDir, "appicon_add" + String.valueOf(iconCounter)
				+ ".png").exists()) {
			iconCounter++;
		}
		AppInfo item = buildItem(packageName, iconCounter++);
		// The package is not installed, so nothing is inserted, although the counter has already
		// advanced.
		if (item == null) {
			return;
		}
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ShortcutColumns.COLUMN_TEXT, item.getText());
		values.put(ShortcutColumns.COLUMN_ICON, item.getIcon());
		values.put(ShortcutColumns.COLUMN_PACKAGE, item.getPackageName());
		values.put(ShortcutColumns.COLUMN_CLASS, item.getClassName());
		db.insert(ShortcutColumns.TABLE_NAME, null, values);
		updateCount(db);
	}

	public void deleteItem(AppInfo item) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// Deletes by _ID, so item must carry an id, as those from getAllItems or getItemMap do;
		// buildItem never sets one.
		db.delete(ShortcutColumns.TABLE_NAME, ShortcutColumns._ID
				+ "= ?", new String[] { String.valueOf(item.getId()) });
		updateCount(db);
	}

	public void removePackage(String packageName) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		File iconFile = null;
		Cursor cursor = db
				.query(ShortcutColumns.TABLE_NAME,
						ShortcutColumns.COLUMNS,
						ShortcutColumns.COLUMN_PACKAGE + "= ?",
						new String[] { packageName }, null, null, null);
		// Reads the icon path from the first matching row before the delete below, because the
		// path can no longer be read once the rows are gone.
		if (cursor.moveToNext()) {
			String iconPath = ShortcutStore.readIcon(cursor);
			if (FileUtil.hasText(iconPath)) {
				iconFile = new File(iconPath);
			}
		}
		closeCursor(cursor);
		// Deletes every row for the package, but only the first row's icon file is removed.
		db.delete(ShortcutColumns.TABLE_NAME, ShortcutColumns.COLUMN_PACKAGE
				+ "= ?", new String[] { packageName });
		updateCount(db);
		// The file is copied into a final local so the Runnable can use it; the file is deleted
		// only when the posted Runnable runs, after the rows are already gone.
		final File tempFile = iconFile;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
				}
			}
		};
		KitApplication.getInstance().post(runnable);
	}

	// 一次插入所有表格行
	void insertRows(List<AppInfo> insertList) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		Logger.e(TAG, "insertList-->size-->" + insertList.size());
		// All inserts share one transaction; setTransactionSuccessful must come before
		// endTransaction, or the inserts are rolled back.
		db.beginTransaction();
		for (AppInfo item : insertList) {
			ContentValues values = new ContentValues();
			values.put(ShortcutColumns.COLUMN_TEXT, item.getText());
			values.put(ShortcutColumns.COLUMN_ICON, item.getIcon());
			values.put(ShortcutColumns.COLUMN_PACKAGE, item.getPackageName());
			values.put(ShortcutColumns.COLUMN_CLASS, item.getClassName());
			db.insert(ShortcutColumns.TABLE_NAME, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		this.updateCount(db);
	}

	/**
	 * Counts rows by fetching the full table with this class's projection; zero is set when
	 * hasRows reports none.
	 */
	void updateCount(SQLiteDatabase db) {
		Cursor cursora;
		cursora = db.query(getTableName(), getProjection(), null, null, null,
				null, null);
		if (hasRows(cursora)) {
			this.mCount = cursora.getCount();
		} else {
			this.mCount = 0;
		}
		closeCursor(cursora);
	}
}
