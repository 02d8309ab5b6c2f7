/*
 * Animation step that updates the card at the top of the stack. start announces event 21, loads
 * nextItems into the adapter, switches the stack view to layout type 1 and refreshes.
 * buildAnimatorSet returns the set from createAddOneAnimator, and prepare runs when that set ends.
 * prepare reloads previousItems, resets the indicator selection and count, shows the indicator,
 * returns to layout type 0, clears the update animation type and refreshes again. It then reports
 * event 21 as finished and starts the next pending step.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorSet;
import android.util.Log;

import java.util.List;

class UpdateTopAnimationAction extends HnStackViewAnimator.AnimateExecutor {
    final HnStackViewAnimator animator;
    final List nextItems;
    final List previousItems;
    public UpdateTopAnimationAction(HnStackViewAnimator animator, List nextItems, List previousItems) {
        this.animator = animator;
        this.nextItems = nextItems;
        this.previousItems = previousItems;
    }
    @Override
    public AnimatorSet buildAnimatorSet(HnManualStackViewAdapter adapter) {
        Log.i("StackViewAnimator", "updateViewAtTop doing");
        // A non-null set makes the task defer prepare to the set's end listener.
        return HnStackViewAnimator.createAddOneAnimator(animator);
    }

    @Override
    public void start() {
        Log.i("StackViewAnimator", "updateViewAtTop before");
        HnStackViewAnimator.getAdapter(animator).tryAcquireDirection(0);
        animator.dispatchAnimationEvent(21, 0);
        HnStackViewAnimator.getAdapter(animator).initStackItemsAndCurrentLayer(nextItems);
        HnStackViewAnimator.getAdapter(animator).initStackItemAndViews();
        HnStackViewAnimator.getAdapter(animator).getHnStackView().setLayoutType(1);
        HnStackViewAnimator.getAdapter(animator).safeNotifyDataSetChanged();
    }

    @Override
    public void prepare() {
        Log.i("StackViewAnimator", "updateViewAtTop after");
        // The list left in place after the animation is previousItems, not the nextItems shown
        // while it played, so the order of the constructor arguments decides the final content.
        HnStackViewAnimator.getAdapter(animator).initStackItemsAndCurrentLayer(previousItems);
        HnStackViewAnimator.getAdapter(animator).initStackItemAndViews();
        HnStackViewAnimator.getAdapter(animator).getHnStackView().indicatorSelectedPos = 0;
        HnStackViewAnimator.getAdapter(animator).getHnStackView()
                .setIndicatorStatus(HnStackViewAnimator.getAdapter(animator).getStackViews().size());
        HnStackViewAnimator.getAdapter(animator).getHnStackView().showIndicator();
        // Layout type 1 from start applies only during the animation; it is set back to 0 before
        // the refresh below.
        HnStackViewAnimator.getAdapter(animator).getHnStackView().setLayoutType(0);
        HnStackViewAnimator.getAdapter(animator).clearUpdateAnimType();
        HnStackViewAnimator.getAdapter(animator).safeNotifyDataSetChanged();
        // The item-op listener, the swipe reset and the end event all follow the refresh, so they
        // observe the restored list.
        animator.postItemOpListener(21);
        HnStackViewAnimator.getAdapter(animator).resetSwipeState(0);
        animator.dispatchAnimationEvent(21, 1);
        animator.executeAnimatePendingList(false);
    }
}
