/*
 * Reports cloud-folder user activity (exposures, exposure failures, clicks and folder closes) to
 * the popular-apps CFClient SDK, and does nothing for any of these when VersionUtil.isOversea() is
 * true. Page-move callbacks and cloudCardFolderExposure find a CloudFolder on the visible page,
 * start its exposure countdown and keep it in mCloudFolder, so the next page move can stop it. The
 * report methods first call initCFClient, split batches into chunks of at most LIST_MAX_SIZE with
 * getTLists, and hand each SDK call to the ThreadPoolManager pool, where the result is only
 * logged. State lives in the shared instance from getInstance.
 */
package com.hihonor.android.launcher.cloudfolder;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.popularapps.aidl.AppClickData;
import com.hihonor.popularapps.aidl.AppExposureData;
import com.hihonor.popularapps.aidl.AppExposureFailData;
import com.hihonor.popularapps.sdk.api.CFClient;
import com.hihonor.popularapps.sdk.api.CFConfig;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.base.CFEnv;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 云文件夹行为上报
 */
public class CloudFolderReporter {
    /**
     * Chunk size for getTLists: a 250-item batch is sent as three SDK calls of 100, 100 and 50
     * items.
     */
    public final int LIST_MAX_SIZE = 100;

    /**
     * Gates onPageEndMoving and cloudCardFolderExposure; when false, no exposure countdown is
     * started, but onPageBeginMoving still stops a running one.
     */
    public boolean mCloudCardFolderExposure = true;

    /**
     * Reset to false by closeCloudFolder; otherwise it changes only through its setter.
     */
    public boolean mCloudFolderGetNewData = false;

    /**
     * The folder whose exposure countdown was started most recently; onPageBeginMoving stops that
     * countdown and clears the reference.
     */
    public CloudFolder mCloudFolder;

    /**
     * Page value kept for callers; this class only stores it and returns it.
     */
    public int mCloudFolderCurrentPage = 0;

    /**
     * Package names already counted as exposed while the cloud folder is open; closeCloudFolder
     * reads it to find unseen items, then empties it.
     */
    public ArrayList<String> cloudFolderExposureList = new ArrayList<>();

    public ArrayList<String> hiFolderExposureList = new ArrayList<>();

    /**
     * Emptied together with cloudFolderExposureList when the folder closes, and handed out by its
     * getter.
     */
    public ArrayList<String> lastCloudFolderExposureList = new ArrayList<>();

    public ArrayList<String> lastHiFolderExposureList = new ArrayList<>();

    public CloudFolderReporter() {
    }

    /**
     * The instance is created eagerly when the nested Singleton class is first loaded.
     */
    public static CloudFolderReporter getInstance() {
        return CloudFolderReporter.Singleton.INSTANCE;
    }

    /**
     * 页面发生翻页时触发调用
     */
    public void onPageBeginMoving() {
        if (VersionUtil.isOversea()) {
            return;
        }
        // Stops the countdown of the folder that is leaving view and drops the reference, so the
        // next page end can pick a new folder.
        if (mCloudFolder != null) {
            mCloudFolder.stopCountDownExposure();
            mCloudFolder = null;
        }
    }

