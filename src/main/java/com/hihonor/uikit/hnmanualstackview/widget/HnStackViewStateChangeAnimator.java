package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

import com.hihonor.dynamicanimation.interpolator.PhysicalInterpolatorBase;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnmanualstackview.widget.callback.StateChangeCallback;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewCloseStateListener;

import java.util.List;

/**
 * StateChangeAnimator
 *
 * This class describes the State Change Animator with Spring Interpolator.
 * Two {@link ValueAnimator} are used to provide the transition effect when you
 * expand and collapse the {@link HnManualStackView}, one is {@link #collapseAnimator} and the other
 * is {@link #expandAnimator}.
 *
 */
public class HnStackViewStateChangeAnimator {
    /**
     * 0 and 1 serve both as the progress range and as the reset values in clearViewTransforms.
     */
    private static final float ANIM_START_VALUE = 0.0f;
    private static final float ANIM_END_VALUE = 1.0f;
    private static final float DEFAULT_SCALE = 1.0f;
    private static final String TAG = "StateChangeAnimator";
    /**
     * These fields are static, so they are shared by every stack view in the process: starting an
     * expand cancels any collapse set, whichever view started it.
     */
    private static ValueAnimator expandAnimator;
    private static ValueAnimator collapseAnimator;
    private static AnimatorSet expandAnimatorSet;
    private static AnimatorSet collapseAnimatorSet;

    /**
     * Resets translation, alpha and scale of the view.
     *
     * @param view The view to reset.
     */
    public static void resetViewState(View view) {
        clearViewTransforms(view);
    }

    /**
     * Set the animator of collapse state with parameters.
     *
     * @param animator contains the description of the collapse animation.
     * @return collapseAnimator
     */
    public static ValueAnimator setCollapseAnimator(ValueAnimator animator) {
        collapseAnimator = animator;
        return collapseAnimator;
    }

    /**
     * Get the duration of the running expand animator.
     *
     * @return If expandAnimator is not empty and running, its duration will be returned,
     * otherwise 0 will be returned.
     */
    public static long getExpandAnimatorDuration() {
        if (expandAnimator == null || !expandAnimator.isRunning()) {
            return 0;
        }
        return expandAnimator.getDuration();
    }

    /**
     * Add the listener to the animator of collapse state.
     *
     * @param layoutManager is the layoutManager in the HnStackView
     * @param autoCollapse whether to animate
     * @param animators the animators to play
     */
    public static void startCollapseAnimationCallBack(
            final HnManualStackViewLayoutManager layoutManager,
            final boolean autoCollapse, final List<Animator> animators) {
        Log.d(TAG, "startCollapseAnimationCallBack");
        if (layoutManager == null) {
            Log.e(TAG, "startCollapseAnimationCallBack: layoutManager is null");
            return;
        }

        // Cancelling the opposing set first keeps both from driving the layout at once. Cancel
        // delivers that set's cancel and end callbacks before the new set starts.
        if (expandAnimatorSet != null) {
            expandAnimatorSet.cancel();
        }
        // Precondition: the layout manager has an adapter and the adapter has a stack view. Only
        // the layout manager itself is null-checked.
        final HnManualStackViewAdapter hnStackViewAdapter = layoutManager.getAdapter();
        HnManualStackView hnStackView = hnStackViewAdapter.getHnStackView();
        StateChangeCallback stateChangeCallback = hnStackView.getStateChangeCallback();
        collapseAnimator = ValueAnimator.ofFloat(ANIM_START_VALUE, ANIM_END_VALUE);
        PhysicalInterpolatorBase<SpringInterpolator> animationInterpolator =
                new SpringInterpolator(layoutManager.getSpringInterpolatorCollapseStiffness(),
                        layoutManager.getSpringInterpolatorCollapseDamping());
        // The duration is the spring's settle time truncated to a long. A duration of 0 jumps
        // straight to progress 1, and listeners still receive end.
        if (autoCollapse) {
            collapseAnimator.setDuration((long) animationInterpolator.getDuration());
        } else {
            collapseAnimator.setDuration(0);
        }
        collapseAnimator.setInterpolator(animationInterpolator);

        collapseAnimatorSet = new AnimatorSet();
        // The caller's animators and the progress animator start together, and the set ends when
        // the longest of them finishes.
        collapseAnimatorSet.playTogether(animators);
        collapseAnimatorSet.playTogether(collapseAnimator);
        // The update listener is on the progress animator only, so layout updates follow the
        // spring progress, not the caller's animators.
        collapseAnimator.addUpdateListener(
                new CollapseAnimatorUpdateListener(hnStackView, layoutManager));
        collapseAnimatorSet.addListener(
                new CollapseAnimatorListener(stateChangeCallback, autoCollapse, hnStackView, layoutManager, hnStackViewAdapter));

        collapseAnimatorSet.start();
    }

