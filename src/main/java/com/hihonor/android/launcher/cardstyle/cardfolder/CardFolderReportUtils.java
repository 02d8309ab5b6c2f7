/*
 * Builds and sends diagnostic events about card folders and shortcut cards through DfxReporter,
 * each as a JSON-shaped format string filled with values taken from a FolderInfo. Most events
 * carry the folder's span as SPECS and its screen and cell as LOCATION. Shortcut-card events take
 * PACKAGE_NAME from the first entry of the folder's shortcut list and treat the remaining entries
 * as the shortcuts themselves. Load timing uses one static start time that loadCardFolderStart
 * records and loadCardFolderEnd measures against, both only for item type 15, so the two must be
 * called in that order around a load. Each public method checks its inputs and logs instead of
 * reporting when they are missing.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.popup.SetShortcutPopupContainer;
import com.hihonor.android.launcher.report.DfxReporter;
import com.hihonor.android.launcher.setshortcut.SetShortcutAdapter;
import com.hihonor.android.launcher.setshortcut.SetShortcutBean;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CardFolderReportUtils {
    private static final String TAG = "CardFolderReportUtils";
    /**
     * Threshold in milliseconds, matching SystemClock.elapsedRealtime, above which a shortcut-card
     * load is reported as slow.
     */
    private static final int ONE_SECOND = 1000;
    /**
     * One value shared by every folder, so an end call measures from the most recent start call of
     * any type-15 folder.
     */
    private static long sStartTime;

    private CardFolderReportUtils() {
    }

    /**
     * Gives span X and Y joined by an asterisk, so spans 4 and 2 become "4*2"; null gives an empty
     * string.
     */
    private static String getCardFolderSpecs(FolderInfo folderInfo) {
        if (folderInfo == null) {
            return "";
        }
        return folderInfo.getSpanX() + "*" + folderInfo.getSpanY();
    }

    /**
     * For screen 1 at cell 0,2 this gives "screen:1,cellX:0,cellY:2".
     */
    private static String getCardFolderLocation(FolderInfo folderInfo) {
        if (folderInfo == null) {
            return "";
        }
        return "screen:" + folderInfo.getScreenId() + ",cellX:"
                + folderInfo.getCellX() + ",cellY:" + folderInfo.getCellY();
    }

    /**
     * reportShortcutsDifferentFromNew
     *
     * @param cardFolder  cardFolder
     * @param newShortcut newShortcut
     */
    public static void reportShortcutsDifferentFromNew(CardFolder cardFolder,
            List<ShortcutInfoCompat> newShortcut) {
        if (cardFolder == null) {
            Logger.err(TAG, "reportShortcutsDifferentFromNew, cardFolder is null");
            return;
        }
        // Only short cards are compared; other card folders are logged at warn level and skipped.
        if (!CardFolderUtils.isShortCard(cardFolder)) {
            Logger.warn(TAG, "reportShortcutsDifferentFromNew, not shortCard");
            return;
        }
        FolderInfo folderInfo = cardFolder.getFolderInfo();
        if (folderInfo == null) {
            Logger.warn(TAG, "reportShortcutsDifferentFromNew, folderInfo is null");
            return;
        }
        List<ShortcutInfo> shortcutInfoList = folderInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "reportShortcutsDifferentFromNew, shortcutInfoList is empty");
            return;
        }

        // Entry 0 only supplies the package name; the loop below starts at 1 because the shortcuts
        // follow it.
        String packageName = shortcutInfoList.get(0) == null ? "" : shortcutInfoList.get(0).getInfoPackageName();
        int cardFolderRealSize = shortcutInfoList.size();
        List<String> shortcutIdList = new ArrayList<>();
        for (int i = 1; i < cardFolderRealSize; i++) {
            ShortcutInfo shortcutInfo = shortcutInfoList.get(i);
            if (shortcutInfo == null || shortcutInfo.getIntent() == null) {
                continue;
            }
            // The shortcut_id intent extra is the key compared with the new list, and
            // getShortcutIdList reads the same extra so both sides use one kind of key.
            shortcutIdList.add(shortcutInfo.getIntent().getStringExtra("shortcut_id"));
        }

        List<String> shortcutIds = getShortcutIdList(newShortcut);
        Set<String> shortcutIdSet = new HashSet<>(shortcutIds);
        // Reports only when some displayed id is missing from the new ids: displayed [a, b]
        // against new [a, c] reports because b is absent, new ids that are not displayed never
        // trigger it, and a card holding only its first entry yields an empty list and no report.
        if (shortcutIdSet.containsAll(shortcutIdList)) {
            Logger.info(TAG, "reportShortcutsDifferentFromNew, new shortcut containsAll display shortcut");
            return;
        }
        DfxReporter.reportDfxData(907024024,
                "{\"PACKAGE_NAME\":\"%s\","
                        + "\"SPECS\":\"%s\","
                        + "\"LOCATION\":\"%s\","
                        + "\"EXCEPTION_DESCRIPTION\":\"%s\"}",
                packageName, getCardFolderSpecs(folderInfo),
                getCardFolderLocation(folderInfo),
                "Display shortcuts are different from newly obtained shortcuts");
    }

    /**
     * Converts each non-null compat item with ShortcutInfo.createDeepShortcut so its id can be
     * read from the intent the same way as a displayed shortcut; items without an intent are left
     * out.
     */
    private static List<String> getShortcutIdList(List<ShortcutInfoCompat> newShortcut) {
        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
        for (ShortcutInfoCompat shortcutInfoCompat : newShortcut) {
            if (shortcutInfoCompat == null) {
                continue;
            }
            ShortcutInfo shortcutInfo = ShortcutInfo.createDeepShortcut(shortcutInfoCompat);
            shortcutInfoList.add(shortcutInfo);
        }
        List<String> shortcutIdList = new ArrayList<>();
        for (ShortcutInfo shortcutInfo : shortcutInfoList) {
            if (shortcutInfo == null || shortcutInfo.getIntent() == null) {
                continue;
            }
            shortcutIdList.add(shortcutInfo.getIntent()
                    .getStringExtra("shortcut_id"));
        }
        return shortcutIdList;
    }

    /**
     * reportBlurBackgroundNull
     *
     * @param folderInfo folderInfo
     */
    public static void reportBlurBackgroundNull(FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.err(TAG, "reportCardFolderBlurBgNull, folderInfo is null");
            return;
        }
        String cardFolderSpecs = getCardFolderSpecs(folderInfo);
        String cardFolderLocation = getCardFolderLocation(folderInfo);
        // Only item types 15 and 10 are reported, with package name for the former and folder
        // title for the latter; any other type sends nothing.
        if (folderInfo.getItemType() == 15) {
            List<ShortcutInfo> shortcutInfoList = folderInfo.getShortcutInfoList();

            // Falls back to an empty package name when the list is empty or its first entry is
            // null.
            String packageName = CollectionUtil.isListEmpty(shortcutInfoList)
                    || shortcutInfoList.get(0) == null ? "" : shortcutInfoList.get(0).getInfoPackageName();
            DfxReporter.reportDfxData(907024022,
                    "{\"PACKAGE_NAME\":\"%s\","
                            + "\"SPECS\":\"%s\","
                            + "\"LOCATION\":\"%s\","
                            + "\"EXCEPTION_DESCRIPTION\":\"%s\"}",
                    packageName, cardFolderSpecs,
                    cardFolderLocation, "Shortcut static blur background is null");
        } else if (folderInfo.getItemType() == 10) {
            // The folder-title variant carries CARD_FOLDER_NAME instead of PACKAGE_NAME and reads
            // no shortcut list.
            DfxReporter.reportDfxData(907024028,
                    "{\"CARD_FOLDER_NAME\":\"%s\","
                            + "\"SPECS\":\"%s\","
                            + "\"LOCATION\":\"%s\","
                            + "\"EXCEPTION_DESCRIPTION\":\"%s\"}",
                    folderInfo.getTitle(), cardFolderSpecs,
                    cardFolderLocation, "Card folder static blur background is null");
        }
    }

    /**
     * reportLoadShortcutSlow
     *
     * @param folderInfo folderInfo
     * @param spendTime  spendTime
     */
    public static void reportLoadShortcutSlow(FolderInfo folderInfo, long spendTime) {
        if (folderInfo == null) {
            Logger.err(TAG, "reportLoadShortcutSlow, folderInfo is null");
            return;
        }

        List<ShortcutInfo> shortcutInfoList = folderInfo.getShortcutInfoList();
        String packageName = CollectionUtil.isListEmpty(shortcutInfoList)
                || shortcutInfoList.get(0) == null ? "" : shortcutInfoList.get(0).getInfoPackageName();
        // spendTime is written as given; when it comes from loadCardFolderEnd it is in
        // milliseconds.
        String exceptionDescription = "Shortcut loading slow, time is " + spendTime;
        DfxReporter.reportDfxData(907024025,
                "{\"PACKAGE_NAME\":\"%s\","
                        + "\"SPECS\":\"%s\","
                        + "\"LOCATION\":\"%s\","
                        + "\"EXCEPTION_DESCRIPTION\":\"%s\"}",
                packageName, getCardFolderSpecs(folderInfo),
                getCardFolderLocation(folderInfo), exceptionDescription);
    }

    /**
     * loadCardFolderStart
     *
     * @param folderInfo folderInfo
     */
    public static void loadCardFolderStart(FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.err(TAG, "loadCardFolderStart, folderInfo is null");
            return;
        }
        boolean isShortCard = folderInfo.getItemType() == 15;
        if (isShortCard) {
            sStartTime = SystemClock.elapsedRealtime();
        }
        // Uses getFolderShortcutList, not getShortcutInfoList, so the two reports below see that
        // list.
        List<ShortcutInfo> shortcutInfoList = folderInfo.getFolderShortcutList();
        // Both reports receive the same list; reportNoContent acts only for a non-short card with
        // no shortcuts and reportLoadShortcut only for a short card, so at most one of them sends.
        reportNoContent(folderInfo, isShortCard, shortcutInfoList);
        reportLoadShortcut(folderInfo, isShortCard, shortcutInfoList);
        // reportNoRecord is sent for every folder whose container differs from -100, in addition
        // to the reports above.
        if (folderInfo.getContainer() != -100L) {
            reportNoRecord(folderInfo);
        }
    }

    /**
     * loadCardFolderEnd
     *
     * @param folderInfo folderInfo
     */
    public static void loadCardFolderEnd(FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.err(TAG, "loadCardFolderEnd, folderInfo is null");
            return;
        }
        if (folderInfo.getItemType() == 15) {
            long spendTime = SystemClock.elapsedRealtime() - sStartTime;
            // Strictly greater than one second: 1500 ms is reported, exactly 1000 ms is not.
            if (spendTime > ONE_SECOND) {
                reportLoadShortcutSlow(folderInfo, spendTime);
            }
        }
    }

    /**
     * reportLoadShortcut
     *
     * @param folderInfo     folderInfo
     * @param isShortCard    isShortCard
     * @param shortcutInfoes shortcutInfoes
     */
    public static void reportLoadShortcut(FolderInfo folderInfo, boolean isShortCard,
            List<ShortcutInfo> shortcutInfoes) {
        if (!isShortCard) {
            Logger.info(TAG, "reportLoadShortcut, is not shortCard return");
            return;
        }
        // An empty or null list keeps LOAD_RESULT 0 with empty package and shortcut names; any
        // non-empty list sets it to 1, even when every entry is null.
        int loadResult = 0;
        String packageName = "";
        String shortcutName = "";
        if (!CollectionUtil.isListEmpty(shortcutInfoes)) {
            int shortcutNameSize = shortcutInfoes.size();
            List<String> shortcuts = new ArrayList<>();
            for (int i = 0; i < shortcutNameSize; i++) {
                // Index 0 only gives the package name and is not listed among the shortcuts.
                if (i == 0) {
                    ShortcutInfo shortcutInfo = shortcutInfoes.get(i);
                    packageName = shortcutInfo == null ? "" : shortcutInfo.getInfoPackageName();
                    continue;
                }
                ShortcutInfo shortcutInfo = shortcutInfoes.get(i);
                if (shortcutInfo == null) {
                    continue;
                }
                // A null title is kept as an empty string rather than skipped, so that entry still
                // appears in the list.
                shortcuts.add(shortcutInfo.getTitle() == null ? "" : shortcutInfo.getTitle().toString());
            }
            loadResult = 1;
            // List.toString gives the bracketed form, so titles A and B become "[A, B]".
            shortcutName = shortcuts.toString();
        }
        DfxReporter.reportDfxData(907024021, "{\"PACKAGE_NAME\":\"%s\","
                + "\"SPECS\":\"%s\",\"LOCATION\":\"%s\","
                + "\"SHORTCUT_LIST\":\"%s\",\"LOAD_RESULT\":\"%d\"}", packageName,
                getCardFolderSpecs(folderInfo), getCardFolderLocation(folderInfo),
                shortcutName, loadResult);
    }

    /**
     * reportNoContent
     *
     * @param folderInfo     folderInfo
     * @param isShortCard    isShortCard
     * @param shortcutInfoes shortcutInfoes
     */
    public static void reportNoContent(FolderInfo folderInfo, boolean isShortCard,
            List<ShortcutInfo> shortcutInfoes) {
        if (folderInfo == null) {
            Logger.err(TAG, "reportNoContent, folderInfo is null");
            return;
        }
        // only a card folder that is not a short card and has no shortcuts is reported
        if (!CollectionUtil.isListEmpty(shortcutInfoes) || isShortCard) {
            return;
        }
        String cardFolderSpecs = getCardFolderSpecs(folderInfo);
        DfxReporter.reportDfxData(907024029,
                "{\"CARD_FOLDER_NAME\":\"%s\","
                        + "\"SPECS\":\"%s\","
                        + "\"LOCATION\":\"%s\","
                        + "\"EXCEPTION_DESCRIPTION\":\"%s\"}",
                folderInfo.getTitle(), cardFolderSpecs,
                getCardFolderLocation(folderInfo), "Card folder has no content");
    }

    /**
     * reportNoRecord
     *
     * @param folderInfo folderInfo
     */
    public static void reportNoRecord(FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.err(TAG, "reportNoRecord, folderInfo is null");
            return;
        }
        // Sends on every call with only the folder title, with no check of its own on the folder's
        // state.
        DfxReporter.reportDfxData(907024030,
                "{\"CARD_FOLDER_NAME\":\"%s\","
                        + "\"EXCEPTION_DESCRIPTION\":\"%s\"}",
                folderInfo.getTitle(), "Card folder has no record");
    }

    /**
     * reportShortcutOrderDifferent
     *
     * @param setShortcutPopupContainer setShortcutPopupContainer
     */
    public static void reportShortcutOrderDifferent(SetShortcutPopupContainer setShortcutPopupContainer) {
        if (setShortcutPopupContainer == null) {
            Logger.err(TAG, "reportShortcutOrderDifferent, setShortcutPopupContainer is null");
            return;
        }
        // The short card comes from the popup container, and its folder supplies the package,
        // specs and location.
        FolderIcon shortCard = setShortcutPopupContainer.getShortCard();
        if (shortCard == null || shortCard.getFolderInfo() == null) {
            Logger.err(TAG, "reportShortcutOrderDifferent, shortCard or folderInfo is null");
            return;
        }
        FolderInfo folderInfo = shortCard.getFolderInfo();
        String cardFolderSpecs = getCardFolderSpecs(folderInfo);
        String cardFolderLocation = getCardFolderLocation(folderInfo);
        List<ShortcutInfo> shortcutInfoes = folderInfo.getShortcutInfoList();
        // Copies into a new CopyOnWriteArrayList so that removing entry 0 below leaves the
        // folder's own list unchanged.
        List<ShortcutInfo> shortCardShortcuts = new CopyOnWriteArrayList<>(shortcutInfoes);
        if (CollectionUtil.isListEmpty(shortCardShortcuts)) {
            Logger.err(TAG, "reportShortcutOrderDifferent, shortcutInfoList is empty");
            return;
        }
        String packageName = shortCardShortcuts.get(0) == null
                ? "" : shortCardShortcuts.get(0).getInfoPackageName();
        // Dropping the package-name entry aligns the remaining card shortcuts index by index with
        // the menu rows.
        shortCardShortcuts.remove(0);
        List<ShortcutInfo> menuShortcutInfo = getDisplayShortcutList(setShortcutPopupContainer);
        int size = menuShortcutInfo.size();
        // Lists of different lengths are logged and not reported, since the index-by-index
        // comparison needs equal sizes.
        if (shortCardShortcuts.size() != size) {
            Logger.err(TAG, "reportShortcutOrderDifferent, size is different");
            return;
        }
        boolean orderDifferent = false;
        List<String> menuList = new ArrayList<>();
        List<String> shortCardList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ShortcutInfo shortcutInfoMenu = menuShortcutInfo.get(i);
            ShortcutInfo shortcutInfoCard = shortCardShortcuts.get(i);
            // A pair with any null item or intent is skipped entirely, so neither id goes into
            // menuList or shortCardList.
            if (shortcutInfoMenu == null || shortcutInfoCard == null
                    || shortcutInfoMenu.getIntent() == null
                    || shortcutInfoCard.getIntent() == null) {
                continue;
            }
            String menuShortcutId = shortcutInfoMenu.getIntent().getStringExtra("shortcut_id");
            String cardShortcutId = shortcutInfoCard.getIntent()
                    .getStringExtra("shortcut_id");
            menuList.add(menuShortcutId);
            shortCardList.add(cardShortcutId);
            // TextUtils.equals treats two null ids as equal; one mismatch anywhere marks the whole
            // order different, so menu [a, b] against card [b, a] reports both lists.
            if (!TextUtils.equals(menuShortcutId, cardShortcutId)) {
                orderDifferent = true;
            }
        }
        if (orderDifferent) {
            // The description embeds both id lists so the differing positions can be read from the
            // event.
            DfxReporter.reportDfxData(907024027,
                    "{\"PACKAGE_NAME\":\"%s\","
                            + "\"SPECS\":\"%s\","
                            + "\"LOCATION\":\"%s\","
                            + "\"EXCEPTION_DESCRIPTION\":\"%s\"}",
                    packageName, cardFolderSpecs, cardFolderLocation,
                    "Different display orders menuList is " + menuList + ", shortCardList is "
                            + shortCardList);
        }
    }

    /**
     * Keeps only beans whose type is 2, in adapter order; a missing adapter or empty data gives an
     * empty list, which the caller then compares by size.
     */
    private static List<ShortcutInfo> getDisplayShortcutList(SetShortcutPopupContainer setShortcutPopupContainer) {
        SetShortcutAdapter setShortcutAdapter = setShortcutPopupContainer.getSetShortcutAdapter();
        if (setShortcutAdapter == null) {
            return Collections.emptyList();
        }
        List<SetShortcutBean> dataList = setShortcutAdapter.getDataList();
        if (CollectionUtil.isListEmpty(dataList)) {
            Logger.info(TAG, "getDisplayShortcutList, dataList is empty");
            return Collections.emptyList();
        }
        List<ShortcutInfo> menuShortcutInfo = new ArrayList<>();
        for (SetShortcutBean setShortcutBean : dataList) {
            if (setShortcutBean == null
                    || setShortcutBean.getType() != 2) {
                continue;
            }
            // A bean's shortcut info is added even if null; the caller skips such pairs.
            menuShortcutInfo.add(setShortcutBean.getShortcutInfo());
        }
        return menuShortcutInfo;
    }

    /**
     * reportObtainShortcutListFailed
     *
     * @param shortcutInfoCompat shortcutInfoCompat
     */
    public static void reportObtainShortcutListFailed(ShortcutInfoCompat shortcutInfoCompat) {
        if (shortcutInfoCompat == null || shortcutInfoCompat.getLauncherShortcutInfo() == null) {
            Logger.err(TAG, "reportObtainShortcutListFailed, shortcutInfoCompat or shortcutInfo is null");
            return;
        }
        ShortcutInfo shortcutInfo = shortcutInfoCompat.getLauncherShortcutInfo();
        if (!CardFolderUtils.isShortcutInShortCard(shortcutInfo)) {
            Logger.info(TAG, "reportObtainShortcutListFailed, not in shortcutCard");
            return;
        }
        Map<Long, FolderInfo> folderInfoMap = LauncherModel.getFolders();
        // Finds the owning folder by the shortcut's container id in the folder map; a container
        // that maps to no folder sends nothing.
        FolderInfo folderInfo = folderInfoMap.get(shortcutInfo.getContainer());
        if (folderInfo == null) {
            return;
        }
        // The package name falls back to an empty string when the folder's list is empty or starts
        // with null.
        DfxReporter.reportDfxData(907024023,
                "{\"PACKAGE_NAME\":\"%s\","
                        + "\"SPECS\":\"%s\","
                        + "\"LOCATION\":\"%s\","
                        + "\"EXCEPTION_DESCRIPTION\":\"%s\"}",
                CollectionUtil.isListNotEmpty(folderInfo.getShortcutInfoList())
                        && folderInfo.getShortcutInfoList().get(0) != null
                        ? folderInfo.getShortcutInfoList().get(0).getInfoPackageName() : "",
                getCardFolderSpecs(folderInfo), getCardFolderLocation(folderInfo),
                "Failed to obtain shortcut list");
    }

    /**
     * reportUpdateFailed
     *
     * @param itemInfo itemInfo
     */
    public static void reportUpdateFailed(ItemInfo itemInfo) {
        // Only a ShortcutInfo in a short card is reported, with its package name and title; a
        // ShortcutInfo elsewhere logs at info level, and any other item, including null, logs an
        // error.
        if (itemInfo instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
            if (!CardFolderUtils.isShortcutInShortCard(shortcutInfo)) {
                Logger.info(TAG, "reportUpdateFailed, not in shortCard");
                return;
            }
            DfxReporter.reportDfxData(907024026,
                    "{\"PACKAGE_NAME\":\"%s\","
                            + "\"SHORTCUT_NAME\":\"%s\","
                            + "\"EXCEPTION_DESCRIPTION\":\"%s\"}",
                    shortcutInfo.getInfoPackageName(), shortcutInfo.getTitle(),
                    "Update order failed");
            return;
        }
        Logger.err(TAG, "reportUpdateFailed, itemInfo not instanceof ShortcutInfo");
    }
}
