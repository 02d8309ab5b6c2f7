package com.hihonor.android.launcher.shortcuts;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.compat.UserHandleCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and pins the deep shortcuts of apps through LauncherApps. Each query records whether it
 * succeeded: a locked user or a launcher that is not the default home makes it fail.
 */
public class DeepShortcutManager {
    /** The launcher entry of the parallel space app. */
    public static final ComponentName PARALLEL_SPACE_COMPONENT = new ComponentName("com.hihonor.parallelspace",
        "com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity");

    private static final int FLAG_GET_ALL = LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
        | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED;

    private static volatile DeepShortcutManager sInstance;

    private final LauncherApps mLauncherApps;

    private volatile boolean mWasLastCallSuccess;

    private DeepShortcutManager(Context context) {
        mLauncherApps = context.getSystemService(LauncherApps.class);
    }

    public static DeepShortcutManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeepShortcutManager.class) {
                if (sInstance == null) {
                    sInstance = new DeepShortcutManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Whether the item may show deep shortcuts, as the current launcher policy decides.
     */
    public static boolean supportsShortcuts(ItemInfo info) {
        return info != null && LauncherApplication.getLauncherPolicy() != null
            && LauncherApplication.getLauncherPolicy().supportsShortcuts(info);
    }

    /**
     * Whether the last query, pin or unpin succeeded.
     */
    public boolean wasLastCallSuccess() {
        return mWasLastCallSuccess;
    }

    /**
     * Whether this launcher may read shortcuts: only the default home may.
     */
    public boolean hasHostPermission() {
        try {
            return mLauncherApps != null && mLauncherApps.hasShortcutHostPermission();
        } catch (SecurityException | IllegalStateException e) {
            Logger.warn("DeepShortcutManager hasHostPermission failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * The pinned shortcuts of the package, or of every package when it is null.
     */
    public List<ShortcutInfoCompat> queryForPinnedShortcuts(String packageName, UserHandleCompat user) {
        return query(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED, packageName, null, null, user);
    }

    /**
     * Every shortcut of every package of the user.
     */
    public List<ShortcutInfoCompat> queryForAllShortcuts(UserHandleCompat user) {
        return query(FLAG_GET_ALL, null, null, null, user);
    }

    /**
     * The shortcuts of the activity that its long-press container shows (manifest and dynamic
     * ones), limited to the ids when given.
     */
    public List<ShortcutInfoCompat> queryForShortcutsContainer(ComponentName activity, List<String> ids,
        UserHandleCompat user) {
        if (activity == null) {
            return Collections.emptyList();
        }
        int flags = LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC;
        return query(flags, activity.getPackageName(), activity, ids, user);
    }

    /**
     * Adds the shortcut to the package's pinned shortcuts.
     */
    public void pinShortcut(ShortcutKey key) {
        List<String> pinnedIds = extractIds(queryForPinnedShortcuts(key.componentName.getPackageName(), key.user));
        if (!mWasLastCallSuccess) {
            return;
        }
        if (!pinnedIds.contains(key.getId())) {
            pinnedIds.add(key.getId());
        }
        setPinned(key, pinnedIds);
    }

    /**
     * Removes the shortcut from the package's pinned shortcuts.
     */
    public void unpinShortcut(ShortcutKey key) {
        List<String> pinnedIds = extractIds(queryForPinnedShortcuts(key.componentName.getPackageName(), key.user));
        if (!mWasLastCallSuccess) {
            return;
        }
        pinnedIds.remove(key.getId());
        setPinned(key, pinnedIds);
    }

    private void setPinned(ShortcutKey key, List<String> pinnedIds) {
        try {
            mLauncherApps.pinShortcuts(key.componentName.getPackageName(), pinnedIds, key.user.getUser());
            mWasLastCallSuccess = true;
        } catch (SecurityException | IllegalStateException e) {
            Logger.warn("DeepShortcutManager failed to pin shortcuts: " + e.getMessage());
            mWasLastCallSuccess = false;
        }
    }

    /**
     * The shortcut's icon at the density, null when it has none or cannot be read.
     */
    public Drawable getShortcutIconDrawable(ShortcutInfoCompat shortcutInfo, int density, Context context) {
        if (shortcutInfo == null || mLauncherApps == null) {
            return null;
        }
        try {
            Drawable icon = mLauncherApps.getShortcutIconDrawable(shortcutInfo.getShortcutInfo(), density);
            mWasLastCallSuccess = true;
            return icon;
        } catch (SecurityException | IllegalStateException e) {
            Logger.warn("DeepShortcutManager failed to get shortcut icon: " + e.getMessage());
            mWasLastCallSuccess = false;
            return null;
        }
    }

    /**
     * Starts the deep shortcut of the package for the user; a failure is logged and recorded as
     * an unsuccessful call.
     */
    public void startShortcut(String packageName, String id, Rect sourceBounds, Bundle startActivityOptions,
        UserHandleCompat user) {
        UserHandle userHandle = user == null ? null : user.getUser();
        if (mLauncherApps == null || userHandle == null) {
            mWasLastCallSuccess = false;
            return;
        }
        try {
            mLauncherApps.startShortcut(packageName, id, sourceBounds, startActivityOptions, userHandle);
            mWasLastCallSuccess = true;
        } catch (SecurityException | IllegalStateException | ActivityNotFoundException e) {
            Logger.warn("DeepShortcutManager failed to start shortcut: " + e.getMessage());
            mWasLastCallSuccess = false;
        }
    }

    private static List<String> extractIds(List<ShortcutInfoCompat> shortcuts) {
        List<String> ids = new ArrayList<>(shortcuts.size());
        for (ShortcutInfoCompat shortcut : shortcuts) {
            ids.add(shortcut.getId());
        }
        return ids;
    }

    private List<ShortcutInfoCompat> query(int flags, String packageName, ComponentName activity,
        List<String> shortcutIds, UserHandleCompat user) {
        UserHandle userHandle = user == null ? null : user.getUser();
        if (mLauncherApps == null || userHandle == null) {
            mWasLastCallSuccess = false;
            return Collections.emptyList();
        }
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
        query.setQueryFlags(flags);
        if (packageName != null) {
            query.setPackage(packageName);
            query.setActivity(activity);
            if (shortcutIds != null && !shortcutIds.isEmpty()) {
                query.setShortcutIds(shortcutIds);
            }
        }
        List<ShortcutInfo> shortcuts = null;
        try {
            shortcuts = mLauncherApps.getShortcuts(query, userHandle);
            mWasLastCallSuccess = true;
        } catch (SecurityException | IllegalStateException e) {
            Logger.warn("DeepShortcutManager failed to query for shortcuts: " + e.getMessage());
            mWasLastCallSuccess = false;
        }
        if (shortcuts == null) {
            return Collections.emptyList();
        }
        List<ShortcutInfoCompat> result = new ArrayList<>(shortcuts.size());
        for (ShortcutInfo shortcut : shortcuts) {
            result.add(new ShortcutInfoCompat(shortcut));
        }
        return result;
    }
}
