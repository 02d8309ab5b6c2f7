/*
 * Distributes app shortcuts during model loading. Each app passes through processItemInfo, which
 * routes it into the shared mAppMap: to a special-apps folder, to a work-profile list, or to the
 * workspace list unless it must be hidden. load then tries a customized ordering of apps and
 * folders first. If that succeeds, it places every item itself and skips the default steps.
 * Otherwise it loads workspace items, binds them, loads the work folder and lets the special
 * folder manager collect its folders.
 */
package com.hihonor.android.launcher.model.strategy.restapp;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.android.launcher3.icons.cache.IconCacheUpdateHandler;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.SpecialAppsFolderManager;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.launcher.cust.CustAppSortManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UniRestAppLoadHandler extends BaseRestAppLoadHandler {
    /**
     * Singleton folder manager used by isNeedAddToFolders and processAppsToFolder; both bypass it
     * when VersionUtil.isOversea() is true.
     */
    public final SpecialAppsFolderManager mAppsFolderManager;

    public UniRestAppLoadHandler(LauncherApplication context, IconCacheUpdateHandler iconCacheRefreshHandler,
                                 BgDataModel bgDataModel, LoaderTask loaderTask, ItemInfo[][][] occupied) {
        super(context, iconCacheRefreshHandler, bgDataModel, occupied, loaderTask);
        mAppsFolderManager = SpecialAppsFolderManager.getInstance();
    }

    /**
     * Routing order matters: an app claimed by the special folder manager goes nowhere else,
     * managed-profile apps skip the hide check, and only the remaining apps can be hidden before
     * joining the workspace list.
     */
    @Override
    public void processItemInfo(ShortcutInfo shortcutInfo, UserHandleCompat user,
                                LauncherActivityInfoCompat info) {
        super.processItemInfo(shortcutInfo, user, info);
        Logger.info("UniRestAppLoadHandler  load rest app, shortcut info:" + shortcutInfo);
        if (isNeedAddToFolders(shortcutInfo)) {
            return;
        }
        if (WorkUtilities.isManagedProfile(user)) {
            // The work list is created lazily with room for 8, so it stays absent from mAppMap
            // when no managed-profile app is seen; isCustRestAppAndFolder checks for that null.
            mAppMap.computeIfAbsent(ItemDistributionPolicy.FOLDER_WORK,
                t -> new ArrayList<>(8)).add(shortcutInfo);
        } else {
            if (isNeedHideRestApp(shortcutInfo, mBgDataModel.getCheckIntent())) {
                return;
            }
            // Requires the WORKSPACE list to exist in mAppMap already; unlike the work list it is
            // not created here.
            mAppMap.get(ItemDistributionPolicy.WORKSPACE).add(shortcutInfo);
        }
    }

    /**
     * A successful customized layout has already bound each item, so the default steps and folder
     * collection are skipped; otherwise workspace items are loaded before bindRestAppInfo binds
     * them.
     */
    @Override
    public void load() {
        super.load();
        if (isCustRestAppAndFolder()) {
            return;
        }
        loadWorkspaceItems();
        mLoaderTask.bindRestAppInfo();
        loadWorkFolderItems();
        processAppsToFolder();
    }

    public final boolean isNeedAddToFolders(ShortcutInfo shortcutInfo) {
        if (VersionUtil.isOversea()) {
            return false;
        }
        return mAppsFolderManager.filterShortcutInfo(shortcutInfo, true);
    }

    public final void processAppsToFolder() {
        if (VersionUtil.isOversea()) {
            return;
        }
        mAppsFolderManager.processCollectFolder();
    }

    /**
     * Work-profile apps are handed to processAppManagedProfile only on success, because load then
     * returns before loadWorkFolderItems would place them.
     */
    public final boolean isCustRestAppAndFolder() {
        boolean res = loadCustRestAppAndFolder(mAppMap.get(ItemDistributionPolicy.WORKSPACE),
            mOccupieds, mBgDataModel.getCheckIntent(), mCopiedScreens, mLoaderTask.getBeginScreen());
        List<ShortcutInfo> infoListWorkFolder = mAppMap.get(ItemDistributionPolicy.FOLDER_WORK);
        if (res && infoListWorkFolder != null) {
            processAppManagedProfile(mProfiles, infoListWorkFolder);
        }
        return res;
    }

    /**
     * Returns true to hide. Null input is hidden. An app from package com.android.stk is hidden
     * when checkIntent has a key made of its intent string, '@' and its user's serial number.
     * checkDelPkgForUser runs on every non-null shortcut first.
     */
    public final boolean isNeedHideRestApp(ShortcutInfo shortcutInfo, Map<String, String> checkIntent) {
        if (shortcutInfo == null || checkIntent == null) {
            return true;
        }
        mLoaderTask.checkDelPkgForUser(shortcutInfo);
        if ("com.android.stk".equalsIgnoreCase(shortcutInfo.componentName.getPackageName())
            && checkIntent.containsKey(shortcutInfo.intent + "@"
            + UserInfoCache.getInstance().getUserSerialNumber(mUserManager, shortcutInfo.getUser()))) {
            Logger.warn("UniRestAppLoadHandler isNeedHideRestApp: hide stk app.");
            return true;
        }
        return false;
    }

    /**
     * Returns false, leaving load on the default path, when no start position or no sorted list is
     * produced or a screen id cannot be found; on success the sort manager's state is cleared.
     */
    public final boolean loadCustRestAppAndFolder(List<ShortcutInfo> restAppList, ItemInfo[][][] occupied,
                                                  Map<String, String> checkIntent, List<Long> copiedScreens,
                                                  int beginScreen) {
        // Filled by getCustSortAppAndFolderPos; as used below, index 0 is the first cell index and
        // index 1 the first screen.
        int[] firstPos = new int[2];
        if (!CustAppSortManager.getInstance().getCustSortAppAndFolderPos(restAppList, LauncherModel.getFolders(),
            occupied, beginScreen, firstPos)) {
            return false;
        }

        Logger.info("UniRestAppLoadHandler loadCustRestAppAndFolder: the first pos: "
            + firstPos[0] + "_" + firstPos[1]);
        List<ItemInfo> custList = CustAppSortManager.getInstance().sortCustAppAndFolder(restAppList,
            LauncherModel.getFolders(), mBgDataModel.getLabelCache());
        if (custList == null || custList.size() == 0) {
            return false;
        }

        int size = custList.size();
        int firstIndex = firstPos[0];
        int firstScreen = firstPos[1];
        int skipCount = 0;
        for (int index = 0; index < size; index++) {
            ItemInfo item = custList.get(index);
            if (!(item instanceof ShortcutInfo) || !isNeedHideRestApp((ShortcutInfo) item, checkIntent)) {
                // Cells are numbered row by row across screens. With a 4 by 5 grid, firstIndex 2,
                // firstScreen 1, index 7 and one skipped item, loadIndex is 8, giving x 0, row 2,
                // screen 1, y 0+2=2; loadIndex 22 gives x 2, row 5, screen 2, y 0.
                int loadIndex = index - skipCount + firstIndex;
                int currentPosX = loadIndex % ModelWriter.getCellCountX();
                int row = loadIndex / ModelWriter.getCellCountX();
                int currentScreen = row / ModelWriter.getCellCountY() + firstScreen;
                int currentPosY = row % ModelWriter.getCellCountY();
                if (checkScreenValid(currentScreen, item)) {
                    long restAppScreenId = mLoaderTask.getScreenIdForRestApp(currentScreen, copiedScreens);
                    // A negative id ends the layout with false; items placed before it keep their
                    // positions.
                    if (restAppScreenId < 0) {
                        return false;
                    }
                    bindCustInfo(item, (int) restAppScreenId, currentPosX, currentPosY);
                    continue;
                }
            }
            // Hidden apps and items on invalid screens take no cell.
            skipCount++;
        }
        CustAppSortManager.getInstance().clear();
        return true;
    }

    /**
     * Any item that is not a ShortcutInfo is cast to FolderInfo, so callers must pass only
     * shortcuts or folders. Folders are also written straight to the database with their new
     * screen and cell before being bound.
     */
    public final void bindCustInfo(@NonNull ItemInfo item, int currentScreen, int currentPosX, int currentPosY) {
        if (item instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) item;
            shortcutInfo.setShortcutPosition(currentScreen, currentPosX, currentPosY);
            mLoaderTask.addRestAppInfo(shortcutInfo);
        } else {
            ItemInfo folderInfo = (FolderInfo) item;
            folderInfo.setScreenId(currentScreen);
            folderInfo.setCellX(currentPosX);
            folderInfo.setCellY(currentPosY);
            ContentValues values = new ContentValues();
            values.put("screen", currentScreen);
            values.put("cellX", currentPosX);
            values.put("cellY", currentPosY);
            ModelWriter.updateItemInDatabaseDirect(mApp, values, folderInfo.getId());
            mLoaderTask.bindInfo(folderInfo);
        }
    }
}
