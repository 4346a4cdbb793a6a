/*
 * Stores ad records in one SQLite table and decides which cached ads may be shown. Every method
 * opens a fresh AdDbHelper on the same database file, runs one query or write, then closes the
 * helper, so no connection is held between calls. saveAd and updateIfExists are synchronized on
 * the instance, so an existence check and the insert or update after it are not interleaved by
 * another saving thread. Reads keep rows where isSave is 1 for a given adPosition, then
 * isWithinTime checks each row's open and close times and calls onAdExpired on any row past its
 * deadline. getInstance must run once before use, because the constructor fills the shared static
 * appContext.
 */
package com.db.android.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.db.android.api.cache.CacheManager;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.model.AdRecord;
import com.db.android.api.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdCacheManager {
    /**
     * The static appContext set here is the context every helper built by any method uses.
     */
    private AdCacheManager(Context context) {
        appContext = context;
    }

    private static Context appContext;

    private static AdCacheManager instance;

    private static final String tableName = "info";

    private static final String databaseName = "dbinfo.db";

    private static final int databaseVersion = 1;

    /**
     * Reports whether at least one row has this adId. The id is bound as text through "" +
     * getAdId(), so a null id is looked up as the string "null" and not as SQL NULL.
     */
    private boolean existsByAdId(AdRecord adInfo) {
        final String sql = "SELECT * FROM " + tableName + " WHERE adId = ? ";
        AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[] {
                "" + adInfo.getAdId()
        });
        boolean exists = cursor.moveToNext();
        cursor.close();
        dbHelper.close();
        return exists;
    }

    /**
     * Inserts without checking for an existing row, so two calls add two rows for one adId.
     * Exceptions are printed and swallowed.
     */
    private void insertAd(AdRecord adInfo) {

        try {
            AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insert(tableName, null, adInfo.toContentValues());
            dbHelper.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Overwrites every column of each row with a matching adId, using toContentValues. If no row
     * matches, nothing changes.
     */
    private void updateAd(AdRecord adInfo) {
        final String where = "adId = ? ";
        AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.update(tableName, adInfo.toContentValues(), where, new String[] {
                "" + adInfo.getAdId()
        });
        dbHelper.close();
    }

    // 时间
    private boolean isWithinTime(AdRecord ad) {

        // Both dates are parsed as epoch milliseconds. A null or non-numeric value throws
        // NumberFormatException, and the callers' catch blocks absorb it. Example with open 1000
        // and close 2000: now 1500 returns true; now 2500 returns false and expires the ad; now
        // 500 (not yet open) returns false but keeps the row.
        long opencurrent = Long.parseLong(ad.getOpenDate());
        long opendeadLine = Long.parseLong(ad.getCloseDate());
        long nowtime = System.currentTimeMillis();
        if (nowtime >= opencurrent && nowtime <= opendeadLine) {
            Logger.debug("ontime");
            return true;
        } else {
            if (nowtime > opendeadLine) {
                Logger.debug("out of date:adId " + ad.getAdId());

                onAdExpired(ad);
            }
        }
        return false;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static AdCacheManager getInstance(Context context) {
        // A class-level lock guards the lazy creation so two threads cannot build two instances.
        // Once an instance exists, the Context passed on later calls is ignored.
        synchronized (CacheManager.class) {

            if (instance == null) {
                instance = new AdCacheManager(context.getApplicationContext());
            }

            return instance;
        }
    }

    /**
     * Counts all rows. If any exception is thrown, the count stays 0.
     */
    private int size() {
        int size = 0;
        try {
            final String sql = "select count(*) from " + tableName;
            AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            size = cursor.getInt(0);

            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Removes every row with this adId. onAdExpired also calls it as its first step.
     */
    public final void deleteByAdId(String adId) {
        final String where = "adId = ? ";
        AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete(tableName, where, new String[] {
                "" + adId
        });
        dbHelper.close();
    }

    /**
     * Upsert keyed on adId: an existing row is replaced column by column, otherwise a new row is
     * inserted. The check and the write use separate helpers, so this method's lock is what stops
     * two concurrent saves of the same new ad through this instance from both inserting.
     */
    public final synchronized void saveAd(AdRecord newAdInfo) {

        if (existsByAdId(newAdInfo)) {
            Logger.debug("update:" + newAdInfo.getAdId() + ",:" + newAdInfo.getIsSave());
            updateAd(newAdInfo);
        } else {
            Logger.debug("save:" + newAdInfo.getAdId() + ",:" + newAdInfo.getIsSave());
            try {
                AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.insert(tableName, null, newAdInfo.toContentValues());
                dbHelper.close();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Like saveAd but never inserts, so a record deleted in the meantime, for example on expiry,
     * is not recreated.
     */
    public final synchronized void updateIfExists(AdRecord newAdInfo) {
        if (existsByAdId(newAdInfo)) {
            updateAd(newAdInfo);
        }
    }

    /**
     * Returns the newest ad, by descending ctime, that is inside its time window and still has
     * showings left. Example: dailyFreq 3 with times 2 qualifies. dailyFreq 3 with times 3 fails
     * the daily test, but totalFreq 5 still lets it through. dailyFreq 0 with totalFreq 0 means no
     * cap. Returns null when nothing qualifies or on any error.
     */
    public final AdRecord getAdForPosition(int adPosition) {

        try {
            List<AdRecord> list = new ArrayList<AdRecord>();

            final String sql = "SELECT * FROM " + tableName
                    + " WHERE isSave= ?  and adPosition= ?  ORDER BY ctime desc";

            AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);

            SQLiteDatabase database = dbHelper.getReadableDatabase();

            Cursor cursor = database.rawQuery(sql, new String[] {
                    "1", "" + adPosition
            });

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    AdRecord adInfo = new AdRecord();
                    adInfo.loadFromCursor(cursor);
                    list.add(adInfo);
                }
            }
            cursor.close();
            dbHelper.close();
            if (!AppUtils.isListEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    AdRecord ad = list.get(i);
                    // isWithinTime may delete an expired row during this loop. That changes only
                    // the database, not this already-loaded list.
                    if (isWithinTime(ad)) {

                        if (ad.getDailyFreq() > 0 && ad.getTimes() < ad.getDailyFreq()) {
                            Logger.debug("有广告  adid:" + ad.getAdId());
                            return ad;
                        } else if (ad.getTotalFreq() > 0 && ad.getTimes() < ad.getTotalFreq()) {
                            Logger.debug("有广告  adid:" + ad.getAdId());
                            return ad;
                        } else if (ad.getDailyFreq() == 0 && ad.getTotalFreq() == 0) {
                            Logger.debug("有广告  adid:" + ad.getAdId());

                            return ad;
                        }
                    }
                    Logger.debug("无可用广告");
                }

            } else {
                return null;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs the same query as getAdForPosition but keeps every ad inside its time window and
     * ignores the frequency caps. Returns null when no saved row exists for the position, and an
     * empty list when rows exist but none is in its window.
     */
    public final List<AdRecord> getAllAdsForPosition(int adPosition) {

        try {
            List<AdRecord> list = new ArrayList<AdRecord>();

            List<AdRecord> list2 = new ArrayList<AdRecord>();

            final String sql = "SELECT * FROM " + tableName
                    + " WHERE isSave= ? and adPosition= ? ORDER BY ctime desc";

            AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);

            SQLiteDatabase database = dbHelper.getReadableDatabase();

            Cursor cursor = database.rawQuery(sql, new String[] {
                    "1", "" + adPosition
            });

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {

                    AdRecord adInfo = new AdRecord();
                    adInfo.loadFromCursor(cursor);
                    list.add(adInfo);
                }
            }
            cursor.close();
            dbHelper.close();
            if (!AppUtils.isListEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    AdRecord ad = list.get(i);
                    if (isWithinTime(ad)) {
                        Logger.debug("有广告  adid:" + ad.getAdId());
                        list2.add(ad);
                    }
                }

                return list2;
            } else {
                return null;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * When no row matches, returns an empty AdRecord from the default constructor rather than
     * null. Null comes back only when an exception is thrown, so a caller testing for null still
     * gets a record.
     */
    public final AdRecord findByAdId(String adId) {
        try {
            final String sql = "SELECT * FROM " + tableName + " where adId = ? ";

            AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);
            AdRecord adInfo = new AdRecord();

            SQLiteDatabase database = dbHelper.getReadableDatabase();
            Cursor cursor = database.rawQuery(sql, new String[] {
                    "" + adId
            });

            if (cursor.moveToNext()) {
                adInfo.loadFromCursor(cursor);
            }
            cursor.close();
            dbHelper.close();
            return adInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Deletes all rows but keeps the table, unlike dropTable.
     */
    public final void clearAll() {
        AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete(tableName, null, null);
        dbHelper.close();
    }

    /**
     * Removes the table itself. The helper's onCreate runs only when the database file is first
     * created, so later reads and writes on this file fail until the table exists again.
     */
    public final void dropTable() {
        final String sql = "DROP TABLE IF EXISTS " + tableName;
        AdDbHelper dbHelper = new AdDbHelper(this, appContext, databaseName, null, 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL(sql);
        dbHelper.close();
    }

    /**
     * Deletes the row first, then releases its media. For image ads (adType 1), each
     * comma-separated URL is removed from the bitmap loader. For other types, the whole URL string
     * is passed to ApiService.startBackgroundTask.
     */
    public final void onAdExpired(AdRecord ad) {
        deleteByAdId(ad.getAdId());
        if (ad.getAdType() == 1) {// 图片
            String[] urlss = ad.getAdMediaUrls().split(",");
            for (int i = 0; i < urlss.length; i++) {
                String urlString = urlss[i];
                ImageLoader imageLoader = ImageLoader.getInstance(appContext);
                // Each piece from the outer split holds no comma, so this split returns just that
                // piece. For example, "a,b" gives "a" and "b", each removed once.
                String[] urlss2 = urlString.split(",");
                for (int j = 0; j < urlss2.length; j++) {
                    imageLoader.imageLoader.remove(urlss2[j]);
                }

            }
        } else {
            ApiService.getInstance(appContext);
            ApiService.startBackgroundTask(ad.getAdMediaUrls());
        }
    }

}
