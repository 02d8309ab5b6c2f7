/*
 * Holds the scale, corner radius, displacement and bounds of one animated target, and runs a
 * callback each time they change. Values are written through updateValue, either directly by
 * callers or frame by frame from the animator built in animatorToDefault. That animator eases
 * everything back to the default rect and corner radius, with scale 1 and zero displacement. The
 * returned animator is not started here, so the caller must start it, and cancelAnimation stops
 * whichever animator is current.
 */
package com.hihonor.android.launcher.tasktransfercenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.hihonor.android.launcher.quickstep.util.Interpolators;

public class AnimatedValue {
    /**
     * Current animator from animatorToDefault. It is set back to null when that animator ends, so
     * a non-null value means one may still be pending or running.
     */
    public ValueAnimator mValueAnimator;

    /**
     * Run at the end of every updateValue, after all fields have been written, so it sees a
     * consistent set of values.
     */
    public final Runnable mUpdateCallback;

    /**
     * Starts at 0 until the first updateValue, as do the corner radius and both displacements.
     */
    public float mScale;

    public float mCornerRadius;

    public RectF mCurrentRect;

    public float mDisplacementX;

    public float mDisplacementY;

    public final float mDefaultCornerRadius;

    public final RectF mDefaultRect;

    /**
     * Reused by getCurrentRect, so every caller gets the same instance and the next call
     * overwrites it.
     */
    public Rect mTempCurrentRect = new Rect();

    public AnimatedValue(Runnable updateCallback, float defaultCornerRadius, Rect defaultRect) {
        mUpdateCallback = updateCallback;
        mDefaultCornerRadius = defaultCornerRadius;
        // Two separate copies, so writes into mCurrentRect never change the default bounds.
        mCurrentRect = new RectF(defaultRect);
        mDefaultRect = new RectF(defaultRect);
    }

    public float getScale() {
        return mScale;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public float getDisplacementX() {
        return mDisplacementX;
    }

    public float getDisplacementY() {
        return mDisplacementY;
    }

    public Rect getCurrentRect() {
        // Casting truncates toward zero, so 10.7 becomes 10 and -2.5 becomes -2.
        mTempCurrentRect.set((int) mCurrentRect.left, (int) mCurrentRect.top,
            (int) mCurrentRect.right, (int) mCurrentRect.bottom);
        return mTempCurrentRect;
    }

    public RectF getCurrentRectF() {
        return mCurrentRect;
    }

    public void updateValue(float scale, RectF currentRect, float displacementX, float displacementY,
        float cornerRadius) {
        mScale = scale;
        mCornerRadius = cornerRadius;
        mDisplacementX = displacementX;
        mDisplacementY = displacementY;
        // Coordinates are copied rather than keeping the passed rect, because animatorToDefault
        // passes one rect that it refills on every frame.
        mCurrentRect.set(currentRect.left, currentRect.top, currentRect.right,
            currentRect.bottom);
        mUpdateCallback.run();
    }

    public ValueAnimator animatorToDefault(TimeInterpolator interpolator) {
        // If a previous animator had started, cancelling it fires its end callback, which snaps
        // values to the defaults before the start values below are read.
        cancelAnimation();
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        // The animator itself runs linearly, and the easing passed in is applied to its fraction
        // in the update listener.
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Log.d("applyToOneAppTarget", "animation start corners = " + mCornerRadius);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached on cancel, so either way the exact defaults are written, removing
                // any leftover from overshoot or a skipped final frame.
                updateValue(1, mDefaultRect, 0, 0, mDefaultCornerRadius);
                if (mValueAnimator == animation) {
                    mValueAnimator = null;
                }
            }
        });
        // Start values are captured now, when the animator is built, not when it starts.
        final float startScale = mScale;
        final float startDisplacementX = mDisplacementX;
        final float startDisplacementY = mDisplacementY;
        final float startCornerRadius = mCornerRadius;
        final float startTop = mCurrentRect.top;
        final float startBottom = mCurrentRect.bottom;
        final RectF currentRect = new RectF();
        mValueAnimator.addUpdateListener(animation -> {
            // Ignores frames from an animator that has since been replaced.
            if (mValueAnimator != animation) {
                return;
            }
            final float progress = animation.getAnimatedFraction();
            // With no interpolator given, an overshooting curve is used, so the eased fraction can
            // pass 1 and values briefly go beyond their defaults.
            final float interpolatedProgress =
                (interpolator == null ? Interpolators.OVERSHOOT_1_2 : interpolator).getInterpolation(progress);
            final float cornerRadius = (mDefaultCornerRadius - startCornerRadius) * interpolatedProgress
                + startCornerRadius;
            // Left and right jump to the default at once, and only top and bottom move. For
            // example, startTop 100, default top 0 and eased progress 0.5 give top 50.
            currentRect.set(mDefaultRect.left, (mDefaultRect.top - startTop) * interpolatedProgress + startTop,
                mDefaultRect.right, (mDefaultRect.bottom - startBottom) * interpolatedProgress + startBottom);
            // Scale eases toward 1, so a start of 0.8 at eased progress 0.5 gives 0.9.
            final float scale = (1 - startScale) * interpolatedProgress + startScale;
            final float translationX = (0 - startDisplacementX) * interpolatedProgress + startDisplacementX;
            final float translationY = (0 - startDisplacementY) * interpolatedProgress + startDisplacementY;
            updateValue(scale, currentRect, translationX, translationY, cornerRadius);
        });
        return mValueAnimator;
    }

    public void cancelAnimation() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    @Override
    public String toString() {
        return "AnimatedValue{" + "mScale=" + mScale + ", mCornerRadius=" + mCornerRadius
            + ", mCurrentRect=" + mCurrentRect + ", mDisplacementX =" + mDisplacementX
            + ", mDefaultCornerRadius=" + mDefaultCornerRadius + ", mDisplacementY=" + mDisplacementY
            + '}';
    }
}
