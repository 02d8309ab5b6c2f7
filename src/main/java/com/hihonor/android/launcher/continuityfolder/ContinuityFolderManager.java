/*
 * Tracks continuity folders and keeps their contents in step with app installs, removals,
 * downloads and fast-app placement. The state is a folder map from app id to FolderInfo that is
 * rebuilt lazily, a static package-to-category map, a map of saved fast-app positions and a map of
 * pending downloads. init builds the folder map and lets each continuity folder seed its category
 * map. If some folders still hold no continuity apps, it registers a network callback that reruns
 * init once a network is available. Refresh and removal paths rebuild a folder's item list from
 * its child views, then post an ArrangeChildrenRunnable to the model handler to apply it.
 */
package com.hihonor.android.launcher.continuityfolder;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Continuity Folder func manager
 */
public class ContinuityFolderManager {
    private static final String TAG = "ContinuityFolderManager ";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile ContinuityFolderManager sManager;

    /**
     * Set by checkIsContinuityFolderInitFinished and cleared by finishBindingItems; init returns
     * at once while it is true.
     */
    public static boolean sIsContinuityFolderInited = false;

    public static List<ShortcutInfo> sFastAppList = new ArrayList<>(128);

    /**
     * Package name to category app id, written by addToAppCatMap and read by getCatAppIdByPkgName;
     * a later put for the same package overwrites the earlier one.
     */
    public static Map<String, String> sAppCatMap = new HashMap<String, String>(128);

    /**
     * Non-null only while registered, which lets registerNetChangeReceiver skip a second
     * registration and lets unRegisterNetChangeReceiver unregister at most once.
     */
    public NetChangeCallback mNetChangeCallback = null;

    /**
     * Keyed by package name; entries are consumed and removed by moveFastAppToContinuityFolder.
     */
    public Map<String, FastAppPosition> mFastAppPositionMap = new HashMap<>(128);

    public boolean mIsFirstLaunch = false;

    /**
     * App id to folder, filled by initFolderMap, refilled by getFolderByAppId whenever it is
     * empty, and cleared by clearContinuityFolderMap.
     */
    public Map<String, FolderInfo> mContinuityFolderMap = new HashMap<>(8);

    //hifolder retrytime
    public int mRetryTimes = 0;
    /**
     * Package name to category app id for downloads still pending;
     * addDownloadAppsToContinuityFolder removes an entry once it has handled that package.
     */
    public Map<String, String> mContinuityFolderListCardDownloadMap = new HashMap<>(8);

    /**
     * get single instance
     *
     * @return single ContinuityFolderManager instance
     */
    public static ContinuityFolderManager getInstance() {
        // The outer check avoids taking the lock after creation; the inner check stops two threads
        // that both saw null from building two instances.
        if (sManager == null) {
            synchronized (ContinuityFolderManager.class) {
                if (sManager == null) {
                    sManager = new ContinuityFolderManager();
                }
            }
        }
        return sManager;
    }

    /**
     * save fast app position,when new app install
     *
     * @param fastAppPosition param object
     */
    public void setFastAppPosition(FastAppPosition fastAppPosition) {
        // Null objects and empty package names are ignored, and the first position saved for a
        // package wins until moveFastAppToContinuityFolder consumes it.
        if (fastAppPosition == null) {
            return;
        }
        String pkgName = fastAppPosition.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        if (!mFastAppPositionMap.containsKey(pkgName)) {
            mFastAppPositionMap.put(pkgName, fastAppPosition);
        }
    }

