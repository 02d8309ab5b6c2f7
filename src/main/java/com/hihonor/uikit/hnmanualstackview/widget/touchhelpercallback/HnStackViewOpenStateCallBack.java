/*
 * Handles drag, reorder and swipe of cards while the stack is open, as the callback of
 * HnStackViewOpenStateTouchHelper. A long press starts a drag: onSelectedChanged records the
 * dragged view and marks the adapter as dragging, onChildDraw forwards each drag offset to the
 * stack view's DragViewCallback and reports a drag-out once the card passes a border, and onMove
 * reorders the adapter data between two layout-manager animation snapshots. Returning to idle
 * animates the card back to its stored destination state and ends the move, and clearView scrolls
 * the list to its snap position. A horizontal swipe removes the card. onChildDraw, onMove,
 * onSelectedChanged and onSwiped use the adapter and layout manager without null checks, so both
 * must be set before touch events arrive.
 */
package com.hihonor.uikit.hnmanualstackview.widget.touchhelpercallback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.HnManualCardSnapHelper;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewAdapter;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewLayoutManager;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewOpenStateTouchHelper;
import com.hihonor.uikit.hnmanualstackview.widget.callback.DragViewCallback;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewOpenStateListener;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnInterpolatorBuilder;

/**
 * 触摸帮助回调接口
 */
public class HnStackViewOpenStateCallBack extends HnStackViewOpenStateTouchHelper.Callback {
    private static final String logTag = "StackViewOpenStateCallB";

    // 子项被拖拽放大系数
    private static final float defaultScale = 1.0f;

    // 拖拽动画时长
    private static long animDuration = 200L;

    private HnManualStackViewAdapter adapter;

    private HnManualStackViewLayoutManager layoutManager;

    private HnStackViewOpenStateListener openStateListener;

    /**
     * The view picked up by the most recent drag start; it is not cleared at idle and is replaced
     * only by the next drag start.
     */
    private View dragView;

    /**
     * Scale applied when a drag starts; nothing here changes it, so it stays at defaultScale and a
     * picked-up card keeps its normal size.
     */
    private float dragScale = defaultScale;

    public HnStackViewOpenStateCallBack() {
        this(null);
    }

    public HnStackViewOpenStateCallBack(HnManualStackViewAdapter adapter) {
        // A null argument leaves the adapter null, so setAdapter must supply it later.
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on a card starts a drag without the caller starting it by hand.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Unlike the other callbacks, clearView tolerates a missing adapter, stack view, snap
        // helper or snap view and simply skips the settle scroll.
        if (adapter == null || adapter.getHnStackView() == null) {
            return;
        }
        HnManualCardSnapHelper manualCardSnapHelper = adapter.getHnStackView().getSnapHelper();
        if (manualCardSnapHelper == null) {
            return;
        }
        final View snapView = manualCardSnapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        // The distance is the offset still left to the snap position: for example [0, 40] scrolls
        // 40 px vertically, while [0, 0] means the card is already aligned and no scroll is
        // started.
        int[] distance = manualCardSnapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        if (distance != null && distance.length >= 2) {
            if (distance[0] != 0 || distance[1] != 0) {
                recyclerView.smoothScrollBy(distance[0], distance[1]);
            }
        }
    }

