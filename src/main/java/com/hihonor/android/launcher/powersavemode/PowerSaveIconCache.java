/*
 * Caches a display title and an icon bitmap for each app component shown in power-save mode, and
 * builds a shared fallback bitmap from the system default app icon. Every public entry point takes
 * the lock on mCache before touching the map or the default bitmap. getTitleAndIcon and getIcon
 * both go through cacheLocked, which loads the label and full-density icon only on the first
 * request for a component. remove drops one component's entry and flush drops all of them. The
 * default bitmap is created lazily and then reused, so callers can recognise it by identity.
 */
package com.hihonor.android.launcher.powersavemode;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.HashMap;
import java.util.Map;

public class PowerSaveIconCache {
    private static final int INITIAL_ICON_CACHE_CAPACITY = 50;
    private static final Canvas CANVAS = new Canvas();
    /**
     * Keyed by the ComponentName the caller passes in, which need not match the component inside
     * the ResolveInfo used to fill the entry.
     */
    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<>(INITIAL_ICON_CACHE_CAPACITY);
    private final PackageManager mPackageManager;
    private final LauncherApplication mContext;
    /**
     * Screen density read once at construction; every drawable lookup asks for this density, so a
     * later density change is not picked up.
     */
    private int mIconDpi;
    /**
     * Created lazily under the mCache lock and returned as the same instance every time, which
     * isDefaultIcon relies on.
     */
    private Bitmap mDefaultIcon;

    static {
        // Initialize the canvas
        CANVAS.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }

    public static class CacheEntry {
        public Bitmap icon;
        public String title;
    }

    /**
     * PowerSaveIconCache define
     *
     * @param context
     *            LauncherApplication instance
     */
    public PowerSaveIconCache(@NonNull LauncherApplication context) {
        this.mContext = context;
        mPackageManager = context.getPackageManager();
        mIconDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    private Drawable getFullResDefaultActivityIcon() {
        return getFullResIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    private Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable icon;
        try {
            // A missing resource throws NotFoundException; both that and a null result fall
            // through to the system default app icon.
            icon = resources.getDrawableForDensity(iconId, mIconDpi);
        } catch (Resources.NotFoundException e) {
            icon = null;
        }
        return (icon != null) ? icon : getFullResDefaultActivityIcon();
    }

    private Drawable getFullResIcon(ResolveInfo info) {
        return getFullResIcon(info.activityInfo);
    }

    private Drawable getFullResIcon(ActivityInfo info) {
        Resources resources;
        try {
            // NameNotFoundException means the app's resources cannot be opened (for example the
            // package was removed), so the default icon is used.
            resources = mPackageManager.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
        }
        if (resources != null) {
            // On the platform this gives the activity's own icon, or the application icon when the
            // activity declares none; zero means neither exists.
            int iconId = info.getIconResource();
            if (iconId != 0) {
                return getFullResIcon(resources, iconId);
            }
        }

        return getFullResDefaultActivityIcon();
    }

    @SuppressLint("AvoidMax/Min")
    private Bitmap makeDefaultIcon() {
        Drawable d = getFullResDefaultActivityIcon();
        // Bitmap.createBitmap rejects non-positive sizes, and a drawable without an intrinsic size
        // reports -1, so Math.max makes that case a 1x1 bitmap.
        Bitmap b =
            Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1),
                    Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(c);
        return b;
    }

    /**
     * get icon
     *
     * @param intent
     *            Intent
     */
    public Bitmap getIcon(Intent intent) {
        // A null intent gets the shared default bitmap without any package lookup.
        if (intent == null) {
            synchronized (mCache) {
                if (mDefaultIcon == null) {
                    mDefaultIcon = makeDefaultIcon();
                }
                return mDefaultIcon;
            }
        }

        synchronized (mCache) {
            // Resolution happens inside the lock, so concurrent callers are served one at a time.
            final ResolveInfo resolveInfo =
                LauncherPackageManager.resolveActivity(intent, mPackageManager, PackageManager.GET_META_DATA);
            ComponentName component = intent.getComponent();
            // An intent that resolves to nothing, or has no explicit component to key the cache
            // by, also gets the shared default bitmap.
            if (resolveInfo == null || component == null) {
                if (mDefaultIcon == null) {
                    mDefaultIcon = makeDefaultIcon();
                }
                return mDefaultIcon;
            }

            CacheEntry entry = cacheLocked(component, resolveInfo, null);
            return entry.icon;
        }
    }

    public void remove(ComponentName componentName) {
        synchronized (mCache) {
            mCache.remove(componentName);
        }
    }

    /**
     * judge whether its is default icon according to bitmap
     */
    public boolean isDefaultIcon(Bitmap bitmap) {
        synchronized (mCache) {
            if (mDefaultIcon == null) {
                mDefaultIcon = makeDefaultIcon();
            }
            // Compares by reference, not by pixels: only the exact instance handed out by this
            // cache counts as the default.
            return mDefaultIcon == bitmap;
        }
    }

    /**
     * fill powerSaveItemInfo 's title and icon
     *
     * @param powerSaveItemInfo
     *            item info
     * @param info
     *            resolve info
     * @param cacheLocalLabels
     *            local cache
     */
    public void getTitleAndIcon(PowerSaveItemInfo powerSaveItemInfo, ResolveInfo info,
        Map<Object, CharSequence> cacheLocalLabels) {
        if (powerSaveItemInfo == null) {
            return;
        }
        synchronized (mCache) {
            // The item's componentName is the cache key, so a second call for the same component
            // returns the first title and icon even if info differs.
            CacheEntry entry = cacheLocked(powerSaveItemInfo.componentName, info, cacheLocalLabels);
            powerSaveItemInfo.setTitle(entry.title);
            powerSaveItemInfo.setIcon(entry.icon);
        }
    }

    /**
     * The caller must already hold the mCache lock; the map is a plain HashMap.
     */
    private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info, Map<Object, CharSequence> labelCache) {
        CacheEntry entry = mCache.get(componentName);
        if (entry == null) {
            entry = new CacheEntry();
            // The entry goes into the map before its title and icon are filled, which is only
            // unobservable because every caller holds the lock.
            mCache.put(componentName, entry);

            ComponentName key = PackageManagerHelper.getComponentNameFromResolveInfo(info);
            // The label cache is keyed by the component from the ResolveInfo; a hit skips the
            // label lookup, and a miss stores the new title for later calls.
            if (labelCache != null && labelCache.containsKey(key)) {
                entry.title = labelCache.get(key).toString();
            } else {
                entry.title = GetOemName.getOemName(info, mPackageManager);
                if (labelCache != null) {
                    labelCache.put(key, entry.title);
                }
            }

            Drawable icon = getFullResIcon(info);
            entry.icon = Utilities.createIconBitmap(icon, mContext);
        }
        return entry;
    }

    /**
     * Clears every title/icon entry but keeps mDefaultIcon, so isDefaultIcon still matches bitmaps
     * handed out earlier.
     */
    public void flush() {
        if (mCache != null) {
            synchronized (mCache) {
                mCache.clear();
            }
        }
    }
}
