/*
 * Defines the column names and content URIs for two launcher settings tables: powersave and
 * outside_powersave. Each table has one URI with notify=true and one with notify=false. It also
 * has static builders that make the same URIs, plus a per-row form with the id as the last path
 * segment.
 */
package com.hihonor.android.launcher.powersavemode;

import android.net.Uri;
import android.provider.BaseColumns;

public class PowerSaveSettings {

    /**
     * Adds the intent and title column names to the _ID and _COUNT columns that BaseColumns
     * already gives.
     */
    public interface BaseLauncherColumns extends BaseColumns {

        /**
         * Descriptiton of the intent.
         */
        public static final String INTENT = "intent";

        /**
         * The title of the item
         */
        public static final String TITLE = "title";
    }

    public static final class PowersaveFavorites implements BaseLauncherColumns {
        /**
         * Column names for the item's cell coordinates in the grid.
         */
        public static final String CELLX = "cellX";

        public static final String CELLY = "cellY";

        /**
         * Scheme prefix of content URIs.
         */
        public static final String CONTENT_HEAD = "content://";

        /**
         * Descriptiton of the URI.
         */
        public static final String URI = "uri";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(
                "content://com.hihonor.android.launcher.settings/powersave?notify=true");
        /**
         * The content:// style URL for this table with notify=false.
         */
        public static final Uri CONTENT_URI_NO_NOTIFICATION =
                Uri.parse("content://com.hihonor.android.launcher.settings/powersave?notify=false");

        /**
         * Same string as CONTENT_URI, parsed into a separate Uri instance.
         */
        public static final Uri CONTENT_ALLBACKUP_URI =
                Uri.parse("content://com.hihonor.android.launcher.settings/powersave?notify=true");

        /**
         * Parses a new Uri on each call, equal in value to CONTENT_URI.
         */
        public static Uri getFavoriteContentUri() {
            return Uri.parse("content://com.hihonor.android.launcher.settings/powersave?notify=true");
        }

        public static Uri getFavoriteContentUriNoNotify() {
            return Uri.parse("content://com.hihonor.android.launcher.settings/powersave?notify=false");
        }

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.hihonor.android.launcher.settings/powersave/" + id
                    + "?notify=" + notify);
        }
    }

    /**
     * Same layout as PowersaveFavorites, but aimed at the outside_powersave table.
     */
    public static final class OutsidePowersaveFavorites implements BaseLauncherColumns {
        public static final String CELLX = "cellX";

        public static final String CELLY = "cellY";

        /**
         * Scheme prefix of content URIs.
         */
        public static final String CONTENT_HEAD = "content://";

        /**
         * Descriptiton of the URI.
         */
        public static final String URI = "uri";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(
                "content://com.hihonor.android.launcher.settings/outside_powersave?notify=true");
        /**
         * The content:// style URL for this table with notify=false.
         */
        public static final Uri CONTENT_URI_NO_NOTIFICATION =
                Uri.parse("content://com.hihonor.android.launcher.settings/outside_powersave?notify=false");

        /**
         * Parses a new Uri on each call, equal in value to this class's CONTENT_URI.
         */
        public static Uri getFavoriteContentUri() {
            return Uri.parse("content://com.hihonor.android.launcher.settings/outside_powersave?notify=true");
        }

        public static Uri getFavoriteContentUriNoNotify() {
            return Uri.parse("content://com.hihonor.android.launcher.settings/outside_powersave?notify=false");
        }

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.hihonor.android.launcher.settings/outside_powersave/" + id
                    + "?notify=" + notify);
        }
    }
}
