/*
 * Static helpers shared by the swipe-up and recents gesture code. It holds distance tests that
 * turn a touch Y into the fraction of screen height travelled, and builds the press-scale
 * animation for a TaskView, which also scales the live app window when the task is running. It
 * decides whether quick switch and horizontal switching apply, and answers queries about the
 * current Launcher state. Static flags are set by animation and gesture code and read elsewhere.
 * The horizontal-switch flag stays false until a GestureNevObserver is constructed, because only
 * that observer writes it.
 */
package com.hihonor.android.launcher.quickstep.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.LauncherState;
import com.android.launcher3.states.HintState;
import com.android.launcher3.touch.PagedOrientationHandler;
import com.android.quickstep.RemoteTargetGluer;
import com.android.quickstep.views.RecentsView;
import com.android.quickstep.views.TaskThumbnailView;
import com.android.quickstep.views.TaskView;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnLauncherRecentsView;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.powermode.PowerModeManager;
import com.hihonor.android.launcher.quickstep.AnimatedFloat;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnbubble.R;

/**
 * 上滑动画工具类
 *
 */
public class RecentsAnimUtils {
    public static final float G2_RADIUS_MIN_SCALE = 20.0f;
    public static final float RECENT_INIT_SIZE_PERCENT = 0.75f;
    public static final float TASK_BACKGROUND_SCALE = 1.04f;

    public static final float RECENT_PIVOT_Y_PERCENT = 0.45f;
    public static final int INIT_TASK_LIST_SIZE = 20;
    public static final int NEW_TASK_ADD_DURATION = 100;
    public static final int ARGB_COLOR_MAX = 255;

    private static final String TAG = "RecentsAnimUtils ";
    public static final float SINGLE_MULTI_TASK_ENLARGE_RATIO = 0.05f;
    public static final long NEW_TASK_MIN_DURATION = 450L;
    private static final int DURATION_MAX_CLICK_DOWN = 250;

    /**
     * Fraction of a child's measured width used as the horizontal overscroll limit in
     * getMaxOverScroll.
     */
    private static final float HALF_SCREEN_SCALE = 0.45f;
    private static final float DISTANCE_LIMIT_MIN = 0.10f;
    /**
     * Upper progress limits for withinDistanceLimitMax: landscape allows travel up to 70% of the
     * height, portrait only 60%.
     */
    private static final float DISTANCE_LIMIT_MAX_LAND = 0.7f;
    private static final float DISTANCE_LIMIT_MAX_PORT = 0.6f;

    /**
     * Base progress threshold in isWithinDistanceOfNewTask. The threshold is lowered by
     * |velocityY| times DISTANCE_LIMIT_DIFF_NEW_TASK.
     */
    private static final float DISTANCE_LIMIT_MAX_NEW_TASK = 0.3F;

    private static final float DISTANCE_LIMIT_DIFF_NEW_TASK = 0.2F;

    public static final float DISTANCE_LIMIT_FOR_FIRST_VIBRATE = 0.18F;

    public static final float DISTANCE_LIMIT_FOR_VIBRATE = 0.05F;

    public static final float THRESHOLD_SPRING_BACK = 2.0f;

    public static final float STIFFNESS_SPRING_BACK = 300.0f;

    public static final float DAMPING_SPRING_BACK = 50.0f;

    public static final float DURATION_MAX_SPRING_BACK = 600.0f;

    public static final float MAX_START_SCALE_SCROLL_X = 0.95f;
    public static final float STIFFNESS_SCROLL_X = 500.0f;

    public static final float DAMPING_SCROLL_X = 80.0f;

    public static final float DURATION_SCALE_SCROLL_X = 0.5f;

    public static final float VELOCITY_SCALE_SCROLL_X = 0.3f;

    public static final float DURATION_SCALE_SPRING_BACK = 1.0f;

    public static final long RECENTS_UN_ATTACH_TRANS_DURATION = 250L;

    public static final float RECENTS_ATTACH_TRANS_X_SPEED = 300f;

    public static final float RECENTS_ATTACH_TRANS_X_DAMPING = 40f;

    public static final float RECENTS_ATTACH_TRANS_X_STIFFNESS = 300f;

