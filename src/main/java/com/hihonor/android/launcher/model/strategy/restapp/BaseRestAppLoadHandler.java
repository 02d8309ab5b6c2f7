/*
 * Loads the launchable activities of every user profile that have not yet been placed, filters
 * them, turns each one into a shortcut item and places the items found in the WORKSPACE bucket
 * into free grid cells. load() calls initAllApps, which runs per profile: fetch the activities,
 * drop COTA packages, optionally sort, refresh the icon cache, then processList, which runs
 * checkItemValid, generateItemInfo and processItemInfo for each activity. loadWorkspaceItems and
 * loadWorkFolderItems read mAppMap buckets, so those buckets must be filled before either is
 * called. Placement shares mOccupieds, a [page][x][y] grid where null means a free cell, with
 * mCopiedScreens, a snapshot of the screen order taken at construction.
 */
package com.hihonor.android.launcher.model.strategy.restapp;

import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.launcher3.icons.cache.IconCacheUpdateHandler;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.AllIdleAppsList;
import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.HwCustLauncher;
import com.hihonor.android.launcher.HwCustLauncherModel;
import com.hihonor.android.launcher.HwCustManager;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.SatelliteModeManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TrustSpaceAppManager;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.cota.CotaManager;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.icons.cache.LauncherActivityCachingLogic;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.work.WorkFolderManager;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.os.UserManagerEx;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The handler of rest app loading.
 */
public abstract class BaseRestAppLoadHandler {
    public final LauncherApplication mApp;
    public final List<UserInfoEx> mProfiles;
    public final LauncherAppsCompat mLauncherApps;
    public final AllIdleAppsList mAllIdleAppsList;
    public final UserManagerCompat mUserManager;
    /**
     * Snapshot of the background screen order copied in the constructor; getScreenIndexById and
     * the loader task's screen-id lookup both read it, so screens added later are not reflected
     * here.
     */
    public final List<Long> mCopiedScreens;
    public final LoaderTask mLoaderTask;
    public final BgDataModel mBgDataModel;
    public final HwCustLauncher mCustLauncher;
    public final IconCacheUpdateHandler mUpdateHandler;
    /**
     * Items grouped by distribution policy. The constructor creates only the WORKSPACE list, so a
     * lookup of any other policy, such as FOLDER_WORK, returns null unless something else adds
     * that list.
     */
    public Map<ItemDistributionPolicy, List<ShortcutInfo>> mAppMap = new HashMap<>(8);
    /**
     * Occupancy grid indexed as [page][cellX][cellY]; a null entry is a free cell.
     * bindValidShortcutInfo writes into it, so later searches skip cells that are already filled.
     */
    public ItemInfo[][][] mOccupieds;

    public BaseRestAppLoadHandler(LauncherApplication app, IconCacheUpdateHandler updateHandler, BgDataModel bgModel,
        ItemInfo[][][] occupieds, LoaderTask loaderTask) {
        mApp = app;
        mUpdateHandler = updateHandler;
        mBgDataModel = bgModel;
        mLauncherApps = LauncherAppsCompat.getInstance(mApp);
        mLoaderTask = loaderTask;
        mProfiles = UserManagerEx.getProfiles((UserManager) mApp.getSystemService(Context.USER_SERVICE),
            ContextEx.getUserId(mApp));
        mUserManager = UserManagerCompat.getInstance(mApp);
        setOccupieds(occupieds);
        mAppMap.put(ItemDistributionPolicy.WORKSPACE, new ArrayList<>(8));
        mCustLauncher = HwCustManager.getInstance().getHwCustObj(HwCustLauncher.class, new Object[] {mApp});
        // A copy is taken so that reading indices during placement does not depend on later
        // changes to the shared screen order.
        mCopiedScreens = new ArrayList<>(LauncherModel.getBgScreenOrder());
        mAllIdleAppsList = mApp.getModel().getAllIdleAppsList();
    }

    /**
     * Load items into all icon data after it was changed.
     */
    public void load() {
        initAllApps();
    }