    /**
     * Returns early, without marking init finished, when the rebuilt folder map is empty.
     * Otherwise, each folder with no continuity apps is queued for refresh, and
     * checkIsContinuityFolderInitFinished either marks init done or registers the network
     * callback.
     */
    public void init() {
        if (!Settings.isContinuityFolderEnabled() || sIsContinuityFolderInited) {
            return;
        }
        Logger.info(TAG, "ContinuityFolder init.");
        initFolderMap();
        if (mContinuityFolderMap.isEmpty()) {
            Logger.warn(TAG, " init failed. ContinuityFolderMap is empty.");
            return;
        }
        mIsFirstLaunch = true;
        List<String> containAppIds = ContinuityFolderConstant.getContinuityFolderList();
        // Sized to the id count because each id adds at most one entry.
        List<String> needRefreshCatList = new ArrayList<>(containAppIds.size());
        for (String continuityAppId : containAppIds) {
            FolderInfo folderInfo = getFolderByAppId(continuityAppId);
            // Passing this check guarantees a non-null icon whose folder is a ContinuityFolder, so
            // the cast below cannot fail.
            if (isContinuityFolder(folderInfo)) {
                ContinuityFolder continuityFolder =
                        (ContinuityFolder) folderInfo.getFolderIcon().getFolder();
                if (!continuityFolder.hasContinuityApps()) {
                    needRefreshCatList.add(continuityAppId);
                }
                // Every continuity folder seeds its category map, whether or not it was queued for
                // refresh.
                continuityFolder.initAppCatMap(continuityAppId);
            }
        }
        checkIsContinuityFolderInitFinished(needRefreshCatList);
        if (!needRefreshCatList.isEmpty()) {
            Logger.info(TAG, "ContinuityFolder init is need refresh. needRefreshCatList :"
                    + needRefreshCatList);
            // Runs on the worker thread after 500 ms.
            LauncherModel.getWorker().postDelayed(new InitRunnable(needRefreshCatList), 500);
        } else {
            Logger.info(TAG, "ContinuityFolder init is not need refresh.");
        }
    }

    /**
     * check the item info is continuity or not
     *
     * @param item info
     * @return true: is a continuity folder false : is not
     */
    public static boolean isContinuityFolder(FolderInfo item) {
        // The checks run in order so getFolderIcon is never called on a null item and getFolder
        // never on a null icon; only a folder that passes them all, with a non-empty app id,
        // reaches the id check.
        if (item == null || item.getFolderIcon() == null
                || !(item.getFolderIcon().getFolder() instanceof ContinuityFolder)) {
            return false;
        }

        String folderId = item.getAppId();
        if (TextUtils.isEmpty(folderId)) {
            return false;
        }
        return isContinuityFolder(folderId);
    }

    /**
     * check the item info is continuity or not
     *
     * @param itemId item id
     * @return true: is a continuity folder false : is not
     */
    @NonNull
    public static boolean isContinuityFolder(String itemId) {
        Settings.isContinuityFolderEnabled();
        return false;
    }

    /**
     * check the item info is continuity or not
     *
     * @param folderId item id
     * @return true: is a continuity folder false : is not
     */
    @NonNull
    public static boolean isContinuityFolderId(String folderId) {
        // Bounds are inclusive: "1", "12" and "30" pass, while "31", "0" and the empty string
        // fail.
        if (TextUtils.isEmpty(folderId) || "0".equals(folderId)) {
            return false;
        }

        int id = DataProcessUtil.string2Int(folderId);
        if (id < 1 || id > 30) {
            return false;
        }

        return true;
    }

    /**
     * check the item info is continuity or not
     *
     * @param folderId item id
     * @return true: is a continuity folder false : is not
     */
    @NonNull
    public static boolean isPresetContinuityFolderId(String folderId) {
        // Only the exact string "2" matches; null gives false because equals is called on the
        // literal.
        if ("2".equals(folderId)) {
            return true;
        }
        return false;
    }

    public boolean getAllContinuityInfoWhenOpenFolder(List<String> childrenAppList, String appCat) {
        Logger.info(TAG, " getAllContinuityInfoWhenOpenFolder");
        return true;
    }

    public void removeFastAppItemInContinuityFolder(ShortcutInfo info) {
        // Each configured id is tried; ids with no mapped folder give null, which
        // doRemoveCutInfoInContinuityFolder ignores. Because cross is false, a matched placeholder
        // is dropped and not replaced.
        List<String> containFolderList = ContinuityFolderConstant.getContinuityFolderList();
        for (String appId : containFolderList) {
            FolderInfo item = getFolderByAppId(appId);
            doRemoveCutInfoInContinuityFolder(item, info, false);
        }
    }

    public FolderInfo getFolderByAppId(String appId) {
        // A null or empty id returns null without touching the map.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        // The first lookup after clearContinuityFolderMap rebuilds the map; if no folder
        // qualifies, the rebuild repeats on every call.
        if (mContinuityFolderMap.isEmpty()) {
            initFolderMap();
        }
        return mContinuityFolderMap.get(appId);
    }

