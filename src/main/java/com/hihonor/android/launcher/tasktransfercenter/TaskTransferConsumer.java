/*
 * Watches raw input for an upward three-finger swipe and, once the finger spread and device checks
 * pass, turns it into a task-transfer gesture that moves the current app toward a capsule handed
 * to a control center service. handleFingerDown and handleFingerMove decide whether the gesture
 * starts; startTouchTrackingForTaskTransfer binds the service, builds a
 * TaskTransferTransformHandler, starts the recents animation and captures task images. Each later
 * move updates offsets, the handler and the remote service. Finger-up picks between returning to
 * the app and handing off to the control center. mIsStartedTerminalGesture, mState, mCurrentState
 * and mErrorCode are shared across these paths and the binder callbacks.
 */
package com.hihonor.android.launcher.tasktransfercenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.quickstep.GestureState;
import com.android.quickstep.OverviewComponentObserver;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherRootView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.cardstyle.utils.ViewUtils;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentBlurUtils;
import com.hihonor.android.launcher.quickstep.ClipImageInfo;
import com.hihonor.android.launcher.quickstep.SwipeSharedState;
import com.hihonor.android.launcher.quickstep.TouchInterationManager;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewAnimationUtil;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.util.MagicWindowUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimationListenerSet;
import com.hihonor.android.launcher.quickstep.util.RemoteAnimationTargetSet;
import com.hihonor.android.launcher.report.NewLauncherReporter;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.controlcenter.IControlCenterGesture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class TaskTransferConsumer {
    public static final int BACKGROUND_COLOR = Color.argb(255, 186, 209, 236);
    private static final String TAG = "TaskTransferConsumer";
    private static final String CONTROL_CENTER_PACKAGE_NAME = "com.hihonor.controlcenter";
    private static final String CONTROL_CENTER_SERVICE_NAME = "com.hihonor.controlcenter.ThreeFingerUpService";
    private static final int HALF_ANIMATION_DURATION = 200;
    /**
     * The value 1 serves three roles: the bound marker for mState, the "capsule / to control
     * center" value of mCurrentState, and a unit summed to three fingers in handleFingerMove.
     */
    private static final int CONNECTING = 1;
    /**
     * Codes appended to mErrorCode: 400 when the capsule shape is reached or the gesture ends at
     * the control center, 401 when it ends back in the app, 402 when login or super-device consent
     * is missing.
     */
    private static final String ERROR_CODE_400 = "400";
    private static final String ERROR_CODE_401 = "401";
    private static final String ERROR_CODE_402 = "402";
    private static final String TASK_PKG_SEPARATOR = ", ";
    /**
     * Holds the same text as ERROR_CODE_400, so reportData counts a gesture as successful only
     * when mErrorCode reads exactly "400".
     */
    private static final String ERROR_CODE_SUCCESS = "400";
    private static final String STATE_TO_ORIGIN_TASK = "to_origin_task";
    /**
     * Window mode value compared in isMagicWindow and isAddingMagicWinTaskToTop to spot
     * magic-window tasks.
     */
    private static final int WINDOWING_MODE_HONOR_MAGIC_WIN = 103;
    public String mOrientation;
    /**
     * Gesture phase sent to the control center: 0 while moving (set by doUpdateDisplacement), 1
     * when released as a capsule, 2 when released to return to the app.
     */
    public int mCurrentState;
    public String mResult;
    /**
     * Starts as "-1" and is written into the report by reportData.
     */
    public String mMaxVelocity = "-1";
    public String mDownPoint;
    public String mUpPoint;
    public String mDuration;
    public Drawable mRootViewBackgroundBg;
    public Point mScreenSize;
    /**
     * Correction added to the raw finger offset so the tracked point does not jump when the finger
     * count changes; recomputed in doUpdateDisplacement.
     */
    public float mAdjustOffsetX;
    public float mAdjustOffsetY;
    public float mAvoidGestureNavDistance;
    public List<ActivityManagerWrapperEx.RunningTaskInfo> mVisibleTasks;
    /**
     * Remote control center interface: set in onServiceConnected and cleared on disconnect or
     * unbind, so every use checks it for null.
     */
    public IControlCenterGesture mGestureBinder;
    /**
     * Read once at construction; while true, handleFingerMove abandons any three-finger swipe.
     */
    public boolean mIsPowerSaveMode = SystemPropertiesEx.getBoolean("sys.super_power_save", false);
    public final SwipeSharedState mSwipeSharedState;
    public final OverviewComponentObserver mOverviewComponentObserver;
    /**
     * Down position and time of each tracked finger, keyed by pointer id and stored in raw screen
     * coordinates.
     */
    public SparseArray<EventInfo> mTouchingFingers = new SparseArray<>();
    public Context mContext;
    /**
     * Run by release and taskTransferFinishAction to tell the owner this consumer is done.
     */
    public final Runnable mResetCallback;
    public TaskTransferTransformHandler mTransferHandler;
    /**
     * Set whenever a finger goes down or up during the gesture; the next doUpdateDisplacement
     * rebases the offset and clears it.
     */
    public boolean mIsNeedAdjustOffset = false;
    public float mOffsetX;
    public float mOffsetY;
    /**
     * Raw position of the primary pointer when the gesture started; every later offset is measured
     * from it.
     */
    public PointF mFirstPoint = new PointF();
    /**
     * Mean position of all pointers when the gesture started; mCenterPoint is this point moved by
     * the current offset.
     */
    public PointF mFirstCenterPoint = new PointF();
    public PointF mCenterPoint = new PointF();
    /**
     * True from the moment a qualifying swipe starts tracking until resetState; it gates
     * pilfering, offset tracking and whether a new bind is kept.
     */
    public boolean mIsStartedTerminalGesture = false;
    public final Point mScreenRealSize = new Point();
    /**
     * Largest vertical and horizontal spread (290dp and 400dp, converted in the constructor)
     * allowed among the three fingers when the third lands.
     */
    public float mMaxFingerDownyDistance = 0f;
    public float mMaxFingerDownxDistance = 0f;
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    public View mTaskTransferRootView;
    public View mLayerView;
    /**
     * Flag read from the control center; moveControlCenterToBack sends state 2 to it when true and
     * force-stops its package when false.
     */
    public boolean mIsHotStartControlCenter = false;
    /**
     * Error codes collected over a gesture for reportData; mIsErrorCodeSet limits
     * doUpdateDisplacement and onGestureFinished to one append per gesture.
     */
    public StringBuilder mErrorCode = new StringBuilder();
    /**
     * Package names of the tasks being moved, joined with ", " by recordPkgName and included in
     * the report.
     */
    public StringBuilder mPackageNames = new StringBuilder();
    public boolean mIsEnterThreeFingerMove = false;
    public boolean mIsMultiWindows;
    public List<ActivityManagerWrapperEx.RunningTaskInfo> mRunningTasks;
    public ActivityManager.RunningTaskInfo mRunningTask;
    public boolean mIsErrorCodeSet = false;
    public boolean mIsMagicRounderSolution;
    /**
     * Binding state, 0 unbound or 1 bound/binding; volatile because binder callbacks on
     * Executors.UI_HELPER_EXECUTOR and the input thread both write it.
     */
    public volatile int mState;

    /**
     * Callbacks run on Executors.UI_HELPER_EXECUTOR because connectSafely passes that executor to
     * bindService.
     */
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info("TaskTransferConsumer onServiceConnected ");
            try {
                // Registers the death recipient so binderDied can rebind; a RemoteException here
                // means the service is already gone, so the half-made binding is dropped.
                service.linkToDeath(mServiceDeathRcpt, 0);
            } catch (RemoteException e) {
                Logger.err(TAG, "Lost connection to Control center");
                unbindService();
                return;
            }
            mGestureBinder = IControlCenterGesture.Stub.asInterface(service);
            mState = CONNECTING;
            try {
                // A failed read leaves the flag at its previous value and the connection stays
                // usable.
                mIsHotStartControlCenter = mGestureBinder.getControlCenterHotFlag();
            } catch (RemoteException e) {
                Logger.err("getControlCenterHotFlag error");
            }
            // If the gesture is already running, the control center is started with the captured
            // tasks right away; if the gesture ended before the bind finished, the binding is
            // released so the service is not left bound.
            if (mTransferHandler != null && mIsStartedTerminalGesture) {
                mTransferHandler.startControlCenter(mRunningTasks);
            }
            if (!mIsStartedTerminalGesture) {
                unbindService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("TaskTransferConsumer onServiceDisconnected ");
            // Marks the connection unbound so isConnected fails and connect will bind again.
            mState = 0;
            mGestureBinder = null;
        }
    };

    public TaskTransferConsumer(Context c, OverviewComponentObserver observer, SwipeSharedState swipeSharedState,
        Runnable r) {
        mContext = c;
        mOverviewComponentObserver = observer;
        mSwipeSharedState = swipeSharedState;
        mResetCallback = r;
        // The real display size fixes the reported orientation: "1" when wider than tall, for
        // example 2340x1080 gives "1".
        DefaultDisplay.INSTANCE.get(c).getInfo().getRealSize(mScreenRealSize);
        mOrientation = (mScreenRealSize.x > mScreenRealSize.y) ? "1" : "0";
        this.mAvoidGestureNavDistance = LayoutUtil.dpToPx(c, 20.0f);
        this.mMaxFingerDownyDistance = LayoutUtil.dpToPx(c, 290.0f);
        this.mMaxFingerDownxDistance = LayoutUtil.dpToPx(c, 400.0f);
        // Target view for the blurred background; initTaskTransferRootView attaches it and
        // removeTaskTransferView detaches it and clears the field.
        mTaskTransferRootView = new View(mContext);
        initKeyguardManager();
        mState = 0;
    }

    /**
     * Caches the screen size used by windowsImageFromSnapshotHandler, asks the launcher for
     * rotation mode 1, and forces a fresh bind to the control center.
     */
    public final void init() {
        mScreenSize = LayoutUtil.getCacheScreenSize(mContext);
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            Logger.info("TaskTransferConsumer", "updateActivityRotation REQUEST_ROTATE");
            launcher.updateActivityRotation(1);
        }
        connect(true);
    }

    public final void initKeyguardManager() {
        if (mKeyguardManager == null) {
            mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        }
    }

    /**
     * Returns false only while a handler from an earlier transfer still exists and no gesture is
     * tracked, meaning the previous transfer's animation is still running.
     */
    public boolean isShouldHandleInput(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !mIsStartedTerminalGesture && mTransferHandler != null) {
            Logger.err(TAG, "can not start touch cause anim is running");
        }
        return mIsStartedTerminalGesture || mTransferHandler == null;
    }

    /**
     * Tears down in a fixed order: final event, unlink death recipient, drop binder, then unbind
     * only if a bind is recorded, because unbinding an unbound connection throws
     * IllegalArgumentException.
     */
    public final void unbindService() {
        Logger.info(TAG, " do unbind service");

        try {
            if (mGestureBinder != null && mGestureBinder.asBinder() != null) {
                // State 0 means the fingers were still moving, so a synthetic ACTION_UP at (0, 0)
                // lets the control center end its own tracking.
                if (mCurrentState == 0) {
                    Logger.info(TAG, "send final Event To ControlCenter mCurrentState = " + mCurrentState);
                    mGestureBinder.onInputEvent(MotionEvent.ACTION_UP, 0, 0);
                }
                mGestureBinder.asBinder().unlinkToDeath(mServiceDeathRcpt, 0);
                mGestureBinder = null;
            }
            if (mState == CONNECTING) {
                mContext.unbindService(mServiceConnection);
                mState = 0;
            }
        } catch (RemoteException e1) {
            Logger.err(TAG, "send final Event To ControlCenter error");
        } catch (NoSuchElementException eS) {
            Logger.err(TAG, "unbindService  NoSuchElementException");
        } catch (IllegalStateException es) {
            Logger.err(TAG, "unbindService  IllegalStateException");
        } catch (IllegalArgumentException ers) {
            Logger.err(TAG, "unbindService  IllegalArgumentException");
        }
    }

    /**
     * Rebinds only while a gesture is in progress; a dead service between gestures is left unbound
     * until the next init.
     */
    public final IBinder.DeathRecipient mServiceDeathRcpt = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.err(TAG, "binderDied!!");
            if (mGestureBinder != null && mIsStartedTerminalGesture) {
                Logger.err(TAG, "connect cause of binder died!!");
                try {
                    // The old binder is unlinked first; NoSuchElementException, which an
                    // unregistered recipient raises, is caught, so the rebind still runs.
                    mGestureBinder.asBinder().unlinkToDeath(mServiceDeathRcpt, 0);
                } catch (NoSuchElementException e) {
                    Logger.err(TAG, "binderDied NoSuchElementException");
                }
                connect(true);
            }
        }
    };

    /**
     * Both parts are needed: mState becomes 1 as soon as bindService succeeds, but the binder
     * arrives later in onServiceConnected.
     */
    public boolean isConnected() {
        return mGestureBinder != null && mState == CONNECTING;
    }

    /**
     * With isRecoverConnect true, a pending bind (mState 1, no binder yet) is torn down and
     * restarted; with false, a new bind starts only when mState is 0.
     */
    public final void connect(boolean isRecoverConnect) {
        if (isConnected()) {
            Logger.info("TaskTransferConsumer connect isConnected no need to continue");
            return;
        }
        if (isRecoverConnect || mState == 0) {
            unbindService();
            connectSafely(mContext, mServiceConnection, Context.BIND_IMPORTANT | Context.BIND_ADJUST_WITH_ACTIVITY);
        }
    }

    /**
     * Adds BIND_AUTO_CREATE so the service is started if needed; a SecurityException is logged and
     * treated like a refused bind.
     */
    public final void connectSafely(Context context, ServiceConnection conn, int flag) {
        if (context == null) {
            Logger.info("TaskTransferConsumer connectSafely FAIL, context is null!");
            return;
        }
        if (conn == null) {
            Logger.info("TaskTransferConsumer connectSafely FAIL, conn is null!");
            return;
        }
        boolean isBound = false;
        try {
            Logger.info(TAG, " connectSafely");
            isBound = context.bindService(getServiceIntent(),
                flag | Context.BIND_AUTO_CREATE, Executors.UI_HELPER_EXECUTOR, conn);
        } catch (java.lang.SecurityException e) {
            Logger.err(TAG + " Unable to connect to global search service");
        }
        onConnectSafely(isBound);
    }

    /**
     * Records only whether bindService accepted the request; the binder itself is delivered later
     * to mServiceConnection.
     */
    public final void onConnectSafely(boolean isBound) {
        if (!isBound) {
            Logger.info("TaskTransferConsumer connectSafely FAIL ");
            mState = 0;
            return;
        }

        mState = CONNECTING;
        Logger.info("TaskTransferConsumer connectSafely SUCCESS ");
    }

    /**
     * Addresses the service by action and package, so the bind reaches only that package.
     */
    public final Intent getServiceIntent() {
        Intent intent = new Intent();
        intent.setAction(CONTROL_CENTER_SERVICE_NAME);
        intent.setPackage(CONTROL_CENTER_PACKAGE_NAME);
        return intent;
    }

    public KeyguardManager mKeyguardManager;

    /**
     * Entry point for raw input events; anything that is not a MotionEvent is ignored.
     */
    public void onInputEvent(InputEvent ev, InputMonitorCompat inputMonitorCompat) {
        if (!(ev instanceof MotionEvent)) {
            return;
        }

        final MotionEvent event = (MotionEvent) ev;
        final int index = event.getActionIndex();
        final int pId = event.getPointerId(index);

        // 在多手指gesture处理过程中, 一直要pilfer touch事件
        if (mIsStartedTerminalGesture) {
            // While the gesture runs, every event steals the pointers so the app underneath stops
            // receiving this touch stream.
            inputMonitorCompat.pilferPointers();
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new first finger starts a fresh gesture: tracked fingers and flags are cleared
                // before it is recorded in raw coordinates.
                resetState();
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                mDownPoint = "(" + rawX + ", " + rawY + ")";
                mDownTime = System.currentTimeMillis();
                long time = event.getEventTime();
                EventInfo einfo = new EventInfo(rawX, rawY, time);
                mTouchingFingers.put(pId, einfo);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handleFingerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleFingerMove(event, inputMonitorCompat);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleAllFingerUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handleAnyFingerUp(event);
                // Once the gesture has started, lifted fingers stay in the map, so the map is not
                // trimmed mid-gesture.
                if (!mIsStartedTerminalGesture) {
                    mTouchingFingers.delete(pId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts the new pointer to raw coordinates with the primary pointer's raw-minus-local
     * offset: raw y 1200 and local y 1100 give offset 100, so a second pointer at local y 1050 is
     * stored at 1150.
     */
    public final void handleFingerDown(MotionEvent event) {
        // 正在track触点, 不再处理手势触发
        if (!mIsStartedTerminalGesture) {
            final int index = event.getActionIndex();
            final int pId = event.getPointerId(index);

            final float offsetX = event.getRawX() - event.getX();
            final float offsetY = event.getRawY() - event.getY();

            float pointX = event.getX(index) + offsetX;
            float pointY = event.getY(index) + offsetY;
            EventInfo info = new EventInfo(pointX, pointY, event.getEventTime());
            mTouchingFingers.put(pId, info);
            Logger.info(TAG, "handleFingerDown mTouchingFingers size = " + mTouchingFingers.size());
            // The spread is checked only when exactly three fingers are down; a bad spread ends
            // tracking through release, and a fourth finger is added without a check.
            if (mTouchingFingers.size() == 3) {
                if (!handleTriggerMinFingers()) {
                    release();
                    return;
                }
            }
        }

        // 只要三个手指已track(按下)过一次, 则后续切换任意个手指按下, 将重新做偏移量污染处理, 避免悬浮球跳动
        if (mIsStartedTerminalGesture) {
            // After the gesture starts, any new finger shifts the primary pointer, so the next
            // move must rebase the offset.
            mIsNeedAdjustOffset = true;
        }
    }

    public final void handleFingerMove(MotionEvent event, InputMonitorCompat inputMonitorCompat) {
        mUpPoint = "(" + event.getRawX() + ", " + event.getRawY() + ")";
        // During the gesture each move asks the handler to start the control center once the
        // binder exists, then updates the displacement.
        if (mIsStartedTerminalGesture) {
            if (mTransferHandler != null && mGestureBinder != null) {
                mTransferHandler.startControlCenter(mRunningTasks);
            }

            // 已经在多手指跟踪手势过程中, 则处理运动前置过程并驱动动画执行
            doUpdateDisplacement(event);
        } else {
            // Raw Y is taken as local Y plus the primary pointer's raw-minus-local offset, the
            // same conversion used in handleFingerDown.
            float offsetY = event.getRawY() - event.getY();
            int count = event.getPointerCount();

            int threePointerMoveUpCount = 0;
            for (int i = 0; i < count; i++) {
                float pointY = event.getY(i) + offsetY;
                int pointerId = event.getPointerId(i);
                EventInfo info = mTouchingFingers.get(pointerId);

                if (info == null) {
                    Logger.info(TAG, this + "handleFingerMove point(" + pointerId + ") not tracked!");
                    continue;
                }

                // Counts tracked fingers now above their down position; the checks below run as
                // soon as three have moved up.
                if (!mIsStartedTerminalGesture && pointY < info.pointY) {
                    threePointerMoveUpCount++;
                    if (threePointerMoveUpCount == CONNECTING + CONNECTING + CONNECTING) {
                        // A locked keyguard returns without release, so the fingers stay tracked
                        // and later moves test again.
                        if (mKeyguardManager != null && mKeyguardManager.isKeyguardLocked()) {
                            Logger.info(TAG, "now is offscreen, do not go to task transfer!!!");
                            return;
                        }
                        if (count > 3) {
                            release();
                            Logger.info(TAG, "there is more than 3 fingers on screen!!!!");
                            return;
                        }
                        if (mIsPowerSaveMode) {
                            release();
                            Logger.info(TAG, "now in power save mode, can not transfer");
                            return;
                        }

                        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                            release();
                            Logger.info(TAG, "OutsideLauncher not support to transfer!");
                            return;
                        }
                        mIsEnterThreeFingerMove = true;
                        // Visible tasks become the running-task list; outside multi-window only
                        // the first task is kept.
                        mVisibleTasks = ActivityManagerWrapperEx.getInstance().getVisibleTasks();
                        mRunningTasks = MultiWindow.getRunningTasks(mVisibleTasks);
                        mIsMultiWindows = MultiWindow.isRunningTaskMultiWindow(mRunningTasks);
                        if (!mIsMultiWindows && mRunningTasks.size() > 1) {
                            Logger.info(TAG, "it is not multi window, we only have one task to transfer at most");
                            mRunningTasks = mRunningTasks.subList(0, 1);
                        }
                        // Package names are recorded before the transfer checks so failed attempts
                        // still report which apps were involved.
                        recordPkgName();
                        // The switch manager receives mErrorCode so it can record why a task
                        // cannot be moved.
                        if (!TaskTransferSwitchManager.ifCanTransfer(mRunningTasks, mErrorCode)) {
                            Logger.info(TAG, "current task can not transfer!!!");
                            release();
                            return;
                        }
                        // Photos tasks among the running tasks are sent a state update before the
                        // transfer proceeds.
                        if (MultiWindow.hasPhotosInVisibleTask(mRunningTasks)) {
                            RecentsViewUtil.sendStateToPhotosAsync((GestureState.GestureEndTarget) null, null);
                        }
                        // Logged-in users with super-device consent either see the slip guide,
                        // which ends this swipe, or start the transfer; others get the guide
                        // dialog and code 402.
                        if (TaskTransferSwitchManager.ifLogin(mContext)
                            && TaskTransferSwitchManager.ifAgreeSuperDevice(mContext)) {
                            if (TaskTransferSwitchManager.shouldStartSlipGuideDialog(mContext)
                                && startSlipGuideDialog()) {
                                // Pointers are stolen only when the dialog launched, so the swipe
                                // does not also reach the app under it.
                                inputMonitorCompat.pilferPointers();
                                Logger.info(TAG, "login and agree super device but no guide");
                                release();
                                return;
                            }
                            // An open HiBoard overlay is closed before the transfer view covers
                            // the launcher.
                            if (Launcher.getLauncher() != null && Launcher.getLauncher().isHiboardShowing()) {
                                HiBoardClientManager.getInstance().closeOverlay(0, false);
                            }
                            Logger.info(TAG, "handleFingerMove mPackageNames = " + mPackageNames);
                            // The flag is set before binding starts in
                            // startTouchTrackingForTaskTransfer, because onServiceConnected
                            // unbinds at once when it sees no active gesture.
                            mIsStartedTerminalGesture = true;
                            initTaskTransferRootView();
                            startTouchTrackingForTaskTransfer(event);
                            MultiWindow.hideFreeFromWindow(mVisibleTasks);
                            return;
                        } else {
                            if (startGuideDialog()) {
                                inputMonitorCompat.pilferPointers();
                            }
                            mErrorCode.append(ERROR_CODE_402);
                            Logger.info(TAG, "do not login or agree super device");
                            release();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins base-activity package names with ", ", placing the separator only before a later
     * index: tasks A and B give "A, B".
     */
    public final void recordPkgName() {
        for (int i = 0; i < mRunningTasks.size(); i++) {
            ActivityManagerWrapperEx.RunningTaskInfo runningTaskInfo = mRunningTasks.get(i);
            if (runningTaskInfo != null && runningTaskInfo.baseActivity != null) {
                mPackageNames.append(runningTaskInfo.baseActivity.getPackageName());
                if (i < mRunningTasks.size() - 1) {
                    mPackageNames.append(TASK_PKG_SEPARATOR);
                }
            }
        }
    }

    public long mDownTime;

    /**
     * Saves the end point and duration, decides the outcome from the handler's shape (capsule
     * gives 1, otherwise 2), finishes the gesture, then clears tracking.
     */
    public final void handleAllFingerUp(MotionEvent event) {
        mUpPoint = "(" + event.getRawX() + ", " + event.getRawY() + ")";
        mDuration = "" + (System.currentTimeMillis() - mDownTime);
        if (mIsStartedTerminalGesture && mTransferHandler != null) {
            mCurrentState = mTransferHandler.isCapsuleShape() ? 1 : 2;
            // 返回原应用
            if (mCurrentState == 2) {
                // The remote animation controller is finished before the control center is sent
                // back, so the original task is returned on screen first.
                releaseWhenMoveControlCenterBack();
                final int duration = mTransferHandler.getReturnToAppDuration();
                // The binder call or package force-stop runs on the UI helper executor rather than
                // the input thread.
                Executors.UI_HELPER_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        moveControlCenterToBack(duration);
                    }
                });
            }
        }

        if (mIsStartedTerminalGesture) {
            onGestureFinished();
        }

        resetState();
    }

    /**
     * 返回原任务时结束remote动画controller
     */
    public final void releaseWhenMoveControlCenterBack() {
        // Finishes the recents animation toward the original task, then clears the handler's
        // target set so the same controller is not finished twice.
        RemoteAnimationTargetSet targetSet = mTransferHandler.getTargetSet();
        if (targetSet != null) {
            Logger.info(TAG, "resumeLastTask. finish controller to app when move controlcenter back");
            targetSet.finishControllerWhenControlCenter(false, null, false, STATE_TO_ORIGIN_TASK);
        }
        mTransferHandler.setTargetSet(null);
    }

    public final void handleAnyFingerUp(MotionEvent event) {
        // Only the lifted pointer's id is logged; the map itself is trimmed, or not, by
        // onInputEvent.
        final int pId = event.getPointerId(event.getActionIndex());
        Logger.info(TAG, "handleFingerUp finger(" + pId + ") up");

        // The primary pointer may change once a finger lifts, so the next move rebases the offset.
        mIsNeedAdjustOffset = true;

        final int size = mTouchingFingers.size();
    }

    /**
     * 追踪3个手指按下时, 判断3个手指彼此的位置关系
     *
     * @return 返回已按下手指的位置是否合乎预期
     */
    public final boolean handleTriggerMinFingers() {
        // Checks the spread of all tracked fingers, vertical first, against the dp thresholds from
        // the constructor.
        float y = getDistanceY();
        if (mMaxFingerDownyDistance < y) {
            Logger.info(TAG, "the fingers' position faraway on Y dimension!");
            return false;
        }
        float x = getDistanceX();
        if (mMaxFingerDownxDistance < x) {
            Logger.info(TAG, "the fingers' position faraway on X dimension!");
            return false;
        }

        return true;
    }

    /**
     * Returns max minus min pointY over tracked fingers; downs at y 1000, 1100 and 1250 give a
     * spread of 250 px.
     */
    public final float getDistanceY() {
        float maxY = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        final int size = mTouchingFingers.size();
        for (int i = 0; i < size; i++) {
            EventInfo event = mTouchingFingers.valueAt(i);
            if (event.pointY < minY) {
                minY = event.pointY;
            }
            if (event.pointY > maxY) {
                maxY = event.pointY;
            }
        }

        Logger.info(TAG, "getDistance maxY = " + maxY + ", minY = " + minY);
        return maxY - minY;
    }

    /**
     * Same as getDistanceY on pointX; fingers at x 100, 300 and 450 give 350 px.
     */
    public final float getDistanceX() {
        float maxX = Float.MIN_VALUE;
        float minX = Float.MAX_VALUE;
        final int size = mTouchingFingers.size();
        for (int i = 0; i < size; i++) {
            EventInfo event = mTouchingFingers.valueAt(i);
            if (event.pointX < minX) {
                minX = event.pointX;
            }
            if (event.pointX > maxX) {
                maxX = event.pointX;
            }
        }

        Logger.info(TAG, "getDistance maxX = " + maxX + ", minX = " + minX);
        return maxX - minX;
    }

    /**
     * Binds first through init so the service can connect while the recents activity starts; the
     * handler gets callbacks for the finished transfer and for starting the control center's enter
     * animation.
     */
    public final void startTouchTrackingForTaskTransfer(MotionEvent event) {
        Logger.info(TAG, "startTouchTrackingForTaskTransfer");
        init();

        TaskTransferTransformHandler handler = new TaskTransferTransformHandler(mContext, mTaskTransferRootView,
            mOverviewComponentObserver, () -> taskTransferFinishAction(), () -> startControlCenterAnimator());
        // Multi-window mode always selects the magic-rounder path; otherwise it is chosen only
        // when a running task is in magic-window mode.
        mIsMagicRounderSolution = TaskTransferSwitchManager.ifInMultiWindowMode(mRunningTasks)
            ? true : isMagicWindow(mRunningTasks);
        mTransferHandler = handler;
        handler.setRunningTasks(mRunningTasks);
        handler.setIsMultiWindows(mIsMultiWindows);
        handler.setIsMagicRounderSolution(mIsMagicRounderSolution);
        mTransferHandler.initWhenReady();

        // The handler is registered as a recents animation listener before the recents activity
        // starts, so it receives the animation targets.
        RecentsAnimationListenerSet listenerSet = mSwipeSharedState.newRecentsAnimationListenerSet();
        listenerSet.addListener(handler);

        final Intent intent = new Intent(mOverviewComponentObserver.getOverviewIntent());
        intent.putExtra("recent_type", "TASK_TRANSFER");
        TouchInterationManager.startRecentsActivityAsync(intent, listenerSet);

        // The start point and centroid taken here are the bases for every later offset in
        // doUpdateDisplacement.
        mFirstPoint.set(event.getRawX(), event.getRawY());
        getCenterPointByEvent(mFirstCenterPoint, event);
        handler.setFirstCenterPoint(mFirstCenterPoint);

        // Task images are captured at the end, once mTransferHandler and mIsMagicRounderSolution
        // are set, since the capture reads both.
        runTaskThumbnailExThread();
    }

    /**
     * True when any given task reports the magic-window mode; an empty list gives false.
     */
    public final boolean isMagicWindow(List<ActivityManagerWrapperEx.RunningTaskInfo> mRunningTasks) {
        for (ActivityManagerWrapperEx.RunningTaskInfo runningTaskInfo : mRunningTasks) {
            if (runningTaskInfo.windowMode == WINDOWING_MODE_HONOR_MAGIC_WIN) {
                Logger.info(TAG, "in magic window mode");
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the mean raw position of all pointers into the given point: fingers at x 100, 200 and
     * 300 give x 200.
     */
    public final void getCenterPointByEvent(PointF centerPointF, MotionEvent event) {
        int count = event.getPointerCount();
        float rawX = 0f;
        float rawY = 0f;
        for (int i = 0; i < count; i++) {
            rawX += event.getRawX(i);
            rawY += event.getRawY(i);
        }

        centerPointF.set(rawX / count, rawY / count);
    }

    /**
     * Reports once per entered three-finger move, then clears mIsEnterThreeFingerMove; an error
     * code of exactly "400" is success, and "401", "402" or any combination is failure.
     */
    public void reportData() {
        if (mIsEnterThreeFingerMove) {
            if (ERROR_CODE_SUCCESS.equals(mErrorCode.toString())) {
                mResult = "success";
            } else {
                mResult = "fail";
            }
            NewLauncherReporter.reportData(mContext, 4034,
                    "{\"taskPkg\":\"%s\",\"beginLocation\":\"%s\",\"endLocation\":\"%s\"," +
                    "\"duration\":\"%s\",\"orientation\":\"%s\",\"maxVelocity\":\"%s\"," +
                    "\"result\":\"%s\",\"errorCode\":\"%s\"}",
                    String.valueOf(mPackageNames), mDownPoint, mUpPoint, mDuration,
                    mOrientation, mMaxVelocity, mResult, String.valueOf(mErrorCode));
            mIsEnterThreeFingerMove = false;
        }
    }

    /**
     * Clears only touch tracking and the per-gesture error guard; handler, binder and view are
     * left for taskTransferFinishAction.
     */
    public final void resetState() {
        mTouchingFingers.clear();
        mIsStartedTerminalGesture = false;
        mIsErrorCodeSet = false;
    }

    /**
     * Ends tracking and notifies the owner, which is how a swipe that fails a check gives up the
     * input stream.
     */
    public final void release() {
        resetState();

        // release之后, 需要回调告知此时接收者已被释放
        if (mResetCallback != null) {
            mResetCallback.run();
        }
    }

    /**
     * Keeps the offset continuous when fingers change: with a previous offsetY of -300 and a new
     * raw offset of -250, the correction becomes -50, so the offset stays -300 and then follows
     * the fingers.
     */
    public void doUpdateDisplacement(MotionEvent event) {
        if (mIsNeedAdjustOffset) {
            float prevOffsetX = mOffsetX;
            float prevOffsetY = mOffsetY;
            float currentOffsetX = event.getRawX() - mFirstPoint.x;
            float currentOffsetY = event.getRawY() - mFirstPoint.y;
            mAdjustOffsetX = prevOffsetX - currentOffsetX;
            mAdjustOffsetY = prevOffsetY - currentOffsetY;
            mIsNeedAdjustOffset = false;
        }
        mOffsetX = event.getRawX() - mFirstPoint.x + mAdjustOffsetX;
        mOffsetY = event.getRawY() - mFirstPoint.y + mAdjustOffsetY;
        mCenterPoint.set(mFirstCenterPoint.x + mOffsetX, mFirstCenterPoint.y + mOffsetY);

        // State 0 marks the fingers as still moving; the control center receives it with the
        // capsule position below.
        mCurrentState = 0;
        if (mTransferHandler == null) {
            return;
        }

        mTransferHandler.updateDisplacement(mOffsetY, mCenterPoint);
        sendEventToControlCenter();
        // The first time the handler reaches capsule shape, 400 is recorded once for this gesture.
        if (mIsErrorCodeSet == false && mTransferHandler.isCapsuleShape()) {
            mErrorCode.append(ERROR_CODE_400);
            mIsErrorCodeSet = true;
        }
    }

    /**
     * Gives the transfer view the blurred wallpaper, attaches it to the launcher root and fades it
     * in from 0 to 1 over 400ms once first drawn.
     */
    public final void initTaskTransferRootView() {
        StatefulActivity launcher = Launcher.getLauncher();
        BitmapDrawable hiBoardFloatingViewBlurBg = Utilities.getBlurWallpaperCache(launcher);
        mTaskTransferRootView.setBackground(hiBoardFloatingViewBlurBg);

        if (launcher == null || launcher.getRootView() == null) {
            Logger.err(TAG, "can not init task transfer root view cause launcher is null !!!");
            return;
        }
        LauncherRootView rootView = launcher.getRootView();
        mLayerView = rootView.findViewById(R.id.layer_view_id);
        ViewUtils.addViewSafe(rootView, mTaskTransferRootView, null);
        final ObjectAnimator taskTransferRootViewAnimator = ObjectAnimator
                .ofFloat(mTaskTransferRootView, "alpha", 0f, 1f);
        taskTransferRootViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The launcher layer view is hidden at fade start, and removeTaskTransferView
                // makes it visible again.
                mLayerView.setVisibility(View.INVISIBLE);
                mTaskTransferRootView.setAlpha(0f);
                mTaskTransferRootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.info(TAG, "initTaskTransferRootView onAnimationEnd mTransferHandler = " + mTransferHandler
                        + "; mGestureBinder = " + mGestureBinder);
                if (mTransferHandler != null) {
                    // 统一给一个已全屏显示通知
                    mTransferHandler.setIsRootViewFullVisible(true);
                }
            }
        });
        taskTransferRootViewAnimator.setInterpolator(Curves.SHARP);
        taskTransferRootViewAnimator.setDuration(400L);

        // Starting the fade from the first draw ensures the view is laid out; removing the
        // listener is posted to the main handler because a draw listener cannot be removed while
        // onDraw is dispatching.
        mTaskTransferRootView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                mMainHandler.post(() -> {
                    if (mTaskTransferRootView != null) {
                        mTaskTransferRootView.getViewTreeObserver().removeOnDrawListener(this);
                        Logger.info(TAG, "mTaskTransferRootView ready");
                        taskTransferRootViewAnimator.start();
                    }
                });
            }
        });
    }

    /**
     * Captures images only on the magic-rounder path or when the running task is the launcher;
     * other cases leave capture to the handler.
     */
    public final void runTaskThumbnailExThread() {
        if (!mIsMagicRounderSolution
            && !TaskTransferSwitchManager.isRunningTaskLauncher(mRunningTasks)) {
            return;
        }

        // For a single window the first task's id is kept in mRunningTask, which getRunningTaskId
        // reads.
        if (!mIsMultiWindows && mRunningTasks != null && mRunningTasks.size() > 0) {
            mRunningTask = new ActivityManager.RunningTaskInfo();
            mRunningTask.id = mRunningTasks.get(0).id;
        }
        Future<?> future = null;
        try {
            // The capture runs on the thread pool while this thread waits on get, so the callback
            // reaches the handler before tracking continues.
            future = Executors.THREAD_POOL_EXECUTOR.submit(() -> {
                Logger.info(TAG, "runTaskThumbnailExThread");
                if (TaskTransferSwitchManager.isRunningTaskLauncher(mRunningTasks)) {
                    return windowsImageFromlauncherHandler();
                }
                return windowsImageFromSnapshotHandler();
            });
            future.get();
        } catch (ExecutionException e) {
            Logger.info("TaskTransferConsumer" + "getTaskThumbnailEx. Exec failed.");
        } catch (InterruptedException ie) {
            Logger.info("TaskTransferConsumer" + "getTaskThumbnailEx. Interrupted.");
        }
    }

    /**
     * Screenshots the launcher, draws the drag layer on top, and hands the handler a single-image
     * list.
     */
    public final boolean windowsImageFromlauncherHandler() {
        Logger.info(TAG, " get launcher bitmap");
        View launcherlayer = Launcher.getLauncher().getDragLayer();
        Bitmap bitmap = PrivacyMomentBlurUtils
            .screenShotBitmap(Launcher.getLauncher(), 1.0f, null, false).get();
        Canvas canvas = new Canvas(bitmap);
        launcherlayer.draw(canvas);
        ClipImageInfo imageInfoLauncher = new ClipImageInfo(bitmap);
        List<ClipImageInfo> clipImageInfoListL = new CopyOnWriteArrayList<>();
        clipImageInfoListL.add(imageInfoLauncher);
        mTransferHandler.onTaskLauncherCaptureSuccess(clipImageInfoListL);
        return true;
    }

    /**
     * Builds one image per task (two in multi-window, for the large and small task); a missing
     * thumbnail with no handler snapshot to fall back on stops the loop and reports failure.
     */
    public final boolean windowsImageFromSnapshotHandler() {
        if (mTransferHandler == null) {
            return false;
        }
        List<ClipImageInfo> clipImageInfoList = new CopyOnWriteArrayList<>();
        Map<Integer, ThumbnailData> thumbnailDatas = new HashMap<>(0);
        boolean hasError = false;
        // 1大任务，2小任务
        int loopStopPosition = mIsMultiWindows ? 2 : 1;
        for (int i = 0; i < loopStopPosition; i++) {
            ActivityManagerWrapperEx.RunningTaskInfo runningTask = mRunningTasks.get(i);
            // getRunningTaskId may swap in mRunningTask's id, so the thumbnail lookup can differ
            // from runningTask.id.
            int id = getRunningTaskId(runningTask.id);
            ThumbnailData thumbnailData = getThumbnailData(id);
            if (thumbnailData.thumbnail == null) {
                TaskTransferTransformHandler transformHandler = mTransferHandler;
                if (transformHandler != null) {
                    // When the system returns no bitmap, the handler's existing snapshot for the
                    // original task id is used instead.
                    thumbnailData = transformHandler.getExistSnapshot(runningTask.id);
                    if (thumbnailData == null || thumbnailData.thumbnail == null) {
                        hasError = true;
                        Logger.warn(TAG + "one thumbnail is null");
                        break;
                    }
                }
            }

            final int statusBarHeight = BaseActivity.getStatusBarHeight();
            // The real height adds the status bar to the longer cached side: 2340 with an 80px
            // status bar gives 2420.
            int screenRealHeight = Math.max(mScreenSize.x, mScreenSize.y) + statusBarHeight;
            // 大任务、小任务、全屏状态、刘海处理
            RecentsViewAnimationUtil.offsetCutOutForMultiWindow(thumbnailData, mIsMultiWindows,
                screenRealHeight, Launcher.getLauncher(), statusBarHeight);
            thumbnailDatas.put(id, thumbnailData);

            ClipImageInfo clipImageInfo = new ClipImageInfo(thumbnailData);
            // 同时兼容泛半屏大小小窗任务
            if (thumbnailData.bounds == null && runningTask.bounds != null) {
                clipImageInfo.setBounds(runningTask.bounds);
            }
            // A magic-window task at split position 0 goes to the front of the list; others keep
            // loop order.
            if (isAddingMagicWinTaskToTop(thumbnailData.windowingMode, runningTask.splitPosition)) {
                clipImageInfoList.add(0, clipImageInfo);
            } else {
                clipImageInfoList.add(clipImageInfo);
            }
        }
        // Success needs every image and a live handler; either outcome is passed to the handler.
        boolean success = (hasError == false) && mTransferHandler != null;

        if (success) {
            Logger.info(TAG, " runTaskThumbnailExThread success.");
            mTransferHandler.onTaskThumbnailCaptureSuccess(clipImageInfoList);
        } else {
            Logger.warn(TAG, " runTaskThumbnailExThread fail.");
            if (mTransferHandler != null) {
                mTransferHandler.onTaskThumbnailCaptureFail();
            }
        }
        return success;
    }

    /**
     * 是否需要将魔法窗任务插入到列表首位
     *
     * @param windowingMode windowingMode
     * @param splitPosition splitPosition
     * @return 判断当前窗口是不是魔法窗任务
     */
    public final boolean isAddingMagicWinTaskToTop(int windowingMode, int splitPosition) {
        // isMagicWin的bitmap需要插入到第一个
        return MagicWindowUtils.IS_MAGIC_WINDOW_ENABLE && (windowingMode == WINDOWING_MODE_HONOR_MAGIC_WIN
                && splitPosition == 0);
    }

    /**
     * Uses the single-window id from mRunningTask whenever multi-window is unsupported, or when
     * supported but the layout is neither multi-window nor freeform.
     */
    public final int getRunningTaskId(int id) {
        if (MultiWindow.isSupport()) {
            id = !mIsMultiWindows && !MultiWindow.isRunningTaskFreedom(mRunningTask)
                ? mRunningTask.id : id;
        } else {
            id = mRunningTask.id;
        }
        return id;
    }

    /**
     * 获取的是当前正在运行的任务的缩略图
     */
    public final ThumbnailData getThumbnailData(int id) {
        // Fetches the thumbnail at full resolution.
        ActivityManagerWrapperEx instance = ActivityManagerWrapperEx.getInstance();
        return instance.getTaskThumbnailEx(id, /* reducedResolution */ false);
    }

    /**
     * State 2 records 401 and returns the handler to the app; state 1 records 400 and moves to the
     * control center, sending the final state once that animation is done.
     */
    public final void onGestureFinished() {
        if (mTransferHandler == null) {
            return;
        }

        if (mCurrentState == 2) {
            if (!mIsErrorCodeSet) {
                mErrorCode.append(ERROR_CODE_401);
                mIsErrorCodeSet = true;
            }
            mTransferHandler.fingerUpToApp();
        } else if (mCurrentState == CONNECTING) {
            if (!mIsErrorCodeSet) {
                mErrorCode.append(ERROR_CODE_400);
                mIsErrorCodeSet = true;
            }
            mTransferHandler.fingerUpToControlCenter(() -> sendEventToControlCenter());
        } else {
            Logger.err(TAG, "error CurrentState");
        }
    }

    /**
     * Sends the current phase with the capsule's left and top from the handler; a failed remote
     * call is logged and the gesture continues.
     */
    public final void sendEventToControlCenter() {
        if (mGestureBinder != null && mTransferHandler != null) {
            try {
                mGestureBinder.onInputEvent(mCurrentState,
                    mTransferHandler.getCapsuleLeft(), mTransferHandler.getCapsuleTop());
            } catch (RemoteException e) {
                Logger.err(TAG, "sendEventToControlCenter error");
            }
        }
    }

    /**
     * Called by the handler when the transfer ends: restores rotation mode 0, unbinds, discards
     * handler and view, then tells the owner.
     */
    public final void taskTransferFinishAction() {
        Logger.info(TAG, "run taskTransferFinishAction");
        if (Launcher.getLauncher() != null) {
            Logger.info(TAG, "updateActivityRotation RotationHelper.REQUEST_NONE");
            Launcher.getLauncher().updateActivityRotation(0);
        }
        unbindService();
        resetHandlerState();
        mResetCallback.run();
    }

    /**
     * Called by the handler to have the control center play its enter animation, if the binder is
     * present.
     */
    public final void startControlCenterAnimator() {
        try {
            Logger.info(TAG, "startControlCenterAnimator mGestureBinder = " + mGestureBinder);
            if (mGestureBinder != null) {
                mGestureBinder.onStartEnterAnimatorEvent();
            }
        } catch (RemoteException e) {
            Logger.err(TAG, "StartEnterAnimatorEvent error");
        }
    }

    /**
     * The handler is reset before the view is removed and before it leaves the active listener
     * set; clearing the field lets isShouldHandleInput accept a new gesture.
     */
    public final void resetHandlerState() {
        if (mTransferHandler != null) {
            mTransferHandler.resetState(STATE_TO_ORIGIN_TASK);
        }
        removeTaskTransferView();
        RecentsAnimationListenerSet activeListener = mSwipeSharedState.getActiveListener();
        if (activeListener != null) {
            activeListener.removeListener(mTransferHandler);
        }
        mTransferHandler = null;
    }

    /**
     * Removes the transfer view from the launcher root and makes the layer view visible again;
     * with no launcher root, nothing changes.
     */
    public final void removeTaskTransferView() {
        StatefulActivity launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getRootView() == null) {
            Logger.err(TAG, "can not init task transfer root view cause launcher is null !!!");
            return;
        }

        if (mTaskTransferRootView != null) {
            launcher.getRootView().removeView(mTaskTransferRootView);
        }
        if (mLayerView != null) {
            mLayerView.setVisibility(View.VISIBLE);
        }
        mRootViewBackgroundBg = null;
        mTaskTransferRootView = null;
    }

    /**
     * Acts only if the control center was started: a hot instance gets state 2 and the UI is
     * released after the longer of 200ms and the return duration (150ms gives 200ms); otherwise
     * the package is force-stopped for this user and the UI released at once.
     */
    public final void moveControlCenterToBack(int duration) {
        try {
            if (mTransferHandler != null && mTransferHandler.isStartControlCenter()) {
                Logger.info(TAG, "moveControlCenterToBack isHotStartControlCenter = " + mIsHotStartControlCenter);
                if (mGestureBinder != null && mIsHotStartControlCenter) {
                    mGestureBinder.onInputEvent(2, 0, 0);
                    mMainHandler.postDelayed(
                        TaskTransferUIOperator::release, Math.max(HALF_ANIMATION_DURATION, duration));
                } else {
                    ActivityManagerEx.forceStopPackage(
                            CONTROL_CENTER_PACKAGE_NAME,
                            UserHandleEx.getIdentifier(UserHandleCompat.myUserHandle().getUser()));
                    TaskTransferUIOperator.release();
                }
            }
        } catch (RemoteException e) {
            Logger.info(TAG, "forceStop error" + e);
        }
    }

    /**
     * NEW_TASK is needed to start an activity from a non-activity context; true means the launch
     * succeeded and the caller pilfers pointers only then.
     */
    public final boolean startGuideDialog() {
        Intent intent = new Intent();
        intent.setAction("honor.action.guide_dialog");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.err(TAG, "startGuideDialog error : " + e);
            return false;
        }
    }

    /**
     * Same launch pattern as startGuideDialog with the slip-guide action; its result decides
     * whether the swipe ends for the guide.
     */
    public final boolean startSlipGuideDialog() {
        Intent intent = new Intent();
        intent.setAction("honor.action.finger_slip_guide_dialog");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.err(TAG, "startSlipGuideDialog error : " + e);
            return false;
        }
    }

    /**
     * tracker
     */
    public static class EventInfo {
        /**
         * Down position of one finger in raw screen coordinates, set by onInputEvent or
         * handleFingerDown and compared against later moves to detect the upward swipe.
         */
        public float pointX;
        public float pointY;
        public long time;

        public EventInfo(float rawX, float rawY, long time) {
            this.pointX = rawX;
            this.pointY = rawY;
            this.time = time;
        }
    }
}
