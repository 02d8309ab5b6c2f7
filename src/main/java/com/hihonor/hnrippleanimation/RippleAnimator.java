/*
 * Adapts a RippleField to the Animator API so callers can attach standard AnimatorListeners. The
 * anchor is either an explicit point or the center of an anchor view in window coordinates. On
 * start, each list view other than the anchor view becomes a RippleNode at its center, whose
 * callbacks write scale and translation onto the view and restore it on end. Start and cancel
 * listeners are notified here, and end listeners when the field reports its end through the inner
 * listener. Tuning setters forward to the field and return this for chaining.
 */
package com.hihonor.hnrippleanimation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * RippleAnimator
 *
 * @see Animator
 */
public class RippleAnimator extends Animator {
    private final static String TAG = "RippleAnimator";
    private final static int POS_SIZE = 2;
    private final static int HALF_FACTOR = 2;

    private RippleField field;
    /**
     * Set only by the view constructor; used to keep the anchor view out of the node list.
     */
    private View anchor;
    /**
     * May be null, in which case start adds no nodes.
     */
    private final List<View> mViewList;

    /**
     * Constructs RippleAnimator with anchor point coordinator position.
     *
     * @param position anchor point position
     * @param viewList view list
     */
    public RippleAnimator(@NonNull @Size(POS_SIZE) int[] position, List<View> viewList) {
        // Longer arrays are accepted; only the first two entries are read, as x and y.
        if (position == null || position.length < POS_SIZE) {
            throw new IllegalArgumentException("input position must be an array of two integers");
        }
        this.mViewList = viewList;
        field = new RippleField(position[0], position[1]);
        initInnerListener();
    }

    /**
     * Constructs RippleAnimator with anchor view.
     *
     * @param anchorView anchor view
     * @param viewList view list
     */
    public RippleAnimator(@NonNull View anchorView, List<View> viewList) {
        this.anchor = anchorView;
        int[] location = new int[POS_SIZE];

        // The anchor's top-left in window coordinates is shifted by half its size to its center,
        // and integer division drops an odd pixel. Example: at (100, 200) with size 61x40 the
        // anchor point is (130, 220).
        anchorView.getLocationInWindow(location);
        location[0] += (anchor.getWidth() / HALF_FACTOR);
        location[1] += (anchor.getHeight() / HALF_FACTOR);
        this.mViewList = viewList;
        field = new RippleField(location[0], location[1]);
        initInnerListener();
    }

    /**
     * Bridges the field's own end callback to this Animator's end listeners.
     */
    private void initInnerListener() {
        RippleField.InnerAnimatorListener listener = new RippleField.InnerAnimatorListener() {
            @Override
            public void onAnimationEnd() {
                notifyEndListeners();
            }
        };
        field.addEndListener(listener);
    }

    @Override
    public void start() {
        // Nodes are built at start, so view positions and sizes are read when the ripple begins;
        // start listeners run before the field starts.
        addRippleNodes();
        notifyStartListeners();
        field.start();
    }

