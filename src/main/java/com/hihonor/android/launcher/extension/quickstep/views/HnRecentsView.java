/*
 * Extends the base recents view with custom card animations, drawing order and scroll behaviour.
 * Dismissing or locking a card goes through createTaskDismissAnimation or createTaskLockAnimation.
 * These build a PendingAnimation, using the inner TaskDismissAnimation or TaskLockLayerDraw
 * helpers, and park it in mPendingAnimation; while that field is set, new requests get an empty
 * animation instead. dispatchDraw hands off to drawVisibleChild, which reads the dismiss flag, the
 * lock helper and the spring transition to decide the order and offset of each drawn child. Touch
 * events flow through onInterceptTouchEvent and onTouchEvent into handleEventSpring, which drives
 * the spring overscroll and the 80-pixel scroll-back flag. Two pieces of state are static and so
 * shared by every instance: sAnimationViews, which the three-key enter animation fills and then
 * animates, and the dismiss-in-progress flag.
 */
package com.hihonor.android.launcher.extension.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Trace;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.PagedView;
import com.android.launcher3.config.FeatureFlags;
import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.touch.PagedOrientationHandler;
import com.android.quickstep.BaseActivityInterface;
import com.android.quickstep.GestureState;
import com.android.quickstep.RecentsActivity;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.RotationTouchHelper;
import com.android.quickstep.util.GroupTask;
import com.android.quickstep.views.GroupedTaskView;
import com.android.quickstep.views.RecentsView;
import com.android.quickstep.views.TaskThumbnailView;
import com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.hihonor.android.launcher.AppMultiTaskAnimController;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.BlurWithIconDrawable;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.OverviewContainer;
import com.hihonor.android.launcher.PagedViewTouchTracker;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.DynamicAnimationHelper;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.animutils.SpringTransition;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.monitor.TouchMonitor;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.RecentsAnimationInterpolator;
import com.hihonor.android.launcher.quickstep.RecentsAnimationWrapper;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.TouchInterationManager;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutCalculator;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.util.AnimationSuccessListener;
import com.hihonor.android.launcher.quickstep.util.AnimatorPlaybackController;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.PendingAnimation;
import com.hihonor.android.launcher.quickstep.util.PropertyListBuilder;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.quickstep.views.TaskViewHeader;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.Location2D;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.launcher.utils.system.SystemTraceHelper;
import com.hihonor.android.launcher.views.BaseDragLayer;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The type parameters are only passed through to the base recents view. The instance registers
 * itself as a display-info listener in the constructor and unregisters in onDestroy, so onDestroy
 * must run before the view is dropped or the display singleton keeps a reference to it.
 */
