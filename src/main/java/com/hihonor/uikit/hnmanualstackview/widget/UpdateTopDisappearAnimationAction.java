/*
 * Animation step that updates the top card while it disappears. start announces event 24, loads
 * nextItems into the adapter, keeps layout type 0 and refreshes. buildAnimatorSet returns the set
 * from createAddAtTopAnimator, and its end triggers prepare. prepare restores previousItems,
 * resets and shows the indicator, clears the update animation type and refreshes. It then posts
 * the item-op listener for 24, resets the swipe state, reports event 24 as finished and starts the
 * next pending step.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorSet;
import android.util.Log;

import java.util.List;

class UpdateTopDisappearAnimationAction extends HnStackViewAnimator.AnimateExecutor {
    final HnStackViewAnimator animator;
    final List nextItems;
    final List previousItems;
    public UpdateTopDisappearAnimationAction(HnStackViewAnimator animator, List nextItems, List previousItems) {
        this.animator = animator;
        this.nextItems = nextItems;
        this.previousItems = previousItems;
    }
    @Override
    public AnimatorSet buildAnimatorSet(HnManualStackViewAdapter hnManualStackViewAdapter) {
        Log.i("StackViewAnimator", "updateViewAtTopDisappear doing");
        // Returning a set, rather than null, leaves prepare to run only once this animation has
        // ended.
        return HnStackViewAnimator.createAddAtTopAnimator(animator);
    }

    @Override
    public void start() {
        Log.i("StackViewAnimator", "updateViewAtTopDisappear before");
        HnStackViewAnimator.getAdapter(animator).tryAcquireDirection(0);
        animator.dispatchAnimationEvent(24, 0);
        HnStackViewAnimator.getAdapter(animator).initStackItemsAndCurrentLayer(nextItems);
        HnStackViewAnimator.getAdapter(animator).initStackItemAndViews();
        // Unlike the top-update step, which switches to layout type 1, this step stays on layout
        // type 0 while animating.
        HnStackViewAnimator.getAdapter(animator).getHnStackView().setLayoutType(0);
        HnStackViewAnimator.getAdapter(animator).safeNotifyDataSetChanged();
    }

    @Override
    public void prepare() {
        Log.i("StackViewAnimator", "updateViewAtTopDisappear after");
        // The adapter ends up holding previousItems; nextItems lasts only as long as the
        // animation.
        HnStackViewAnimator.getAdapter(animator).initStackItemsAndCurrentLayer(previousItems);
        HnStackViewAnimator.getAdapter(animator).initStackItemAndViews();
        HnStackViewAnimator.getAdapter(animator).getHnStackView().indicatorSelectedPos = 0;
        HnStackViewAnimator.getAdapter(animator).getHnStackView()
                .setIndicatorStatus(HnStackViewAnimator.getAdapter(animator).getStackViews().size());
        HnStackViewAnimator.getAdapter(animator).getHnStackView().showIndicator();
        HnStackViewAnimator.getAdapter(animator).getHnStackView().setLayoutType(0);
        HnStackViewAnimator.getAdapter(animator).clearUpdateAnimType();
        HnStackViewAnimator.getAdapter(animator).safeNotifyDataSetChanged();
        animator.postItemOpListener(24);
        HnStackViewAnimator.getAdapter(animator).resetSwipeState(0);
        animator.dispatchAnimationEvent(24, 1);
        // Starting the next pending step last keeps queued operations from overlapping this one.
        animator.executeAnimatePendingList(false);
    }
}
