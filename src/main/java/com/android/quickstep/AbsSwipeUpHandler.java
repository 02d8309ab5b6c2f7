package com.android.quickstep;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.RemoteAnimationTarget;
import android.view.View;

import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.touch.PagedOrientationHandler;
import com.android.quickstep.util.ActivityInitListener;
import com.android.quickstep.util.AnimatorControllerWithResistance;
import com.android.quickstep.util.RecentsOrientedState;
import com.android.quickstep.views.RecentsView;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.systemui.shared.system.InputConsumerController;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.quickstep.MultiStateCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

/**
 * Drives one swipe from an app: starts the activity behind the app in its background state,
 * moves the app window with the gesture through the recents animation, and ends in home, recents
 * or an app.
 */
public abstract class AbsSwipeUpHandler extends SwipeUpAnimationLogic {
    /**
     * Makes the handler of a gesture.
     */
    public interface Factory {
        AbsSwipeUpHandler newHandler(GestureState gestureState, long touchTimeMs);
    }

    public static final int STATE_LAUNCHER_PRESENT = MultiStateCallback.STATE_LAUNCHER_PRESENT;

    public static final int STATE_GESTURE_STARTED = MultiStateCallback.STATE_GESTURE_STARTED;

    public static final int STATE_GESTURE_COMPLETED = MultiStateCallback.STATE_GESTURE_COMPLETED;

    public static final int STATE_CAPTURE_SCREENSHOT = MultiStateCallback.STATE_CAPTURE_SCREENSHOT;

    public static final int STATE_RESUME_LAST_TASK = MultiStateCallback.STATE_RESUME_LAST_TASK;

    public static final int STATE_SCALED_CONTROLLER_HOME = MultiStateCallback.STATE_SCALED_CONTROLLER_HOME;

    /**
     * Length of the window's flight home, when nothing else sets it.
     */
    private static final long DEFAULT_RETURN_HOME_DURATION = 400;

    public final TaskAnimationManager mTaskAnimationManager;

    public final BaseActivityInterface mActivityInterface;

    public final ActivityInitListener mActivityInitListener;

    public final MultiStateCallback mStateCallback = new MultiStateCallback();

    public final InputConsumerController mInputConsumerController;

    public final long mTouchTimeMs;

    public final boolean mContinuingLastGesture;

    public StatefulActivity mActivity;

    public RecentsView mRecentsView;

    public RecentsAnimationController mRecentsAnimationController;

    public RecentsAnimationTargets mRecentsAnimationTargets;

    public BaseActivityInterface.AnimationFactory mAnimationFactory;

    /**
     * Whether the recents pages scroll with the gesture (a sideways swipe to the next app).
     */
    public boolean mRecentsViewScrollLinked;

    public AnimatorControllerWithResistance mLauncherTransitionController;

    private boolean mIsForceFinishWhenReturnHome;

    private boolean mGestureStarted;

    private boolean mIsInAllAppsRegion;

    private float mTransSpeedX;

    private float mTransSpeedY;

    private Runnable mReturnHomeAnim;

    private List<ActivityManagerWrapperEx.RunningTaskInfo> mRunningTasks = new ArrayList<>();

    protected AbsSwipeUpHandler(Context context, RecentsAnimationDeviceState deviceState,
            TaskAnimationManager taskAnimationManager, GestureState gestureState, long touchTimeMs,
            boolean continuingLastGesture, InputConsumerController inputConsumer) {
        super(context, deviceState, gestureState);
        mTaskAnimationManager = taskAnimationManager;
        mActivityInterface = gestureState.getActivityInterface();
        mTouchTimeMs = touchTimeMs;
        mContinuingLastGesture = continuingLastGesture;
        mInputConsumerController = inputConsumer;
        mActivityInitListener = mActivityInterface != null
                ? mActivityInterface.createActivityInitListener((Predicate<Boolean>) this::onActivityInit)
                : new ActivityInitListener<>(this::onActivityInit, null, StatefulActivity.class);
        initStateCallbacks();
    }

    /**
     * Starts listening for the activity behind the app, once the handler (with its subclass) is
     * constructed: an activity that is already there is reported at once.
     */
    public void initWhenReady() {
        mActivityInitListener.register();
    }