    /**
     * Add RippleNode
     *
     * @param view The animation view.
     */
    public void addRippleNode(final View view) {
        int[] location = new int[POS_SIZE];
        view.getLocationInWindow(location);

        int width = view.getWidth();
        int height = view.getHeight();
        // The node origin is the view's center and its rect is the view's full bounds, both in
        // window coordinates.
        RippleNode node = new RippleNode(location[0] + width / HALF_FACTOR,
                location[1] + height / HALF_FACTOR);

        int left = location[0];
        int top = location[1];
        int right = left + width;
        int bottom = top + height;
        node.setRect(left, top, right, bottom);
        node.addRippleNodeListener(new RippleNode.RippleNodeListener() {
            @Override
            public void onUpdate(float transX, float transY, float scale) {
                // Scale is applied about the view's own pivot point, which by default is its
                // center.
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setTranslationX(transX);
                view.setTranslationY(transY);
            }

            @Override
            public void onEnd(float transX, float transY) {
                // Restores translation and scale and does not use the final values passed in.
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
        field.addNode(node);
    }

    /**
     * Add RippleNodes
     * <p>
     */
    private void addRippleNodes() {
        if (mViewList == null) {
            return;
        }
        for (final View view : mViewList) {
            // Reference comparison, so the anchor view is never added as a node.
            if (anchor != null && anchor == view) {
                continue;
            }
            addRippleNode(view);
        }
    }

    @Override
    public void cancel() {
        // The field is stopped before the cancel listeners run.
        field.cancel();
        notifyCancelListeners();
    }

    private void notifyStartListeners() {
        if (getListeners() != null) {
            // Listeners are called from a clone, so a callback can add or remove listeners without
            // disturbing the loop.
            ArrayList<AnimatorListener> temp = (ArrayList<AnimatorListener>) getListeners().clone();
            final int size = temp.size();
            for (int i = 0; i < size; i++) {
                AnimatorListener listener = temp.get(i);
                if (listener != null) {
                    listener.onAnimationStart(this);
                }
            }
        }
    }

    private void notifyEndListeners() {
        if (getListeners() != null) {
            ArrayList<AnimatorListener> temp = (ArrayList<AnimatorListener>) getListeners().clone();
            final int size = temp.size();
            for (int i = 0; i < size; i++) {
                AnimatorListener listener = temp.get(i);
                if (listener != null) {
                    listener.onAnimationEnd(this);
                }
            }
        }
    }

    private void notifyCancelListeners() {
        if (getListeners() != null) {
            ArrayList<AnimatorListener> temp = (ArrayList<AnimatorListener>) getListeners().clone();
            final int size = temp.size();
            for (int i = 0; i < size; i++) {
                AnimatorListener listener = temp.get(i);
                if (listener != null) {
                    listener.onAnimationCancel(this);
                }
            }
        }
    }

    /**
     * setImpactRadius
     * <p>
     *
     * @param radius radius
     * @return RippleAnimator
     */
    public RippleAnimator setImpactRadius(int radius) {
        field.setImpactRadius(radius);

        return this;
    }

    /**
     * Set the maximum vibration coefficient
     * <p>
     *
     * @param aCoefficient Vibration coefficient
     * @return RippleAnimator
     */
    public RippleAnimator setAmplitudeCoefficient(float aCoefficient) {
        field.setAmplitudeCoefficient(aCoefficient);

        return this;
    }

    /**
     * Set the ripple velocity
     * <p>
     *
     * @param velocity rippleVelocity
     * @return RippleAnimator
     */
    public RippleAnimator setVelocity(float velocity) {
        field.setRippleVelocity(velocity);
        return this;
    }

    /**
     * Set duration of the animator
     * <p>
     *
     * @param duration long
     * @return RippleAnimator
     */
    @Override
    public RippleAnimator setDuration(long duration) {
        // Forwards to the field and narrows the return type so that calls can be chained.
        field.setDuration(duration);

        return this;
    }

    /**
     * Set rect intersection flag
     * <p>
     *
     * @param isIntersection If control the attributes of the intersecting view
     * @return RippleAnimator
     */
    public RippleAnimator setRectIntersectionFlg(boolean isIntersection) {
        field.setRectIntersectionFlg(isIntersection);

        return this;
    }

    /**
     * Always returns 0.
     * <p>
     *
     * @return number of milliseconds
     */
    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * Start delay is not kept here: this reports 0 and setStartDelay discards its argument.
     */
    @Override
    public long getStartDelay() {
        return 0;
    }

    /**
     * An interpolator passed here is discarded.
     */
    @Override
    public void setInterpolator(TimeInterpolator timeInterpolator) {
        // do nothing
    }

    /**
     * Running state is not tracked here, so this answers false before, during and after the
     * ripple.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void setStartDelay(long startDelay) {
        // do nothing
    }
}
