/*
 * Represents one task card in the recents list: it binds a task to a custom header, a lock-to-app
 * action button and an add button for empty tasks, and hides the stock icon. On ACTION_DOWN it
 * recomputes the header's touch bounds and routes touches to the header before its children. Taps
 * launch one task or several through ActivityManagerWrapper, using options built by mTaskViewEx.
 * It also plays a slide-in reset animation that can vibrate once, and it shows or hides the action
 * button from the page-scroll position. Shared state ties these together: mRotation, set when the
 * orientation is applied, is later used by the touch delegate. mIsActionButtonAnimating stops
 * scroll updates from overriding the button animation, and onFinishInflate must run before bind
 * because bind reads the views it looks up.
 */
package com.hihonor.android.launcher.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.android.launcher3.touch.PagedOrientationHandler;
import com.android.quickstep.RecentsActivity;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.util.RecentsOrientedState;
import com.android.quickstep.views.RecentsView;
import com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.wm.shell.animation.Interpolators;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.HnTransformingTouchDelegate;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.AppLockedManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationContainer;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.RecentsAnimationInterpolator;
import com.hihonor.android.launcher.quickstep.TaskSystemShortcut;
import com.hihonor.android.launcher.quickstep.TaskUtils;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HnPreviewPositionHelper;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * 最近任务列表中的单个任务视图
 */
public class HnTaskView extends TaskView implements HnRecentsView.PageCallbacks {
    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = HnTaskView.class.getSimpleName();

    // 锁住task按钮
    public static final TaskSystemShortcut SCREEN_PIN = new TaskSystemShortcut.Pin();

    /**
     * Minimum curve scale at which the lock-to-app button is shown. With the curve below, only
     * pages very close to the centre reach it.
     */
    private static final float SHOW_ACTION_BUTTON_THRESHOLD = 0.9999f;

    /**
     * Largest fraction removed from the scale, so a page at the edge scales to 1 - 0.03 = 0.97.
     */
    private static final float EDGE_SCALE_DOWN_FACTOR = 0.03f;

    /**
     * Cosine ease-in-out on 0..1: v=0 gives 0, v=0.5 gives 0.5 and v=1 gives 1, slow at both ends.
     */
    private static final TimeInterpolator CURVE_INTERPOLATOR =
            v -> (float) (-Math.cos(Math.PI * v) / 2 + 0.5f);

    /**
     * Translation X seen on the previous frame of the reset animation, compared with the current
     * one to detect a reversal.
     */
    private float mLastTransX;
    /**
     * Alpha seen on the previous animation frame; together with mLastTransX it detects the settled
     * state.
     */
    private float mLastAlpha;
    /**
     * Leftward travel inside which the reset animation may vibrate, computed by
     * executeVisibleDistance before each vibrating animation.
     */
    private float mVisibleDistance;
    /**
     * Screen width read in executeVisibleDistance, kept only as input to mVisibleDistance.
     */
    private float mScreenWidth;

    /**
     * Set once the reset animation has vibrated, so each run vibrates at most once; cleared in
     * onAnimationStart.
     */
    private boolean mIsVibrate;
    /**
     * Whether gesture navigation was active when the last reset animation was built.
     */
    private boolean mIsGestureNav;

    // 记录任务是否是正在移除
    private boolean mIsRemoving;
    /**
     * Header found in onFinishInflate; stays null if the layout has no snapshot_header, and
     * several methods return early in that case.
     */
    private TaskViewHeader mTaskViewHeader = null;

    // 锁住task按钮初始的Z轴偏移
    private float mActionButtonTranslationZ;
    /**
     * While true, onPageScroll still updates mCurveScale but leaves the button's visibility to
     * whoever runs the animation.
     */
    private boolean mIsActionButtonAnimating = false;

    /**
     * Rotation from the orientation handler, stored in setTaskViewHeaderOrientation and passed to
     * the header touch delegate.
     */
    private int mRotation = 0;
    /**
     * Vibrator fetched once in the three-argument constructor; the one-argument constructor does
     * not set it.
     */
    private Vibrator mVibrator;

    // 重置属性动画是否进行中
    private boolean mIsResetPropertiesAnimating;

    // TaskView头部的触摸代理
    private HnTransformingTouchDelegate mHeadTouchDelegate;

    // 缩略图上的添加按钮
    private HwImageView mAddTask;

    /**
     * Scale computed from the page-scroll position in onPageScroll; 1 at the centre, down to 0.97
     * at the edge.
     */
    private float mCurveScale;

    /**
     * Lock-to-app button, looked up only when isLockToAppButtonEnable is true.
     */
    private View mActionButtonView;

    /**
     * Calls the parent directly, so mVibrator stays null on this path.
     */
    public HnTaskView(Context context) {
        super(context, null);
    }

