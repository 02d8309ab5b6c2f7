package com.android.quickstep.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;

import com.hihonor.android.launcher.quickstep.AnimatedFloat;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;

/**
 * Places the live window of a task where its page in recents would be: the window is moved,
 * scaled and clipped by the gesture's transform parameters, plus the page's scroll and offsets.
 */
public class TaskViewSimulator {
    /**
     * Offset of the window on the primary axis (the page moving in recents).
     */
    public final AnimatedFloat taskPrimaryTranslation = new AnimatedFloat();

    /**
     * Offset of the window on the secondary axis.
     */
    public final AnimatedFloat taskSecondaryTranslation = new AnimatedFloat();

    /**
     * Scale of the window while its page plays the click animation.
     */
    public final AnimatedFloat taskViewAnimScale = new AnimatedFloat();

    private final ClipAnimationHelper mClipAnimationHelper;

    private RemoteAnimationTarget[] mTargets = new RemoteAnimationTarget[0];

    private final RectF mCurrentCropRect = new RectF();

    private final RectF mCurrentRect = new RectF();

    private final Matrix mMatrix = new Matrix();

    private float mScrollOffset;

    private boolean mDrawsBelowRecents;

    private boolean mClickAnimEnabled;

    public TaskViewSimulator(Context context) {
        mClipAnimationHelper = new ClipAnimationHelper(context);
        taskViewAnimScale.value = 1f;
    }

    /**
     * The window this simulator moves.
     *
     * @param runningTarget the window of the task
     */
    public void setPreview(RemoteAnimationTarget runningTarget) {
        mTargets = new RemoteAnimationTarget[] {runningTarget};
        mClipAnimationHelper.updateSource(new Rect(), runningTarget);
        Rect bounds = runningTarget.screenSpaceBounds;
        mCurrentCropRect.set(0, 0, bounds.width(), bounds.height());
    }

    public ClipAnimationHelper getClipAnimationHelper() {
        return mClipAnimationHelper;
    }

    public void setScroll(float scroll) {
        mScrollOffset = scroll;
    }

    /**
     * Whether the window is drawn under the recents view (while recents shows its page).
     *
     * @param drawsBelowRecents true to draw it under
     */
    public void setDrawsBelowRecents(boolean drawsBelowRecents) {
        mDrawsBelowRecents = drawsBelowRecents;
    }

    /**
     * Whether the click scale of the page applies to the window.
     *
     * @param enabled true to apply it
     */
    public void setClickAnimEnabled(boolean enabled) {
        mClickAnimEnabled = enabled;
    }

    /**
     * Moves the window for the parameters.
     *
     * @param params the gesture's transform parameters
     */
    public void apply(ClipAnimationHelper.TransformParams params) {
        if (mTargets.length == 0 || params == null) {
            return;
        }
        params.setOffsetX(mScrollOffset + taskPrimaryTranslation.value);
        if (taskSecondaryTranslation.value != 0) {
            params.setTransY(taskSecondaryTranslation.value);
        }
        if (mClickAnimEnabled) {
            params.setOffsetScale(taskViewAnimScale.value);
        }
        RectF current = mClipAnimationHelper.applyTransform(mTargets, params);
        if (current != null) {
            mCurrentRect.set(current);
            mMatrix.setRectToRect(mCurrentCropRect, mCurrentRect, Matrix.ScaleToFit.FILL);
        }
        if (mDrawsBelowRecents) {
            try (SurfaceControl.Transaction t = new SurfaceControl.Transaction()) {
                for (RemoteAnimationTarget target : mTargets) {
                    if (target.leash != null && target.leash.isValid()) {
                        t.setLayer(target.leash, Integer.MIN_VALUE);
                    }
                }
                t.apply();
            }
        }
    }

    /**
     * The part of the window shown, in window coordinates.
     *
     * @return the rect
     */
    public RectF getCurrentCropRect() {
        return mCurrentCropRect;
    }

    /**
     * Where the window is on screen now.
     *
     * @return the rect
     */
    public RectF getCurrentRect() {
        return mCurrentRect;
    }

    /**
     * Maps the crop rect to where the window is on screen now.
     *
     * @return the matrix
     */
    public Matrix getCurrentMatrix() {
        return mMatrix;
    }

    /**
     * Works out where the window goes when a break (interrupting) animation takes over.
     *
     * @param params the gesture's transform parameters
     * @return the target rect
     */
    public RectF calculateBreakAnimTarget(ClipAnimationHelper.TransformParams params) {
        mClipAnimationHelper.calculateBreakAnimTarget(mTargets, params);
        RectF target = mClipAnimationHelper.getBreakAnimTargetRectF();
        return target == null ? new RectF() : new RectF(target);
    }

    /**
     * The corner radius of the break animation's target.
     *
     * @return the radius
     */
    public float getCurrentCornerRadius() {
        return mClipAnimationHelper.getBreakAnimTargetCorner();
    }

    /**
     * Moves the window to a frame of the break animation.
     *
     * @param params the gesture's transform parameters
     * @param rect the frame's rect; replaced by (left, top, width, height) when a size is given
     * @param radius the corner radius
     * @param screenSize the size of the screen
     */
    public void applyBreak(ClipAnimationHelper.TransformParams params, RectF rect, float left,
            float top, float width, float height, float radius, Point screenSize) {
        RectF current = new RectF(rect);
        if (width > 0 && height > 0) {
            current.set(left, top, left + width, top + height);
        }
        if (screenSize != null && current.isEmpty()) {
            current.set(0, 0, screenSize.x, screenSize.y);
        }
        params.setCurrentRect(current).setRadius(radius);
        mClipAnimationHelper.applyBreakTransform(mTargets, params, 0f, 0f);
        mCurrentRect.set(current);
        mMatrix.setRectToRect(mCurrentCropRect, mCurrentRect, Matrix.ScaleToFit.FILL);
    }
}