    public static final long RECENTS_ATTACH_DURATION = 300L;

    public static final float FRICTION_SCROLL_X = 0.8f;

    public static final float VELOCITY_MAX_SCROLL_X = 40000f;

    public static final String GESTURE_NAV_HORIZONTALSWITCH = "secure_gesture_navigation_horizontalswitch";

    /**
     * Third value returned by getFlagOfQuickSwitch, after 0 (horizontal switch supported) and 1
     * (quick switch only).
     */
    private static final int NOT_SUPPORT_QUICK_SWITCH = 2;

    /**
     * Spring parameters for getClickUpInterpolator. The spring distance is not fixed; it is
     * computed from the view's current scale.
     */
    private static final float VELOCITY_CLICK_UP = 0.3f;

    private static final float STIFFNESS_CLICK_UP = 240f;

    private static final float DAMPING_CLICK_UP = 28f;

    private static final float THRESHOLD_CLICK_UP = 0.003f;

    private static final float VELOCITY_CLICK_DOWN = 0.3f;

    private static final float STIFFNESS_CLICK_DWON = 240f;

    private static final float DAMPING_CLICK_DOWN = 28f;

    private static final float THRESHOLD_CLICK_DOWN = 0.003f;

    /**
     * Mirror of the secure horizontal-switch setting. It is written only by GestureNevObserver and
     * read by isSupportHorizontalSwitch.
     */
    private static boolean sIsHorizontalSwitchOn = false;

    /**
     * Set and cleared by gesture code through setIsHomeGestureAnimDoing, so other code can tell
     * whether the return-home animation is in progress.
     */
    private static boolean sIsHomeGestureAnimDoing = false;

    // for back to Recents
    private static boolean sIsBackToRecentsAnimDoing = false;

    // for single to double
    private static boolean sIsSingleToDoubleAnimRunning = false;

    // 是否显示任务栏 ActionButtonView
    private static boolean sIsShouldShowActionButton = true;

    /**
     * True between onAnimationStart and onAnimationEnd of any animator that carries a
     * RecentsEnterListener.
     */
    private static boolean sIsRecentsEnterRunning = false;

    /**
     * 设置手势回到桌面动画状态
     *
     * @param status true:执行中；false:已结束
     */
    public static void setIsHomeGestureAnimDoing(boolean status) {
        RecentsAnimUtils.sIsHomeGestureAnimDoing = status;
    }

    /**
     * 获取手势回到桌面动画状态
     *
     * @return 手势回到桌面动画执行状态
     */
    public static boolean isHomeGestureAnimDoing() {
        return RecentsAnimUtils.sIsHomeGestureAnimDoing;
    }

    /**
     * 判断多任务手势所在位置是否在最小距离限制内
     *
     * @param height 屏幕的可操作高度
     * @param moveY  上划手势所在屏幕位置
     * @return 是否在正常距离内
     */
    public static boolean withinDistanceLimitMin(int height, float moveY) {
        // Progress is (height - moveY) / height, the share of the height above the touch point.
        // For example, height 2000 and moveY 1700 give 0.15, which is then compared with the scene
        // manager's minimum. The division is in float, so a zero height gives NaN or an infinity
        // rather than an exception.
        return (((float) height - moveY) / height >= RecentsAnimSceneManager.getInstance()
                .getOverviewMinProgress());
    }

    /**
     * 判断多任务手势所在位置是否在最大距限制内
     *
     * @param height 屏幕的可操作高度
     * @param moveY  上划手势所在屏幕位置
     * @return 是否在正常距离内
     */
    public static boolean withinDistanceLimitMax(int height, float moveY) {
        // With height 2000 and moveY 700, progress is 0.65. That fails the portrait limit of 0.6
        // but passes the landscape limit of 0.7.
        float limit = DISTANCE_LIMIT_MAX_PORT;
        if (DisplayRotationListener.isLandscape()) {
            limit = DISTANCE_LIMIT_MAX_LAND;
        }
        return (((float) height - moveY) / height <= limit);
    }

