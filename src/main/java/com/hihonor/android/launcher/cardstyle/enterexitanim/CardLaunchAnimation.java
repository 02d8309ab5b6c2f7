/*
 * Card variant of AppLaunchAnimation that supplies the curves and geometry the base animation asks
 * for during a launch. Icon motion and window crop both follow the spring CARD_INTERPOLATOR, while
 * window alpha and window corner pass progress through convertInterpolatorPercent with their own
 * path curves and start and end points. applyToIconView keeps the FloatingCardView aligned with
 * the cropped window for the first part of the launch, then hides it. The static
 * sIsSwipeCardOpening flag, set through setSwipeCardOpening, makes onAnimationEnd reset it and
 * close the open folder, the manual stack and the ability form view.
 */
package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.animation.Animator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.quickstep.anim.AppLaunchAnimation;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnbubble.R;

/**
 * action of launch
 */
public class CardLaunchAnimation extends AppLaunchAnimation {
    /**
     * Animation interpolators
     */
    public static final SpringInterpolator CARD_INTERPOLATOR;

    /**
     * The alpha animation starting point of the floating view
     */
    public static final float CARD_ANIMATION_ALPHA_EDGE_POINT = 0.2f;

    /**
     * The corner animation start point of the open card
     */
    public static final float WINDOW_ANIMATION_CORNER_START_POINT = 0.2f;

    /**
     * The corner animation end point of the open card
     */
    public static final float WINDOW_ANIMATION_CORNER_END_POINT = 1.0f;

    /**
     * The alpha animation start point of the open card
     */
    public static final float WINDOW_ANIMATION_ALPHA_START_POINT = 0.01f;

    /**
     * The alpha animation end point of the open card
     */
    public static final float WINDOW_ANIMATION_ALPHA_END_POINT = 0.10f;

    private static final String TAG = "CardLaunchAnimation";

    /**
     * TWO float constant
     */
    private static final float TWO = 2.0f;

    /*
     * whether a card is being opened by swipe
     */
    private static boolean sIsSwipeCardOpening = false;

    static {
        // One shared spring interpolator used for both icon interpolation and window crop
        // interpolation.
        CARD_INTERPOLATOR = new SpringInterpolator(280f, 33f, 1f, 0f, 0.002f);
    }

    /**
     * Alpha curve, applied through convertInterpolatorPercent with the 0.01 and 0.10 points.
     */
    private final PathInterpolator mWindowAlphaInterpolator = new PathInterpolator(0.32f, 0.94f, 0.6f, 1f);

