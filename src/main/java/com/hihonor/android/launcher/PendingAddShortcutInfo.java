package com.hihonor.android.launcher;

import android.content.pm.ActivityInfo;

/**
 * Info of a shortcut waiting to be added.
 */
public class PendingAddShortcutInfo extends PendingAddItemInfo {

    /**
     * The activity info of the shortcut
     */
    public ActivityInfo shortcutActivityInfo;

    public PendingAddShortcutInfo(ActivityInfo info) {
        shortcutActivityInfo = info;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if the shortcut was built with a null ActivityInfo.
        return "Shortcut: " + shortcutActivityInfo.packageName;
    }

}
