/*
 * Collects and checks notification badges for a card folder's shortcuts that do not fit among its
 * normally shown icons. Both methods walk the same guard chain (folder info, launcher, non-empty
 * shortcut list, a CardFolder icon with a calculator), sort the list through CardFolderUtils, then
 * look only at indexes from the calculator's maximum normal icon count to the end of the list.
 * initData passes each of those items' BadgeInfo from the launcher's PopupDataProvider to the
 * inherited addBadgeInfo, while hasBadge stops at the first one that carries a notification key. A
 * failed guard logs an error and either adds nothing or returns false.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.badge.BadgeInfo;
import com.hihonor.android.launcher.badge.FolderBadgeInfo;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.utils.CollectionUtil;

import java.util.List;

public class CardFolderIconBadgeInfo extends FolderBadgeInfo {
    private static final String TAG = "CardFolderIconBadgeInfo";

    /**
     * Returns early at the first failed guard, so a folder whose icon is not a CardFolder gets no
     * badges added here.
     */
    @Override
    public void initData(FolderInfo folderInfo, Launcher launcher) {
        if (folderInfo == null) {
            Logger.err(TAG, "initData, folderInfo is null");
            return;
        }

        if (launcher == null) {
            Logger.err(TAG, "initData, launcher is null");
            return;
        }

        List<ShortcutInfo> originalShortcutInfoList = folderInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(originalShortcutInfoList)) {
            Logger.err(TAG, "initData, shortcutInfoList is empty");
            return;
        }
        PopupDataProvider popupDataProvider = launcher.getPopupDataProvider();
        if (popupDataProvider == null) {
            Logger.err(TAG, "initData, popupDataProvider is null");
            return;
        }

        FolderIcon folderIcon = folderInfo.getFolderIcon();
        if (!(folderIcon instanceof CardFolder)) {
            Logger.err(TAG, "initData, !(folderIcon instanceof CardFolder)");
            return;
        }

        CardFolder cardFolder = (CardFolder) folderIcon;
        CardFolderCalculator cardFolderCalculator = cardFolder.getCalculator();
        if (cardFolderCalculator == null) {
            Logger.err(TAG, "initData, cardFolderCalculator is null");
            return;
        }
        // The sort runs before the cut in both methods so that initData and hasBadge examine the
        // same tail of the list.
        CardFolderUtils.sortFolderShortcuts(originalShortcutInfoList);
        int maxNormalIconCount = cardFolderCalculator.getCardFolderMaxNormalIconCount();
        // Despite its name, removeSize is the full list size; with a maximum of 4 and 6 shortcuts,
        // indexes 4 and 5 are badged, and with a maximum of 6 or more the loop does not run.
        int removeSize = originalShortcutInfoList.size();

        // shortcuts beyond the normal icon count are not shown, so their badges go to the folder
        for (int i = maxNormalIconCount; i < removeSize; i++) {
            addBadgeInfo(popupDataProvider.getBadgeInfoForItem(originalShortcutInfoList.get(i)));
        }
    }

    @Override
    public boolean hasBadge(FolderInfo folderInfo, Launcher launcher) {
        if (folderInfo == null) {
            Logger.err(TAG, "hasBadge, folderInfo is null");
            return false;
        }

        if (launcher == null) {
            Logger.err(TAG, "hasBadge, launcher is null");
            return false;
        }

        List<ShortcutInfo> originalShortcutInfoList = folderInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(originalShortcutInfoList)) {
            Logger.err(TAG, "hasBadge, shortcutInfoList is empty");
            return false;
        }

        FolderIcon folderIcon = folderInfo.getFolderIcon();
        if (!(folderIcon instanceof CardFolder)) {
            Logger.err(TAG, "hasBadge, !(folderIcon instanceof CardFolder)");
            return false;
        }

        CardFolder cardFolder = (CardFolder) folderIcon;
        CardFolderCalculator cardFolderCalculator = cardFolder.getCalculator();
        if (cardFolderCalculator == null) {
            Logger.err(TAG, "hasBadge, cardFolderCalculator is null");
            return false;
        }
        CardFolderUtils.sortFolderShortcuts(originalShortcutInfoList);
        int maxNormalIconCount = cardFolderCalculator.getCardFolderMaxNormalIconCount();
        int removeSize = originalShortcutInfoList.size();

        for (int i = maxNormalIconCount; i < removeSize; i++) {
            BadgeInfo badgeInfo = launcher.getPopupDataProvider()
                    .getBadgeInfoForItem(originalShortcutInfoList.get(i));
            // A BadgeInfo counts only when it holds at least one notification key; a null or
            // key-less result moves on to the next hidden shortcut.
            if (badgeInfo != null && badgeInfo.getNotificationKeys().size() > 0) {
                return true;
            }
        }

        // Reached when every hidden shortcut lacks keys, or when nothing is hidden because the
        // list fits within the normal icon count.
        return false;
    }
}
