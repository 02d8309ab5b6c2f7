/*
 * Loads one pinned deep-shortcut row from the launcher database cursor into a ShortcutInfo and
 * decides whether it is bound now, deferred or dropped. getShortcutInfo builds the item from the
 * pinned-shortcut map in BgDataModel when the row's profile is unlocked, and otherwise builds a
 * disabled placeholder. load checks the row, builds the item, rejects rows with no cell position,
 * and then either binds the item or parks it until the loader task reports the user unlocked. Rows
 * that cannot be used are queued in the model's items-to-remove list instead of being deleted
 * here.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.HwCustLauncher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.graphics.LauncherIcons;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

public class DeepShortcutLoadPolicy extends BaseIconLoadPolicy {
    public DeepShortcutLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgDataModel,
        HwCustLauncher hwCustLauncher, LoaderTask loaderTask) {
        super(context, loaderCursor, bgDataModel, hwCustLauncher, loaderTask);
    }

    @Override
    public ShortcutInfo getShortcutInfo() {
        ShortcutInfo shortcutInfo;
        // The same key is used to look up the pinned shortcut and, at the end, to bump its pinned
        // count.
        ShortcutKey shortcutKey = ShortcutKey.fromIntent(mIntent, mUser);
        boolean userUnlocked = mBgDataModel.getUnlockedUsers().get(mLoaderCursor.getProfileId());
        if (userUnlocked) {
            ShortcutInfoCompat pinnedShortcut = mBgDataModel.getShortcutKeyToPinnedShortcuts().get(shortcutKey);
            // A pinned entry with no activity is treated like a missing one: its row id is queued
            // for removal and null is returned, which checkShortcutInfoAvailable then rejects.
            if (pinnedShortcut == null || pinnedShortcut.getActivity() == null) {
                Logger.warn("DeepShortcutLoadPolicy ", "Pinned shortcut not found");
                mBgDataModel.getItemsToRemove().add(mLoaderCursor.getId());
                return null;
            }

            shortcutInfo = ShortcutInfo.createDeepShortcut(pinnedShortcut);
            // The icon builder's flag is true unless CardFolderUtils reports that the container
            // belongs to a short card.
            shortcutInfo.setIcon(LauncherIcons.createShortcutIcon(pinnedShortcut, mContext,
                !CardFolderUtils.isShortcutInShortCard(mLoaderCursor.getContainer())));

            PackageManagerHelper packageManagerHelper = new PackageManagerHelper(mContext);
            UserAppPackage packageKey = new UserAppPackage(pinnedShortcut.getPackage(), shortcutInfo.getUser());
            // Suspension ORs value 4 into the disabled flags, so any bits already set are kept.
            if (packageManagerHelper.isAppSuspended(packageKey)) {
                // suspended app flag
                shortcutInfo.setShortcutDisabled(shortcutInfo.getShortcutDisabled() | 4);
            }
            // mIntent is replaced by the intent of the rebuilt deep shortcut, so later steps of
            // this policy use that intent instead of the stored one.
            mIntent = shortcutInfo.intent;
        } else {
            // While the profile is locked, the pinned-shortcut data cannot be read, so only user
            // and item type are filled in and value 0x20 is ORed into the disabled flags.
            shortcutInfo = new ShortcutInfo();
            shortcutInfo.setUser(mUser).setItemType(mLoaderCursor.getItemType());
            // locked user flag
            shortcutInfo.setShortcutDisabled(shortcutInfo.getShortcutDisabled()
                | 0x20);
            Logger.warn("DeepShortcutLoadPolicy ", "loadHotseatAndDeskTop() User is locked.");
        }
        // Both branches reach this count update; the early null return for a missing pinned
        // shortcut does not.
        ModelWriter.incrementPinnedShortcutCount(shortcutKey, false);
        return shortcutInfo;
    }

    @Override
    public boolean checkShortcutInfoAvailable(ShortcutInfo shortcutInfo) {
        // A null from the build step is rejected here, before the base check can dereference it.
        if (shortcutInfo == null) {
            return false;
        }
        return super.checkShortcutInfoAvailable(shortcutInfo);
    }

    @Override
    public boolean isNeedCheckItemPlacement() {
        // -101 is the hotseat container
        return mLoaderCursor.getContainer() != -101L;
    }

    @Override
    public boolean load() {
        if (!checkItemAvailability()) {
            return false;
        }

        ShortcutInfo shortcutInfo = buildItemInfo();
        if (shortcutInfo == null) {
            return false;
        }
        // A row with both cells at -1 has no position: it moves to the redundant list with screen
        // -1 and its row is queued for removal, while a row with only one coordinate at -1
        // continues.
        if (shortcutInfo.getCellX() == -1 && shortcutInfo.getCellY() == -1) {
            shortcutInfo.setScreenId(-1);
            mBgDataModel.getRedundantItemApp().add(shortcutInfo);
            mBgDataModel.getItemsToRemove().add(shortcutInfo.getId());
            return false;
        }
        if (!checkShortcutInfoAvailable(shortcutInfo)) {
            return false;
        }
        addBottomMarkIfNeeded(shortcutInfo);

        // Positive container values are treated as folder ids.
        int container = (int) mLoaderCursor.getContainer();
        // When the loader task reports the user locked, the item is kept in the future
        // deep-shortcut list and load returns false, so nothing is bound yet.
        if (!mLoaderTask.isUserUnlock()) {
            mBgDataModel.getFutureDeepShortcut().add(shortcutInfo);
            if (container > 0) {
                FolderInfo folder = LauncherModel.findOrMakeFolder(LauncherModel.getFolders(), container);
                Logger.info("DeepShortcutLoadPolicy  loadHotseatAndDeskTop folderInfo hasDeepShortcutWithoutLoad"
                    + " is true");
                // The folder, found or created from LauncherModel's folder map, is marked as
                // holding a deep shortcut that has not been loaded yet.
                folder.setHasDeepShortcutWithoutLoad(true);
            }
            Logger.info("DeepShortcutLoadPolicy  user is lock, load deepShortcut lately:" + shortcutInfo.toString());
            return false;
        } else {
            bindInfo(shortcutInfo);
            return true;
        }
    }
}
