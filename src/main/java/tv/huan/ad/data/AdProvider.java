/*
 * Routes content-style URIs under the tv.huan.ad.provider authority to three SQLite tables (boot
 * ads, upload history and upload errors). It is a plain class rather than a ContentProvider
 * subclass, so callers hold an instance and call it directly. Each of delete, insert, query and
 * update matches the URI, takes the table name from AppDataBaseHelper, and for a URI ending in a
 * numeric id puts an _id filter in front of the caller's condition. Writes open the database and
 * close it before returning, while query leaves it open so the returned cursor can still be read.
 * The four operations are synchronized, so calls through one instance run one at a time.
 */
package tv.huan.ad.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import tv.huan.ad.util.AdLog;

/**
 * 广告数据存储provider类，供内部使用
 */
public class AdProvider {
    /**
     * Prefix used in every log line and exception message of this class.
     */
    private static final String TAG = "e";

    /**
     * 包含下载开机广告的匹配标识常量
     */
    private static final int BOOT_AD_CODE = 0x000001;
    /**
     * Matches one boot ad row addressed by a numeric id segment, as in boot_ad/7.
     */
    private static final int BOOT_AD_ITEM_CODE = 0x000002;

    /**
     * 包含广告历史记录标识常量
     */
    private static final int AD_UPLOAD_CODE = 0x000003;
    /**
     * Matches one upload history row addressed by a numeric id segment, as in ad_upload/12.
     */
    private static final int AD_UPLOAD_ITEM_CODE = 0x000004;

    /**
     * 包含广告上传历史记录错误
     */
    private static final int AD_UPLOAD_ERROR_CODE = 0x000005;
    /**
     * Matches one upload error row addressed by a numeric id segment, as in ad_upload_error/3.
     */
    private static final int AD_UPLOAD_ERROR_ITEM_CODE = 0x000006;

    /**
     * 匹配uri的匹配器
     */
    private static final UriMatcher mUriMatcher;
    static {
        // With NO_MATCH as the root code, match returns -1 for any unregistered URI, which lands
        // in the default branch of every switch below. In the patterns, # accepts only a numeric
        // path segment.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI("tv.huan.ad.provider", "boot_ad", BOOT_AD_CODE);
        mUriMatcher.addURI("tv.huan.ad.provider", "boot_ad/#", BOOT_AD_ITEM_CODE);
        mUriMatcher.addURI("tv.huan.ad.provider", "ad_upload", AD_UPLOAD_CODE);
        mUriMatcher.addURI("tv.huan.ad.provider", "ad_upload/#", AD_UPLOAD_ITEM_CODE);
        mUriMatcher.addURI("tv.huan.ad.provider", "ad_upload_error", AD_UPLOAD_ERROR_CODE);
        mUriMatcher.addURI("tv.huan.ad.provider", "ad_upload_error/#", AD_UPLOAD_ERROR_ITEM_CODE);
    }

    /**
     * 上下文对象，在获取AppDataBaseHelper对象的时候需要
     */
    private Context mContext;

    /**
     * Created once on first open and kept; closeDatabase closes it but does not clear the field,
     * so later calls reuse the same helper.
     */
    private AppDataBaseHelper dbHelper;
    /**
     * Handle for the current call; openDatabase sets it again at the start of each write.
     */
    private SQLiteDatabase database;

    /**
     * Only stores the context; the database is not opened until the first operation.
     */
    public AdProvider(Context context){
        this.mContext = context;
    }

    /**
     * 打开可写数据库，打开失败时database保持为null
     */
    private void openDatabase(){
        // Without a context no helper can be built, so the method returns and leaves the fields as
        // they were.
        if( mContext == null ){
            AdLog.e(TAG,"the mcontext is null when open database");
            return;
        }

        if( dbHelper == null ) {
            dbHelper = new AppDataBaseHelper(mContext);
        }
        // Any exception from opening is swallowed here; callers test the database field instead.
        try {
            database = dbHelper.getWritableDatabase();
        } catch ( Exception e ){

        }
    }

    /**
     * Close a database object
     */
    public void closeDatabase(){
        // Closes the handle and then the helper, so the next call reopens the database from
        // scratch.
        if (database != null) {
            database.close();
        }
        if( dbHelper != null ) {
            dbHelper.close();
        }
    }

