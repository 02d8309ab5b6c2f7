package com.hihonor.android.launcher.outsidelauncher;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;
import java.util.Objects;

/**
 * DiyItemTouchHelperCallback
 */
public class DiyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    public ItemTouchHelperAdapter mAdapter;
    public boolean isCanDrag = true;
    public RecyclerView recyclerView;
    public RecyclerView.ViewHolder holder = null;
    public int offset = 0;//The distance from the item center to the item edge, which is added to the x value of the drag item. The value is only approximate
    public int offsetY = 0;//  The distance from the item center to the item edge, which is added to the y value of the drag item. The value is only approximate
    public int  mDragStartPosition =-1; //Record the original drag position

    /**
     * DiyItemTouchHelperCallback
     *
     * @param recyclerView recyclerView
     * @param mAdapter the diy edit Adapter
     */
    public DiyItemTouchHelperCallback(RecyclerView recyclerView, ItemTouchHelperAdapter mAdapter) {
        this.recyclerView = recyclerView;
        this.mAdapter = mAdapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // All four drag directions are allowed and the swipe flags are 0, so onSwiped does
        // nothing.
        return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN | ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking from the
        // new position.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isCanDrag;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // On drag start, change animations are switched off so the rebinds caused by each move are
        // not animated. requireNonNull throws if the RecyclerView has no item animator.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DiyOutsideAppAdapter.ViewHolder) {
            holder = viewHolder;
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            ((SimpleItemAnimator)(Objects.requireNonNull(itemAnimator))).setSupportsChangeAnimations(false);
            AnimatorHelper.startItemLongClickAnim(((DiyOutsideAppAdapter.ViewHolder) holder).iconLayout,
                    ((DiyOutsideAppAdapter.ViewHolder) holder).textView);
        } else {
            // Records the dragged holder's adapter position at release; clearView hands it to the
            // adapter and then resets it to -1.
            if (holder != null && holder instanceof DiyOutsideAppAdapter.ViewHolder) {
                mDragStartPosition = holder.getAdapterPosition();
                AnimatorHelper.startItemPressLeaveAnim(((DiyOutsideAppAdapter.ViewHolder) holder).iconLayout,
                        ((DiyOutsideAppAdapter.ViewHolder) holder).textView);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Change animations are restored once the drag is over.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator)(Objects.requireNonNull(itemAnimator))).setSupportsChangeAnimations(true);
        holder = null;
        // The adapter must see the recorded position before it is reset to -1.
        mAdapter.clearView(mDragStartPosition ,viewHolder);
        mDragStartPosition =-1;
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected, @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // Obtain the offsets of the drag position relative to the upper left corner of the drag and drop view
        int left = curX - selected.itemView.getLeft();
        int top = curY - selected.itemView.getTop();
        int bottom = curY + selected.itemView.getHeight();

        int dropTargetsSize = dropTargets.size();
        // Correction values derived from the item size minus a 48dp icon
        offset = (selected.itemView.getWidth() - dp2px(48)) / 2;
        // E.g. at density 2, dp2px(48) is 96, so a 160 px tall item gives offsetY = (160 - 96) / 2
        // = 32.
        offsetY = (selected.itemView.getHeight() - dp2px(48)) / 2;
        // You should traverse all possible drop targets to select the one with the greatest delta.
        int maxScore = -1;
        RecyclerView.ViewHolder maxHolder = null;
        for (int i = 0; i < dropTargetsSize; i++) {
            RecyclerView.ViewHolder target = dropTargets.get(i);
            int dragLeftOffset = (target.itemView.getRight() + target.itemView.getLeft()) / 2 - curX + offset - selected.itemView.getWidth();
            int dragRightOffset = (target.itemView.getRight() + target.itemView.getLeft()) / 2 - curX - offset;
            // Target located in the right side of the drag and drop view
            if (left > 0 && (dragLeftOffset < 0) && (target.itemView.getRight() > (selected.itemView.getRight()))) {
                int dragScoreLeft = Math.abs(dragLeftOffset);
                if (dragScoreLeft > maxScore) {
                    maxScore = dragScoreLeft;
                    maxHolder = target;
                }
            }
            // Target located in the left side of the drag and drop view
            if (left < 0 && (dragRightOffset > 0) && (target.itemView.getLeft() < selected.itemView.getLeft())) {
                int dragScoreRight = Math.abs(dragRightOffset);
                if (dragScoreRight > maxScore) {
                    maxScore = dragScoreRight;
                    maxHolder = target;
                }
            }
            // Target located in the upper side of the drag and drop view
            if (top < 0) {
                int dragScoreUp = target.itemView.getTop() - curY + offsetY;
                if (dragScoreUp > 0) {
                    if ((target.itemView.getTop() < (selected.itemView.getTop()))) {
                        int dragScoreUpPos = Math.abs(dragScoreUp);
                        if (dragScoreUpPos > maxScore) {
                            maxScore = dragScoreUpPos;
                            maxHolder = target;
                        }
                    }
                }
            }
            // Target located in the lower side of the drag and drop view
            if (top > 0) {
                int dragScoreDown = target.itemView.getBottom() - bottom - offsetY;
                if (dragScoreDown < 0) {
                    if ((target.itemView.getBottom() > (selected.itemView.getBottom()))) {
                        int dragScoreDownPos = Math.abs(dragScoreDown);
                        if (dragScoreDownPos > maxScore) {
                            maxScore = dragScoreDownPos;
                            maxHolder = target;
                        }
                    }
                }
            }
        }

        return maxHolder;
    }

    /**
     * Uses the system display density and rounds to nearest; e.g. 10 dp at density 2.625 gives
     * (int)(26.25 + 0.5) = 26.
     */
    public final int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
