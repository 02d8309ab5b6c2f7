/*
 * Drives long-press drag reordering for the added-cards RecyclerView. getMovementFlags allows a
 * horizontal drag only on the first completely visible item, and onMove reorders cardList step by
 * step and tells the adapter. onSelectedChanged and clearView frame each drag by recording its
 * start and end positions. When a card is dropped at a new position, clearView centers it, rebinds
 * the affected range, saves the new order through OutsideLauncherCardManager and reports the end
 * position to the DragEndPositionListener. Dragging is refused while the list is shifted sideways,
 * and swiping is never enabled.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.Collections;
import java.util.List;

public class SettingAddedCardTouchCallback extends HnItemTouchHelper.Callback {
    /**
     * Reordered in place by onMove and passed to updateCard when a drag ends; setCardList replaces
     * the reference.
     */
    public List<CardWidgetModel> cardList;
    public SettingAddedCardListAdapter adapter;
    public HwRecyclerView addedCardRv;
    public DragEndPositionListener endPositionListener;
    /**
     * Created on first need in clearView from the list's layout manager, then reused for later
     * drags.
     */
    public OrientationHelper orientationHelper;
    public FastOutSlowInInterpolator fastOutSlowInInterpolator;
    /**
     * Both stay -1 until the first drag; clearView compares them to decide whether the order
     * changed.
     */
    public int startDragPosition = -1;
    public int endDragPosition = -1;

    public SettingAddedCardTouchCallback(HwRecyclerView addedCardRv,
                                  List<CardWidgetModel> list,
                                  SettingAddedCardListAdapter adapter) {
        this.cardList = list;
        this.adapter = adapter;
        this.addedCardRv = addedCardRv;
    }

    /**
     * 设置卡片列表
     * @param list list
     */
    public void setCardList(List<CardWidgetModel> list) {
        cardList = list;
    }

    /**
     * 获取可拖拽的ItemTouch模式
     * @param recyclerView recyclerView
     * @param viewHolder viewHolder
     * @return 拖拽方向标志
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // 左右方向拖拽
        int dragFlags = 12;
        if (recyclerView != null && viewHolder != null) {
            int adapterPosition = viewHolder.getAdapterPosition();
            // 只有第一个完整可见的item可以拖动
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // 最上面一个完整item的位置
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // -1 means no item is fully visible, so nothing can be dragged; every item other
                // than the first fully visible one is locked as well.
                if (firstVisibleItem == -1 || adapterPosition != firstVisibleItem) {
                    dragFlags = 0;
                }
            }
        }
        // Swipe directions are always 0, so only dragging is offered.
        return HnItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    /**
     * ItemTouch拖动时 回调函数
     * @param recyclerView recyclerView
     * @param source source
     * @param target target
     * @return 是否成功
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Keeps the parent from taking over the touch stream while the item moves.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Adjacent swaps shift each card between the two positions by one; e.g. moving 1 to 3
        // swaps (1,2) and then (2,3), so the dragged card ends at 3 and the cards that were at 2
        // and 3 move to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(cardList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(cardList, i, i - 1);
            }
        }
        // Only the move animation is reported here; item contents are rebound in clearView after
        // the drop.
        adapter.notifyItemMoved(fromPosition, toPosition);
        // Returning true tells the helper the move was applied.
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder == null) {
            return;
        }

        // 拖拽状态
        if (actionState == 2) {
            // The start position is recorded at pickup so clearView can tell whether the card
            // ended somewhere else.
            startDragPosition = viewHolder.getAdapterPosition();
            viewHolder.itemView.animate().alpha(0.9f).setDuration(350L);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder viewHolder) {
        // The helper's own cleanup runs first; the alpha reset and centering below then act on the
        // dropped item.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder == null) {
            return;
        }

        viewHolder.itemView.animate().alpha(1).setDuration(350L);
        endDragPosition = viewHolder.getAdapterPosition();
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper
                    .createHorizontalHelper(recyclerView.getLayoutManager());
        }
        // The dropped item is scrolled until it is centered; a distance of zero means it already
        // is.
        int distance = CardItemTouchHelper
                .distanceToCenter(viewHolder.itemView, orientationHelper);
        if (distance != 0) {
            Logger.info("SettingAddedCardTouchHelper ",
                    "clearView distanceToCenter:" + distance);
            recyclerView.smoothScrollBy(distance, 0, new AccelerateInterpolator());
        }

        // Rebinding covers every index between start and end, e.g. start 0 and end 2 rebind 3
        // items, so their position-based labels and click positions match the new order. The order
        // is then saved and the listener told. A drop at the pickup index does none of this.
        if (startDragPosition != -1 && endDragPosition != -1
                && startDragPosition != endDragPosition) {
            adapter.notifyItemRangeChanged(
                    Math.min(startDragPosition, endDragPosition),
                    Math.abs(endDragPosition - startDragPosition) + 1);
            OutsideLauncherCardManager.getInstance().updateCard(cardList);
            if (endPositionListener != null) {
                endPositionListener.dragEndPosition(endDragPosition);
            }
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Any horizontal translation of the list turns off long-press dragging until the list is
        // back at 0.
        if (addedCardRv != null && Math.abs(addedCardRv.getTranslationX()) > 0) {
            Logger.info("SettingAddedCardTouchHelper ", "isLongPressDragEnabled false");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int interpolateOutOfBoundsScroll(@NonNull RecyclerView recyclerView,
                                            int viewSize,
                                            int viewSizeOutOfBounds,
                                            int totalSize,
                                            long msSinceStartScroll) {
        // Auto-scroll at the edge moves a fixed 17 px per call in the direction of the overflow,
        // whatever the view size or elapsed time; e.g. -40 out of bounds gives -17, and 0 gives 0.
        return (int) Math.signum(viewSizeOutOfBounds) * 17;
    }

    @Nullable
    @Override
    public Interpolator getRecoverAnimatorInterpolator(@NonNull RecyclerView recyclerView) {
        // One interpolator is built on first use and returned for every recover animation.
        if (fastOutSlowInInterpolator == null) {
            fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
        }
        return fastOutSlowInInterpolator;
    }

    public void setDragEndPositionListener(DragEndPositionListener listener) {
        endPositionListener = listener;
    }

    public interface DragEndPositionListener {
        /**
         * Receives the adapter position where the dropped card ended, and only when it differs
         * from where the card started.
         */
        void dragEndPosition(int position);
    }

}
