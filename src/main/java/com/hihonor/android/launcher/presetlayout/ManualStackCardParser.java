/*
 * Turns one app widget card element into a favorites row. parse reads the package and class
 * attributes, checks that the component exists through DatabaseHelper, and builds the row values
 * in generateDbValues. It then inserts them with its own insertToDatabase. When the current user
 * is unlocked, a widget id is allocated from the host for this launcher type and bound to the
 * component. Otherwise the row stores -1 as its widget id.
 */
package com.hihonor.android.launcher.presetlayout;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.util.Optional;

import org.xmlpull.v1.XmlPullParser;

/**
 * the service of parsing the app  card
 *
 */
public class ManualStackCardParser extends BaseXmlParser {
    public ManualStackCardParser(DatabaseHelper dbHelper, SQLiteDatabase db,
            PackageManager pkgManager, PresetInfo data) {
        super(dbHelper, db, pkgManager, data);
    }

    /**
     * Returns false without touching the database if either name attribute is missing or the
     * component check fails. It also returns false if no values could be built. Otherwise the
     * result is whether the insert succeeded.
     */
    @Override
    public boolean parse(XmlPullParser parser) {
        if (!isInfoValid(parser)) {
            Logger.warn("ManualStackCardParser ", "parse info failed");
            return false;
        }
        AttributeSet attrs = Xml.asAttributeSet(parser);
        String pkgNameStr =
                LauncherProvider.getAttributeValue(attrs, "packageName");
        String classNameStr =
                LauncherProvider.getAttributeValue(attrs, "className");
        if ((pkgNameStr == null) || (classNameStr == null)) {
            return false;
        }
        ComponentName cmp = new ComponentName(pkgNameStr, classNameStr);
        if (!DatabaseHelper.judgeHasPackageCmp(cmp, mPackageManager)) {
            return false;
        }
        Optional<ContentValues> contentValues = generateDbValues(cmp, attrs);
        if (!contentValues.isPresent()) {
            Logger.warn("ManualStackCardParser ", "contentValues is not present");
            return false;
        }
        Logger.info("ManualStackCardParser ", "contentValues=" + contentValues.get());
        return insertToDatabase(mLauncherType, mSqliteDatabase, contentValues.get());
    }

    /**
     * Always returns true, so the validity check in parse never rejects an element.
     */
    public boolean isInfoValid(XmlPullParser parser) {
        return true;
    }

    /**
     * Same null checks and insert as the base method, except that the generated id is not stored
     * in mId. After a card insert, mId keeps its earlier value.
     */
    @Override
    public boolean insertToDatabase(int pos, SQLiteDatabase db, ContentValues values) {
        if (mDatabaseHelper == null || db == null || values == null) {
            throw new LauncherDataException("BaseXmlParser parse info failed");
        }
        values.put("_id",
                mDatabaseHelper.generateNewId(pos));
        return DatabaseUtils.dbInsertAndCheck(db, mDatabaseHelper.getFavoriteTableName(pos), null,
                values) != -1;
    }

    /**
     * Returns empty when the attributes or component are null, or when no Launcher instance is
     * available. Any RuntimeException while building the values also gives empty. Cell position
     * and span are copied from the x, y, spanX and spanY attributes as given.
     */
    public Optional<ContentValues> generateDbValues(ComponentName cmp, AttributeSet attrs) {
        if ((attrs == null) || (cmp == null)) {
            Logger.warn("ManualStackCardParser ", "generateDbValues attrs or componentName is null");
            return Optional.empty();
        }
        try {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return Optional.empty();
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(launcher);
            boolean isUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(launcher);
            // -1 stays as the stored widget id when the user is locked. Both allocation and
            // binding happen only in the unlocked case.
            int id = -1;
            if (isUnlock) {
                id = mDatabaseHelper.getAppWidgetHost(mLauncherType).allocateAppWidgetId();
            }
            Intent intent = new Intent();
            intent.setComponent(cmp);
            ContentValues values = new ContentValues();
            values.put("cellX",
                    LauncherProvider.getAttributeValue(attrs, "x"));
            values.put("cellY",
                    LauncherProvider.getAttributeValue(attrs, "y"));
            values.put("spanX",
                    LauncherProvider.getAttributeValue(attrs, "spanX"));
            values.put("spanY",
                    LauncherProvider.getAttributeValue(attrs, "spanY"));
            values.put("appWidgetId", id);
            values.put("itemType",
                    11);
            values.put("intent", intent.toUri(0));
            // The container comes from the PresetInfo. Under a manual stack, that is the stack
            // row's id.
            values.put("container", mContainer);
            String screenStr = LauncherProvider.getAttributeValue(attrs,
                    "screen");
            long screen = DataProcessUtil.string2Long(screenStr);
            values.put("screen", screen);
            // Binding happens after the values are built. If an exception is thrown before this
            // point, the allocated id is not bound.
            if (isUnlock) {
                appWidgetManager.bindAppWidgetIdIfAllowed(id, cmp);
            }
            return Optional.of(values);
        } catch (RuntimeException e) {
            Logger.err("ManualStackCardParser ", "create contentValues failed");
            return Optional.empty();
        }
    }
}
