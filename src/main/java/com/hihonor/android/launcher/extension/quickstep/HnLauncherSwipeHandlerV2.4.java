package com.hihonor.android.launcher.extension.quickstep;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.PathInterpolator;
import androidx.annotation.UiThread;
import com.android.quickstep.GestureState;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.systemui.shared.system.TransactionCompat;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutInfo;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.SystemTraceHelper;
import com.hihonor.hwtransition.interpolator.ZInterpolator;

public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {
    /**
     * Static, so the setting is shared by every handler instance.
     */
    public static boolean mIsUseReturnHomeAnimOffset;

    public boolean mIsMultiWindows = false;

    public boolean mIsFakeSplitScreen = false;

    public boolean mIsNeedAnimIsolate;

    public final ClipAnimationHelper mClipAnimationHelper;

    public final ClipAnimationHelper.TransformParams mTransformParams;

    public float mLastScale;

    public final ZInterpolator mScaleInterpolator;

    public float mGlobalGain;

    public CustomizedBoundInterpolator mBoundInterpolator;

    public WindowTransformSwipeHandlerObserver mHandlerObserver;

    @UiThread
    @Override
    public void onCurrentShiftUpdated() {
        setIsInAllAppsRegion(mCurrentShift.value >= 2);
        if (RecentsAnimUtils.isNeedQuickSwitch()) {
            updateStatusBar();
            updateSysUiFlags(mCurrentShift.value);
        }
        // Only the shift-driven transform waits while the break animation starts or runs. The
        // status bar and launcher progress still update.
        if (!breakAnimationStartOrRunning()) {
            applyScrollAndTransform();
        }
        if (RecentsAnimUtils.isNeedQuickSwitch() || LauncherAnimUtils.isFromThreeKey()) {
            updateLauncherTransitionProgress();
        }
    }

    /**
     * Only acts on a landscape device that is neither a pad nor full screen. It hides the bar
     * unless the gesture ends at home, and shows it again once the end target is home.
     */
    public final void updateStatusBar() {
        final Launcher launcher = Launcher.getLauncher();
        if (!Utilities.isPadOrFullScreen() && DisplayRotationListener.isLandscape() && launcher != null
                && mGestureState != null) {
            if (!launcher.getStatusBar() && mGestureState.getEndTarget() != GestureState.GestureEndTarget.HOME) {
                Logger.warn("HnWindowTransformSwipeUpHandler", "hide status bar", new Throwable());
                LauncherAnimUtils.hideStatusBarIfNeeded();
            } else if (launcher.getStatusBar() && mGestureState.getEndTarget() == GestureState.GestureEndTarget.HOME) {
                Logger.info("HnWindowTransformSwipeUpHandler", "show status bar");
                launcher.fullScreen(false);
            }
        }
    }

    /**
     * Builds the per-frame listener that moves the app window and its snapshot icon home together.
     * windowLauncherOffset and windowContainerOffset need at least one entry.
     */
    public final ValueAnimator.AnimatorUpdateListener createWindowAndIconToHomeAnimator(
            final SwipeUpReturnHomeSurfaceAnimationManager animationManager, final View targetAttr,
            final MultiAnimationObj minAnimationObj, final MultiAnimationObj maxAnimationObj,
            final ReturnToHomeAnimationParam returnToHomeAnima, final MultiAnimationEvaluator multiAnimationEvaluator,
            final boolean isFromUserSwitch, final int[] windowLauncherOffset, final int[] windowContainerOffset,
            final boolean isTaskCloser) {
        // Width drives the horizontal scale and verScaleValue is the height-to-width ratio.
        // Example: 1080x2400 gives 2.22, with pivots at (540, 1200).
        final float scaleVCenterValue = mScreenSize.x;
        final float verScaleValue = mScreenSize.y / scaleVCenterValue;
        final float scaleXPivot = mScreenSize.x / 2.0f;
        final float scaleYPivot = mScreenSize.y / 2.0f;
        final float[] radius = returnToHomeAnima.radius;
        float workspaceView = 0;
        float appButtonView = 0;
        float workspaceTopPadding = 0;
        float workspaceBottomPadding = 0;
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            OutsideLauncherLayoutInfo layoutInfo = OutsideLauncherLayoutManager.getInstance()
                    .getOutsideLauncherLayoutInfo();
            workspaceTopPadding = layoutInfo.getHomePage().getVPaddingTop();
            workspaceBottomPadding = layoutInfo.getHomePage().getVPaddingBottom();
            workspaceView = layoutInfo.getIcon().getIconSize();
            appButtonView = layoutInfo.getIcon().getIconSize();
        }
        // These are the vertical limits for that hiding check. Off the deco screen the paddings
        // and icon sizes stay 0, so the limits are minus and plus half the height. Example: height
        // 2400, top padding 100, icon 200 gives -(1200 - 100 - 100) = -1000.
        final float maxTranslateTop = -(scaleYPivot - workspaceTopPadding - workspaceView / 2.0f);
        final float maxTranslateBottom = scaleYPivot - workspaceBottomPadding - appButtonView / 2.0f;
        Launcher launcher = Launcher.getLauncher();
        final GestureAnimationController gestureAnimationController = launcher != null
                ? launcher.getGestureAnimationController()
                : null;
        final PathInterpolator pathInterpolator = GestureAnimationController.getQuickEndInterpolator();

        return animation -> {
            float interpolationValue = animation.getAnimatedFraction();
            boolean isTrace = SystemTraceHelper.IS_TRACER_ENABLED;
            if (isTrace) {
                Logger.info("HnWindowTransformSwipeUpHandler", "AnimationUpdate fraction " + interpolationValue);
                TraceController.traceBegin("fraction " + interpolationValue);
            }
            boolean isReachTarget =
                    gestureAnimationController != null && gestureAnimationController.isQuickEndAnimatorRunning();
            // Landscape pads follow the X spring and everything else follows the Y spring, both on
            // the piecewise non-linear time.
            float animationInterpolation = (DisplayRotationListener.isLandscape() && Utilities.isPad())
                    ? returnToHomeAnima.springScaleX.getInterpolation(getNonLinearTimePiecewiseScale(interpolationValue))
                    : returnToHomeAnima.springScaleY.getInterpolation(getNonLinearTimePiecewiseScale(interpolationValue));
            // During the quick-end animation the spring scale is not read at the current fraction.
            // It is blended from the value at the reversed gesture's progress to the value at
            // progress 1 using the quick-end path, so the window starts from where the gesture
            // left it. Example: start 0.6, end 0.3, path value 0.5 gives 0.45.
            if (isReachTarget) {
                boolean isLandscapePad = DisplayRotationListener.isLandscape() && Utilities.isPad();
                float reverseProgress = getNonLinearTimePiecewiseScale(
                        gestureAnimationController.getCurrentReverseStateInfo().getProgress());
                float startScaleValue = isLandscapePad ?
                        returnToHomeAnima.springScaleX.getInterpolation(reverseProgress)
                        : returnToHomeAnima.springScaleY.getInterpolation(reverseProgress);
                reverseProgress = getNonLinearTimePiecewiseScale(1.0f);
                float endScaleValue = isLandscapePad
                        ? returnToHomeAnima.springScaleX.getInterpolation(reverseProgress)
                        : returnToHomeAnima.springScaleY.getInterpolation(reverseProgress);
                animationInterpolation = startScaleValue +
                        (endScaleValue - startScaleValue) * pathInterpolator.getInterpolation(interpolationValue);
            }
            MultiAnimationObj multiAnimationObj =
                    multiAnimationEvaluator.evaluate(animationInterpolation, minAnimationObj, maxAnimationObj);
            // Spring overshoot above 1 is clamped to 1 for alpha and scale. Values below 0 pass
            // through.
            float targetAlpha = Float.compare(animationInterpolation, 1.0f) > 0 ? 1.0f : animationInterpolation;
            // The observer supplies scale and speed unless it is absent or the target is the
            // capsule.
            float[] scaleAndFasterArray = (mHandlerObserver == null || LauncherAnimUtils.isReturnToCapsule())
                    ? getScaleAndFasterValue(multiAnimationObj, targetAlpha, verScaleValue,
                    returnToHomeAnima.newScaleX, returnToHomeAnima.newScaleY, targetAttr)
                    : mHandlerObserver.getScaleAndFasterValue(multiAnimationObj, verScaleValue,
                            targetAlpha, mLastScale)
                            .orElse(null);
            // If no scale array is returned, scale and speed fall back to 0 and the window
            // collapses for that frame.
            float targetScale = (scaleAndFasterArray != null) ? scaleAndFasterArray[0] : 0f;
            float faster = (scaleAndFasterArray != null) ? scaleAndFasterArray[1] : 0f;
            // Kept so that the observer gets the previous frame's scale on the next update.
            mLastScale = targetScale;
            float translationProgress = getNonLinearTimePiecewiseTrans(interpolationValue);
            float curTx, curTy;
            float unBoundScrollXOffset = 0f;
            float extraParam = 0f;
            if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                float workspaceTranslationX = OutsideLauncherManager.getInstance().getOutsideWorkspace()
                        .getUnBoundScrollX() - windowLauncherOffset[0];
                float scrollViewScrollY = OutsideLauncherManager.getInstance().getOutsideHomeAppsContainer()
                        .getAppsScrollView().getScrollY() - windowContainerOffset[0];
                if (workspaceTranslationX < 0) {
                    // 边界阻尼效果
                    workspaceTranslationX /= 2f;
                }
                // The workspace offset as a share of screen width sets how far the offset shrinks,
                // from 1 at no swipe to 0.74 at full swipe. Example: swipeValue 0.5 gives 1 - 0.5
                // + 0.37 = 0.87.
                float swipeValue = mScaleInterpolator.getInterpolation(Math.abs(workspaceTranslationX / scaleVCenterValue));
                float redundantScaleOffset = 1f - swipeValue + swipeValue * 0.74f;
                curTx = (returnToHomeAnima.translationX + (returnToHomeAnima.newPositionX - returnToHomeAnima.translationX)
                        * returnToHomeAnima.springTransX.getInterpolation(translationProgress)) * redundantScaleOffset
                        - workspaceTranslationX;
                curTy = (returnToHomeAnima.translationY + (returnToHomeAnima.newPositionY - returnToHomeAnima.translationY)
                        * returnToHomeAnima.springTransY.getInterpolation(translationProgress)) * redundantScaleOffset
                        - scrollViewScrollY;
                extraParam = scrollViewScrollY;
            } else {
                final int unBoundScrollX;
                // For a task closer, or when the workspace or drag layer is missing, the offset
                // stays 0. The int cast drops any fraction.
                if (!isTaskCloser && launcher != null && launcher.getWorkspace() != null
                        && launcher.getDragLayer() != null) {
                    unBoundScrollX = launcher.getWorkspace().getUnBoundScrollX();
                    unBoundScrollXOffset = (int) (isFromUserSwitch
                            ? -launcher.getDragLayer().getTranslationX()
                            : unBoundScrollX - windowLauncherOffset[0]
                            - launcher.getDragLayer().getTranslationX());
                }
                curTx =
                        returnToHomeAnima.translationX + (returnToHomeAnima.newPositionX - returnToHomeAnima.translationX) *
                                returnToHomeAnima.springTransX.getInterpolation(translationProgress) - unBoundScrollXOffset;
                curTy = returnToHomeAnima.translationY + (returnToHomeAnima.newPositionY - returnToHomeAnima.translationY)
                        * returnToHomeAnima.springTransY.getInterpolation(translationProgress);
            }
            // The quick-end translation replaces both branches above, so the workspace and scroll
            // offsets computed there have no effect on these frames.
            if (isReachTarget) {
                curTx = gestureAnimationController.getCurrentReverseStateInfo().getCurTx()
                        + (returnToHomeAnima.translationX + ((returnToHomeAnima.newPositionX - returnToHomeAnima.translationX)
                        * returnToHomeAnima.springTransX.getInterpolation(getNonLinearTimePiecewiseTrans(1.0f)))
                        - gestureAnimationController.getCurrentReverseStateInfo().getCurTx())
                        * pathInterpolator.getInterpolation(interpolationValue);
                curTy = gestureAnimationController.getCurrentReverseStateInfo().getCurTy()
                        + (returnToHomeAnima.translationY + ((returnToHomeAnima.newPositionY - returnToHomeAnima.translationY)
                        * returnToHomeAnima.springTransY.getInterpolation(getNonLinearTimePiecewiseTrans(1.0f)))
                        - gestureAnimationController.getCurrentReverseStateInfo().getCurTy())
                        * pathInterpolator.getInterpolation(interpolationValue);
            }
            float curAlpha = 1.0f - targetAlpha;
            // The full screen crop stays in use when the target is not a RoundImageView.
            Rect winCropRect = new Rect(0, 0, mScreenSize.x, mScreenSize.y);
            new TransactionCompat();
            if (targetAttr instanceof RoundImageView) {
                ((RoundImageView) targetAttr).setProgressAndIconSy(targetAlpha, interpolationValue, faster);
                // Adds the bound overshoot offset to the vertical translation
                if (((!mIsNeedAnimIsolate && !isExistLevel()) || mIsUseReturnHomeAnimOffset)
                        && mHandlerObserver == null && !isReachTarget) {
                    // This adds a bounce that grows with the global gain and the current scale. It
                    // is skipped with an observer and during the quick-end blend.
                    curTy += mBoundInterpolator.getInterpolation(interpolationValue) * mGlobalGain * targetScale;
                }
                if (LauncherAnimUtils.isReturnToCapsule()) {
                    curTy = checkTargetTopCapsule(targetAttr, targetScale, curTy, returnToHomeAnima);
                }
                targetAttr.setTranslationX(curTx);
                targetAttr.setTranslationY(curTy);
                targetAttr.setScaleX(targetScale);
                targetAttr.setScaleY(targetScale);
                winCropRect = calcWinCropRect((RoundImageView) targetAttr, multiAnimationObj, targetAlpha);
                if (LauncherAnimUtils.isReturnToCapsule()) {
                    curAlpha = getAlphaWithReturnToCapsule(targetAttr, animation);
                } else {
                    curAlpha = getAlpha(targetAttr, animationManager, targetAlpha);
                }
                setRadiusArray(returnToHomeAnima.radius, (RoundImageView) targetAttr);
                Logger.dbg("HnWindowTransformSwipeUpHandler", "createWindowAnimationToHome, snapshot anim, target attr = " + targetAttr
                        + ",scaleValue = " + targetScale
                        + ",curTx = " + curTx
                        + ",curTy = " + curTy
                        + ",pivotX = " + scaleXPivot + ",pivotY = " + scaleYPivot + " winCropRect:" + winCropRect
                        + "; fraction = " + interpolationValue + "; alpha = " + curAlpha);
                // extraParam is nonzero only on the deco screen with a scroll offset, so the view
                // is hidden and the origin view reset only there, once curTy passes the padded
                // limits.
                if (extraParam != 0f && isOutScreen(curTy, maxTranslateTop, maxTranslateBottom)) {
                    targetAttr.setVisibility(View.INVISIBLE);
                    if (gestureAnimationController != null) {
                        gestureAnimationController.resetOriginView(false, true);
                    }
                }
                targetAttr.invalidate();
                // When returning to the capsule, the snapshot view is hidden after every frame and
                // only the window transform stays visible.
                if (LauncherAnimUtils.isReturnToCapsule()) {
                    targetAttr.setVisibility(View.INVISIBLE);
                }
            }
            float tmpTargetAlpha = (mHandlerObserver == null || !(targetAttr instanceof RoundImageView)
                    || LauncherAnimUtils.isReturnToCapsule())
                    ? curAlpha
                    : ((RoundImageView) targetAttr).setSnapshotAlphaWindow(targetAlpha);

            float finalAlpha = DataProcessUtil.getMinValue(tmpTargetAlpha, 0.99f);
            mTransformParams.setCurAlpha(finalAlpha);
            mTransformParams.setScaleX(targetScale);
            mTransformParams.setScaleY(targetScale);
            // With rotation 0 the values go through unchanged. Otherwise the axes are swapped:
            // rotation 3 maps (tx, ty) to (-ty, tx), any other rotation maps it to (ty, -tx), and
            // the pivots are swapped to match.
            if (getOrientationHandler().getRotation() == 0) {
                mTransformParams.setTransX(curTx);
                mTransformParams.setTransY(curTy);
                mTransformParams.setPivotX(scaleXPivot);
                mTransformParams.setPivotY(scaleYPivot);
                // radius[1] is read only in landscape, so radius needs two entries there. The 1.28
                // factor applies only without an observer, while rotated frames always use
                // radius[0] times 1.28.
                float cornerRadius = DisplayRotationListener.isLandscape() ? radius[1] : radius[0];
                float scale = mHandlerObserver == null ? 1.28f : 1.0f;
                mTransformParams.setRadius(cornerRadius * scale);
            } else {
                boolean isReverseRotation = getOrientationHandler().getRotation() == 3;
                mTransformParams.setTransX(isReverseRotation ? -curTy : curTy);
                mTransformParams.setTransY(isReverseRotation ? curTx : -curTx);
                mTransformParams.setPivotX(scaleYPivot);
                mTransformParams.setPivotY(scaleXPivot);
                mTransformParams.setRadius(radius[0] * 1.28f);
            }
            mTransformParams.setCropRect(winCropRect);

            Logger.dbg("HnWindowTransformSwipeUpHandler", "createWindowAnimationToHome, window anim, mTransformParams = " + mTransformParams);
            if (mRecentsAnimationTargets == null) {
                Logger.err("HnWindowTransformSwipeUpHandler createWindowAndIconToHomeAnimator mRecentsAnimationTargets is null.");
                return;
            }
            // Split or fake-split windows are transformed against the split bounds instead of as
            // one full-screen app.
            if (mIsMultiWindows || mIsFakeSplitScreen) {
                mClipAnimationHelper.applyTransformReturnHomeForSplit(mRecentsAnimationTargets.apps,
                        mTransformParams, mTargetGluer.getSplitBounds(), mIsFakeSplitScreen);
            } else {
                mClipAnimationHelper.applyTransformReturnHome(mRecentsAnimationTargets.apps, mTransformParams);
            }

            // Reverse start info is recorded only while the quick-end animator is idle, so the
            // quick-end blend starts from the last frame driven by the gesture, not from its own
            // output.
            if (gestureAnimationController != null && !gestureAnimationController.isQuickEndAnimatorRunning()) {
                gestureAnimationController.updateReverseStartInfo(
                        mTransformParams.getTx(), mTransformParams.getTy(), targetScale, mTransformParams.getRadius(),
                        winCropRect, interpolationValue, scaleXPivot, scaleYPivot, 1.0f);
            }
            if (isTrace) {
                Logger.info("HnWindowTransformSwipeUpHandler", "AnimationUpdate end");
                TraceController.traceEnd();
            }
        };
    }

    public boolean isMultiWindows() {
        return mIsMultiWindows;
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
            return "MultiAnimationObj{" + "scaleX=" + scaleX + ", scaleY=" + scaleY + '}';
        }
    }

    /**
     * Linear interpolation of both scales, giving a new object on each call. Fractions outside
     * 0..1 extrapolate. Example: (1, 1) to (0.2, 0.4) at 0.5 gives (0.6, 0.7).
     */
    public static class MultiAnimationEvaluator implements TypeEvaluator<MultiAnimationObj> {
        @Override
        public MultiAnimationObj evaluate(final float fraction, MultiAnimationObj startValue,
                                          MultiAnimationObj endValue) {
            return new MultiAnimationObj(startValue.getScaleX()
                    + fraction * (endValue.getScaleX() - startValue.getScaleX()),
                    startValue.getScaleY() + fraction * (endValue.getScaleY() - startValue.getScaleY()));
        }
    }
}
