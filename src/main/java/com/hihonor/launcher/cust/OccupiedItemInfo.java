package com.hihonor.launcher.cust;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;

import java.net.URISyntaxException;

/**
 * One favorites row as far as cell occupancy needs it: id, title, intent, cell, span and item
 * type, read with LauncherCustProvider.PROJECTION_SCREEN_OCCUPIED.
 */
public class OccupiedItemInfo {
    private static final String TAG = "OccupiedItemInfo";

    public long mId;

    public String mTitle;

    public Intent mIntent;

    public int mCellX;

    public int mCellY;

    public int mSpanX = 1;

    public int mSpanY = 1;

    public int mItemType;

    /**
     * Reads the current row. A missing column or a bad intent leaves the rest as read so far.
     *
     * @param cursor a cursor on a row of the favorites table
     */
    public void fillItemInfoFromCursor(Cursor cursor) {
        if (cursor == null) {
            Logger.err(TAG, "fillItemInfoFromCursor failed for invalid params");
            return;
        }
        try {
            mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            mCellX = cursor.getInt(cursor.getColumnIndexOrThrow("cellX"));
            mCellY = cursor.getInt(cursor.getColumnIndexOrThrow("cellY"));
            mSpanX = cursor.getInt(cursor.getColumnIndexOrThrow("spanX"));
            mSpanY = cursor.getInt(cursor.getColumnIndexOrThrow("spanY"));
            mItemType = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
            String intent = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
            mIntent = TextUtils.isEmpty(intent) ? null : Intent.parseUri(intent, 0);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.err(TAG, "fillItemInfoFromCursor cursor lack info.");
        } catch (URISyntaxException e) {
            Logger.err(TAG, "fillItemInfoFromCursor bad intent.");
        }
    }

    @Override
    public String toString() {
        return "OccupiedItemInfo{id=" + mId + ", cell=" + mCellX + "," + mCellY + ", span=" + mSpanX + "x"
                + mSpanY + ", itemType=" + mItemType + "}";
    }
}
