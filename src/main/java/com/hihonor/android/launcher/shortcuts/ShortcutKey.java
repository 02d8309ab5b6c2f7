package com.hihonor.android.launcher.shortcuts;

import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.drawer.ComponentKey;

/**
 * Identifies a deep shortcut: its package, its id and its user.
 */
public class ShortcutKey extends ComponentKey {
    public ShortcutKey(String packageName, UserHandleCompat user, String id) {
        // The id takes the place of the class name.
        super(new ComponentName(packageName, id), user);
    }

    public String getId() {
        return componentName.getClassName();
    }

    public UserHandleCompat getUser() {
        return user;
    }

    public static ShortcutKey fromInfo(ShortcutInfoCompat shortcutInfo) {
        return new ShortcutKey(shortcutInfo.getPackage(), shortcutInfo.getUserHandle(), shortcutInfo.getId());
    }

    /**
     * The key of a shortcut item's intent: its package and its shortcut id extra.
     */
    public static ShortcutKey fromIntent(Intent intent, UserHandleCompat user) {
        String shortcutId = intent.getStringExtra(ShortcutInfoCompat.EXTRA_SHORTCUT_ID);
        String packageName = intent.getPackage();
        if (packageName == null && intent.getComponent() != null) {
            packageName = intent.getComponent().getPackageName();
        }
        return new ShortcutKey(packageName == null ? "" : packageName, user, shortcutId == null ? "" : shortcutId);
    }

    public static ShortcutKey fromItemInfo(ItemInfo info) {
        return fromIntent(info.getIntent(), info.getUser());
    }
}
