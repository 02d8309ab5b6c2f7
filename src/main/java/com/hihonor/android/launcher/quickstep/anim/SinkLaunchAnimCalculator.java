package com.hihonor.android.launcher.quickstep.anim;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;

/**
 * Works out, frame by frame, where the sink launch animation puts the icon and the app window: the
 * icon grows from its place to the window's width while fading out, and the window grows out of
 * the icon, its crop opening from a square to the full window and its corners turning from the
 * icon's into the screen's. The curves and points are the launch animation's (AppLaunchAnimation).
 * The radii handed out are in the surfaces' own space, before their matrix scale.
 */
public class SinkLaunchAnimCalculator {
    /**
     * On compressed (letterboxed) windows the corner shrinks to this part.
     */
    private static final float COMPRESSION_CORNER_RATIO = 0.7f;

    private static final Interpolator ADAPTIVE_CROP_INTERPOLATOR = new LinearInterpolator();

    protected final Rect mWindowBounds = new Rect();

    protected final RectF mIconBounds = new RectF();

    protected final boolean mIsAdaptiveIcon;

    /**
     * The icon's corner radius on screen at its start size.
     */
    protected final float mIconCorner;

    /**
     * The screen's corner radius, the window's at the end.
     */
    protected final float mWindowCorner;

    private boolean mIsCompressionTarget;

    /**
     * @param context any context of the launcher
     * @param windowBounds the app window's bounds at the end
     * @param iconBounds the icon's bounds at the start
     * @param isAdaptive whether the icon has the window's shape (adaptive icons fill their square)
     * @param iconCorner the icon's corner radius at the start
     */
    public SinkLaunchAnimCalculator(Context context, Rect windowBounds, RectF iconBounds,
            boolean isAdaptive, float iconCorner) {
        mWindowBounds.set(windowBounds);
        mIconBounds.set(iconBounds);
        mIsAdaptiveIcon = isAdaptive;
        mIconCorner = iconCorner;
        float cornerRadius = RoundCornerProcessUtil.getWindowCornerRadius(context);
        // A reported radius of exactly 0 falls back to the default corner.
        mWindowCorner = Float.compare(cornerRadius, 0f) == 0
                ? AppLaunchAnimation.DEFAULE_BASE_CORNER * context.getResources().getDisplayMetrics().density
                : cornerRadius;
    }

    public void setCompressionTarget(boolean isCompressionTarget) {
        mIsCompressionTarget = isCompressionTarget;
    }

    /**
     * The two-segment icon curve of the launch animation.
     *
     * @param progress the animation's fraction
     * @return the interpolated progress
     */
    public float calIconInterpolation(float progress) {
        float interpolation;
        if (progress < AppLaunchAnimation.sIconAnimationEdgePoint) {
            interpolation = convertInterpolatorPercent(progress, 0,
                    AppLaunchAnimation.sIconAnimationEdgePoint, AppLaunchAnimation.sIconPartOneInterpolator);
            interpolation *= AppLaunchAnimation.sIconAnimationCoefficient;
        } else {
            interpolation = convertInterpolatorPercent(progress, AppLaunchAnimation.sIconAnimationEdgePoint,
                    AppLaunchAnimation.LAUNCH_ANIMATION_END_PERCENT, AppLaunchAnimation.sIconPartTwoInterpolator);
            interpolation *= AppLaunchAnimation.sIconAnimationStartRatio;
            interpolation += AppLaunchAnimation.sIconAnimationCoefficient;
        }
        return interpolation;
    }

    /**
     * The icon's scale: from 1 to the window's base width over the icon's.
     *
     * @param params the interpolated progress and sizes
     * @return the scale
     */
    public float calIconScale(AppLaunchAnimation.LaunchProgressParams params) {
        return (params.mWindowBaseWidth - params.mIconBaseWidth) * params.mProgress / params.mIconBaseWidth + 1f;
    }

    /**
     * The icon fades out between the icon alpha points.
     *
     * @param progress the animation's fraction
     * @return the alpha
     */
    public float calIconAlpha(float progress) {
        return 1f - convertPercent(progress, AppLaunchAnimation.sIconAnimationAlphaStartPoint,
                AppLaunchAnimation.sIconAnimationAlphaEndPoint);
    }

    /**
     * The icon's corner: the icon's own, grown with it, then blended into the screen's as the
     * window's is, so both surfaces show the same corner.
     *
     * @param progress the animation's fraction
     * @param scale the icon's current scale
     * @return the radius before the icon's scale
     */
    public float calIconCorner(float progress, float scale) {
        if (scale <= 0f) {
            return mIconCorner;
        }
        return calScreenCorner(progress, mIconCorner * scale) / scale;
    }

