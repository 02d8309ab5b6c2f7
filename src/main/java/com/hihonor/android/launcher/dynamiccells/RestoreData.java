/*
 * Builds the table names a restore may write and the content URIs that mark a restore as a cells
 * restore. There is one instance per process, created lazily. The tables are: favorites and
 * drawer_favorites for each grid option in Settings, favorites and simple_favorites for 3x3 and
 * 3x4, the outside launcher table on vertical inward foldables, and the settings and ability
 * tables. Each grid table URI also carries an INIT_WORKSCREEN flag from getInitWorkScrenFlag.
 */
package com.hihonor.android.launcher.dynamiccells;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.outsidelauncher.OutsideDatabaseHelper;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;

import java.util.ArrayList;
import java.util.Locale;

public class RestoreData {
    private static final String TAG_HASINTWORKSCREEN = "INIT_WORKSCREEN";

    private static RestoreData sInstance;

    private ArrayList<String> mSupportTables;

    private ArrayList<String> mRestoreUris;

    private ArrayList<String> mSupportCellsTables;
    
    public static final String TAG_SETTINGS_EXIST = "SettingsExist";

    private static final String TAG_CELLS_RESTORE = "CELLS_RESTORE";
    /**
     * Static and reassigned on every getAllSupportTableName call; getInitWorkScrenFlag reads the
     * value from the latest call.
     */
    private static OutsideDatabaseHelper mOutsideHelper = null;

    private RestoreData() {
        mRestoreUris = new ArrayList<String>();

        mSupportCellsTables = new ArrayList<String>();
        mSupportTables = new ArrayList<String>();

        // initSupportTables must run before setupRestoreUris, because the URI loop walks
        // mSupportCellsTables. It also sets mOutsideHelper, which the flag check reads.
        initSupportTables();
        setupRestoreUris();
        mSupportTables.addAll(mSupportCellsTables);
        mSupportTables.add("settings");
        mSupportTables.add("ability_service");
        mSupportTables.add("ability_card");
        mSupportTables.add("ability_app_info");
    }

    /**
     * Not synchronized; the tables and URIs are fixed from the settings at first access.
     */
    public static RestoreData getInstance() {
        if (sInstance == null) {
            sInstance = new RestoreData();
        }
        return sInstance;
    }

    /**
     * Returns the live list, so changes made by a caller alter the singleton's state.
     */
    public ArrayList<String> getRestorableUris() {
        return mRestoreUris;
    }

    @NonNull
    public static ArrayList<String> getAllSupportTableName() {
        ArrayList<String> supportTables = new ArrayList<>();
        Locale locale = Locale.getDefault();
        String allCells = Settings.getDesktopLayoutCellsList().replace(" ", "").toLowerCase(locale);
        String[] cellOptions = allCells.split(",");
        for (String cellOption : cellOptions) {
            String favoriteTableName = "favorites" + cellOption;
            String drawerFavoriteTableName = "drawer_favorites" + cellOption;
            supportTables.add(favoriteTableName);
            supportTables.add(drawerFavoriteTableName);
        }
        String[] mSimpleFavoritesTableNames = {"3x3", "3x4"};
        for (int index = 0; index < mSimpleFavoritesTableNames.length; index++) {
            String simpleFavoriteTableName = "simple_favorites" + mSimpleFavoritesTableNames[index];
            String simpleFivorateTypeTableName = "favorites" + mSimpleFavoritesTableNames[index];
            supportTables.add(simpleFivorateTypeTableName);
            supportTables.add(simpleFavoriteTableName);
        }
        mOutsideHelper = OutsideLauncherManager.getInstance().getOutsideDatabaseHelper();
        if (FoldableState.isVerticalInwardDevice() && mOutsideHelper != null) {
            supportTables.add(mOutsideHelper.getFavoriteTableName());
        }
        return supportTables;
    }

    private void initSupportTables() {
        mSupportCellsTables.addAll(getAllSupportTableName());
    }

    public ArrayList<String> getSupportTables() {
        return mSupportTables;
    }

    /**
     * The four fixed tables carry only CELLS_RESTORE=true. Each grid table gets a URI such as
     * ".../favorites4x5?CELLS_RESTORE=true&INIT_WORKSCREEN=false".
     */
    private void setupRestoreUris() {
        addRestoreUri(Uri.parse("content://com.hihonor.android.launcher.settings/"
                + "settings" + "?" + TAG_CELLS_RESTORE + "=true"));
        addRestoreUri(Uri.parse("content://com.hihonor.android.launcher.settings/"
                + "ability_service" + "?" + TAG_CELLS_RESTORE + "=true"));
        addRestoreUri(Uri.parse("content://com.hihonor.android.launcher.settings/"
                + "ability_card" + "?" + TAG_CELLS_RESTORE + "=true"));
        addRestoreUri(Uri.parse("content://com.hihonor.android.launcher.settings/"
                + "ability_app_info" + "?" + TAG_CELLS_RESTORE + "=true"));

        int size = mSupportCellsTables.size();
        for (int index = 0; index < size; index++) {
            String hasInitWorkScren = getInitWorkScrenFlag(mSupportCellsTables.get(index));
            addRestoreUri(Uri
                    .parse("content://com.hihonor.android.launcher.settings/"
                            + mSupportCellsTables.get(index) + "?" + TAG_CELLS_RESTORE + "=true" + "&"
                            + TAG_HASINTWORKSCREEN + "=" + hasInitWorkScren));
        }
    }

    /**
     * Prefixes are tested as drawer_favorites, simple_favorites, then favorites; none of these
     * prefixes contains another. For the first three, "true" means the provider returned false for
     * the code passed (4, 5 or 1). A matching outside launcher table is always "true" on vertical
     * inward devices. Everything else gets "false".
     */
    private String getInitWorkScrenFlag(String tableName) {
        if (tableName.startsWith("drawer_favorites")) {
            if (!LauncherApplication.getActiveInstance().getLauncherProvider()
                    .getLoadScreenFromFavoriateTable(1 << 2)) {
                return "true";
            }
        } else if (tableName.startsWith("simple_favorites")) {
            if (!LauncherApplication.getActiveInstance().getLauncherProvider()
                    .getLoadScreenFromFavoriateTable(5)) {
                return "true";
            }
        } else if (tableName.startsWith("favorites")) {
            if (!LauncherApplication.getActiveInstance().getLauncherProvider()
                    .getLoadScreenFromFavoriateTable(1)) {
                return "true";
            }
        } else {
            if (FoldableState.isVerticalInwardDevice() && mOutsideHelper != null &&
                    tableName.startsWith(mOutsideHelper.getFavoriteTableName())) {
                return "true";
            }
        }
        return "false";
    }

    private void addRestoreUri(Uri uri) {
        mRestoreUris.add(uri.toString());
    }
}
