package com.hihonor.android.launcher.badge;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.popup.PopupDataProvider;

/**
 * The badge of a folder: the sum of the badges of the apps inside it. Only the number of apps
 * with a badge matters for whether the folder shows one.
 */
public class FolderBadgeInfo extends BadgeInfo {
    private int mNumNotifications;

    private int mBadgedApps;

    public FolderBadgeInfo() {
        super(null);
    }

    /**
     * Counts the badges of all apps in the folder.
     */
    public void initData(FolderInfo folderInfo, Launcher launcher) {
        if (folderInfo == null || launcher == null) {
            return;
        }
        PopupDataProvider provider = launcher.getPopupDataProvider();
        if (provider == null) {
            return;
        }
        for (ShortcutInfo info : folderInfo.getShortcutInfoList()) {
            addBadgeInfo(provider.getBadgeInfoForItem(info));
        }
    }

    public void addBadgeInfo(BadgeInfo badgeInfo) {
        if (badgeInfo == null) {
            return;
        }
        mNumNotifications += badgeInfo.getNotificationCount();
        mBadgedApps++;
    }

    public void subtractBadgeInfo(BadgeInfo badgeInfo) {
        if (badgeInfo == null) {
            return;
        }
        mNumNotifications = Math.max(mNumNotifications - badgeInfo.getNotificationCount(), 0);
        mBadgedApps = Math.max(mBadgedApps - 1, 0);
    }

    @Override
    public int getNotificationCount() {
        return Math.min(mNumNotifications, MAX_COUNT);
    }

    /**
     * Whether any app in the folder has a badge.
     */
    public boolean hasBadge(FolderInfo folderInfo, Launcher launcher) {
        return mBadgedApps > 0;
    }
}
