/*
 * Extends the launcher folder view for folders that also hold app recommendations fetched through
 * the CFClient SDK. Opening the folder runs openCloudFolder, whose SDK callback posts a message to
 * mUiHandler; the handler then requests cloud data (message 1) or refreshes or closes the folder
 * (message 2), and tells the registered Callbacks the outcome. New cloud results come back through
 * arrangeChildrenForCloudFolder, which reuses views matched by package, creates the rest, lays
 * every page out again through arrangeChildren, and deletes leftover type-10001 items from the
 * download list and the database. Exposure reporting runs on delayed messages 4 and 5 on the same
 * handler; it is started when the folder opens or a page swipe ends, and cancelled when a swipe
 * begins or the folder closes. The loading, no-network and no-data overlays are shown only while
 * the folder is empty and the cloud-folder setting is on.
 */
package com.hihonor.android.launcher.cloudfolder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderAddButton;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.folder.ContinuityFolderUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.popularapps.aidl.AppExposureData;
import com.hihonor.popularapps.sdk.api.CFClient;
import com.hihonor.popularapps.sdk.api.CFConfig;
import com.hihonor.popularapps.sdk.api.request.FolderAppInfoRequest;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.api.result.FolderSelfUpgradeResult;
import com.hihonor.popularapps.sdk.base.CFEnv;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class represents a folder that can contain apps.
 */
public class CloudFolder extends Folder implements FolderWorkspace.OnPageMovingListener {
    /**
     * Receives the SDK open outcome; it stays null until setCallbacks is called, so every use in
     * the handler checks it first.
     */
    public Callbacks mCallback;

    /**
     * Overlay layouts looked up in onFinishInflate; any of them is null when the inflated layout
     * lacks its id, and each visibility setter then returns early.
     */
    public RelativeLayout mLoadingLayout;

    public RelativeLayout mNoNetworkLayout;

    public HwButton mNoNetworkButton;

    public RelativeLayout mNoDataLayout;

