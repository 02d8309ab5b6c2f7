/*
 * A clear-all panel for the recents screen that shows a free/total memory line, removes tasks when
 * its button is tapped, and animates the visible task cards away. Memory readings run on a private
 * HandlerThread through SubThreadHandler, and text and toasts are posted back to the UI thread. A
 * click starts RemoveTaskThread, which either asks the system to remove every task and blocks on a
 * static latch until sRemoveTaskOverReceiver counts it down, or removes a list of task ids. At the
 * same time, dismissTaskAnimation plays one AnimatorSet that ends in resetAfterDismiss. The
 * free-memory figure read before clearing is compared with a fresh reading to build the result
 * toast. The receiver must be registered for the wait to end before its 20-second timeout.
 */
package com.hihonor.android.launcher.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.launcher3.util.Executors;
import com.android.quickstep.RecentsActivity;
import com.android.quickstep.inputconsumers.OtherActivityInputConsumer;
import com.android.systemui.shared.recents.hwutil.HwRecentsTaskUtils;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.Insettable;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnLauncherRecentsView;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.folder.FolderAnimationHelper;
import com.hihonor.android.launcher.manualstack.ManualStackAnimationHelper;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.doublerecentsview.DoubleRecentsViewAnimationUtil;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnRecentTaskCustomUtils;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.Location2D;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.android.launcher.utils.system.RunningState;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.launcher.widget.MemoryManager;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Clear-all panel typed by the recents view it drives; it handles clicks, long clicks and touches
 * on its own clear button, and it only logs the insets it receives.
 */
