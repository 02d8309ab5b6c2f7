/*
 * For OP_CACHE_UPDATE, finds every application shortcut of the given user whose package is in the
 * given set. It reloads each one's title and icon from the icon cache, then passes all the changed
 * shortcuts to bindUpdatedShortcuts in a single call.
 */
package com.hihonor.android.launcher.model;

import android.os.UserHandle;

import com.hihonor.android.launcher.AllIdleAppsList;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The icon cache holds new icons or labels for some packages: the app icons of those packages
 * take them and are drawn again.
 */
public class CacheDataUpdatedTask extends BaseModelUpdateTask {
    /**
     * The icon cache was updated.
     */
    public static final int OP_CACHE_UPDATE = 1;

    private static final int ITEM_TYPE_APPLICATION = 0;

    private final int mOp;

    private final UserHandle mUser;

    private final HashSet<String> mPackages;

    public CacheDataUpdatedTask(int op, UserHandle user, HashSet<String> packages) {
        mOp = op;
        mUser = user;
        mPackages = packages;
    }

    @Override
    public void execute(LauncherApplication app, AllIdleAppsList apps, BgDataModel dataModel) {
        // Any op other than OP_CACHE_UPDATE does nothing.
        if (mOp != OP_CACHE_UPDATE) {
            return;
        }
        IconCache iconCache = app.getIconCache();
        UserHandleCompat user = UserHandleCompat.fromUser(mUser);
        List<ShortcutInfo> updated = new ArrayList<>();
        // The loop iterates over a copy of the id map's values, so changes to the map during the
        // loop do not affect this iteration.
        for (ItemInfo item : new ArrayList<>(dataModel.getItemsIdMap().values())) {
            if (!(item instanceof ShortcutInfo) || item.getItemType() != ITEM_TYPE_APPLICATION
                    || user == null || !user.equals(item.getUser())) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) item;
            if (mPackages.contains(info.getInfoPackageName())) {
                iconCache.getTitleAndIcon(info, false);
                updated.add(info);
            }
        }
        bindUpdatedShortcuts(updated, Collections.emptyList(), user);
    }
}