    /**
     * Generate shortcut info which could be load into workspace.
     *
     * @param info launcherActivityInfo
     * @param userHandle user handle
     * @param componentName component name of the activity
     * @return shortcut info
     */
    public ShortcutInfo generateItemInfo(LauncherActivityInfoCompat info, UserHandleCompat userHandle,
        final ComponentName componentName) {
        // Apps that LowFrequencyAppManager reports as stubs become DownloadCutInfo items, with
        // their package name as the download id and type 4. A null component name skips the stub
        // check and always yields a plain ShortcutInfo.
        ShortcutInfo rtnInfo;
        if (componentName == null ||
            !LowFrequencyAppManager.getInstance().isStubApp(mApp, componentName.getPackageName())) {
            rtnInfo = new ShortcutInfo(info, userHandle, mApp.getIconCache(), mBgDataModel.getLabelCache());
        } else {
            DownloadCutInfo downloadCutInfo =
                new DownloadCutInfo(info, userHandle, mApp.getIconCache(), mBgDataModel.getLabelCache());
            rtnInfo = downloadCutInfo;
            Logger.info("BaseRestAppLoadHandler lodaRestApps: new DownloadCutInfo");
            if (info.getComponentName() != null) {
                downloadCutInfo.setDownloadAppId(info.getComponentName().getPackageName());
            }
            downloadCutInfo.setDownloadAppType(4);
        }
        return rtnInfo;
    }

    /**
     * Returns false for the first rule that rejects the component: null name, banned in a managed
     * profile, old clone app in a cloned profile, duplicate, hidden icon, device-owner hidden,
     * hidden by customisation, orange app, or a clone with no matching activity under the primary
     * user. The order matters because the duplicate check also records the key, so an app rejected
     * by any later rule is still marked as seen for the rest of this run.
     */
    public boolean checkItemValid(UserInfoEx userInfoEx, ComponentName componentName,
        UserHandleCompat userHandle) {
        if (componentName == null) {
            Logger.warn("BaseRestAppLoadHandler  loadRestApps component name is null.");
            return false;
        }

        if (userInfoEx.isManagedProfile() && WorkUtilities.isAfwBanned(componentName.getPackageName())) {
            Logger.warn("BaseRestAppLoadHandler  banned in afw mode:" + componentName);
            return false;
        }

        if (userInfoEx.isClonedProfile() && CloneAppManager.getInstance().
            isExistOldCloneApp(componentName.getPackageName())) {
            Logger.warn("BaseRestAppLoadHandler loadRestApps don't show old clone app.");
            return false;
        }

        // skip apps already added for this user
        if (!mBgDataModel.getPresetDeskApps().add(componentName + "@" + UserInfoCache.getInstance()
            .getUserSerialNumber(mUserManager, userHandle))) {
            return false;
        }

        // hide apps setted in device
        if (HiddenIconsManager.getInstance().isHiddenIcon(componentName, userHandle) ||
            HiddenIconsManager.getInstance().isHiddenHwSearch(mApp.getApplicationContext(), componentName)) {
            Logger.warn("BaseRestAppLoadHandler loadRestApps hide app: " + componentName + " in user: " + userHandle);
            return false;
        }

        // hide apps setted in device owner model
        if (Utilities.isDeviceOwnerNotShowApp(componentName.getPackageName())) {
            return false;
        }

        if (mCustLauncher != null && mCustLauncher.needToHideCustApp(componentName)) {
            Logger.warn("BaseRestAppLoadHandler loadRestApps hide app: " + componentName + " for needToHideCustApp");
            return false;
        }

        HwCustLauncherModel launcherModelCust = HwCustManager.getInstance().getHwCustObj(HwCustLauncherModel.class);
        // orange requirement
        if (launcherModelCust != null
            && launcherModelCust.isOrangeMcvEnabled()
            && launcherModelCust.isAppsOrange(componentName)) {
            // Each matching orange app triggers a reload of orange apps on the default screen
            // before the app is skipped here.
            launcherModelCust.loadAppsOrangeOnDefaultScreen(mApp.getModel());
            Logger.warn("BaseRestAppLoadHandler loadRestApps hide app:" + componentName + " for app orange");
            return false;
        }
        // Only cloned profiles pay for this check, which queries the launcher apps service for the
        // primary user's activities of the package.
        if (userInfoEx.isClonedProfile() && findIllegalCloneApp(componentName, mLauncherApps)) {
            Logger.info("BaseRestAppLoadHandler ", " clone app is not available "
                + "under the primary user, so hide icon. loadRestApps , cn= " + componentName);
            return false;
        }
        return true;
    }

