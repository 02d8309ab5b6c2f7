/*
 * Stand-in for the UI kit's HnFabAnimOnHoverListener (com.hihonor.uikit.hwcommon.utils.HnFabAnimOnHoverListener):
 * a hover listener for floating buttons that runs a zoom-out animation when the pointer enters and a reset
 * animation when it leaves, reporting the progress (0 to 1) to its zoom listener.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

public class HnFabAnimOnHoverListener implements View.OnHoverListener {
    private static final long DEFAULT_DURATION = 150L;

    private final View mView;
    private OnZoomAnimatorListener mZoomListener;
    private long mDuration = DEFAULT_DURATION;
    private ValueAnimator mAnimator;

    public HnFabAnimOnHoverListener(View view) {
        mView = view;
    }

    public void setOnAnimatorListener(OnZoomAnimatorListener listener) {
        mZoomListener = listener;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void startHoverEnterAnim() {
        start(true);
    }

    public void startHoverExitAnim() {
        start(false);
    }

    /**
     * Animates on enter and exit; the event is left to the view (false).
     */
    @Override
    public boolean onHover(View view, MotionEvent event) {
        if (!mView.isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_ENTER) {
            startHoverEnterAnim();
        } else if (event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT) {
            startHoverExitAnim();
        }
        return false;
    }

    private void start(boolean zoomOut) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(animation -> {
            if (mZoomListener == null) {
                return;
            }
            float value = (float) animation.getAnimatedValue();
            if (zoomOut) {
                mZoomListener.onZoomOutUpdate(value);
            } else {
                mZoomListener.onZoomResetUpdate(value);
            }
        });
        mAnimator.start();
    }

    /**
     * Told of each step of the hover zoom.
     */
    public interface OnZoomAnimatorListener {
        void onZoomOutUpdate(float value);

        void onZoomResetUpdate(float value);
    }
}
