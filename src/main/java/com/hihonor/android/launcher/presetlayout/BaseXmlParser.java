/*
 * Base class for the preset-layout parsers. It keeps the database helper, the database, the
 * package manager, and the launcher type and container taken from a PresetInfo. It also inserts
 * one row into the favorites table chosen by launcher type. Subclasses build the row values in
 * parse and then call insertToDatabase.
 */
package com.hihonor.android.launcher.presetlayout;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.exception.LauncherDataException;

/**
 * the base service of parser
 */
public abstract class BaseXmlParser implements IXmlParser {
    public PackageManager mPackageManager;

    public SQLiteDatabase mSqliteDatabase;

    public DatabaseHelper mDatabaseHelper;

    public int mLauncherType;

    /**
     * Row id of the last insert done by this class's insertToDatabase, or -1 before any insert.
     * ManualStackParser passes it as the container of child elements.
     */
    public long mId = -1;

    public long mScreen = -1;

    public long mContainer = -1;

    public BaseXmlParser(DatabaseHelper databaseHelper, SQLiteDatabase sqLiteDatabase,
            PackageManager pkgManager, PresetInfo presetInfo) {
        mDatabaseHelper = databaseHelper;
        mSqliteDatabase = sqLiteDatabase;
        mPackageManager = pkgManager;
        mLauncherType = presetInfo.getLauncherType();
        mContainer = presetInfo.getContainer();
    }

    public boolean insertToDatabase(int pos, SQLiteDatabase db, ContentValues values) {
        if (mDatabaseHelper == null || db == null || values == null) {
            throw new LauncherDataException("BaseXmlParser parse info failed");
        }
        // Assigning mId inside the put keeps the generated id for later use as a parent id. The
        // result is true unless dbInsertAndCheck returns -1.
        values.put("_id", mId = mDatabaseHelper.generateNewId(pos));
        return DatabaseUtils.dbInsertAndCheck(db, mDatabaseHelper.getFavoriteTableName(pos), null,
                values) != -1;
    }
}
