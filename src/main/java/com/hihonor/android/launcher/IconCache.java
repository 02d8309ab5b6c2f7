/*
 * Keeps launcher app titles and icons in a memory cache managed by the base class, which is also
 * backed by the app_icons.db database, and fills shortcut items, task headers and single icon or
 * title lookups from it. Most lookups resolve an intent or component to a
 * LauncherActivityInfoCompat and pass it, often lazily through a Supplier, to cacheLocked.
 * cacheLocked calls the base cache, requests a dynamic-icon refresh on the main thread for entries
 * flagged as newly dynamic, and lets the com.android.stk package replace its title and icon with
 * values read from a content provider. Clone-app intents have their component swapped to the real
 * class while they are resolved, and swapped back on the successful path. A main-screen load
 * window, opened by setMainScreenAppLoadStart and closed by setMainScreenAppLoadEnd, collects the
 * activities passed to cacheMainScreenApp in between.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.android.launcher3.icons.BaseIconFactory;
import com.android.launcher3.icons.BitmapInfo;
import com.android.launcher3.icons.cache.BaseIconCache;
import com.android.launcher3.icons.cache.CachingLogic;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.Executors;
import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.graphics.LauncherIcons;
import com.hihonor.android.launcher.icons.cache.LauncherActivityCachingLogic;
import com.hihonor.android.launcher.quickstep.util.InstantAppResolver;
import com.hihonor.android.launcher.quickstep.util.ItemInfoWithIcon;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.clearicon.AdjustIconUtil;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class IconCache extends BaseIconCache {
    /**
     * Content provider queried by getStkNameAndIcon for the SIM toolkit's label and icon, with
     * rows matched on the activity class name.
     */
    public static final Uri STK_PROVIDER_URI = Uri.parse(
            "content://com.android.stk.stkcontentprovider/status");

    /**
     * Drawables returned by getPreloadIcon, keyed by ComponentName.flattenToString().
     */
    public final Map<String, Drawable> mPreloadIcons = new HashMap<>();
    /**
     * Caching logic handed to the base cacheLocked and addIconToDBAndMemCache calls; it is built
     * in init, so reCreate replaces it.
     */
    public CachingLogic<LauncherActivityInfoCompat> mLauncherActivityInfoCachingLogic;
    public UserManagerCompat mUserManager;
    public LauncherAppsCompat mLauncherApps;
    public InstantAppResolver mInstantAppResolver;

    /**
     * Last instance constructed; set by the constructor and returned by getInstace.
     */
    public static IconCache sIconCache;
    /**
     * Collects activities during a main-screen load; it is null outside the window opened by
     * setMainScreenAppLoadStart, which makes cacheMainScreenApp a no-op.
     */
    public List<LauncherActivityInfoCompat> mAppLoadingList = null;
    /**
     * Snapshot of the last non-empty main-screen load, replaced by setMainScreenAppLoadEnd.
     */
    public List<LauncherActivityInfoCompat> mMainScreenAppList = new ArrayList<>();

    public static void setIconCache(IconCache iconCache) {
        IconCache.sIconCache = iconCache;
    }

    public IconCache(Context context) {
        // Runs on the launcher worker looper; the fifth argument is 1 when AdjustIconUtil is
        // enabled and 0 otherwise.
        super(context, "app_icons.db", LauncherModel.getWorkerLooper(), 0, AdjustIconUtil.isEnabled() ? 1 : 0, true);
        // The static reference is set before init runs.
        setIconCache(this);
        init(context);
    }

    /**
     * Creates the helpers that depend on mContext and picks mIconDpi. When
     * LauncherApplication.isScreenLarge() is true, icons use one density bucket above the
     * display's: a 160 dpi (medium) display gets 240 dpi icons and a 240 dpi (high) display gets
     * 320. The 320 and TV densities stay as they are, and other screens use the display density.
     * The msc.launcher_icon_res system property, when set, overrides either result.
     */
    public final void init(Context context) {
        mLauncherActivityInfoCachingLogic = new LauncherActivityCachingLogic(this);
        mUserManager = UserManagerCompat.getInstance(mContext);
        mInstantAppResolver = InstantAppResolver.newInstance(mContext);
        mLauncherApps = LauncherAppsCompat.getInstance(mContext);
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (LauncherApplication.isScreenLarge()) {
            if (densityDpi == DisplayMetrics.DENSITY_LOW) {
                mIconDpi = DisplayMetrics.DENSITY_MEDIUM;
            } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                mIconDpi = DisplayMetrics.DENSITY_HIGH;
            } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
                mIconDpi = 320;
            } else if (densityDpi == 320) {
                mIconDpi = 320;
            } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
                mIconDpi = DisplayMetrics.DENSITY_TV;
            } else {
                mIconDpi = context.getResources().getDisplayMetrics().densityDpi;
            }
        } else {
            mIconDpi = context.getResources().getDisplayMetrics().densityDpi;

        }
        mIconDpi = SystemPropertiesEx.getInt("msc.launcher_icon_res", mIconDpi);
    }

    public void reCreate(Context context) {
        // The memory cache is reinitialized before the helpers and icon dpi are rebuilt from the
        // new context.
        initMemCache(true);
        init(context);
    }

    /**
     * Unwraps the base default BitmapInfo; it returns null for a null user or when the base
     * returns no BitmapInfo.
     */
    public Bitmap getDefaultIcon(UserHandleCompat userHandleCompat) {
        if (userHandleCompat != null) {
            BitmapInfo bi = super.getDefaultIcon(userHandleCompat.getUser());
            if (bi != null) {
                return bi.icon;
            }
        }
        return null;
    }

    public Drawable getFullResDefaultActivityIcon() {
        // Generic activity icon at mIconDpi; getFullResIcon falls back to it.
        return BaseIconFactory.getFullResDefaultActivityIcon(mIconDpi);
    }

    @Override
    public long getSerialNumberForUser(UserHandle user) {
        // User serial numbers come from the shared UserInfoCache rather than from a direct
        // UserManager call.
        return UserInfoCache.getInstance().getUserSerialNumber(mUserManager,
                UserHandleCompat.fromUser(user));
    }

    @Override
    public boolean isInstantApp(ApplicationInfo info) {
        return mInstantAppResolver.isInstantApp(info);
    }

    @Override
    public BaseIconFactory getIconFactory() {
        return LauncherIcons.obtain(mContext);
    }

    /**
     * Loads the activity's icon resource from its application's resources. A package that cannot
     * be found, or an icon resource id of 0, falls back to the default activity icon instead of
     * failing.
     */
    public final Drawable getFullResIcon(ResolveInfo info) {
        Resources resources = null;
        try {
            resources = mPackageManager.getResourcesForApplication(info.activityInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        if (resources != null) {
            int iconId = info.activityInfo.getIconResource();
            if (iconId != 0) {
                return getFullResIcon(resources, iconId);
            }
        }
        return getFullResDefaultActivityIcon();
    }

    public Drawable getFullResIcon(ResolveInfo info, @NonNull UserHandleCompat userHandleCompat) {
        Drawable d = getFullResIcon(info);
        // Adds the user badge through PackageManager.getUserBadgedIcon; the user must not be null.
        return mPackageManager.getUserBadgedIcon(d, userHandleCompat.getUser());
    }

    public void remove(ComponentName componentName, UserHandleCompat user) {
        // A null user is ignored rather than passed to the base remove.
        Optional.ofNullable(user).ifPresent(userIn -> remove(componentName, userIn.getUser()));
    }

    public synchronized void flush() {
        // Drops only the in-memory entries. This method locks the instance, not mCache.
        mCache.clear();
    }

    public synchronized void clearCacheAndDb() {
        // Unlike flush, this also calls the base class's clear().
        mCache.clear();
        clear();
    }

    public void getTitleAndIcon(ShortcutInfo shortcutInfo, LauncherActivityInfoCompat launcherActInfo, Map<Object, CharSequence> labelOverrides) {
        // Either argument null makes this a no-op. Otherwise the cache entry for the activity is
        // looked up or created under the activity's own user. labelOverrides is passed on so that
        // a SIM toolkit label can be recorded in it.
        if (launcherActInfo == null || shortcutInfo == null) {
            return;
        }
        synchronized (mCache) {
            CacheEntry entry = cacheLocked(launcherActInfo.getComponentName(), launcherActInfo, labelOverrides, launcherActInfo.getUser());
            shortcutInfo.setTitle(entry.title);
            shortcutInfo.setIcon(entry.bitmap.icon);
        }
    }

    public CharSequence getTitle(Intent intent, UserHandleCompat user) {
        // Returns an empty string for null input, and also when the intent cannot be resolved for
        // the user.
        if (intent == null || user == null) {
            return "";
        }
        synchronized (mCache) {
            // recover clone Intent if it's from back task
            ComponentName originalComponent = intent.getComponent();
            ComponentName componentName = originalComponent;
            // A clone-flagged intent is resolved with its component rewritten to the real class,
            // so resolution and the cache key both use that class.
            boolean isCloneApp = CloneAppManager.isCloneFlag(intent);
            if (isCloneApp) {
                componentName = CloneAppManager.replaceRealClassInComponent(componentName);
            }
            // The caller's intent is mutated in place; it is set back to the clone component only
            // on the resolved path below.
            intent.setComponent(componentName);
            LauncherActivityInfoCompat latInfo = mLauncherApps.resolveActivity(intent, user);
            if (latInfo != null && componentName != null) {
                CacheEntry entry = cacheLocked(componentName, latInfo, null, user);
                if (isCloneApp) { // Convert back to a clone Intent
                    intent.setComponent(originalComponent);
                }
                return entry.title;
            } else {
                return "";
            }
        }
    }

    public Bitmap getIcon(Intent intent, UserHandleCompat user) {
        synchronized (mCache) {
            // A null intent, or one without a component, yields the user's default icon. Otherwise
            // the activity is passed as a supplier, so the base cache decides whether
            // resolveActivity is needed.
            if (intent == null) {
                return getDefaultIcon(user);
            }

            ComponentName componentName = intent.getComponent();
            CloneAppManager inst = CloneAppManager.getInstance();
            // Unlike getTitle, the clone check here uses the component itself rather than a flag
            // on the intent.
            boolean isCloneApp = inst.isCloneApp(componentName);
            if (isCloneApp) {
                // recover clone Intent
                intent.setComponent(CloneAppManager.replaceRealClassInComponent(componentName));
            }
            if (intent.getComponent() == null) {
                return getDefaultIcon(user); // only possible with a shortcutinfo intent, which
                // having no component, just use default icon
            }
            CacheEntry entry = cacheLocked(intent.getComponent(), () -> mLauncherApps.resolveActivity(intent, user), null, user);
            // Restores the caller's intent so the component swap is not visible outside this
            // method.
            if (isCloneApp) { // Convert back to a clone Intent
                intent.setComponent(componentName);
            }
            return entry.bitmap.icon;
        }
    }

    public Bitmap getIcon(ComponentName component, LauncherActivityInfoCompat info, Map<Object, CharSequence> labelOverrides) {
        synchronized (mCache) {
            // Returns null when either argument is missing; otherwise the entry is looked up under
            // the info's own user.
            if (info == null || component == null) {
                return null;
            }
            CacheEntry entry = cacheLocked(component, info, labelOverrides, info.getUser());
            return entry.bitmap.icon;
        }
    }

    public Bitmap getAppIconFromPms(Intent intent) {
        // Bypasses the cache: on every call it resolves the intent for the current user and
        // rasterizes the badged icon at the cache's dpi. It returns null when there is no launcher
        // instance, no matching activity or no icon cache.
        if (intent == null || LauncherApplication.getActiveInstance() == null) {
            return null;
        }

        Bitmap appIcon = null;
        LauncherApplication launcher = LauncherApplication.getActiveInstance();
        LauncherAppsCompat laps = LauncherAppsCompat.getInstance(launcher);
        LauncherActivityInfoCompat latInfo = laps.resolveActivity(intent,
                UserHandleCompat.myUserHandle());
        if (latInfo != null && launcher.getIconCache() != null) {
            appIcon = Utilities.createIconBitmap(latInfo.getBadgedIcon(launcher.getIconCache()
                    .getIconDpi()), launcher);
        }
        return appIcon;
    }

    /**
     * Return icon of application(app in trust space, clone app, app under parent space)
     */
    public Optional<Bitmap> getIconForTaskHeader(Intent intent, Task task) {
        // A missing task or task key gives an empty result; otherwise the user is taken from the
        // task's userId.
        if (task == null || task.key == null) {
            return Optional.empty();
        }

        UserHandleCompat user = UserHandleCompat.fromUser(
                UserInfoCache.getInstance().getUserHandle(task.key.userId));
        if (intent == null) {
            return Optional.of(getDefaultIcon(user));
        }
        ComponentName componentName = intent.getComponent();
        LauncherModel launcherModel = LauncherApplication.getActiveInstance().getModel();
        ShortcutInfo info = null;
        // A shortcut known to the model is preferred, since it carries the trust-space, clone and
        // satellite flags.
        if (launcherModel != null) {
            info = launcherModel.getShortcutInfoForTaskHeader(componentName, user);
        }
        String packageName = componentName == null ? null : componentName.getPackageName();
        if (info != null) {
            // Any of these flags, or an intent-protected package, makes the header show the
            // bottom-marked icon instead of the plain icon.
            boolean hasBottomMark = info.isTrustSpaceApp || info.isCloneApp
                    || TrustSpaceAppManager.isIntentProtectedApp(packageName) || info.mIsSatelliteMode;
            if (hasBottomMark) {
                return Optional.of(BadgeUtils.getIconWithBottomMark(info, false));
            }
            return Utilities.getIconFromIconCacheFirst(info);
        } else {
            // Without a model shortcut, a temporary ShortcutInfo is built only when
            // isNeedAddBottomMark holds, so that the bottom mark can still be drawn for clone,
            // protected or satellite-mode apps.
            LauncherActivityInfoCompat latInfo = mLauncherApps.resolveActivity(intent, user);

            IconCache iconCache = null;
            if (LauncherApplication.getActiveInstance() == null) {
                iconCache = null;
            } else {
                iconCache = LauncherApplication.getActiveInstance().getIconCache();
            }
            if (latInfo != null && iconCache != null && isNeedAddBottomMark(user, componentName)) {
                info = new ShortcutInfo(latInfo, user, iconCache, null);
                info.isTrustSpaceApp = TrustSpaceAppManager.isIntentProtectedApp(packageName);
                info.mIsSatelliteMode = SatelliteModeManager.getInstance().isSatelliteModeApp(componentName);
                return Optional.of(BadgeUtils.getIconWithBottomMark(info, null, Launcher.getLauncher(), false));
            }
            Logger.info("Launcher.IconCache ", String.format(Locale.ENGLISH, "getIconForTaskHeader launcherActInfo=%s", latInfo));
            // Plain apps go through the cached getIcon; an unresolved activity gives an empty
            // Optional.
            return latInfo == null ? Optional.empty() : Optional.ofNullable(getIcon(intent, user));
        }
    }

    /**
     * True when the component's package is a clone for this user, an intent-protected package or a
     * satellite-mode app. A null component or package name gives false.
     */
    public final boolean isNeedAddBottomMark(UserHandleCompat user, ComponentName componentName) {
        if (componentName == null) {
            return false;
        }
        String pkgName = componentName.getPackageName();
        return pkgName != null && (CloneAppManager.getInstance().isCloneAppByPkg(pkgName, user)
                || TrustSpaceAppManager.isIntentProtectedApp(pkgName)
                || SatelliteModeManager.getInstance().isSatelliteModeApp(componentName));
    }

    public boolean isDefaultIcon(Bitmap icon, UserHandleCompat user) {
        // False for a null user; otherwise the base class compares the icon with that user's
        // default icon.
        if (user == null) {
            return false;
        }
        return super.isDefaultIcon(icon, user.getUser());
    }

    /**
     * Convenience form that wraps an already resolved info in a supplier.
     */
    public final CacheEntry cacheLocked(
            @NonNull ComponentName componentName, LauncherActivityInfoCompat info,
            Map<Object, CharSequence> labelOverrides, UserHandleCompat user) {
        return cacheLocked(componentName, () -> info, labelOverrides, user);
    }

    /**
     * Central lookup used by the other cacheLocked callers in this class; a null user reaches the
     * base class as a null UserHandle. After the base cache returns the entry, an entry flagged
     * isNewDynamic triggers DynamicIconManager.updateDynamicIcon on the main thread. The call runs
     * directly when already on the main thread and is posted otherwise. SIM toolkit activities
     * then get their provider title and icon written into the entry.
     */
    public final CacheEntry cacheLocked(
            @NonNull ComponentName componentName, @NonNull Supplier<LauncherActivityInfoCompat> infoProvider,
            Map<Object, CharSequence> labelOverrides, UserHandleCompat user) {
        CacheEntry entry = super.cacheLocked(componentName, user == null ? null : user.getUser(), infoProvider, mLauncherActivityInfoCachingLogic,
                true, false);
        if (Features.getInstance().isSupportDynamicIcon()) {
            if (entry.isNewDynamic) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    DynamicIconManager.updateDynamicIcon(componentName.getPackageName());
                } else {
                    Executors.MAIN_EXECUTOR.post(() -> DynamicIconManager.updateDynamicIcon(componentName.getPackageName()));
                }
            }
        }
        changeStkNameAndIcon(this.mContext, componentName, entry, labelOverrides);
        return entry;
    }

    public static IconCache getInstace() {
        // Returns the last constructed instance; this is null before any IconCache exists.
        return sIconCache;
    }

    /**
     * populate cache to support the task header display
     */
    public void updateIcon(
            Intent intent, Bitmap icon, UserHandleCompat user) {
        // Seeds the cache with an icon supplied by the caller. An existing entry keeps its title
        // and only gets the new bitmap. A missing entry is created only when the intent resolves
        // for the user and has a label, so an unresolvable intent leaves the cache unchanged. No
        // lock is taken here.
        if (intent == null || icon == null || user == null) {
            return;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }
        ComponentKey key = new ComponentKey(componentName, user.getUser());
        CacheEntry entry = mCache.get(key);
        if (entry != null) {
            entry.bitmap = BitmapInfo.fromBitmap(icon);
        } else {
            LauncherActivityInfoCompat launcherActInfo = mLauncherApps.resolveActivity(intent,
                    user);
            if (launcherActInfo != null && launcherActInfo.getLabel() != null) {
                entry = new BaseIconCache.CacheEntry();
                entry.bitmap = BitmapInfo.fromBitmap(icon);
                entry.title = launcherActInfo.getLabel().toString();
                putEntry(key, entry);
            }

        }
    }

    public int getIconDpi() {
        return mIconDpi;
    }

    /**
     * set stk icon and text.
     */
    public void changeStkNameAndIcon(Context context, ComponentName componentName,
            ShortcutInfo shortcutInfo, LauncherActivityInfoCompat info, Map<Object, CharSequence>
            labelOverrides, UserHandleCompat user) {
        // Every argument, including labelOverrides, must be non-null. Nothing happens unless
        // SIM-name reading is enabled and the package is com.android.stk.
        if (componentName == null || shortcutInfo == null || info == null || labelOverrides
                == null || context == null || user == null) {
            return;
        }
        final boolean shownSimNames = LauncherApplication.getActiveInstance().isReadDataFromSim();
        if (!shownSimNames) {
            Logger.dbg("Launcher.IconCache  msc.config.showSimName is false");
            return;
        }
        if (!"com.android.stk".equals(componentName.getPackageName())) {
            return;
        }
        synchronized (mCache) {
            //find in cache.
            ComponentKey cacheKey = new ComponentKey(componentName, user.getUser());
            // An existing cached entry is reused; otherwise one is created. The provider values
            // are then applied to the entry and copied onto the shortcut.
            CacheEntry entry = mCache.get(cacheKey);
            if (entry == null) {
                entry = cacheLocked(componentName, info, labelOverrides, user);
            }
            //set stk icon and text.
            getStkNameAndIcon(context, componentName, entry, labelOverrides);
            shortcutInfo.setTitle(entry.title);
            shortcutInfo.setIcon(entry.bitmap.icon);
        }
    }

    /**
     * set stk icon and text.
     */
    public final void changeStkNameAndIcon(Context context,
                                                       ComponentName componentName, CacheEntry entry, Map<Object, CharSequence> labelOverrides) {
        // Entry variant called from cacheLocked; unlike the shortcut variant, it accepts a null
        // labelOverrides map.
        if (context == null || componentName == null || entry == null) {
            return;
        }
        final boolean shownSimNames = LauncherApplication.getActiveInstance().isReadDataFromSim();
        if (!shownSimNames) {
            Logger.dbg("Launcher.IconCache  msc.config.showSimName is false");
            return;
        }
        if (!"com.android.stk".equals(componentName.getPackageName())) {
            return;
        }
        //set stk icon and text.
        getStkNameAndIcon(context, componentName, entry, labelOverrides);
    }

    /**
     * get stk icon and text.
     */
    @SuppressLint("Range")
    public final void getStkNameAndIcon(
            Context context, ComponentName componentName,
            CacheEntry entry, Map<Object, CharSequence> labelOverrides) {
        // Reads only the first row whose classname matches the activity: the bitmap blob becomes
        // the icon and the value column becomes the label. Provider or cursor failures are logged
        // and leave both values null, and the cursor and the client are closed in finally in every
        // case. setStkNameIcon always runs afterwards; with null values it leaves the entry
        // unchanged.
        Cursor cursor = null;
        ContentProviderClient stkProvider = null;
        String newLabel = null;
        Bitmap iconBitmap = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // If no provider client can be acquired, no query is made and both values stay null.
            stkProvider = cr.acquireUnstableContentProviderClient(STK_PROVIDER_URI);
            if (stkProvider != null) {
                cursor = stkProvider.query(STK_PROVIDER_URI, null, "classname =?", new String[] {componentName.getClassName()}, null);
            }
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    byte[] iconBytes = cursor.getBlob(cursor.getColumnIndex("bitmap"));
                    if (iconBytes != null) {
                        iconBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                    }
                    newLabel = cursor.getString(cursor.getColumnIndex("value"));
                }
            }
        } catch (SQLException e) {
            Logger.info("Launcher.IconCache , getStkIcon failed.");
        } catch (IllegalStateException e) {
            Logger.info("Launcher.IconCache , getStkIcon IllegalStateException: " + e.getMessage());
        } catch (DeadObjectException e) {
            Logger.err("Launcher.IconCache ", "getStkNameAndIcon stk has died");
        } catch (RemoteException e) {
            Logger.info("Launcher.IconCache ", "getStkIcon RemoteException.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (stkProvider != null) {
                stkProvider.close();
            }
        }
        setStkNameIcon(componentName, entry, labelOverrides, iconBitmap, newLabel);
    }

    /**
     * set stk icon and text to entry.
     */
    public final void setStkNameIcon(ComponentName componentName, CacheEntry entry, Map<Object, CharSequence> labelOverrides,
            Bitmap iconBitmap, String newLabel) {
        // Only the width is compared with the launcher icon size. For example, a 96-pixel-wide
        // provider icon with an icon size of 144 is scaled to 144 by 144, while a 144-wide icon is
        // stored unscaled.
        if (iconBitmap != null) {
            // Scale the icon to the launcher icon size when it differs.
            int width = iconBitmap.getWidth();
            int iconSize = (int) CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getIconSize(
                    false);
            if (width != iconSize) {
                iconBitmap = Utilities.createScaledIconBitmap(iconBitmap, iconSize, iconSize);
                entry.bitmap = BitmapInfo.fromBitmap(iconBitmap);
            } else {
                entry.bitmap = BitmapInfo.fromBitmap(iconBitmap);
            }
        }
        // A null or empty label keeps the cached title; a non-empty label also goes into
        // labelOverrides under the ComponentName key.
        if (!TextUtils.isEmpty(newLabel)) {
            entry.title = newLabel;
            if (labelOverrides != null) {
                labelOverrides.put(componentName, newLabel);
            }
        }
    }

    /**
     * Callback for re-applying updated icon and title data to an ItemInfoWithIcon.
     */
    public interface ItemInfoUpdateReceiver {
        void reapplyItemInfo(ItemInfoWithIcon info);
    }

    public synchronized void getTitleAndIcon(ShortcutInfo info, boolean usePkgIcon) {
        // Without a target component, the shortcut gets the user's default icon and an empty
        // title. Otherwise the intent is resolved lazily for the shortcut's user, usePkgIcon is
        // forwarded as the low-res flag, and the database is allowed as a source. This method
        // locks the instance rather than mCache.
        if (info == null) {
            return;
        }
        if (info.getTargetComponent() == null) {
            info.applyFromBitmapInfo(getDefaultIcon(info.mUser.getUser()));
            info.setTitle("");
        } else {
            Intent intent = info.getIntent();

            getTitleAndIcon(info, () -> mLauncherApps.resolveActivity(intent, info.mUser), usePkgIcon, true);
        }
    }

    public final synchronized void getTitleAndIcon(@NonNull ShortcutInfo info, @NonNull Supplier<LauncherActivityInfoCompat> infoProvider,
            boolean useLowResIcon, boolean useIconFromDb) {
        // Unlike cacheLocked above, this passes the caller's low-res and database flags to the
        // base lookup, and then repeats the dynamic-icon refresh.
        if (info == null || info.mUser == null) {
            return;
        }
        CacheEntry entry = cacheLocked(info.getTargetComponent(), info.mUser.getUser(),
                                            infoProvider, mLauncherActivityInfoCachingLogic, useIconFromDb, useLowResIcon);
        if (Features.getInstance().isSupportDynamicIcon()) {
            if (entry.isNewDynamic) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    DynamicIconManager.updateDynamicIcon(info.getTargetComponent().getPackageName());
                } else {
                    Executors.MAIN_EXECUTOR.post(() -> DynamicIconManager
                            .updateDynamicIcon(info.getTargetComponent().getPackageName()));
                }
            }
        }
        // The SIM toolkit shortcut path gets a throwaway override map and calls
        // infoProvider.get(), which can resolve the activity again. applyCacheEntry runs last, so
        // a provider label or icon written into the entry reaches the shortcut.
        changeStkNameAndIcon(this.mContext, info.getTargetComponent(), info, infoProvider.get(),
                new HashMap<Object, CharSequence>(1), info.mUser);
        applyCacheEntry(entry, info);
    }

    public final void applyCacheEntry(CacheEntry entry, ShortcutInfo shortcutInfo) {
        // A null entry, shortcut or user makes this a no-op. The title is trimmed through
        // DataProcessUtil, and an entry whose icon is null is replaced by the user's default
        // BitmapInfo before it is applied.
        if (entry == null || shortcutInfo == null || shortcutInfo.mUser == null) {
            return;
        }
        shortcutInfo.setTitle(DataProcessUtil.trim(entry.title));
        BitmapInfo bitmapInfo = entry.bitmap;
        if (bitmapInfo.icon == null) {
            bitmapInfo = getDefaultIcon(shortcutInfo.mUser.getUser());
        }
        shortcutInfo.applyFromBitmapInfo(bitmapInfo);
    }

    public synchronized void updateIconsForPkg(String packageName, UserHandleCompat user) {
        // Evicts the package's cached icons for the user, then adds one icon back for each
        // activity returned by getActivityList. A package that PackageManagerHelper cannot find
        // passes null package info, and an empty activity list leaves the package removed.
        if (user == null) {
            return;
        }
        removeIconsForPkg(packageName, user.getUser());
        Optional<PackageInfo> pii = PackageManagerHelper.getPackageInfo(mPackageManager, packageName,
                PackageManager.GET_UNINSTALLED_PACKAGES);
        long userSerial = UserInfoCache.getInstance().getUserSerialNumber(mUserManager, user);
        for (LauncherActivityInfoCompat info : mLauncherApps.getActivityList(packageName, user)) {
            addIconToDBAndMemCache(info, mLauncherActivityInfoCachingLogic, pii.orElse(null), userSerial,
                    false);
        }
    }

    public Drawable getPreloadIcon(LauncherActivityInfoCompat launcherInfo) {
        // Looks the icon up by the flattened component string; launcherInfo must not be null.
        return mPreloadIcons.get(launcherInfo.getComponentName().flattenToString());
    }

    public void cacheMainScreenApp(LauncherActivityInfoCompat launcherActInfo) {
        // Records the activity only while a load window is open.
        if (mAppLoadingList != null) {
            mAppLoadingList.add(launcherActInfo);
        }
    }

    public void setMainScreenAppLoadStart() {
        // Opens a new window and discards anything collected by an unfinished previous window.
        mAppLoadingList = new ArrayList<>();
    }

    public void setMainScreenAppLoadEnd() {
        // A non-empty window becomes the new mMainScreenAppList, and the window is then closed. An
        // empty window keeps the previous list and stays open, so later cacheMainScreenApp calls
        // still collect activities.
        if (mAppLoadingList != null && mAppLoadingList.size() > 0) {
            mMainScreenAppList.clear();
            mMainScreenAppList = new ArrayList<>(mAppLoadingList);
            mAppLoadingList.clear();
            mAppLoadingList = null;
        }
    }
}
