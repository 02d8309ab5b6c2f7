package com.hihonor.android.launcher.simpleui;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URIs of the simple UI tables in the launcher settings provider: favorites_simpleui and
 * simple_favorites_icon_match.
 */
public class SimpleLauncherSettings {

    /**
     * Simple UI home layout table.
     */
    public static final class SimpleFavorites implements BaseColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.hihonor.android.launcher.settings/favorites_simpleui?notify=true");

        /**
         * The content:// style URL for this table with notify=false.
         */
        public static final Uri CONTENT_URI_NO_NOTIFICATION =
                Uri.parse("content://com.hihonor.android.launcher.settings/favorites_simpleui?notify=false");

        /**
         * Icons matched to intents for the simple UI.
         */
        public static final Uri ICON_MATCH_CONTENT_URI =
                Uri.parse("content://com.hihonor.android.launcher.settings/simple_favorites_icon_match?notify=true");

        /**
         * The URI of one row, selected by its _id.
         */
        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.hihonor.android.launcher.settings/favorites_simpleui/" + id
                    + "?notify=" + notify);
        }
    }
}
