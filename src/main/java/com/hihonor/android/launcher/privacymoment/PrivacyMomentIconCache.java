package com.hihonor.android.launcher.privacymoment;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.privacymoment.model.PrivacyMomentLauncherModel;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;

import java.util.HashMap;

/**
 * Cache of the icons and titles of the few apps shown in privacy moment mode.
 */
public class PrivacyMomentIconCache {
    public static final String TAG = "PrivacyMomentIconCache ";

    /**
     * Cached title and icon of one activity.
     */
    public static class CacheEntry {
        public Bitmap icon;
        public CharSequence title;
    }

    public final LauncherApplication mContext;

    public final PackageManager mPackageManager;

    public final HashMap<ComponentName, CacheEntry> mCache = new HashMap<>(8);

    public final int mIconDpi;

    public PrivacyMomentIconCache(@NonNull LauncherApplication context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mIconDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Loads the entries of all apps shown in privacy moment mode; apps not installed are skipped.
     */
    public void createCache() {
        for (ComponentName componentName : PrivacyMomentLauncherModel.SHOW_APP_COMPONENT_LIST) {
            try {
                ActivityInfo info = LauncherPackageManager.getActivityInfo(componentName,
                        mPackageManager, PackageManager.GET_META_DATA);
                if (info != null) {
                    getEntry(info);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn(TAG, "createCache: not found " + componentName);
            }
        }
    }

    /**
     * Empty out the cache.
     */
    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    /**
     * Returns the entry of the activity, loading its label and icon on first use.
     */
    public CacheEntry getEntry(@NonNull ActivityInfo info) {
        ComponentName componentName = new ComponentName(info.packageName, info.name);
        synchronized (mCache) {
            CacheEntry entry = mCache.get(componentName);
            if (entry == null) {
                entry = new CacheEntry();
                entry.title = info.loadLabel(mPackageManager);
                entry.icon = Utilities.createIconBitmap(getFullResIcon(info), mContext);
                mCache.put(componentName, entry);
            }
            return entry;
        }
    }

    /**
     * Falls back to the system default app icon when the package's resources can't be loaded or
     * the activity has no icon resource.
     */
    public Drawable getFullResIcon(@NonNull ActivityInfo info) {
        Resources resources;
        try {
            resources = mPackageManager.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
        }
        int iconId = info.getIconResource();
        if (resources == null || iconId == 0) {
            resources = Resources.getSystem();
            iconId = android.R.mipmap.sym_def_app_icon;
        }
        try {
            return resources.getDrawableForDensity(iconId, mIconDpi);
        } catch (Resources.NotFoundException e) {
            return Resources.getSystem().getDrawableForDensity(android.R.mipmap.sym_def_app_icon,
                    mIconDpi);
        }
    }
}
