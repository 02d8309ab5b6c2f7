package com.hihonor.android.launcher.streetmode;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content URIs for the street mode table (streetmode) in the launcher settings
 * provider.
 */
public class StreetModeSettings {

    /**
     * Street mode home layout table. Its two content URIs differ only in the notify query
     * parameter.
     */
    public static final class StreetModeFavorites implements BaseColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.hihonor.android.launcher.settings/streetmode?notify=true");

        /**
         * The content:// style URL for this table with notify=false.
         */
        public static final Uri CONTENT_URI_NO_NOTIFICATION =
                Uri.parse("content://com.hihonor.android.launcher.settings/streetmode?notify=false");

        /**
         * The URI of one row, selected by its _id.
         */
        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.hihonor.android.launcher.settings/streetmode/" + id
                    + "?notify=" + notify);
        }
    }
}
