/*
 * Manages launcher folders whose app id is "100" (the cloud folders). It fetches recommended app
 * lists and icons through the CFClient SDK, turns each result into a CloudCutInfo shortcut, and
 * merges those shortcuts with the folder's current items. Changes are posted to the LauncherModel
 * handler as runnables that rearrange children or switch the loading, no-data and no-network
 * overlays. A lazily created singleton holds the shared state: the folder cache by app id, the
 * last icon map, and the overflow list of recommendations that did not fit. A static map links
 * each package to its category id. The usual path is init, then InitRunnable, getAllCloudInfo,
 * handleFolderInfoResult, handleResultData and finally ArrangeChildrenRunnable; removal,
 * package-change and event-report paths reuse the same merge and arrange steps.
 */
package com.hihonor.android.launcher.cloudfolder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.hifolder.HiFolderTools;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.utils.ui.DrawableUtil;
import com.hihonor.popularapps.sdk.api.CFClient;
import com.hihonor.popularapps.sdk.api.CFConfig;
import com.hihonor.popularapps.sdk.api.bean.AppInfo;
import com.hihonor.popularapps.sdk.api.common.EventMapBuilder;
import com.hihonor.popularapps.sdk.api.request.FolderAppInfoRequest;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.api.result.FolderAppInfoResult;
import com.hihonor.popularapps.sdk.api.result.FolderIconResult;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFolderManager {
    /**
     * Event ids. Each is written into the map under EVENT_ID and also passed to reportEvent as the
     * report id: CLOUD_FOLDER_EVENT by openCloudFolderEvent, CLOUD_FOLDER_RELEASE_EVENT by
     * removeEmptyCloudFolderIcon.
     */
    private static final String CLOUD_FOLDER_EVENT = "880202100";

    private static final String CLOUD_FOLDER_RELEASE_EVENT = "880202102";

    private static final String EVENT_ID = "eventId";

    private static final String EVENT_MSG = "eventMsg";

    /**
     * Map key for the folder app id in event maps; operateCloudAppReport writes the same literal
     * key directly instead of using this constant.
     */
    private static final String FOLDER_ID = "foldeId";

    private static final String TAG = "CloudFolderManager ";

    /**
     * Maps a package name to the category app id of the cloud folder that recommended it.
     * handleResultData and addToAppCatMap fill it, clearAppCatMap empties one category, and
     * getCatAppIdByPkgName reads it when a removed item has no category of its own.
     */
    public static Map<String, String> sAppCatMap = Collections.synchronizedMap(new HashMap<>(128));

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    public static volatile CloudFolderManager sManager;

    /**
     * Becomes true once no cloud folder still needs data; while it is true, init returns at once.
     * onCloudFolderDataClear and setCloudFolderIsInited reset it so that a later init runs again.
     */
    public static boolean sIsCloudFolderInited = false;

    /**
     * Recommendations that arrangeCloudData did not place in the folder. It is cleared at the
     * start of every arrangement, read by getMoreUpdateShortcutInfo, and entries are swapped for
     * download infos by updateMoreShortcutInfo.
     */
    public List<ShortcutInfo> mMoreUpdateShortcutInfo = new ArrayList<>();

    /**
     * Cache of cloud folders keyed by app id, filled lazily by initFolderMap. Only the id "100"
     * passes isCloudFolderId, so it holds at most one entry.
     */
    public Map<String, FolderInfo> mCloudFolderMap = new HashMap<>(8);

    /**
     * Download app id to category app id, for downloads started from a list card.
     * addDownloadAppsToCloudFolder consumes each entry and removes it.
     */
    public Map<String, String> mCloudFolderListCardDownloadMap = new HashMap<>(8);

    /**
     * Non-null exactly while a callback registered by registerNetChangeReceiver is active;
     * unRegisterNetChangeReceiver sets it back to null, which lets a later registration happen.
     */
    public NetChangeCallback mNetChangeCallback = null;

    /**
     * Set by init when cloud folders exist; getAllCloudInfo clears it before fetching, so the bulk
     * fetch runs once per successful init.
     */
    public boolean mIsFirstLaunch = false;

    /**
     * Icons from the latest getFolderIcons result, keyed by package name. It is cleared before
     * each request and read by getCloudAppIcons and handleRefreshIcon.
     */
    public Map<String, Bitmap> iconMaps = new HashMap<>();

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check inside the lock stops two threads from each creating an instance.
     */
    public static CloudFolderManager getInstance() {
        if (sManager == null) {
            synchronized (CloudFolderManager.class) {
                if (sManager == null) {
                    sManager = new CloudFolderManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Returns at once if the feature switch is off or init has already finished. Otherwise it
     * initialises the SDK client, builds the folder cache and collects the categories whose folder
     * has no cloud apps yet. Those categories decide whether a network callback stays registered
     * and whether a delayed fetch is scheduled.
     */
    public void init() {
        if (!Settings.isHnCouldFolderEnabled() || sIsCloudFolderInited) {
            return;
        }

        // CloudFolder init
        CFConfig.Builder builder = new CFConfig.Builder(LauncherApplication.getActiveInstance());

        // open log
        builder.setLogEnable(true);
        CFClient.init(builder.build());
        Logger.info(TAG, "CloudFolder init.");

        // No cloud folder exists in the model yet. sIsCloudFolderInited stays false, so a later
        // call, for example from the network callback, retries the whole setup.
        initFolderMap();
        if (mCloudFolderMap.isEmpty()) {
            Logger.warn(TAG, " init failed. CloudFolderMap is empty.");
            return;
        }
        // Arms getAllCloudInfo. InitRunnable only reaches it when there are categories to refresh.
        mIsFirstLaunch = true;
        List<String> cloudFolderList = CloudFolderConstant.getCloudFolderList();
        List<String> needRefreshCatList = new ArrayList<>(cloudFolderList.size());
        for (String cat : cloudFolderList) {
            FolderInfo folderInfo = getFolderByAppId(cat);
            // Every cloud folder rebuilds its package-to-category entries, but only folders
            // without cloud apps are queued for a network fetch.
            if (isCloudFolder(folderInfo)) {
                CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                if (!cloudFolder.hasCloudApps()) {
                    needRefreshCatList.add(cat);
                }
                cloudFolder.initAppCatMap(cat);
            }
        }

        // With nothing to refresh, this marks init as finished and drops any network callback.
        // Otherwise it registers one so that a network becoming available calls init again.
        checkIsCloudFolderInitFinished(needRefreshCatList);

        if (!needRefreshCatList.isEmpty()) {
            Logger.info(TAG, "CloudFolder init is need refresh. needRefreshCatList :" + needRefreshCatList);
            // Runs the fetch on the model worker after 500 ms. InitRunnable first shows the
            // loading overlay and then calls getAllCloudInfo with the same list.
            LauncherModel.getWorker().postDelayed(new InitRunnable(needRefreshCatList), 500);
        } else {
            Logger.info(TAG, "CloudFolder init is not need refresh.");
        }
    }

    /**
     * Returns the package names of overflow recommendations that are not already downloading or
     * installed. Null entries and entries with empty package names are skipped.
     */
    public ArrayList<String> getMoreUpdateShortcutInfo() {
        ArrayList<String> downloadInfoArrayList = new ArrayList<>();
        for (ShortcutInfo shortcutInfo : mMoreUpdateShortcutInfo) {
            if (shortcutInfo != null && !TextUtils.isEmpty(shortcutInfo.getPackageName())) {
                if (!checkIsDownloadOrInstall(shortcutInfo)) {
                    downloadInfoArrayList.add(shortcutInfo.getPackageName());
                }
            }
        }
        return downloadInfoArrayList;
    }

    /**
     * A null or empty list, or an earlier completed init, marks init as finished and unregisters
     * the network callback. Only a non-empty list while init is still unfinished keeps or
     * registers the callback.
     */
    public final void checkIsCloudFolderInitFinished(List<String> needRefreshCatList) {
        if (needRefreshCatList == null || needRefreshCatList.isEmpty() || sIsCloudFolderInited) {
            sIsCloudFolderInited = true;
            unRegisterNetChangeReceiver();
            return;
        }

        registerNetChangeReceiver();
    }

    /**
     * Registers only on Nougat or newer, and only when no callback is held, so repeated calls do
     * not stack callbacks. The request asks for the internet capability, and
     * NetChangeCallback.onAvailable calls init.
     */
    public final void registerNetChangeReceiver() {
        if (VersionUtil.ATLEAST_NOUGAT && mNetChangeCallback == null) {
            Logger.info(TAG, "registerNetReceiver");
            mNetChangeCallback = new NetChangeCallback();
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            NetworkRequest build = builder.build();
            ConnectivityManager connectivityManager = LauncherApplication.getActiveInstance().getSystemService(
                    ConnectivityManager.class);
            connectivityManager.registerNetworkCallback(build, mNetChangeCallback);
        }
    }

    /**
     * Does nothing when no callback was registered or no ConnectivityManager is available.
     * Clearing the field lets registerNetChangeReceiver register again later.
     */
    public final void unRegisterNetChangeReceiver() {
        ConnectivityManager connectivityManager =
            LauncherApplication.getActiveInstance().getSystemService(ConnectivityManager.class);
        if (connectivityManager != null && mNetChangeCallback != null) {
            Logger.info(TAG, "unRegisterNetReceiver");
            connectivityManager.unregisterNetworkCallback(mNetChangeCallback);
            mNetChangeCallback = null;
        }
    }

    /**
     * True only when the folder has an icon whose folder is a CloudFolder, its app id is
     * non-empty, and that id passes isCloudFolder(String), which also requires the feature switch
     * to be on.
     */
    public static boolean isCloudFolder(FolderInfo info) {
        if (info != null && info.getFolderIcon() != null && (info.getFolderIcon().getFolder() instanceof CloudFolder)) {
            String appId = info.getAppId();
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            return isCloudFolder(appId);
        }
        return false;
    }

    /**
     * Checks the feature switch first, so every cloud-folder test in this class reports false
     * while the feature is off, even for id "100".
     */
    @NonNull
    public static boolean isCloudFolder(String appId) {
        if (!Settings.isHnCouldFolderEnabled()) {
            return false;
        }
        return isCloudFolderId(appId);
    }

    /**
     * Plain id match with no setting check. initFolderMap and clearFolderDataAfterPackageRemove
     * use it so they still find the folder while the feature is off.
     */
    @NonNull
    public static boolean isCloudFolderId(String appId) {
        return !TextUtils.isEmpty(appId) && appId.equals("100");
    }

    /**
     * One-shot bulk fetch. The flag is cleared before the loop, so a second call does nothing
     * until init arms it again. Each category that resolves to a cloud folder sends its app-list
     * request and hands the pending result to handleFolderInfoResult.
     */
    public void getAllCloudInfo(List<String> allCatList) {
        Logger.info(TAG, "getAllCloudInfo");
        if (!mIsFirstLaunch || allCatList == null || allCatList.size() == 0) {
            return;
        }
        mIsFirstLaunch = false;
        for (String cat : allCatList) {
            FolderInfo folderInfo = getFolderByAppId(cat);
            if (isCloudFolder(folderInfo)) {
                CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                FolderAppInfoRequest request = cloudFolder.getFolderAppInfoRequest(cat);
                handleFolderInfoResult(CFClient.getIFolder().getFolderAppList(request), folderInfo);
            }
        }
    }

    /**
     * Returns false without scheduling anything when the list is empty. Otherwise it returns true
     * at once, before any data arrives. On a pool thread it first refreshes the category being
     * opened, if it is in the list, and then the others.
     */
    public boolean getAllCloudInfoWhenOpenFolder(List<String> catList, String currentCat) {
        Logger.info(TAG, " getAllCloudInfoWhenOpenFolder");
        if (catList == null || catList.size() == 0) {
            Logger.info(TAG, " getAllCloudInfoWhenOpenFolder, catList is null.");
            return false;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FolderInfo folderInfo = getFolderByAppId(currentCat);
                if (catList.contains(currentCat)) {
                    dealOpenCloudFolderData(currentCat, folderInfo);
                }
                for (String cat : catList) {
                    FolderInfo catFolderInfo = getFolderByAppId(cat);
                    if (isCloudFolder(catFolderInfo)) {
                        CloudFolder cloudFolder = (CloudFolder) catFolderInfo.getFolderIcon().getFolder();
                        // Skips the current category, which was refreshed above, and cloud folders
                        // that already hold cloud apps. For example, with list [A, B] and current
                        // A, where B already has apps, only A is fetched.
                        if (cat.equals(currentCat) || cloudFolder.hasCloudApps()) {
                            continue;
                        }
                    }
                    // Non-cloud folders also reach this call, but dealOpenCloudFolderData ignores
                    // them.
                    dealOpenCloudFolderData(cat, catFolderInfo);
                }
            }
        };
        ThreadPoolManager.getInstance().executeRunnable(runnable);
        return true;
    }

    /**
     * Clears the old package-to-category entries for this category before the folder rebuilds
     * them. Without this, packages dropped from the folder would still resolve to it in
     * getCatAppIdByPkgName.
     */
    public final void dealOpenCloudFolderData(String cat, FolderInfo folderInfo) {
        if (isCloudFolder(folderInfo)) {
            CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
            clearAppCatMap(cat);
            cloudFolder.initAppCatMap(cat);
            FolderAppInfoRequest request = cloudFolder.getFolderAppInfoRequest(cat);
            handleFolderInfoResult(CFClient.getIFolder().getFolderAppList(request), folderInfo);
        }
    }

    /**
     * On a pool thread it checks the folder again, posts SetLayoutVisibilityRunnable to clear the
     * overlays and show loading if the folder is empty, and then attaches the result callback. The
     * callback turns the SDK result into either an overlay state or a rebuilt item list.
     */
    public final void handleFolderInfoResult(final PendingResult<FolderAppInfoResult> request, final FolderInfo folderInfo) {
        ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                if (request == null || !isCloudFolder(folderInfo)) {
                    Logger.info(TAG, " folderInfo is not cloud folder, cat = " + folderInfo.getAppId());
                    return;
                }
                setLayoutVisibility(folderInfo);
                handleResult(request, folderInfo);
            }

            public final void handleResult(PendingResult<FolderAppInfoResult> request, FolderInfo folderInfo) {
                // A null result shows no-data. An empty list shows no-data for code 0, no-network
                // only for code 1007 on an empty folder, and no-data otherwise. A non-empty list
                // is converted and merged, and then the loading overlay is hidden.
                request.setResultCallback((CommonResultCallback<FolderAppInfoResult>) (folderResult) -> {
                    if (folderResult == null) {
                        LauncherModel.getHandler().post(new SetNoDataLayoutVisibilityRunnable(folderInfo));
                        return;
                    }
                    List<AppInfo> appInfoList = folderResult.getAppInfoList();
                    Logger.info(TAG, "handleFolderInfoResult:" + folderResult.getCode() + folderResult.isNewData());

                    int resultCode = folderResult.getCode();
                    if (appInfoList == null || appInfoList.isEmpty()) {
                        Logger.info(TAG, "handleFolderInfoResult appInfoList is empty");
                        // Example: code 1007 while the folder already shows items falls through to
                        // the no-data branch, because the no-network overlay is only used for an
                        // empty folder.
                        if (resultCode == 0) {
                            LauncherModel.getHandler().post(new SetNoDataLayoutVisibilityRunnable(folderInfo));
                        } else if (resultCode == 1007 && folderInfo.isFolderEmpty()) {
                            LauncherModel.getHandler().post(new SetNoNetworkLayoutVisibilityRunnable(folderInfo));
                        } else {
                            LauncherModel.getHandler().post(new SetNoDataLayoutVisibilityRunnable(folderInfo));
                        }
                    } else {
                        // The exposure and new-data report flags are set only when
                        // VersionUtil.isOversea returns false.
                        if (!VersionUtil.isOversea()) {
                            CloudFolderReporter.getInstance().setCloudCardFolderExposure(true);
                            CloudFolderReporter.getInstance().setCloudFolderGetNewData(true);
                        }
                        CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                        boolean isNewData = folderResult.isNewData();
                        // isPushCloudApps picks the refresh mode for refreshItemsInCloudFolder.
                        // False rebuilds the folder from the new list; true keeps the current
                        // views and only refreshes their icons.
                        boolean needRefresh = cloudFolder.isPushCloudApps(isNewData, appInfoList.size());
                        handleResultData(appInfoList, folderInfo, needRefresh);
                        if (folderResult.isNewData()) {
                            HiFolderTools.setEmptyDrawable(null);
                        }
                        LauncherModel.getHandler().post(new SetLoadingVisibilityRunnable(folderInfo));
                    }
                });
            }
        });
    }

    /**
     * Posted to the model handler, like every other view change in this class, because the caller
     * runs on a pool thread.
     */
    public final void setLayoutVisibility(FolderInfo folderInfo) {
            LauncherModel.getHandler().post(new SetLayoutVisibilityRunnable(folderInfo));
    }

    /**
     * Each AppInfo becomes a CloudCutInfo with download status 100 and this folder's category, and
     * its package is recorded in sAppCatMap. The list is then trimmed by arrangeCloudData, icons
     * are requested for the trimmed list, and the folder is refreshed. The icon callback later
     * updates these same objects, after the refresh may already have been posted.
     */
    public final void handleResultData(final List<AppInfo> appInfoList, final FolderInfo folderInfo, final boolean isPush) {
        Logger.info(TAG, "handleResultData appInfoList = " + appInfoList.size());
        final List<ShortcutInfo> list = new ArrayList<>(16);
        for (AppInfo appInfo : appInfoList) {
            CloudCutInfo temp = createCommonCutInfo(appInfo);
            temp.setDownloadStatus(100);
            temp.setCatAppId(folderInfo.getAppId());
            list.add(temp);
            sAppCatMap.put(temp.getDownloadAppId(), temp.getCatAppId());
        }

        final List<ShortcutInfo> list1 = arrangeCloudData(list, folderInfo);
        getPushCloudAppIcons(list1, folderInfo);
        refreshItemsInCloudFolder(isPush, list1, folderInfo);
    }

    /**
     * Only CloudCutInfo packages are requested. iconMaps is cleared before the request so icons
     * from an earlier folder cannot leak in. If the SDK returns no pending result, or the callback
     * gets null, items keep their default icons and the refresh-icon flag is left unchanged.
     */
    public final void getPushCloudAppIcons(List<ShortcutInfo> shortcutInfos, final FolderInfo folderInfo) {
        List<String> packageNames = new ArrayList<>();
        for (ShortcutInfo shortcutInfo : shortcutInfos) {
            if (shortcutInfo instanceof CloudCutInfo) {
                packageNames.add(shortcutInfo.getPackageName());
            }
        }
        iconMaps.clear();
        Logger.info(TAG + "getFolderIcons size " + packageNames.size() + " data " + packageNames.toString());
        PendingResult<FolderIconResult> folderIcons = CFClient.getIFolder().getFolderIcons(packageNames);
        if (folderIcons != null) {
            folderIcons.setResultCallback(new CommonResultCallback<FolderIconResult>() {
                @Override
                public void onResult(FolderIconResult mFolderIconResult) {
                    // Counts items left at icon source 1, the default-icon state. Any count above
                    // zero marks the folder for a later icon refresh.
                    int defaultIconCount = 0;
                    if (mFolderIconResult != null) {
                        Map<String, Bitmap> ownIconMap = mFolderIconResult.getIconMap();
                        Logger.info(TAG + "folderIconResult " + ownIconMap);
                        if (ownIconMap != null && !ownIconMap.isEmpty()) {
                            for (Map.Entry<String, Bitmap> entry : ownIconMap.entrySet()) {
                                iconMaps.put((entry.getKey()), (entry.getValue()));
                            }
                        }
                        for (ShortcutInfo shortcutInfo : shortcutInfos) {
                            if (shortcutInfo instanceof CloudCutInfo) {
                                getCloudAppIcons(shortcutInfo.getPackageName(), (CloudCutInfo)shortcutInfo);
                                if (((CloudCutInfo) shortcutInfo).getIconSource() == 1) {
                                    defaultIconCount++;
                                }
                            }
                        }
                        Logger.info(TAG, "defaultIconCount  " + defaultIconCount);
                        setNeedRefreshIcon(folderInfo, defaultIconCount);
                    }
                }
            });
        }
    }

    /**
     * Walks the folder's current views in reading order and fills empty titles from the app name.
     * CloudCutInfo items not yet at icon source 2 are looked up again in iconMaps. All other items
     * are kept unchanged. The rebuilt list is posted as a normal, non-removing arrangement.
     */
    public final void handleRefreshIcon(List<View> shortcutAndWidgetViews, FolderInfo folderInfo) {
        Logger.info(TAG, "handleRefreshIcon");
        int defaultIconCount = 0;
        List<ShortcutInfo> list = new ArrayList<>(16);
        for (int i = 0, size = shortcutAndWidgetViews.size(); i < size; i++) {
            View temp = shortcutAndWidgetViews.get(i);
            if (temp.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) temp.getTag();

                if (TextUtils.isEmpty(info.getTitle()) && !TextUtils.isEmpty(info.getAppName())) {
                    info.setTitle(info.getAppName());
                }

                if (info instanceof CloudCutInfo) {
                    CloudCutInfo cloudCutInfo = (CloudCutInfo) info;
                    if (cloudCutInfo.getIconSource() != 2) {
                        Bitmap downloadOriginIcon = iconMaps.get(cloudCutInfo.getInfoPackageName());
                        if (downloadOriginIcon == null) {
                            Logger.info(TAG, " icon is null");
                            cloudCutInfo.setIconSource(1);
                            cloudCutInfo.setDefaultIcon(true);
                        } else {
                            cloudCutInfo.setIconSource(2);
                        }
                        // A missing icon passes null, and resizeIcon then returns the default
                        // scaled folder icon, so the item still gets a bitmap.
                        Drawable d =
                            resizeIcon(LauncherApplication.getActiveInstance(), downloadOriginIcon);
                        cloudCutInfo.setIcon(IconBitmapUtils.drawableToBitmap(d));
                        // Counts only items that are still on the default source after this pass.
                        // setNeedRefreshIcon then keeps the folder flagged only while some icons
                        // are missing.
                        if (cloudCutInfo.getIconSource() != 2) {
                            defaultIconCount++;
                        }
                    }
                    list.add(cloudCutInfo);
                } else {
                    list.add(info);
                }

            }
        }
        setNeedRefreshIcon(folderInfo, defaultIconCount);
        checkCloudFolderEnable(list);
        LauncherModel.getHandler().post(new ArrangeChildrenRunnable(folderInfo, list, false));
    }

    /**
     * Flags the folder for another icon pass when at least one default icon remains, and clears
     * the flag when none does. It applies only to cloud folders, whose info is cast to
     * CloudFolderInfo.
     */
    public final void setNeedRefreshIcon( FolderInfo folderInfo,int defaultIconCount) {
        if (isCloudFolder(folderInfo)) {
            CloudFolderInfo cloudFolderInfo = (CloudFolderInfo) folderInfo;
            if (defaultIconCount > 0) {
                 cloudFolderInfo.setNeedRefreshIcon(true);
                Logger.info(TAG, " FolderInfo need refresh icon " + defaultIconCount);
            } else {
                cloudFolderInfo.setNeedRefreshIcon(false);
            }
        }
    }

    /**
     * The package name is used as the download id and as a component with an empty class name.
     * Icon type 1 and app type 7 are set. Every item starts at icon source 1 with the default
     * scaled icon until getCloudAppIcons replaces it. The intent carries the extra "action" = 2,
     * and a null or empty title becomes "".
     */
    public final CloudCutInfo createCommonCutInfo(AppInfo appData) {
        CloudCutInfo cloudCutInfo = new CloudCutInfo();
        cloudCutInfo.mPackageName = appData.getPackageName();
        cloudCutInfo.setTitle(appData.getAppName());
        cloudCutInfo.setAppName(appData.getAppName());
        cloudCutInfo.setAppId(appData.getAppId());
        cloudCutInfo.setVersionCode(appData.getVersionName());
        cloudCutInfo.setDownloadAppId(appData.getPackageName());
        cloudCutInfo.setDownloadIconType(1);
        cloudCutInfo.setDownloadAppType(7);
        cloudCutInfo.componentName = new ComponentName(appData.getPackageName(), "");
        cloudCutInfo.setIconSource(1);
        Drawable defIcon
            = resizeIcon(LauncherApplication.getActiveInstance(), null);
        Bitmap icon = IconBitmapUtils.drawableToBitmap(defIcon);
        cloudCutInfo.setIcon(icon);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(appData.getPackageName(), ""));
        intent.putExtra("action", 2);
        cloudCutInfo.intent = intent;
        Logger.info(TAG, " createCommonCutInfo appInfo " + appData.toString());
        if (TextUtils.isEmpty(cloudCutInfo.getTitle())) {
            cloudCutInfo.setTitle("");
        }
        return cloudCutInfo;
    }

    /**
     * With no icons fetched at all, the item is given the default icon. Otherwise a package found
     * in the map gets source 2, the original bitmap and a scaled copy. A package not in the map
     * gets source 1 and the default icon, because resizeIcon is then called with null.
     */
    public final void getCloudAppIcons(final String packageName, final CloudCutInfo cloudCutInfo) {
        if (iconMaps == null || iconMaps.isEmpty()) {
            cloudCutInfo.setDefaultIcon(true);
            cloudCutInfo.setIconSource(1);
            cloudCutInfo.setIcon(IconBitmapUtils.drawableToBitmap(resizeIcon(LauncherApplication.getActiveInstance(), null)));
        } else {
            Bitmap icon = iconMaps.get(packageName);
            if (icon == null) {
                Logger.info(TAG, " icon is null");
                cloudCutInfo.setIconSource(1);
                cloudCutInfo.setDefaultIcon(true);
            } else {
                cloudCutInfo.setIconSource(2);
                cloudCutInfo.setDefaultIcon(false);
                cloudCutInfo.setDownloadOriginIcon(icon);
            }
            cloudCutInfo.setIcon(IconBitmapUtils.drawableToBitmap(resizeIcon(LauncherApplication.getActiveInstance(), icon)));
        }
    }

    /**
     * Returns null without a context. The target size comes from a dimension resource. A non-null
     * bitmap is scaled to size by size, run through DrawableUtil optimisation, and wrapped with
     * filtering and matching bounds. A null bitmap yields the default scaled icon from
     * HiFolderTools.
     */
    public static Drawable resizeIcon(Context context, Bitmap originIcon) {
        if (context == null) {
            return null;
        }
        int mIconSize = context.getResources().getDimensionPixelSize(2131166046);
        if (originIcon != null) {
            originIcon = Utilities.createScaledIconBitmap(originIcon, mIconSize, mIconSize);
            originIcon = DrawableUtil.getOptimizationIcon(originIcon, context);
            BitmapDrawable drawable = new BitmapDrawable(originIcon);
            drawable.setFilterBitmap(true);
            drawable.setBounds(0, 0, mIconSize, mIconSize);
            return drawable;
        }
        return HiFolderTools.getHiFolderScaleDefaultIcon(context,mIconSize);
    }

    /**
     * Empty ids return null. An empty cache triggers a rescan of the model's folders, so after
     * clearCloudFolderMap the next lookup rebuilds the cache.
     */
    public FolderInfo getFolderByAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        if (mCloudFolderMap.isEmpty()) {
            initFolderMap();
        }
        return mCloudFolderMap.get(appId);
    }

    /**
     * Scans every model folder and caches those with id "100", reading their config. The map is
     * not cleared first; a repeated scan overwrites the same key.
     */
    public final void initFolderMap() {
        for (FolderInfo folderInfo : LauncherModel.getFolders().values()) {
            if (folderInfo != null && isCloudFolderId(folderInfo.getAppId())) {
                mCloudFolderMap.put(folderInfo.getAppId(), folderInfo);
                CloudFolderConstant.readCloudFolderConfig(folderInfo.getAppId());
                Logger.info(TAG, "the init current cloudFolder id is:" + folderInfo.getAppId());
            }
        }
    }

    public void refreshItemsInHiFolder(List<ShortcutInfo> itemList, FolderInfo folderInfo) {
        refreshItemsInHiFolder(itemList,folderInfo, false);
    }

    /**
     * Copies itemList, then reinserts each current view's ShortcutInfo at its reading-order index
     * through refreshOneItemInCloudFolder. Unlike refreshItemsInCloudFolder, it does not strip
     * type-10001 items when the feature is off. With isRemove true it also accepts folders that
     * fail isCloudFolder.
     */
    public void refreshItemsInHiFolder(List<ShortcutInfo> itemList, FolderInfo folderInfo, boolean isRemove) {
        if ((!isCloudFolder(folderInfo) && !isRemove) || itemList == null) {
            return;
        }
        List<ShortcutInfo> newShortcutInfos = new ArrayList<>(itemList);
        ArrayList<View> shortcutAndWidgetViews
                = folderInfo.getFolderIcon().getFolder().getItemsInReadingOrder();
        for (int i = 0, size = shortcutAndWidgetViews.size(); i < size; i++) {
            View temp = shortcutAndWidgetViews.get(i);
            if (temp.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) temp.getTag();
                refreshOneItemInCloudFolder(info, i, newShortcutInfos);
            }
        }
        LauncherModel.getHandler().post(new ArrangeChildrenRunnable(folderInfo, newShortcutInfos, isRemove));
    }

    /**
     * In rebuild mode the new list is merged into the folder. In push mode the current views are
     * kept and only their icons are refreshed; if the folder has no views at all, the no-data
     * overlay is shown instead.
     */
    public void refreshItemsInCloudFolder(boolean isPush, List<ShortcutInfo> mPushList, FolderInfo folderInfo) {
        Logger.info(TAG, "isPush " + isPush + " mPushList " + mPushList.size());
        if (!isPush) {
            refreshItemsInCloudFolder(mPushList, folderInfo, false);
        } else {
            CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
            List<View> shortcutAndWidgetViews = cloudFolder.getItemsInReadingOrder();
            int size = shortcutAndWidgetViews.size();
            if (size == 0) {
                LauncherModel.getHandler().post(new SetNoDataLayoutVisibilityRunnable(folderInfo));
            } else {
                handleRefreshIcon(shortcutAndWidgetViews, folderInfo);
            }
        }
    }

    /**
     * Merges the new list with the current items. Example: new list [A, B] and views [X (type 0),
     * Y (type 10001)] gives [X, A, B], because X is reinserted at index 0 and the old cloud item Y
     * is dropped. Type-10001 items are stripped when the feature is off, and the result is posted.
     */
    public final void refreshItemsInCloudFolder(List<ShortcutInfo> itemList, FolderInfo folderInfo, boolean isRemove) {
        if ((!isCloudFolder(folderInfo) && !isRemove) || itemList == null) {
            return;
        }
        List<ShortcutInfo> newShortcutInfos = new ArrayList<>(itemList);
        ArrayList<View> shortcutAndWidgetViews
            = folderInfo.getFolderIcon().getFolder().getItemsInReadingOrder();
        for (int i = 0, size = shortcutAndWidgetViews.size(); i < size; i++) {
            View temp = shortcutAndWidgetViews.get(i);
            if (temp.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) temp.getTag();
                refreshOneItemInCloudFolder(info, i, newShortcutInfos);
            }
        }
        checkCloudFolderEnable(newShortcutInfos);
        LauncherModel.getHandler().post(new ArrangeChildrenRunnable(folderInfo, newShortcutInfos, isRemove));
    }

    /**
     * Free space is 48 minus the current cloud folder size. With at least 12 free, indexes 0 to 11
     * go into the folder; with fewer, only indexes below the free count do. Example: size 40 gives
     * 8 free, so items 0 to 7 are placed and later ones overflow. Downloading or installed items
     * are dropped from both lists but still use up their index. With size above 48 everything
     * overflows.
     */
    public final List<ShortcutInfo> arrangeCloudData(List<ShortcutInfo> mList, FolderInfo folderInfo) {
        mMoreUpdateShortcutInfo.clear();
        List<ShortcutInfo> cloudData = new ArrayList<>();
        int appSum = ((CloudFolder) folderInfo.getFolderIcon().getFolder()).getCloudFolderSize();
        int pushSpace = 48 - appSum;
        Logger.info(TAG, "appSum " + appSum + " pushSpace " + pushSpace);
        for (int i = 0; i < mList.size(); i++) {
            ShortcutInfo info = mList.get(i);
            if (pushSpace >= 12 && !checkIsDownloadOrInstall(info)) {
                if (i < 12) {
                    cloudData.add(info);
                } else {
                    mMoreUpdateShortcutInfo.add(mList.get(i));
                }
            } else if (pushSpace < 12 && !checkIsDownloadOrInstall(info)) {
                if (i < pushSpace) {
                    cloudData.add(info);
                } else {
                    mMoreUpdateShortcutInfo.add(mList.get(i));
                }
            }
        }
        return cloudData;
    }

    /**
     * True when the app-market list of type 7 holds an entry with the same package that is
     * installing or downloading. Such items are kept out of both the folder list and the overflow
     * list.
     */
    public final boolean checkIsDownloadOrInstall(ShortcutInfo info) {
        for (ShortcutInfo downloadInfo : DownloadCutManager.getInstance().getShortcutInfoListFromAppMarket(7)) {
            if (info.getInfoPackageName().equals(((DownloadCutInfo) downloadInfo).getDownloadAppId())
                && (((DownloadCutInfo) downloadInfo).isInstallStatus() || ((DownloadCutInfo) downloadInfo).isInDownloadstatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A DownloadCutInfo of item type 6 first removes the first list entry whose component package
     * equals its download id, so the download entry takes that entry's place. Every item except
     * type 10001 is then inserted at its old index, or appended when that index is past the end of
     * the list.
     */
    public final void refreshOneItemInCloudFolder(
        final ShortcutInfo info, final int position, final List<ShortcutInfo> itemList) {
        int itemType = info.getItemType();
        if ((info instanceof DownloadCutInfo) && itemType == 6) {
            for (int i = 0, size = itemList.size(); i < size; i++) {
                ShortcutInfo tempInfo = itemList.get(i);
                if (tempInfo != null) {
                    if (!TextUtils.isEmpty(((DownloadCutInfo) info).getDownloadAppId())
                        && (tempInfo.getComponent() != null)
                        && ((DownloadCutInfo) info).getDownloadAppId().equals(
                            tempInfo.getComponent().getPackageName())) {
                        itemList.remove(i);
                        break;
                    }
                }
            }
        }
        if (itemType != 10001) {
            if (position <= itemList.size()) {
                itemList.add(position, info);
            } else {
                itemList.add(info);
            }
        }
    }

    /**
     * Only while the feature is off, this removes every type-10001 item from the list in place.
     * When the feature is on, the list is left unchanged.
     */
    public final void checkCloudFolderEnable(List<ShortcutInfo> newShortcutInfos) {
        if ( !Settings.isHnCouldFolderEnabled()) {
            Iterator<ShortcutInfo> shortcutInfoIterator = newShortcutInfos.iterator();
            while (shortcutInfoIterator.hasNext()) {
                int type = shortcutInfoIterator.next().getItemType();
                if (type == 10001) {
                    shortcutInfoIterator.remove();
                }
            }
        }
    }

    /**
     * Invalid input (an empty list, an empty id or a null user) returns true and removes nothing.
     * Otherwise the first CloudCutInfo with a user and download id that matches
     * isRemoveItemInCloudFolder is removed, and false is returned. True therefore means no item
     * was removed.
     */
    public boolean isInstallInCloudFolder(List<ShortcutInfo> itemList, String downloadAppID, UserHandleCompat user) {
        if (CollectionUtil.isListEmpty(itemList)
            || TextUtils.isEmpty(downloadAppID) || user == null) {
            Logger.warn("CloudFolderManager isInstallIncloudFolder param is null");
            return true;
        }
        for (ShortcutInfo info : itemList) {
            if (info instanceof CloudCutInfo && info.getUser() != null
                && (!TextUtils.isEmpty(((CloudCutInfo) info).getDownloadAppId()))) {
                if (isRemoveItemInCloudFolder(info, downloadAppID, user)) {
                    removeItemInCloudFolder(itemList, (CloudCutInfo) info);
                    Logger.info("CloudFolderManager isInstallIncloudFolder false:" + downloadAppID);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A match needs the same user, download ids equal after trimming, download status 100, and the
     * item not already marked as installed in the cloud folder. The caller ensures info is a
     * CloudCutInfo with a non-null user and download id.
     */
    public final boolean isRemoveItemInCloudFolder(ShortcutInfo info, String downloadAppID, UserHandleCompat user) {
        if (info.getUser().equals(user) && ((CloudCutInfo) info).getDownloadAppId().trim().equals(downloadAppID.trim())
                && ((CloudCutInfo) info).getDownloadStatus() == 100
                && !((CloudCutInfo) info).isInstallInCloudFolder()) {
            return true;
        }
        return false;
    }

    /**
     * Removes the item from the caller's list, tells the item itself to remove the cloud app, and
     * fills in a missing category from sAppCatMap. The folder of that category then rebuilds its
     * items without the removed one.
     */
    public final void removeItemInCloudFolder(List<ShortcutInfo> itemList, final CloudCutInfo cloudCutInfo) {
        if (itemList.isEmpty() || cloudCutInfo == null) {
            Logger.warn("CloudFolderManager removeItemIncloudFolder param is null");
            return;
        }
        itemList.remove(cloudCutInfo);
        notifyRemoveToHiFolder(cloudCutInfo);
        if (TextUtils.isEmpty(cloudCutInfo.getCatAppId())
            && !TextUtils.isEmpty(cloudCutInfo.getDownloadAppId())) {
            Logger.info(TAG, "initAppCatMap pkg:" + cloudCutInfo.getDownloadAppId()
                + " ,cat:" + getCatAppIdByPkgName(cloudCutInfo.getDownloadAppId()));
            cloudCutInfo.setCatAppId(getCatAppIdByPkgName(cloudCutInfo.getDownloadAppId()));
        }
        FolderInfo folderInfo = getFolderByAppId(cloudCutInfo.getCatAppId());
        doRemoveCutInfoIncloudFolder(folderInfo, cloudCutInfo, false);
    }

    public final void notifyRemoveToHiFolder(CloudCutInfo cloudCutInfo) {
        cloudCutInfo.removeCloudApp(Launcher.getLauncher(), cloudCutInfo);
    }

    /**
     * Null gives "", while a package not in the map gives null. getFolderByAppId treats both as
     * empty and returns null.
     */
    public static String getCatAppIdByPkgName(String downloadAppID) {
        if (downloadAppID == null) {
            return "";
        }
        return sAppCatMap.get(downloadAppID);
    }

    public final void doRemoveCutInfoIncloudFolder(FolderInfo folderInfo,final ShortcutInfo info,boolean isRemove) {
        if (folderInfo == null || folderInfo.getFolderIcon() == null || info == null) {
            Logger.info(TAG + "removeItemIncloudFolder folderInfo is null");
            return;
        }
        ArrayList<View> shortcutAndWidgetViews
                = folderInfo.getFolderIcon().getFolder().getItemsInReadingOrder();
        removeCutInfoIncloudFolder(folderInfo,shortcutAndWidgetViews,info,isRemove);
    }

    /**
     * Builds the new item list from the folder views. The first view whose tag is not a
     * ShortcutInfo ends the method, and nothing is posted. The list is then filtered when the
     * feature is off and posted as a non-removing arrangement.
     */
    public final void removeCutInfoIncloudFolder(FolderInfo folderInfo,
                                            List<View> shortcutAndWidgetViews,final ShortcutInfo info,boolean isRemove) {
        List<ShortcutInfo> list = new ArrayList<>(32);
        for (View shortcutAndWidgetView : shortcutAndWidgetViews) {
            if (!(shortcutAndWidgetView.getTag() instanceof ShortcutInfo)) {
                return;
            }
            removeOneCutInfoIncloudFolder(list, info, shortcutAndWidgetView, isRemove);
        }
        checkCloudFolderEnable(list);
        LauncherModel.getHandler().post(new ArrangeChildrenRunnable(folderInfo, list, false));
    }

    /**
     * Only a removed item of type 10001 that is a CloudCutInfo adds anything: every view item is
     * copied except the one with the same download id. For other item types nothing is added, so
     * removeCutInfoIncloudFolder posts an empty list.
     */
    public final void removeOneCutInfoIncloudFolder(
            List<ShortcutInfo> list, final ShortcutInfo info, View shortcutAndWidgetView, boolean isRemove) {
        ShortcutInfo temp = (ShortcutInfo) shortcutAndWidgetView.getTag();
        if (info.getItemType() == 10001
            && (info instanceof CloudCutInfo)) {
            if (isNoDownloadToRemove(temp, (CloudCutInfo) info)) {
                return;
            }
            list.add(temp);
        } else {
            Logger.info(TAG, "shortcut info item type not support no need to handle.");
        }
    }

    /**
     * True when the view item is a type-10001 CloudCutInfo whose non-empty download id equals the
     * removed item's id. That item is the one left out of the rebuilt list.
     */
    public final boolean isNoDownloadToRemove(ShortcutInfo itemInfo, CloudCutInfo cutInfo) {
        if (cutInfo == null) {
            return false;
        }
        if (itemInfo instanceof CloudCutInfo
            && itemInfo.getItemType() == 10001) {
            CloudCutInfo info = (CloudCutInfo) itemInfo;
            if (!TextUtils.isEmpty(info.getDownloadAppId())
                && cutInfo.getDownloadAppId().equals(info.getDownloadAppId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only sends the release event, with folder id and title, for a cloud folder. Removing the
     * icon itself is left to the caller.
     */
    public void removeEmptyCloudFolderIcon(final FolderInfo info) {
        if (isCloudFolder(info)) {
            Logger.info(TAG, "removeEmptyCloudFolderIcon:" + info.getTitle());
            EventMapBuilder mEventMapBuilder = new EventMapBuilder();
            Map<String, String> map = mEventMapBuilder.build()
                .put(EVENT_ID, CLOUD_FOLDER_RELEASE_EVENT)
                .put(EVENT_MSG, "folder release").put(FOLDER_ID, info.getAppId())
                .put("folderName", (String) info.getTitle()).create();
            reportEvent(map, CLOUD_FOLDER_RELEASE_EVENT);
        }
    }

    /**
     * Acts only when VersionUtil.isOversea returns true and the cleared package is the SDK's
     * provider package checked here. It resets the init flag and, on a pool thread, hides all
     * overlays and refreshes each cloud folder with an empty list.
     */
    public void onCloudFolderDataClear(final String pkg) {
        if (!VersionUtil.isOversea()) {
            return;
        }

        Logger.info("onCloudFolderDataClear:" + pkg);
        if ("com.hihonor.popularapps".equals(pkg)) {
            sIsCloudFolderInited = false;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    List<String> cloudFolderList = CloudFolderConstant.getCloudFolderList();
                    for (String cat : cloudFolderList) {
                        FolderInfo folderInfo = getInstance().getFolderByAppId(cat);
                        List<ShortcutInfo> list = new ArrayList<>(32);
                        if (isCloudFolder(folderInfo)) {
                            CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                            LauncherModel.getHandler().post(() -> {
                                cloudFolder.setLoadingVisibility(false);
                                cloudFolder.setNoDataLayoutVisibility(false);
                                cloudFolder.setNoNetworkLayoutVisibility(false);
                            });
                            // With an empty list, rebuild mode keeps only non-cloud items, while
                            // push mode refreshes icons of the current views or shows no-data when
                            // there are none.
                            refreshItemsInCloudFolder(cloudFolder.isPushCloudApps(true, 0), list, folderInfo);
                        }
                    }
                }
            };
            ThreadPoolManager.getInstance().executeRunnable(runnable);
        }
    }

    /**
     * Records whether the provider package is still installed. When it is gone, the folder cleanup
     * is scheduled.
     */
    public void onPackageAddedOrRemove(String pkg) {
        Logger.info("onPackageAddedOrRemove" + ":" + pkg);
        if ("com.hihonor.popularapps".equals(pkg)) {
            boolean apkIsExist = PackageManagerHelper.isApkInstalled(LauncherApplication.getActiveInstance(),
                    "com.hihonor.popularapps");
            Logger.info(TAG, "isInstallHnCloudFolder" + ": " + apkIsExist);
            Settings.setsIsInstalledHnCloudFolder(apkIsExist);
            if (!apkIsExist) {
                clearFolderDataAfterPackageRemove();
            }
        }
    }

    /**
     * After 1000 ms on the model worker, and only if the feature switch reports off by then, a
     * pool task empties each cloud folder. isRemove true lets the merge run even though
     * isCloudFolder now fails, and keeps only non-cloud items. ArrangeChildrenRunnable then
     * removes a folder left empty or replaces a folder left with one item.
     */
    public final void clearFolderDataAfterPackageRemove() {
        Logger.info("clearFolderDataAfterPackageRemove");
        Runnable runnable = () -> {
            if (Settings.isHnCouldFolderEnabled()) {
                return;
            }

            ThreadPoolManager.getInstance().executeRunnable(() -> {
                for (String cat : CloudFolderConstant.getCloudFolderList()) {
                    if (!isCloudFolderId(cat)) {
                        continue;
                    }
                    FolderInfo folderInfo = getInstance().getFolderByAppId(cat);
                    if (folderInfo == null) {
                        continue;
                    }
                    // getFolderByAppId returned a cached folder with id "100". The cast assumes
                    // its icon holds a CloudFolder.
                    CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                    LauncherModel.getHandler().post(() -> {
                        cloudFolder.setLoadingVisibility(false);
                        cloudFolder.setNoDataLayoutVisibility(false);
                        cloudFolder.setNoNetworkLayoutVisibility(false);
                    });
                    refreshItemsInCloudFolder(new ArrayList<>(32), folderInfo, true);
                }
            });
        };
        LauncherModel.getWorker().postDelayed(runnable, 1000);
    }

    /**
     * A null package is ignored, but a null category is stored as given.
     */
    public static void addToAppCatMap(String pkg, String cat) {
        if (pkg == null) {
            return;
        }
        sAppCatMap.put(pkg, cat);
    }

    /**
     * The lock is required because iterating a Collections.synchronizedMap view must hold the
     * map's own monitor. Every package mapped to cat is removed; an empty cat only logs a warning.
     */
    public static void clearAppCatMap(String cat) {
        if (TextUtils.isEmpty(cat)) {
            Logger.warn("CloudFolderManager clearAppCatMap cat is null");
            return;
        }
        synchronized (CloudFolderManager.sAppCatMap) {
            for (Iterator<Map.Entry<String,String>> iterator
                = CloudFolderManager.sAppCatMap.entrySet().iterator();iterator.hasNext();) {
                Map.Entry<String, String> entry = iterator.next();
                if (cat.equals(entry.getValue())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * True only for item type 0 with a non-empty app id and the new-installed flag equal to 1.
     */
    public boolean isAnimateForCloudNewApp(ShortcutInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAppId())
            || info.getItemType() != 0
            || info.getIsNewInstalled() != 1) {
            return false;
        }
        return true;
    }

    public static void setCloudFolderIsInited(boolean flag) {
        CloudFolderManager.sIsCloudFolderInited = flag;
    }

    /**
     * The next getFolderByAppId call finds the cache empty and rescans the model's folders.
     */
    public void clearCloudFolderMap() {
        Logger.info(TAG, "clearCloudFolderMap");
        mCloudFolderMap.clear();
    }

    public void addToListCardDownloadMap(String downloadAppId, String catAppId) {
        mCloudFolderListCardDownloadMap.put(downloadAppId, catAppId);
    }

    /**
     * Finds the category recorded for this download id. If it names a cloud folder, the item is
     * added there and the overflow list is updated. The map entry is removed in all cases, so each
     * recorded download is handled once; an unknown id leaves the category null and adds nothing.
     */
    public void addDownloadAppsToCloudFolder(final ShortcutInfo info) {
        Logger.dbg(TAG, "addDownloadAppsToCloudFolder");
        if (!(info instanceof DownloadCutInfo)) {
            return;
        }
        String downloadAppId = ((DownloadCutInfo) info).getDownloadAppId();
        String catAppID = null;
        for (Map.Entry<String, String> entry : mCloudFolderListCardDownloadMap.entrySet()) {
            if (entry.getKey().equals(downloadAppId)) {
                catAppID = entry.getValue();
                break;
            }
        }
        FolderInfo folderInfo = getFolderByAppId(catAppID);
        if (isCloudFolder(folderInfo)) {
            ((CloudFolderInfo)folderInfo).addAppToCloudFolder(info);
            updateMoreShortcutInfo(info);
        }
        mCloudFolderListCardDownloadMap.remove(downloadAppId);
    }

    /**
     * Replaces every overflow entry with the same package by this download info. The caller must
     * pass a DownloadCutInfo because of the cast.
     */
    public void updateMoreShortcutInfo(final ShortcutInfo info) {
        String packageName = ((DownloadCutInfo) info).getDownloadAppId();
        if (mMoreUpdateShortcutInfo != null && mMoreUpdateShortcutInfo.size() > 0) {
            for (int i = 0; i < mMoreUpdateShortcutInfo.size(); i++) {
                if (packageName.equals(mMoreUpdateShortcutInfo.get(i).getInfoPackageName())) {
                    mMoreUpdateShortcutInfo.set(i, info);
                }
            }
        }
    }

    /**
     * False for non-download items, an empty download id or an empty map. Otherwise it is a key
     * lookup in the list-card download map.
     */
    public boolean isContainInDownloadMap(ShortcutInfo info) {
        Logger.dbg(TAG, "isContainInDownloadMap");
        if (!(info instanceof DownloadCutInfo)) {
            return false;
        }
        String downloadAppId = ((DownloadCutInfo) info).getDownloadAppId();
        if (TextUtils.isEmpty(downloadAppId)) {
            return false;
        }
        if (mCloudFolderListCardDownloadMap.isEmpty()) {
            Logger.dbg(TAG, "mCloudFolderListCardDownloadMap isEmpty!");
            return false;
        }
        return mCloudFolderListCardDownloadMap.containsKey(downloadAppId);
    }

    /**
     * Any empty argument logs and returns. Otherwise the first CloudCutInfo in the type-7 market
     * list with this package and status 100 gets the category and the installed flag, where "0"
     * means true and any other value means false.
     */
    public void updateCloudCutInfoInList(String pkg,String isInstallInCatFolder,String catAppId) {
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(isInstallInCatFolder)
                || TextUtils.isEmpty(catAppId)) {
            Logger.info(TAG, "updateContinuityCutInfoInList msg is null");
            return;
        }

        List<ShortcutInfo> list = DownloadCutManager.getInstance().getShortcutInfoListFromAppMarket(7);
        for (ShortcutInfo info : list) {
            if (!(info instanceof CloudCutInfo)
                    || TextUtils.isEmpty(((CloudCutInfo) info).getDownloadAppId())) {
                continue;
            }
            if (pkg.equals(((CloudCutInfo)info).getDownloadAppId())
                    && ((CloudCutInfo) info).getDownloadStatus() == 100) {
                boolean isInstall = "0".equals(isInstallInCatFolder) ? true : false;
                ((CloudCutInfo) info).setCatAppId(catAppId);
                ((CloudCutInfo) info).setInstallInCloudFolder(isInstall);
                Logger.dbg(TAG, "updateCloudCutInfoInList pkg:" + pkg + ",is:" + isInstall);
                break;
            }
        }
    }

    /**
     * Calls init on each network that becomes available with the internet capability. init returns
     * at once once finished and unregisters this callback when no folder needs data.
     */
    public final class NetChangeCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Logger.info(TAG, "onAvailable");
            init();
        }
    }

    /**
     * Runs on the model worker. It posts a loading overlay for each cloud folder in the list and
     * then starts the one-shot bulk fetch, which relies on init having set mIsFirstLaunch.
     */
    public class InitRunnable implements Runnable {
        public List<String> catList;

        public InitRunnable(List<String> patchAppCatList) {
            this.catList = patchAppCatList;
        }

        @Override
        public void run() {
            Logger.info(TAG, "create in CloudFolderManager");
            for (final String cat : catList) {
                FolderInfo folderInfo = getFolderByAppId(cat);
                if (isCloudFolder(folderInfo)) {
                    LauncherModel.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                            cloudFolder.setLoadingVisibility(true);
                        }
                    });
                }
            }
            getAllCloudInfo(catList);
        }
    }

    /**
     * Runs on the model handler and skips anything that is not a CloudFolderInfo. A removal that
     * leaves no items removes the folder icon, or only rearranges when no Launcher exists. A
     * removal that leaves one item rearranges, clears the empty-folder flag and replaces the
     * folder with that item. All other cases just rearrange. The open-folder report follows in
     * every case.
     */
    public static class ArrangeChildrenRunnable implements Runnable {
        public FolderInfo mFolderInfo;

        public List<ShortcutInfo> mNewShortcutInfos;

        public boolean mIsCloudFolderRemove;

        public ArrangeChildrenRunnable(FolderInfo folderInfo,
                List<ShortcutInfo> newShortcutInfos, boolean isCloudFolderRemove) {
            mFolderInfo = folderInfo;
            mNewShortcutInfos = newShortcutInfos;
            mIsCloudFolderRemove = isCloudFolderRemove;
        }

        @Override
        public void run() {
            if (mFolderInfo instanceof CloudFolderInfo) {
                CloudFolderInfo cloudFolderInfo = (CloudFolderInfo) mFolderInfo;
                Logger.info(TAG,"mIsCloudFolderRemove " + mIsCloudFolderRemove + " size " + mNewShortcutInfos.size());

                if (mIsCloudFolderRemove && mNewShortcutInfos.isEmpty()) {
                    Launcher launcher = Launcher.getLauncher();
                    if (launcher != null) {
                        launcher.removeEmptyFolderIcon(mFolderInfo.getFolderIcon());
                    } else {
                        Logger.warn(TAG, "launcher is null");
                        cloudFolderInfo.arrangeChildrenForCloudFolder(mNewShortcutInfos, mIsCloudFolderRemove);
                    }
                } else if (mIsCloudFolderRemove && mNewShortcutInfos.size() == 1) {
                    cloudFolderInfo.arrangeChildrenForCloudFolder(mNewShortcutInfos, mIsCloudFolderRemove);
                    FolderManager.getInstance().setNeedEmptyFolder(false);
                    CloudFolder cloudFolder = (CloudFolder) mFolderInfo.getFolderIcon().getFolder();
                    cloudFolder.replaceFolderWithFinalItem(false);
                } else {
                    cloudFolderInfo.arrangeChildrenForCloudFolder(mNewShortcutInfos,
                            mIsCloudFolderRemove);
                }

                // A JSONException while building the report is printed and ignored, so the
                // finished arrangement is not affected.
                try {
                    openCloudFolderEvent(Launcher.getLauncher());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports only when the open folder is a CloudFolder. The icon position stays -1 for an empty
     * package and otherwise comes from the folder's lookup by package.
     */
    public static void operateCloudAppReport(Launcher launcher,
        String resultPackage, String resultAppName, String reportId, String reportOp) {
        if (launcher == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "get workspace or item is null.");
            return;
        }
        Folder openFolder = workspace.getOpenFolder();
        if (openFolder != null && openFolder instanceof CloudFolder) {
            int iconPos = -1;
            if (!TextUtils.isEmpty(resultPackage)) {
                CloudFolder cloudFolder = (CloudFolder) openFolder;
                iconPos = cloudFolder.getItemPositionInFolder(resultPackage);
            }
            Logger.info(TAG, "operateCloudAppReport: " + resultPackage + " position: " + iconPos + " eventId: " + reportId);
            EventMapBuilder mEventMapBuilder = new EventMapBuilder();
            Map<String, String> map = mEventMapBuilder.build()
                .put(EVENT_ID, reportId).put(EVENT_MSG, reportOp)
                .put("appId", resultPackage).put("appName", resultAppName).put("foldeId", openFolder.getInfo().getAppId())
                .put("folderName", openFolder.getFolderTitle()).put("iconPosition", String.valueOf(iconPos)).create();
            CloudFolderManager.reportEvent(map, reportId);
        }
    }

    /**
     * Does nothing without an open CloudFolder or with a null or empty item list. Each entry is
     * cast to CloudCutInfo, and only type-10001 items go into the JSON array with package,
     * version, name and id; the event reports success with that array.
     */
    public static void openCloudFolderEvent(Launcher launcher) throws JSONException {
        if (launcher == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "get workspace or item is null.");
            return;
        }
        Folder openFolder = workspace.getOpenFolder();
        if (openFolder != null && openFolder instanceof CloudFolder) {
            CloudFolder cloudFolder = (CloudFolder) openFolder;
            List<ShortcutInfo> itemList = cloudFolder.getAllCloudFolderData();
            if (itemList != null) {
                if (itemList.size() == 0) {
                    return;
                }
                JSONArray array = new JSONArray();
                for (int i = 0; i < itemList.size(); i++) {
                    CloudCutInfo info = (CloudCutInfo) itemList.get(i);
                    if (info.getItemType() == 10001) {
                        JSONObject object = new JSONObject();
                        object.put("pkgName", info.getPackageName());
                        object.put("versionCode", info.getVersionCode());
                        object.put("appName", info.getAppName());
                        object.put("appId", info.getAppId());
                        array.put(object);
                    }
                }
                Logger.info(TAG, "openCloudFolderEvent: " + array.toString());
                EventMapBuilder mEventMapBuilder = new EventMapBuilder();
                Map<String, String> map = mEventMapBuilder.build()
                    .put(EVENT_ID, CLOUD_FOLDER_EVENT)
                    .put("resultType", "0").put("resultMsg", "success")
                    .put("recommendApps", array.toString()).create();
                CloudFolderManager.reportEvent(map, CLOUD_FOLDER_EVENT);
            }
        }
    }

    /**
     * Sends the report through the SDK client. The callback only logs the result, and a null
     * pending result is skipped.
     */
    public static void reportEvent(Map<String, String> map, final String eventId) {
        PendingResult<Result> pendingResult = CFClient.getIHaReport().report(eventId, map);
        if(pendingResult != null) {
            pendingResult.setResultCallback(new CommonResultCallback<Result>(){
                @Override
                public void onResult(Result result) {
                    Logger.info(TAG, "report eventId: " + eventId + " result: " + result);
                }
            });
        }
    }

    /**
     * Shows the no-data overlay and hides loading, but leaves the no-network overlay as it is.
     */
    public static class SetNoDataLayoutVisibilityRunnable implements Runnable {
        public FolderInfo folderInfo;

        public SetNoDataLayoutVisibilityRunnable(FolderInfo info) {
            folderInfo = info;
        }

        @Override
        public void run() {
            if (isCloudFolder(folderInfo)) {
                CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                cloudFolder.setNoDataLayoutVisibility(true);
                cloudFolder.setLoadingVisibility(false);
            }
        }
    }

    /**
     * Clears the no-data and no-network overlays. The loading overlay appears only when the folder
     * is empty, so a folder with items keeps showing them during a fetch.
     */
    public static class SetLayoutVisibilityRunnable implements Runnable {
        public FolderInfo folderInfo;

        public SetLayoutVisibilityRunnable(FolderInfo info) {
            folderInfo = info;
        }

        @Override
        public void run() {
            if (isCloudFolder(folderInfo)) {
                CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                cloudFolder.setNoDataLayoutVisibility(false);
                cloudFolder.setNoNetworkLayoutVisibility(false);
                if (folderInfo.isFolderEmpty()) {
                    cloudFolder.setLoadingVisibility(true);
                }
            }
        }
    }

    /**
     * Shows the no-network overlay and hides loading. handleFolderInfoResult posts it only for
     * code 1007 on an empty folder.
     */
    public static class SetNoNetworkLayoutVisibilityRunnable implements Runnable {
        public FolderInfo folderInfo;

        public SetNoNetworkLayoutVisibilityRunnable(FolderInfo info) {
            folderInfo = info;
        }

        @Override
        public void run() {
            if (isCloudFolder(folderInfo)) {
                CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                cloudFolder.setNoNetworkLayoutVisibility(true);
                cloudFolder.setLoadingVisibility(false);
            }
        }
    }

    /**
     * Only hides loading and leaves both other overlays unchanged. It is posted after a non-empty
     * result has been merged.
     */
    public static class SetLoadingVisibilityRunnable implements Runnable {
        public FolderInfo folderInfo;

        public SetLoadingVisibilityRunnable(FolderInfo info) {
            folderInfo = info;
        }

        @Override
        public void run() {
            if (isCloudFolder(folderInfo)) {
                CloudFolder cloudFolder = (CloudFolder) folderInfo.getFolderIcon().getFolder();
                cloudFolder.setLoadingVisibility(false);
            }
        }
    }

}