    /**
     * Add the listener to the animator of expand state.
     *
     * @param layoutManager is the layoutManager in the HnStackView
     * @param autoExpand expand animate or not
     * @param animators the animators to play
     */
    public static void startExpandAnimationCallBack(
            final HnManualStackViewLayoutManager layoutManager,
            final boolean autoExpand, final List<Animator> animators) {
        Log.d(TAG, "startExpandAnimationCallBack");
        if (layoutManager == null) {
            Log.e(TAG, "startExpandAnimationCallBack: layoutManager is null");
            return;

        }

        // Same rule as for collapse: a running collapse is cancelled before the expand begins.
        if (collapseAnimatorSet != null) {
            collapseAnimatorSet.cancel();
        }

        final HnManualStackViewAdapter hnStackViewAdapter = layoutManager.getAdapter();
        HnManualStackView hnStackView = hnStackViewAdapter.getHnStackView();
        StateChangeCallback stateChangeCallback = hnStackView.getStateChangeCallback();
        expandAnimator = ValueAnimator.ofFloat(ANIM_START_VALUE, ANIM_END_VALUE);
        PhysicalInterpolatorBase<SpringInterpolator> animatorInterpolator =
                new SpringInterpolator(layoutManager.getSpringInterpolatorExpandStiffness(),
                        layoutManager.getSpringInterpolatorExpandDamping());

        if (autoExpand) {
            expandAnimator.setDuration((long) animatorInterpolator.getDuration());
        } else {
            expandAnimator.setDuration(0);
        }

        expandAnimator.setInterpolator(animatorInterpolator);
        expandAnimator.addUpdateListener(new ExpandAnimatorUpdateListener(hnStackView, layoutManager));

        HnStackViewCloseStateListener closeStateListener = hnStackView.getCloseStateListener();

        expandAnimatorSet = new AnimatorSet();
        expandAnimatorSet.playTogether(animators);
        expandAnimatorSet.playTogether(expandAnimator);
        expandAnimatorSet.addListener(new ExpandAnimatorListener(
                hnStackView, stateChangeCallback, autoExpand, layoutManager, closeStateListener, hnStackViewAdapter));

        expandAnimatorSet.start();
    }

    /**
     * Set the animator of expand state.
     *
     * @param animator contains the description of the expand animation.
     * @return expandAnimator
     */
    public static ValueAnimator setExpandAnimator(ValueAnimator animator) {
        expandAnimator = animator;
        return expandAnimator;
    }

    /**
     * Set the collapseAnimatorSet state.
     *
     * @param animatorSet contains the description of the collapse animation.
     * @return collapseAnimatorSet
     */
    public static AnimatorSet setCollapseAnimatorSet(AnimatorSet animatorSet) {
        collapseAnimatorSet = animatorSet;
        return collapseAnimatorSet;
    }

    /**
     * Set the animator state .
     *
     * @param animatorSet contains the description of the expand animation.
     * @return expandAnimatorSet
     */
    public static AnimatorSet setExpandAnimatorSet(AnimatorSet animatorSet) {
        expandAnimatorSet = animatorSet;
        return expandAnimatorSet;
    }

    /**
     * end expandAnimatorSet.
     */
    public static void endExpandAnimatorSet() {
        // end(), unlike cancel(), jumps every child to its final value before the end callbacks
        // run.
        if (expandAnimatorSet != null) {
            expandAnimatorSet.end();
        }
    }

    /**
     * end collapseAnimatorSet.
     */
    public static void endCollapseAnimatorSet() {
        if (collapseAnimatorSet != null) {
            collapseAnimatorSet.end();
        }
    }

    /**
     * Resets translation to 0, alpha to 1 and scale to 1. Rotation and elevation are left as they
     * are.
     */
    private static void clearViewTransforms(View view) {
        view.setTranslationX(ANIM_START_VALUE);
        view.setTranslationY(ANIM_START_VALUE);
        view.setTranslationZ(ANIM_START_VALUE);
        view.setAlpha(ANIM_END_VALUE);
        view.setScaleX(DEFAULT_SCALE);
        view.setScaleY(DEFAULT_SCALE);
    }
}
