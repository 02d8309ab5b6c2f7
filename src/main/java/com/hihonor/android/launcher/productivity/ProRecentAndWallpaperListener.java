/*
 * Keeps a dock CellLayout of recent-app icons in step with the system recents list and with a
 * handoff capsule view. updateTaskMap asks RecentsModel for the task list. The first answer only
 * seeds mRecentTaskMap; later answers go to applyLoadPlan or applyLoadPlanWhenStop, which pick out
 * new tasks and pass each through judgeToAddIcon, addRecentAppIcon and addOrMoveRecentAppIcon into
 * addNewRecentIcon. That last step builds the view, places it in the layout, repositions the
 * capsule and AA icons, and recomputes the landscape and portrait show counts that Settings
 * stores. The capsule path (refreshHandoffIcon and its helpers) adds, swaps or removes
 * mRecentViewGroup and puts back any recent icon HandoffTipsManager cached. mRecentTaskMap is
 * guarded by mRecentTaskMapLocker, and refreshRecent does nothing until registerListener has set
 * mIsShowing and the first load has cleared mIsFirstLoad.
 */
package com.hihonor.android.launcher.productivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.quickstep.RecentsModel;
import com.android.quickstep.util.GroupTask;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.systemui.shared.system.TaskStackChangeListener;
import com.android.systemui.shared.system.TaskStackChangeListeners;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.HotseatCellLayout;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.handoff.DockHandoffIconCallback;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.handoff.HandoffTipsUtils;
import com.hihonor.android.launcher.hotseat.FoldableHotseatImpl;
import com.hihonor.android.launcher.hotseat.HotseatImpl;
import com.hihonor.android.launcher.hotseat.ProductivityHotseatImpl;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.productivity.data.ProductivityDockData;
import com.hihonor.android.launcher.productivity.data.ProductivityDockRecentData;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockInfoUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockSaveUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.quickstep.TaskUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Description : while new recent task ,load or add task icon
 * <br>
 */
