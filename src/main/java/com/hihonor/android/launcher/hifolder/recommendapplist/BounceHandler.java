package com.hihonor.android.launcher.hifolder.recommendapplist;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Elastic overscroll for a scrolling view: a drag past an edge the view has reached moves the
 * whole view, damped, in the drag direction; on release it springs back.
 */
public class BounceHandler {
    private static final float DAMPING = 0.35f;

    private static final long RESTORE_DURATION = 250L;

    /**
     * A view that can tell which of its edges it has scrolled to.
     */
    public interface BounceView {
        boolean isLeft();

        boolean isRight();

        boolean isTop();

        boolean isBottom();
    }

    private final View mView;

    private final BounceView mBounceView;

    private float mDownX;

    private float mDownY;

    private boolean mIsBouncing = false;

    private ValueAnimator mRestoreAnimator;

    public <T extends View & BounceView> BounceHandler(T view) {
        mView = view;
        mBounceView = view;
    }

    /**
     * Notes where a touch starts; called for every event the view may intercept.
     *
     * @param event the event
     */
    public void handleInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startFrom(event);
        }
    }

    /**
     * Moves the view while a drag goes past a reached edge.
     *
     * @param event the event
     * @return true when the event was used for the bounce
     */
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startFrom(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                boolean isHorizontal = Math.abs(dx) >= Math.abs(dy);
                boolean isPastEdge = isHorizontal
                        ? (dx > 0 && mBounceView.isLeft()) || (dx < 0 && mBounceView.isRight())
                        : (dy > 0 && mBounceView.isTop()) || (dy < 0 && mBounceView.isBottom());
                if (!isPastEdge) {
                    if (mIsBouncing) {
                        restore();
                    }
                    return false;
                }
                mIsBouncing = true;
                mView.setTranslationX(isHorizontal ? dx * DAMPING : 0f);
                mView.setTranslationY(isHorizontal ? 0f : dy * DAMPING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBouncing) {
                    restore();
                    return true;
                }
                return false;
            default:
                return mIsBouncing;
        }
    }

    private void startFrom(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        if (mRestoreAnimator != null) {
            mRestoreAnimator.cancel();
            mIsBouncing = mView.getTranslationX() != 0f || mView.getTranslationY() != 0f;
        }
    }

    private void restore() {
        mIsBouncing = false;
        final float startX = mView.getTranslationX();
        final float startY = mView.getTranslationY();
        mRestoreAnimator = ValueAnimator.ofFloat(1f, 0f);
        mRestoreAnimator.setDuration(RESTORE_DURATION);
        mRestoreAnimator.setInterpolator(new DecelerateInterpolator());
        mRestoreAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            mView.setTranslationX(startX * fraction);
            mView.setTranslationY(startY * fraction);
        });
        mRestoreAnimator.start();
    }
}
