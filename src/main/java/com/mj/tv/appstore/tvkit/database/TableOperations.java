/*
 * Contract DatabaseHelper uses to create, upgrade and empty each table.
 */
package com.mj.tv.appstore.tvkit.database;

import android.database.sqlite.SQLiteDatabase;

public interface TableOperations
{
    void onCreate(SQLiteDatabase db);

    /**
     * oldVersion is the version found on disk; BaseTable's version ignores it and drops the table.
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion);

    void clear();
}
