/*
 * Adds press feedback, task lookup, thumbnail updates and launching to a recents task view. Touch
 * events drive a scale-down animation on press and a scale-back animation on release. The flags
 * mIsActionUp, mIsAnimCanceled and mIsActionCanceled let the release animation wait until the
 * press animation has finished. All four click-animation methods share one gate and do nothing
 * when it blocks. setSnapshotView must be called before the thumbnail methods, since they use
 * mSnapshotView directly.
 */
package com.hihonor.android.launcher.extension.quickstep.views.taskview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.quickstep.RecentsModel;
import com.android.quickstep.views.GroupedTaskView;
import com.android.quickstep.views.TaskThumbnailView;
import com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityOptionsCompat;
import com.android.systemui.shared.system.ActivityOptionsCompatEx;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.powermode.PowerModeManager;
import com.hihonor.android.launcher.quickstep.TaskUtils;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.quickstep.views.TaskViewHeader;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.GestureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Class for task view扩展
 */
public class TaskViewEx {

    /**
     * Uses TaskView's simple name, so log lines from this helper appear under the view's tag.
     */
    public static final String TAG = TaskView.class.getSimpleName();

    public Context mContext;

    public TaskView mTaskView;

    /**
     * Null until setSnapshotView is called; onSnapshotChanged, setQuickSwitchAnimFraction and the
     * cache path of checkCurrentTaskDataValid all dereference it.
     */
    public TaskThumbnailView mSnapshotView;

    /**
     * 点击down/up anim变量
     */
    public AnimatorSet mClickDownAnim;

    /**
     * Holds the last started up animation; startClickUpAnim reads isRunning on it so a second
     * trigger does not restart the scale-back.
     */
    public AnimatorSet mClickUpAnim;

    // 是否ACTION_UP
    public boolean mIsActionUp;

    // 是否ACTION_CANCEL取消
    public boolean mIsActionCanceled;

    // TaskView 动画是否取消
    public boolean mIsAnimCanceled;

    /**
     * Assigned only through setTaskViewHeader and not read anywhere in this class.
     */
    public TaskViewHeader mTaskViewHeader;

    public TaskViewEx(TaskView taskView) {
        mTaskView = taskView;
        mContext = taskView.getContext();
    }

    /**
     * 设置TaskViewHeader
     *
     * @param taskViewHeader TaskViewHeader
     */
    public void setTaskViewHeader(TaskViewHeader taskViewHeader) {
        mTaskViewHeader = taskViewHeader;
    }

    /**
     * 重写onTouchEvent
     *
     * @param ev MotionEvent
     */
    public void onTouchEvent(MotionEvent ev) {
        // getActionMasked strips the pointer index, so a secondary finger lifting is reported as
        // ACTION_POINTER_UP and not as ACTION_UP.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionDown();
                break;
            case MotionEvent.ACTION_UP:
                // Records the release; while the down animation is still running, the up animation
                // is started by its end callback, so it plays after the press has finished.
                mIsActionUp = true;
                // If the down animation was never created or never started, for example because
                // the gate skipped it, the up animation is requested at once.
                if (mClickDownAnim == null || !mClickDownAnim.isStarted()) {
                    startClickUpAnim();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                actionCancel();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A secondary pointer lifting starts the scale-back directly and does not set
                // mIsActionUp.
                startClickUpAnim();
                break;
            default:
                break;
        }
    }

    /**
     * Clears both flags left by the previous gesture and cancels a running up animation before
     * starting the down one, so two scale animators never drive the view together.
     */
    public final void actionDown() {
        mIsActionCanceled = false;
        mIsActionUp = false;
        cancelClickUpAnim();
        startClickDownAnim();
    }

    /**
     * The down animation's onAnimationCancel sets mIsAnimCanceled, so its end callback does not
     * start the up animation after a cancelled gesture.
     */
    public final void actionCancel() {
        mIsActionCanceled = true;
        cancelClickDownAnim();
    }

    public void cancelClickDownAnim() {
        // With the overlay named here present, the animation is skipped in performance mode or
        // when sOpenStartClickAnim is off; otherwise it is skipped when LOW_LOAD_RECENT_ANIM is
        // set or performance is preferred.
        if (OverviewAnimUtils.isDisposeOverlay("anim_multi_task_start_app")) {
            if (PowerModeManager.getInstance().isPerformanceMode() || !OverviewAnimUtils.sOpenStartClickAnim) {
                return;
            }
        } else {
            if (RoPropConstant.LOW_LOAD_RECENT_ANIM || RecentsAnimUtils.isPerformancePrefer()) {
                return;
            }
        }
        if (mClickDownAnim != null) {
            mClickDownAnim.cancel();
        }
    }

