/*
 * Collects the launcher content provider's URIs, column names and item type codes. Favorites URIs
 * are built from a table name that CellNumCalculator supplies, either for the current launcher
 * type or for a given one. The settings, workspace screens and badge URIs are fixed.
 */
package com.hihonor.android.launcher;

import android.net.Uri;
import android.provider.BaseColumns;

import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;

public class LauncherSettings {

    /**
     * Favorites.
     */
    public static final class Favorites implements BaseLauncherColumns {
        /**
         * The container of items on a desktop screen.
         */
        public static final long CONTAINER_DESKTOP = -100L;

        /**
         * The container of items in the dock.
         */
        public static final long CONTAINER_HOTSEAT = -101L;

        public static String getFavoriteTableName() {
            // Each call looks up the calculator again through the active application instance.
            CellNumCalculator calculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
            return calculator.getFavoriteTableName();
        }

        public static String getFavoriteTableName(int launcherType) {
            CellNumCalculator calculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
            return calculator.getFavoriteTableName(launcherType);
        }

        public static final Uri getFavoriteContentUri(String authority) {
            // The host is fixed; the authority argument goes into the path directly before the
            // table name with no separator between them, and notify=true is appended.
            return Uri.parse("content://com.hihonor.android.launcher.settings/" + authority + LauncherSettings.Favorites.getFavoriteTableName() + "?notify=true");
        }

        public static final Uri getFavoriteContentUriNoNotify(int launcherType, String authority) {
            int currentLauncherType = com.hihonor.android.launcher.Settings.getLauncherType();
            // The authority prefix is used only when launcherType is the current type; any other
            // type gets its own table name with no prefix, and notify is always false.
            return Uri.parse("content://com.hihonor.android.launcher.settings/" + (launcherType == currentLauncherType ? authority + LauncherSettings.Favorites.getFavoriteTableName() : LauncherSettings.Favorites.getFavoriteTableName(launcherType)) + "?notify=false");
        }

        /**
         * create contentUri
         *
         * @param id           contentUri's id
         * @param notify       notify the change
         * @param launcherType the launcher type whose favorites table is used
         */
        public static Uri getContentUri(long id, boolean notify, int launcherType, String authority) {
            int currentLauncherType = com.hihonor.android.launcher.Settings.getLauncherType();
            // With id 5, notify true and the current launcher type, the result is the fixed host,
            // a slash, the authority joined to the current table name, then /5?notify=true; notify
            // is written as the text true or false.
            return Uri.parse("content://com.hihonor.android.launcher.settings"
                    + "/"
                    + (launcherType == currentLauncherType ? authority + LauncherSettings.Favorites.getFavoriteTableName() :
                    LauncherSettings.Favorites.getFavoriteTableName(launcherType))
                    + "/" + id + "?notify=" + notify);
        }
    }

    /**
     * the settings
     */
    public static final class Settings implements BaseLauncherColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.hihonor.android.launcher.settings/"
                + "settings?notify=false");
    }

    /**
     * The workspace screens
     */
    public static final class WorkspaceScreens implements BaseColumns {
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.hihonor.android.launcher.settings/" + "workspace_screens" + "?notify= false");
    }

    /**
     * The badge info
     */
    public static final class Badge implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.hihonor.android.launcher.settings/badge");
    }

    /**
     * Launcher columns interface
     */
    public interface BaseLauncherColumns extends BaseColumns {
        int ITEM_TYPE_APPLICATION = 0;

        int ITEM_TYPE_SHORTCUT = 1;

        int ITEM_TYPE_CONTINUITY_APP = 10000;

        int ITEM_TYPE_CLOUD_APP = 10001;

        int ICON_TYPE_RESOURCE = 0;

        int ICON_TYPE_BITMAP = 1;

        /**
         * ID repeats the _id column name that BaseColumns also defines.
         */
        String ITEM_TYPE = "itemType";

        String ICON = "icon";

        String ICON_PACKAGE = "iconPackage";

        String ICON_RESOURCE = "iconResource";

        String ICON_TYPE = "iconType";

        String ID = "_id";

        String INTENT = "intent";

        String TITLE = "title";

        String PROFILE_ID = "profileId";
    }

    /**
     * judge the item is widget or not
     */
    public static boolean isWidget(int type) {
        // Returns true for exactly the six codes listed and false for every other value, including
        // ITEM_TYPE_APPLICATION and ITEM_TYPE_SHORTCUT.
        return type == 4
                || type == 1000
                || type == 1002
                || type == 1001
                || type == 8
                || type == 11;
    }

}