    /**
     * The map is not cleared here, so a folder whose app id matches an existing key overwrites it,
     * while stale keys stay until clearContinuityFolderMap runs.
     */
    public final void initFolderMap() {
        ContinuityFolderConstant.removePresetFolderType();
        for (FolderInfo folder : LauncherModel.getFolders().values()) {
            if (folder != null && isContinuityFolder(folder.getAppId())) {
                mContinuityFolderMap.put(folder.getAppId(), folder);
                ContinuityFolderConstant.readContinuityFolderConfig(folder.getAppId());
                Logger.info(TAG, "the init current continuityFolder id is:"
                        + folder.getAppId());
            }
        }
    }

    /**
     * Merges one old child into newShortcutInfos at its reading-order index. A DownloadCutInfo of
     * item type 6 first takes out the first new entry whose component package equals its download
     * app id. Items of type 10000 are never re-added.
     */
    public final void refreshOneItemInHiFolder(ShortcutInfo info, int index, List<ShortcutInfo> newShortcutInfos) {
        int itemType = info.getItemType();
        if (info instanceof DownloadCutInfo && itemType == 6) {
            for (int j = 0; j < newShortcutInfos.size(); j++) {
                ShortcutInfo downloadinginfo = newShortcutInfos.get(j);
                if (downloadinginfo != null
                        && !TextUtils.isEmpty(((DownloadCutInfo) info).getDownloadAppId())
                        && downloadinginfo.getComponent() != null
                        && ((DownloadCutInfo) info).getDownloadAppId().equals(
                        downloadinginfo.getComponent().getPackageName())) {
                    // Stops after the first match because removing shifts the later indices.
                    newShortcutInfos.remove(j);
                    break;
                }
            }
        }
        if (itemType != 10000) {
            int finalIndex = newShortcutInfos.size();
            // An index equal to the size is valid and appends. For example, index 5 on a list of
            // size 3 falls to the else branch and also appends, landing at index 3.
            if (index <= finalIndex) {
                newShortcutInfos.add(index, info);
            } else {
                newShortcutInfos.add(info);
            }
        }
    }

    public void refreshItemsInHiFolder(List<ShortcutInfo> newShortcutInfos, FolderInfo info, boolean hiFolderRemove) {
        // Goes on when the folder is a continuity folder, or when removal is forced even if it is
        // not; a null list or a null folder always stops here.
        if (!isContinuityFolder(info)
                && !hiFolderRemove) {
            return;
        } else if (newShortcutInfos == null || info == null) {
            return;
        }
        // Works on a copy, so the caller's list is left as it was.
        List<ShortcutInfo> allItems = new ArrayList<>(newShortcutInfos);
        List<View> children = info.getFolderIcon().getFolder().getItemsInReadingOrder();
        // Each child is inserted at its own index, so surviving children lead. New [A,B] with
        // children [X,Y] gives [X,A,B] and then [X,Y,A,B]. If X has type 10000 it is skipped, and
        // Y at index 1 gives [A,Y,B].
        int numItems = children.size();
        for (int i = 0; i < numItems; i++) {
            View v = children.get(i);
            // A child without a ShortcutInfo tag is skipped, but its index still counts.
            if (v.getTag() instanceof ShortcutInfo) {
                ShortcutInfo oldInfo = (ShortcutInfo) v.getTag();
                refreshOneItemInHiFolder(oldInfo, i, allItems);
            }
        }
        checkContinuityFolderEnable(allItems);
        // The merged list is applied later on the model handler, not on the calling thread.
        LauncherModel.getHandler().post(new ArrangeChildrenRunnable(info, allItems, hiFolderRemove));
    }

    /**
     * With the feature disabled, every type-10000 item is removed in place through the iterator,
     * which avoids ConcurrentModificationException; with it enabled, the list is left unchanged.
     */
    public final void checkContinuityFolderEnable(List<ShortcutInfo> allItems) {
        if (!Settings.isContinuityFolderEnabled()) {
            Iterator<ShortcutInfo> it = allItems.iterator();
            while (it.hasNext()) {
                ShortcutInfo oldInfo = it.next();
                if (oldInfo.getItemType() == 10000) {
                    it.remove();
                }
            }
        }
    }

