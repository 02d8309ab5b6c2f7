/*
 * Builds titles and icons for street-mode items from package manager data and keeps them per
 * component. getIcon and getTitleAndIcon both go through cacheLocked under the mCache lock. On a
 * miss, cacheLocked takes the title from a caller's label map or from GetOemName and renders the
 * icon from the activity's resources. Icons fall back to the system default app icon whenever a
 * package or icon resource can't be loaded.
 */
package com.hihonor.android.launcher.streetmode;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches a title and icon per ComponentName for street mode. An entry is built once and reused
 * until remove or flush drops it. All map access happens under the mCache lock.
 */
public class StreetModeIconCache {
    private static final int INITIAL_ICON_CACHE_CAPACITY = 50;
    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<>(INITIAL_ICON_CACHE_CAPACITY);
    private final PackageManager mPackageManager;
    private final LauncherApplication mContext;
    /**
     * Screen density, so drawables are loaded at the device's own density.
     */
    private final int mIconDpi;
    /**
     * Built lazily by getDefaultIcon and then reused for every intent that cannot be resolved.
     */
    private Bitmap mDefaultIcon;

    /**
     * Both fields are filled once, when cacheLocked creates the entry.
     */
    private static class CacheEntry {
        Bitmap icon;
        String title;
    }

    public StreetModeIconCache(@NonNull LauncherApplication context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mIconDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    private Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable icon;
        try {
            // A missing resource becomes null instead of an exception.
            icon = resources.getDrawableForDensity(iconId, mIconDpi);
        } catch (Resources.NotFoundException e) {
            icon = null;
        }
        // Falls back once to the system default app icon; the check against the system resources
        // stops the recursion, so a null from the system lookup itself is returned as is.
        if (icon == null && resources != Resources.getSystem()) {
            return getFullResIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
        }
        return icon;
    }

    /**
     * Uses the owning application's resources, else the system default app icon.
     */
    private Drawable getFullResIcon(ActivityInfo info) {
        Resources resources;
        try {
            resources = mPackageManager.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
        }
        // An uninstalled package, or an activity without its own icon resource, gets the system
        // default app icon.
        if (resources != null && info.getIconResource() != 0) {
            return getFullResIcon(resources, info.getIconResource());
        }
        return getFullResIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    private Bitmap getDefaultIcon() {
        if (mDefaultIcon == null) {
            // Created on first use and kept; flush does not clear it.
            mDefaultIcon = Utilities.createIconBitmap(
                    getFullResIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon), mContext);
        }
        return mDefaultIcon;
    }

    /**
     * get the icon of the activity the intent names; a null or unresolvable intent gets the
     * shared default icon.
     */
    public Bitmap getIcon(Intent intent) {
        // An intent without a component never reaches the cache.
        if (intent == null || intent.getComponent() == null) {
            return getDefaultIcon();
        }
        synchronized (mCache) {
            // Resolved inside the lock; an activity that no longer resolves gets the default icon
            // and no entry is made for it.
            ResolveInfo resolveInfo =
                    LauncherPackageManager.resolveActivity(intent, mPackageManager, PackageManager.GET_META_DATA);
            if (resolveInfo == null) {
                return getDefaultIcon();
            }
            // The entry is keyed by the intent's component, while the label map key comes from the
            // resolved activity.
            return cacheLocked(intent.getComponent(), resolveInfo, null).icon;
        }
    }

    /**
     * fill the item's title and icon
     */
    public void getTitleAndIcon(StreetModeItemInfo itemInfo, ResolveInfo info,
            Map<Object, CharSequence> cacheLocalLabels) {
        // A null item returns at once; a null label map just means the title is fetched fresh on a
        // miss and not recorded.
        if (itemInfo == null) {
            return;
        }
        synchronized (mCache) {
            // On a miss cacheLocked reads info, so info must be non-null then; on a hit info is
            // not used.
            CacheEntry entry = cacheLocked(itemInfo.componentName, info, cacheLocalLabels);
            itemInfo.setTitle(entry.title);
            itemInfo.setIcon(entry.icon);
        }
    }

    /**
     * The caller must hold mCache. On a hit the existing entry is returned unchanged.
     */
    private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info,
            Map<Object, CharSequence> labelCache) {
        // The entry is put in the map before its fields are filled, which is harmless only because
        // every caller holds mCache.
        CacheEntry entry = mCache.get(componentName);
        if (entry == null) {
            entry = new CacheEntry();
            mCache.put(componentName, entry);
            ComponentName key = PackageManagerHelper.getComponentNameFromResolveInfo(info);
            // A label already in the map for the resolved activity becomes the title; otherwise
            // GetOemName supplies it and it is stored for later callers.
            if (labelCache != null && labelCache.containsKey(key)) {
                entry.title = labelCache.get(key).toString();
            } else {
                entry.title = GetOemName.getOemName(info, mPackageManager);
                if (labelCache != null) {
                    labelCache.put(key, entry.title);
                }
            }
            // The icon is rendered from the activity's drawable loaded at mIconDpi.
            entry.icon = Utilities.createIconBitmap(getFullResIcon(info.activityInfo), mContext);
        }
        return entry;
    }

    public void remove(ComponentName componentName) {
        synchronized (mCache) {
            // Drops one component, so its next request rebuilds both title and icon.
            mCache.remove(componentName);
        }
    }

    public void flush() {
        synchronized (mCache) {
            // Empties every entry; the default icon survives.
            mCache.clear();
        }
    }
}
