/*
 * Extends the quick-switch-from-home touch controller with horizontal-swipe behaviour.
 * Non-negative drag progress on a non-empty recents panel drives the parent's state animation,
 * while negative progress or an empty panel fades the drag layer through a separate alpha
 * animator. On drag start it resets the recents panel, raises it and registers itself for
 * single-hand pause callbacks, which feed back into setNegativeProgress and updateProgress. When a
 * swipe completes toward QUICK_SWITCH_FROM_HOME, processDragEndIfQuickSwitch starts a spring scale
 * and translation set and stores its duration in mQuickSwitchAnimDuration, which
 * updateSwipeCompleteAnimation then gives to the parent's animator. clearState drops the alpha
 * animator, so initCurrentAnimation must rebuild it before negative progress has any effect.
 */
package com.hihonor.android.launcher.extension.quickstep;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.uioverrides.touchcontrollers.QuickSwitchTouchController;
import com.android.quickstep.views.GroupedTaskView;
import com.android.quickstep.views.RecentsView;
import com.android.quickstep.views.TaskView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnLauncherRecentsView;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.singlehand.HomeMotionPauseListener;
import com.hihonor.android.launcher.quickstep.singlehand.MotionSingleHandDetector;
import com.hihonor.android.launcher.quickstep.singlehand.SingleHandAnimCallBack;
import com.hihonor.android.launcher.quickstep.singlehand.SingleHandManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.touch.BaseSwipeDetector;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.interact.MdmManager;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