    /**
     * 判断多任务手势所在位置是否在距离限制内
     *
     * @param height 屏幕的可操作高度
     * @param moveY  上划手势所在屏幕位置
     * @return 是否在正常距离内
     */
    public static boolean withinDistanceLimit(int height, float moveY) {
        // True only when the progress lies inside both bounds: the scene-specific minimum and the
        // orientation-specific maximum.
        return withinDistanceLimitMin(height, moveY)
                && withinDistanceLimitMax(height, moveY);
    }

    /**
     * 拖动时动态计算属于哪个半屏的阈值
     *
     * @param height 屏幕的可操作高度
     * @param moveY  上划手势所在屏幕位置
     * @param velocityY velocityY
     * @return 是否属于半屏
     */
    public static boolean isWithinDistanceOfNewTask(int height, float moveY, float velocityY) {
        // Faster gestures lower the threshold. With velocityY 0.5 it is 0.3 - 0.1 = 0.2, so height
        // 2000 and moveY 1700 (progress 0.15) return true. At |velocityY| of 1.5 or more the
        // threshold is zero or below, and any touch inside the screen returns false.
        float threshold = DISTANCE_LIMIT_MAX_NEW_TASK - Math.abs(velocityY) * DISTANCE_LIMIT_DIFF_NEW_TASK;
        return Float.compare(((float) height - moveY) / height, threshold) < 0;
    }

    /**
     * 用于记录执行从任务返回最近任务列表时的动画状态
     *
     * @param isDoing true->正在执行 false->执行完成
     */
    public static void setBackToRecentsAnimStatus(boolean isDoing) {
        RecentsAnimUtils.sIsBackToRecentsAnimDoing = isDoing;
    }

    /**
     * 获取记录执行从任务返回最近任务列表时的动画状态
     *
     * @return sIsBackToRecentsAnimDoing 是否正在执行返回任务列表时动画
     */
    public static boolean getBackToRecentsAnimStatus() {
        return RecentsAnimUtils.sIsBackToRecentsAnimDoing;
    }

    /**
     * 上滑动画期间，获取RecentView的圆角半径
     *
     * @return RecentsView的圆角半径
     */
    public static float getRecentRadius() {
        // Phones use the large corner radius; pads and foldables use the medium one. The pixel
        // size is returned widened to float.
        Resources res = LauncherApplication.getActiveInstance().getResources();
        int normalRadius = res.getDimensionPixelSize(R.dimen.magic_corner_radius_large);
        if (Utilities.isPurePad() || FoldDeviceManager.isFoldable()) {
            normalRadius = res.getDimensionPixelSize(R.dimen.magic_corner_radius_mediums);
        }

        return normalRadius;
    }

    /**
     * 获取ScrollX左右的最大滑动距离
     *
     * @param child OverviewPanel中的子View
     * @return 最大滑动距离
     */
    public static int getMaxOverScroll(View child) {
        // A null child gives no overscroll. Otherwise the result is 45% of the measured width,
        // truncated: a width of 1080 gives 486.
        if (child == null) {
            return 0;
        }
        return (int) (child.getMeasuredWidth() * HALF_SCREEN_SCALE);
    }

    /**
     * 点击TaskView所带的动画效果
     * <br/>点击时缩小，抬起时弹起放大
     *
     * @param tv 点击View
     * @param fromScale 初始缩放比例
     * @param toScale   目标缩放比例
     * @param listener  动画执行回调监听
     * @return 点击动画
     */
    @Nullable
    public static AnimatorSet startClickAnim(@NonNull TaskView tv, float fromScale, float toScale,
            @Nullable AnimatorListenerAdapter listener) {
        // Equal scales produce no animation. The method returns null without starting anything, so
        // the listener is never called and callers must handle null.
        float absDiff = Math.abs(fromScale - toScale);
        if (Float.compare(absDiff, 0f) == 0) {
            return null;
        }
        final AnimatorSet aps = LauncherAnimUtils.createAnimatorSet();
        // The spring is given the scale difference as its travel distance. Its computed duration
        // is capped at sClickDownDurationMax before it is applied to the whole set.
        SpringInterpolator interpolator = new SpringInterpolator(OverviewAnimUtils.sClickDownStiffNess,
                OverviewAnimUtils.sClickDownDamping, absDiff, OverviewAnimUtils.sClickDownVelocity,
                OverviewAnimUtils.sClickDownThreshold);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(tv, LauncherAnimUtils.SCALE_PROPERTY, fromScale, toScale);
        long duration = (long) interpolator.getDuration();
        if (duration > OverviewAnimUtils.sClickDownDurationMax) {
            duration = OverviewAnimUtils.sClickDownDurationMax;
        }
        aps.setInterpolator(interpolator);
        aps.play(scaleAnimator);
        aps.setDuration(duration);
        if (listener != null) {
            aps.addListener(listener);
        }
        // Live-window animators are added to the same set before start(), so they start together
        // with the TaskView scale.
        startLiveTileClickAnim(tv, fromScale, toScale, aps);
        aps.start();
        Logger.info("RecentsAnimUtils fromScale:" + fromScale + " toScale:" + toScale + " duration:" + duration);
        return aps;
    }

