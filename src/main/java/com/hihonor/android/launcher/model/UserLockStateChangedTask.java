/*
 * Refreshes one user's deep shortcut items in the background model after that user's lock state
 * changes. init must run first, because execute uses the shortcut manager and user manager it
 * fetches without checking them for null. execute decides whether the user counts as unlocked and
 * collects the pinned shortcuts into a map keyed by ShortcutKey. It then hands off to
 * updateShortcutIfNeeded, which flags or refreshes the items, deletes stale ones and rebuilds the
 * user's deep shortcut entries before binding.
 */
package com.hihonor.android.launcher.model;

import android.content.Context;

import com.hihonor.android.launcher.AllIdleAppsList;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherDeferredHandler;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.graphics.LauncherIcons;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLockStateChangedTask extends BaseModelUpdateTask {
    public final UserHandleCompat mUser;
    /**
     * When true, execute treats the user as locked even if the user manager reports them unlocked.
     */
    public boolean mIsUserLock;
    public DeepShortcutManager mDeepShortcutManager;
    public UserManagerCompat mUserManager;

    public UserLockStateChangedTask(final UserHandleCompat user, final boolean isUserLock) {
        mUser = user;
        mIsUserLock = isUserLock;
    }

    @Override
    public void init(final LauncherApplication app, final LauncherModel launcherModel
        , final AllIdleAppsList allIdleAppsList
        , final LauncherDeferredHandler uiExecutor, final BgDataModel bgDataModel) {
        super.init(app, launcherModel, allIdleAppsList, uiExecutor, bgDataModel);
        mDeepShortcutManager = DeepShortcutManager.getInstance(app);
        mUserManager = UserManagerCompat.getInstance(app);
    }

    @Override
    public void execute(final LauncherApplication app, final AllIdleAppsList allIdleAppsList
        , final BgDataModel bgDataModel) {
        if (app == null || bgDataModel == null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("UserLockStateChangedTask execute.params is null.");
            sb.append("app:").append(app).append(" bgDataModel:").append(bgDataModel);
            Logger.err(sb.toString());
            return;
        }
        // This is only a starting value; a failed query or a pending lock downgrades it to false
        // below.
        boolean isCurrentUserUnlocked = mUserManager.isUserUnlocked(mUser);
        final Context context = app.getApplicationContext();
        // Stays empty whenever the user ends up counted as locked; updateShortcutIfNeeded then
        // never reads it.
        final Map<ShortcutKey, ShortcutInfoCompat> allPinnedShortCuts =
            new HashMap<>(8);
        if (isCurrentUserUnlocked) {
            final List<ShortcutInfoCompat> pinnedShortcuts =
                mDeepShortcutManager.queryForPinnedShortcuts(null, mUser);
            if (mDeepShortcutManager.wasLastCallSuccess() && (!mIsUserLock)) {
                for (ShortcutInfoCompat info : pinnedShortcuts) {
                    allPinnedShortCuts.put(ShortcutKey.fromInfo(info), info);
                }
            } else {
                // Query failed or the user is being locked: treat shortcuts as locked
                isCurrentUserUnlocked = false;
            }
        }
        updateShortcutIfNeeded(bgDataModel, allPinnedShortCuts, context, isCurrentUserUnlocked);
    }

    public final void updateShortcutIfNeeded(final BgDataModel bgDataModel
        , final Map<ShortcutKey, ShortcutInfoCompat> allShortcuts, final Context context
        , boolean isUserUnlock) {
        final List<ShortcutInfo> matchedShortcuts =
            new ArrayList<>(16);
        final List<ShortcutInfo> unmatchedShortcuts =
            new ArrayList<>(16);
        // Scans every model item, but only deep shortcuts belonging to mUser are touched.
        for (ItemInfo info : bgDataModel.getItemsIdMap().values()) {
            // Item type 7 is a deep shortcut
            if (info.getItemType() == 7
                    && mUser.equals(info.getUser())) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                if (isUserUnlock) {
                    ShortcutKey key = ShortcutKey.fromItemInfo(shortcutInfo);
                    ShortcutInfoCompat matchedShortcut = allShortcuts.get(key);
                    // A stored shortcut missing from the pinned set is no longer pinned, so it is
                    // queued for deletion and skips the refresh steps.
                    if (matchedShortcut == null) {
                        unmatchedShortcuts.add(shortcutInfo);
                        continue;
                    }
                    // 0x20 marks a shortcut disabled because its user is locked
                    shortcutInfo.setShortcutDisabled(shortcutInfo.getShortcutDisabled()
                        & (~0x20));
                    // Clearing only that bit keeps any other disable reasons, e.g. flags 0x21
                    // become 0x01, before the live shortcut data is copied onto the item.
                    shortcutInfo.applyFromDeepShortcutInfo(matchedShortcut);
                    boolean isExistInCard =
                        CardFolderUtils.isShortcutInShortCard(shortcutInfo);
                    // The last argument is false only for shortcuts that sit inside a short card.
                    shortcutInfo.setIcon(LauncherIcons
                        .createShortcutIcon(matchedShortcut, context, !isExistInCard));
                    shortcutInfo.setTitle(matchedShortcut.getShortLabel());
                } else {
                    // Setting the bit keeps other flags, e.g. 0x01 becomes 0x21; the item is still
                    // collected below so the UI rebinds it as disabled.
                    shortcutInfo.setShortcutDisabled(shortcutInfo.getShortcutDisabled()
                        | 0x20);
                }
                matchedShortcuts.add(shortcutInfo);
            }
        }
        // Unmatched items are passed to the UI before their rows are deleted from the database.
        bindUpdatedShortcuts(matchedShortcuts, unmatchedShortcuts, mUser);
        for (ShortcutInfo info : unmatchedShortcuts) {
            ModelWriter.deleteItemFromDatabase(context, info);
        }
        // Every key of this user is dropped whatever the lock state, so a locked user is left with
        // no deep shortcut entries.
        bgDataModel.getBgDeepShortcutMap().keySet().removeIf(key -> key.getUser().equals(mUser));
        // Only an unlocked user's shortcuts are queried again to fill the map.
        if (isUserUnlock) {
            bgDataModel.updateDeepShortcutMap(null, mUser,
                mDeepShortcutManager.queryForAllShortcuts(mUser));
        }

        // Binds the whole deep shortcut map, including entries of other users.
        bindDeepShortcuts(bgDataModel);
    }
}
