package com.hihonor.android.launcher.streetmode;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;

import java.util.Map;

/**
 * item info of an app shown by the street mode launcher
 */
public class StreetModeItemInfo extends ShortcutInfo {

    public StreetModeItemInfo() {}

    /**
     * Builds the item of a resolved launcher activity; its title and icon come from the cache.
     *
     * @param info resolve info
     * @param iconCache street mode icon cache
     * @param cacheLocalLabels label cache shared by one load, may be null
     */
    public StreetModeItemInfo(ResolveInfo info, StreetModeIconCache iconCache,
            Map<Object, CharSequence> cacheLocalLabels) {
        // On invalid input the item keeps no component, intent, title or icon.
        if ((info == null) || (info.activityInfo == null) || (info.activityInfo.applicationInfo == null)
                || (iconCache == null)) {
            Logger.warn("StreetModeItemInfo StreetModeItemInfo: info is null or iconCache is null");
            return;
        }
        componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
        this.intent = new Intent(Intent.ACTION_MAIN);
        this.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.intent.setComponent(componentName);
        this.intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        iconCache.getTitleAndIcon(this, info, cacheLocalLabels);
        if (StreetModeUtils.isSupportStreetModeUnread(componentName)) {
            // The unread badge is filled on the worker thread, after the constructor returned.
            StreetModeLauncherModel.runOnWorkerThread(() -> {
                int unreadCount = RightTopMarkUpdaterManager.getUnreadNumByComponentName(componentName);
                setUnreadCount(unreadCount);
                mUnReadNumBitmap = Utilities.getNum(LauncherApplication.getActiveInstance(), unreadCount);
            });
        }
    }

    /**
     * get icon with StreetModeIconCache; an icon set earlier is kept.
     */
    public Bitmap getIcon(StreetModeIconCache iconCache) {
        if (mIcon == null && iconCache != null) {
            setIcon(iconCache.getIcon(intent));
        }
        return mIcon;
    }
}
