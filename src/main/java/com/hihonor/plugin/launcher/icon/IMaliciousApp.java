/*
 * Tracks flagged app packages by name and supplies the badge bitmap drawn on their icons. By
 * default, adding, removing, refreshing and clearing do nothing, and the badge getter returns
 * null.
 */
package com.hihonor.plugin.launcher.icon;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 恶意app
 */
public interface IMaliciousApp {
    /**
     * addMaliciousApp
     */
    default void addMaliciousApp(String packageName) {
    }

    /**
     * removeMaliciousApp
     */
    default void removeMaliciousApp(String packageName) {
    }

    /**
     * 更新恶意app和图标
     */
    default void refreshMaliAppIcon(String packageName) {
    }

    /**
     * 获取恶意app集合
     */
    default List<String> getMaliciousApps() {
        // Returns a new, empty, mutable list on each call rather than null, so callers can iterate
        // without a null check.
        return new ArrayList<>(0);
    }

    /**
     * 获取恶意app小标角标
     */
    default Bitmap getMaliciousBadgeBitmap(boolean isForCellLayout) {
        return null;
    }


    /**
     * clearMaliciousBitmapData
     */
    default void clearMaliciousBitmapData() {
    }
}
