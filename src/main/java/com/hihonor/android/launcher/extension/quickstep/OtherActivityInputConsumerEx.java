/*
 * Tracks a swipe-up that starts inside another app and works alongside the wrapped
 * OtherActivityInputConsumer. While the finger moves, it decides whether the recents task strip
 * should be shown or hidden, using the window's centre and the finger height. When the gesture
 * ends, it either animates the app window back into its home-screen icon (or plays a plain window
 * shrink) or sends the user back to the app. The constructor snapshots the running and visible
 * tasks and the swipe handler, and handleActionDown resets the per-gesture state that
 * startRecentOrHideTask, doStartRecents and shouldHideTask share, mainly mState, mShowTaskScale
 * and mShowTaskY. The return-home path takes the window rectangle from HnLauncherSwipeHandlerV2,
 * picks an end target through ExitAppAnimationMananger, and finishes through returnHome and
 * resetNormalState, which put the launcher into its NORMAL state; most gesture entry points do
 * nothing when mIsThirdHome is set.
 */
package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.RemoteAnimationTarget;
import android.view.VelocityTracker;
import android.view.View;

import com.android.launcher3.anim.AnimatorListeners;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.touch.PagedOrientationHandler;
import com.android.launcher3.util.Executors;
import com.android.quickstep.AbsSwipeUpHandler;
import com.android.quickstep.BaseActivityInterface;
import com.android.quickstep.GestureState;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.TaskAnimationManager;
import com.android.quickstep.inputconsumers.OtherActivityInputConsumer;
import com.android.quickstep.util.TaskViewSimulator;
import com.android.quickstep.views.RecentsView;
import com.android.quickstep.views.TaskView;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PerformanceUtils;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.HnWallpaperAnimation;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.LauncherAnimatorListenerAdapter;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardGesturesAnimController;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardGesturesController;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardRoundImageView;
import com.hihonor.android.launcher.cardstyle.enterexitanim.OtherActivityInputObserver;
import com.hihonor.android.launcher.cardstyle.enterexitanim.RoundImageViewObserver;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.globalsearch.GlobalSearchManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.guild.ManualStackGuildManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.onestep.OneStepWindowExUtils;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.onestep.OneStepWindowState;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutManager;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.quickstep.ClipImageInfo;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationContainer;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.SwipeSharedState;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.TouchInterationManager;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.singlehand.MotionSingleHandDetector;
import com.hihonor.android.launcher.quickstep.singlehand.OtherActivityPauseListener;
import com.hihonor.android.launcher.quickstep.singlehand.SingleHandAnimCallBack;
import com.hihonor.android.launcher.quickstep.singlehand.SingleHandManager;
import com.hihonor.android.launcher.quickstep.util.EnterOverviewStateDetector;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.MagicWindowUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.ProviderCallUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.interact.MdmManager;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.launcher.utils.system.UniPerfIntf;
import com.hihonor.android.launcher.utils.ui.RotationLockUtil;
import com.hihonor.android.launcher.views.FloatingIconView;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;
import com.hihonor.launcher.shared.system.CompatUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * OtherActivityInputConsumer.
 *
 */
