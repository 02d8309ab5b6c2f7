/*
 * Stores the dock's recent list as one delimited string in the launcher's private settings
 * preferences and splits it back into raw entry strings. The last saved string is also kept in
 * memory for getDockRecentIconInfo and getDockRecentIconInfoList. Each entry is the intent text, a
 * user marker, the user text, a user marker and the shortcut id, followed by the separator. All
 * methods are synchronized on the class, so a save never interleaves with a read.
 */
package com.hihonor.android.launcher.productivity.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.productivity.data.ProductivityDockRecentData;

import java.util.ArrayList;
import java.util.List;

/**
 * DockSave Utilities.
 */
public class ProductivityDockSaveUtilities {
    private static final String TAG = "ProductivityDockSaveUtilities ";
    /**
     * Marks the end of each entry; reads split on it.
     */
    private static final String RECENT_ICON_INFO_SEPARATOR = "#split#";
    /**
     * Placed on both sides of the user text inside an entry, so the entry splits into intent, user
     * and shortcut id.
     */
    private static final String RECENT_ICON_INFO_USER_ID = "#user_id#";

    private static final String RECENT_ICON_INFO = "RECENT_ICON_INFO";

    // last save recent icon info
    public static String sRecentInfoString;

    /**
     * Save dock recent icon info.
     */
    public static synchronized void saveDockRecentIconInfo() {
        List<ShortcutInfo> lists = ProductivityDockRecentData.getRecentTrulyLists();
        StringBuilder builder = new StringBuilder();
        Intent intent;
        // Entries without an intent or a user are skipped without any log.
        for (ShortcutInfo info : lists) {
            if (info.getIntent() != null && info.getUser() != null) {
                String shortcutId = info.intent.getStringExtra("shortcut_id");
                // Works on a copy so removing "startfrom" leaves the stored ShortcutInfo's intent
                // unchanged. The same target then gives the same text whichever way it was
                // launched.
                intent = new Intent(info.getIntent());
                if (intent.hasExtra("startfrom")) {
                    intent.removeExtra("startfrom");
                }
                builder.append(intent.toString());
                builder.append(RECENT_ICON_INFO_USER_ID);
                builder.append(info.getUser().toString());
                builder.append(RECENT_ICON_INFO_USER_ID);
                builder.append(shortcutId);
                builder.append(RECENT_ICON_INFO_SEPARATOR);
            }
        }

        Context launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "saveDockRecentIconInfo save fail because of launcher is null");
            return;
        }
        sRecentInfoString = builder.toString();
        Logger.info(TAG, "saveDockRecentIconInfo save info is:" + builder.toString());
        SharedPreferences.Editor edit = launcher.getSharedPreferences("LAUNCHER_SETTINGS",
                Context.MODE_PRIVATE).edit();
        edit.putString(RECENT_ICON_INFO, builder.toString());
        // commit writes synchronously and blocks until the value is stored.
        edit.commit();
    }

    /**
     * Read dock recent icon info.
     *
     * @return recent icon info
     */
    public static synchronized List<String> readDockRecentIconInfo() {
        List<String> lists = new ArrayList<>(8);
        Context launcher = Launcher.getLauncher();
        if (launcher == null) {
            return lists;
        }
        SharedPreferences preferences = launcher.getSharedPreferences("LAUNCHER_SETTINGS",
                Context.MODE_PRIVATE);
        // The literal key is the same value as RECENT_ICON_INFO, so reads and saves use one
        // preference entry.
        String saveInfos = preferences.getString("RECENT_ICON_INFO", null);
        Logger.info(TAG, "readDockRecentIconInfo read info is:" + saveInfos);
        if (saveInfos == null) {
            return lists;
        }

        // split drops trailing empty strings, and the empty check removes interior ones. For
        // example, "A#split##split#B#split#" gives [A, B].
        String[] recentIconInfoList = saveInfos.split(RECENT_ICON_INFO_SEPARATOR);
        for (String singleAppInfo : recentIconInfoList) {
            if (!singleAppInfo.isEmpty()) {
                lists.add(singleAppInfo);
            }
        }

        return lists;
    }

    /**
     * Get dock recent icon info.
     *
     * @return recent icon info
     */
    public static synchronized String getDockRecentIconInfo() {
        return sRecentInfoString;
    }

    /**
     * Get dock recent icon info list.
     *
     * @return recent icon info list
     */
    public static synchronized List<String> getDockRecentIconInfoList() {
        // Mirrors readDockRecentIconInfo but uses the in-memory copy. It returns an empty list
        // when nothing has been saved in this process.
        List<String> lists = new ArrayList<>(8);
        if (sRecentInfoString == null) {
            return lists;
        }

        String[] recentIconInfoList = sRecentInfoString.split(RECENT_ICON_INFO_SEPARATOR);
        for (String singleAppInfo : recentIconInfoList) {
            if (!singleAppInfo.isEmpty()) {
                lists.add(singleAppInfo);
            }
        }
        return lists;
    }
}