    private static void startLiveTileClickAnim(@NonNull TaskView tv, float fromScale, float toScale, AnimatorSet aps) {
        // Only the running task has a live window. For each remote target, its simulator's scale
        // is animated and its transform is re-applied on every frame, so the app surface follows
        // the TaskView scale.
        if (tv.isRunningTask()) {
            if (tv.getRecentsView() != null && tv.getRecentsView().getRemoteTargetHandles() != null) {
                for (RemoteTargetGluer.RemoteTargetHandle handle : tv.getRecentsView().getRemoteTargetHandles()) {
                    handle.getTaskViewSimulator().setClickAnimEnabled(true);
                    ValueAnimator valueAnimator = ObjectAnimator.ofFloat(handle.getTaskViewSimulator().taskViewAnimScale,
                            AnimatedFloat.VALUE, fromScale, toScale);
                    valueAnimator.addUpdateListener(animator -> handle.getTaskViewSimulator()
                            .apply(handle.getTransformParams()));
                    aps.play(valueAnimator);
                }
            } else {
                // Without handles the live window is left unscaled, while the TaskView scale
                // animation still runs.
                Logger.err("RecentsAnimUtils  startLiveTileClickAnim getRecentsView or getRemoteTargetHandles is null.");
            }
        }
    }

    /**
     * 将TaskView中的Pivot属性转移至TaskThumbnailView中，使TaskThumbnailView单独缩放时不会影响TaskView的尺寸
     *
     * @param parentPivotX     TaskView的pivotX
     * @param parentPivotY     TaskView的pivotY
     * @param cameraDistance   TaskView的cameraDistance
     * @param thumbnailView    TaskThumbnailView
     * @param isNeedMoveHeader for live tile
     */
    public static void transTaskPivot2ThumbPivot(float parentPivotX, float parentPivotY, float cameraDistance,
            TaskThumbnailView thumbnailView, boolean isNeedMoveHeader) {
        // In the live-tile case only the thumbnail's translationX is subtracted from pivot X;
        // pivot Y is copied unchanged.
        if (isNeedMoveHeader) {
            float thumbTransX = thumbnailView.getTranslationX();
            thumbnailView.setCameraDistance(cameraDistance);
            thumbnailView.setPivotX(parentPivotX - thumbTransX);
            thumbnailView.setPivotY(parentPivotY);
        } else {
            // The cast requires MarginLayoutParams; any other layout params throw
            // ClassCastException.
            int thumbMarginTop = ((ViewGroup.MarginLayoutParams) thumbnailView.getLayoutParams()).topMargin; // getMarginTop
            float thumbTransY = thumbnailView.getTranslationY(); // getTranslationY
            thumbnailView.setCameraDistance(cameraDistance);
            thumbnailView.setPivotX(parentPivotX);
            // Pivot Y is moved into thumbnail coordinates by removing its top margin and
            // translation. For example, parent pivot Y 500, margin 40 and translationY 10 give
            // 450.
            thumbnailView.setPivotY(parentPivotY - thumbMarginTop - thumbTransY);
            Logger.dbg(TAG, "transTaskPivot2ThumbPivot"
                    + "\nthumbMarginTop " + thumbMarginTop
                    + "\nthumbTransY " + thumbTransY
                    + "\nparentPivot: " + parentPivotX + ", " + parentPivotY
                    + "\nthumbPivot: " + parentPivotX + ", " + (parentPivotY - thumbMarginTop - thumbTransY));
        }
    }