    public HnTaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnTaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // Vibrator is stored for the haptic feedback in resetVisualProperties.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 再多任务view初始化后各个view的初始化
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The header is handed to the view extension and wrapped in a touch delegate only if it
        // exists.
        mTaskViewHeader = (TaskViewHeader) findViewById(R.id.snapshot_header);
        if ((mTaskViewHeader) != null) {
            getTaskViewEx().setTaskViewHeader(mTaskViewHeader);
            mHeadTouchDelegate = new HnTransformingTouchDelegate(mTaskViewHeader);
        }

        // Must run after super.onFinishInflate so findViewById can see the inflated action button.
        initLockToAppButton();

        // 隐藏原生图标
        mIconView.setAlpha(0f);
        // The stock icon is made transparent and GONE because the custom header shows the app icon
        // instead.
        mIconView.setVisibility(View.GONE);
        // 添加任务按钮
        mAddTask = (HwImageView) findViewById(R.id.already_show_all_items);
    }

    /**
     * 初始化锁定任务按钮对应属性
     */
    private void initLockToAppButton() {
        if (isLockToAppButtonEnable()) {
            mActionButtonView = findViewById(R.id.action_button);
            mActionButtonView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Oval outline sized to the button's current width and height, so the
                    // elevation shadow follows the round shape after layout.
                    outline.setOval(1, 1, mActionButtonView.getWidth(), mActionButtonView.getHeight());
                    outline.setAlpha(1f);
                }
            });
            // Saves the inflated Z offset so showActionButton can restore it after hiding.
            mActionButtonTranslationZ = mActionButtonView.getTranslationZ();
        }
    }

    /**
     * 任务绑定控件
     *
     * @param task
     * @param orientedState
     */
    @Override
    public void bind(Task task, RecentsOrientedState orientedState) {
        super.bind(task, orientedState);
        // Refreshes the empty-task thumbnail and add-button state after the parent has stored
        // mTask.
        updateAppTaskView();

        if (isLockToAppButtonEnable()) {
            // Default pin listener; onTaskListVisibilityChanged swaps it for a toast listener when
            // the task is app-locked.
            mActionButtonView.setOnClickListener(SCREEN_PIN.getOnClickListener(Launcher.getLauncher(), this));
        }
    }

    /**
     * 更新APP任务展示UI
     */
    public void updateAppTaskView() {
        // Empty tasks get a blank ThumbnailData so no stale snapshot remains. The add button shows
        // only when colorBackground is 0, and this branch reads mAddTask directly, so it relies on
        // onFinishInflate having found it.
        if (AppMultiTask.isEmptyTask(mTask)) {
            // 空任务使用空的缩略图
            mSnapshotView.setThumbnail(mTask, new ThumbnailData());
            // 没有背景色时展示添加按钮
            mAddTask.setVisibility(mTask.colorBackground == 0 ? View.VISIBLE : View.GONE);
        } else {
            // 非空任务隐藏添加按钮
            if (mAddTask != null) {
                mAddTask.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTaskListVisibilityChanged(boolean visible, int changes) {
        // Nothing is forwarded to the parent until a task is bound.
        if (null == mTask) {
            return;
        }
        super.onTaskListVisibilityChanged(visible, changes);

        if (visible && isLockToAppButtonEnable()) {
            // The listener is re-chosen each time the list becomes visible, so a change in lock
            // state since bind is picked up.
            if (AppLockedManager.getAppLockedState(mTask)) { // 锁定状态下点击仅弹出提示
                mActionButtonView.setOnClickListener((view)
                        -> LauncherApplication.showToast(Launcher.getLauncher(),
                        Launcher.getLauncher().getString(R.string.app_locked_toast), 0));
            } else {
                mActionButtonView.setOnClickListener(SCREEN_PIN.getOnClickListener(Launcher.getLauncher(), this));
            }
        }
    }

    /**
     * 任务头部的触摸代理 用于处理事件触摸
     *
     * @param ev
     * @return
     */
    @Override
    public boolean offerTouchToChildren(MotionEvent ev) {
        // Bounds are recomputed only at the start of a gesture, since the header may have moved or
        // rotated between gestures.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mHeadTouchDelegate != null) {
                computeAndSetHeadTouchDelegate(mTaskViewHeader, mHeadTouchDelegate);
            }
        }

        // 头部触摸代理消费了事件则拦截
        if (mHeadTouchDelegate != null && mHeadTouchDelegate.onTouchEvent(ev)) {
            return true;
        }

        return super.offerTouchToChildren(ev);
    }

    /**
     * 把任务头部区域应用到touch delegate
     *
     * @param target   任务View头部
     * @param delegate 处理touch事件容器
     */
    public void computeAndSetHeadTouchDelegate(View target, HnTransformingTouchDelegate delegate) {
        // Two corners, top-left and bottom-right, in the header's own coordinates, mapped together
        // into drag-layer space.
        float[] point = {0, 0, target.getWidth(), target.getHeight()};
        Utilities.getDescendantCoordRelativeToAncestor(target, mActivity.getDragLayer(), point, false);
        delegate.setmRotation(mRotation);
        // Rotation can swap the mapped corners, so min and max rebuild an upright rectangle:
        // mapped (500,40) and (100,0) give left 100, top 0, right 500, bottom 40.
        int left = (int) DataProcessUtil.getMinValue(point[2], point[0]);
        int top = (int) DataProcessUtil.getMinValue(point[3], point[1]);
        int right = (int) DataProcessUtil.getMaxValue(point[2], point[0]);
        int bottom = (int) DataProcessUtil.getMaxValue(point[3], point[1]);
        delegate.setBounds(left, top, right, bottom);
    }

    /**
     * 通过任务来绑定任务头部图标
     *
     * @param task
     * @param orientation
     */
    @Override
    public void setHnIcon(Task task, int orientation) {
        // No header means no icon to bind, so the call is a no-op.
        if (mTaskViewHeader == null) {
            return;
        }

        // The header's flag is true for any orientation other than portrait.
        mTaskViewHeader.bindToTask(task, this, orientation != Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 获取TaskViewHeader头部View
     *
     * @return
     */
    @Override
    public TaskViewHeader getTaskViewHeader() {
        return mTaskViewHeader;
    }

    /**
     * 设置标记移除状态
     *
     * @param isRemoving
     */
    public void setIsRemoving(boolean isRemoving) {
        // Marks the card while it is being dismissed; read through isRemoving and shown in
        // toString.
        mIsRemoving = isRemoving;
    }

    /**
     * 判断是否给移除
     *
     * @return
     */
    public boolean isRemoving() {
        return mIsRemoving;
    }

    @Override
    public RecentsView getRecentsView() {
        // Assumes the parent is a RecentsView; any other parent would fail the cast.
        return (RecentsView) getParent();
    }

    /**
     * 设置全屏进度，限制在0到1之间
     *
     * @param progress 全屏进度
     */
    @Override
    public void setFullscreenProgress(float progress) {
        // Clamps first: 1.3 becomes 1 and -0.2 becomes 0.
        progress = AnimationUtil.boundToRange(progress, 0, 1);
        mFullscreenProgress = progress;
        // Any progress above 0 counts as fullscreen and turns off child and padding clipping so
        // the thumbnail can grow past the card bounds; at exactly 0 clipping is restored.
        boolean isFullscreen = mFullscreenProgress > 0;
        setClipChildren(!isFullscreen);
        setClipToPadding(!isFullscreen);
        getThumbnail().mTaskThumbnailViewEx.setFullScreenProgress(mFullscreenProgress);
        // The outline depends on the progress, so it is rebuilt on each change.
        invalidateOutline();
    }

    public boolean isMultiWindows() {
        return getTaskViewEx().isMultiWindows();
    }

    /**
     * 获取任务View的缩放值
     *
     * @return
     */
    public float getCurveScale() {
        return mCurveScale;
    }

    /**
     * 获取最近任务动画插值器
     *
     * @return
     */
    public RecentsAnimationInterpolator getRecentsInterpolator() {
        // Container rect in drag-layer coordinates. In the third-home case it stays empty if
        // RecentsActivity or its drag layer is missing.
        Rect containerRect = new Rect();
        if (TouchInteractionService.isThirdHome()) {
            if (RecentsActivity.getRecentsActivity() != null) {
                if (RecentsActivity.getRecentsActivity().getDragLayer() != null) {
                    RecentsActivity.getRecentsActivity().getDragLayer()
                            .getDescendantRectRelativeToSelf(this, containerRect);
                }
            }
        } else {
            Launcher.getLauncher().getDragLayer()
                    .getDescendantRectRelativeToSelf(this, containerRect);
        }
        // The interpolator maps between the full screen rect, anchored at the origin, and the
        // card's current on-screen rect.
        Point screenSize = CellNumCalculator.getScreenSize(getContext());
        Rect screenRect = new Rect(0, 0, screenSize.x, screenSize.y);
        return new RecentsAnimationInterpolator(screenRect, containerRect, this);
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the formatted text independent of the device language.
        return String.format(Locale.ENGLISH, "HnTaskView:%s mIsRemoving:%b taskViewId:%s",
                mTask, mIsRemoving, getTaskViewId());
    }

    /**
     * 获取任务id
     *
     * @return 任务id
     */
    public int getTaskId() {
        // Returns -1 when no task or key is bound, unlike getPrimaryTaskId, which returns 0.
        if (mTask != null && mTask.key != null) {
            return mTask.key.id;
        }
        return -1;
    }

    /**
     * 检查任务id
     * @param task 任务
     * @param taskId 任务id
     * @return boolean 检查结果
     */
    private boolean checkTaskId(Task task, int taskId) {
        // A taskId of -1, the value getTaskId reports for an unbound view, never matches.
        if (taskId == -1 || task == null || task.key == null) {
            return false;
        }
        return task.key.id == taskId;
    }

    /**
     * 只更新当前监听helper
     *
     * @param helper
     */
    public void updateCurrentFullscreenParams(HnPreviewPositionHelper helper) {
        // Without a parent RecentsView there is no scale to read, so the params are left
        // unchanged.
        if (getRecentsView() == null) {
            return;
        }

        // Recomputes the end state from the current fullscreen progress, the parent's X scale and
        // this view's width, reporting only to the given helper.
        mCurrentFullscreenParams.setEndProgress(mFullscreenProgress,
                getRecentsView().getScaleX(),
                1,
                getWidth(),
                null,
                helper);
    }

    @Override
    public TaskViewHeader getViewHeader() {
        return getTaskViewHeader();
    }

    /**
     * 启动单个APP
     *
     * @param task
     * @param v
     * @param resultCallback
     * @param callbackHandler
     * @param destroyedSurface
     */
    public void launchOneTask(Task task, boolean v, final Consumer<Boolean> resultCallback,
            Handler callbackHandler, boolean destroyedSurface) {
        // Tasks without a valid key are dropped silently; resultCallback is not called.
        if (!TaskUtils.isValidTaskKey(task)) {
            return;
        }

        final Task.TaskKey taskKey = task.key;
        Logger.info(TAG, "launchTask Component=" + taskKey.getComponent()
                + " id=" + taskKey.id + " displayId=" + taskKey.displayId);
        // For an app-locked task, its package is recorded with the exit-app animation manager
        // before launch.
        if (AppLockedManager.getAppLockedState(task)) {
            ExitAppAnimationMananger.getInstance()
                    .setSecondLastExitAppPackageName(taskKey.getPackageName());
        }
        ActivityOptions activityOptions;
        // Tasks on a secondary display are launched with v forced to false and the launch display
        // set to 0; on display 0 the options follow the caller's v.
        if (taskKey.displayId > 0) {
            // 非默认屏上的任务改到默认屏启动
            activityOptions = mTaskViewEx.getActivityOptions(false, resultCallback, callbackHandler,
                    destroyedSurface);
            activityOptions.setLaunchDisplayId(0);
        } else {
            activityOptions = mTaskViewEx.getActivityOptions(v, resultCallback, callbackHandler,
                    destroyedSurface);
        }

        // Starts the task, then notifies the model, which only acts for freeform-window tasks.
        startActivityFromRecents(task, v, resultCallback, callbackHandler, activityOptions);
        notifyTaskChangeIdChanged(task);
    }

    /**
     * 启动多个APP
     *
     * @param tasks
     * @param v
     * @param resultCallback
     * @param callbackHandler
     * @param destroyedSurface
     */
    public void launchMultiTask(List<Task> tasks, boolean v, final Consumer<Boolean> resultCallback,
            Handler callbackHandler, boolean destroyedSurface) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        // Sized for every task, then trimmed: with 3 tasks where the middle one is invalid,
        // taskCount ends at 2 and copyOf keeps {id0, id2}.
        int[] taskIds = new int[tasks.size()];
        int taskCount = 0;
        // One bundle per valid task, in the same order as taskIds, so index i of each list
        // describes the same task.
        List<Bundle> bundles = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (!TaskUtils.isValidTaskKey(task)) {
                continue;
            }

            if (AppLockedManager.getAppLockedState(task)) {
                ExitAppAnimationMananger.getInstance()
                        .setSecondLastExitAppPackageName(task.key.getPackageName());
            }
            final Task.TaskKey taskKey = task.key;
            taskIds[taskCount++] = taskKey.id;
            // The result callback and handler go only into the options built for the final list
            // entry; the others get none.
            if (i == tasks.size() - 1) {
                // 只有最后一个任务带回调
                ActivityOptions activityOptions = mTaskViewEx.getActivityOptions(v, resultCallback, callbackHandler,
                        destroyedSurface);
                bundles.add(activityOptions.toBundle());
            } else {
                bundles.add(mTaskViewEx.getActivityOptions(v, null, null, destroyedSurface)
                        .toBundle());
            }
            Logger.info(TAG, "launchMultiTask Component=" + taskKey.getComponent() + " id=" + taskKey.id);
        }
        taskIds = Arrays.copyOf(taskIds, taskCount);

        // The same v rule as single launches decides whether the caller sees raw results or only
        // failures.
        Consumer<Boolean> callback = getStartActivityCallback(
                v, resultCallback, callbackHandler);
        try {
            ActivityManagerWrapperEx.getInstance().startActivitiesFromRecents(taskIds, bundles, false, callback,
                    callbackHandler);
        } catch (NoSuchMethodError error) {
            Logger.warn(TAG + "launchMultiTask interface error");
            launchOneTask(tasks.get(0), v, resultCallback, callbackHandler, destroyedSurface);
        }
        // Runs for every task in the list; invalid or non-freeform tasks are skipped inside.
        for (Task launchTask : tasks) {
            notifyTaskChangeIdChanged(launchTask);
        }
    }

    /**
     * 获取APP启动回调
     *
     * @param v
     * @param resultCallback
     * @param callbackHandler
     * @return
     */
    private Consumer<Boolean> getStartActivityCallback(
            boolean v, final Consumer<Boolean> resultCallback, Handler callbackHandler) {
        // When v is true the caller's callback is passed through unchanged. When false, a wrapper
        // posts accept(false) to callbackHandler on failure only and reports nothing on success.
        return !v
                ? success -> {
            if (resultCallback != null && !success) { // 启动失败时在handler上回调失败结果
                callbackHandler.post(() -> resultCallback.accept(false));
            }
        }
                : resultCallback;
    }

    /**
     * 任务切换id变化后的通知
     *
     * @param task 任务
     */
    private void notifyTaskChangeIdChanged(Task task) {
        // Only freeform-window tasks trigger the model's task-change notification; all others
        // return here.
        if (!TaskUtils.isValidTaskKey(task)) {
            return;
        }

        final Task.TaskKey taskKey = task.key;
        if (MultiWindow.isFreedomWindowMode(taskKey.windowingMode)) { // 只处理自由窗口的场景
            RecentsModel model = RecentsModel.INSTANCE.get(getContext());
            if (model != null) {
                model.notifyTaskChangeIdChanged();
            }
        }
    }

    /**
     * 处理启动APP通知后台
     *
     * @param task
     * @param v
     * @param resultCallback
     * @param callbackHandler
     * @param options
     */
    private void startActivityFromRecents(Task task, boolean v, final Consumer<Boolean> resultCallback,
            Handler callbackHandler, ActivityOptions options) {
        final Task.TaskKey taskKey = task.key;
        // Records the package being launched so frame-loss detection can attribute the transition.
        LossFrameDetectManager.getInstance().setPackageName(taskKey.getPackageName());
        checkToHomeMoreSettings(task);
        // True for primary or secondary split windowing modes; such a task is relaunched into
        // another windowing mode only when this card is not already multi-window.
        boolean isFreedomWindow = MultiWindow.isPriOrSecWindowMode(taskKey.windowingMode);
        // 分屏主/副窗口任务且当前不是多窗口时，修改启动窗口模式
        boolean launchSplitScreen = isFreedomWindow && !isMultiWindows();

        Consumer<Boolean> callback = getStartActivityCallback(v, resultCallback, callbackHandler);
        if (launchSplitScreen) {
            // Sets the launch windowing mode to 1 on the options before the same async start used
            // by the other branch.
            ActivityManagerEx.setLaunchWindowingMode(options, 1, LauncherApplication.getActiveInstance());
            ActivityManagerWrapper.getInstance()
                    .startActivityFromRecentsAsync(taskKey, options, callback, callbackHandler);
        } else {
            ActivityManagerWrapper.getInstance().startActivityFromRecentsAsync(
                    taskKey, options, callback, callbackHandler);
        }
    }

    /**
     * 启动的是桌面更多设置页面时，标记为从最近任务进入设置
     */
    private void checkToHomeMoreSettings(Task task) {
        // Incomplete task keys are logged and ignored, leaving the settings flag unchanged.
        if (task == null || task.key == null || task.key.getComponent() == null) {
            Logger.warn(TAG + "task is null");
            return;
        }

        // Both the settings component and its alias count, so entering settings from recents is
        // flagged either way.
        if (PackageManagerHelper.isSameComponentName(
                task.key.getComponent(), LauncherConstants.HOME_MORE_SETTINGS)
                || PackageManagerHelper.isSameComponentName(
                task.key.getComponent(), LauncherConstants.HOME_MORE_SETTINGS_ALIAS)) {
            LauncherAnimUtils.setIsFromRecentToSettings(true);
        }
    }

    /**
     * 获取主要任务id
     *
     * @return 任务id，没有时为0
     */
    public int getPrimaryTaskId() {
        // Returns 0 when no task or key is bound.
        if (mTask != null && mTask.key != null) {
            return mTask.key.id;
        }
        return 0;
    }

    /**
     * 重置属性方法
     */
    public void resetVisualProperties() {
        // Resets without animation, with index 0.
        resetVisualProperties(false, 0);
    }

    /**
     * 重置多任务对应属性 任务关闭过度
     *
     * @param isAnimation true 播放动画 false 不播放动画
     * @param index       任务对应索引
     */
    public void resetVisualProperties(boolean isAnimation, int index) {
        // Resets the parent's transforms and the header alpha first, so both paths start from a
        // clean state.
        resetViewTransforms();
        if (!isAnimation) {
            setTranslationX(0);
            return;
        }

        // Stays true until the animation ends or is cancelled; read through
        // getIsResetPropertiesAnimating.
        mIsResetPropertiesAnimating = true;
        // 让开左右空间
        int startTranslationX = -LayoutUtils.getTaskWidth() * (index + 1);
        // RTL布局时方向相反
        startTranslationX = RtlUtil.isLayoutRtl(this) ?
                -startTranslationX : startTranslationX;
        setTranslationX(startTranslationX);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                this,
                View.TRANSLATION_X,
                startTranslationX,
                0);
        // Vibration is wired up only under gesture navigation and only while the shared
        // gesture-vibrate flag is still set.
        mIsGestureNav = GestureUtil.isGestureNav();
        if (mIsGestureNav && VibratorUtil.needDoGestureVibrate()) {
            // The distance must be ready before the first update frame calls isNeedToVibrate.
            executeVisibleDistance();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float transX = getTranslationX();
                    // Compares the current frame with the previous one; after the first vibration
                    // the shared flag is cleared, so later cards in the same gesture do not
                    // vibrate.
                    if (!mIsVibrate && isNeedToVibrate(transX, mLastTransX, getAlpha(), mLastAlpha)) {
                        // 如果在规定位置,并且没有震动的话则执行震动
                        VibratorUtil.doVibrateExMutiUpSmartly(mVibrator, 35);
                        mIsVibrate = true;
                        VibratorUtil.setNeedDoGestureVibrate(false);
                    }
                    mLastTransX = transX;
                    mLastAlpha = getAlpha();
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Previous-frame values start at 0 so the first frame is compared against the
                    // origin.
                    mIsVibrate = false;
                    mLastTransX = 0;
                    mLastAlpha = 0;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel both clear the shared flag, so an interrupted animation
                    // cannot leave vibration armed for the next gesture.
                    VibratorUtil.setNeedDoGestureVibrate(false);
                    mIsResetPropertiesAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    VibratorUtil.setNeedDoGestureVibrate(false);
                    mIsResetPropertiesAnimating = false;
                }
            });
        }

        // Always attached, so the animating flag is cleared even when no vibration listener was
        // added.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsResetPropertiesAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsResetPropertiesAnimating = false;
            }
        });

        // In low-performance mode the animator goes to a shared container that controls its
        // timing; otherwise it runs with the overview single-task duration.
        if (LowPerfAnimationHelper.needLowPerfAnimation()) {
            LowPerfAnimationContainer.getInstance().addAnimationTask(getContext(), animator, false);
        } else {
            animator.setDuration(OverviewAnimUtils.sOtherSingeTaskDuration);
            animator.start();
        }
    }

    /**
     * 手势滑动震动的距离
     */
    private void executeVisibleDistance() {
        // The screen width comes from the application instance, not this view's context.
        mScreenWidth = CellNumCalculator.getScreenSize(
                LauncherApplication.getActiveInstance(), true, true).x;
        // Half of the space left beside a centred card after two page spacings: screen 1080, task
        // 600, spacing 60 gives (1080 - 600 - 120) / 2 = 180.
        mVisibleDistance = (mScreenWidth - LayoutUtils.getTaskWidth()
                - ((RecentsView) getParent()).getPageSpacing() * 2) / 2;

        // 距离无效时使用task width的一半
        if (mVisibleDistance <= 0) {
            mVisibleDistance = (float) LayoutUtils.getTaskWidth() / 2;
        }
    }

    /**
     * 判断是否需要震动
     *
     * @param transX     当前x偏移
     * @param lastTransX 上一刻x偏移
     * @param alpha      当前透明度
     * @param lastAlpha  上一刻透明度
     * @return 是否需要震动
     */
    private boolean isNeedToVibrate(float transX, float lastTransX, float alpha, float lastAlpha) {
        // True while moving right and still left of the origin but within the visible distance:
        // with distance 180, transX -150 after -170 qualifies, while -190 after -200 does not.
        if (Float.compare(transX, 0) < 0
                && Float.compare(lastTransX, 0) < 0
                && Float.compare(transX, lastTransX) > 0
                && Float.compare(transX, -mVisibleDistance) > 0) {
            return true;
        }

        // 已回到起始位置且完全不透明
        return Float.compare(transX, 0) == 0
                && Float.compare(alpha, 1) == 0
                && Float.compare(lastTransX, 0) == 0
                && Float.compare(lastAlpha, 1) == 0;
    }

    /**
     * 低性能模式下重置空任务的位移动效
     */
    public void resetEmptyVisualProperties() {
        // Outside low-performance mode this method does nothing.
        if (LowPerfAnimationHelper.needLowPerfAnimation()) {
            resetViewTransforms();
            // Slides in from one task width to the left, with no RTL flip or vibration.
            float startTranslationX = -LayoutUtils.getTaskWidth();
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    this,
                    View.TRANSLATION_X,
                    startTranslationX,
                    0);
            LowPerfAnimationContainer.getInstance().addAnimationTask(getContext(), animator, false);
        }
    }

    @Override
    public void setOrientationState(RecentsOrientedState orientationState) {
        // The header orientation must be applied before updateLayout, which reads the header's
        // layout afterwards.
        super.setOrientationState(orientationState);
        setTaskViewHeaderOrientation(orientationState);
        updateLayout(orientationState);
    }

    /**
     * 处理当前任务视图头部朝向
     *
     * @param orientationState
     */
    public void setTaskViewHeaderOrientation(RecentsOrientedState orientationState) {
        if (orientationState == null) {
            return;
        }

        // The rotation is cached so later touch-delegate bounds use the same orientation.
        PagedOrientationHandler orientedHandler = orientationState.getOrientationHandler();
        mRotation = orientedHandler.getRotation();
        int disWidth = 0;
        int disHeight = 0;
        // Header height without the variant used elsewhere (argument false); it is added to the
        // task height.
        int hdHeight = LayoutUtils.getTaskHeaderHeight(false);
        int iconPadding = (int) LayoutUtil.dpToPx(getContext(), 48f);
        ViewParent parent = getParent();
        // Preferred size is the RecentsView task size plus the header height.
        if (parent instanceof RecentsView) {
            Rect targetSize = new Rect();
            ((RecentsView) parent).getTaskSize(targetSize);
            disWidth = targetSize.width();
            disHeight = targetSize.height() + hdHeight;
        }
        // Before the parent has a task size, the view's own measured size is used instead.
        if (disWidth == 0 || disHeight == 0) {
            disWidth = getWidth();
            disHeight = getHeight();
        }
        FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams) mTaskViewHeader.getLayoutParams();
        // Assumes the header sits in a FrameLayout and that onFinishInflate found it.
        orientedHandler.setTaskViewHeaderParams(mTaskViewHeader, layoutParams,
                disWidth, disHeight, iconPadding, hdHeight);

        // Layout direction follows the resources' RTL setting, not the view's inherited direction.
        int direction = Utilities.isRtl(getResources()) ?
                View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        setLayoutDirection(direction);

        // The header is rotated to match the orientation handler.
        mTaskViewHeader.setRotation(orientedHandler.getDegreesRotated());
    }

    @Override
    public boolean isLocked() {
        if (null != mTask) {
            // Uses the task's own lock flag; unbound views report unlocked.
            return mTask.isHwTaskLocked;
        }
        return false;
    }

    @Override
    public void resetViewTransforms() {
        super.resetViewTransforms();
        // The header's alpha is not reset by the parent, so it is restored here.
        getViewHeader().setAlpha(1f);
    }

    public void updateLayout(RecentsOrientedState orientedState) {
        Context ctx = BaseActivity.fromContext(getContext());
        // Only in a Launcher context or the third-home case; any other host skips button,
        // add-button and header layout.
        if (!(ctx instanceof Launcher)
                && !TouchInteractionService.isThirdHome()) {
            return;
        }
        orientedState.getOrientationHandler().updateLockToAppButtonParams(mActionButtonView);
        updateViewCenter();
        updateHeader();
    }

    /**
     * 任务头部更新
     */
    public void updateHeader() {
        if (null == mTaskViewHeader) {
            return;
        }

        int curHeaderHeight = LayoutUtils.getTaskHeaderHeight();
        int curLayoutHeight = getLayoutParams().height;
        // If the card's layout height already equals the header height, or the header height is 0,
        // only the buttons are re-laid out; otherwise the header is resized.
        if (curLayoutHeight == curHeaderHeight || curHeaderHeight == 0) {
            mTaskViewHeader.updateButtonLayout();
        } else {
            mTaskViewHeader.updateLayout(curHeaderHeight);
        }
    }

    private void updateViewCenter() {
        if (mAddTask != null) {
            int heaherHeight = LayoutUtils.getTaskHeaderHeight();
            float recentsVerticalFactor = LayoutUtils.getTaskViewOffsetY();
            float recentHeaderHeight = heaherHeight;
            // Half of header height minus the vertical offset: header 120 and offset 40 shift the
            // add button down by 40.
            float offsetY = (recentHeaderHeight - recentsVerticalFactor) / (float) 2;
            mAddTask.setTranslationY(offsetY);
        }
    }

    @Override
    public void setThumbnailVisibility(int visibility, int oldTaskId) {
        super.setThumbnailVisibility(visibility, oldTaskId);
    }

    /**
     * The argument is ignored; overlays are always disabled on this card.
     */
    @Override
    public void setOverlayEnabled(boolean overlayEnabled) {
        super.setOverlayEnabled(false);
    }

    /**
     * 设置锁住任务按钮动画中
     *
     * @param animating
     */
    public void setActionButtonAnimating(boolean animating) {
        // Set by whoever animates the button, so onPageScroll does not fight that animation.
        mIsActionButtonAnimating = animating;
    }

    /**
     * 任务View缩放
     *
     * @param scrollState
     */
    @Override
    public void onPageScroll(HnRecentsView.ScrollState scrollState) {
        // Example: linearInterpolation 0.02 gives about 0.001 and a scale of about 0.99997, which
        // shows the button; 0.05 gives about 0.0062 and 0.99982, which hides it.
        float interpolation = CURVE_INTERPOLATOR.getInterpolation(scrollState.linearInterpolation);
        mCurveScale = 1 - interpolation * EDGE_SCALE_DOWN_FACTOR;

        // The scale is updated before this check so getCurveScale stays current during button
        // animations.
        if (mIsActionButtonAnimating) {
            return;
        }

        boolean screenPinningEnabled = ActivityManagerWrapper.getInstance().isScreenPinningEnabled();
        if (Float.compare(mCurveScale, SHOW_ACTION_BUTTON_THRESHOLD) >= 0
                && screenPinningEnabled && isShouldShowActionButton()) {
            // The show and hide calls pass animated=false, so the 10 ms duration is not used.
            showActionButton(false, 10 /* duration */);
        } else {
            hideActionButton(false, 10 /* duration */);
        }
    }

    private boolean isShouldShowActionButton() {
        // In the third-home case the button is allowed without the launcher-state checks.
        if (TouchInteractionService.isThirdHome()) {
            return true;
        }

        if (!RecentsAnimUtils.isShouldShowActionButton()) {
            return false;
        }

        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        // Shown only while the launcher is in overview and not in app multi-task mode.
        return launcher.isInState(HnLauncherState.OVERVIEW)
                && !AppMultiTask.getInstance().isInAppMultiMode();
    }

    @Override
    public View getActionButton() {
        return mActionButtonView;
    }

    /**
     * 显示锁住APP按钮
     *
     * @param animated 是否为动画
     * @param duration 动画时间
     */
    public void showActionButton(boolean animated, int duration) {
        if (!isLockToAppButtonEnable()) {
            return;
        }

        mActionButtonView.setVisibility(View.VISIBLE);
        // Fades in only when partly hidden; otherwise snaps scale and alpha to 1 and restores the
        // saved Z offset.
        if (animated && mActionButtonView.getAlpha() < 1f) {
            mActionButtonView.animate().alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(duration)
                    .setInterpolator(Interpolators.ALPHA_IN)
                    .start();
        } else {
            mActionButtonView.setScaleX(1f);
            mActionButtonView.setScaleY(1f);
            mActionButtonView.setAlpha(1f);
            mActionButtonView.setTranslationZ(mActionButtonTranslationZ);
        }
    }

    /**
     * 关闭锁定任务按钮
     *
     * @param animated 是否为动画
     * @param duration 动画时间
     */
    public void hideActionButton(boolean animated, int duration) {
        if (!isLockToAppButtonEnable()) {
            return;
        }

        // The animated hide makes the view INVISIBLE only at the end of the fade, so it stays
        // clickable until then.
        if (animated && mActionButtonView.getAlpha() > 0) {
            mActionButtonView.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .setInterpolator(Interpolators.ALPHA_OUT)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mActionButtonView.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        } else {
            // The non-animated hide is immediate, and the view keeps its layout space.
            mActionButtonView.setAlpha(0f);
            mActionButtonView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取屏幕当前朝向
     *
     * @return
     */
    public int getDisplayRotation() {
        return mRotation;
    }

    /**
     * True from the start of an animated reset until its end or cancellation.
     */
    public boolean getIsResetPropertiesAnimating() {
        return mIsResetPropertiesAnimating;
    }

    /**
     * 是否支持锁住app按钮
     *
     * @return true 支持 false 不支持
     */
    public boolean isLockToAppButtonEnable() {
        // As written this returns true, so every check against it passes and the action-button
        // paths always run.
        return true;
    }
}
