package com.hihonor.android.launcher.model;

import com.hihonor.android.launcher.AllIdleAppsList;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.BadgeComWrapper;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pinned shortcuts of a package changed: the home screen items of those that are still
 * pinned are updated, those no longer pinned are removed from the model and the database.
 */
public class ShortcutsChangedTask extends BaseModelUpdateTask {
    private static final String TAG = "ShortcutsChangedTask ";

    private static final int ITEM_TYPE_DEEP_SHORTCUT = 7;

    private final String mPackageName;

    private final List<ShortcutInfoCompat> mShortcuts;

    private final UserHandleCompat mUser;

    private final boolean mIsForceBindExistingShortcuts;

    private final boolean mIsNeedUpdateIconNumber;

    public ShortcutsChangedTask(String packageName, List<ShortcutInfoCompat> shortcuts, UserHandleCompat user,
            boolean isForceBindExistingShortcuts) {
        this(packageName, shortcuts, user, isForceBindExistingShortcuts, false);
    }

    /**
     * @param packageName the package whose shortcuts changed; null when shortcuts holds those of
     *            every package
     * @param shortcuts the package's pinned shortcuts now; null to ask the system for them
     * @param isForceBindExistingShortcuts whether the popup's shortcut map is updated too
     * @param isNeedUpdateIconNumber whether the badges of the updated items are drawn anew
     */
    public ShortcutsChangedTask(String packageName, List<ShortcutInfoCompat> shortcuts, UserHandleCompat user,
            boolean isForceBindExistingShortcuts, boolean isNeedUpdateIconNumber) {
        mPackageName = packageName;
        mShortcuts = shortcuts;
        mUser = user;
        mIsForceBindExistingShortcuts = isForceBindExistingShortcuts;
        mIsNeedUpdateIconNumber = isNeedUpdateIconNumber;
    }

    @Override
    public void execute(LauncherApplication app, AllIdleAppsList apps, BgDataModel dataModel) {
        Map<ShortcutKey, List<ShortcutInfo>> idsToItems = new HashMap<>();
        for (ItemInfo item : new ArrayList<>(dataModel.getItemsIdMap().values())) {
            if (!(item instanceof ShortcutInfo) || item.getItemType() != ITEM_TYPE_DEEP_SHORTCUT
                    || !mUser.equals(item.getUser())) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) item;
            if (mPackageName != null && !mPackageName.equals(info.getInfoPackageName())) {
                continue;
            }
            idsToItems.computeIfAbsent(ShortcutKey.fromItemInfo(info), key -> new ArrayList<>()).add(info);
        }
        List<ShortcutInfoCompat> shortcuts = mShortcuts;
        if (shortcuts == null && mPackageName != null) {
            shortcuts = DeepShortcutManager.getInstance(app).queryForPinnedShortcuts(mPackageName, mUser);
        }
        List<ShortcutInfo> updated = new ArrayList<>();
        if (shortcuts != null) {
            for (ShortcutInfoCompat shortcut : shortcuts) {
                ShortcutKey key = ShortcutKey.fromInfo(shortcut);
                List<ShortcutInfo> items = idsToItems.get(key);
                if (items == null || !shortcut.isPinned()) {
                    continue;
                }
                idsToItems.remove(key);
                for (ShortcutInfo info : items) {
                    info.applyFromDeepShortcutInfo(shortcut);
                    updated.add(info);
                }
            }
        }
        List<ShortcutInfo> removed = new ArrayList<>();
        if (shortcuts != null) {
            // Items whose shortcut is no longer pinned (or no longer exists) go away.
            for (List<ShortcutInfo> items : idsToItems.values()) {
                removed.addAll(items);
            }
        }
        Logger.info(TAG + mPackageName + " updated " + updated.size() + " removed " + removed.size());
        bindUpdatedShortcuts(updated, removed, mUser);
        if (!removed.isEmpty()) {
            ModelWriter.deleteItemsFromDatabase(app, removed);
        }
        if (mIsNeedUpdateIconNumber) {
            for (ShortcutInfo info : updated) {
                if (info.getComponent() != null && mUser.getUser() != null) {
                    RightTopMarkUpdaterManager.updateCustomizeAppIcon(app,
                            new BadgeComWrapper(info.getComponent(), mUser.getUser().getIdentifier()));
                }
            }
        }
        if (mIsForceBindExistingShortcuts && mShortcuts != null) {
            dataModel.updateDeepShortcutMap(mPackageName, mUser, mShortcuts);
            bindDeepShortcuts(dataModel);
        }
    }
}