    /**
     * 获取点击抬起动画弹簧阻尼插值器
     *
     * @param view 被点击的View
     * @return 动画弹簧阻尼插值器
     */
    @NonNull
    public static SpringInterpolator getClickUpInterpolator(@NonNull View view) {
        // A null view is treated as scale 1. With view scale 1 and getRecentScale() of 0.75, the
        // end is 1.333 and the spring distance is about 0.333.
        float scale = view != null ? view.getScaleX() : 1f;
        float end = 1f / LayoutUtils.getRecentScale();
        float diff = Math.abs(scale - end);
        return new SpringInterpolator(STIFFNESS_CLICK_UP, DAMPING_CLICK_UP, diff,
                VELOCITY_CLICK_UP, THRESHOLD_CLICK_UP);
    }

    /**
     * 是否需要执行低性能动画
     *
     * @return 是否低性能动画
     */
    public static boolean isPerformancePrefer() {
        // Low-performance animations are chosen when either the system property constant or the
        // power manager's performance mode asks for them.
        return RoPropConstant.LOW_PERF_ANIM || PowerModeManager.getInstance().isPerformanceMode();
    }

    /**
     * 是否支持快速切换
     */
    public static boolean isNeedQuickSwitch() {
        // Quick switch needs every condition at once. The device flag must be set, this launcher
        // must not be a third-party home, no multi-window may exist, gesture navigation must be
        // on, low-perf animation must be off, and split screen must be inactive.
        LauncherApplication launcherApp = LauncherApplication.getActiveInstance();
        boolean isMultiWindow = (launcherApp != null && launcherApp.isMultiWindowExist());
        boolean isQuickSwitch = isDeviceNeedQuickSwitch() && !TouchInteractionService.isThirdHome();
        boolean isSplitState = SplitScreenMgr.getInstance().isInSplitScreenState();
        return isQuickSwitch && !isMultiWindow && GestureUtil.isGestureNav()
                && !LowPerfAnimationHelper.needLowPerfAnimation() && !isSplitState;
    }

    /**
     * 滑动动画支持水平滑动切换应用
     *
     * @return 水平切换应用是否生效
     */
    public static boolean isSupportHorizontalSwitch() {
        // 需要支持快速切换、水平滑动开关开启以及Launcher自身条件满足
        boolean isLauncherSelfSupportQuickSwitch = isLauncherSelfSupportQuickSwitch();
        // Adds two checks to isNeedQuickSwitch: the user's horizontal-switch setting (as cached by
        // the observer) and the launcher's orientation and fold-screen checks.
        return isNeedQuickSwitch() && sIsHorizontalSwitchOn && isLauncherSelfSupportQuickSwitch;
    }

    /**
     * Launcher判断支持水平滑动的条件
     *
     * @return 当前场景是否支持水平动画
     */
    public static boolean isLauncherSelfSupportQuickSwitch() {
        // 竖屏或开启桌面旋转，且不是竖向内折设备的装饰屏场景
        return (DisplayRotationListener.isPortrait() || Settings.getLauncherRotate())
                && (!FoldableState.isVerticalInwardDevice() || !FoldDeviceManager.isFoldDeviceDecoScreen());
    }

    /**
     * 判断设备是否拥有快速切换属性
     *
     * @return 是否支持快速切换
     */
    public static boolean isDeviceNeedQuickSwitch() {
        // Comes straight from a system property constant, so it does not change while the process
        // runs.
        return RoPropConstant.IS_QUICK_SWITCH_FORCE_ENABLE;
    }

    /**
     * 判断是否超过了热区
     *
     * @param x       距离左下角x值
     * @param y       距离左下角y值
     * @param hotArea 热区
     * @return 是否移出热区
     */
    public static boolean isMoveOutHotArea(float x, float y, int hotArea) {
        // Vertical travel beyond hotArea always counts as leaving. A diagonal exit counts only
        // when horizontal switching is supported. For example, x 30, y 40 and hotArea 45 leave the
        // area (2500 > 2025) only in that case. Squared lengths are compared so no square root is
        // needed.
        return (Math.abs(y) > hotArea) || (isSupportHorizontalSwitch() && DataProcessUtil.squaredHypot(x, y) > hotArea * hotArea);
    }

