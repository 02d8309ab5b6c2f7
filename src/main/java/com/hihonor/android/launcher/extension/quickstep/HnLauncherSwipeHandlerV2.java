package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.RemoteAnimationTarget;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.quickstep.GestureState;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.quickstep.OverviewComponentObserver;
import com.android.quickstep.RecentsAnimationDeviceState;
import com.android.quickstep.SwipeUpAnimationLogic;
import com.android.quickstep.TaskAnimationManager;
import com.android.quickstep.inputconsumers.OverviewInputConsumer;
import com.android.quickstep.util.TaskViewSimulator;
import com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.systemui.shared.system.InputConsumerController;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MainThreadExecutor;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.apppause.AppPauseAction;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.quickstep.ClipImageInfo;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.RecentsAnimationWrapper;
import com.hihonor.android.launcher.quickstep.breakanim.BreakSinkAnimationHelper;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;
import com.hihonor.android.launcher.quickstep.util.AnimatorPlaybackController;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.hwtransition.interpolator.ZInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {
    /**
     * Capped at 10 but evaluates to 1 / 0.9, about 1.111, so durations scaled by it come out
     * roughly 11% longer.
     */
    public static final float SWIPE_DURATION_MULTIPLIER = Math.min(10f, 1 / 0.9f);

    public static final Interpolator PULLBACK_INTERPOLATOR = Interpolators.DEACCEL;

    public static final Rect TEMP_RECT = new Rect();

    /**
     * An alpha of 242 out of 255 makes this dark grey about 95% opaque.
     */
    public static final int LIGHT_BLACK = Color.argb(242, 38, 38, 38);

    public static float drag_length_delta_factor_max = 0.1f;

    public static float sDefaultBreakPoint = 0.4f;

    public static float sDefaultBaseNum = 1.7f;

    public static double sOffset = 1.0E-8f;

    public static float sInterpolatorCoefficient = 0.25f;

    // Density capped at DENSITY_XXHIGH
    public static final int HIGH_DENSITY_DPI =
            DisplayMetrics.DENSITY_DEVICE_STABLE >= DisplayMetrics.DENSITY_XXHIGH
                    ? DisplayMetrics.DENSITY_XXHIGH
                    : DisplayMetrics.DENSITY_DEVICE_STABLE;

    public final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    public final MainThreadExecutor mMainExecutor = new MainThreadExecutor();

    public boolean mIsAppUnexpaned = false;

    public boolean mIsLauncherStarted = false;

    public boolean mIsMultiWindows = false;

    public boolean mIsFakeSplitScreen = false;

    public final ZInterpolator mScaleInterpolator;

    public RectF mIconToRectF = new RectF();

    public long mReturnHomeAnimDuration = 400;

    public int mFinishingRecentsAnimationForNewTaskId = -1;

    public boolean mIsMultiWindowsForNewTaskId = false;

    public static boolean mIsUseReturnHomeAnimDrawable;
    public static boolean mIsUseReturnHomeAnimOffset;
    public static boolean mIsExistLevel;

    public T mActivity;

    public ThumbnailData mTaskSnapshot;

    public float mLastScale;

    public volatile View mWinImageView;

    public float mTransSpeedX;

    public float mTransSpeedY;

    public int mTransitionDragLength;

    public CustomizedBoundInterpolator mBoundInterpolator;

    public volatile boolean mIsWindowHideOrMovedOffScreen;

    public volatile boolean mIsNeedWindowAnim;

    public volatile List<ClipImageInfo> mClipImageInfoList;

    public float mShiftAtGestureStart = 0f;

    public ContentResolver mContentResolver;

    public float mScaleYAcceleration = 0.78f;

    public WindowTransformSwipeHandlerObserver mHandlerObserver;

    public float mDisplacement;

    public float mGlobalGain;

    public ClipAnimationHelper.TransformParams mWinParams = new ClipAnimationHelper.TransformParams();

    public int mNextPage = -1;

    public int mNextTaskId = -1;

    public float mLastPositionY = -1.0f;

    public float mNotchTopBlackViewAlpha;

    public SurfaceControl mIconLeash;

    public float mRunningTaskSdrRatio = 1.0f;
    public final int MODE_ICON = 11;

    public boolean mIsHideBackButton = false;

    public boolean mIsRecentAnimCancel = false;

    public boolean mIsNeedResetHideCurTask = false;

    public HnRecentsView mHnRecentsView = null;

    public boolean mGoLazyWithoutAnim = true;

    public Animator mWindowReturnHomeAnim = null;

    public final int mRunningTaskId;

    public BreakSinkAnimationHelper mBreakSinkAnimationHelper;

    /**
     * Defaults to a no-op rather than null, so it can be run without a null check.
     */
    public Runnable mStartNewTaskRunnable = () -> {
    };

    public Runnable mFrameCommitCallbackRunnable = null;

    /**
     * Set on lite devices, when the low-performance animation property is on, or when app launch
     * animation is disabled.
     */
    public boolean mIsNeedAnimIsolate = Settings.isLiteDevice() || RoPropConstant.LOW_PERF_ANIM
            || !RoPropConstant.ENABLE_APP_LAUNCH_ANIMATION;

    public Runnable mReturnHomeAnim;

    public PathInterpolator mInterpolatorLandscape =
            new PathInterpolator(0.2f, 0.4f, 0.0f, 1.0f);

    public boolean isShowIconView = false;

    public boolean isFirstFrameCommit = true;

    public boolean isReturnHomeStart = false;

    public float iconLeashHeight;

    public float iconLeashWidth;

    public int mIconSize;

    public Surface mIconSurfaceForSink;

    public AnimatorPlaybackController mLauncherTransitionController;

    public boolean isAppExitAnimStart;

    public List<ActivityManagerWrapperEx.RunningTaskInfo> mRunningTasks;

    public final OverviewComponentObserver mOverviewComponentObserver;

    public ActivityManager.RunningTaskInfo mRunningTaskInfo;

    public String mRunningTaskPackageName = null;
    public interface RunningWindowAnim {
        void end();

        boolean isRunning();

        /**
         * end() is guarded because Animator.end() on an animator that never started jumps it to
         * its end state and fires its listeners. With the guard, ending an idle or finished
         * wrapper does nothing.
         */
        static RunningWindowAnim wrap(Animator anim) {
            return new RunningWindowAnim() {
                @Override
                public void end() {
                    if (anim.isRunning()) {
                        anim.end();
                    }
                }

                @Override
                public boolean isRunning() {
                    return anim.isRunning();
                }

                @NonNull
                @Override
                public String toString() {
                    return "RunningWindowAnim, isRunning = " + isRunning();
                }
            };
        }
    }

    public RunningWindowAnim mRunningWindowAnim;

    public float[] dataAlphaArr = null;

    public AtomicBoolean mIsIconLeashCreate = new AtomicBoolean(false);

    public final RecentsAnimationWrapper mRecentsAnimationWrapper;

    public final ClipAnimationHelper.TransformParams mTransformParams;

    public final ClipAnimationHelper mClipAnimationHelper;

    public HnLauncherSwipeHandlerV2(Context context, RecentsAnimationDeviceState deviceState,
            TaskAnimationManager taskAnimationManager, GestureState gestureState,
            long touchTimeMs, boolean continuingLastGesture,
            InputConsumerController inputConsumer,
            OverviewComponentObserver overviewComponentObserver,
            ActivityManager.RunningTaskInfo runningTaskInfo) {
        super(context, deviceState, taskAnimationManager, gestureState, touchTimeMs,
                continuingLastGesture, inputConsumer);
        this.mOverviewComponentObserver = overviewComponentObserver;
        this.mRunningTaskInfo = runningTaskInfo;
        mRunningTaskSdrRatio = Utilities.getTaskSdrRatio(runningTaskInfo);

        mClipAnimationHelper = new ClipAnimationHelper(context, mRunningTaskSdrRatio);
        mTransformParams = new ClipAnimationHelper.TransformParams();
        mRecentsAnimationWrapper = new RecentsAnimationWrapper(inputConsumer,
                this::createNewInputProxyHandler);
        mBreakSinkAnimationHelper = new BreakSinkAnimationHelper();
        if (mRecentsView instanceof HnRecentsView) {
            mHnRecentsView = (HnRecentsView) mRecentsView;
        }
        // The fallback task only supplies the package name and id. mRunningTaskInfo and the SDR
        // ratio above were already taken from the value passed in, even when that value was null.
        if (runningTaskInfo == null) {
            runningTaskInfo = ActivityManagerWrapper.getInstance().getRunningTask();
        }
        ComponentName cn = runningTaskInfo.baseActivity;
        if (cn != null) {
            mRunningTaskPackageName = cn.getPackageName();
        }
        mRunningTaskId = runningTaskInfo.id;
        mScreenSize = LayoutUtil.getCacheScreenSize(context);
        // Width and height are swapped for every rotation other than ROTATION_0, so a 1080x2400
        // size becomes 2400x1080. This changes the object returned by getCacheScreenSize in place.
        if (getOrientationHandler().getRotation() != Surface.ROTATION_0) {
            int mTempScreenSize = mScreenSize.x;
            mScreenSize.x = mScreenSize.y;
            mScreenSize.y = mTempScreenSize;
        }
        // The float icon size is truncated toward zero by the int cast.
        mIconSize =
                (int) CellNumCalculator.getInstance(context).getIconSize(true);
        mScaleInterpolator = new ZInterpolator(0.5f);
    }

    @Override
    public boolean onActivityInit(Boolean alreadyOnHome) {
        TraceController.traceBegin("onActivityInit");
        mIsLauncherStarted = true;
        createWindowSnapshotView();
        RecentsAnimUtils.cleanBlurAnimAndBackground(mActivityInterface.getCreatedActivity());
        boolean result = super.onActivityInit(alreadyOnHome);
        // mRecentsView is read again after super.onActivityInit. That way mHnRecentsView follows
        // whatever recents view the base class holds once the activity is initialised, not only
        // the one seen at construction.
        if (mRecentsView instanceof HnRecentsView) {
            mHnRecentsView = (HnRecentsView) mRecentsView;
        }
        TraceController.traceEnd();
        return result;
    }

    @UiThread
    public final InputConsumer createNewInputProxyHandler() {
        // The launcher transition controller is ended before the proxy consumer is built. When no
        // activity exists yet, NO_OP is returned so proxied input is swallowed rather than
        // handled.
        endLauncherTransitionController();
        StatefulActivity activity = mActivityInterface.getCreatedActivity();
        if (activity == null) {
            return InputConsumer.NO_OP;
        }

        return new OverviewInputConsumer<>(mGestureState, activity,
                null, true);
    }

    @Override
    public SwipeUpAnimationLogic.HomeAnimationFactory createHomeAnimationFactory(
            ArrayList launchCookies, long duration, boolean isTrimmerRestoreAnimation,
            boolean appCanEnterPip, RemoteAnimationTarget runningTaskTarget) {
        return super.createHomeAnimationFactory(launchCookies, duration, isTrimmerRestoreAnimation,
                appCanEnterPip, runningTaskTarget);
    }

    @Override
    public void performHapticFeedback() {
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return;
        }

        // Vibrates at most once per gesture. The flag is cleared in onGestureStarted and set here
        // even when the vibrator service is not a Vibrator, so a failed lookup is not retried
        // within the same gesture.
        boolean shouldMockClick = LauncherAnimUtils.isFirstDisplayTask() &&
                !LauncherAnimUtils.isHaveVibrated() && !OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot();

        if (shouldMockClick) {
            if ((mContext.getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator)) {
                VibratorUtil.doVibrateExMutiUpSmartly(
                        (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE), 35);
            }
            LauncherAnimUtils.setIsHaveVibrated(true);
        }
    }

    @Override
    public void onGestureStarted(boolean isLikelyToStartNewTask) {
        if (mRunningTaskPackageName != null) {
            AppPauseAction.SWIPE_START.start(mRunningTaskPackageName);
        }
        super.onGestureStarted(isLikelyToStartNewTask);
        // Cleared only after super.onGestureStarted has run.
        LauncherAnimUtils.setIsHaveVibrated(false);
    }

    @Override
    public void finishRecentsControllerToHome(Runnable callback) {
        super.finishRecentsControllerToHome(callback);
    }

    @Override
    public void maybeUpdateRecentsAttachedState(boolean animate) {
        super.maybeUpdateRecentsAttachedState(animate);
    }

    @Override
    public TaskViewSimulator[] getRemoteTaskViewSimulators() {
        return super.getRemoteTaskViewSimulators();
    }

    public boolean getLauncherStarted() {
        return mIsLauncherStarted;
    }

    /**
     * Returns true once the work is posted. The posted task can still bail out later, when the
     * recents view is missing or a return-home animation is running, so the result only reflects
     * the synchronous checks.
     */
    public boolean showTask(final Animator.AnimatorListener onFinishListener,
            final boolean isFinishTracking) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("HnWindowTransformSwipeUpHandler showTask launcher is null.");
            return false;
        }

        if (mHnRecentsView == null) {
            Logger.info("HnWindowTransformSwipeUpHandler  showTask mHnRecentsView is null.");
            return false;
        }

        if(FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return false;
        }
        Executors.MAIN_EXECUTOR.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The recents view may have been replaced since this handler captured it, so it is
                // refreshed before use.
                if (mActivity != null && mHnRecentsView != mActivity.getRecentOverviewPanel()) {
                    initRecentsView();
                    Logger.info("HnWindowTransformSwipeUpHandler mHnRecentsView is not current recentsView, get current recentsView.");
                }

                if (mHnRecentsView == null) {
                    Logger.info("HnWindowTransformSwipeUpHandler showTask post mHnRecentsView is null.");
                    return ;
                }

                // Proceeds when a quick switch is needed or when neither return-home animation is
                // in progress. Otherwise it leaves the recents view untouched.
                if ((RecentsAnimUtils.isNeedQuickSwitch())
                        || (!LauncherAnimUtils.getReturnHomeWithAnimationStatus()
                        && !LauncherAnimUtils.getBackHomeAnimatioStatus())) {
                    mHnRecentsView.resetRecentsTransAndScale();
                } else {
                    Logger.info("HnWindowTransformSwipeUpHandlershowTask post ReturnHomeWithAnimationDoing.");
                    return ;
                }

                // Page 1 is highlighted only when there are at least two pages and tracking has
                // finished. Otherwise page 0 is used.
                final int pageToHighlight = mHnRecentsView.getChildCount() > 1
                        && isFinishTracking ? 1 : 0;

                // Pages that are not TaskViews give null. TaskView pages are cast to HnTaskView.
                final HnTaskView taskView = mHnRecentsView.getPageAt(pageToHighlight)
                        instanceof TaskView ? (HnTaskView)mHnRecentsView.getPageAt(
                        pageToHighlight) : null;
                mHnRecentsView.setVisibility(View.VISIBLE);
                if (taskView != null) {
                    taskView.setAlpha(0f);
                }
                mHnRecentsView.setRunningTaskHidden(true);
                mHnRecentsView.setCurrentPage(pageToHighlight);
                // The launcher is fetched again when this runs rather than reusing the
                // null-checked local from showTask.
                Runnable runnable = () -> Launcher.getLauncher().getStateManager().goToState(HnLauncherState.OVERVIEW,
                        false, 0L, onFinishListener, true);
                // On low-performance devices the state change is pushed to a later main-loop turn,
                // after the page and visibility changes above.
                if (LowPerfAnimationHelper.needLowPerfAnimation()) {
                    Executors.MAIN_EXECUTOR.getHandler().post(runnable);
                } else {
                    runnable.run();
                }
            }
        });

        return true;
    }

    public boolean hideTask() {
        if (mHnRecentsView == null) {
            Logger.info("HnWindowTransformSwipeUpHandler hideTask mHnRecentsView is null.");
            return false;
        }

        Executors.MAIN_EXECUTOR.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The slide targets child 1, so at least two children are required. The check runs
                // inside the posted task because the child count can change before it runs.
                if (mHnRecentsView.getChildCount() < 2) {
                    Logger.info("HnWindowTransformSwipeUpHandler hideTask mHnRecentsView child count < 2.");
                    return;
                }
                // Slides one task width off-screen: toward positive X in RTL layouts and negative
                // X otherwise.
                ObjectAnimator hideCurTaskAnim = ObjectAnimator.ofFloat(mHnRecentsView.getChildAt(1),
                        View.TRANSLATION_X, 0f, RtlUtil.isLayoutRtl(mHnRecentsView.getChildAt(1)) ? LayoutUtils.getTaskWidth() : -LayoutUtils.getTaskWidth());

                hideCurTaskAnim.setDuration(200);
                hideCurTaskAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mHnRecentsView.resetTaskVisuals();
                        View child = mHnRecentsView.getChildAt(1);
                        if (child != null) {
                            child.setAlpha(0f);
                        } else {
                            Logger.warn("HnWindowTransformSwipeUpHandler hideTask mHnRecentsView child view is null.");
                        }
                        LauncherAnimUtils.setHideTaskAnimStatus(false);
                        Logger.info("HnWindowTransformSwipeUpHandler hideTask set mHnRecentsView INVISIBLE ");
                    }

                    // ObjectAnimator.cancel() calls onAnimationCancel and then onAnimationEnd, so
                    // a cancelled slide still runs the end branch: visuals are reset, the child is
                    // hidden and the flag is cleared again.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        LauncherAnimUtils.setHideTaskAnimStatus(false);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        LauncherAnimUtils.setHideTaskAnimStatus(true);
                    }
                });
                hideCurTaskAnim.start();
            }
        });

        return true;
    }

    /**
     * The OvershootInterpolator base is only a type: getInterpolation is fully replaced, and
     * mTension is used directly by the formula below.
     */
    public static class CustomizedBoundInterpolator extends OvershootInterpolator {
        public final float mTension;

        public final float mFactor;

        public CustomizedBoundInterpolator(float tension, float extraTension) {
            mTension = tension;
            mFactor = extraTension;
        }

        /**
         * The formula factors to t * (t - 1)^2 * (mFactor * (t - 1) + mTension), so the result is
         * 0 at both t = 0 and t = 1. For example, with tension 2, factor 1 and t = 0.5: 0.5 * 0.25
         * * 1.5 = 0.1875.
         */
        @Override
        public float getInterpolation(float t) {
            // Cubic and quadratic terms in (t - 1), weighted by the factor and the tension
            t -= 1.0f;
            float tSquared = t * t;
            return tSquared * t * (mFactor * t + mFactor) + tSquared * (t * mTension + mTension);
        }
    }
}
