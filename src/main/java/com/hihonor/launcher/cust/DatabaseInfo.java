package com.hihonor.launcher.cust;

import android.database.sqlite.SQLiteDatabase;

import com.hihonor.android.launcher.Settings;

/**
 * The database and favorites table a customisation step works on, with the launcher type whose
 * grid applies to it (the current type when none is given).
 */
public class DatabaseInfo {
    private final SQLiteDatabase mDatabase;

    private final String mTableName;

    private final int mLauncherType;

    public DatabaseInfo(SQLiteDatabase database, String tableName) {
        this(database, tableName, Settings.getLauncherType());
    }

    public DatabaseInfo(SQLiteDatabase database, String tableName, int launcherType) {
        mDatabase = database;
        mTableName = tableName;
        mLauncherType = launcherType;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    public String getTableName() {
        return mTableName;
    }

    public int getLauncherType() {
        return mLauncherType;
    }
}
