/*
 * Gives the plugin icon and title lookups backed by the launcher IconCache singleton. Android
 * UserHandle arguments are wrapped with UserHandleCompat.fromUser before they reach the cache,
 * except in isDefaultIcon. Plugin item infos are acted on only when they are ShortcutInfo. Lookups
 * that need activity info resolve it first through LauncherAppsCompat, then pass it to IconCache
 * together with the caller's Map<Object, CharSequence>.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.android.launcher3.icons.BitmapInfo;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.pdk.interf.IIcon;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.utils.ui.DrawableUtil;

import java.util.Map;

/**
 * icon for Plugin
 *
 */
public class PluginIconImpl implements IIcon {
    @Override
    public Bitmap getOptimizationIcon(Bitmap icon) {
        Launcher launcher = Launcher.getLauncher();
        // Without a Launcher, a warning is logged and null is returned, so callers must handle a
        // null bitmap.
        if (launcher == null) {
            Logger.warn("PluginIconImpl", "optimization icon , launcher null");
            return null;
        }
        return DrawableUtil.getOptimizationIcon(icon, launcher);
    }

    @Override
    public Bitmap getDefaultIcon(UserHandle user) {
        return IconCache.getInstace().getDefaultIcon(UserHandleCompat.fromUser(user));
    }

    @Override
    public Drawable getFullResDefaultActivityIcon() {
        return IconCache.getInstace().getFullResDefaultActivityIcon();
    }

    @Override
    public Drawable getFullResIcon(ResolveInfo info, @NonNull UserHandle user) {
        return IconCache.getInstace().getFullResIcon(info, UserHandleCompat.fromUser(user));
    }

    @Override
    public void getTitleAndIcon(IItemInfo item, Map<Object, CharSequence> targetMap) {
        LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
        // Either guard returns silently and leaves targetMap untouched when the application or
        // LauncherAppsCompat is unavailable.
        if (activeInstance == null) {
            return;
        }
        LauncherAppsCompat instance = LauncherAppsCompat.getInstance(activeInstance);
        if (instance == null) {
            return;
        }
        // Non-shortcut items are ignored. For a shortcut, the activity is resolved from the item's
        // own intent and user before the cache fills in its title and icon.
        if (item instanceof ShortcutInfo) {
            ShortcutInfo temp = (ShortcutInfo)item;
            IconCache.getInstace().getTitleAndIcon(temp,
                instance.resolveActivity(item.getIntent(), UserHandleCompat.fromUser(item.getUserHandle())), targetMap);
        }
    }

    @Override
    public void getTitleAndIcon(IItemInfo item) {
        if (!(item instanceof ShortcutInfo)) {
            return;
        }

        ShortcutInfo temp = (ShortcutInfo)item;
        // The boolean is a reference comparison: it is true only when the item's icon is exactly
        // the BitmapInfo.LOW_RES_ICON object.
        IconCache.getInstace().getTitleAndIcon(temp, temp.getIcon() == BitmapInfo.LOW_RES_ICON);
    }

    @Override
    public CharSequence getTitle(Intent intent, UserHandle user) {
        return IconCache.getInstace().getTitle(intent, UserHandleCompat.fromUser(user));
    }

    @Override
    public Bitmap getIcon(Intent intent, UserHandle user) {
        return IconCache.getInstace().getIcon(intent, UserHandleCompat.fromUser(user));
    }

    @Override
    public Bitmap getIcon(ComponentName componentName, Map<Object, CharSequence> targetMap) {
        LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
        // Uses the same guards as getTitleAndIcon, but here an unavailable application or
        // LauncherAppsCompat gives null.
        if (activeInstance == null) {
            return null;
        }
        LauncherAppsCompat instance = LauncherAppsCompat.getInstance(activeInstance);
        if (instance == null) {
            return null;
        }
        // A bare Intent that carries only the component is enough for resolveActivity. Resolution
        // always uses the current user, so no other profile is looked up.
        Intent intent = new Intent();
        intent.setComponent(componentName);
        return IconCache.getInstace().getIcon(componentName,
            instance.resolveActivity(intent, UserHandleCompat.myUserHandle()), targetMap);
    }

    @Override
    public boolean isDefaultIcon(Bitmap icon, UserHandle user) {
        // The Android UserHandle goes to the cache directly, without the UserHandleCompat wrapping
        // the other methods use.
        return IconCache.getInstace().isDefaultIcon(icon, user);
    }

    @Override
    public void updateIcon(Intent intent, Bitmap icon, UserHandle user) {
        IconCache.getInstace().updateIcon(intent, icon, UserHandleCompat.fromUser(user));
    }

    @Override
    public int getIconDpi() {
        return IconCache.getInstace().getIconDpi();
    }

    @Override
    public void changeStkNameAndIcon(ComponentName cn, IItemInfo info, Map<Object, CharSequence> targetMap,
            UserHandle user) {
        if (!(info instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo temp = (ShortcutInfo)info;
        // Unlike the map-based getTitleAndIcon, this uses the active application and
        // LauncherAppsCompat with no null guards. The activity is resolved from the item's intent
        // but under the user argument, not the item's own user.
        LauncherActivityInfoCompat actInfo = LauncherAppsCompat.getInstance(LauncherApplication.getActiveInstance())
                .resolveActivity(temp.getIntent(), UserHandleCompat.fromUser(user));
        IconCache.getInstace().changeStkNameAndIcon(LauncherApplication.getActiveInstance(), cn, temp,
            actInfo, targetMap, UserHandleCompat.fromUser(user));
    }

    @Override
    public void updateIconsForPkg(String packageName, UserHandle user) {
        IconCache.getInstace().updateIconsForPkg(packageName, UserHandleCompat.fromUser(user));
    }
}
