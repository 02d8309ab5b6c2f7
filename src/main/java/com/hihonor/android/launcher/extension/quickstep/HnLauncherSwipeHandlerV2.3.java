package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import com.android.launcher3.util.Executors;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.hihonor.android.interaction.InteractionDisplayManager;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.RecentsAnimationWrapper;
import com.hihonor.android.launcher.quickstep.SwipeSharedState;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.breakanim.BreakSinkAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;

public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {
    public float mGlobalGain;

    public CustomizedBoundInterpolator mBoundInterpolator;

    public HnLauncherSwipeHandlerV2.RunningWindowAnim mRunningWindowAnim;

    public long mReturnHomeAnimDuration = 400L;

    public final RecentsAnimationWrapper mRecentsAnimationWrapper;

    public BreakSinkAnimationHelper mBreakSinkAnimationHelper;
    public float mTransSpeedX;

    public float mTransSpeedY;

    public SurfaceControl mIconLeash;

    public boolean mIsMultiWindows = false;

    public WindowTransformSwipeHandlerObserver mHandlerObserver;

    public RectF mIconToRectF = new RectF();

    public void setIconToRectF(RectF rectF) {
        mIconToRectF = rectF;
    }

    /**
     * 根据运行时窗口计算参数
     *
     * @return animation params
     */
    public final ReturnToHomeAnimationParam calcReturnToHomeAnimationParams(
            View target, RectF from, RectF to, boolean isReturnToIcon) {
        RectF newFrom = from;
        // With any rotation other than ROTATION_0 the source rect has its x and y axes swapped, so
        // (left 10, top 20, right 110, bottom 220) becomes (left 20, top 10, right 220, bottom
        // 110). Everything below works on this swapped rect.
        if (getOrientationHandler().getRotation() != Surface.ROTATION_0) {
            newFrom = new RectF(from.top, from.left, from.bottom, from.right);
        }
        Logger.info("HnWindowTransformSwipeUpHandler" + "createWindowAnimationToHome,"
                + " target is " + target
                + ", from:" + newFrom
                + " to:" + to
                + " isReturnToIcon:" + isReturnToIcon);
        if (target == null || newFrom == null || to == null) {
            Logger.warn("HnWindowTransformSwipeUpHandler", "createWindowAnimationToHome para is null");
            return null;
        }
        SwipeSharedState swipeSharedState = TouchInteractionService.getSwipeSharedState();
        // With no recents targets and no interrupted recents animation there is no window to
        // animate. The wallpaper exit animation still starts, with zero duration, and the caller
        // gets null.
        if (!mRecentsAnimationWrapper.hasTargets() && !swipeSharedState.getIsRecentsAnimationInterrupted()) {
            Logger.warn("HnWindowTransformSwipeUpHandler" + "createWindowAnimationToHome," +
                    " mController = " + mRecentsAnimationWrapper.mController);
            startAppExitWallPaperAnimation(0);
            return null;
        }
        RectF rectF = new RectF();
        // The destination is copied into a new rect, so later changes to mIconToRectF or to do not
        // alter the returned toRectF.
        if (isReturnToIcon) {
            rectF.set(mIconToRectF);
        } else {
            rectF.set(to);
        }

        if (target instanceof RoundImageView) {
            ((RoundImageView) target).setSceneType("return_home");
            ((RoundImageView) target).setAnimationAttrs(mTransSpeedX, mTransSpeedY);
        }

        int screenWidth = mScreenSize.x;
        int screenHeight = mScreenSize.y;
        // This is the offset of the destination centre from the screen centre. On a 1080 px wide
        // screen, a rect with left 100 and width 200 gives 100 + 100 - 540 = -340.
        float align2CenterNewX = (float) rectF.left + (float) rectF.width() / 2.0f - (float) screenWidth / 2.0f;
        float align2CenterNewY = (float) rectF.top + (float) rectF.height() / 2.0f - (float) screenHeight / 2.0f;

        // This is the same centre offset, measured for the source rect. It is returned as
        // translationX and translationY, not as a scale.
        float scaleX = (float) newFrom.left + (float) newFrom.width() / 2.0f - (float) screenWidth / 2.0f;
        float scaleY = (float) newFrom.top + (float) newFrom.height() / 2.0f - (float) screenHeight / 2.0f;
        // Source and destination sizes are stored as fractions of the full screen size, so a 540
        // px wide window on a 1080 px screen gives 0.5.
        float newScaleX = (float) newFrom.width() / (float) mScreenSize.x;
        float newScaleY = (float) newFrom.height() / (float) mScreenSize.y;
        float newRectScaleX = (float) rectF.width() / (float) mScreenSize.x;
        float newRectScaleY = (float) rectF.height() / (float) mScreenSize.y;

        float dx = align2CenterNewX - scaleX;
        float dy = align2CenterNewY - scaleY;
        // This is the straight-line distance between the source centre and the destination centre.
        double distance = Math.sqrt((double) (dx * dx + dy * dy));

        // Normalize the travelled distance to a reference screen height of 2376 px
        double standardSpeed = 2376.0 / mScreenSize.y;
        distance *= standardSpeed;
        // The square root of distance/1000 is clamped to 0.9..1.0769231. A normalised 810 px gives
        // 0.9, 1000 px gives 1.0, and anything above about 1160 px is capped.
        float durationRatio = AnimationUtil.boundToRange((float) Math.sqrt(distance / 1000.0), 0.9f, 1.0769231f);

        Interpolator interpolatorX = getTransSpringInterpolatorX(newFrom, rectF, isReturnToIcon);
        Interpolator interpolatorY = getTransSpringInterpolatorY(newFrom, rectF, isReturnToIcon);
        Interpolator interpolatorSY = getScaleSpringInterpolatorY(rectF, isReturnToIcon);
        Interpolator interpolatorSX = getScaleSpringInterpolatorX(rectF, isReturnToIcon);
        // These are kept as fields, not in the returned params, so they stay available after this
        // call returns.
        mGlobalGain = computeGlobalBoundGain(rectF, mScreenSize.y);
        mBoundInterpolator = computeBoundInterpolator(rectF, mScreenSize.y);
        float defaultRadius = RoundCornerProcessUtil
                .getWindowCornerRadius(mContext.getResources());
        float[] radius = {defaultRadius, defaultRadius};
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getGestureAnimationController() != null) {
            float breakCorner = launcher.getGestureAnimationController().getBreakCurrentCorner();
            // When there is no handler observer, the break corner is divided by 1.28, so 32
            // becomes 25. A corner of zero or less falls back to the window corner radius.
            float dividNum = mHandlerObserver == null ? 1.28f : 1.0f;
            radius[0] = radius[1] = (breakCorner > 0.0f) ? breakCorner / dividNum : defaultRadius;
            Logger.info("HnWindowTransformSwipeUpHandler", "calcReturnToHomeAnimationParams get corner "
                    + "breakCorner = " + breakCorner + "; defaultRadius = " + defaultRadius);
        }
        // The base duration from the spring curves is scaled by the distance ratio and truncated.
        // A 400 ms base with ratio 0.9 gives 360 ms. The value is also kept in
        // mReturnHomeAnimDuration for the wallpaper animation.
        mReturnHomeAnimDuration = (long) (durationRatio * getDuration4HomeAnim(interpolatorX, interpolatorY, isReturnToIcon));
        ReturnToHomeAnimationParam ret = new ReturnToHomeAnimationParam();
        ret.duration = mReturnHomeAnimDuration;
        ret.sourceScaleX = newScaleX;
        ret.sourceScaleY = newScaleY;
        ret.newScaleX = newRectScaleX;
        ret.newScaleY = newRectScaleY;
        ret.springScaleX = interpolatorSX;
        ret.springScaleY = interpolatorSY;
        ret.springTransX = interpolatorX;
        ret.springTransY = interpolatorY;
        ret.translationX = scaleX;
        ret.translationY = scaleY;
        ret.toRectF = rectF;
        ret.newPositionX = align2CenterNewX;
        ret.newPositionY = align2CenterNewY;
        ret.radius = radius;
        return ret;
    }

    /**
     * The icon leash is hidden and released only when a pre-start animation exists and is
     * prepared. Otherwise it is left untouched.
     */
    public final void hideIconLayerForPreStartAnim() {
        PreStartAnimController preStartAnimController = PreStartAnimController.getInstanceOrNull();
        if (preStartAnimController != null && preStartAnimController.isPreparedForStart()) {
            AnimationSinkUtil.hideIconLeash(mIconLeash);
            clearIconLeash();
        }
    }

    /**
     * 创建返回桌面动画，
     * 会根据来源和去向窗口大小时间组建不同的的动画敏感度曲线
     * 同时会修改view及布局以更好适应返回桌面效果
     *
     * @param from           从1024768转屏后为768*1024，注意是当前宽、高，
     * @param to             桌面位置对应的屏幕坐标
     * @param isReturnToIcon 是否返回到icon，对于文件夹等情况返回到文件夹则为false
     * @return return animator
     */
    public AnimatorSet createWindowAnimationToHome(
            View view, RectF from, RectF to, boolean isReturnToIcon, boolean isHotseatIcon) {
        // If parameters cannot be built, no animator is created and null is returned, so callers
        // must handle null.
        ReturnToHomeAnimationParam animationParam =
                calcReturnToHomeAnimationParams(view, from, to, isReturnToIcon);
        if (animationParam == null) {
            Logger.err("HnWindowTransformSwipeUpHandler" + " createWindowAnimationToHome animationParam is null.");
            return null;
        }
        Logger.info("HnWindowTransformSwipeUpHandler" + " createWindowAnimationToHome"
                + " from = " + from + "; to = " + to + "; isReturnToIcon = " + isReturnToIcon
                + "; isHotseatIcon = " + isHotseatIcon);
        MultiAnimationEvaluator multiAnimationEvaluator = new MultiAnimationEvaluator();
        MultiAnimationObj sourceAnimation = new MultiAnimationObj(animationParam.sourceScaleX, animationParam.sourceScaleY);
        MultiAnimationObj targetAnimation = new MultiAnimationObj(animationParam.newScaleX, animationParam.newScaleY);

        int frameLoseCount = 0;
        boolean isUseSurfaceControlToDraw = false;
        // Surface-control drawing needs three things: local animation enabled, no float or split
        // window hot state, and break-sink animation off. It also needs at least one frame in the
        // duration.
        if (AnimationSinkUtil.localAnimationEnabled()
                && !OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot()
                && !LowPerfAnimationHelper.isBreakSinkAnimEnabled()) {
            frameLoseCount = AnimationSinkUtil.frameCountInDuration(animationParam.duration);
            isUseSurfaceControlToDraw = frameLoseCount > 0;
        }
        ExitAppAnimationMananger.AnimationInfo animationInfo =
                ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        ShortcutInfo shortcutInfo = null;
        if (animationInfo != null) {
            shortcutInfo = animationInfo.getShortcut();
            // For item type 7 the shortcut icon bitmap is drawn into the leash, before the surface
            // path decides whether to use it.
            if (AnimationSinkUtil.localAnimationEnabled() && shortcutInfo != null
                    && shortcutInfo.getItemType() == 7) {
                Bitmap iconBitmap = shortcutInfo.getIcon();
                drawBitMapToLeash(iconBitmap);
            }
            // A combination shortcut always forces the view-based path, even when the frame count
            // allowed surface drawing.
            if (shortcutInfo instanceof CombinationShortcutInfo) {
                isUseSurfaceControlToDraw = false;
            }
        }
        if (animationInfo != null && animationInfo.getShortcut() != null) {
            if (animationInfo.getShortcut() instanceof CombinationShortcutInfo) {
                isUseSurfaceControlToDraw = false;
            }
        }

        SwipeUpReturnHomeSurfaceAnimationManager swipeUpReturnHomeSurfaceAnimationManager =
                SwipeUpReturnHomeSurfaceAnimationManager.getInstance();
        // The manager combines the local flag with sink mode, the observer and multi-window state.
        // From here on only its answer is read, which is why the log prints both values.
        swipeUpReturnHomeSurfaceAnimationManager.setIsUseSurfaceControlToDraw(isUseSurfaceControlToDraw,
                isSinkAnimForReturnHome(), mHandlerObserver, mIsMultiWindows);
        Logger.info("HnWindowTransformSwipeUpHandler",
                "isUseSurfaceControlToDraw:" + swipeUpReturnHomeSurfaceAnimationManager.isUseSurfaceControlToDraw()
                + ",isAnimationSink:" + isUseSurfaceControlToDraw
                + ",mHandlerObserver:" + (mHandlerObserver == null)
                + ",mIsMultiWindows:" + mIsMultiWindows);
        boolean isFromBlurBgCard =
                mHandlerObserver != null && mHandlerObserver.isFromBlurBgCard();
        AnimatorSet anim = new AnimatorSet();
        // This animator only drives progress from 0 to 1 linearly. The per-axis spring curves are
        // applied by whatever consumes the fraction.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(animationParam.duration);

        if (swipeUpReturnHomeSurfaceAnimationManager.isUseSurfaceControlToDraw()) {
            //只建一次
            if (mIconLeash == null) {
                TraceController.traceBegin("createIconLeash");
                createIconLeash(mRecentsAnimationWrapper.mTargets, animationInfo);
                TraceController.traceEnd();
            }
            TraceController.traceBegin("surfaceAnimationToHome");
            MultiAnimationObj[] params = {sourceAnimation, targetAnimation};
            surfaceAnimationToHome(view, frameLoseCount, animationParam, multiAnimationEvaluator, params, isReturnToIcon);
            TraceController.traceEnd();
            // The frame count is copied into a final local so the cancel listener can capture it.
            final int finalFrameLoseCount = frameLoseCount;
            // On cancel the leash is hidden and released and the drag layer returns to
            // LAYER_TYPE_NONE before any reverse animator is built, so the reverse starts from a
            // plain view.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    Logger.info("HnWindowTransformSwipeUpHandler", "onAnimationCancel surfaceAnimationToHome");
                    AnimationSinkUtil.hideIconLeash(mIconLeash);
                    clearIconLeash();
                    updateDragLayerLayerType(View.LAYER_TYPE_NONE);
                    mBreakSinkAnimationHelper.compareBuildReverseForSink(
                            finalFrameLoseCount, mRecentsAnimationTargets);
                    buildReverseAnimator();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideIconLayerForPreStartAnim();
                }
            });
        } else {
            boolean inEditMode = false;
            LauncherModel.Callbacks launcher = Launcher.getLauncher();
            // These are one-element arrays so the start listener can record the scroll positions
            // that the update listener created earlier will read.
            final int[] beginScrollX = new int[1];
            final int[] beginScrollY = new int[1];
            if (launcher != null && launcher.isInEditMode()) {
                inEditMode = true;
            }
            // In split window hot state no per-frame update is attached, so the window and icon
            // are not transformed.
            if (!OneStepWindowMgr.getInstance().isInSplitWindowHot()) {
                valueAnimator.addUpdateListener(createWindowAndIconToHomeAnimator(swipeUpReturnHomeSurfaceAnimationManager,
                        view, sourceAnimation, targetAnimation, animationParam, multiAnimationEvaluator, isHotseatIcon,
                        beginScrollX, beginScrollY, inEditMode));
            }
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Launcher launcher = Launcher.getLauncher();
                    if (launcher == null) {
                        return;
                    }
                    // On a fold deco screen both X and Y come from the outside launcher. Otherwise
                    // only X is read from the workspace, and Y stays 0.
                    if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                        beginScrollX[0] = OutsideLauncherManager
                            .getInstance().getOutsideWorkspace().getUnBoundScrollX();
                        beginScrollY[0] = OutsideLauncherManager
                            .getInstance().getOutsideHomeAppsContainer().getAppsScrollView().getScrollY();
                    } else {
                        if (launcher.getWorkspace() != null) {
                            beginScrollX[0] = launcher.getWorkspace().getScrollX();
                        }
                    }

                    if (launcher.getGestureAnimationController() != null
                            && mRecentsAnimationTargets != null) {
                        launcher.getGestureAnimationController()
                                .setLastAppName(mRecentsAnimationTargets.apps);
                    }
                    if (view instanceof RoundImageView) {
                        ((RoundImageView) view).setBreakGestureCutHeight();
                    }
                }
            });

            Animator launcherAnimator = null;

            // A blurred background card gets no launcher enter animation, and its wallpaper
            // animation below runs with zero duration.
            if (!isFromBlurBgCard) {
                // A landscape pad uses the X scale spring; every other case uses the Y scale
                // spring.
                launcherAnimator = createLauncherEnterAnimation(DisplayRotationListener.isLandscape()
                        && Utilities.isPad()
                        ? animationParam.springScaleX : animationParam.springScaleY);
            }
            if (launcherAnimator != null) {
                anim.playTogether(launcherAnimator);
            }
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    if (LauncherAnimUtils.isReturnToCapsule()) {
                        String returnHomePkgName = LauncherAnimUtils.getCurReturnToHomePackage();
                        if (!TextUtils.isEmpty(returnHomePkgName)) {
                            InteractionDisplayManager.notifyAppBackToHome(returnHomePkgName);
                        } else {
                            Logger.warn("HnWindowTransformSwipeUpHandler",
                                    " curReturnToHomePackage error while return to capsule anim ");
                        }
                    }

                    Logger.info("HnWindowTransformSwipeUpHandler", " return home animator onAnimationStart ");
                    final Launcher launcher = Launcher.getLauncher();
                    if (launcher != null) {
                        if (launcher.getGestureAnimationController() != null) {
                            launcher.getGestureAnimationController().resetOriginView(isReturnToIcon, false);
                        }
                    }
                    if (mRecentsAnimationController != null && mRecentsView != null) {
                        mRecentsAnimationController.setUseLauncherSystemBarFlags(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // These flags are cleared first so they are reset even when the early return
                    // below skips the rest.
                    LauncherAnimUtils.setIsReturnToCapsule(false);
                    LauncherAnimUtils.setTargetTranslucent(false);

                    mGestureState.resetRecentTranslate();

                    Launcher launcher = Launcher.getLauncher();
                    Logger.info("HnWindowTransformSwipeUpHandler", " return home animator onAnimationEnd"
                            + " status bar " + launcher.getStatusBar());

                    // When a reverse animator is still needed, the method returns before views are
                    // reset, full screen changes and the icon leash is cleared, and leaves them to
                    // the reverse animation.
                    if (launcher.getGestureAnimationController() != null) {
                        if (launcher.getGestureAnimationController()
                                .isNeedConstructReverseAnimator()) {
                            Logger.info("HnWindowTransformSwipeUpHandler", "return home animation end do nothing"
                                    + " cause need build reverse animator");
                            return;
                        }
                        launcher.getGestureAnimationController().resetOriginView(isReturnToIcon, true);
                        launcher.getGestureAnimationController().resetAllAnimation();
                        launcher.getGestureAnimationController().setIsLaunchAnimationCancel(false);
                    }
                    // Full screen is turned off only when the status bar is shown and split screen
                    // is not active.
                    if (launcher.getStatusBar()
                            && !SplitScreenMgr.getInstance().isInSplitScreenState()) {
                        launcher.fullScreen(false);
                    }

                    clearIconLeash();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Logger.info("HnWindowTransformSwipeUpHandler", "onAnimationCancel createWindowAnimationToHome");
                    buildReverseAnimator();
                    clearIconLeash();
                }
            });
        }
        // Frame-loss detection is attached to the set before the progress animator is added.
        detectLossFrame(anim);
        anim.playTogether(valueAnimator);
        // The duration is truncated to int for the wallpaper animation.
        startAppExitWallPaperAnimation(isFromBlurBgCard ? 0 : (int) mReturnHomeAnimDuration);

        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            // The scene change is posted to the main thread and lasts a third of the return
            // duration, for example 120 ms for 360 ms.
            Executors.MAIN_EXECUTOR.post(() ->
                    LevelAnimationMgr.instance().changeScene(2, 0, false, animationParam.duration / 3));
        }
        // In float window hot state mRunningWindowAnim is not replaced and keeps whatever it held
        // before.
        if (!OneStepWindowMgr.getInstance().isInFloatWindowHot()) {
            mRunningWindowAnim = RunningWindowAnim.wrap(anim);
        }
        return anim;
    }

    /**
     * Each axis is interpolated linearly and every frame allocates a new object. At fraction 0.5,
     * going from 1.0 to 0.2 gives 0.6.
     */
    public static class MultiAnimationEvaluator implements TypeEvaluator<MultiAnimationObj> {
        @Override
        public MultiAnimationObj evaluate(float fraction, MultiAnimationObj startValue, MultiAnimationObj endValue) {
            return new MultiAnimationObj(
                    startValue.getScaleX() + (fraction * (endValue.getScaleX() - startValue.getScaleX())),
                    startValue.getScaleY() + (fraction * (endValue.getScaleY() - startValue.getScaleY())));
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
            return "MultiAnimationObj{"
                    + "scaleX=" + scaleX
                    + ", scaleY=" + scaleY
                    + '}';
        }
    }

    /**
     * Handle to a running window animation that can be queried or ended early.
     */
    public interface RunningWindowAnim {
        /**
         * end() does nothing unless the animator is running, so it is harmless to call it twice or
         * after the animation finishes.
         */
        static RunningWindowAnim wrap(Animator animator) {
            return new RunningWindowAnim() {

                @Override
                public void end() {
                    if (animator.isRunning()) {
                        animator.end();
                    }
                }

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

        void end();

        boolean isRunning();
    }
}
