/*
 * Builds launcher items for the app drawer from lists of activities belonging to one user profile.
 * processList resolves the profile's user handle once, then passes each activity to
 * generateItemInfo. generateItemInfo creates either a download-style item for stub apps or a plain
 * shortcut, sets its disabled flags, and adds it to the inherited mAllIdleAppsList only when it is
 * not hidden. checkItemValid rejects every item in this mode.
 */
package com.hihonor.android.launcher.model.strategy.restapp;

import android.content.ComponentName;

import com.android.launcher3.icons.cache.IconCacheUpdateHandler;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.SatelliteModeManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TrustSpaceAppManager;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;

import java.util.List;

/**
 *  It contains methods for restapp loading in drawerui mode.
 *
 */
public class DrawerRestAppLoadHandler extends BaseRestAppLoadHandler {
    /**
     * Note the argument order: workspaceItems and task are swapped when passed to the superclass
     * constructor.
     */
    public DrawerRestAppLoadHandler(LauncherApplication app, IconCacheUpdateHandler infoUpdateHandler,
        BgDataModel dataModel, LoaderTask task, ItemInfo[][][] workspaceItems) {
        super(app, infoUpdateHandler, dataModel, workspaceItems, task);
    }

    /**
     * Returns false for every input; the parameters are not consulted.
     */
    @Override
    public boolean checkItemValid(final UserInfoEx userInfo, ComponentName targetComponent,
        UserHandleCompat targetUser) {
        return false;
    }

    @Override
    public ShortcutInfo generateItemInfo(LauncherActivityInfoCompat app, UserHandleCompat user, ComponentName name) {
        // Stub apps reported by LowFrequencyAppManager become DownloadCutInfo items tagged with
        // their package name; all others become plain ShortcutInfo.
        ShortcutInfo shortcutInfo;
        if (app.getComponentName() != null &&
            LowFrequencyAppManager.getInstance().isStubApp(mApp, app.getComponentName())) {
            DownloadCutInfo downloadShortcutInfo = new DownloadCutInfo(app, user, mApp.getIconCache(),
                mBgDataModel.getLabelCache());
            shortcutInfo = downloadShortcutInfo;
            Logger.info("DrawerRestAppLoadHandler loadRestApps: drawer launcher new DownloadCutInfo");
            downloadShortcutInfo.setDownloadAppId(app.getComponentName().getPackageName());
            downloadShortcutInfo.setDownloadAppType(4);
        } else {
            shortcutInfo = new ShortcutInfo(app, user, mApp.getIconCache(),
                mBgDataModel.getLabelCache());
        }

        // Container and item type are set before the visibility check, so hidden items that are
        // returned but not listed still carry them.
        shortcutInfo.setContainer(-1L);
        shortcutInfo.setItemType(0);

        // Flags are ORed onto the existing value, so both can be set at once; for example, a
        // suspended app in a quiet-mode profile starting at 0 ends at 4 | 8 = 12.
        if (PackageManagerHelper.isAppSuspended(app.getApplicationInfo())) {
            shortcutInfo.setShortcutDisabled(shortcutInfo.getShortcutDisabled() | 4);
        }
        if (UserManagerCompat.getInstance(mApp).isQuietModeEnabled(user)) {
            shortcutInfo.setShortcutDisabled(shortcutInfo.getShortcutDisabled() | 8);
        }

        // A null component, or any one of the three hide checks, sends the item to the warning
        // branch; it is still returned but never added to mAllIdleAppsList.
        if (shortcutInfo.getComponent() != null && !Utilities.isDeviceOwnerNotShowApp(shortcutInfo.getComponent().getPackageName())
                && !HiddenIconsManager.getInstance().isHiddenIcon(shortcutInfo.getComponent(), user)
                && !HiddenIconsManager.getInstance().isHiddenHwSearch(mApp.getApplicationContext(), shortcutInfo.getComponent())) {
            // The trust-space mark and satellite mode state are applied before the item is
            // registered with LowFrequencyAppManager and added to the list.
            if (TrustSpaceAppManager.getInstance().isTrustSpaceApp(shortcutInfo)) {
                shortcutInfo.isTrustSpaceApp = true;
                MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortcutInfo, "add_trustspace_mark_flag");
            }
            SatelliteModeManager.getInstance().updateModeStateIfNecessary(shortcutInfo);
            LowFrequencyAppManager.getInstance().addShortCutInfo(mApp, shortcutInfo);
            mAllIdleAppsList.data.add(shortcutInfo);
        } else {
            Logger.warn("DrawerRestAppLoadHandler loadAllApps hide app: " + shortcutInfo.getComponent() +
                " in drawerui mode in user: " + user);
        }
        return shortcutInfo;
    }

    @Override
    public void processList(final List<LauncherActivityInfoCompat> list, UserInfoEx info) {
        // A null or empty list or a missing profile produces no items.
        if (list == null || list.isEmpty() || info == null) {
            return;
        }
        final int id = info.getUserInfoId();
        // The user handle is resolved once from the profile id and shared by every app in the
        // list.
        final UserHandleCompat user = UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(id));
        for (LauncherActivityInfoCompat app : list) {
            // The returned item is discarded here; visible items reach mAllIdleAppsList through
            // generateItemInfo itself.
            generateItemInfo(app, user, app.getComponentName());
        }
    }
}
