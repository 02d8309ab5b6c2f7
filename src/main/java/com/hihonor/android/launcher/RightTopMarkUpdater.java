package com.hihonor.android.launcher;

import android.content.Context;

/**
 * Keeps the number in the top right corner of one app icon (its unread badge) in step with the
 * source of that number.
 */
public interface RightTopMarkUpdater {
    /**
     * The current number, as the icon should show it.
     */
    int queryNotifyNum(Context context);

    /**
     * The current number, read from its source without any filtering.
     */
    int queryNotifyNumDirectly(Context context);

    int getNotifyNum();

    /**
     * Tells the source that the icon wants a fresh number.
     */
    void sendUpdateSignal();

    /**
     * Starts watching the source; isStrict watches only the icon's own entry.
     */
    void registerUpdaterObserver(boolean isStrict);

    void unregisterUpdaterObserver();

    /**
     * Redraws the icon with the current number.
     */
    void updateIcon();
}
