/*
 * Mirrors the device's launcher activities into an SQLite table and serves them back as AppInfo
 * lists. Each row holds a label, an icon file path, a package name and an activity class. When the
 * table is created, or on reload, a background task queries PackageManager for
 * ACTION_MAIN/CATEGORY_LAUNCHER activities. That task writes each icon as a PNG under the app's
 * files/icons directory and upserts rows by package name through saveApp. insertItem, deleteItem
 * and updateItem change one package at a time and then notify the registered TableListener
 * callbacks. Readers collapse rows to one per package and order them: an "all" entry first, then
 * com.voole packages, then the rest.
 */
package com.mj.tv.appstore.tvkit.database;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.provider.BaseColumns;
import android.util.Log;

import com.mj.tv.appstore.tvkit.KitApplication;
import com.mj.tv.appstore.tvkit.net.BitmapUtil;
import com.mj.tv.appstore.tvkit.net.FileUtil;
import com.mj.tv.appstore.tvkit.net.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppTable extends BaseTable {




	/**
	 * Column names of the table; COLUMNS, returned by getProjection, is the projection every query
	 * in this class uses, and the readers below look each column up by name rather than by
	 * position.
	 */
	public static final class AppColumns implements BaseColumns {
		public static final String TABLE_NAME = "ApplicationTable";

		public static final String COLUMN_TEXT = "_DATA_TEXT";
		/**
		 * Holds the absolute path of a PNG written by saveIcon, not the image bytes.
		 */
		public static final String COLUMN_ICON = "_DATA_ICOM";
		public static final String COLUMN_PNAME = "_DATA_PNAME";
		
		/**
		 * Holds the launcher activity's class name, taken from ActivityInfo.name.
		 */
		public static final String COLUMN_CNAME = "_DATA_CNAME";

		public static final String[] COLUMNS = new String[] { _ID, COLUMN_TEXT, COLUMN_ICON,COLUMN_PNAME, COLUMN_CNAME};
	}

	/**
	 * In-memory copy of one row; text starts as "" while the other strings stay null until set,
	 * and id stays 0 for objects built from PackageManager rather than read from the table.
	 */
	public static final class AppInfo {
		private int id;

		private String text = "";
		private String icon;
		private String packageName;
		private String className;

		public AppInfo() {
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

	}

	private String TAG = "ApplicationTable";

	/**
	 * Number of launcher activities seen by the last loadInstalledApps scan, counted before rows
	 * with empty fields are skipped and before any collapsing by package.
	 */
	public static int appCount;
	/**
	 * Set only when saveApp inserts a new row, not when it updates one; nothing here sets it back,
	 * so once any insert has happened every later scan notifies listeners.
	 */
	private boolean hasInsertedRows = Boolean.FALSE;

	/**
	 * Each reader finds its column by name with getColumnIndex, so it works with any projection
	 * that includes that column.
	 */
	static int readId(Cursor cursor) {

		return cursor.getInt(cursor
				.getColumnIndex( AppColumns._ID));
	}

	static String readText(Cursor cursor) {

		return cursor.getString(cursor
				.getColumnIndex(AppColumns.COLUMN_TEXT));
	}

	static String readIcon(Cursor cursor) {

		return cursor.getString(cursor
				.getColumnIndex( AppColumns.COLUMN_ICON));
	}

	static String readPackage(Cursor cursor) {

		return cursor.getString(cursor
				.getColumnIndex( AppColumns.COLUMN_PNAME));
	}
	
	static String readClassName(Cursor cursor){
		return cursor.getString(cursor
				.getColumnIndex( AppColumns.COLUMN_CNAME));
		
	}

	/**
	 * Absolute path of the files/icons directory, made ready in the constructor before any icon is
	 * saved.
	 */
	private String iconDir;

	private static AppTable instance;
	/**
	 * Lazy singleton; the constructor calls KitApplication.getInstance(), so the application
	 * object must exist before the first call.
	 */
	public static AppTable getInstance() {
		if (instance == null) {
			instance = new AppTable();
		}
		return instance;
	}

	private AppTable() {
		File iconFileDir = new File(KitApplication.getInstance().getFilesDir()+File.separator+"icons");
		boolean direxists = iconFileDir.exists();
		if(!direxists)
		{
			// mkdir creates only the last directory level, which is enough because getFilesDir()
			// returns an existing directory.
			iconFileDir.mkdir();
		}
		this.iconDir = iconFileDir.toString();
	}
	
	/**
	 * Runs updateCount on KitApplication's executor; any exception, such as the table not existing
	 * yet, is swallowed. DatabaseHelper.initTables calls this after registering the tables.
	 */
	public void postUpdateCount(){
		Runnable call =new Runnable() {
			
			@Override
			public void run() {
				try {
					SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
					AppTable.this.updateCount(database);
				} catch (Exception e) {
				}
			}
		};
		KitApplication.getInstance().execute(call);
	}
	
	/**
	 * Behaves the same as registerListener; duplicates are not filtered, so a listener added twice
	 * receives onChanged twice.
	 */
	public void addListener(TableListener listener){
		this.listeners.add(listener);
	}
	
	/**
	 * 注册监听器
	 * @param listener
	 */
	public void registerListener(TableListener listener){
		this.listeners.add(listener);
	}
	
	public List<TableListener> getListeners()
	{
		// Read-only view over the live list, so later registrations show through it.
		return Collections.unmodifiableList(listeners);
	}
	
	
	protected void notifyListeners(){
		Logger.e(TAG, "notifyOnTableListeners");
		// Iterating a copy lets a callback register another listener without a
		// ConcurrentModificationException, and catching per callback keeps one failing listener
		// from stopping the rest.
		List<TableListener> listCopy = new ArrayList<AppTable.TableListener>(
				getListeners());
		for (TableListener callBack : listCopy) {
				try {
					callBack.onChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * Builds, for example, "CREATE TABLE ApplicationTable (_id INTEGER PRIMARY KEY,_DATA_TEXT
	 * TEXT,...);" and then schedules the first launcher scan, which later runs on the executor
	 * with this same db handle.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		Logger.e(TAG, "--------create-----------");
		
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(AppColumns.TABLE_NAME);
		sb.append(" (");
		sb.append(AppColumns._ID);
		sb.append(" INTEGER PRIMARY KEY,");
		sb.append(AppColumns.COLUMN_TEXT);
		sb.append(" TEXT,");
		sb.append(AppColumns.COLUMN_ICON);
		sb.append(" TEXT,");
		sb.append(AppColumns.COLUMN_PNAME);
		sb.append(" TEXT,");
		sb.append(AppColumns.COLUMN_CNAME);
		sb.append(" TEXT");
		sb.append(");");
		DatabaseHelper.execSQL(db, sb.toString());
		initDataAsync(db);
	}

	/**
	 * Upserts by package name. If a row already exists it is updated and the number of rows
	 * changed (1) is returned; otherwise the new row id is returned, or -1 if the insert fails.
	 * Callers therefore cannot tell an update of row 1 from an insert.
	 */
	public int saveApp(String text, String icon, String packageName,
			String className) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(AppColumns.COLUMN_TEXT, text);
		initialValues.put(AppColumns.COLUMN_ICON, icon);
		initialValues.put(AppColumns.COLUMN_PNAME, packageName);
		initialValues.put(AppColumns.COLUMN_CNAME, className);
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		int conId = findIdByPackage(packageName);
		if (conId > -1) {
			return db.update(getTableName(), initialValues, AppColumns._ID
					+ "=?", new String[] { String.valueOf(conId) });
		}
		long number = db.insert(getTableName(), null, initialValues);
		this.hasInsertedRows =Boolean.TRUE;
		return (int) number;
	}

//	摘要:
//	获取指定包名的id
	private int findIdByPackage(String packageName) {
		int conId = -1;
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(getTableName(), getProjection(),
				AppColumns.COLUMN_PNAME + "=?", new String[] { packageName },
				null, null, null);
		if (hasRows(cursor)) {
			cursor.moveToFirst();
			conId = cursor.getInt(cursor.getColumnIndex(AppColumns._ID));
			closeCursor(cursor);
			return conId;

		} else {
			closeCursor(cursor);
		}
		return conId;

	}

	/**
	 * Reads every row and keeps one per package name in a HashMap, where a later row overwrites an
	 * earlier one. It then orders the result with sortApps. Within each group the order follows
	 * the map's iteration order, not the table order.
	 */
	public List<AppInfo> getAllApps() {
		List<AppInfo> mList = new ArrayList<AppInfo>();
		
		
		
		Cursor cursor = queryAll();
		while (cursor.moveToNext()) {
			int id = readId(cursor);
			String text = readText(cursor);
			String icon = readIcon(cursor);
			String packageName = readPackage(cursor);
			String className = readClassName(cursor);
			
			AppInfo info = new AppInfo();
			info.setId(id);
			info.setText(text);
			info.setIcon(icon);
			info.setPackageName(packageName);
			info.setClassName(className);
			
			mList.add(info);
		}
		closeCursor(cursor);
		Map<String, AppInfo> maps = new HashMap<String, AppInfo>();
		if (mList.size() != 0) {
			for (int i=0;i<mList.size();i++){
				// A null package name is a legal HashMap key here; sortApps drops that entry
				// afterwards because hasText fails.
				maps.put(mList.get(i).packageName, mList.get(i));
			}
		}
		
		Logger.i(TAG, "-----------------map.size()-----------------"+maps.size());
		Collection<AppInfo> values = maps.values();
		List<AppInfo> uniqueApps =new ArrayList<AppInfo>(values);
		mList.clear();
		
		
		mList.addAll(uniqueApps);
		
		
		
		
		sortApps(mList);
		
		
		return mList;
	}
	
	
	/**
	 * Collapses rows by package like getAllApps. If the unique count fits in limit, it returns
	 * them all without `all`. Otherwise it adds `all`, sorts, and cuts the list to limit. Example:
	 * limit 8 with 12 unique apps gives "all" plus the first 7 sorted apps. An empty table yields
	 * an empty list.
	 */
	public List<AppInfo> getAppsWithLimit(int limit,AppInfo all) {
		List<AppInfo> mList = new ArrayList<AppInfo>();
		
		
		
		Cursor cursor = queryAll();
		while (cursor.moveToNext()) {
			int id = readId(cursor);
			String text = readText(cursor);
			String icon = readIcon(cursor);
			String packageName = readPackage(cursor);
			String className = readClassName(cursor);
			
			AppInfo info = new AppInfo();
			info.setId(id);
			info.setText(text);
			info.setIcon(icon);
			info.setPackageName(packageName);
			info.setClassName(className);
			
			mList.add(info);
		}
		closeCursor(cursor);
		Map<String, AppInfo> maps = new HashMap<String, AppInfo>();
		if (mList.size() != 0) {
			for (int i=0;i<mList.size();i++){
				maps.put(mList.get(i).packageName, mList.get(i));
			}
		}
		
		Logger.i(TAG, "-----------------map.size()-----------------"+maps.size());
		Collection<AppInfo> values = maps.values();
		List<AppInfo> uniqueApps =new ArrayList<AppInfo>(values);
		mList.clear();
		List<AppInfo> re =new ArrayList<AppInfo>();;  
		if(uniqueApps.size()!=0){
			Logger.i(TAG, "-----------------uniqueApps.size()-----------------"+uniqueApps.size());
			if(uniqueApps.size()<=limit){
				mList.addAll(uniqueApps);
				sortApps(mList);
				return mList;
			}
			
			// The `all` entry is added only when the list overflows; sortApps puts it first if its
			// package name is "all" and drops it if it is null or has no package text.
			mList.add(all);
			mList.addAll(uniqueApps);
			
			sortApps(mList);
			// subList returns a view backed by mList, not a separate list.
			re =mList.subList(0, limit);
		}
		

		return re;
	}
	
	
	/**
	 * Partitions the list in place into three groups: package "all", then packages starting with
	 * "com.voole", then the rest. Each group keeps its incoming order. Null entries and entries
	 * with an empty package name are dropped, so the list can shrink.
	 */
	private void sortApps(List<AppInfo> mList){
		
		Logger.i(TAG, "-----------------mList-----------------"+mList.size());
		List<AppInfo> all =new ArrayList<AppInfo>();
		List<AppInfo> voole = new ArrayList<AppInfo>();
		List<AppInfo> other = new ArrayList<AppInfo>();
		for(AppInfo _app :mList )
		{
			Logger.i(TAG, "-----------------_app-----------------"+_app);
			
			if(_app==null)
				continue;
			String packageName = _app.getPackageName();;
			
			if(!FileUtil.hasText(packageName))
				continue;
			
			if(packageName.equals("all"))
				all.add(_app);
			else if(packageName.startsWith("com.voole"))
				voole.add(_app);
			else
				other.add(_app);
		}
		
		mList.clear();
		
		if(all.size()>0)
			mList.addAll(all);
		mList.addAll(voole);
		
		mList.addAll(other);
	}

	@Override
	protected String[] getProjection() {
		return AppColumns.COLUMNS;
	}
	
	
	/**
	 * Rescans installed launcher apps on the executor; the call returns before the scan runs.
	 */
	public void reload(){
		initDataAsync(DatabaseHelper.getInstance().getWritableDatabase());
	}
	
	/**
	 * The scan and then updateCount run in order on the executor thread; this method returns
	 * immediately.
	 */
	private void initDataAsync(final SQLiteDatabase database) {
		Logger.e(TAG, "initTableData------>START");
		
		Runnable run = new Runnable() {

			@Override
			public void run() {
				AppTable.this.loadInstalledApps(database);
				AppTable.this.updateCount(database);
			}
		};
		Logger.e(TAG, "initTableData-->EXIT");
		KitApplication.getInstance().execute(run);
	}
	
	/**
	 * Takes the first launcher activity whose package equals pkg and saves its icon as
	 * "<pkg>.png". If none matches, the result has text "" and null other fields, which makes
	 * insertItem skip the insert.
	 */
	public AppInfo readAppInfo(String pkg)
	{
		Logger.e(TAG, "----------readAppInfo-----");
		PackageManager pm = KitApplication.getInstance().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		AppInfo info = new AppInfo();
		for (ResolveInfo app : apps) {
			if (!app.activityInfo.packageName.equals(pkg))
				continue;
			
			String cName = app.activityInfo.name;
			String text = app.loadLabel(pm).toString();
			Drawable icon = app.loadIcon(pm);
			info.setText(text);
			info.setIcon(saveIcon(icon, pkg+".png"));
			info.setPackageName(pkg);
			info.setClassName(cName);
			break;
		}
		return info;
	}

	/**
	 * Scans every launcher activity, saves each icon and upserts rows that have all four fields. A
	 * package with several launcher activities passes through saveApp once per activity, and the
	 * last activity processed ends up in its row.
	 */
	private void loadInstalledApps(SQLiteDatabase database) {
		
		Logger.e(TAG, "initList------>START");
		PackageManager pm = KitApplication.getInstance().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		AppTable.appCount = apps.size();
		List<AppTable.AppInfo> mList = new ArrayList<AppTable.AppInfo>();
		for (int i = 0; i < apps.size(); i++) {
			String text = apps.get(i).loadLabel(pm).toString();
			Drawable icon = apps.get(i).loadIcon(pm);

			String packageName = apps.get(i).activityInfo.packageName;
			
			String cName = apps.get(i).activityInfo.name;
			
			
			// Icon files are named by scan position, e.g. the fourth activity writes
			// appicon_3.png, so a rescan overwrites files by position.
			String iconPath = saveIcon(icon, "appicon_" + i + ".png");
			Log.i(TAG, "text =" + text + ",iconPath="+iconPath+",pname="+packageName+",cname="+cName);
			AppInfo info = new AppInfo();
			info.setText(text);
			info.setIcon(iconPath);

			info.setPackageName(packageName);
			info.setClassName(cName);
			mList.add(info);
		}
		if (mList.size() > 0) {
			for (AppInfo _app : mList) {
				// The non-short-circuit & still evaluates all four checks; a row is saved only
				// when every field has text.
				boolean want =FileUtil.hasText(_app.getText())&FileUtil.hasText(_app.getIcon())&FileUtil.hasText(_app.getPackageName())&FileUtil.hasText(_app.getClassName());  
				if(want)
				saveApp(_app.getText(), _app.getIcon(), _app.getPackageName(),_app.getClassName());
			}
			// Listeners hear about the scan only if the insert flag is set; scans that just update
			// rows stay silent until an insert has happened.
			if(this.hasInsertedRows){
				notifyListeners();
			}
		} else {
			Logger.e(TAG, "数据插入失败");
		}
	
	}
	
	/**
	 * @param d
	 * @param filename
	 *            需要带上后缀名
	 * @return 缩略图文件保存的android地址
	 */
	String saveIcon(Drawable d,String filename){
		File saveicon = new File(iconDir,filename);
		byte[] data = BitmapUtil.getInstance().drawableToBytes(d);
		try {
			FileOutputStream out = new FileOutputStream(saveicon);
			// This condition holds for every array, including an empty one.
			if(data.length>-1){
				out.write(data);
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saveicon.toString();
	}


	@Override
	protected String getTableName() {
		return AppColumns.TABLE_NAME;
	}
	
	/**
	 * Callback with no arguments; a listener re-queries the table to see what changed.
	 */
	public interface TableListener {
		void onChanged();
	}
	/**
	 * Field initializers run before the constructor body, so this list exists before any listener
	 * is added.
	 */
	private List<TableListener> listeners =new  ArrayList<AppTable.TableListener>(); 
	/**
	 * 插入一条应用记录
	 * 
	 */
	public void insertItem(String packageName){
		Logger.e(TAG, "----------insertItem-----");
		AppInfo _app = readAppInfo(packageName);
		SQLiteDatabase db = DatabaseHelper.getInstance()
				.getWritableDatabase();
		ContentValues cv =new ContentValues();
		String text =_app.getText();
		String icon =_app.getIcon();
		String pName =_app.getPackageName();
		String cName = _app.getClassName();
		boolean wtInset =FileUtil.hasText(text)&FileUtil.hasText(icon)&FileUtil.hasText(pName)&FileUtil.hasText(cName);
		
		if(wtInset){
			cv.put(AppColumns.COLUMN_TEXT, text);
			cv.put(AppColumns.COLUMN_ICON, icon);
			cv.put(AppColumns.COLUMN_PNAME, pName);
			cv.put(AppColumns.COLUMN_CNAME, cName);
			
			db.insert(getTableName(), null, cv);
			updateCount(db);
			notifyListeners();
		}
	}
	/**
	 * 删除一条应用记录
	 * @param packageName
	 */
	public void deleteItem(String packageName)
	{
		if(packageName.equals("com.voole.desktop3")){
			return ;
		}
		Logger.e(TAG, "----------deleteItem-----");
		SQLiteDatabase db = DatabaseHelper.getInstance()
				.getWritableDatabase();
		Cursor cursor =db.query(getTableName(), this.getProjection(), AppColumns.COLUMN_PNAME+"= ?", new String[]{packageName}, null, null, null);
		// Declared final so the Runnable below can capture it.
		final File iconFile;
		if(cursor.moveToNext()){
			String iconPath = readIcon(cursor);
			if(FileUtil.hasText(iconPath))
			{
				iconFile =new File(iconPath);
			}else{
				iconFile =null;
			}
		}else
		{
			iconFile = null;
		}
		closeCursor(cursor);
		db.delete(getTableName(), AppColumns.COLUMN_PNAME+"= ?", new String[]{packageName});
		updateCount(db);
		notifyListeners();
		Runnable deleteIconTask = new Runnable() {
			
			@Override
			public void run() {
				if(iconFile!=null&&iconFile.exists())
				{
					iconFile.delete();
				}
			}
		};
		KitApplication.getInstance().execute(deleteIconTask);
	}
	/**
	 * 对一条记录进行更新操作，先判断是否该应用记录是否存在，如存在则调用删除操作，不存在则调用插入操作
	 * @param packageName
	 */
	public void updateItem(String packageName)
	{
		// Chooses by presence: if a row for the package exists it is deleted, otherwise the
		// package is inserted, with the same excluded package as deleteItem.
		if(packageName.equals("com.voole.desktop3")){
			return ;
		}
		
		Logger.e(TAG, "----------updateList-----");
		SQLiteDatabase database = DatabaseHelper.getInstance()
				.getWritableDatabase();
		Cursor cursor = database.query(getTableName(), getProjection(), AppColumns.COLUMN_PNAME+"= ?", new String[]{packageName}, null, null, null);
		if(cursor.moveToNext())
		{
			deleteItem(packageName);
		}else{
			insertItem(packageName);
		}
		// The cursor stays open during the nested delete or insert and is closed only afterwards.
		closeCursor(cursor);
	}
	
	/**
	 * Queries every row and closes the cursor; it runs after each scan, insert and delete in this
	 * class.
	 */
	void updateCount(SQLiteDatabase database){
		Logger.e(TAG, "----------updateCount-----");
		Cursor cursor = database.query(getTableName(), getProjection(), null, null, null, null, null);
		if(hasRows(cursor)){
			cursor.getCount();
		}
		closeCursor(cursor);
	}
	
	
}
