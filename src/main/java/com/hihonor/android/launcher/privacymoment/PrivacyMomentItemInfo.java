/*
 * Describes one app of privacy moment mode as a launchable application shortcut. The constructor
 * fills the component, the package and a launcher intent from the activity, and takes the title
 * and icon from the icon cache when one is given. getIcon later fills a still-missing icon from
 * the same cache.
 */
package com.hihonor.android.launcher.privacymoment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.ShortcutInfo;

/**
 * An app shown in privacy moment mode, built from its launcher activity.
 */
public class PrivacyMomentItemInfo extends ShortcutInfo {
    public PrivacyMomentItemInfo(@NonNull ActivityInfo info, PrivacyMomentIconCache iconCache) {
        mItemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
        componentName = new ComponentName(info.packageName, info.name);
        mPackageName = info.packageName;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        // NEW_TASK lets the app start from a launcher context as a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (iconCache != null) {
            PrivacyMomentIconCache.CacheEntry entry = iconCache.getEntry(info);
            setTitle(entry.title);
            mIcon = entry.icon;
        }
    }

    /**
     * Loads the icon lazily; once it is set, later calls return it without using the cache.
     */
    public Bitmap getIcon(PrivacyMomentIconCache iconCache) {
        if (mIcon == null && iconCache != null) {
            try {
                ActivityInfo info = iconCache.mPackageManager.getActivityInfo(componentName, 0);
                mIcon = iconCache.getEntry(info).icon;
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                // A vanished activity leaves the icon null, so the next call tries the lookup
                // again.
                mIcon = null;
            }
        }
        return mIcon;
    }
}