public abstract class HnRecentsView<ACTIVITY_TYPE extends StatefulActivity<STATE_TYPE>,
    STATE_TYPE extends BaseState<STATE_TYPE>>
    extends RecentsView<ACTIVITY_TYPE, STATE_TYPE>
    implements DefaultDisplay.DisplayInfoChangeListener {
    /**
     * Starting value of mIsChangeOrien. In this class that field is only read back through
     * getIsChangeOrien and is never reassigned.
     */
    public static final int ORIEN_NO_CHANGE = 0;

    public static final int ORIEN_LEFT_CHANGE = -1;

    public static final int ORIEN_RIGHT_CHANGE = 1;

    public static final int MAX_TRANSLATION_COUNT = 3;

    public static final float TASK_TRANSLATION_DISTANCE_LITE = 1.5f;

    public static final long BLUR_ANIM_USE_DEFAULT = -1L;

    private static final String TAG = "HnRecentsView";

    /**
     * Used three ways below: as the fixed child index 2 in resetTaskVisualsWithoutLoadTasks, as
     * the divisor of the parity test in getMinOrMaxScrollTaskViewIndex, and as the number of pages
     * drawn before the current page in drawForOneLock.
     */
    private static final int TASK_VIEW_LAST_INDEX_2 = 2;

    /**
     * Fallback task-card width as a fraction of screen width. It applies whenever the stored width
     * is 0 or wider than the screen. For example, a 1080-pixel-wide screen gives (int)(1080 * 0.6)
     * = 648.
     */
    private static final float TASKVIEW_WIDTH_SCALE = 0.6f;

    /**
     * A full tablet grid page holds six cards, arranged as two rows of three.
     * getMinOrMaxScrollTaskViewIndex uses this value and the five-card constant to find the last
     * page a tablet may scroll to.
     */
    private static final int LAST_PAGE_FULL_TASK_MAX_COUNT = 6;

    private static final int LAST_PAGE_FULL_TASK_MIN_COUNT = 5;

    /**
     * Compared against mCurrentPage + 5 == taskCount in createTaskDismissAnimationDouble to detect
     * the case where the current page is five positions from the end of the list.
     */
    private static final float LAST_PAGE_FIVE_VIEW = 5.0f;

    // dimension of scroller max velocity
    private static final int MAX_VELOCITY = 8500;

    /**
     * A small positive Z lifts the card being locked above its neighbours while the lock animation
     * moves them toward it.
     */
    private static final float TASKVIEW_TRANSLATION_Z = 0.1f;

    /**
     * Static, so every instance shares one list. initAnimatorViewListener refills it from this
     * view's children, doAnimationInit offsets those children, and doTaskViewAnimation animates
     * exactly these views; calling them in another order animates stale or empty content.
     */
    private static List<View> sAnimationViews = new ArrayList<>();

    /**
     * Scroll logic that includes every non-null view which is not GONE.
     */
    public static final PagedView.ComputePageScrollsLogic SIMPLE_SCROLL_LOGIC = new PagedView
        .ComputePageScrollsLogic() {
        // Used to compute page scrolls before a card is removed. The variant in
        // TaskDismissAnimation also excludes the dismissed view, and the difference between the
        // two results gives the distance each remaining card must travel.
        @Override
        public boolean shouldIncludeView(View view) {
            if (view == null) {
                return false;
            }

            return view.getVisibility() != GONE;
        }
    };

    /**
     * Primary distance a touch has to travel before the scroll-back return flag changes.
     */
    private static final float DISTANCE_CHANGE_SCROLL_TO_SHOW_TASK = 80f;

    /**
     * Duration of the single task dismiss animation.
     */
    private static final int DISMISS_TASK_DURATION = 300;

    /**
     * Static, so the flag is shared by every instance. While it is true, onTouchEvent consumes all
     * touches without handling them, and drawVisibleChild may switch to the dismiss draw order.
     */
    protected static boolean sIsTaskDismissAnimating = false;

    /**
     * Supplies the minimum scroll, the return position and the visible-page range.
     * refreshCurrentPage replaces it on foldable devices, because the calculator depends on the
     * current screen configuration.
     */
    private RecentsLayoutCalculator mRecentsViewCalInterface;

    /**
     * Read once from a dimension resource in the constructor. Only calculatePivotY uses it, where
     * it shifts the top edge of the display area down.
     */
    private final int mTaskTopMargin;

    protected ClipAnimationHelper mClipAnimationHelper;

    /**
     * Created once in the constructor and never replaced, so every caller of
     * getTempClipAnimationHelper shares this same instance.
     */
    private final ClipAnimationHelper mTempClipAnimationHelper;

    /**
     * Acts as a lock on card animations. While it is non-null, createTaskDismissAnimation and
     * createTaskLockAnimation return an empty animation. The end listeners set it back to null; if
     * that step were skipped, every later dismiss or lock would silently do nothing.
     */
    private PendingAnimation mPendingAnimation;

    /**
     * Created only when chained dynamic animation is available, so every use below checks it for
     * null first. When it is absent, handleEventSpring only resets touch state on ACTION_UP.
     */
    private SpringTransition mSpringTransition;

    /**
     * Holds the dismiss helper of the dismiss now in progress. drawVisibleChild reads its
     * mDragIndex and draw routines, doDragEndForTaskDismiss forwards the drag end to it, and the
     * pending end listener clears it.
     */
    private TaskDismissAnimation mTaskDismissAnim;

    /**
     * Set only when a tablet card in the top-row id set is locked. drawVisibleChild then draws
     * through it, but only while the lock flag is on and its index is even.
     */
    private TaskLockLayerDraw mTaskLockLayer;

    /**
     * Keeps the enter animation started by the three-argument doTaskViewAnimation so
     * cancelTaskViewAnimation can stop it. It becomes null when there were no views to animate.
     */
    private AnimatorSet mTaskViewAnimation;

    /**
     * blur wallpaper
     */
    protected int mBlurWidth;

    /**
     * Together with mBlurWidth this is filled lazily by getBlurSize at one eighth of the screen
     * size. Setting either value to 0, as refreshByOrientation and resetBlurSize do, forces a
     * recomputation on the next blur request.
     */
    protected int mBlurHeight;

    /**
     * Set by setIsShouldHideCurTask, which forces it to false whenever the recents animation was
     * interrupted. When true, showTask and resetTaskVisualsWithoutLoadTasks hide the current card
     * even during a quick-switch gesture.
     */
    private boolean mIsShouldHideCurTask;

    private boolean mIsShouldHideCurrentPage;

    /**
     * Caches the first positive result of the unlock query. After that,
     * updateTaskStackListenerState skips the query, because the field is never set back to false.
     */
    private boolean mIsUserUnLocked;

    private boolean mIsRunningTaskIconScaledDown;

    /**
     * When true, resetTaskVisualsWithoutLoadTasks calls setRunningTaskHidden again after each
     * child reset, so the running tile stays hidden. refreshByOrientation clears it.
     */
    private boolean mIsRunningTaskTileHidden;

    private boolean mIsStartFromApp;

    /**
     * True only when recents was entered from an app, there is more than one child, and the hidden
     * task's view exists. In that case initAnimatorViewListener skips child 0 when choosing the
     * views for the enter animation.
     */
    private boolean mIsTaskHide;

    /**
     * Cleared on ACTION_UP or ACTION_CANCEL by the dispatcher from getEventDispatcher, and also in
     * handleClear, so it lives no longer than one gesture.
     */
    private OtherActivityCallback mOtherActivityCallback;

    /**
     * Lower bound for the current page after a card is removed. removeCurrentView takes the larger
     * of this value and the adjusted page index.
     */
    private int mMinScrollPage = 0;

    /**
     * -1 means no running task is known. showNextTask looks this id up, and when no view matches
     * it falls back to the base running index.
     */
    private int mRunningTaskId = -1;

    private boolean isTaskLockAnimating = false;

    private boolean isThreeKeyAnimationStart;

    private int mlastIndex = 0;

    /**
     * mLeft, mTop, mRight and mBottom are computed in updateParamsOnly from mTempRect and the
     * insets. getTaskViewRect returns them as a new RectF on each call.
     */
    private float mLeft = 0;

    private float mTop = 0;

    private float mRight = 0;

    private float mBottom = 0;

    private int mTmpPageAfterRotation = -1;

    private int mIsChangeOrien = ORIEN_NO_CHANGE;

    /**
     * add for doing task launched blur animation
     */
    protected AnimatorSet mBlurAnimations = LauncherAnimUtils.createAnimatorSet();

    /**
     * icon scale value when blur
     */
    protected float mLastIconFraction;

    /**
     * alpha value when blur
     */
    protected int mLastBlurWallPaperAlpha;

    /**
     * Recorded by setTaskVisibleInfo. isLiteAndNavFromApp reads it to choose the reduced enter
     * effects.
     */
    protected boolean mIsFromApp;

    /**
     * Screen real size(actual).
     */
    protected Point mScreenSize;

    /**
     * Flipped by handleEventSpring when the touch moves 80 pixels beyond the down position while
     * the list is at its minimum scroll, and cleared again by a move of 80 pixels back.
     */
    protected boolean mIsNeedReturn = false;

    /**
     * Stays null until snapToRecent loads an interpolator on low-performance devices. snapToRecent
     * hands the value to the scroller either way.
     */
    protected Interpolator mDefaultInterpolator;

    /**
     * Filter task key, show all task when null
     */
    protected Task mFilterTask;

    /**
     * scroll back callback
     */
    protected ScrollCallbacks mScrollCallBack;

    protected boolean mFreeScroll = false;

    protected RecentsAnimationWrapper mRecentsAnimationWrapper;

    private Vibrator mVibrator;

    /**
     * Acts as a one-shot gate. doVibrateExMutiUpSmartly clears it the first time the threshold is
     * crossed, so at most one vibration happens per setNeedDoVibrator(true).
     */
    private boolean mNeedDoVibrator = false;

    /**
     * -1 means nothing is hidden. The no-argument setTaskVisibleInfo resets it to that value when
     * the enter animation ends or is cancelled.
     */
    private int mHiddenTaskId = -1;

    /**
     * Placeholder task that showTask creates when there are no children yet, so the gesture has a
     * card to show. handleClear drops it.
     */
    private Task mTmpRunningTask;

    private float mVelocityX;

    private float mVelocityY;

    /**
     * The page highlighted by Alt+Tab cycling. setBackgroundForAltTab moves the highlight, and
     * showNextTask clears it when a tab key launches the selection.
     */
    private View mFocusView;

    /**
     * One instance is reused for every page. updateCurveProperties overwrites linearInterpolation
     * before each onPageScroll call, so a page must read the value during the call and not keep a
     * reference to it.
     */
    private final ScrollState mScrollState = new ScrollState();

    /**
     * Task views listed here are skipped by the per-card visual reset in
     * resetTaskVisualsWithoutLoadTasks. removeIgnoreResetTask takes a view back out of the set.
     */
    private Set<TaskView> mIgnoreResetTaskViews = new ArraySet<>();

    /**
     * Lets index 1 (or a single child) get the special first-animation reset only once.
     * resetTaskVisualsWithoutLoadTasks clears it after the index-1 reset.
     */
    private boolean mIsFirstAnim = true;

    // Scroll back by mis-operation.
    private boolean mIsInLast = false;

    /**
     * Primary-axis position of the last ACTION_DOWN. Spring offsets and the scroll-back thresholds
     * in handleEventSpring are measured from it.
     */
    private float mDownPrimary = 0;

    /**
     * -1 means no page is saved. refreshCurrentPage saves the page before clamping it for the
     * tablet layout and restores it when folding back; touches reset it to -1.
     */
    private int mFoldCurrentPageTemp = -1;

    /**
     * mDefaultSelectIndex is the next index snapToPageCycle will select. mSelectPagIndex is the
     * index it selected last, which showNextTask and setBackgroundForAltTab use.
     */
    private int mDefaultSelectIndex = 0;

    private int mSelectPagIndex = 0;

    /**
     * Moves the live tile along the secondary axis.
     */
    private ValueAnimator.AnimatorUpdateListener listenerY = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final float value = (Float) animation.getAnimatedValue();
            // Writes the animated value into each remote handle's secondary translation and then
            // redraws, so the live app surface moves with the running card during the lock
            // animation.
            runActionOnRemoteHandles(handle -> handle.getTaskViewSimulator().taskSecondaryTranslation.value = value);
            redrawLiveTile();
        }
    };

    /**
     * Moves the live tile along the primary axis.
     */
    private ValueAnimator.AnimatorUpdateListener listenerDiffX = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final float value = (Float) animation.getAnimatedValue();

            // Same as listenerY but along the primary axis. It is attached to the running card
            // when that card is a neighbour shifted by the lock animation.
            runActionOnRemoteHandles(handle -> handle.getTaskViewSimulator().taskPrimaryTranslation.value = value);
            redrawLiveTile();
        }
    };

    /**
     * Extra gap that updateParamsOnly adds, together with one card width, to the left and right
     * bounds when there is more than one card.
     */
    private int mRecentsPageSpacing;

    /**
     * Creates the recents view.
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     * @param activityInterface BaseActivityInterface<STATE_TYPE, ACTIVITY_TYPE>
     */
    public HnRecentsView(Context context, @Nullable AttributeSet attrs,
        int defStyleAttr, BaseActivityInterface<STATE_TYPE, ACTIVITY_TYPE> activityInterface) {
        super(context, attrs, defStyleAttr, activityInterface);

        // Physical screen size, measured once here. resetInsets later updates the same Point in
        // place, so anyone holding the reference from getScreenSize sees the new values.
        mScreenSize = CellNumCalculator.getScreenSize(context);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mRecentsViewCalInterface = RecentsLayoutManager.getRecentsViewCal(context, this);
        // Dimension resource that calculatePivotY later adds as a top margin.
        mTaskTopMargin = getResources().getDimensionPixelSize(2131167426);
        mTempClipAnimationHelper = new ClipAnimationHelper(context);
        LayoutUtils.refreshTaskHeaderDimens(context);
        // The spring is created only if chained animation is available, which is why every later
        // spring call checks for null first.
        if (DynamicAnimationHelper.getInstance().isChainAvailable()) {
            mSpringTransition = new SpringTransition(this);
        }
        // Registers for display-info changes. onDestroy removes the registration, which must
        // happen for the view to be released.
        DefaultDisplay.INSTANCE.get(context).addChangeListener(this);
        // Caps the velocity tracker used by getPrimaryVelocity at 8500 pixels per second.
        mMaximumVelocity = MAX_VELOCITY;
    }

    /**
     * create task view dismiss animation pending
     *
     * @param taskView dismiss view
     * @param dismissCurrent dismiss current flag
     * @param isRemoveTask remove task flag
     * @param duration anim duration
     * @return pending animation instance
     */
    public PendingAnimation createTaskDismissAnimation(HnTaskView taskView, boolean dismissCurrent,
        boolean isRemoveTask, long duration) {
        // Uses animateDirectly = true, so neighbour cards animate straight to their new slots and
        // do not follow the drag.
        return createTaskDismissAnimation(taskView, dismissCurrent, isRemoveTask, duration, true);
    }

    /**
     * Move the live tile out of the screen and stop drawing it.
     */
    public void invisibleLiveTile() {
        // Moves the tile along the primary axis by the larger screen dimension so it is off-screen
        // in either orientation. For example, a 1080 x 2400 screen gives a translation of 2400.
        runActionOnRemoteHandles(handle -> handle.getTaskViewSimulator().taskPrimaryTranslation.value =
            DataProcessUtil.getMaxValue(mScreenSize.x, mScreenSize.y));
        redrawLiveTile();
        // Turns live-tile drawing off after the final redraw, so dispatchDraw stops redrawing the
        // tile until something enables it again.
        setEnableDrawingLiveTile(false);
        Logger.info(TAG, "invisibleLiveTile for animation");
    }

    @Override
    public void onTaskLaunchedInLiveTileMode() {
        // A running spring is aborted before the base class handles the live-tile launch, so the
        // page offsets do not keep springing under the launching task.
        if (mSpringTransition != null) {
            mSpringTransition.abort(6);
        }
        super.onTaskLaunchedInLiveTileMode();
    }

    /**
     * create task view dismiss animation pending
     *
     * @param taskView dismiss view
     * @param dismissCurrent dismiss current flag
     * @param isRemoveTask remove task flag
     * @param duration anim duration
     * @param animateDirectly whether animating directly after constructing.
     * @return pending animation instance
     */
    public PendingAnimation createTaskDismissAnimation(HnTaskView taskView, boolean dismissCurrent,
        boolean isRemoveTask, long duration, boolean animateDirectly) {
        // Returns an empty animation when there is nothing to dismiss, when another card animation
        // is pending, or when no view is given. The empty animation is not stored, so it does not
        // block later calls, and callers can still run and finish it.
        if (getChildCount() == 0 || mPendingAnimation != null || taskView == null) {
            return new PendingAnimation(new AnimatorSet());
        }

        // Before the running card animates, its live surface is swapped for a screenshot and moved
        // off-screen, so the animated card does not show the live app behind it.
        if (taskView.isRunningTask()) {
            tempSwitchLiveTile2Snapshot();
        }

        // A new helper is made for each dismiss, with all-task mode off. drawVisibleChild
        // therefore uses the single-dismiss draw order, which draws the dragged card first.
        mTaskDismissAnim = new TaskDismissAnimation((int) duration, false, this);
        // Tablets use the two-row grid variant, where cards reflow across rows. Other devices
        // shift cards along a single row.
        mPendingAnimation = mActivity.getDeviceProfile().isTablet ? mTaskDismissAnim
            .createTaskDismissAnimationDouble(taskView, dismissCurrent, isRemoveTask,
                animateDirectly) : mTaskDismissAnim
            .createTaskDismissAnimation(taskView, dismissCurrent, isRemoveTask,
                animateDirectly);

        mPendingAnimation.getAimSet().addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Raising the shared flag makes onTouchEvent swallow touches and lets
                // drawVisibleChild use the dismiss draw order for the whole animation.
                setTaskDismissAniming(true);
                invalidate();
                Logger.info(TAG, "addAnim onAnimationStart ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // means single row animation has been done.
                if (mTaskDismissAnim != null && !mTaskDismissAnim.isMultiRowAnimRunning()) {
                    setTaskDismissAniming(false);
                }
                Logger.info(TAG, "addAnim onAnimationEnd ");
            }
        });
        // Clearing mPendingAnimation and mTaskDismissAnim here releases the guard at the top of
        // this method. Without it, every later dismiss or lock would return an empty animation.
        mPendingAnimation.addEndListener(success -> {
            // means single row animation has been done.
            if (mTaskDismissAnim != null && !mTaskDismissAnim.isMultiRowAnimRunning()) {
                setTaskDismissAniming(false);
            }
            mPendingAnimation = null;
            mTaskDismissAnim = null;
        });
        return mPendingAnimation;
    }

    /**
     * Returns the child index of view. It also returns 0 when there is at most one child or the
     * view is not found, which cannot be told apart from a real index of 0.
     */
    private int getIndexByTaskView(TaskView view) {
        int index = 0;
        if (getChildCount() <= 1 || view == null) {
            return index;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == view) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Computes the extra scroll offset applied to every remaining card, based on where the dragged
     * card sits relative to the current page in mirrored order. For example, in left-to-right
     * layout with five children and mCurrentPage = 3, the mirrored current index is 5 - 3 - 1 = 1.
     * A drag index of 2 matches the next mirrored index and yields pageScrollDiff; in
     * right-to-left layout the start value pageScrollDiff is reduced by the same amount.
     */
    private int calculateScrollDiffOffset(int firstPageScroll, int lastPageScroll,
        int dragIndex, int pageScrollDiff, int childCount) {
        int startOffset = mIsRtl ? pageScrollDiff : 0;
        int i = getRealIndex(childCount, mCurrentPage);
        if (i == dragIndex) {
            int currPageScroll = mIsRtl ? lastPageScroll : firstPageScroll;
            if (mCurrentPage == currPageScroll) {
                startOffset += mIsRtl ? -pageScrollDiff : pageScrollDiff;
            }
        } else if (dragIndex == ++i) {
            startOffset += mIsRtl ? -pageScrollDiff : pageScrollDiff;
        }
        return startOffset;
    }

    /**
     * remove dismissed task from view pager
     *
     * @param index moved index
     * @param taskView target taskView remove item view
     */
    private void removeCurrentView(int index, HnTaskView taskView) {
        // Keeps the same card current after a removal. For example, with the current page at 4 and
        // the card at 2 removed, the current page becomes 3.
        int previousCurrent = mCurrentPage;
        if (index < previousCurrent) {
            previousCurrent--;
        }

        removeView(taskView);

        // When no children are left, the no-argument onAllTasksRemoved hook is called. It has an
        // empty body here, but a subclass can override it.
        if (getChildCount() == 0) {
            onAllTasksRemoved();
        } else {
            // the current task dismissed,it shouldn't trigger the free scroll animation
            TouchMonitor.disableScrollBackStatus();
            // The current page is written directly, with no scroll animation, and clamped to at
            // least mMinScrollPage.
            setCurrentPageIndex(DataProcessUtil.getMaxValue(mMinScrollPage, previousCurrent));
        }
        updateRecentLayout();
    }

    /**
     * Sets mCurrentPage without snapping or invalidating. Callers are expected to refresh the
     * layout afterwards, as removeCurrentView does with updateRecentLayout.
     */
    private void setCurrentPageIndex(int pageIndex) {
        mCurrentPage = pageIndex;
    }

    /**
     * remove current app by multi-task
     *
     * @param taskView current app view
     */
    public void removeCurrentTaskApp(HnTaskView taskView) {
        if (taskView == null) {
            Logger.err(TAG, " removeCurrentTaskApp taskView is null");
            return;
        }
        // A card can hold several tasks, for example a split pair. Each of them is removed from
        // the system in the loop below.
        List<Task> tasks = taskView.getTaskViewEx().getAllTask();
        if (CollectionUtil.isListEmpty(tasks)) {
            return;
        }
        // The model is told the task stack changed before the tasks are removed.
        mModel.onTaskStackChanged();
        for (Task task : tasks) {
            if (task != null) {
                ActivityManagerWrapperEx.getInstance().removeHwTask(task);
                // Reports a usage event carrying the package name of each removed task.
                LauncherReporter.reportData(taskView.getContext(), 855, "{\"packageName\":\"%s\"}",
                    taskView.getViewHeader().getTaskPackageName(task));
            }
        }
        // The view itself is removed through the multi-task animation controller when one exists.
        // Without a controller, only the system tasks are removed here.
        AppMultiTaskAnimController controller = getAnimController();
        if (controller != null) {
            controller.removeCurrentView(taskView);
        }
    }

    /**
     * createTaskLockAnimation
     *
     * @param taskView locked view
     * @param duration anim duration
     * @return pending animation instance
     */
    public PendingAnimation createTaskLockAnimation(
        TaskView taskView, long duration) {
        // Returns an empty animation under the same conditions as the dismiss path: no children,
        // another animation pending, or no view. It is not stored, so it does not block later
        // calls.
        AnimatorSet anim = new AnimatorSet();
        PendingAnimation pendingAnimation = new PendingAnimation(anim);
        int childCount = getChildCount();
        if (childCount == 0 || mPendingAnimation != null || taskView == null) {
            Logger.err(TAG + " createTaskLockAnimation count:" + childCount + " mPendingAnimation" + mPendingAnimation);
            return pendingAnimation;
        }

        boolean stackClipped = false;
        int taskLockTransLation = getResources().getDimensionPixelSize(2131167229);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ObjectAnimator objectAnimator;
            // The locked card moves down by a dimension resource. On tablets a card outside the
            // top-row id set also gets the row-height and grid-gap differences added, and only a
            // top-row card gets the TaskLockLayerDraw listener that reorders drawing.
            if (child == taskView) {
                if (mActivity.getDeviceProfile().isTablet) {
                    if (!mTopRowIdSet.contains(requireTaskViewAt(i).getTaskViewId())) {
                        objectAnimator = ObjectAnimator.ofFloat(taskView, ViewGroup.TRANSLATION_Y,
                                taskLockTransLation + (mTopBottomRowHeightDiff + mTaskGridVerticalDiff));
                    } else {
                        objectAnimator = ObjectAnimator.ofFloat(taskView, ViewGroup.TRANSLATION_Y,
                                taskLockTransLation);
                        mTaskLockLayer = new TaskLockLayerDraw(this, i);
                        objectAnimator.addListener(mTaskLockLayer);
                    }
                } else {
                    // On phones the orientation handler builds the animation, so portrait and
                    // landscape move the card along their own axes.
                    objectAnimator = mOrientationHandler.getCurrentTaskViewLockAnim(taskView);
                }
                // If the locked card is the running one, its live surface follows the card's Y
                // movement through listenerY.
                if (taskView == getRunningTaskView()) {
                    objectAnimator.addUpdateListener(listenerY);
                }
                addAnim(objectAnimator, duration, Interpolators.LINEAR, anim);
            } else {
                // Every other card moves toward the locked card by a fixed dimension, with the
                // sign taken from which side of the locked card it lies on.
                int diff = getLockScrollDiff(child, taskView);
                if (diff != 0) {
                    stackClipped = true;
                    ValueAnimator anim1;
                    if (mActivity.getDeviceProfile().isTablet) {
                        // On tablets a neighbour's shift also subtracts its grid column offset.
                        // For example, with index 3, card width 500 and spacing 40, transGap = 540
                        // * 2 = 1080, so the left-to-right target is diff - 1080.
                        int transGap = (requireTaskViewAt(i).getLayoutParams().width + mPageSpacing) * ((i + 1) / 2);
                        anim1 = ObjectAnimator.ofFloat(child, ViewGroup.TRANSLATION_X,
                                diff + ((isRtl()) ? transGap : -transGap));
                    } else {
                        anim1 = mOrientationHandler.getOtherTaskViewLockAnim(child, diff);
                    }
                    if (child == getRunningTaskView()) {
                        anim1.addUpdateListener(listenerDiffX);
                    }
                    // Neighbour shifts use an accelerating interpolator, while the locked card
                    // itself moves linearly.
                    addAnim(anim1, duration, Interpolators.ACCEL, anim);
                }
            }
        }

        // A 0-to-1 driver recomputes the curve properties on every frame while neighbours move, so
        // their scale and offset track the new positions.
        if (stackClipped) {
            ValueAnimator clipAnim = ValueAnimator.ofFloat(0, 1);
            clipAnim.addUpdateListener(a -> updateCurveProperties());
            anim.play(clipAnim);
        }
        // Raising Z keeps the locked card drawn above its neighbours while they slide toward it.
        taskView.setTranslationZ(TASKVIEW_TRANSLATION_Z);
        mPendingAnimation = pendingAnimation;
        // The end listener is where card state changes. For non-grouped cards, a successful run
        // marks the lock in the headers, and either way the visuals are reset. Clearing
        // mPendingAnimation and mTaskLockLayer then re-enables card animations and the normal draw
        // order.
        mPendingAnimation.addEndListener(success -> {
            if (!(taskView instanceof GroupedTaskView)) {
                if (success.isSuccess()) {
                    updateTaskLockView(taskView);
                }
                resetTaskVisuals();
            }
            mPendingAnimation = null;
            mTaskLockLayer = null;
        });
        return pendingAnimation;
    }

    /**
     * Returns the lock-shift dimension, positive when the child lies before the target on the
     * primary axis (left on tablets and in portrait, above otherwise) and negative when it lies
     * after. It returns 0 when either view is null, and the caller skips the child in that case.
     */
    private int getLockScrollDiff(View child, TaskView taskView) {
        if (child == null || taskView == null) {
            return 0;
        }

        int lockScrollDiff = getResources().getDimensionPixelSize(2131167234);

        int child2Target = 0;
        if (mActivity.getDeviceProfile().isTablet) {
            child2Target = child.getLeft() < taskView.getLeft() ? 1 : 0;
        } else if (mOrientationHandler == PagedOrientationHandler.PORTRAIT) {
            child2Target = child.getLeft() < taskView.getLeft() ? 1 : 0;
        } else {
            child2Target = child.getTop() < taskView.getTop() ? 1 : 0;
        }

        boolean isLeftOfTarget = child2Target == 1;

        return lockScrollDiff * (isLeftOfTarget ? 1 : -1);
    }

    public float getTopBottomRowHeightDiff() {
        return mTopBottomRowHeightDiff;
    }

    /**
     * After a successful lock, toggles the lock on this card's header. It then updates the
     * single-window lock view on every other card with the same task name; the second argument is
     * true only for indices pageIndex - 1 and pageIndex.
     */
    private void updateTaskLockView(TaskView taskView) {
        TaskViewHeader<BaseDraggingActivity> taskHeader = null;
        if (taskView != null) {
            taskHeader = taskView.getTaskViewHeader();
        }
        if (taskHeader == null) {
            return;
        }
        taskHeader.toggleTaskLock(true);
        int locedIndex = indexOfChild(taskView);
        int pageIndex = getCurrentPage();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (i != locedIndex) {
                TaskView otherTaskView = getTaskViewAt(i);
                if (otherTaskView != null && otherTaskView.getTaskViewHeader() != null
                    && otherTaskView.getTaskName() != null
                    && otherTaskView.getTaskName().equals(taskView.getTaskName())) {
                    otherTaskView.getTaskViewHeader().updateSingleWindowLockView(true,
                        i >= pageIndex - 1 && i <= pageIndex);
                }
            }
        }
    }

    /**
     * add anim
     *
     * @param animator anim
     * @param duration duration
     * @param interpolator interpolator
     * @param anim target set
     */
    private static void addAnim(ValueAnimator animator, long duration,
        TimeInterpolator interpolator, AnimatorSet anim) {
        animator.setDuration(duration).setInterpolator(interpolator);
        anim.play(animator);
    }

    /**
     * startClickUpAnim
     */
    public void startClickUpAnim() {
        // Walks the children from last to first and replays the click-up animation only on cards
        // whose press was cancelled.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            TaskView target = (TaskView) getChildAt(i);
            if (target != null && target.getTaskViewEx().isCanceled()) {
                target.getTaskViewEx().startClickUpAnim();
            }
        }
    }

    /**
     * showNextTask
     *
     * @param isTabKey whether triggered by the tab key
     */
    public void showNextTask(boolean isTabKey) {
        // With no view for mRunningTaskId, for example in folder mode, the card after the base
        // running index is launched. An unknown index of -1 clamps to 0.
        TaskView runningTaskView = getTaskView(mRunningTaskId);
        if (runningTaskView == null) {
            if (getChildCount() > 0) {
                // if there is no running task view in recentView such folder mode ,display next task
                int runningIndex = getRunningTaskIndex();
                int pageIndex = Math.min(runningIndex + 1, getChildCount() - 1);
                // A tab-key launch while Alt+Tab has a focused page launches the cycled selection
                // instead. It also restarts the cycle at 0 and clears the highlight.
                if (isTabKey && mFocusView != null) {
                    pageIndex = mSelectPagIndex;
                    mDefaultSelectIndex = 0;
                    clearFocusViewBackground();
                }
                ((TaskView) getChildAt(Math.max(pageIndex, 0))).launchTasks();
            }
        } else {
            // Clamped to the last child, so when the running card is last it launches itself. For
            // example, with three children and the running card at index 2, min(2, 2 + 1) gives 2.
            int runningIndex = indexOfChild(runningTaskView);
            int pageIndex = Math.max(0, Math.min(getChildCount() - 1, runningIndex + 1));
            if (pageIndex < getChildCount()) {
                ((TaskView) getChildAt(pageIndex)).getTaskViewEx().launchTask(true);
            }
        }
    }

    /**
     * remove ignore reset task view
     *
     * @param taskView task view
     */
    public void removeIgnoreResetTask(TaskView taskView) {
        if (taskView == null) {
            return;
        }
        mIgnoreResetTaskViews.remove(taskView);
    }

    /**
     * cancel blur wallpaer bg
     */
    public void cancelBlurAnim() {
        // Cancel is only sent to a started set, so calling this when nothing is animating has no
        // effect.
        if (mBlurAnimations.isStarted()) {
            mBlurAnimations.cancel();
        }
    }

    /**
     * get recentsModel
     *
     * @return RecentsModel instance
     */
    public RecentsModel getRecentsModel() {
        return mModel;
    }

    /**
     * inflateTaskView
     *
     * @return TaskView instance
     */
    public TaskView inflateTaskView() {
        // The view is inflated with this view as the layout parent but not attached, so the caller
        // decides where to add it.
        return (TaskView) LayoutInflater.from(getContext()).inflate(
            2131493387, this, false /* attachToRoot */);
    }

    /**
     * get temp ClipAnimationHelper.
     *
     * @return tem clip animation helper
     */
    public ClipAnimationHelper getTempClipAnimationHelper() {
        return mTempClipAnimationHelper;
    }

    /**
     * get LastChildView
     *
     * @return TaskView: The last child view
     */
    public HnTaskView getLastChildView() {
        // Returns the child at index 0, not the one at the highest index, or null when there are
        // no children.
        if (getChildCount() > 0) {
            return (HnTaskView) getChildAt(0);
        }
        return null;
    }

    /**
     * setSelectedTaskView
     *
     * @param view current selected view
     */
    public void setSelectedTaskView(View view) {
        mFocusView = view;
    }

    /**
     * getTaskViewRect
     *
     * @return Rect: The taskview rect
     */
    public RectF getTaskViewRect() {
        // Builds a new RectF from the bounds that updateParamsOnly last computed. Modifying the
        // returned rectangle does not change this view.
        return new RectF(mLeft, mTop, mRight, mBottom);
    }

    /**
     * when gesture lift or drop and move out of the next taskview's return area, do vibrate
     *
     * @param dis     current move distance
     * @param minDis  next taskview return distance
     */
    public void doVibrateExMutiUpSmartly(float dis, int minDis) {
        // Vibrates at most once per arming. The call needs dis >= minDis and mNeedDoVibrator set,
        // and clears that flag before vibrating.
        if (Float.compare(dis, minDis) >= 0 && mNeedDoVibrator) {
            mNeedDoVibrator = false;
            VibratorUtil.doVibrateExMutiUpSmartly(mVibrator, 35);
        }
    }

    /**
     * cancelTaskViewAnimation
     */
    public void cancelTaskViewAnimation() {
        if (mTaskViewAnimation != null) {
            mTaskViewAnimation.cancel();
        }
    }

    /**
     * do Task View Animation
     *
     * @param fromValue from
     * @param toValue   to
     * @param duration  animation duration
     */
    public void doTaskViewAnimation(int fromValue, int toValue, long duration) {
        // Stores the started set so cancelTaskViewAnimation can stop it. The value is null when
        // sAnimationViews was empty.
        mTaskViewAnimation = doTaskViewAnimation(fromValue, toValue, duration, true);
    }

    /**
     * do task view animation
     *
     * @param fromValue translateX
     * @param toValue target value
     * @param duration anim duration
     * @param start whether start or not
     * @return the specified animator set
     */
    public AnimatorSet doTaskViewAnimation(int fromValue, int toValue,
        long duration, boolean start) {
        // With nothing to animate, the status bar is hidden if needed and null is returned, so
        // callers must check the result.
        int animNum = sAnimationViews.size();
        if (animNum == 0) {
            LauncherAnimUtils.hideStatusBarIfNeeded();
            return null;
        }

        Logger.info(TAG + " doTaskViewAnimation sAnimationViews size : " + animNum);
        ObjectAnimator[] animators = new ObjectAnimator[animNum];
        final AnimatorSet animatorSet = new AnimatorSet();
        int index = 0;
        do {
            // Each collected view animates its primary-axis translation from fromValue to toValue.
            // The do-while loop is entered only after animNum was checked to be non-zero.
            animators[index] = ObjectAnimator
                .ofFloat(sAnimationViews.get(index), mOrientationHandler.getPrimaryViewTranslate(),
                    fromValue, toValue);
            animators[index].setDuration(duration);
            index++;
        } while (index < animNum);

        // start anim do vibrate
        if (animNum > 0 && mNeedDoVibrator) {
            // The vibration check is attached only to the first animator, since all animators
            // share the same values and timing.
            doVibrateWhileTaskViewBeginDisplay(animators[0], toValue);
        }

        // On enhanced lite devices the whole set uses the fast-out-slow-in interpolator instead of
        // each animator's default.
        if (Settings.isEnhancedLiteDevice()) {
            animatorSet.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
        }

        // Update pages' scale and translation when the animation succeeds.
        animatorSet.addListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationSuccess(Animator animator) {
                updateCurveProperties();
            }
        });

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Marks the three-key enter animation as running. For three-key entry it also
                // switches the card blur to its static mode and starts block and frame-loss
                // monitoring on this animation.
                setThreeKeyAnimationIsStart(true);
                LauncherAnimUtils.setRecentAnimationStatus(true);
                if (LauncherAnimUtils.isFromThreeKey()) {
                    CardDynamicBlurUtils.switchBackgroundType(1);
                    CardDynamicBlurUtils.setIsTempStatic(true);
                    BlockCanaryMonitor.startMonitor(
                        "ENTER_THREE_KEY_RECENT_ANIMATION");
                    LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(animation,
                            "ENTER_THREE_KEY_RECENT_ANIMATION");
                }
                // Opens an async trace section with the child count as its cookie; onAnimationEnd
                // closes it with the count at that time.
                Trace.beginAsyncSection("recent.taskViewAnim", getChildCount());
                super.onAnimationStart(animation);
                Logger.info(TAG + " doTaskViewAnimation onAnimationStart ;" + getChildCount());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the hidden-task info when the animation ends, so the next enter animation
                // starts with child 0 included again.
                setTaskVisibleInfo();

                requestAccessibilityFocus_2();

                Logger.info(TAG + " doTaskViewAnimation onAnimationEnd :" + getChildCount());
                Trace.endAsyncSection("recent.taskViewAnim", getChildCount());
                if (LauncherAnimUtils.isFromThreeKey()) {
                    BlockCanaryMonitor.stopMonitor();
                    // If the configuration changed during the animation, frame-loss detection is
                    // cancelled instead of completed, so its measurement is discarded.
                    if (LauncherAnimUtils.isConfigChangeInAnimationDoing()) {
                        LauncherAnimUtils.setIsConfigChangeInAnimationDoing(false);
                        LossFrameDetectManager.getInstance()
                            .cancelToDetectLossFrameAnimation(animatorSet);
                    } else {
                        LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(
                            animatorSet);
                    }
                    LauncherAnimUtils.hideStatusBarIfNeeded();
                }
                setThreeKeyAnimationIsStart(false);
                LauncherAnimUtils.setRecentAnimationStatus(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation only resets the hidden-task info here. The flags set on
                // start are cleared in onAnimationEnd, which the framework still calls after a
                // cancel.
                setTaskVisibleInfo();
            }
        });
        animatorSet.addListener(new RecentsAnimUtils.RecentsEnterListener());
        animatorSet.playTogether(animators);
        // Passing start = false returns a set that is fully built but not running, so the caller
        // can combine it or delay it.
        if (start) {
            animatorSet.start();
        }
        return animatorSet;
    }

    /**
     * Vibrates once the card passes half a card width before its target. For example, with toX = 0
     * and a task width of 800, the threshold is -400, crossed as the value climbs from its
     * negative start.
     */
    private void doVibrateWhileTaskViewBeginDisplay(ObjectAnimator objectAnimator, final int toX) {
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float curX = (float) animator.getAnimatedValue();
                doVibrateExMutiUpSmartly(curX,
                    toX - LayoutUtils.getTaskWidth() / 2);
            }
        });
    }

    private void requestAccessibilityFocus_2() {
        // Only a valid current page index gets accessibility focus; anything outside 0 to
        // childCount - 1 is logged and skipped.
        if (mCurrentPage <= -1 || mCurrentPage >= getChildCount()) {
            Logger.warn(TAG, String.format(Locale.ENGLISH,
                "requestAccessibilityFocus invalid page mCurrentPage=%d", mCurrentPage));
        } else {
            TaskView current_task_view = (TaskView) getPageAt(mCurrentPage);
            if (current_task_view == null) {
                Logger.warn(TAG, "requestAccessibilityFocus current task view is null");
            } else {
                TalkBackUtils.handleAccessibilityFocusedEvent(current_task_view, null);
            }
        }
    }

    /**
     * setIsStartFromApp
     *
     * @param isStartFromApp is enter recent view
     */
    public void setIsStartFromApp(boolean isStartFromApp) {
        mIsStartFromApp = isStartFromApp;
    }

    /**
     * Prepare the task views for the enter animation.
     *
     * @param isSkipAnim whether the enter broadcast is skipped
     */
    public void doAnimationInit(boolean isSkipAnim) {
        // isSkipAnim only suppresses the enter broadcast; the views are still collected and offset
        // below.
        if (!isSkipAnim) {
            GestureUtil.sendBroadcastToVisual("enter_recent");
        }
        final int maxTranslationCount = RecentsLayoutManager.getMaxCount();
        initAnimatorViewListener(maxTranslationCount);
        int size = sAnimationViews.size();
        // Each collected card starts shifted left by maxTranslationCount card widths. For example,
        // width 600 and count 3 give -1800, and doTaskViewAnimation later slides the cards from
        // there.
        for (int i = 0; i < size; i++) {
            sAnimationViews.get(i)
                .setTranslationX(-LayoutUtils.getTaskWidth() * maxTranslationCount);
        }
    }

    public void setTmpPageAfterRotate(int pageIndex) {
        mTmpPageAfterRotation = pageIndex;
    }

    /**
     * get blur with scaled scaled icon
     *
     * @return BlurWithIconDrawable
     */
    public BlurWithIconDrawable getBlurWithScaledIcon() {
        Launcher launcher = Launcher.getLauncher();
        if (null == launcher) {
            return null;
        }

        // Called for its side effect: it fills mBlurWidth and mBlurHeight if they are still 0, and
        // the two fields are read just below.
        getBlurSize();
        int bitmapWidth = mBlurWidth;
        int bitmapHeight = mBlurHeight;
        // Without a cached blurred wallpaper, the drawable gets a null wallpaper bitmap but is
        // still returned.
        BitmapDrawable blurWallpaperCache = Utilities.getBlurWallpaperCache(launcher);
        Bitmap blurWallpaperBitmap = blurWallpaperCache == null ?
            null : Utilities.createScaledIconBitmap(blurWallpaperCache
            .getBitmap(), bitmapWidth, bitmapHeight);

        Bitmap blurDraglayerBitmap = null;
        // The drag-layer cache is recycled before it is read back, so the bitmap below reflects
        // the current drag layer.
        Utilities.recycleBlurDraglayerCache();
        // Failures while scaling the drag-layer bitmap are logged and leave it null; the drawable
        // is still built from whatever bitmaps are available.
        try {
            blurDraglayerBitmap = Utilities.createScaledIconBitmap(
                Utilities.getBlurDraglayerCache(launcher), bitmapWidth, bitmapHeight);
        } catch (IllegalArgumentException e) {
            Logger.err(TAG + "getBlurDraglayerCache failed. Illegal param.");
        } catch (Exception e) {
            Logger.err(TAG + "getBlurDraglayerCache error. ", e);
        }
        BlurWithIconDrawable blurWithIconDrawable = new BlurWithIconDrawable();
        blurWithIconDrawable.setBlurWallpaper(blurWallpaperBitmap);
        blurWithIconDrawable.setDraglayerBmp(blurDraglayerBitmap);
        return blurWithIconDrawable;
    }

    private void initAnimatorViewListener(final int maxTranslationCount) {
        // Clears the shared list and refills it with up to maxTranslationCount children, starting
        // at index 1 when the current task is hidden. For example, five children with the task
        // hidden and a maximum of 3 give indices 1, 2 and 3.
        sAnimationViews.clear();
        int childCount = getChildCount();
        int startIndex = mIsTaskHide ? 1 : 0;
        int num = 0;
        for (int j = startIndex; j <= childCount - 1 && num < maxTranslationCount; num++, j++) {
            sAnimationViews.add(getChildAt(j));
        }
    }

    /**
     * get real size
     *
     * @param width width
     * @param height height
     * @param widthMeasureSpec widthMeasureSpec
     * @return real width or height
     */
    public int getRealMeasureValue(int width, int height, boolean widthMeasureSpec) {
        int realWidth = width;
        int realHeight = height;
        // Only during a quick-switch gesture outside overview are the measured values replaced by
        // the physical screen size, oriented by the display rotation. For example, 1080 x 2400 in
        // landscape gives width 2400 and height 1080.
        if (RecentsAnimUtils.isNeedQuickSwitch() && !RecentsAnimUtils.isOverviewState()) {
            realWidth = DisplayRotationListener
                .isLandscape() ? DataProcessUtil.getMaxValue(mScreenSize.x, mScreenSize.y) : DataProcessUtil.getMinValue(mScreenSize.x, mScreenSize.y);
            realHeight = DisplayRotationListener
                .isLandscape() ? DataProcessUtil.getMinValue(mScreenSize.x, mScreenSize.y) : DataProcessUtil.getMaxValue(mScreenSize.x, mScreenSize.y);
        }
        return !widthMeasureSpec ? realHeight : realWidth;
    }

    /**
     * refreshAppMode
     *
     * @param taskKey task key
     * @param needRefresh refresh
     */
    public void refreshAppMode(Task taskKey, boolean needRefresh) {
        Logger.info(TAG, " refreshAppMode from " + mFilterTask + " to " + taskKey
            + ", reolad " + needRefresh);
        // A non-null filter task restricts recents to that app. With needRefresh the task list is
        // reloaded, and the returned id marks the pending load.
        mFilterTask = taskKey;
        refreshHeaderAppMode(needRefresh);
        if (needRefresh) {
            mTaskListChangeId = mModel.getTasks(this::applyLoadPlan);
        }
    }

    /**
     * refresh header app mode
     *
     * @param isReload isReload
     */
    public void refreshHeaderAppMode(boolean isReload) {
        Logger.info(TAG + " refreshHeaderAppMode.");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof TaskView)) {
                continue;
            }

            TaskView tempTaskView = (TaskView) getChildAt(i);
            if (tempTaskView == null) {
                continue;
            }
            TaskViewHeader<BaseDraggingActivity> header = tempTaskView.getTaskViewHeader();
            if (header == null) {
                continue;
            }
            // Dockable tasks in multi-freeform mode but not in multi-window mode update their
            // windowing mode before the header refreshes.
            if (null != header.getTask() && null != header.getTask().key
                && header.getTask().isDockable
                && header.isMultiFreeFormMode() && !header.isMultiWindow()) {
                header.updateTaskWindowingMode();
            }
            header.refreshAppMode(isReload);
        }
    }

    /**
     * refresh by orientation
     */
    public void refreshByOrientation() {
        // Resets to empty insets, relays out the children, and zeroes the blur size so getBlurSize
        // recomputes it for the new orientation. It also clears the hidden-tile flag and stops the
        // spring.
        resetInsets(new Rect());
        updateChildLayout();
        mBlurWidth = 0;
        mBlurHeight = 0;
        mIsRunningTaskTileHidden = false;
        stopSpringAnimation();
    }

    public void updateChildLayout() {
        // Casts every page to HnTaskView, so it depends on every child being of that type.
        for (int index = getChildCount() - 1; index >= 0; index--) {
            HnTaskView page = (HnTaskView) getPageAt(index);
            page.updateLayout(mOrientationState);
        }
    }

    private Point getBlurSize() {
        // Computed only while either value is 0, using integer division by 8. For example, 1080 x
        // 2400 gives 135 x 300.
        if (mBlurWidth == 0 || mBlurHeight == 0) {
            Point screenSize = CellNumCalculator.getScreenSize(getContext(), false, true);
            mBlurWidth = screenSize.x / 8;
            mBlurHeight = screenSize.y / 8;
        }
        return new Point(mBlurWidth, mBlurHeight);
    }

    /**
     * stop the sprint animation when changing orientation.
     */
    public void stopSpringAnimation() {
        if (mSpringTransition != null && mSpringTransition.isRunning()) {
            // The spring is aborted only while it runs, because its offsets belong to the old
            // layout.
            mSpringTransition.abort(5);
        }
    }

    /**
     * getScrollForOnePage
     *
     * @return int
     */
    public int getScrollForOnePage() {
        // Scroll distance of one page: card width plus page spacing plus child gap. getChildGap
        // returns 0 here unless a subclass overrides it.
        return LayoutUtils.getTaskWidth() + getPageSpacing() + getChildGap();
    }

    /**
     * if interrupt the background animation, we should use the value of it.
     *
     * @param blurWallPaperAlpha blur alpha
     * @param iconScale icon scale
     */
    public void setLastBlurValues(float blurWallPaperAlpha, float iconScale) {
        // Converts an alpha fraction to a 0 to 255 integer by truncation. For example, 0.5 becomes
        // 127.
        this.mLastBlurWallPaperAlpha = (int) (blurWallPaperAlpha * 255);
        this.mLastIconFraction = iconScale;
    }

    /**
     * scrollAndForceFinish
     *
     * @param toScrollX ScrollX
     */
    public void scrollAndForceFinish(int toScrollX) {
        // Jumps to the position, sets the scroller's final X to the same value, and then
        // force-finishes it, so no running fling moves the view afterwards.
        scrollTo(toScrollX, 0);
        mScroller.setFinalX(toScrollX);
        forceFinishScroller();
    }

    /**
     * setMinScrollPage
     *
     * @param minScrollPage minScrollPage
     */
    public void setMinScrollPage(int minScrollPage) {
        mMinScrollPage = minScrollPage;
    }

    /**
     * setFirstAnim
     *
     * @param isFirstAnim isFirstAnim
     */
    public void setFirstAnim(boolean isFirstAnim) {
        mIsFirstAnim = isFirstAnim;
    }

    /**
     * record hidden task info in the previous task
     *
     * @param isFromApp isFromApp
     * @param hiddenId hiddenId
     */
    public void setTaskVisibleInfo(boolean isFromApp, int hiddenId) {
        // check if current hidden taskview exists
        TaskView targetTaskView = getTaskView(hiddenId);
        // The hidden view is looked up before the fields are assigned. mIsTaskHide is true only
        // for an entry from an app with more than one child where that view exists.
        mIsFromApp = isFromApp;
        mHiddenTaskId = hiddenId;
        mIsTaskHide = isFromApp && getChildCount() > 1 && targetTaskView != null;
    }

    public void setTaskVisibleInfo() {
        setTaskVisibleInfo(false, -1);
    }

    /**
     * show task header
     */
    public void showTaskHeader() {
        // Headers stay hidden in single-app filter mode and while a foldable device animates from
        // single to double layout.
        if (mFilterTask != null) {
            Logger.info(TAG + "in app multi mode ignore showTaskHeader.");
            return;
        }
        if (RecentsAnimUtils.isSingleToDoubleAnimRunning()) {
            Logger.info(
                    TAG + "when folder device chang to full screen, load multi anim ignore showTaskHeader.");
            return;
        }
        Logger.info(TAG + " showTaskHeader.");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof TaskView)) {
                continue;
            }

            HnTaskView tempTaskView = (HnTaskView) getChildAt(i);
            if (tempTaskView == null || tempTaskView.getTaskViewHeader() == null) {
                continue;
            }
            tempTaskView.getTaskViewHeader().setVisibility(VISIBLE);
            tempTaskView.getTaskViewHeader().showAppLable();
        }
    }

    /**
     * resetTaskVisualsWithoutLoadTasks
     *
     * @param resetHeader resetHeader
     */
    public void resetTaskVisualsWithoutLoadTasks(boolean resetHeader) {
        if (resetHeader) {
            setVisibility(VISIBLE);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof TaskView)) {
                continue;
            }
            HnTaskView taskView = (HnTaskView) getChildAt(i);
            if (!mIgnoreResetTaskViews.contains(taskView)) {
                // With a header reset, the card at index 1 gets the special reset only during the
                // first animation, and index 2 gets it every time. A lone card gets the
                // empty-state reset on the first animation, and every other card gets the plain
                // reset.
                if (getChildCount() >= 2 && i == 1 && resetHeader && mIsFirstAnim) {
                    taskView.resetVisualProperties(resetHeader, getCurrentPage());
                    mIsFirstAnim = false;
                } else if (getChildCount() >= 3 && i == TASK_VIEW_LAST_INDEX_2 && resetHeader) {
                    taskView.resetVisualProperties(resetHeader, getCurrentPage());
                } else if (getChildCount() == 1 && i == 0 && mIsFirstAnim && resetHeader) {
                    taskView.resetEmptyVisualProperties();
                } else {
                    taskView.resetVisualProperties();
                }
            }

            // If the running tile is marked hidden, setRunningTaskHidden is reapplied after each
            // child, since the per-card reset above can change its visibility.
            if (mIsRunningTaskTileHidden) {
                setRunningTaskHidden(mIsRunningTaskTileHidden);
            } else {
                final boolean showCurTask =
                    RecentsAnimUtils.isNeedQuickSwitch() && LauncherAnimUtils.isGestureMoving()
                        && !mIsShouldHideCurTask;
                // Page 0 is made transparent when the current page should be hidden, unless a
                // quick-switch gesture is moving and the current task is not forced hidden.
                if (i == 0 && mIsShouldHideCurrentPage && !showCurTask) {
                    taskView.setAlpha(0f);
                }
            }
        }

        // Scale and translation curves are recomputed once after all cards are reset.
        updateCurveProperties();
    }

    @Override
    public void setVisibility(int visibility) {
        // visibilityChanged is true when the requested visibility differs from the current one, and
        // only then is the spring aborted.
        boolean visibilityChanged = getVisibility() != visibility;
        // The base visibility change is applied before the spring is aborted.
        super.setVisibility(visibility);
        if (mSpringTransition != null && visibilityChanged) {
            mSpringTransition.abort(3);
        }
    }

    /**
     * isCenter
     *
     * @param taskView taskView
     * @return isCenter
     */
    public boolean isCenter(TaskView taskView) {
        boolean isCenterPage = false;
        if (taskView == null) {
            Logger.warn(TAG + " RecentsView isCenter taskView is null");
            return isCenterPage;
        }

        // True only when the card's child index equals mCurrentPage; a card that is not a child
        // gives -1 and so false.
        isCenterPage = (indexOfChild(taskView) == getCurrentPage());
        return isCenterPage;
    }

    /**
     * setNeedDoVibrator
     *
     * @param isNeedDoVibrator isNeedDoVibrator
     */
    public void setNeedDoVibrator(boolean isNeedDoVibrator) {
        mNeedDoVibrator = isNeedDoVibrator;
    }

    /**
     * getScreenSize
     *
     * @return Point
     */
    public Point getScreenSize() {
        return mScreenSize;
    }

    /**
     * setRecentsViewCalInterface
     *
     * @param recentsViewCal RecentsViewCalInterface
     */
    public void setRecentsViewCalInterface(@NonNull RecentsLayoutCalculator recentsViewCal) {
        // Null is ignored even though the parameter is marked non-null, so the previous calculator
        // stays in place.
        if (recentsViewCal == null) {
            return;
        }
        this.mRecentsViewCalInterface = recentsViewCal;
    }

    /**
     * getRecentsViewCalInterface
     *
     * @return RecentsViewCalInterface
     */
    public RecentsLayoutCalculator getRecentsViewCalInterface() {
        return this.mRecentsViewCalInterface;
    }

    public void onGestureAnimationStart(int runningTaskId) {
        Logger.info(TAG + "onGestureAnimationStart runningTaskId:" + runningTaskId);
        // Order matters here. showTask first makes sure a card exists and is current, and only
        // then are free scroll, the running card's visibility, its icon scale and the header state
        // set for the gesture.
        showTask(runningTaskId);
        setEnableFreeScroll(false);
        setRunningTaskHidden(true);
        setRunningTaskIconScaledDown(true);
        // hide task view header when quickstep starts
        hideTaskHeader();
        setQuickSwitchAnimFraction(0f);
    }

    @Override
    public void onGestureAnimationStart(
        Task[] runningTasks, RotationTouchHelper deviceState) {
        // The base class sets up the gesture first; the headers are hidden afterwards.
        super.onGestureAnimationStart(runningTasks, deviceState);
        // hide task view header when quickstep starts
        hideTaskHeader();
    }

    /**
     * setRunningTaskIconScaledDown
     *
     * @param isRunningTaskIconScaledDown  isRunningTaskIconScaledDown
     */
    public void setRunningTaskIconScaledDown(boolean isRunningTaskIconScaledDown) {
        // Stores the value only when it changes, which leaves the field equal to the argument
        // either way.
        if (mIsRunningTaskIconScaledDown != isRunningTaskIconScaledDown) {
            mIsRunningTaskIconScaledDown = isRunningTaskIconScaledDown;
        }
    }

    /**
     * handleClear
     */
    public void handleClear() {
        mTmpRunningTask = null;

        // Clear the cached thumbnails.
        mModel.clearThumbnailData();
        // Both the model's thumbnail data and its thumbnail cache are cleared, so the next display
        // reloads every snapshot.
        mModel.getThumbnailCache().clear();

        mOtherActivityCallback = null;
        if (mSpringTransition != null) {
            mSpringTransition.clearItems();
        }
    }

    /**
     * other callback
     *
     * @param otherActCallback other activity back callback
     */
    public void setOtherActivityCallback(OtherActivityCallback otherActCallback) {
        mOtherActivityCallback = otherActCallback;
    }

    public int getIsChangeOrien() {
        return mIsChangeOrien;
    }

    /**
     * vx and vy
     *
     * @param vx vx
     * @param vy vy
     */
    public void setVelocity(float vx, float vy) {
        mVelocityX = vx;
        mVelocityY = vy;
    }

    public void showTask(int taskId) {
        if (getChildCount() == 0) {
            // With no children, a placeholder task with the given id is bound to a new card so the
            // gesture has something to show.
            mTmpRunningTask = new Task(new Task.TaskKey(taskId, 0,
                new Intent(), new ComponentName(getContext(), getClass()), 0, 0L),
                0, 0, false, false,
                new ActivityManager.TaskDescription(), new ComponentName("", ""));
            TaskView taskView = (TaskView) LayoutInflater.from(getContext()).inflate(
                2131493387, this, false /* attachToRoot */);
            addView(taskView);
            taskView.bind(mTmpRunningTask, mOrientationState);
        }
        setCurrentTask(taskId);
        int runningTaskIndex = getRunningTaskIndex();
        // Because && binds tighter than ||, a third-party home always selects the last index.
        // Otherwise the last index is used only when the running task is not found, there are
        // children, and the model says the entry came from an app.
        if (runningTaskIndex == -1 && getChildCount() > 0 && mModel.isFromApp()
            || TouchInteractionService.isThirdHome()) {
            runningTaskIndex = getLastIndex();
            setCurrentPage(runningTaskIndex);
        } else {
            setCurrentPage(runningTaskIndex);
        }
        // The current card is hidden unless a quick-switch gesture is in progress and the current
        // task is not forced hidden.
        boolean needHide = !RecentsAnimUtils.isNeedQuickSwitch() || mIsShouldHideCurTask;

        if (getPageAt(mCurrentPage) != null && needHide) {
            getPageAt(mCurrentPage).setAlpha(0);
        }
    }

    /**
     * Update the snapshot of the task view holding the given task.
     *
     * @param taskId task id
     * @param thumbnailData thumbnail
     * @return the task view of the task, or null
     */
    public TaskView updateThumbnail(int taskId, ThumbnailData thumbnailData) {
        final TaskView tv = getTaskView(taskId);
        // Only cards that have a thumbnail view receive the snapshot. The view found, or null, is
        // returned either way.
        if (tv != null && tv.getThumbnail() != null) {
            Task task = tv.getTaskViewEx().getTaskById(taskId);
            tv.getTaskViewEx().onSnapshotChanged(task, thumbnailData);
        }
        return tv;
    }

    private int getLastIndex() {
        return getChildCount() - 1;
    }

    /**
     * abortScrollerAnim if mScroller is not finished
     */
    public void abortScrollerAnim() {
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /**
     * when add view the mlastIndex needs to update for quick switch start
     */
    public void updateLastIndex() {
        // Records the highest child index at the time of the call; it is not kept in sync when
        // children change later.
        mlastIndex = getChildCount() - 1;
    }

    /**
     * Update mPageSpacing to changed values
     */
    public void setRecentsPageSpacing(int spacing) {
        mRecentsPageSpacing = spacing;
    }

    /**
     * For updateCurveProperties
     *
     * @param isSingleToDouble boolean
     */
    public void updateParamsOnly(boolean isSingleToDouble) {
        int taskViewWidth = LayoutUtils.getTaskWidth();
        Point point = mScreenSize;
        // Repairs a missing or oversized card width in the shared layout values before using it,
        // with the same 60% fallback as resetInsets.
        if (taskViewWidth == 0 || taskViewWidth > point.x) {
            taskViewWidth = (int) (point.x * TASKVIEW_WIDTH_SCALE);
            LayoutUtils.setTaskWidth(taskViewWidth);
        }
        // With more than one card, and not during a single-to-double change, the horizontal bounds
        // are pushed right by one card plus the page spacing. For example, left 100, inset 0,
        // spacing 40 and width 600 give mLeft = 740.
        mLeft = getChildCount() == 1 || isSingleToDouble ? mTempRect.left - mInsets.left
            : (mTempRect.left - mInsets.left + mRecentsPageSpacing + taskViewWidth);
        mTop = mTempRect.top - mInsets.top;
        mRight = getChildCount() == 1 || isSingleToDouble ? mTempRect.right - mInsets.right
            : (mTempRect.right - mInsets.right + mRecentsPageSpacing + taskViewWidth);
        mBottom = mTempRect.bottom - mInsets.bottom;
    }

    /**
     * getEventDispatcher
     *
     * @return dispatcher
     */
    public Consumer<MotionEvent> getEventDispatcher() {
        return e -> {
            // Feeds events straight to the base onTouchEvent, so this class's dismiss-time
            // blocking and spring handling are not applied to them.
            super.onTouchEvent(e);
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                // Velocity and the other-activity callback apply to one gesture only, so both are
                // cleared when it ends.
                setVelocity(0, 0);
                mOtherActivityCallback = null;
            }
        };
    }

    /**
     * snapTo
     *
     * @param page    page
     * @param duration    duration of scroll
     * @return boolean
     */
    @Override
    public boolean snapToPage(int page, int duration, boolean immediate) {
        // Snapping to the index equal to the child count, one past the last card, reports a usage
        // event before the base snap.
        if (page == getChildCount()) {
            LauncherReporter.reportData(getContext(), 854);
        }
        return super.snapToPage(page, duration, immediate);
    }

    /**
     * Snap to last page(Excluded EmptyPageView)
     */
    public void snapToRecent(int duration) {
        int snapToPage = getSecondLastIndex();
        // Needs at least two children; the target is the second-to-last index.
        if (snapToPage >= 0) {
            // Only low-performance devices load an interpolator resource here; otherwise
            // mDefaultInterpolator keeps whatever it already held.
            if (LowPerfAnimationHelper.needLowPerfAnimation()) {
                mDefaultInterpolator = AnimationUtils
                    .loadInterpolator(getContext(), 34078893);
            }
            mScroller.setInterpolator(getDefaultInterpolator());
            snapToPage(snapToPage, duration, false);
        }
    }

    public Interpolator getDefaultInterpolator() {
        return mDefaultInterpolator;
    }

    private int getSecondLastIndex() {
        return getChildCount() - 2;
    }

    /**
     * hide task header
     */
    public void hideTaskHeader() {
        Logger.info(TAG + "hideTaskHeader.");

        // The clear-all button is taken out of the view hierarchy as well as the headers being
        // hidden.
        removeView(getClearAllButton());
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof TaskView)) {
                continue;
            }

            HnTaskView tempTaskView = (HnTaskView) getChildAt(i);
            if (tempTaskView == null || tempTaskView.getTaskViewHeader() == null) {
                continue;
            }
            tempTaskView.getTaskViewHeader().setVisibility(GONE);
        }
    }

    /**
     * getIsFreeScroll
     *
     * @return whether free scroll is enabled
     */
    public boolean getIsFreeScroll() {
        return isFreeScroll();
    }

    /**
     * setShouldHideCurentPage
     *
     * @param shouldHide shouldHide
     */
    public void setShouldHideCurentPage(boolean shouldHide) {
        mIsShouldHideCurrentPage = shouldHide;
    }

    /**
     * reset recents view trans and scale
     */
    public void resetRecentsTransAndScale() {
        // Restores identity transforms and turns on this class's free-scroll flag. It also sets
        // the fullscreen progress and quick-switch fraction back to 0.
        setTranslationX(0f);
        setTranslationY(0f);
        resetRecentScale();
        setFreeScroll(true);
        setFullscreenProgress(0);
        setQuickSwitchAnimFraction(0f);
    }

    public void resetRecentScale() {
        setScaleX(1f);
        setScaleY(1f);
    }

    /**
     * setFreeScroll
     *
     * @param freeScroll freeScroll
     */
    public void setFreeScroll(boolean freeScroll) {
        mFreeScroll = freeScroll;
    }

    /**
     * getTaskView
     *
     * @param taskId int
     * @return TaskView
     */
    public TaskView getTaskView(int taskId) {
        return super.getTaskViewByTaskId(taskId);
    }

    /**
     * setQuickSwitchAnimFraction
     *
     * @param fraction fraction
     */
    public void setQuickSwitchAnimFraction(float fraction) {
        // The fraction is clamped to [0, 1] before it is sent to every card.
        fraction = AnimationUtil.boundToRange(fraction, 0f, 1f);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof TaskView) {
                TaskView tv = (TaskView) getChildAt(i);
                tv.getTaskViewEx().setQuickSwitchAnimFraction(fraction);
            }
        }
    }

    /**
     * recoveryRecents
     */
    public void recoveryRecents() {
        reset();
    }

    /**
     * calculate Pivot Y, return the real center of display area
     *
     * @param windowHeight windowHeight
     * @return pivotY
     */
    public float calculatePivotY(float windowHeight) {
        // Midpoint of the top edge (inset + padding + top margin) and the bottom edge (height -
        // inset - padding). For example, 100 + 0 + 50 = 150 and 2400 - 50 - 0 = 2350 give (150 +
        // 2350) / 2 = 1250.
        float pivotY =
            (mInsets.top + getPaddingTop() + mTaskTopMargin + (windowHeight - mInsets.bottom
                - getPaddingBottom())) / 2;
        return pivotY;
    }

    /**
     * when from recents interrupt to home or multi-task, the current task will be the next task
     *
     * @param isHide control whether the current task is hidden
     */
    public void setIsShouldHideCurTask(boolean isHide) {
        boolean isInterrupted = TouchInterationManager.getSwipeSharedState()
            .getIsRecentsAnimationInterrupted();
        Logger.dbg(TAG, "setIsShouldHideCurTask isHide=" + isHide + " isInterrupted=" + isInterrupted);
        // After an interrupted recents animation the current task is never hidden, whatever isHide
        // says.
        mIsShouldHideCurTask = isInterrupted ? false : isHide;
    }

    /**
     * reInitSpringAnimation for multiWindow, init spring animation when change orientation
     */
    @Override
    public void reInitSpringAnimation() {
        // The spring is stopped before it is rebuilt, so no running offsets carry over to the new
        // orientation.
        stopSpringAnimation();
        if (mSpringTransition != null) {
            mSpringTransition.initSpringAnimation();
        }
    }

    /**
     * To make fade out animation of last task view.
     *
     * @return Optional.of(fadeOutAnimator) if there is enough task views, Optional.empty otherwise.
     */
    public Optional<ObjectAnimator> constructTaskViewFadeOutAnimation() {
        final int numPages = getChildCount();
        if (numPages <= 0) {
            return Optional.empty();
        }

        // Fades the second-to-last card, or the only card when there is one. For example, four
        // children target index 2.
        final int targetPage = (numPages == 1) ? numPages - 1 : numPages - 2;
        View child = getChildAt(targetPage);
        if (!(child instanceof TaskView)) {
            return Optional.empty();
        }

        TaskView task = (TaskView) child;
        return Optional.of(task.getTaskViewEx().getTaskViewFadeOutAnimation());
    }

    /**
     * Finish the running task dismiss animation after the drag ends.
     *
     * @param progress Progress of threshold path.
     * @param caller the animator driving the remaining movement.
     */
    public void doDragEndForTaskDismiss(float progress, ValueAnimator caller) {
        // Does nothing when no single-card dismiss is in progress.
        if (mTaskDismissAnim != null) {
            mTaskDismissAnim.doDragEnd(progress, caller);
        }
    }

    /**
     * onAllTasksRemoved
     *
     * @param startHome startHome
     **/
    public void onAllTasksRemoved(boolean startHome) {
        // Unload the tasks as there are none now
        unloadVisibleTaskData(3);
    }

    /**
     * get minScrollX
     *
     * @return int
     */
    public int getMinScrollX() {
        // Delegates to the current layout calculator, which may have been replaced by
        // refreshCurrentPage.
        return getRecentsViewCalInterface().getMinScrollX();
    }

    /**
     * setCurrentPageDirectly
     *
     * @param currentPage int
     */
    public void setCurrentPageDirectly(int currentPage) {
        Logger.dbg(TAG,
            String.format(Locale.ROOT, "CurrentPage from %s to %s. obj:%s", mCurrentPage, currentPage,
                this));
        // mCurrentPage is written directly, with no snap, and the logged line records the old and
        // new values.
        mCurrentPage = currentPage;
        updateTransitionScrollX(mCurrentPage);
    }

    /**
     * updateTransitionScrollX
     *
     * @param pageIndex page index
     */
    public void updateTransitionScrollX(int pageIndex) {
        if (LauncherAnimUtils.isGestureMoving()) {
            return;
        }
    }

    /**
     * updateCurveProperties
     */
    @Override
    public void updateCurveProperties() {
        // Recomputes every page; the private overload can skip the dismissed card.
        updateCurveProperties(false, 0);
    }

    private void updateCurveProperties(boolean withoutChild, int withoutChildIndex) {
        // Nothing is computed until the first page has been measured, since the positions below
        // depend on layout.
        if (getPageCount() == 0 || getPageAt(0).getMeasuredWidth() == 0) {
            return;
        }

        // The clear-all button is removed on each call, so it cannot be counted as a page below.
        removeView(getClearAllButton());

        int halfTaskWidth = LayoutUtils.getTaskWidth() / 2;
        // Reference point in content coordinates: left padding plus scroll plus half a card, which
        // is the centre of a card sitting at the start of the view.
        int center = getPaddingLeft() + getScrollX() + halfTaskWidth;
        int halfScreenSize = mScreenSize.x / 2;
        int pageSpacing = mPageSpacing;
        int pageCount = getPageCount();
        float minorGap = mActivity.getDeviceProfile().isTablet
            ? (float) (LayoutUtils.getTaskWidth() + pageSpacing) : 0f;

        // Distance at which a card reaches full interpolation. For example, half a card of 300,
        // half the screen 540 and spacing 40 give 880, so a distance of 440 yields 0.5.
        final float maxInterpWidth = halfTaskWidth + halfScreenSize + pageSpacing;
        final float maxInterpGap = minorGap * 2;
        for (int i = 0; i < pageCount; i++) {
            if (withoutChild && i == withoutChildIndex
                || !(getPageAt(i) instanceof PageCallbacks)) {
                continue;
            }

            View view = getPageAt(i);
            float curTaskFromScreenCenter = center - (view.getLeft() + view.getTranslationX() + halfTaskWidth);
            // Distances at or below the gap (tablets) or twice the gap count as zero. On phones
            // the gap is 0, so any card at or past the reference point gets 0.
            if (Float.compare(curTaskFromScreenCenter, minorGap) <= 0
                || Float.compare(curTaskFromScreenCenter, maxInterpGap) <= 0) {
                curTaskFromScreenCenter = 0;
            }
            mScrollState.linearInterpolation = Math.min(1f, Math.abs(curTaskFromScreenCenter) / maxInterpWidth);
            // During a tablet single-to-double change every page is given full interpolation.
            if (mActivity.getDeviceProfile().isTablet && RecentsAnimUtils.isSingleToDoubleAnimRunning()) {
                mScrollState.linearInterpolation = 1f;
            }
            ((PageCallbacks) getPageAt(i)).onPageScroll(mScrollState);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child instanceof HnTaskView) {
            HnTaskView hnTaskView = (HnTaskView) child;
            // Before each card is drawn, the live tile is synced to the current scroll, so the
            // remote surface stays aligned with its card.
            syncLivetileScroll(hnTaskView, getScrollOffset());
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private void syncLivetileScroll(HnTaskView hnTaskView, float scrollOffset) {
        // Only the running card carries the live tile, so other cards return here without
        // notifying listeners.
        if (hnTaskView == null || mScrollListeners == null || !hnTaskView.isRunningTask()) {
            return;
        }

        // Adjust to new scroll offset, and notify listeners of change.
        runActionOnRemoteHandles(handle -> handle.getTaskViewSimulator().setScroll(scrollOffset));
        // Listeners are called from last to first after the remote handles have received the new
        // offset.
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrollChanged();
        }
    }

    @Override
    public void updateOrientationHandler() {
        super.updateOrientationHandler();
        // The spring depends on the orientation handler, so it is rebuilt after the base update.
        if (mSpringTransition != null) {
            mSpringTransition.initSpringAnimation();
        }
    }

    /**
     * get task view primary size
     *
     * @return task view primary size
     */
    public int getTaskViewPrimarySize() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        if (!(child instanceof HnTaskView)) {
            return 0;
        }
        if (mOrientationHandler == PagedOrientationHandler.PORTRAIT) {
            return child.getWidth();
        } else {
            // In landscape the primary size is the card height minus its header; the header of
            // child 0 is assumed to exist.
            return child.getHeight() - ((HnTaskView) child).getTaskViewHeader().getHeight();
        }
    }

    /**
     * recover recentview states when locked
     *
     * @param isCurrentUserUnlock whether the current user is unlocked
     */
    public void loadVisibleTaskData(boolean isCurrentUserUnlock) {
        // An unlocked user reloads the task list if none is loaded and then loads visible data.
        // Locked users go through the guarded private overload.
        if (isCurrentUserUnlock) {
            if (mTaskListChangeId == -1) {
                reloadIfNeeded();
            }
            loadVisibleTaskData(3);
        } else {
            loadVisibleTaskData();
        }
    }

    private void loadVisibleTaskData() {
        // mTaskListChangeId == -1 is taken here to mean the task list is already loaded.
        if (!mOverviewStateEnabled || mTaskListChangeId == -1) {
            // Disregard loading data in other states or if we are already loaded.
            return;
        }
        loadVisibleTaskData(3);
    }

    /**
     * Select the next page cyclically and snap to it.
     */
    public void snapToPageCycle() {
        int maxPageCount = getPageCount();
        if (maxPageCount < 1) {
            return;
        }
        int temPageIndex = mDefaultSelectIndex;
        // Selects the stored index and advances it, wrapping at the page count. For example, with
        // three pages, calls select 0, 1 and 2, and the stored index then wraps to 0; a stored
        // index equal to the count selects 0.
        if (temPageIndex == maxPageCount) {
            temPageIndex = 0;
        } else {
            mDefaultSelectIndex = temPageIndex + 1;
        }
        mSelectPagIndex = temPageIndex;
        if (mDefaultSelectIndex == maxPageCount) {
            mDefaultSelectIndex = 0;
        }
        Logger.info(TAG,
            "snapToPagIndex " + mSelectPagIndex + ",tempPage " + mDefaultSelectIndex
                + ",current page " + mCurrentPage);
        snapToPageImmediately(mSelectPagIndex);
    }

    /**
     * setBackgroundForAltTab
     */
    public void setBackgroundForAltTab() {
        if (mFocusView != null) {
            // The previously highlighted page gets a plain background resource before the
            // highlight moves to the newly selected page.
            mFocusView.setBackgroundResource(2131100158);
        }
        mFocusView = getPageAt(mSelectPagIndex);
        if (null != mFocusView) {
            mFocusView.setBackground(getResources().getDrawable(2131232772));
        }
    }

    private void clearFocusViewBackground() {
        if (null != mFocusView) {
            mFocusView.setBackground(null);
        }
    }

    @Override
    public int getCurrentPage() {
        // Returns the field directly, without the base class's page logic.
        return this.mCurrentPage;
    }

    public void onDestroy() {
        // Order of teardown: remove the children, unload task data, drop caches and callbacks,
        // then unregister the display listener added in the constructor.
        removeAllViews();
        onAllTasksRemoved(false);
        handleClear();
        DefaultDisplay.INSTANCE.get(getContext()).removeChangeListener(this);
    }

    public Animator getAllTaskDismissAnimator(TaskView dismissTask, int duration) {
        // Replaces the current helper with one in all-task mode, so while the dismiss flag is set
        // drawVisibleChild draws locked cards last.
        mTaskDismissAnim = new TaskDismissAnimation(duration, true, this);
        return mTaskDismissAnim.createAllTaskDismissAnimation(dismissTask);
    }

    public Animator getAllTaskDismissAnimator(HnTaskView dismissTask, int duration) {
        mTaskDismissAnim = new TaskDismissAnimation(duration, true, this);
        return mTaskDismissAnim.createAllTaskDismissAnimation(dismissTask);
    }

    public void dump(@NonNull String prefix, @NonNull PrintWriter writer) {
        // Null arguments are logged and ignored even though they are marked non-null.
        if (prefix == null || writer == null) {
            Logger.warn(TAG, "dump prefix or writer is null");
            return;
        }
        // dump RecentView viewer property
        writer.println(prefix + getClass().getSimpleName()
            + Integer.toHexString(System.identityHashCode(this)));
        writer.print(prefix + "\t" + getClass().getSimpleName() + " view property");
        writer.print("\talpha = " + getAlpha());
        writer.print("\tscrollX = " + getScrollX());
        writer.print("\tscrollY = " + getScrollY());
        writer.print("\tscaleX = " + getScaleX());
        writer.print("\tscaleY = " + getScaleY());
        writer.print("\ttranslationX = " + getTranslationX());
        writer.print("\ttranslationY = " + getTranslationY());
        writer.println("\tvisibility = " + getVisibility());

        // dump RecentView's parent viewer property
        ViewParent parent = getParent();
        // Only a ViewGroup parent has its identity, alpha and visibility written out.
        if (parent instanceof ViewGroup) {
            writer.print(prefix + "\tparent = " + parent.getClass().getSimpleName()
                + Integer.toHexString(System.identityHashCode(parent)));
            writer.print("\tparent view property");
            View tmparent = (ViewGroup) parent;
            writer.print("\tparent alpha = " + tmparent.getAlpha());
            writer.println("\tparent visibility = " + (tmparent).getVisibility());
        }
        if (mSpringTransition != null) {
            mSpringTransition.dump(prefix, writer);
        }
    }

    /**
     * Update the task stack listener state without forcing a reload.
     */
    @Override
    public void updateTaskStackListenerState() {
        // The no-argument form never performs the unlocked-user reload branch.
        updateTaskStackListenerState(false);
    }

    /**
     * getHandleTaskStackChanges
     *
     * @return HandleTaskStackChanges
     */
    public boolean getHandleTaskStackChanges() {
        return mHandleTaskStackChanges;
    }

    /**
     * updateTaskStackListenerState
     *
     * @param isCurrentUserUnlock boolean
     */
    @Override
    public void updateTaskStackListenerState(boolean isCurrentUserUnlock) {
        boolean update = false;
        // Task stack changes are handled only in overview while the view is attached and its
        // window is visible.
        if (mOverviewStateEnabled && isAttachedToWindow() && getWindowVisibility() == VISIBLE) {
            update = true;
        }

        boolean hasRunRecentAnim = LauncherAnimUtils.getGestureEndTarget()
            == GestureState.GestureEndTarget.RECENTS
            && RecentsAnimUtils.isNeedQuickSwitch();

        // When that state changes it is stored, and switching on triggers a reload. An unchanged
        // state reloads only in the unlock case below.
        if (update != mHandleTaskStackChanges) {
            mHandleTaskStackChanges = update;
            if (update) {
                reloadIfNeeded();
            }
        } else {
            if (!isCurrentUserUnlock) {
                return;
            }

            // The user-unlock query is skipped once it has returned true, and a locked keyguard
            // also prevents the reload.
            if (!mIsUserUnLocked) {
                mIsUserUnLocked = TranslateLauncherDatabases.isCurrentUserUnlock(getContext());
                if (!mIsUserUnLocked) {
                    return;
                }
            }

            boolean isLocked = getContext().getSystemService(KeyguardManager.class)
                .isDeviceLocked();
            if (isLocked) {
                return;
            }
            boolean visible = isAttachedToWindow() && getWindowVisibility() == VISIBLE;
            // A visible view reloads unless a quick-switch gesture just ended in recents.
            if (visible && !hasRunRecentAnim) {
                reloadIfNeeded();
            }
        }
    }

    /**
     * Switch the live tile to a snapshot temporarily so that it is not rendered into a bitmap.
     */
    public void tempSwitchLiveTile2Snapshot() {
        // Only the live-tile mode has a tile to replace with a screenshot; otherwise this does
        // nothing.
        if (FeatureFlags.ENABLE_QUICKSTEP_LIVE_TILE.get()) {
            switchToScreenshot(null);
            invisibleLiveTile();
        }
    }

    /**
     * Record whether the three key enter animation is running.
     */
    @Override
    public void setThreeKeyAnimationIsStart(boolean isThreeKeyAnimationStart) {
        this.isThreeKeyAnimationStart = isThreeKeyAnimationStart;
    }

    /**
     * get ThreeAnimationIsStart
     *
     * @return ThreeKeyAnimationIsStart
     */
    @Override
    public boolean getThreeKeyAnimationIsStart() {
        return isThreeKeyAnimationStart;
    }

    private static void addTaskViewHeaderAnim(ValueAnimator animator, long duration,
        TimeInterpolator interpolator, AnimatorSet anim) {
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        // playTogether adds the animator with no ordering, so every header fades at the same time.
        anim.playTogether(animator);
    }

    /**
     * Show task header with animation when recent view comes into view.
     */
    public void showTaskHeaderAnim() {
        if (mFilterTask != null) {
            Logger.info(TAG + "in app multi mode ignore showTaskHeader.");
            return;
        }
        Logger.info(TAG + " showTaskHeaderAnim.");
        int count = getChildCount();
        AnimatorSet anim = new AnimatorSet();
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof HnTaskView)) {
                continue;
            }
            final HnTaskView taskView = (HnTaskView) getChildAt(i);
            if (taskView != null && taskView.getTaskViewHeader() != null) {
                // Each header fades from 0 to 1 and becomes visible as its fade starts, and its
                // alpha is set to exactly 1 at the end. A card whose thumbnail is still invisible
                // is only logged.
                ValueAnimator headerAlphaAnim = ValueAnimator.ofFloat(0f, 1f);
                headerAlphaAnim.addUpdateListener(v -> taskView.getViewHeader()
                    .setAlpha((Float) v.getAnimatedValue()));
                headerAlphaAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator, boolean isReverse) {
                        taskView.getViewHeader().setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        taskView.getViewHeader().setAlpha(1f);
                        if (taskView.getThumbnail() != null && taskView.getThumbnail()
                            .getVisibility() == View.INVISIBLE) {
                            Logger.info(TAG + "check recent invisible child: " + taskView);
                        }
                    }
                });
                addTaskViewHeaderAnim(headerAlphaAnim, OverviewAnimUtils.sAlphaAnimDuration,
                    Interpolators.LINEAR, anim);
            } else {
                Logger.err(
                    TAG + " showTaskHeaderAnim taskView or getTaskViewHeader is null. taskView = "
                        + taskView);
            }
        }
        anim.start();
    }

    /**
     * Limit the scroll position to the maximum or minimum taskview for the specified row
     * when there are more than six tasks.
     *
     * @param page target scroll page
     * @return min or max TaskView index.
     */
    @Override
    public int getDestinationPage(int page) {
        // Only tablets in overview clamp the destination, to the index from
        // getMinOrMaxScrollTaskViewIndex.
        if (!mActivity.getDeviceProfile().isTablet || !RecentsAnimUtils.isOverviewState()) {
            return super.getDestinationPage(page);
        }
        return Math.min(super.getDestinationPage(page), getMinOrMaxScrollTaskViewIndex());
    }

    @Override
    public int computeMinScroll() {
        // Right-to-left tablet overview uses the scroll of the clamped index as its minimum
        // scroll; the other cases use the base value.
        if (!mActivity.getDeviceProfile().isTablet || !RecentsAnimUtils.isOverviewState() || !isRtl()) {
            return super.computeMinScroll();
        }
        int totalPageCount = getTaskViewCount();
        return totalPageCount <= 0 ? super.computeMinScroll() : getScrollForPage(getMinOrMaxScrollTaskViewIndex());
    }

    @Override
    public int computeMaxScroll() {
        // Left-to-right tablet overview uses the clamped index as its maximum scroll. Other tablet
        // cases use the scroll of the end child, and phones use the base value.
        if (!mActivity.getDeviceProfile().isTablet || !RecentsAnimUtils.isOverviewState() || isRtl()) {
            return mActivity.getDeviceProfile().isTablet ? calcTableMaxScroll() : super.computeMaxScroll();
        }
        int totalPageCount = getTaskViewCount();
        return totalPageCount <= 0 ? super.computeMinScroll() : getScrollForPage(getMinOrMaxScrollTaskViewIndex());
    }

    private int calcTableMaxScroll() {
        int totalPageCount = getChildCount();
        int index = 0;
        // Scroll of the last child in left-to-right layout, or of child 0 in right-to-left layout;
        // 0 when there are no children.
        return totalPageCount <= 0 ? 0 : getScrollForPage(mIsRtl ? index : totalPageCount - 1);
    }

    private int getMinOrMaxScrollTaskViewIndex() {
        int totalPageCount = getChildCount();
        // Six or fewer cards give 0. Otherwise the result is the count minus the remainder modulo
        // 6 minus a fill count that depends on the remainder's parity. For example, 7 gives 7 - 1
        // - (5 - 1) = 2, 10 gives 10 - 4 - (6 - 4) = 4, and 12 gives 12 - 0 - 6 = 6.
        if (totalPageCount <= LAST_PAGE_FULL_TASK_MAX_COUNT) {
            return 0;
        }
        int extraViewCount = totalPageCount % LAST_PAGE_FULL_TASK_MAX_COUNT;
        int remainingViewCount = (extraViewCount % TASK_VIEW_LAST_INDEX_2 == 0) ?
            LAST_PAGE_FULL_TASK_MAX_COUNT - extraViewCount : LAST_PAGE_FULL_TASK_MIN_COUNT - extraViewCount;
        return totalPageCount - extraViewCount - remainingViewCount;
    }

    /**
     * Reset current page of RecentsView when the screen orientation changes.
     */
    public void refreshCurrentPage() {
        if (!FoldDeviceManager.isFoldable()) {
            // Change current page only for the folder device.
            return;
        }
        // The layout calculator is rebuilt for the new screen before the page is checked.
        setRecentsViewCalInterface(RecentsLayoutManager.getRecentsViewCal(getContext(), this));
        if (mActivity.getDeviceProfile().isTablet) {
            int minOrMaxScrollTaskViewIndex = getMinOrMaxScrollTaskViewIndex();
            // On tablets a current page beyond the clamped index is saved and clamped to it.
            // Otherwise a saved page is restored and the saved value is reset to -1.
            if (minOrMaxScrollTaskViewIndex < mCurrentPage) {
                this.mFoldCurrentPageTemp = getCurrentPage();
                mCurrentPage = minOrMaxScrollTaskViewIndex;
                setCurrentPage(mCurrentPage);
            }
        } else {
            if (this.mFoldCurrentPageTemp != -1) {
                mCurrentPage = this.mFoldCurrentPageTemp;
                setCurrentPage(this.mCurrentPage);
                this.mFoldCurrentPageTemp = -1;
            }
        }
    }

    /**
     * Reset scroll listeners.
     */
    public void resetScrollListeners() {
        // Only a non-empty listener list is cleared and logged.
        if (mScrollListeners != null && mScrollListeners.size() > 0) {
            Logger.info(TAG + "  resetScrollListeners ");
            mScrollListeners.clear();
        }
    }

    public OverviewContainer getContainer() {
        return mContainer;
    }

    /**
     * get real index for reverse task list.
     *
     * @param count          the maximum number of elements
     * @param currentIndex   reverse index of the current element
     * @return real index
     */
    private int getRealIndex(int count, int currentIndex) {
        // Maps an index to its mirror in reversed order. For example, count 5 and index 1 give 3,
        // and applying it twice returns the original index.
        return count - currentIndex - 1;
    }

    @Override
    public void setModalStateEnabled(int flag, boolean enabled) {
    }

    @Override
    public void startHome(boolean fromRecents) {
    }

    public boolean shouldUseMultiWindowTaskSizeStrategy() {
        return false;
    }

    public boolean backPress() {
        return false;
    }

    public void onAllTasksRemoved() {
    }

    public void setRunningTaskIconScaledDown(boolean isScaledDown, boolean isAffectedByRecentsAnimation) {
    }

    public boolean isSupportAppMultiTask() {
        return false;
    }

    public int getChildGap() {
        // Returns 0, so getScrollForOnePage is card width plus spacing unless a subclass overrides
        // this.
        return 0;
    }

    public void doOnAllTasksRemoved() {
    }

    @Override
    public void animateRecentsRotationInPlace(int duration) {
    }

    public void getPageScrollsY(int[] outPageScrolls, boolean ignoreNewPageFlag, PagedView.ComputePageScrollsLogic scrollLogic) {
    }

    public Rect getRunningTaskRect(TaskView runningTask) {
        return null;
    }

    /**
     * Per-dismiss helper that builds the dismissed card's rotate, fade and scale animations and
     * moves the other cards into place. When the drag ends, doDragEnd finishes the neighbour
     * movement with the caller's animator on phones, or starts mDismissAnimationDouble on tablets.
     * It also decides the draw order during the animation.
     */
    public class TaskDismissAnimation {
        /**
         * Card to target translation on the primary axis (X on tablets). It is filled when
         * neighbours follow the drag instead of animating directly, and consumed when the drag
         * ends.
         */
        public final Map<TaskView, Integer> mAnimViews = new HashMap<>(16);

        /**
         * Tablet only: card to target Y offset for the row change. It is consumed by the two-row
         * animator and cleared when that animator ends.
         */
        public final Map<TaskView, Integer> mAnimViewsY = new HashMap<>(16);

        /**
         * Two-row reflow driver from 0 to 1. addEndAnim attaches the per-card listeners, doDragEnd
         * starts it, and addEndAnim fixes its duration at 500 ms.
         */
        public ValueAnimator mDismissAnimationDouble = ValueAnimator.ofFloat(0f, 1f);

        /**
         * Once set, the follow-the-drag updates in dismissOtherTaskWhenMove return early, so the
         * cards stop tracking the finger and the end animation takes over.
         */
        public boolean mIsDragEnd;

        public long mDuration;

        /**
         * Child index of the dismissed card. drawForOneDismiss draws it first, and
         * drawVisibleChild looks it up to decide whether to use this helper.
         */
        public int mDragIndex;

        // check if dimiss all
        public boolean mIsAllTaskDismiss;

        public HnRecentsView mRecentsView;

        public PendingAnimation mPendingAnimation;

        public TaskDismissAnimation(int duration, boolean isAllTaskDismiss, HnRecentsView recentsView) {
            // init also clears mAnimViews; mAnimViewsY is only cleared when the two-row animator
            // ends.
            init(duration);
            mIsAllTaskDismiss = isAllTaskDismiss;
            mRecentsView = recentsView;
        }

        public final void doDragEnd(float draggedOffset, ValueAnimator animatorSet) {
            // On tablets the two-row animator starts, and its end listener lowers the shared
            // dismiss flag. On phones the remaining neighbour movement is attached to the caller's
            // animator.
            mIsDragEnd = true;
            if (mActivity.getDeviceProfile().isTablet) {
                mDismissAnimationDouble.start();
                mDismissAnimationDouble.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        setTaskDismissAniming(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTaskDismissAniming(false);
                    }
                });
            } else {
                dismissOtherTaskWhenUp(draggedOffset, animatorSet);
            }
            invalidate();
        }

        public final void dismissOtherTaskWhenUp(float draggedOffset, ValueAnimator animatorSet) {
            // For each recorded card, the remaining movement follows the caller's progress: value
            // = start + ((p - d) / (1 - d)) * (target - start). For example, d = 0.4, start 100,
            // target 500 and p = 0.7 give 100 + 0.5 * 400 = 300.
            Set<TaskView> views = mAnimViews.keySet();
            for (TaskView view : views) {
                int secondValues = mAnimViews.get(view);
                if (view == null) {
                    continue;
                }
                final float translationX = view.getTranslationX();
                final float translationY = view.getTranslationY();
                animatorSet.addUpdateListener(a -> {
                    float percent = (Float) a.getAnimatedValue();
                    float value;
                    // A drag offset of exactly 1 jumps to the target, avoiding a division by zero.
                    if (Float.compare(draggedOffset, 1.0f) == 0) {
                        value = secondValues;
                    } else {
                        value = mOrientationHandler == PagedOrientationHandler.PORTRAIT
                            ? translationX + ((percent - draggedOffset) / (1.0f - draggedOffset)) * (secondValues
                            - translationX) : translationY
                            + ((percent - draggedOffset) / (1.0f - draggedOffset)) * (secondValues - translationY);
                    }
                    if (mOrientationHandler != PagedOrientationHandler.PORTRAIT) {
                        view.setTranslationY(value);
                    } else {
                        view.setTranslationX(value);
                    }

                    // If the moving card is the running one, the live surface gets the same
                    // primary translation and is redrawn.
                    if (view.isRunningTask()) {
                        final float runningTaskTranslation = value;
                        runActionOnRemoteHandles(handle -> handle.getTaskViewSimulator().taskPrimaryTranslation.value =
                            runningTaskTranslation);
                        redrawLiveTile();
                    }
                });
            }
        }

        public final void dismissOtherTaskWhenMove(int index, AnimatorSet anim, int dragIndex, int itemGap,
            boolean animateDirectly, int childCount) {
            boolean isRtl = Utilities.isRtl(getResources());
            // The caller passes the mirrored drag index, so mirroring it again yields the dragged
            // card's child index, and taskView2 is the dragged card.
            int index2 = getRealIndex(childCount, dragIndex);
            TaskView taskView1 = (TaskView) getPageAt(index);
            TaskView taskView2 = (TaskView) getPageAt(index2);
            if (taskView1 == null || taskView2 == null) {
                return;
            }

            // For grouped cards the second thumbnail is tracked, except when the display is
            // rotated 90 degrees.
            TaskThumbnailView thumbnail = taskView2 instanceof GroupedTaskView
                && getPagedOrientationHandler().getRotation() != Surface.ROTATION_90
                ? ((GroupedTaskView) taskView2).getThumbnail2() : taskView2.getThumbnail();

            if (animateDirectly) {
                // In direct mode the neighbour slides to itemGap on the portrait X or landscape Y
                // axis, with an accelerating curve.
                if (mOrientationHandler == PagedOrientationHandler.PORTRAIT) {
                    addAnim(ObjectAnimator.ofFloat(taskView1, View.TRANSLATION_X, itemGap), mDuration,
                        Interpolators.ACCEL, anim);
                } else {
                    addAnim(ObjectAnimator.ofFloat(taskView1, View.TRANSLATION_Y, itemGap), mDuration,
                        Interpolators.ACCEL, anim);
                }
            } else {
                // In follow mode the animator's values are ignored. Each frame reads the dragged
                // thumbnail's transform and shifts the neighbour by the mapped edge coordinate,
                // never by less than 0, with the sign set by layout direction and side.
                ValueAnimator tempAnimator = ValueAnimator.ofFloat(0f, 90f);
                tempAnimator.addUpdateListener(arg0 -> {
                    if (mIsDragEnd) {
                        return;
                    }
                    float tempValue;
                    if (mOrientationHandler == PagedOrientationHandler.PORTRAIT) {
                        // In portrait the bottom-left corner of the thumbnail is mapped through
                        // its matrix, and its X coordinate drives the neighbour.
                        final float[] linePoint = new float[]{0, thumbnail.mTaskThumbnailViewEx.getDisplayHeight()};
                        float[] matrixMapPoint = new float[2];
                        Matrix matrix = thumbnail.getMatrix();
                        matrix.mapPoints(matrixMapPoint, linePoint);
                        tempValue = DataProcessUtil.getMaxValue(0f, matrixMapPoint[0])
                            * (isRtl ? -1 : 1);
                        if (index <= index2) {
                            tempValue = -tempValue;
                        }
                        taskView1.setTranslationX(tempValue);
                    } else {
                        // At 270 degrees the mapped X of the top-left corner drives the neighbour,
                        // with the sign flipped on the opposite side compared with the other
                        // rotations.
                        if (getPagedOrientationHandler().getRotation() == Surface.ROTATION_270) {
                            float[] matrixMapPoint = new float[2];
                            Matrix matrix = thumbnail.getMatrix();
                            matrix.mapPoints(matrixMapPoint, new float[]{0f, 0f});
                            tempValue = DataProcessUtil.getMaxValue(0f, matrixMapPoint[0])
                                * (isRtl ? -1 : 1);
                            if (index > index2) {
                                tempValue = -tempValue;
                            }
                            taskView1.setTranslationY(tempValue);
                        } else {
                            float[] matrixMapPoint = new float[2];
                            Matrix matrix = thumbnail.getMatrix();
                            matrix.mapPoints(matrixMapPoint, new float[]{0f, 0f});
                            tempValue = DataProcessUtil.getMaxValue(0f, matrixMapPoint[1])
                                * (isRtl ? -1 : 1);
                            if (index <= index2) {
                                tempValue = -tempValue;
                            }
                            taskView1.setTranslationY(tempValue);
                        }
                    }

                    // The live surface follows only when this neighbour is the running card and
                    // exactly two task views exist.
                    boolean isOnlyTwoTaskView = taskView1.isRunningTask() && getTaskViewCount() == 2;
                    if (!isOnlyTwoTaskView) {
                        return;
                    }
                    final float closeRecentValue = tempValue;
                    runActionOnRemoteHandles(handle -> handle.getTaskViewSimulator().taskPrimaryTranslation.value =
                        closeRecentValue);
                    redrawLiveTile();
                });
                addAnim(tempAnimator, mDuration, Interpolators.LINEAR, anim);
                // The target is recorded so the end phase can finish this card's movement.
                mAnimViews.put(taskView1, itemGap);
            }
        }

        public final void setTaskAlpha(HnTaskView mTaskView, float curValue) {
            // The header and a visible action button fade out over the first 30 degrees. For
            // example, 15 gives 0.5, and anything above 30 gives 0.
            float value = curValue > 30.0f ? 0.0f : 1.0f - curValue / 30.0f;
            mTaskView.getViewHeader().setAlpha(value);

            if (mTaskView.getActionButton().getVisibility() == VISIBLE) {
                mTaskView.getActionButton().setAlpha(value);
            }
        }

        public final void setPivot(TaskView taskView) {
            float[] pivot = calculatePivot(taskView);
            // The farther the background is from the foreground, the smaller the perspective distortion
            float DEPTH = LayoutUtil.dpToPx(getContext(), 2300);
            // The pivot computed for the card is turned into a thumbnail pivot with a camera
            // distance of 2300 dp, so the rotation shows perspective.
            RecentsAnimUtils.transTaskPivot2ThumbPivot(pivot[0], pivot[1], DEPTH,
                taskView.getThumbnail(),
                false);
        }

        public final void setPivot(GroupedTaskView taskView) {
            float[] pivot = calculatePivot(taskView);
            // The farther the background is from the foreground, the smaller the perspective distortion
            float DEPTH = LayoutUtil.dpToPx(getContext(), 2300);
            // A split pair counts as pad split when the device is a pad or full screen and the
            // right or bottom bounds start beyond 1.
            boolean isPadSplitScreen = Utilities.isPadOrFullScreen() &&
                taskView.getSplitBounds() != null && taskView.getSplitBounds().rightBottomBounds.left > 1;
            RecentsAnimUtils
                .transTaskPivot2ThumbPivot(pivot[0], pivot[1], DEPTH, taskView.getThumbnail(),
                    isPadSplitScreen);
            RecentsAnimUtils
                .transTaskPivot2ThumbPivot(pivot[0], pivot[1], DEPTH, taskView.getThumbnail2(),
                    isPadSplitScreen);
        }

        public final float[] calculatePivot(TaskView taskView) {
            BaseDragLayer dragLayer = BaseActivity.fromContext(getContext()).getDragLayer();
            if (dragLayer == null) {
                Logger.warn("TaskDismissAnimation setPivot dragLayer is null");
                return new float[]{0f, 0f};
            }
            // The absolute position of the rotation center is relative to the DragLayer.
            Location2D shortPivot = ViewUtils.getPivot(dragLayer);
            // In portrait, X is the drag layer's pivot minus the card's X offset within the drag
            // layer, and Y is 80% of the way down the thumbnail area. For example, height 1000,
            // top margin 100 and translation 0 give 900 * 0.8 + 100 = 820.
            int[] location = new int[2];
            dragLayer.getDescendantCoordRelativeToSelf(taskView, location);
            float pivotX;
            float pivotY;
            if (mOrientationHandler == PagedOrientationHandler.PORTRAIT) {
                int topSpace =
                    ((ViewGroup.MarginLayoutParams) taskView.getThumbnail().getLayoutParams())
                        .topMargin;
                float translationY = taskView.getThumbnail().getTranslationY();
                pivotX = shortPivot.getX() - location[0];
                pivotY = (taskView.getMeasuredHeight() - topSpace - translationY) * 0.8f
                    + topSpace + translationY;
            } else {
                // In landscape the pivot sits 80% across the card at 270 degrees and 20% across
                // otherwise, with Y taken from the drag layer's pivot.
                if (getPagedOrientationHandler().getRotation() == Surface.ROTATION_270) {
                    pivotX = taskView.getMeasuredWidth() * 0.8f;
                    pivotY = shortPivot.getY() - location[1];
                } else {
                    pivotX = taskView.getMeasuredWidth() * (1 - 0.8f);
                    pivotY = shortPivot.getY() - location[1];
                }
            }
            return new float[]{pivotX, pivotY};
        }

        public float getSin(float angle) {
            // Degrees are converted to radians before the sine; getCos does the same.
            return (float) Math.sin(angle * Math.PI / 180);
        }

        public float getCos(float degrees) {
            return (float) Math.cos(degrees * Math.PI / 180);
        }

        public final ValueAnimator getRotateAnimator(TaskView taskView) {
            setPivot(taskView);
            TaskThumbnailView thumbnail = taskView.getThumbnail();
            ValueAnimator tempAnimator = ValueAnimator.ofFloat(0f, 90f);
            PagedOrientationHandler orientationHandler = mRecentsView.getPagedOrientationHandler();
            if (orientationHandler == null) {
                return tempAnimator;
            }
            // The thumbnail rotates from 0 to 90 degrees while shifting by sin(angle) * 0.5 * card
            // size along the secondary axis. For example, 30 degrees gives a quarter of the size
            // and 90 gives half.
            final int taskDimension = orientationHandler.getSecondaryDimension(taskView);
            final int translationDirectionFactor = orientationHandler.getSecondaryTranslationDirectionFactor();

            tempAnimator.addUpdateListener(arg0 -> {
                float percent = (Float) arg0.getAnimatedValue();
                orientationHandler.setTaskViewRotation(thumbnail, percent);
                orientationHandler.setTaskViewTranslation(thumbnail,
                    getSin(percent) * 0.5f * taskDimension * translationDirectionFactor);
            });
            tempAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The pivot is restored when the rotation ends, so later animations use the
                    // card's normal pivot.
                    taskView.resetPivot();
                }
            });
            return tempAnimator;
        }

        public final ValueAnimator getRotateAnimator(GroupedTaskView taskView) {
            setPivot(taskView);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 90f);
            PagedOrientationHandler orientationHandler = mRecentsView.getPagedOrientationHandler();
            if (orientationHandler == null) {
                return animator;
            }
            final int primaryTranslationDirectionFactor = orientationHandler.getSecondaryTranslationDirectionFactor();
            final int secondaryDimension = orientationHandler.getTaskViewMeasuredSize(taskView);
            // Both thumbnails of a split card rotate and shift together, the second one on top of
            // its base offset. At the end only the second thumbnail is put back to that base
            // offset.
            final float splitViewBaseTranslate = orientationHandler.getSecondaryBaseTranslateOfSplitView(taskView);
            animator.addUpdateListener(a -> {
                final float degrees = (Float) a.getAnimatedValue();
                orientationHandler.setTaskViewRotation(taskView.getThumbnail(), degrees);
                orientationHandler.setTaskViewRotation(taskView.getThumbnail2(), degrees);
                final float taskViewTransValue =
                    getSin(degrees) * 0.5f * secondaryDimension * primaryTranslationDirectionFactor;
                orientationHandler
                    .setTaskViewTranslation(taskView.getThumbnail(), taskViewTransValue);
                orientationHandler.setTaskViewTranslation(taskView.getThumbnail2(),
                    taskViewTransValue + splitViewBaseTranslate);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    orientationHandler
                        .setTaskViewTranslation(taskView.getThumbnail2(), splitViewBaseTranslate);
                    taskView.resetPivot();
                }
            });
            return animator;
        }

        public final ValueAnimator getAlphaAnimator(HnTaskView taskView) {
            TaskThumbnailView thumbnail = taskView.getThumbnail();
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 90f);
            animator.addUpdateListener(arg0 -> {
                float degrees = (Float) arg0.getAnimatedValue();
                float alpha;
                // The thumbnail stays at 0.99 alpha below 40 degrees, then falls linearly to 0 at
                // 90. For example, 65 degrees gives 0.5.
                if (degrees < 40.0f) {
                    alpha = 0.99f;
                } else {
                    alpha = 1.0f - (degrees - 40.0f) / 50.0f;
                }
                thumbnail.setAlpha(alpha);
                setTaskAlpha(taskView, degrees);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The action-button animating flag is raised on start and lowered on both end
                    // and cancel, so a cancelled dismiss does not leave it set.
                    taskView.setActionButtonAnimating(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    taskView.setActionButtonAnimating(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    taskView.setActionButtonAnimating(false);
                }
            });
            return animator;
        }

        public final ValueAnimator getAlphaAnimator(GroupedTaskView taskView) {
            ValueAnimator alphaAnim = ValueAnimator.ofFloat(0f, 90f);
            alphaAnim.addUpdateListener(a -> {
                final float degrees = (Float) a.getAnimatedValue();
                // Uses the same alpha curve as the single-card version, applied to every thumbnail
                // of the grouped card.
                final float alpha = degrees < 40.0f ? 0.99f : 1.0f - (degrees - 40.0f) / 50.0f;
                TaskThumbnailView[] thumbnails = taskView.getThumbnails();
                for (TaskThumbnailView thumbnail : thumbnails) {
                    thumbnail.setAlpha(alpha);
                }
                setTaskAlpha(taskView, degrees);
            });
            alphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    taskView.setActionButtonAnimating(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    taskView.setActionButtonAnimating(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    taskView.setActionButtonAnimating(false);
                }
            });
            return alphaAnim;
        }

        public final ValueAnimator getScaleAnimator(TaskView taskView) {
            TaskThumbnailView thumbnail = taskView.getThumbnail();
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(0f, 90f);
            scaleAnim.addUpdateListener(arg0 -> {
                // Scale follows 1 - (1 - cos(angle)) * 0.5, so 60 degrees gives 0.75 and 90
                // degrees gives 0.5.
                float scale = 1.0f - (1.0f - getCos((Float) arg0.getAnimatedValue())) * 0.5f;
                thumbnail.setScaleX(scale);
                thumbnail.setScaleY(scale);
            });
            return scaleAnim;
        }

        public final ValueAnimator getScaleAnimator(GroupedTaskView taskView) {
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(0f, 90f);
            scaleAnim.addUpdateListener(arg0 -> {
                final float scale =
                    1.0f - (1.0f - getCos((Float) arg0.getAnimatedValue())) * 0.5f;
                taskView.getThumbnail().setScaleX(scale);
                taskView.getThumbnail().setScaleY(scale);
                taskView.getThumbnail2().setScaleX(scale);
                taskView.getThumbnail2().setScaleY(scale);
            });
            return scaleAnim;
        }

        public final void dismissAnimForCurrentTask(HnTaskView taskView, AnimatorSet animatorSet) {
            // Rotation, fade and scale share the set, the duration and a linear curve, so they run
            // in step.
            if (taskView instanceof GroupedTaskView) {
                GroupedTaskView groupedTaskView = (GroupedTaskView) taskView;
                addAnim(getRotateAnimator(groupedTaskView), mDuration, Interpolators.LINEAR, animatorSet);
                addAnim(getAlphaAnimator(groupedTaskView), mDuration, Interpolators.LINEAR, animatorSet);
                addAnim(getScaleAnimator(groupedTaskView), mDuration, Interpolators.LINEAR, animatorSet);
            } else {
                addAnim(getRotateAnimator(taskView), mDuration, Interpolators.LINEAR, animatorSet);
                addAnim(getAlphaAnimator(taskView), mDuration, Interpolators.LINEAR, animatorSet);
                addAnim(getScaleAnimator(taskView), mDuration, Interpolators.LINEAR, animatorSet);
            }
        }

        public final void init(long duration) {
            this.mDuration = duration;
            // Only mAnimViews is cleared; mAnimViewsY is handled separately.
            mAnimViews.clear();
        }

        /**
         * create Task Dismiss Animation
         *
         * @param v Remove next task view
         * @param dismissCurrent Whether the following task view requires animation
         * @param isRemoveTask Is it removed from the recent list?
         * @param animateDirectly whether animating directly after constructing.
         * @return PendingAnimation
         */
        public final PendingAnimation createTaskDismissAnimation(HnTaskView v, boolean dismissCurrent,
            boolean isRemoveTask, boolean animateDirectly) {
            // The removing state is set on the card for the length of the animation and cleared
            // again in onAnimEnd.
            if (v != null) {
                v.setIsRemoving(isRemoveTask);
            }

            // Page scrolls are computed twice, once with the dismissed card and once without it.
            // The difference per child is how far each remaining card must travel.
            int taskCount = getChildCount();
            int[] oldScrolls = new int[taskCount];
            getPageScrolls(oldScrolls, false, SIMPLE_SCROLL_LOGIC);

            int[] newScrolls = new int[taskCount];
            getPageScrolls(newScrolls, false, view -> view.getVisibility() != GONE && view != v);

            int firstPageScroll = mIsRtl ? taskCount - 1 : 0;
            int lastPageScroll = mIsRtl ? 0 : taskCount - 1;
            // Scroll distance between the first two pages, or 0 with a single card.
            int pageScrollDiff = (taskCount > 1) ? oldScrolls[mIsRtl ? taskCount - 2 : 1]
                - oldScrolls[firstPageScroll] : 0;

            int dragIndex = mDragIndex = indexOfChild(v);
            int realDragIndex = getRealIndex(taskCount, dragIndex);

            AnimatorSet anim = new AnimatorSet();

            boolean isNeedSetEndListener = false;

            // Set up animations for the remaining tasks
            for (int j = taskCount - 1; j >= 0; j--) {
                // Children are visited from the last index to the first. The dismissed card gets
                // its own animation if requested, and every other card moves by its scroll
                // difference.
                View otherView = getChildAt(j);
                if (otherView == v) {
                    if (dismissCurrent) {
                        dismissAnimForCurrentTask(v, anim);
                    }
                } else {
                    // Adjust the scrolling offset by the offset after finger-lifting
                    int scrollOffset = calculateScrollDiffOffset(lastPageScroll,
                        firstPageScroll, realDragIndex, pageScrollDiff, taskCount);
                    // For example, an old scroll of 1200, a new scroll of 600 and an offset of 0
                    // give a gap of -600. A gap of 0 adds no animator.
                    int itemGap = newScrolls[j] - oldScrolls[j] + scrollOffset;
                    if (itemGap != 0) {
                        isNeedSetEndListener = true;
                        dismissOtherTaskWhenMove(j, anim, realDragIndex, itemGap, animateDirectly,
                            taskCount);
                    }
                }
            }

            // Curve updates are added only when some card actually moves.
            addEndListenerForTaskDismissAnimation(anim, realDragIndex, isNeedSetEndListener);

            mPendingAnimation = new PendingAnimation(anim);
            // The child index is captured now, before the card is removed, because
            // removeCurrentView needs it to adjust the current page.
            addEndListener(v, isRemoveTask, indexOfChild(v));
            return mPendingAnimation;
        }

        public final void addEndListenerForTaskDismissAnimation(AnimatorSet anim,
            int realDragIndex, boolean isNeedSetEndListener) {
            // Despite its name, this adds a 0-to-1 driver that recomputes page curves every frame,
            // skipping the page at realDragIndex. Nothing is added when no card moves.
            if (!isNeedSetEndListener) {
                return;
            }
            // Update the curve of the pages while the other tasks move
            ValueAnimator va = ValueAnimator.ofFloat(0, 1);
            va.addUpdateListener(a -> {
                updateCurveProperties(true, realDragIndex);
            });
            anim.play(va);
        }

        public final void addEndListener(final HnTaskView v, final boolean isRemoveTask, final int index) {
            // The listener goes on the helper's own PendingAnimation, which is the object the
            // outer method receives and stores.
            mPendingAnimation.addEndListener(success -> {
                onAnimEnd(success, v, isRemoveTask, index);
            });
        }

        public final void onAnimEnd(PendingAnimation.OnEndListener success, final HnTaskView v,
            final boolean isRemoveTask, final int index) {
            // A failed run only restores the running card's live tile and visuals. A null result,
            // which the tablet path passes, is handled as a success.
            if (success != null && !success.isSuccess()) {
                if (v.isRunningTask()) {
                    setEnableDrawingLiveTile(true);
                    resetTaskVisuals();
                }
            } else if (isRemoveTask) {
                setTalkBackContent(v);
                // Removing the running task first finishes the recents animation, and the removal
                // happens in its callback. Other tasks are removed at once; without task removal
                // only the view goes.
                if (v.isRunningTask()) {
                    finishRecentsAnimation(true, false, () -> {
                        removeCurrentTaskApp(v);
                        removeCurrentView(index, v);
                    });
                } else {
                    removeCurrentTaskApp(v);
                    removeCurrentView(index, v);
                }
            } else {
                removeCurrentView(index, v);
            }
            if (v != null) {
                v.setIsRemoving(false);
            }
            // The neighbour targets are dropped so a reused helper starts empty.
            mAnimViews.clear();
            boolean hasTaskView = (getChildCount() > 0);

            // Update RecentsClearView visibility.
            Launcher launcher = Launcher.getLauncher();
            // The clear-all view is shown only while some card remains.
            if (launcher != null) {
                launcher.getRecentClearView().setVisibility(hasTaskView ? VISIBLE : GONE);
            }

            // With a third-party home and no cards left, the recents activity starts home.
            if (TouchInteractionService.isThirdHome() && !hasTaskView) {
                RecentsActivity recentsActivity = RecentsActivity.getRecentsActivity();
                recentsActivity.startHome();
            }
        }

        public final void setTalkBackContent(TaskView v) {
            // Only with TalkBack enabled and a non-empty task title is a spoken announcement built
            // from a string resource.
            if (!TalkBackUtils.isTalkbackEnabled()) {
                Logger.info("TalkBack is not enabled return.");
                return;
            }
            Context context = LauncherApplication.getActiveInstance();
            if (context == null || v == null || v.getTask() == null
                || TextUtils.isEmpty(v.getTask().title)) {
                return;
            }
            String content = context.getString(2131820679);
            content = String.format(Locale.ROOT, content, v.getTask().title);
            Utilities.sendAccessibilityEvent(content);
        }

        /**
         * create all task dismiss animation
         *
         * @return AnimatorSet
         */
        public final Animator createAllTaskDismissAnimation(TaskView dismissTask) {
            AnimatorSet anim = new AnimatorSet();
            View clearButton = dismissTask.getActionButton();
            // Rotation uses an accelerating curve, while the card's fade and its scale use a sharp
            // curve.
            if (dismissTask instanceof GroupedTaskView) {
                GroupedTaskView groupedTaskView = (GroupedTaskView) dismissTask;
                addAnim(getRotateAnimator(groupedTaskView), mDuration, Curves.ACCELERATION, anim);
                ObjectAnimator tempAnimator =
                    ObjectAnimator.ofFloat(groupedTaskView, View.ALPHA, 1, 0);
                addAnim(tempAnimator, mDuration, Curves.SHARP, anim);
                addAnim(getScaleAnimator(groupedTaskView), mDuration, Curves.SHARP, anim);
            } else {
                addAnim(getRotateAnimator(dismissTask), mDuration, Curves.ACCELERATION, anim);
                ObjectAnimator tempAnimator =
                    ObjectAnimator.ofFloat(dismissTask, View.ALPHA, 1, 0);
                addAnim(tempAnimator, mDuration, Curves.SHARP, anim);
                addAnim(getScaleAnimator(dismissTask), mDuration, Curves.SHARP, anim);
            }
            // A visible action button also fades out.
            if (clearButton.getVisibility() == VISIBLE) {
                addAnim(ObjectAnimator.ofFloat(clearButton, View.ALPHA, 1, 0), mDuration,
                    Curves.SHARP,
                    anim);
            }
            return anim;
        }

        public final void draw(Canvas canvas, final int index, long drawingTime) {
            // Goes through the recents view's drawChild, so a running card still syncs its live
            // tile.
            mRecentsView.drawChild(canvas, mRecentsView.getPageAt(index), drawingTime);
        }

        public final void drawForAllDismiss(Canvas canvas, int startIndex, int endIndex,
            long drawingTime) {
            List<Integer> lockTaskIndex = new ArrayList<>(8);
            // Cards are drawn from the highest index down, with locked cards held back and drawn
            // last so they appear on top.
            for (int i = endIndex; i >= startIndex; i--) {
                if (!(mRecentsView.getPageAt(i) instanceof TaskView)) {
                    continue;
                }
                if (((TaskView) mRecentsView.getPageAt(i)).isLocked()) {
                    lockTaskIndex.add(i);
                } else {
                    draw(canvas, i, drawingTime);
                }
            }
            for (Integer index : lockTaskIndex) {
                draw(canvas, index, drawingTime);
            }
        }

        public final void drawForOneDismiss(Canvas canvas, int startIndex, int endIndex,
            long drawingTime) {
            // draw the dragged task first
            draw(canvas, mDragIndex, drawingTime);
            // The dismissed card is drawn first, then the rest from the highest index down, so the
            // moving cards pass over it.
            for (int i = endIndex; i >= startIndex; i--) {
                if (i != mDragIndex) {
                    draw(canvas, i, drawingTime);
                }
            }
        }

        public final void drawChild(Canvas canvas, int startIndex, int endIndex, long drawingTime) {
            if (mRecentsView == null) {
                Logger.warn("TaskDismissAnimation drawChild mRecentsView is null");
                return;
            }
            if (mIsAllTaskDismiss) {
                drawForAllDismiss(canvas, startIndex, endIndex, drawingTime);
            } else {
                drawForOneDismiss(canvas, startIndex, endIndex, drawingTime);
            }
        }

        public final void dismissOtherTaskWhenMoveDouble(int index, AnimatorSet anim, int dragIndex,
            int[] itemGap, boolean animateDirectly) {
            int offsetX;
            TaskView taskView1 = (TaskView) getPageAt(index);
            TaskView mTaskView2 = (TaskView) getPageAt(dragIndex);
            if (taskView1 == null || mTaskView2 == null) {
                return;
            }

            offsetX = itemGap[0];
            int offsetY = itemGap[1];
            // Direct mode animates only the non-zero axes. Otherwise the targets are recorded for
            // the two-row animator.
            if (animateDirectly) {
                if (offsetX != 0) {
                    addAnim(ObjectAnimator.ofFloat(taskView1, View.TRANSLATION_X, offsetX), mDuration,
                        Interpolators.ACCEL, anim);
                }
                if (offsetY != 0) {
                    addAnim(ObjectAnimator.ofFloat(taskView1, View.TRANSLATION_Y, offsetY), mDuration,
                        Interpolators.ACCEL, anim);
                }
            } else {
                if (offsetX != 0) {
                    mAnimViews.put(taskView1, offsetX);
                }
                if (offsetY != 0) {
                    mAnimViewsY.put(taskView1, offsetY);
                }
            }
        }

        public final void addAndPlayAnim(boolean isNeedSetEndListener, int realDragIndex, AnimatorSet anim, HnTaskView v, final boolean isRemoveTask) {
            // This does not start anything. It adds the curve driver, wraps the set, clears the
            // removing state at the end, and attaches the two-row listeners.
            addEndListenerForTaskDismissAnimation(anim, realDragIndex, isNeedSetEndListener);

            mPendingAnimation = new PendingAnimation(anim);
            mPendingAnimation.addEndListener(success -> {
                if (v != null) {
                    v.setIsRemoving(false);
                }
            });
            addEndAnim(v, isRemoveTask, realDragIndex);
        }

        public final PendingAnimation createTaskDismissAnimationDouble(HnTaskView view, boolean dismissCurrent,
            boolean isRemoveTask, boolean animateDirectly) {
            Logger.info("TaskDismissAnimation ", " createTaskDismissAnimationDouble");
            // The current page is first moved to its destination, so mCurrentPage is up to date
            // for the row tests below.
            setCurrentPage(getDestinationPage());
            if (view != null) {
                view.setIsRemoving(isRemoveTask);
            }
            int taskCount = getChildCount();
            mDragIndex = indexOfChild(view);
            getMinScrollX();
            AnimatorSet anim = new AnimatorSet();
            boolean isNeedSetEndListener = false;
            // Set up animations for the remaining tasks
            for (int position = 0; position < taskCount; position++) {
                // Cards alternate between rows by index parity. The dismissed card gets its own
                // animation if requested; every other card moves by the offsets chosen below.
                View otherView = getChildAt(position);
                if (otherView == null) {
                    continue;
                }
                if (otherView == view) {
                    if (dismissCurrent) {
                        dismissAnimForCurrentTask(view, anim);
                    }
                } else {
                    int offsetX;
                    int offsetY;
                    // When the current page is five positions from the end, cards at or before the
                    // dismissed one move one column. Later odd cards move up a row and one column,
                    // and later even cards move down a row.
                    if (mCurrentPage > 0 && mCurrentPage + LAST_PAGE_FIVE_VIEW == taskCount) {
                        if (mDragIndex >= position) {
                            offsetX = -(requireTaskViewAt(position).getLayoutParams().width + mPageSpacing);
                            offsetY = 0;
                        } else {
                            int gap = position % 2;
                            offsetY =
                                gap == 1 ? -(int) mTopBottomRowHeightDiff : (int) mTopBottomRowHeightDiff;
                            offsetX = gap == 1
                                ? -(requireTaskViewAt(position).getLayoutParams().width + mPageSpacing) : 0;
                        }
                    } else {
                        // Otherwise cards at or before the dismissed one stay put. Later even
                        // cards move down a row and one column, and later odd cards move up a row.
                        // For example, width 500 and spacing 40 give 540.
                        if (mDragIndex >= position) {
                            offsetX = 0;
                            offsetY = 0;
                        } else {
                            int gap = position % 2;
                            offsetY =
                                gap == 0 ? (int) mTopBottomRowHeightDiff : -(int) mTopBottomRowHeightDiff;
                            offsetX = gap == 0
                                ? requireTaskViewAt(position).getLayoutParams().width + mPageSpacing : 0;
                        }
                    }
                    // X offsets are negated in left-to-right layout, so the same column step moves
                    // the other way.
                    offsetX = (isRtl() ? offsetX : -offsetX);
                    int[] itemGap = {offsetX, offsetY};
                    if (offsetX == 0 && offsetY == 0) {
                        continue;
                    }
                    isNeedSetEndListener = true;
                    dismissOtherTaskWhenMoveDouble(position, anim, mDragIndex, itemGap, animateDirectly);
                }
            }

            addAndPlayAnim(isNeedSetEndListener, mDragIndex, anim, view, isRemoveTask);
            return mPendingAnimation;
        }

        public final boolean isMultiRowAnimRunning() {
            // False on non-tablets even if the animator were running.
            return mActivity.getDeviceProfile().isTablet && mDismissAnimationDouble.isRunning();
        }

        public final void addEndAnim(final HnTaskView v, boolean isRemoveTask, final int dragIndex) {
            // Each X listener plays target * progress plus the card's column offset: ((index + 1)
            // / 2) * (width + spacing), negated in left-to-right layout. For example, index 3,
            // width 500 and spacing 40 give a column offset of -1080, and a target of -540 at
            // progress 0.5 gives -1350.
            Set<Map.Entry<TaskView, Integer>> entrySet = mAnimViews.entrySet();
            Iterator<Map.Entry<TaskView, Integer>> entryIterator = entrySet.iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<TaskView, Integer> entry = entryIterator.next();
                if (entry == null || entry.getKey() == null) {
                    continue;
                } else {
                    final int secondValues = entry.getValue();
                    mDismissAnimationDouble.addUpdateListener(a -> {
                        float percent = (Float) a.getAnimatedValue();
                        // The index is looked up on every frame, so a card's column follows its
                        // current position among the children.
                        int colIndex = (getIndexByTaskView(entry.getKey()) + 1) / 2;
                        float diff = (LayoutUtils.getTaskWidth() + mPageSpacing) * colIndex;
                        diff = isRtl() ? diff : -diff;
                        float translationX = secondValues * percent + diff;
                        entry.getKey().setTranslationX(translationX);
                    });
                }
            }

            Set<Map.Entry<TaskView, Integer>> entrySetY = mAnimViewsY.entrySet();
            Iterator<Map.Entry<TaskView, Integer>> entryIteratorY = entrySetY.iterator();
            while (entryIteratorY.hasNext()) {
                Map.Entry<TaskView, Integer> entry = entryIteratorY.next();
                if (entry == null || entry.getKey() == null) {
                    continue;
                } else {
                    final int secondValues = entry.getValue();
                    mDismissAnimationDouble.addUpdateListener(a -> {
                        float percent = (Float) a.getAnimatedValue();
                        TaskView taskView = entry.getKey();
                        int row = getIndexByTaskView(entry.getKey());
                        boolean isEvenIndex = row % 2 == 0;
                        // Odd-index cards add the row-height and grid-gap differences, which
                        // places them in the lower row.
                        float translationY = isEvenIndex ? secondValues * percent
                            : secondValues * percent + (mTopBottomRowHeightDiff + mTaskGridVerticalDiff);
                        taskView.setTranslationY(translationY);
                    });
                }
            }

            mDismissAnimationDouble.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    // A null result makes onAnimEnd treat the run as successful and remove the
                    // card.
                    onAnimEnd(null, v, isRemoveTask, dragIndex);
                    mAnimViewsY.clear();
                }
            });
            mDismissAnimationDouble.setDuration(500L);
            invalidate();
        }
    }

    /**
     * Callback interface for being notified about changes to the topmost task
     */
    public interface ScrollCallbacks {

        /**
         * Notifies when the stack scroll has changed.
         *
         * @param progressToScreenWidth scrolled page index
         * @return whether the scroll was handled
         **/
        boolean onPageScroll(int progressToScreenWidth);
    }

    /**
     * Callback interface for being notified about scroll position of the children
     */
    public interface PageCallbacks {
        /**
         * Default no-op, so a page can implement only the callbacks it needs. The ScrollState
         * passed in is shared and is overwritten for the next page.
         */
        default void onPageScroll(ScrollState scrollState) {
        }
    }

    /**
     * scroll state
     */
    public static class ScrollState {
        /**
         * Between 0 and 1, set in updateCurveProperties from the card's distance to the reference
         * point.
         */
        public float linearInterpolation;
    }

    /**
     * return the other activity callback
     */
    public interface OtherActivityCallback {
        /**
         * calculate End Target
         *
         * @param velocity velocity
         * @return GestureEndTarget
         */
        GestureState.GestureEndTarget calculateEndTarget(PointF velocity);

        /**
         * get velocity x
         *
         * @return velocityX
         */
        float getVelocityX();
    }

    /**
     * Raises the lock-animation flag while the lock animator runs, and draws the locked tablet
     * card after its neighbours.
     */
    public class TaskLockLayerDraw extends AnimatorListenerAdapter {
        // task view index
        public int mDragIndex;

        // view container
        public HnRecentsView mRecentView;

        public TaskLockLayerDraw(HnRecentsView viewPages, int dragIndex) {
            mRecentView = viewPages;
            mDragIndex = dragIndex;
        }

        public final void drawChild(Canvas canvas, long drawingTime) {
            if (mRecentView == null) {
                Logger.warn(TAG + "drawChild:recents view is null");
                return;
            }
            drawForOneLock(canvas, drawingTime);
        }

        public final void drawForOneLock(Canvas canvas, long drawingTime) {
            final int childCont = getChildCount();
            Logger.info(TAG, "TaskLockLayerDraw:drawForOneLock current page = " + mCurrentPage + ", childCount = " + childCont);
            // Draw the pages around the current page, the locked page last.
            int startIndex = Math.max(0, mCurrentPage - TASK_VIEW_LAST_INDEX_2);
            // Draws the pages from two before the current page up to, but not including, eight
            // after it, clamped to the children. For example, current 5 and 20 children give 3 to
            // 12, and the locked page is drawn last.
            int endIndex = Math.min(mCurrentPage + 8, childCont);
            for (int i = startIndex; i < endIndex; i++) {
                if (i != mDragIndex) {
                    draw(canvas, i, drawingTime);
                }
            }
            draw(canvas, mDragIndex, drawingTime);
        }

        public final void draw(Canvas canvas, final int index, long drawingTime) {
            mRecentView.drawChild(canvas, mRecentView.getPageAt(index), drawingTime);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The listener removes itself when the animation ends, so a reused animator does not
            // toggle the flag again.
            setTaskLockAniming(false);
            if (animation != null) {
                animation.removeListener(this);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            setTaskLockAniming(true);
        }
    }

    public void setTaskDismissAniming(boolean isDismissAnimating) {
        // Writes the static flag, so it affects touch handling and drawing in every instance.
        sIsTaskDismissAnimating = isDismissAnimating;
    }

    private void setTaskLockAniming(boolean isDismissAnimating) {
        Logger.info(TAG, "setTaskLockAniming: set " + isDismissAnimating);
        isTaskLockAnimating = isDismissAnimating;
    }

    private boolean getTaskLockAniming() {
        return isTaskLockAnimating;
    }

    /**
     * getTaskDissmissAniming
     *
     * @return getTaskDissmissAniming
     */
    public boolean getTaskDissmissAniming() {
        return sIsTaskDismissAnimating;
    }

    /**
     * is Landscape
     *
     * @return is Landscape
     */
    public boolean isLandscape() {
        // Any handler other than portrait counts, seascape included.
        return mOrientationHandler != PagedOrientationHandler.PORTRAIT;
    }

    /**
     * is Seascape
     *
     * @return is Seascape
     */
    public boolean isSeascape() {
        return mOrientationHandler == PagedOrientationHandler.SEASCAPE;
    }

    public void resetInsets(Rect insets) {
        Logger.info(TAG, "resetInsets:" + insets);
        // Fills mTempRect with the task size, which updateParamsOnly reads through updateParms.
        getTaskSize(mTempRect);
        int taskWidth = LayoutUtils.getTaskWidth();
        Point screenSize = CellNumCalculator.getScreenSize(getContext(), false, true);
        // The screen-size Point is updated in place, so references returned earlier see the new
        // values.
        if (mScreenSize != null) {
            mScreenSize.set(screenSize.x, screenSize.y);
        }
        if (taskWidth == 0 || taskWidth > screenSize.x) {
            taskWidth = (int) (screenSize.x * TASKVIEW_WIDTH_SCALE);
            LayoutUtils.setTaskWidth(taskWidth);
        }
        mInsets.set(insets);

        int taskHeadViewHeight = LayoutUtils.getTaskHeaderHeight(false);
        Logger.info(TAG + " resetInsets mTempRect=" + mTempRect + " mInsets="
            + mInsets + " taskHeadViewHeight=" + taskHeadViewHeight
            + " taskViewWidth=" + taskWidth);
        updateParms();
    }

    public void resetBlurSize() {
        setBlurHeight(0);
        setBlurWidth(0);
    }

    public void setBlurWidth(int blurWidth) {
        mBlurWidth = blurWidth;
    }

    public void setBlurHeight(int blurHeight) {
        mBlurHeight = blurHeight;
    }

    /**
     * Installs a scroll callback that claims the scroll only when it reaches the child count, one
     * past the last card. It snaps back to the current page if the scroller is idle, no gesture is
     * active and scroll-back is allowed, or whenever quick switch is not needed.
     */
    public void updateParms() {
        updateParamsOnly(false);
        setScrollCallback(scrollProg -> {
            boolean scrollBack = mScroller.isFinished()
                && LauncherAnimUtils.getGestureEndTarget() == null
                && !LauncherAnimUtils.isGestureMoving();
            scrollBack &= TouchMonitor.getCanScrollBackStatus();
            scrollBack |= !RecentsAnimUtils.isNeedQuickSwitch();
            if (scrollProg == getChildCount()) {
                if (scrollBack) {
                    setCurrentPage(mCurrentPage);
                }
                return true;
            }
            return false;
        });
    }

    public void setScrollCallback(ScrollCallbacks scrollCb) {
        mScrollCallBack = scrollCb;
    }

    public void setRecentsAnimationWrapper(RecentsAnimationWrapper recentsAnimationWrapper) {
        mRecentsAnimationWrapper = recentsAnimationWrapper;
    }

    public void setClipAnimationHelper(ClipAnimationHelper clipAnimationHelper) {
        this.mClipAnimationHelper = clipAnimationHelper;
    }

    public void setRunningTaskId(int runningTaskId) {
        this.mRunningTaskId = runningTaskId;
    }

    @Override
    public boolean isShowEmptyMessage() {
        return mShowEmptyMessage;
    }

    public boolean isLiteAndNavFromApp() {
        // True only for lite or low-animation devices that entered from an app through three-key
        // navigation.
        return Settings.isLiteOrLowRecentAnim() && mIsFromApp && LauncherAnimUtils.isFromThreeKey();
    }

    /**
     * Check if the clear box overlays a screenshot of the task during enter animation.
     *
     * @return true if disable exposure.
     */
    public boolean isClearBoxDisposeOverlay() {
        // When the overlay setting applies, the clear box is disabled unless its animation is
        // turned on; otherwise the lite rule decides.
        if (OverviewAnimUtils.isDisposeOverlay("anim_three_key_navigation_enter_multi_task")) {
            return !OverviewAnimUtils.sOpenClearBoxAnim;
        }
        return isLiteAndNavFromApp();
    }

    /**
     * Check whether to exposure the background when TaskView dismiss animation.
     *
     * @return true if disable exposure.
     */
    public boolean isBlurAnimDisposeOverlay() {
        // When the overlay setting applies, background exposure is disabled for three-key entry
        // unless the blur animation is on.
        if (OverviewAnimUtils.isDisposeOverlay("anim_three_key_navigation_enter_multi_task")) {
            return LauncherAnimUtils.isFromThreeKey()
                && !OverviewAnimUtils.sOpenBackgroundBlurAnim;
        }
        return isLiteAndNavFromApp();
    }

    /**
     * Remove a task from the view list with animation.
     *
     * @param dismissedTaskView     View triggering dismiss animation.
     * @param dismissCurrent        Whether to display the dismiss animation for this view.
     * @param animateTaskFromSystem Whether to animate dismissedTaskView, and remove task from SF.
     */
    public void dismissTask(HnTaskView dismissedTaskView, boolean dismissCurrent,
        boolean animateTaskFromSystem) {
        // Uses a 300 ms duration with neighbours animating directly, and plays the result at once.
        runDismissAnimation(createTaskDismissAnimation(dismissedTaskView, dismissCurrent,
            animateTaskFromSystem, DISMISS_TASK_DURATION));
    }

    private void runDismissAnimation(PendingAnimation pendingAnimation) {
        // Even an empty animation from a blocked request is played and finished. The end action
        // marks the pending animation successful, which runs its end listeners.
        AnimatorPlaybackController controller = AnimatorPlaybackController.wrap(
            pendingAnimation.getAimSet(), DISMISS_TASK_DURATION);
        controller.dispatchOnStart();
        controller.setEndAction(() -> {
            pendingAnimation.finish(true, 3);
        });
        // The controller's player gets the fast-out-slow-in curve, which shapes the progress of
        // the whole animation.
        controller.getAnimationPlayer().setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
        controller.start();
    }

    /**
     * only for MutilScreen AnimateView
     *
     * @param alpha alpha value
     */
    public void setAlphaForMutilScreen(float alpha) {
        // Calls the base setAlpha directly, without any override of setAlpha along the way.
        super.setAlpha(alpha);
    }

    /**
     * Calculate scale and translation of a TaskView when animating in portrait.
     *
     * @param prevTaskView the previous task view.
     * @param currentTaskView The current task view.
     * @param scale A scale value in [0, 1].
     * @param primaryTranslation The original translation from the previous task to the current one.
     * @return The converted scale, primary translation and secondary translation.
     */
    private float[] getAdjScaleAndTranslationPrt(HnTaskView prevTaskView,
        HnTaskView currentTaskView, float scale, float primaryTranslation) {
        // Shifts by the width change of the previous card. For example, width 600, scale 0.9 and
        // curve scale 0.8 give 60, or -60 in right-to-left layout. The returned scale is scale
        // times the current card's curve scale.
        float widthDiff = prevTaskView.getWidth() * (scale - prevTaskView.getCurveScale());
        float newTranslationX = mIsRtl ? -widthDiff : widthDiff;
        float newScale = scale * currentTaskView.getCurveScale();
        return new float[]{newScale, newTranslationX, primaryTranslation};
    }

    private float[] getAdjScaleAndTranslationLds(HnTaskView prevTaskView,
        HnTaskView currentTaskView, float scale, float primaryTranslation) {
        // Landscape counterpart: the height change goes into the Y slot and the given translation
        // into the X slot.
        float heightDiff = prevTaskView.getHeight() * (scale - prevTaskView.getCurveScale());
        float newTranslationY = mIsRtl ? -heightDiff : heightDiff;
        float newScale = scale * currentTaskView.getCurveScale();
        return new float[]{newScale, primaryTranslation, newTranslationY};
    }

    /**
     * Create animation for adjacent pages
     *
     * @param runningTaskView the running task view.
     */
    @Override
    public AnimatorSet createAdjacentPageAnimForTaskLaunch(TaskView runningTaskView) {
        // Cards of this class get the custom animation, with a new AnimatorSet for the reset
        // listener; other cards use the base animation.
        if (runningTaskView instanceof HnTaskView) {
            return createAdjacentPageAnimForTaskLaunch((HnTaskView) runningTaskView,
                new AnimatorSet());
        }
        return super.createAdjacentPageAnimForTaskLaunch(runningTaskView);
    }

    public AnimatorSet createAdjacentPageAnimForTaskLaunch(HnTaskView runningTaskView,
        AnimatorSet animatorSet) {
        AnimatorSet anim = new AnimatorSet();
        if (runningTaskView == null || animatorSet == null) {
            return anim;
        }
        final int launchingTaskIndex = indexOfChild(runningTaskView);
        final int centerTaskIndex = getRunningTaskIndex();
        // Launching a card other than the running one first swaps the live tile for a screenshot.
        if (centerTaskIndex != -1 && centerTaskIndex != launchingTaskIndex) {
            tempSwitchLiveTile2Snapshot();
        }
        List<HnTaskView> taskViews = new ArrayList<>();
        taskViews.add(runningTaskView);
        anim.play(
            createAdjacentTaskAnimForTaskLaunch(taskViews, runningTaskView));
        // When the supplied set ends, every card collected in taskViews gets its translations and
        // scales reset and the trace sections are closed.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // reset task translationX/Y, scale.
                for (TaskView taskView : taskViews) {
                    if (taskView != null) {
                        taskView.setTranslationX(0f);
                        taskView.setTranslationY(0f);
                        taskView.setScaleX(1f);
                        taskView.setScaleY(1f);
                    }
                }
                Logger.info(
                    TAG + " createAdjacentPageAnimForTaskLaunch end.");
                Trace.endAsyncSection("recent.launchingCenterTask", 0);
                Trace.endAsyncSection("recent.launchingSideTask", 0);
            }
        });
        return anim;
    }

    private AnimatorSet createAdjacentTaskAnimForTaskLaunch(
        List<HnTaskView> taskViews, HnTaskView runningTaskView) {
        Logger.info(TAG, "createAdjacentTaskAnimForTaskLaunch.");
        AnimatorSet anim = new AnimatorSet();
        if (runningTaskView == null) {
            return anim;
        }

        boolean isPortrait = mOrientationHandler == PagedOrientationHandler.PORTRAIT;

        final int runningTaskIndex = indexOfChild(runningTaskView);
        final int centerTaskIndex = getCurrentPage();
        final boolean launchingCenterTask = runningTaskIndex == centerTaskIndex;

        HnTaskView centerTaskView = (HnTaskView) getPageAt(centerTaskIndex);
        taskViews.add(centerTaskView);
        if (centerTaskView == null) {
            Logger.warn(TAG, " createAdjacentTaskAnimForTaskLaunch centerTask is null");
            return anim;
        }

        // Takes the launching card's window bounds at the end of the interpolation as the target
        // position and scale.
        RecentsAnimationInterpolator.TaskWindowBounds targetBounds = runningTaskView
            .getRecentsInterpolator().interpolate(1f);
        float toTranslationY = targetBounds.getTaskY();
        float toTranslationX = targetBounds.getTaskX();
        float toScale = targetBounds.getTaskScale();

        float primaryTranslation;
        float secondaryTranslation;
        // Launching the centre card pushes its neighbours outward by the card size times (toScale
        // - curve scale), the left one and the right one in opposite directions, while they follow
        // its secondary translation.
        if (launchingCenterTask) {
            primaryTranslation =
                (isRtl() ? 1 : -1) * (isPortrait ? runningTaskView.getWidth()
                    : runningTaskView.getHeight()) * (toScale
                    - runningTaskView.getCurveScale());
            secondaryTranslation = isPortrait ? toTranslationY : toTranslationX;
            if (runningTaskIndex >= 1) {
                HnTaskView leftTask = (HnTaskView) getPageAt(runningTaskIndex - 1);
                taskViews.add(leftTask);
                leftTask.resetPivot();
                anim.play(createTaskAnim(leftTask, toScale, primaryTranslation, secondaryTranslation));
            }
            if (runningTaskIndex < getPageCount() - 1) {
                HnTaskView rightTask = (HnTaskView) getPageAt(runningTaskIndex + 1);
                taskViews.add(rightTask);
                rightTask.resetPivot();
                anim.play(createTaskAnim(rightTask, toScale, -primaryTranslation, secondaryTranslation));
            }
            Trace.beginAsyncSection("recent.launchingCenterTask", 0);
        } else {
            // Launching a side card moves the centre card by twice the target offset, away from
            // the launch direction and flipped in right-to-left layout. The mirror card on the far
            // side moves twice as far again.
            int dir = runningTaskIndex > centerTaskIndex ^ isRtl() ? -1 : 1;
            primaryTranslation = dir * Math.abs(isPortrait ? toTranslationX : toTranslationY) * 2;
            secondaryTranslation = isPortrait ? toTranslationY : toTranslationX;
            secondaryTranslation = DisplayRotationListener
                .isPortrait() && runningTaskView
                .getTaskViewEx().isMultiWindows() ? secondaryTranslation % 5 : secondaryTranslation;
            centerTaskView.resetPivot();
            anim.play(createTaskAnim(centerTaskView, toScale, primaryTranslation, secondaryTranslation));
            // The far card is the mirror of the launching card around the centre. For example,
            // centre 3 and launching 4 give index 2, or null when that index is out of range.
            HnTaskView farAwayTask = centerTaskIndex + (centerTaskIndex - runningTaskIndex) >= 0
                && centerTaskIndex + (centerTaskIndex - runningTaskIndex) < getPageCount()
                ? (HnTaskView) getPageAt(
                centerTaskIndex + (centerTaskIndex - runningTaskIndex)) : null;
            if (farAwayTask != null) {
                taskViews.add(farAwayTask);
                farAwayTask.resetPivot();
                anim.play(
                    createTaskAnim(farAwayTask, toScale, primaryTranslation * 2, secondaryTranslation));
            }
            Trace.beginAsyncSection("recent.launchingSideTask", 0);
        }
        Logger.dbg(TAG,
            "LaunchingCenterTaskOtherTaskAnimation: \n" + "launchingCenterTask "
                + launchingCenterTask + "\n" + "toScale " + toScale + "\n" + "primaryTranslation "
                + primaryTranslation + "\n" + "secondaryTranslation " + secondaryTranslation + "\n"
                + "toTranslationX " + toTranslationX + "\n" + "toTranslationY " + toTranslationY);
        return anim;
    }

    private ObjectAnimator createTaskAnim(HnTaskView taskView, float toScale,
        float primaryValue, float secondaryValue) {
        boolean isPortrait = mOrientationHandler == PagedOrientationHandler.PORTRAIT;
        // The target scale is toScale times the curve scale times the current scale. In landscape
        // the primary and secondary values swap slots, so primary motion goes to Y.
        float[] adjacentParams = new float[]{toScale * taskView.getCurveScale() * taskView.getScaleX(),
            primaryValue, secondaryValue};
        return isPortrait ? createAnimForChild(taskView, adjacentParams)
            : createAnimForChild(taskView, new float[] {adjacentParams[0], adjacentParams[2], adjacentParams[1]});
    }

    private ObjectAnimator createAnimForChild(View view, float[] scaleTranslations) {
        // Scale is applied as the view's current scale times the given factor, with absolute X and
        // Y translations.
        return ObjectAnimator.ofPropertyValuesHolder(view,
            new PropertyListBuilder()
                .scale(view.getScaleX() * scaleTranslations[0])
                .translationX(scaleTranslations[1])
                .translationY(scaleTranslations[2])
                .build());
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mSpringTransition != null) {
            // The spring is rebuilt whenever the children change, since it tracks each child.
            mSpringTransition.initSpringAnimation();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (mSpringTransition != null) {
            mSpringTransition.initSpringAnimation();
        }
        // Only removals report a new count.
        notifyCountChange();
    }

    /**
     * on count change.
     */
    public void notifyCountChange() {
        // Only visible cards that have a task are reported, and an empty list is not sent.
        if (!MultiWindow.isSupport()) {
            return;
        }
        int count = getChildCount();
        List<GroupTask> groupTasks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (!(childView instanceof HnTaskView)) {
                continue;
            }
            HnTaskView taskView = (HnTaskView) childView;
            if (childView.getVisibility() == VISIBLE) {
                if (taskView.getTask() != null) {
                    groupTasks.add(new GroupTask(taskView.getTask(), null, null));
                } else {
                    Logger.info("notifyCountChange, taskView.getTask() is null");
                }
            }
        }

        if (groupTasks.size() > 0) {
            AppMultiTask.getInstance().notifyCountChange(groupTasks, getContext().getPackageManager());
        }
    }

    public int getMinScrollPage() {
        return mMinScrollPage;
    }

    /**
     * handle event Sprint
     *
     * @param eve event
     */
    @Override
    public void handleEventSpring(MotionEvent eve) {
        if (mSpringTransition == null) {
            // with no spring to end the drag, the lift resets the touch state here
            if ((eve.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                resetTouchState();
            }
            return;
        }
        final int pointerIndex = eve.findPointerIndex(mActivePointerId);
        // Events with an invalid active pointer are ignored.
        if (pointerIndex < 0) {
            return;
        }
        switch (eve.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // On down, records whether the list is at its minimum scroll and where the touch
                // started, then starts the spring.
                mIsInLast = mOrientationHandler.getPrimaryScroll(this) <= mMinScroll;
                float currDownPrimary = mOrientationHandler.getPrimaryDirection(eve, pointerIndex);
                mDownPrimary = currDownPrimary;
                mSpringTransition.startSpringTransition(eve);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float currTouchPrimary = mOrientationHandler.getPrimaryDirection(eve, pointerIndex);

                // To avoid accidental operation when scrolling back
                if (mIsInLast && Float.compare(currTouchPrimary - DISTANCE_CHANGE_SCROLL_TO_SHOW_TASK,
                    mDownPrimary) > 0) {
                    mIsNeedReturn = true;
                } else if (mIsNeedReturn && Float
                    .compare(mDownPrimary - DISTANCE_CHANGE_SCROLL_TO_SHOW_TASK, currTouchPrimary)
                    > 0) {
                    mIsNeedReturn = false;
                }

                // A running spring settles from the current offset; otherwise it is aborted, and
                // the touch state is reset in both cases.
                if (mSpringTransition.isRunning()) {
                    endSpringTransition(mSpringOffsetPrimary);
                } else {
                    mSpringTransition.abort(2);
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHandlingTouch()) {
                    // do compute velocity when handling touch.
                    mSpringOffsetPrimary = mOrientationHandler.getPrimaryDirection(eve, pointerIndex) - mDownPrimary;
                    // While dragging, the spring follows the offset from the down point together
                    // with the current velocity.
                    mSpringTransition.updateValue(mSpringOffsetPrimary, getPrimaryVelocity());
                }
                break;
            default:
                break;
        }
    }

    private void endSpringTransition(float primaryOffset) {
        if (mSpringTransition == null) {
            return;
        }
        // The spring settles using the velocity, the current and next pages, and the last offset.
        mSpringTransition.endToPosition(getPrimaryVelocity(), mCurrentPage, mNextPage, primaryOffset);
    }

    private int getPrimaryVelocity() {
        // Velocity is computed in pixels per second and capped at the configured maximum.
        mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
        return (int) mOrientationHandler.getPrimaryVelocity(mVelocityTracker, mActivePointerId);
    }

    public boolean getIsNeedReturn() {
        return mIsNeedReturn;
    }

    public int getReturnX() {
        return getRecentsViewCalInterface().getReturnX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base decision is taken first. Down resets the spring offset before the spring sees
        // it, and moves are left to onTouchEvent.
        final boolean intercepted = super.onInterceptTouchEvent(ev);
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handleEventSpring(ev);
                break;
            case MotionEvent.ACTION_DOWN:
                SystemTraceHelper.traceOnce("DownEvent:" + ev);
                mSpringOffsetPrimary = 0;
                handleEventSpring(ev);
                break;
            default:
                break;
        }
        return intercepted;
    }

    @Override
    public void determineScrollingStart(MotionEvent ev) {
        super.determineScrollingStart(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a recents or removal animation or a card dismiss runs, every touch is consumed
        // without handling.
        if (LauncherAnimUtils.isRecentAnimationDoing()
            || LauncherAnimUtils.isRecentRemovingAnimationDoing()
            || getTaskDissmissAniming()) {
            return true;
        } else {
            boolean consumed = super.onTouchEvent(event);
            final int action = event.getAction();
            TouchMonitor.dumpTouchEvent(event, TAG, "onTouchEvent");
            switch (action & MotionEvent.ACTION_MASK) {
                // Down and up replay cancelled click animations, feed the spring and forget the
                // saved fold page.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    startClickUpAnim();
                    handleEventSpring(event);
                    mFoldCurrentPageTemp = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isHandlingTouch()) {
                        handleEventSpring(event);
                    }
                    break;
                default:
                    break;
            }
            return consumed;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PagedViewTouchTracker.IS_TOUCH_DEBUG_ENABLED) {
            Logger.info(
                TAG + "THMT PagedView.dispatchDraw scrollTo " + getScrollX() + "/" + getScrollX()
                    % getMeasuredWidth());
        }
        final int childCount = getChildCount();
        // Draws nothing at all when there are no children, not even through the base class.
        if (childCount <= 0) {
            return;
        }
        int[] visibleRange = getVisibleChildrenRange();
        // The calculator adjusts the visible range in place, and a -1 bound skips drawing.
        getRecentsViewCalInterface().getVisiblePages(visibleRange, 0);
        int startIndex = visibleRange[0];
        int endIndex = visibleRange[1];
        if (startIndex != -1 && endIndex != -1) {
            final long drawingTime = getDrawingTime();
            canvas.save();
            drawVisibleChild(canvas, startIndex, endIndex, drawingTime);
            canvas.restore();

            // After the children, the live tile is redrawn if its drawing is enabled and remote
            // handles exist.
            if (mEnableDrawingLiveTile && mRemoteTargetHandles != null) {
                redrawLiveTile();
            }
        }
    }

    /**
     * draw visible child.
     *
     * @param canvas canvas
     * @param startIndex first visible index
     * @param endIndex last visible index
     * @param drawingTime drawing time
     */
    public void drawVisibleChild(Canvas canvas, int startIndex, int endIndex, long drawingTime) {
        // Order of precedence: the dismiss draw order (unless the dismissed card is the live
        // running tile), then the tablet lock order for even indices, then spring drawing, then
        // plain drawing.
        if (mTaskDismissAnim != null) {
            HnTaskView dragTaskView = (HnTaskView) getPageAt(mTaskDismissAnim.mDragIndex);
            if (getTaskDissmissAniming() && dragTaskView != null && !(FeatureFlags
                .ENABLE_QUICKSTEP_LIVE_TILE.get() && dragTaskView.isRunningTask())) {
                mTaskDismissAnim.drawChild(canvas, startIndex, endIndex, drawingTime);
                return;
            }
        }

        if (mTaskLockLayer != null && mTaskLockLayer.mDragIndex % 2 == 0 && getTaskLockAniming()) {
            mTaskLockLayer.drawChild(canvas, drawingTime);
            return;
        }

        if (mSpringTransition != null && mSpringTransition.isRunning()) {
            // Both loops draw from the highest index down, so lower-index cards end up on top.
            for (int i = endIndex; i >= startIndex; i--) {
                drawSpringChild(canvas, getPageAt(i), drawingTime);
            }
        } else {
            for (int i = endIndex; i >= startIndex; i--) {
                drawChild(canvas, getPageAt(i), drawingTime);
            }
        }
    }

    private boolean drawSpringChild(Canvas canvas, View child, long drawingTime) {
        if (mSpringTransition == null) {
            return super.drawChild(canvas, child, drawingTime);
        }

        // Draw biased child.
        final float primaryOffset =
            mSpringTransition.getTrans(child) + mOrientationHandler.getPrimaryScroll(this);
        // The live tile is synced with the spring offset added, so it moves with its shifted card.
        if (child instanceof HnTaskView) {
            syncLivetileScroll((HnTaskView) child, getScrollOffset() + primaryOffset);
        }

        boolean result;
        // The canvas is shifted along the primary axis around the draw and shifted back
        // afterwards, so the child's own bounds are unchanged.
        if (mOrientationHandler == PagedOrientationHandler.PORTRAIT) {
            canvas.translate(primaryOffset, 0);
            result = super.drawChild(canvas, child, drawingTime);
            canvas.translate(-primaryOffset, 0);
        } else {
            canvas.translate(0, primaryOffset);
            result = super.drawChild(canvas, child, drawingTime);
            canvas.translate(0, -primaryOffset);
        }
        return result;
    }
}
