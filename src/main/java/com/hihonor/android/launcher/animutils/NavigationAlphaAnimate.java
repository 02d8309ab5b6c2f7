package com.hihonor.android.launcher.animutils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Paint;

import com.hihonor.android.launcher.layout.LayoutUtil;

/**
 * The fade of the page indicator points when the page changes: the new current point goes from
 * the normal alpha to opaque while the point left behind goes back to the normal alpha. The
 * background of the indicator may follow the same animation.
 */
public class NavigationAlphaAnimate {
    private static final int NORMAL_ALPHA = 76;

    private static final int FULL_ALPHA = 255;

    private static final long DURATION = 250L;

    private final ValueAnimator mAnimator;

    private IAlphaUpdateListener mAlphaUpdateListener;

    /**
     * @param isReverse whether the animated value goes from 1 to 0 instead of from 0 to 1
     */
    public NavigationAlphaAnimate(boolean isReverse) {
        mAnimator = isReverse ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(Curves.STANDARD);
        mAnimator.addUpdateListener(animation -> {
            if (mAlphaUpdateListener != null) {
                mAlphaUpdateListener.onAlphaUpdate((float) animation.getAnimatedValue());
            }
        });
    }

    public void setOnAlphaUpdateListener(IAlphaUpdateListener listener) {
        mAlphaUpdateListener = listener;
    }

    public void setBackgroundAnimUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        if (listener != null) {
            mAnimator.addUpdateListener(listener);
        }
    }

    public void setBackgroundAnimListener(Animator.AnimatorListener listener) {
        if (listener != null) {
            mAnimator.addListener(listener);
        }
    }

    /**
     * Starts the fade again from the beginning.
     */
    public void animationStart() {
        mAnimator.cancel();
        mAnimator.start();
    }

    /**
     * Stops the fade and drops the listeners.
     */
    public void animationRelease() {
        mAnimator.cancel();
        mAnimator.removeAllUpdateListeners();
        mAnimator.removeAllListeners();
        mAlphaUpdateListener = null;
    }

    /**
     * Sets the alpha of the point at index while the page moves to currentScreen (forward: from
     * the page before it; backward: from the page after it). In the two-column layout the current
     * page shows two points.
     */
    public void setPaintAlpha(Paint paint, boolean isForward, int currentScreen, int index, float alphaValue) {
        int currentWidth = LayoutUtil.isTwoColumnLayout() ? 2 : 1;
        int previousScreen = isForward ? currentScreen - currentWidth : currentScreen + currentWidth;
        int range = FULL_ALPHA - NORMAL_ALPHA;
        if (index >= currentScreen && index < currentScreen + currentWidth) {
            paint.setAlpha(NORMAL_ALPHA + (int) (range * alphaValue));
        } else if (index >= previousScreen && index < previousScreen + currentWidth) {
            paint.setAlpha(FULL_ALPHA - (int) (range * alphaValue));
        } else {
            paint.setAlpha(NORMAL_ALPHA);
        }
    }

    /**
     * Told each frame of the fade.
     */
    public interface IAlphaUpdateListener {
        void onAlphaUpdate(float alphaValue);
    }
}