public class HnQuickSwitchTouchController extends QuickSwitchTouchController implements SingleHandAnimCallBack,
        SingleHandManager.SingleHandCallback {

    /**
     * Last drag or alpha fraction, recorded only while single-hand detection has not paused;
     * updateCurrentWindow scales its fraction by this value.
     */
    public float mCurrentProgress;
    /**
     * Recents panel scale captured at drag start on tablets; onDrag puts it back whenever the
     * panel drifts from it.
     */
    public float mScaleX;
    public float mScaleY;
    /**
     * Set by progressToQuickSwitch from a 530 ms bound and the spring duration, or reset to 0 when
     * the quick switch does not apply; updateSwipeCompleteAnimation applies it to the parent's
     * animator.
     */
    public long mQuickSwitchAnimDuration;
    /**
     * Drag-layer alpha animator driven by fraction in setNegativeProgress; null when horizontal
     * switching is unsupported, in single-hand mode, or after clearState.
     */
    public ValueAnimator mNegativeAlphaAnim;

    public HnQuickSwitchTouchController(Launcher launcher) {
        super(launcher);
    }

    @Override
    public float initCurrentAnimation() {
        // The alpha animator is built only with horizontal switching on and single-hand mode off;
        // otherwise the field keeps its value, which is null after clearState, and
        // setNegativeProgress returns early.
        if (RecentsAnimUtils.isSupportHorizontalSwitch() && !SingleHandManager.INSTANCE.get(mLauncher)
                .isSingleHandMode()) {
            float[] values = new float[] { 0.0f, 1.0f };
            mNegativeAlphaAnim = LauncherAnimUtils.ofFloat(1, values);
            // Each frame copies the animated value into the drag layer's alpha, so
            // setCurrentFraction in setNegativeProgress fades the drag layer directly.
            mNegativeAlphaAnim.addUpdateListener(animation -> {
                if (mLauncher.getDragLayer() != null) {
                    mLauncher.getDragLayer().setAlpha((float) animation.getAnimatedValue());
                }
            });
        }
        return super.initCurrentAnimation();
    }

    @Override
    public boolean canInterceptTouch(MotionEvent ev) {
        // Interception is refused in edit mode, when the drag has ended or the gesture is not
        // moving, and when device management disables home or recents; only after those checks is
        // the parent consulted.
        if (mLauncher.isInEditMode()) {
            Logger.info("HnQuickSwitchTouchController is in editMode, return false.");
            return false;
        }
        if (LauncherAnimUtils.isHaveDragEnded() || !LauncherAnimUtils.isGestureMoving()) {
            Logger.warn("HnQuickSwitchTouchController is have drag end or gesture is up, return.");
            return false;
        }
        MdmManager mdmManager = MdmManager.getInstance();
        if (mdmManager.isHomeDisabled() || mdmManager.isRecentDisabled()) {
            // 设备被MDM设置禁用导航键
            MdmManager.showNavDisabledTip();
            Logger.warn("HnQuickSwitchTouchController ", "Mdm control, return false");
            return false;
        }
        return super.canInterceptTouch(ev);
    }

    @Override
    public void onDragStart(boolean start, float startDisplacement) {
        Logger.info("HnQuickSwitchTouchController  onDragStart isStart:" + start);
        // Dropped before delegating so the parent's drag start does not see an animation left over
        // from an earlier gesture.
        mCurrentAnimation = null;
        super.onDragStart(start, startDisplacement);
        HnLauncherRecentsView recentsView = (HnLauncherRecentsView) mLauncher.getRecentOverviewPanel();
        if (recentsView != null) {
            // Clears any horizontal offset left on the panel by a previous drag.
            recentsView.setTranslationX(0.0f);
            // On tablets the grid progress is forced to 0 for a carousel layout, and the resulting
            // scale is stored so onDrag can hold it fixed for the rest of the drag.
            if (mLauncher.getDeviceProfile().isTablet) {
                Logger.info("HnQuickSwitchTouchController  OnDragStart set multitasking card to a carousel layout");
                RecentsView.RECENTS_GRID_PROGRESS.set(recentsView, 0.0f);
                mScaleX = recentsView.getScaleX();
                mScaleY = recentsView.getScaleY();
            }
            // Raising both the parent and the panel puts recents above sibling views during the
            // drag.
            recentsView.bringParentToFront();
            recentsView.bringToFront();
        }
        // A fresh pause listener and manager callback are wired to this controller on every drag
        // start, so updateCurrentWindow, singleHandAnimEnd and onSingleHandChanged reach this
        // instance.
        HomeMotionPauseListener singleHandPauseListener = new HomeMotionPauseListener(mLauncher);
        singleHandPauseListener.setAnimCallBack(this);
        SingleHandManager singleHandManager = SingleHandManager.INSTANCE.get(mLauncher);
        singleHandManager.setCallBack(this);
        MotionSingleHandDetector.getInstance().setSingleHandPauseListener(singleHandPauseListener
            , mLauncher);
    }

    @Override
    public void onDragEnd(float velocity) {
        Logger.info("HnQuickSwitchTouchController  onDragEnd velocity:" + velocity);
        // The parent's drag-end handling runs only outside NORMAL; in NORMAL only the
        // corner-radius, alpha reset and single-hand cleanup below happen.
        if (!mLauncher.isInState(HnLauncherState.NORMAL)) {
            super.onDragEnd(velocity);
        }
        RecentsView recentsView = (RecentsView) mLauncher.getRecentOverviewPanel();
        // Only a grouped task in the first child slot gets the corner-radius animation.
        if (recentsView != null && recentsView.getChildCount() > 0) {
            View v = recentsView.getChildAt(0);
            if (v instanceof GroupedTaskView) {
                startCornerRadiusAnim((GroupedTaskView) v);
            }
        }
        // Progress 0 maps to fraction 1 in setNegativeProgress, restoring the drag layer's alpha
        // at the end of each drag.
        setNegativeProgress(0.0f);
        // The flag set by singleHandAnimEnd is consumed here and the state cleared; while it was
        // set, the alpha reset above returned early.
        if (LauncherAnimUtils.isJustProcessedSingleHand()) {
            LauncherAnimUtils.setIsJustProcessedSingleHand(false);
            clearState();
        }
    }

    /**
     * Animates the task's fullscreen progress from 0 to 1 over 300 ms, refreshing the snapshot
     * corner radius each frame; the animator is not kept, so nothing here can cancel it.
     */
    public final void startCornerRadiusAnim(TaskView taskView) {
        ValueAnimator fullscreenProgressAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        fullscreenProgressAnim.setDuration(300L);
        fullscreenProgressAnim.addUpdateListener(animation -> {
            taskView.mFullscreenProgress = (float) animation.getAnimatedValue();
            taskView.updateSnapshotRadius();
        });
        fullscreenProgressAnim.start();
    }

    /**
     * A null current animation, a target that is not an HnLauncherState, or a null panel returns
     * early and leaves mQuickSwitchAnimDuration unchanged. A target other than
     * QUICK_SWITCH_FROM_HOME, or an empty panel, resets the duration to 0. Otherwise the gesture
     * either falls back to NORMAL, when no quick switch is needed or a single-hand gesture is
     * running, or starts the spring set and reports it.
     */
    public final void processDragEndIfQuickSwitch(LauncherState targetState, float velocity, boolean isFling) {
        HnLauncherState endState;
        if (mCurrentAnimation == null || !(targetState instanceof HnLauncherState)) {
            Logger.warn("HnQuickSwitchTouchController  mCurrentAnimation is null, return.");
            return;
        }
        endState = (HnLauncherState) targetState;
        float startProgress = mCurrentAnimation.getProgressFraction();
        DragEndParams endParam = getParamForEndDragAnim(targetState, startProgress, velocity);
        // The current animation is cancelled when the swipe settles on a state other than the one
        // it was heading to.
        if (targetState != mToState) {
            mCurrentAnimation.dispatchOnCancel();
        }
        HnRecentsView recentsView = (HnRecentsView) mLauncher.getRecentOverviewPanel();
        if (recentsView == null) {
            Logger.warn("HnQuickSwitchTouchController  ondragEnd recentsView is null.");
            return;
        }
        if (targetState == LauncherState.QUICK_SWITCH_FROM_HOME && recentsView.getChildCount() > 0) {
            if (!RecentsAnimUtils.isNeedQuickSwitch() || LauncherAnimUtils.isSingleHandGestureDoing()) {
                onSwipeInteractionCompleted(HnLauncherState.NORMAL);
                return;
            }
            progressToQuickSwitch(endState, endParam);
            // Reports the successful quick switch, then the gesture interval for the last task
            // view.
            LauncherReporter.reportData(mLauncher, 870, "{\"SUCCESS\":\"%s\"}", "true");
            LauncherReporterUtils.reportGestureInterval(mLauncher, null, null, recentsView.getLastChildView()
                    , 0);
        } else {
            mQuickSwitchAnimDuration = 0L;
        }
    }

    /**
     * Plays one AnimatorSet in which the panel's scale X and Y spring to the target state's scale.
     * The panel's translationY springs to 0 using the detector's Y velocity. The last task's
     * translationX springs to 0 using its X velocity. All of them share mQuickSwitchAnimDuration,
     * and the scaleX animator also drives fullscreen progress. Returns for a null or empty panel,
     * a NaN scale or a null last task start nothing.
     */
    public final void progressToQuickSwitch(HnLauncherState endState, DragEndParams endParam) {
        LauncherState.ScaleAndTranslation endScaleTrans = endState.getOverviewScaleAndTranslation(mLauncher);
        HnRecentsView recentsView = (HnRecentsView) mLauncher.getRecentOverviewPanel();
        if (recentsView == null) {
            Logger.warn("HnQuickSwitchTouchController progressToQuickSwitch recentsView is null");
            return;
        }
        if (recentsView.getChildCount() <= 0) {
            Logger.warn("HnQuickSwitchTouchController progressToQuickSwitch recentsView has no child task.");
            return;
        }
        float fromScale = recentsView.getScaleY();
        SpringInterpolator scaleInterpolator = getScaleSpringInterpolator(fromScale, endScaleTrans.scale);
        // 1、ScaleX ScaleY
        ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(recentsView, "scaleX"
                , fromScale, endScaleTrans.scale);
        Logger.info("HnQuickSwitchTouchController  progressToQuickSwitch fromScale: " + fromScale + ", toScale: "
                + endScaleTrans.scale);
        // This check runs before any duration is stored, so a NaN scale leaves
        // mQuickSwitchAnimDuration at its previous value and starts no animation.
        if (Float.isNaN(fromScale) || Float.isNaN(endScaleTrans.scale)) {
            Logger.err("HnQuickSwitchTouchController  progressToQuickSwitch scale is NaN.");
            return;
        }
        scaleXAnimator.setInterpolator(scaleInterpolator);
        // getMinValue combines the 530 ms bound with the scale spring's own duration, and every
        // animator in the set then uses this one length.
        mQuickSwitchAnimDuration = DataProcessUtil.getMinValue(
                530L,
                (long) (scaleInterpolator.getDuration()));
        scaleXAnimator.setDuration(mQuickSwitchAnimDuration);
        // The animated fraction maps linearly into fullscreen progress between endParam's start
        // and end: fraction 0.5 with start 0.2 and end 1 gives 0.2 + 0.5 * 0.8 = 0.6.
        scaleXAnimator.addUpdateListener(animation -> {
            float aniamRatio = animation.getAnimatedFraction();
            updateFullScreenOnDragEnd(aniamRatio, endParam.getStartProgress(), endParam.getEndProgress());
        });

        ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(recentsView, "scaleY"
                , fromScale, endScaleTrans.scale);
        scaleYAnimator.setInterpolator(scaleInterpolator);
        scaleYAnimator.setDuration(mQuickSwitchAnimDuration);

        // TranslationY
        ValueAnimator transABornBackYAnim = getSpringAnimTransY(recentsView.getTranslationY(), -0.0F,
                mDetector.getVelocityY(), recentsView);
        transABornBackYAnim.setDuration(mQuickSwitchAnimDuration);

        // ChildTask
        AnimatorSet quickSwitchAnimSet = new AnimatorSet();
        TaskView lastTask = recentsView.getLastChildView();
        if (lastTask == null) {
            Logger.err("HnQuickSwitchTouchController ", "lastTask view is null, return.");
            return;
        }
        // The last task starts from its current primary offset translation and returns to 0.
        float startTransX = lastTask.getPrimaryTaskOffsetTranslationProperty().get(lastTask);
        float endTransX = 0.0F;
        SpringInterpolator transInterpolatorX = getTransSpringInterpolatorX(startTransX, endTransX
                , mDetector.getVelocityX());
        ValueAnimator lastTransXAnimator = ObjectAnimator.ofFloat(lastTask
                , "translationX", startTransX, endTransX);
        lastTransXAnimator.setInterpolator(transInterpolatorX);
        lastTransXAnimator.setDuration(mQuickSwitchAnimDuration);

        // With two or more children the second task moves by the same distance as the last: a last
        // task going from 120 to 0 moves a second task at 40 to 40 - 120 = -80.
        if (recentsView.getChildCount() >= 2) {
            TaskView secondTask = (TaskView) recentsView.getChildAt(1);
            float secondStartTransX = secondTask.getPrimaryTaskOffsetTranslationProperty().get(secondTask);
            ValueAnimator secondTransXAnimator = ObjectAnimator.ofFloat(secondTask
                    , "translationX", secondStartTransX, secondStartTransX - startTransX);
            secondTransXAnimator.setInterpolator(transInterpolatorX);
            secondTransXAnimator.setDuration(mQuickSwitchAnimDuration);
            // Added with play alone, it has no dependencies, so it starts together with the
            // animators passed to playTogether below.
            quickSwitchAnimSet.play(secondTransXAnimator);
        }

        quickSwitchAnimSet.playTogether(scaleXAnimator, scaleYAnimator, lastTransXAnimator, transABornBackYAnim);
        quickSwitchAnimSet.start();
    }

    public void updateFullScreenOnDragEnd(float animRatio, float fromValue, float toValue) {
        HnRecentsView recentsView = (HnRecentsView) mLauncher.getRecentOverviewPanel();
        // Linear interpolation between fromValue and toValue; the parent's
        // updateFullscreenProgress runs even when the panel is null.
        float progress = fromValue + (animRatio * (toValue - fromValue));
        if (recentsView != null) {
            recentsView.setFullscreenProgress(progress);
            recentsView.setQuickSwitchAnimFraction(animRatio);
        }
        updateFullscreenProgress(progress);
    }

    public final ValueAnimator getSpringAnimTransY(float fromValue, float toValue, float velocity
            , RecentsView recentsView) {
        // The spring is sized by absolute distance and absolute speed, so moving up or down gives
        // the same spring.
        float valueChange = Math.abs(fromValue - toValue);
        float velocityChange = Math.abs(velocity);
        SpringInterpolator quickSwitchSpringInterpolator = new SpringInterpolator(200.0F
                , 30.0F, valueChange, velocityChange, 0.5F);
        ValueAnimator animator = ObjectAnimator.ofFloat(recentsView
                , "translationY", fromValue, toValue);
        animator.setInterpolator(quickSwitchSpringInterpolator);
        return animator;
    }

    public final SpringInterpolator getScaleSpringInterpolator(float fromValue, float toValue) {
        float valueChange = Math.abs(toValue - fromValue);
        // Unlike the translation springs, the scale spring ignores gesture velocity and always
        // uses a fixed 0.001.
        float velocityChange = Math.abs(0.001F);
        SpringInterpolator scaleSpringInterpolator = new SpringInterpolator(200.0F
                , 30.0F, valueChange, velocityChange, 0.001F);
        return scaleSpringInterpolator;
    }

    public final SpringInterpolator getTransSpringInterpolatorX(float fromValue, float toValue
            , float velocity) {
        float valueChange = Math.abs(toValue - fromValue);
        float velocityChange = Math.abs(velocity);
        SpringInterpolator transInterpolatorX = new SpringInterpolator(200.0F
                , 30.0F, valueChange, velocityChange, 0.5F);
        return transInterpolatorX;
    }

    @Override
    public void updateProgress(float progress) {
        // Without horizontal switching, progress is forced to 0 and the parent never advances.
        // With it, non-negative progress on a non-empty panel advances the parent. Negative
        // progress or an empty panel goes to the drag-layer fade instead.
        if (!RecentsAnimUtils.isSupportHorizontalSwitch()) {
            hideEmptyRecentsView();
            progress = 0.0F;
            mCurrentProgress = 0.0F;
            super.updateProgress(progress);
        } else if (!hideEmptyRecentsView() && Float.compare(progress, 0.0F) >= 0) {
            // While single-hand detection is paused, mCurrentProgress stays frozen, so
            // updateCurrentWindow scales from the value held at the pause.
            if (!MotionSingleHandDetector.getInstance().getHasBeenPaused()) {
                mCurrentProgress = progress;
            }
            super.updateProgress(progress);
        } else {
            setNegativeProgress(progress);
        }
    }

    /**
     * recentsView has no children, return true
     */
    public final boolean hideEmptyRecentsView() {
        // A null panel counts as not empty. An empty one is made fully transparent as a side
        // effect, and updateProgress relies on this even in the branch that ignores the result.
        RecentsView recentsView = (RecentsView) mLauncher.getRecentOverviewPanel();
        if (recentsView == null) {
            return false;
        }
        if (recentsView.getChildCount() <= 0) {
            Logger.info("HnQuickSwitchTouchController hideEmptyRecentsView recetsView set alpha 0");
            recentsView.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public void updateSwipeCompleteAnimation(ValueAnimator animator, long expectedDuration,
                                                LauncherState targetState, float velocity, boolean isFling) {
        // Signals NORMAL completion first but does not return, so the target-state handling below
        // still runs.
        if (!RecentsAnimUtils.isNeedQuickSwitch()) {
            onSwipeInteractionCompleted(HnLauncherState.NORMAL);
        }
        // processDragEndIfQuickSwitch must run first because it sets mQuickSwitchAnimDuration. The
        // visible motion is its spring set, while the parent's animator only gets the same length
        // with an INSTANT interpolator.
        if (targetState == LauncherState.QUICK_SWITCH_FROM_HOME) {
            processDragEndIfQuickSwitch(targetState, velocity, isFling);
            animator
                    .setDuration(mQuickSwitchAnimDuration)
                    .setInterpolator(Interpolators.INSTANT);
        } else {
            super.updateSwipeCompleteAnimation(animator, expectedDuration, targetState, velocity, isFling);
        }
    }

    @Override
    public boolean onDrag(float displacement) {
        // Tablet drags keep the scale captured at drag start, undoing any change made while
        // dragging.
        if (mLauncher.getDeviceProfile().isTablet) {
            HnRecentsView recentsView = (HnRecentsView) mLauncher.getRecentOverviewPanel();
            if (recentsView != null && (recentsView.getScaleX() != mScaleX
                    || recentsView.getScaleY() != mScaleY)) {
                recentsView.setScaleX(mScaleX);
                recentsView.setScaleY(mScaleY);
            }
        }
        return super.onDrag(displacement);
    }

    /**
     * Signed progress maps to an alpha fraction: a negative p gives 1 + p (for example -0.3 →
     * 0.7), and a non-negative p gives 1 - p (0.3 → 0.7, 0 → 1). Nothing happens without an
     * animator or right after a single-hand animation.
     */
    public final void setNegativeProgress(float progress) {
        if (mNegativeAlphaAnim == null) {
            Logger.warn("HnQuickSwitchTouchController setNegativeProgress mNegativeAlphaAnim is null");
            return;
        }
        if (LauncherAnimUtils.isJustProcessedSingleHand()) {
            Logger.info("HnQuickSwitchTouchController ", "setNegativeProgress just processed single hand mode "
                    + mLauncher.getDragLayer().getAlpha());
            return;
        }
        float processValue = Float.compare(progress, 0.0F) < 0 ? progress + 1.0F : 1.0F - progress;
        if (!MotionSingleHandDetector.getInstance().getHasBeenPaused()) {
            mCurrentProgress = processValue;
        }
        mNegativeAlphaAnim.setCurrentFraction(processValue);
    }

    @Override
    public void clearState() {
        // With the animator gone, negative progress is ignored until initCurrentAnimation rebuilds
        // it. While single-hand detection is paused, only the current animation is cleared and the
        // parent's clearState is skipped.
        mNegativeAlphaAnim = null;
        mOverviewPanel.setTranslationY(0.0F);
        if (MotionSingleHandDetector.getInstance().getHasBeenPaused()) {
            Logger.info("HnQuickSwitchTouchController clearState for lazy mode");
            mCurrentAnimation = null;
        } else {
            super.clearState();
        }
    }

    /**
     * Start progress is clamped to [0, 1] for the duration math. Toward mToState, a start at or
     * above 1 gives from = 1, end = 1 and duration 0. Otherwise from is the start plus one frame
     * of velocity progress: a start of 0.4 with a 16 ms frame, velocity 0.01 and multiplier 2
     * gives 0.4 + 0.32 = 0.72, clamped, with end 1. Away from it the end is 0, and a start at or
     * below 0 gives from = 0 and duration 0.
     */
    public final DragEndParams getParamForEndDragAnim(LauncherState targetState, float startProgress,
            float velocity) {
        DragEndParams paramObj = new DragEndParams();
        float progress;
        long duration = 0L;
        float fromProgress = 0f;
        float endProgress = 1f;
        if (startProgress < 0f) {
            progress = 0f;
        } else if (startProgress > 1f) {
            progress = 1f;
        } else {
            progress = startProgress;
        }
        if (targetState == mToState) {
            // Increasing progress
            if (startProgress >= 1f) {
                fromProgress = 1f;
            } else {
                float progressBy = DefaultDisplay.getSingleFrameMs(mLauncher) * velocity * mProgressMultiplier;
                fromProgress = AnimationUtil.boundToRange(startProgress + progressBy, 0f, 1f);
                duration = BaseSwipeDetector.calculateDuration(velocity, 1f - progress);
            }
        } else {
            // Decreasing progress
            if (startProgress <= 0f) {
                endProgress = 0f;
            } else {
                float progressBy = DefaultDisplay.getSingleFrameMs(mLauncher) * velocity * mProgressMultiplier;
                fromProgress = AnimationUtil.boundToRange(startProgress + progressBy, 0f, 1f);
                duration = BaseSwipeDetector.calculateDuration(velocity, progress - 0f);
                endProgress = 0f;
            }
        }
        paramObj.setStartProgress(fromProgress);
        paramObj.setEndProgress(endProgress);
        paramObj.setDuration(duration);
        return paramObj;
    }

    @Override
    public void singleHandAnimEnd() {
        Logger.info("HnQuickSwitchTouchController singleHandAnimEnd");
        // Runs before the flag is set, so this alpha reset is not skipped; the flag then makes the
        // next onDragEnd clear state.
        setNegativeProgress(0.0F);
        LauncherAnimUtils.setIsJustProcessedSingleHand(true);
        onSwipeInteractionCompleted(HnLauncherState.NORMAL);
    }

    @Override
    public void updateCurrentWindow(float currentAnimatorFrac, boolean isAnimationEnded) {
        // The pause fraction f becomes (1 - f) * mCurrentProgress: f 0.25 with mCurrentProgress
        // 0.4 gives 0.3. Since 1 - 0.3 = 0.7 > 0.4, setNegativeProgress(0.3) runs, and at the end
        // updateProgress routes the final value.
        currentAnimatorFrac = (1.0F - currentAnimatorFrac) * mCurrentProgress;
        if (!isAnimationEnded) {
            if (Float.compare(1.0F - currentAnimatorFrac, mCurrentProgress) > 0) {
                setNegativeProgress(currentAnimatorFrac);
            }
        } else {
            updateProgress(currentAnimatorFrac);
        }
    }

    @Override
    public void onSingleHandChanged(String singleHandMode) {
        Logger.info("HnQuickSwitchTouchController onSingelHandChanged:" + singleHandMode);
        // An empty mode is ignored. Otherwise the side and gesture are reported once and the
        // callback is removed until the next drag start registers it again.
        if (TextUtils.isEmpty(singleHandMode)) {
            return;
        }
        LauncherReporterUtils.setSingleHandSide(singleHandMode, 0L);
        LauncherReporterUtils.reportSingleHandGesture(mLauncher, 0
                , "com.hihonor.android.launcher");
        SingleHandManager.INSTANCE.get(mLauncher).setCallBack(null);
    }

    /**
     * Holds the progress range computed by getParamForEndDragAnim; the duration is stored but has
     * no getter.
     */
    public static class DragEndParams {
        public float mStartProgress;
        public float mEndProgress;
        public long mDuration;

        public void setStartProgress(float progress) {
            mStartProgress = progress;
        }

        public float getStartProgress() {
            return mStartProgress;
        }

        public void setEndProgress(float progress) {
            mEndProgress = progress;
        }

        public float getEndProgress() {
            return mEndProgress;
        }

        public void setDuration(long duration) {
            mDuration = duration;
        }
    }
}