    /**
     * Crops the window: its long side opens from a square to the full length, trimmed equally at
     * both ends.
     *
     * @param cropRect the window's bounds in, the crop out
     * @param params the interpolated progress and sizes
     * @return the trim at each end along the height, 0 in landscape
     */
    public int calAppWindowCropAndDy(Rect cropRect, AppLaunchAnimation.LaunchProgressParams params) {
        float cropProgress = calWindowCropInterpolation(params.mProgress);
        if (params.mIsPortrait) {
            int length = (int) (params.mWindowBaseWidth
                    + (mWindowBounds.height() - params.mWindowBaseWidth) * cropProgress);
            int dy = (mWindowBounds.height() - length) / 2;
            cropRect.inset(0, dy);
            return dy;
        }
        int length = (int) (params.mWindowBaseWidth
                + (mWindowBounds.width() - params.mWindowBaseWidth) * cropProgress);
        cropRect.inset((mWindowBounds.width() - length) / 2, 0);
        return 0;
    }

    /**
     * The window's scale: its base width goes from the icon's to its own.
     *
     * @param params the interpolated progress and sizes
     * @return the scale
     */
    public float calAppWindowCropScale(AppLaunchAnimation.LaunchProgressParams params) {
        float width = (params.mWindowBaseWidth - params.mIconBaseWidth) * params.mProgress
                + params.mIconBaseWidth;
        return width / params.mWindowBaseWidth;
    }

    /**
     * The window's corner: the icon's grown corner, blended into the screen's after the corner
     * edge point; smaller on compressed windows.
     *
     * @param progress the animation's fraction
     * @param params the interpolated progress and sizes
     * @param windowScale the window's current scale
     * @return the radius before the window's scale
     */
    public float calAppWindowCorner(float progress, AppLaunchAnimation.LaunchProgressParams params,
            float windowScale) {
        float iconScale = calIconScale(params);
        float cornerRadius = calScreenCorner(progress, mIconCorner * iconScale);
        if (windowScale > 0f) {
            cornerRadius /= windowScale;
        }
        if (mIsCompressionTarget && progress > AppLaunchAnimation.sWindowAnimationCornerEdgePoint) {
            cornerRadius *= COMPRESSION_CORNER_RATIO;
        }
        return cornerRadius;
    }

    /**
     * The window fades in between the window alpha points.
     *
     * @param progress the animation's fraction
     * @return the alpha
     */
    public float calAppWindowAlpha(float progress) {
        return convertInterpolatorPercent(progress, AppLaunchAnimation.sWindowAnimationAlphaStartPoint,
                AppLaunchAnimation.sWindowAnimationAlphaEndPoint, AppLaunchAnimation.sWindowAlphaInterpolator);
    }

    /**
     * The on-screen corner: the grown icon corner until the edge point; after it, the corner at
     * the edge point blended into the screen's.
     */
    private float calScreenCorner(float progress, float grownIconCorner) {
        if (progress <= AppLaunchAnimation.sWindowAnimationCornerEdgePoint) {
            return grownIconCorner;
        }
        float edgeProgress = calIconInterpolation(AppLaunchAnimation.sWindowAnimationCornerEdgePoint);
        float baseWidth = Math.min(mWindowBounds.width(), mWindowBounds.height());
        float iconBaseWidth = mWindowBounds.width() < mWindowBounds.height()
                ? mIconBounds.width() : mIconBounds.height();
        float edgeCorner = iconBaseWidth <= 0f ? mIconCorner
                : mIconCorner * ((baseWidth - iconBaseWidth) * edgeProgress / iconBaseWidth + 1f);
        float blend = convertInterpolatorPercent(progress, AppLaunchAnimation.sWindowAnimationCornerStartPoint,
                AppLaunchAnimation.sWindowAnimationCornerEndPoint, AppLaunchAnimation.sWindowCornerInterpolator);
        return edgeCorner + (mWindowCorner - edgeCorner) * blend;
    }

    /**
     * Adaptive icons open the crop from the start on a straight line; other icons from the launch
     * start percent on the crop curve.
     */
    private float calWindowCropInterpolation(float progress) {
        float startPercent = mIsAdaptiveIcon ? 0f : AppLaunchAnimation.sLaunchAnimationStartPercent;
        Interpolator interpolator = mIsAdaptiveIcon ? ADAPTIVE_CROP_INTERPOLATOR
                : AppLaunchAnimation.sWindowCropInterpolator;
        return convertInterpolatorPercent(progress, startPercent,
                AppLaunchAnimation.LAUNCH_ANIMATION_END_PERCENT, interpolator);
    }

    private static float convertInterpolatorPercent(float percent, float start, float end,
            Interpolator interpolator) {
        float converted = convertPercent(percent, start, end);
        return interpolator == null ? converted : interpolator.getInterpolation(converted);
    }

    /**
     * The percent's place in start..end: 0 at or before the start (or for an empty range), 1 at or
     * after the end.
     */
    private static float convertPercent(float percent, float startPercent, float endPercent) {
        if (startPercent >= percent || startPercent >= endPercent) {
            return 0f;
        }
        if (percent >= endPercent) {
            return 1f;
        }
        return (percent - startPercent) / (endPercent - startPercent);
    }
}