    /**
     * True when exposure was triggered by message 5, the delayed report after the open animation,
     * and false for message 4; cloudFolderExposure clears the stored exposure lists on new data
     * only when this is false.
     */
    public boolean openCloudFolderExposure;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this view. Message codes: 1 after the SDK open succeeded, 2 after it failed or
     * was skipped, 3 re-runs the open flow, and 4 and 5 trigger exposure reporting.
     */
    public Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.info("CloudFolder " + "mUiHandler msg: " + msg.what);
            switch (msg.what) {
                // Runs the whole open flow again: SDK initialisation, the openFolder request and
                // the self-upgrade check.
                case 3:
                    openCloudFolder();
                    break;
                case 2:
                    // The folder is found again through the info's icon. If that folder holds no
                    // items of types 0, 6 or 7, handleCloudFolder closes it; otherwise it
                    // refreshes the cloud items it already shows. The callback then hears false.
                    if (CloudFolderManager.isCloudFolder(mInfo)) {
                        boolean hasCloudApps = ((CloudFolder) mInfo.getFolderIcon().getFolder())
                                .hasInstalledApps();
                        handleCloudFolder(hasCloudApps);
                    }
                    if (mCallback != null) {
                        mCallback.onUserAgree(false);
                    }
                    break;
                case 1:
                    // Success path: cloud info for every configured cloud folder is requested,
                    // keyed by this folder's app id, and the callback then hears true.
                    CloudFolderManager.getInstance().getAllCloudInfoWhenOpenFolder(CloudFolderConstant.getCloudFolderList(), mInfo.getAppId());
                    if (mCallback != null) {
                        mCallback.onUserAgree(true);
                    }
                    break;
                // Both exposure codes run the same report; the flag set first decides whether
                // stored exposure lists may be reset on new data.
                case 5:
                    openCloudFolderExposure = true;
                    folderExposure();
                    break;
                case 4:
                    openCloudFolderExposure = false;
                    folderExposure();
                    break;
                default:
                    break;
            }
        }
    };

    public CloudFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.mCallback = callbacks;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mLoadingLayout = findViewById(R.id.layout_loading);
        initNoNetworkLayout();
        initNoDataLayout();
        // Swipe callbacks pause and resume exposure, which is skipped entirely on oversea builds,
        // so the listener is registered only when the build is not oversea.
        if (mFolderWorkspace != null && !VersionUtil.isOversea()) {
            mFolderWorkspace.setOnPageMovingListener(this);
        }
    }

    /**
     * The button opens the system wireless settings screen with the extra passed as is. A tap
     * anywhere else on the overlay retries: it swaps to the loading overlay and requests cloud
     * info again.
     */
    public final void initNoNetworkLayout() {
        this.mNoNetworkLayout = findViewById(R.id.layout_no_network);
        mNoNetworkButton = findViewById(R.id.start);
        if (mNoNetworkButton != null) {
            mNoNetworkButton.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setAction("android.settings.WIRELESS_SETTINGS");
                intent.putExtra("use_magic_ui", true);
                getContext().startActivity(intent);
            });
        }
        // The retry listener switches from one overlay to the other, so it is attached only when
        // both layouts exist.
        if (mNoNetworkLayout != null && mLoadingLayout != null) {
            mNoNetworkLayout.setOnClickListener(v -> {
                mNoNetworkLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                CloudFolderManager.getInstance().getAllCloudInfoWhenOpenFolder(CloudFolderConstant.getCloudFolderList(), mInfo.getAppId());
            });
        }
    }

    /**
     * Same retry as the no-network overlay: hide this overlay, show loading, and request cloud
     * info for this folder's app id again.
     */
    public final void initNoDataLayout() {
        this.mNoDataLayout = findViewById(R.id.layout_no_local_data);
        if (mNoDataLayout != null && mLoadingLayout != null) {
            mNoDataLayout.setOnClickListener(v -> {
                mNoDataLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                CloudFolderManager.getInstance().getAllCloudInfoWhenOpenFolder(CloudFolderConstant.getCloudFolderList(), mInfo.getAppId());
            });
        }
    }

    /**
     * The overlay appears only when data came back, the folder is empty and the setting is on. For
     * example, isGetCloudData true with one app already in the folder hides it.
     */
    public void setNoDataLayoutVisibility(boolean isGetCloudData) {
        if (mNoDataLayout == null) {
            return;
        }
        if (isGetCloudData && mInfo.isFolderEmpty() && Settings.isHnCouldFolderEnabled()) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Showing is conditional, but hiding is not. A show request on a non-empty folder, or with the
     * setting off, leaves the current visibility unchanged instead of hiding the overlay.
     */
    public void setNoNetworkLayoutVisibility(boolean isShowNoNetworkLayout) {
        if (mNoNetworkLayout == null) {
            return;
        }
        if (isShowNoNetworkLayout) {
            if (mInfo.isFolderEmpty() && Settings.isHnCouldFolderEnabled()) {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mNoNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the no-network overlay: show only for an empty folder with the setting on,
     * otherwise leave visibility unchanged; a hide request always hides.
     */
    public void setLoadingVisibility(boolean isShowLoadingLayout) {
        if (mLoadingLayout == null) {
            return;
        }
        if (isShowLoadingLayout) {
            if (mInfo.isFolderEmpty() && Settings.isHnCouldFolderEnabled()) {
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void animateOpen() {
        super.animateOpen();
        setButtonVisibility(true);
        mLauncher.setNeedCloseFloderOnSaveState(false);
        openCloudFolder();
    }

    /**
     * Opens the CFClient advertising control page.
     */
    public void startAboutPage() {
        Logger.info("CloudFolder startAboutPage");
        // A null result is ignored; result code 0 adds an extra log line, and every other code is
        // only logged.
        CFClient.getIUIAction().openAdvControl().setResultCallback(new CommonResultCallback<Result>() {
            @Override
            public void onResult(Result result) {
                if (result == null) {
                    return;
                }
                if (result.getCode() == 0) {
                    Logger.info("CloudFolder startSetPage Result: open cloud set");
                }
                Logger.info("CloudFolder startSetPage Result: " + result.toString());
            }
        });

    }

    /**
     * On an oversea build with push disabled and at least one installed-type item, the SDK is
     * skipped and message 2 is posted at once, which refreshes the shown cloud items. Otherwise
     * the SDK is asked to open the folder, and its result picks message 1 (code 0) or message 2
     * (any other code).
     */
    public final void openCloudFolder() {
        if (!Settings.getAppPushState() && hasInstalledApps() && VersionUtil.isOversea()) {
            // Removing any pending message of the same code before sending leaves at most one
            // queued, so rapid repeated opens are handled once.
            mUiHandler.removeMessages(2);
            Message msg = mUiHandler.obtainMessage(2);
            mUiHandler.sendMessage(msg);
            return;
        }
        // The SDK is initialised on first use here, before any of its action interfaces are
        // requested.
        initCFClient();
        CFClient.getIUIAction().openFolder().setResultCallback(new CommonResultCallback<Result>() {
            @Override
            public void onResult(Result result) {
                Logger.info("CloudFolder openFolder onCallback:" + result.getCode());
                // This re-enables closing the folder on save state, which animateOpen turned off
                // while waiting for this answer.
                mLauncher.setNeedCloseFloderOnSaveState(true);
                if (result.getCode() == 0) {
                    mUiHandler.removeMessages(1);
                    Message msg = mUiHandler.obtainMessage(1);
                    mUiHandler.sendMessage(msg);
                } else {
                    mUiHandler.removeMessages(2);
                    Message msg = mUiHandler.obtainMessage(2);
                    mUiHandler.sendMessage(msg);
                }
            }
        });
        // selfUpgrade may return null, and then no callback is attached; its result is only
        // logged.
        PendingResult pendingResult = CFClient.getIFolder().selfUpgrade();
        if (pendingResult != null) {
            pendingResult.setResultCallback((CommonResultCallback<FolderSelfUpgradeResult>) selfUpgradeResultResult -> {
                Logger.info("CloudFolder ", "testSelfUpgrade callback: " + selfUpgradeResultResult.getCode());
            });
        }
    }

    /**
     * An argument of false closes the open folder through the launcher. An argument of true
     * refreshes the cloud items using the folder's current CloudCutInfo list.
     */
    public final void handleCloudFolder(boolean hasCloudApps) {
        if (!hasCloudApps) {
            mLauncher.closeFolder(true);
        } else {
            CloudFolderManager.getInstance().refreshItemsInCloudFolder(true, getAllCloudFolderData(), mInfo);
        }
    }

    @Override
    public void handleCloudAppClick(ShortcutInfo shortcutInfo, View v, Object tag) {
        if (!Settings.isHnCouldFolderEnabled()) {
            return;
        }
        Logger.info("CloudFolder ", "handleCloudAppClick item " + shortcutInfo);
        super.handleCloudAppClick(shortcutInfo, v, tag);
        if (shortcutInfo instanceof CloudCutInfo) {
            procClickDownload(shortcutInfo, v, tag);
        }
    }

    @Override
    protected void setTextViewInfo(ShortcutInfo info, HwTextView textView) {
        super.setTextViewInfo(info, textView);
        // The launcher hands a tap on a cloud item to the folder the item names.
        if (info instanceof CloudCutInfo) {
            ((CloudCutInfo) info).setCloudFolder(this);
        }
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        super.onDropCompleted(target, d, isFlingToDelete, success);
        handleCurrentFolderItemsDrop();
    }

    /**
     * Only DownloadCutInfo items are handled. Any download status other than 100 opens the
     * download activity, while status 100 opens the app detail card.
     */
    public final void procClickDownload(ShortcutInfo shortcutInfo, View v, Object tag) {
        if (shortcutInfo instanceof DownloadCutInfo) {
            DownloadCutInfo downloadCutInfo = (DownloadCutInfo) shortcutInfo;
            Logger.info("CloudFolder ", "procClickDownload:" + downloadCutInfo.getDownloadStatus());
            if (downloadCutInfo.getDownloadStatus() != 100) {
                DownloadCutManager.startDownloadActivityInfo(mLauncher, v, tag);
            } else {
                openCloudFolderAppClick(shortcutInfo, v);
            }
        }
    }

    /**
     * Two indices are built. appPosition is the clicked item's index among all views in reading
     * order; curPosition is its index in detailAppList, which holds only cloud items that are not
     * being downloaded or installed. For example, views [installed A, cloud B, cloud C] with C
     * tapped give appPosition 2, list [B, C] and curPosition 1.
     */
    public final void openCloudFolderAppClick(ShortcutInfo shortcutInfo, View v) {
        List<View> views = getItemsInReadingOrder();
        int appPosition = 0;
        int index = 0;
        ArrayList<String> detailAppList = new ArrayList<>();
        for (int i = 0, size = views.size(); i < size; i++) {
            if (views.get(i).getTag() instanceof CloudCutInfo) {
                CloudCutInfo info = (CloudCutInfo) views.get(i).getTag();
                if (info != null && !TextUtils.isEmpty(info.getInfoPackageName())
                        && !checkIsDownloadOrInstall(info)) {
                    detailAppList.add(info.getInfoPackageName());
                    // If a package appears twice, appPosition keeps the last match, while the loop
                    // below gives curPosition the first. If the tapped package never qualifies,
                    // appPosition stays 0.
                    if (info.getInfoPackageName().equals(shortcutInfo.getInfoPackageName())) {
                        appPosition = index;
                    }
                }
            }
            index++;
        }
        int size = detailAppList.size();
        int curPosition = 0;
        // When the tapped package is absent from the list, curPosition stays 0 and the card opens
        // at the first entry.
        if (size > 0) {
            for (int i = 0; i < detailAppList.size(); i++) {
                if (shortcutInfo.getInfoPackageName().equals(detailAppList.get(i))) {
                    curPosition = i;
                    break;
                }
            }
        }

        Logger.info("CloudFolder ", "showAppDetailCard");
        initCFClient();
        // The area code passed is 0 when the folder is open and 2 when it is shown through a
        // CardFolder icon; these match the areas used by the two exposure reports. When neither
        // holds, no card is shown and no click is reported.
        if (mInfo != null && mInfo.isOpened()) {
            CFClient.getIFolder().showAppDetailCard(detailAppList, curPosition,
                    CloudFolderManager.getInstance().getMoreUpdateShortcutInfo(), 0);
            CloudFolderReporter.getInstance().appClick(v, shortcutInfo.getInfoPackageName(), appPosition, 0);
        } else if (getFolderIcon() instanceof CardFolder) {
            CFClient.getIFolder().showAppDetailCard(detailAppList, curPosition,
                    CloudFolderManager.getInstance().getMoreUpdateShortcutInfo(), 2);
            CloudFolderReporter.getInstance().appClick(v, shortcutInfo.getInfoPackageName(), appPosition, 2);
        }
        if (mLauncher != null) {
            mLauncher.setNeedCloseFloderOnSaveState(false);
        }
        detailAppList.clear();
    }

    /**
     * Scans the market shortcut list fetched with argument 7 and casts every entry to
     * DownloadCutInfo. It returns true when an entry's download app id equals the item's package
     * and that entry is installing or downloading.
     */
    public final boolean checkIsDownloadOrInstall(ShortcutInfo info) {
        List<ShortcutInfo> cloudInfos = DownloadCutManager.getInstance().getShortcutInfoListFromAppMarket(7);
        for (ShortcutInfo item : cloudInfos) {
            if (info.getInfoPackageName().equals(((DownloadCutInfo) item).getDownloadAppId()) &&
                    (((DownloadCutInfo) item).isInstallStatus() || ((DownloadCutInfo) item).isInDownloadstatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The package list is collected on the calling thread from the current views, and only the
     * finished list is passed to the thread pool.
     */
    public final void handleCurrentFolderItemsDrop() {
        Logger.info("CloudFolder ", "handleCurrentFolderItemsDrop");
        List<View> views = getItemsInReadingOrder();
        List<String> appList = new ArrayList<>();
        for (int i = 0, size = views.size(); i < size; i++) {
            View view = views.get(i);
            addViewToList(view, appList);
        }
        ThreadPoolManager.getInstance().executeRunnable(() -> notifyDropToCloudFolder(appList));
    }

    /**
     * Items of types 0 and 7 add nothing. A type-6 DownloadCutInfo adds its download app id. Any
     * other type with a component adds that component's package; for example, a type-10001 item
     * with a component adds its package name.
     */
    public final void addViewToList(View view, List<String> appList) {
        if (!(view.getTag() instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo info = (ShortcutInfo) view.getTag();
        if (info == null) {
            return;
        }
        if (info.getItemType() != 0 && info.getItemType() != 7) {
            if (info.getItemType() == 6
                    && info instanceof DownloadCutInfo) {
                appList.add(((DownloadCutInfo) info).getDownloadAppId());
            } else if (info.getComponent() != null) {
                appList.add(info.getComponent().getPackageName());
            }
        }
    }

    /**
     * get all the items of cloud folder .
     */
    public List<ShortcutInfo> getAllCloudFolderData() {
        // Keeps reading order and returns only CloudCutInfo-tagged items; installed apps are left
        // out.
        List<ShortcutInfo> cloudFolderInfos = new ArrayList<ShortcutInfo>();
        List<View> views = getItemsInReadingOrder();
        ShortcutInfo cloudInfo;
        for (View item : views) {
            if (item.getTag() instanceof CloudCutInfo) {
                cloudInfo = (CloudCutInfo) item.getTag();
                cloudFolderInfos.add(cloudInfo);
            }
        }
        return cloudFolderInfos;
    }

    /**
     * re-layout for cloud folder.
     */
    public void arrangeChildrenForCloudFolder(List<ShortcutInfo> cloudInfos) {
        // A null list changes nothing. Every other list replaces the folder contents in the given
        // order, capped at the folder maximum.
        if (cloudInfos == null) {
            return;
        }
        // Pages are added before layout so that arrangeChildren finds a CellLayout for every page
        // the new items need.
        addNewPage(cloudInfos.size());
        List<View> views = getItemsInReadingOrder();
        // This starts as every current item. Items matched to a reused view are removed, and
        // whatever remains at the end is passed to clearOldCloudAppItems, which deletes only
        // type-10001 entries.
        List<ShortcutInfo> oldCloudInfos = getShortCutInfosFromViews(views);
        List<View> finalViews = new ArrayList<>(16);
        List<ShortcutInfo> cloudList = getCloudList();

        HwTextView oldView;
        for (ShortcutInfo sInfo : cloudInfos) {
            // A view is reused when it shows the same package with the same clone flag, but only
            // if isReuseOldViewByIcon agrees; a changed icon source forces a new view.
            oldView = findMatchPositionView(views, sInfo);
            if (oldView != null) {
                ShortcutInfo matchInfo = (ShortcutInfo) oldView.getTag();
                if (isReuseOldViewByIcon(sInfo, matchInfo)) {
                    if (sInfo instanceof DownloadCutInfo && oldView instanceof BubbleTextView) {
                        findAndUpdateDownloadInfoView((DownloadCutInfo) sInfo, sInfo.getUser(), (BubbleTextView) oldView);
                    }
                    oldCloudInfos.remove(matchInfo);
                } else {
                    oldView = null;
                }
            }
            // For a new view, the info is recorded in the market cloud list. Any leftover old item
            // with the same package is dropped from the deletion list, so the replaced item is not
            // deleted from the database.
            if (oldView == null) {
                oldView = createNewChildrenView(sInfo);
                addToCloudList(sInfo, cloudList, UserHandleCompat.myUserHandle());
                filterExistShortCutInfoInFolder(oldCloudInfos, sInfo);
            }
            finalViews.add(oldView);
        }
        mIsItemsInvalidated = true;
        // The list is truncated to the folder maximum before layout; blank trailing pages are
        // removed only after the views are placed.
        arrangeChildren(checkItemNumExceedMaxNum(finalViews));
        removeBlankPage();
        clearOldCloudAppItems(oldCloudInfos);
    }

    /**
     * get position in folder of the cloud info.
     */
    public int getItemPositionInFolder(String pkgName) {
        // Returns the index among ShortcutInfo-tagged views whose component package equals
        // pkgName, or -1 if there is none. For example, views [A, B, C] and pkgName "C" give 2.
        // pkgName must be non-null once any item has a component.
        List<View> views = getItemsInReadingOrder();
        List<ShortcutInfo> cloudInfos = getShortCutInfosFromViews(views);
        int folderPosition;
        for (folderPosition = 0; folderPosition < cloudInfos.size(); folderPosition++) {
            if (cloudInfos.get(folderPosition).getComponent() != null
                    && pkgName.equals(cloudInfos.get(folderPosition).getComponent().getPackageName())) {
                return folderPosition;
            }
        }
        return -1;
    }

    /**
     * Removes only the first old entry with the same package and returns at once. Returning right
     * after the removal also keeps the for-each loop from continuing over a list it has just
     * modified.
     */
    public final void filterExistShortCutInfoInFolder(List<ShortcutInfo> oldCloudInfos, ShortcutInfo sInfo) {
        if (sInfo == null) {
            return;
        }
        ComponentName sInfoComponentName = sInfo.getComponent();
        if (sInfoComponentName == null || TextUtils.isEmpty(sInfoComponentName.getPackageName())) {
            return;
        }
        for (ShortcutInfo oldCloudInfo : oldCloudInfos) {
            if (oldCloudInfo != null
                    && oldCloudInfo.getComponent() != null
                    && sInfoComponentName.getPackageName() != null
                    && sInfoComponentName.getPackageName().equals(oldCloudInfo.getComponent().getPackageName())) {
                oldCloudInfos.remove(oldCloudInfo);
                return;
            }
        }
    }

    /**
     * Returns the first text view whose tag has the same non-empty component package and the same
     * isCloneApp flag. No other user field is compared.
     */
    private HwTextView findMatchPositionView(List<View> views, ShortcutInfo targetShortCutInfo) {
        for (View view : views) {
            if (!(view instanceof HwTextView)) {
                continue;
            }
            if (!(view.getTag() instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo targetMatchInfo = (ShortcutInfo) view.getTag();
            boolean isSameComponentAndUser = (targetShortCutInfo.getComponent() != null)
                    && !TextUtils.isEmpty(targetShortCutInfo.getComponent().getPackageName())
                    && (targetMatchInfo.getComponent() != null)
                    && !TextUtils.isEmpty(targetMatchInfo.getComponent().getPackageName())
                    && targetShortCutInfo.getComponent().getPackageName().equals(targetMatchInfo.getComponent().getPackageName())
                    && (targetShortCutInfo.isCloneApp == targetMatchInfo.isCloneApp);
            if (isSameComponentAndUser) {
                return (HwTextView) view;
            }
        }
        return null;
    }

    /**
     * Returns false only when both items are type-10001 CloudCutInfo objects with different icon
     * sources. For example, sources 1 and 2 give false, and any installed-app pair gives true.
     */
    public final boolean isReuseOldViewByIcon(ShortcutInfo firstInfo, ShortcutInfo secondInfo) {
        boolean flag = true;
        if (firstInfo.getItemType() == 10001
                && secondInfo.getItemType() == 10001) {
            if (secondInfo instanceof CloudCutInfo && firstInfo instanceof CloudCutInfo) {
                int newIconSource = ((CloudCutInfo) firstInfo).getIconSource();
                int oldIconSource = ((CloudCutInfo) secondInfo).getIconSource();
                if (newIconSource != oldIconSource) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Returns a new list sized to the views, because callers remove entries from it while
     * matching; an empty or null input gives an empty list.
     */
    public final List<ShortcutInfo> getShortCutInfosFromViews(List<View> views) {
        if (views == null || views.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<ShortcutInfo> list = new ArrayList<>(views.size());
        for (View view : views) {
            if (view.getTag() instanceof ShortcutInfo) {
                list.add((ShortcutInfo) view.getTag());
            }
        }
        return list;
    }

    /**
     * The icon size is set before the icon itself. setTextViewInfo also links cloud items back to
     * this folder. The cell coordinates from the info are only provisional, because
     * arrangeShortcutInfoChild overwrites them with the vacant cell it finds.
     */
    public final HwTextView createNewChildrenView(ShortcutInfo sInfo) {
        HwTextView oldView = createChildrenView();
        if (oldView instanceof BubbleTextView) {
            CellNumCalculator calculator = CellNumCalculator.getInstance(mLauncher);
            calculator.setFolderAppIconSize((BubbleTextView) oldView);
            ((BubbleTextView) oldView).setIcon(Utilities.createIconDrawable(sInfo.getIcon(mIconCache)));
        }
        setTextViewInfo(sInfo, oldView);
        oldView.setLayoutParams(new CellLayout
                .LayoutParams(sInfo.getCellX(), sInfo.getCellY(), sInfo.getSpanX(), sInfo.getSpanY()));
        return oldView;
    }

    /**
     * Only type-10001 items with a package are handled. Each is removed from the market cloud list
     * when present, and a database delete is posted to the worker whether or not it was in the
     * list; the runnable skips ids of zero or less.
     */
    public final void clearOldCloudAppItems(List<ShortcutInfo> oldCloudAppItems) {
        if (oldCloudAppItems == null || oldCloudAppItems.isEmpty()) {
            return;
        }
        List<ShortcutInfo> cloudList = getCloudList();
        if (cloudList == null) {
            return;
        }
        for (ShortcutInfo oldInfo : oldCloudAppItems) {
            if (oldInfo.getItemType() != 10001) {
                continue;
            }
            if (oldInfo.getComponent() == null) {
                continue;
            }
            if (TextUtils.isEmpty(oldInfo.getComponent().getPackageName())) {
                continue;
            }
            if (cloudList.contains(oldInfo)) {
                Logger.dbg("CloudFolder ", "clearOldCloudAppItems remove cache:" + oldInfo.getComponent().getPackageName());
                cloudList.remove(oldInfo);
            }
            LauncherModel.getWorker().post(new DeleteCloudAppFromDataBaseRunnable(mLauncher,
                    oldInfo.getComponent().getPackageName(), oldInfo.getId()));
        }
    }

    /**
     * Exposure is paused while pages move and restarted by onMoveEnd, so only a page the user has
     * settled on is reported.
     */
    @Override
    public void onMoveBegin() {
        Logger.info("CloudFolder ", "onMoveBegin");
        stopCountDownExposure();
    }

    @Override
    public void onMoveEnd() {
        Logger.info("CloudFolder ", "onMoveEnd");
        startCountDownExposure();
    }

    /**
     * Trims the given list in place. For example, if getFolderMaxItems returns 48 and there are 50
     * views, the last 2 are dropped and the same list is returned.
     */
    public final List<View> checkItemNumExceedMaxNum(List<View> views) {
        int folderMaxNum = mInfo.getFolderMaxItems(getContext());
        if (views.size() > folderMaxNum) {
            views.subList(folderMaxNum, views.size()).clear();
        }
        return views;
    }

    /**
     * A null list or a missing launcher instance leaves the folder untouched. Otherwise every page
     * is emptied, and each view is placed in order at the first vacant cell of its page, which is
     * itemPos / mPerPageMaxNum.
     */
    @Override
    public void arrangeChildren(List<View> views) {
        if (views == null) {
            Logger.info("CloudFolder ", "Null list when arrange children");
            return;
        }
        // The check comes before clearViewsInFolder, so a missing launcher does not leave the
        // folder emptied with nothing placed.
        final Launcher launcherTmp = Launcher.getLauncher();
        if (launcherTmp == null) {
            Logger.warn("CloudFolder ", "launcher is null, return");
            return;
        }
        clearViewsInFolder();
        int iconSize = views.size();
        resizeLayoutContent(iconSize);
        // The theme-change flag is read once and reused for every child, so all items of one pass
        // see the same value.
        final boolean mIsThemeChanged = ContinuityFolderUtil.getThemeChange();
        if (mIsThemeChanged && getFolderIcon() instanceof CardFolder) {
            ((CardFolder) getFolderIcon()).adapterContinuityThemeIconSize(iconSize);
        }
        int[] vacant = new int[2];
        for (int itemPos = 0; itemPos < iconSize; itemPos++) {
            // In right-to-left layouts the page index is mirrored. With mPerPageMaxNum 16 and 3
            // pages, item 20 is on screenCount 1 and screenId 1; item 5 is on screenCount 0 but
            // screenId 2.
            int screenCount = itemPos / mPerPageMaxNum;
            int screenId = mIsRtl ? (mFolderWorkspace.getChildCount() - 1 - screenCount) : screenCount;
            if (!(mFolderWorkspace.getChildAt(screenId) instanceof CellLayout)) {
                continue;
            }
            final CellLayout layout = (CellLayout) mFolderWorkspace.getChildAt(screenId);
            if (layout == null) {
                continue;
            }
            // The vacant cell is queried again for each view after the previous one was added. A
            // skipped view therefore leaves no gap: the next view takes the cell it would have
            // used.
            layout.getVacantCell(vacant, 1, 1);
            View itemView = views.get(itemPos);
            if (itemView == null || !(itemView.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                continue;
            }
            if (!(itemView.getTag() instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo item = (ShortcutInfo) itemView.getTag();
            arrangeShortcutInfoChild(item, itemView, vacant, layout, screenCount, mIsThemeChanged, launcherTmp);
            if (mInfo != null) {
                ContinuityFolderUtil.setThemeChangedForId(mInfo.getAppId());
            }
        }
        Logger.info("CloudFolder ", "arrangeChildren addView finish，iconSize：" + iconSize);
        // Centering is skipped for an empty list.
        if (iconSize > 0) {
            centerAboutFolderIcon();
        }
        mIsItemsInvalidated = true;
        // The add button is created only when the new list had items and the placed count is still
        // below the folder maximum.
        if (views.size() > 0 && getItemCount() < mInfo.getFolderMaxItems(getContext())) {
            createFolderAddIcon();
        }
        // The exposure countdown restarts only while the folder is open; a closed folder is
        // reported through onFolderAnimationEnd instead.
        if (mInfo != null && mInfo.isOpened()) {
            startCountDownExposure();
        }
    }

    /**
     * The found cell goes into the view's layout params. A database write is queued when the cell,
     * page or container differs from the item. The container is corrected through the GridCell
     * built from this folder's id, not through a setter here.
     */
    public final void arrangeShortcutInfoChild(ShortcutInfo item, View itemView, int[] vacant, CellLayout layout,
                                          int screenCount, boolean mIsThemeChanged, Launcher launcher) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) itemView.getLayoutParams();
        lp.cellX = vacant[0];
        lp.cellY = vacant[1];

        boolean needModifyDb = false;
        if (item.getCellX() != vacant[0] || item.getCellY() != vacant[1]
                || item.getScreenId() != screenCount
                || item.getContainer() != mInfo.getId()) {
            item.setCellX(vacant[0]).setCellY(vacant[1]).setScreenId(screenCount);
            needModifyDb = true;
        }
        // For a cloud item during a theme change, the themed icon load and the database write both
        // move to the background task, so the direct write below is cancelled.
        if (mIsThemeChanged && itemView instanceof BubbleTextView && !(itemView instanceof FolderAddButton)) {
            if (item instanceof CloudCutInfo) {
                adapterThemeIconToCacheAndDB((CloudCutInfo) item, (BubbleTextView) itemView, screenCount, launcher);
                needModifyDb = false;
            }
        }
        // The add button is never written to the database, even when its cell changed.
        if (needModifyDb && !(itemView instanceof FolderAddButton)) {
            LauncherModel.runOnWorkerThread(() -> ModelWriter.addOrUpdateItemInDatabase(mLauncher, item,
                    new GridCell(mInfo.getId(), screenCount, item.getCellX(), item.getCellY())));
        }
        if (mIsThemeChanged && !(item instanceof CloudCutInfo) && getFolderIcon() instanceof CardFolder) {
            ((CardFolder) getFolderIcon()).adapterContinuityThemeIcon();
        }
        // Adding at index -1 appends the view, and the item id is passed as the view id.
        layout.addViewToCellLayout(itemView, -1, (int) item.getId(), lp, true);
    }

    /**
     * The themed icon is loaded from the database on a pool thread. When found, it is stored on
     * the info and the view is updated on the UI thread. The item row is written either way, and
     * the theme-icon-change flag is set only from the icon swap until that write finishes.
     */
    public final void adapterThemeIconToCacheAndDB(
            @NonNull final CloudCutInfo cloudCutInfo, final BubbleTextView pIconView,
            final int screenCount, final Launcher launcher) {
        ThreadPoolManager.getInstance().executeRunnable(() -> {
            Bitmap icon = ContinuityFolderUtil.getThemeIconFromDB(launcher, cloudCutInfo);
            if (icon != null) {
                cloudCutInfo.setThemeIconChange(true);
                cloudCutInfo.setIcon(icon);
                launcher.runOnUiThread(() -> {
                    pIconView.setIcon(new FastBitmapDrawable(icon));
                    if (getFolderIcon() instanceof CardFolder) {
                        ((CardFolder) getFolderIcon()).adapterContinuityThemeIcon();
                    }
                });
            }
            ModelWriter.addOrUpdateItemInDatabase(launcher, cloudCutInfo,
                    new GridCell(mInfo.getId(), screenCount, cloudCutInfo.getCellX(), cloudCutInfo.getCellY()));
            cloudCutInfo.setThemeIconChange(false);
        });
    }

    /**
     * removeAllViewsInLayout removes children without requesting a layout pass; arrangeChildren
     * adds the new children straight after.
     */
    public void clearViewsInFolder() {
        Logger.info("CloudFolder ", "clear views in Folder");
        for (int i = 0, count = mFolderWorkspace.getChildCount(); i < count; i++) {
            if (mFolderWorkspace.getChildAt(i) instanceof CellLayout) {
                final CellLayout layout = (CellLayout) mFolderWorkspace.getChildAt(i);
                layout.removeAllViewsInLayout();
            }
        }
    }

    /**
     * Only the first page is resized. Rows are min(n / mMaxCountX + 1, mMaxCountY): with 4 columns
     * and 4 rows, 8 items give 3 rows, because an exact multiple still adds a row, and 20 items
     * give 4.
     */
    public final void resizeLayoutContent(int iconSize) {
        if (iconSize <= 0) {
            return;
        }
        if (!(mFolderWorkspace.getChildAt(0) instanceof CellLayout)) {
            return;
        }
        final CellLayout layout = (CellLayout) mFolderWorkspace.getChildAt(0);
        int countY = Math.min(iconSize / mMaxCountX + 1, mMaxCountY);
        if (layout != null) {
            layout.setGridSize(mMaxCountX, countY, true);
        }
    }

    /**
     * Pages are only added, never removed. With mPerPageMaxNum 16, 20 items need 2 pages; a count
     * at or above the folder maximum asks for mMaxPage. Each added page also raises the page
     * number stored in the folder info.
     */
    public final void addNewPage(int cloudFolderSize) {
        int pageCount = mFolderWorkspace.getChildCount();
        int targetPage = cloudFolderSize >= mInfo.getFolderMaxItems(getContext())
                ? mMaxPage : (cloudFolderSize / mPerPageMaxNum + 1);
        if (pageCount < targetPage) {
            for (int i = pageCount + 1; i <= targetPage; i++) {
                inflaterFolderPage(-1);
                mInfo.setPageNum(mInfo.getPageNum() + 1);
                mFolderWorkspace.setOnLongClickListener(this);
            }
        }
    }

    /**
     * Acts only on a type-10001 item with download status 100, a non-empty download id and a user.
     * The matching cloud list entry, same download id and same user, is replaced by the new info,
     * which takes over the old id. The new info is then registered in the global id map.
     */
    public final void findAndUpdateDownloadInfoView(DownloadCutInfo pDownloadCutInfo,
                                               UserHandleCompat user, BubbleTextView pIconView) {
        if (pDownloadCutInfo == null || pIconView == null
                || pDownloadCutInfo.getItemType() != 10001) {
            return;
        }

        List<ShortcutInfo> cloudList = getCloudList();
        String pdownloadId = pDownloadCutInfo.getDownloadAppId();
        if (cloudList == null || TextUtils.isEmpty(pdownloadId) || user == null) {
            Logger.warn("CloudFolder ", " findDownloadInfo downloadId: " + pdownloadId + " user :" + user);
            return;
        }
        if (pDownloadCutInfo.getDownloadStatus() != 100) {
            return;
        }
        // A cloud item with icon source 2 still showing its default icon gets its real icon once;
        // clearing the default flag stops later passes from doing it again.
        if (pDownloadCutInfo instanceof CloudCutInfo &&
                ((CloudCutInfo) pDownloadCutInfo).getIconSource() == 2
                && ((CloudCutInfo) pDownloadCutInfo).isDefaultIcon()) {
            pIconView.setIcon(Utilities.createIconDrawable(pDownloadCutInfo.getIcon(mIconCache)));
            ((CloudCutInfo) pDownloadCutInfo).setDefaultIcon(false);
        }
        // The loop breaks right after changing the list, so it never continues iterating a list it
        // modified.
        for (ShortcutInfo info : cloudList) {
            if (info.getItemType() != 10001) {
                continue;
            }

            if (info instanceof DownloadCutInfo) {
                DownloadCutInfo tempinfo = (DownloadCutInfo) info;
                if (pdownloadId.equals(tempinfo.getDownloadAppId()) && user.equals(info.getUser())) {
                    pDownloadCutInfo.setId(info.getId());
                    cloudList.remove(info);
                    cloudList.add(pDownloadCutInfo);
                    setTextViewInfo(pDownloadCutInfo, pIconView);
                    tempinfo.setIconView(pDownloadCutInfo.getIconView());
                    Map<Long, ItemInfo> idMaps = LauncherModel.getItemsIdMap();
                    idMaps.put(pDownloadCutInfo.getId(), pDownloadCutInfo);
                    break;
                }
            }
        }
    }

    /**
     * judge the folder including installed apps.
     */
    public boolean hasInstalledApps() {
        // Returns true as soon as any item has type 0, 6 or 7.
        List<View> views = getItemsInReadingOrder();
        for (View view : views) {
            if (view.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) view.getTag();
                if (info.getItemType() == 0
                        || info.getItemType() == 6
                        || info.getItemType() == 7) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * judge the folder including cloud apps.
     */
    public boolean hasCloudApps() {
        // Returns true as soon as any item has type 10001.
        List<View> views = getItemsInReadingOrder();
        for (View view : views) {
            if (view.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) view.getTag();
                if (info.getItemType() == 10001) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * push cloud apps.
     *
     * @return true to push cloud apps.
     */
    public boolean isPushCloudApps(boolean isCancelFolder, int defaultPushCloudAppsSumLimit) {
        // appNum counts type-10001 items, which a cancelled folder does not count, plus
        // DownloadCutInfo items found downloading or installing. The result is true when
        // getCloudFolderSize reaches 48 or appNum reaches 12. Otherwise it is true only for a
        // folder that is not cancelled and whose limit is at most appNum; for example, a limit of
        // 8 with appNum 8 gives true.
        int appNum = 0;
        List<View> views = getItemsInReadingOrder();
        for (View view : views) {
            if (!(view.getTag() instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) view.getTag();
            if (info.getItemType() == 10001 && !isCancelFolder) {
                appNum++;
            }
            if (info instanceof DownloadCutInfo) {
                if (checkIsDownloadOrInstall(info)) {
                    appNum++;
                }
            }
        }
        if (getCloudFolderSize() >= 48) {
            return true;
        }
        if (appNum >= 12) {
            return true;
        }
        return !isCancelFolder && defaultPushCloudAppsSumLimit <= appNum;
    }

    /**
     * get the number of cloud folder apps.
     */
    public int getCloudFolderSize() {
        // Counts ShortcutInfo-tagged items whose type is anything other than 10001. getLimitNumber
        // and isPushCloudApps use this count against the cap of 48.
        int appSum = 0;
        List<View> views = getItemsInReadingOrder();
        for (View view : views) {
            if (view.getTag() instanceof ShortcutInfo
            && ((ShortcutInfo) view.getTag()).getItemType() != 10001) {
                appSum++;
            }
        }
        Logger.info("CloudFolder ", "getCloudFolderSize appSum " + appSum);
        return appSum;
    }

    /**
     * Shows the loading layout when the cloud folder is empty.
     *
     * @param mFolder the current folder
     */
    public static void isShouldShowLoadingAnimation(Folder mFolder) {
        // Static helper for any folder. The no-data and no-network overlays are hidden, and the
        // loading overlay is requested only for an empty folder, where setLoadingVisibility still
        // requires the setting to be on.
        if (mFolder instanceof CloudFolder && CloudFolderManager.isCloudFolder(mFolder.getInfo())) {
            ((CloudFolder) mFolder).setNoDataLayoutVisibility(false);
            ((CloudFolder) mFolder).setNoNetworkLayoutVisibility(false);
            if (!((CloudFolder) mFolder).mInfo.isFolderEmpty()) {
                ((CloudFolder) mFolder).setLoadingVisibility(false);
            } else {
                ((CloudFolder) mFolder).setLoadingVisibility(true);
            }
        }
    }

    /**
     * A cloud folder that still holds any type-10001 item is kept open; only other folders use the
     * superclass behaviour for a single remaining item.
     */
    @Override
    public void replaceFolderWithFinalItem(boolean isNeedRemoveApp) {
        if (CloudFolderManager.isCloudFolder(mInfo) && hasCloudApps()) {
            Logger.info("CloudFolder the cloud folder no need to close when have only one cloud app.");
            return;
        }
        super.replaceFolderWithFinalItem(isNeedRemoveApp);
    }

    /**
     * Because && binds tighter than ||, the button is hidden when the info type is neither 3 nor
     * 10, when the button is missing, or when this is not a cloud folder. Only when all three
     * checks pass does isVisibility choose between visible and invisible.
     */
    @Override
    public void setButtonVisibility(boolean isVisibility) {
        if (mInfo == null) {
            return;
        }

        // A null info returns early above, so mInfo can be dereferenced safely in this condition.
        if (mInfo.getItemType() != 3
            && mInfo.getItemType() != 10
            || getLiveFolderDetailBtn() == null || !CloudFolderManager.isCloudFolder(mInfo)) {
            if (getLiveFolderDetailBtn() != null) {
                getLiveFolderDetailBtn().setVisibility(View.INVISIBLE);
            }
        } else {
            getLiveFolderDetailBtn().setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Checks whether an item may be dragged out of the cloud folder.
     *
     * @return true if dragging out is allowed, false otherwise
     */
    public static boolean isEnableDragOutCloudFolder(DropTarget target, DropTarget.DragObject dragObject) {
        // A null drag is allowed. Only a type-10001 CloudCutInfo dragged from a CloudFolder is
        // restricted, and it may drop only back onto that same folder; every other drag is
        // allowed.
        if (dragObject == null) {
            return true;
        }
        boolean mIsFromCloudFolder = false;
        if (dragObject.dragSource instanceof CloudFolder
                && dragObject.dragInfo instanceof CloudCutInfo
                && ((CloudCutInfo) dragObject.dragInfo).getItemType() == 10001) {
            mIsFromCloudFolder = true;
        }
        if (!mIsFromCloudFolder) {
            return true;
        }
        return target == dragObject.dragSource;
    }

    /**
     * get the cloud infos from apks.
     */
    public List<ShortcutInfo> getCloudList() {
        // Callers add entries to and remove entries from the returned list directly, both while
        // matching and while clearing.
        Logger.info("CloudFolder getCloudList");
        return DownloadCutManager.getInstance().getShortcutInfoListFromAppMarket(7);
    }

    /**
     * add info in cloudList.
     */
    public void addToCloudList(ShortcutInfo newInfo, List<ShortcutInfo> cloudList, UserHandleCompat user) {
        // Existing entries are matched by download app id and user, among CloudCutInfo entries
        // only. A matching type-10001 entry is replaced by the new info, which keeps the old id
        // and is put in the id map. A match of any other type leaves the list unchanged, and with
        // no match the new info is appended.
        if (cloudList == null || user == null || !(newInfo instanceof CloudCutInfo)
                || TextUtils.isEmpty(((CloudCutInfo) newInfo).getDownloadAppId())) {
            return;
        }
        boolean isExist = false;
        String downloadAppId = ((CloudCutInfo) newInfo).getDownloadAppId();
        for (ShortcutInfo info : cloudList) {
            if (!(info instanceof CloudCutInfo) || !user.equals(info.getUser())) {
                continue;
            }
            if (downloadAppId.equals(((CloudCutInfo) info).getDownloadAppId())) {
                isExist = true;
                if (info.getItemType() == 10001) {
                    newInfo.setId(info.getId());
                    cloudList.remove(info);
                    cloudList.add(newInfo);
                    Map<Long, ItemInfo> idMaps = LauncherModel.getItemsIdMap();
                    idMaps.put(newInfo.getId(), newInfo);
                }
                break;
            }
        }
        if (!isExist) {
            cloudList.add(newInfo);
        }
    }

    /**
     * initAppCatMap.
     *
     * @param cat AppCat.
     */
    public void initAppCatMap(String cat) {
        // An empty category does nothing. Otherwise each type-10001 cloud item with a download id
        // is mapped to the category, and every cloud item is recorded in the market cloud list.
        if (TextUtils.isEmpty(cat)) {
            return;
        }
        Logger.info("CloudFolder ", "initAppCatMap start cat:" + cat);
        List<View> views = getItemsInReadingOrder();
        String itemPackageName;
        int itemType;
        List<ShortcutInfo> cloudList = getCloudList();
        for (View view : views) {
            if (view.getTag() instanceof CloudCutInfo) {
                CloudCutInfo info = (CloudCutInfo) view.getTag();
                itemType = info.getItemType();
                itemPackageName = info.getDownloadAppId();
                if (itemType == 10001 && !TextUtils.isEmpty(itemPackageName)) {
                    CloudFolderManager.addToAppCatMap(itemPackageName, cat);
                }
                addToCloudList(info, cloudList, UserHandleCompat.myUserHandle());
            }
        }
    }

    /**
     * public static to judge info is uninstalled cloud app.
     */
    public static boolean isUninstallCloudApp(Object tag) {
        // True only for a type-10001 CloudCutInfo that is also a DownloadCutInfo whose intent
        // carries the int extra "action" equal to 2; a missing extra reads as 0.
        boolean isCloudItem = tag instanceof CloudCutInfo
                && ((CloudCutInfo) tag).getItemType() == 10001;
        if (!isCloudItem) {
            return false;
        }

        return (tag instanceof DownloadCutInfo)
                && (((DownloadCutInfo) tag).intent.getIntExtra("action", 0)) == 2;
    }

    /**
     * Initializes the CFClient SDK if it has not been initialized yet.
     */
    public final void initCFClient() {
        // Initialisation runs once per process state: it is skipped once the SDK reports it is
        // initialised, and it uses the active application instance with logging on.
        if (!CFEnv.getInstance().isInitialized()) {
            CFConfig.Builder builder = new CFConfig.Builder(LauncherApplication.getActiveInstance());
            builder.setLogEnable(true);
            CFClient.init(builder.build());
        }
    }

    /**
     * On close, the pending exposure messages are cancelled before the reporter is told the folder
     * closed.
     */
    @Override
    public void animateClosed(boolean needAnim) {
        super.animateClosed(needAnim);
        stopCountDownExposure();
        CloudFolderReporter.getInstance().closeCloudFolder(this);
    }

    /**
     * This applies only to non-oversea builds. After opening, message 5 is posted after 1000 ms.
     * After closing, a card folder reports its own exposure only when the reporter's card-exposure
     * flag is set.
     */
    @Override
    public void onFolderAnimationEnd(boolean isOpened) {
        super.onFolderAnimationEnd(isOpened);
        if (VersionUtil.isOversea()) {
            return;
        }
        if (isOpened) {
            Logger.info("CloudFolder ", "onFolderAnimationEnd startCountDownExposure");
            mUiHandler.removeMessages(4);
            mUiHandler.removeMessages(5);
            Message message = mUiHandler.obtainMessage(5);
            mUiHandler.sendMessageDelayed(message, 1000L);
        } else {
            if (getFolderIcon() instanceof CardFolder &&
                    CloudFolderReporter.getInstance().isCloudCardFolderExposure()) {
                CloudFolderReporter.getInstance().setCloudFolder(this);
                startCountDownExposure();
            }
        }
    }

    /**
     * Posts message 4 after 1000 ms and cancels a pending message 5, so a swipe that ends within a
     * second of opening replaces the open-triggered report.
     */
    public void startCountDownExposure() {
        if (VersionUtil.isOversea()) {
            return;
        }
        Logger.info("CloudFolder ", "startCountDownExposure");
        mUiHandler.removeMessages(5);
        mUiHandler.removeMessages(4);
        Message message = mUiHandler.obtainMessage(4);
        mUiHandler.sendMessageDelayed(message, 1000L);
    }

    /**
     * Cancels both exposure codes, so no report fires for a page left or a folder closed within
     * the one-second delay.
     */
    public void stopCountDownExposure() {
        if (VersionUtil.isOversea()) {
            return;
        }
        Logger.info("CloudFolder ", "stopCountDownExposure");
        mUiHandler.removeMessages(4);
        mUiHandler.removeMessages(5);
    }

    /**
     * An open folder reports its current page; a closed folder reports only when its icon is a
     * CardFolder.
     */
    public final void folderExposure() {
        if (mInfo != null && mInfo.isOpened()) {
            cloudFolderExposure();
        } else {
            FolderIcon folderIcon = getFolderIcon();
            if (folderIcon instanceof CardFolder) {
                cardFolderExposure((CardFolder) folderIcon);
            }
        }
    }

    /**
     * Reports the cloud items on the current page that have download status 100 and were not
     * already reported for this page. Their position is page times mPerPageMaxNum plus the view
     * index; for example, page 1 with 16 per page and the third view gives 18.
     */
    public final void cloudFolderExposure() {
        Logger.info("CloudFolder ", "cloudFolderExposure");
        List<View> viewList = getItemsOfCurrentPage(false);
        if (viewList == null || viewList.isEmpty()) {
            return;
        }
        final int currPage = getCurrentPage();
        long currTime = System.currentTimeMillis();
        ArrayList<AppExposureData> exposureList = new ArrayList<>();
        List<String> currentPageExposureAppList = new ArrayList<>();
        List<String> lastPageExposureList = CloudFolderReporter.getInstance().getLastCloudFolderExposureList();
        List<String> exposureAppList = CloudFolderReporter.getInstance().getCloudFolderExposureList();
        // When new cloud data arrived and this run came from message 4, both stored lists are
        // emptied first, so every item is reported again.
        if (CloudFolderReporter.getInstance().isCloudFolderGetNewData() && !openCloudFolderExposure) {
            lastPageExposureList.clear();
            exposureAppList.clear();
            CloudFolderReporter.getInstance().setCloudFolderGetNewData(false);
        }
        for (int i = 0, viewSize = viewList.size(); i < viewSize; i++) {
            View targetView = viewList.get(i);
            if (targetView == null) {
                continue;
            }
            Object itemInfo = targetView.getTag();
            if (!(itemInfo instanceof CloudCutInfo)) {
                continue;
            }
            CloudCutInfo cloudCutInfo = (CloudCutInfo) itemInfo;
            String pkgName = cloudCutInfo.getInfoPackageName();
            int status = cloudCutInfo.getDownloadStatus();
            // Only items not yet exposed on this page and with download status 100 are reported
            if (!lastPageExposureList.contains(pkgName)
                    && status == 100) {
                Logger.info("CloudFolder ", "cloudFolderExposure cloudCutInfo" + cloudCutInfo);
                // The index i counts every view on the page, including non-cloud ones, so the
                // position reflects the slot in the page.
                int position = currPage * mPerPageMaxNum + i;
                exposureList.add(getAppExposureData(targetView, pkgName, position, 0, currTime));
                currentPageExposureAppList.add(pkgName);
                if (!exposureAppList.contains(pkgName)) {
                    exposureAppList.add(pkgName);
                }
            }
        }
        // The page change is detected only after the loop. The filter above therefore still used
        // the previous page's list, and that list is then replaced by this page's packages.
        if (currPage != CloudFolderReporter.getInstance().getCloudFolderCurrentPage()) {
            CloudFolderReporter.getInstance().setCloudFolderCurrentPage(currPage);
            lastPageExposureList.clear();
        }
        lastPageExposureList.addAll(currentPageExposureAppList);
        CloudFolderReporter.getInstance().appExposure(exposureList);
        CloudFolderReporter.getInstance().setCloudCardFolderExposure(false);
    }

    /**
     * Scans the card's first grid row by row; the position reported is row × columns + column. For
     * example, with 4 columns, row 2 and column 1 give 9. Icon cells and empty cells are skipped,
     * and the area code is 2.
     */
    public final void cardFolderExposure(CardFolder cardFolder) {
        Logger.info("CloudFolder ", "cardFolderExposure");
        ViewGroup viewGroup = cardFolder.getCardFolderWorkspace();
        if (viewGroup == null) {
            return;
        }
        // Child 0 of the card workspace is cast to CellLayout; the card-exposure flag is cleared
        // even when no layout is found.
        CellLayout cellLayout = (CellLayout) viewGroup.getChildAt(0);
        if (cellLayout != null) {
            ArrayList<AppExposureData> exposureList = new ArrayList<>();
            View itemView;
            long currTime = System.currentTimeMillis();
            int colCount;
            int rowCount = cellLayout.getCountY();
            int colCount2 = cellLayout.getCountX();
            for (int i = 0, count = rowCount * colCount2; i < count; i++) {
                colCount = i % colCount2;
                itemView = cellLayout.getChildAt(colCount, i / colCount2);
                if (itemView instanceof CardFolderIcon || itemView == null) {
                    continue;
                }
                Object itemInfo = itemView.getTag();
                if (!(itemInfo instanceof CloudCutInfo)) {
                    continue;
                }
                CloudCutInfo cloudCutInfo = (CloudCutInfo) itemInfo;
                String pkgName = cloudCutInfo.getInfoPackageName();
                // Only items with download status 100 are reported
                if (cloudCutInfo.getDownloadStatus() == 100) {
                    Logger.info("CloudFolder ", "cardFolderExposure ItemInfo  " + itemView.getTag());
                    exposureList.add(getAppExposureData(itemView, pkgName, i, 2, currTime));
                }
            }
            CloudFolderReporter.getInstance().appExposure(exposureList);
        }
        CloudFolderReporter.getInstance().setCloudCardFolderExposure(false);
    }

    /**
     * Packs one exposure record with the position, the area code, the package, the view's measured
     * size and the shared timestamp of this report.
     */
    public final AppExposureData getAppExposureData(View targetView, String pkgName, int position,
                                               int area, long currTime) {
        AppExposureData appExposureData = new AppExposureData();
        appExposureData.setPosition(position);
        appExposureData.setArea(area);
        appExposureData.setPackageName(pkgName);
        appExposureData.setWidth(targetView.getWidth());
        appExposureData.setHeight(targetView.getHeight());
        appExposureData.setShowTime(currTime);
        return appExposureData;
    }

    /**
     * The request asks for at most getLimitNumber apps and passes how many first-page slots are
     * free.
     */
    public FolderAppInfoRequest getFolderAppInfoRequest(String folderId) {
        FolderAppInfoRequest folderAppInfoRequest = new FolderAppInfoRequest();
        folderAppInfoRequest.setFolderId(folderId);
        folderAppInfoRequest.setLimitNumber(getLimitNumber());
        folderAppInfoRequest.setFirstScreenIdleNumber(getFirstScreenIdleNumber());
        Logger.info("CloudFolder ", "getFolderAppInfoRequest appId=" + folderId,
                ",limitNumber=" + folderAppInfoRequest.getLimitNumber(),
                " firstScreenIdleNumber=" + folderAppInfoRequest.getFirstScreenIdleNumber());
        return folderAppInfoRequest;
    }

    /**
     * Returns 48 minus getCloudFolderSize, capped at 12. For example, 40 items give 8 and 30 give
     * 12; a count above 48 gives a negative number.
     */
    private int getLimitNumber() {
        int limitNumber = 48 - getCloudFolderSize();
        return limitNumber >= 12
                ? 12 : limitNumber;
    }

    /**
     * Counts the items on page 0 that are not status-100 cloud items and subtracts them from the
     * page capacity. For example, 16 slots with 5 installed apps and 3 status-100 cloud items
     * leave 11. A null workspace reports the full page.
     */
    private int getFirstScreenIdleNumber() {
        if (mFolderWorkspace == null) {
            return mPerPageMaxNum;
        }
        List<View> views = mFolderWorkspace.getItemsInFolderPage(0, false, false);
        int uninstallApps = 0;
        for (int i = 0, size = views.size(); i < size; i++) {
            View view = views.get(i);
            if (view == null) {
                continue;
            }
            Object itemInfo = view.getTag();
            if (itemInfo instanceof CloudCutInfo && ((CloudCutInfo) itemInfo).getDownloadStatus()
                    == 100) {
                continue;
            }
            uninstallApps++;
        }
        return mPerPageMaxNum - uninstallApps;
    }

    /**
     * Callbacks while the CFClient send results.
     */
    public interface Callbacks {
        /**
         * Receives true after the SDK open succeeded and the cloud data request was sent, and
         * false after it failed or was skipped.
         */
        void onUserAgree(boolean bool);
    }

    /**
     * Deletes a cloud app record from the database.
     */
     public static class DeleteCloudAppFromDataBaseRunnable implements Runnable {
        /**
         * The context, package and row id are captured when the runnable is built, because the
         * runnable is posted to the model worker and runs later.
         */
        public Context launcher;
        public String packageName;
        public long id;

        public DeleteCloudAppFromDataBaseRunnable(Context launcher, String packageName, long id) {
            this.launcher = launcher;
            this.packageName = packageName;
            this.id = id;
        }

        @Override
        public void run() {
            // Only positive ids are deleted; the id is narrowed to int for the delete call, and
            // the package is used only for logging.
            if (id > 0) {
                Logger.info("CloudFolder cloud app to delete database record, packageName= " + packageName);
                ModelWriter.deleteItemByIdFromDataBase(launcher, (int)id);
            }
        }
    }

    public final void notifyDropToCloudFolder(List<String> pkgList) {
    }
}
