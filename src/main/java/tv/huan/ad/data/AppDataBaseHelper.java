/*
 * Opens the SQLite database "ad_huan.db" at version 5. On first creation it builds three tables,
 * ad_boot, ad_upload and ad_upload_error, whose column names come from the matching contract
 * classes. onUpgrade only logs, so a version change leaves existing tables as they are.
 * Write-ahead logging is turned on at each open on API 11 and above. The getters expose the table
 * names so other code can use the same strings.
 */
package tv.huan.ad.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.BaseColumns;

import tv.huan.ad.util.AdLog;

public class AppDataBaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "AppDataBaseHelper";
	private static final String DB_NAME = "ad_huan.db";
	private static final String TABLE_BOOT = "ad_boot";
	private static final String TABLE_UPLOAD = "ad_upload";
	private static final String TABLE_UPLOAD_ERROR = "ad_upload_error";
	private static final int DB_VERSION = 5;
	
	Context mContext;
	
	public AppDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
		int sdk = Build.VERSION.SDK_INT;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The three statements share one try, so if one fails the later tables are not created.
		// The error is logged, not rethrown, so the database still counts as created.
		try{
			db.execSQL(createBootTableSql());
			db.execSQL(createUploadTableSql());
			db.execSQL(createUploadErrorTableSql());
		}catch(Exception e){
			e.printStackTrace();
			AdLog.e(TAG, "Create Database/Table failed!");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AdLog.e(TAG, "AppDataBaseHelper onUpgrade");
	}

	@SuppressLint("NewApi")
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// WAL lets readers work while a write is in progress. HONEYCOMB is API 11, where
		// enableWriteAheadLogging first appeared.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			db.enableWriteAheadLogging();
		}
	}
	
	/**
	 * Produces "CREATE TABLE ad_boot (_id INTEGER PRIMARY KEY,file_name TEXT,...,ad_cookie_key
	 * TEXT);". An INTEGER PRIMARY KEY is the rowid, so ids are assigned on insert.
	 */
	public String createBootTableSql(){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ").append(TABLE_BOOT).append(" (")
		.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
		.append(BootAdContract.FILE_NAME).append(" TEXT,")
		.append(BootAdContract.PVM).append(" TEXT,")
		.append(BootAdContract.PVTPM).append(" TEXT,")
		.append(BootAdContract.AD_URL).append(" TEXT,")
		.append(BootAdContract.AD_MD5)
		.append(" TEXT,").append(BootAdContract.AD_TITLE).append(" TEXT,")
		.append(BootAdContract.AD_TYPE).append(" TEXT,")
		.append(BootAdContract.AD_COOKIE_KEY).append(" TEXT")
		.append(");");
		return sql.toString();
	}
	
	/**
	 * The columns must match AdUploadContract, since other code reads and writes by those names.
	 */
	public String createUploadTableSql(){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ").append(TABLE_UPLOAD).append(" (")
		.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
		.append(AdUploadContract.PVM).append(" TEXT,")
		.append(AdUploadContract.TITLE).append(" TEXT,")
		.append(AdUploadContract.PVTPM).append(" TEXT,")
		.append(AdUploadContract.AD_COOKIE_KEY).append(" TEXT")
		.append(");");
		return sql.toString();
	}
	
	/**
	 * The url and cookie-key columns must match AdUploadErrorContract.
	 */
	public String createUploadErrorTableSql(){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ").append(TABLE_UPLOAD_ERROR).append(" (")
		.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
		.append(AdUploadErrorContract.COLUMN_URL).append(" TEXT,")
		.append(AdUploadErrorContract.AD_COOKIE_KEY).append(" TEXT")
		.append(");");
		return sql.toString();
	}
	
	public String getBootTableName(){
		return TABLE_BOOT;
	}
	
	public String getUploadTableName(){
		return TABLE_UPLOAD;
	}
	
	public String getUploadErrorTableName(){
		return TABLE_UPLOAD_ERROR;
	}

}