    /**
     * 强制快速切换应用判断热区
     *
     * @param dx   相对于手指悬浮位置,手指在X轴上移动的距离
     * @param dy   相对于手指悬浮位置,手指在Y轴上移动的距离
     * @param area 热区
     * @return 悬浮窗是否移出热区
     */
    public static boolean isMoveOutHotAreaForQuick(float dx, float dy, int area) {
        // Same test as isMoveOutHotArea, except that the radial distance always applies, whatever
        // the horizontal-switch state.
        return (Math.abs(dy) > area) || (DataProcessUtil.squaredHypot(dx, dy) > area * area);
    }

    /**
     * 获取快速切换开启状态，手势和动画判断条件一致
     *
     * @return int 快速切换开启状态
     */
    public static int getFlagOfQuickSwitch() {
        // Returns 0 when horizontal switching is supported, 1 for quick switch without it, and
        // NOT_SUPPORT_QUICK_SWITCH (2) otherwise. This keeps gesture and animation code on one set
        // of conditions.
        return isNeedQuickSwitch()
                ? (isSupportHorizontalSwitch() ? 0
                : 1) : NOT_SUPPORT_QUICK_SWITCH;
    }

    /**
     * setOnScrollChangeListener回调接口清除
     */
    public static void clearOnScrollChangeListener() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Assumes the overview panel is an HnRecentsView; the cast throws if it is another type.
        HnRecentsView recentsView = (HnRecentsView) launcher.getRecentOverviewPanel();
        if (recentsView == null) {
            return;
        }
        recentsView.setOnScrollChangeListener(null);
    }

    /**
     * 是否后台界面
     *
     * @return 是否后台界面
     */
    public static boolean isOverviewState() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        return launcher.isInState(HnLauncherState.OVERVIEW);
    }

    public static boolean isHomeOverviewState() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        // True for any state whose class is HintState or a subclass of it, not just one instance.
        return launcher.getStateManager().getState() instanceof HintState;
    }

    /**
     * 最近任务界面
     *
     * @return 最近任务界面
     */
    public static boolean isQuickSwitchState() {
        Launcher launcher = Launcher.getLauncher();
        return launcher != null && launcher.isInState(LauncherState.QUICK_SWITCH_FROM_HOME);
    }

    /**
     * 后台应用，桌面最近任务所在长条
     *
     * @return 后台应用
     */
    public static boolean isBackGroundAppState() {
        Launcher launcher = Launcher.getLauncher();
        return launcher != null && launcher.isInState(HnLauncherState.BACKGROUND_APP);
    }

    /**
     * 判断Launcher是否处于NORMAL状态
     *
     * @return isNormalState
     */
    public static boolean isNormalState() {
        Launcher launcher = Launcher.getLauncher();
        return launcher != null && launcher.isInState(HnLauncherState.NORMAL);
    }

    /**
     * 取消进入最近任务时状态机中的淡入动画
     */
    public static void cancelRecentsFadeAnim() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            launcher.getStateManager().cancelStateElementAnimation(1);
        }
    }

    public static void endAllStateElementAnim() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            launcher.getStateManager().endAllStateElementAnimation();
        }
    }

    /**
     * 清除模糊动画和背景
     *
     * @param launcher 当前Activity
     */
    public static void cleanBlurAnimAndBackground(BaseActivity launcher) {
        if (launcher == null) {
            return;
        }
        // The panel is cast to both HnRecentsView and HnLauncherRecentsView, so it must be an
        // HnLauncherRecentsView. The blur animation is cancelled first, then window blur and scale
        // are cleared, and then the backgrounds are removed.
        HnRecentsView recentsView = (HnRecentsView)(launcher.getRecentOverviewPanel());
        // cancel blur anim if necessary
        if (recentsView != null) {
            recentsView.cancelBlurAnim();
            ((HnLauncherRecentsView) recentsView).clearWindowBlurAndScale();
            if (recentsView.getBackground() != null) {
                recentsView.setBackground(null);
            }
            if (recentsView.getContainer() != null && recentsView.getContainer().getBackground() != null) {
                recentsView.getContainer().setBackground(null);
            }
        }
        // The DragLayer background is cleared even when there is no recents panel.
        if (launcher.getDragLayer().getBackground() != null) {
            launcher.getDragLayer().setBackground(null);
        }
    }

    public static boolean isSingleToDoubleAnimRunning() {
        return sIsSingleToDoubleAnimRunning;
    }

    /**
     * 是否为单转双动画的状态位赋值
     * @param status 单转双动画是否正在执行
     */
    public static void setIsSingleToDoubleAnimRunning(boolean status) {
        sIsSingleToDoubleAnimRunning = status;
    }

    public static boolean isShouldShowActionButton() {
        return sIsShouldShowActionButton;
    }
    public static void setIsShouldShowActionButton(boolean isShow) {
        sIsShouldShowActionButton = isShow;
    }

    /**
     * 判断任务删除动画是否正在进行
     * @return 任务删除动画是否正在进行
     */
    public static boolean isTaskDismissAnimRunning() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        // fromContext is called on the launcher itself, so the panel comes from the same activity.
        HnRecentsView recentsView = (HnRecentsView) BaseActivity.fromContext(launcher).getRecentOverviewPanel();
        if (recentsView == null) {
            return false;
        } else {
            // Reports the panel's own dismiss-animation flag; a missing launcher or panel counts
            // as not running.
            return recentsView.getTaskDissmissAniming();
        }
    }

    public static boolean isRecentsEnterRunning() {
        return sIsRecentsEnterRunning;
    }

    /**
     * 左下角返回桌面手势水平滑动设置开关提供监测类
     */
    public static class GestureNevObserver extends ContentObserver {
        public GestureNevObserver() {
            // new Handler() binds to the calling thread's Looper, so the observer must be built on
            // a thread with a Looper, and onChange runs there. The flag is read at once so it is
            // correct before the first change.
            super(new Handler());
            // UPDATE ON LAUNCHER STARTUP
            sIsHorizontalSwitchOn = isHorizontalSwitchOn();
        }

        @Override
        public void onChange(boolean selfChange) {
            // selfChange is ignored; the setting is read again on every notification.
            super.onChange(selfChange);
            // 左下角手势水平滑动开关发生变化.手动查询并更新开关值
            sIsHorizontalSwitchOn = isHorizontalSwitchOn();
        }
    }

    private static boolean isHorizontalSwitchOn() {
        // Falls back to the provider's context when no active application instance exists. A
        // missing setting reads as 0, so only a stored value of 1 turns the switch on.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            context = LauncherProvider.getProviderContext();
        }
        return android.provider.Settings.Secure.getInt(context.getContentResolver(),
                GESTURE_NAV_HORIZONTALSWITCH, 0) == 1;
    }

    public static class RecentsEnterListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Android also calls onAnimationEnd after cancel, so the flag is cleared whether the
            // enter animation finishes or is cancelled.
            sIsRecentsEnterRunning = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            sIsRecentsEnterRunning = false;
        }
    }

    /**
     * 多任务界面和手势中需要根据界面方向变化动态获取方向处理对象
     * @return 界面方向处理对象
     */
    public static PagedOrientationHandler getRecentsOrientationHandler() {
        // Portrait is used unless this launcher is the home, a Launcher exists, and its overview
        // panel is a RecentsView. In that case the panel's current orientation handler is
        // returned.
        PagedOrientationHandler pagedOrientationHandler = PagedOrientationHandler.PORTRAIT;
        if (!TouchInteractionService.isThirdHome() &&
                Launcher.getLauncher() != null &&
                Launcher.getLauncher().getRecentOverviewPanel() instanceof RecentsView) {
            pagedOrientationHandler =
                    ((RecentsView) Launcher.getLauncher().getRecentOverviewPanel()).getOrientationHandler();
        }
        return pagedOrientationHandler;
    }
}
