package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.download.HnCloudBackupDownloadModel;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.dynamicicon.DynamicUpdater;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.gridlayout.GridAdapter;
import com.hihonor.android.launcher.handoff.HandoffTipsUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.monitor.LauncherMonitor;
import com.hihonor.android.launcher.monitor.LauncherMonitorHeader;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.ItemInfoMatcher;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.hwtransition.HnTransition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener,
        View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    /**
     * Volatile, so a launcher set on one thread is visible to readers on other threads.
     */
    public static volatile Launcher sLauncher;

    public int mDockSizeDragBefore = 4;

    public final List<Runnable> mWorkspaceLoadingFinishCallBacks;
    public View mRecentOverviewPanel;

    public OverviewPanel mEditOverviewPanel;

    public RelativeLayout mRecentClear;

    public LinearLayout mRecentHandoffTips;

    public LauncherAppTransitionManager mAppTransitionManager;
    public QuickNavigationView mQuickNavigation;
    public volatile Workspace mWorkspace;
    public DragController mDragController;
    public boolean mWorkspaceLoading = true;
    public boolean mHideStatusBar;
    public int mWindowWidth;
    public int mWindowHeigth;

    public boolean mWaitingForResult;

    public ContentObserver mParallelSpaceStatusObserver;

    public boolean mParallelSpaceStatus = false;

    public boolean mIsMultiChoiceMode = false;
    public RotationMode mRotationMode;
    public boolean mMinNavigationBar = false;

    public LauncherWallpaperManager mLauncherWallpaperManager;

    public boolean mIsInstallingApp = false;

    @SuppressLint({"PreferForInList", "PreferForInLists"})
    public Runnable mUpdateRestrictedAppRunnable;

    public Runnable mUpdateMissInfoSignRunnable;

    public Runnable mUpdateAppLockedListRunnable;

    public Runnable mBindPackagesUpdatedRunnable;

    /**
     * Callbacks run on the offload executor, not the calling thread. Each one is removed after it
     * runs, so each fires at most once. If one throws, it and the ones after it stay in the list.
     */
    public final void notifyWorkspaceLoadingFinish() {

        if (!CollectionUtil.isListEmpty(mWorkspaceLoadingFinishCallBacks)) {
            Executors.OFFLOAD_EXECUTOR.execute(() -> {
                Iterator<Runnable> it = mWorkspaceLoadingFinishCallBacks.iterator();
                while (it.hasNext()) {
                    Runnable callback = it.next();
                    if (callback != null) {
                        callback.run();
                    }
                    it.remove();
                }
                Logger.info("Launcher ",
                        "mWorkspaceLoadingFinishCallBacks size:" + mWorkspaceLoadingFinishCallBacks.size());
            });
        }
    }

    public final void createScaleWallpaperForBlur() {
        Runnable wallpaperTask = new Runnable() {
            @Override
            public void run() {
                mLauncherWallpaperManager.createScaleWallpaperForBlur();
            }
        };
        // The blur wallpaper is built on the thread pool, off the calling thread.
        ThreadPoolManager.getInstance().executeRunnable(wallpaperTask);
    }

    public final void updateDynamicIcons() {
        Map icons = DynamicIconManager.getDynamicIconUpdater();
        Logger.info("Launcher ", "updateDynamicIcons icons:" + icons.toString());
        // Every value in the raw map must be a DynamicUpdater, or the loop throws
        // ClassCastException.
        for (DynamicUpdater updater : (Collection<DynamicUpdater>) icons.values()) {
            updater.callUpdateIcon();
        }
    }

    @Override
    public void bindStudentModeAfterUnlock() {
        LauncherModel.getWorker().post(mUpdateRestrictedAppRunnable);
    }

    public void updateBadge() {
        LauncherModel.getWorker().post(mUpdateMissInfoSignRunnable);
    }

    public void updateAppLockList() {
        LauncherModel.getWorker().post(mUpdateAppLockedListRunnable);
    }

    public final void sendBroadCastForFinishBindingItems() {
        String bindingKey = LauncherApplication.getLauncherPolicy().getHomeBindingKey();
        // The broadcast goes out once per binding key, because the preference defaults to true and
        // is set to false after sending. Receivers must hold the signature-or-system permission.
        if (getSharedPreferences("com.hihonor.android.launcher_preferences", Context.MODE_PRIVATE)
                .getBoolean(bindingKey, true)) {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.android.launcher.action.FINISH_BINDING_ITEMS");
            sendBroadcast(intent, "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM");
            getSharedPreferences("com.hihonor.android.launcher_preferences", Context.MODE_PRIVATE)
                    .edit().putBoolean(bindingKey, false).apply();
        }
        Logger.ii("Launcher  sendBroadCastForFinishBindingItems  isInCloudBackup : "
                + HnCloudBackupDownloadModel.isInCloudBackup(this));
        if (HnCloudBackupDownloadModel.isInCloudBackup(this)) {
            try {
                Intent intent = new Intent("com.hihonor.hidisk.intent.action.cloudbackup.downloadmanager");
                intent.putExtra("command", 0);
                intent.setPackage("com.hihonor.hidisk");
                startService(intent);
            } catch (SecurityException e) {
                Logger.info("Launcher ", "sendBroadCastForFinishBindingItems startService Exception");
            }
            // The mark is cleared even when startService threw, so the service request is not
            // retried on a later call.
            HnCloudBackupDownloadModel.markCloudBackup(this, false);
        }
    }

    @Override
    public void refreshFolder(ArrayList<FolderInfo> workFolderInfo) {
        mWorkspace.addedFolderInfoOnWorkSpace(workFolderInfo);
    }

    @Override
    public void addWorkShortcuts(List<ShortcutInfo> shortcutInfos, Context context) {
        if (CollectionUtil.isListEmpty(shortcutInfos)) {
            Logger.warn("Launcher ", "addWorkShortcuts. shortcutInfos is null.");
            return;
        }

        int len = shortcutInfos.size();
        // The drawer branch places the item on the workspace before writing it to the database.
        // The other branch writes first and then adds it to the desktop.
        for (int i = 0; i < len; i++) {
            if (LauncherApplication.getLauncherPolicy().isDrawerLauncher()) {
                Logger.info("Launcher   workfolder, addWorkShortcuts: isDrawerLauncher");
                mWorkspace.addAppShortcutOnWorkspace(shortcutInfos.get(i), shortcutInfos.get(i).getScreenId(), true);
                ModelWriter.addItemToDatabase(this, shortcutInfos.get(i), true);
            } else {
                Logger.info("Launcher   workfolder, addWorkShortcuts: UniHomeLauncher");
                ModelWriter.addShortcutItemToDatabase(context, shortcutInfos.get(i), true);
                mWorkspace.addAppToDesktop(shortcutInfos.get(i), false);
            }
        }
    }

    @Override
    public void bindWorkspaceComponentsRemoved(ItemInfoMatcher matcher) {
        // If the activity is not resumed, the same call is queued and replayed after resume, so
        // the removal is not lost.
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindWorkspaceComponentsRemoved(matcher);
            }
        })) {
            return;
        }
        mWorkspace.removeItemsByMatcher(matcher);
        mDragController.onAppsRemoved(matcher);
    }

    @Override
    public void bindAppsAdded(List<ShortcutInfo> shortcuts, boolean animated) {
        if (waitUntilResume(new AppWaitAddRunnable(() -> bindAppsAdded(shortcuts, animated), shortcuts))) {
            return;
        }

        if (mWorkspace != null) {
            mWorkspace.addedAppsShortcutInfoOnWorkSpace(shortcuts, animated);
        }
    }

    @Override
    public void bindAppsAddedOrUpdated(List<ShortcutInfo> shortcuts) {
        ArrayList<ShortcutInfo> shortcutsInfo = new ArrayList<ShortcutInfo>(shortcuts);
        // The workspace gets a copy of the list. The outside launcher below still runs when the
        // workspace is null.
        if (mWorkspace != null) {
            mWorkspace.updateShortcuts(shortcutsInfo);
        }
        // Binds app on outside workspace when installed app.
        OutsideLauncherManager.getInstance().bindAppsAddedOrUpdated(shortcuts);
    }

    @Override
    public void bindShortcutsChanged(List<ShortcutInfo> updated, List<ShortcutInfo> removed,
                                     UserHandleCompat user) {
        if (waitUntilResume(() -> bindShortcutsChanged(updated, removed, user))) {
            return;
        }
        if (updated != null && !updated.isEmpty()) {
            mWorkspace.updateDeepShortcuts(updated);
        }
        if (removed != null && !removed.isEmpty()) {
            HashSet<ShortcutKey> removedKeys = new HashSet<>();
            for (ShortcutInfo si : removed) {
                // Only deep shortcuts (item type 7) are matched by shortcut key
                if (si.mItemType == 7) {
                    removedKeys.add(ShortcutKey.fromItemInfo(si));
                }
            }
            // The matcher is built only when a deep shortcut was removed. Other removed items
            // leave the workspace and drag state untouched.
            if (!removedKeys.isEmpty()) {
                ItemInfoMatcher matcher = ItemInfoMatcher.ofShortcutKeys(removedKeys);
                mWorkspace.removeItemsByMatcher(matcher);
                mDragController.onAppsRemoved(matcher);
            }
        }
    }

    @Override
    public void customizeAppsUpdated(List<ShortcutInfo> shortcuts) {
        ArrayList<ShortcutInfo> shortcutsInfo = new ArrayList<ShortcutInfo>(shortcuts);
        if (mWorkspace != null) {
            mWorkspace.updateCustomizeShortcuts(shortcutsInfo);
        }
        // Outside badges are refreshed only on vertical inward devices.
        if (FoldableState.isVerticalInwardDevice()) {
            // Updates outside badge when customize badge was changed.
            OutsideLauncherManager.getInstance().updateOutsideBadage(shortcutsInfo);
        }
    }

    @Override
    public void bindAppsRemoved(List<ShortcutInfo> apps, boolean permanent) {
        Logger.info("Launcher ", "bindAppsRemoved apps " + apps.toString());
        removeAppInAddListIfNeeded(apps);

        int spanX = CellNumCalculator.getInstance(this).getCellNumX();
        int spanY = CellNumCalculator.getInstance(this).getCellNumY();
        // Sorts the caller's list in place, ordered by the current grid size. The apps list must
        // not be null, because it is logged before any check.
        Collections.sort(apps, new Utilities.SdcardAppComparator(spanX, spanY));
        if (mWorkspace != null) {
            mWorkspace.removeItems(apps, permanent, false);
        } else {
            Logger.warn("Launcher  bindAppsRemoved,mWorkspace is null!");
        }

        if (mDragController != null) {
            mDragController.onAppsRemoved(apps, this);
        } else {
            Logger.warn("Launcher  bindAppsRemoved,mDragController is null!");
        }
        ProductivityDockUtilities.removeRecentIcon(apps);
        HandoffTipsUtils.clearCachedRecentAppInfoOnAppsRemoved(apps);
    }

    /**
     * updateMarkBitmapForApps, update mark bitmap for apps
     *
     * @param name     the name of the apps to update
     * @param markInfo the mark Info
     */
    @Override
    public void updateMarkBitmapForApps(String name, String markInfo) {
        // The call is ignored when the name is null or empty, or before the workspace exists.
        if (TextUtils.isEmpty(name) || mWorkspace == null) {
            Logger.info("Launcher ", "updateMarkBitmapForApps(), data is error");
        } else {
            mWorkspace.updateMarkBitmapForApps(name, markInfo);
        }
    }

    @Override
    public void bindPackagesUpdated() {
        // When the call is deferred, the stored runnable runs after resume instead, and no message
        // is posted now.
        if (waitUntilResume(mBindPackagesUpdatedRunnable)) {
            return;
        }
        // Removing any pending copy before resending collapses a burst of package updates into one
        // run, 2000 ms after the last update.
        mHandler.removeMessages(1031);
        mHandler.sendEmptyMessageDelayed(1031, 2000L);
    }

    /**
     * Maps a Configuration orientation to the ActivityInfo value that pins the screen in its
     * current physical orientation.
     */
    public final int mapConfigurationOriActivityInfoOri(int configurationOri) {
        final Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int curRot = defaultDisplay.getRotation();
        boolean isRotationAngle90 = curRot == Surface.ROTATION_90 || curRot == Surface.ROTATION_270;

        // At 90 or 270 degrees the configuration orientation is swapped
        // relative to the natural orientation of the display.
        if (isRotationAngle90) {
            // Any value other than landscape, including an undefined orientation, becomes
            // landscape here.
            configurationOri = (configurationOri == Configuration.ORIENTATION_LANDSCAPE)
                    ? Configuration.ORIENTATION_PORTRAIT
                    : Configuration.ORIENTATION_LANDSCAPE;
        }
        int landscapeVal = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        int portraitVal = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The order matters: each quarter turn of the display steps the index from portrait to
        // landscape to reverse portrait to reverse landscape.
        final int[] orientationMap =
                new int[]{
                        portraitVal, landscapeVal,
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                };

        // The index is 1 for landscape or 0 otherwise, plus the display rotation (ROTATION_0 to
        // ROTATION_270 are 0 to 3), modulo 4. A portrait configuration at ROTATION_180 gives
        // 0+2=2, reverse portrait. A landscape configuration at ROTATION_270 is first swapped to
        // portrait, so it gives 0+3=3, reverse landscape.
        return orientationMap[
                ((configurationOri == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0)
                        + defaultDisplay.getRotation())
                        % 4];
    }

    public boolean isRotationEnabled() {
        return Settings.getOrientationEnabled();
    }

    public void lockScreenOrientation(String tag) {
        // in split mode the orientation is not locked
        if (LayoutUtil.isSplitMode()) {
            return;
        }
        // Nothing is locked when rotation is disabled. A failure while requesting the orientation
        // is logged and ignored, so the previous request stays in effect.
        if (isRotationEnabled()) {
            int layoutConfigOrientation = getResources().getConfiguration().orientation;
            Logger.info("Launcher  lockScreenOrientation:" + tag + ", orientation = " + layoutConfigOrientation);
            try {
                setRequestedOrientation(mapConfigurationOriActivityInfoOri(layoutConfigOrientation));
            } catch (Exception e) {
                Logger.err("Launcher  lockScreenOrientation  throw Exception");
            }
        }
    }

    public void unlockScreenOrientation(String tag) {
        // in split mode the orientation is not unlocked
        if (LayoutUtil.isSplitMode()) {
            return;
        }
        boolean noFloatingIcons = getFloatingIconsPanel() == null || !getFloatingIconsPanel().hasIcons();
        // Orientation stays locked while the workspace is missing, floating icons remain, a drag
        // is in progress, rotation is disabled or overview is showing.
        boolean condition = mWorkspace != null
                && noFloatingIcons
                && !mWorkspace.mIsDragOccuring
                && Settings.getOrientationEnabled()
                && !(isInState(HnLauncherState.OVERVIEW));
        if (!condition) {
            return;
        }
        Logger.info("Launcher  unlockScreenOrientation:" + tag);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Reads an integer from the system settings.
     *
     * @param context the context whose content resolver is used
     * @param name    The name of the setting to retrieve.
     * @return The setting's current value, or 0 if not found.
     */
    public static int getSystemInt(Context context, String name) {
        int retVal = 0;
        try {
            retVal = android.provider.Settings.System.getInt(context.getContentResolver(), name);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            Logger.warn("Launcher ", "getSystemInt() setting not found exception, " + e.getMessage());
        }
        return retVal;
    }

    /**
     * return whether the screen is landscape or portrait.
     */
    @Deprecated
    public boolean isLand() {
        // Returns true with a vertical dock even when the rotation mode is not transposed.
        return Utilities.isVerticalDock(this) || mRotationMode.isTransposed;
    }

    /**
     * This instance method writes the shared static field, so any instance can replace it,
     * including with null.
     */
    public final void setLauncher(Launcher launcher) {
        Logger.info("Launcher  setLauncher launcher = " + launcher);
        sLauncher = launcher;
    }

    /**
     * get Launcher Info
     *
     * @return the Launcher launcher
     */
    public static Launcher getLauncher() {
        return sLauncher;
    }

    @Override
    public <T extends View> T getRecentOverviewPanel() {
        return (T) mRecentOverviewPanel;
    }

    /**
     * Returns the same panel as getRecentOverviewPanel. The cast is unchecked, so a wrong type
     * fails at the caller's assignment.
     */
    public <T extends View> T getOverviewPanel() {
        return (T) mRecentOverviewPanel;
    }

    @Override
    public <T extends View> T getEditOverviewPanel() {
        return (T) mEditOverviewPanel;
    }

    @Override
    public <T extends View> T getRecentClearView() {
        return (T) mRecentClear;
    }

    @Override
    public <T extends View> T getRecentHandoffTipsView() {
        return (T) mRecentHandoffTips;
    }

    @Override
    public ActivityOptions getActivityLaunchOptions(View v) {
        return mAppTransitionManager.getActivityLaunchOptions(this, v);
    }

    public LauncherAppTransitionManager getAppTransitionManager() {
        return mAppTransitionManager;
    }

    public boolean isMultiChoiceMode() {
        return mIsMultiChoiceMode;
    }

    public void manageScreens() {
        // Widget resize frames are closed first. The redraw is skipped while loading or in edit
        // mode.
        if (getDragLayer().hasResizeFrames()) {
            mWorkspace.exitWidgetResizeMode();
        }
        if (!isWorkspaceLoading() && mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE) {
            getWorkspace().invalidate();
        }
    }

    public boolean isWorkspaceLoading() {
        return mWorkspaceLoading;
    }

    /**
     * Callbacks are stored only while loading. One registered after loading has finished is
     * dropped and never run.
     */
    public void registerWorkspaceLoadingFinish(Runnable callback) {
        if (mWorkspaceLoading) {
            mWorkspaceLoadingFinishCallBacks.add(callback);
        }
    }

    public boolean isSupportParallelSpace() {
        // Parallel space counts as supported only when a status observer was created.
        return mParallelSpaceStatusObserver != null;
    }

    public boolean isParallelSpaceOpen() {
        return mParallelSpaceStatus;
    }

    public HnTransition getHwTransionObj() {
        return mWorkspace.mHnTransition;
    }

    public boolean getStatusBar() {
        return mHideStatusBar;
    }

    public int getWindowWidth() {
        return mWindowWidth;
    }

    public int getWindowHeigth() {
        return mWindowHeigth;
    }

    public boolean getWaitingForResult() {
        return mWaitingForResult;
    }

    public final void resetDock() {
        Hotseat dockLayout = getHotseat();
        int size = dockLayout.getLayoutChildCount();
        int initSize = dockLayout.getHotSeatCellCount();
        Logger.info("Launcher size=" + size + " initSize=" + initSize + " mWorkspaceLoading=" + mWorkspaceLoading);
        // An oversized dock is only logged. It is not reported and does not block the reset.
        if (size > initSize) {
            Logger.warn("Launcher  size=" + size + " initSize=" + initSize + " !!!");
        }
        // A dock that is partly filled while the workspace is still loading is reported to the
        // monitor, but it is not reset.
        if (size > 0 && size < initSize && mWorkspaceLoading) {
            boolean workspaceLoading = mWorkspaceLoading;
            HashMap<String, Object> infos = new HashMap<>();
            infos.put("APK_VERSION", LauncherMonitorHeader.getAppVersionName(getApplicationContext(),
                    "com.hihonor.android.launcher"));
            infos.put("DETAIL", "Workspace is loading, should not resetDock:size=" + size
                    + " initSize=" + initSize + " mWorkspaceLoading=" + workspaceLoading);
            Intent intent = new Intent();
            intent.putExtra("EventId", 907024001);
            intent.putExtra("Infos", infos);
            LauncherMonitor.doMonitor(intent);
        }
        // The hotseat is reset only after loading has finished.
        if (getWorkspace().isCurrentDock() || (size > 0 && size < initSize)) {
            if (!mWorkspaceLoading) {
                this.resetHotseatLayout(true);
            }
        }
        if (!mWorkspaceLoading) {
            // size 为0的时候，可能是加载桌面异常没有内容时的加载动作，不应该认定此次是重置了dock栏
            if (size > 0) {
                mDockSizeDragBefore = size;
            }
        }
    }

    @NonNull
    public static Spans getMinSpanForWidget(Context context,
                                            AppWidgetProviderInfo info) {
        // Uses the resize minimums rather than minWidth and minHeight.
        return getSpanForWidget(context, info.provider, info.minResizeWidth, info.minResizeHeight);
    }

    @NonNull
    public static Spans getSpanForWidget(Context context,
                                         ComponentName component, int minWidth, int minHeight) {
        Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context, component, null);
        // Default widget padding is added before converting to spans. For example, a minWidth of
        // 100 with 8 padding on each side becomes 116.
        int minWidthPadded = minWidth + padding.left + padding.right;
        int minHeightPadded = minHeight + padding.top + padding.bottom;
        return GridAdapter.srcDpiRectToGridSpans(minWidthPadded, minHeightPadded);
    }

    @NonNull
    public static Spans getSpanForWidget(Context context,
                                         AppWidgetProviderInfo info) {
        return getSpanForWidget(context, info.provider, info.minWidth, info.minHeight);
    }

    public void onClickCellLayoutMinus(View view) {
        if (view == null) {
            return;
        }
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE && !getDragLayer().isAnimateViewToDrop()) {
            int index = mWorkspace.getCurrentScreen();
            // The button's grandparent must be the CellLayout, or this cast throws.
            CellLayout layout = (CellLayout) view.getParent().getParent();
            if (LayoutUtil.isTwoColumnLayout()) {
                // Only the visible page can be deleted, or the visible pair in a two-column
                // layout. A click on any other page is ignored.
                if (layout != mWorkspace.getChildAt(index) && layout != mWorkspace.getChildAt(index + 1)) {
                    return;
                }
            } else {
                if (layout != mWorkspace.getChildAt(index)) {
                    return;
                }
            }
            mWorkspace.deleteScreenInCardMode(layout, true);
            mQuickNavigation.invalidate();
        }
    }

    /**
     * Handles a click on the add button of a cell layout in edit mode by adding a new screen.
     *
     * @param view the clicked add button
     */
    public void onClickCellLayoutAdd(View view) {
        if (view == null) {
            return;
        }
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE && !getDragLayer().isAnimateViewToDrop()) {
            CellLayout layout = (CellLayout) view.getParent().getParent();
            if (layout != null) {
                layout.setRemovableBlankScreen(false);
            }
            mWorkspace.addNewScreenByPlusScreen(layout);
            Utilities.sendAccessibilityEvent(getString(R.string.hover_new_screen));
            mQuickNavigation.invalidate();
        }

        // This is reported on every click, even outside edit mode or during a drop animation when
        // no screen was added.
        LauncherReporter.reportData(this, 1055, "{\"count\":%d}",
                mWorkspace.getNormalScreenCount());
    }

    /**
     * get isInstallingApp state
     *
     * @return boolean
     */
    public boolean isInstallingApp() {
        return mIsInstallingApp;
    }

    /**
     * update isInstallingApp state to lock or unlock Screen Orientation
     *
     * @param isInstallingApp is Installing app
     */
    public void setIsInstallingApp(boolean isInstallingApp) {
        mIsInstallingApp = isInstallingApp;
        // The flag is stored even when rotation is disabled. In that case the orientation is left
        // alone.
        if (Settings.getOrientationEnabled()) {
            if (mIsInstallingApp) {
                lockScreenOrientation("Launcher .setIsInstallingApp");
            } else {
                unlockScreenOrientation("Launcher .setIsInstallingApp");
            }
        }
    }

    public boolean getMinNavigationBar() {
        return mMinNavigationBar;
    }
}
