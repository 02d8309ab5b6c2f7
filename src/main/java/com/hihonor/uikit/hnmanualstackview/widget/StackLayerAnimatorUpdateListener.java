/*
 * Per-frame handler for the card-switch animation of one item. On each update it decides which
 * region the item's position falls in and forwards the current geometry to the layout manager's
 * transition listener. Positions up to the complete-slide position count as bottom layers.
 * Positions past the last visible position minus the layer count plus extraCount count as top
 * layers, and positions in between count as normal views with a percent. Every value is read from
 * the layout manager on each frame, so offsets that change during the animation are picked up.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 切卡时动画中间值回调函数的自定义处理接口
 *
 */
class StackLayerAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HnManualStackViewLayoutManager layoutManager;

    /**
     * Adapter position of the animated item; it chooses the branch and is passed unchanged to the
     * listener.
     */
    final int position;

    final View itemView;

    /**
     * Start and end offsets are not used in any calculation here; they are handed through to both
     * listener callbacks.
     */
    final int startOffset;

    final int endOffset;

    /**
     * Shifts the top-layer boundary in every case, but it adds to the top index only when it is
     * positive.
     */
    final int extraCount;

    /**
     * Source of the animated value given to the normal-view handler, instead of the callback's own
     * parameter.
     */
    final ValueAnimator animator;

    public StackLayerAnimatorUpdateListener(HnManualStackViewLayoutManager layoutManager, int position,
                                     View itemView, int startOffset, int endOffset, int extraCount, ValueAnimator animator) {
        this.layoutManager = layoutManager;
        this.position = position;
        this.itemView = itemView;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.extraCount = extraCount;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        if (position <= HnManualStackViewLayoutManager.getManagerCompleteSlidePos(layoutManager)) {
            // Layer index counted from the manager's layer position.
            int stackLayerViewPos = position - HnManualStackViewLayoutManager.getManagerLayerPos(layoutManager);
            int stackLayerViewMaxOffset = HnManualStackViewLayoutManager.getManagerCompleteSlidePos(layoutManager)
                    - HnManualStackViewLayoutManager.getManagerMaxLayerCount(layoutManager) + 1;
            // view滑出的缓存中
            if (stackLayerViewMaxOffset < 0) {
                // When fewer items have slid out than the layers need, the index is raised by the
                // gap. For example, with 3 layers and complete-slide position 1 the offset is
                // 1-3+1 = -1, so each index gains 3-1-1 = 1.
                stackLayerViewPos += HnManualStackViewLayoutManager.getManagerMaxLayerCount(layoutManager) - 1
                        - HnManualStackViewLayoutManager.getManagerCompleteSlidePos(layoutManager);
            }

            if (HnManualStackViewLayoutManager.getManagerTransitionListener(layoutManager) != null) {
                // Bottom layers receive the layer offset as it is and true as the flag.
                HnManualStackViewLayoutManager.getManagerTransitionListener(layoutManager).handleLayerViewIdle(itemView,
                        stackLayerViewPos,
                        HnManualStackViewLayoutManager.getManagerMaxLayerCount(layoutManager),
                        HnManualStackViewLayoutManager.getManagerLayerOffset(layoutManager), true,
                        HnManualStackViewLayoutManager.getManagerDragStartOffset(layoutManager),
                        HnManualStackViewLayoutManager.getManagerVerticalOffset(layoutManager),
                        startOffset, endOffset, position,
                        HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).getIsBeingDragged(),
                        HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).isPendingRemove());
            }
        } else if (position > HnManualStackViewLayoutManager.getManagerLastVisiblePos(layoutManager)
                - HnManualStackViewLayoutManager.getManagerMaxLayerCount(layoutManager) + extraCount) {
            // The top index counts down from the last visible position: with last visible 10,
            // position 9 gives 0 and position 8 gives 1.
            int topViewPos = HnManualStackViewLayoutManager.getManagerLastVisiblePos(layoutManager) - position - 1;
            if (extraCount > 0) {
                topViewPos += extraCount;
            }
            if (HnManualStackViewLayoutManager.getManagerTransitionListener(layoutManager) != null) {
                // Top layers receive one minus the layer offset and false as the flag, mirroring
                // the bottom branch.
                HnManualStackViewLayoutManager.getManagerTransitionListener(layoutManager).handleLayerViewIdle(itemView,
                        topViewPos,
                        HnManualStackViewLayoutManager.getManagerMaxLayerCount(layoutManager),
                        1 - HnManualStackViewLayoutManager.getManagerLayerOffset(layoutManager), false,
                        HnManualStackViewLayoutManager.getManagerDragStartOffset(layoutManager),
                        HnManualStackViewLayoutManager.getManagerVerticalOffset(layoutManager),
                        startOffset, endOffset, position,
                        HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).getIsBeingDragged(),
                        HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).isPendingRemove());
            }
        } else {
            // The divisor for the middle region is the max item count minus twice the layer count
            // plus one, capped at item count minus one and floored at 1, so it is never zero. For
            // example, 10 items, a max of 10 and 3 layers give min(9, 5) = 5.
            int decorateViewPos = Math.max(Math.min(layoutManager.getItemCount() - 1,
                    HnManualStackViewLayoutManager.getManagerMaxItemCount(layoutManager)
                            - HnManualStackViewLayoutManager.getManagerMaxLayerCount(layoutManager) * 2 + 1), 1);
            int safeDecorateViewPos = decorateViewPos;
            // The percent is 1 when position minus the complete-slide position minus the layer
            // offset is 0, and -1 when that distance equals the divisor, because -2*(0-0.5) = 1
            // and -2*(1-0.5) = -1.
            float percent = -2 * ((position - HnManualStackViewLayoutManager.getManagerCompleteSlidePos(layoutManager)
                    - HnManualStackViewLayoutManager.getManagerLayerOffset(layoutManager)) / safeDecorateViewPos - 0.5f);
            if (HnManualStackViewLayoutManager.getManagerTransitionListener(layoutManager) != null) {
                HnManualStackViewLayoutManager.getManagerTransitionListener(layoutManager).handleNormalViewIdle(itemView,
                        percent,
                        (int) animator.getAnimatedValue(),
                        HnManualStackViewLayoutManager.getManagerVerticalOffset(layoutManager),
                        startOffset, endOffset, position,
                        HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).getIsBeingDragged(),
                        HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).isPendingRemove());
            }
        }
    }
}
