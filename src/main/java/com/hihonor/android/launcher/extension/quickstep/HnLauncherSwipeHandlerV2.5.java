package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.PathInterpolator;
import com.android.launcher3.util.Executors;
import com.android.quickstep.GestureState;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.quickstep.RecentsAnimationTargets;
import com.android.quickstep.util.AnimatorControllerWithResistance;
import com.android.quickstep.util.TaskViewSimulator;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.HnWallpaperAnimation;
import com.hihonor.android.launcher.apppause.AppPauseAction;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.quickstep.RecentsAnimationWrapper;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.breakanim.RectFSpringAnim;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe handler that adds break (interrupt) and reverse-launch window animations on top of
 * LauncherSwipeHandlerV2.
 */
public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {
    public final ClipAnimationHelper mClipAnimationHelper;

    public final ClipAnimationHelper.TransformParams mTransformParams;

    /**
     * Volatile and read on every animation frame, because it can change while the reverse
     * animation is running.
     */
    public volatile View mWinImageView;

    public final RecentsAnimationWrapper mRecentsAnimationWrapper;

    public boolean mIsMultiWindows = false;

    public WindowTransformSwipeHandlerObserver mHandlerObserver;

    public String mRunningTaskPackageName;

    /**
     * Returns true when the app launch should continue, or when a break animation has been started
     * or retargeted from the first remote target. It returns false when any precondition is
     * missing or when multi-window is active.
     */
    public final boolean breakAnimationStartOrRunning() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("HnWindowTransformSwipeUpHandler", "createRecentTransitionAnimation launcher is null");
            return false;
        }
        GestureAnimationController animationController = launcher.getGestureAnimationController();
        if (animationController == null) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "createRecentTransitionAnimation animationController is null");
            return false;
        }
        if (animationController.shouldContinueAppLaunch()) {
            Logger.info("HnWindowTransformSwipeUpHandler", "createRecentTransitionAnimation shouldContinueAppLaunch");
            return true;
        }
        if (!animationController.isMoving()) {
            return false;
        }
        if (mIsMultiWindows) {
            return false;
        }
        if (!hasTargets()) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "createRecentTransitionAnimation error mRecentsAnimationWrapper is null");
            return false;
        }
        if (mRemoteTargetHandles.length == 0) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "createRecentTransitionAnimation error mRemoteTargetHandles.length is zero");
            return false;
        }
        // Continue only when a break animation is already running, or when breaking is allowed and
        // no recent-transition animation exists yet.
        if ((!animationController.canBreak() || animationController.getRecentTransitAnim() != null)
                && !animationController.isBreakAnimRunning()) {
            return false;
        }
        AnimatorControllerWithResistance playbackController = mRemoteTargetHandles[0].getPlaybackController();
        TaskViewSimulator tsv = mRemoteTargetHandles[0].getTaskViewSimulator();
        getOffsetX(playbackController, tsv);
        RectF targetRect = tsv.calculateBreakAnimTarget(mRemoteTargetHandles[0].getTransformParams());
        float targetCorner = tsv.getCurrentCornerRadius();
        final float fTargetCorner;
        boolean isReverseAnimator = false;
        // While a break animation is running, only its target rect and corner are moved. Otherwise
        // the launch and reverse animators are cancelled first, so a new break animation never
        // runs alongside them.
        if (animationController.isBreakAnimRunning()) {
            animationController.updateRecentTransitTargetCorner(targetCorner);
            animationController.updateRecentTransitTargetRect(targetRect);
        } else {
            animationController.cancelLaunchAnim();
            animationController.cancelReverseAnimator();
            // An empty target falls back to the whole launcher window.
            if (targetRect.isEmpty()) {
                targetRect.set(0f, 0f, launcher.getWindowWidth(), launcher.getWindowHeigth());
            }
            // Float.MIN_VALUE is the smallest positive float, so only a corner of exactly zero
            // passes here and is replaced by the window corner radius.
            fTargetCorner = Math.abs(targetCorner) < Float.MIN_VALUE ?
                    RoundCornerProcessUtil.getWindowCornerRadius(Launcher.getLauncher()) : targetCorner;
            if (animationController.isRecentStartInReverse()) {
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "createRecentTransitionAnimation reverse transition animation");
                isReverseAnimator = true;
            } else {
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "createRecentTransitionAnimation app launch transition animation");
            }
            if (isReverseAnimator) {
                // The reverse path hands width and height to applyBreak. The app-launch path below
                // passes 0 for both and uses its own onUpdate overload.
                RectFSpringAnim.OnUpdateListener updateListener =  new RectFSpringAnim.OnUpdateListener() {
                    @Override
                    public void onUpdate(float left, float top, float width, float height, float radius, RectF rect) {
                        tsv.applyBreak(mRemoteTargetHandles[0].getTransformParams(),
                                rect, left, top, width, height, radius, mScreenSize);
                    }
                };
                animationController.startBreakAnimation(targetRect, fTargetCorner, 0f, 0f, updateListener,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationCancel");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationEnd");
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationStart");
                            }
                        });
            } else {
                RectFSpringAnim.OnUpdateListener updateListener  = new RectFSpringAnim.OnUpdateListener() {
                    @Override
                    public void onUpdate(float left, float top, float radius, RectF rect) {
                        tsv.applyBreak(mRemoteTargetHandles[0].getTransformParams(),
                                rect, left, top, 0f, 0f, radius, mScreenSize);
                    }
                };
                animationController.startBreakAnimation(targetRect, fTargetCorner, 0f, 0f, updateListener,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationCancel");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationEnd");
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationStart");
                            }
                        });
            }
            // Cleared on both the reverse and the app-launch path once the break animation has
            // been started.
            animationController.setIsRecentStartInReverseAnimatorRunning(false);
        }
        return true;
    }

    public final void getOffsetX(AnimatorControllerWithResistance playbackController, TaskViewSimulator tsv) {
        int offsetX = 0;
        boolean isLinked = true;
        // Scroll is applied to the simulator only while targets exist and the gesture does not end
        // at HOME. The playback progress below is set either way.
        if (mRecentsAnimationTargets == null || mGestureState.getEndTarget() == GestureState.GestureEndTarget.HOME) {
            isLinked = false;
        }

        boolean isScrollAndLinkedToGestureInResistance = mRecentsViewScrollLinked && mRecentsView != null;
        // Uses the larger of the drag shift and the scroll-driven scale progress, so scrolling can
        // advance the playback even when the vertical shift is small.
        float value = Math.max(mCurrentShift.value, getScaleProgressDueToScroll());
        if (RecentsAnimUtils.isNeedQuickSwitch() || !Settings.isLiteDevice()) {
            int runningPageIndex = 0;
            // A running task index of -1 means no running page, and the scroll offset of page 0 is
            // used instead.
            if (mRecentsView != null && mRecentsView.getRunningTaskIndex() != -1) {
                runningPageIndex = mRecentsView.getRunningTaskIndex();
            }
            offsetX = isScrollAndLinkedToGestureInResistance ? mRecentsView.getScrollOffset(runningPageIndex) : 0;
        } else {
            // On lite devices without quick switch, the horizontal shift is used directly and
            // truncated to int, so 12.9 becomes 12.
            offsetX = isScrollAndLinkedToGestureInResistance ? (int) mCurrentShift.valueX : 0;
        }
        if (playbackController != null) {
            playbackController.setProgress(value, mDragLengthFactor);
        }
        if (isLinked && isScrollAndLinkedToGestureInResistance && tsv != null) {
            tsv.setScroll(offsetX);
        }
    }

    /**
     * Builds and starts the reverse animation, which moves the window snapshot from the recorded
     * reverse state back to full screen. Each guard below only logs and returns, leaving nothing
     * started.
     */
    public final void buildReverseAnimator() {
        if (mWinImageView == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "buildReverseAnimator error cause target view is null");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getGestureAnimationController() == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "buildReverseAnimator error cause something is null");
            return;
        }
        if (!launcher.getGestureAnimationController().isNeedConstructReverseAnimator()) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "buildReverseAnimator error cause not need construct ReverseAnimator");
            return;
        }
        GestureAnimationController.ReverseStartAnimationInfo reverseStartAnimationInfo = launcher
                .getGestureAnimationController().getCurrentReverseStateInfo();
        if (!reverseStartAnimationInfo.isValid()) {
            Logger.err("HnWindowTransformSwipeUpHandler",
                    "buildReverseAnimator error cause reverseStartAnimationInfo is not valid");
            return;
        }
        if (reverseStartAnimationInfo.getCropRect() == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "buildReverseAnimator error cause cropRect is null");
            return;
        }
        final RectF cropRect = new RectF(reverseStartAnimationInfo.getCropRect());
        final RectF endRect = new RectF(0, 0, mScreenSize.x, mScreenSize.y);
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0f, 1.0f);
        SpringInterpolator springInterpolator = new SpringInterpolator(
                GestureAnimationController.sReverseLaunchStiffness,
                GestureAnimationController.sReverseLaunchDamping, 1.0f,
                GestureAnimationController.sReverseLaunchVelocity,
                GestureAnimationController.sReverseLaunchValueThreshold);
        alphaAnim.setInterpolator(springInterpolator);
        final float scaleSnapshot = reverseStartAnimationInfo.getScaleValue();
        // The spring's own duration is reused for the background scale, the scene change and the
        // wallpaper animation, so they all finish together.
        long defaultDuration = (long) springInterpolator.getDuration();
        alphaAnim.setDuration(defaultDuration);
        final float defaultTx = reverseStartAnimationInfo.getCurTx();
        final float defaultTy = reverseStartAnimationInfo.getCurTy();
        final float defaultCornerRadius = reverseStartAnimationInfo.getRadius();
        final float endRoundRadius = RoundImageView.getInitRadius();
        final float defaultWallpaperScale = reverseStartAnimationInfo.getWallpaperScale();
        // Pivot at the screen centre, so scale is applied around the middle of the display.
        final float defaultCenterX = mScreenSize.x / 2.0f;
        final float defaultCenterY = mScreenSize.y / 2.0f;
        final Rect tempRect = new Rect();
        cropRect.round(tempRect);
        alphaAnim.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // Every value is interpolated linearly by the same fraction. For example, a scale of
            // 0.6 at fraction 0.5 gives 0.8, and a tx of 100 at fraction 0.25 gives 75, reaching
            // scale 1 and translation 0 at the end.
            float targetSnapshotScaleValue = scaleSnapshot + (1.0f - scaleSnapshot) * fraction;
            float tx = defaultTx - defaultTx * fraction;
            float ty = defaultTy - defaultTy * fraction;
            float curAlpha = 1.0f;
            if (mWinImageView != null && mWinImageView instanceof RoundImageView) {
                mWinImageView.setTranslationX(tx);
                mWinImageView.setTranslationY(ty);
                mWinImageView.setScaleX(targetSnapshotScaleValue);
                mWinImageView.setScaleY(targetSnapshotScaleValue);
                RoundImageView roundImageView = (RoundImageView) mWinImageView;
                curAlpha = roundImageView.setSnapshotAlpha();
                // Hides the snapshot once the remaining reverse progress plus this fraction passes
                // one half. For example, with progress 0.8, fraction 0.3 gives 0.5 and the
                // snapshot stays visible, while fraction 0.31 hides it. At progress 0.4 it hides
                // from the first frame.
                if (1.0f - reverseStartAnimationInfo.getProgress() + fraction > 0.5f) {
                    mWinImageView.setAlpha(0.0f);
                    curAlpha = 0.0f;
                }
                mWinImageView.invalidate();
            }
            mTransformParams.setScaleX(targetSnapshotScaleValue);
            mTransformParams.setScaleY(targetSnapshotScaleValue);
            mTransformParams.setTransX(tx);
            mTransformParams.setTransY(ty);
            mTransformParams.setPivotX(defaultCenterX);
            mTransformParams.setPivotY(defaultCenterY);
            float targetRadius = defaultCornerRadius + (endRoundRadius
                    - defaultCornerRadius) * fraction;
            // Window alpha is the complement of the snapshot alpha. Once the snapshot is hidden,
            // the window is fully opaque.
            mTransformParams.setCurAlpha(1.0f - curAlpha);
            mTransformParams.setRadius(targetRadius);
            // The crop moves from the recorded crop rect to the full screen. For example, a left
            // of 100 at fraction 0.5 gives 50, truncated to int.
            int left = (int) (cropRect.left + (endRect.left - cropRect.left) * fraction);
            int top = (int) (cropRect.top + (endRect.top - cropRect.top) * fraction);
            int right = (int) (cropRect.right + (endRect.right - cropRect.right) * fraction);
            int bottom = (int) (cropRect.bottom + (endRect.bottom - cropRect.bottom) * fraction);
            tempRect.set(left, top, right, bottom);
            mTransformParams.setCropRect(tempRect);
            // Wallpaper scale runs towards 1.1. For example, a start of 1.0 at fraction 0.5 gives
            // 1.05.
            float targetWallpaperScale = defaultWallpaperScale + (1.1f
                    - defaultWallpaperScale) * fraction;
            mClipAnimationHelper.applyTransformReturnHome(
                    mRecentsAnimationWrapper.mTargets, mTransformParams);
            // Stores this frame's transform in the controller each tick, so its reverse state info
            // always holds the latest values rather than the starting ones.
            if (launcher.getGestureAnimationController() != null) {
                launcher.getGestureAnimationController().updateReverseStartInfo(
                        tx, ty, targetSnapshotScaleValue,
                        targetRadius, tempRect,
                        fraction, defaultCenterX,
                        defaultCenterY, targetWallpaperScale);
            }
        });
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(alphaAnim);
        boolean isEmbeddedCard = mHandlerObserver != null && mHandlerObserver.isFromBlurBgCard();
        List<View> items = new ArrayList<>();
        // On the fold deco screen, only the outside drag layer is scaled, and only while the
        // outside workspace shows screen 0.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            GridPagedWorkspace workspace = OutsideLauncherManager
                    .getInstance().getOutsideWorkspace();
            if (workspace != null && workspace.getCurrentScreen() == 0) {
                items.add(OutsideLauncherManager
                        .getInstance().getOutsideDragLayer());
            }
        } else {
            items.add(launcher.getQuickNaviView());
            items.add(launcher.getDesktopSearchEnter());
            items.add(launcher.getWorkspace());
            items.add(launcher.getHotseat());
        }
        // Embedded blur-background cards skip the background scale. The reset on end still walks
        // the same list.
        if (!isEmbeddedCard) {
            PathInterpolator quickOut60Interpolator = new PathInterpolator(0.2f,
                    0f, 0.2f, 1.0f);
            for (int i = 0, count = items.size(); i < count; i++) {
                View view = items.get(i);
                if (view == null) {
                    continue;
                }
                // Both axes start from the current scaleX, so the view scales uniformly to 0.9.
                float scale = view.getScaleX();
                ObjectAnimator backgroundAnimX = ObjectAnimator.ofFloat(view,
                        "ScaleX", scale, 0.9f);
                backgroundAnimX.setInterpolator(quickOut60Interpolator);
                backgroundAnimX.setDuration(defaultDuration);
                ObjectAnimator backgroundAnimY = ObjectAnimator.ofFloat(view,
                        "ScaleY", scale, 0.9f);
                backgroundAnimY.setInterpolator(quickOut60Interpolator);
                backgroundAnimY.setDuration(defaultDuration);
                // Every item joins the same set, so all scale animations start with the snapshot
                // animation.
                animationSet.playTogether(backgroundAnimX, backgroundAnimY);
            }
        }
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AppPauseAction.SWIPE_HOME.reverseEnd();
                GestureAnimationController animationController = launcher.getGestureAnimationController();
                // A recent start in reverse has taken over the window, so the background views and
                // gesture state are left as they are for that animation to handle.
                if (animationController != null && animationController.isRecentStartInReverse()) {
                    Logger.info("HnWindowTransformSwipeUpHandler",
                            "reverse animatorSet end but do nothing cause in recent start");
                    return;
                }
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "reverse animatorSet end reset background view scale, visible icon");
                // Pivot, scale and alpha are restored, since the background animations leave views
                // at 0.9 scale.
                for (int i = 0, count = items.size(); i < count; i++) {
                    View view = items.get(i);
                    if (view == null) {
                        continue;
                    }
                    view.resetPivot();
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setAlpha(1.0f);
                }
                Logger.info("HnWindowTransformSwipeUpHandler", "reverse animator end");
                if (animationController != null) {
                    animationController.setIsContinueLaunchAndExit(false);
                    animationController.resetOriginView(false, true);
                    animationController.resetAllAnimation();
                }
                // Cleared before the end target becomes LAST_TASK, so the recents animation is no
                // longer set to finish to home.
                if (mRecentsAnimationController != null) {
                    mRecentsAnimationController.setWillFinishToHome(false);
                }
                mGestureState.setEndTarget(GestureState.GestureEndTarget.LAST_TASK);
                mGestureState.setState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED);
                Logger.info("HnWindowTransformSwipeUpHandler", "reverse animatorSet end mRunningTaskPackageName="
                        + mRunningTaskPackageName);
                // For this one package a notification is sent from the thread pool, keeping the
                // call off the main thread.
                if (TextUtils.equals(mRunningTaskPackageName, "com.hihonor.photos")) {
                    Executors.THREAD_POOL_EXECUTOR.execute(() -> {
                        Logger.info("HnWindowTransformSwipeUpHandler",
                                "reverse animatorSet end sendStateToPhotosSync SWITCH_HDR");
                        RecentsViewUtil.sendStateToPhotosSync("pause_end");
                    });
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.info("HnWindowTransformSwipeUpHandler", "reverse animatorSet start");
                AppPauseAction.SWIPE_HOME.reverseStart(defaultDuration);
            }
        });
        animationSet.start();
        // The scene change is posted to the main executor, so it runs after the current frame's
        // work.
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            Executors.MAIN_EXECUTOR.post(() -> {
                LevelAnimationMgr.instance().changeScene(2, 0, true, defaultDuration);
            });
        }
        GestureAnimationController animationController = launcher.getGestureAnimationController();
        RecentsAnimationTargets mTargets = null;
        if (mRecentsAnimationWrapper != null) {
            mTargets = mRecentsAnimationWrapper.mTargets;
        }
        animationController.setReverseAnimator(animationSet, mTargets);
        HnWallpaperAnimation
                .startWallpaperAnimation(launcher, "app_launch", (int) defaultDuration);
    }

    /**
     * Returns ty pushed down just far enough that the top of the scaled view is not above
     * toRectF.top. For example, with height 2000, scale 0.5 and ty 100, the view top is 1000 - 500
     * + 100 = 600. If toRectF.top is 700, the result is 200; if it is 500, ty stays 100.
     */
    public final float checkTargetTopCapsule(View winImageView, float scale,
                                        float ty, ReturnToHomeAnimationParam returnToHomeAnimationParam) {
        float viewHalfHeight = winImageView.getHeight() * scale * 0.5f;
        float viewTop = winImageView.getHeight() * 0.5f - viewHalfHeight + ty;
        float offsetY = 0.0f;
        float floatCompare = (Float.compare(viewTop, returnToHomeAnimationParam.toRectF.top)) < 0
                ? (returnToHomeAnimationParam.toRectF.top - viewTop) : offsetY;
        return ty + floatCompare;
    }

}