    public void processList(List<LauncherActivityInfoCompat> infos, UserInfoEx userInfoEx) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // The user handle is resolved once per profile and reused for every activity in the list;
        // a null or empty list returns before any lookup.
        final int userInfoId = userInfoEx.getUserInfoId();
        final UserHandleCompat userHandle = UserHandleCompat.fromUser(
            UserInfoCache.getInstance().getUserHandle(userInfoId));
        for (LauncherActivityInfoCompat info : infos) {
            if (!checkItemValid(userInfoEx, info.getComponentName(), userHandle)) {
                continue;
            }

            final ShortcutInfo shortcutInfo = generateItemInfo(info, userHandle, info.getComponentName());
            processItemInfo(shortcutInfo, userHandle, info);
        }
    }

    /**
     * Adds status flags and marks to an already built item. Flags are OR'ed into the existing
     * value, so bit 4 for a suspended app and bit 8 for a quiet-mode profile never clear bits that
     * were set earlier.
     */
    public void processItemInfo(ShortcutInfo info, UserHandleCompat userHandle, LauncherActivityInfoCompat cn) {
        // Check whether the app is suspended
        if (PackageManagerHelper.isAppSuspended(cn.getApplicationInfo())) {
            info.setShortcutDisabled(info.getShortcutDisabled() | 4);
        }
        // Check whether the package is still quiet
        if (UserManagerCompat.getInstance(mApp).isQuietModeEnabled(userHandle)) {
            info.setShortcutDisabled(info.getShortcutDisabled() | 8);
        }

        if (TrustSpaceAppManager.getInstance().isTrustSpaceApp(info)) {
            info.isTrustSpaceApp = true;
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(info, "add_trustspace_mark_flag");
        }

        SatelliteModeManager.getInstance().updateModeStateIfNecessary(info);
        LowFrequencyAppManager.getInstance().addShortCutInfo(mApp, info);
    }

    /**
     * Places every item in the WORKSPACE bucket. It first collects up to tempSize free cells as
     * rows of {x, y, page}. If fewer free cells exist than items, the rest go to computed
     * positions starting at lastScreen, the screen count, which is past the current last screen.
     * Example: 5 items and 3 free cells put items 0 to 2 in those cells, and items 3 and 4 at
     * cells (0,0) and (1,0) of screen lastScreen.
     */
    public void loadWorkspaceItems() {
        int beginScreen = mLoaderTask.getBeginScreen();
        final List<ShortcutInfo> tempWork = mAppMap.get(ItemDistributionPolicy.WORKSPACE);
        final int tempSize = tempWork.size();
        final int[][] occupies = new int[tempSize][3];
        final int lastScreen = mBgDataModel.getBgScreenOrder().size();
        int emptyCount = findVacantPositions(tempSize, lastScreen, occupies);
        // When every item fits in a free cell, beginScreen keeps the loader task's value, but
        // bindItemToWorkspace never reads it in that case.
        if (emptyCount < tempSize) {
            beginScreen = lastScreen;
        }
        for (int i = 0; i < tempSize; i++) {
            final ShortcutInfo itemInfo = tempWork.get(i);
            bindItemToWorkspace(itemInfo, beginScreen, emptyCount, i, occupies);
        }
    }

    /**
     * Searches from screen 1 up to lastScreen - 1 with no wrap-around, so screen 0 is never used
     * for free cells.
     */
    public int findVacantPositions(int num, int lastScreen, int[][] occupies) {
        return findVacantPositions(num, 1, 0, lastScreen, occupies);
    }

    public int findVacantPositions(int num, int beginScreen, int endScreen, int lastScreen, int[][] occupies) {
        // In factory mode no free cells are reported. With any items present, loadWorkspaceItems
        // then sends all of them to computed positions after the last screen.
        if (RoPropConstant.IS_FACTORY_MODE) {
            Logger.warn("BaseRestAppLoadHandler loadRestApps in factory mode!");
            return 0;
        }

        int num2 = countFreeCells(num, beginScreen, endScreen, lastScreen, occupies);
        for (int i = 0; i < num2; i++) {
            Logger.info("BaseRestAppLoadHandler empty occupies[" + i + "][0]= " + occupies[i][0]
                + "  occupies[" + i + "][1]= " + occupies[i][1]
                + "  occupies[" + i + "][2]= " + occupies[i][2]);
        }
        return num2;
    }

    /**
     * Scans screens in getScreens order and, within each screen, goes row by row (y outer, x
     * inner), writing {x, y, page} into occupies until num cells are found. occupies must have at
     * least num rows. A page at or beyond mOccupieds.length is skipped, and num of 0 returns 0 at
     * the first cell.
     */
    public final int countFreeCells(int num, int beginScreen, int endScreen, int lastScreen, int[][] occupies) {
        List<Long> allScreens = getScreens(beginScreen, endScreen, lastScreen);
        final int screenSize = allScreens.size();
        final int CountX = ModelWriter.getCellCountX();
        final int CountY = ModelWriter.getCellCountY();
        int num2 = 0;
        for (int i = 0; i < screenSize; i++) {
            for (int y = 0; y < CountY; y++) {
                for (int x = 0; x < CountX; x++) {
                    if (num2 < num) {
                        // The screen number itself is used as the first grid index, so grid pages
                        // line up with screen order positions, not with screen ids.
                        int page = allScreens.get(i).intValue();
                        if (mOccupieds.length > page && mOccupieds[page][x][y] == null) {
                            occupies[num2][0] = x;
                            occupies[num2][1] = y;
                            occupies[num2][2] = page;
                            num2++;
                        }
                    } else {
                        return num2;
                    }
                }
            }
        }
        return num2;
    }

    /**
     * Builds a rotated screen list: from beginScreen + endScreen up to lastScreen - 1, then 0 up
     * to endScreen - 1. Example: begin 1, end 2, last 6 gives 3, 4, 5, 0, 1. With end 0 it is
     * simply begin to last - 1, and an empty list comes back when begin is at least last.
     */
    public List<Long> getScreens(int beginScreen, int endScreen, int lastScreen) {
        List<Long> allScreens = new ArrayList<>(8);
        for (int i = beginScreen + endScreen; i < lastScreen; i++) {
            allScreens.add((long) i);
        }
        for (int j = 0; j < endScreen; j++) {
            allScreens.add((long) j);
        }
        return allScreens;
    }

    /**
     * Item i takes the i-th free cell if one was found. Otherwise its overflow index fills cells
     * row by row from beginScreen. Example on a 4x6 grid, overflow index 25: cellX = 25 % 4 = 1,
     * row 25 / 4 = 6, screen = beginScreen + 6 / 6 = beginScreen + 1, cellY = 6 % 6 = 0.
     */
    public void bindItemToWorkspace(ShortcutInfo itemInfo, int beginScreen,
        int emptyCount, int i, int[][] occupies) {
        final int cellX;
        final int cellY;
        final int localScreen;
        if (i < emptyCount) {
            cellX = occupies[i][0];
            cellY = occupies[i][1];
            localScreen = occupies[i][2];
        } else {
            final int index = i - emptyCount;
            cellX = index % ModelWriter.getCellCountX();
            final int arrayIndex = index / ModelWriter.getCellCountX();
            localScreen = beginScreen + arrayIndex / ModelWriter.getCellCountY();
            cellY = arrayIndex % ModelWriter.getCellCountY();
        }
        // Items beyond the maximum screen count are not placed. checkScreenValid may give a
        // ShortcutInfo a fresh id before rejecting it; any rejected item whose id is not -1 is
        // kept in the redundant list.
        if (!checkScreenValid(localScreen, itemInfo)) {
            if (itemInfo.getId() != -1) {
                mBgDataModel.getRedundantItemApp().add(itemInfo);
            }
            return;
        }

        // The screen number is turned into a screen id by the loader task, then into a grid page
        // index. Both bounds are checked before mOccupieds is written, and an out-of-range index
        // drops the item after a warning.
        long screenId = mLoaderTask.getScreenIdForRestApp(localScreen, mCopiedScreens);
        final int viewIndex = getScreenIndexById(screenId);
        if (viewIndex < 0 || viewIndex >= mOccupieds.length) {
            Logger.warn("BaseRestAppLoadHandler load rest app exceeds boundary:"
                + itemInfo + " screenId:" + screenId);
            return;
        }
        bindValidShortcutInfo(viewIndex, (int) screenId, cellX, cellY, itemInfo);
    }

    /**
     * Prefers the id's position in mCopiedScreens when it is above 0 and below the maximum screen
     * count. A position of 0 or an unknown id falls through to the workspace's own lookup, where
     * -1 becomes page 0. Without a launcher or workspace, the id itself is cast to an index.
     */
    public int getScreenIndexById(long screen) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            GridPagedWorkspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                int index = mCopiedScreens.indexOf(screen);
                if (index > 0 && index < GridPagedWorkspace.getMaxScreen()) {
                    return index;
                }
                // fall back to the first page if the workspace does not know the screen
                int screenIndex = workspace.getScreenIndexById(screen);
                return screenIndex == -1 ? 0 : screenIndex;
            }
        }
        // use screenId as index if launcher or workspace is null
        return (int) screen;
    }

    /**
     * The item stores the screen id, while the grid is written at viewIndex. Marking the cell here
     * makes later free-cell searches treat it as occupied before the item is passed to the loader
     * task.
     */
    public void bindValidShortcutInfo(int viewIndex, int screenId, int cellX, int cellY, ShortcutInfo itemInfo) {
        itemInfo.setShortcutPosition(screenId, cellX, cellY);
        mOccupieds[viewIndex][cellX][cellY] = itemInfo;
        mLoaderTask.addRestAppInfo(itemInfo);
    }

    /**
     * Null items are invalid. For a screen at or past the maximum, a new id is generated and, for
     * a ShortcutInfo, set on the item, but the result is still false; only a failed id generation
     * (-1) leaves the item's id unchanged.
     */
    public boolean checkScreenValid(int screen, ItemInfo item) {
        if (item == null) {
            return false;
        }
        if (screen >= GridPagedWorkspace.getMaxScreen()) {
            Logger.warn("BaseRestAppLoadHandler checkScreenValid: page is out of max screen number, page: " + screen);
            long itemId = ModelWriter.generateNewId(mApp);
            if (itemId == -1) {
                Logger.err("BaseRestAppLoadHandler checkScreenValid: generate new id is invalid");
                return false;
            }
            if (item instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) item;
                info.setId(itemId);
            }
            return false;
        }
        return true;
    }

    public void loadWorkFolderItems() {
        // The FOLDER_WORK bucket is not created by the constructor, so this passes null unless it
        // was filled elsewhere, and processAppManagedProfile then returns early.
        processAppManagedProfile(mProfiles, mAppMap.get(ItemDistributionPolicy.FOLDER_WORK));
    }

    /**
     * Processes apps in managed profiles.
     */
    public void processAppManagedProfile(final List<UserInfoEx> profiles, final List<ShortcutInfo> tempWork) {
        if (tempWork == null || tempWork.isEmpty()) {
            Logger.info("BaseRestAppLoadHandler processAppManagedProfile: tempWork is empty, no need to process");
            return;
        }
        // Every managed profile's WorkFolderManager receives the same full list; a profile without
        // a manager is skipped.
        for (final UserInfoEx userInfo : profiles) {
            if (userInfo.isManagedProfile()) {
                WorkFolderManager manager = WorkFolderManager.get(mApp,
                    UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(userInfo.getUserInfoId())));
                if (manager != null) {
                    manager.processUserApps(tempWork);
                }
            }
        }
    }

    /**
     * Cloned profiles are skipped while old clone apps remain, and parallel-space users and
     * profiles with no launchable activities are skipped too. A skipped profile does not stop the
     * loop. Each remaining profile goes through COTA filtering, an optional sort, an icon cache
     * update and then processList.
     */
    public final void initAllApps() {
        for (final UserInfoEx userInfoEx : mProfiles) {
            if (userInfoEx == null) {
                continue;
            }
            boolean isCloned = userInfoEx.isClonedProfile();
            if (isCloned && !CloneAppManager.getInstance().isOldCloneAppListEmpty()) {
                // skip the clone profile while old clone apps remain
                continue;
            }
            int userInfoId = userInfoEx.getUserInfoId();
            if (LauncherAppsCompat.isParallelSpaceApp(userInfoId)) {
                continue;
            }
            UserHandleCompat userHandle = UserHandleCompat.fromUser(
                UserInfoCache.getInstance().getUserHandle(userInfoId));
            List<LauncherActivityInfoCompat> apps = mLauncherApps.getActivityList(null, userHandle);
            // skip the user when it has no launchable activities
            if (apps == null || apps.isEmpty()) {
                // Only this profile is skipped; profiles after this one are still processed.
                continue;
            }

            // The COTA package list is read once per profile. Filtering applies only when it is
            // non-empty, a COTA apk is installed and the download layout file exists.
            String cota_apk_packageName_list = Settings.Global.getString(mApp.getContentResolver(),
                "cota_apk_list");
            if (!TextUtils.isEmpty(cota_apk_packageName_list) && CotaManager.getsIntance()
                .isInstallCotaApk(mApp) && CustomizedXmlPath.isDownloadLayoutFileExist()) {
                // filter out the installed cota apks

                Iterator<LauncherActivityInfoCompat> appsIterator = apps.iterator();
                while (appsIterator.hasNext()) {
                    ComponentName componentName = appsIterator.next().getComponentName();
                    if (componentName == null) {
                        continue;
                    }
                    String packageName = componentName.getPackageName();
                    // This is a substring test on the whole setting string, not an exact match
                    // against separate package names.
                    if (cota_apk_packageName_list.contains(packageName)) {
                        Logger.info("BaseRestAppLoadHandler remove_cota_apk_packageName" + packageName);
                        appsIterator.remove();
                    }
                }
            }
            Logger.info("BaseRestAppLoadHandler loadRestApps load rest app for user = "
                + userInfoId + " app list size:" + apps.size());
            // Only launcher type 4 sorts activities by label. If the comparator makes the sort
            // throw IllegalArgumentException, the list is processed in whatever order it then has.
            if (com.hihonor.android.launcher.Settings.getLauncherType() == 4) {
                try {
                    Collections.sort(apps, new ShortcutNameComparator(mBgDataModel.getLabelCache()));
                } catch (IllegalArgumentException e) {
                    Logger.warn("BaseRestAppLoadHandler ", "Suggests sort exception");
                }
            }
            // Icons are refreshed for the profile's whole filtered list before any items are built
            // from it.
            loadAppIconCache(apps, userHandle, mUpdateHandler);
            processList(apps, userInfoEx);
        }
        // Clearing the seen-set after all profiles confines duplicate detection to a single run,
        // so the next load starts fresh.
        mBgDataModel.getPresetDeskApps().clear();
    }

    /**
     * Clone app is not available under the primary user, but it exists at launcher app list.
     */
    public final boolean findIllegalCloneApp(ComponentName componentName, LauncherAppsCompat launcherApps) {
        if (componentName != null && launcherApps != null) {
            List<LauncherActivityInfoCompat> runList = launcherApps.getActivityList(componentName.getPackageName(),
                UserHandleCompat.myUserHandle());
            if (!AllIdleAppsList.findActivity(runList, componentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * updateIcons is followed by finish on the same handler, and updated packages are reported to
     * the model's onPackageIconsUpdated. The elapsed uptime is logged for each user.
     */
    public final void loadAppIconCache(List<LauncherActivityInfoCompat> apps, UserHandleCompat user,
        IconCacheUpdateHandler updateHandler) {
        long t = SystemClock.uptimeMillis();
        // Update icon cache
        updateHandler.updateIcons(apps, new LauncherActivityCachingLogic(mApp.getIconCache()),
            mApp.getModel()::onPackageIconsUpdated);
        updateHandler.finish();
        Logger.info("BaseRestAppLoadHandler ", "loadAppIconCache took "
            + (SystemClock.uptimeMillis() - t) + " ms for user " + user);
    }

    public final void setOccupieds(ItemInfo[][][] occupieds) {
        mOccupieds = occupieds;
    }

    /**
     * Compare app name.
     */
    public static class ShortcutNameComparator implements Comparator<LauncherActivityInfoCompat>,
        Serializable {
        private Map<Object, CharSequence> mLabelCache;

        public ShortcutNameComparator(Map<Object, CharSequence> labelCache) {
            mLabelCache = labelCache;
        }

        @Override
        public final int compare(LauncherActivityInfoCompat a, LauncherActivityInfoCompat b) {
            if (a == null && b == null) {
                return 0;
            }
            if (a == null) {
                return -1;
            }
            if (b == null) {
                return 1;
            }
            CharSequence labelA;
            CharSequence labelB;
            ComponentName keyA = a.getComponentName();
            ComponentName keyB = b.getComponentName();
            if (mLabelCache.containsKey(keyA)) {
                labelA = mLabelCache.get(keyA);
            } else {
                labelA = a.getLabel().toString().trim();

                mLabelCache.put(keyA, labelA);
            }
            if (mLabelCache.containsKey(keyB)) {
                labelB = mLabelCache.get(keyB);
            } else {
                labelB = b.getLabel().toString().trim();

                mLabelCache.put(keyB, labelB);
            }
            return Collator.getInstance().compare(labelA, labelB);
        }
    }
}