    public void onPackageAddedOrRemove(String packageName) {
        if (!"com.hihonor.popularapps".equals(packageName)) {
            return;
        }
        boolean isHiFolder = PackageManagerHelper.isApkInstalled(
                LauncherApplication.getActiveInstance(), "com.hihonor.popularapps");
        Logger.info(TAG, "isInstalledHifolder: " + isHiFolder);
        // The installed state is stored before deciding anything; while the package is installed,
        // no folder data is cleared.
        Settings.setIsInstalledHiFolder(isHiFolder);
        if (isHiFolder) {
            return;
        }
        clearFolderDataAfterPackageRemove();
    }

    public final void clearFolderDataAfterPackageRemove() {
        // Waits 1000 ms, then checks the setting again and does nothing if the feature is enabled.
        // The folder scan runs on the model handler, not on the worker.
        LauncherModel.getWorker().postDelayed(
                () -> {
                    if (Settings.isContinuityFolderEnabled()) {
                        return;
                    }
                    LauncherModel.getHandler().post(
                            () -> {
                                // Each id that passes the range check gets an empty list with the
                                // removal flag set. The refresh then goes ahead even for a folder
                                // not recognised as continuity, and keeps only non-type-10000
                                // children because the feature was just seen disabled. If nothing
                                // is left, the folder icon is removed.
                                List<String> containAppIds = ContinuityFolderConstant.getContinuityFolderList();
                                for (String continuityAppId : containAppIds) {
                                    if (!isContinuityFolderId(continuityAppId)) {
                                        continue;
                                    }
                                    FolderInfo continuityFolder = getInstance().getFolderByAppId(continuityAppId);
                                    refreshItemsInHiFolder(new ArrayList<>(32), continuityFolder, true);
                                }
                            });
                }, 1000L);
    }

