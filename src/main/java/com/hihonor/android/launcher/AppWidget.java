package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.hihonor.android.launcher.card.view.StackViewHelper;
import com.hihonor.android.launcher.provider.itemoperationsprovider.ItemOperationsUtils;

import java.net.URISyntaxException;

/**
 * One widget row of the desktop favorites, as UpdateWidgetUtils reads it to find the 4x2
 * weather widget to rewrite. Rows order by place: the one nearer the start of the desktop
 * (lower screen, then row, then column) is the greater.
 */
public class AppWidget implements Comparable<AppWidget> {
    private static final String TAG = "AppWidget ";

    private final long mId;
    private final long mScreen;
    private final int mCellX;
    private final int mCellY;
    private final int mSpanX;
    private final int mSpanY;
    private final ComponentName mProvider;

    /**
     * Reads the row the cursor stands on.
     *
     * @param cursor cursor over the favorites table
     */
    public AppWidget(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        mScreen = cursor.getLong(cursor.getColumnIndexOrThrow("screen"));
        mCellX = cursor.getInt(cursor.getColumnIndexOrThrow("cellX"));
        mCellY = cursor.getInt(cursor.getColumnIndexOrThrow("cellY"));
        mSpanX = cursor.getInt(cursor.getColumnIndexOrThrow("spanX"));
        mSpanY = cursor.getInt(cursor.getColumnIndexOrThrow("spanY"));
        mProvider = parseProvider(cursor.getString(cursor.getColumnIndexOrThrow("intent")));
    }

    private static ComponentName parseProvider(String intentUri) {
        if (intentUri == null) {
            return null;
        }
        try {
            return Intent.parseUri(intentUri, 0).getComponent();
        } catch (URISyntaxException e) {
            Logger.warn(TAG, "parse widget intent failed");
            return null;
        }
    }

    public long getId() {
        return mId;
    }

    /**
     * A card of the assistant (yo-yo) package.
     */
    public boolean isYoYoCard() {
        return mProvider != null && "com.hihonor.assistant".equals(mProvider.getPackageName());
    }

    /**
     * A 4x2 widget of the weather package.
     */
    public boolean isFourByTwoWeatherWidget() {
        return mSpanX == 4 && mSpanY == 2 && mProvider != null
                && StackViewHelper.WEATHER_COMP.getPackageName().equals(mProvider.getPackageName());
    }

    /**
     * The intent the row is pointed at: the host weather widget, bound anew by the loader since
     * the row's appWidgetId is reset.
     */
    public String getUpdateIntent() {
        return ItemOperationsUtils.getAppWidgetIntent(StackViewHelper.WEATHER_COMP).toUri(0);
    }

    /**
     * Any row is greater than null.
     */
    @Override
    public int compareTo(AppWidget other) {
        if (other == null) {
            return 1;
        }
        if (mScreen != other.mScreen) {
            return Long.compare(other.mScreen, mScreen);
        }
        if (mCellY != other.mCellY) {
            return Integer.compare(other.mCellY, mCellY);
        }
        return Integer.compare(other.mCellX, mCellX);
    }
}
