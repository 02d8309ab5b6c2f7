package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Trace;
import android.view.RemoteAnimationTarget;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.systemui.shared.system.TransactionCompat;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.apppause.AppPauseAction;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.quickstep.RecentsAnimationWrapper;
import com.hihonor.android.launcher.quickstep.WorkspaceStateTransitionAnimation;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.util.JlogEx;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity>
        extends LauncherSwipeHandlerV2 {
    /**
     * Shared by every handler and overwritten on each updateAnimPara() call.
     */
    public static float sDefaultBreakPoint;
    public static float sDefaultBaseNum;
    public static double sOffset;
    public static float sInterpolatorCoefficient;
    public static float drag_length_delta_factor_max;
    public static boolean mIsExistLevel;
    public static boolean mIsUseReturnHomeAnimOffset;
    public static boolean mIsUseReturnHomeAnimDrawable;
    public final RecentsAnimationWrapper mRecentsAnimationWrapper;
    /**
     * Base for the start offset and scale duration, in ms.
     */
    public long mReturnHomeAnimDuration = 400L;
    public String mRunningTaskPackageName;
    public WindowTransformSwipeHandlerObserver mHandlerObserver;

    /**
     * Reloads the return-home tuning values into shared statics from the
     * "anim_launcher_swipe_up_return_home" scene. On magic5 it returns at once, so every static
     * keeps whatever it held before, which is the Java default (0 or false) if nothing was ever
     * read. Reads run in order and any exception stops the rest, so a failure partway through
     * leaves the earlier fields updated and the later ones stale.
     */
    public static void updateAnimPara() {
        if (RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "magic5 don't need update return home parameters.");
            return;
        }
        try {
            AnimScene animScene = new AnimScene(Launcher.getLauncher(),
                    "anim_launcher_swipe_up_return_home");
            if (AnimationUtil.getProductAnimLevelMap()
                    .get("anim_launcher_swipe_up_return_home") != null) {
                mIsExistLevel = true;
            } else {
                mIsExistLevel = false;
            }
            mIsUseReturnHomeAnimOffset =
                    (boolean) animScene.getParameter("launcher", "returnHome",
                            "return_home_animation_use_offset", AnimScene.TypeValue.TYPE_BOOLEAN);
            mIsUseReturnHomeAnimDrawable =
                    (boolean) animScene.getParameter("launcher", "returnHome",
                            "return_home_animation_adaptive_drawable",
                            AnimScene.TypeValue.TYPE_BOOLEAN);

            sDefaultBreakPoint = (float) animScene.getParameter("launcher", "nonLinearTimePiecewise",
                    "default_break_point", AnimScene.TypeValue.TYPE_FLOAT);
            sDefaultBaseNum = (float) animScene.getParameter("launcher", "nonLinearTimePiecewise",
                    "default_base_num", AnimScene.TypeValue.TYPE_FLOAT);
            // The value is read as a Float and widened, so sOffset holds the float's exact value
            // rather than a decimal-rounded double.
            sOffset = ((Float) animScene.getParameter("launcher", "nonLinearTimePiecewise", "offset",
                    AnimScene.TypeValue.TYPE_FLOAT)).doubleValue();

            AnimConstants.sStiffnessTransReturnHomeForX = (float) animScene.getParameter("launcher",
                    "transInterpolator", "stiffness_trans_return_home_x",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sStiffnessTransReturnHomeForY = (float) animScene.getParameter("launcher",
                    "transInterpolator", "stiffness_trans_return_home_y",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sDampingTransReturnHomeForX = (float) animScene.getParameter("launcher",
                    "transInterpolator", "damping_trans_return_home_x",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sDampingTransReturnHomeForY = (float) animScene.getParameter("launcher",
                    "transInterpolator", "damping_trans_return_home_y",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleStiffnessReturnHome = (float) animScene.getParameter("launcher",
                    "capsule", "stiffness_return_capsule", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleDampingReturnHome = (float) animScene.getParameter("launcher",
                    "capsule", "damping_return_capsule", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleEndPosReturnHome = (float) animScene.getParameter("launcher",
                    "capsule", "end_position_return_capsule", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleVelocityReturnHome = (float) animScene.getParameter("launcher",
                    "capsule", "velocity_return_capsule", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleValueThresholdReturnHome = (float) animScene.getParameter(
                    "launcher", "capsule", "value_threshold_return_capsule",
                    AnimScene.TypeValue.TYPE_FLOAT);
            sInterpolatorCoefficient = (float) animScene.getParameter("launcher", "transInterpolator",
                    "interpolator_coefficient", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sStiffnessScaleReturnHomeForX = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "stiffness_scale_return_home_x",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sStiffnessScaleReturnHomeForY = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "stiffness_scale_return_home_y",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sDampingScaleReturnHomeForX = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "damping_scale_return_home_x",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sDampingScaleReturnHomeForY = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "damping_scale_return_home_y",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sScaleThresholdReturnHome = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "scale_threshold_return_home",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sScaleYAdaptiveIconReturnHome = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "scale_y_adaptive_icon_return_home",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sScaleXSlowdownRateReturnHome = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "scale_x_slowdown_rate_return_home",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sAlphaStartValue = (float) animScene.getParameter("launcher", "alpha",
                    "alpha_start_value", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sAlphaEndValueIcon = (float) animScene.getParameter("launcher", "alpha",
                    "alpha_end_value_icon", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sMaxDurationReturnHome = (int) animScene.getParameter("launcher",
                    "duration", "max_duration_return_home", AnimScene.TypeValue.TYPE_INT);
            drag_length_delta_factor_max = (float) animScene.getParameter("launcher", "draging",
                    "drag_length_delta_factor_max", AnimScene.TypeValue.TYPE_FLOAT);
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "read return home animation parameter successed!");
        } catch (ParameterInvalidException exception) {
            Logger.err("HnWindowTransformSwipeUpHandler"
                    + " ParameterInvalidException when attain parameters.");
        } catch (Exception exception) {
            Logger.err("HnWindowTransformSwipeUpHandler"
                    + " Other exception when attain parameters.");
        }
    }

    /**
     * The crop is the rounded-rect bounds from roundImge, rounded to whole pixels into a new Rect.
     * For example, left 10.4 becomes 10.
     */
    public final Rect calcWinCropRect(RoundImageView roundImge, MultiAnimationObj target,
            float currentValue) {
        Rect cropRect = new Rect();
        Rect winCropRect = new Rect();
        RectF roundRect = roundImge.setRoundRect();
        roundRect.round(winCropRect);
        cropRect.left = winCropRect.left;
        cropRect.top = winCropRect.top;
        cropRect.right = winCropRect.right;
        cropRect.bottom = winCropRect.bottom;
        return cropRect;
    }

    /**
     * With an observer and no capsule return, the card alpha follows currentValue2 and is applied
     * to the view. Otherwise the snapshot alpha is returned, but the view itself is forced opaque
     * when that alpha is below 1 and SurfaceControl is not drawing. Float.compare puts NaN above
     * 1, so NaN never forces it.
     */
    public final float getAlpha(View target, SwipeUpReturnHomeSurfaceAnimationManager surfaceManager,
            float currentValue2) {
        float alpha = 0f;
        if (mHandlerObserver != null && !LauncherAnimUtils.isReturnToCapsule()) {
            // need alpha transition
            alpha = ((RoundImageView) target).setSnapshotAlphaCard(currentValue2);
            target.setAlpha(alpha);
        } else {
            alpha = ((RoundImageView) target).setSnapshotAlpha();
            if (Float.compare(alpha, 1.0f) < 0 && !surfaceManager.isUseSurfaceControlToDraw()) {
                target.setAlpha(1.0f);
            }
        }

        return alpha;
    }

    /**
     * The elapsed time includes any start delay, since getTotalDuration() does. For example, a
     * fraction of 0.5 of a 300 ms total gives 150.
     */
    public final float getAlphaWithReturnToCapsule(View target, ValueAnimator capsuleAnim) {
        // need alpha transition
        float duration = capsuleAnim.getAnimatedFraction() * capsuleAnim.getTotalDuration();
        float alpha = ((RoundImageView) target).setSnapshotAlphaCapsule(duration);
        target.setAlpha(alpha);
        return alpha;
    }

    /**
     * radiusArray needs at least two slots. It is left untouched when no radius is available,
     * including an empty Optional from the observer.
     */
    public final void setRadiusArray(float[] radiusArray, RoundImageView target) {
        float[] radiusTmp;

        if (mHandlerObserver != null) {
            radiusTmp =
                    (float[]) mHandlerObserver.setRoundImageViewRadius(target)
                            .orElse(null);
        } else {
            radiusTmp = target.setRadius();
        }

        if (radiusTmp != null) {
            radiusArray[0] = radiusTmp[0];
            radiusArray[1] = radiusTmp[1];
        }
    }

    /**
     * In float or split hot-window state no listener is added, so no trace section, pause action
     * or monitor starts. Each start call is paired with its end call in onAnimationEnd, which
     * Android also runs after a cancel.
     */
    public final void detectLossFrame(AnimatorSet animatorSet) {
        if (OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot()) {
            return;
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Trace.beginAsyncSection("swipeToHomeAnim", 0);
                AppPauseAction.SWIPE_HOME.start(mRunningTaskPackageName,
                        animatorSet.getTotalDuration());
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "onAnimationStart:APP_TO_HOME_ANIMATION");
                BlockCanaryMonitor.startMonitor("APP_TO_HOME_ANIMATION");
                startToDetectLossFrame(animation);
                JlogEx.jLogEvent("ANIM_START", "CLOSE_ANIMATION_ADVANCE", null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "onAnimationEnd:APP_TO_HOME_ANIMATION");
                JlogEx.jLogEvent("ANIM_END", "CLOSE_ANIMATION_ADVANCE", null);
                BlockCanaryMonitor.stopMonitor();
                // The config-change flag is consumed here and the detection is cancelled rather
                // than ended, so a reconfigured animation does not report frame loss.
                if (LauncherAnimUtils.isConfigChangeInAnimationDoing()) {
                    LauncherAnimUtils.setIsConfigChangeInAnimationDoing(false);
                    LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(animation);
                } else {
                    LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(animation);
                }
                AppPauseAction.SWIPE_HOME.end();
                Trace.endAsyncSection("swipeToHomeAnim", 0);
            }
        });
    }

    /**
     * The widget return-home flag is cleared on every call, whether or not it was used, so it
     * covers at most one animation. It only wins when no current animation info exists. Info types
     * other than card, widget, card set, shortcut or folder start no detection.
     */
    public final void startToDetectLossFrame(Animator animation) {

        ExitAppAnimationMananger animMgr = ExitAppAnimationMananger.getInstance();
        ExitAppAnimationMananger.AnimationInfo animationInfo = animMgr.getCurrentAnimationInfo();
        if (animMgr.mIsWidgetReturnHome() && animationInfo == null) {
            LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(animation,
                    "CARD_OR_WIDGET_TO_HOME_ANIMATION", mRunningTaskPackageName);
            animMgr.setWdgetReturnHome(false);
            return;
        } else {
            animMgr.setWdgetReturnHome(false);
        }

        if (animationInfo == null) {
            return;
        }
        if (animationInfo.getInfo() instanceof CardstyleItemInfo
                || animationInfo.getInfo() instanceof LauncherAppWidgetInfo
                || animationInfo.getInfo() instanceof CardSetStackInfo) {
            LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(animation,
                    "CARD_OR_WIDGET_TO_HOME_ANIMATION", mRunningTaskPackageName);
        } else if (animationInfo.getInfo() instanceof ShortcutInfo
                || animationInfo.getInfo() instanceof FolderInfo) {
            detectAppReturnHomeLossFrame(animation);
        }
    }

    public final void detectAppReturnHomeLossFrame(Animator animation) {
        if (SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isUseSurfaceControlToDraw()) {
            detectAppReturnHomeLossFrameWithSurfaceControl(animation);
        } else {
            LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(animation,
                    "APP_TO_HOME_ANIMATION", mRunningTaskPackageName);
        }
    }

    /**
     * One detection starts per closing target. A null target array starts none.
     */
    public final void detectAppReturnHomeLossFrameWithSurfaceControl(Animator animation) {
        RemoteAnimationTarget[] remoteAnimationTargets = getRemoteAnimationTargets();
        if (remoteAnimationTargets != null) {
            for (RemoteAnimationTarget remoteAnimationTarget : remoteAnimationTargets) {
                if (remoteAnimationTarget.mode == RemoteAnimationTarget.MODE_CLOSING) {
                    LossFrameDetectManager.getInstance().startToDetectLossFrameWithSurfaceControl(
                            animation, remoteAnimationTarget.leash, "APP_TO_HOME_ANIMATION",
                            mRunningTaskPackageName);
                }
            }
        }
    }

    public RemoteAnimationTarget[] getRemoteAnimationTargets() {
        return mRecentsAnimationWrapper.mTargets;
    }

    /**
     * No-op while the launcher or its drag layer is absent.
     */
    public final void updateDragLayerLayerType(int layerType) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            return;
        }
        launcher.getDragLayer().setLayerType(layerType, null);
    }

    public final void setAnimViewAlpha(View view) {
        if (RoPropConstant.LOW_LOAD_RECENT_ANIM) {
            view.setAlpha(0.0f);
        }
    }

    /**
     * 24% of the return duration, so 400 ms gives 96 ms. On lite devices or when the wallpaper
     * animation is skipped it is 16%, giving 64 ms. The long cast truncates.
     */
    public final long getStartOffset() {
        long startOffset = (long) (mReturnHomeAnimDuration * 0.24f);
        if (Settings.isEnhancedLiteDevice() || Settings.IS_SKIP_WALLPAPER_ANIM) {
            startOffset = (long) (mReturnHomeAnimDuration * 0.16f);
        }

        return startOffset;
    }

    /**
     * Transposed rotation shortens the scale to 80%, so 400 ms gives 320 ms.
     */
    public final long getScaleDuration(final Launcher launcher) {
        long scaleDuration = mReturnHomeAnimDuration;
        if (launcher.getRotationMode().isTransposed) {
            scaleDuration = (long) (mReturnHomeAnimDuration * 0.8f);
        }
        return scaleDuration;
    }

    /**
     * A scale that is not positive (including NaN) falls back to 0.9. The view always ends at 1.0.
     * The duration is the offset passed in, not the full return duration.
     */
    @NonNull
    public final ObjectAnimator calculateScaleAnimatorX(
            float scaleX1, View launcherView, Interpolator scaleInterPolator, long startOffset1) {
        float mLauncherScaleX = scaleX1 > 0 ? scaleX1 : 0.9f;
        ObjectAnimator launcherOaForScaleX =
                ObjectAnimator.ofFloat(launcherView, "ScaleX", mLauncherScaleX, 1.0f);
        launcherOaForScaleX.setInterpolator(scaleInterPolator);
        launcherOaForScaleX.setDuration(startOffset1);
        return launcherOaForScaleX;
    }

    /**
     * Same fallback and end value as the X animator.
     */
    @NonNull
    public final ObjectAnimator calculateScaleAnimatorY(
            float scaleY1, View launcherView, Interpolator scaleInterPolator, long startOffset1) {
        float mLauncherScaleY = scaleY1 > 0 ? scaleY1 : 0.9f;
        ObjectAnimator launcherOaForScaleY =
                ObjectAnimator.ofFloat(launcherView, "ScaleY", mLauncherScaleY, 1.0f);
        launcherOaForScaleY.setInterpolator(scaleInterPolator);
        launcherOaForScaleY.setDuration(startOffset1);
        return launcherOaForScaleY;
    }

    /**
     * Low-load mode fades only launcherView. Otherwise every NORMAL-state workspace view fades and
     * launcherView is not used. The end value is 0.99, not 1. Duration, delay and interpolator set
     * on an AnimatorSet reach all of its children.
     */
    @NonNull
    public final Animator getAlphaSet(
            long startOffset, long startDelay, View launcherView, Interpolator mAlphaInterpolator) {
        Animator launcherOaForAlphaArg;
        if (RoPropConstant.LOW_LOAD_RECENT_ANIM) {
            launcherOaForAlphaArg =
                    ObjectAnimator.ofFloat(launcherView, "Alpha", 0.0f, 0.99f);
        } else {
            launcherOaForAlphaArg = getAnimForEnterHome(0.0f, 0.99f, "Alpha");
        }
        launcherOaForAlphaArg.setInterpolator(mAlphaInterpolator);
        launcherOaForAlphaArg.setDuration(startOffset);
        launcherOaForAlphaArg.setStartDelay(startDelay);
        return launcherOaForAlphaArg;
    }

    /**
     * The property name is passed to ObjectAnimator as given, so it must match a float setter on
     * each view, e.g. "Alpha" for setAlpha. Null views are skipped, and an empty list yields a set
     * with no children.
     */
    public final AnimatorSet getAnimForEnterHome(float startValue, float endValue,
            String animmatorType) {
        AnimatorSet animatorSet = new AnimatorSet();
        final List<View> views = WorkspaceStateTransitionAnimation.getViewsForWorkspaceProperty(
            HnLauncherState.NORMAL);
        final Collection<Animator> animators = new ArrayList<>(16);
        for (final View view : views) {
            if (view == null) {
                continue;
            }
            final Animator animator = ObjectAnimator.ofFloat(view, animmatorType,
                    new float[] {startValue, endValue});
            animators.add(animator);
        }
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Every opening leash is queued at alpha 0 and shown, but only once all of them pass the
     * validity check. One invalid leash returns before apply(), so nothing queued for earlier
     * targets takes effect. The targets array must be non-null here.
     */
    public final void setStartSurfaceAnimationAlphaInvisible() {
        TransactionCompat transaction = new TransactionCompat();
        RemoteAnimationTarget[] targets = getRemoteAnimationTargets();
        for (int i = targets.length - 1; i >= 0; i--) {
            if (targets[i].mode == RemoteAnimationTarget.MODE_OPENING) {
                if (!SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                        .isLeashValid(targets[i].leash)) {
                    Logger.info(
                            "HnWindowTransformSwipeUpHandler"
                                    + "setStartSurfaceAnimationAlphaInvisible opening leash is invalid,leash="
                                    + targets[i].leash);
                    return;
                }
                transaction.setAlpha(targets[i].leash, 0.0f);
                transaction.show(targets[i].leash);
            }
        }
        transaction.apply();
    }

    /**
     * Both animators run 0 to 1 after the same start delay and write into one shared transaction.
     * The alpha and scale durations can differ. They are added to the caller's set rather than
     * started here.
     */
    public final void useTransactionToDrawLauncherAnimation(PathInterpolator scaleInterPolator,
            long launcherOaForAlphaArgDuration, long startDelayLauncherOaForAlphaArg,
            long scalePosDuration, float scaleX, float scaleY, Interpolator mAlphaInterpolator,
            AnimatorSet animatorSet) {
        ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        ValueAnimator scaleValueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        alphaValueAnimator.setInterpolator(mAlphaInterpolator);
        alphaValueAnimator.setDuration(launcherOaForAlphaArgDuration);
        alphaValueAnimator.setStartDelay(startDelayLauncherOaForAlphaArg);

        scaleValueAnimator.setInterpolator(scaleInterPolator);
        scaleValueAnimator.setDuration(scalePosDuration);
        scaleValueAnimator.setStartDelay(startDelayLauncherOaForAlphaArg);

        TransactionCompat transaction = new TransactionCompat();

        ValueAnimator.AnimatorUpdateListener alphaListener = animation -> {
            applyToLauncherAlphaAnimation(
                    transaction,
                    (ValueAnimator) animation);
        };

        ValueAnimator.AnimatorUpdateListener scaleListener = animation -> {
            applyToLauncherScaleAnimation(
                    transaction,
                    (ValueAnimator) animation, scaleX, scaleY, mAlphaInterpolator);
        };

        alphaValueAnimator.addUpdateListener(alphaListener);
        scaleValueAnimator.addUpdateListener(scaleListener);

        animatorSet.playTogether(alphaValueAnimator, scaleValueAnimator);
    }

    /**
     * This only queues alpha and show on the shared transaction and never calls apply() itself.
     * getAnimatedFraction() is the interpolated fraction, so alpha follows mAlphaInterpolator. An
     * invalid leash stops the loop but keeps what was already queued for later-indexed targets.
     */
    public final void applyToLauncherAlphaAnimation(TransactionCompat transaction,
            ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        RemoteAnimationTarget[] targets = getRemoteAnimationTargets();
        for (int i = targets.length - 1; i >= 0; i--) {
            if (targets[i].mode == RemoteAnimationTarget.MODE_OPENING) {
                if (!SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                        .isLeashValid(targets[i].leash)) {
                    Logger.info(
                            "HnWindowTransformSwipeUpHandler"
                                    + "applyToLauncherAlphaAnimation opening leash is invalid,leash="
                                    + targets[i].leash);
                    return;
                }
                transaction.setAlpha(targets[i].leash, fraction);
                transaction.show(targets[i].leash);
            }
        }
    }

    /**
     * Plain scale pair with no range checks.
     */
    public static class MultiAnimationObj {
        public float scaleX;

        public float scaleY;

        public MultiAnimationObj(float x, float y) {
            this.scaleX = x;
            this.scaleY = y;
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
                    + "scaleX="
                    + scaleX
                    + ", scaleY="
                    + scaleY
                    + '}';
        }
    }
}
