/*
 * Receives SystemUI overview callbacks over binder and routes the input monitor's touch events. An
 * accepted down in the gesture region gets a new InputConsumer that handles the rest of that
 * gesture, while other events below the status bar go to task transfer and to a global-search or
 * notice-control pull. onInitialize stores the SystemUI and shell proxies and retries building the
 * input monitor. Consumer choice runs through newConsumer, newBaseConsumer and
 * overrideBaseConsumer, which read the cached SystemUI flags, MdmManager restrictions and the
 * previous GestureState. Consumers and gesture state persist across events until reset restores
 * the default, and onDestroy undoes the registrations.
 */
package com.hihonor.android.launcher.quickstep;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.util.LogPrinter;
import android.view.Choreographer;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.ViewConfiguration;

import androidx.annotation.BinderThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.quickstep.AbsSwipeUpHandler;
import com.android.quickstep.BaseActivityInterface;
import com.android.quickstep.FallbackSwipeHandler;
import com.android.quickstep.GestureState;
import com.android.quickstep.OverviewComponentObserver;
import com.android.quickstep.RecentsAnimationDeviceState;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.RotationTouchHelper;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.TaskAnimationManager;
import com.android.quickstep.TopTaskTracker;
import com.android.quickstep.inputconsumers.OtherActivityInputConsumer;
import com.android.quickstep.inputconsumers.OverviewInputConsumer;
import com.android.quickstep.inputconsumers.OverviewWithoutFocusInputConsumer;
import com.android.quickstep.util.ActiveGestureLog;
import com.android.systemui.shared.recents.IOverviewProxy;
import com.android.systemui.shared.recents.IRemoteAnimationFinishedCallbackProxy;
import com.android.systemui.shared.recents.ISystemUiProxy;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.systemui.shared.system.InputChannelCompat;
import com.android.systemui.shared.system.InputConsumerController;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.android.systemui.shared.system.QuickStepContract;
import com.android.systemui.shared.system.RecentsAnimationListener;
import com.android.systemui.shared.system.RecentsAnimationRunnerCompat;
import com.android.systemui.shared.system.SystemGestureExclusionListenerCompat;
import com.android.wm.shell.desktopmode.IDesktopMode;
import com.android.wm.shell.pip.IPip;
import com.android.wm.shell.recents.IRecentTasks;
import com.android.wm.shell.splitscreen.ISplitScreen;
import com.android.wm.shell.transition.IShellTransitions;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppTransitionManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PerformanceUtils;
import com.hihonor.android.launcher.QuickstepAppTransitionManagerImpl;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.AnimationManager;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.drawer.DrawerUtils;
import com.hihonor.android.launcher.dropdown.DropDownManager;
import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.extension.quickstep.HnLauncherSwipeHandlerV2;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.globalsearch.GlobalSearchAnimator;
import com.hihonor.android.launcher.globalsearch.GlobalSearchManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideHomeInputConsumer;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.hwext.GestureRegionController;
import com.hihonor.android.launcher.quickstep.hwext.TwiceSwipeHelper;
import com.hihonor.android.launcher.quickstep.inputconsumers.AccessibilityInputConsumer;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;
import com.hihonor.android.launcher.quickstep.inputconsumers.LandScapeTwiceSwipeInputConsumer;
import com.hihonor.android.launcher.quickstep.inputconsumers.ResetGestureInputConsumer;
import com.hihonor.android.launcher.quickstep.inputconsumers.ScreenPinnedInputConsumer;
import com.hihonor.android.launcher.quickstep.singlehand.MotionSingleHandDetector;
import com.hihonor.android.launcher.quickstep.touchinteraction.RealTouchInteractionMgr;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.SwipeDetector;
import com.hihonor.android.launcher.separated.ShareDropHelper;
import com.hihonor.android.launcher.tasktransfercenter.TaskTransferConsumer;
import com.hihonor.android.launcher.tasktransfercenter.TaskTransferSwitchManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.GlobalSearchAnimSceneManager;
import com.hihonor.android.launcher.utils.IAwareUtils;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.SettingsObserver;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.interact.MdmManager;
import com.hihonor.android.launcher.utils.system.BroadcastReceiverUtil;
import com.hihonor.android.launcher.utils.system.SystemTraceHelper;
import com.hihonor.android.launcher.utils.system.UniPerfIntf;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.shared.system.CompatUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SystemUI overview proxy binder interface so SystemUI can call in with
 * initialization, state flags and overview commands. It also listens for navigation mode, default
 * display and fold display changes, each of which can end in touch bounds being recomputed or the
 * input monitor being rebuilt.
 */