public class ProRecentAndWallpaperListener implements ProductivityDockUtilities.OnRefreshDockRecentCallback,
    DockHandoffIconCallback {
    private static final String TAG = "ProRecentAndWallpaperListener ";

    /**
     * System property key for an inner-screen icon size on foldable devices; it is read once into
     * the instance field below.
     */
    public final String CONFIG_ICON_SIZE_FOLD_INWARD = "msc.launcher.fold_inside_icon_size";

    /**
     * Read per instance at construction. The value is -1 when the property is unset, and -1 makes
     * addNewRecentIcon and addHandOffRecentIconAnimation skip the foldable icon resize.
     */
    public final int VALUE_CONFIG_ICON_SIZE_FOLD_INWARD = SystemPropertiesEx.getInt(
            CONFIG_ICON_SIZE_FOLD_INWARD, -1);

    /**
     * In applyLoadPlan, a cached task counts as freshly used when its lastActiveTime has moved
     * forward by at least this amount, in the units of lastActiveTime.
     */
    private static final int DELAY_TIME = 1500;

    /**
     * Default landscape cap that getLandMaxCount returns when no real maximum is configured,
     * meaning the stored value is -1 or lower.
     */
    private static final int DEFAULT_LAND_RECENT_MAX_COUNT = 3;

    /**
     * Smaller default cap used instead of the one above on a pad-like display that is not in the
     * two-column layout.
     */
    private static final int PAD_DEFAULT_LOW_LAND_RECENT_MAX_COUNT = 2;

    /**
     * Duration of the scale and translation animations; addNewRecentIconAnimation also applies it
     * to its whole set.
     */
    private static final int DEFAULT_SHOW_RECENT_DELAY = 400;

    /**
     * Duration of the alpha fade-in and of the zoom-out animator, and the start delay of the
     * capsule zoom-in.
     */
    private static final int SHOW_CANCEL_RECENT_DELAY = 150;

    // 查找当前taskid对应的是AA应用（这里用TaskStackChangeListener，点击移除一个最近任务或滑走一个最近任务会回调此方法）
    public final TaskStackChangeListener mAATaskStackChangeListener = new TaskStackChangeListener() {
        @Override
        public void onTaskRemoved(int taskId) {
            TaskStackChangeListener.super.onTaskRemoved(taskId);
            // Reacts only when the removed task id is a key of the shared AA map. The single
            // mapped info is removed from the dock through removeRecentIcon, and then the whole
            // map is cleared, not just that key.
            Map<Integer, ShortcutInfo> infoMap = ProductivityDockInfoUtilities.mAARecentInfoMap;
            if (infoMap != null && infoMap.containsKey(taskId)) {
                Logger.info(TAG, "onTaskRemoved, AA task removed");
                List<ShortcutInfo> shortcutInfos = new ArrayList<>(8);
                shortcutInfos.add(ProductivityDockInfoUtilities.mAARecentInfoMap.get(taskId));
                ProductivityDockUtilities.removeRecentIcon(shortcutInfos);
                ProductivityDockInfoUtilities.mAARecentInfoMap.clear();
            }
        }
    };

    /**
     * Monitor held by setRecentTaskMap, applyLoadPlan and applyLoadPlanWhenStop, which run inside
     * RecentsModel.getTasks callbacks, so these three never interleave their clear-and-refill of
     * the map.
     */
    public final Object mRecentTaskMapLocker = new Object();

    public Launcher mLauncher = null;

    public Hotseat mHotseat = null;

    public CellLayout mRecentLayout = null;

    /**
     * Set by registerListener and cleared by unRegisterListener. refreshRecent skips its work
     * while this is false, but other callbacks such as refreshHandoffIcon do not check it.
     */
    public boolean mIsShowing = false;

    public RecentsModel mRecentsModel = null;

    /**
     * BubbleTextView inside the current capsule view. It is set when an added item has type 9 and
     * is cleared together with mRecentViewGroup when the capsule is removed.
     * moveHandoffIconToFirstLocation and updateHandoffAppIcon act only while it is non-null.
     */
    public BubbleTextView mAddedContinuityIcon = null;

    /**
     * Set when an added icon belongs to the package that addNewRecentIcon checks for; while it is
     * set, mAATaskStackChangeListener is registered. removeRecentApp clears it and unregisters the
     * listener.
     */
    public BubbleTextView mAddedAAIcon = null;

    // 存放任务id和任务的对应map
    public Map<Integer, Task> mRecentTaskMap = null;

    /**
     * Fetched from the system in addNewRecentIcon and addHandOffRecentIconAnimation, then used by
     * mLongClickListener for its fallback 35 ms vibration.
     */
    public Vibrator mVibrator = null;

    /**
     * True until loadRecentTaskToShow first rebuilds the dock from saved entries. While it is
     * true, refreshRecent and updateOrientation do nothing, and addNewRecentIcon attaches the
     * layout only when the handoff tips view is shown.
     */
    public boolean mIsFirstLoad = true;

    /**
     * The first task fetch only records the current tasks as a baseline, so tasks that existed
     * before the dock was shown are not added as new icons.
     */
    public boolean mIsFirstGetTask = true;

    /**
     * Badge image view inside the capsule. startHandoffCapsuleAnimation looks it up, and
     * updateHandoffAppIcon reuses it to swap the badge.
     */
    public HwImageView mTypeImageView;

    /**
     * The capsule container placed in mRecentLayout. refreshHandoffIcon treats null as no capsule
     * yet and adds one; otherwise it updates the existing one.
     */
    public ViewGroup mRecentViewGroup;

    /**
     * Shared by every non-capsule recent icon added in addNewRecentIcon. Those views have haptic
     * feedback turned off, so any vibration comes from this listener.
     */
    public View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // A home lock shows a toast, but the popup below still opens. The manual 35 ms
            // vibration runs only when the home is not locked, doVibrateExLongPress returned false
            // and the reserve flag is set.
            boolean isHomeLock = Settings.isHomeLock();

            if (isHomeLock) {
                LauncherApplication.showToast(R.string.home_opened_lock, Toast.LENGTH_SHORT);
            }

            if (!isHomeLock && !VibratorUtil.doVibrateExLongPress()
                && VibratorUtil.VibratorExType.IS_VIBRATE_RESERVE) {
                mVibrator.vibrate(35);
            }

            mLauncher.setupHatViews(false);
            // The pad-recent flag is true only for the duration of showForIcon, so the popup built
            // for this view sees it and later popups do not.
            PopupContainerWithArrow.setPadRecentItemLongClicked(true);
            PopupContainerWithArrow.showForIcon((BubbleTextView) view);
            PopupContainerWithArrow.setPadRecentItemLongClicked(false);
            return true;
        }
    };

    /**
     * Description : constructor of ProRecentAndWallpaperListener.
     */
    public ProRecentAndWallpaperListener(@NonNull Launcher launcher, @NonNull Hotseat hotseat,
        @NonNull CellLayout recentLayout) {
        // Arguments are stored as given; the task map starts empty and the RecentsModel singleton
        // is fetched for the launcher context.
        mLauncher = launcher;
        mHotseat = hotseat;
        mRecentLayout = recentLayout;
        mRecentTaskMap = new HashMap<>(8);
        mRecentsModel = RecentsModel.INSTANCE.get(mLauncher);
    }

    /**
     * Replaces the map with both halves of every GroupTask, skipping null groups and invalid keys;
     * a later entry with the same id overwrites an earlier one. Unlike applyLoadPlan, this keeps
     * parallel-space tasks. It serves the first fetch, so later calls have a baseline to compare
     * with.
     */
    public final void setRecentTaskMap(List<GroupTask> tasks) {
        synchronized (mRecentTaskMapLocker) {
            mRecentTaskMap.clear();
            for (int index = 0; index < tasks.size(); index++) {
                GroupTask groupTask = tasks.get(index);
                if (groupTask != null) {
                    if (TaskUtils.isValidTaskKey(groupTask.task1)) {
                        mRecentTaskMap.put(groupTask.task1.key.id, groupTask.task1);
                    }

                    if (TaskUtils.isValidTaskKey(groupTask.task2)) {
                        mRecentTaskMap.put(groupTask.task2.key.id, groupTask.task2);
                    }
                }
            }
        }
    }

    /**
     * Description : get all running task's id.
     * <p>
     *
     * @return List<Integer>
     */
    public final List<Integer> getRunningTaskId() {
        // Collects the ids of currently running tasks in the order MultiWindow returns them;
        // callers only test membership.
        List<ActivityManagerWrapperEx.RunningTaskInfo> infoList = MultiWindow.getRunningTasks();
        List<Integer> idList = new ArrayList<>(infoList.size());
        for (ActivityManagerWrapperEx.RunningTaskInfo info : infoList) {
            idList.add(info.id);
        }
        return idList;
    }

    /**
     * Walks tasks from the last one back, adding an icon for each valid, non-parallel-space task
     * while its id is still running. The first such task that is not running ends the whole walk,
     * including the task2 of the same group. Example: for tasks [A, B, C] with B and C running and
     * A not, C is added, then B, then the walk stops. There is no comparison with mRecentTaskMap,
     * so running apps already in the dock are moved again by addRecentAppIcon. Afterwards the map
     * is rebuilt from all valid tasks.
     */
    public final void applyLoadPlanWhenStop(List<GroupTask> tasks) {
        synchronized (mRecentTaskMapLocker) {
            // While the AA removal animation flag is set nothing changes, including
            // mRecentTaskMap, so the same tasks are compared again on the next refresh.
            if (ProductivityDockInfoUtilities.isAARemovingAnimation.get()) {
                Logger.info(TAG, "don't add view when aa icon removing");
                return;
            }

            // A missing workspace returns before the map is rebuilt.
            if (tasks == null || mLauncher.getWorkspace() == null) {
                return;
            }

            if (tasks.isEmpty()) {
                return;
            }

            List<Integer> runningTaskIds = getRunningTaskId();
            for (int index = tasks.size() - 1; index >= 0; index--) {
                GroupTask task = tasks.get(index);
                if (task == null) {
                    continue;
                }

                if (TaskUtils.isValidTaskKey(task.task1)
                    && !LauncherAppsCompat.isParallelSpaceApp(task.task1.key.userId)) {
                    if (!runningTaskIds.contains(task.task1.key.id)) {
                        break;
                    }
                    judgeToAddIcon(task.task1);
                }

                if (TaskUtils.isValidTaskKey(task.task2)
                    && !LauncherAppsCompat.isParallelSpaceApp(task.task2.key.userId)) {
                    if (!runningTaskIds.contains(task.task2.key.id)) {
                        break;
                    }
                    judgeToAddIcon(task.task2);
                }
            }

            runningTaskIds.clear();
            // Rebuilt exactly as setRecentTaskMap does, parallel-space tasks included.
            mRecentTaskMap.clear();
            for (int index = 0; index < tasks.size(); index++) {
                GroupTask groupTask = tasks.get(index);
                if (groupTask != null) {
                    if (TaskUtils.isValidTaskKey(groupTask.task1)) {
                        mRecentTaskMap.put(groupTask.task1.key.id, groupTask.task1);
                    }

                    if (TaskUtils.isValidTaskKey(groupTask.task2)) {
                        mRecentTaskMap.put(groupTask.task2.key.id, groupTask.task2);
                    }
                }
            }
        }
    }

    /**
     * Adds icons only for the tail of the list that is new compared with mRecentTaskMap, then
     * replaces the map. An empty list clears the map, so the next non-empty list treats every task
     * as new. A pending exit-app package can short-circuit everything and add just that app.
     */
    public final void applyLoadPlan(List<GroupTask> tasks) {
        synchronized (mRecentTaskMapLocker) {
            if (ProductivityDockInfoUtilities.isAARemovingAnimation.get()) {
                Logger.info(TAG, "don't add view when aa icon removing");
                return;
            }

            if (tasks == null) {
                return;
            }

            if (tasks.isEmpty()) {
                mRecentTaskMap.clear();
                return;
            }

            // The exit-app flag is consumed here whether or not a match is found. The search runs
            // from the end and looks only at task1. The first task whose top component package
            // equals the exit package is added, and the method returns without touching the map or
            // starting the trace. With no match, the normal comparison below runs.
            boolean isResetAnimationInfoX = ExitAppAnimationMananger.getInstance().isResetAnimationInfoX();
            if (isResetAnimationInfoX) {
                ExitAppAnimationMananger.getInstance().setIsResetAnimationInfoX(false);
                for (int index = tasks.size() - 1; index >= 0; index--) {
                    GroupTask groupTask = tasks.get(index);
                    if (groupTask == null) {
                        continue;
                    }

                    if (TaskUtils.isValidTaskKey(groupTask.task1) && groupTask.task1.getTopComponent() != null
                        && TextUtils.equals(groupTask.task1.getTopComponent().getPackageName(),
                        ExitAppAnimationMananger.getInstance().getExitAppPackageInRecent())) {
                        judgeToAddIcon(groupTask.task1);
                        Logger.info(TAG, "add icon by packagename");
                        return;
                    }
                }
            }

            TraceController.traceBegin("WPP.applyLoadPlan");
            // start ends at the first index of the trailing run of new tasks. Going backwards, a
            // task1 that is missing from the map, or active at least DELAY_TIME later than its
            // cached copy, moves start down; the first unchanged one stops the scan. Null or
            // invalid entries are skipped without ending the run. Example: map {1: t=1000, 2:
            // t=2000}, tasks [1 (t=1000), 2 (t=2000), 3 (t=5000)]; index 2 is new so start = 2,
            // and index 1 is unchanged and stops the scan. If nothing is new, start stays at the
            // list length.
            int length = tasks.size();
            int start = length;

            // 从后向前遍历过滤最后一个
            for (int i = tasks.size() - 1; i >= 0; i--) {
                // 获取当前任务
                GroupTask currentTask = tasks.get(i);
                if (currentTask == null || !TaskUtils.isValidTaskKey(currentTask.task1)) {
                    continue;
                }

                // Only task1 decides whether a group is new; the task2 of a new group is added
                // along with it.
                Task sdkTask = mRecentTaskMap.get(currentTask.task1.key.id);
                if (sdkTask == null
                    || currentTask.task1.key.lastActiveTime - sdkTask.key.lastActiveTime >= DELAY_TIME) {
                    start = i;
                    continue;
                }

                break;
            }

            int num = start;
            // The trace begun above is ended on this return as well as at the end of the method.
            if (num == length || mLauncher.getWorkspace() == null) {
                Logger.info(TAG, "tasks is same as old or Workspace is null, no need to update");
                TraceController.traceEnd();
                return;
            }

            mRecentTaskMap.clear();
            for (int index = 0; index < tasks.size(); index++) {
                GroupTask groupTask = tasks.get(index);
                // A group with an invalid task1 is skipped entirely, so its task2 is neither
                // recorded nor added. Parallel-space tasks are not recorded in the map on this
                // path.
                if (groupTask == null || !TaskUtils.isValidTaskKey(groupTask.task1)) {
                    continue;
                }

                if (TaskUtils.isValidTaskKey(groupTask.task1)
                    && !LauncherAppsCompat.isParallelSpaceApp(groupTask.task1.key.userId)) {
                    mRecentTaskMap.put(groupTask.task1.key.id, groupTask.task1);

                    // 如果是新增任务
                    if (index >= num) {
                        judgeToAddIcon(groupTask.task1);
                    }
                }

                if (TaskUtils.isValidTaskKey(groupTask.task2)
                    && !LauncherAppsCompat.isParallelSpaceApp(groupTask.task2.key.userId)) {
                    mRecentTaskMap.put(groupTask.task2.key.id, groupTask.task2);
                    // Icons are added in ascending index, so within the new tail the task with the
                    // highest index is added last and ends up rightmost.
                    if (index >= num) {
                        judgeToAddIcon(groupTask.task2);
                    }
                }
            }

            TraceController.traceEnd();
        }
    }

    /**
     * Resolves the task to a launcher ShortcutInfo through getRealInfo; when none is found,
     * nothing is added. The trace label carries the task id.
     */
    public final void judgeToAddIcon(Task task) {
        TraceController.traceBegin("WPP.judgeToAddIcon." + String.valueOf(task.key.id));
        Logger.info(TAG, "judgeToAddIcon task:" + task);
        Optional<ShortcutInfo> recentInfo = ProductivityDockInfoUtilities.getRealInfo(task);
        if (recentInfo.isPresent()) {
            ShortcutInfo info = recentInfo.get();
            addRecentAppIcon(info);
        }
        TraceController.traceEnd();
    }

    /**
     * Synchronized on this object, as are removeRecentApp, removeCapsuleRecentApp and
     * refreshHandoffIcon, so these four do not run at the same time. A null info, a missing
     * recents key or an app already pinned in the hotseat adds nothing.
     */
    public final synchronized void addRecentAppIcon(ShortcutInfo findShortcutInfo) {
        Logger.info(TAG, "addRecentAppIcon findShortcutInfo:" + findShortcutInfo);
        if (findShortcutInfo == null) {
            return;
        }

        Optional<String> optRecentsKey = ProductivityDockInfoUtilities.getRecentsKeyOfShortcut(findShortcutInfo);
        if (!optRecentsKey.isPresent()) {
            return;
        }
        String infoRecentsKey = optRecentsKey.get();

        if (ProductivityDockInfoUtilities.getHotseatPinedInfoSets(mHotseat).contains(infoRecentsKey)) {
            return;
        }

        ShortcutAndWidgetContainer shortcutAndWidgetContainer = mRecentLayout.getShortcutsAndWidgets();
        int childCount = shortcutAndWidgetContainer.getChildCount();

        // 接续管理器已缓存该应用时，只更新缓存的应用信息
        HandoffTipsManager handoffTipsManager = HandoffTipsManager.getInstance();
        // When the handoff manager has cached this app, no view is created. Instead, a dock copy
        // placed at the last cell is stored both as the manager's same-recent app and in the
        // recent data.
        if (handoffTipsManager.hasCachedRecentInfo(findShortcutInfo)) {
            Logger.info(TAG, "this app has been cached by handoff manager");
            ShortcutInfo copiedShortcutInfo = copyAppInfo(findShortcutInfo, childCount - 1);
            handoffTipsManager.setSameRecentApp(copiedShortcutInfo);
            ProductivityDockRecentData.addRecentInfo(findShortcutInfo, copiedShortcutInfo);
            return;
        }

        // 找到第一个BubbleTextView视图
        BubbleTextView firstRecentView = null;
        // Cells are looked up by coordinate in row 0, and only a BubbleTextView is kept, so a
        // capsule RelativeLayout is passed over. firstRecentView is the leftmost plain icon, or
        // null.
        for (int index = 0; index < childCount; index++) {
            View view = shortcutAndWidgetContainer.getChildAt(index, 0);
            if (view instanceof BubbleTextView) {
                firstRecentView = (BubbleTextView) view;
                break;
            }
        }

        View sameRecentView = null;
        // 找到与最近任务相同的视图
        Optional<ShortcutInfo> realRecentInfo = ProductivityDockRecentData.getRecentInfoByTruly(findShortcutInfo);
        // location stays -1 when no matching entry exists, and that -1 later tells
        // isSameIconHideInRecent there was no same icon. If the entry exists but its cell is
        // empty, sameRecentView stays null and the app is treated as new.
        int location = -1;
        if (realRecentInfo.isPresent()) {
            ShortcutInfo shortcutInfo = realRecentInfo.get();
            location = shortcutInfo.getCellX();
            sameRecentView = shortcutAndWidgetContainer.getChildAt(location, shortcutInfo.getCellY());
        } else {
            Logger.info(TAG, "no same app in recent layout");
        }

        addOrMoveRecentAppIcon(childCount, firstRecentView, sameRecentView, location, findShortcutInfo);
    }

    /**
     * Builds a fresh dock copy of the info with id -2, container -101 and cell (childCount, 0);
     * the childCount argument is the target column, not a count. Unread state, the restricted flag
     * and the extra bitmaps are copied over.
     */
    public final ShortcutInfo copyAppInfo(ShortcutInfo findShortcutInfo, int childCount) {
        ShortcutInfo shortcutInfo = new ShortcutInfo(findShortcutInfo);
        shortcutInfo.setId(-2L);
        shortcutInfo.componentName = findShortcutInfo.componentName;
        shortcutInfo.setCellX(childCount).setCellY(0).setContainer(-101L);
        shortcutInfo.setUnreadCount(findShortcutInfo.getUnreadCount());
        shortcutInfo.setUnReadNumBitmap(findShortcutInfo.getUnReadNumBitmap());
        shortcutInfo.isRetrictedApp = findShortcutInfo.isRetrictedApp;
        shortcutInfo.mBitmaps.addAll(findShortcutInfo.mBitmaps);

        String componentString = null;
        if (shortcutInfo.componentName != null) {
            componentString = shortcutInfo.componentName.getPackageName();
        } else if (shortcutInfo.intent != null && shortcutInfo.intent.getComponent() != null) {
            componentString = shortcutInfo.intent.getComponent().getPackageName();
        }
        // With no resolvable package, or for the single package named here, the source bitmap is
        // reused as is; every other app gets a freshly loaded icon scaled to the dock icon size.
        if (componentString == null || "com.hihonor.fastapp".equals(componentString)) {
            Bitmap bitmap = findShortcutInfo.getIcon();
            shortcutInfo.setIcon(bitmap);
        } else {
            // 重置内存中的图标完全替换成相同的应用图标
            shortcutInfo.setIcon(null);
            Bitmap icon = shortcutInfo.getIcon(IconCache.getInstace());
            icon = getNormalSizeIcon(icon);
            shortcutInfo.setIcon(icon);
        }
        return shortcutInfo;
    }

    /**
     * Scales to a square of the dock icon size only when the width differs; the height is not
     * checked. Example: a 144x144 bitmap with size 120 becomes 120x120, while a 120x100 bitmap is
     * returned unchanged. The bitmap must not be null.
     */
    public final Bitmap getNormalSizeIcon(Bitmap bitmap) {
        CellNumCalculator calculator = CellNumCalculator.getInstance(Launcher.getLauncher());
        int newIconSize = (int) calculator.getIconSize(true);
        if (bitmap.getWidth() != newIconSize) {
            return Bitmap.createScaledBitmap(bitmap, newIconSize, newIconSize, true);
        }
        return bitmap;
    }

    /**
     * Either moves an existing icon of the same app to the right end or makes room for a new one,
     * then adds the copy at the last cell. newChildCount is read before any removal, so after the
     * same-app view is removed the grid keeps its size and the last cell is free for the moved
     * icon.
     */
    public final void addOrMoveRecentAppIcon(int iconAndWidgetContainerChildCount, BubbleTextView firstRecentView,
        View sameRecentBubbleTextView, int sameRecentInfoCellX, ShortcutInfo findShortcutInfo) {
        int location = sameRecentInfoCellX;
        int newChildCount = mRecentLayout.getShortcutsAndWidgets().getChildCount();
        if (sameRecentBubbleTextView != null) { // 如果列表中有相同组件视图，移除它
            mHotseat.getHotseatImpl()
                .removeRecentView(sameRecentBubbleTextView, true, false, false);
        } else { // 如果列表中没有相同组件视图，增加/替换头部
            HandoffTipsManager handoffTipsManager = HandoffTipsManager.getInstance();
            int maxShowNum = ProductivityDockData.getDockRecentMaxNum();

            // 如果有分布式连续性胶囊，可以多展示一个
            maxShowNum = handoffTipsManager.isShowHandoffTipsView() ? maxShowNum + 1 : maxShowNum;

            // 如果有被移除个性化缓存icon，需要为最近展示的图标预留个坑
            ItemInfo infoOfShouldRemoveIcon = handoffTipsManager.getCachedRecentAppInfo();
            if (infoOfShouldRemoveIcon != null) {
                ++iconAndWidgetContainerChildCount;
            }

            // The cap is the dock recent maximum, plus one when the handoff tips view is shown,
            // and a cached handoff entry counts as an extra child. Example: cap 4 with 4 children
            // removes the leftmost icon and keeps the size, so the new icon lands in cell 3; with
            // 2 children the grid grows to 3 and the icon lands in cell 2. Without any
            // BubbleTextView, the grid grows even at the cap.
            if (iconAndWidgetContainerChildCount >= maxShowNum && firstRecentView != null) {
                // When the cached entry would occupy the first cell, dropping the cache frees that
                // slot, so the grid still grows by one instead of losing the leftmost icon.
                if (infoOfShouldRemoveIcon != null && infoOfShouldRemoveIcon.getCellX() == 0) {
                    Logger.info(TAG, "remove handof cache for too much icon");
                    handoffTipsManager.clearCachedRecentAppInfo();
                    newChildCount++;
                    mRecentLayout.setGridSize(newChildCount, 1, false);
                    mRecentLayout.makeDockCellsForView(newChildCount, true, Utilities.isVerticalDock(mLauncher));
                } else {
                    // 删除第一个视图，数量不变
                    mHotseat.getHotseatImpl()
                        .removeRecentView(firstRecentView, true, false, false);
                }
            } else {
                // 需要增加一个视图
                newChildCount++;
                mRecentLayout.setGridSize(newChildCount, 1, false);
                mRecentLayout.makeDockCellsForView(newChildCount, true, Utilities.isVerticalDock(mLauncher));
            }
            // 移除相同组件的位置
            location = -1;
        }

        // 最后加在最右边
        int finalNewChildLocation = newChildCount - 1;
        // Recent data is recorded only when the view was really added. needRemove tells the count
        // logic whether a same-app view was removed, and location still holds its old column only
        // in that case.
        ShortcutInfo shortcutInfo = copyAppInfo(findShortcutInfo, finalNewChildLocation);

        if (addNewRecentIcon(shortcutInfo, finalNewChildLocation, sameRecentBubbleTextView != null, location, false)) {
            ProductivityDockRecentData.addRecentInfo(findShortcutInfo, shortcutInfo);
            Logger.info(TAG, "add recent icon and recentInfo over, info is: " + findShortcutInfo.toString());
        }
    }

    /**
     * Returns false when the launcher or workspace is missing or the layout refuses the view; in
     * both cases nothing after that point runs. On success it also repositions the capsule and AA
     * icons and may attach the layout to the hotseat. It then updates the show counts, at once, or
     * after the restore animation when hasRestore is true.
     */
    public final boolean addNewRecentIcon(ShortcutInfo recentsShortcutInfo, int location, boolean needRemove,
        int sameLocation, boolean hasRestore) {
        Logger.info(TAG, "addNewRecentIcon");
        if (mLauncher == null || mLauncher.getWorkspace() == null) {
            Logger.info(TAG, "launcher or workspace is null, can not add, return false");
            return false;
        }
        View shortCutView = Launcher.getLauncher(mLauncher).createShortcut(recentsShortcutInfo);
        if (FoldDeviceManager.isFoldable() && shortCutView instanceof BubbleTextView) {
            if (VALUE_CONFIG_ICON_SIZE_FOLD_INWARD != -1) {
                // 返回等比例缩放后的宽高
                int size = (int) (VALUE_CONFIG_ICON_SIZE_FOLD_INWARD * LayoutUtil.getTwoColumnLayoutIconSizeRatio());
                int width = size;
                int savedPercent = PreviewIconSizeManager.getInstance().getSavedPercentFoldInside();
                if (savedPercent > 0) {
                    width = (int) (savedPercent * size / 100.0F);
                }
                ((BubbleTextView) shortCutView).requestIconSizeChange(width);
            }
        }
        CellLayout.LayoutParams itemParams = new CellLayout.LayoutParams(location, 0, 1, 1);
        itemParams.isRecentAdd = true;
        // 设置快捷的名称的高度和字体大小
        CellNumCalculator calculator = CellNumCalculator.getInstance(mLauncher);
        calculator.setDockBubbleTextSize(shortCutView);
        // 获取震动对象
        mVibrator = (Vibrator) mLauncher.getSystemService(Context.VIBRATOR_SERVICE);

        // An item of type 9 gets the handoff talkback text and click listener and no long-click
        // popup. All other views get the shared long-click listener with haptics turned off. The
        // package check below registers the task listener each time an AA icon is added.
        boolean isCapsuleIcon = recentsShortcutInfo.getItemType() == 9;
        if (shortCutView instanceof BubbleTextView && isCapsuleIcon) {
            mAddedContinuityIcon = (BubbleTextView) shortCutView;
            mAddedContinuityIcon.setContentDescription(HandoffTipsManager.getInstance().getDockTalkbackMessage());
            mAddedContinuityIcon.setOnClickListener(HandoffTipsManager.getInstance().getOnClickListener(0));
        } else {
            if (shortCutView instanceof BubbleTextView) {
                ComponentName componentName = recentsShortcutInfo.componentName;
                String packageName = componentName != null ? componentName.getPackageName() : "";
                if ("com.hihonor.associateassistant".equals(packageName)) {
                    mAddedAAIcon = (BubbleTextView) shortCutView;
                    TaskStackChangeListeners.getInstance().registerTaskStackListener(mAATaskStackChangeListener);
                }
            }
            shortCutView.setHapticFeedbackEnabled(false);
            shortCutView.setOnLongClickListener(mLongClickListener);
        }

        int orderInHotseat = mHotseat.getOrderInHotseat(itemParams.cellX, itemParams.cellY);
        int childId = ViewUtils.getCellLayoutChildId(-101L,
            orderInHotseat, itemParams.cellX, itemParams.cellY);
        if (!mRecentLayout.addViewToCellLayout(shortCutView, -1, childId, itemParams, true)) {
            Logger.info(TAG, "addViewToCellLayout is not success, return false");
            return false;
        }
        HotseatImpl hotseatImpl = mHotseat.getHotseatImpl();
        // On a foldable hotseat, the dock line is shown when the content dock count is non-zero.
        if (hotseatImpl != null && hotseatImpl instanceof FoldableHotseatImpl) {
            FoldableHotseatImpl foldableHotseat = (FoldableHotseatImpl) hotseatImpl;
            int contentDockCount = foldableHotseat.getContentDockCount();
            if (contentDockCount != 0) {
                foldableHotseat.showDockLine();
            }
        }

        // A restored icon keeps the cell it was given, so only fresh adds are shifted left of the
        // capsule.
        if (!hasRestore && (shortCutView instanceof BubbleTextView)) {
            moveHandoffIconToFirstLocation((BubbleTextView) shortCutView);
        }

        // Runs after every successful add so the AA icon stays near the visible end.
        moveAAIconToLastLocation();
        // The layout is attached only when it has no parent and either the show-recent preference
        // is on after the first load or the handoff tips view is shown. Because && binds tighter
        // than ||, the preference test needs both of its parts.
        if ((Settings.getShowRecentCheckSharePre() && (!mIsFirstLoad)
            || HandoffTipsManager.getInstance().isShowHandoffTipsView())
            && mRecentLayout.getParent() == null) {
            mHotseat.addView(mRecentLayout);
        }

        // With hasRestore, the counts are updated when the slide and zoom end; otherwise they are
        // updated now.
        if (hasRestore) {
            addNewRecentIconAnimation(recentsShortcutInfo, needRemove, sameLocation, shortCutView);
        } else {
            handleRecentIconOnAnimationEnd(needRemove, shortCutView, sameLocation);
        }
        return true;
    }

    /**
     * Used on restore. Views right of the restored cell have already moved one cell in the layout,
     * so each starts one cell width to the right and slides back to 0 while the new view zooms in.
     * setDuration on the set overrides every child duration, including the shorter alpha fade.
     * Counts and width are recomputed at the end, and type 2 is registered with HandoffTipsManager
     * while the set runs.
     */
    public final void addNewRecentIconAnimation(ShortcutInfo recentsShortcutInfo, boolean needRemove,
        int sameLocation, View shortCutView) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        int location = recentsShortcutInfo.getCellX();
        ShortcutAndWidgetContainer shortcutAndWidgetContainer = mRecentLayout.getShortcutsAndWidgets();
        for (int index = location + 1; index < shortcutAndWidgetContainer.getChildCount(); index++) {
            View childViewAfterLoc = shortcutAndWidgetContainer.getChildAt(index, 0);
            if (childViewAfterLoc != null) {
                animatorList.add(getTranslationXAnimator(childViewAfterLoc,
                    ProductivityDockData.getDockCellWidth(), 0f));
            }
        }

        // 执行放大和透明度渐变动画
        AnimatorSet zoomAnimatorSet = getRecentZoomInAnimatorSet(shortCutView);
        animatorList.add(zoomAnimatorSet);
        animatorSet.setDuration(DEFAULT_SHOW_RECENT_DELAY).playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                HandoffTipsManager.getInstance().addAnimationType(2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handleRecentIconOnAnimationEnd(needRemove, shortCutView, sameLocation);
                HandoffTipsManager.getInstance().removeAnimationType(2);
            }
        });
        animatorSet.start();
    }

    /**
     * Returns an ObjectAnimator so callers can also use it as a ValueAnimator whose animated value
     * drives the layout width.
     */
    @NonNull
    public final ObjectAnimator getTranslationXAnimator(View shortCutView, float fromXDelta, float toXDelta) {
        ObjectAnimator childViewAnimator = ObjectAnimator.ofFloat(shortCutView, View.TRANSLATION_X, fromXDelta,
            toXDelta);
        childViewAnimator.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        childViewAnimator.setDuration(DEFAULT_SHOW_RECENT_DELAY);
        return childViewAnimator;
    }

    /**
     * Inflates a capsule, binds the info into its inner BubbleTextView and adds the group at
     * (location, 0); it returns false when the launcher, workspace, inflation or the add fails. On
     * a foldable, the layout is attached only in the two-column layout. With no room for recents,
     * the badge is set and the counts are updated at once. Otherwise, for type 9, a delayed
     * zoom-in shows the capsule; for other types nothing further happens here.
     */
    public final boolean addHandOffRecentIconAnimation(ShortcutInfo recentsShortcutInfo, int location,
            boolean needRemove) {
        if (mLauncher == null || mLauncher.getWorkspace() == null) {
            Logger.info(TAG, "launcher or workspace is null, can not add, return false");
            return false;
        }

        mRecentViewGroup = mLauncher.createCapsuleHandOffView();
        if (mRecentViewGroup == null) {
            return false;
        }

        BubbleTextView bubbleTextView = mRecentViewGroup.findViewById(R.id.bubble_text_view);
        // 设置数据显示与背景
        View shortCutView = mLauncher.createShortcut(bubbleTextView, recentsShortcutInfo);
        CellLayout.LayoutParams itemParams = new CellLayout.LayoutParams(location, 0, 1, 1);
        itemParams.isRecentAdd = true;
        // 设置快捷的名称的高度和字体大小
        CellNumCalculator calculator = CellNumCalculator.getInstance(mLauncher);
        calculator.setDockBubbleTextSize(shortCutView);
        // 获取震动对象
        mVibrator = (Vibrator) mLauncher.getSystemService(Context.VIBRATOR_SERVICE);

        boolean isCapsuleIcon = recentsShortcutInfo.getItemType() == 9;
        if (shortCutView instanceof BubbleTextView && isCapsuleIcon) {
            mAddedContinuityIcon = (BubbleTextView) shortCutView;
            if (FoldDeviceManager.isFoldable() && VALUE_CONFIG_ICON_SIZE_FOLD_INWARD != -1) {
                int size = (int) (VALUE_CONFIG_ICON_SIZE_FOLD_INWARD * LayoutUtil.getTwoColumnLayoutIconSizeRatio());
                int width = size;
                int savedPercent = PreviewIconSizeManager.getInstance().getSavedPercentFoldInside();
                if (savedPercent > 0) {
                    width = (int) (savedPercent * size / 100.0F);
                }
                mAddedContinuityIcon.requestIconSizeChange(width);
            }
            mAddedContinuityIcon.setContentDescription(HandoffTipsManager.getInstance().getDockTalkbackMessage());
            mAddedContinuityIcon.setOnClickListener(HandoffTipsManager.getInstance().getOnClickListener(0));
        }

        int orderInHotseat = mHotseat.getOrderInHotseat(itemParams.cellX, itemParams.cellY);
        int childId = ViewUtils.getCellLayoutChildId(-101L,
            orderInHotseat, itemParams.cellX, itemParams.cellY);
        if (!mRecentLayout.addViewToCellLayout(mRecentViewGroup, -1, childId, itemParams, true)) {
            Logger.info(TAG, "addViewToCellLayout is not success, return false");
            return false;
        }

        if ((Settings.getShowRecentCheckSharePre() && !mIsFirstLoad
            || HandoffTipsManager.getInstance().isShowHandoffTipsView()) && mRecentLayout.getParent() == null) {
            if (FoldDeviceManager.isFoldable()) {
                if (LayoutUtil.isTwoColumnLayout()) {
                    mHotseat.addView(mRecentLayout);
                }
            } else {
                mHotseat.addView(mRecentLayout);
            }
        }

        int maxRecentShowNum = ProductivityDockData.getRecentShowMaxNum(mLauncher, mHotseat);
        if (maxRecentShowNum <= 0) {
            startHandoffCapsuleAnimation(recentsShortcutInfo);
            handleRecentIconOnAnimationEnd(needRemove, mRecentViewGroup, -1);
            return true;
        }

        if (recentsShortcutInfo.getItemType() == 9) {
            ShortcutAndWidgetContainer containerView = mRecentLayout.getShortcutsAndWidgets();
            int childCount = containerView.getChildCount();
            View hideView = null;
            // hideView is whatever sits in the second-to-last column; it is faded out only when
            // the show-recent preference is off.
            if (childCount >= 2) {
                hideView = containerView.getChildAt(childCount - 2, 0);
                Logger.info(TAG, "hideView = " + hideView);
            }

            // 执行放大和透明度渐变动画
            AnimatorSet zoomAnimatorSet = getRecentZoomInAnimatorSet(mRecentViewGroup);
            View finalHideView = hideView;
            zoomAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    HandoffTipsManager.getInstance().addAnimationType(1);
                    startHandoffCapsuleAnimation(recentsShortcutInfo);
                    // When recents are hidden by preference, the neighbour view is hidden and the
                    // layout is resized to one item wide and one cell high so only the capsule
                    // shows. The end listener restores the neighbour's alpha in every case.
                    mRecentViewGroup.setAlpha(0);
                    if (!Settings.getShowRecentCheckSharePre()) {
                        if (finalHideView != null) {
                            finalHideView.setAlpha(0);
                        }

                        int capsuleRecentWidth = ProductivityDockData.getCountRecentWidth(1);
                        ViewGroup.LayoutParams layoutParams = mRecentLayout.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = capsuleRecentWidth;
                            layoutParams.height = ProductivityDockData.getDockCellHeight();
                            mRecentLayout.setLayoutParams(layoutParams);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    if (finalHideView != null) {
                        finalHideView.setAlpha(1);
                    }

                    handleRecentIconOnAnimationEnd(needRemove, mRecentViewGroup, -1);
                    HandoffTipsManager.getInstance().removeAnimationType(1);
                }
            });
            // The delay equals the zoom-out duration, so when a same-app icon is zooming out, the
            // capsule appears as that zoom-out ends.
            zoomAnimatorSet.setStartDelay(SHOW_CANCEL_RECENT_DELAY);
            zoomAnimatorSet.start();
        }
        return true;
    }

    /**
     * 设置最近布局在水平或者垂直方向的显示个数
     */
    public final void handleRecentIconOnAnimationEnd(boolean needRemove, View shortCutView, int sameLocation) {
        // 每次添加后需对子view再进行测量
        ShortcutAndWidgetContainer containerView = mRecentLayout.getShortcutsAndWidgets();
        containerView.measureChild(shortCutView);
        // The portrait count is recomputed only while in portrait and the landscape count every
        // time; the width is updated last, so it reflects both.
        if (!LauncherApplication.isScreenLandscape(mLauncher)) {
            setRecentShowCount(needRemove, sameLocation, ProductivityDockData.getDockRecentPortMaxNum(), false);
        }
        setRecentShowCount(needRemove, sameLocation, ProductivityDockData.getDockRecentLandMaxNum(), true);

        ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentLayout);
    }

    /**
     * Scale runs from half size to full over 400 while alpha reaches full over 150, so the view is
     * opaque well before it stops growing. A null view yields an empty set.
     */
    @NonNull
    public final AnimatorSet getRecentZoomInAnimatorSet(View shortCutView) {
        AnimatorSet zoomAnimatorSet = new AnimatorSet();
        if (shortCutView == null) {
            return zoomAnimatorSet;
        }

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(shortCutView, View.SCALE_X, 0.5f, 1f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(shortCutView, View.SCALE_Y, 0.5f, 1f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(shortCutView, View.ALPHA, 0f, 1f);

        scaleAnimatorX.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        scaleAnimatorY.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        alphaAnimator.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);

        scaleAnimatorX.setDuration(DEFAULT_SHOW_RECENT_DELAY);
        scaleAnimatorY.setDuration(DEFAULT_SHOW_RECENT_DELAY);
        alphaAnimator.setDuration(SHOW_CANCEL_RECENT_DELAY);
        zoomAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY, alphaAnimator);

        return zoomAnimatorSet;
    }

    /**
     * No animator is started here: the method looks up the capsule's badge view and sets the badge
     * bitmap on it. mRecentViewGroup must be non-null.
     */
    public final void startHandoffCapsuleAnimation(ShortcutInfo recentsShortcutInfo) {
        // 获取通知图标区域
        mTypeImageView = mRecentViewGroup.findViewById(R.id.capsule_imageview);
        mTypeImageView.setImageBitmap(recentsShortcutInfo.getHandoffBadge());
    }

    /**
     * remove recent app
     */
    public synchronized void removeRecentApp(View childView, boolean needRemove, boolean isShowAnimation) {
        // Only dock-recent BubbleTextViews are handled. The animated path leaves the grid and
        // count updates to RemoveRecentRunnable after the view animates out. The plain path
        // removes the view at once and recomputes only the layout width.
        if (!(childView instanceof BubbleTextView) || !((BubbleTextView) childView).isDockRecent()) {
            return;
        }

        BubbleTextView recentBubbleTextView = (BubbleTextView) childView;
        ShortcutInfo shortcutInfo = removeRecentInfo(recentBubbleTextView, needRemove);
        DynamicIconManager.removeById(shortcutInfo);
        if (recentBubbleTextView == mAddedAAIcon) {
            Logger.info(TAG, "removing aa icon");
            mAddedAAIcon = null;
            TaskStackChangeListeners.getInstance().unregisterTaskStackListener(mAATaskStackChangeListener);
            if (isShowAnimation) {
                // The removing flag is set only when animating; while it is set, applyLoadPlan and
                // applyLoadPlanWhenStop add nothing.
                ProductivityDockInfoUtilities.isAARemovingAnimation.set(true);
            }
        }

        if (isShowAnimation) {
            RemoveRecentRunnable removeViewAnimationRunnable = new RemoveRecentRunnable();
            if (shortcutInfo != null) {
                removeViewAnimationRunnable.setItemType(shortcutInfo.getItemType());
            }
            mRecentLayout.getShortcutsAndWidgets().removeViewWithAnimation(childView, removeViewAnimationRunnable);
        } else {
            mRecentLayout.getShortcutsAndWidgets().removeView(childView);
            ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentLayout);
        }
    }

    /**
     * An info currently cached by the handoff manager is left alone. Any other info is reported to
     * the manager and, with needRemove, dropped from the recent data. Returns the view's info,
     * which may be null.
     */
    public final ShortcutInfo removeRecentInfo(BubbleTextView childView, boolean needRemove) {
        HandoffTipsManager handoffTipsManager = HandoffTipsManager.getInstance();
        ShortcutInfo info = childView.getInfo();
        boolean hasCachedRecentInfo = handoffTipsManager.hasCachedRecentInfo(info);
        if (info != null && !hasCachedRecentInfo) {
            handoffTipsManager.updateCachedIconInfoOnRemove(info);
            if (needRemove) {
                ProductivityDockRecentData.removeRecentInfo(info);
            }
        }
        DynamicIconManager.removeById(info);
        return info;
    }

    /**
     * remove capsule recent app
     */
    public synchronized void removeCapsuleRecentApp(ViewGroup capsuleViewGroup, View childView,
            boolean needRemove, boolean isShowAnimation) {
        // The group must be a RelativeLayout and the inner view a BubbleTextView. The data removal
        // works on the inner icon, while the view removal works on the group.
        if (!(capsuleViewGroup instanceof RelativeLayout) || !(childView instanceof BubbleTextView)) {
            return;
        }
        BubbleTextView recentBubbleTextView = (BubbleTextView) childView;
        ItemInfo itemInfo = removeRecentInfo(recentBubbleTextView, needRemove);
        if (isShowAnimation) {
            RemoveRecentRunnable removeViewAnimationRunnable = new RemoveRecentRunnable();
            if (itemInfo != null) {
                removeViewAnimationRunnable.setItemType(itemInfo.getItemType());
            }
            removeCapsuleViewWithAnimation(capsuleViewGroup, removeViewAnimationRunnable);
        } else {
            mRecentLayout.getShortcutsAndWidgets().removeView(capsuleViewGroup);
            ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentLayout);
        }
    }

    /**
     * remove CapsuleView
     *
     * @param capsuleViewGroup   capsuleViewGroup
     * @param taskAfterAnimation runnable run
     */
    public void removeCapsuleViewWithAnimation(ViewGroup capsuleViewGroup, Runnable taskAfterAnimation) {
        // When nothing is cached by the handoff manager and recents are shown, every cell but the
        // last slides left one cell while the layout width shrinks. The motion listener's removal
        // state is false while this runs and is restored on end or cancel. On end, translations
        // are reset, the group is removed and the follow-up task runs. Type 4 is registered with
        // HandoffTipsManager during the run.
        if (!(capsuleViewGroup instanceof RelativeLayout)) {
            return;
        }

        ShortcutAndWidgetContainer mShortcutsAndWidgets = mRecentLayout.getShortcutsAndWidgets();

        ArrayList<Animator> animations = new ArrayList<>();

        int recentShowCount = ProductivityDockUtilities.getRecentShowCount();
        HandoffTipsManager handoffTipsManager = HandoffTipsManager.getInstance();
        if (handoffTipsManager.getCachedRecentAppInfo() == null && recentShowCount > 0) {
            moveContainerAnimation(mShortcutsAndWidgets, animations);
        }

        // 执行移除的解绑资源回调和布局更新回调
        AnimatorSet capsuleRemoveAnimatorSet = getRemoveCapsuleViewAnimatorSet(capsuleViewGroup, animations);
        capsuleRemoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info(TAG, "remove handoff animation start");
                if (Settings.isProductivityDockEnable()) {
                    LauncherGenericMotionListener.getInstance(mLauncher).setRemoveViewAnimationState(false);
                }
                HandoffTipsManager.getInstance().addAnimationType(4);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info(TAG, "remove handoff animation end");
                for (int index = 0; index < mShortcutsAndWidgets.getChildCount() - 1; index++) {
                    View child = mShortcutsAndWidgets.getChildAt(index, 0);
                    if (child != null) {
                        child.setTranslationX(0f);
                    }
                }

                mRecentLayout.removeView(capsuleViewGroup);

                if (taskAfterAnimation != null) {
                    taskAfterAnimation.run();
                }
                if (Settings.isProductivityDockEnable()) {
                    LauncherGenericMotionListener.getInstance(mLauncher).setRemoveViewAnimationState(true);
                }

                HandoffTipsManager.getInstance().removeAnimationType(4);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (Settings.isProductivityDockEnable()) {
                    LauncherGenericMotionListener.getInstance(mLauncher).setRemoveViewAnimationState(true);
                }
            }
        });
        capsuleRemoveAnimatorSet.start();
    }

    /**
     * The pivot is set to the left edge when nothing is cached, so the capsule shrinks toward its
     * left side. The zoom-out is included only when recents are shown; otherwise the set holds
     * only the animators passed in, possibly none.
     */
    @NonNull
    public final AnimatorSet getRemoveCapsuleViewAnimatorSet(ViewGroup capsuleViewGroup, List<Animator> animations) {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator zoomOutAnimator = getRecentZoomOutAnimator(capsuleViewGroup);
        HandoffTipsManager handoffTipsManager = HandoffTipsManager.getInstance();
        if (handoffTipsManager.getCachedRecentAppInfo() == null) {
            capsuleViewGroup.setPivotX(0f);
        }
        int recentShowCount = ProductivityDockUtilities.getRecentShowCount();
        if (recentShowCount > 0) {
            animations.add(zoomOutAnimator);
        }
        animatorSet.playTogether(animations);
        return animatorSet;
    }

    /**
     * Each child except the one in the last cell slides from 0 to minus one cell width. The first
     * animator also sets the layout width to getCountRecentWidth(show count) plus the current
     * offset, so the width ends one cell width narrower in step with the slide.
     */
    public final void moveContainerAnimation(ShortcutAndWidgetContainer mShortcutsAndWidgets,
        List<Animator> animations) {
        boolean hasUpdateLayoutParams = false;
        for (int index = 0; index < mShortcutsAndWidgets.getChildCount() - 1; index++) {
            View child = mShortcutsAndWidgets.getChildAt(index, 0);
            if (child != null) {
                float translateX = -ProductivityDockData.getDockCellWidth();
                ValueAnimator valueAnimator = getTranslationXAnimator(child, 0f, translateX);
                if (!hasUpdateLayoutParams) {
                    hasUpdateLayoutParams = true;
                    int itemCount = ProductivityDockUtilities.getRecentShowCount();
                    int cellWidth = ProductivityDockData.getCountRecentWidth(itemCount);
                    ViewGroup.LayoutParams params = mRecentLayout.getLayoutParams();
                    valueAnimator.addUpdateListener(animation -> {
                        params.width = (int) (cellWidth + (float) animation.getAnimatedValue());
                        mRecentLayout.setLayoutParams(params);
                    });
                }
                animations.add(valueAnimator);
            }
        }
    }

    /**
     * Uses the configured real maximum when it is 0 or more. For -1 or lower it falls back to 2 on
     * a pad-like display outside the two-column layout, and to 3 elsewhere.
     */
    public final int getLandMaxCount() {
        int maxRecentNum = Settings.getRealMaxCountOfRecents();
        if (maxRecentNum <= -1) {
            if (FoldDeviceManager.isDisplayLikePad() && !LayoutUtil.isTwoColumnLayout()) {
                maxRecentNum = PAD_DEFAULT_LOW_LAND_RECENT_MAX_COUNT;
            } else {
                maxRecentNum = DEFAULT_LAND_RECENT_MAX_COUNT;
            }
        }
        return maxRecentNum;
    }

    /**
     * The result is the minimum of finalNum, the child count, the free cells and the mode maximum.
     * Example: 4 free cells, landscape maximum 3, 5 children and a request of 4 give min(4, 5) =
     * 4, then min(4, 3) = 3.
     */
    public final int getCountAfterLimit(int wspCellNumMax, int allNumberOfRecents, int finalNum,
        boolean isLandScape) {
        int maxRecentNum = Settings.getMaxCountOfRecents();
        int maxNum = isLandScape ? getLandMaxCount() : maxRecentNum;

        int realAllNumberOfRecents = DataProcessUtil.getMinValue(wspCellNumMax, maxNum);
        finalNum = DataProcessUtil.getMinValue(finalNum, allNumberOfRecents);
        finalNum = DataProcessUtil.getMinValue(finalNum, realAllNumberOfRecents);

        return finalNum;
    }

    public final void setRecentShowCount(boolean needRemove, int sameLocation, int dockRecentMaxNum,
        boolean isLandMode) {
        int showNum = isLandMode
                ? Settings.getRealLandShowCountOfRecents()
                : Settings.getRealPortShowCountOfRecents();
        int finalNum = Math.max(showNum, 0);
        ShortcutAndWidgetContainer shortcutAndWidgetContainer = mRecentLayout.getShortcutsAndWidgets();
        int allNumberOfRecents = shortcutAndWidgetContainer.getChildCount();
        // The stored count grows by one unless a same-app view was removed from the visible tail.
        // Example: count 2 with 5 children. With the same icon at column 4, it was visible (5 - 4
        // = 1 is not above 2), so the count stays 2 as the icon just moves. At column 1 (5 - 1 = 4
        // is above 2), it was hidden, so the count becomes 3. Without needRemove, the count always
        // grows before limiting.
        if (needRemove && !isSameIconHideInRecent(sameLocation, finalNum, allNumberOfRecents)) {
            // 相同图标在展示区，移除会同时减少显示的数量
        } else {
            // 相同图标在隐藏区，增加会增加展示数量，不同图标，增加展示一个图标
            ++finalNum;
        }
        // 限制显示数量不超过可用的格子数
        int wspCellNumMax = dockRecentMaxNum - ProductivityDockData.getPinedNum(mHotseat);
        // Free cells are this orientation's dock maximum minus pinned items; the limited result is
        // stored to the setting matching isLandMode.
        int finalShowNum = getCountAfterLimit(wspCellNumMax, allNumberOfRecents, finalNum, isLandMode);
        if (isLandMode) {
            Settings.setLandShowCountOfRecents(finalShowNum, isLandMode);
        } else {
            Settings.setPortShowCountOfRecents(finalShowNum, isLandMode);
        }
    }

    /**
     * Does nothing until the user is unlocked. The first call only records a baseline; the flag
     * flips as soon as the request is made, before the asynchronous callback runs. Later calls
     * route the list to the stop variant or to the normal comparison.
     */
    public final void updateTaskMap(boolean isWhenStopped) {
        boolean isUserUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(mLauncher);
        if (isUserUnlock) {
            // 首次显示需要记录所有最近任务
            if (mIsFirstGetTask) {
                mRecentsModel.getTasks((tasks) -> {
                    setRecentTaskMap(tasks);
                });
                mIsFirstGetTask = false;
            } else {
                if (isWhenStopped) {
                    mRecentsModel.getTasks((tasks) -> {
                        applyLoadPlanWhenStop(tasks);
                    });
                } else {
                    mRecentsModel.getTasks((tasks) -> {
                        applyLoadPlan(tasks);
                    });
                }
            }
        }
    }

    /**
     * 判断是否可以加入最后面
     */
    public final boolean isCanAddInfo(String realKey, String userString, ShortcutInfo appData,
        String extraLaunchId) {
        // Matches a saved key against the app's component written two ways: "package/class", and
        // "package/" plus the class with the package text removed. For package com.a and class
        // com.a.Main, these are com.a/com.a.Main and com.a/.Main. The user string must equal
        // getUser().toString(), and the shortcut_id extra must equal extraLaunchId, with both null
        // counting as equal. A match adds the icon here and returns true; parallel-space apps and
        // infos without intent, user or component never match.
        if (appData == null || appData.intent == null || appData.getUser() == null) {
            return false;
        }

        if (realKey == null || userString == null) {
            return false;
        }

        if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(appData.getUserHandle()))) {
            return false;
        }

        ComponentName component = appData.intent.getComponent();
        if (component == null) {
            return false;
        }

        String packageNameString = component.getPackageName();
        String className = component.getClassName();
        String componentNameString = packageNameString + "/" + className;
        String componentNameString2 = packageNameString + "/"
            + className.replace(packageNameString, "");
        if (realKey.contains(componentNameString) || realKey.contains(componentNameString2)) {
            if (userString.equals(appData.getUser().toString())) {
                String intentLaunchId = appData.intent.getStringExtra("shortcut_id");
                if (intentLaunchId == null && extraLaunchId == null) {
                    addRecentAppIcon(appData);
                    return true;
                } else if (intentLaunchId != null && extraLaunchId != null && intentLaunchId.equals(extraLaunchId)) {
                    addRecentAppIcon(appData);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops at the first app that matches and is added. Passing a null launch id means only
     * entries without a shortcut_id extra can match here.
     */
    public final boolean getRecentInfoFromAppDatas(String realKey, String userString) {
        if ((realKey == null) || (userString == null)) {
            return false;
        }

        for (ShortcutInfo appData : mLauncher.getModel().getAllAppData()) {
            if (isCanAddInfo(realKey, userString, appData, null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fallback over every item in the model's id map, considering only ShortcutInfo items and
     * stopping at the first one added; the saved launch id lets shortcuts match.
     */
    public final void getRecentInfoFromItemIdMap(String realKey, String userString, String extraLaunchId) {
        if ((realKey == null) || (userString == null)) {
            return;
        }

        Collection<ItemInfo> allItemSet = LauncherModel.getItemsIdMap().values();
        Iterator<ItemInfo> itemInfoIterator = allItemSet.iterator();
        while (itemInfoIterator.hasNext()) {
            ItemInfo itemInfo = itemInfoIterator.next();
            if (itemInfo instanceof ShortcutInfo
                && isCanAddInfo(realKey, userString, (ShortcutInfo) itemInfo, extraLaunchId)) {
                break;
            }
        }
    }

    /**
     * Rebuilds icons from saved entries with the stored counts. It then attaches the layout only
     * when the preference is on, the layout has no parent and the show count is positive; the
     * width is updated either way.
     */
    public final void firstLoadRecentAppList() {
        setShowCountAfterLoad(Settings.getRealLandShowCountOfRecents(),
            Settings.getRealPortShowCountOfRecents());
        if (Settings.getShowRecentCheckSharePre() && mRecentLayout.getParent() == null
            && Settings.getShowCountOfRecents() > 0) {
            mHotseat.addView(mRecentLayout);
        }
        ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentLayout);
    }

    /**
     * Description: recentMax:最近任务的最大个数；recentCount:所有最近应用（已添加）的个数；pinedNum：已钉住的个数；
     */
    public void resetDockRecentShowCount(int landShowCount, int portShowCount) {
        // Clamps each count to the number of recent children, which is itself capped by the real
        // maximum (3 when that is -1), and to the free cells of that orientation. Example: maximum
        // -1 and 5 children give 3, so a portrait count of 4 drops to 3; with a portrait dock
        // maximum of 5 and 3 pinned, it drops to 2.
        int recentMax = Settings.getRealMaxCountOfRecents();
        recentMax = recentMax == -1 ? 3 : recentMax;
        ShortcutAndWidgetContainer shortcutAndWidgetContainer = mRecentLayout.getShortcutsAndWidgets();
        int recentCount = shortcutAndWidgetContainer.getChildCount();
        recentCount = DataProcessUtil.getMinValue(recentMax, recentCount);

        int pinedNum = ProductivityDockData.getPinedNum(mHotseat);
        if (portShowCount > recentCount) {
            portShowCount = recentCount;
        }
        int pinedMax = ProductivityDockData.getDockRecentPortMaxNum() - pinedNum;
        portShowCount = portShowCount > pinedMax ? pinedMax : portShowCount;
        Settings.setPortShowCountOfRecents(portShowCount, false);
        if (landShowCount > recentCount) {
            landShowCount = recentCount;
        }
        pinedMax = ProductivityDockData.getDockRecentLandMaxNum() - pinedNum;
        landShowCount = landShowCount > pinedMax ? pinedMax : landShowCount;
        Settings.setLandShowCountOfRecents(landShowCount, true);
    }

    /**
     * set show count
     *
     * @param landShowCount landShowCount
     * @param portShowCount portShowCount
     */
    public final void setShowCountAfterLoad(int landShowCount, int portShowCount) {
        // Each saved entry must split on the "#user_id#" separator into exactly three parts:
        // recents key, user string and launch id; anything else is skipped. Each entry is tried
        // against app data first and the id map second, and a match adds its icon as a side
        // effect.
        List<String> savedRecentIndoList = ProductivityDockSaveUtilities.readDockRecentIconInfo();
        for (String str : savedRecentIndoList) {
            String[] info = str.split("#user_id#");
            if (info.length != 3) {
                continue;
            }

            String infoRealKey = info[0];
            String infoUserString = info[1];
            if (!getRecentInfoFromAppDatas(infoRealKey, infoUserString)) {
                getRecentInfoFromItemIdMap(infoRealKey, infoUserString, info[2]);
            }
        }

        int infoListSize = savedRecentIndoList.size();
        List<String> nextUpdateSavedRecentIndoList = ProductivityDockSaveUtilities.getDockRecentIconInfoList();
        int nextInfoListSize = nextUpdateSavedRecentIndoList.size();
        // When the re-read list has lost entries, each lost one that sat among the last
        // landShowCount (or portShowCount) saved entries lowers that count. Example: 5 saved, land
        // count 2; a loss at index 4 (5 - 4 = 1, within 2) lowers it to 1, while a loss at index 1
        // (5 - 1 = 4) does not.
        if (infoListSize != nextInfoListSize) {
            int finalLandShowCount = landShowCount;
            int finalPortShowCount = portShowCount;
            for (int index = 0; index < infoListSize; index++) {
                boolean hasInfo = nextUpdateSavedRecentIndoList.contains(savedRecentIndoList.get(index));
                if (!hasInfo) {
                    if (infoListSize - index <= landShowCount) {
                        --finalLandShowCount;
                    }

                    if (infoListSize - index <= portShowCount) {
                        --finalPortShowCount;
                    }
                }
            }
            landShowCount = finalLandShowCount;
            portShowCount = finalPortShowCount;
        }

        // When the launcher is switching layouts, the counts are not reset here.
        if (Launcher.getLauncher() != null && !Launcher.getLauncher().isFromSwitchLayout()) {
            // 恢复显示的数量
            resetDockRecentShowCount(landShowCount, portShowCount);
        }

        savedRecentIndoList.clear();
        nextUpdateSavedRecentIndoList.clear();
    }

    /**
     * load recent task to show
     */
    public void loadRecentTaskToShow() {
        // Clears all recent data and views first. On the first load, or when returning from the
        // guide or icon-size preview activity, the dock is rebuilt from saved entries and those
        // return flags are reset. A task refresh follows in both cases.
        Logger.info(TAG, "loadRecentTaskToShow");
        ProductivityDockRecentData.clearAllInfo();
        mRecentLayout.removeAllViews();

        if (mIsFirstLoad || (mLauncher != null && mLauncher.isFromGuideActivity())
                || (mLauncher != null && mLauncher.isFromPreviewIconSizeActivity())) {
            firstLoadRecentAppList();
            mIsFirstLoad = false;
            mLauncher.setIsFromGuideActivity(false);
            mLauncher.setIsFromPreviewIconSizeActivity(false);
            updateTaskMap(false);
            return;
        }

        updateTaskMap(false);
    }

    /**
     * Skipped while not showing, before the first load, or while the device is locked. When no
     * active context is available, the lock is treated as off.
     */
    @Override
    public void refreshRecent(boolean isWhenStopped) {
        Logger.info(TAG, "refreshRecent");
        // 进入锁屏不刷新图标
        Context context = LauncherApplication.getActiveInstance();
        boolean isLockOn = false;
        if (context != null) {
            KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
            isLockOn = keyguardManager.isDeviceLocked();
        } else {
            Logger.err("ProRecentAndWallpaperListener  refreshRecent mLauncher and context is null.");
        }

        if (mIsShowing && !mIsFirstLoad && !isLockOn) {
            updateTaskMap(isWhenStopped);
        }
    }

    /**
     * Sets mIsShowing and registers this object with the exit-app manager, the launcher and the
     * handoff manager.
     */
    public void registerListener() {
        mIsShowing = true;
        ExitAppAnimationMananger.getInstance().setOnRefreshDockRecentCallback(this);
        mLauncher.setOnRefreshDockRecentCallback(this);
        HandoffTipsManager.getInstance().setOnRefreshDockCallback(this);
    }

    /**
     * Description : unRegisterListener.
     *
     */
    public void unRegisterListener() {
        // Only stops refreshRecent from doing its work; the callbacks set in registerListener stay
        // in place.
        mIsShowing = false;
    }

    /**
     * Both predicates require the layout to have no parent, so updateOrientation does not add it a
     * second time.
     */
    public final boolean isRecentCanBeShown(int count) {
        return Settings.getShowRecentCheckSharePre() && count > 0 && mRecentLayout.getParent() == null;
    }

    public final boolean isHandoffCanBeShown() {
        return HandoffTipsManager.getInstance().isShowHandoffTipsView() && mRecentLayout.getParent() == null;
    }

    /**
     * updateOrientation
     */
    public void updateOrientation() {
        // hot configuration swithover and initialize once
        if (mHotseat.getLayout() != null && !mIsFirstLoad) {
            // Recomputes the landscape count for the current setup. It is clamped to 0 or more,
            // cut so that pinned items plus recents fit the dock maximum, then capped by the inner
            // child count and the configured maximum. Example: count 4, 3 pinned and maximum 6
            // give 3; with 2 inner children, it gives 2. The result is stored only on tablets or
            // pad-like displays, into the setting of the current orientation.
            int showCount = Settings.getRealLandShowCountOfRecents();
            showCount = showCount < 0 ? 0 : showCount;

            int pinedNum = ProductivityDockData.getPinedNum(mHotseat);
            int dockRecentMaxNum = ProductivityDockData.getDockRecentMaxNum(mLauncher);

            showCount = (showCount + pinedNum) > dockRecentMaxNum ? (dockRecentMaxNum - pinedNum) : showCount;
            int innerChildCount = mRecentLayout.getInnerChildCount();
            showCount = DataProcessUtil.getMinValue(showCount, innerChildCount);

            showCount = DataProcessUtil.getMinValue(showCount, Settings.getMaxCountOfRecents());
            boolean isLandScape = LauncherApplication.isScreenLandscape(mLauncher);
            if (RoPropConstant.IS_TABLET || FoldDeviceManager.isDisplayLikePad()) {
                // 设置最近显示应用的个数，也是默认的显示个数
                if (isLandScape) {
                    Settings.setLandShowCountOfRecents(showCount, true);
                } else {
                    // 设置最近显示应用的个数，也是默认的显示个数
                    Settings.setPortShowCountOfRecents(showCount, true);
                }
            }
            if (isRecentCanBeShown(showCount) || isHandoffCanBeShown()) {
                mHotseat.addView(mRecentLayout);
            }
            ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentLayout);
        }
    }

    /**
     * Chooses one of three actions: remove the capsule when the tips view is not shown, add one
     * when none exists, or update the one present.
     */
    @Override
    public synchronized void refreshHandoffIcon(boolean needRemove, int refreshType) {
        HandoffTipsManager handoffTipsManager = HandoffTipsManager.getInstance();
        boolean isHhandoffEnable = handoffTipsManager.isShowHandoffTipsView();
        if (!isHhandoffEnable) {
            // 接续服务未连接时移除接续图标
            Logger.info(TAG, "handoff service is not connected");
            removeHandoffIcon(needRemove);
            return;
        }

        if (mRecentViewGroup == null) {
            Logger.info(TAG, "add handoff icon");
            addHandoffAppIcon();
            return;
        }
        Logger.info(TAG, "refresh handoff icon");
        updateHandoffAppIcon(needRemove, refreshType);
    }

    /**
     * With needRemove, the removal call is the only step here. Otherwise the capsule fields are
     * cleared and a cached recent icon is put back. The counts and width are recomputed only when
     * nothing was restored, since a restore recomputes them when its animation ends.
     */
    @Override
    public void removeHandoffIcon(boolean needRemove) {
        if (mRecentViewGroup == null) {
            return;
        }

        mHotseat.getHotseatImpl().removeHandOffRecentView(mRecentViewGroup, true, true,
                needRemove);
        if (!needRemove) {
            mRecentViewGroup = null;
            mAddedContinuityIcon = null;
            if (restoreRecentAppToDockRecent()) {
                return;
            }

            if (!LauncherApplication.isScreenLandscape(mLauncher)) {
                setRecentShowCount(false, -1,
                    ProductivityDockData.getDockRecentPortMaxNum(), false);
            }
            setRecentShowCount(false, -1,
                ProductivityDockData.getDockRecentLandMaxNum(), true);
            ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentLayout);
        }
    }

    /**
     * Needs the handoff info and the layout container. If the same app already has a recent icon,
     * that icon is zoomed out and the capsule takes the last existing column. Otherwise the shown
     * icons slide while the capsule is appended.
     */
    public final void addHandoffAppIcon() {
        HandoffTipsManager handoffTipsManager = HandoffTipsManager.getInstance();
        ShortcutInfo handoffAppShortcutInfo = handoffTipsManager.getShortcutInfo();
        if (handoffAppShortcutInfo == null) {
            Logger.warn(TAG, "handoff app shortcutInfo is null");
            return;
        }

        ShortcutAndWidgetContainer recentContainerView = mRecentLayout.getShortcutsAndWidgets();
        if (recentContainerView == null) {
            return;
        }

        // 查找相同组件的视图，如果没有返回null
        BubbleTextView btvSameRecentApp = cachedSameAppIconForHandoff();
        if (btvSameRecentApp != null) {
            addHandOffAppIconAnimationWithSameRecent(handoffAppShortcutInfo, recentContainerView, btvSameRecentApp);
        } else {
            addHandoffAppIconAnimation(handoffAppShortcutInfo, recentContainerView);
        }
    }

    /**
     * The same-app icon zooms out. With recents shown, the visible icons to its right slide one
     * cell right, and at the end their offsets are reset and the icon is removed. The capsule is
     * added right away, not after the animation, at the last existing column with needRemove true.
     * Type 32 is registered while the set runs.
     */
    public final void addHandOffAppIconAnimationWithSameRecent(ShortcutInfo handoffAppShortcutInfo,
        ShortcutAndWidgetContainer recentContainerView, BubbleTextView btvSameRecentApp) {
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        Animator zoomOutAnimator = getRecentZoomOutAnimator(btvSameRecentApp);
        animators.add(zoomOutAnimator);

        int handOffPosInDock = btvSameRecentApp.getInfo().getCellX();
        int iconAndWidgetContainerChildCount = recentContainerView.getChildCount();
        if (Settings.getShowRecentCheckSharePre()) {
            for (int childIndex = handOffPosInDock + 1; childIndex < iconAndWidgetContainerChildCount; childIndex++) {
                View childView = recentContainerView.getChildAt(childIndex, 0);
                if (childView == null || !ProductivityDockUtilities.isShowInRecentLayout(childView)) {
                    continue;
                }
                float translateValue = 0f;
                float finalTranslateValue = ProductivityDockData.getDockCellWidth();
                animators.add(getTranslationXAnimator(childView, translateValue, finalTranslateValue));
            }
        }
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info(TAG, "addHandOffAppIconAnimationWithSameRecent set animation type");
                HandoffTipsManager.getInstance().addAnimationType(32);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (int childIndex = handOffPosInDock + 1; childIndex < iconAndWidgetContainerChildCount; childIndex++) {
                    View childView = recentContainerView.getChildAt(childIndex, 0);
                    if (childView instanceof BubbleTextView) {
                        childView.setTranslationX(0f);
                    }
                }

                mHotseat.getHotseatImpl()
                    .removeRecentView(btvSameRecentApp, true, true, false);
                Logger.info(TAG, "addHandOffAppIconAnimationWithSameRecent remove animation type ");
                HandoffTipsManager.getInstance().removeAnimationType(32);
            }
        });
        set.start();
        addHandOffRecentIcon(handoffAppShortcutInfo, iconAndWidgetContainerChildCount - 1, true);
    }

    /**
     * Scale goes from full to half and alpha to 0 over 150, played as one animator.
     */
    @NonNull
    public final Animator getRecentZoomOutAnimator(View btvSameRecentApp) {
        Animator zoomOutAnimator = ObjectAnimator
            .ofPropertyValuesHolder(btvSameRecentApp,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.5f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.5f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        zoomOutAnimator.setDuration(SHOW_CANCEL_RECENT_DELAY);
        return zoomOutAnimator;
    }

    /**
     * With recents shown, each visible child starts one cell to the left and slides to 0. The
     * first child's animator also grows the layout width toward the width for one more item when
     * isAddUpdateWidthInAnimation allows it. The capsule is then added at column childCount with
     * needRemove false.
     */
    public final void addHandoffAppIconAnimation(ShortcutInfo handoffAppShortcutInfo,
        ShortcutAndWidgetContainer recentContainerView) {
        int iconAndWidgetContainerChildCount = recentContainerView.getChildCount();
        int itemCount = ProductivityDockUtilities.getRecentShowCount();
        List<Animator> animators = new ArrayList<>();
        if (Settings.getShowRecentCheckSharePre()) {
            boolean hasUpdateLayoutParams = false;
            for (int index = 0; index < recentContainerView.getChildCount(); index++) {
                View childView = recentContainerView.getChildAt(index, 0);
                if (childView == null || !ProductivityDockUtilities.isShowInRecentLayout(childView)) {
                    continue;
                }

                float translateValue = -ProductivityDockData.getDockCellWidth();
                float finalTranslateValue = 0f;
                ValueAnimator valueAnimator = getTranslationXAnimator(childView, translateValue,
                    finalTranslateValue);
                if (!hasUpdateLayoutParams) {
                    hasUpdateLayoutParams = true;
                    ViewGroup.LayoutParams params = mRecentLayout.getLayoutParams();
                    if (isAddUpdateWidthInAnimation(itemCount) && params != null) {
                        int cellWidth = ProductivityDockData
                            .getCountRecentWidth(itemCount + 1);
                        valueAnimator.addUpdateListener(animation -> {
                            params.width = (int) (cellWidth + (float) animation.getAnimatedValue());
                            mRecentLayout.setLayoutParams(params);
                        });
                    }
                }
                animators.add(valueAnimator);
            }

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    HandoffTipsManager.getInstance().addAnimationType(16);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    HandoffTipsManager.getInstance().removeAnimationType(16);
                }
            });
            set.start();
        }
        addHandOffRecentIcon(handoffAppShortcutInfo, iconAndWidgetContainerChildCount, false);
    }

    /**
     * Mutates the shared handoff info itself to column location, row 0 and container -101, and
     * sizes the grid to location + 1 columns before adding. On failure, mRecentViewGroup is
     * cleared, so the next refreshHandoffIcon tries adding again.
     */
    public final void addHandOffRecentIcon(ShortcutInfo handoffAppShortcutInfo, int location, boolean needRemove) {
        // 重置数据
        handoffAppShortcutInfo.setCellX(location).setCellY(0);
        handoffAppShortcutInfo.setContainer(-101L);
        // 设置单元格大小，用于生成视图
        mRecentLayout.setGridSize(location + 1, 1, false);
        mRecentLayout.makeDockCellsForView(location + 1, true, Utilities.isVerticalDock(mLauncher));
        if (!addHandOffRecentIconAnimation(handoffAppShortcutInfo, location, needRemove)) {
            Logger.info(TAG, "add icon failed");
            mRecentViewGroup = null;
        }
    }

    /**
     * True when the count is positive and below the smaller of the free dock cells and the real
     * maximum. Example: dock maximum 6, 2 pinned and real maximum 3 give 3, so counts 1 and 2 grow
     * the width and 3 does not. A real maximum of -1 makes the result false.
     */
    public final boolean isAddUpdateWidthInAnimation(int itemCount) {
        return itemCount < Math
            .min(ProductivityDockData.getDockRecentMaxNum(mLauncher) - ProductivityDockData.getPinedNum(mHotseat),
                Settings.getRealMaxCountOfRecents()) && itemCount > 0;
    }

    /**
     * Needs the tips view shown, a handoff info and an existing capsule. If the package changed, a
     * cached recent icon is put back, any recent icon of the new app is cached and removed, and
     * the capsule's package name is updated. The capsule then zooms out and in. Bit 1 of
     * refreshType refreshes the badge and icon between the two steps, and bit 2 refreshes the
     * talkback text afterwards; for example, refreshType 3 does both.
     */
    public final void updateHandoffAppIcon(boolean needRemove, int refreshType) {
        HandoffTipsManager handOffManager = HandoffTipsManager.getInstance();
        ShortcutInfo handoffAppShortcutInfo = handOffManager.getShortcutInfo();
        final boolean isEnabledAndLegalShortCutInfo = handOffManager.isShowHandoffTipsView()
            && handoffAppShortcutInfo != null;
        if (!isEnabledAndLegalShortCutInfo || mAddedContinuityIcon == null) {
            return;
        }

        ShortcutInfo handoffIconShortcutInfo = mAddedContinuityIcon.getInfo();
        String preHandoffApkName = handoffIconShortcutInfo.getPackageName();
        String newHandoffApkName = handoffAppShortcutInfo.getPackageName();
        if (!preHandoffApkName.equals(newHandoffApkName)) {
            restoreRecentAppToDockRecent();
            BubbleTextView btvSameRecentApp = cachedSameAppIconForHandoff();
            // 移除与新接续应用相同的最近视图
            handleSameRecentLayout(btvSameRecentApp);
            handoffIconShortcutInfo.mPackageName = newHandoffApkName;
        }

        Animator zoomOutAnimator = getRecentZoomOutAnimator(mRecentViewGroup);
        zoomOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                HandoffTipsManager.getInstance().addAnimationType(512);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if ((refreshType & 1) > 0 && mAddedContinuityIcon != null) {
                    ShortcutInfo info = mAddedContinuityIcon.getInfo();
                    HandoffTipsManager.getInstance().setHandoffBadgeBitmap(info);
                    mTypeImageView.setImageBitmap(info.getHandoffBadge());

                    Bitmap bmpIcon = handoffAppShortcutInfo.getIcon();
                    if (bmpIcon != null) {
                        info.setIcon(bmpIcon);
                        // The new bitmap is stored on the info as is, while the drawable shown is
                        // built from zoomIfNeed's result for the big icon size.
                        Bitmap iconBmp = IconBitmapUtils.zoomIfNeed(bmpIcon, Utilities.getBigIconSize());
                        FastBitmapDrawable fastBitmapDrawable = Utilities.createIconDrawable(iconBmp);
                        mAddedContinuityIcon.setIcon(fastBitmapDrawable);
                    }
                }

                AnimatorSet animatorSet = getRecentZoomInAnimatorSet(mRecentViewGroup);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        HandoffTipsManager.getInstance().addAnimationType(256);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if ((refreshType & 2) > 0
                            && mAddedContinuityIcon != null) {
                            mAddedContinuityIcon.setContentDescription(
                                handOffManager.getDockTalkbackMessage());
                        }
                        HandoffTipsManager.getInstance().removeAnimationType(256);
                    }
                });
                animatorSet.start();
                HandoffTipsManager.getInstance().removeAnimationType(512);
            }
        });
        zoomOutAnimator.start();
    }

    /**
     * Besides returning the recent icon of the handoff app, it records that icon's info as the
     * manager's same-recent app. Returns null when a field is missing or no icon matches.
     */
    public final BubbleTextView cachedSameAppIconForHandoff() {
        if (mLauncher == null || mHotseat == null || mRecentLayout == null) {
            return null;
        }

        HandoffTipsManager instance = HandoffTipsManager.getInstance();
        Optional<BubbleTextView> findIcon = HandoffTipsUtils.findIconInDockRecentByPackageName(
                instance.getShortcutInfo(), mRecentLayout);
        if (findIcon.isPresent()) {
            Logger.info(TAG, "cache same icon when update handoff icon");
            BubbleTextView bubbleTextView = findIcon.get();
            instance.setSameRecentApp(bubbleTextView.getInfo());
            return bubbleTextView;
        }
        return null;
    }

    /**
     * Removes the view and recomputes the counts with needRemove false, so each count grows by one
     * before limiting, then updates the width.
     */
    public final void handleSameRecentLayout(BubbleTextView btvSameRecentApp) {
        mHotseat.getHotseatImpl().removeRecentView(btvSameRecentApp, true, true, false);

        if (!LauncherApplication.isScreenLandscape(mLauncher)) {
            setRecentShowCount(false, -1,
                ProductivityDockData.getDockRecentPortMaxNum(), false);
        }
        setRecentShowCount(false, -1,
            ProductivityDockData.getDockRecentLandMaxNum(), true);
        ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentLayout);
    }

    /**
     * Acts only while a capsule icon exists, and mRecentViewGroup must then be non-null too. The
     * given view moves one column left, in both its layout params and its tag, and the capsule
     * moves to the last column. Example: with 4 children and the new view in column 3, the view
     * goes to 2 and the capsule to 3.
     */
    public final void moveHandoffIconToFirstLocation(BubbleTextView view) {
        CellLayout recentLayout = mRecentLayout;
        BubbleTextView addedContinuityIcon = mAddedContinuityIcon;
        if (recentLayout != null && addedContinuityIcon != null) {
            // 将新添加的图标左移
            if (view.getLayoutParams() instanceof CellLayout.LayoutParams) {
                ((CellLayout.LayoutParams) view.getLayoutParams()).cellX -= 1;
                ((CellLayout.LayoutParams) view.getLayoutParams()).cellY = 0;
            }

            // 替换dock栏中的当前应用信息
            if (view.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) view.getTag();
                info.setCellX(info.getCellX() - 1);
                info.setCellY(0);
            }

            // The count is taken after the new view was added, so the last column is viewCount -
            // 1.
            int viewCount = recentLayout.getShortcutsAndWidgets().getChildCount();
            // 将接续图标移到最后
            if (mRecentViewGroup.getLayoutParams() instanceof CellLayout.LayoutParams) {
                ((CellLayout.LayoutParams) mRecentViewGroup.getLayoutParams()).cellX = viewCount - 1;
                ((CellLayout.LayoutParams) mRecentViewGroup.getLayoutParams()).cellY = 0;
            }

            // 替换dock栏中的接续图标信息
            if (addedContinuityIcon.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) addedContinuityIcon.getTag();
                info.setCellX(viewCount - 1);
                info.setCellY(0);
            }
        }
    }

    // 尽可能把AA图标移动到最近应用显示区域的末端
    public final void moveAAIconToLastLocation() {
        // The visible area starts at viewCount - newRecentNum, where newRecentNum is the landscape
        // count plus one, capped at the landscape maximum. A count above the maximum stops the
        // method here.
        CellLayout recentLayout = mRecentLayout;
        BubbleTextView curAddedAAIcon = mAddedAAIcon;
        if (recentLayout == null || curAddedAAIcon == null) {
            return;
        }

        ShortcutAndWidgetContainer shortcutAndWidgetContainer = recentLayout.getShortcutsAndWidgets();
        int viewCount = shortcutAndWidgetContainer.getChildCount();
        int curRecentNum = Settings.getRealLandShowCountOfRecents();

        int maxRecentNum = getLandMaxCount();
        int newRecentNum;
        if (curRecentNum == maxRecentNum) {
            newRecentNum = curRecentNum;
        } else if (curRecentNum < maxRecentNum) {
            newRecentNum = curRecentNum + 1;
        } else {
            Logger.info(TAG, "moveAAIconToLastLocation, invalid recent num");
            return;
        }

        Logger.dbg(TAG, "moveAAIconToLastLocation, newRecentNum=" + newRecentNum + ", curRecentNum=" + curRecentNum +
                ", maxRecentNum=" + maxRecentNum);
        if (curAddedAAIcon.getLayoutParams() instanceof CellLayout.LayoutParams) {
            CellLayout.LayoutParams shortcutsLyp = (CellLayout.LayoutParams) (curAddedAAIcon.getLayoutParams());
            int aaPosItem = shortcutsLyp.cellX;
            // An AA icon right of the visible start is bubbled left one cell at a time, with each
            // passed icon moving one cell right, so it ends at the first visible cell. Example: 5
            // views, count 2 and maximum 3 give start 2; AA at 4 swaps with 3, then with 2. Cells
            // holding views that are not BubbleTextViews are skipped.
            if (aaPosItem > viewCount - newRecentNum) {
                // 将AA图标逐个移动到显示区域的起始位置
                Logger.info(TAG, "moveAAIconToLastLocation, add aa icon to the end");
                for (int index = aaPosItem - 1; index >= viewCount - newRecentNum; index--) {
                    if (shortcutAndWidgetContainer.getChildAt(index, 0) instanceof BubbleTextView) {
                        BubbleTextView curView = (BubbleTextView) shortcutAndWidgetContainer.getChildAt(index, 0);

                        // 将原先位置的图标右移
                        if (curView.getLayoutParams() instanceof CellLayout.LayoutParams) {
                            ((CellLayout.LayoutParams) curView.getLayoutParams()).cellX += 1;
                            ((CellLayout.LayoutParams) curView.getLayoutParams()).cellY = 0;
                        }

                        // 替换dock栏中的当前应用信息
                        if (curView.getTag() instanceof ItemInfo) {
                            ItemInfo info = (ItemInfo) curView.getTag();
                            info.setCellX(info.getCellX() + 1);
                            info.setCellY(0);
                        }

                        // AA视图左移
                        shortcutsLyp.cellX = index;
                        shortcutsLyp.cellY = 0;
                        if (curAddedAAIcon.getTag() instanceof ItemInfo) {
                            ItemInfo info = (ItemInfo) curAddedAAIcon.getTag();
                            info.setCellX(index);
                            info.setCellY(0);
                        }
                    } else {
                        Logger.warn(TAG, "moveAAIconToLastLocation, not bubble view");
                        continue;
                    }
                }
            } else if (aaPosItem == viewCount - maxRecentNum - 1) {
                // AA图标在显示区域之外时，移回后一个位置
                Logger.info(TAG, "moveAAIconToLastLocation, aa icon out of line, move to previous location");
                // In the other case, AA sits exactly one cell left of a full-size visible area,
                // e.g. column 2 with 6 views and maximum 3. It swaps with its right neighbour if
                // that is a BubbleTextView; otherwise nothing moves.
                aaPosItem = aaPosItem + 1;
                View preView = shortcutAndWidgetContainer.getChildAt(aaPosItem, 0);
                if (preView instanceof BubbleTextView) {
                    BubbleTextView curView = (BubbleTextView) preView;

                    // 将原先位置的图标左移
                    if (curView.getLayoutParams() instanceof CellLayout.LayoutParams) {
                        ((CellLayout.LayoutParams) curView.getLayoutParams()).cellX -= 1;
                        ((CellLayout.LayoutParams) curView.getLayoutParams()).cellY = 0;
                    }

                    // 替换dock栏中的当前应用信息
                    if (curView.getTag() instanceof ItemInfo) {
                        ItemInfo info = (ItemInfo) curView.getTag();
                        info.setCellX(info.getCellX() - 1);
                        info.setCellY(0);
                    }

                    // AA视图右移
                    shortcutsLyp.cellX = aaPosItem;
                    shortcutsLyp.cellY = 0;
                    if (curAddedAAIcon.getTag() instanceof ItemInfo) {
                        ItemInfo info = (ItemInfo) curAddedAAIcon.getTag();
                        info.setCellX(aaPosItem);
                        info.setCellY(0);
                    }
                } else {
                    Logger.info(TAG, "moveAAIconToLastLocation, front is handoff icon, return");
                    return;
                }
            }
        }
    }

    /**
     * Attaches the layout, sized to one item, only when it has no parent and the dock recent count
     * is below the handoff count.
     */
    @Override
    public void addRecentToHotseatForHandoffIfNeeded(int dockRecentNum, final int finalHandoffApkCount) {
        if (dockRecentNum < finalHandoffApkCount && mRecentLayout.getParent() == null) {
            mHotseat.addView(mRecentLayout);
            int capsuleRecentWidth = ProductivityDockData.getCountRecentWidth(1);
            ProductivityDockUtilities.updateRecentLayoutWidth(mRecentLayout, capsuleRecentWidth);
        }
    }

    /**
     * Returns true only when a cached recent app was re-added. It does nothing when the layout is
     * missing, nothing is cached, or the app already has an icon.
     */
    public final boolean restoreRecentAppToDockRecent() {
        // 布局无效时无需恢复
        if (mRecentLayout == null || mRecentLayout.getShortcutsAndWidgets() == null) {
            return false;
        }

        HandoffTipsManager handoffTipsManager = HandoffTipsManager.getInstance();
        if (handoffTipsManager.getCachedRecentAppInfo() == null) {
            return false;
        }

        Logger.info(TAG, "restore recent app icon");
        ShortcutInfo cachedRecentAppInfo = handoffTipsManager.getCachedRecentAppInfo();
        Optional<BubbleTextView> bubbleTextView = HandoffTipsUtils.findIconInDockRecentByPackageName(
                cachedRecentAppInfo, mRecentLayout);

        // 已有相同组件的视图，不需要重新添加
        if (bubbleTextView.isPresent()) {
            return false;
        }

        ShortcutAndWidgetContainer iconAndWidgetContainerView = mRecentLayout.getShortcutsAndWidgets();
        int iconAndWidgetContainerChildCount = iconAndWidgetContainerView.getChildCount();

        // 缓存的位置不能超过当前子视图的数量
        if (cachedRecentAppInfo.getCellX() > iconAndWidgetContainerChildCount) {
            // Example: with 3 children in columns 0 to 2, a cached column of 7 becomes 3, so
            // nothing shifts and the icon goes at the end.
            cachedRecentAppInfo.setCellX(iconAndWidgetContainerChildCount);
        }

        // From the right end down to the cached column, each view moves one column right; for a
        // capsule, its inner icon's info moves along with the group's params. Going from the right
        // end keeps each shift from landing in a column the loop still has to visit. Example:
        // cached column 1 with 3 children moves columns 2 and 1 to 3 and 2, the grid grows to 4,
        // and the icon is added at 1.
        for (int index = iconAndWidgetContainerChildCount - 1; index >= cachedRecentAppInfo.getCellX(); index--) {
            View child = iconAndWidgetContainerView.getChildAt(index, 0);
            if (child == null) {
                continue;
            }

            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (!(layoutParams instanceof CellLayout.LayoutParams)) {
                continue;
            }

            CellLayout.LayoutParams params = (CellLayout.LayoutParams) layoutParams;
            if (child instanceof BubbleTextView) {
                if (child.getTag() instanceof ItemInfo) {
                    setCellXY(params, (ItemInfo) child.getTag());
                }
            } else if (child instanceof RelativeLayout) {
                View iconView = HandoffTipsUtils.getCapsuleRecentIconView((RelativeLayout) child);
                if (iconView instanceof BubbleTextView) {
                    ItemInfo info = ((BubbleTextView) iconView).getInfo();
                    setCellXY(params, info);
                }
            }
        }

        // 后面的视图已经右移，该位置已经空出
        CellLayout layout = mRecentLayout;
        layout.setGridSize(iconAndWidgetContainerChildCount + 1, 1, false);
        layout.makeDockCellsForView(iconAndWidgetContainerChildCount + 1, true,
            Utilities.isVerticalDock(Launcher.getLauncher()));
        // hasRestore true sends the add through the slide-and-zoom animation, which recomputes the
        // counts when it ends. Success clears the manager's same-recent app.
        if (addNewRecentIcon(cachedRecentAppInfo, cachedRecentAppInfo.getCellX(), false,
            -1, true)) {
            Logger.info(TAG, "restore icon success");
            handoffTipsManager.setSameRecentApp(null);
            return true;
        }
        return false;
    }

    /**
     * Params and info move together, so the view's cell and its stored cell stay equal.
     */
    public final void setCellXY(CellLayout.LayoutParams params, ItemInfo info) {
        params.cellX += 1;
        info.setCellX(info.getCellX() + 1);
        params.cellY = 0;
        info.setCellY(0);
    }

    /**
     * setIsFirstLoad
     *
     * @param isFirstLoad isFirstLoad
     */
    public void setFirstLoad(boolean isFirstLoad) {
        this.mIsFirstLoad = isFirstLoad;
    }

    /**
     * True when a same icon existed and sat left of the visible tail. Example: 5 total with 2
     * shown means visible columns 3 and 4; column 1 gives 4 > 2, true, while column 3 gives 2 > 2,
     * false.
     */
    public final boolean isSameIconHideInRecent(int sameLocation, int showNum, int allNumberOfRecents) {
        return sameLocation != -1 && showNum < allNumberOfRecents
            && (allNumberOfRecents - sameLocation) > showNum;
    }

    /**
     * Runs after a remove animation. For type 9 it goes straight to the grid and count update.
     * Other types do that update only when the layout is a HotseatCellLayout, after its children
     * animate into place; otherwise nothing happens.
     */
    public class RemoveRecentRunnable implements Runnable {
        /**
         * Stays 0 unless setItemType is called, which is the case when the removed view had no
         * info.
         */
        public int mItemType;

        public RemoveRecentRunnable setItemType(int itemType) {
            mItemType = itemType;
            return this;
        }

        @Override
        public void run() {
            if (mItemType == 9) {
                handleRemoveIconMessage();
            } else if (mRecentLayout instanceof HotseatCellLayout) {
                // 设置最近数量和宽度
                HotseatCellLayout hotseatCellLayout = (HotseatCellLayout) mRecentLayout;
                hotseatCellLayout.animateChildToPositionWhenRecentLayoutRemoveIcon((message) -> {
                    handleRemoveIconMessage();
                    return false;
                });
            }
        }

        /**
         * Shrinks the grid to the current child count, then lowers the portrait count (only in
         * portrait) and the landscape count by one each.
         */
        public final void handleRemoveIconMessage() {
            // 设置数据到内存和database中
            mRecentLayout.setGridSize(mRecentLayout.getShortcutsAndWidgets().getChildCount(), 1, false);
            mRecentLayout.makeDockCellsForView(mRecentLayout.getShortcutsAndWidgets().getChildCount(), true,
                mLauncher.isLand());
            if (!LauncherApplication.isScreenLandscape(mLauncher)) {
                Settings.setPortShowCountOfRecents(
                    Settings.getRealPortShowCountOfRecents() - 1,
                    false);
            }
            int showCount = Settings.getRealLandShowCountOfRecents() - 1;
            Settings.setLandShowCountOfRecents(showCount, true);
            HotseatImpl impl = mHotseat.getHotseatImpl();

            // 如果是移除个性化推荐，不要调整应用停靠区的位置。
            if (showCount == 0 && impl instanceof ProductivityHotseatImpl
                && mItemType != 9) {
                // When the landscape count reaches 0 on a productivity hotseat and the removed
                // item was not type 9, the dock is first animated to center and the width is
                // updated afterwards. Otherwise the width is updated now.
                ProductivityHotseatImpl productivityHotseat = (ProductivityHotseatImpl) impl;
                productivityHotseat.animateDockToCenterPosition(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                        updateRecentLayoutWidth();
                        return false;
                    }
                });
            } else {
                updateRecentLayoutWidth();
            }
        }

        /**
         * For type 9, the capsule fields are cleared and a cached recent icon is put back. When
         * that succeeds, the width update is skipped, since the restore animation ends by updating
         * counts and width itself.
         */
        public final void updateRecentLayoutWidth() {
            if (mItemType == 9) {
                mRecentViewGroup = null;
                mAddedContinuityIcon = null;

                if (restoreRecentAppToDockRecent()) {
                    return;
                }
                ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentLayout);
            } else {
                ProductivityDockUtilities.updateRecentLayoutWidth(mHotseat, mRecentLayout);
            }
        }
    }
}