    /**
     * Dragging is allowed in all four directions so a card can be reordered anywhere, but swiping
     * only left or right, and a completed swipe leads to onSwiped removing the card.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.ViewHolder viewHolder) {
        // 设置可上下左右拖拽、可左右滑
        return HnStackViewOpenStateTouchHelper.Callback
            .makeMovementFlags(ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
        float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Log.d(logTag, "onChildDraw: dx " + dX + " dy " + dY + " actionState " + actionState);
        DragViewCallback dragViewCallback = adapter.getHnStackView().getDragOutCallBack();
        // Drag feedback goes out only for drag actions while the stack is open and a callback is
        // set; swipe offsets never reach the DragViewCallback.
        if (dragViewCallback != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG
            && adapter.isState(HnManualStackViewLayoutManager.State.OPEN)) {
            dragViewCallback.onDragView(dX, dY, viewHolder.getAdapterPosition(), dragView);
            // A drag-out fires when dX leaves the band between the start and end borders: for
            // example, with borders -100 and 100, dX 150 or -120 fires and dX 50 does not. This
            // test runs on every draw, so onDragOut and hiding the children can repeat while the
            // card stays outside.
            if ((dX > adapter.getHnStackView().getDragOutEndBorder() || dX < adapter.getHnStackView().getDragOutStartBorder())
                && adapter.getHnStackView().getIsDragOutEnabled()) {
                int position = viewHolder.getAdapterPosition();
                Log.d(logTag, "onChildDraw: position " + position);
                dragViewCallback.onDragOut(dX, dY, position, dragView);
                HnStackItemContainerView containerView = adapter.getHnStackView().getContainerViewAtIndex(position);
                // 拖出边界时，隐藏自身子View
                if (containerView != null) {
                    containerView.setChildrenInvisible();
                } else {
                    Log.e(logTag, "onChildDraw: containerView is null, position " + position);
                }
            }
        }
        // The base drawing runs in every case, whether or not the drag-out branch ran.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
        @NonNull RecyclerView.ViewHolder target) {
        Log.d(logTag, "onMove");
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A negative position means a holder is no longer bound to an item; the move is skipped
        // and nothing changes, but true is still returned.
        if (fromPosition < 0 || toPosition < 0) {
            Log.e(logTag, "onMove: fromPosition " + fromPosition + ", toPosition " + toPosition);
            return true;
        }
        // The start snapshot is taken before the data move and the adapter notification, and the
        // end snapshot after them, so the two snapshots bracket the reorder; swapping this order
        // would record the same positions twice.
        layoutManager.createAnimStateStartPos(fromPosition, toPosition);
        adapter.onItemMoved(fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        layoutManager.createAnimStateEndPos(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        Log.d(logTag, "onSelectedChanged: actionState " + actionState + " viewHolder " + viewHolder);
        DragViewCallback dragViewCallback = adapter.getHnStackView().getDragOutCallBack();
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (viewHolder != null) {
                dragView = viewHolder.itemView;
                // Clearing any leftover translation and scale makes each drag start from the
                // card's resting position.
                dragView.setTranslationX(0);
                dragView.setTranslationY(0);
                dragView.setScaleX(dragScale);
                dragView.setScaleY(dragScale);
                Log.d(logTag, "onSelectedChanged: actionState " + actionState + " mDragView " + dragView.hashCode());
                if (dragViewCallback != null) {
                    dragViewCallback.onStateDrag(viewHolder);
                }
            }
            // The dragging flag is set even when no holder is given.
            adapter.setIsBeingDragged(true);
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (dragView != null) {
                Log.d(logTag, "onSelectedChanged: actionState " + actionState + " mDragView " + dragView.hashCode());
                dragView.setScaleX(defaultScale);
                dragView.setScaleY(defaultScale);
                // Restores the dragged view's own visibility whether or not a drag-out happened.
                dragView.setVisibility(View.VISIBLE);
                if (dragView instanceof HnStackItemContainerView) {
                    final HnStackItemContainerView containerView = (HnStackItemContainerView) dragView;
                    // The destination state holds alpha and scale values to return to; they
                    // animate together over animDuration (200 ms). The state is cleared right
                    // after the animation starts so a later release does not replay it.
                    HnStackItemContainerView.ValueInOpenState destState = containerView.getAnimDragDestState();
                    if (destState != null) {
                        // 拖拽结束子控件弹回
                        AnimatorSet animatorSet = new AnimatorSet();
                        float destAlpha = destState.getAlpha();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(containerView, "alpha", containerView.getAlpha(), destAlpha));
                        animatorSet.playTogether(ObjectAnimator.ofFloat(containerView, "scaleX", containerView.getScaleX(),
                            destState.getScaleX()));
                        animatorSet.playTogether(ObjectAnimator.ofFloat(containerView, "scaleY", containerView.getScaleY(),
                            destState.getScaleY()));
                        animatorSet.setDuration(animDuration);
                        animatorSet.setInterpolator(HnInterpolatorBuilder.createCubicBezierInterpolator());
                        animatorSet.start();
                        containerView.setAnimDragDestState(null);
                    }
                }
            }
            if (dragViewCallback != null) {
                dragViewCallback.onStateIdle();
            }
            // The dragging flag is cleared and the layout manager's onMoveEnd is called on every
            // idle transition, even when no view was dragged.
            adapter.setIsBeingDragged(false);
            layoutManager.onMoveEnd();
        }
        // The base class is told of the change only after this class has updated its own state.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        final int position = viewHolder.getAdapterPosition();
        Log.d(logTag, "onSwiped direction = " + direction);
        // The layout manager gets the holder before the adapter removes the item at the position
        // read above.
        layoutManager.notifyRemoveCardOpenState(viewHolder);
        adapter.removeStackItemOpenStateByPosition(position);
    }

    public void setAdapter(HnManualStackViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOpenStateListener(HnStackViewOpenStateListener openStateListener) {
        this.openStateListener = openStateListener;
    }

    /**
     * Must be called before any move, selection change or swipe, since those callbacks use the
     * layout manager unchecked.
     */
    public void setStackLayoutManager(HnManualStackViewLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
