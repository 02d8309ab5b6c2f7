package com.hihonor.android.launcher;

import android.content.ComponentName;

/**
 * Info of an item waiting to be added.
 */
public class PendingAddItemInfo extends ItemInfo {
    /**
     * Component of the widget or shortcut.
     */
    public ComponentName componentName;
}