    /**
     * Corner curve, applied through convertInterpolatorPercent with the 0.2 and 1.0 points.
     */
    private final PathInterpolator mWindowCornerInterpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1.0f);

    /**
     * CardLaunchAnimation construct method
     *
     * @param launcher LauncherMainActivity
     * @param iconView iconView
     * @param floatingView View
     * @param iconRect Rect
     * @param windowRect RectF
     */
    public CardLaunchAnimation(Launcher launcher, @NonNull View iconView, View floatingView,
                               Rect iconRect, RectF windowRect) {
        super(launcher, iconView, floatingView, iconRect, windowRect);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The flag is cleared first, so the folder, stack and ability form are closed only once
        // for each swipe opening.
        if (sIsSwipeCardOpening) {
            sIsSwipeCardOpening = false;
            Launcher launcher = Launcher.getLauncher();
            if (launcher != null) {
                launcher.closeFolder();
                launcher.closeOpenedManualStack();
            }
            AbilityFormManager.getInstance().removeView(false);
        }
    }

    @Override
    public float getIconInterpolation(float progress) {
        return CARD_INTERPOLATOR.getInterpolation(progress);
    }

    @Override
    public float getIconCorner(float progress) {
        // Uses the large corner radius dimension in pixels; with no floating view it falls back to
        // 35.
        if (mFloatingView != null) {
            return mFloatingView.getContext().getResources().getDimensionPixelSize(
                    R.dimen.magic_corner_radius_large);
        }
        return 35;
    }

    @Override
    public float getWindowAlphaInterpolation(float progress) {
        return convertInterpolatorPercent(progress, WINDOW_ANIMATION_ALPHA_START_POINT,
                WINDOW_ANIMATION_ALPHA_END_POINT, mWindowAlphaInterpolator);
    }

    @Override
    public float getWindowCropInterpolation(float progress) {
        return CARD_INTERPOLATOR.getInterpolation(progress);
    }

    @Override
    public float getWindowCorner(RemoteAnimationTarget target, float progress,
                                 LaunchProgressParams params, float windowScale) {
        progress = convertInterpolatorPercent(progress, WINDOW_ANIMATION_CORNER_START_POINT,
                WINDOW_ANIMATION_CORNER_END_POINT, mWindowCornerInterpolator);
        // Example: icon corner 30, window corner 90, converted progress 0.5 and windowScale 0.5
        // give (30 + 60 * 0.5) / 0.5 = 120; a compression target then gets 84. The result is also
        // kept in mCurrentWindowCorner.
        float corner = (mIconCorner + (mWindowCorner - mIconCorner) * progress) / windowScale;
        if (GestureUtil.isCompressionTarget(target)) {
            corner *= 0.7f;
        }
        mCurrentWindowCorner = corner;
        return corner;
    }

    @Override
    public void applyToIconView(float progress) {
        // In split screen the floating view is hidden once progress reaches 0.10, so only earlier
        // frames reach the layout code below.
        if (SplitScreenMgr.getInstance().isInSplitScreenState()
                && progress >= WINDOW_ANIMATION_ALPHA_END_POINT) {
            mFloatingView.setVisibility(View.GONE);
            return;
        }
        if (!(mFloatingView instanceof FloatingCardView)) {
            return;
        }
        // Outside split screen the floating card stays visible only up to progress 0.2.
        if (progress > CARD_ANIMATION_ALPHA_EDGE_POINT) {
            mFloatingView.setVisibility(View.GONE);
            return;
        }
        progress = getIconInterpolation(progress);
        RectF windowRect = new RectF(mIconRect);
        RectF cropRect = new RectF(mWindowRect);
        LaunchProgressParams params = new LaunchProgressParams(progress, windowRect, cropRect);
        Rect contentCropRect = new Rect(mWindowRect);
        // With no targets, the crop stays the full window rect.
        if (mTargets != null && mTargets.length > 0) {
            RemoteAnimationTarget target = mTargets[0];
            calculateWindowCrop(contentCropRect, params, target, cropRect);
        } else {
            Logger.err(TAG, "mTargets is empty or has a length of 0");
        }
        Matrix matrix = new Matrix();
        float toScale = getWindowCropScale(params);
        matrix.setScale(toScale, toScale);
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            // In split screen the center moves toward the split window center. Example: icon
            // center x 100, split center x 500, progress 0.25 gives 100 - (100 - 500) * 0.25 =
            // 200.
            params.mCenterX = mIconRect.centerX() - (mIconRect.centerX()
                    - mSplitWindowRect.centerX()) * progress;
            params.mCenterY = mIconRect.centerY() - (mIconRect.centerY()
                    - mSplitWindowRect.centerY()) * progress;
        }
        // Together with setScale this builds move-crop-center-to-origin, then scale, then move to
        // the animated center, so the crop rect is scaled around its own center.
        matrix.preTranslate(-contentCropRect.centerX(), -contentCropRect.centerY());
        matrix.postTranslate(params.mCenterX, params.mCenterY);

        // map the cropped window rect into the current animation position
        RectF rect = new RectF(contentCropRect);
        matrix.mapRect(rect);
        mLastWindowRect.set(rect);
        mLastProgress = progress;
        ((FloatingCardView) mFloatingView).update(rect, mIconCorner, 1);
    }

    @Override
    public void calculateWindowCrop(Rect cropRect, LaunchProgressParams params,
                                    RemoteAnimationTarget target, RectF cropWindowRect) {
        int cardSideWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        // In portrait, when the target's clip width equals its container width minus two side
        // widths, that side width is trimmed from both crop edges.
        if (params.mIsPortrait && cardSideWidth > 0
                && target.clipRect.width() == target.sourceContainerBounds.width() - cardSideWidth * TWO) {
            cropRect.left +=  cardSideWidth;
            cropRect.right -= cardSideWidth;
        }
        // 应用的长宽比不随窗口Scale而变化
        float otherSide1 = params.mWindowBaseWidth * params.mIconBaseHeight / params.mIconBaseWidth;
        float otherSide2 = params.mWindowBaseHeight * params.mIconBaseWidth / params.mIconBaseHeight;
        if (params.mIsPortrait) {
            if (params.mIsWidthAligned) {
                int scaleWidth = (int) (otherSide1
                        + (cropWindowRect.height() - otherSide1) * params.mProgress);
                float marginToProgress = (mWindowRect.height() - scaleWidth) / TWO;
                int cropDy = (int) marginToProgress;
                cropRect.inset(0, cropDy);
                // mDy records the vertical inset only; the horizontal branches leave it unchanged.
                mDy = cropDy;
            } else {
                int scaleWidth = (int) (otherSide2
                        + (cropWindowRect.width() - otherSide2) * params.mProgress);
                int cropDx = (int) ((mWindowRect.width() - scaleWidth) / TWO);
                cropRect.inset(cropDx, 0);
            }
        } else {
            if (params.mIsWidthAligned) {
                int scaleWidth = (int) (otherSide1
                        + (cropWindowRect.width() - otherSide1) * params.mProgress);
                int cropDx = (int) ((mWindowRect.width() - scaleWidth) / TWO);
                cropRect.inset(cropDx, 0);
            } else {
                int scaleHeight = (int) (otherSide2
                        + (cropWindowRect.height() - otherSide2) * params.mProgress);
                float marginToProgress = (mWindowRect.height() - scaleHeight) / TWO;
                int cropDy = (int) marginToProgress;
                cropRect.inset(0, cropDy);
                mDy = cropDy;
            }
        }
    }

    @Override
    public float getWindowCropScale(LaunchProgressParams params) {
        // Scale grows linearly from icon size to window size along the aligned axis. Example:
        // window width 1000, icon width 200, progress 0.5 gives (800 * 0.5 + 200) / 1000 = 0.6;
        // progress 0 gives 0.2 and progress 1 gives 1.
        return params.mIsWidthAligned
                ? ((params.mWindowBaseWidth - params.mIconBaseWidth) * params.mProgress
                + params.mIconBaseWidth) / params.mWindowBaseWidth
                : ((params.mWindowBaseHeight - params.mIconBaseHeight) * params.mProgress
                + params.mIconBaseHeight) / params.mWindowBaseHeight;
    }

    public static boolean isSwipeCardOpening() {
        return sIsSwipeCardOpening;
    }

    /**
     * set sIsSwipeCardOpening value
     *
     * @param isSwipeCardOpening boolean
     */
    public static void setSwipeCardOpening(boolean isSwipeCardOpening) {
        CardLaunchAnimation.sIsSwipeCardOpening = isSwipeCardOpening;
    }
}