public class TouchInterationManager extends IOverviewProxy.Stub implements SysUiNavigationMode.NavigationModeChangeListener,
        DefaultDisplay.DisplayInfoChangeListener, FoldDeviceManager.FoldDisplayChangeListener {
    /**
     * Static swipe state handed to ResetGestureInputConsumer and to each TaskTransferConsumer.
     * newConsumer and newBaseConsumer clear it, without finishing its animation, before a new
     * consumer is chosen, and dump prints it only when the current consumer uses shared state.
     */
    public static final SwipeSharedState SWIPE_SHARED_STATE = new SwipeSharedState();
    /**
     * Dumps the pending messages of the UI helper handler to the info log.
     * startRecentsActivityAsync schedules it one second after each recents start request and
     * removeStartRecentsLogRunnable cancels it, so the dump only appears when nothing cancels it
     * within that second.
     */
    public static final Runnable START_RECENTS_LOG = () -> Executors.UI_HELPER_EXECUTOR.getHandler()
            .dump(new LogPrinter(Log.INFO, "HnLauncher"), "TouchInteractionService ");
    /**
     * Elapsed-realtime timestamp of the last down accepted by goToGestureNavigation. Because it is
     * static it is shared across instances; on lite devices a down arriving within 1000 ms of it,
     * while the current OtherActivityInputConsumer is still returning home, is dropped.
     */
    public static long sLastActionDownTime = 0L;
    public long mStartId = 0;
    /**
     * Becomes true at the end of a successful onInitialize and false at the start of onDestroy; an
     * onInitialize that returns early on a missing bundle or binder leaves it unchanged.
     */
    public boolean isInitialized = false;

    /**
     * Consumer chosen for the current gesture by newConsumer. It can wrap another consumer, so
     * getConsumer and onConsumerInactive look through getActiveConsumerInHierarchy to find the
     * consumer actually handling input.
     */
    public InputConsumer mConsumer = InputConsumer.NO_OP;
    /**
     * Consumer that goToGestureNavigation feeds events to. It equals mConsumer after an accepted
     * down but becomes NO_OP when a down is rejected, while mConsumer keeps the previous consumer,
     * so useSharedSwipeState on the next down still reads that previous one.
     */
    public InputConsumer mUncheckedConsumer = InputConsumer.NO_OP;
    /**
     * Copy of the consumer from the last accepted down that reset does not clear, so
     * getLastNewTaskId, isLastMultiWinNewTaskChanging and processGestureInputEvent can still
     * inspect the previous gesture's OtherActivityInputConsumer after mConsumer has gone back to
     * the default.
     */
    public InputConsumer mOldConsumer = InputConsumer.NO_OP;
    /**
     * Bitmask from the last Configuration.diff in isSystemResourcesChanged.
     * isSystemLanguageChanged and isThemeChanged read it, so they describe the change passed to
     * the most recent isSystemResourcesChanged call and are stale until it is called again.
     */
    public int mDiff = 0;
    /**
     * Cached device provisioning setting, -1 until first read. isNotInCaseOfNeedRelaunch rereads
     * it on each call until it becomes 1, and keeps the old value when the setting is missing.
     */
    public int mDeviceProvisioned = -1;
    public final RectF mSwipeTouchRegion = new RectF();
    /**
     * Starts true and initWhenUserUnlocked sets it true again. User-dependent steps check it
     * first, such as preloading overview, passing the SystemUI proxy to the recents model and
     * unregistering the recents input consumer.
     */
    public boolean mIsUserUnlocked = true;
    /**
     * Region flags computed from the down event in onInputEvent and reused for every later event
     * of the same gesture. isNaviBarRegion is only recomputed in NO_BUTTON mode, so in other modes
     * it keeps its last value.
     */
    public boolean isGestureRegion = false;
    public boolean isStatusBarRegion = false;
    public boolean isNaviBarRegion = false;
    /**
     * Smoothed vertical velocity in pixels per millisecond. computeVelocity maintains it on
     * global-search moves, processActionDown resets it to zero on each accepted down, and it is
     * passed to DropDownManager.startMove.
     */
    public float mVelocity;
    /**
     * Pull distance in pixels read once at construction. goToOpenGlobalSearch uses it as the move
     * slop and offsets the first startMove by it, and processActionUp compares the final
     * displacement against it.
     */
    public float preloadSearchDistance = GlobalSearchAnimSceneManager.getInstance().getPreloadSearchDistance();
    public boolean secondTouchState = false;
    /**
     * Extra distance added to preloadSearchDistance to form the up threshold in processActionUp
     * when no connected drop-down move was started.
     */
    public float mEnterSearchDistance = GlobalSearchAnimSceneManager.getInstance().getEnterSearchDistance();
    /**
     * Top activities whose events isIgnoreGesture drops. The double-brace initializer creates an
     * anonymous ArrayList subclass holding the single resolver activity.
     */
    public List<ComponentName> mIgnoreComponentNames = new ArrayList<ComponentName>() {
        {
            add(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        }
    };
    /**
     * Registered by the constructor only while the current user is still locked. On
     * ACTION_USER_UNLOCKED it refreshes the recents model's task data and unregisters itself, so
     * it handles at most one unlock.
     */
    public BroadcastReceiver mUserUnlockedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if (Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
                RecentsModel.INSTANCE.get(context).notifyTaskChangeIdChanged();
                RecentsModel.INSTANCE.get(context).getTasks(null);
                BroadcastReceiverUtil.unregisterReceiverSafely(mContext, mUserUnlockedReceiver);
            }
        }
    };
    /**
     * Starts as THREE_BUTTONS, but the constructor immediately replaces it through
     * invokeNavigationModeChanged with the mode returned when the listener is added.
     * InitializeHelper takes its own copy, so a pending helper keeps the mode that was current at
     * onInitialize.
     */
    public SysUiNavigationMode.Mode mMode = SysUiNavigationMode.Mode.THREE_BUTTONS;
    /**
     * True once goToGestureNavigation has accepted a down and false after a rejected one. While it
     * is true, every event of the gesture also goes through processGestureInputEvent and the
     * single-hand detector.
     */
    public boolean mIsGestureTouch = false;
    /**
     * Second half of the isValidGesture check. onInitialize sets it true, and
     * onSystemUiStateChanged sets it true again when both the previous and the new flags are zero.
     */
    public boolean mIsBottomEnable = true;
    public int mFreeformNum = 0;
    /**
     * Last flags received from SystemUI, stored before onSystemUiFlagsChanged runs. The code tests
     * masks 0x804 in onSystemUiStateChanged; 4, 0x100 and 0x80 in validSystemUiFlags; 1 in
     * doCheckTwiceScene; and 0x10 and 0x20 in overrideBaseConsumer.
     */
    public int mSystemUiStateFlags;
    /**
     * Uid of the binder caller of the last successful onInitialize.
     */
    public int mSystemUiUid;
    public Context mContext;
    public ActivityManagerWrapper mActivityManager;
    public ISystemUiProxy mSystemUiProxy;
    public Choreographer mMainChoreographer;
    /**
     * Scaled paging touch slop. shouldScrollStart uses it as the minimum horizontal distance, so
     * the angle test never divides by a value below it.
     */
    public float mTouchSlop;
    public int mDefaultDisplayId;

    /**
     * Task transfer consumer for the current gesture. goToTaskTransfer creates one on a down only
     * when none exists, and its completion callback reports data and nulls the field so the next
     * down can create another.
     */
    public TaskTransferConsumer mTaskTransferConsumer;
    /**
     * Listeners that isInterceptTouch asks to veto events and that onPrepareToggle notifies before
     * an overview toggle. Every use checks for null because onDestroy clears and nulls the list.
     */
    public List<TouchInterationListener> mTouchInterationListeners;

    // Configurations used to detect system resource changes
    public Configuration mPreConfig;
    /**
     * mPreConfig and mCurrentConfig hold copies of the last two configurations seen by
     * isSystemResourcesChanged. Both start as copies of the configuration at construction, so the
     * first diff compares against that.
     */
    public Configuration mCurrentConfig;
    public final RecentsAnimationDeviceState mDeviceState;
    /**
     * Default consumer built once in the constructor. getDefaultInputConsumer returns it, and
     * overrideBaseConsumer falls back to it when MdmManager restrictions, a landscape home
     * animation or a multi-window task change disable the gesture.
     */
    public final InputConsumer mResetGestureInputConsumer;
    public final TaskAnimationManager mTaskAnimationManager;
    public RotationTouchHelper mRotationTouchHelper;
    public OverviewComponentObserver mOverviewComponentObserver;
    /**
     * Drop-down tracking state shared by the global-search and notice-control paths. A down
     * accepted on the workspace moves it to DOWN_IN_LAUNCHER, moves advance it to MOVE_LESS_10DP
     * or DRAGGING, and clearState or clearNoticeState return it to IDLE; moves are ignored while
     * it is IDLE.
     */
    public ScrollState mState = ScrollState.IDLE;
    /**
     * These two flags make button-navigation input handling toggle once per resume and stop. A
     * resume only calls initInputMonitor when hasEnableForThreeButton is false, and a stop only
     * disposes when hasDisableForThreeButton is false.
     */
    public boolean hasEnableForThreeButton = false;
    public boolean hasDisableForThreeButton = false;
    /**
     * Guards registerLifecycleCallbacks and unRegisterLifecycleCallbacks so the callbacks are
     * added and removed once.
     */
    public boolean hasRegisterLifecycleCallbacks = false;
    /**
     * Set when the current global-search gesture has sent SEARCH_START. It keeps the start to one
     * per gesture and, until it is set, stops moves from driving the animations; clearState clears
     * it.
     */
    public boolean hasConnectGlobalSearch = false;
    /**
     * Set when a down lands on the workspace while the launcher lacks focus and no multi window is
     * running. Moves in both drop-down paths return early while it is set, and the next up or
     * cancel clears it.
     */
    public boolean isDownWithoutFocus = false;
    /**
     * Lets the first invokeNavigationModeChanged on a vertical inward device add the display
     * listener once; later mode changes on such a device leave the listener alone.
     */
    public boolean isFirstLoad = false;
    /**
     * Pointer id of the first pointer at the accepted drop-down down. Moves find its index with
     * findPointerIndex and stop processing when it has gone.
     */
    public int mActivePointerId = -1;
    /**
     * Down position of the drop-down gesture. A y of zero means there is no usable down, which
     * makes shouldScrollStart refuse, and both drop-down paths zero it whenever DropDownManager
     * declines an event.
     */
    public final PointF mDownPos = new PointF();
    /**
     * Position of the previous global-search move, the base for the per-move displacement fed to
     * computeVelocity.
     */
    public final PointF mLastPos = new PointF();
    /**
     * Y at which DropDownManager first reported a nonzero first distance. Zero means the drop-down
     * move has not started yet, so moves keep sending the offset displacement and processActionUp
     * uses the down-based threshold instead.
     */
    public float mStartMoveY;
    // Start move y value of the launcher animation for global search.
    public float mLauncherAnimStartMoveY;
    /**
     * Y from which the blurred enter animation measures its progress; while the search status is
     * not ENTER_FOLLOW_MOVE it keeps following the finger.
     */
    public float mGlobalSearchStartBlurY;
    /**
     * Enter-animation progress, half the finger travel from its anchor. It is sent to
     * updateEnterSearchAnimator on moves and handed to the enter progress animation on up.
     */
    public float mMoveYAnimProgress;
    /**
     * Copy of the down event obtained in noticeControlActionDown and passed with the first
     * notice-control move.
     */
    public MotionEvent mNoticeDownEvent;
    /**
     * True until the first notice-control move that starts dragging; that move starts the
     * drop-down and later ones only continue it.
     */
    public boolean isFirstMove;
    /**
     * Vertical distance of the latest move from mDownPos; it is positive when the finger has moved
     * down the screen.
     */
    public float mDisplacement;
    /**
     * Event time of the last velocity sample, reset to the down time in processActionDown.
     */
    public long mCurrentMillis;
    /**
     * State of the current gesture, replaced on each accepted down and returned to DEFAULT_STATE
     * by reset.
     */
    public GestureState mGestureState = GestureState.DEFAULT_STATE;
    // Shell proxies, set in onInitialize.
    public IRecentTasks mRecentTasks;
    public ISplitScreen mSplitScreenProxy;
    public IShellTransitions mShellTransitionsProxy;
    /**
     * Last system gesture exclusion region, written from the binder thread by mExclusionListener.
     */
    public Region mExclusionRegion;
    public SystemGestureExclusionListenerCompat mExclusionListener;
    public IDesktopMode mDesktopMode;

    // Objects for receiving input events
    public RecentsModel mRecentsModel;
    public InputConsumerController mInputConsumer;
    public InputMonitorCompat mInputMonitorCompat;
    public InputChannelCompat.InputEventReceiver mInputEventReceiver;
    public GestureRegionController mGestureRegionController;
    /**
     * Top task of the newest gesture, set at the start of newConsumer. overrideBaseConsumer checks
     * its base package against single-app restrictions, and both swipe handler factories receive
     * it.
     */
    public ActivityManager.RunningTaskInfo mRunningTask;
    public OverviewCommandHelper mOverviewCommandHelper;

    /**
     * Returns the innermost consumer actually handling input, which can differ from mConsumer when
     * mConsumer wraps another consumer.
     */
    public InputConsumer getConsumer() {
        return mConsumer.getActiveConsumerInHierarchy();
    }

    /**
     * The recents input consumer is unregistered only when the foreground user is this process's
     * user. The display listener is removed only when the current mode has gestures or the device
     * is vertical inward.
     */
    public void onDestroy() {
        // Cleared first so the flag is already false while teardown runs. The steps that follow
        // undo the registrations made by the constructor, initWhenUserUnlocked and
        // invokeNavigationModeChanged.
        isInitialized = false;
        if (mIsUserUnlocked) {
            int currentUser = ActivityManagerEx.getCurrentUser();
            int myUser = UserHandleEx.myUserId();
            Logger.info("TouchInteractionService ", "onDestroy currentUser=" + currentUser + " myUser=" + myUser);
            if (currentUser == myUser) {
                mInputConsumer.unregisterInputConsumer();
            }
            mOverviewComponentObserver.onDestroy();
        }
        disposeEventHandlers();
        // Matches invokeNavigationModeChanged, which adds the display listener only in gesture
        // modes or on vertical inward devices.
        if (mMode.hasGestures() || FoldableState.isVerticalInwardDevice()) {
            DefaultDisplay.INSTANCE.get(mContext).removeChangeListener(this);
        }
        SysUiNavigationMode.INSTANCE.get(mContext).removeModeChangeListener(this);
        FoldDeviceManager.removeDisplayModeListener(this);
        // Unregistered in every mode, while invokeNavigationModeChanged registers the exclusion
        // listener only in NO_BUTTON mode.
        mExclusionListener.unregister();
        mDeviceState.destroy();
        BroadcastReceiverUtil.unregisterReceiverSafely(mContext, mUserUnlockedReceiver);
        mGestureRegionController.onDestroy();
        unRegisterAnimDurationScaleObserver();
        if (mTouchInterationListeners != null) {
            mTouchInterationListeners.clear();
            mTouchInterationListeners = null;
        }

        final LauncherApplication application = LauncherApplication.getActiveInstance();
        if (application != null) {
            unRegisterLifecycleCallbacks(application);
        } else {
            Logger.err("TouchInteractionService ", "application is null unRegisterLifecycleCallbacks");
        }
        // Remove the listen from systemUi.
        SystemUiProxy.INSTANCE.get(mContext).unregisterSearchScreenSystemAction(500);
    }

    public OverviewComponentObserver getOverviewComponentObserver() {
        return mOverviewComponentObserver;
    }

    /**
     * Sets up the SystemUI and shell proxies passed in the bundle.
     *
     * @param bundle Contains the reference to the ISysuiProxy binder.
     */
    @Override
    public void onInitialize(Bundle bundle) {
        // Without a bundle or the SystemUI binder nothing is stored and isInitialized keeps its
        // value; the shell proxies are then not read from this bundle.
        if (bundle == null) {
            Logger.warn("TouchInteractionService ", "onInitialize bundle is null");
            return;
        }
        IBinder iBinder = bundle.getBinder("extra_sysui_proxy");
        if (iBinder == null) {
            Logger.warn("TouchInteractionService ", "onInitialize binder is null");
            return;
        }
        mSystemUiProxy = ISystemUiProxy.Stub.asInterface(iBinder);
        // Each shell proxy is optional: a missing binder is logged and its field keeps its
        // previous value, which SystemUiProxy.setProxy then receives.
        initSplitScreenProxy(bundle);
        initRecentTasksProxy(bundle);
        initShellTransitionsProxy(bundle);
        // Schedules the input monitor retries with the navigation mode current at this moment; a
        // later mode change does not alter the pending helper.
        InitializeHelper initializeHelper = new InitializeHelper(mMode);
        initializeHelper.onInitialize();
        isInitialized = true;
        // Puts a launcher left in NORMAL_SCALE back to NORMAL on the main thread.
        restoreToNormalState();
        // Recorded after initialization: the uid of the process that sent this binder call.
        mSystemUiUid = Binder.getCallingUid();
        mIsBottomEnable = true;

        // Stub.asInterface returns null for a null binder, so a bundle without a pip binder passes
        // null to setProxy.
        IPip pip = IPip.Stub.asInterface(bundle.getBinder("extra_shell_pip"));

        Logger.info("TouchInteractionService ", "GestureExt_OPS onInitialize mSystemUiProxy="
                + mSystemUiProxy + " pip=" + pip + " mSplitScreenProxy=" + mSplitScreenProxy + " mRecentTasks=" + mRecentTasks);

        // Posted at the front of the main queue so the proxies reach SystemUiProxy ahead of
        // main-thread work already queued, and the overview preload runs after them.
        Executors.MAIN_EXECUTOR.getHandler().postAtFrontOfQueue(() -> {
            SystemUiProxy.INSTANCE.get(mContext).setProxy(
                    mSystemUiProxy,
                    pip,
                    mSplitScreenProxy, null, mShellTransitionsProxy, null, mRecentTasks, null, null, mDesktopMode);

            // With IS_PAI_ENABLED the preload is delayed by 1500 ms on the main executor;
            // otherwise it runs right after setProxy.
            if (DownloadCutManager.IS_PAI_ENABLED) {
                Executors.MAIN_EXECUTOR.execute(() -> preloadOverview(true), 1500);
            } else {
                preloadOverview(true);
            }

            Logger.info("TouchInteractionService ", " onInitialize setProxy finished!");
        });
    }

    /**
     * sync true means an existing overview activity suppresses the preload.
     */
    public final void preloadOverview(boolean sync) {
        preloadOverview(sync, false);
    }

    /**
     * Starts a recents animation preload with a copy of the overview intent, except when the user
     * is locked, when button navigation uses an overview activity separate from home, or when sync
     * is true and the overview activity already exists.
     */
    public final void preloadOverview(boolean sync, boolean fromInit) {
        if (!mIsUserUnlocked) {
            return;
        }

        if (mDeviceState.isButtonNavMode() && !mOverviewComponentObserver.isHomeAndOverviewSame()) {
            return;
        }
        BaseActivityInterface activityInterface = mOverviewComponentObserver.getActivityInterface();
        final Intent overviewIntent = new Intent(mOverviewComponentObserver.getOverviewIntentIgnoreSysUiState());
        if (activityInterface.getCreatedActivity() != null && sync) {
            // Not overriding the preload animation while we have an active activity.
            return;
        }
        ActiveGestureLog.INSTANCE.addLog("preloadRecentsAnimation");
        mTaskAnimationManager.preloadRecentsAnimation(overviewIntent);
    }

    /**
     * The three init*Proxy methods each read one binder from the bundle and wrap it with the
     * matching Stub.asInterface; a missing binder is logged and leaves the field untouched.
     */
    public final void initSplitScreenProxy(Bundle bundle) {
        IBinder splitScreenBinder = bundle.getBinder("extra_shell_split_screen");
        if (splitScreenBinder == null) {
            Logger.warn("TouchInteractionService ", "initSplitScreenProxy#splitScreenBinder is null");
            return;
        }
        mSplitScreenProxy = ISplitScreen.Stub.asInterface(splitScreenBinder);
    }

    public final void initShellTransitionsProxy(Bundle bundle) {
        Logger.info("TouchInteractionService ", "initShellTransitionsProxy");
        IBinder shellTransitionsBinder = bundle.getBinder("extra_shell_shell_transitions");
        if (shellTransitionsBinder == null) {
            Logger.warn("TouchInteractionService ", "initShellTransitionsProxy#shellTransitionsBinder is null");
            return;
        }
        mShellTransitionsProxy = IShellTransitions.Stub.asInterface(shellTransitionsBinder);
    }

    public final void initRecentTasksProxy(Bundle bundle) {
        Logger.info("TouchInteractionService ", "initRecentTasksProxy");
        IBinder recentTasksBinder = bundle.getBinder("extra_shell_recent_tasks");
        if (recentTasksBinder == null) {
            Logger.warn("TouchInteractionService ", "initRecentTasksProxy#recentTasksBinder is null");
            return;
        }
        mRecentTasks = IRecentTasks.Stub.asInterface(recentTasksBinder);
    }

    /**
     * Called from SystemUi whenever the UI state changes.
     *
     * @param stateFlags Various flags representing the UI state.
     */
    @Override
    public void onSystemUiStateChanged(int stateFlags) {
        // When both the stored and the new flags are zero, mIsBottomEnable is forced back to true.
        if (mSystemUiStateFlags == 0 && stateFlags == 0) {
            Logger.info("GestureExt_OPS ", "onSystemUiStateChanged restore mIsBottomEnable");
            mIsBottomEnable = true;
        }
        // The old flags are tested before they are overwritten: the live tile ends only on a
        // change from no bit of 0x804 set to some bit set. For example, old 0 and new 0x4 posts
        // endLiveTile, while old 0x4 and new 0x800 posts nothing.
        boolean recentsAnimationRunning = (mSystemUiStateFlags & 0x804) != 0;
        boolean recentsVisible = (stateFlags & 0x804) != 0;
        mSystemUiStateFlags = stateFlags;
        if (mIsUserUnlocked) {
            if (recentsAnimationRunning != recentsVisible) {
                if (recentsVisible) {
                    Executors.MAIN_EXECUTOR.execute(() -> {
                        mTaskAnimationManager.endLiveTile();
                    });
                }
            }
        }
        // onSystemUiFlagsChanged is a UI-thread method and this binder call can arrive on a binder
        // thread, so the observer and device state updates are posted to the main executor.
        Executors.MAIN_EXECUTOR.execute(this::onSystemUiFlagsChanged);
    }

    /**
     * Triggers keyguard exit animation for Launcher.
     *
     * @param launcherAnimationTargets The targets of the Remote Animation received from the remote
     *                                 animation runner.
     * @param animationFinishedCallback A callback to be invoked when the animation completes.
     */
    @Override
    public void startKeyguardExitAnimation(RemoteAnimationTarget[] launcherAnimationTargets,
            RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
            IRemoteAnimationFinishedCallbackProxy animationFinishedCallback) throws RemoteException {
        // With no callback to notify, the targets are only made visible and the launcher runs no
        // animation.
        if (animationFinishedCallback == null) {
            Logger.warn("TouchInteractionService ", "startKeyguardExitAnimation#animationFinishedCallback is null");
            ViewUtils.setAppTargetsVisible(launcherAnimationTargets);
            return;
        }
        // Each missing piece finishes the exit at once through
        // notifyKeyguardExitAnimationFinished, so the callback is still called.
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("TouchInteractionService ", "startKeyguardExitAnimation#launcher is null");
            notifyKeyguardExitAnimationFinished(launcherAnimationTargets, animationFinishedCallback);
            return;
        }
        LauncherAppTransitionManager appTransitionManager = launcher.getAppTransitionManager();
        if (appTransitionManager == null) {
            Logger.warn("TouchInteractionService ", "startKeyguardExitAnimation#appTransitionManager is null");
            notifyKeyguardExitAnimationFinished(launcherAnimationTargets, animationFinishedCallback);
            return;
        }
        // Only QuickstepAppTransitionManagerImpl plays the unlock animation and receives the
        // callback; any other manager finishes immediately.
        if (appTransitionManager instanceof QuickstepAppTransitionManagerImpl) {
            PerformanceUtils.setIsPullInputMethod();
            ((QuickstepAppTransitionManagerImpl) appTransitionManager).startUnlockLauncherAnimation(launcherAnimationTargets,
                    wallpaperTargets, nonAppTargets, animationFinishedCallback);
        } else {
            notifyKeyguardExitAnimationFinished(launcherAnimationTargets, animationFinishedCallback);
        }
    }

    /**
     * Notify Keyguard remote animation finished callback and update target visible.
     */
    public final void notifyKeyguardExitAnimationFinished(RemoteAnimationTarget[] launcherAnimationTargets,
            IRemoteAnimationFinishedCallbackProxy animationFinishedCallback) throws RemoteException {
        // The callback runs before the targets are shown; a RemoteException from it stops the
        // method before setAppTargetsVisible runs.
        animationFinishedCallback.onAnimationFinished();
        ViewUtils.setAppTargetsVisible(launcherAnimationTargets);
    }

    /**
     * Call when SystemUI flags update.
     */
    @UiThread
    public final void onSystemUiFlagsChanged() {
        // Observer and device-state updates use the unlocked user's objects; the log line runs in
        // every case.
        if (mIsUserUnlocked) {
            mOverviewComponentObserver.onSystemUiStateChanged();
            mDeviceState.setSystemUiFlags(mSystemUiStateFlags);
        }
        Logger.info("GestureExt_OPS ", "mSystemUiStateFlags:" + mSystemUiStateFlags);
    }

    /**
     * Does nothing unless a launcher exists and its state manager is in NORMAL_SCALE. The switch
     * to NORMAL is posted to the main executor and runs without animation.
     */
    public final void restoreToNormalState() {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        final HnStateManager stateManager = launcher.getStateManager();
        if (stateManager == null) {
            return;
        }
        final LauncherState state = stateManager.getState();
        if (state != HnLauncherState.NORMAL_SCALE) {
            return;
        }
        Executors.MAIN_EXECUTOR.execute(() -> {
            stateManager.goToState(HnLauncherState.NORMAL, false);
            Logger.info("TouchInteractionService restoreToNormalState");
        });
    }

    public SystemAnimDurationScaleObserver mAnimDurationScaleObserver;

    /**
     * Mirrors the global animator duration scale into LauncherAnimUtils whenever the observed
     * setting changes, using 1.0 when the setting has no value.
     */
    public class SystemAnimDurationScaleObserver extends SettingsObserver.System {
        public ContentResolver mContentResolver;

        public SystemAnimDurationScaleObserver(ContentResolver resolver) {
            super(resolver);
            mContentResolver = resolver;
        }

        @Override
        public void onSettingChanged(boolean enabled) {
            if (mContentResolver != null) {
                float scale = android.provider.Settings.Global.getFloat(mContentResolver,
                        android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
                LauncherAnimUtils.setAnimDurationSettingScale(scale);
                Logger.info("TouchInteractionService ", "onSettingChanged key:"
                        + android.provider.Settings.Global.ANIMATOR_DURATION_SCALE + " value:" + scale);
            }
        }
    }

    /**
     * Creates and registers the observer once. The parameter shadows the mContext field, and a
     * null context or content resolver leaves the observer unset.
     */
    public final void registerAnimDurationScaleObserver(Context mContext) {
        if (mAnimDurationScaleObserver == null && mContext != null && mContext.getContentResolver() != null) {
            mAnimDurationScaleObserver = new SystemAnimDurationScaleObserver(mContext.getContentResolver());
            mAnimDurationScaleObserver.register(android.provider.Settings.Global.ANIMATOR_DURATION_SCALE);
        }
    }

    /**
     * Unregisters and drops the observer so a later registerAnimDurationScaleObserver can create a
     * new one.
     */
    public final void unRegisterAnimDurationScaleObserver() {
        if (mAnimDurationScaleObserver != null) {
            mAnimDurationScaleObserver.unregister();
            mAnimDurationScaleObserver = null;
        }
    }

    /**
     * Gate and preparation for a gesture down. After isEffectiveGesture accepts the event, it
     * boosts performance, records the down point and resets the static animation flags that the
     * previous gesture may have left set.
     */
    public final boolean onPreInputEvent(MotionEvent action) {
        boolean isCornerLeftTop = mGestureRegionController.isGestureFromCorner();
        // A gesture that starts from the corner is handled as a down event.
        int actionDown = MotionEvent.ACTION_DOWN;
        // A gesture starting from the corner is rewritten in place to ACTION_DOWN, and the corner
        // flag is cleared so the next gesture is checked normally; isEffectiveGesture also skips
        // its window flag test for this gesture.
        if (isCornerLeftTop) {
            action.setAction(actionDown);
            mGestureRegionController.resetGestureFromCorner();
        }
        if (!isEffectiveGesture(action, isCornerLeftTop)) {
            return false;
        }
        uniPerfForGestureDown();
        Logger.info("TouchInteractionService onPreInputEvent action down ev=" + action);
        LauncherReporterUtils.setDownPoint(new Point((int) action.getX(), (int) action.getY()));
        // These static flags describe the gesture in progress, so each one is reset before the new
        // consumer is built; processGestureInputEvent sets the moving flag back to false on up or
        // cancel.
        RecentsAnimUtils.setBackToRecentsAnimStatus(false);
        LauncherAnimUtils.setIsFromThreeKey(false);
        LauncherAnimUtils.setHideTaskAnimStatus(false);
        LauncherAnimUtils.setIsGestureMoving(true);
        RecentsAnimUtils.setIsHomeGestureAnimDoing(false);
        LauncherAnimUtils.setIsLastGestureEffective(true);
        LauncherAnimUtils.setIsHaveDragEnded(false);
        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            // Tells the recents view to hide the current task for this gesture and stops any
            // drag-end animation still running from an earlier drag.
            if (launcher.getRecentOverviewPanel() instanceof HnRecentsView) {
                ((HnRecentsView)launcher.getRecentOverviewPanel()).setIsShouldHideCurTask(true);
            }
            if (launcher.getDragLayer() != null) {
                launcher.getDragLayer().endDragEndAnimator();
            }
        }
        // The MdmManager refreshes run on other executors, so overrideBaseConsumer, which runs for
        // this same down, may still see values from an earlier refresh.
        Executors.UI_HELPER_EXECUTOR.execute(() -> {
            MdmManager.getInstance().refreshIsHomeDisabled();
            MdmManager.getInstance().refreshIsRecentDisabled();
        });
        Executors.THREAD_POOL_EXECUTOR.execute(() -> MdmManager.getInstance().refreshSingleAppName());
        AnimationManager.interrupt(4);

        return true;
    }

    /**
     * Checks run in order and the first failure rejects the down. Most only log, but the
     * isLaunchingTask check also clears that flag, so only one down is lost to it, and the quick
     * switch check also resets the launcher's delayed normal-state message.
     */
    public final boolean isEffectiveGesture(MotionEvent action, boolean isCornerLeftTop) {
        // Unless the gesture came from the corner, the event must carry flag bit 0x10000.
        if ((action.getFlags() & 0x10000) == 0 && !isCornerLeftTop) {
            Logger.warn("TouchInteractionService onPreInputEvent, motion is not FLAG_WINDOW_IS_EXCLUDE_TRANSFER_EVENT");
            return false;
        }
        // 外屏不支持桌面手势
        if (FoldDeviceManager.isFoldable() && !FoldableState.isInwardDevice() && FoldDeviceManager.isAuxiliaryDisplayMode()) {
            Logger.warn("TouchInteractionService onPreInputEvent, OutwardDevice isAuxiliaryDisplayMode");
            return false;
        }
        if (LauncherAnimUtils.isSingleHandAnimDoing()) {
            Logger.warn("TouchInteractionService onPreInputEvent, single hand animation doing");
            return false;
        }

        if (LauncherAnimUtils.isAllAppsAnimDoing()) {
            Logger.warn("TouchInteractionService onPreInputEvent, AllApps animation doing");
            return false;
        }

        if (LauncherAnimUtils.isLaunchingTask()) {
            Logger.warn("TouchInteractionService onPreInputEvent for isLaunchingTask animation doing");
            LauncherAnimUtils.setIsLaunchingTask(false);
            return false;
        }

        if (TaskUtils.isShouldInterceptGoToOverview()) {
            Logger.info("TouchInteractionService onPreInputEvent locate animation is running, return.");
            return false;
        }

        if (RecentsAnimUtils.isQuickSwitchState()) {
            Launcher launcher2 = Launcher.getLauncher();
            if (launcher2 != null) {
                launcher2.resetStateNormalDelayMsg();
            }
            Logger.info("TouchInteractionService onPreInputEvent is quick switch state, return.");
            return false;
        }

        if (RecentsAnimUtils.isTaskDismissAnimRunning()) {
            Logger.info("TouchInteractionService task dismiss animation is doing, return.");
            return false;
        }
        if (isIgnoreGesture(action)) {
            Logger.info("TouchInteractionService top activity is ignored event, return.");
            return false;
        }
        return true;
    }

    /**
     * On oversea tablets, events with a negative device id are ignored when the top activity
     * is in the ignore list.
     */
    public final boolean isIgnoreGesture(MotionEvent ev) {
        if (!VersionUtil.isOversea()) {
            return false;
        }
        if (!RoPropConstant.IS_TABLET) {
            return false;
        }
        if (ev.getDeviceId() >= 0) {
            return false;
        }
        ActivityManager.RunningTaskInfo info = mActivityManager.getRunningTask();
        if (info == null) {
            return false;
        }
        return mIgnoreComponentNames.contains(info.topActivity);
    }

    /**
     * Runs for every event after an accepted down but acts only on up and cancel, ending the
     * moving flag, recording the up point and clearing the snapshot interrupt flag.
     */
    public final void processGestureInputEvent(MotionEvent action) {
        if (action.getAction() == MotionEvent.ACTION_UP || action.getAction() == MotionEvent.ACTION_CANCEL) {
            Logger.info("TouchInteractionService processGestureInputEvent action=" + action.getAction());
            LauncherAnimUtils.setIsGestureMoving(false);
            LauncherReporterUtils.setUpPoint(new Point((int) action.getX(), (int) action.getY()));
            LowPerfAnimationHelper.setClearSnapshotActionInterrupt(false);
            // mOldConsumer still holds the consumer from the down, so this holds when this
            // gesture's OtherActivityInputConsumer has since been replaced by the default consumer
            // through reset, for example through onConsumerInactive or an activity-requested
            // cancel. System windows are then closed with the reason recentapps.
            if (mOldConsumer instanceof OtherActivityInputConsumer && mUncheckedConsumer instanceof ResetGestureInputConsumer) {
                Logger.info("TouchInteractionService ", "processGestureInputEvent closeSystemWindows");
                ActivityManagerWrapper.getInstance().closeSystemWindows("recentapps");
            }
        }
    }

    /**
     * Ignored while the layout switch animation runs. Otherwise it notifies listeners, clears the
     * gesture end target, and either toggles overview or, when a multi window exists and no custom
     * app info applies, starts the split-screen activity instead.
     */
    @Override
    public void onOverviewToggle() {
        Logger.info("TouchInteractionService onOverviewToggle");
        if (SwitchLayoutManager.getInstance().isSwitchingLayout()) {
            Logger.warn("TouchInteractionService ", "performing switch layout animation, onOverviewToggle return");
            return;
        }
        // The async trace section uses cookie 0 and is closed at the end of every path that passes
        // the layout check.
        Trace.beginAsyncSection("recent.onOverviewToggle", 0);
        IAwareUtils.getInstance().addVipThreads();
        SwipeUpReturnHomeSurfaceAnimationManager.getInstance().reportAnimStart(mContext.getPackageName());
        if (Launcher.getLauncher() != null && Launcher.getLauncher().getDragLayer() != null) {
            Launcher.getLauncher().getDragLayer().endDragEndAnimator();
        }
        onPrepareToggle();
        LauncherAnimUtils.setGestureEndTarget(null);
        final LauncherApplication application = LauncherApplication.getActiveInstance();
        if (application != null && application.isMultiWindowExist()) {
            if (!CustUtils.isCustAppInfo()) {
                Logger.info("TouchInteractionService onOverviewToggle. startSplitScreenActivity ,then return");
                ActivityUtil.startSplitScreenActivity(application);
            } else {
                Logger.info("TouchInteractionService onOverviewToggle. onOverviewToggle for custom, then return");
                mOverviewCommandHelper.onOverviewToggle();
            }
        } else {
            mOverviewCommandHelper.onOverviewToggle();
        }
        Trace.endAsyncSection("recent.onOverviewToggle", 0);
    }

    /**
     * Alt-tab triggers report the keyboard use, skip the regular onOverviewShown and end with a
     * toggle flagged as alt-tab; other triggers call onOverviewShown. In both cases a multi window
     * outside the minimized stack starts the split-screen activity first when no custom app info
     * applies.
     */
    @Override
    public void onOverviewShown(boolean triggeredFromAltTab) {
        Logger.info("TouchInteractionService onOverviewShown. triggeredFromAltTab =  " + triggeredFromAltTab);
        if (triggeredFromAltTab) {
            ProductivityReporter.reportMultiKeyboard(mContext);
        }
        if (!triggeredFromAltTab) {
            mOverviewCommandHelper.onOverviewShown();
        }
        final LauncherApplication application = LauncherApplication.getActiveInstance();
        if (application != null && !CustUtils.isCustAppInfo()) {
            final boolean hasMultiWin = application.isMultiWindowExist();
            final boolean isCustMultiWin = application.isInMultiMinimizedStack();
            if (hasMultiWin && !isCustMultiWin) {
                Logger.info("TouchInteractionService onOverviewShown. start SplitScreenActivity");
                ActivityUtil.startSplitScreenActivity(application);
            }
        }
        if (triggeredFromAltTab) {
            ProductivityUtilities.setTriggeredRecentsFromAltTab(true);
            mOverviewCommandHelper.onOverviewToggle();
        }
    }

    /**
     * Does nothing while screen pinning is active; only an alt-tab release that did not come from
     * the home key launches the selected task.
     */
    @Override
    public void onOverviewHidden(boolean triggeredFromAltTab, boolean triggeredFromHomeKey) {
        Logger.info("TouchInteractionService onOverviewHidden. triggeredFromAltTab="
                + triggeredFromAltTab + " triggeredFromHomeKey=" + triggeredFromHomeKey);
        if (ActivityManagerWrapper.getInstance().isScreenPinningActive()) {
            return;
        }
        if (triggeredFromAltTab && !triggeredFromHomeKey) {
            mOverviewCommandHelper.launchTaskDelayed();
        }
    }

    /**
     * Tells each registered listener to prepare its menu before overview toggles; a null list
     * means onDestroy has run.
     */
    public final void onPrepareToggle() {
        if (mTouchInterationListeners != null) {
            for (TouchInterationListener listener : mTouchInterationListeners) {
                listener.onPrepareMenu();
            }
        }
    }

    /**
     * Rebuilds input handling. disposeEventHandlers first ends any drop-down search and resets the
     * launcher in NO_BUTTON mode, then the gesture touch bounds are recomputed for mMode before
     * the monitor is created on the main choreographer for the default display. Callers are the
     * mode change handler, each InitializeHelper attempt and the first button-navigation resume.
     */
    public final void initInputMonitor() {
        Logger.info("TouchInteractionService initInputMonitor mMode=" + mMode
                    + " mSystemUiProxy=" + mSystemUiProxy);

        ActiveGestureLog.INSTANCE.addLog("TouchInterationManager:initInputMonitor");
        disposeEventHandlers();

        // Register the new swipe up gesture
        initTouchBounds();
        RealTouchInteractionMgr.instance().initMonitor(mMainChoreographer, mDefaultDisplayId);
        Logger.info("TouchInteractionService initInputMonitor register swipe-up success");
    }

    public final void registerLifecycleCallbacks(Application application) {
        if (!hasRegisterLifecycleCallbacks) {
            hasRegisterLifecycleCallbacks = true;
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    public final void unRegisterLifecycleCallbacks(Application application) {
        if (hasRegisterLifecycleCallbacks) {
            hasRegisterLifecycleCallbacks = false;
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * Used for button-navigation bookkeeping only: resume can rebuild and stop can dispose the
     * input handling, while the other callbacks do nothing.
     */
    public Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // In gesture navigation a resume does nothing. In button navigation the first resume
            // since the last dispose rebuilds the monitor, and clearing the disable flag lets the
            // next stop dispose again.
            Logger.info("TouchInteractionService ", "onActivityResumed");
            if (GestureUtil.isGestureNav()) {
                return;
            }
            if (!hasEnableForThreeButton) {
                initInputMonitor();
                hasEnableForThreeButton = true;
            }
            hasDisableForThreeButton = false;
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // In button navigation on devices without task transfer support, a stop disposes the
            // event handlers once, except when the stopped activity's class is HomeMoreSettings,
            // and marks the monitor for rebuilding on the next resume. The twice-swipe toast count
            // is reset on every stop.
            Logger.info("TouchInteractionService ", "onActivityStopped");
            if (!GestureUtil.isGestureNav() && !TaskTransferSwitchManager.ifDeviceSupportTransfer()) {
                boolean isHomeMoreSettings = "com.hihonor.android.launcher.HomeMoreSettings".equals(activity.getClass().getName());
                if (!hasDisableForThreeButton && !isHomeMoreSettings) {
                    disposeEventHandlers();
                    hasDisableForThreeButton = true;
                }
                hasEnableForThreeButton = false;
            }

            TwiceSwipeHelper.getInstance().setToastUseNum(0);
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    };

    @UiThread
    public final void onSystemUiProxySet() {
        if (mIsUserUnlocked) {
            mRecentsModel.setSystemUiProxy(mSystemUiProxy);
            OverviewInteractionState.INSTANCE.get(mContext).setSystemUiProxy(mSystemUiProxy);
        }
    }

    /**
     * Clears gesture-related leftovers: in NO_BUTTON mode the launcher is sent to NORMAL, and a
     * search started by a drop-down is ended with SEARCH_END and its layers reset.
     */
    public final void disposeEventHandlers() {
        if (mMode == SysUiNavigationMode.Mode.NO_BUTTON) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher != null && launcher.getStateManager() != null) {
                launcher.getStateManager().goToState(HnLauncherState.NORMAL);
            }
        }
        if (DropDownManager.getInstance().isStartSearch()) {
            DropDownManager.getInstance().startGlobalSearchDirectly(mContext, GlobalSearchManager.GlobalSearchDirectly.SEARCH_END);
            DropDownManager.getInstance().setIsStartSearch(false);
            GlobalSearchAnimator.getInstance().resetLayer();
        }
    }

    /**
     * Entry point for each event from the input monitor. After listener interception and the
     * layout-switch check, the down decides the regions for the gesture; gesture-region events go
     * to gesture navigation, and other events below the status bar go to task transfer and to the
     * drop-down handler chosen by the drop-down setting.
     */
    public void onInputEvent(InputEvent ev) {
        if (isInterceptTouch(ev)) {
            ActiveGestureLog.INSTANCE.addLog("TouchInterationManager:onInputEvent isInterceptTouch,return!");
            Logger.err("TouchInteractionService ", "onInputEvent isInterceptTouch,return!");
            return;
        }
        if (SwitchLayoutManager.getInstance().isSwitchingLayout()) {
            ActiveGestureLog.INSTANCE.addLog("TouchInterationManager:onInputEvent isSwitchingLayout,return!");
            Logger.warn("TouchInteractionService ", "performing switch layout animation, onInputEvent return");
            return;
        }

        // The cast holds because isInterceptTouch intercepts every event that is not a
        // MotionEvent.
        MotionEvent mMotionEvent = (MotionEvent) ev;
        if (mMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            isGestureRegion = mGestureRegionController.isGestureRegion(mMotionEvent);
            judgeStatBarAndNaviBar(mMotionEvent);
        }
        if (mMotionEvent.getAction() == MotionEvent.ACTION_UP
                || mMotionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // Logging only: notes ups and cancels that end while a recents animation runs or while
            // an OtherActivityInputConsumer receives the events.
            if (mTaskAnimationManager.isRecentsAnimationRunning()
                    || mUncheckedConsumer instanceof OtherActivityInputConsumer) {
                ActiveGestureLog.INSTANCE.addLog("TouchInterationManager:onInputEvent isGestureRegion="
                    + isGestureRegion + ",happen with " + System.currentTimeMillis());
                Logger.err("TouchInteractionService ", "onInputEvent isGestureRegion="
                        + isGestureRegion + "  mUncheckedConsumer=" + mUncheckedConsumer);
            }
            // An up or cancel clears any drop-down dragging flag, whichever path owned the
            // gesture.
            if (DropDownManager.getInstance().isDragging()) {
                DropDownManager.getInstance().setIsDragging(false);
            }
        }
        LauncherAnimUtils.setIsDownInGestureRegion(isGestureRegion);
        // A gesture that went down in the status bar reaches neither the transfer nor the
        // drop-down paths. Drop-down setting 1 selects global search and 2 selects notice control;
        // any other value leaves only task transfer.
        if (isGestureRegion) {
            TraceController.traceBegin("goToGestureNavigation." + mMotionEvent.getAction());
            goToGestureNavigation(mMotionEvent);
            TraceController.traceEnd();
        } else if (!isStatusBarRegion) {
            goToTaskTransfer(mMotionEvent);
            if (DropDownUtils.getDropDownSettings() == 1) {
                goToOpenGlobalSearch(mMotionEvent);
            } else if (DropDownUtils.getDropDownSettings() == 2) {
                goToNoticeControl(mMotionEvent);
            }
        }
    }

    /**
     * Classifies the down y: y up to the status bar height counts as status bar, and in NO_BUTTON
     * mode y greater than screen height minus nav bar size counts as nav bar. For example, with a
     * 2400 px screen and a 60 px nav bar, y 2341 is nav bar and y 2340 is not.
     */
    public final void judgeStatBarAndNaviBar(MotionEvent mMotionEvent) {
        int mDownY = (int) mMotionEvent.getY();
        if (mDownY <= BaseActivity.getStatusBarHeight()) {
            isStatusBarRegion = true;
        } else {
            isStatusBarRegion = false;
        }
        if (mMode == SysUiNavigationMode.Mode.NO_BUTTON) {
            final Context context = LauncherApplication.getActiveInstance();
            final int mDisplayScreenHeight = LauncherLayoutManager.getInstance().getCurrentConfig(context, false)
                            .getDisplayInfo().getScreenHeight();
            if (mDownY > mDisplayScreenHeight - BaseActivity.getNavigationBarSize()) {
                isNaviBarRegion = true;
            } else {
                isNaviBarRegion = false;
            }
        }
    }

    /**
     * On a down with no transfer consumer alive, a new one is created only if isValidGesture
     * accepts the shared-state flag of the current mConsumer. Later events go to it only when it
     * claims them through isShouldHandleInput.
     */
    public final void goToTaskTransfer(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mTaskTransferConsumer == null) {
            if (!isValidGesture(mConsumer.useSharedSwipeState())) {
                Logger.err("TouchInteractionService ", "can not goToTaskTransfer");
            } else {
                mTaskTransferConsumer = new TaskTransferConsumer(mContext, mOverviewComponentObserver, SWIPE_SHARED_STATE,
                        () -> {
                            if (mTaskTransferConsumer != null) {
                                mTaskTransferConsumer.reportData();
                            }
                            mTaskTransferConsumer = null;
                        });
            }
        }

        if (mTaskTransferConsumer != null && mTaskTransferConsumer.isShouldHandleInput(ev)) {
            mTaskTransferConsumer.onInputEvent(ev, mInputMonitorCompat);
        }
    }

    /**
     * Handles the gesture-region path. A down, or any event while single-hand touch is being
     * monitored, chooses a new consumer if both the region controller and onPreInputEvent accept
     * it. The event then goes to mUncheckedConsumer, and an up, cancel or activity-requested
     * cancel resets the consumers afterwards.
     */
    public final void goToGestureNavigation(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || mGestureRegionController.needMonitorSingleHandTouch()) {
            // The && keeps onPreInputEvent, which resets static flags, from running when the
            // region controller rejects the event.
            if (mGestureRegionController.onTouchEvent(ev)
                    && onPreInputEvent(ev)) {
                SystemTraceHelper.traceBegin("TouchDown");
                mRotationTouchHelper.setOrientationTransformIfNeeded(ev);
                // Read before mConsumer is replaced, so it reflects the consumer of the previous
                // gesture.
                boolean useSharedState = mConsumer.useSharedSwipeState();
                Logger.info("TouchInteractionService ", "current mConsumer=" + mConsumer.getName()
                        + " old consumer=" + mOldConsumer.getName()
                        + " useSharedState=" + useSharedState);

                // On lite devices a down less than 1000 ms after the previous accepted down is
                // dropped entirely while the previous consumer is still returning home. The
                // timestamp is still updated, so repeated quick downs keep extending the window;
                // for example downs at 10000 and 10600 ms fall inside it.
                if (Settings.isLiteDevice() && mConsumer instanceof OtherActivityInputConsumer
                        && (SystemClock.elapsedRealtime() - sLastActionDownTime) < 1000) {
                    OtherActivityInputConsumer inputConsumer = (OtherActivityInputConsumer) mConsumer;
                    if (inputConsumer.isReturnHomeRunning()) {
                        Logger.info("TouchInteractionService ", "isReturnHomeRunning return");
                        sLastActionDownTime = SystemClock.elapsedRealtime();
                        SystemTraceHelper.traceEnd();
                        return;
                    }
                }
                sLastActionDownTime = SystemClock.elapsedRealtime();

                // Save the current progress
                boolean isLandHomeAnimDoing = LauncherAnimUtils.isLandscapeBackHomeAnimDoing();
                // The landscape home flag, captured just above before it is cleared once the
                // consumer exists, and the task id from the previous OtherActivityInputConsumer
                // (-1 otherwise) are both passed to newConsumer.
                int mLastNewTaskId = getLastNewTaskId();
                // lastState is a copy taken before mGestureState changes; createGestureState
                // carries the previous task details over when a recents animation is running.
                GestureState lastState = new GestureState(mGestureState);
                GestureState newState = createGestureState(
                        mGestureState, GestureState.TrackpadGestureType.getTrackpadGestureType(ev));
                newState.setFromType(GestureState.FromType.TOUCH);
                newState.setSwipeUpStartTimeMs(SystemClock.uptimeMillis());

                // The old consumer is told about the switch before it stops receiving events.
                mConsumer.onConsumerAboutToBeSwitched();
                mGestureState = newState;

                // Construct a new consumer for the new touch gesture
                mConsumer = newConsumer(useSharedState, lastState, newState, ev,
                        isLandHomeAnimDoing, mLastNewTaskId);
                Logger.info("TouchInteractionService ", "new mConsumer=" + mConsumer.getName()
                        + " mUncheckedConsumer=" + mUncheckedConsumer.getName()
                        + " isLandHomeAnimDoing=" + isLandHomeAnimDoing);
                // After an accepted down, all three consumer fields point to the same new
                // consumer.
                mUncheckedConsumer = mConsumer;
                mOldConsumer = mUncheckedConsumer;
                mIsGestureTouch = true;
                LauncherAnimUtils.setIsLandscapeBackHomeAnimDoing(false);
                sendBroadcastWhileWideColor(mConsumer);
                SystemTraceHelper.traceEnd();
            } else {
                Logger.err("TouchInteractionService ", " goToGestureNavigation mUncheckedConsumer is NO_OP");
                mUncheckedConsumer = InputConsumer.NO_OP;
                mIsGestureTouch = false;
            }
        } else if (mUncheckedConsumer != InputConsumer.NO_OP) {
            mRotationTouchHelper.setOrientationTransformIfNeeded(ev);
        }
        if (mIsGestureTouch) {
            processGestureInputEvent(ev);
            MotionSingleHandDetector.getInstance().onMotionEvent(ev);
        }
        final int actionMasked = ev.getActionMasked();
        // cleanUpConsumer is decided before dispatch, so the consumer sees the final up or cancel
        // and is reset only afterwards; a consumer detached from the gesture is left in place.
        final boolean needDeepPress = actionMasked == MotionEvent.ACTION_UP
                || actionMasked == MotionEvent.ACTION_CANCEL;
        final boolean shouldCancelCurrentGesture =
                mGestureState.getActivityInterface() != null && mGestureState
                        .getActivityInterface().shouldCancelCurrentGesture();
        final boolean cleanUpConsumer = (needDeepPress || shouldCancelCurrentGesture) && mConsumer != null
                        && !mConsumer.getActiveConsumerInHierarchy().isConsumerDetachedFromGesture();

        // When the activity asks to cancel the gesture, this event becomes a cancel, which both
        // the consumer and the cleanup see.
        if (shouldCancelCurrentGesture) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }

        // Trackpad pointer down and up events are not forwarded: pointer down only updates the
        // gesture type and pointer up is dropped.
        if (mGestureState.isTrackpadGesture()
                && (actionMasked == MotionEvent.ACTION_POINTER_DOWN
                || actionMasked == MotionEvent.ACTION_POINTER_UP)) {
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                mGestureState.setTrackpadGestureType(
                        GestureState.TrackpadGestureType.getTrackpadGestureType(ev));
            }
        } else if (isHoverEvent(ev)) {
            mUncheckedConsumer.onHoverEvent(ev);
        } else {
            mUncheckedConsumer.onMotionEvent(ev);
        }
        if (cleanUpConsumer) {
            reset();
            Logger.info("TouchInteractionService ", " reset! mConsumer=" + mConsumer
                    + "  reason:cleanUpConsumer");
        }
    }

    /**
     * Matches the three hover actions, which the gesture path sends to onHoverEvent instead of
     * onMotionEvent.
     */
    public final boolean isHoverEvent(MotionEvent ev) {
        final int action = ev.getAction();
        return (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE
                || action == MotionEvent.ACTION_HOVER_EXIT);
    }

    /**
     * Notice-control pull, run only for events that DropDownManager.onTouchEvent accepts. A down
     * records the start, moves start the pull once the finger passes the steep-angle test or the
     * drop-down is already dragging, and an up or cancel ends a started drag.
     */
    public final void goToNoticeControl(MotionEvent ev) {
        boolean isDropDownManager = DropDownManager.getInstance().onTouchEvent(ev);
        if (isDropDownManager) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    noticeControlActionDown(ev);
                } break;
                case MotionEvent.ACTION_MOVE: {
                    if (mState == ScrollState.IDLE) {
                        return;
                    }
                    if (isDownWithoutFocus) {
                        return;
                    }
                    int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                        Logger.info("TouchInteractionService ", "open Notice and Control move pointerIndex invalid");
                        break;
                    }
                    mDisplacement = ev.getY(pointerIndex) - mDownPos.y;

                    // The connection is reopened if needed; if it is still not connected, the move
                    // is dropped and the state stays unchanged until a later move.
                    if (shouldScrollStart(ev, pointerIndex) || DropDownManager.getInstance().isDropDownDragging()) {
                        if (!DropDownManager.getInstance().isConnected()) {
                            DropDownManager.getInstance().reConnect();
                        }
                        if (DropDownManager.getInstance().isConnected()) {
                            // The first move also passes the saved down copy and switches the
                            // state to DRAGGING; later moves only continue the drag.
                            if (isFirstMove) {
                                DropDownManager.getInstance().startNoticeControlMove(ev, mNoticeDownEvent);
                                DropDownManager.getInstance().setIsDropDownDragging(true);
                                isFirstMove = false;
                                mState = ScrollState.DRAGGING;
                            } else {
                                DropDownManager.getInstance().continueNoticeControlMove(ev);
                            }
                        }
                    }
                } break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (isDownWithoutFocus) {
                        isDownWithoutFocus = false;
                    }
                    // Only a started drag needs ending; an up after a down that never dragged
                    // leaves mState unchanged.
                    if (mState == ScrollState.DRAGGING) {
                        DropDownManager.getInstance().endNoticeControlMove(ev);
                        clearNoticeState();
                    }
                } break;
            }
        }
        // Zeroing the down y makes shouldScrollStart refuse until an accepted down records a new
        // position.
        if (!isDropDownManager) {
            if (mDownPos.y != 0) {
                mDownPos.y = 0;
            }
        }
    }

    /**
     * Accepts the down only when it lands on the launcher's workspace, the launcher has focus or a
     * multi window is running, and the touched card does not intercept the drop-down. Every
     * refusal clears the notice state, except a missing launcher or workspace, which just returns.
     */
    public final void noticeControlActionDown(MotionEvent ev) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("TouchInteractionService ", "launcher is null");
            return;
        }
        final Workspace workSpace = launcher.getWorkspace();
        if (workSpace == null) {
            Logger.info("TouchInteractionService ", "workSpace is null");
            return;
        }
        if (!workSpace.isDownEventInLauncher()) {
            Logger.info("TouchInteractionService ", "processActionDown: Down event is not in workspace");
            clearNoticeState();
            return;
        }

        if (!launcher.hasFocus()) {
            if (MultiWindow.isRunningMultiWindow()) {
                DropDownManager.getInstance().setHasMultiWindow(true);
            } else {
                isDownWithoutFocus = true;
                Logger.info("TouchInteractionService ", "Down event in workspace launcher not hasFocus");
                clearNoticeState();
                return;
            }
        }

        if (GlobalSearchUtils.isInterceptDropDownSearch()) {
            Logger.info("TouchInteractionService ", "Down event is touch on card has listView");
            clearNoticeState();
            return;
        }

        // Records the start of the pull; isFirstMove makes the first qualifying move start the
        // drop-down.
        isFirstMove = true;
        mActivePointerId = ev.getPointerId(0);
        mNoticeDownEvent = MotionEvent.obtain(ev);
        mDownPos.set(ev.getX(), ev.getY());
        mState = ScrollState.DOWN_IN_LAUNCHER;
        mDisplacement = 0f;
        Logger.info("TouchInteractionService ", "go to NoticeControl Down");
    }

    /**
     * Global-search pull: same entry as the notice path, but moves also track velocity and drive
     * the enter-search animation once the pull passes the slop, and the up decides between
     * entering search and rolling back.
     */
    public final void goToOpenGlobalSearch(MotionEvent ev) {
        boolean isDropDownManager = DropDownManager.getInstance().onTouchEvent(ev);
        if (isDropDownManager) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    processActionDown(ev);
                } break;
                case MotionEvent.ACTION_MOVE: {
                    if (mState == ScrollState.IDLE) {
                        return;
                    }
                    if (isDownWithoutFocus) {
                        return;
                    }
                    // If global search is interrupted by other processes, no longer process this
                    // event.
                    if (GlobalSearchAnimator.getInstance().isInterrupted()) {
                        Logger.info("TouchInteractionService ", "open global search move isInterrupted");
                        return;
                    }
                    int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                        Logger.info("TouchInteractionService ", "open global search move pointerIndex invalid");
                        break;
                    }
                    // The per-move displacement since the previous move feeds the velocity, while
                    // mDisplacement is the total since the down.
                    float displacement = getVerticalDisplacement(ev, pointerIndex, mLastPos);
                    computeVelocity(displacement, ev.getEventTime());

                    mLastPos.set(ev.getX(pointerIndex), ev.getY(pointerIndex));
                    mDisplacement = ev.getY(pointerIndex) - mDownPos.y;

                    final Launcher launcher = Launcher.getLauncher();
                    if (launcher == null) {
                        Logger.info("TouchInteractionService ", "ACTION_MOVE launcher is null");
                        return;
                    }
                    final Workspace workSpace = launcher.getWorkspace();
                    if (workSpace == null) {
                        Logger.info("TouchInteractionService ", "ACTION_MOVE workSpace is null");
                        return;
                    }
                    // The slop is the preload distance, cut to a fifth when the workspace reports
                    // isInDownEventInSpace; for example a 100 px preload gives a 20 px slop.
                    float slop = preloadSearchDistance;
                    if (workSpace.isInDownEventInSpace()) {
                        slop = slop * 0.2f;
                    }

                    // Below the slop the move only marks MOVE_LESS_10DP, provided the workspace
                    // still tracks the down, and nothing is sent to the search.
                    if (mDisplacement < slop) {
                        if (!workSpace.isDownEventInLauncher()) {
                            Logger.info("TouchInteractionService ", "workspace handle cancel or up event");
                            return;
                        }
                        mState = ScrollState.MOVE_LESS_10DP;
                        return;
                    }

                    // Reaching the slop and passing the steep-angle test starts dragging; once
                    // DRAGGING, the state stays there for later moves even if their angle is
                    // shallow.
                    if (shouldScrollStart(ev, pointerIndex)) {
                        mState = ScrollState.DRAGGING;
                    }

                    if (mState == ScrollState.MOVE_LESS_10DP && shouldScrollStart(ev, pointerIndex)) {
                        mState = ScrollState.DRAGGING;
                    }
                    if (mState == ScrollState.DRAGGING) {
                        // The first dragging move past the slop starts the search, reconnects the
                        // drop-down, prepares the enter animation and anchors both animation start
                        // positions at the current y.
                        if (mDisplacement >= slop && !hasConnectGlobalSearch) {
                            // Start the global search only once per gesture.
                            DropDownManager.getInstance().startGlobalSearchDirectly(mContext, GlobalSearchManager.GlobalSearchDirectly.SEARCH_START);
                            DropDownManager.getInstance().reConnect();
                            GlobalSearchAnimator.getInstance().initEnterSearchAnimation();
                            mLauncherAnimStartMoveY = ev.getY(pointerIndex);
                            Logger.info("TouchInteractionService ", "mLauncherAnimStartMoveY: " + mLauncherAnimStartMoveY + ". MOVED. SLOP = " + slop);
                            mGlobalSearchStartBlurY = ev.getY(pointerIndex);
                            hasConnectGlobalSearch = true;
                        }

                        // Means global search hasn't been started.
                        if (!hasConnectGlobalSearch) {
                            return;
                        }

                        // Without window blur the progress is half the travel from the launcher
                        // anchor: an anchor at 500 and the finger at 700 give 100.
                        if (mDisplacement >= slop) {
                            if (!GlobalSearchUtils.isEnableWindowBlur()) {
                                mMoveYAnimProgress = (ev.getY(pointerIndex) - mLauncherAnimStartMoveY) * 0.5f;
                                GlobalSearchAnimator.getInstance()
                                        .updateEnterSearchAnimator(mMoveYAnimProgress);
                            } else {
                                Logger.info("TouchInteractionService ", "mGlobalSearchStartBlurY: " + mGlobalSearchStartBlurY);
                                // With blur, the progress follows only once the search reports
                                // ENTER_FOLLOW_MOVE, and the formula reduces to the current y
                                // minus mGlobalSearchStartBlurY, so an anchor at 600 and the
                                // finger at 700 give 50. Before that status the anchor keeps
                                // moving with the finger, so progress starts near zero.
                                if (DropDownManager.getInstance().getGlobalSearchStatus() == GlobalSearchUtils.GlobalSearchStatus.ENTER_FOLLOW_MOVE) {
                                    // Progress follows the move since the blur start position.
                                    float distance = ev.getY(pointerIndex) - mLauncherAnimStartMoveY - (mGlobalSearchStartBlurY - mLauncherAnimStartMoveY);
                                    mMoveYAnimProgress = distance * 0.5f;
                                    GlobalSearchAnimator.getInstance()
                                            .updateEnterSearchAnimator(mMoveYAnimProgress);
                                } else {
                                    // Not following the move yet, keep updating the blur start position.
                                    Logger.info("TouchInteractionService ", "wait search trigger...., mGlobalSearchStartBlurY: " + mGlobalSearchStartBlurY);
                                    mGlobalSearchStartBlurY = ev.getY(pointerIndex);
                                }
                            }
                        }

                        // The first connected move sends the displacement beyond the preload
                        // distance without the continue flag, for example 160 − 100 = 60. Once
                        // DropDownManager reports a nonzero first distance, that y becomes
                        // mStartMoveY and later moves send the travel from it with the flag set.
                        if (DropDownManager.getInstance().isConnected()) {
                            if (mStartMoveY == 0f) {
                                float displacements = mDisplacement - preloadSearchDistance;
                                DropDownManager.getInstance().startMove((int) displacements, mVelocity, false);
                                if (DropDownManager.getInstance().getFistDistance() != 0) {
                                    mStartMoveY = ev.getY(pointerIndex);
                                }
                            } else {
                                DropDownManager.getInstance().startMove((int) (ev.getY(pointerIndex) - mStartMoveY), mVelocity, true);
                            }
                        }
                    }
                } break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Ups and cancels are handled alike; handlerEnterSearchException runs after
                    // processActionUp has finished.
                    processActionUp(ev);
                    DropDownManager.getInstance().handlerEnterSearchException(mContext);
                } break;
            }
        }
        if (!isDropDownManager) {
            if (mDownPos.y != 0) {
                mDownPos.y = 0;
            }
        }
    }

    /**
     * Starts tracking a global-search pull when isNeedToRespondSearch allows it, resetting
     * position, displacement, velocity and timestamp from the down.
     */
    public final void processActionDown(MotionEvent ev) {
        if (!isNeedToRespondSearch()) {
            return;
        }

        mActivePointerId = ev.getPointerId(0);
        mDownPos.set(ev.getX(), ev.getY());
        mLastPos.set(mDownPos);
        mDisplacement = 0f;
        mVelocity = 0f;
        mCurrentMillis = ev.getEventTime();
        mState = ScrollState.DOWN_IN_LAUNCHER;
        Logger.info("TouchInteractionService ", "open global search downY is " + mDownPos.y);
    }

    /**
     * Checks in order whether a down may start global search. A search already shown in freeform
     * refuses, otherwise the freeform flag is cleared; then the launcher, workspace, focus, card
     * interception and any running exit or rollback animation are checked. Each refusal except a
     * missing launcher or workspace calls clearState.
     */
    public final boolean isNeedToRespondSearch() {
        if (GlobalSearchManager.getInstance().isSearchInFreeFormMode()) {
            final boolean hasBlurTask = MultiWindow.hasHonorSearch(ActivityManagerWrapperEx.getInstance().getVisibleTasks());
            if (hasBlurTask) {
                Logger.info("TouchInteractionService ", "search in freeform mode");
                clearState();
                return false;
            } else {
                GlobalSearchManager.getInstance().setSearchFreeFormModeState(false);
            }
        }

        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("TouchInteractionService ", "launcher is null");
            return false;
        }
        final Workspace workSpace = launcher.getWorkspace();
        if (workSpace == null) {
            Logger.info("TouchInteractionService ", "workSpace is null");
            return false;
        }
        if (!workSpace.isDownEventInLauncher()) {
            Logger.info("TouchInteractionService ", "Down event is not in workspace");
            clearState();
            return false;
        }

        if (!launcher.hasFocus()) {
            if (MultiWindow.isRunningMultiWindow()) {
                GlobalSearchManager.getInstance().setHasMultiWindow(true);
            } else {
                isDownWithoutFocus = true;
                Logger.info("TouchInteractionService ", "Down event in workspace launcher not hasFocus");
                clearState();
                return false;
            }
        }

        if (GlobalSearchUtils.isInterceptDropDownSearch()) {
            Logger.info("TouchInteractionService ", "Down event is touch on card has listView");
            clearState();
            return false;
        }

        boolean isPlaying =  GlobalSearchAnimator.getInstance().isPlayExitSearchAnimation()
                || GlobalSearchAnimator.getInstance().isPlayRollbackAnimation();
        if (isPlaying) {
            Logger.info("TouchInteractionService ", "GlobalSearchAnimator is playing Animation");
            clearState();
            return false;
        }
        return true;
    }

    /**
     * A down without focus only clears its flag here and skips clearState, and an interrupted
     * search is recovered and cleared. Otherwise a pull that reached MOVE_LESS_10DP or DRAGGING
     * and started the search either enters search or rolls back.
     */
    public final void processActionUp(MotionEvent ev) {
        if (isDownWithoutFocus) {
            isDownWithoutFocus = false;
            return;
        }
        // If global search is interrupted by other processes, no longer process this
        // event.
        if (GlobalSearchAnimator.getInstance().isInterrupted()) {
            Logger.info("TouchInteractionService ", "open global search up isInterrupted");
            GlobalSearchAnimator.getInstance().ifHasConnectWhenAnimOnInter();
            GlobalSearchAnimator.getInstance().setInterrupted(false);
            clearState();
            return;
        }

        if (mState == ScrollState.DRAGGING || mState == ScrollState.MOVE_LESS_10DP) {
            if (hasConnectGlobalSearch) {
                float y = ev.getY();
                Logger.info("TouchInteractionService ", "GlobalSearch UP open global search upY is " + y
                        + ", startmovey = " + mStartMoveY);
                // When the drop-down move really started, the distance from mStartMoveY decides: a
                // start at 600 and an up at 750 give 150, which beats a 100 px preload and plays
                // the enter progress, and endMove is told the same result.
                if (DropDownManager.getInstance().isConnected() && mStartMoveY != 0f) {
                    float endDisplacement = y - mStartMoveY;
                    Logger.info("TouchInteractionService ", "GlobalSearch UP isConnected endDisplacement " + endDisplacement
                            + " preloadSearchDistance " + preloadSearchDistance);
                    if (endDisplacement > preloadSearchDistance) {
                        if (!GlobalSearchUtils.isEnableWindowBlur()) {
                            GlobalSearchAnimator.getInstance().startEnterProgressAnim(mMoveYAnimProgress);
                        } else {
                            GlobalSearchAnimator.getInstance().startEnterProgressAnimAfterReady(mMoveYAnimProgress);
                        }
                    }
                    DropDownManager.getInstance().endMove(endDisplacement > preloadSearchDistance);
                } else {
                    // Without a started drop-down move, the distance from the down must exceed
                    // preload plus enter distance: with 100 and 200, a down at 300 and an up at
                    // 650 give 350 > 300, so search is entered. Otherwise the rollback starts from
                    // the drag layer's current y and scale, and the search ends.
                    float endDisplacement = y - mDownPos.y;
                    Logger.info("TouchInteractionService ", "GlobalSearch UP endDisplacement " + endDisplacement
                            + " preloadSearchDistance " + preloadSearchDistance
                            + " mEnterSearchDistance " + mEnterSearchDistance);
                    if (Float.compare(endDisplacement, preloadSearchDistance + mEnterSearchDistance) > 0
                            && !GlobalSearchAnimator.getInstance().isInterrupted()) {
                        DropDownManager.getInstance().startGlobalSearchDirectly(mContext, GlobalSearchManager.GlobalSearchDirectly.SEARCH_ANIMA);
                        if (!GlobalSearchUtils.isEnableWindowBlur()) {
                            GlobalSearchAnimator.getInstance().startEnterProgressAnim(mMoveYAnimProgress);
                        } else {
                            GlobalSearchAnimator.getInstance().startEnterProgressAnimAfterReady(mMoveYAnimProgress);
                        }
                    } else {
                        GlobalSearchAnimator.getInstance().playRollbackAnimator(
                                Launcher.getLauncher().getDragLayer().getY(),
                                Launcher.getLauncher().getDragLayer().getScaleY());
                        DropDownManager.getInstance().startGlobalSearchDirectly(mContext, GlobalSearchManager.GlobalSearchDirectly.SEARCH_END);
                    }
                }
            }
        }
        // Every path that reaches here resets the pull, whether it entered search, rolled back or
        // never dragged.
        clearState();
    }

    /**
     * Returns a smoothed velocity in pixels per millisecond. While the stored velocity is near
     * zero the new sample is taken directly; later samples are blended with it using
     * SwipeDetector's dampening factor for the elapsed time. For example 30 px over 10 ms gives 3,
     * and a zero or negative time step gives a raw sample of 0.
     */
    public final float computeVelocity(float delta, long curTime) {
        final long prevTime = mCurrentMillis;
        mCurrentMillis = curTime;
        float deltaTime = curTime - prevTime;
        float newVelocity = (deltaTime > 0) ? delta / deltaTime : 0;
        if (Math.abs(mVelocity) < 0.001f) {
            mVelocity = newVelocity;
        } else {
            final float dampFactor = SwipeDetector.computeDampeningFactor(deltaTime);
            mVelocity = SwipeDetector.interpolate(mVelocity, newVelocity, dampFactor);
        }
        return mVelocity;
    }

    public final float getVerticalDisplacement(MotionEvent ev, int pointerIndex, PointF lastPos) {
        return ev.getY(pointerIndex) - lastPos.y;
    }

    /**
     * Steep-angle test for starting a pull: the horizontal travel is raised to at least
     * mTouchSlop, and atan(vertical / horizontal) must reach π/3. With slop 24 and 10 px sideways,
     * 50 px vertical gives about 1.12 rad and starts, while 30 px gives about 0.90 rad and does
     * not. A down y of zero always refuses.
     */
    public final boolean shouldScrollStart(MotionEvent ev, int pointerIndex) {
        if (mDownPos.y == 0) {
            return false;
        }

        float horizontalDiff = Math.abs(ev.getX(pointerIndex) - mDownPos.x);
        horizontalDiff = horizontalDiff > mTouchSlop ? horizontalDiff : mTouchSlop;
        float verticalDiff = Math.abs(mDisplacement);
        float distance = (float) Math.atan(verticalDiff / horizontalDiff);
        // 60 degrees: minimum swipe angle from the horizontal
        double degree = Math.PI / 3;
        // A zero horizontal value can only occur when mTouchSlop is zero; such a move is refused.
        if (Float.compare(horizontalDiff, 0f) == 0) {
            return false;
        }
        if (distance < degree) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets every global-search field and the matching DropDownManager and workspace state; the
     * enter animator is cancelled unless it is already in its enter state.
     */
    public final void clearState() {
        GlobalSearchUtils.resetWeakReference();
        if (!GlobalSearchAnimator.getInstance().isEnterSearchAnimState()) {
            GlobalSearchAnimator.getInstance().cancelEnterSearchAnimator();
        }
        DropDownManager.getInstance().setHasMultiWindow(false);
        mState = ScrollState.IDLE;
        hasConnectGlobalSearch = false;
        mStartMoveY = 0;
        mMoveYAnimProgress = 0;
        mGlobalSearchStartBlurY = 0;
        DropDownManager.getInstance().setIsStartSearch(false);
        DropDownManager.getInstance().setFistDistance(0);
        DropDownManager.getInstance().resetStatus();
        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getWorkspace() != null) {
            launcher.getWorkspace().resetDownInWorkSpaceState();
        }
    }

    /**
     * Resets the notice-control pull; isFirstMove is set back so the next pull starts the
     * drop-down again.
     */
    public final void clearNoticeState() {
        mState = ScrollState.IDLE;
        isFirstMove = true;
        GlobalSearchUtils.resetWeakReference();
        DropDownManager.getInstance().setHasMultiWindow(false);
        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getWorkspace() != null) {
            launcher.getWorkspace().resetDownInWorkSpaceState();
        }
        DropDownManager.getInstance().setIsDropDownDragging(false);
    }

    /**
     * Every listener is asked even after one intercepts, and the result is their OR; any event
     * that is not a MotionEvent is intercepted.
     */
    public final boolean isInterceptTouch(InputEvent ev) {
        boolean isIntercept = false;
        if (!(ev instanceof MotionEvent)) {
            Logger.err("TouchInteractionService ", "Unknown event " + ev);
            isIntercept = true;
        } else if (mTouchInterationListeners != null) {
            for (TouchInterationListener listener : mTouchInterationListeners) {
                boolean is = listener.onInterceptTouch((MotionEvent) ev);
                if (!isIntercept) {
                    isIntercept = is;
                }
            }
        }
        return isIntercept;
    }

    /**
     * Sends the action_down broadcast for each new consumer whose type is not 64 when the launcher
     * supports wide color; without a launcher nothing is sent.
     */
    public final void sendBroadcastWhileWideColor(InputConsumer consumer) {
        BaseDraggingActivity launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        if (consumer != null && consumer.getType() != 64 && launcher.isSupportWideColor()) {
            GestureUtil.sendBroadcastToVisual("action_down");
        }
    }

    /**
     * Reads from the previous gesture's consumer and gives -1 when it was not an
     * OtherActivityInputConsumer.
     */
    public final int getLastNewTaskId() {
        if (mOldConsumer instanceof OtherActivityInputConsumer) {
            OtherActivityInputConsumer otherActivityInputConsumer = (OtherActivityInputConsumer)mOldConsumer;
            return otherActivityInputConsumer.getFinishingRecentsAnimationForNewTaskId();
        }
        return -1;
    }

    /**
     * True only while the previous gesture's OtherActivityInputConsumer reports a multi-window
     * new-task change; overrideBaseConsumer then falls back to the reset consumer.
     */
    public final boolean isLastMultiWinNewTaskChanging() {
        if (mOldConsumer instanceof OtherActivityInputConsumer) {
            OtherActivityInputConsumer otherActivityInputConsumer = (OtherActivityInputConsumer)mOldConsumer;
            return otherActivityInputConsumer.isMultiWinNewTaskChanging();
        }
        return false;
    }

    /**
     * Boosts at most once per 400 ms, using a timestamp shared through UniPerfIntf: with the last
     * boost at 1000 ms, a down at 1300 ms is skipped and one at 1401 ms boosts.
     */
    public final void uniPerfForGestureDown() {
        long now = SystemClock.uptimeMillis();
        if ((now - UniPerfIntf.sLastQuickStepTime) > 400L) {
            Logger.dbg("TouchInteractionService ", "uniPerfForGestureDown: UNIPERF_EVENT_QUICKSTEP UNIPERF_EVENT_ON");
            Utilities.startEAS(4416, 0);
            UniPerfIntf.sLastQuickStepTime = now;
        }
    }

    /**
     * These SystemUI callbacks, through onScreenTurnedOn, are accepted and ignored.
     */
    @Override
    public void onActiveNavBarRegionChanges(Region region) {}

    @Override
    public void onAssistantAvailable(boolean available, boolean longPressHomeEnabled) {
    }

    /**
     * Sent when the assistant visibility changes.
     */
    @Override
    public void onAssistantVisibilityChanged(float visibility) {}

    @Override
    public void onNavButtonsDarkIntensityChanged(float darkIntensity) {}

    @Override
    public void onRotationProposal(int rotation, boolean isValid) {
    }

    @Override
    public void disable(int displayId, int state1, int state2, boolean animate) throws RemoteException {
    }

    @Override
    public void onSystemBarAttributesChanged(int displayId, int behavior) throws RemoteException {
    }

    @Override
    public void onNavigationBarSurface(SurfaceControl surface) throws RemoteException {}

    @Override
    public void onTaskbarToggled() throws RemoteException {}

    @Override
    public void enterStageSplitFromRunningApp(boolean leftOrTop) throws RemoteException {}

    @Override
    public void onScreenTurningOn() throws RemoteException {}

    @Override
    public void onScreenTurningOff() throws RemoteException {}

    @Override
    public void onScreenTurnedOn() throws RemoteException {}

    /**
     * Recomputes gesture touch bounds for the current navigation mode; display, fold and mode
     * changes all come through here.
     */
    public final void initTouchBounds() {
        mGestureRegionController.initTouchBounds(mMode);
    }

    /**
     * Retries the input monitor initialization until the monitor is valid.
     */
    public class InitializeHelper {
        /**
         * Each post lands on the UI helper handler and then hops to the main executor, so every
         * attempt runs there.
         */
        public Runnable mRetryRunnable = () -> Executors.MAIN_EXECUTOR.execute(() -> {
            initializeInRunnable();
        });

        public final SysUiNavigationMode.Mode mMode;
        /**
         * Set once an attempt succeeds; attempts already queued after that return at once.
         */
        public boolean mIsFinished;

        public InitializeHelper(SysUiNavigationMode.Mode mode) {
            this.mMode = mode;
            mIsFinished = false;
        }

        /**
         * Posts five attempts, at 0, 100, 200, 300 and 400 ms.
         */
        public final void onInitialize() {
            for (int i = 0; i < 5; i++) {
                Executors.UI_HELPER_EXECUTOR.getHandler().postDelayed(mRetryRunnable, 100 * i);
            }
        }

        /**
         * An attempt rebuilds the input monitor and counts as done in non-gesture modes, or in
         * gesture modes once the monitor is valid; being done removes the pending UI helper posts.
         * If all five attempts fail, no more are scheduled. The SystemUI proxy is passed on after
         * every attempt.
         */
        public final void initializeInRunnable() {
            if (mIsFinished) {
                return;
            }
            // initialize monitor
            initInputMonitor();
            boolean isAvailable = RealTouchInteractionMgr.instance().isMonitorValid();
            boolean isFinished = false;
            if (mMode.hasGestures() && isAvailable) {
                isFinished = true;
            } else if (!mMode.hasGestures()) {
                isFinished = true;
            }

            if (isFinished) {
                mIsFinished = true;
                Executors.UI_HELPER_EXECUTOR.getHandler().removeCallbacks(mRetryRunnable);
            }
            onSystemUiProxySet();
        }
    }

    /**
     * Builds the helpers in dependency order: device state before initWhenUserUnlocked, which uses
     * it, and the rotation helper and reset consumer after it. It then registers the unlock
     * receiver if needed, creates the exclusion listener, adds the mode and fold listeners and
     * registers the activity lifecycle callbacks.
     */
    public TouchInterationManager(Context context) {
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        mMainChoreographer = Choreographer.getInstance();
        mActivityManager = ActivityManagerWrapper.getInstance();
        mCurrentConfig = new Configuration(mContext.getResources().getConfiguration());
        mPreConfig = new Configuration(mContext.getResources().getConfiguration());
        mDeviceState = new RecentsAnimationDeviceState(mContext, true);
        initWhenUserUnlocked();
        mRotationTouchHelper = mDeviceState.getRotationTouchHelper();
        mTaskAnimationManager = new TaskAnimationManager(mContext);
        mResetGestureInputConsumer = new ResetGestureInputConsumer(mTaskAnimationManager,
                SWIPE_SHARED_STATE);

        // Only a still-locked user needs the unlock receiver, and it unregisters itself on unlock.
        if (!TranslateLauncherDatabases.isCurrentUserUnlock(mContext)) {
            mContext.registerReceiver(mUserUnlockedReceiver, new IntentFilter(Intent.ACTION_USER_UNLOCKED),
                    Context.RECEIVER_EXPORTED);
        }

        DefaultDisplay.Info displayInfo = DefaultDisplay.INSTANCE.get(mContext).getInfo();
        mDefaultDisplayId = displayInfo.getId();

        // The listener object is created here but registered only by invokeNavigationModeChanged
        // in NO_BUTTON mode.
        mExclusionListener = new SystemGestureExclusionListenerCompat(mDefaultDisplayId) {
            @Override
            @BinderThread
            public void onExclusionChanged(Region region) {
                mExclusionRegion = region;
            }
        };

        // Set before the first mode call so a vertical inward device adds the display listener
        // during construction.
        isFirstLoad = true;
        // The mode returned by addModeChangeListener runs through the same path as later changes,
        // which sets mMode and builds the input monitor.
        invokeNavigationModeChanged(SysUiNavigationMode.INSTANCE.get(mContext).addModeChangeListener(this));
        FoldDeviceManager.addDisplayModeListener(this);
        TwiceSwipeHelper.getInstance().refreshConfig(mContext);

        // register activity lifecycle callbacks
        registerLifecycleCallbacks(LauncherApplication.getActiveInstance());

        Logger.info("TouchInteractionService ", "construction is completed");
        ActiveGestureLog.INSTANCE.addLog("TouchInterationManager:construction completed!");
    }

    /**
     * Creates the recents and overview helpers, registers the recents animation input consumer and
     * pushes the current proxy and flags, which still hold their initial values when called from
     * the constructor.
     */
    public final void initWhenUserUnlocked() {
        mRecentsModel = RecentsModel.INSTANCE.get(mContext);
        mOverviewComponentObserver = new OverviewComponentObserver(mContext, mDeviceState);
        mOverviewCommandHelper = new OverviewCommandHelper(mContext,
                mOverviewComponentObserver, this);
        mInputConsumer = InputConsumerController.getRecentsAnimationInputConsumer();
        mIsUserUnlocked = true;
        mInputConsumer.registerInputConsumer();
        onSystemUiProxySet();
        onSystemUiFlagsChanged();
        TopTaskTracker.INSTANCE.get(mContext);
        mGestureRegionController = new GestureRegionController(mContext, mDeviceState);
        registerAnimDurationScaleObserver(mContext);
    }

    public static SwipeSharedState getSwipeSharedState() {
        return SWIPE_SHARED_STATE;
    }

    @Override
    public void onNavigationModeChanged(@NonNull SysUiNavigationMode.Mode newMode) {
        invokeNavigationModeChanged(newMode);
    }

    /**
     * On vertical inward devices the display listener is added once and not removed here;
     * elsewhere it is added when switching into a gesture mode and removed when switching out. The
     * handlers are then rebuilt for the new mode, and the exclusion listener is registered only in
     * NO_BUTTON.
     */
    public final void invokeNavigationModeChanged(SysUiNavigationMode.Mode newMode) {
        Logger.info("TouchInteractionService onNavigationModeChanged newMode=" + newMode + " mMode=" + mMode);
        if (FoldableState.isVerticalInwardDevice()) {
            if (isFirstLoad) {
                DefaultDisplay.INSTANCE.get(mContext).addChangeListener(this);
                isFirstLoad = false;
            }
        } else {
            if (mMode.hasGestures() != newMode.hasGestures()) {
                if (newMode.hasGestures()) {
                    DefaultDisplay.INSTANCE.get(mContext).addChangeListener(this);
                } else {
                    DefaultDisplay.INSTANCE.get(mContext).removeChangeListener(this);
                }
            }
        }

        mMode = newMode;
        disposeEventHandlers();
        initInputMonitor();
        if (mMode == SysUiNavigationMode.Mode.NO_BUTTON) {
            mExclusionListener.register();
        } else {
            mExclusionListener.unregister();
        }
    }

    /**
     * Ignored on the inner screen of a vertical fold device in button navigation. For the default
     * display, any flags value other than exactly 4 recomputes touch bounds, and bit 0x10 also
     * rebuilds the drag layer controllers.
     */
    @Override
    public void onDisplayInfoChanged(@NonNull DefaultDisplay.Info newInfo,
                                     int flags) {
        if (!GestureUtil.isGestureNav() && FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
            return;
        }
        if (newInfo.getId() == mDefaultDisplayId && flags != 4) {
            initTouchBounds();

            if ((flags & 0x10) != 0) {
                Launcher launcher = Launcher.getLauncher();
                if (launcher != null && launcher.getDragLayer() != null) {
                    launcher.getDragLayer().recreateControllers();
                }
            }
        }
    }

    /**
     * Any fold display mode change recomputes touch bounds.
     */
    @Override
    public void onDisplayModeChanged(int changes) {
        initTouchBounds();
    }

    /**
     * Shifts the current configuration into mPreConfig, stores the new one and caches their diff;
     * it returns true when the diff has bit 0x80000000. Call it before isSystemLanguageChanged or
     * isThemeChanged for the same change.
     */
    public boolean isSystemResourcesChanged(Configuration newConfig) {
        mPreConfig.setTo(mCurrentConfig);
        mCurrentConfig.setTo(newConfig);
        mDiff = mPreConfig.diff(mCurrentConfig);
        return (mDiff & 0x80000000) != 0;
    }

    /**
     * True when the cached diff includes layout direction or locale.
     */
    public boolean isSystemLanguageChanged() {
        return (mDiff & (ActivityInfo.CONFIG_LAYOUT_DIRECTION | ActivityInfo.CONFIG_LOCALE)) != 0;
    }

    /**
     * Tests bit 0x8000 of the cached diff.
     */
    public boolean isThemeChanged() {
        return (mDiff & 0x8000) != 0;
    }

    /**
     * Returns true only in button navigation with a non-drawer launcher, in two cases: a managed
     * profile was just added and its user exists, which also clears the flag so it fires once, or
     * device owner mode while provisioning is not 1.
     */
    public boolean isNotInCaseOfNeedRelaunch() {
        boolean isGestureNav = GestureUtil.isGestureNav();
        final Launcher launcher = Launcher.getLauncher();
        final boolean isCustLauncher = LauncherApplication.getLauncherPolicy().isDrawerLauncher();
        if ((launcher != null) && !isGestureNav && !isCustLauncher) {
            // 系统工作空间已经添加
            if (launcher.getManagedProfileAddedFlag() && DrawerUtils.getManagedUser(launcher) != null) {
                launcher.resetManagedProfileAddedFlag();
                return true;
            }
            if (mDeviceProvisioned != 1) {
                try {
                    mDeviceProvisioned = android.provider.Settings.Secure.getInt(
                            launcher.getContentResolver(), android.provider.Settings.Global.DEVICE_PROVISIONED);
                } catch (android.provider.Settings.SettingNotFoundException e) {
                    Logger.err("TouchInteractionService ", "oobe settings flag get failed");
                }
                if (Utilities.isDeviceOwnerMode() && mDeviceProvisioned != 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires the shell recent tasks proxy and a launcher. The options mark a transient launch
     * with source time s, and a pending intent to the launcher package with request code 0 is sent
     * with the options both as an object and as a bundle.
     */
    public void startRecentsActivity(Intent intent, RecentsAnimationListener animationHandler, long s) {
        final Context launcher = Launcher.getLauncher();
        if (mRecentTasks == null) {
            Logger.err("TouchInteractionService ", "startRecentsActivity, mRecentTasks is null");
            return;
        }
        if (launcher == null) {
            Logger.err("TouchInteractionService ", "startRecentsActivity, launcher is null");
            return;
        }

        final ActivityOptions options = ActivityOptions.makeBasic();
        CompatUtils.setActivityOptionsTransientLaunch(options);
        CompatUtils.setActivityOptionsSourceInfo(options, s);
        final PendingIntent pendingIntent = PendingIntent.getActivity(launcher,
                0 /* request code */,
                new Intent().setPackage(launcher.getPackageName()),
                50331656);
        RecentsAnimationRunnerCompat.startRecentsActivity(intent, options, animationHandler, mRecentTasks, pendingIntent, options.toBundle());
    }

    /**
     * While a recents animation runs, the new state keeps the log id and copies the previous
     * running task, last started task id and previously appeared task ids, so a gesture started
     * mid-animation carries them on. Otherwise it takes a new log id and the cached top task.
     */
    public GestureState createGestureState(GestureState previousGestureState,
            GestureState.TrackpadGestureType trackpadGestureType) {
        GestureState newGestureState;
        TopTaskTracker.CachedTaskInfo runningTaskInfo;
        if (mTaskAnimationManager.isRecentsAnimationRunning()) {
            newGestureState = new GestureState(mOverviewComponentObserver,
                    ActiveGestureLog.INSTANCE.getLogId());
            TopTaskTracker.CachedTaskInfo prevTask = previousGestureState.getRunningTask();
            runningTaskInfo = prevTask;
            newGestureState.updateRunningTask(prevTask);
            newGestureState.updateLastStartedTaskId(
                    previousGestureState.getLastStartedTaskId());
            newGestureState.updatePreviouslyAppearedTaskIds(
                    previousGestureState.getPreviouslyAppearedTaskIds());
        } else {
            newGestureState = new GestureState(mOverviewComponentObserver,
                    ActiveGestureLog.INSTANCE.incrementLogId());
            TopTaskTracker.CachedTaskInfo newTask =
                    TopTaskTracker.INSTANCE.get(LauncherApplication.getActiveInstance())
                            .getCachedTopTask(false);
            runningTaskInfo = newTask;
            newGestureState.updateRunningTask(newTask);
        }

        newGestureState.setTrackpadGestureType(trackpadGestureType);

        String topRunningTaskPkgName = runningTaskInfo != null ? runningTaskInfo.getPackageName() : "no running task";
        ActiveGestureLog.INSTANCE.addLog(new ActiveGestureLog.CompoundString(
                "Current running task package name=").append(topRunningTaskPkgName));
        ActiveGestureLog.INSTANCE.addLog(new ActiveGestureLog.CompoundString(
                "Current SystemUi state flags=").append(mDeviceState.getSystemUiStateString()));
        Logger.info("TouchInteractionService ", "createGestureState, Current running task package name="
                + topRunningTaskPkgName + " Current SystemUi state flags=" + mDeviceState.getSystemUiStateString());
        return newGestureState;
    }

    /**
     * Chooses the consumer for a new gesture, after clearing the shared swipe state without
     * finishing its animation. The default consumer is used when the gesture is invalid and no
     * recents animation was running, or when an app launch animation should continue; otherwise
     * newBaseConsumer decides, and overrideBaseConsumer may replace the result.
     */
    public final InputConsumer newConsumer(boolean useSharedState,
                                      GestureState previousGestureState,
                                      GestureState newGestureState,
                                      MotionEvent touchEvent, boolean isLandHomeAnimDoing,
                                      int lastNewTaskId) {

        ActiveGestureLog.CompoundString reasonString = newCompoundString("trying to use base consumer");
        TopTaskTracker.CachedTaskInfo taskInfo = newGestureState.getRunningTask();
        mRunningTask = taskInfo != null ? taskInfo.getTopTask() : null;
        getSwipeSharedState().clearAllState(false /* finishAnimation */);

        // An app launch continues when the gesture animation controller reports an activity start
        // and no pre-start animation has begun.
        boolean shouldContinueAppLaunch = false;
        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getGestureAnimationController() != null) {
            shouldContinueAppLaunch = launcher.getGestureAnimationController()
                .getIsActivityStart();
            Logger.info("TouchInteractionService ", "shouldContinueAppLaunch = ; isActivityStart = "
                    + shouldContinueAppLaunch);
        }

        if (launcher != null && launcher.getPreStartAnimController() != null) {
            boolean isStartAnimation = launcher.getPreStartAnimController().isPreAnimStarted();
            Logger.info("TouchInteractionService ", "pre start anim playing = " + isStartAnimation);
            shouldContinueAppLaunch &= !isStartAnimation;
        }
        InputConsumer base = null;
        if (!isValidGesture(useSharedState) && !previousGestureState.isRecentsAnimationRunning()) {
            base = getDefaultInputConsumer();
        } else if (shouldContinueAppLaunch) {
            base = getDefaultInputConsumer();
        } else {
            TraceController.traceBegin("newBaseConsumer");
            base = newBaseConsumer(previousGestureState, newGestureState, touchEvent, reasonString);
            TraceController.traceEnd();
        }

        base = overrideBaseConsumer(base, taskInfo, isLandHomeAnimDoing, touchEvent);
        Logger.info("TouchInteractionService  newConsumer base = " + base + ", reasonString = " + reasonString);
        return base;
    }

    /**
     * Applies overrides in order: the twice-swipe check may replace the base, an accessibility
     * wrapper is added when flag bit 0x10 is set, an outside-home consumer is returned on the fold
     * deco screen, and MdmManager restrictions, a landscape home animation or a multi-window task
     * change finally fall back to the reset consumer.
     */
    public final InputConsumer overrideBaseConsumer(InputConsumer base, TopTaskTracker.CachedTaskInfo taskInfo,
            boolean isLandHomeAnimDoing, MotionEvent event) {

        base = doCheckTwiceScene(base, event);

        if ((mSystemUiStateFlags & 0x10) != 0) {
            // Bit 0x20 is passed on as hasAccessibilityOverrides.
            boolean hasAccessibilityOverrides = (mSystemUiStateFlags & 0x20) != 0;
            base = new AccessibilityInputConsumer(mContext, mSystemUiProxy, hasAccessibilityOverrides,
                    base, mInputMonitorCompat, mGestureRegionController);
        }

        // Home counts as disabled only when MdmManager disables both home and recents; the tip is
        // shown on each such down.
        boolean isHomeDisabled = MdmManager.getInstance().isHomeDisabled() && MdmManager.getInstance().isRecentDisabled();
        boolean isSingleAppDisabled = mRunningTask != null &&
                (MdmManager.getInstance().isSingleAppDisabled(mRunningTask.baseActivity.getPackageName()));
        if (isHomeDisabled) {
            MdmManager.showNavDisabledTip();
        }
        // Returns before the MdmManager checks, so those restrictions do not replace this
        // consumer; it is skipped when the controller needs to build a reverse animator.
        if (taskInfo != null && FoldDeviceManager.isFoldDeviceDecoScreen() && Launcher.getLauncher() != null
                && Launcher.getLauncher().hasBeenResumed()) {
            if (!(Launcher.getLauncher().getGestureAnimationController() != null
                    && Launcher.getLauncher().
                    getGestureAnimationController().isNeedConstructReverseAnimator())) {
                return new OutsideHomeInputConsumer();
            }
        }

        boolean isMultiWinNewTaskChanging = isLastMultiWinNewTaskChanging();
        if (isHomeDisabled || isSingleAppDisabled || isLandHomeAnimDoing || isMultiWinNewTaskChanging) {
            Logger.info("TouchInteractionService ", "gesture disabled by mdm isHomeAndRecentDisabled="
                    + isHomeDisabled + " isSingleAppDisabled=" + isSingleAppDisabled
                    + " isLandHomeAnimDoing:" + isLandHomeAnimDoing
                    + " isMultiWinNewTaskChanging:" + isMultiWinNewTaskChanging);
            return mResetGestureInputConsumer;
        }
        return base;
    }

    /**
     * True when none of bits 4, 0x100 and 0x80 is set; for example flags 0x104 fail.
     */
    public final boolean validSystemUiFlags() {
        return (mSystemUiStateFlags & 4) == 0 && (mSystemUiStateFlags & 0x100) == 0
                && (mSystemUiStateFlags & 0x80) == 0;
    }

    /**
     * Flag bit 1 returns a ScreenPinnedInputConsumer regardless of base. Otherwise landscape, or
     * pad or full screen in fold inner split mode, needs the twice-swipe check; the first swipe,
     * or one after the trigger times out, goes to LandScapeTwiceSwipeInputConsumer, and a second
     * swipe keeps base only if isSecondTouchState accepts its x.
     */
    public final InputConsumer doCheckTwiceScene(InputConsumer base, MotionEvent event) {
        boolean isPinningActive = (mSystemUiStateFlags & 1) != 0;
        if (isPinningActive) {
            return new ScreenPinnedInputConsumer(mContext, mSystemUiProxy);
        }
        // Devices that are neither landscape nor pad or full screen, and pads outside fold inner
        // split mode, keep isValid true, so the first-trigger flag is cleared and base is used.
        boolean isValid = true;
        if (DefaultDisplay.INSTANCE.get(mContext).isLandscape()) {
            isValid = !TwiceSwipeHelper.getInstance().needCheckTwice();
        } else if (Utilities.isPadOrFullScreen()) {
            if (!FoldDeviceManager.getIsInFoldInnerSplitMode().booleanValue()) {
                isValid = true;
            } else {
                isValid = !TwiceSwipeHelper.getInstance().needCheckTwice();
            }
        }

        if (isValid) {
            TwiceSwipeHelper.getInstance().setIsFirstTrigger(false);
            return base;
        } else {
            if (TwiceSwipeHelper.getInstance().isTriggerTimeOut()) {
                TwiceSwipeHelper.getInstance().setIsFirstTrigger(false);
                Logger.info("TouchInteractionService ", "Timeout,This is first slide up");
            }
            if (!TwiceSwipeHelper.getInstance().getIsFirstTrigger()) {
                base = new LandScapeTwiceSwipeInputConsumer(mContext);
            }
            if (TwiceSwipeHelper.getInstance().getIsFirstTrigger()) {
                secondTouchState = TwiceSwipeHelper.isSecondTouchState(mContext, event.getX());
                if (!secondTouchState) {
                    base = new LandScapeTwiceSwipeInputConsumer(mContext);
                    TwiceSwipeHelper.inValidSecondMoveUp();
                    Logger.info("TouchInteractionService ", "This is invalid second slide up");
                }
            }
            return base;
        }
    }

    /**
     * Valid when the SystemUI flags allow it, or the previous consumer uses shared swipe state,
     * and bottom gestures are enabled; rejections are logged with the flags in hex.
     */
    public final boolean isValidGesture(boolean useSharedState) {
        boolean isValidSystemUiFlags = validSystemUiFlags() || useSharedState;
        boolean isValid = isValidSystemUiFlags && mIsBottomEnable;
        if (!isValid) {
            Logger.info("TouchInteractionService ", "invalid gesture systemUiFlags="
                    + Integer.toHexString(mSystemUiStateFlags)
                    + " mIsBottomEnable=" + mIsBottomEnable);
        }
        return isValid;
    }

    @NonNull
    public final InputConsumer getDefaultInputConsumer() {
        return getDefaultInputConsumer(ActiveGestureLog.CompoundString.NO_OP);
    }

    /**
     * Returns the reset consumer when it exists and NO_OP otherwise, appending the choice to the
     * reason string.
     */
    @NonNull
    public final InputConsumer getDefaultInputConsumer(@NonNull ActiveGestureLog.CompoundString reason) {
        if (mResetGestureInputConsumer != null) {
            reason.append("; ")
                    .append("mResetGestureInputConsumer initialized, using "
                            + "ResetGestureInputConsumer");
            return mResetGestureInputConsumer;
        }
        reason.append("; ")
                .append("mResetGestureInputConsumer not initialized, using no-op input "
                        + "consumer");
        return InputConsumer.NO_OP;
    }

    /**
     * Resets only when the caller is the current active consumer, so a late callback from an older
     * consumer leaves the new gesture alone; the stack is logged.
     */
    public final void onConsumerInactive(InputConsumer caller) {
        if (mConsumer != null
                && mConsumer.getActiveConsumerInHierarchy() == caller) {
            reset();
            Logger.warn("TouchInteractionService ", " reset! mConsumer=" + mConsumer
                    + "  reason:onConsumerInactive", new Throwable());
        }
    }

    /**
     * Both current consumer fields go back to the default and the gesture state to DEFAULT_STATE;
     * mOldConsumer is kept for the next down's checks.
     */
    public final void reset() {
        // Reset the state on the helper so on the next event we recreate the input consumer
        mConsumer = mUncheckedConsumer = getDefaultInputConsumer();
        mGestureState = GestureState.DEFAULT_STATE;

        if (mInputEventReceiver != null) {
            // In case we were batching touch events, resume normal batching after the gesture
            mInputEventReceiver.setBatchingEnabled(true);
        }

        // When the apps view is visible and blur is not cut for low performance, its blur drawable
        // is restored.
        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.isAppsViewVisible() && launcher.getDragLayer() != null
                && !LowPerfAnimationHelper.isCutBlurEffect()) {
            launcher.getDragLayer().resetBlurEffect(Utilities.getBlurDrawable(launcher));
        }
    }

    /**
     * Picks the base consumer: an occluded keyguard gives the default, live tile mode gives an
     * overview consumer, and a missing running task gives the default. An app task with no
     * launcher animation, shell resume or forced overview gives OtherActivityInputConsumer unless
     * it is gesture-blocked; everything else gives an overview consumer.
     */
    public final InputConsumer newBaseConsumer(GestureState previousGestureState,
                                          GestureState newGestureState,
                                          MotionEvent event, ActiveGestureLog.CompoundString reasonString) {
        if (mDeviceState.isKeyguardShowingOccluded()) {
            return getDefaultInputConsumer(reasonString.append("; ")
                    .append("isKeyguardShowingOccluded"));
        }
        reasonString.append("; ").append("keyguard is not showing occluded");

        // Overview is forced when the overview activity has started and the running task is a
        // chooser, checked both through the root activity and through ShareDropHelper.
        boolean forceOverviewInputConsumer = newGestureState.getActivityInterface().isStarted()
                && newGestureState.getRunningTask() != null
                && (newGestureState.getRunningTask().isRootChooseActivity()
                        || ShareDropHelper.checkHonorChooserActivityIsTop(newGestureState));

        // For an excluded assistant task the cached top task is refreshed, and the force flag is
        // replaced by whether that task is the home task.
        if (newGestureState.getRunningTask() != null
                && newGestureState.getRunningTask().isExcludedAssistant()) {
            // Refresh running task
            newGestureState.updateRunningTask(
                    TopTaskTracker.INSTANCE.get(mContext).getCachedTopTask(true));
            forceOverviewInputConsumer = newGestureState.getRunningTask().isHomeTask();
        }

        // launcherResumedThroughShell means the overview activity is resumed without a recents
        // animation from the previous gesture.
        boolean previousGestureAnimatedToLauncher = previousGestureState.isRunningAnimationToLauncher();
        boolean launcherResumedThroughShell =
                newGestureState.getActivityInterface().isResumed() && !previousGestureState.isRecentsAnimationRunning();
        if (newGestureState.getActivityInterface().isInLiveTileMode()) {
            // The shared swipe state is cleared before an overview consumer is made, on both
            // overview branches.
            SWIPE_SHARED_STATE.clearAllState(false /* finishAnimation */);
            return createOverviewInputConsumer(previousGestureState, newGestureState, event,
                    forceOverviewInputConsumer,
                    reasonString.append("; ").append("is in live tile mode, trying to use "
                            + "overview input consumer"));
        }

        if (newGestureState.getRunningTask() == null) {
            return getDefaultInputConsumer(reasonString.append("; ")
                    .append("running task == null"));
        }

        // Reached when none of the three launcher conditions hold; the recents model is marked as
        // coming from an app before the consumer is built.
        if (!previousGestureAnimatedToLauncher && !launcherResumedThroughShell
                && !forceOverviewInputConsumer) {
            if (mDeviceState.isGestureBlockedTask(newGestureState.getRunningTask())) {
                return getDefaultInputConsumer(reasonString.append("; ")
                        .append("is gesture-blocked task, trying to use default input "
                                + "consumer"));
            }

            // We have received information about the running task, so we can create the actual
            // input consumer
            mRecentsModel.setFromApp(true);
            reasonString.append("; ").append("using OtherActivityInputConsumer");
            return createOtherActivityInputConsumer(newGestureState, event);
        }

        Logger.info("TouchInteractionService ", String.format(
                "newBaseConsumer.branch3, get InputConsumer = OverviewInputConsumer, Reason= "
                        + "previousGestureAnimatedToLauncher=%s, "
                        + "launcherResumed=%s, "
                        + "forceOverviewInputConsumer=%s",
                previousGestureAnimatedToLauncher,
                launcherResumedThroughShell, forceOverviewInputConsumer));
        // Overview paths mark the recents model as not coming from an app.
        mRecentsModel.setFromApp(false);
        SWIPE_SHARED_STATE.clearAllState(false /* finishAnimation */);
        return createOverviewInputConsumer(previousGestureState, newGestureState, event,
                forceOverviewInputConsumer,
                reasonString.append("; ")
                        .append(previousGestureAnimatedToLauncher
                                ? "previous gesture animated to launcher"
                                : launcherResumedThroughShell
                                        ? "launcher resumed through a shell "
                                          + "transition"
                                : "forceOverviewInputConsumer == "
                                        + "true")
                        .append(", trying to use overview input consumer"));
    }

    /**
     * Prefixes each reason string with a newline and tabs for the gesture log.
     */
    public final ActiveGestureLog.CompoundString newCompoundString(String baseString) {
        return new ActiveGestureLog.CompoundString("\n\t\t\t-> ").append(baseString);
    }

    /**
     * Without a created activity the default consumer is used. OverviewInputConsumer is chosen
     * when the activity's window has focus, isHiboardShowing is true, the previous gesture is
     * still animating to the launcher or live tile mode is on; otherwise the without-focus
     * consumer is told whether the down lies in the exclusion region.
     */
    public InputConsumer createOverviewInputConsumer(GestureState previousGestureState,
                                                      GestureState newGestureState,
                                                      MotionEvent event,
                                                      boolean forceOverviewInputConsumer,
                                                      ActiveGestureLog.CompoundString reasonStringBuilder) {
        StatefulActivity activity = newGestureState.getActivityInterface().getCreatedActivity();
        if (activity == null) {
            return getDefaultInputConsumer(reasonStringBuilder.append("; ")
                    .append("activity == null, trying to use default input "
                            + "consumer"));
        }
        boolean hasWindowFocus = activity.getRootView().hasWindowFocus();
        boolean previousGestureAnimatingIntoLauncher =
                previousGestureState.isRunningAnimationToLauncher();
        boolean deviceIsInVisibleLiveTile = newGestureState.getActivityInterface().isInLiveTileMode();

        boolean isHiboardShowing = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            isHiboardShowing = launcher.isHiboardShowing();
        }
        reasonStringBuilder.append("; ")
                .append(hasWindowFocus
                        ? "activity has window focus"
                        : previousGestureAnimatingIntoLauncher ? "previous gesture is "
                                + "still animating to launcher"
                                : deviceIsInVisibleLiveTile ? "device is in"
                                        + " live mode"
                                        : "all overview focus conditions failed")
                .append(isHiboardShowing ? " isHiboardShowing true" : " isHiboardShowing false");

        if (hasWindowFocus || isHiboardShowing
                || previousGestureAnimatingIntoLauncher || deviceIsInVisibleLiveTile) {
            reasonStringBuilder.append("; ")
                    .append("overview should have focus, using "
                    + "OverviewInputConsumer");
            return new OverviewInputConsumer<>(newGestureState, activity, mInputMonitorCompat,
                    false);
        } else {
            reasonStringBuilder.append("; ")
                    .append("overview shouldn't have focus, "
                            + "using OverviewWithoutFocusInputConsumer");
            boolean isInExclusionRegion = mDeviceState.isInExclusionRegion(event);
            return new OverviewWithoutFocusInputConsumer(activity, mDeviceState, newGestureState,
                    mInputMonitorCompat, isInExclusionRegion, mTaskAnimationManager);
        }
    }

    /**
     * Builds the app-side consumer with the swipe handler factory for the current overview setup;
     * its inactive callback routes to onConsumerInactive, so a consumer that goes inactive resets
     * the gesture.
     */
    public final InputConsumer createOtherActivityInputConsumer(GestureState newGestureState,
                                                           MotionEvent event) {
        AbsSwipeUpHandler.Factory factory = getSwipeUpHandlerFactory();
        boolean isInExclusionRegion = mDeviceState.isInExclusionRegion(event);
        return new OtherActivityInputConsumer(mContext, mDeviceState, mTaskAnimationManager,
                newGestureState, false /* isDeferredDownTarget */,
                consumer -> onConsumerInactive(consumer), mInputMonitorCompat,
                mInputEventReceiver, isInExclusionRegion, factory);
    }

    /**
     * Method-reference factories created once, so getSwipeUpHandlerFactory hands out the same two
     * objects each time.
     */
    public final AbsSwipeUpHandler.Factory mLauncherSwipeHandlerFactory = this::createLauncherSwipeHandler;
    public final AbsSwipeUpHandler.Factory mFallbackSwipeHandlerFactory = this::createFallbackSwipeHandler;

    /**
     * The launcher handler is used when home and overview are the same component, otherwise the
     * fallback handler.
     */
    public AbsSwipeUpHandler.Factory getSwipeUpHandlerFactory() {
        return mOverviewComponentObserver.isHomeAndOverviewSame()
                ? mLauncherSwipeHandlerFactory
                : mFallbackSwipeHandlerFactory;
    }

    /**
     * Each handler gets whether a recents animation is already running at creation time and the
     * top task recorded by the latest newConsumer.
     */
    public final AbsSwipeUpHandler createLauncherSwipeHandler(
            GestureState gestureState, long touchTimeMs) {
        return new HnLauncherSwipeHandlerV2<>(mContext, mDeviceState, mTaskAnimationManager,
                gestureState, touchTimeMs, mTaskAnimationManager.isRecentsAnimationRunning(),
                mInputConsumer, mOverviewComponentObserver, mRunningTask);
    }

    public final AbsSwipeUpHandler createFallbackSwipeHandler(
            GestureState gestureState, long touchTimeMs) {
        return new FallbackSwipeHandler(mContext, mDeviceState, mTaskAnimationManager,
                gestureState, touchTimeMs, mTaskAnimationManager.isRecentsAnimationRunning(),
                mInputConsumer, mRunningTask);
    }

    /**
     * Drop-down pull states. MOVE_LESS_10DP is entered by the global-search path whenever the pull
     * is below its slop, and processActionUp treats it like DRAGGING.
     */
    public enum ScrollState {
        // 默认空闲状态
        IDLE,
        // 正在执行拖动
        DRAGGING,
        // 手指按在桌面
        DOWN_IN_LAUNCHER,
        // 移动小于10dp
        MOVE_LESS_10DP
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter w, String[] args) {
        // A null descriptor, writer or args array prints nothing.
        if (fd == null || w == null || args == null) {
            return;
        }
        w.println("TouchState:");
        w.println("  navMode=" + mMode);
        w.println("  validSystemUiFlags=" + validSystemUiFlags());
        w.println("  bottomEnable=" + mIsBottomEnable);
        w.println("  systemUiFlags=" + mSystemUiStateFlags);
        w.println("  systemUiFlagsDesc=" + QuickStepContract.getSystemUiStateString(mSystemUiStateFlags));
        w.println("  assistantDisabled=" + QuickStepContract.isAssistantGestureDisabled(mSystemUiStateFlags));
        w.println("  resumed=" + (mOverviewComponentObserver != null
                && mOverviewComponentObserver.getActivityInterface().isResumed()));
        w.println("  useSharedState=" + mConsumer.useSharedSwipeState());
        // The shared swipe state is printed only when the current consumer uses it.
        if (mConsumer.useSharedSwipeState()) {
            SWIPE_SHARED_STATE.dump("    ", w);
        }
        w.println("  mConsumer=" + mConsumer.getName());
        ActiveGestureLog.INSTANCE.dump("", w);
        RecentsModel.INSTANCE.get(mContext).dump("", w);
    }

    public GestureState getGestureState() {
        return mGestureState;
    }

    /**
     * Records the request time, replaces any pending log dump with a new one due in 1000 ms, and
     * asks TouchInteractionService to start the recents activity with that time.
     */
    public static void startRecentsActivityAsync(final Intent intent,
                                                 final RecentsAnimationListener listener) {
        final long s = SystemClock.uptimeMillis();
        removeStartRecentsLogRunnable();
        Executors.MAIN_EXECUTOR.execute(START_RECENTS_LOG, 1000);
        TouchInteractionService.startRecentActivity(intent, listener, s);
    }

    public static void removeStartRecentsLogRunnable() {
        Executors.MAIN_EXECUTOR.getHandler().removeCallbacks(START_RECENTS_LOG);
    }

    public TaskAnimationManager getTaskAnimationManager() {
        return mTaskAnimationManager;
    }
}