    /**
     *
     * 删除开机广告数据库里数据方法，供内部使用
     *
     * @return the number of rows affected, or -1 if the database could not be opened
     */
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Holds the row count from SQLiteDatabase.delete; it is only assigned in a matched branch,
        // because the default branch throws.
        int del_num;
        String table;
        openDatabase();
        // Returns -1 so callers can tell a database that could not be opened apart from a delete
        // that matched 0 rows.
        if( database == null ) return -1;
        final int flag = mUriMatcher.match(uri);
        AdLog.d(TAG,"see the mUri =="+mUriMatcher+"=uri="+uri);
        switch (flag) {
            case BOOT_AD_CODE:
                table = dbHelper.getBootTableName();
                del_num = database.delete(table,selection,selectionArgs);
                break;
            case BOOT_AD_ITEM_CODE:
                table = dbHelper.getBootTableName();
                            String idd = uri.getPathSegments().get(1);
                            final String itemFilter = "_id" + "=" + idd + (!TextUtils.isEmpty(selection) ? " AND " + selection : "");
                del_num = database.delete(table, itemFilter, selectionArgs);
                break;
            case AD_UPLOAD_CODE:
                table = dbHelper.getUploadTableName();
                del_num = database.delete(table,selection,selectionArgs);
                break;
            case AD_UPLOAD_ITEM_CODE:
                table = dbHelper.getUploadTableName();
                            String iduu = uri.getPathSegments().get(1);
                            final String itemdFilter = "_id" + "=" + iduu + (!TextUtils.isEmpty(selection) ? " AND " + selection : "");
                del_num = database.delete(table, itemdFilter, selectionArgs);
                break;
            case AD_UPLOAD_ERROR_CODE:
                table = dbHelper.getUploadErrorTableName();
                del_num = database.delete(table,selection,selectionArgs);
                break;
            case AD_UPLOAD_ERROR_ITEM_CODE:
                table = dbHelper.getUploadErrorTableName();
                String iddd = uri.getPathSegments().get(1);
                final String itemdFilterr = "_id" + "=" + iddd + (!TextUtils.isEmpty(selection) ? " AND " + selection : "");
                del_num = database.delete(table, itemdFilterr, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(TAG + ":Delete method, Unknown Uri=" + uri);
        }
        // Closing after each delete means every call pays for a fresh open, but no handle stays
        // held between calls.
        closeDatabase();
        return del_num;
    }

    /**
     *
     * 插入开机广告数据方法，供内部使用
     *
     * @return Uri
     */
    public synchronized Uri insert(Uri uri, ContentValues contentValues) {
        // column is the null-column hack passed to SQLiteDatabase.insert; it names the column that
        // receives NULL if the values turn out to be empty.
        String table , column = null;

        final int match = mUriMatcher.match(uri);
        // Only the whole-table URIs are accepted, because an inserted row gets its id from SQLite
        // and cannot be addressed in advance. Any other URI throws IllegalAccessError here.
        if (match != BOOT_AD_CODE && match != AD_UPLOAD_CODE && match != AD_UPLOAD_ERROR_CODE) {
            throw new IllegalAccessError(TAG + ":Insert method,Unknown Uri=" + uri);
        }
        // The URI is checked before the values, so a null value set with a bad URI still throws
        // rather than returning null.
        if (contentValues == null) {
            return null;
        }
        // 先打开数据库，保证dbHelper已创建
        openDatabase();
        switch (match) {
            case BOOT_AD_CODE:
                table = dbHelper.getBootTableName();
                column = "file_name";
                break;
            case AD_UPLOAD_CODE:
                table = dbHelper.getUploadTableName();
                column = "pvm";
                break;
            case AD_UPLOAD_ERROR_CODE:
                table = dbHelper.getUploadErrorTableName();
                column = "url";
                break;
            default:
                // Cannot be reached, because the check above already rejected every other match.
                table = null;
                break;
        }
        //避免对参数引起更改
        ContentValues values = new ContentValues(contentValues);

        // Returns null, not a Uri, when no database handle is available.
        if( database == null ) return null;
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long rowId = database.insert(table, column, values);
        // A failed insert closes the database first and then throws SQLException, so the handle is
        // not left open by the exception.
        if (rowId <= 0) {
            closeDatabase();
            throw new SQLException(TAG + ": Data insert failed!");
        }
        // 插入成功后返回该行的uri
        final Uri insertUri = ContentUris.withAppendedId(uri, rowId);
        closeDatabase();
        return insertUri;
    }

