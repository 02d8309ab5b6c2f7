package com.android.launcher3.icons.cache;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.util.Log;

import com.android.launcher3.util.ComponentKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Brings the icon database up to date with the installed activities: icons of new or updated
 * packages are rebuilt, and rows of components no longer installed are dropped at finish().
 */
public class IconCacheUpdateHandler {
    private static final String TAG = "IconCacheUpdateHandler";

    /**
     * Told which packages got new icons for a user.
     */
    public interface OnUpdateCallback {
        void onPackageIconsUpdated(HashSet<String> updatedPackages, UserHandle user);
    }

    private final BaseIconCache mIconCache;

    /**
     * Components seen by updateIcons, by user serial, so finish() can drop the others.
     */
    private final Map<Long, Set<String>> mSeenComponents = new HashMap<>();

    IconCacheUpdateHandler(BaseIconCache cache) {
        mIconCache = cache;
    }

    public BaseIconCache getIconCache() {
        return mIconCache;
    }

    /**
     * Rebuilds the icons of the given apps whose package changed since its row was written (or
     * that have no row yet), then reports the updated packages.
     */
    public <T> void updateIcons(List<T> apps, CachingLogic<T> cachingLogic,
            OnUpdateCallback onUpdateCallback) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        UserHandle user = cachingLogic.getUser(apps.get(0));
        long userSerial = mIconCache.getSerialNumberForUser(user);
        Set<String> seen = mSeenComponents.computeIfAbsent(userSerial, k -> new HashSet<>());
        Map<String, Long> inDb = mIconCache.getIconDb().componentsOf(userSerial);
        HashSet<String> updatedPackages = new HashSet<>();
        for (T app : apps) {
            ComponentName cn = cachingLogic.getComponent(app);
            seen.add(cn.flattenToString());
            ComponentKey key = new ComponentKey(cn, user);
            if (mIconCache.isNoCachedApp(key)) {
                continue;
            }
            PackageInfo info = null;
            try {
                info = mIconCache.mPackageManager.getPackageInfo(cn.getPackageName(),
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "package not found: " + cn.getPackageName());
            }
            Long lastUpdated = inDb.get(cn.flattenToString());
            if (lastUpdated != null && (info == null || lastUpdated == info.lastUpdateTime)) {
                continue;
            }
            mIconCache.addIconToDBAndMemCache(app, cachingLogic, info, userSerial, true);
            updatedPackages.add(cn.getPackageName());
        }
        if (!updatedPackages.isEmpty() && onUpdateCallback != null) {
            onUpdateCallback.onPackageIconsUpdated(updatedPackages, user);
        }
    }

    /**
     * Drops the database rows of components that were not among the apps passed to updateIcons.
     */
    public void finish() {
        BaseIconCache.IconDB db = mIconCache.getIconDb();
        for (Map.Entry<Long, Set<String>> entry : mSeenComponents.entrySet()) {
            for (String component : db.componentsOf(entry.getKey()).keySet()) {
                if (!entry.getValue().contains(component)) {
                    db.delete(component, entry.getKey());
                }
            }
        }
        mSeenComponents.clear();
    }
}