    /**
     * 翻页结束时触发调用
     */
    public void onPageEndMoving() {
        // A disabled exposure flag means no countdown is started, even though the page has
        // changed.
        if (VersionUtil.isOversea() || !mCloudCardFolderExposure) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        List<CellLayout> dropLayouts = new ArrayList<>();
        // In two-column mode both visible pages are scanned; otherwise only the current drop
        // layout is.
        if (LayoutUtil.isTwoColumnLayout()) {
            dropLayouts = workspace.getTwoColumnLayout();
        } else {
            dropLayouts.add(workspace.getCurrentDropLayout());
        }

        // Null layouts and layouts without a shortcut container are skipped rather than ending the
        // scan.
        for (int index = 0; index < dropLayouts.size(); index++) {
            CellLayout dropLayout = dropLayouts.get(index);
            if (dropLayout == null) {
                continue;
            }
            ViewGroup layout = dropLayout.getShortcutsAndWidgets();
            if (layout == null) {
                continue;
            }
            int folderChildCount = layout.getChildCount();
            for (int i = 0; i < folderChildCount; i++) {
                View view = layout.getChildAt(i);
                // Only CardFolder views whose folder is a CloudFolder count; other card folders
                // are passed over.
                if (view instanceof CardFolder) {
                    Folder folder = ((CardFolder) view).getFolder();
                    if (folder instanceof CloudFolder) {
                        CloudFolder cloudFolder = (CloudFolder) folder;
                        mCloudFolder = cloudFolder;
                        mCloudFolder.startCountDownExposure();
                        Logger.info("CloudFolderReporter",
                                "onPageEndMoving cardFolder " + view);
                        // The break stops only this page's loop; in two-column mode the next page
                        // is still scanned, and a cloud folder found there replaces mCloudFolder
                        // and starts its own countdown.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 云文件夹暴光接口
     *
     * @param cardFolder 云文件夹可能不存在，可能没拉取数据
     */
    public void cloudCardFolderExposure(CardFolder cardFolder) {
        // The caller may pass null when no cloud folder exists yet, so null is treated as nothing
        // to report.
        if (VersionUtil.isOversea() || cardFolder == null || !mCloudCardFolderExposure) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return;
        }
        GridPagedWorkspace workspace = launcher.getWorkspace();
        FolderInfo folderInfo = cardFolder.getFolderInfo();
        // Folders that are open, or that have no FolderInfo, get no automatic countdown.
        if (folderInfo != null && !folderInfo.isOpened()) {
            // 在当前页时需要执行自动上报
            boolean inCurrentScreen = LayoutUtil
                    .isInCurrentScreen(workspace.getScreenIndexById(folderInfo.getScreenId()));
            // The folder's screen id is first mapped to a workspace index, so a folder on another
            // screen gets no countdown.
            if (!inCurrentScreen) {
                return;
            }
            Folder folder = cardFolder.getFolder();
            if (folder instanceof CloudFolder) {
                CloudFolder cloudFolder = (CloudFolder) folder;
                mCloudFolder = cloudFolder;
                mCloudFolder.startCountDownExposure();
                Logger.info("CloudFolderReporter", "cloudCardFolderExposure " + cardFolder);
            }
        }
    }

    /**
     * 点击云文件夹图标上报
     *
     * @param view        点击的图标
     * @param packageName 包名
     * @param position    位置
     * @param area        区域
     */
    public void appClick(View view, String packageName, int position, int area) {
        if (VersionUtil.isOversea() || view == null) {
            return;
        }
        // The time is taken at the moment of the call, before the delay, so the report carries the
        // tap time rather than the time of the send.
        final long currentTimeMillis = System.currentTimeMillis();
        final int[] location = new int[2];
        // The runnable runs 250 ms later through the view's handler and reads the view's top-left
        // corner on screen. That single point is used for both down and up, so the coordinates
        // describe the icon's position, not the touch point.
        view.postDelayed(() -> {
            view.getLocationOnScreen(location);
            AppClickData appClickData = new AppClickData();
            appClickData.setPosition(position);
            appClickData.setPackageName(packageName);
            appClickData.setClickType(0); // 0单击
            appClickData.setArea(area);
            appClickData.setClickTime(currentTimeMillis);
            appClickData.setDownX(location[0]); // 单击X坐标
            appClickData.setDownY(location[1]); // 单击Y坐标
            appClickData.setUpX(location[0]); // 单击X坐标
            appClickData.setUpY(location[1]); // 单击Y坐标
            // Passes the record to the overload below, which wraps it in a one-item list and sends
            // it off the main thread.
            appClick(appClickData);
        }, 250);
    }

    /**
     * 关闭云文件夹，上报事件
     *
     * @param cloudFolder 云文件夹
     */
    public void closeCloudFolder(CloudFolder cloudFolder) {
        if (VersionUtil.isOversea() || cloudFolder == null) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        ArrayList<AppExposureFailData> exposureFailDataList = new ArrayList<>();
        // index advances for every view, including ones without a CloudCutInfo tag, so a reported
        // position is the slot in reading order. For items [cut A, other view, cut B], B is
        // reported at position 2.
        List<View> items = cloudFolder.getItemsInReadingOrder();
        int index = 0;
        for (View view : items) {
            if (view != null && view.getTag() instanceof CloudCutInfo) {
                CloudCutInfo info = (CloudCutInfo) view.getTag();
                String packageName = info.getInfoPackageName();
                int downloadStatus = info.getDownloadStatus();
                // Reported only when the package was never recorded as exposed and its download
                // status equals 100.
                if (!cloudFolderExposureList.contains(packageName) && downloadStatus == 100) {
                    exposureFailDataList.add(
                            getAppExposureFailData(packageName, index, currentTimeMillis, 0));
                }
            }
            index++;
        }
        // If every item was exposed, the list is empty and getTLists makes appExposureFail return
        // without sending anything.
        appExposureFail(exposureFailDataList);
        // The lists are cleared only after the failure scan above has read them, so the next
        // opening of the folder starts counting from empty.
        cloudFolderExposureList.clear();
        lastCloudFolderExposureList.clear();
        setCloudFolderGetNewData(false);
        // The close event goes out after the failure report, and only if the folder's info is a
        // CloudFolderInfo.
        closeFolder(cloudFolder);
    }

    /**
     * Builds one failure record; closeCloudFolder passes the reading-order index as position and 0
     * as area.
     */
    public final AppExposureFailData getAppExposureFailData(String packageName, int position,
            long currentTimeMillis, int area) {
        AppExposureFailData appExposureFailData = new AppExposureFailData();
        appExposureFailData.setArea(area);
        appExposureFailData.setShowTime(currentTimeMillis);
        appExposureFailData.setPackageName(packageName);
        appExposureFailData.setPosition(position);
        appExposureFailData.setCode(1010); // 1010：其他未曝光
        appExposureFailData.setMsg("not shown");
        return appExposureFailData;
    }

    public void setCloudCardFolderExposure(boolean expose) {
        mCloudCardFolderExposure = expose;
    }

    public boolean isCloudCardFolderExposure() {
        return mCloudCardFolderExposure;
    }

    public boolean isCloudFolderGetNewData() {
        return mCloudFolderGetNewData;
    }

    public void setCloudFolderGetNewData(boolean cloudFolderGetNewData) {
        mCloudFolderGetNewData = cloudFolderGetNewData;
    }

    public void setCloudFolder(CloudFolder folder) {
        mCloudFolder = folder;
    }

    public int getCloudFolderCurrentPage() {
        return mCloudFolderCurrentPage;
    }

    public void setCloudFolderCurrentPage(int page) {
        mCloudFolderCurrentPage = page;
    }

    public ArrayList<String> getCloudFolderExposureList() {
        return cloudFolderExposureList;
    }

    public ArrayList<String> getLastCloudFolderExposureList() {
        return lastCloudFolderExposureList;
    }

    /**
     * Builds a config from the application instance with logging on; each report method calls this
     * before queuing its SDK call, so the client is initialised before first use.
     */
    public final void initCFClient() {
        if (!CFEnv.getInstance().isInitialized()) {
            CFConfig.Builder builder = new CFConfig.Builder(LauncherApplication.getActiveInstance());
            builder.setLogEnable(true);
            CFConfig config = builder.build();
            CFClient.init(config);
        }
    }

    /**
     * 暴光数据上报
     *
     * @param appExposureDataList 暴露数据
     */
    public void appExposure(final ArrayList<AppExposureData> appExposureDataList) {
        // A null or empty batch gives no chunks, so the SDK is neither initialised nor called.
        List<ArrayList<AppExposureData>> result = getTLists(appExposureDataList);
        if (result.isEmpty()) {
            return;
        }
        initCFClient();
        for (ArrayList<AppExposureData> exposureDataList : result) {
            Logger.info("CloudFolderReporter", "appExposure exposureDataList " + exposureDataList);
            // Each chunk becomes its own pool task; the callback only logs the result, and nothing
            // is retried on failure.
            ThreadPoolManager.getInstance().executeRunnable(() -> {
                PendingResult<Result> pendingResult = CFClient.getIAppAction()
                        .appExposure(exposureDataList);
                // A null pending result means no callback is attached, and the chunk's outcome is
                // not logged.
                if (pendingResult != null) {
                    pendingResult.setResultCallback(
                            (CommonResultCallback<Result>) callbackResult -> Logger.info("CloudFolderReporter",
                                    "appExposure callback " + callbackResult));
                }
            });
        }
    }

    /**
     * 点击事件上报
     *
     * @param appClickData 点击事件数据
     */
    public final void appClick(AppClickData appClickData) {
        Logger.info("CloudFolderReporter", "appClick " + appClickData);
        // Logging happens before the null check, so null click reports still show up in the log.
        if (appClickData == null) {
            return;
        }
        final ArrayList<AppClickData> appClickDataList = new ArrayList<>();
        appClickDataList.add(appClickData);
        initCFClient();
        // The one-item list is built on the calling thread and used on the pool thread, so the
        // call is made off the caller's thread.
        ThreadPoolManager.getInstance().executeRunnable(() -> {
            PendingResult<Result> pendingResult = CFClient.getIAppAction()
                    .appClick(appClickDataList);
            if (pendingResult != null) {
                pendingResult
                        .setResultCallback((CommonResultCallback<Result>) callbackResult -> Logger.info(
                                "CloudFolderReporter", "appClick  " + callbackResult));
            }
        });
    }

    /**
     * 暴露数据失败上报
     *
     * @param appExposureFailDataList 暴露失败数据
     */
    public final void appExposureFail(final ArrayList<AppExposureFailData> appExposureFailDataList) {
        // Same flow as appExposure: chunk the list, initialise the client, then one pool task per
        // chunk.
        List<ArrayList<AppExposureFailData>> result = getTLists(appExposureFailDataList);
        if (result.isEmpty()) {
            return;
        }
        initCFClient();
        for (ArrayList<AppExposureFailData> failDataList : result) {
            Logger.info("CloudFolderReporter", "appExposureFail failDataList " + failDataList);
            ThreadPoolManager.getInstance().executeRunnable(() -> {
                PendingResult<Result> pendingResult = CFClient.getIAppAction()
                        .appExposureFail(failDataList);
                if (pendingResult != null) {
                    pendingResult.setResultCallback((CommonResultCallback<Result>) callbackResult -> Logger.info(
                            "CloudFolderReporter", "appExposureFail callback " + callbackResult));
                }
            });
        }
    }

    /**
     * 按最大长度LIST_MAX_SIZE分隔list
     *
     * @param values list
     * @return ArrayList<ArrayList<T>>
     */
    public final <T> List<ArrayList<T>> getTLists(ArrayList<T> values) {
        // Returns an empty list for null or empty input, so callers can test isEmpty() to skip
        // sending.
        List<ArrayList<T>> resultList = new ArrayList<>();
        if (values == null || values.isEmpty()) {
            return resultList;
        }

        int size = values.size();
        if (size > LIST_MAX_SIZE) {
            // For 250 items, count is 2 and remainder is 50, giving slices [0,100), [100,200) and
            // [200,250); for exactly 200 there is no remainder slice.
            int count = size / LIST_MAX_SIZE;
            int remainder = size % LIST_MAX_SIZE;
            for (int index = 1; index <= count; index++) {
                List<T> subList = values.subList((index - 1) * LIST_MAX_SIZE, index * LIST_MAX_SIZE);
                // Each slice is copied into a new ArrayList, so the chunks no longer depend on the
                // source list's subList views.
                resultList.add(new ArrayList<>(subList));
            }
            if (remainder > 0) {
                List<T> remainderList = values.subList(count * LIST_MAX_SIZE, size);
                resultList.add(new ArrayList<>(remainderList));
            }
        } else {
            // At 100 items or fewer, the caller's own list is returned as the single chunk without
            // a copy, so later changes the caller makes to it reach the queued task.
            resultList.add(values);
        }

        return resultList;
    }

    /**
     * Requires a non-null folder; closeCloudFolder checks for null before calling it. Folders
     * whose info is not CloudFolderInfo are not reported.
     */
    public final void closeFolder(CloudFolder cloudFolder) {
        FolderInfo folderInfo = cloudFolder.getInfo();
        if (folderInfo instanceof CloudFolderInfo) {
            final String folderId = ((CloudFolderInfo) folderInfo).getAppId();
            final String folderName = cloudFolder.getFolderTitle();
            Logger.info("CloudFolderReporter", "folderId=" + folderId, " folderName=" + folderName);
            initCFClient();
            ThreadPoolManager.getInstance().executeRunnable(() -> {
                // The app id of the folder info is sent as the folder id and the folder title as
                // its name, with null for the third argument.
                PendingResult<Result> pendingResult = CFClient.getIUIAction().closeFolder(folderId, folderName, null);
                if (pendingResult != null) {
                    pendingResult.setResultCallback(
                            (CommonResultCallback<Result>) callbackResult -> Logger.info("CloudFolderReporter",
                                    "closeFolder callback " + callbackResult));
                }
            });
        }
    }

    /**
     * Holder class whose static field gives getInstance its single shared reporter.
     */
    public static class Singleton {
        public static final CloudFolderReporter INSTANCE = new CloudFolderReporter();
    }
}