    public boolean isCanceled() {
        return mIsActionCanceled;
    }

    public void cancelClickUpAnim() {
        if (OverviewAnimUtils.isDisposeOverlay("anim_multi_task_start_app")) {
            if (PowerModeManager.getInstance().isPerformanceMode() || !OverviewAnimUtils.sOpenStartClickAnim) {
                return;
            }
        } else {
            if (RoPropConstant.LOW_LOAD_RECENT_ANIM || RecentsAnimUtils.isPerformancePrefer()) {
                return;
            }
        }
        if (mClickUpAnim != null) {
            mClickUpAnim.cancel();
        }
    }

    public final void startClickDownAnim() {
        if (OverviewAnimUtils.isDisposeOverlay("anim_multi_task_start_app")) {
            if (PowerModeManager.getInstance().isPerformanceMode() || !OverviewAnimUtils.sOpenStartClickAnim) {
                return;
            }
        } else {
            if (RoPropConstant.LOW_LOAD_RECENT_ANIM || RecentsAnimUtils.isPerformancePrefer()) {
                return;
            }
        }
        // Reset for each new press so a cancel from an earlier gesture cannot block this press's
        // up animation.
        mIsAnimCanceled = false;
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator calls onAnimationEnd after a cancel as well, so the flag separates a
                // natural finish from a cancel; the scale-back starts only for a natural finish
                // after the finger has lifted.
                if (mIsActionUp && !mIsAnimCanceled) {
                    startClickUpAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsAnimCanceled = true;
            }
        };
        // Scales the whole task view from 1.0 down to sClickDownScale and stores the animator so
        // it can be cancelled or checked with isStarted.
        mClickDownAnim = RecentsAnimUtils.startClickAnim(mTaskView, 1.0f, OverviewAnimUtils.sClickDownScale, listener);
    }

    /**
     * 开启TaskView up动画
     */
    public void startClickUpAnim() {
        if (OverviewAnimUtils.isDisposeOverlay("anim_multi_task_start_app")) {
            if (PowerModeManager.getInstance().isPerformanceMode() || !OverviewAnimUtils.sOpenStartClickAnim) {
                return;
            }
        } else {
            if (RoPropConstant.LOW_LOAD_RECENT_ANIM || RecentsAnimUtils.isPerformancePrefer()) {
                return;
            }
        }
        // Both ACTION_UP and the down animation's end callback can ask for the scale-back, so a
        // running one is kept and the request is only logged.
        if (mClickUpAnim != null && mClickUpAnim.isRunning()) {
            Logger.warn(TAG + "startClickUpAnim already running");
            return;
        }
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The launching flag is true only while the scale-back runs and is cleared again
                // in onAnimationEnd.
                LauncherAnimUtils.setIsLaunchingTask(true);
                Logger.info(TAG + " startClickUpAnim start.");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LauncherAnimUtils.setIsLaunchingTask(false);
                Logger.info(TAG + " startClickUpAnim end.");
            }
        };
        // Starts from the current scaleX, not from sClickDownScale, so an interrupted press
        // continues smoothly; for example, a view at 0.97 animates 0.97 to 1.0.
        mClickUpAnim = RecentsAnimUtils.startClickAnim(mTaskView, mTaskView.getScaleX(), 1.0f, listener);
    }

    /**
     * 是否为空TaskView
     *
     * @return 是否为空TaskView
     */
    public boolean isEmptyTaskView() {
        return AppMultiTask.isEmptyTask(mTaskView.getTask());
    }

    /**
     * taskViewFadeOut动画
     *
     * @return taskViewFadeOut动画
     */
    public ObjectAnimator getTaskViewFadeOutAnimation() {
        // Slides the view left by one task width, from translationX 0 to minus
        // LayoutUtils.getTaskWidth().
        return ObjectAnimator.ofFloat(mTaskView, View.TRANSLATION_X, 0, -LayoutUtils.getTaskWidth());
    }

    public boolean isMultiWindows() {
        // True only for a GroupedTaskView with exactly two attribute containers whose second
        // container holds a task.
        if (!(mTaskView instanceof GroupedTaskView)) {
            return false;
        }
        TaskView.TaskIdAttributeContainer[] taskIdAttributeContainers = mTaskView.getTaskIdAttributeContainers();
        return taskIdAttributeContainers != null && taskIdAttributeContainers.length == 2 &&
                taskIdAttributeContainers[1].getTask() != null;
    }

    public Task getTaskById(int taskId) {
        // Checks the primary task first, then the second container of a grouped view; returns null
        // when neither key id matches.
        if (checkTaskId(mTaskView.getTask(), taskId)) {
            return mTaskView.getTask();
        } else if (mTaskView instanceof GroupedTaskView) {
            TaskView.TaskIdAttributeContainer[] taskIdAttributeContainers = mTaskView.getTaskIdAttributeContainers();
            if (taskIdAttributeContainers != null && taskIdAttributeContainers.length == 2 && checkTaskId(taskIdAttributeContainers[1].getTask(), taskId)) {
                return taskIdAttributeContainers[1].getTask();
            }
        }
        return null;
    }

    /**
     * 监听SnapShot变化 更新当前持有的SnapShot
     *
     * @param task Task
     */
    public void onSnapshotChanged(Task task, ThumbnailData thumbnailData) {
        // A true result means the cached thumbnail was already applied, so the incoming
        // thumbnailData is not set.
        if (checkCurrentTaskDataValid(task)) {
            return;
        }
        mSnapshotView.setThumbnail(task, thumbnailData);
    }

    public final boolean checkTaskId(Task task, int taskId) {
        // An id of -1 never matches, even against a task whose key id is -1.
        return taskId != -1 && task != null && task.key != null && task.key.id == taskId;
    }

    public void setQuickSwitchAnimFraction(float fraction) {
        // Clamps before forwarding; for example, 1.3 becomes 1.0 and -0.2 becomes 0.0.
        fraction = AnimationUtil.boundToRange(fraction, 0.0f, 1.0f);
        mSnapshotView.setQuickSwitchAnimFraction(fraction);
    }

    public void setSnapshotView(TaskThumbnailView snapshotView) {
        mSnapshotView = snapshotView;
    }

    /**
     * 直接启动task的方法
     *
     * @param freezeRecentTaskList 是否要freeze recent task
     */
    public void launchTask(boolean freezeRecentTaskList) {
        launchTask(freezeRecentTaskList, null, null);
    }

    /**
     * 直接启动task的方法
     *
     * @param resultCallback       返回值
     * @param callbackHandler      回调handler
     * @param freezeRecentTaskList 是否要freeze recent task
     */
    public void launchTask(boolean freezeRecentTaskList, Consumer<Boolean> resultCallback, Handler callbackHandler) {
        launchTask(freezeRecentTaskList, resultCallback, callbackHandler, false);
    }

    /**
     * 直接启动task的方法
     *
     * @param resultCallback       返回值
     * @param callbackHandler      回调handler
     * @param freezeRecentTaskList 是否要freeze recent task
     * @param showSnapshot         是否只展示snapshot
     */
    public void launchTask(boolean freezeRecentTaskList, Consumer<Boolean> resultCallback, Handler callbackHandler, boolean showSnapshot) {
        List<Task> allTask = getAllTask();
        // With no tasks nothing is launched and resultCallback is never invoked.
        if (CollectionUtil.isListEmpty(allTask)) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        // The rotation animation is updated before the view-type check, so it runs even when the
        // view is not an HnTaskView.
        if (launcher != null && launcher.getRotationMode().isTransposed) {
            launcher.getRotationHelper().updateRotationAnimation(0);
        }
        if (!(mTaskView instanceof HnTaskView)) {
            return;
        }
        HnTaskView hnTaskView = (HnTaskView) mTaskView;
        // One task uses launchOneTask. For several tasks, a grouped view launched without freezing
        // uses GroupedTaskView.launchTask with an empty callback, so resultCallback,
        // callbackHandler and showSnapshot are not passed; every other case uses launchMultiTask.
        if (allTask.size() == 1) {
            hnTaskView.launchOneTask(allTask.get(0), freezeRecentTaskList, resultCallback, callbackHandler, showSnapshot);
        } else if (allTask.size() > 1) {
            if (!freezeRecentTaskList && hnTaskView instanceof GroupedTaskView) {
                ((GroupedTaskView) hnTaskView).launchTask(succ -> {
                }, true);
            } else {
                hnTaskView.launchMultiTask(allTask, freezeRecentTaskList, resultCallback, callbackHandler, showSnapshot);
            }
        } else {
            Logger.warn(TAG + " Get no task info!");
        }
    }

    /**
     * 获取所有Task
     *
     * @return 所有Task
     */
    public List<Task> getAllTask() {
        List<Task> allTask = new ArrayList<>();
        // Only null containers are skipped; a container's task is added as returned, so the list
        // size equals the number of non-null containers.
        for (TaskView.TaskIdAttributeContainer taskIdAttributeContainer : mTaskView.getTaskIdAttributeContainers()) {
            if (taskIdAttributeContainer != null) {
                allTask.add(taskIdAttributeContainer.getTask());
            }
        }
        return allTask;
    }

    public final boolean checkCurrentTaskDataValid(Task task) {
        if (task == null || task.key == null) {
            return false;
        }
        // The cache is used only for the last child of the parent, under gesture navigation, when
        // the model reports isFromApp; the childIndex >= 0 check excludes a view not found in its
        // parent.
        ViewGroup parent = (ViewGroup) mTaskView.getParent();
        int childIndex = parent.indexOfChild(mTaskView);
        int childCount = parent.getChildCount();
        boolean shouldUseThumbnailInfoFromCache = RecentsModel.INSTANCE.get(mTaskView.getContext()).isFromApp()
                && GestureUtil.isGestureNav() && childIndex == childCount - 1 && childIndex >= 0;
        if (shouldUseThumbnailInfoFromCache) {
            Map<Integer, ThumbnailData> thumbnailInfoCache = RecentsModel.INSTANCE.get(mTaskView.getContext()).getThumbnailDataInfoMap();
            ThumbnailData thumbnailInfo = null;
            // Cached thumbnails are keyed by task id; a missing entry or an entry without a bitmap
            // falls through to false.
            if (thumbnailInfoCache != null && thumbnailInfoCache.containsKey(task.key.id)) {
                thumbnailInfo = thumbnailInfoCache.get(task.key.id);
            }
            if (thumbnailInfo != null && thumbnailInfo.thumbnail != null) {
                boolean isValidTaskKey = TaskUtils.isValidTaskKey(task);
                // When the task key fails TaskUtils.isValidTaskKey, the log prints 0 and null in
                // place of the id and package.
                Logger.info(TAG + "set thumbnail from cache taskId:" + (isValidTaskKey ? task.key.id : 0) +
                        " package:" + (isValidTaskKey ? task.key.getPackageName() : null));
                mSnapshotView.setThumbnail(task, thumbnailInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取 launch Options
     *
     * @param fromLauncher     是否在Launcher中启动
     * @param resultCallback   启动发起时的callback
     * @param callbackHandler  callback对应的Handler
     * @param freezeRecentTask 开启launch程序时是否freeze最近任务列表
     * @return ActivityOptions
     */
    public ActivityOptions getActivityOptions(boolean fromLauncher, Consumer<Boolean> resultCallback, Handler callbackHandler, boolean freezeRecentTask) {
        ActivityOptions options;
        if (fromLauncher) {
            // From the launcher, the activity's own launch options for this view are used;
            // otherwise a custom animation with zero enter and exit resources is built.
            options = BaseActivity.fromContext(mContext).getActivityLaunchOptions(mTaskView);
        } else {
            options = ActivityOptionsCompat.makeCustomAnimation(mContext, 0, 0,
                    () -> {
                        if (resultCallback != null) {
                            // The start callback posts TRUE to resultCallback on callbackHandler,
                            // so the result arrives on that handler's thread.
                            callbackHandler.post(() -> resultCallback.accept(Boolean.TRUE));
                        }
                    }, callbackHandler);
        }
        // The splash-screen style and the freeze flag are both applied only to non-null options.
        if (options != null) {
            ActivityOptionsCompatEx.setLauncherSplashscreenStyle(options);
        }
        if (freezeRecentTask && options != null) {
            ActivityOptionsCompat.setFreezeRecentTasksList(options);
        }
        return options;
    }

    /**
     * 以全屏模式启动新任务
     */
    public void launchNewTask() {
        Logger.info(TAG + " launchNewTask:" + mTaskView.getTask() + " with fullscreen mode");
        ActivityOptions options = getActivityOptions(true, null, null, false);
        // 1: fullscreen windowing mode
        ActivityManagerEx.setLaunchWindowingMode(options, 1, mTaskView.getContext());
        AppMultiTask.getInstance();
        // The launch uses the package name of this view's task and the launcher-based options,
        // with the fullscreen windowing mode set just before.
        AppMultiTask.newTargetActivity(mTaskView.getContext(), AppMultiTask.getTaskPackageName(mTaskView.getTask()), options.toBundle(), mTaskView.getTask());
    }
}