public class OtherActivityInputConsumerEx implements SingleHandAnimCallBack,
    SingleHandManager.SingleHandCallback {

    /**
     * state
     */
    public enum State {
        /**
         * NONE is the starting value and is restored on every touch-down. SHOW_TASK_MODE is
         * entered once recents has been shown during the gesture, and HIDE_TASK_MODE once it has
         * been hidden again, so the two later values toggle back and forth as the window centre
         * crosses the show and hide thresholds.
         */
        NONE,
        SHOW_TASK_MODE,
        HIDE_TASK_MODE
    }

    /**
     * specific fling controller
     *
     */
    public enum FlingMode {
        /**
         * FLING_MODE_INITIAL.
         */
        FLING_MODE_INITIAL,
        /**
         * FLING_MODE_NONE.
         */
        FLING_MODE_NONE,
        /**
         * FLING_MODE_NONE_STOP.
         */
        FLING_MODE_NONE_STOP,
        /**
         * FLING_MODE_GO.
         */
        FLING_MODE_GO,
        /**
         * FLING_MODE_GOING_TO_STOP.
         */
        FLING_MODE_GOING_TO_STOP,
        /**
         * FLING_MODE_STOP.
         */
        FLING_MODE_STOP,
    }

    private static final String TAG = OtherActivityInputConsumerEx.class.getSimpleName();
    private static final String TAG_DOUBLE_FRAME = "OtherActivityInputConsumerEx";

    /**
     * Supplies the gesture state, the task animation manager, the horizontal swipe distance and
     * the update runnable used when going back to the app. After the null guard at the top of
     * returnHomeWithAnimation, the return-home and back-to-app paths dereference it directly, so
     * they need a non-null consumer.
     */
    private OtherActivityInputConsumer mOtherActivityInputConsumer;
    private Context mContext;
    private boolean mIsNeedQuickSwitch;
    /**
     * Gates only the verbose trace logs in startRecentOrHideTask and shouldHideTask; no decision
     * depends on it.
     */
    private boolean DEBUG = false;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * The detector's listener, set in the constructor, writes mGotoOverState.
     * processMoveIfRecentEnable reads that value as one of the conditions for showing recents for
     * the first time.
     */
    protected EnterOverviewStateDetector mDetector;
    private boolean mGotoOverState;
    private Handler mMainThreadHandler;
    private Vibrator mVibrator;
    /**
     * Shared by the show and hide decisions: processMoveIfRecentEnable and doStartRecents move it
     * to SHOW_TASK_MODE, and startRecentOrHideTask moves it to HIDE_TASK_MODE.
     * doStartRecentsIfNeedWhenFinishTracking reads it to avoid showing recents twice.
     */
    private State mState = State.NONE;
    /**
     * Reference height of the window centre, as a fraction of mScreenHeight measured up from the
     * bottom edge. It is captured the first time recents is shown in a gesture, and 0 means not
     * yet captured. For example, a centre of 1200 px on a 2400 px screen stores 0.5, and
     * handleActionDown resets it to 0.
     */
    private float mShowTaskScale = 0;
    /**
     * Finger y at the moment mShowTaskScale was captured. shouldHideTask measures the upward
     * travel of the finger from this point.
     */
    private float mShowTaskY = 0;
    /**
     * Makes the disabled-recents tip appear at most once per gesture; handleActionDown clears it.
     */
    private boolean mAlreadyShowNaviDisabled;

    /**
     * Swipe handler taken from the wrapped consumer at construction and replaced on touch-down
     * when a handler of this type is passed. Almost every show, hide and return-home step goes
     * through it.
     */
    private HnLauncherSwipeHandlerV2<?> mInteractionHandler;
    /**
     * Set when recents goes from NONE to shown. While it is set, the non-quick-switch branch in
     * startRecentOrHideTask refuses to hide recents. shouldHideTask clears it as soon as the
     * finger is outside the hide distance.
     */
    private boolean mIsFirstShow;
    /**
     * Keeps setSingleHandCallback from registering this object more than once per gesture;
     * handleActionDown clears it.
     */
    private boolean mExistSingleHandCallBack = false;

    /**
     * Task the gesture started from, fixed at construction. When the top task is the launcher
     * itself, initRunningTask may substitute the app being opened or closed by the launcher's own
     * gesture animation.
     */
    private final ActivityManager.RunningTaskInfo mRunningTask;
    /**
     * Snapshots taken once in the constructor; they do not follow window changes that happen
     * during the gesture.
     */
    private final List<ActivityManagerWrapperEx.RunningTaskInfo> mRunningTasks;
    private final List<ActivityManagerWrapperEx.RunningTaskInfo> mVisibleTasks;
    private boolean mIsMultiWindows;
    private boolean mIsFakeSplitScreen;
    private boolean mIsMagicWindow;
    /**
     * One-shot flag for closeHiboardIfNeeded: it is cleared after the first close, so later calls
     * on the same instance return at once.
     */
    private boolean mIsCloseHiboard = true;

    /**
     *  SwipeSharedState
     */
    public SwipeSharedState mSwipeSharedState;
    /**
     * current fling mode of mAnimationController
     */
    private FlingMode mFlingMode = FlingMode.FLING_MODE_INITIAL;
    /**
     * Animator of the icon return path. It is kept so processForReturnHomeAnimEnd can remove its
     * listeners and drop the reference once the animation has finished.
     */
    private Animator mWindowReturnHomeAnim;
    /**
     * is third home
     */
    public static boolean mIsThirdHome;
    /**
     * Created by setSingleHandListener. updateCurrentWindow sets it to go straight to single-hand
     * mode when the handler reports that the lazy mode needs no animation.
     */
    private OtherActivityPauseListener mLazyPauseListener;

    // 记录单手模式动画结束时的时间，用于单手模式上报信息
    private long mSingleAnimEndTime;

    /**
     * Set by shouldInterceptForGlobalSearchExit. processInterceptForGlobalSearchExit returns it
     * and acts only while it is set.
     */
    private boolean mInterceptForGlobalSearchExit = false;

    /**
     * Ensures the global-search exit request is sent at most once per instance.
     */
    private boolean mHasRequestGlobalSearchExit = false;
    /**
     * Upward-move threshold in pixels for ACTION_MOVE, computed in the constructor from -100 dp.
     * It is negative because an upward swipe decreases y.
     */
    private float mGlobalSearchExitMinMoveY = 0;
    /**
     * True in multi-window, on a fold device in double-screen or auxiliary display mode, or when
     * the round-corner constant is set. In that case the icon return animation turns on the
     * handler's window-animation flags when it starts.
     */
    private boolean mIsMagicRounderSolution;

    /**
     * Non-null only for the card package or apps accepted by YOYORecAnimatorManager (see
     * initOtherActivityInputObserver). It receives callbacks around the icon return animation and
     * is set to null in that animation's end listener.
     */
    private OtherActivityInputObserver mInputObserver;

    /**
     * App whose pre-start animation was running when this gesture began, captured once at
     * construction. prepareAppSwitch reports this app in place of the running task, and a non-null
     * value keeps the launcher-self shortcut in returnHomeWithAnimation from being taken.
     */
    private ComponentName mInterruptedPreStartApp = null;

    /**
     * cancels the running recents animation
     */
    public Runnable mCancelRecentsAnimationRunnable = () -> {
        // Runs on whatever thread executes it; the boolean argument is passed to
        // cancelRecentsAnimation unchanged.
        Logger.info(TAG + "cancelRecentsAnimation in runnable");
        ActivityManagerWrapper.getInstance().cancelRecentsAnimation(true);
    };

    /**
     * Icon view the window is currently returning into: set when the icon animation starts and
     * cleared when it ends. The reference is static and weak, so isIconViewInReturnHomeAnimation
     * can be asked from anywhere without keeping a removed view alive.
     */
    private static WeakReference<View> sCurrentReturningHomeView = null;

    /**
     * ======================= [Constructor] ==========================
     *
     * @param context
     * @param otherActivityInputConsumer
     */
    @SuppressWarnings("JDK-8136353")
    public OtherActivityInputConsumerEx(final Context context,
        OtherActivityInputConsumer otherActivityInputConsumer,
        VelocityTracker velocityTracker) {
        // The field is static, so each new instance overwrites it, and older instances still
        // finishing their animations also see the latest value.
        mIsThirdHome = TouchInteractionService.isThirdHome();
        mOtherActivityInputConsumer = otherActivityInputConsumer;
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        // Cached screen size. mScreenHeight is the unit for every show and hide threshold below;
        // for example, 0.15 of 2400 px is 360 px.
        final Point screenSize = LayoutUtil.getCacheScreenSize(context);
        mScreenHeight = screenSize.y;
        mScreenWidth = screenSize.x;
        mIsNeedQuickSwitch = RecentsAnimUtils.isNeedQuickSwitch();
        mDetector = new EnterOverviewStateDetector(context,
            mOtherActivityInputConsumer);
        mDetector.setListener(gotoState -> {
            mGotoOverState = gotoState;
        });
        mVibrator = (Vibrator) (context
            .getSystemService(Context.VIBRATOR_SERVICE));
        // mRunningTasks is derived from this visible-task list, and both lists stay fixed for the
        // lifetime of the instance.
        mVisibleTasks = ActivityManagerWrapperEx.getInstance().getVisibleTasks();
        mRunningTasks = MultiWindow.getRunningTasks(mVisibleTasks);

        ActivityManager.RunningTaskInfo runningTask = null;
        ActivityManager.RunningTaskInfo reverseClosingInfo = null;

        // Without a consumer, runningTask stays null and mInteractionHandler stays unset until
        // handleActionDown supplies a handler.
        if (otherActivityInputConsumer != null) {
            runningTask = otherActivityInputConsumer.getGestureState().getRunningTask().getTopTask();
            mInteractionHandler = (HnLauncherSwipeHandlerV2<?>) otherActivityInputConsumer.
                    getInteractionHandler();
        }

        // When the top task belongs to the launcher's own package, the real app task comes from
        // the gesture animation controller. Otherwise the null result keeps the top task.
        reverseClosingInfo = initRunningTask(runningTask);
        mRunningTask = reverseClosingInfo != null ? reverseClosingInfo : runningTask;
        Logger.info(TAG + " " + TAG + " mRunningTask: " + mRunningTask
                + ", otherActivityInputConsumer: " + otherActivityInputConsumer);

        mIsMultiWindows = MultiWindow.isRunningTaskMultiWindow(mRunningTasks);
        mIsFakeSplitScreen = MultiWindow.isRunningTaskFakeSplitScreen(mRunningTasks);
        // Magic-window detection uses the single chosen task, while the multi-window and
        // fake-split flags look at the whole running-task list.
        mIsMagicWindow = MultiWindow.isRunningTaskMagicWindow(mRunningTask);
        mSwipeSharedState = TouchInterationManager.getSwipeSharedState();
        boolean isFold = FoldDeviceManager.isDoubleScreenMode() || FoldDeviceManager.isAuxiliaryDisplayMode();
        // isFold is read once here, so a display mode change during the gesture does not alter the
        // return animation flags.
        mIsMagicRounderSolution = mIsMultiWindows || isFold || RoundCornerProcessUtil.IS_MAGIC_ROUNDER_SOLUTION;
        // Must run after mRunningTask is assigned, because the choice of observer depends on its
        // base package.
        initOtherActivityInputObserver();
        mContext = context;
        // mContext must be assigned before this call. pxFromDp scales with density; for example,
        // -100 dp at density 3.0 gives -300 px.
        mGlobalSearchExitMinMoveY = LayoutUtil.pxFromDp(-100, mContext.getResources().getDisplayMetrics());
        OneStepWindowMgr.getInstance().setIsMultiWindows(mIsMultiWindows);
        // Refreshes the multi-window parameters of the one-step window manager for this gesture's
        // task; the result may arrive asynchronously.
        setMultiWindowSupport(mRunningTask);
        // Captured now, so a pre-start animation that ends later does not change which app is
        // reported at return time.
        mInterruptedPreStartApp = getInterruptedPreStartingApp();
    }

    public List<ActivityManagerWrapperEx.RunningTaskInfo> getRunningTasks() {
        return mRunningTasks;
    }

    public List<ActivityManagerWrapperEx.RunningTaskInfo> getVisibleTasks() {
        return mVisibleTasks;
    }

    /**
     * Returns the opening app only while a pre-start controller exists and its animation has
     * started; otherwise it returns null.
     */
    private ComponentName getInterruptedPreStartingApp() {
        PreStartAnimController preStartAnimController = PreStartAnimController.getInstanceOrNull();
        if (preStartAnimController != null && preStartAnimController.isPreAnimStarted()) {
            return preStartAnimController.getOpeningApp();
        }

        return null;
    }

    private void setMultiWindowSupport(ActivityManager.RunningTaskInfo runningTaskInfo) {
        OneStepWindowMgr oneStepWindowMgr = OneStepWindowMgr.getInstance();
        // Resets the singleton first, so parameters from the previous gesture are not reused.
        oneStepWindowMgr.resetParams();
        oneStepWindowMgr.initIfNeed();
        // Deco-screen fold devices apply the update synchronously with no bundle and skip the
        // background work.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            oneStepWindowMgr.updateMultiParams(null, runningTaskInfo);
            return;
        }
        // The bundle is computed on the thread pool and applied on the UI thread, so it may arrive
        // after the gesture has begun. It is dropped when no Launcher exists at that moment.
        Executors.THREAD_POOL_EXECUTOR.execute(() -> {
            Bundle bundle = OneStepWindowExUtils.getFullscreenToMultiWindowParams(runningTaskInfo);
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            launcher.runOnUiThread(() -> {
                Logger.info(TAG_DOUBLE_FRAME, "setMultiWindowSupport: " + bundle);
                oneStepWindowMgr.updateMultiParams(bundle, runningTaskInfo);
            });
        });
    }

    /**
     * Passes the event to the overview state detector.
     *
     * @param event
     */
    public void detectToOverview(MotionEvent event) {
        if (mIsThirdHome) {
            return;
        }
        // The detector's verdict arrives through the listener set in the constructor, not through
        // a return value.
        mDetector.detectToOverview(event);
    }

    /**
     * Forces the launcher orientation to the current activity orientation on pad or full screen devices.
     *
     * @param launcher launcher
     */
    public void requestActivityRotation(Launcher launcher) {
        if (mIsThirdHome) {
            return;
        }
        if (launcher == null) {
            Logger.err(TAG + " requestActivityRotation launcher is null.");
            return;
        }
        // Only pad or full-screen devices force the launcher to the current activity orientation;
        // other devices leave the requested orientation unchanged.
        if (Utilities.isAllPadOrFullScreen()) {
            launcher.setRequestedOrientationForce(DisplayRotationListener.getCurrentActivityInfoOrientation());
        }
    }

    /**
     * Resets the gesture state when the touch goes down.
     *
     * @param handler swipe handler of the gesture
     */
    public void handleActionDown(AbsSwipeUpHandler handler) {
        if (mIsThirdHome) {
            return;
        }
        // A handler of any other type, or null, leaves the previous handler in place.
        if (handler instanceof HnLauncherSwipeHandlerV2) {
            mInteractionHandler = (HnLauncherSwipeHandlerV2<?>) handler;
        }
        // Per-gesture reset. mShowTaskY, mGotoOverState and the one-shot global-search flags are
        // not touched here.
        mShowTaskScale = 0;
        mAlreadyShowNaviDisabled = false;
        mState = State.NONE;
        mIsFirstShow = false;
        mExistSingleHandCallBack = false;
        final Launcher launcher = Launcher.getLauncher();
        // The launcher counts as not shown when it is missing or stopped, or when the app runs in
        // magic window or multi-window mode.
        boolean isLauncherNotShown = launcher == null || launcher.isStoped() || mIsMagicWindow || mIsMultiWindows;
        boolean isGestureAnimRunning = false;
        GestureAnimationController gestureAnimationController = launcher != null
                ? launcher.getGestureAnimationController() : null;
        // An activity start or any running launcher gesture animation marks the animation as busy.
        if (gestureAnimationController != null && (gestureAnimationController.getIsActivityStart()
                || gestureAnimationController.isAnyAnimRunning())) {
            Logger.info(TAG + " ignore set workspace alpha");
            isGestureAnimRunning = true;
        }
        boolean isRecentTasksNull = launcher != null
                && SystemUiProxy.INSTANCE.get(launcher).getRecentTasks() == null;
        // The background alpha drops to 0 only when a handler is given, recent tasks are available
        // and window blur is off, and either the launcher counts as not shown or no gesture
        // animation is running. For example, a visible launcher in the middle of a launch
        // animation keeps its alpha.
        if (handler != null && (isLauncherNotShown || !isGestureAnimRunning) && !isRecentTasksNull
                && !Utilities.isEnableWindowBlur()) {
            ViewUtils.setBackgroundAlpha(0f, "ACTION_DOWN", HnLauncherState.NORMAL);
        }
        // Runs after the handler swap above, because the observer wiring needs the handler for
        // this gesture.
        initWindowTransformSwipeObserver();
        // This first attempt may do nothing if the launcher has not started yet;
        // startRecentOrHideTask retries on every move.
        setSingleHandCallback(mInteractionHandler);
        // The base package is passed to the one-step window manager only when it is non-empty.
        if (mRunningTask != null && mRunningTask.baseActivity != null
                && !TextUtils.isEmpty(mRunningTask.baseActivity.getPackageName())) {
            OneStepWindowMgr.getInstance().motionEventDown(mRunningTask.baseActivity.getPackageName());
        }
    }

    /**
     * Called for each move event. It works out the window centre from the handler's task view
     * simulators, lets processMoveIfRecentEnable show recents, and then asks shouldHideTask
     * whether to hide it again.
     */
    public void startRecentOrHideTask(MotionEvent event) {
        if (mIsThirdHome) {
            return;
        }
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            // The static flag on OtherActivityInputConsumer makes this broadcast go out once until
            // something sets the flag again.
            if (OtherActivityInputConsumer.broadcastFlag) {
                sendBroadcastToCRegion();
                OtherActivityInputConsumer.broadcastFlag = false;
            }
        }
        final Launcher launcher = Launcher.getLauncher();
        // While the gesture controller wants to continue an app launch, this event makes no show
        // or hide decision.
        if (launcher != null && launcher.getGestureAnimationController() != null
                && launcher.getGestureAnimationController().shouldContinueAppLaunch()) {
            return;
        }
        setSingleHandCallback(mInteractionHandler);
        float evPointVertical = event.getY();
        RectF recentFilngingCurrentRect = new RectF();
        RectF rectCombined;
        float centerVertical;
        // The array is read without a null check, so it must be non-null (it may be empty).
        TaskViewSimulator[] taskViewSimulators = mInteractionHandler.getRemoteTaskViewSimulators();
        if (taskViewSimulators.length != 0) {
            // For two windows, the combined rect takes the left window's left and top and the
            // right window's right and bottom. For example, (0,600,540,1800) and
            // (540,600,1080,1800) give (0,600,1080,1800).
            if (taskViewSimulators.length == 1) {
                recentFilngingCurrentRect = taskViewSimulators[0].getCurrentRect();
                rectCombined = recentFilngingCurrentRect;
                centerVertical = getCentrePrimary(recentFilngingCurrentRect);
            } else if (taskViewSimulators.length == 2) {
                RectF rectLeft = taskViewSimulators[0].getCurrentRect();
                RectF rectRight = taskViewSimulators[1].getCurrentRect();
                rectCombined = new RectF(rectLeft.left, rectLeft.top, rectRight.right, rectRight.bottom);
                centerVertical = getCentrePrimary(rectCombined);
            } else {
                rectCombined = recentFilngingCurrentRect;
                centerVertical = evPointVertical;
            }
            if (DEBUG) {
                Logger.info(TAG_DOUBLE_FRAME, " startRecentOrHideTask evPointVertical=" + evPointVertical
                        + " taskViewSimulators.length="
                        + taskViewSimulators.length + " rectCombined="
                        + rectCombined + " centerVertical=" + centerVertical);
            }
        } else {
            rectCombined = recentFilngingCurrentRect;
            centerVertical = evPointVertical;
        }
        // In dualScreen, when want to get Overview animation
        // or shortcut, we hide recent view
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            // On deco-screen devices, recents is faded out when it holds more than one child and
            // the state is forced to HIDE_TASK_MODE. The method returns before the policy and hide
            // checks only when a Launcher exists.
            if (launcher != null) {
                HnRecentsView recentsView = (HnRecentsView) launcher
                        .getRecentOverviewPanel();
                if (recentsView != null && recentsView.getChildCount() > 1) {
                    recentsView.setAlpha(0f);
                }
                mState = State.HIDE_TASK_MODE;
                return;
            }
        }
        // When device policy disables recents, the tip is shown in place of recents; the hide
        // check below still runs.
        if (MdmManager.getInstance().isRecentDisabled()) {
            if (!mAlreadyShowNaviDisabled) {
                mAlreadyShowNaviDisabled = true;
                MdmManager.showNavDisabledTip();
            }
        } else {
            processMoveIfRecentEnable(centerVertical, evPointVertical, rectCombined);
        }
        // 向上滑动接力
        if (shouldHideTask(centerVertical, evPointVertical)) {
            // With quick switch, hiding detaches recents from the app window. Without it, the
            // handler hides the task directly.
            if (mIsNeedQuickSwitch) {
                // Detaching is requested only when recents is on page 0 or no recents view exists.
                // The HIDE state itself depends only on whether recents was ever attached.
                boolean isRecentPageMatchTaskInfo = isRecentPageMatchTaskInfo();
                BaseActivityInterface.AnimationFactory animationFactory = mInteractionHandler
                    .getAnimationFactory();
                if (animationFactory != null && isRecentPageMatchTaskInfo) {
                    animationFactory.setRecentsAttachedToAppWindow(false, true);
                }
                if ((animationFactory != null && animationFactory
                    .hasRecentsEverAttachedToAppWindow())) {
                    mState = State.HIDE_TASK_MODE;
                    Logger.info(TAG_DOUBLE_FRAME, "we should hide Task.");
                }
            } else {
                // Right after the first show, hiding waits until shouldHideTask, already called in
                // the condition above, clears mIsFirstShow.
                if (mIsFirstShow) {
                    return;
                }
                // No new hide starts while the previous hide animation reported by
                // getHideTaskAnimStatus is still running.
                if (!LauncherAnimUtils.getHideTaskAnimStatus()) {
                    mInteractionHandler.hideTask();
                    mState = State.HIDE_TASK_MODE;
                    Logger.info(TAG_DOUBLE_FRAME, "we should hide Task");
                }
            }

            Logger.info(TAG_DOUBLE_FRAME, "we should hide Task.");
        }
    }

    /**
     * Used only when the top task belongs to the launcher's own package. The first opening remote
     * target whose task belongs to another package wins. If the controller has no launch targets,
     * its reverse-closing task info is returned, which may itself be null. In every other case
     * null lets the caller keep the top task.
     */
    private ActivityManager.RunningTaskInfo initRunningTask(ActivityManager.RunningTaskInfo topTask) {
        if (topTask != null && topTask.baseActivity != null
                && "com.hihonor.android.launcher"
                .equals(topTask.baseActivity.getPackageName())) {
            Launcher launcher = Launcher.getLauncher();
            GestureAnimationController animationController = launcher != null
                    ? launcher.getGestureAnimationController() : null;
            RemoteAnimationTarget[] appLaunchTargets = animationController != null
                    ? animationController.getAppLaunchTargets() : null;
            if (appLaunchTargets != null) {
                for (RemoteAnimationTarget appLaunchTarget : appLaunchTargets) {
                    if (appLaunchTarget.mode == RemoteAnimationTarget.MODE_OPENING) {
                        if (appLaunchTarget.taskInfo != null && appLaunchTarget.taskInfo.baseActivity != null
                                && !"com.hihonor.android.launcher".equals(appLaunchTarget
                                .taskInfo.baseActivity.getPackageName())) {
                            Logger.info(TAG_DOUBLE_FRAME, "other consumer but running task is launcher, get actual running task = "
                                    + appLaunchTarget.taskInfo);
                            return appLaunchTarget.taskInfo;
                        }
                    }
                }
            } else if (animationController != null) {
                return animationController.getReverseAnimatorClosingTaskInfo();
            }
        }
        return null;
    }

    /**
     * process move if recent enable
     *
     * @param centerVertical
     * @param evPointVertical
     * @param recentFilngingCurrentRect
     */
    private void processMoveIfRecentEnable(float centerVertical, float evPointVertical,
        RectF recentFilngingCurrentRect) {
        // First show: the state is still NONE, the detector has reached overview, and the handler
        // reports that the launcher has started.
        boolean shouldStartShowTask = ((mState == State.NONE) && mGotoOverState && mInteractionHandler
            .getLauncherStarted());
        // Re-show after a hide: HIDE state, finger within the distance limit, centre at or below
        // mScreenHeight times (mShowTaskScale plus the show delta), and no hide animation running.
        // For example, with a height of 2400, a scale of 0.5 and a portrait delta of 0.03, the
        // threshold is 1272 px. Hiding uses 0.06, giving 1344 px, so a centre between the two
        // keeps the current mode.
        boolean shouldStartShowTaskBecauseAlreadyHide = (mState == State.HIDE_TASK_MODE
            && RecentsAnimUtils.withinDistanceLimit(mScreenHeight, evPointVertical)) && (centerVertical <= (mScreenHeight * (mShowTaskScale + getRecentShowDelta())))
            && !LauncherAnimUtils.getHideTaskAnimStatus();
        // On low-performance devices, doStartRecents is queued on the shared container and the
        // method returns. Neither condition above is checked here, and mState changes only when
        // the queued task runs.
        if (LowPerfAnimationHelper.needLowPerfAnimation()) {
            LowPerfAnimationContainer.getInstance().addStartOrHideRecentAsyncTask(() -> {
                doStartRecents(evPointVertical, recentFilngingCurrentRect);
            });
            return;
        }
        if (!mIsNeedQuickSwitch) {
            // doStartRecents sets mState itself when the handler shows a new task.
            if (shouldStartShowTask || shouldStartShowTaskBecauseAlreadyHide) {
                doStartRecents(evPointVertical, recentFilngingCurrentRect);
            }
        } else {
            // In quick switch, a re-show is suppressed while a floating or split window is active.
            boolean shouldShowTaskForHot = shouldStartShowTaskBecauseAlreadyHide;
            if (OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot()) {
                shouldShowTaskForHot = false;
            }
            if (shouldStartShowTask || shouldShowTaskForHot) {
                // The reference is recorded only the first time in a gesture, 0 meaning unset. For
                // example, a centre of 1200 on a 2400 px screen stores 0.5.
                if (Float.compare(mShowTaskScale, 0f) == 0) {
                    mShowTaskScale = getCentrePrimary(recentFilngingCurrentRect)
                        / mScreenHeight;
                    mShowTaskY = evPointVertical;
                }
                mState = State.SHOW_TASK_MODE;
            }

            // Recents is re-attached to the app window only for the re-show case, not for the
            // first show.
            if (shouldShowTaskForHot) {
                BaseActivityInterface.AnimationFactory animationFactory = mInteractionHandler
                    .getAnimationFactory();
                if (animationFactory != null) {
                    animationFactory.setRecentsAttachedToAppWindow(true, true);
                }
            }
        }
    }

    private boolean shouldHideTask(float centerVertical, float evPointVertical) {
        // The distance counts as met in two ways. The first is that the centre reaches
        // mScreenHeight times (scale plus hide delta) and the finger has moved up at least 10% of
        // the height since the show. The second is that the finger is in the top 15% of the
        // screen. For example, with a height of 2400, a scale of 0.5 and a delta of 0.06, that
        // means a centre of at least 1344 with mShowTaskY minus y at least 240, or y at most 360.
        boolean isOverCenterY = centerVertical >= (mScreenHeight
            * (mShowTaskScale + getRecentHideDelta()));
        boolean isPassScreenY = (mShowTaskY - evPointVertical) >= (mScreenHeight
            * 0.1f);
        boolean isOverScreenY = evPointVertical <= (mScreenHeight * 0.15f);
        boolean isDistanceMeet = (isOverCenterY && isPassScreenY) || isOverScreenY;
        // Clearing the flag here means a hide after the first show can happen only once the finger
        // has been outside the distance at least once.
        if (mIsFirstShow && !isDistanceMeet) {
            mIsFirstShow = false;
        }
        if (DEBUG) {
            Logger.info(TAG_DOUBLE_FRAME, " shouldHideTask() centerVertical=" + centerVertical
                    + " evPointVertical=" + evPointVertical + "\n mScreenHeight="
                    + mScreenHeight + " mScreenWidth=" + mScreenWidth + "\n mShowTaskScale="
                    + mShowTaskScale + " getRecentHideDelta()=" + getRecentHideDelta() + " isOverCenterY="
                    + isOverCenterY + "\n mShowTaskY=" + mShowTaskY + " isPassScreenY=" + isPassScreenY
                    + " isOverScreenY=" + isOverScreenY + "\n --- isDistanceMeet=" + isDistanceMeet
                    + " mState=" + mState);
        }
        // 经过overview页面分屏/小窗，没有滑动距离的话，上滑/下滑都无法切换
        boolean isFloatOrSplitWindow = OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot();
        // Hiding is allowed in SHOW mode when the distance is met. In HIDE mode it is allowed
        // while the handler still shows the task and no hide animation runs. In any state it is
        // allowed while a floating or split window is active.
        boolean result = true;
        if ((mState == State.SHOW_TASK_MODE && (isDistanceMeet || isFloatOrSplitWindow))
                || (mState == State.HIDE_TASK_MODE && mInteractionHandler
                .isTaskShow() && !mInteractionHandler.isRecentsHideAnimDoing())
                || isFloatOrSplitWindow) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns the rect's centre along the recents primary axis, measured up from the bottom edge,
     * as mScreenHeight minus the mean of the two edges. The fallback uses top and bottom: top 600
     * and bottom 1800 on a 2400 px screen give (4800-600-1800)/2 = 1200. An empty rect gives
     * mScreenHeight itself.
     */
    private float getCentrePrimary(RectF recentFilngingCurrentRect) {
        float center;
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getRecentOverviewPanel() == null) {
            Logger.err(TAG + " getCentrePrimary launcher or recentsView is null.");
            center = (2 * mScreenHeight - recentFilngingCurrentRect.top - recentFilngingCurrentRect.bottom) / 2;
        } else {
            RecentsView recentsView = (RecentsView) launcher.getRecentOverviewPanel();
            PagedOrientationHandler pagedOrientationHandler = recentsView.getPagedOrientationHandler();
            // The orientation handler picks the primary value from (top, left) and (bottom,
            // right), so a rotated handler can measure along x while the result is still
            // subtracted from twice mScreenHeight.
            float curPrimary = pagedOrientationHandler
                    .getPrimaryValue(recentFilngingCurrentRect.top, recentFilngingCurrentRect.left);
            float getPrimary = pagedOrientationHandler
                    .getPrimaryValue(recentFilngingCurrentRect.bottom, recentFilngingCurrentRect.right);
            center = ((2 * mScreenHeight - curPrimary) - getPrimary) / 2;
        }
        return center;
    }

    /**
     * Returns true when no launcher or recents view exists, or when recents is on its first page.
     */
    private boolean isRecentPageMatchTaskInfo() {
        boolean isRecentPageMatch = true;
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getRecentOverviewPanel() == null) {
            return isRecentPageMatch;
        }
        if (((RecentsView) launcher.getRecentOverviewPanel())
            .getCurrentPage() != 0) {
            isRecentPageMatch = false;
        }
        return isRecentPageMatch;
    }

    /**
     * This is called once the gesture ends
     */
    public void doStartRecentsIfNeedWhenFinishTracking(MotionEvent event) {
        if (mIsThirdHome) {
            return;
        }
        // Once recents is showing, finishing the gesture starts nothing more.
        if (mState == State.SHOW_TASK_MODE) {
            return;
        }
        // Unlike the move path, the finger y is not used as a centre here. With zero or three or
        // more simulators the empty rect is passed, so mShowTaskScale becomes 1.0 if this is the
        // first show.
        RectF recentFilngingCurrentRect = new RectF();
        RectF rectCombined;
        TaskViewSimulator[] taskViewSimulators = mInteractionHandler.getRemoteTaskViewSimulators();
        if (taskViewSimulators.length != 0) {
            if (taskViewSimulators.length == 1) {
                recentFilngingCurrentRect = taskViewSimulators[0].getCurrentRect();
            } else if (taskViewSimulators.length == 2) {
                RectF rectLeft = taskViewSimulators[0].getCurrentRect();
                RectF rectRight = taskViewSimulators[1].getCurrentRect();
                rectCombined = new RectF(rectLeft.left, rectLeft.top,
                        rectRight.right, rectRight.bottom);
                recentFilngingCurrentRect = rectCombined;
            }
        }
        // The true flag asks the handler to show from the canvas while tracking ends; the move
        // path passes false.
        doStartRecents(event.getY(), recentFilngingCurrentRect, true);
    }

    private boolean doStartRecents(float evPointVertical, RectF fromRectF) {
        return doStartRecents(evPointVertical, fromRectF, false);
    }

    private boolean doStartRecents(float evPointVertical, RectF fromRectF, boolean showFromCanvasWhenTrack) {
        // When the show animation ends, the drag layer is made visible without touching the
        // background alpha.
        boolean isShowNewTask = mInteractionHandler
            .showTask(AnimatorListeners.forEndCallback(() -> {
                setDragLayerVisibility(View.VISIBLE, false, "doStartRecents");
            }), showFromCanvasWhenTrack);
        if (isShowNewTask) {
            // The first show in a gesture records the reference. With a launcher present, it
            // vibrates at once only when recents exists with at most one child; otherwise it sets
            // a pending gesture vibration. Later re-shows always set the pending vibration.
            if (Float.compare(mShowTaskScale, 0f) == 0) {
                mShowTaskScale = getCentrePrimary(fromRectF) / mScreenHeight;
                mShowTaskY = evPointVertical;
                final Launcher launcher = Launcher.getLauncher();
                if (launcher != null) {
                    RecentsView recentsView = (RecentsView) launcher.getRecentOverviewPanel();
                    if (recentsView == null || recentsView.getChildCount() > 1) {
                        VibratorUtil.setNeedDoGestureVibrate(true);
                    } else {
                        VibratorUtil.doVibrateExMutiUpSmartly(mVibrator, 35);
                    }
                }
            } else {
                VibratorUtil.setNeedDoGestureVibrate(true);
            }
            Logger.info(TAG_DOUBLE_FRAME, String.format(Locale.ENGLISH,
                "we should show Task. mShowTaskScale=%f", mShowTaskScale));
            // mIsFirstShow is true only when coming from NONE; a re-show from HIDE_TASK_MODE
            // leaves it false.
            mIsFirstShow = mState == State.NONE;
            mState = State.SHOW_TASK_MODE;

            return true;
        } else {
            return false;
        }
    }

    /**
     * setDragLayerVisibility
     *
     * @param visibility
     */
    public void setDragLayerVisibility(int visibility, String callFun) {
        if (mIsThirdHome) {
            return;
        }
        setDragLayerVisibility(visibility, true, callFun);
    }

    /**
     * The background alpha goes to 1 only when making the layer visible, a handler exists, and the
     * caller asked for it. Missing launcher or drag layer means nothing changes.
     */
    private void setDragLayerVisibility(int visibility, boolean isNeedSetAlpha, String callFun) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        View dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }
        if (visibility == View.VISIBLE && mInteractionHandler != null && isNeedSetAlpha) {
            ViewUtils.setBackgroundAlpha(1f, callFun, HnLauncherState.NORMAL);
        }
        Logger.info(TAG_DOUBLE_FRAME, "setDragLayerVisibility visibility:" + visibility
                + " , callFun:" + callFun + " isNeedSetAlpha:" + isNeedSetAlpha);
        dragLayer.setVisibility(visibility);
    }

    /**
     * Base delta 0.03 of screen height, adjusted by getRecentDelta, used for the re-show
     * threshold.
     */
    private float getRecentShowDelta() {
        float defaultDelt = 0.03f;
        return getRecentDelta(defaultDelt);
    }

    /**
     * Base delta 0.06 of screen height, adjusted by getRecentDelta, used for the hide threshold,
     * so hiding always needs a higher centre than re-showing.
     */
    private float getRecentHideDelta() {
        float defaultDelt = 0.06f;
        return getRecentDelta(defaultDelt);
    }

    /**
     * Landscape doubles the delta (0.03 to 0.06, 0.06 to 0.12). Portrait adds 0.03 on
     * low-performance animation devices (0.03 to 0.06, 0.06 to 0.09) and otherwise keeps it.
     */
    private float getRecentDelta(float defaultDelt) {
        if (DisplayRotationListener.isLandscape()) { // Need multiply by 2 in horizontal screen
            defaultDelt *= 2;
        } else {
            if (RoPropConstant.LOW_PERF_ANIM) {
                defaultDelt += 0.03f;
            }
        }
        return defaultDelt;
    }

    /*************************************** Return Desktop ***************************************/

    /**
     * returnHomeWithAnimation
     */
    public void returnHomeWithAnimation(float endX) {
        if (mIsThirdHome) {
            return;
        }
        // The home-gesture counter rises before the launcher check, so it counts even when no
        // animation follows.
        GestureUtil.increaseHomeGestureTimes();
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null || mOtherActivityInputConsumer == null) { // no response.
            return;
        }
        // The blur background is switched before any window moves, and it is marked as temporarily
        // static.
        if (CardDynamicBlurUtils.isSupportDynamicBlur()) {
            CardDynamicBlurUtils.switchBackgroundType(1);
            CardDynamicBlurUtils.setIsTempStatic(true);
        }
        if (DisplayRotationListener.isLandscape()) {
            launcher.mIsLandscapeReturnHome = true;
        }
        // Folders and manual stacks close without animation, so the icon the window returns into
        // is not covered.
        if (launcher.getNeedCloseFloderOnSaveState()) {
            launcher.closeFolder(false);
        }
        launcher.closeOpenedManualStack(false);
        if (launcher instanceof DrawerLauncher) {
            launcher.shouldShowDrawerWorkSpace(false);
        }

        ViewUtils.setBackgroundAlpha(1f, "returnHomeWithAnimation", HnLauncherState.NORMAL);
        LauncherAnimUtils.resetSysUiState(3);
        // The handler returns one rect per window; for multi-window or fake-split with two rects
        // they are merged, as in startRecentOrHideTask.
        RectF[] mTaskRects = mInteractionHandler.getCurrentRectF(endX);
        RectF currentRectFromHandler = new RectF(mTaskRects[0]);
        if (mIsMultiWindows || mIsFakeSplitScreen) {
            if (mTaskRects.length == 2) {
                currentRectFromHandler = new RectF(mTaskRects[0].left,
                    mTaskRects[0].top, mTaskRects[1].right, mTaskRects[1].bottom);
            }
        }
        float itemHeight = mInteractionHandler.getResetCurrentRectHeight();

        // The rect moves up by itemHeight only when its top is at least itemHeight. For example, a
        // top of 500 with itemHeight 120 becomes 380, while a top of 100 stays.
        if (Float.compare(currentRectFromHandler.top, itemHeight) >= 0) {
            currentRectFromHandler.offset(0, -itemHeight);
        }
        // May re-centre the rect horizontally when the window has been flung off screen (see
        // updateCurrentRectF).
        updateCurrentRectF(currentRectFromHandler);
        // Low-performance devices with a GO fling start home directly, with no window animation.
        if (isLowPerfReturnHomeAnim()) {
            startHomeForLowPerfAnim();
            return;
        }

        // launcher performing self do not need exit app icon animation.
        if (mRunningTask != null && mRunningTask.baseActivity != null
                && "com.hihonor.android.launcher".equals(mRunningTask.baseActivity.getPackageName())
                && mInterruptedPreStartApp == null) {
            Logger.warn(TAG
                + "launcher self do not show app exit animation");
            returnHomeWindowAnim(currentRectFromHandler, getWindowImageView(0, false));
            return;
        }

        mInteractionHandler.endShiftAnim();
        ExitAppAnimationMananger.getInstance().setIsHomePressed(true);
        // Off screen means the rect lies wholly right of the screen, wholly left of 0, or the
        // recents animation was interrupted.
        boolean notInScreen = currentRectFromHandler.left > mScreenWidth
            || currentRectFromHandler.right < 0
            || mSwipeSharedState.getIsRecentsAnimationInterrupted();
        // For a continued gesture in background-app state, the window view takes the last new
        // task's thumbnail and animates from a screen-centred rect of the same size. For example,
        // a 540x1200 rect on a 1080x2400 screen starts at (270,600).
        if (notInScreen && mSwipeSharedState.isGestureBeContinued() &&
            RecentsAnimUtils.isBackGroundAppState()) {
            View winView = getWindowImageView(0, false);
            updateWinSnapshotBitmap(winView);
            float windowLeft = (mScreenWidth - currentRectFromHandler.width()) / 2.0f;
            float windowTop = (mScreenHeight - currentRectFromHandler.height()) / 2.0f;
            Logger.warn(TAG + "returnHomeWithAnimation, "
                + "for last new task. winView=" + winView);
            returnHomeWindowAnim(new RectF(windowLeft, windowTop,
                windowLeft + currentRectFromHandler.width(), windowTop + currentRectFromHandler.height()), winView);
            return;
        }
        // When the exiting app matches the current widget app, a plain window animation plays.
        if (ExitAppAnimationMananger.getInstance()
            .getExitAppEqualsCurrentWidgetApp()) { // widget
            Logger.warn(TAG
                + "returnHomeWithAnimation, for widgetActivity");
            returnHomeWindowAnim(currentRectFromHandler, getWindowImageView(0, false));
            return;
        }

        // A rect with a negative top or left in split mode finishes at once with no animation.
        if (checkSplitScreenMove(currentRectFromHandler)) {
            Logger.warn(TAG
                + "returnHomeWithAnimation,  for SplitScreen Moving");
            returnHome(mOtherActivityInputConsumer.getTaskAnimationManager(), 0);
            mInteractionHandler.cleanWinSnapshotWithAnim(0.0f);
            mInteractionHandler.returnHomeAnimationEnd();
            return;
        }

        // Reports the exiting app before the end target is chosen.
        prepareAppSwitch();
        ExitAppAnimationMananger.AnimationInfo curAnimationInfo = ExitAppAnimationMananger
            .getInstance().getCurrentAnimationInfo();

        String currentPkgName = null;
        if (mRunningTask != null && mRunningTask.topActivity != null) {
            currentPkgName = mRunningTask.topActivity.getPackageName();
        }

        // For capsule apps, the end rect is a 22 px square centred on the capsule pivot. For
        // example, pivot (100,50) gives (89,39,111,61).
        if (LauncherAnimUtils.isInCapsuleList(currentPkgName)) {
            Logger.info(TAG, " current app " + currentPkgName + ", need return capsule");
            LauncherAnimUtils.setIsReturnToCapsule(true);
            LauncherAnimUtils.setCurReturnToHomePackage(currentPkgName);
            float endPivotX = LauncherAnimUtils.getCapsulePivotX();
            float endPivotY = LauncherAnimUtils.getCapsulePivotY();
            View winView = getWindowImageView(0, false);
            returnHomeWindowAnim(currentRectFromHandler,
                new RectF(
                    endPivotX - 11f,
                    endPivotY - 11f,
                    endPivotX + 11f,
                    endPivotY + 11f),
                winView);
            return;
        }

        boolean isToParallelSpace = ParallelSpaceSwipeHelper.getInstance().isIntentParallelSpaceHome();
        // The icon path is taken only when isNeedReturnHomeWindowAnim returns false and the
        // parallel-space home is not the target; otherwise a window-only animation plays.
        if (!isNeedReturnHomeWindowAnim(curAnimationInfo) && !isToParallelSpace) {
            View endView = curAnimationInfo.getView();
            // Icon size overrides: folder icons on vertical inward devices and icons in card
            // folders use their own sizes, and other BubbleTextViews use the size from
            // YOYORecAnimatorManager only when it is positive (-1 is its default).
            if (FoldableState.isVerticalInwardDevice()
                    && endView instanceof FolderIcon) {
                mInteractionHandler
                        .setIconSize((int) CellNumCalculator.getInstance(Launcher.getLauncher()).getIconSize(true));
            }
            if (endView instanceof BubbleTextView) {
                if (CardFolderUtils.isInCardFolder(endView)) {
                    mInteractionHandler
                        .setIconSize(((BubbleTextView) endView).getIconSize());
                } else {
                    YOYORecAnimatorManager runUtils = YOYORecAnimatorManager
                            .getInstance();
                    int size = runUtils.getYOYOReturnIconSize(endView, -1);
                    if (size > 0) {
                        mInteractionHandler.setIconSize(size);
                    }
                }
            }

            Optional<Drawable> optionalDrawable = mInteractionHandler
                .getAdaptiveIconDrawable(curAnimationInfo);
            int type = -1;
            if (curAnimationInfo.getInfo() != null) {
                type = curAnimationInfo.getInfo().getItemType();
            }
            Drawable drawable = null;
            // The adaptive drawable is used unless the item type is 7. Otherwise a
            // BubbleTextView's own icon is used, and in all other cases the drawable stays null.
            if (optionalDrawable.isPresent() && type != 7) {
                drawable = optionalDrawable.get();
            } else if (endView instanceof BubbleTextView) {
                drawable = ((BubbleTextView) endView).getIcon();
            }

            RectF defaultEndRectf = mInteractionHandler
                .getToRectF(curAnimationInfo);
            View iconViewAdd = mInteractionHandler
                .setWinImageViewIconBitmap(curAnimationInfo);
            boolean isFloatOrSplitWindow = OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot();
            if (iconViewAdd != null && !isFloatOrSplitWindow) {// 当前悬浮窗/分屏状态，不能播放进桌面图标动画
                int iconOffset = mInteractionHandler.getIconHyalineWidth(curAnimationInfo);
                RectF windowToRect = mInteractionHandler
                        .getWinSnapshotToRectF(curAnimationInfo);
                View winView = getWindowImageView(iconOffset, true);
                mInteractionHandler.setIconToRectF(defaultEndRectf);
                // Without a window view, the animation targets the icon's own rect in place of the
                // window snapshot rect.
                RectF endRectF = winView != null ? windowToRect : defaultEndRectf;
                boolean isHotseatIcon = curAnimationInfo.getInfo() != null && curAnimationInfo
                        .getInfo().getContainer() == -101L;
                Animator windowReturnHomeAnim = mInteractionHandler
                    .createWindowAnimationToHome(winView, currentRectFromHandler, endRectF,
                            true, isHotseatIcon);
                boolean isToAppWidget = mInteractionHandler
                    .isReturnToCard(curAnimationInfo);

                // A null animator falls back to finishing the transition, starting the home
                // activity and cleaning the snapshot.
                if (windowReturnHomeAnim == null) {
                    Logger.warn(TAG
                        + "returnHomeWithAnimation,  windowReturnHomeAnim is null. ");
                    returnHome(mOtherActivityInputConsumer.getTaskAnimationManager(), 0);
                    ActivityUtil.startHome(LauncherApplication.getActiveInstance());
                    cleanWindowSnapshot();
                    return;
                }
                mWindowReturnHomeAnim = windowReturnHomeAnim;
                // The performance boost is sent only when more than 400 ms have passed since the
                // last one. For example, with the last boost at 1000 ms, a call at 1300 ms is
                // skipped and one at 1500 ms is sent and recorded.
                long curTime = SystemClock.uptimeMillis();
                // only execute EAS_ON if periods beyond 400ms
                if (curTime - UniPerfIntf.sLastQuickStepTime > 400L) {
                    Logger.dbg(TAG_DOUBLE_FRAME, "returnHomeWithAnimation: UNIPERF_EVENT_QUICKSTEP UNIPERF_EVENT_ON");
                    Utilities.startEAS(4416, 0);
                    UniPerfIntf.sLastQuickStepTime = curTime;
                }
                launcher.setAnimIcon(endView, drawable);
                Drawable endDrawable = drawable;
                // The completion callback posts processForReturnHomeAnimEnd to the main executor.
                // The adapter is given 1.4 times the handler's return duration; for example, 350
                // ms gives 490 ms.
                LauncherAnimatorListenerAdapter.AnimationCompleteCallBack callBack = () -> Executors.MAIN_EXECUTOR
                        .execute(() -> processForReturnHomeAnimEnd(launcher, endView, endDrawable));
                windowReturnHomeAnim.addListener(new LauncherAnimatorListenerAdapter(callBack,
                        (long) (mInteractionHandler.getReturnHomeAnimDuration() * 1.4f)) {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sCurrentReturningHomeView = null;
                        Logger.info(TAG, "returnHomeWithAnimation.onAnimationEnd");
                        super.onAnimationEnd(animation);
                        GestureAnimationController gestureAnimationController = launcher
                            .getGestureAnimationController();
                        // When a reverse start animator must be built, all end work is skipped,
                        // and the snapshot and status flags stay as they are.
                        if (gestureAnimationController != null
                            && gestureAnimationController
                            .isNeedConstructReverseAnimator()) {
                            Logger.info(TAG, "can not do end action cause need "
                                + "build reverse start animator");
                            return;
                        }
                        if (gestureAnimationController != null) {
                            gestureAnimationController.setIsContinueLaunchAndExit(false);
                        }
                        if (YOYORecommedUtils.isClickYOYORecommend(endView)) {
                            PluginManager.getUiOperate()
                                .flatMap(IPlugin.IUiOperate::getAnimation)
                                .ifPresent(new Consumer<IPlugin.IAnimation>() {
                                    @Override
                                    public void accept(IPlugin.IAnimation e) {
                                        e.onReturnAnimEnd(endView);
                                    }
                                });
                        }
                        // Order matters: finish the transition to home, mark the end-target
                        // animation finished, notify the observer and drop it, then clean the
                        // snapshot and clear the animation status.
                        returnHome(
                            mOtherActivityInputConsumer.getTaskAnimationManager(), 0);
                        mOtherActivityInputConsumer.getGestureState()
                            .setState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED);
                        if (mInputObserver != null) {
                            mInputObserver.processForReturnHomeAnimPreEnd(launcher,
                                    endView, endDrawable);
                        }
                        mInputObserver = null;
                        OtherActivityInputConsumerEx.this.cleanWindowSnapshot();
                        LauncherAnimUtils.setReturnHomeWithAnimationStatus(false);
                        CardUtils.logCardAlpha(TAG, false, endView);
                        PerformanceUtils.setFlagToSF(2);
                        if (endView instanceof AppCardRootView) {
                            ManualStackGuildManager
                                    .getInstance().showManualStackGroupGuildPageDialog(launcher);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        sCurrentReturningHomeView = new WeakReference<>(endView);
                        Logger.info(TAG, "returnHomeWithAnimation.onAnimationStart");
                        RotationLockUtil.setRecentAnimationHasRequestStart(false);
                        // The user id is compared with the current user so setReturnHomeAnimator
                        // knows whether the task belongs to another user.
                        int usrId = CompatUtils
                                .getRunningTaskUserId(mRunningTask);
                        String shortcutTitle = null;
                        if (curAnimationInfo.getShortcut() != null &&
                            curAnimationInfo.getShortcut().getTitle() != null) {
                            shortcutTitle = curAnimationInfo.getShortcut().getTitle().toString();
                        }
                        launcher.setReturnHomeAnimator(windowReturnHomeAnim, isToAppWidget,
                                mInteractionHandler.isMultiWindows(), isHotseatIcon,
                                usrId != UserHandleCompat.getCurrentUserId(), shortcutTitle);
                        if (mInputObserver != null) {
                            mInputObserver.onReturnHomeAnimPreStart(animation);
                        }
                        LauncherAnimUtils.setReturnHomeWithAnimationStatus(true);
                        LauncherAnimUtils.setBackHomeAnimationStatus(true);
                        if (!Settings.isProductHiBoardOptimization()) {
                            HiBoardClientManager.getInstance().reconnectIfNeed();
                        }
                        if (launcher.getRotationMode().isTransposed) {
                            LauncherAnimUtils.setIsLandscapeBackHomeAnimDoing(true);
                        }
                        super.onAnimationStart(animation);
                        // Every state handler is set to NORMAL directly, without a state
                        // transition.
                        StateManager.StateHandler[] array = launcher.getStateManager().getStateHandlers();
                        for (StateManager.StateHandler stateHandler : array) {
                            stateHandler.setState(HnLauncherState.NORMAL);
                        }
                        if (mIsMagicRounderSolution) {
                            mInteractionHandler.setIsNeedWindowAnim(true);
                            mInteractionHandler.setIsWindowHideOrMovedOffScreen(false);
                        }

                        FloatingIconView.hideIcon(launcher, endView);
                        // An existing window image view is re-added to the root view and shown;
                        // otherwise the handler creates a fresh snapshot view.
                        View winView = getWindowImageView();
                        if (winView != null) {
                            com.hihonor.android.launcher.cardstyle.utils.ViewUtils
                                    .addViewSafe(launcher.getRootView(), winView, null);
                            winView.setVisibility(View.VISIBLE);
                        } else {
                            mInteractionHandler.createWindowSnapshotView();
                        }
                        if (MagicWindowUtils.isSupportMagicWindowOfRotation()
                            && !mInteractionHandler.isRecentAnimCancel()) {
                            mInteractionHandler.setGestureAnimStatus(1);
                        }
                        CardUtils.logCardAlpha(TAG, true, endView);
                        if (YOYORecommedUtils.isClickYOYORecommend(endView)) {
                            PluginManager.getUiOperate()
                                .flatMap(IPlugin.IUiOperate::getAnimation)
                                .ifPresent(new Consumer<IPlugin.IAnimation>() {
                                    @Override
                                    public void accept(IPlugin.IAnimation e) {
                                        e.onReturnAnimStart(endView);
                                    }
                                });
                        }
                        // A visible one-step window is dismissed as the animation starts.
                        if (OneStepWindowMgr.getInstance().getState() != OneStepWindowState.GONE) {
                            Logger.info(TAG
                                + "returnHomeWithAnimation.onAnimationStart: setUpGone>>>");
                            OneStepWindowMgr.getInstance().setUpGone();
                        }
                    }
                });
                mInteractionHandler.startReturnHomeAnim(windowReturnHomeAnim);
            } else {
                Logger.warn(TAG
                    + "returnHomeWithAnimation, winImageView is null");
                // Reached when the handler gives no icon view or a floating or split window is
                // active. Deco-screen devices take the icon size from the outside layout. The end
                // rect is a square of twice the icon size centred on the target; for example, x
                // 300, y 900 and size 60 give (240,840,360,960).
                int iconSize = YOYORecAnimatorManager.getInstance().getYOYOReturnIconSize(endView, -1);
                if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                    iconSize = (int) (OutsideLauncherLayoutManager
                            .getInstance().getOutsideLauncherLayoutInfo().getIcon().getIconSize());
                }
                if (iconSize > 0) {
                    returnHomeWindowAnim(currentRectFromHandler,
                        new RectF(
                                curAnimationInfo.getX() - iconSize, curAnimationInfo.getY() - iconSize,
                                curAnimationInfo.getX() + iconSize, curAnimationInfo.getY() + iconSize),
                                getWindowImageView(0,  false));
                } else {
                    returnHomeWindowAnim(currentRectFromHandler,
                        getWindowImageView(0, false));
                }
            }
        } else {
            // The window-only path also clears the handler's observer, so card observers do not
            // act on this animation.
            Logger.warn(TAG + "returnHomeWithAnimation, "
                    + "get target icon null, just do window return home anim. isToParallelSpace ="
                    + isToParallelSpace);
            ExitAppAnimationMananger.getInstance()
                    .setCurrentPkgIsNotYOYOApp(false);
            View winImageView = getWindowImageView(0, false);
            mInteractionHandler.setWindowTransformSwipeHandlerObserver(null);
            returnHomeWindowAnim(currentRectFromHandler, winImageView);
        }
    }

    /**
     * Check whether the icon view is in return home animation.
     *
     * @param iconView icon view.
     * @return true if the icon view is returning home.
     */
    public static boolean isIconViewInReturnHomeAnimation(View iconView) {
        // Compares the referent with Objects.equals. The result is false when nothing is
        // returning; a null argument matches when the referent has already been collected.
        return sCurrentReturningHomeView != null
                && Objects.equals(sCurrentReturningHomeView.get(), iconView);
    }

    private void updateCurrentRectF(RectF currentRectF) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        // A continued gesture keeps the rect unchanged.
        if (mSwipeSharedState.isGestureBeContinued()) {
            return;
        }
        // When the rotation mode is transposed, the larger of the two cached dimensions is used as
        // the width.
        int screenWidth = launcher.getRotationMode().isTransposed
            ? DataProcessUtil.getMaxValue(mScreenWidth, mScreenHeight) : mScreenWidth;

        float transSpeedX = mInteractionHandler.getTransSpeedX();
        float distanceDiffX = mOtherActivityInputConsumer.getSwipeDistance();

        // Fully off screen means the left edge is at or beyond the width, or the right edge is at
        // or before 0.
        boolean shouldEndToCurrentRect = (Float
            .compare(currentRectF.left, screenWidth) >= 0)
            || (Float.compare(currentRectF.right, 0) <= 0);
        int halfTaskWidth = LayoutUtils.getTaskWidth();
        // Holds when the left edge is at least one task width away, the horizontal swipe is within
        // one task width, and the rect is fully off screen.
        boolean isOverHalfTaskW = Float.compare(Math.abs(currentRectF.left),
            halfTaskWidth) >= 0
            && Float.compare(Math.abs(distanceDiffX), halfTaskWidth) <= 0
            && shouldEndToCurrentRect;
        // A rightward fling with positive speed and distance while the window's left edge is
        // negative.
        boolean canSwipeBackRightBottom = Float.compare(transSpeedX, 0) > 0
            && Float.compare(distanceDiffX, 0) > 0 && Float.compare(
                currentRectF.left, 0) < 0;
        // A leftward fling with negative speed and distance while the window sticks out past the
        // right edge.
        boolean canSwipeBackLeftBot = Float.compare(transSpeedX, 0f) < 0
            && Float.compare(distanceDiffX, 0f) < 0
            && Float.compare(currentRectF.left, 0f) > 0
            && Float.compare(currentRectF.right, screenWidth) > 0;
        if (isOverHalfTaskW || canSwipeBackRightBottom || canSwipeBackLeftBot) {
            // Re-centring happens only in background-app state with a RecentsView. For example, a
            // width of 1080 and a rect width of 700 give newLeft 190, so the rect moves by 190
            // minus its left.
            if (launcher.isInState(HnLauncherState.BACKGROUND_APP)
                && launcher.getRecentOverviewPanel() instanceof RecentsView) {
                RecentsView<?, ?> recentsView = (RecentsView<?, ?>) launcher
                    .getRecentOverviewPanel();
                float recentsScrollOffset = recentsView.getScrollOffset();
                float newLeft = (screenWidth - currentRectF.width()) / 2;
                Logger.info("OtherActivityInputConsumerEx currentRect:" + currentRectF
                    + " offset:" + recentsScrollOffset + " runIndex:"
                    + recentsView.getRunningTaskIndex() + " curPage:"
                    + recentsView.getCurrentPage() + " newLeft:" + newLeft
                    + " swipeDistanceX:" + distanceDiffX);
                currentRectF.offset(newLeft - currentRectF.left, 0);
            }
        }
    }

    private void prepareAppSwitch() {
        if (mRunningTask == null) {
            Logger.err(TAG_DOUBLE_FRAME, "prepareAppSwitch running taskInfo is null");
            return;
        }
        // The bundle carries base and top activity names plus the user id; the pre-start and
        // multi-window helpers may then rewrite or extend it.
        Bundle bundle = new Bundle();
        ComponentName baseActivity = mRunningTask.baseActivity;
        if (baseActivity != null) {
            bundle.putString("package", baseActivity.getPackageName());
            bundle.putString("fromActivity", mRunningTask.baseActivity.getClassName());
        }
        ComponentName topActivity = mRunningTask.topActivity;
        if (topActivity != null) {
            bundle.putString("topPackage", topActivity.getPackageName());
            bundle.putString("topActivity", mRunningTask.topActivity.getClassName());
        }
        int userId = CompatUtils.getRunningTaskUserId(mRunningTask);
        bundle.putInt("userId", userId);
        // Runs after the base fields are written, so an interrupted pre-start app overrides them.
        updatePkgInfoForPreStartAnim(bundle);
        setMultiWindowsInfo(bundle);

        // The exit package and class come from the handler's running task info, while the user id
        // comes from mRunningTask.
        ExitAppAnimationMananger.getInstance().setExitAppPackageNameAndUsrId(
                mInteractionHandler.getRunningTaskInfo().baseActivity.getPackageName(), userId);
        ExitAppAnimationMananger.getInstance().setExitAppClassName(
                mInteractionHandler.getRunningTaskInfo().baseActivity.getClassName());

        ProviderCallUtils.prepareAppSwitch(bundle, false);
    }

    private void updatePkgInfoForPreStartAnim(Bundle bundle) {
        // When the interrupted app already matches the base package and activity, nothing changes.
        // Otherwise all four name fields take its values, so the top fields name that app too.
        if (mInterruptedPreStartApp != null && bundle != null) {
            String pkgName = mInterruptedPreStartApp.getPackageName();
            String className = mInterruptedPreStartApp.getClassName();
            if (pkgName.equals(bundle.getString("package"))
                    && className.equals(bundle.getString("fromActivity"))) {
                return;
            }
            Logger.info(TAG, "updatePkgInfoForPreStartAnim: " + mInterruptedPreStartApp);
            bundle.putString("package", pkgName);
            bundle.putString("fromActivity", className);
            bundle.putString("topPackage", pkgName);
            bundle.putString("topActivity", className);
        }
    }

    private void setMultiWindowsInfo(Bundle bundle) {
        if (mRunningTasks == null) {
            Logger.warn("OtherActivityInputConsumer", "the RunningTask is null");
            return;
        }
        // Pair details are added only in multi-window with exactly two tasks; a missing base
        // activity becomes an empty string.
        if (mIsMultiWindows && (mRunningTasks.size() == 2)) {
            ActivityManagerWrapperEx.RunningTaskInfo prim = mRunningTasks
                    .get(0);
            ActivityManagerWrapperEx.RunningTaskInfo second = mRunningTasks
                    .get(1);
            ComponentName primBase = prim.baseActivity;
            bundle.putString("prim_package_name",
                    primBase != null ? primBase.getPackageName() : "");
            bundle.putInt("prim_user_id", prim.userId);
            ComponentName secondBase = second.baseActivity;
            bundle.putString("sec_package_name",
                    secondBase != null ? secondBase.getPackageName() : "");
            bundle.putInt("sec_user_id", second.userId);
        }
    }

    private View getWindowImageView() {
        View view = null;
        // Returns null when there is no handler.
        if (mInteractionHandler != null) {
            view = mInteractionHandler.getWinImageView();
        }
        return view;
    }

    private View getWindowImageView(int iconOffset, boolean isWindowZoomOnReturnHome) {
        // The handler picks the animation view from the icon offset, the zoom flag and the current
        // window image view.
        return mInteractionHandler.getAnimationWinView(iconOffset, isWindowZoomOnReturnHome, getWindowImageView());
    }

    private void processForReturnHomeAnimEnd(Launcher launcher, View endView, Drawable endDrawable) {
        GestureAnimationController gestureAnimationController = launcher
            .getGestureAnimationController();
        // When a reverse start animator is needed, showing the icon is deferred to the
        // controller's runnable and only the back-home status is cleared.
        if (gestureAnimationController != null
            && gestureAnimationController.isNeedConstructReverseAnimator()) {
            LauncherAnimUtils.setBackHomeAnimationStatus(false);
            gestureAnimationController.setShowIconRunnable(() -> {
                FloatingIconView.showIcon(endView, endDrawable);
            });

            Logger.info(TAG, "can not processForReturnHomeAnimEnd cause "
                    + "need build reverse start animator");
            return;
        }
        if (gestureAnimationController != null) {
            // Clears the controller's stored return-home animation before the icon reappears.
            gestureAnimationController.setReturnHomeAnim(null, false, false, false, false, null);
        }
        Logger.info(TAG, "returnHomeWithAnimation.onAnimationEnd");
        if (mInputObserver != null) {
            mInputObserver.processForReturnHomeAnimPreEnd(launcher, endView, endDrawable);
        }
        if (launcher.getRotationMode().isTransposed
                && !UiFactory.isSupportCts(mContext)) {
            UiFactory.setConfigurationOfBackButtonAnim(launcher, false, 0.0f);
        }
        // Shows the icon, hides and cleans the window snapshot, then lets the handler end its
        // return animation before the status flags and rotation reset.
        FloatingIconView.showIcon(endView, endDrawable);
        if (getWindowImageView() != null) {
            getWindowImageView().setAlpha(0f);
        }
        cleanWindowSnapshot();
        mInteractionHandler.returnHomeAnimationEnd();
        LauncherAnimUtils.setBackHomeAnimationStatus(false);
        LauncherAnimUtils.setIsLandscapeBackHomeAnimDoing(false);
        RotationHelper.resetRotationMode();
        // the pages beside the icon's page, hidden while the app closed into it, show again
        RotationHelper.hideAdjacentScreen(-1);
        // Removing the listeners and dropping the reference means a second call finds nothing to
        // clear.
        if (mWindowReturnHomeAnim != null) {
            Logger.info(TAG, "processForReturnHomeAnimEnd, remove WindowReturnHomeAnim listeners");
            mWindowReturnHomeAnim.removeAllListeners();
            mWindowReturnHomeAnim = null;
        }
    }

    public void cleanWindowSnapshot() {
        if (mIsThirdHome) {
            return;
        }
        if (mInteractionHandler != null) {
            mInteractionHandler.cleanWindowSnapshot();
        }
    }

    /**
     * get the current fling mode
     *
     * @return current fling mode
     */
    public FlingMode getFlingMode() {
        return mFlingMode;
    }

    private void recoveryToNormalState() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            launcher.getStateManager().goToState(HnLauncherState.NORMAL, false);
        }
    }

    public boolean isLowPerfReturnHomeAnim() {
        // True only when a low-performance property is set and the fling mode is GO.
        return (RoPropConstant.LOW_PERF_ANIM
            || RoPropConstant.LOW_LOAD_ANIMATION)
            && getFlingMode() == FlingMode.FLING_MODE_GO;
    }

    private void startHomeForLowPerfAnim() {
        // The launcher is put into NORMAL before home starts; the snapshot and animation status
        // are then cleared, and the observer is notified last.
        recoveryToNormalState();
        ActivityUtil.startHome(LauncherApplication.getActiveInstance());
        cleanWindowSnapshot();
        LauncherAnimUtils.setBackHomeAnimationStatus(false);
        if (mInputObserver != null) {
            mInputObserver.postStartHomeForLowPerfAnim();
        }
    }

    private void initOtherActivityInputObserver() {
        Logger.info(TAG, "initOtherActivityInputObserver: " + mRunningTask);
        // Requires a running task with a base activity. The card package, or an app
        // YOYORecAnimatorManager accepts for the current user, gets a CardGesturesController with
        // animation and round-image observers; any other app gets null.
        if (mRunningTask == null || mRunningTask.baseActivity == null) {
            mInputObserver = null;
            return;
        }
        String cardPkgName = ExitAppAnimationMananger.getInstance().getCardPackageName();
        String curPkgName = mRunningTask.baseActivity.getPackageName();
        Logger.info(TAG, "initOtherActivityInputObserver " + curPkgName);
        boolean isYoyo = YOYORecAnimatorManager
            .getInstance().isNeedInitInputObserver(curPkgName,
                UserHandleCompat.myUserHandle().getUser());
        if (!TextUtils.isEmpty(curPkgName) && (curPkgName.equals(cardPkgName) || isYoyo)) {
            mInputObserver = new CardGesturesController();
            mInputObserver.setWindowTransformSwipeHandlerObserver(new CardGesturesAnimController());
            mInputObserver.setRoundImageViewObserver(new CardRoundImageView());
        } else {
            mInputObserver = null;
        }

    }

    private void returnHomeWindowAnim(RectF currentRect, View winView) {
        returnHomeWindowAnim(currentRect, null, winView);
    }

    private void returnHomeWindowAnim(RectF currentRect, RectF endRect, View winView) {
        Animator windowAnim = null;
        // With no end rect the handler chooses the destination. A null animator finishes the
        // transition at once and ends the return animation.
        if (endRect == null) {
            windowAnim = mInteractionHandler
                .getWindowReturnHomeAnimator(currentRect, winView);
        } else {
            windowAnim = mInteractionHandler.
                getWindowReturnHomeAnimator(currentRect, endRect, winView);
        }

        if (windowAnim == null) {
            Logger.warn(TAG + " returnHomeWindowAnim is null");
            returnHome(mOtherActivityInputConsumer.getTaskAnimationManager(), 0);
            mInteractionHandler.cleanWinSnapshotWithAnim(0.0f);
            mInteractionHandler.returnHomeAnimationEnd();
            return;
        }

        // Adjacent screens are hidden before the window animation is set up and started.
        RotationHelper.hideAdjacentScreen(-1);
        windowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info(TAG_DOUBLE_FRAME, "returnHomeWindowAnim.onAnimationEnd");
                // Order on end: reset the recents translation, clean the snapshot, end the
                // handler's return, clear the status, finish to home and reset orientation.
                if (mOtherActivityInputConsumer.getGestureState() != null) {
                    mOtherActivityInputConsumer.getGestureState().resetRecentTranslate();
                }
                PerformanceUtils.setFlagToSF(2);
                mInteractionHandler.cleanWinSnapshotWithAnim(0.0f);
                mInteractionHandler.returnHomeAnimationEnd();
                LauncherAnimUtils.setBackHomeAnimationStatus(false);
                returnHome(mOtherActivityInputConsumer.getTaskAnimationManager(), 0);
                LauncherAnimUtils.setIsLandscapeBackHomeAnimDoing(false);
                RotationHelper.resetLauncherOrientation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info(TAG_DOUBLE_FRAME, "returnHomeWindowAnim.onAnimationStart");
                RotationLockUtil.setRecentAnimationHasRequestStart(false);
                LauncherAnimUtils.setBackHomeAnimationStatus(true);
                if ((Launcher.getLauncher() != null)
                        && Launcher.getLauncher().getRotationMode().isTransposed) {
                    LauncherAnimUtils.setIsLandscapeBackHomeAnimDoing(true);
                }
                if (MagicWindowUtils.isSupportMagicWindowOfRotation() && !mInteractionHandler.isRecentAnimCancel()) {
                    mInteractionHandler.setGestureAnimStatus(1);
                }
                boolean isFloatOrSplitWindow = OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot();
                // Resets the launcher to NORMAL unless a floating or split window is active on a
                // low-load recents device.
                if ((isFloatOrSplitWindow && !RoPropConstant.LOW_LOAD_RECENT_ANIM) || !isFloatOrSplitWindow) {
                    resetNormalState(0);
                }
                View winImageView = mInteractionHandler.getWinImageView();
                if (winImageView != null) {
                    winImageView.setVisibility(View.INVISIBLE);
                }
                // With a floating or split window, the snapshot is cleaned, the fullscreen window
                // turns into a mini window from currentRect, and the swipe controller is finished.
                if (isFloatOrSplitWindow) {
                    cleanWindowSnapshot();
                    OneStepWindowExUtils.transformFullscreenToMiniWindow(
                        currentRect, mRunningTask);
                    // 换到合适时机再恢复状态
                    if (mSwipeSharedState != null) {
                        mSwipeSharedState.finishController();
                    }
                }
                if (OneStepWindowMgr.getInstance().getState() != OneStepWindowState.GONE) {
                    Logger.info(TAG + "returnHomeWithAnimation.onAnimationStart: setUpGone");
                    OneStepWindowMgr.getInstance().setUpGone();
                }
            }
        });
        windowAnim.start();
    }

    /**
     * onGestureEnded : Report user actions in the form of gestures
     *
     * @param endTarget endTarget
     */
    public void onGestureEnded(GestureState.GestureEndTarget endTarget) {
        if (mIsThirdHome) {
            return;
        }

        if (endTarget == null) {
            return;
        }
        // Each end target reports its own action code with a success payload.
        int action = endTarget.getTypeGestureToReport();
        LauncherReporter.reportData(Launcher.getLauncher(), action,
                "{\"SUCCESS\":\"%s\"}", "true");

        // The package state is sent only when the adjusted running package matches that constant
        // or a visible task matches it, and only outside a floating or split window.
        if (TextUtils.equals("com.hihonor.photos",
                MultiWindow.adjustRunningTaskPackage(mRunningTask, mRunningTasks))
                || MultiWindow.hasPhotosInVisibleTask(mRunningTasks)) {
            if (!OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot()) {
                RecentsViewUtil.sendStateToPhotosAsync(endTarget, null);
            }
        }
    }

    private void updateWinSnapshotBitmap(View winView) {
        // Only a RoundImageView can take the clip list; any missing launcher, task view or
        // thumbnail leaves the view unchanged.
        if (!(winView instanceof RoundImageView)) {
            return;
        }

        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (launcher.getRecentOverviewPanel() instanceof RecentsView) {
            RecentsView<?, ?> recentsView = (RecentsView<?, ?>) launcher.getRecentOverviewPanel();
            // Task can get snapshot normally. And it is to get to the thumbnail.
            int lastTaskId = LauncherAnimUtils.getLastNewTaskId();
            TaskView taskView = recentsView.getTaskViewByTaskId(lastTaskId);
            if (taskView == null || taskView.getThumbnail() == null) {
                return;
            }
            Bitmap bitmap = taskView.getThumbnail().getThumbnail();
            if (bitmap != null && !bitmap.isRecycled()) {
                // An immutable RGB_565 copy of the last new task's thumbnail becomes the view's
                // only clip image. The view is made opaque and recents is hidden behind it.
                Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.RGB_565, false);
                if (bitmapCopy != null && !bitmapCopy.isRecycled()) {
                    Logger.info(TAG_DOUBLE_FRAME, "updateWinSnapshotBitmap");
                    List<ClipImageInfo> clipImageInfoList = new CopyOnWriteArrayList<>();
                    clipImageInfoList.add(new ClipImageInfo(bitmapCopy));
                    // Replace thunmbnail with snapshot.
                    ((RoundImageView) winView).setClipImageInfoList(clipImageInfoList);
                    ((RoundImageView) winView).setAlpha(1f);
                    recentsView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private boolean checkSplitScreenMove(RectF currentRectF) {
        // A null rect, or one with a non-negative top and left, returns false without checking
        // split mode.
        if (currentRectF == null) {
            return false;
        }
        return (currentRectF.top >= 0 && currentRectF.left >= 0) ? false : isSplitMode();
    }

    /**
     * is split window mode
     */
    public boolean isSplitMode() {
        LauncherApplication instance = LauncherApplication.getActiveInstance();
        // Returns false when no active application instance exists.
        return instance != null && instance.isMultiWindowExist();
    }

    private boolean isNeedReturnHomeWindowAnim(ExitAppAnimationMananger.AnimationInfo animationInfo) {
        // True selects the window-only animation, and a null info or view always selects it. When
        // the display or rotation changed on a foldable or tablet, those apps take the window
        // animation, while shortcuts in containers -100 or -101 take the icon path.
        if ((animationInfo == null) || (animationInfo.getView() == null)) {
            return true;
        }

        boolean needFeebackAnimView = ExitAppAnimationMananger.getInstance().isDisplayOrRotateChanged()
                && (FoldDeviceManager.isFoldable() || RoPropConstant.IS_TABLET);
        if (needFeebackAnimView) {
            if (ExitAppAnimationMananger.getInstance().isCurrentExitHomeAPPIsYOYOApp()) {
                return true;
            }
            if (animationInfo.getShortcut() != null && (animationInfo.getShortcut().getContainer()
                    == -100L
                    || animationInfo.getShortcut().getContainer()
                    == -101L)) {
                return false;
            }
            // Inside a card folder only a card folder icon takes the window animation; a plain
            // folder icon does so only in container -101.
            if (CardFolderUtils.isInCardFolder(animationInfo.getView())) {
                return (animationInfo.getView() instanceof CardFolderIcon);
            }

            if (animationInfo.getView() instanceof FolderIcon) {
                ItemInfo itemInfo = ((FolderIcon)animationInfo.getView()).getInfo();
                return itemInfo != null && itemInfo.getContainer() == -101L;
            }
            return true;

        } else {
            // Without that device case, the window animation plays only when the display or
            // rotation changed and the target is a card-style view, card folder icon or manual
            // stack.
            return ExitAppAnimationMananger.getInstance().isDisplayOrRotateChanged()
            && ((animationInfo.getView() instanceof AppCardRootView)
                    || (CardstyleUtils
                            .needLaunchAnimationCardView(animationInfo.getView()))
                    || (animationInfo.getView() instanceof CardFolderIcon)
                    || (animationInfo.getView() instanceof ManualStackGroup));
        }
    }

    private void initWindowTransformSwipeObserver() {
        // Wiring happens only when the observer, the handler, both sub-observers and a
        // RoundImageView window view all exist; otherwise nothing changes.
        if ((mInputObserver == null) || (mInteractionHandler == null)) {
            Logger.info(TAG, "initWindowTransformSwipeObserver inputObserver is null");
            return;
        }

        WindowTransformSwipeHandlerObserver windowTransformSwipeHandlerObserver =
                mInputObserver.getWindowTransformSwipeHandlerObserver().orElse(null);
        RoundImageViewObserver roundImageViewObserver =
                mInputObserver.getRoundImageViewObserver().orElse(null);
        View winImageView = getWindowImageView();
        if ((windowTransformSwipeHandlerObserver == null) || (roundImageViewObserver == null)
                || !(winImageView instanceof RoundImageView)) {
            return;
        }

        mInteractionHandler.setWindowTransformSwipeHandlerObserver(windowTransformSwipeHandlerObserver);
        ((RoundImageView)winImageView).setRoundImageViewObserver(roundImageViewObserver);
        roundImageViewObserver.setRoundImageView((RoundImageView)winImageView);
    }

    public void setSingleHandListener() {
        if (mIsThirdHome) {
            return;
        }
        TraceController.traceBegin("setSingleHandListener");
        final Context context = LauncherApplication.getActiveInstance();
        if (context != null) {
            Logger.info(TAG_DOUBLE_FRAME, "setSingleHandListener");
            // Each call creates a new pause listener that calls back into this object and goes
            // straight to single-hand mode, then registers it with the detector singleton.
            mLazyPauseListener = new OtherActivityPauseListener(context);
            mLazyPauseListener.setAnimCallBack(this);
            mLazyPauseListener.setGoSingleHandDirectly(true);
            // set callback for single hand
            MotionSingleHandDetector.getInstance().setSingleHandPauseListener(mLazyPauseListener, context);
        }

        TraceController.traceEnd();
    }

    @Override
    public void singleHandAnimEnd() {
        if (mIsThirdHome) {
            return;
        }
        // The end time is kept so onSingleHandChanged can report how long after the animation the
        // side changed.
        mSingleAnimEndTime = System.currentTimeMillis();
        // Expects a running task with a base activity and a Launcher; for the package named here,
        // the launcher keeps folders open when going to lazy mode.
        if ("com.hihonor.popularapps".equals(mRunningTask.baseActivity.getPackageName())) {
            Launcher.getLauncher().setNeedCloseFolderWhenGoingLazyMode(false);
        }
        // 恢复静态壁纸的模糊效果
        HnWallpaperAnimation.restoreWallpaperAnimation();
    }

    @Override
    public void updateCurrentWindow(float downX, boolean isGestureBeContinued) {
        if (mIsThirdHome) {
            return;
        }

        if (mInteractionHandler == null) {
            Logger.err(TAG + "updateCurrentWindow mInteractionHandler is null");
            return;
        }

        // When the handler says lazy mode needs no animation, the listener is told to go directly
        // and the window is not updated.
        if (mInteractionHandler.isGoLazyWithoutAnim()) {
            if (mLazyPauseListener != null) {
                mLazyPauseListener.setGoSingleHandDirectly(true);
            }
            return;
        }

        mInteractionHandler.updateWindow(downX, isGestureBeContinued);
    }

    @Override
    public void onSingleHandChanged(String side) {
        if (mIsThirdHome) {
            return;
        }
        Logger.info(TAG + "onSingelHandChanged:" + side);
        if (TextUtils.isEmpty(side)) {
            return;
        }
        // The delta is reported only when both horizontal and quick switch are supported;
        // otherwise 0 is reported.
        long timeDelta = System.currentTimeMillis() - mSingleAnimEndTime;
        // 横屏状态下，单手模式不需要上报
        LauncherReporterUtils.setSingleHandSide(side,
                (!RecentsAnimUtils.isSupportHorizontalSwitch()
                        || !RecentsAnimUtils.isNeedQuickSwitch()) ? 0L : timeDelta);

        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            if (launcher
                    .getDragLayer() != null) {
                launcher
                    .getDragLayer().setBackgroundAlpha(0f);
            }
            if (mRunningTask != null && mRunningTask.baseActivity != null) {
                LauncherReporterUtils.reportSingleHandGesture(launcher, 1, mRunningTask.baseActivity.getPackageName());
            }
        }

        // Clears the single-hand gesture flag and unregisters this callback from
        // SingleHandManager.
        LauncherAnimUtils.setIsSingleHandGestureDoing(false);
        SingleHandManager.INSTANCE.get(launcher).setCallBack(null);
    }

    /**
     * deal interactionHandler not null logic
     */
    public void setSingleHandCallback(HnLauncherSwipeHandlerV2<?> interactionHandler) {
        if (mIsThirdHome) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (interactionHandler == null) {
            Logger.err(TAG_DOUBLE_FRAME, "setSingleHandCallback interactionHandler == null");
            return;
        }
        // Registers only after the launcher has started, once per gesture. Since
        // startRecentOrHideTask calls this on every move, registration happens as soon as the
        // launcher starts.
        if (interactionHandler.getLauncherStarted() && launcher != null) {
            if (mExistSingleHandCallBack) {
                return;
            }
            Logger.info(TAG + "set single hand callback");
            SingleHandManager.INSTANCE.get(launcher).setCallBack(this);
            mExistSingleHandCallBack = true;
        }
    }

    private void closeHiboard(Launcher launcher) {
        // The panel is hidden only when the launcher reports it showing.
        if (launcher.isHiboardShowing()) {
            launcher.hidePiflowNewsIfNecessary(0, "closeHiboard");
        }
    }

    /**
     * close hiboard
     */
    public void closeHiboardIfNeeded() {
        if (mIsThirdHome) {
            return;
        }
        if (!mIsCloseHiboard) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        closeHiboard(launcher);
        mIsCloseHiboard = false;
    }

    /**
     * execute runnable
     */
    public void returnHome(TaskAnimationManager taskAnimationManager, int delay) {
        if (mIsThirdHome) {
            return;
        }

        // Finishing is possible whenever a handler exists; otherwise it needs a running recents
        // animation.
        boolean canFinish = mInteractionHandler != null || (taskAnimationManager != null
            && taskAnimationManager.isRecentsAnimationRunning());
        if (!canFinish) {
            Logger.warn(TAG + "returnHome finishCurrentTransitionToHome failed.");
        } else {
            if (mInteractionHandler != null) {
                // The force-finish flag is set before the handler finishes the transition.
                mInteractionHandler.setIsForceFinishWhenReturnHome(true);
                mInteractionHandler.finishCurrentTransitionToHome();
            } else {
                taskAnimationManager.finishCurrentTransitionToHome();
            }
        }
        // reset state for return Home
        resetNormalState(delay);
    }

    /**
     * reset state for return Home
     */
    public static void resetNormalState(int delay) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG + " returnHome launcher is null .");
            return;
        }
        // Edit mode is left first, with a navigation bar update requested.
        if (launcher.isInEditMode()) {
            launcher.setNeedUpdateNavigationBar(true);
            launcher.exitEditMode(false);
        }

        // On the main thread the delay is ignored. Elsewhere a 0 delay posts to the front of the
        // main queue, and any other value is posted with that delay, for example 30 ms from
        // constructBackToAppCallback.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setStateToNormal();
        } else {
            if (delay == 0) {
                Executors.MAIN_EXECUTOR.getHandler().postAtFrontOfQueue(() -> setStateToNormal());
            } else {
                Executors.MAIN_EXECUTOR.getHandler().postDelayed(() -> setStateToNormal(), delay);
            }
        }
    }

    private static void setStateToNormal() {
        Launcher launcher = Launcher.getLauncher();
        // The state change is bracketed by turning the hide-back-button flag on and off; a
        // Launcher is expected when this runs.
        launcher.setIsNeedHideBackButtonForReturnHome(true);
        if (launcher.getStateManager().getState() != HnLauncherState.NORMAL) {
            launcher.getStateManager().goToState(HnLauncherState.NORMAL, false);
        } else {
            // if launcher already in normal state,
            // setStateToNormal is redundant,
            // but App icon should not respond to clicks.
            ViewUtils.setRecentViewInvisible(launcher);
        }
        launcher.setIsNeedHideBackButtonForReturnHome(false);
    }

    // Action: back to application here.
    private void actionBackToApp(boolean flag) {
        // The broadcast goes out only when flag is set; the fsb update runnable always runs.
        if (flag) {
            GestureUtil.sendBroadcastToVisual("back_application_transation");
        }
        mOtherActivityInputConsumer.runUpdateFsbRunnable(
            RecentsModel.INSTANCE.get(mContext).getSystemUiProxy(), true);
    }

    /**
     * do App back to Application
     *
     * @param flag whether to send the back-to-app broadcast
     */
    public void doAppSnapShotBackToApp(boolean flag) {
        if (mIsThirdHome) {
            return;
        }
        actionBackToApp(flag);
        constructBackToAppCallback();
    }

    private void constructBackToAppCallback() {
        // Order: show the drag layer with alpha, finish a running recents animation or the
        // handler's targets, reset to NORMAL after 30 ms, then fade out the snapshot and restore
        // the last task's state.
        setDragLayerVisibility(View.VISIBLE,
            "doActionUp-finishTouchTracking false");
        TaskAnimationManager taskAnimationManager = mOtherActivityInputConsumer
            .getTaskAnimationManager();
        if (taskAnimationManager != null
            && taskAnimationManager.isRecentsAnimationRunning()) {
            Logger.info(TAG_DOUBLE_FRAME, "finishRunningRecentsAnimation.");
            taskAnimationManager.finishRunningRecentsAnimation(true);
        } else if (mInteractionHandler != null) {
            mInteractionHandler.finishRecentsTargets();
        }
        resetNormalState(30);
        // 恢复静态壁纸的模糊效果
        HnWallpaperAnimation.restoreWallpaperAnimation();
        if (mInteractionHandler != null) {
            mInteractionHandler.cleanWinSnapshotWithAnim(1.0f);
            mInteractionHandler.setStateOnUiThreadLastTask();
        }
    }

    /**
     * Checks the finish gesture is going to GSB.
     */
    public boolean shouldInterceptForGlobalSearchExit() {
        if (mIsThirdHome) {
            return false;
        }
        // Requires window blur for global search and exactly two running tasks: the first with the
        // search package on top and the second with the launcher's own package.
        if (GlobalSearchUtils.isEnableWindowBlur()) {
            Logger.info(TAG_DOUBLE_FRAME, "GlobalSearch interceptForGlobalSearchExit mRunningTasks "
                + (mRunningTasks != null ? mRunningTasks.size() : -1));
            if (mRunningTasks != null && mRunningTasks.size() == 2) {
                Logger.info(TAG_DOUBLE_FRAME, "GlobalSearch interceptForGlobalSearchExit stack " + " 0 "
                    + mRunningTasks.get(0).topActivity + " 1 "
                    + mRunningTasks.get(1).topActivity);
            }
            if (mRunningTasks != null && mRunningTasks.size() == 2
                && mRunningTasks.get(0).topActivity != null
                && mRunningTasks.get(1).topActivity != null
                && "com.hihonor.search".equals(mRunningTasks.get(0).topActivity.getPackageName())
                && "com.hihonor.android.launcher".equals(mRunningTasks.get(1).topActivity.getPackageName())) {
                Logger.info(TAG_DOUBLE_FRAME,
                    "GlobalSearch interceptForGlobalSearchExit enter");
                mInterceptForGlobalSearchExit = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Intercept the finish gesture if it is going to GSB.
     */
    public boolean processInterceptForGlobalSearchExit(MotionEvent event, float displacementY) {
        if (mIsThirdHome) {
            return false;
        }
        // Returns the intercept flag whether or not the threshold is passed. ACTION_MOVE uses the
        // dp-based threshold, while other actions use a raw -100. For example, at density 3 a move
        // needs a displacement below -300, and an up below -100.
        boolean isInter = mInterceptForGlobalSearchExit;
        if (isInter) {
            float exitMinMoveY;
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                exitMinMoveY = mGlobalSearchExitMinMoveY;
            } else {
                Logger.info(TAG_DOUBLE_FRAME, "GlobalSearch interceptForGlobalSearchExit displacementY "
                    + displacementY);
                exitMinMoveY = -100f;
            }
            if (displacementY < exitMinMoveY && !mHasRequestGlobalSearchExit) {
                Logger.info(TAG_DOUBLE_FRAME, "GlobalSearch interceptForGlobalSearchExit ev "
                    + event.getActionMasked() + " displacementY "
                    + displacementY + " exitMinMoveY " + mGlobalSearchExitMinMoveY);
                GlobalSearchManager.getInstance().requestGlobalSearchExit(mContext);
                mHasRequestGlobalSearchExit = true;
            }
        }
        return isInter;
    }

    private void sendBroadcastToCRegion() {
        if (mIsThirdHome) {
            return;
        }
        // The broadcast is limited to receivers holding the permission named in the call; a
        // failure is logged and not rethrown.
        Intent intent = new Intent("com.hihonor.android.DECO.WINDOW.STATE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.sendBroadcast(intent, "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM");
            Logger.info(TAG_DOUBLE_FRAME,
                "start up com.hihonor.android.DECO.WINDOW.STATE");
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG_DOUBLE_FRAME,
                "No receiver to handle com.hihonor.android.DECO.WINDOW.STATE", e);
        }
    }
}
