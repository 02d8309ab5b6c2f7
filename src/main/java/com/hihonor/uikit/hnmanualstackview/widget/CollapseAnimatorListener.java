/*
 * Listens to the collapse animator set and, when it finishes, puts the stack view back into its
 * resting closed state. On start it only forwards isClosing to the optional callback. On end it
 * does several things in order: sets the state to CLOSE, clears the layout manager's running flag,
 * resets the animated value, restores the adapter's stack views, shows the indicator and notifies
 * the callback. It then resets every child's view state and drops the static collapse animator
 * references held by HnStackViewStateChangeAnimator.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

import com.hihonor.uikit.hnmanualstackview.widget.callback.StateChangeCallback;

class CollapseAnimatorListener extends AnimatorListenerAdapter {
    final StateChangeCallback callback;

    final boolean isClosing;

    final HnManualStackView stackView;

    final HnManualStackViewLayoutManager layoutManager;

    final HnManualStackViewAdapter adapter;

    public CollapseAnimatorListener(StateChangeCallback callback, boolean isClosing, HnManualStackView stackView,
        HnManualStackViewLayoutManager layoutManager, HnManualStackViewAdapter adapter) {
        this.callback = callback;
        this.isClosing = isClosing;
        this.stackView = stackView;
        this.layoutManager = layoutManager;
        this.adapter = adapter;
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
        // The isReverse flag is ignored; the callback always receives the isClosing value fixed at
        // construction.
        super.onAnimationStart(animation, isReverse);
        Log.d("StateChangeAnimator", "collapseAnimatorSet, onAnimationStart");

        if (callback != null) {
            callback.collapseStateStart(isClosing);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        super.onAnimationEnd(animation, isReverse);
        Log.d("StateChangeAnimator", "collapseAnimatorSet, onAnimationEnd");
        stackView.updateStateInfo(HnManualStackViewLayoutManager.State.CLOSE);
        layoutManager.setIsCollapseAnimationRunning(false);
        // Zero is the resting value; the collapse update listener skips non-positive values, so
        // the value returns to zero here.
        stackView.updateAnimationValue(0f);

        if (adapter != null) {
            adapter.recoverStackViews();
        }

        stackView.changeIndicatorStatus(View.VISIBLE);
        if (callback != null) {
            callback.collapseStateEnd(isClosing);
        }
        // 动画结束，需要恢复各种状态
        for (int i = 0; i < stackView.getChildCount(); i++) {
            View view = stackView.getChildAt(i);
            HnStackViewStateChangeAnimator.resetViewState(view);
        }
        // Both static references are cleared, so they no longer point at this finished animation.
        HnStackViewStateChangeAnimator.setCollapseAnimator(null);
        HnStackViewStateChangeAnimator.setCollapseAnimatorSet(null);
    }
}
