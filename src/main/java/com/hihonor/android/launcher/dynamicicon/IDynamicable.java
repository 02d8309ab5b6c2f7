package com.hihonor.android.launcher.dynamicicon;

import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;

import com.hihonor.android.launcher.ShortcutInfo;

/**
 * An icon holder registered with DynamicUpdater. setUpdaterKey receives the map key on insert, and
 * getHostInfo decides whether the entry is kept.
 */
public interface IDynamicable {
    /**
     * update
     *
     * @param bitmap bitmap
     */
    void update(Bitmap bitmap);

    /**
     * getHostInfo
     *
     * @return ShortcutInfo
     */
    ShortcutInfo getHostInfo();

    /**
     * setInfoIcon
     *
     * @param bitmap               bitmap
     * @param adaptiveIconDrawable adaptiveIconDrawable
     */
    void setInfoIcon(Bitmap bitmap, AdaptiveIconDrawable adaptiveIconDrawable);

    /**
     * setUpdaterKey
     *
     * @param key key
     */
    void setUpdaterKey(String key);
}