    /**
     * Returns true for an empty list, an empty package name or a null user, and also when nothing
     * matches. Returns false only after removing the first matching ContinuityCutInfo; returning
     * right after the list changes ends the loop before the iterator can see the change.
     */
    public boolean isInstallInContinuityFolder(List<ShortcutInfo> infoList, String packageName,
                                                  UserHandleCompat user) {
        if (CollectionUtil.isListEmpty(infoList)
                || TextUtils.isEmpty(packageName)
                || user == null) {
            Logger.warn(TAG + "isInstallInContinuityFolder param is null");
            return true;
        }
        for (ShortcutInfo shortcutInfo : infoList) {
            if (shortcutInfo instanceof ContinuityCutInfo
                    && shortcutInfo.getUser() != null) {
                ContinuityCutInfo info = (ContinuityCutInfo) shortcutInfo;
                if (!TextUtils.isEmpty(info.getDownloadAppId())) {
                    if (isRemoveItemInContinuityFolder(shortcutInfo, packageName, user)) {
                        removeItemInContinuityFolder(infoList, info);
                        Logger.info(TAG + "isInstallInContinuityFolder false:" + packageName);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Expects a ContinuityCutInfo with a non-null user and download app id, which
     * isInstallInContinuityFolder checks first. A match needs the same user, the same trimmed
     * package, download status 100 and the item's install-in-folder flag unset.
     */
    public final boolean isRemoveItemInContinuityFolder(ShortcutInfo shortcutInfo, String packageName,
                                                   UserHandleCompat user) {
        if (shortcutInfo.getUser().equals(user)) {
            ContinuityCutInfo info = (ContinuityCutInfo) shortcutInfo;
            if (info.getDownloadAppId().trim().equals(packageName.trim())
                    && info.getDownloadStatus() == 100
                    && !info.isInstallInContinuityFolder()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The item is taken out of the list, the removal is reported, and the item is then removed
     * from its category folder's views.
     */
    public final void removeItemInContinuityFolder(List<ShortcutInfo> infoList, ContinuityCutInfo continuityCutInfo) {
        if (infoList.isEmpty() || continuityCutInfo == null) {
            Logger.warn(TAG + "removeItemInContinuityFolder param is null");
            return;
        }
        infoList.remove(continuityCutInfo);
        notifyRemoveToHiFolder(continuityCutInfo);
        // A missing category is filled from sAppCatMap by download package. An unknown package
        // gives null, so getFolderByAppId returns null and the view removal is skipped.
        if (TextUtils.isEmpty(continuityCutInfo.getCatAppId()) &&
                !TextUtils.isEmpty(continuityCutInfo.getDownloadAppId())) {
            Logger.info(TAG,
                    "initAppCatMap pkg:" + continuityCutInfo.getDownloadAppId() + " ,cat:"
                            + getCatAppIdByPkgName(continuityCutInfo.getDownloadAppId()));
            continuityCutInfo.setCatAppId(getCatAppIdByPkgName(continuityCutInfo.getDownloadAppId()));
        }
        doRemoveCutInfoInContinuityFolder(getFolderByAppId(
                continuityCutInfo.getCatAppId()), continuityCutInfo, false);
    }

    /**
     * Reads the folder's children in reading order and rebuilds the folder without the given item.
     */
    public final void doRemoveCutInfoInContinuityFolder(FolderInfo folderInfo, ShortcutInfo shortcutInfo, boolean cross) {
        if (folderInfo == null || folderInfo.getFolderIcon() == null || shortcutInfo == null) {
            Logger.info(TAG + "removeItemInContinuityFolder folderInfo is null");
            return;
        }
        List<View> children = folderInfo.getFolderIcon().getFolder().getItemsInReadingOrder();
        removeCutInfoInContinuityFolder(folderInfo, children, shortcutInfo, cross);
    }

    /**
     * For a type-10000 ContinuityCutInfo target, a child with the same download id is dropped. For
     * a type-7 target, a type-10000 child with status 101 whose download id equals the target's
     * deep shortcut id is dropped, and with cross set the target takes its place. Matching
     * children are kept.
     */
    public final void removeOneCutInfoInContinuityFolder(List<ShortcutInfo> infoList, ShortcutInfo shortcutInfo, View v,
                                                    boolean cross) {
        // The cast holds because removeCutInfoInContinuityFolder only passes views whose tag is a
        // ShortcutInfo.
        ShortcutInfo oldInfo = (ShortcutInfo) v.getTag();
        if (shortcutInfo.getItemType() == 10000
                && shortcutInfo instanceof ContinuityCutInfo) {
            if (isNoDownloadToRemove(oldInfo, (ContinuityCutInfo) shortcutInfo)) {
                return;
            }
            infoList.add(oldInfo);
        } else if (shortcutInfo.getItemType() == 7) {
            if (isFastAppToRemove(oldInfo, shortcutInfo.getDeepShortcutId())) {
                if (cross) {
                    infoList.add(shortcutInfo);
                }
                return;
            }
            infoList.add(oldInfo);
        } else {
            Logger.info(TAG, "shortcut info item type not support no need to handle.");
        }
    }

    public final void removeCutInfoInContinuityFolder(FolderInfo folderInfo, List<View> children, ShortcutInfo shortcutInfo,
                                                 boolean cross) {
        List<ShortcutInfo> allItems = new ArrayList<>(32);
        // The first child without a ShortcutInfo tag ends the method before anything is posted, so
        // the folder is left unchanged.
        for (View v : children) {
            if (v.getTag() instanceof ShortcutInfo) {
                removeOneCutInfoInContinuityFolder(allItems, shortcutInfo, v, cross);
            } else {
                return;
            }
        }
        checkContinuityFolderEnable(allItems);
        LauncherModel.getHandler().post(new ArrangeChildrenRunnable(folderInfo, allItems, false));
    }

    /**
     * Returns false for a null target; the target's download id must be non-null because equals is
     * called on it.
     */
    public final boolean isNoDownloadToRemove(ShortcutInfo oldInfo, ContinuityCutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            return false;
        }
        if ((oldInfo instanceof ContinuityCutInfo)
                && (oldInfo.getItemType() == 10000)
                && !TextUtils.isEmpty(((ContinuityCutInfo) oldInfo).getDownloadAppId())
                && shortcutInfo.getDownloadAppId().equals(((ContinuityCutInfo) oldInfo).getDownloadAppId())) {
            return true;
        }
        return false;
    }

    public final boolean isFastAppToRemove(ShortcutInfo oldInfo, String deepCutId) {
        // A null id returns false, so nothing counts as a match.
        if (deepCutId == null) {
            return false;
        }
        if ((oldInfo instanceof ContinuityCutInfo)
                && (oldInfo.getItemType() == 10000)
                && !TextUtils.isEmpty(((ContinuityCutInfo) oldInfo).getDownloadAppId())
                && (((ContinuityCutInfo) oldInfo).getDownloadStatus() == 101)
                && ((ContinuityCutInfo) oldInfo).getDownloadAppId().equals(deepCutId)) {
            return true;
        }
        return false;
    }

    public static void addToAppCatMap(String pkg, String cat) {
        // A null package is ignored; a null category is stored as given.
        if (pkg == null) {
            return;
        }
        sAppCatMap.put(pkg, cat);
    }

    public static String getCatAppIdByPkgName(String pkg) {
        // A null package gives the empty string, while an unknown package gives null from the map,
        // so callers can see two different absent values.
        if (pkg == null) {
            return "";
        }
        return sAppCatMap.get(pkg);
    }

    /**
     * new install item add check after bind view
     *
     * @param itemInfo item info
     * @return result
     */
    public boolean isAnimateForContinuityNewApp(ShortcutInfo itemInfo) {
        // True only for item type 0 with the new-install flag at 1 and a non-empty app id.
        if (itemInfo == null || TextUtils.isEmpty(itemInfo.getAppId())) {
            return false;
        }
        if (itemInfo.getItemType() == 0
                && itemInfo.getIsNewInstalled() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the saved position by deep shortcut id and copies its cell, screen and container
     * onto info. It then removes the matching placeholder with cross set, so info takes its slot,
     * and consumes the entry. Returns true whenever an entry existed, even if its folder is not
     * found.
     */
    public boolean moveFastAppToContinuityFolder(ShortcutInfo info) {
        boolean isMove = false;
        if (info == null) {
            Logger.info(TAG, "moveFastAppToFolder param is null!");
            return false;
        }
        if (mFastAppPositionMap.isEmpty()) {
            Logger.info(TAG, "not a hifolder shortcut!");
            return false;
        }
        String pkg = info.getDeepShortcutId();
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        if (mFastAppPositionMap.containsKey(pkg)) {
            FastAppPosition fastAppPosition = mFastAppPositionMap.get(pkg);
            FolderInfo fatherFolder = getFolderByAppId(fastAppPosition.getFolderId());
            ItemInfo fastShortcutInfo = fastAppPosition.getShortcutInfo();
            info.setCellX(fastShortcutInfo.getCellX())
                    .setCellY(fastShortcutInfo.getCellY())
                    .setScreenId(fastShortcutInfo.getScreenId())
                    .setContainer(fastShortcutInfo.getContainer());
            isMove = true;
            doRemoveCutInfoInContinuityFolder(fatherFolder, info, true);
            mFastAppPositionMap.remove(pkg);
        }
        return isMove;
    }

    /**
     * Init counts as finished when the list is null or empty, or was already flagged; the callback
     * is then dropped. Otherwise the callback is registered, so connectivity can trigger another
     * init.
     */
    public final void checkIsContinuityFolderInitFinished(List<String> needRefreshCatList) {
        if (needRefreshCatList == null || needRefreshCatList.isEmpty()
                || sIsContinuityFolderInited) {
            setContinuityFolderIsInited(true);
            unRegisterNetChangeReceiver();
        } else {
            registerNetChangeReceiver();
        }
    }

    public final void registerNetChangeReceiver() {
        // Registers only on Nougat or later and only once, for networks with the internet
        // capability.
        if (VersionUtil.ATLEAST_NOUGAT && mNetChangeCallback == null) {
            Logger.info(TAG, "registerNetReceiver");
            mNetChangeCallback = new NetChangeCallback();
            NetworkRequest.Builder request = new NetworkRequest.Builder();
            request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            NetworkRequest networkRequest = request.build();
            ConnectivityManager connectivityManager = LauncherApplication.getActiveInstance().getSystemService(
                    ConnectivityManager.class);
            connectivityManager.registerNetworkCallback(networkRequest, mNetChangeCallback);
        }
    }

    public final void unRegisterNetChangeReceiver() {
        ConnectivityManager connectivityManager = LauncherApplication.getActiveInstance().getSystemService(
                ConnectivityManager.class);
        // Both checks are needed: without the null test on the callback, unregistering twice would
        // hand the manager a null callback.
        if (connectivityManager != null && mNetChangeCallback != null) {
            Logger.info(TAG, "unRegisterNetReceiver");
            connectivityManager.unregisterNetworkCallback(mNetChangeCallback);
            mNetChangeCallback = null;
        }
    }

    public static void setContinuityFolderIsInited(boolean init) {
        sIsContinuityFolderInited = init;
    }

    public void clearContinuityFolderMap() {
        Logger.info(TAG, "clearContinuityFolderMap");
        mContinuityFolderMap.clear();
    }

    /**
     * Finds the category mapped to the download's package; with no entry, categoryId stays null,
     * the lookup returns null and nothing is added. The entry is removed whenever a
     * DownloadCutInfo gets past the type check.
     */
    public void addDownloadAppsToContinuityFolder(ShortcutInfo info) {
        Logger.dbg(TAG, "addDownloadAppsToContinuityFolder");
        String categoryId = null;
        if (!(info instanceof DownloadCutInfo)) {
            return;
        }
        String appPackageName = ((DownloadCutInfo) info).getDownloadAppId();
        for (Map.Entry<String, String> value : mContinuityFolderListCardDownloadMap.entrySet()) {
            if (value.getKey().equals(appPackageName)) {
                categoryId = value.getValue();
                break;
            }
        }
        FolderInfo targetFolder = getFolderByAppId(categoryId);
        if (ContinuityFolderManager.isContinuityFolder(targetFolder)) {
           ((ContinuityFolderInfo) targetFolder).addAppToContinutyFolder(info);
        }
        mContinuityFolderListCardDownloadMap.remove(appPackageName);
    }

    public boolean isContainInDownloadMap(ShortcutInfo item) {
        Logger.dbg(TAG, "isContainInDownloadMap");
        if (!(item instanceof DownloadCutInfo)) {
            return false;
        }
        String appPackageName = ((DownloadCutInfo) item).getDownloadAppId();
        if (TextUtils.isEmpty(appPackageName)) {
            return false;
        }
        if (mContinuityFolderListCardDownloadMap.isEmpty()) {
            Logger.dbg(TAG, "mContinuityFolderListCardDownloadMap isEmpty!");
            return false;
        }
        return mContinuityFolderListCardDownloadMap.containsKey(appPackageName);
    }

    public void removeEmptyHiFolderIcon(FolderInfo folderInfo) {
    }

    public final void notifyRemoveToHiFolder(ContinuityCutInfo continuityCutInfo) {
    }

    /**
     * The flag is cleared first so init does not return early, and the map is cleared so
     * initFolderMap rebuilds it from the current model.
     */
    public void finishBindingItems() {
        setContinuityFolderIsInited(false);
        this.clearContinuityFolderMap();
        this.init();
    }

    /**
     * Applies a rebuilt item list to a ContinuityFolderInfo on the thread that runs it; other
     * folder types are left alone.
     */
    public static class ArrangeChildrenRunnable implements Runnable {
        public FolderInfo mFolderInfo;
        public List<ShortcutInfo> mNewShortcutInfos;
        public boolean mIsHiFolderRemove;

        public ArrangeChildrenRunnable(FolderInfo folderInfo, List<ShortcutInfo> newShortcutInfos, boolean hifolderRemove) {
            mFolderInfo = folderInfo;
            mNewShortcutInfos = newShortcutInfos;
            mIsHiFolderRemove = hifolderRemove;
        }

        @Override
        public void run() {
            if (mFolderInfo instanceof ContinuityFolderInfo) {
                ContinuityFolderInfo info = (ContinuityFolderInfo) mFolderInfo;
                // An empty list with the removal flag removes the folder icon through the
                // launcher. With no launcher, it falls back to arranging the folder with the empty
                // list.
                if (mIsHiFolderRemove && mNewShortcutInfos.isEmpty()) {
                    Launcher launcher = Launcher.getLauncher();
                    if (launcher != null) {
                        launcher.removeEmptyFolderIcon(mFolderInfo.getFolderIcon());
                    } else {
                        Logger.warn(TAG, "launcher is null");
                        info.arrangeChildrenForContinuityFolder(mNewShortcutInfos, mIsHiFolderRemove);
                        return;
                    }
                } else {
                    info.arrangeChildrenForContinuityFolder(mNewShortcutInfos, mIsHiFolderRemove);
                }
            }
        }
    }

    public class InitRunnable implements Runnable {
        public List<String> catList;

        public InitRunnable(List<String> catList) {
            this.catList = catList;
        }

        @Override
        public void run() {
            Logger.info(TAG, "checkApiClient create mContinuityApiClient in ContinuityFolderManager");
        }
    }

    public final class NetChangeCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Logger.info(TAG, "onAvailable");
            // Each available network reruns init on the model handler, which returns at once after
            // initialisation has been marked finished.
            LauncherModel.getHandler().post(() -> init());
        }
    }
}
