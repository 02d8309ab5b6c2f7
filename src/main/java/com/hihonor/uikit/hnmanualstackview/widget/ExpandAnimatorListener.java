/*
 * Listens to the expand animator set and settles the stack view in the OPEN state when it
 * finishes. On start it hides the indicator and forwards isOpening to the callback. On end it sets
 * OPEN, clears the running flag, resets the value, adjusts the scroll-down offset and notifies the
 * callback and the close-state listener. It then tells the adapter which layer is current and
 * resets each child's view state. Finally it posts an OpenStackEndRunnable that reports the
 * visible holders, and clears the static expand animator references.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

import com.hihonor.uikit.hnmanualstackview.widget.callback.StateChangeCallback;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewCloseStateListener;

class ExpandAnimatorListener extends AnimatorListenerAdapter {
    final HnManualStackView stackView;

    final StateChangeCallback callback;

    final boolean isOpening;

    final HnManualStackViewLayoutManager layoutManager;

    final HnStackViewCloseStateListener closeStateListener;

    final HnManualStackViewAdapter adapter;

    public ExpandAnimatorListener(HnManualStackView stackView, StateChangeCallback callback, boolean isOpening,
        HnManualStackViewLayoutManager layoutManager, HnStackViewCloseStateListener closeStateListener,
        HnManualStackViewAdapter adapter) {
        this.stackView = stackView;
        this.callback = callback;
        this.isOpening = isOpening;
        this.layoutManager = layoutManager;
        this.closeStateListener = closeStateListener;
        this.adapter = adapter;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        Log.d("StateChangeAnimator", "expandAnimatorSet, onAnimationStart");
        // The indicator stays hidden for the whole expand; the collapse end listener is what makes
        // it visible again.
        stackView.changeIndicatorStatus(View.INVISIBLE);

        if (callback != null) {
            callback.expandStateStart(isOpening);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Log.d("StateChangeAnimator", "expandAnimatorSet, onAnimationEnd");
        stackView.updateStateInfo(HnManualStackViewLayoutManager.State.OPEN);
        layoutManager.setIsExpandAnimationRunning(false);
        stackView.updateAnimationValue(0f);
        // Runs after the value is reset to zero, so the offset is adjusted against the settled
        // OPEN layout, not a mid-animation one.
        layoutManager.adjustScrollDownOffset();

        if (callback != null) {
            callback.expandStateEnd(isOpening);
        }
        if (closeStateListener != null) {
            // The listener learns both the layout manager's scroll-down flag and whether this
            // expand was an opening.
            closeStateListener.onOpenManualStackAnimEnd(layoutManager.getIsScrollDown(), isOpening);
        }

        if (adapter != null) {
            adapter.changeStackViewsTemp(adapter.getCurrentLayer());
        }

        // 动画要执行完成，需要将各种参数恢复
        for (int i = 0; i < stackView.getChildCount(); i++) {
            View view = stackView.getChildAt(i);
            HnStackViewStateChangeAnimator.resetViewState(view);
        }
        // Posting defers the visible-card report to a later turn of the view's message queue,
        // after this callback and the reset loop above have returned.
        adapter.getHnStackView().post(new OpenStackEndRunnable(this));
        HnStackViewStateChangeAnimator.setExpandAnimator(null);
        HnStackViewStateChangeAnimator.setExpandAnimatorSet(null);
    }
}
