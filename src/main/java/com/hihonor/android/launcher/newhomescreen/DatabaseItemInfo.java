/*
 * Reads and writes one launcher item row: fillItemInfoFromCursor copies the row's columns into the
 * container, screen, widget and icon fields plus a nested OccupiedItemInfo, and toContentValues
 * turns those same fields back into column values. The intent column is kept as raw text and
 * turned into an Intent by parseIntent, which the fill step calls right after reading it. Setters
 * and the getter touch the same shared nested object, so a caller's change shows up in the next
 * toContentValues.
 */
package com.hihonor.android.launcher.newhomescreen;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.launcher.cust.OccupiedItemInfo;

import java.net.URISyntaxException;
import java.util.Locale;

/**
 * use to parse items database info
 */
public class DatabaseItemInfo {
    /**
     * Raw intent URI text; parseIntent turns it into mOccupiedItem.mIntent, so changing this alone
     * does not update that Intent.
     */
    public String mIntentStr;
    public int mContainer;
    public int mScreen;
    public int mAppWidgetId;
    public int mIconType;
    /**
     * Holds id, title, cell, span, item type and parsed intent; getOccupiedItem returns this same
     * instance, not a copy.
     */
    public OccupiedItemInfo mOccupiedItem = new OccupiedItemInfo();

    public OccupiedItemInfo getOccupiedItem() {
        return mOccupiedItem;
    }

    public int getContainer() {
        return mContainer;
    }

    public void setContainer(int container) {
        mContainer = container;
    }

    public int getScreen() {
        return mScreen;
    }

    public void setScreen(int screen) {
        mScreen = screen;
    }

    public void setCellX(int cellX) {
        mOccupiedItem.mCellX = cellX;
    }

    public void setCellY(int cellY) {
        mOccupiedItem.mCellY = cellY;
    }

    /**
     * convert to database value.
     *
     * @return values
     */
    public ContentValues toContentValues() {
        // The numeric fields are put as strings, and _id as a long, so each key matches a column
        // read back in fillItemInfoFromCursor.
        ContentValues values = new ContentValues();
        values.put("intent", mIntentStr);
        values.put("container", String.valueOf(mContainer));
        values.put("screen", String.valueOf(mScreen));
        values.put("appWidgetId", String.valueOf(mAppWidgetId));
        values.put("iconType", String.valueOf(mIconType));
        values.put("_id", mOccupiedItem.mId);
        values.put("title", mOccupiedItem.mTitle);
        values.put("cellX", String.valueOf(mOccupiedItem.mCellX));
        values.put("cellY", String.valueOf(mOccupiedItem.mCellY));
        values.put("spanX", String.valueOf(mOccupiedItem.mSpanX));
        values.put("spanY", String.valueOf(mOccupiedItem.mSpanY));
        values.put("itemType", String.valueOf(mOccupiedItem.mItemType));
        return values;
    }

    public final void parseIntent() {
        try {
            // A null or empty string gives a null Intent; if parsing fails, the catch leaves the
            // previous mIntent as it was.
            mOccupiedItem.mIntent = TextUtils.isEmpty(mIntentStr) ? null : Intent.parseUri(mIntentStr, 0);
        } catch (URISyntaxException e) {
            Logger.err("DatabaseItemInfo", "parseIntent error.");
        }
    }

    /**
     * fill item info
     *
     * @param cursor database cursor
     */
    @SuppressLint("Range")
    public void fillItemInfoFromCursor(Cursor cursor) {
        if (cursor == null) {
            Logger.err("DatabaseItemInfo", "fillItemInfoFromCursor failed for invalid params");
            return;
        }
        try {
            // A missing column gives index -1, and a read with it can throw; the catches below
            // then log, and the fields set before the failure keep their new values.
            mIntentStr = cursor.getString(cursor.getColumnIndex("intent"));
            parseIntent();
            mContainer = cursor.getInt(cursor.getColumnIndex("container"));
            mScreen = cursor.getInt(cursor.getColumnIndex("screen"));
            mAppWidgetId = cursor.getInt(cursor.getColumnIndex("appWidgetId"));
            mIconType = cursor.getInt(cursor.getColumnIndex("iconType"));
            mOccupiedItem.mId = cursor.getLong(cursor.getColumnIndex("_id"));
            mOccupiedItem.mTitle = cursor.getString(cursor.getColumnIndex("title"));
            mOccupiedItem.mCellX = cursor.getInt(cursor.getColumnIndex("cellX"));
            mOccupiedItem.mCellY = cursor.getInt(cursor.getColumnIndex("cellY"));
            mOccupiedItem.mSpanX = cursor.getInt(cursor.getColumnIndex("spanX"));
            mOccupiedItem.mSpanY = cursor.getInt(cursor.getColumnIndex("spanY"));
            mOccupiedItem.mItemType = cursor.getInt(cursor.getColumnIndex("itemType"));
        } catch (IllegalArgumentException e) {
            Logger.err("DatabaseItemInfo", "fillItemInfoFromCursor cursor lack info.");
        } catch (IllegalStateException e) {
            Logger.err("DatabaseItemInfo", "fillItemInfoFromCursor cursor initialized error");
        } catch (Exception e) {
            Logger.err("DatabaseItemInfo", "fillItemInfoFromCursor meet error");
        }
    }

    /**
     * return info to string
     *
     * @return string
     */
    @Override
    public String toString() {
        // Locale.ROOT keeps the digits in ASCII whatever the device locale is; the nested item is
        // printed through its own toString.
        return String.format(Locale.ROOT, "Container:%d, Screen:%d, OccupiedItem:%s", mContainer, mScreen,
                mOccupiedItem);
    }
}
