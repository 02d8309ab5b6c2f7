package com.hihonor.android.launcher.quickstep;

import android.graphics.Rect;
import android.view.View;

/**
 * Works out how a task view in the recents panel is moved and scaled to grow into its app's
 * full-screen window, for any point of a launch from recents. The task view is taken to scale
 * about its centre.
 */
public class RecentsAnimationInterpolator {
    private final float mStartScale;

    private final float mEndScale;

    private final float mStartX;

    private final float mEndX;

    private final float mStartY;

    private final float mEndY;

    /**
     * @param screenRect the screen, where the app window ends
     * @param containerRect where the task view is now drawn, in the same coordinates
     * @param taskView the task view
     */
    public RecentsAnimationInterpolator(Rect screenRect, Rect containerRect, View taskView) {
        mStartScale = taskView.getScaleX();
        mStartX = taskView.getTranslationX();
        mStartY = taskView.getTranslationY();
        // The drawn width already holds the view's scale, so the width ratio says how much more
        // it has to grow, e.g. a 600 px wide view at scale 1 on a 1080 px screen ends at 1.8.
        mEndScale = containerRect.width() > 0
                ? mStartScale * screenRect.width() / containerRect.width() : mStartScale;
        mEndX = mStartX + screenRect.exactCenterX() - containerRect.exactCenterX();
        mEndY = mStartY + screenRect.exactCenterY() - containerRect.exactCenterY();
    }

    /**
     * @param progress 0 at the task view as it is, 1 when it covers the screen
     * @return the task view's scale and translation at that point
     */
    public TaskWindowBounds interpolate(float progress) {
        return new TaskWindowBounds(
                mStartScale + (mEndScale - mStartScale) * progress,
                mStartX + (mEndX - mStartX) * progress,
                mStartY + (mEndY - mStartY) * progress);
    }

    /**
     * The scale and translation of a task view at one point of the launch.
     */
    public static class TaskWindowBounds {
        private final float mTaskScale;

        private final float mTaskX;

        private final float mTaskY;

        public TaskWindowBounds(float taskScale, float taskX, float taskY) {
            mTaskScale = taskScale;
            mTaskX = taskX;
            mTaskY = taskY;
        }

        public float getTaskScale() {
            return mTaskScale;
        }

        public float getTaskX() {
            return mTaskX;
        }

        public float getTaskY() {
            return mTaskY;
        }
    }
}
