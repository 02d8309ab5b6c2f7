/*
 * Animation step that swaps in a new item list without a visible animation. start announces event
 * 23 as beginning, loads the items into the adapter and refreshes it. buildAnimatorSet returns
 * null, so the executor task calls prepare straight away. prepare resets the indicator and swipe
 * state, reports event 23 as finished and runs the next pending step.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorSet;
import android.util.Log;

import java.util.List;

class QuietUpdateAnimationAction extends HnStackViewAnimator.AnimateExecutor {
    final HnStackViewAnimator animator;
    final List items;
    public QuietUpdateAnimationAction(HnStackViewAnimator animator, List items) {
        this.animator = animator;
        this.items = items;
    }
    @Override
    public AnimatorSet buildAnimatorSet(HnManualStackViewAdapter adapter) {
        Log.i("StackViewAnimator", "quietUpdate doing");
        // Returning null makes the running task skip animating and call prepare directly.
        return null;
    }

    @Override
    public void start() {
        Log.i("StackViewAnimator", "quietUpdate before");
        HnStackViewAnimator.getAdapter(animator).tryAcquireDirection(0);
        animator.dispatchAnimationEvent(23, 0);
        HnStackViewAnimator.getAdapter(animator).initStackItemsAndCurrentLayer(items);
        HnStackViewAnimator.getAdapter(animator).initStackItemAndViews();
        HnStackViewAnimator.getAdapter(animator).safeNotifyDataSetChanged();
    }

    @Override
    public void prepare() {
        Log.i("StackViewAnimator", "quietUpdate after");
        // Selection returns to the first card, and the indicator is sized to the new number of
        // stack views.
        HnStackViewAnimator.getAdapter(animator).getHnStackView().indicatorSelectedPos = 0;
        HnStackViewAnimator.getAdapter(animator).getHnStackView()
                .setIndicatorStatus(HnStackViewAnimator.getAdapter(animator).getStackViews().size());
        animator.postItemOpListener(23);
        HnStackViewAnimator.getAdapter(animator).resetSwipeState(0);
        animator.dispatchAnimationEvent(23, 1);
        // Runs last, so the next pending step begins only after this update has dispatched its end
        // event.
        animator.executeAnimatePendingList(false);
    }
}
