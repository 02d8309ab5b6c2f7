package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;

import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.HnWallpaperAnimation;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.ClipImageInfo;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.util.AnimationSuccessListener;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.launcher.utils.system.SystemTraceHelper;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import java.util.List;
import java.util.Locale;

public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {

    public static final int HIGH_DENSITY_DPI;

    public ThumbnailData mTaskSnapshot;

    public static float sInterpolatorCoefficient;

    public Animator mWindowReturnHomeAnim;

    public boolean isReturnHomeStart;

    public boolean isAppExitAnimStart;

    public final ClipAnimationHelper mClipAnimationHelper;

    public WindowTransformSwipeHandlerObserver mHandlerObserver;

    public float mTransSpeedY;

    public float mTransSpeedX;

    public float mDisplacement;

    public String mRunningTaskPackageName;

    public volatile View mWinImageView;

    public volatile List<ClipImageInfo> mClipImageInfoList;

    public final void startReturnHomeAnimInternal(Animator windowAnim) {
        Logger.info("HnWindowTransformSwipeUpHandler", "startReturnHomeAnimInternal");
        isReturnHomeStart = true;

        // Vsync is paused before the home animation is built and started.
        AnimationUtil.pauseAppVsync(mWindowReturnHomeAnim, mRunningTaskPackageName);
        com.android.launcher3.anim.AnimatorPlaybackController homeAnim =
                new LauncherHomeAnimationFactory().createActivityAnimationToHome();
        // Ties the home animation to the window animation: its start follows the window start and
        // it is ended when the window ends. A cancel leaves it running.
        mWindowReturnHomeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                homeAnim.dispatchOnStart();
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                homeAnim.getAnimationPlayer().end();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }
        });
        // The success listener must be added before start so it sees the end.
        setupWindowAnimation(mWindowReturnHomeAnim);
        mWindowReturnHomeAnim.start();
    }

    public final void setupWindowAnimation(Animator windowAnim) {
        windowAnim.addListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationSuccess(Animator animator) {
                if (mRecentsView != null) {
                    mRecentsView.post(mRecentsView::resetTaskVisuals);
                }
                maybeUpdateRecentsAttachedState(false);
                mActivityInterface.onSwipeUpToHomeComplete(mDeviceState);
            }
        });
    }

    public void cleanWindowSnapshot() {
        cleanWindowSnapshot(false);
    }

    public void cleanWindowSnapshot(boolean isCleanSelf) {
        Logger.info("HnWindowTransformSwipeUpHandlerexecute cleanWindowSnapshot, isCleanSelf:" + isCleanSelf);
        // Clear the shared reference only when it still points at this handler's view, so another
        // snapshot set since then is kept.
        if (mWinImageView == TouchInteractionService.getSwipeSharedState().getWinSnapshotView()) {
            TouchInteractionService.getSwipeSharedState().setWinSnapshotView(null);
        }
        // The self-only path removes just this view; the default clears every window snapshot.
        if (isCleanSelf) {
            removeSelfSnapshotImage();
        } else {
            LauncherAnimUtils.cleanAllWindowSnapshot();
        }
        mClipAnimationHelper.setWinImageView(null);
        if (mWinImageView instanceof RoundImageView) {
            ((RoundImageView) mWinImageView).clearClipImageInfoList();
        }
        // Nulled only after removeSelfSnapshotImage, which reads this field.
        mWinImageView = null;
        mClipImageInfoList = null;
        mTaskSnapshot = null;
    }

    public final void removeSelfSnapshotImage() {
        Launcher launcher = Launcher.getLauncher();
        // Without a launcher or root view, the view is not removed here, but the fields below are
        // still cleared.
        if (launcher != null && launcher.getRootView() != null) {
            launcher.getRootView().removeView(mWinImageView);
            Logger.info("HnWindowTransformSwipeUpHandlerremoveSelfSnapshotImage mWinImageView:" + mWinImageView);
        }
    }

    public final void startAppExitWallPaperAnimation(int duration) {
        // The flag is set before the wallpaper animation starts, so it is already true during the
        // call.
        isAppExitAnimStart = true;
        HnWallpaperAnimation.startWallpaperAnimation(Launcher.getLauncher(),
            "app_exit", duration);
    }

    /**
     * param:handlerObserver window animation observer
     */
    public void setWindowTransformSwipeHandlerObserver(
        WindowTransformSwipeHandlerObserver handlerObserver) {
        Logger.info("HnWindowTransformSwipeUpHandler", "setWindowTransformSwipeHandlerObserver");
        this.mHandlerObserver = handlerObserver;
    }

    public final Interpolator getTransSpringInterpolatorX(RectF currentRectF, RectF targetRect, boolean isGoingToHome) {
        Interpolator transSpringInterpolatorX;
        if (LauncherAnimUtils.isReturnToCapsule()) {
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isMainDisplayMode()) {
                transSpringInterpolatorX = new SpringInterpolator(
                    AnimConstants.sCapsuleStiffnessReturnHomeForTransX, AnimConstants.sCapsuleDampingReturnHome,
                    AnimConstants.sCapsuleEndPosReturnHome, AnimConstants.sCapsuleVelocityReturnHome,
                    AnimConstants.sCapsuleValueThresholdReturnHome);
            } else {
                transSpringInterpolatorX = new SpringInterpolator(
                    AnimConstants.sCapsuleStiffnessReturnHome, AnimConstants.sCapsuleDampingReturnHome,
                    AnimConstants.sCapsuleEndPosReturnHome, AnimConstants.sCapsuleVelocityReturnHome,
                    AnimConstants.sCapsuleValueThresholdReturnHome);
            }
            return transSpringInterpolatorX;
        }
        // Target offset from a centered rect minus the current center's offset from screen center.
        // Example: screen 1080, target left 100 width 200: centered left is 440, so -340. A
        // current rect centered on screen gives -340.
        float distanceX =
            (targetRect.left - (mScreenSize.x / 2f - targetRect.width() / 2f))
                - (currentRectF.left + currentRectF.width() / 2f - mScreenSize.x / 2f);
        float transSpeedX = getTransSpeed(isGoingToHome, true);
        // Damping falls linearly with speed and reaches only the added constant at 16000 or more.
        // Example: speed 8000 gives 0.5 plus the constant.
        float clipDamping = AnimationUtil.boundToRange(1f - Math.abs(transSpeedX / 16000), 0f, 1f)
                + AnimConstants.sDampingTransReturnHomeForX;
        float currentSpeedX = transSpeedX * sInterpolatorCoefficient;
        float stiffness;
        float damping;
        float valueThreshold;
        // A widget observer takes precedence over the home or default target.
        if (mHandlerObserver != null) {
            stiffness = AnimConstants.sStiffnessTransReturnWidgetForX;
            damping = AnimConstants.sDampingTransReturnWidgetForX;
            valueThreshold = AnimConstants.sValueThresholdTransReturnWidgetForX;
        } else if (isGoingToHome) {
            stiffness = AnimConstants.sStiffnessTransReturnHomeForX;
            damping = clipDamping;
            valueThreshold = 0.3f;
        } else {
            stiffness = AnimConstants.sStiffnessTransReturnDefaultForX;
            damping = AnimConstants.sDampingTransReturnDefaultForX;
            valueThreshold = AnimConstants.sValueThresholdTransReturnDefaultForX;
        }
        if (SystemTraceHelper.IS_TRACER_ENABLED) {
            Logger.info("WindowTransformSwipeHandler ",
                String.format(Locale.ROOT, "getTransSpringInterpolatorX: damping=%f;deltaX=%f;speedX=%f",
                    clipDamping, distanceX, currentSpeedX));
        }
        transSpringInterpolatorX = new SpringInterpolator(stiffness, damping, distanceX, currentSpeedX, valueThreshold);
        return transSpringInterpolatorX;
    }

    public final Interpolator getTransSpringInterpolatorY(RectF currentRectF, RectF targetRect, boolean isGoingToHome) {
        Interpolator transSpringInterpolator;
        // Capsule returns use the same Y spring on every display mode; only X and scale differ on
        // a non-main foldable display.
        if (LauncherAnimUtils.isReturnToCapsule()) {
            transSpringInterpolator = new SpringInterpolator(AnimConstants.sCapsuleStiffnessReturnHome,
                AnimConstants.sCapsuleDampingReturnHome, AnimConstants.sCapsuleEndPosReturnHome,
                AnimConstants.sCapsuleVelocityReturnHome, AnimConstants.sCapsuleValueThresholdReturnHome);
            return transSpringInterpolator;
        }
        float distanceY =
            (targetRect.top - (mScreenSize.y / 2f - targetRect.height() / 2f))
                - (currentRectF.top + currentRectF.height() / 2f - mScreenSize.y / 2f);
        float transSpeedY = getTransSpeed(isGoingToHome, false);
        float clipDamping = AnimationUtil.boundToRange(1f - Math.abs(transSpeedY / 16000), 0f, 1f)
                + AnimConstants.sDampingTransReturnHomeForY;
        float stiffness;
        float speed;
        float damping;
        float valueThreshold;
        if (mHandlerObserver != null) {
            stiffness = AnimConstants.sStiffnessTransReturnWidgetForY;
            damping = AnimConstants.sDampingTransReturnWidgetForY;
            // On the widget path the sign is dropped, speed is capped at 2000, and the coefficient
            // is not applied.
            speed = Math.min(Math.abs(transSpeedY), 2000f);
            valueThreshold = AnimConstants.sValueThresholdTransReturnWidgetForY;
        } else if (isGoingToHome) {
            stiffness = AnimConstants.sStiffnessTransReturnHomeForY;
            speed = transSpeedY * sInterpolatorCoefficient;
            damping = clipDamping;
            valueThreshold = 0.3f;
        } else {
            stiffness = AnimConstants.sStiffnessTransReturnDefaultForY;
            speed = transSpeedY * sInterpolatorCoefficient;
            damping = AnimConstants.sDampingTransReturnDefaultForY;
            valueThreshold = AnimConstants.sValueThresholdTransReturnDefaultForY;
        }
        // tracer log
        if (SystemTraceHelper.IS_TRACER_ENABLED) {
            Logger.info("WindowTransformSwipeHandler ",
                String.format(Locale.ROOT, "getTransSpringInterpolatorY: damping=%f;deltaY=%f;speedY=%f",
                    clipDamping, distanceY, speed));
        }
        transSpringInterpolator = new SpringInterpolator(stiffness, damping, distanceY, speed, valueThreshold);
        return transSpringInterpolator;
    }

    public final float getTransSpeed(boolean isGoingToHome, boolean isHorizontal) {
        // A zero Y speed is only logged; the raw speed is still returned below.
        if (Float.compare(Math.abs(mTransSpeedY), 0) <= 0) {
            Logger.warn("HnWindowTransformSwipeUpHandler getTransSpeed return 0, mTransSpeedY is 0.");
        }
        float transSpeed = isHorizontal ? mTransSpeedX : mTransSpeedY;
        float currentSpeedY;
        float currentSpeedX;
        // Only a non-home return faster than 2000 on Y is limited. Y is clamped to ±2000 keeping
        // its sign, and X is scaled by the same ratio so the direction holds. Example: Y = -4000,
        // X = 1000 gives Y = -2000, X = 500. A zero Y speed never reaches the division because it
        // fails the 2000 check.
        if (!isGoingToHome && Float.compare(Math.abs(mTransSpeedY), 2000f) > 0) {
            if (isHorizontal) {
                currentSpeedX = mTransSpeedX * 2000f / Math.abs(mTransSpeedY);
                transSpeed = currentSpeedX;
            } else {
                currentSpeedY = 2000f
                    * mTransSpeedY / Math.abs(mTransSpeedY);
                transSpeed = currentSpeedY;
            }
        }
        return transSpeed;
    }

    public final long getDuration4HomeAnim(Interpolator depthSringInterpolator, Interpolator scaleSpringInterpolator,
        boolean isReturnHomeAnim) {
        long springDuration = 450L;
        // Parallel-space home keeps 450 and skips the low-resolution scaling.
        if (ParallelSpaceSwipeHelper.getInstance().isIntentParallelSpaceHome()) {
            return springDuration;
        }
        if (depthSringInterpolator instanceof SpringInterpolator && scaleSpringInterpolator instanceof SpringInterpolator) {
            // The longer of the two springs, capped by the device maximum. Example: 600 and 500
            // with a cap of 550 give 550, and 440 on low resolution.
            springDuration = (long) DataProcessUtil.getMinValue(DataProcessUtil.getMaxValue(
                ((SpringInterpolator) depthSringInterpolator).getDuration(),
                ((SpringInterpolator) scaleSpringInterpolator).getDuration()), getMaxSpringDuration());
        }
        if (checkIsLowResolution()) {
            // Also applies to the 450 default when either interpolator is not a spring, giving
            // 360.
            springDuration = (long) (springDuration * 0.8f);
        }
        return springDuration;
    }

    public final boolean checkIsLowResolution() {
        Launcher launcher = Launcher.getLauncher();
        boolean isLowResolution = false;
        // With no launcher, this reports a high resolution.
        if (launcher != null) {
            DisplayMetrics dm = Launcher.getLauncher().getResources().getDisplayMetrics();
            isLowResolution = dm.densityDpi < HIGH_DENSITY_DPI;
            Logger.dbg(
                    "HnWindowTransformSwipeUpHandlerisLowResolution dpi:" + dm.densityDpi + " highDpi:"
                    + HIGH_DENSITY_DPI);
        }
        return isLowResolution;
    }

    public final long getMaxSpringDuration() {
        boolean isPad = Utilities.isPurePad();
        if (!isPad) {
            return AnimConstants.sMaxDurationReturnHome;
        }
        boolean isLand = LauncherApplication.isScreenLandscape(mContext);
        if (isLand) {
            return AnimConstants.MAX_DURATION_RETURN_HOME_PAD_LAND;
        } else {
            return AnimConstants.MAX_DURATION_RETURN_HOME_PAD_PORT;
        }
    }

    /**
     * compute global bound influence coefficient between y offset position
     * @param targetRect targetRect
     * @param screenHeight screenHeight
     * @return coefficientXY
     */
    public static float computeGlobalBoundGain(RectF targetRect, float screenHeight) {
        float maxBoundSpeed = 0f;

        // Without a rect or a positive height, and on landscape non-pad displays, the gain is 0
        // with no 0.5 offset.
        if (targetRect == null || screenHeight <= 0) {
            return maxBoundSpeed;
        }

        // The tablet-portrait case must come first, because the next condition also matches every
        // tablet.
        if (RoPropConstant.IS_TABLET && DisplayRotationListener.isPortrait()) {
            maxBoundSpeed = 3200f;
        } else if (RoPropConstant.IS_TABLET || FoldDeviceManager.isDisplayLikePad() || DisplayRotationListener.isPortrait()) {
            maxBoundSpeed = 2000f;
        } else {
            return maxBoundSpeed;
        }

        maxBoundSpeed *= 1.0f;

        // Center of the target as a fraction of screen height. Example: portrait phone, center at
        // a quarter of the height, gives 2000 * 0.25 + 0.5 = 500.5.
        float positionY = (targetRect.top + targetRect.height() * 0.5f) / screenHeight;

        maxBoundSpeed *= positionY;

        return maxBoundSpeed + 0.5f;
    }

    public final CustomizedBoundInterpolator computeBoundInterpolator(RectF targetRect, float screenHeight) {
        // Speeds up to 5000 give 0 and 20000 or more gives 1. Example: 8000 / 1000 / 15 = 0.533,
        // minus 1/3 gives 0.2.
        float momentumXY = AnimationUtil.boundToRange(Math.abs(mTransSpeedY) / 1000
            / 15.0f - 0.33333334f,
            0f, 1f);

        float coefficientXY = 0f;

        // Outside portrait or pad-like display, or with no rect or height, the coefficient stays 0
        // and the bump depends on momentum alone.
        if ((DisplayRotationListener.isPortrait() || FoldDeviceManager.isDisplayLikePad()) && screenHeight > 0 && targetRect != null) {
            float positionY = targetRect.centerY() / screenHeight;
            coefficientXY = AnimationUtil.boundToRange(positionY, 0f, 10f);
        }

        return new CustomizedBoundInterpolator(momentumXY, coefficientXY);
    }

    public final Interpolator getScaleSpringInterpolatorX(RectF targetRect, boolean isGoingToHome) {
        Interpolator scaleSpringInterpolator;
        if (LauncherAnimUtils.isReturnToCapsule()) {
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isMainDisplayMode()) {
                scaleSpringInterpolator = new SpringInterpolator(AnimConstants.sCapsuleStiffnessReturnHomeForScale,
                    AnimConstants.sCapsuleDampingReturnHome, AnimConstants.sCapsuleEndPosReturnHome,
                    AnimConstants.sCapsuleVelocityReturnHome, AnimConstants.sCapsuleValueThresholdReturnHome);
            } else {
                scaleSpringInterpolator = new SpringInterpolator(
                    AnimConstants.sCapsuleStiffnessReturnHome, AnimConstants.sCapsuleDampingReturnHome,
                    AnimConstants.sCapsuleEndPosReturnHome, AnimConstants.sCapsuleVelocityReturnHome,
                    AnimConstants.sCapsuleValueThresholdReturnHome);
            }
            return scaleSpringInterpolator;
        }
        float speed = getTransSpeed(isGoingToHome, true);
        // Speed is clamped to ±11000 and damped by how far the swipe has already travelled.
        // Example: speed 5000, displacement 0, width 1000 gives -9.24.
        float scaleSpeed = AnimationUtil.boundToRange(speed, -11000f, 11000f)
                        * -1.848f
                        * (float) Math.pow(Math.E, (mDisplacement / mScreenSize.x) * -1.848f)
                        / mScreenSize.x;
        // Taken as an absolute value below, so a target taller than the screen width still gives a
        // positive end value. Example: height 270 on width 1080 gives 0.75.
        float distanceScaleReturnHome = 1.0f - targetRect.height() / mScreenSize.x;
        float speedScaleReturnHome = Math.abs(scaleSpeed) * 1.28f;
        speedScaleReturnHome = getMaxSpeed(speedScaleReturnHome, Math.abs(distanceScaleReturnHome)) * 0.5f;
        float stiffness;
        float damping;
        float valueThreshold;
        if (mHandlerObserver != null) {
            stiffness = AnimConstants.sStiffnessScaleReturnWidgetForX;
            damping = AnimConstants.sDampingScaleReturnWidgetForX;
            valueThreshold = AnimConstants.sValueThresholdScaleReturnWidgetForX;
        } else if (isGoingToHome) {
            stiffness = AnimConstants.sStiffnessScaleReturnHomeForX;
            damping = AnimConstants.sDampingScaleReturnHomeForX;
            valueThreshold = AnimConstants.sScaleThresholdReturnHome;
        } else {
            stiffness = AnimConstants.sStiffnessScaleReturnDefaultForX;
            damping = AnimConstants.sDampingScaleReturnDefaultForX;
            valueThreshold = AnimConstants.sValueThresholdScaleReturnDefaultForX;
        }
        scaleSpringInterpolator = new SpringInterpolator(
            stiffness, damping, Math.abs(distanceScaleReturnHome), speedScaleReturnHome, valueThreshold);
        return scaleSpringInterpolator;
    }

    /**
     * Progress curve whose value is 0 at both t = 0 and t = 1, so it adds a bump on top of a
     * motion rather than driving it from start to end. Tension comes from the swipe momentum and
     * factor from the target's vertical position.
     */
    public static class CustomizedBoundInterpolator extends OvershootInterpolator {
        public final float mFactor;
        public final float mTension;

        public CustomizedBoundInterpolator(float momentumXY, float elongationXY) {
            super();
            mTension = momentumXY;
            mFactor = elongationXY;
        }

        @Override
        public float getInterpolation(float t) {
            // shifted so that the curve is evaluated relative to the end of the animation
            float shifted = t - 1.0f;
            float shiftedSquare = shifted * shifted;
            // With s = t - 1 this equals F*s^3*(s+1) + T*s^2*(s+1); the (s+1) term zeroes the
            // start and the s powers zero the end. Example: F = 0.5, T = 0.2, t = 0.5 gives s =
            // -0.5 and -0.03125 + 0.025 = -0.00625.
            return ((shiftedSquare * shifted) * ((mFactor * shifted) + mFactor))
                + (shiftedSquare * ((shifted * mTension) + mTension));
        }
    }
}