    /**
     * Registers what runs at the states of the gesture: the handler is let go once the recents
     * animation ended and the end animation finished.
     */
    public void initStateCallbacks() {
        mGestureState.runOnceAtState(GestureState.STATE_RECENTS_ANIMATION_ENDED,
                () -> mGestureState.runOnceAtState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED,
                        this::invalidateHandler));
    }

    /**
     * The activity behind the app is ready: it is put in its background state and recents gets
     * the windows.
     *
     * @param alreadyOnHome whether the activity was already visible
     * @return whether to keep listening for the activity
     */
    public boolean onActivityInit(Boolean alreadyOnHome) {
        StatefulActivity activity = mActivityInterface == null ? null
                : mActivityInterface.getCreatedActivity();
        if (activity == null || activity == mActivity) {
            return true;
        }
        mActivity = activity;
        View panel = activity.getRecentOverviewPanel();
        mRecentsView = panel instanceof RecentsView ? (RecentsView) panel : null;
        if (mRecentsView != null) {
            mRecentsView.setRemoteTargetHandles(mRemoteTargetHandles);
            TopTaskTracker.CachedTaskInfo runningTask = mGestureState.getRunningTask();
            Task[] tasks = runningTask == null || runningTask.getTopTask() == null ? new Task[0]
                    : new Task[] {Task.from(toRecentTaskInfo(runningTask.getTopTask()))};
            mRecentsView.onGestureAnimationStart(tasks, mDeviceState.getRotationTouchHelper());
        }
        mAnimationFactory = mActivityInterface.prepareRecentsUI(mDeviceState, alreadyOnHome,
                controller -> mLauncherTransitionController = (AnimatorControllerWithResistance) controller);
        mAnimationFactory.createActivityInterface(mDragLength);
        return true;
    }

    private static ActivityManager.RecentTaskInfo toRecentTaskInfo(ActivityManager.RunningTaskInfo info) {
        ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
        recent.taskId = info.taskId;
        recent.baseIntent = info.baseIntent;
        recent.baseActivity = info.baseActivity;
        recent.topActivity = info.topActivity;
        recent.userId = info.userId;
        recent.taskDescription = info.taskDescription;
        recent.configuration.setTo(info.configuration);
        return recent;
    }

    /**
     * The orientation the gesture runs in: that of recents once it is there, else that of the
     * display.
     *
     * @return the handler
     */
    public PagedOrientationHandler getOrientationHandler() {
        if (mRecentsView != null) {
            return mRecentsView.getPagedOrientationHandler();
        }
        RecentsOrientedState state = new RecentsOrientedState();
        mDeviceState.getRotationTouchHelper().updateDisplayRotation();
        state.update(mDeviceState.getRotationTouchHelper().getDisplayRotation());
        return state.getOrientationHandler();
    }

    @Override
    public void onCurrentShiftUpdated() {
        applyScrollAndTransform();
        updateLauncherTransitionProgress();
    }

    /**
     * Places the windows for the shift and the scroll of recents.
     */
    public void applyScrollAndTransform() {
        int scrollOffset = mRecentsViewScrollLinked && mRecentsView != null
                ? mRecentsView.getScrollOffset() : 0;
        for (RemoteTargetGluer.RemoteTargetHandle handle : mRemoteTargetHandles) {
            handle.getTaskViewSimulator().setScroll(scrollOffset);
            handle.getTaskViewSimulator().apply(handle.getTransformParams()
                    .setProgress(mCurrentShift.value));
        }
    }

    /**
     * How far the windows shrink because recents scrolled away from the running page.
     *
     * @return the progress, 0 to 1
     */
    public float getScaleProgressDueToScroll() {
        if (mRecentsView == null || !mRecentsViewScrollLinked || mRecentsView.getWidth() == 0) {
            return 0f;
        }
        return Math.min(1f, Math.abs((float) mRecentsView.getScrollOffset()) / mRecentsView.getWidth());
    }

    /**
     * Moves the activity's animation to the shift.
     */
    public void updateLauncherTransitionProgress() {
        if (mLauncherTransitionController != null) {
            mLauncherTransitionController.setProgress(
                    Math.max(mCurrentShift.value, getScaleProgressDueToScroll()), mDragLengthFactor);
        }
    }

    /**
     * Ends the activity's animation where it is.
     */
    public void endLauncherTransitionController() {
        if (mLauncherTransitionController != null) {
            mLauncherTransitionController.getNormalController().getAnimationPlayer().end();
            mLauncherTransitionController = null;
        }
    }

    public boolean hasTargets() {
        return mRecentsAnimationTargets != null && mRecentsAnimationTargets.hasTargets();
    }

    public BaseActivityInterface.AnimationFactory getAnimationFactory() {
        return mAnimationFactory;
    }

    /**
     * Attaches recents to the window while the gesture heads for recents, else detaches it.
     *
     * @param animate whether it animates
     */
    public void maybeUpdateRecentsAttachedState(boolean animate) {
        if (mAnimationFactory == null) {
            return;
        }
        GestureState.GestureEndTarget endTarget = mGestureState.getEndTarget();
        boolean attached = !mIsInAllAppsRegion && (endTarget != null
                ? endTarget == GestureState.GestureEndTarget.RECENTS
                : mGestureStarted && mCurrentShift.value > 0.5f);
        mAnimationFactory.setRecentsAttachedToAppWindow(attached, animate);
    }

    /**
     * The gesture passed the touch slop and starts moving the window.
     *
     * @param isLikelyToStartNewTask whether it is a sideways swipe to another app
     */
    public void onGestureStarted(boolean isLikelyToStartNewTask) {
        mGestureStarted = true;
        mRecentsViewScrollLinked = isLikelyToStartNewTask;
        maybeUpdateRecentsAttachedState(true);
    }

    /**
     * The gesture entered or left the region (far up) where it goes to all apps: the user feels
     * it, and recents detaches from the window.
     *
     * @param isInAllAppsRegion whether it is in the region
     */
    public void setIsInAllAppsRegion(boolean isInAllAppsRegion) {
        if (mIsInAllAppsRegion == isInAllAppsRegion) {
            return;
        }
        mIsInAllAppsRegion = isInAllAppsRegion;
        performHapticFeedback();
        maybeUpdateRecentsAttachedState(true);
    }

    /**
     * The status and navigation bars take the looks of the app while its window covers them, and
     * those of the launcher once it has shrunk away.
     *
     * @param windowProgress the shift of the window
     */
    public void updateSysUiFlags(float windowProgress) {
        if (mActivity == null || mRecentsAnimationController == null) {
            return;
        }
        boolean swipeUpThresholdPassed = windowProgress > 1 - 0.3f;
        mRecentsAnimationController.setUseLauncherSystemBarFlags(swipeUpThresholdPassed);
        mActivity.getSystemUiController().updateUiState(
                com.android.launcher3.util.SystemUiController.UI_STATE_FULLSCREEN_TASK,
                swipeUpThresholdPassed ? 0
                        : com.android.launcher3.util.SystemUiController.FLAG_LIGHT_STATUS);
    }

    public void performHapticFeedback() {
        if (mRecentsView != null) {
            mRecentsView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    public void setTransSpeedX(float transSpeedX) {
        mTransSpeedX = transSpeedX;
    }

    public void setTransSpeedY(float transSpeedY) {
        mTransSpeedY = transSpeedY;
    }

    /**
     * Whether the gesture was flung up fast enough to go home, by the speed last set.
     *
     * @return true if so
     */
    public boolean isFlingToHome() {
        return -mTransSpeedY > Math.abs(mTransSpeedX) && -mTransSpeedY > 0;
    }

    public void setReturnHomeAnim(Runnable returnHomeAnim) {
        mReturnHomeAnim = returnHomeAnim;
    }

    /**
     * The gesture ends on home: the return-home animation plays, or without one the recents
     * animation ends on home at once.
     */
    public void processForEndHome() {
        mGestureState.setEndTarget(GestureState.GestureEndTarget.HOME);
        if (mReturnHomeAnim != null && !mIsForceFinishWhenReturnHome) {
            mReturnHomeAnim.run();
        } else {
            finishCurrentTransitionToHome();
        }
    }

    /**
     * Ends the recents animation on home and marks the end animation finished.
     */
    public void finishCurrentTransitionToHome() {
        finishRecentsControllerToHome(
                () -> mGestureState.setState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED));
    }

    /**
     * Ends the recents animation on home.
     *
     * @param callback run once it ended; may be null
     */
    public void finishRecentsControllerToHome(Runnable callback) {
        if (mRecentsAnimationController != null) {
            mRecentsAnimationController.finish(true, callback, true);
        } else if (callback != null) {
            callback.run();
        }
    }

    public void setIsForceFinishWhenReturnHome(boolean isForceFinish) {
        mIsForceFinishWhenReturnHome = isForceFinish;
    }

    /**
     * The windows visible when the gesture started (several in split or multi-window).
     *
     * @param runningTasks the windows' tasks
     */
    public void setRunningTasks(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTasks) {
        mRunningTasks = runningTasks == null ? new ArrayList<>() : runningTasks;
    }

    private boolean isRunningTask(int taskId) {
        for (ActivityManagerWrapperEx.RunningTaskInfo info : mRunningTasks) {
            if (info.id == taskId) {
                return true;
            }
        }
        return taskId == mGestureState.getRunningTaskId();
    }

    /**
     * Ends or cancels the animation of the window's shift now playing.
     *
     * @param cancel true to cancel it where it is, false to end it at its end
     */
    public void endRunningWindowAnim(boolean cancel) {
        if (cancel) {
            mCurrentShift.cancelAnimation();
        } else {
            mCurrentShift.finishAnimation();
        }
    }

    /**
     * Stops the app drawing while the window animation plays.
     *
     * @param windowAnim the animation
     */
    public void pauseAppVsync(Animator windowAnim) {
        pauseAppVsync(windowAnim == null ? DEFAULT_RETURN_HOME_DURATION : windowAnim.getTotalDuration());
    }

    public void pauseAppVsync(long duration) {
        TopTaskTracker.CachedTaskInfo runningTask = mGestureState.getRunningTask();
        String packageName = runningTask == null ? null : runningTask.getPackageName();
        if (packageName != null) {
            AnimationUtil.pauseAppVsync(duration, packageName);
        }
    }

    /**
     * When the gesture heads home (or is flung up), the app stops drawing ahead of the
     * return-home animation.
     */
    public void callAdvancePauseIfNeeded() {
        if (mGestureState.getEndTarget() == GestureState.GestureEndTarget.HOME || isFlingToHome()) {
            pauseAppVsync(DEFAULT_RETURN_HOME_DURATION);
        }
    }

    @Override
    public void onRecentsAnimationStart(RecentsAnimationController controller,
            RecentsAnimationTargets targets) {
        mRecentsAnimationController = controller;
        mRecentsAnimationTargets = targets;
        mRemoteTargetHandles = mTargetGluer.assignTargets(targets, controller);
        if (mRecentsView != null) {
            mRecentsView.setRemoteTargetHandles(mRemoteTargetHandles);
        }
        mGestureState.setState(GestureState.STATE_RECENTS_ANIMATION_STARTED);
        applyScrollAndTransform();
    }

    @Override
    public void onRecentsAnimationCanceled(HashMap<Integer, ThumbnailData> thumbnailDatas) {
        if (mRecentsView != null) {
            mRecentsView.switchToScreenshot(thumbnailDatas == null ? null
                    : thumbnailDatas.get(mGestureState.getRunningTaskId()));
        }
        mRecentsAnimationController = null;
        mRecentsAnimationTargets = null;
        mGestureState.setState(GestureState.STATE_RECENTS_ANIMATION_CANCELED);
    }

    @Override
    public void onRecentsAnimationFinished(RecentsAnimationController controller) {
        mRecentsAnimationController = null;
        mRecentsAnimationTargets = null;
        mGestureState.setState(GestureState.STATE_RECENTS_ANIMATION_FINISHED);
    }

    /**
     * A task appeared during the gesture: when it is not one of the running tasks, the user went
     * to another app, so the animation ends in that app.
     */
    @Override
    public void onTasksAppeared(RemoteAnimationTarget[] appearedTaskTargets) {
        if (mRecentsAnimationController == null || appearedTaskTargets == null) {
            return;
        }
        for (RemoteAnimationTarget target : appearedTaskTargets) {
            if (!isRunningTask(target.taskId)) {
                mGestureState.setEndTarget(GestureState.GestureEndTarget.NEW_TASK);
                mRecentsAnimationController.finish(false, null);
                return;
            }
        }
    }

    /**
     * Lets the handler go: listening stops and recents leaves the gesture mode.
     */
    public void invalidateHandler() {
        endRunningWindowAnim(false);
        endLauncherTransitionController();
        mActivityInitListener.unregister();
        if (mRecentsView != null) {
            mRecentsView.onGestureAnimationEnd();
        }
    }
}
