/*
 * Single SQLiteOpenHelper for mkittv.db at version 1 that forwards creation, upgrade and clear
 * calls to a list of registered tables. initTables registers five table singletons in a fixed
 * order and then schedules an AppTable count query. Tables must be registered before the database
 * is first opened, since onCreate only reaches tables already in the list. An upgrade drops every
 * registered table and recreates it, discarding the stored rows.
 */
package com.mj.tv.appstore.tvkit.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mj.tv.appstore.tvkit.KitApplication;

import java.util.LinkedList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Not final because switchDatabase replaces it before building a new helper.
	 */
	private static String DATABASE_NAME = "mkittv.db";
	
	/**
	 * 将不同表注册到此处
	 */
	private final List<TableOperations> tables = new LinkedList<TableOperations>();

	/**
	 * 初始化所有表
	 */
	public static final void initTables() {
		// Calling initTables a second time registers every table again, so onCreate would then run
		// twice for each one.
		getInstance();
		// 注册Table， 然后onCreate或者onUpgrade都会对这些Table起作用
		getInstance().registerTable(UserStore.getInstance());
		getInstance().registerTable(KeyValueStore.getInstance());
		getInstance().registerTable(AppTable.getInstance());
		getInstance().registerTable(ShortcutStore.getInstance());
		getInstance().registerTable(FileRecordTable.getInstance());
		AppTable.getInstance().postUpdateCount();
	}

	private static DatabaseHelper instance;

	public DatabaseHelper() {
		super(KitApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lazy singleton; the constructor needs KitApplication.getInstance() to be available.
	 */
	public static DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	/**
	 * Closes the current helper and builds a new one for dbName. The new helper starts with an
	 * empty table list, so tables must be registered again before it opens.
	 */
	public static final void switchDatabase(String dbName) {
		if (null != instance) {
			instance.close();
		}
		DATABASE_NAME = dbName;
		instance = new DatabaseHelper();
	}

	/**
	 * 执行单条SQL语句，不捕获异常
	 * 
	 * @param database
	 * @param sql
	 */
	public static void execSQL(SQLiteDatabase database, String sql) {
		database.execSQL(sql);
	}

	/**
	 * 删除表（如果存在）
	 * 
	 * @param database
	 * @param tableName
	 */
	public static void dropTable(SQLiteDatabase database, String tableName) {
		execSQL(database, "DROP TABLE IF EXISTS " + tableName + ";");
	}

	/**
	 * 重命名表（不检查表是否存在）
	 * 
	 * @param database
	 * @param fromTableName
	 * @param toTableName
	 */
	public static void renameTable(SQLiteDatabase database, String fromTableName, String toTableName) {
		execSQL(database, "ALTER TABLE " + fromTableName + " RENAME TO " + toTableName + ";");
	}

	/**
	 * 注册Table
	 * 
	 * @param table
	 */
	public void registerTable(TableOperations table) {
		tables.add(table);
	}

	/**
	 * 首次创建数据库，对各个Table所作的初始化操作
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (TableOperations store : tables) {
			store.onCreate(db);
		}
	}

	/**
	 * 升级数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a higher version triggers this. Each table drops itself and onCreate then rebuilds
		// all of them; for example, going from 1 to 2 recreates ApplicationTable and starts a
		// fresh launcher scan.
		if (newVersion > oldVersion) {
			for (TableOperations store : tables) {
				store.onUpgrade(db, oldVersion);
			}
			onCreate(db);
		}
	}

	/**
	 * 清空所有已注册表的数据
	 */
	public void clearAll() {
		for (TableOperations store : tables) {
			store.clear();
		}
	}

	

}
