package com.hihonor.android.launcher.newhomescreen;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.android.systemui.shared.system.PackageManagerWrapper;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.io.SqlUtil;

import java.util.ArrayList;

/**
 * New homeScreen utility class.
 *
 */
public class NewHomeScreenUtil {
    public static final String[] ITEM_DATABASE_INFO = new String[]{"_id", "title", "intent", "container", "screen",
        "cellX", "cellY", "spanX", "spanY", "itemType", "appWidgetId", "iconType"};

    private static final String TAG = "NewHomeScreenUtil";

    /**
     * get new homescreen's index.
     *
     * @return int value show homescreen's index
     */
    public static int getHomeScreenIndex() {
        return Settings.getDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy().getHomePageKey());
    }

    /**
     * is use third home.
     *
     * @return true if use third home
     */
    public static boolean isUseThirdHome() {
        // A null home component is treated the same as another launcher being the default home.
        ComponentName homeComponent = PackageManagerWrapper.getInstance().getHomeActivities(new ArrayList<>());
        if (homeComponent == null) {
            return true;
        }
        return !"com.hihonor.android.launcher".equals(homeComponent.getPackageName());
    }

    /**
     * delete the weather widget on the old homescreen.
     *
     * @param database database operation object
     * @param tableName favorite table name
     * @param packageName owner package name of deleted widget
     * @param screenId id of screen on which the deleted widget is
     */
    public static void deleteWidgetsOnOldHome(SQLiteDatabase database, String tableName, String packageName,
        int screenId) {
        if (database == null || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(packageName)) {
            Logger.err(TAG, "deleteWidgetOnOldHome param error");
            return;
        }

        // Only the weather package is handled. Any other package name returns without deleting
        // anything.
        if ("com.hihonor.android.totemweather".equalsIgnoreCase(packageName)) {
            // Matches desktop widgets on the given screen whose intent contains the package name.
            // The screen id is bound as text, as all selection arguments are.
            int deleteNum = database.delete(tableName, "screen = ? and itemType = ? and intent like ?", new String[] {
                screenId + "", "4", "%" + packageName + "%"});
            if (deleteNum > 0) {
                Logger.err(TAG, "delete weather widget success.");
            }
        }
    }

    /**
     * get max screen index from the settings and the database, limited by the workspace max screen.
     *
     * @param context context
     * @param launcherType launcher type
     * @return max screen index
     */
    public static long getMaxScreenId(Context context, int launcherType) {
        final SharedPreferences sharedPreferences = context
            .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);
        // Launcher type 4 reads the drawer key. Every other type reads the unihome key.
        String key = (launcherType == 4)
            ? "DESKTOP_SCREENS_DRAWER" : "DESKTOP_SCREENS_UNIHOME";
        long maxScreenIdInSettings = 0;
        // The stored value is a screen count, so subtracting 1 gives the last index. For example,
        // 5 screens gives index 4. The 4 default is never used, because the key was checked first.
        if (sharedPreferences.contains(key)) {
            Logger.info(TAG + "loadWorkspaceScreens loadScreen from sharedPrefences");
            maxScreenIdInSettings = sharedPreferences.getInt(key, 4) - 1;
            // The key is removed once read, so the settings value counts only on the first call.
            // Later calls rely on the database alone.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
            Logger.info(TAG + "loadWorkspaceScreens isLoadScreenFromFavorites maxScreenIdInSettings = "
                + maxScreenIdInSettings);
        }

        long maxScreenId = 0;

        // Get the max# of screen from the database
        Cursor cursor = context.getContentResolver()
            .query(ModelWriter.getContentUri(),
                new String[]{"Max(screen)"},
                SqlUtil.getContainerQueryString(),
                new String[]{"-100"}, null);
        // MAX is an aggregate, so a query that succeeds yields one row. With no desktop items the
        // value is NULL and reads as 0.
        if (cursor != null) {
            try {
                cursor.moveToNext();
                maxScreenId = cursor.getInt(0);
            } finally {
                cursor.close();
            }
        }
        Logger.info(TAG + " loadWorkspaceScreens isLoadScreenFromFavorites maxScreenId = " + maxScreenId);
        // Takes the larger of the two sources, then caps it at the workspace's last allowed index.
        // For example, settings 4 and database 2 give 4. With a maximum of 3 screens this is
        // capped to 2.
        maxScreenId = DataProcessUtil.getMaxValue(maxScreenIdInSettings, maxScreenId);
        return DataProcessUtil.getSmallerValue(maxScreenId, GridPagedWorkspace.getMaxScreen() - 1, 0L);
    }

    /**
     * Init WorkspaceScreens table.
     *
     * @param context context
     * @param launcherType launcher type
     * @return init screen size
     */
    public static int initWorkSpaceScreenItem(Context context, int launcherType) {
        ContentResolver cr = context.getContentResolver();
        Uri screensUri = LauncherSettings.WorkspaceScreens.CONTENT_URI;
        long maxScreenId = getMaxScreenId(context, launcherType);
        // Writes one row per index from 0 to maxScreenId, with _id equal to screenRank. Returns
        // the last index, not the row count. For example, max 2 inserts ids 0, 1, 2 and returns 2.
        int maxValue = (int) maxScreenId;
        ContentValues[] initValues = new ContentValues[maxValue + 1];
        for (long i = 0; i <= maxScreenId; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", (int) i);
            values.put("screenRank", (int) i);
            values.put("launcherType", launcherType);
            initValues[(int) i] = values;
        }
        cr.bulkInsert(screensUri, initValues);
        return maxValue;
    }
}