public class HnRecentsClearBox<T extends HnRecentsView> extends RelativeLayout implements View.OnClickListener,
    View.OnLongClickListener, View.OnTouchListener, Insettable {
    /**
     * Property wrapper around the panel's alpha, so an animator can fade the whole panel through
     * the name clearViewAlpha.
     */
    public static final FloatProperty<HnRecentsClearBox> CONTENT_ALPHA
            = new FloatProperty<HnRecentsClearBox>("clearViewAlpha") {
        @Override
        public void setValue(HnRecentsClearBox object, float value) {
            object.setAlpha(value);
        }

        @Override
        public Float get(HnRecentsClearBox object) {
            return object.getAlpha();
        }
    };

    /**
     * Clear button; it is disabled while the dismiss animation runs and enabled again in
     * resetAfterDismiss.
     */
    public HwImageView mClearAll;

    /**
     * Process-wide cache of a system settings string, read only while empty; any value other than
     * "true" is replaced with "false", so after the first read the setting is never looked up
     * again.
     */
    public static String sIsGetMoreCached = null;

    /**
     * Free memory in bytes from the last refreshMemInfo; showCleanTaskToast uses it as the
     * "before" figure when computing how much memory the clear released.
     */
    public long mCachedFreeSize = 0L;

    public long mTotalMemSize = 0L;

    public HwTextView mMemInfo;

    /**
     * Worker thread created in startHandlerThreadIfNeeded and quit on detach; null means none is
     * running.
     */
    public HandlerThread mHandlerThread;

    /**
     * Handler on the worker looper; both MSG_MEMINFO and MSG_TOAST are processed there, so memory
     * reads stay off the UI thread.
     */
    public Handler mSubThreadHandler;

    public T mRecentsView;

    /**
     * Removal thread for the clear in progress; releaseRemoveTask sets it back to null when that
     * thread finishes.
     */
    public RemoveTaskThread mRemoveTaskThread;

    /**
     * One-shot latch that removeTaskProcess replaces before each request and sets to null
     * afterwards, and that the reply broadcast counts down; null whenever no removal is waiting.
     */
    public static CountDownLatch sCountDownLatch = new CountDownLatch(1);

    private static final int MSG_MEMINFO = 8;

    private static final int MSG_TOAST = 9;

    /**
     * Pages on each side of the current page that start out in the visible range, before the
     * layout helper adjusts it.
     */
    private static final int SKIP_COUNT = 1;

    public Toast mRemoveToast;

    public LongClickEvent mLongClickEvent;

    /**
     * True when a result toast was built in landscape without launcher rotation and is waiting for
     * showRemoveToast to show it.
     */
    public boolean mIsDelayShowToast;

    /**
     * Template animators loaded in inflateAnimator; the locked-task and lock-button ones are
     * cloned per card, while the clear-box one targets this view and is played directly.
     */
    public Animator mLockedTaskAnimator;

    public Animator mLockButtonAnimator;

    public Animator mClearBoxAnimator;

    public HnRecentsClearBox(Context context) {
        this(context, null);
    }

    public HnRecentsClearBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnRecentsClearBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAlwaysDrawnWithCacheEnabled(false);
    }

    /**
     * Raises the parent ViewGroup instead of this view, so the whole container moves above its
     * siblings; only a non-ViewGroup parent falls back to raising this view alone.
     */
    @Override
    public void bringToFront() {
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).bringToFront();
        } else {
            super.bringToFront();
        }
    }

    /**
     * register remove task receiver
     *
     * @param context context
     */
    public static void registerRemoveTaskReceiver(Context context) {
        // A null context is ignored silently, leaving the receiver unregistered.
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter("com.hihonor.systemmanager.action.REPLY_TRIM_ALL");
        // The sender permission limits which broadcasts reach the receiver, and RECEIVER_EXPORTED
        // lets another app deliver the reply; without this registration removeTaskProcess always
        // waits the full 20 seconds.
        context.registerReceiver(sRemoveTaskOverReceiver, intentFilter, "com.android.systemui.permission.removeTask",
            null, Context.RECEIVER_EXPORTED);
    }

    /**
     * unregister remove task receiver
     *
     * @param context context
     */
    public static void unregisterRemoveTaskReceiver(Context context) {
        if (context == null) {
            return;
        }
        // Must follow a register call on the same context; the platform throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(sRemoveTaskOverReceiver);
    }

    /**
     * Releases the RemoveTaskThread blocked in removeTaskProcess when the trim-all reply arrives;
     * other actions are only logged.
     */
    public static BroadcastReceiver sRemoveTaskOverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.err("HnRecentsClearBox in sRemoveTaskOverReceiver intent is null");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                Logger.err("HnRecentsClearBox in sRemoveTaskOverReceiver action is null");
                return;
            }
            if ("com.hihonor.systemmanager.action.REPLY_TRIM_ALL".equals(action)) {
                // request_id defaults to 0 when it is absent and is only logged, so a reply is
                // never matched to a particular request.
                long rspId = IntentDataUtils.getIntentLongExtra(intent, "request_id", 0L);
                Logger.info("HnRecentsClearBox ", " get a remove task finish rsp, rspId:" + rspId);
                // A reply that arrives while no removal waits finds the latch null and changes
                // nothing.
                if (sCountDownLatch != null) {
                    sCountDownLatch.countDown();
                }
            } else {
                Logger.info("HnRecentsClearBox ", "unKnow action in sRemoveTaskOverReceiver:" + action);
            }
        }
    };

    /**
     * set recentsview
     *
     * @param recentsView recentsview
     */
    public void setRecentsView(T recentsView) {
        mRecentsView = recentsView;
    }

    /**
     * get total mem size
     *
     * @return total mem size
     */
    public long getTotalMemSize() {
        return mTotalMemSize;
    }

    /**
     * get cached free size
     *
     * @return cached free size
     */
    public long getCachedFreeSize() {
        return mCachedFreeSize;
    }

    /**
     * Repeating the current visibility returns at once, so the fade-in never restarts; under the
     * custom-home gesture case visibility changes with no refresh or fade.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == getVisibility()) {
            return;
        }
        if (CustUtils.isCustAppInfo() && GestureUtil.isGestureNav()
                && CustUtils.isCustHomeDefault(getContext()) == true) {
            super.setVisibility(visibility);
            return;
        }
        if (visibility == VISIBLE) {
            // Pending refreshes are dropped first, so quick toggles collapse into one; the delay
            // (300 ms, or the single-to-double animation time in double layout) pushes the memory
            // read past the entry animation.
            mSubThreadHandler.removeMessages(MSG_MEMINFO);
            if (RecentsLayoutManager.isDouble()) {
                mSubThreadHandler.sendEmptyMessageDelayed(MSG_MEMINFO,
                        DoubleRecentsViewAnimationUtil.getSingleToDoubleAnimTime(getContext()));
            } else {
                mSubThreadHandler.sendEmptyMessageDelayed(MSG_MEMINFO, 300); // 300ms之后再刷新mem信息
            }
            // Alpha drops to 0 before super.setVisibility makes the panel visible, so it never
            // flashes at full opacity before the fade starts.
            setAlpha(0f);
            ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1.0f);
            long duration = OverviewAnimUtils.sClearBoxAlphaDuration;
            // A duration of 0 makes the panel appear at full alpha on the first frame when the
            // recents view reports the clear box disposing its overlay.
            if (mRecentsView != null && mRecentsView.isClearBoxDisposeOverlay()) {
                duration = 0;
            }
            alphaAnim.setDuration(duration);
            if (Settings.isEnhancedLiteDevice()) {
                alphaAnim.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
            }
            alphaAnim.addUpdateListener(valueAnimator -> setAlpha((float) valueAnimator.getAnimatedValue()));
            alphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Begin and end use the same section name and cookie 0, which async trace
                    // sections need to pair up.
                    Trace.beginAsyncSection("recent.clearBox", 0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Trace.endAsyncSection("recent.clearBox", 0);
                }
            });
            alphaAnim.start();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The clear button feeds all three listener interfaces this class implements.
        mClearAll = findViewById(R.id.clear_all);
        mClearAll.setOnClickListener(this);
        mClearAll.setOnTouchListener(this);
        mClearAll.setOnLongClickListener(this);
        mMemInfo = findViewById(R.id.clear_memory_info);

        // The handler thread is created here, and again in onAttachedToWindow after a detach.
        // onDetachedFromWindow quits it.
        startHandlerThreadIfNeeded();
        // The first memory read is sent with no delay, unlike the delayed refresh in
        // setVisibility.
        mSubThreadHandler.removeMessages(MSG_MEMINFO);
        mSubThreadHandler.sendEmptyMessage(MSG_MEMINFO);

        // When memory info is hidden its view is removed, and refreshMemInfo(long, long) checks
        // the same flag before touching mMemInfo.
        if (RoPropConstant.HIDE_MEMORY_INFO) {
            removeView(mMemInfo);
        }
        inflateAnimator();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startHandlerThreadIfNeeded();
    }

    /**
     * Creates the thread and handler only when no thread exists; after a detach has nulled
     * mHandlerThread, the next attach builds a new thread and binds a new handler to its looper.
     */
    private void startHandlerThreadIfNeeded() {
        if (mHandlerThread == null) {
            Logger.info("HwRecentsClear_Handler Create");
            mHandlerThread = new HandlerThread("HwRecentsClear_Handler");
            mHandlerThread.start();
            mSubThreadHandler = new SubThreadHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * Looper quit discards every message still pending; nulling the field lets the next attach
     * create a new thread.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("HnRecentsClearBox ", "onDetachedFromWindow");
        if (mHandlerThread != null) {
            Logger.info("HwRecentsClear_Handler Destroy");
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Ignored while there is no recents view or a dismiss animation is already running, which the
     * dismiss listener flags at its start.
     */
    @Override
    public void onClick(View view) {
        if (mRecentsView == null || mRecentsView.getTaskDissmissAniming()) {
            Logger.info("HnRecentsClearBox recent view is null or task dissmiss is animing");
            return;
        }
        // Removal starts on its own thread before the animation, so the system work runs alongside
        // the animation rather than after it.
        startRemoveTask();
        dismissTaskAnimation();
        LauncherReporter.reportData(view.getContext(), 858);
    }

    /**
     * Must run before dismissTaskAnimation, which clones these templates; only the clear-box
     * animator gets a target here.
     */
    public final void inflateAnimator() {
        mLockedTaskAnimator = AnimatorInflater.loadAnimator(getContext(), R.anim.hnrecents_alled_task);
        mLockButtonAnimator = AnimatorInflater.loadAnimator(getContext(), R.anim.hnrecents_alled_lockbutton);
        mClearBoxAnimator = AnimatorInflater.loadAnimator(getContext(), R.anim.hnrecents_alled_clearbox);
        mClearBoxAnimator.setTarget(this);
    }

    /**
     * Listener for the total-length animator: its start disables the button and flags the recents
     * view (so onClick returns early), and its end resets the view after the full dismiss
     * sequence.
     */
    private AnimatorListenerAdapter getDismissListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Keeps the button from triggering a second clear until resetAfterDismiss enables
                // it again.
                mClearAll.setEnabled(false);
                mRecentsView.setTaskDismissAniming(true);
                mRecentsView.invalidate();
                Logger.info("HnRecentsClearBox DismissTask animation start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetAfterDismiss();
                // 第三方桌面下，执行完返回桌面动画后，需要通知第三方桌面
                if (TouchInteractionService.isThirdHome()) {
                    RecentsActivity.getRecentsActivity().startHomeInternal();
                }

                Logger.info("HnRecentsClearBox DismissTask animation end");
            }
        };
    }

    /**
     * Empties the recents view and its scroll position, clears the dismissing flag and re-enables
     * the button, then forgets the loaded wallpaper and recycles memory.
     */
    public final void resetAfterDismiss() {
        mRecentsView.removeAllViews();
        mRecentsView.onAllTasksRemoved(false);
        mRecentsView.setScrollX(0);
        mRecentsView.resetTaskVisuals();
        // Only the launcher variant of the recents view reloads its tasks here.
        if (mRecentsView instanceof HnLauncherRecentsView) {
            mRecentsView.reloadIfNeeded();
        }

        mRecentsView.setTaskDismissAniming(false);
        mClearAll.setEnabled(true);
        mRecentsView.handleClear();
        WallpaperUtil.forgetLoadedWallpaper();
        RunningState.recycleMemory(true);
    }

    /**
     * Animates the workspace to the NORMAL state over 300 ms, starting once the task animations
     * have had startDelay milliseconds.
     */
    public final void addHomeEnterAnimation(int startDelay, AnimatorSet animatorSet) {
        int duration = 300;
        WorkspaceHandler wkHandler = new WorkspaceHandler();
        Animator workspaceAnim = wkHandler.getWorkSpaceAnimator(HnLauncherState.NORMAL, duration, Curves.STANDARD);
        workspaceAnim.setStartDelay(startDelay);
        animatorSet.play(workspaceAnim);
    }

    /**
     * A 0-to-1 animator that does nothing but last startDelay milliseconds; it carries the dismiss
     * listener, so the reset runs at the computed total, for example 550 ms with the home
     * animation and no locked tasks.
     */
    public final void addTotalAnimation(int startDelay, AnimatorSet animatorSet) {
        ValueAnimator animTotal = new ValueAnimator();
        animTotal = ValueAnimator.ofFloat(0f, 1f).setDuration(startDelay);
        animTotal.addListener(getDismissListener());
        animatorSet.play(animTotal);
    }

    /**
     * Moves the card's pivot onto the drag layer's pivot point, expressed in card coordinates; for
     * example, a layer pivot of (540, 1200) with the card at (100, 300) gives a card pivot of
     * (440, 900).
     */
    private void setTaskViewPivot(HnTaskView taskView) {
        BaseDragLayer dragLayer = BaseActivity.fromContext(getContext()).getDragLayer();
        if (dragLayer == null) {
            Logger.warn("HnRecentsClearBox setTaskViewPivot dragLayer is null");
            return;
        }
        Location2D containerRelativeCentralLocation = ViewUtils.getPivot(dragLayer);
        int[] pos = new int[2];
        dragLayer.getDescendantCoordRelativeToSelf(taskView, pos);
        // The subtraction turns the layer-relative point into the card's local space, which is the
        // space setPivotX and setPivotY use.
        taskView.setPivotX(containerRelativeCentralLocation.getX() - pos[0]);
        taskView.setPivotY(containerRelativeCentralLocation.getY() - pos[1]);
    }

    /**
     * Locked cards stay in the list: their lock button always animates, while the whole card and
     * its action button animate only when the home-enter animation plays.
     */
    public final void addLockedTaskAnimation(HnTaskView taskView, AnimatorSet animatorSet, boolean isHasHomeAnim) {
        Animator lockBtnAnim = mLockButtonAnimator.clone();
        lockBtnAnim.setTarget(taskView.getViewHeader().getLockButton());
        animatorSet.play(lockBtnAnim);

        // Without the home animation, only the lock button gets the cue.
        if (!isHasHomeAnim) {
            return;
        }

        Animator lockedTaskAnimator = mLockedTaskAnimator.clone();
        lockedTaskAnimator.setTarget(taskView);
        lockedTaskAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The pivot is computed when the animation starts, using the card's position at
                // that moment.
                setTaskViewPivot(taskView);
            }
        });
        animatorSet.play(lockedTaskAnimator);

        // The resource integer is used as the fade duration; the fade itself starts 450 ms in, and
        // only for an action button that is visible.
        long buttonStartTime = getResources().getInteger(R.integer.hnrecent_rotation_alpha_animation_start_time);
        View actionButtonView = taskView.getActionButton();
        if (actionButtonView.getVisibility() == View.VISIBLE) {
            Animator actionViewAnim = ObjectAnimator.ofFloat(actionButtonView, View.ALPHA, 1, 0);
            actionViewAnim.setDuration(buttonStartTime).setInterpolator(Curves.STANDARD);
            actionViewAnim.setStartDelay(450L);
            animatorSet.play(actionViewAnim);
        }
    }

    /**
     * Each unlocked card gets a 350 ms dismiss animation from the recents view, shifted by
     * startDelay to stagger the cards.
     */
    public final void addUnlockedTaskAnimation(HnTaskView taskView, int startDelay, AnimatorSet animatorSet) {
        Animator dismissTaskAnim = mRecentsView.getAllTaskDismissAnimator(taskView, 350);
        dismissTaskAnim.setStartDelay(startDelay);
        animatorSet.play(dismissTaskAnim);
    }

    /**
     * Posts to the main thread after startDelay ms and fades out over 150 ms, using either the
     * black mask or the blur; the cast assumes mRecentsView is the launcher variant.
     */
    public final void doBlurAnimation(int startDelay) {
        Executors.MAIN_EXECUTOR.getHandler().postDelayed(() -> {
            if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
                ((HnLauncherRecentsView)mRecentsView).doBlackMaskOutAnim(150L,
                        Curves.LINEAR);
            } else {
                ((HnLauncherRecentsView)mRecentsView).doBlurOutAnim(150L,
                        Curves.LINEAR);
            }
        }, startDelay);
    }

    /**
     * True only when the card lies wholly in the right notch band or wholly in the left one; for
     * example, on a 2400-pixel-wide screen with an 80-pixel right notch, a card starting at x =
     * 2320 or more counts as off screen.
     */
    public final boolean isTaskViewOffScreen(HnTaskView taskView) {
        int[] location = { 0, 0 };
        taskView.getLocationOnScreen(location);

        Display display = taskView.getDisplay();
        Point screenSize = new Point();
        // With no display attached, the card is treated as on screen.
        if (display == null) {
            return false;
        }

        display.getSize(screenSize);

        HnNotchUtils hnNotchUtils = HnNotchUtils.getInstance(getContext());
        if (hnNotchUtils != null) {
            // When HnNotchUtils is null, neither test runs and the result is false.
            if (location[0] >= (screenSize.x - hnNotchUtils.getRightNotchWidth())) {
                return true;
            }
            if ((location[0] + taskView.getWidth()) <= hnNotchUtils.getLeftNotchWidth()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one AnimatorSet for the visible cards, the clear box, an optional workspace entry and
     * the total-length timer, then starts the blur fade; nothing happens when the recents view has
     * no children.
     */
    public final void dismissTaskAnimation() {
        int childCount = mRecentsView.getChildCount();
        if (childCount == 0) {
            return;
        }

        // While the scroller is still moving, the page it is heading to counts as current, so the
        // animated cards match where the list settles.
        int currentPage = mRecentsView.getScroller() != null && !mRecentsView.getScroller().isFinished()
                ? mRecentsView.getNextPage() : mRecentsView.getCurrentPage();
        int lockedTaskCount = 0;
        int[] visiblePages = new int[2];
        // Starting range is one page either side, clamped to the children: current page 3 of 5
        // gives [2, 4]; the helper then adjusts it, with -1 for double layout and 0 otherwise.
        visiblePages[0] = Math.max(currentPage - SKIP_COUNT, 0);
        visiblePages[1] = Math.min(childCount - 1, currentPage + SKIP_COUNT);
        if (RecentsLayoutManager.isDouble()) {
            mRecentsView.getRecentsViewCalInterface().getRecentsVisiblePages(visiblePages, currentPage, -1);
        } else {
            mRecentsView.getRecentsViewCalInterface().getRecentsVisiblePages(visiblePages, currentPage, 0);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        int startDelay = 0;
        int endDelay = 0;
        int dismissDuration = 0;
        int dismissDelay = 0;
        int unlockedTaskCount = 0;
        int pageIndex = 0;

        boolean isHomeEnterAnim = HnStateManager.isHomeEnterAnimAvailable()
            && mRecentsView instanceof HnLauncherRecentsView;
        boolean needSplitScreen = RecentsLayoutManager.isDouble();

        // stops at the first page index outside the child range
        for (pageIndex = visiblePages[0]; pageIndex <= visiblePages[1] && pageIndex >= 0 && pageIndex < childCount;
                pageIndex++) {
            // The loop bounds also check 0 and childCount, so a range widened by the helper cannot
            // index past the children; missing cards and, in double layout, off-screen cards are
            // skipped.
            HnTaskView taskView = (HnTaskView) mRecentsView.getPageAt(pageIndex);
            if (taskView == null || taskView.getTask() == null
                || (needSplitScreen && isTaskViewOffScreen(taskView))) {
                continue;
            }
            if (taskView.isLocked()) {
                lockedTaskCount++;
                addLockedTaskAnimation(taskView, animatorSet, isHomeEnterAnim);
            } else {
                unlockedTaskCount++;
                // Stagger of 50 ms per unlocked card (20 ms in double layout), so the third card
                // starts at 100 ms; dismissDelay ends up holding the last card's delay.
                dismissDelay = (unlockedTaskCount - 1) * (needSplitScreen ? 20 : 50);
                addUnlockedTaskAnimation(taskView, dismissDelay, animatorSet);
            }
            // The removing flag is cleared by the listener below when the whole set ends, not when
            // the card's own animation ends.
            taskView.setIsRemoving(true);
            // For the running task, the live tile is switched to a snapshot as soon as the set
            // starts.
            if (taskView.isRunningTask()) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mRecentsView.tempSwitchLiveTile2Snapshot();
                    }
                });
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    taskView.setIsRemoving(false);
                }
            });
        }

        // The clear box animates in every case, even when no card qualified.
        animatorSet.play(mClearBoxAnimator);

        // Home path: with locked cards, start 450, total 750, blur 300; without, start 250, total
        // 550, blur 50.
        if (isHomeEnterAnim) {
            startDelay = (lockedTaskCount > 0) ? 450 : 250;
            addHomeEnterAnimation(startDelay, animatorSet);
            dismissDuration = startDelay + 300;
            endDelay = startDelay - 150;
            endDelay = (lockedTaskCount > 0) ? endDelay : endDelay - 50;
        } else {
            // Without home animation and without locked cards, three unlocked cards at 50 ms
            // stagger give a total of 100 + 350 = 450 and a blur delay of 300; any locked card
            // fixes the total at 450.
            dismissDuration = (lockedTaskCount <= 0) ? dismissDelay + 350 : 450;
            endDelay = dismissDuration - 150;
        }

        addTotalAnimation(dismissDuration, animatorSet);
        animatorSet.start();

        // The blur fade is skipped under a third-party home.
        if (!TouchInteractionService.isThirdHome()) {
            doBlurAnimation(endDelay);
        }
    }

    /**
     * Opens the platform settings app-management screen and runs the optional long-click event;
     * under a third-party home it does nothing.
     */
    @Override
    public boolean onLongClick(View view) {
        if (TouchInteractionService.isThirdHome()) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Logger.info("HnRecentsClearBox ", "onLongClick ActivityNotFoundException :"
                + exception.getMessage());
        }
        if (mLongClickEvent != null) {
            mLongClickEvent.doEvent();
        }
        LauncherReporter.reportData(view.getContext(), 866);
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Returning false lets every touch go on to the button's normal click and long-click handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Runs on the worker looper, so refreshMemInfo and showCleanTaskToast do their memory reads
     * there and post their UI work back.
     */
    public class SubThreadHandler extends Handler {
        public SubThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unknown message codes are only logged.
            if (msg.what == MSG_MEMINFO) {
                refreshMemInfo();
            } else if (msg.what == MSG_TOAST) {
                showCleanTaskToast();
            } else {
                Logger.err("HnRecentsClearBox ", "invalid msg");
            }
        }
    }

    /**
     * Reads memory and corrects its free figure; a null context gives a zero free/total info
     * without any reading.
     */
    public final MemoryManager.HsmMemoryInfo getFixedMemoryInfo(Context context) {
        // This zero result makes calcMemoryRelease and the mem text treat the reading as empty.
        if (context == null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            memInfo.availMem = 0;
            memInfo.totalMem = 0;
            return new MemoryManager.HsmMemoryInfo(memInfo);
        }

        MemoryManager.HsmMemoryInfo result = MemoryManager.getMemoryInfo(context);
        fixMemoryInfo(result);
        return result;
    }

    // fix inaccurate free memory: free + cached + background process memory
    public final void fixMemoryInfo(MemoryManager.HsmMemoryInfo outInfo) {
        // Any reflection failure is logged and leaves outInfo as MemoryManager returned it; for
        // example, 1 GiB free plus 2.5 GiB cached plus 0.5 GiB background gives 4 GiB free.
        try {
            // read free size and cached size(by android default method)
            Class<?> cls = Class.forName("com.android.internal.util.MemInfoReader");
            Object obj = cls.newInstance();
            Method methodReadMemInfo = cls.getMethod("readMemInfo");
            methodReadMemInfo.invoke(obj);
            Method methodGetFreeSize = cls.getMethod("getFreeSize");
            long freeMem = (long) methodGetFreeSize.invoke(obj);

            // Reads the setting only while the cache is empty; once set to "true" or "false", the
            // cache is kept for the process.
            if (TextUtils.isEmpty(sIsGetMoreCached)) {
                sIsGetMoreCached = android.provider.Settings.System.getString(getContext().getContentResolver(),
                        "hn_launcher_enable_getmorecached");
            }

            long cacheMem;
            // "true" selects the larger cached-size reading; every other value, including a
            // missing setting, selects the standard one and pins the cache to "false".
            if ("true".equals(sIsGetMoreCached)) {
                Method methodGetCachedSize = cls.getMethod("getCachedSizeMore");
                cacheMem = (long) methodGetCachedSize.invoke(obj);
            } else {
                sIsGetMoreCached = "false";
                Method methodGetCachedSize = cls.getMethod("getCachedSize");
                cacheMem = (long) methodGetCachedSize.invoke(obj);
            }

            // get background process memory
            RunningState runningState = new RunningState();
            // A new RunningState is filled on each call, so the background figure reflects the
            // processes at that moment.
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            runningState.update(getContext(), am);

            // for debug
            Logger.dbg("HnRecentsClearBox free" + freeMem + " cached:" + cacheMem + " bg-cached:"
                    + runningState.getBackgroundProcessMemory());

            // set free memory
            outInfo.setFree(freeMem + cacheMem + runningState.getBackgroundProcessMemory());
        } catch (ClassNotFoundException e) {
            Logger.warn("HnRecentsClearBox Fix memory exception:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.warn("HnRecentsClearBox Fix memory exception:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.warn("HnRecentsClearBox Fix memory exception:" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.warn("HnRecentsClearBox Fix memory exception:" + e.getMessage());
        } catch (InstantiationException e) {
            Logger.warn("HnRecentsClearBox Fix memory exception:" + e.getMessage());
        }
    }

    /**
     * Synchronized with releaseRemoveTask, so on the same panel the in-remove check and its set
     * cannot interleave with a release.
     */
    public final synchronized void startRemoveTask() {
        long currentTime = SystemClock.elapsedRealtime();
        // Both timestamps are refreshed on every call, including calls rejected below because a
        // removal is still running.
        HwRecentsTaskUtils.setRemoveTaskSystemTime(System.currentTimeMillis());
        HwRecentsTaskUtils.setRemoveTaskClockTime(currentTime);
        // A second clear is rejected until releaseRemoveTask resets this flag at the end of the
        // running thread.
        if (HwRecentsTaskUtils.isInRemoveTask()) {
            Logger.info("HnRecentsClearBox ", "already in remove task!");
            return;
        }
        HwRecentsTaskUtils.setInRemoveTask(true);
        HnRecentTaskCustomUtils.setRemoveTaskTime(currentTime);
        HnRecentTaskCustomUtils.setIsRemovingTask(true);

        mRemoveTaskThread = new RemoveTaskThread(getContext());
        // Only multi-app mode passes explicit ids; otherwise mTaskIds stays null and the thread
        // asks the system to remove every task.
        if (AppMultiTask.getInstance().isInAppMultiMode()) {
            mRemoveTaskThread.setTaskIds(getRemoveTaskIds());
        }
        mRemoveTaskThread.start();
    }

    /**
     * Gathers the ids of every task held by unlocked, non-empty cards; a locked multi-app state, a
     * missing recents view or no children each give an empty array, which makes the thread remove
     * nothing.
     */
    private int[] getRemoveTaskIds() {
        // An empty array here means clearAppTasks removes nothing.
        if (AppMultiTask.getInstance().isAppMultiHwLocked()) {
            Logger.info("HnRecentsClearBox ", " startRemoveTask app multi is locked ignore");
            return new int[0];
        }
        if (mRecentsView == null) {
            return new int[0];
        }
        int taskCount = mRecentsView.getChildCount();
        if (taskCount == 0) {
            return new int[0];
        }
        ArrayList<Integer> taskIdList = new ArrayList<>();
        for (int index = 0; index < taskCount; index++) {
            View taskView = mRecentsView.getChildAt(index);
            if (!(taskView instanceof HnTaskView)) {
                continue;
            }
            HnTaskView item = (HnTaskView) taskView;
            Task task = item.getTask();
            // Placeholder cards and cards whose package is locked contribute no ids.
            if (AppMultiTask.isEmptyTask(task)) {
                continue;
            }
            if (task != null && HwRecentsTaskUtils.isHwTaskLocked(task.packageName, false)) {
                continue;
            }
            // One card can hold several tasks, so it may add more than one id.
            for (Task itemTask : item.getTaskViewEx().getAllTask()) {
                taskIdList.add(itemTask.key.id);
            }
        }

        // Unboxes the list into the int[] that removeTasks takes.
        return taskIdList.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Runs on the worker thread; on lite devices it returns early, so mCachedFreeSize keeps its
     * previous value, 0 until the first reading.
     */
    public final void refreshMemInfo() {
        // Skipping also leaves the mem text unchanged.
        if (Settings.isLiteDevice()) {
            Logger.info("HnRecentsClearBox ", "Entering recent is not refresh MemInfo  in lite device");
            return;
        }

        MemoryManager.HsmMemoryInfo mi = getFixedMemoryInfo(getContext());
        mCachedFreeSize = mi.getFree();
        mTotalMemSize = mi.getTotal();

        refreshMemInfo(mCachedFreeSize, mTotalMemSize);
    }

    /**
     * refresh mem info
     *
     * @param freeMemorySize free mem size
     * @param totalMemorySize total mem size
     */
    public void refreshMemInfo(final long freeMemorySize, final long totalMemorySize) {
        if (RoPropConstant.HIDE_MEMORY_INFO) {
            return;
        }

        // Shifting right by 20 converts bytes to whole MiB, dropping the remainder: 3,221,225,472
        // bytes gives 3072.
        double freeMemory = freeMemorySize >> 20;
        double totalMemory = totalMemorySize >> 20;

        // get text id
        int textId = getMemoryId(freeMemory, totalMemory);
        // The string picked by getMemoryId receives free first, then total.
        final String memInfo = getContext().getString(textId, MemoryManager.getMemoryString(freeMemory),
                MemoryManager.getMemoryString(totalMemory));

        // update mem info text
        post(() -> mMemInfo.setText(memInfo));
    }

    /**
     * Undoes every flag startRemoveTask set and drops the thread reference; afterClear calls it on
     * each path, so a later click can start a new clear.
     */
    public final synchronized void releaseRemoveTask() {
        HwRecentsTaskUtils.setRemoveTaskSystemTime(0L);
        HwRecentsTaskUtils.setRemoveTaskClockTime(0L);
        HwRecentsTaskUtils.setInRemoveTask(false);
        HnRecentTaskCustomUtils.setRemoveTaskTime(0L);
        HnRecentTaskCustomUtils.setIsRemovingTask(false);
        mRemoveTaskThread = null;
    }

    /**
     * Performs the removal off the UI thread; its name carries the start time to the millisecond,
     * telling runs apart in logs.
     */
    public class RemoveTaskThread extends Thread {
        public Context mContextInThread;

        public int[] mTaskIds;

        public RemoveTaskThread(Context context) {
            // SimpleDateFormat is created per thread, so no formatter is shared between threads.
            super("RemoveTaskThread_" + new SimpleDateFormat("HH:mm:ss SSS",
                    Locale.getDefault()).format(new Date()));
            mContextInThread = context;
        }

        public void setTaskIds(int[] ids) {
            mTaskIds = ids;
        }

        @Override
        public void run() {
            // Outside lite devices, memory is read here only for the log line.
            boolean isLiteDevice = Settings.isLiteDevice();

            if (!isLiteDevice) {
                MemoryManager.HsmMemoryInfo memoryInfo = MemoryManager.getMemoryInfo(mContextInThread);
                Logger.info("HnRecentsClearBox  before memoryInfo.getFree():"
                        + memoryInfo.getFree() + " memoryInfo.getTotal():" + memoryInfo.getTotal());
            }
            // A null id list means a full removal that waits for the broadcast reply; a list, even
            // an empty one, goes through clearAppTasks.
            if (mTaskIds == null) {
                removeTaskProcess();
            } else {
                clearAppTasks(mTaskIds);
            }

            // The toast runs 400 ms after the removal returns, on the worker handler, which leaves
            // time for memory to be freed before the reading.
            mSubThreadHandler.removeMessages(MSG_TOAST);
            mSubThreadHandler.sendEmptyMessageDelayed(MSG_TOAST, 400);
        }

        /**
         * Asks the system to remove all tasks and blocks until the reply broadcast or 20 seconds,
         * whichever comes first; a timeout or interrupt is logged and the clear still finishes.
         */
        public final void removeTaskProcess() {
            // A new latch is made before the request, so the reply counts down this wait and not
            // an earlier one.
            sCountDownLatch = new CountDownLatch(1);
            long beginTime = System.currentTimeMillis();
            ActivityManagerWrapperEx.getInstance().removeHwAllTask();
            try {
                // await returns false on timeout, which only logs; the clear continues as if the
                // reply had arrived.
                if (!sCountDownLatch.await(20000, TimeUnit.MILLISECONDS)) {
                    Logger.err("HnRecentsClearBox wait for remove task timeout!! time:20000ms");
                }
            } catch (InterruptedException e) {
                Logger.info("HnRecentsClearBox removeTaskProcess is interrupted.");
            }
            // Nulling the latch makes a reply that arrives after a timeout a no-op in the
            // receiver.
            sCountDownLatch = null;

            afterClear();
            Logger.info("HnRecentsClearBox ", "after remove all task, useTime:"
                    + (System.currentTimeMillis() - beginTime) + "ms");
        }

        /**
         * Removes the given ids in one call, or one at a time when the bulk method is missing at
         * runtime; an empty array skips removal but still finishes the clear.
         */
        public final void clearAppTasks(int[] taskIds) {
            // afterClear is still required here, or the in-remove flag would block every later
            // clear.
            if (taskIds.length <= 0) {
                Logger.info("HnRecentsClearBox  clearTasks removeTaskProcess no need to remove ");
                afterClear();
                return;
            }
            Logger.info("HnRecentsClearBox removeTaskProcess app multi task " + taskIds.length);
            try {
                // NoSuchMethodError is caught because the bulk removeTasks may be absent at
                // runtime.
                ActivityManagerWrapperEx.getInstance().removeTasks(taskIds);
            } catch (NoSuchMethodError error) {
                Logger.warn("HnRecentsClearBox removeTaskProcess removeTasks error remove one by one "
                        + taskIds.length);
                for (int id : taskIds) {
                    ActivityManagerWrapper.getInstance().removeTask(id);
                }
            }
            afterClear();
        }

        /**
         * Shared ending for every removal path; releaseRemoveTask must run here so the guard in
         * startRemoveTask opens again.
         */
        public final void afterClear() {
            handleClear();
            // After this call startRemoveTask accepts a new clear, even if the dismiss animation
            // is still running.
            releaseRemoveTask();
            Logger.info("HnRecentsClearBox ", "clear finish");
        }

        /**
         * Drops cached state held by the folder and manual-stack helpers; the input consumer is
         * only logged.
         */
        public final void handleClear() {
            InputConsumer inputConsumer = TouchInteractionService.getConsumer();
            Logger.info("HnRecentsClearBox ", "Clear unused refs. inputConsumer:" + inputConsumer);
            boolean isOtherActivityConsumer = inputConsumer instanceof OtherActivityInputConsumer;

            // The folder and manual-stack helpers each get both a clear and a blur-drawable reset.
            FolderAnimationHelper.getInstance().handleClear();
            Folder.resetDrawableForBlur();
            ManualStackAnimationHelper.getInstance().handleClear();
            ManualStackExpandGroup.resetDrawableForBlur();
        }
    }

    /**
     * set long click do event
     *
     * @param longClickEvent longclick event
     */
    public void setLongClickDoEvent(LongClickEvent longClickEvent) {
        mLongClickEvent = longClickEvent;
    }

    @Override
    public void setInsets(Rect insets) {
        Logger.info("HnRecentsClearBox ", "setInsets:" + insets);
    }

    /**
     * Cancels a shown or waiting toast and forgets it, so a deferred toast cannot appear later.
     */
    public void cancelRemoveToast() {
        if (mRemoveToast != null) {
            mRemoveToast.cancel();
            mRemoveToast = null;
        }
    }

    /**
     * Shows a toast that showToastResultForRemoveTask held back, at most once, since the flag is
     * cleared afterwards.
     */
    public void showRemoveToast() {
        if (mRemoveToast != null && mIsDelayShowToast) {
            mRemoveToast.show();
            mIsDelayShowToast = false;
        }
    }

    /**
     * Runs on the worker thread; on lite devices param stays null, and the lite check in the
     * posted toast code short-circuits before param is read.
     */
    public final void showCleanTaskToast() {
        ToastParam param = null;
        // get context
        Context context = getContext();
        // Outside lite devices, the released amount is computed from the stored before-figure and
        // a fresh total.
        if (!Settings.isLiteDevice()) {
            MemoryManager.HsmMemoryInfo memoryInfo = MemoryManager.getMemoryInfo(context);
            param = calcMemoryRelease(context, mCachedFreeSize, memoryInfo.getTotal());
        }
        showToastResultForRemoveTask(context, param);
    }

    /**
     * Released MiB is new free minus the stored free, floored at zero; for example 2,147,483,648
     * before and 3,221,225,472 after gives 1024, which selects the "more" string.
     */
    public final ToastParam calcMemoryRelease(Context context, long cachedFreeSize, long totalMemSize) {
        context.setTheme(33947656);
        ToastParam param = new ToastParam();
        // Only when both inputs are zero or negative does it skip reading and report nothing
        // released.
        if (cachedFreeSize <= 0L && totalMemSize <= 0L) {
            param.releasedMemorySize = 0;
            return param;
        }
        // calc values
        MemoryManager.HsmMemoryInfo newMi = getFixedMemoryInfo(context);
        long newTotalMemorySize = newMi.getTotal();
        long newFreeMemorySize = newMi.getFree();
        Logger.info("HnRecentsClearBox ", "calcMemoryRelease newTotalMemorySize=" + newTotalMemorySize
                + " newFreeMemorySize=" + newFreeMemorySize);

        // A free figure above the total counts as a bad reading and reports zero released.
        if (newFreeMemorySize > newTotalMemorySize) {
            Logger.info("HnRecentsClearBox ",
                    "showMemoryToast:: available memory less than total memory exception!");
            param.releasedMemorySize = 0;
            return param;
        }

        // A drop in free memory clamps to 0, which shows the plain clear tip instead of a figure.
        int releasedMemorySize = Math.max((int) ((newFreeMemorySize - cachedFreeSize) / (1024 * 1024)), 0);
        // get text id
        int textId = getReleasedMemoryId(releasedMemorySize);

        param.memoryToastId = textId;
        param.releasedMemorySize = releasedMemorySize;
        return param;
    }

    /**
     * In factory mode no toast is shown; otherwise the toast is built on the UI thread, replacing
     * any previous one.
     */
    public void showToastResultForRemoveTask(Context context, ToastParam param) {
        // Returning here also leaves mRemoveToast and its delay flag untouched.
        if (RoPropConstant.IS_FACTORY_MODE) {
            return;
        }

        // Posting moves toast creation from the worker thread onto the UI thread.
        post(() -> {
            cancelRemoveToast();
            // Lite devices and a zero release both get the generic tip with no memory figure.
            if (Settings.isLiteDevice() || param.releasedMemorySize == 0) {
                mRemoveToast = ToastUtil.makeToast(context, R.string.hnrecents_clear_all_tips,
                    Toast.LENGTH_LONG);
            } else {
                mRemoveToast = ToastUtil.makeToast(context,
                        context.getString(param.memoryToastId,
                        MemoryManager.getMemoryString(param.releasedMemorySize)), Toast.LENGTH_LONG);
            }
            // In landscape without launcher rotation the toast is kept for showRemoveToast rather
            // than shown now.
            if (mRemoveToast != null) {
                mIsDelayShowToast = (DisplayRotationListener.isLandscape() && !Settings.getLauncherRotate());
                // in landscape without launcher rotation the toast is shown later by showRemoveToast
                if (!mIsDelayShowToast) {
                    mRemoveToast.show();
                }
            }
        });
    }

    /**
     * Toast inputs: releasedMemorySize is in MiB, and memoryToastId is set only when a release was
     * computed.
     */
    public static class ToastParam {
        public int memoryToastId;
        public int releasedMemorySize;
    }

    /**
     * clicked event
     */
    public interface LongClickEvent {
        /**
         * do event
         */
        void doEvent();
    }

    /**
     * The cut-off is 1024 MiB: 512 selects the "less" string, and 1024 and above select the "more"
     * string.
     */
    public static int getReleasedMemoryId(int releasedMemory) {
        if (releasedMemory < 1024) {
            return R.string.hnrecents_memory_manager_clear_memory_released_less_toast;
        }
        return R.string.hnrecents_memory_manager_clear_memory_released_more_toast;
    }

    /**
     * Chooses among the mem-text strings by comparing free and total with 1024 MiB; for example
     * free 800 and total 6144 select less_more.
     */
    public final int getMemoryId(double freeMemory, double totalMemory) {
        int textId;
        int freeMemoryValue = (int) freeMemory;
        int totalMemoryValue = (int) totalMemory;
        // The values are truncated to whole MiB before the comparisons.
        if (freeMemoryValue < 1024 && totalMemoryValue >= 1024) {
            textId = R.string.hnrecents_memory_manager_less_more;
        } else if (freeMemoryValue >= 1024 && totalMemoryValue >= 1024) {
            textId = R.string.hnrecents_memory_manager_more_more;
        } else if (freeMemoryValue < 1024 && totalMemoryValue < 1024) {
            textId = R.string.hnrecents_memory_manager_less_less;
        } else {
            // Free of at least 1024 with total below 1024 falls through here and reuses more_more.
            textId = R.string.hnrecents_memory_manager_more_more;
        }

        return textId;
    }
}
