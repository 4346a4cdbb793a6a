/*
 * Creates and recreates the single info table that AdCacheManager reads and writes. Whatever
 * arguments it receives, the constructor passes version 1 and no cursor factory to
 * SQLiteOpenHelper. Most columns are declared without a type, so SQLite keeps each value as the
 * caller supplies it.
 */
package com.db.android.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AdDbHelper extends SQLiteOpenHelper {

    private AdCacheManager owner;

    public AdDbHelper(AdCacheManager owner, Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, 1);
    }

    private static String createTableSql = "CREATE TABLE IF NOT EXISTS info"
            + " ( id INTEGER PRIMARY KEY AUTOINCREMENT," + "isSave INTEGER," + "showTimes INTEGER,"
            + "dailyfreq INTEGER," + "closedate," + "clickparams," + "type INTEGER,"
            + "isDownloading INTEGER," + "ctime," + "md5s," + "totalfreq INTEGER," + "clickUrls,"
            + "afterSeconds INTEGER," + "clicktimes INTEGER," + "times INTEGER,"
            + "seconds INTEGER," + "cipherkey," + "adId," + "adPosition INTEGER,"
            + "opendate," + "iscloseadtag INTEGER," + "adType INTEGER," + "adMediaUrls,"
            + "onposeUrls )";

    private static String dropTableSql = "DROP TABLE IF EXISTS info";

    @Override
    public final void onCreate(SQLiteDatabase db) {

        db.execSQL(createTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table before recreating it, which discards every cached ad.
        db.execSQL(dropTableSql);
        db.execSQL(createTableSql);
    }

}