    /**
     *
     * 查询开机广告数据库里数据方法，供内部使用
     *
     * @return Cursor
     */
    public synchronized Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        // The builder carries the table and any _id restriction; the caller's selection is applied
        // when the query runs.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Opening here also creates the helper on first use, which the table lookups below depend
        // on.
        openDatabase();
        //根据uri来识别传入的是哪个表
        int match = mUriMatcher.match(uri);
        switch (match) {
            case BOOT_AD_CODE:
                qb.setTables(dbHelper.getBootTableName());
                // A caller that gives no order gets rows by ascending _id, which is insertion
                // order for these tables.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id" + " ASC";
                }
                break;
            case BOOT_AD_ITEM_CODE:
                qb.setTables(dbHelper.getBootTableName());
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id" + " ASC";
                }
                            // For ad_upload/12 style URIs the id is segment 1; appendWhere adds
                            // _id=12 to the WHERE built for the query.
                            String id = uri.getPathSegments().get(1);
                qb.appendWhere("_id" + "=" + id + (!TextUtils.isEmpty(selection) ? " AND " + selection : ""));
                break;
            case AD_UPLOAD_CODE:
                qb.setTables(dbHelper.getUploadTableName());
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id" + " ASC";
                }
                break;
            case AD_UPLOAD_ITEM_CODE:
                qb.setTables(dbHelper.getUploadTableName());
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id" + " ASC";
                }
                            String iddd = uri.getPathSegments().get(1);
                qb.appendWhere("_id" + "=" + iddd + (!TextUtils.isEmpty(selection) ? " AND " + selection : ""));
                break;
            case AD_UPLOAD_ERROR_CODE:
                qb.setTables(dbHelper.getUploadErrorTableName());
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id" + " ASC";
                }
                break;
            case AD_UPLOAD_ERROR_ITEM_CODE:
                qb.setTables(dbHelper.getUploadErrorTableName());
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id" + " ASC";
                }
                String iddddd = uri.getPathSegments().get(1);
                qb.appendWhere("_id" + "=" + iddddd + (!TextUtils.isEmpty(selection) ? " AND " + selection : ""));
                break;
            default:
                throw new IllegalArgumentException(TAG + ":Query method, Unknown Uri=" + uri);
        }
        // The database is not closed after the query; the returned cursor reads through it, and
        // the caller must close the cursor.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The two nulls are groupBy and having, so no grouping is applied.
        Cursor cursor = qb.query(db, columns, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    /**
     *
     * 更数据库里数据方法，供内部使用
     *
     * @return the number of rows affected, 0 if contentValues is null, or -1 if the database could not be opened
     */
    public synchronized int update(Uri uri, ContentValues contentValues, String whereClause, String[] whereArgs) {
        // Returns 0 before touching the database when there is nothing to write.
        if (contentValues == null) {
            return 0;
        }
        openDatabase();
        // -1 marks a database that could not be opened, as in delete.
        if( database == null ) return -1;
        int upNum;
        String tableName;
        switch (mUriMatcher.match(uri)) {
            case BOOT_AD_CODE:
                tableName = dbHelper.getBootTableName();
                upNum = database.update(tableName,contentValues,whereClause,whereArgs);
                break;
            case BOOT_AD_ITEM_CODE:
                tableName = dbHelper.getBootTableName();
                            String id = uri.getPathSegments().get(1);
                // For boot_ad/7 with whereClause file_name=? the filter becomes _id=7 AND
                // file_name=?; with an empty whereClause it is just _id=7.
                final String filter = "_id" + "=" + id + (!TextUtils.isEmpty(whereClause) ? " AND " + whereClause : "");
                upNum = database.update(tableName, contentValues, filter, whereArgs);
                break;
            case AD_UPLOAD_CODE:
                tableName = dbHelper.getUploadTableName();
                upNum = database.update(tableName,contentValues,whereClause,whereArgs);
                break;
            case AD_UPLOAD_ITEM_CODE:
                tableName = dbHelper.getUploadTableName();
                            String iddd = uri.getPathSegments().get(1);
                final String itemFilterr = "_id" + "=" + iddd + (!TextUtils.isEmpty(whereClause) ? " AND " + whereClause : "");
                upNum = database.update(tableName, contentValues, itemFilterr, whereArgs);
                break;
            case AD_UPLOAD_ERROR_CODE:
                tableName = dbHelper.getUploadErrorTableName();
                upNum = database.update(tableName,contentValues,whereClause,whereArgs);
                break;
            case AD_UPLOAD_ERROR_ITEM_CODE:
                tableName = dbHelper.getUploadErrorTableName();
                            String idddd = uri.getPathSegments().get(1);
                            final String itemtFilterr = "_id" + "=" + idddd + (!TextUtils.isEmpty(whereClause) ? " AND " + whereClause : "");
                upNum = database.update(tableName, contentValues, itemtFilterr, whereArgs);
                break;
            default:
                throw new IllegalArgumentException(TAG + ":Update method, Unknown Uri=" + uri);
        }
        closeDatabase();
        return upNum;
    }
}
