package com.hihonor.android.launcher.utils;

import android.content.SharedPreferences;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;

/**
 * Remembers, across restarts, the id of the screen that fills the last column of the two-column
 * layout (the blank partner of an odd last screen).
 */
public final class TwoColumnLayoutUtils {
    private static final String KEY_LAST_SCREEN_FILL_COLUMN_ID = "last_screen_fill_column_id";

    private static final long INVALID_ID = -1L;

    private TwoColumnLayoutUtils() {
    }

    private static SharedPreferences getPrefs() {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        return app == null ? null : Utilities.getPrefs(app);
    }

    /**
     * The stored screen id, -1 when none is stored.
     */
    public static long getLastScreenFillColumnId() {
        SharedPreferences prefs = getPrefs();
        return prefs == null ? INVALID_ID : prefs.getLong(KEY_LAST_SCREEN_FILL_COLUMN_ID, INVALID_ID);
    }

    public static void putLastScreenFillColumnId(long screenId) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            Logger.warn("TwoColumnLayoutUtils putLastScreenFillColumnId: no application");
            return;
        }
        prefs.edit().putLong(KEY_LAST_SCREEN_FILL_COLUMN_ID, screenId).apply();
    }

    public static void removeLastScreenFillColumnId() {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_LAST_SCREEN_FILL_COLUMN_ID).apply();
        }
    }
}
