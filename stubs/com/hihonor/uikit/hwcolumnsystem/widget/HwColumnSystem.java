/*
 * Stand-in for the UI kit's HwColumnSystem (com.hihonor.uikit.hwcolumnsystem.widget): the
 * responsive column grid of the current window width: 4 columns below 600dp, 8 below 840dp, 12
 * above, with 24dp outer margins and 24dp gutters between columns.
 */
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

public class HwColumnSystem {
    /** Column count of the narrowest (phone) grid. */
    public static final int COLUMNS_SMALL = 4;

    private static final String TAG = "HwColumnSystem";
    private static final int COLUMNS_MEDIUM = 8;
    private static final int COLUMNS_LARGE = 12;
    private static final float MEDIUM_WIDTH_DP = 600.0f;
    private static final float LARGE_WIDTH_DP = 840.0f;
    private static final float MARGIN_DP = 24.0f;
    private static final float GUTTER_DP = 24.0f;
    private static final int DEFAULT_COLUMN_TYPE = 0;

    private final Context mContext;
    private int mTotalColumnCount;
    private float mSingleColumnWidth;
    private float mGutter;

    public HwColumnSystem(Context context) {
        mContext = context;
        updateGrid();
    }

    /**
     * Picks the grid. Only the default grid (type 0) is known here; other types keep it.
     */
    public void setColumnType(int columnType) {
        if (columnType != DEFAULT_COLUMN_TYPE) {
            Log.w(TAG, "unsupported column type " + columnType + ", using the default grid");
        }
        updateGrid();
    }

    private void updateGrid() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float density = metrics.density;
        float widthDp = metrics.widthPixels / density;
        if (widthDp < MEDIUM_WIDTH_DP) {
            mTotalColumnCount = COLUMNS_SMALL;
        } else if (widthDp < LARGE_WIDTH_DP) {
            mTotalColumnCount = COLUMNS_MEDIUM;
        } else {
            mTotalColumnCount = COLUMNS_LARGE;
        }
        mGutter = GUTTER_DP * density;
        float content = metrics.widthPixels - 2 * MARGIN_DP * density - (mTotalColumnCount - 1) * mGutter;
        mSingleColumnWidth = Math.max(0.0f, content / mTotalColumnCount);
    }

    public int getTotalColumnCount() {
        return mTotalColumnCount;
    }

    /**
     * @param count number of columns
     * @return the width those columns and the gutters between them span, in pixels
     */
    public float getColumnWidth(int count) {
        int columns = Math.max(0, Math.min(count, mTotalColumnCount));
        return columns * mSingleColumnWidth + Math.max(columns - 1, 0) * mGutter;
    }
}
