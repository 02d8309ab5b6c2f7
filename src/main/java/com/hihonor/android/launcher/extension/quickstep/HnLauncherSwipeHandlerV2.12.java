package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Trace;
import android.text.TextUtils;
import android.view.RemoteAnimationTarget;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import com.android.launcher3.util.Executors;
import com.android.quickstep.GestureState;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.quickstep.MultiStateCallback;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.MagicWindowUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.ui.RotationLockUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Swipe-up gesture handler for the launcher.
 */
public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {
    public T mActivity;

    public List<ActivityManagerWrapperEx.RunningTaskInfo> mRunningTasks;

    public int mTransitionDragLength;

    public boolean mIsFakeSplitScreen = false;

    public boolean mIsMultiWindows = false;

    public boolean isFirstFrameCommit;

    public Runnable mFrameCommitCallbackRunnable;

    public RunningWindowAnim mRunningWindowAnim;

    public String mRunningTaskPackageName;

    public ActivityManager.RunningTaskInfo mRunningTaskInfo;

    @Override
    public void invalidateHandler() {
        Logger.info("HnWindowTransformSwipeUpHandler", "invalidateHandler");
        // Running animations and the frame-commit callback are dropped before the base class
        // invalidates, so none of them fire on a torn-down handler.
        endAllRunningAnim();
        unregisterFrameCommitCallback();

        // Background alpha is restored only when the app controller never arrived.
        if (!mStateCallback.hasStates(MultiStateCallback.STATE_APP_CONTROLLER_RECEIVED)) {
            ViewUtils.setBackgroundAlpha(1f, "onInteractionGestureFinished", HnLauncherState.NORMAL);
        }
        mActivityInitListener.unregister();

        // Reset the gesture target
        LauncherAnimUtils.setGestureEndTarget(null);
        super.invalidateHandler();
    }

    public final void endAllRunningAnim() {
        RecentsAnimUtils.endAllStateElementAnim();
        endRunningWindowAnim();
    }

    public final void endRunningWindowAnim() {
        if (mRunningWindowAnim != null) {
            mRunningWindowAnim.end();
        }
    }

    public void unregisterFrameCommitCallback() {
        // Reset even when nothing was registered, so the next gesture always sees its first frame
        // again.
        isFirstFrameCommit = true;
        if (mActivity != null && mActivity.getDragLayer() != null && mFrameCommitCallbackRunnable != null) {
            mActivity.getDragLayer().getViewTreeObserver().unregisterFrameCommitCallback(mFrameCommitCallbackRunnable);
            mFrameCommitCallbackRunnable = null;
            Logger.info("HnWindowTransformSwipeUpHandler", "unregisterFrameCommitCallback.");
        }
    }

    @Override
    public void setRunningTasks(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTasks) {
        mRunningTasks = runningTasks;
        // Both flags are recomputed from the new list on every call and never keep values from an
        // earlier one.
        mIsMultiWindows = MultiWindow.isRunningTaskMultiWindow(mRunningTasks);
        mIsFakeSplitScreen = MultiWindow.isRunningTaskFakeSplitScreen(mRunningTasks);
    }

    @Override
    public void endRunningWindowAnim(boolean cancel) {
        // The handler's own animations end first, then the base class handles cancel.
        endAllRunningAnim();
        super.endRunningWindowAnim(cancel);
    }

    @Override
    public void pauseAppVsync(Animator windowAnim) {
        // Without a running task the last cached package name is used, which may still be null.
        if (mGestureState != null && mGestureState.getRunningTask() != null) {
            mRunningTaskPackageName = mGestureState.getRunningTask().getPackageName();
        }
        AnimationUtil.pauseAppVsync(windowAnim, mRunningTaskPackageName);
    }

    @Override
    public void pauseAppVsync(long duration) {
        if (mGestureState != null && mGestureState.getRunningTask() != null) {
            mRunningTaskPackageName = mGestureState.getRunningTask().getPackageName();
        }
        AnimationUtil.pauseAppVsync(duration, mRunningTaskPackageName);
    }

    public void setStateOnUiThreadLastTask() {
        setStateOnUiThread(STATE_RESUME_LAST_TASK);
    }

    public boolean onGestureEnded(float endVelocity) {
        Trace.beginAsyncSection("onGestureEnded", 0);
        boolean goingToNewState;
        float velocity = endVelocity;
        Resources res = mContext.getResources();
        float flingThreshold = RecentsAnimSceneManager.getInstance().getFlingVelocityThreshold();
        // A fling needs a speed strictly above the threshold. For a fling only the direction
        // counts: a negative (upward) velocity goes to the new state. A slow release compares the
        // current shift with the overview minimum progress.
        final boolean isFling = Math.abs(velocity) > flingThreshold;

        // Marked completed before the outcome is computed, so callbacks on this state run
        // whichever way the gesture ends.
        setStateOnUiThread(STATE_GESTURE_COMPLETED);

        if (!isFling) {
            float minProgress = RecentsAnimSceneManager.getInstance().getOverviewMinProgress();
            goingToNewState = mCurrentShift.value >= minProgress;
        } else {
            goingToNewState = velocity < 0f;
            float minFlingVelocity = res.getDimension(2131167208);

            float xVelocity = Math.abs(velocity);
            if (xVelocity > minFlingVelocity && mTransitionDragLength > 0) {
                float shiftValue = mCurrentShift.value;
            }
        }
        Logger.info("HnWindowTransformSwipeUpHandler onGestureEnded endVelocity = " + velocity +
                " mCurrentShift.value = " + mCurrentShift.value + " isFling = " + isFling +
                " endShift = " + (goingToNewState ? 1f : 0f));

        if (MagicWindowUtils.isSupportMagicWindowOfRotation()) {
            setGestureAnimStatus(goingToNewState ? 12 : 15);
        }

        // Closes the section opened with the same name and cookie 0. This is the only return, so
        // the pair stays balanced.
        Trace.endAsyncSection("onGestureEnded", 0);
        return goingToNewState;
    }

    // True when a task view next to the running task is visible
    public boolean isTaskShow() {
        if (mRecentsView == null || mRecentsView.getChildCount() <= 0) {
            return false;
        }
        int runningTaskIndex = mRecentsView.getRunningTaskIndex();
        // ViewGroup.getChildAt returns null out of range, so a running task at index 0 or at the
        // end still works. Any alpha above 0 counts as shown.
        View prevView = mRecentsView.getChildAt(runningTaskIndex - 1);
        View nextView = mRecentsView.getChildAt(runningTaskIndex + 1);
        boolean taskShow = false;
        if (prevView != null && Float.compare(prevView.getAlpha(), 0) > 0) {
            taskShow = true;
        }
        if (nextView != null && Float.compare(nextView.getAlpha(), 0) > 0) {
            taskShow = true;
        }
        return taskShow;
    }

    // True when recents is detached from the app window and its state element animation is running
    public boolean isRecentsHideAnimDoing() {
        boolean isRecentsHideAnimDoing = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || mAnimationFactory == null) {
            return false;
        }
        // Index 1 picks the recents state element; the hide counts as running only while recents
        // is detached from the app window.
        Animator recentElementAnim = launcher.getStateManager().getStateElementAnimation(1);
        if (!mAnimationFactory.isRecentsAttachedToAppWindow()
                && recentElementAnim != null && recentElementAnim.isRunning()) {
            // check whether recentElement animator is running.
            isRecentsHideAnimDoing = true;
        }
        return isRecentsHideAnimDoing;
    }

    @Override
    public void callAdvancePauseIfNeeded() {
        // Only the first task is checked up front; an empty list or one without a top activity
        // sends nothing.
        if (CollectionUtil.isListEmpty(mRunningTasks) || mRunningTasks.get(0) == null
                || mRunningTasks.get(0).topActivity == null) {
            return;
        }

        ArrayList<Integer> needToPauseTasks = new ArrayList<>();
        String[] systemGestureUseCases = mContext.getResources().getStringArray(2130903055);
        for (ActivityManagerWrapperEx.RunningTaskInfo info : mRunningTasks) {
            int taskId = info.id;
            String pkgName = info.topActivity.getPackageName();
            // A task id is added once for every matching entry, so a package listed twice adds its
            // id twice.
            for (String item : systemGestureUseCases) {
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(item)) {
                    needToPauseTasks.add(taskId);
                    Logger.info("HnWindowTransformSwipeUpHandler callAdvancePauseIfNeeded: need notify advance_pause for "
                            + taskId + ": " + pkgName);
                }
            }
        }
        // The advance-pause action is sent only when at least one running task matched, with all
        // matching ids in one bundle.
        if (needToPauseTasks.size() > 0) {
            Bundle bundle = new Bundle();
            int[] taskIds = needToPauseTasks.stream().mapToInt((Integer t) -> t).toArray();
            Logger.info("HnWindowTransformSwipeUpHandler callAdvancePauseIfNeeded: taskIds = " + Arrays.toString(taskIds));
            bundle.putIntArray("task_ids", taskIds);
            TraceController.traceBegin("notifyLauncherAction.ADVANCE_PAUSE");
            GestureUtil.notifyLauncherAction("advance_pause", bundle);
            TraceController.traceEnd();
        }
    }

    public final boolean isSinkAnimForReturnHome() {
        if (mRecentsAnimationTargets == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "Targets is null for sinkAnim!");
            return false;
        }

        // Split screen means exactly two remote target handles. It sinks only outside phone
        // landscape and only when split bounds exist.
        boolean isSplitScreen = mRemoteTargetHandles != null && mRemoteTargetHandles.length == 2;
        if (isSplitScreen && (isPhoneLandscape() || mTargetGluer.getSplitBounds() == null)) {
            Logger.err("HnWindowTransformSwipeUpHandler", "splitScreen = " + isSplitScreen + ",isPhoneLandscape = "
                + isPhoneLandscape() + ",isSplitBounds = " + (mTargetGluer.getSplitBounds() == null));
            return false;
        }

        String launcherPkgName = null;
        if (mRunningTaskInfo != null && mRunningTaskInfo.topActivity != null) {
            launcherPkgName = mRunningTaskInfo.topActivity.getPackageName();
        }
        RemoteAnimationTarget sinkTarget = null;
        int targetCount = 0;

        // A single opening or closing target without a valid leash cancels the sink for all
        // targets. Only closing targets with a live leash are counted, and a later match for the
        // running task's package replaces an earlier one.
        for (RemoteAnimationTarget app : mRecentsAnimationTargets.unfilteredApps) {
            boolean isSurfaceControlExist = app.leash != null && app.leash.isValid();
            if (app.mode == RemoteAnimationTarget.MODE_OPENING && !isSurfaceControlExist) {
                Logger.err("HnWindowTransformSwipeUpHandler", "Leash is null for sinkAnim!");
                return false;
            } else if (app.mode == RemoteAnimationTarget.MODE_CLOSING && !isSurfaceControlExist) {
                Logger.err("HnWindowTransformSwipeUpHandler", "Leash is null for sinkAnim!");
                return false;
            } else if (app.mode == RemoteAnimationTarget.MODE_CLOSING && isSurfaceControlExist) {
                targetCount++;
                if (AnimationSinkUtil.isSameRunningTaskTopApp(app, launcherPkgName)) {
                    sinkTarget = app;
                }
            }
        }

        // Up to two closing apps can take the sink animation, as in split screen; three or more
        // fall back.
        if (targetCount > 2) {
            Logger.info("HnWindowTransformSwipeUpHandler remoteApp is too many, not sink Animation");
            return false;
        }

        if (sinkTarget == null || sinkTarget.taskInfo == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "isSinkAnimForReturnHome create icon target is null");
            return false;
        }

        // The passed package name is set only on the success path, so a failed check leaves any
        // earlier value in place.
        String sinkCallPkgName = AnimationSinkUtil.getSinkPackageName(sinkTarget);
        AnimationSinkUtil.setPassedPackageName(sinkCallPkgName);
        return true;
    }

    @Override
    public void initStateCallbacks() {
        super.initStateCallbacks();
        final Launcher launcher = Launcher.getLauncher();
        // Rotation-lock tracking is set up only on tablets. Phones, or a missing launcher or
        // device profile, keep only the base callbacks.
        if (launcher == null || launcher.getDeviceProfile() == null || !launcher.getDeviceProfile().isTablet) {
            Logger.info("HnWindowTransformSwipeUpHandler initStateCallbacks isTablet is false or launcher is null.");
            return;
        }
        // The request flag is true only between initialization and start of the recents animation.
        // The end callback clears it again in case start never came.
        mGestureState.runOnceAtState(GestureState.STATE_RECENTS_ANIMATION_INITIALIZED,
                () -> RotationLockUtil.setRecentAnimationHasRequestStart(true));
        mGestureState.runOnceAtState(GestureState.STATE_RECENTS_ANIMATION_STARTED,
                () -> RotationLockUtil.setRecentAnimationHasRequestStart(false));
        mGestureState.runOnceAtState(GestureState.STATE_RECENTS_ANIMATION_ENDED, () -> {
            RotationLockUtil.setRecentAnimationHasRequestStart(false);
            // Runs later on the binder helper executor, so the end target and requested
            // orientation are read at that time, not at the callback.
            Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
                GestureState.GestureEndTarget endTarget = mGestureState.getEndTarget();
                boolean isNeedSetOrientation =
                        launcher.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                Logger.info("HnWindowTransformSwipeUpHandler initStateCallbacks : getEndTarget = " + endTarget
                        + ", isNeedSetOrientation = " + isNeedSetOrientation);
                // Forced back to unspecified only if the launcher had asked for a fixed
                // orientation and the gesture returned to an app. Home qualifies only under the
                // tablet and auto-rotate conditions.
                if (isNeedSetOrientation && (endTarget == GestureState.GestureEndTarget.NEW_TASK
                        || endTarget == GestureState.GestureEndTarget.LAST_TASK
                        || isNeedSetOrientationForHome(endTarget, launcher))) {
                    launcher.setRequestedOrientationForce(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            });
        });
    }

    public final boolean isNeedSetOrientationForHome(
            GestureState.GestureEndTarget endTarget, final Launcher launcher) {
        // All four must hold: end target HOME, tablet build, system auto-rotate on, and the
        // orientation setting enabled.
        if (endTarget == GestureState.GestureEndTarget.HOME && RoPropConstant.IS_TABLET
                && RotationHelper.isSystemAutoRotatable(launcher.getContentResolver())
                && Settings.getOrientationEnabled()) {
            Logger.info("HnWindowTransformSwipeUpHandler isNeedSetOrientationForHome: reset orientation!");
            return true;
        }
        return false;
    }

    public final boolean isOutScreen(float xPosition, float left, float right) {
        // Strict comparisons count the edges as on screen: with left 0 and right 1080, x = 1080 is
        // inside and 1080.5 is outside.
        return xPosition < left ||  xPosition > right;
    }

    public interface RunningWindowAnim {
        void end();

        boolean isRunning();

        @NonNull
        static RunningWindowAnim wrap(Animator animator) {
            return new RunningWindowAnim() {
                @Override
                public void end() {
                    // Guarded because Animator.end() on an animator that is not running would
                    // start it and jump to its end.
                    if (animator.isRunning()) {
                        animator.end();
                    }
                }

                @Override
                public boolean isRunning() {
                    return animator.isRunning();
                }

                @NonNull
                @Override
                public String toString() {
                    return "RunningWindowAnim, isRunning = " + isRunning();
                }
            };
        }
    }

    public static class CustomizedBoundInterpolator extends OvershootInterpolator {

        public final float mFactor;

        public final float mTension;

        public CustomizedBoundInterpolator(float tension, float factor) {
            mTension = tension;
            mFactor = factor;
        }

        /**
         * Replaces the overshoot curve entirely. It equals input * (input - 1)^2 * (factor *
         * (input - 1) + tension), so it returns 0 at both input 0 and input 1. With tension 2,
         * factor 1 and input 0.5 it gives 0.5 * 0.25 * 1.5 = 0.1875.
         */
        @Override
        public float getInterpolation(float input) {
            float shifted = input - 1.0f;
            float shiftedSquare = shifted * shifted;
            return shiftedSquare * shifted * (mFactor * shifted + mFactor)
                    + shiftedSquare * (shifted * mTension + mTension);
        }
    }

    public static class MultiAnimationEvaluator implements TypeEvaluator<MultiAnimationObj> {

        @Override
        public MultiAnimationObj evaluate(float fraction, MultiAnimationObj startValue,
                                          MultiAnimationObj endValue) {
            // Linear per axis: scaleX from 1.0 to 0.5 at fraction 0.4 gives 0.8. A new object is
            // returned for every frame.
            float scaleXValue = startValue.getScaleX()
                    + (endValue.getScaleX() - startValue.getScaleX()) * fraction;
            float scaleYValue = startValue.getScaleY()
                    + (endValue.getScaleY() - startValue.getScaleY()) * fraction;
            return new MultiAnimationObj(scaleXValue, scaleYValue);
        }
    }

    public static class MultiAnimationObj {
        public float scaleX;
        public float scaleY;

        public MultiAnimationObj(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        @Override
        public String toString() {
            return "MultiAnimationObj{" +
                    "scaleX=" + scaleX +
                    ", scaleY=" + scaleY +
                    '}';
        }
    }

}
