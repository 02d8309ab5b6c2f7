/*
 * Drives drag-to-reorder for the set-shortcut list on top of the HnOrdinaryItemTouchCallback base,
 * working together with SetShortcutAdapter. While a row is dragged, onMove records the source and
 * target positions and view types in shared fields and asks the adapter for a live swap, which it
 * grants only between rows of the same non-title type. When the drag ends, onSelectedChanged reads
 * those recorded fields: a release over a row of the other non-title type swaps the two rows
 * across areas through onItemSwap, and any other release fades out the pressed background added at
 * drag start. The public getters expose the outcome of the latest release to other code.
 */
package com.hihonor.android.launcher.setshortcut;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnOrdinaryItemTouchCallback;

/**
 * custom item touch callback
 *
 */
public class CustomItemTouchCallback extends HnOrdinaryItemTouchCallback {
    private static final String TAG = "CustomItemTouchCallback";
    /**
     * Same value as the adapter's title view type; rows of this type can't be dragged and are
     * never swap partners.
     */
    private static final int TYPE_TITLE = 1;
    /**
     * Receives the move and swap requests; onMove and onSelectedChanged both check it for null and
     * stop early rather than assume it is set.
     */
    public final SetShortcutAdapter mSetShortcutAdapter;
    /**
     * Row view captured at drag start; after an ordinary release its background is faded and then
     * removed.
     */
    public View mSelectedItemView;
    /**
     * These four fields stay at -1 until onMove records a pair, and only the cross-area branch of
     * onSelectedChanged resets them; a position of 0 or -1 blocks a cross-area swap.
     */
    public int mFromPosition = -1;
    public int mTargetPosition = -1;
    public int mSelectedItemViewType = -1;
    public int mTargetPositionItemViewType = -1;
    /**
     * True only from a cross-area release until the next onSelectedChanged call, which clears it
     * before anything else is decided.
     */
    public boolean mIsDifferentAreaReplacement = false;
    public int mDifferentAreaReplacementFromPosition = -1;
    public int mDifferentAreaReplacementTargetPosition = -1;
    /**
     * Y of the dragged view, refreshed on every onMove step and again when an idle state arrives
     * together with a holder.
     */
    public float mSelectedItemViewYPositionWhenDrop = 0f;
    /**
     * Set on every onSelectedChanged call, so it reflects only the latest reported state.
     */
    public boolean mIsStateIdle = false;

    /**
     * constructor
     *
     * @param adapter SetShortcutAdapter
     */
    public CustomItemTouchCallback(SetShortcutAdapter adapter) {
        super();
        this.mSetShortcutAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // Control which item can be dragged
        int dragFlags;
        // Title rows (type 1) get no drag direction; every other type moves up and down only, and
        // the zero second argument turns swiping off for all rows.
        if (viewHolder.getItemViewType() == TYPE_TITLE) {
            dragFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return HnItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Whether a long press starts a drag is left entirely to the base class.
        return super.isLongPressDragEnabled();
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getMovementFlags gives no swipe flags, so no row is ever swiped away.
        Logger.warn(TAG, "onSwiped ignored, direction = " + direction);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        if (mSetShortcutAdapter == null) {
            Logger.err(TAG, "onMove, mSetShortcutAdapter is null");
            return false;
        }
        // Snapshotting Y on each move step lets getSelectedItemViewYPositionWhenDrop report the
        // last position the row reached.
        View selectedItemView = viewHolder.itemView;
        if (selectedItemView != null) {
            mSelectedItemViewYPositionWhenDrop = selectedItemView.getY();
        }
        // Recorded before the adapter is asked, so a refused move between different types still
        // leaves the from/target pair that onSelectedChanged later uses for a cross-area swap.
        mFromPosition = viewHolder.getAdapterPosition();
        mSelectedItemViewType = viewHolder.getItemViewType();
        mTargetPosition = target.getAdapterPosition();
        mTargetPositionItemViewType = target.getItemViewType();
        // Swap operation can be performed only when the type of the released item is the same as
        // that of the target item.
        return mSetShortcutAdapter.onItemMove(mFromPosition, mTargetPosition);
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // The base class's follow-up runs only for same-type non-title pairs; the adapter's
        // onItemMove refuses exactly the other pairs, so for them there is no move to follow up.
        if (viewHolder.getItemViewType() == TYPE_TITLE || target.getItemViewType() == TYPE_TITLE) {
            return;
        }
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return;
        }
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // Order matters: the base class runs first, then the drag-start or release preprocessing,
        // and only then the drop decision below.
        super.onSelectedChanged(viewHolder, actionState);
        Logger.info(TAG, "onSelectedChanged, actionState = " + actionState);
        preprocessingForSelectedChanged(viewHolder, actionState);
        mIsStateIdle = actionState == ItemTouchHelper.ACTION_STATE_IDLE;
        // Cleared on every state change, so the replacement flag and positions describe only the
        // latest release.
        mIsDifferentAreaReplacement = false;
        mDifferentAreaReplacementFromPosition = -1;
        mDifferentAreaReplacementTargetPosition = -1;
        if (mSetShortcutAdapter == null) {
            Logger.err(TAG, "onSelectedChanged, mSetShortcutAdapter is null");
            return;
        }
        // Only a release (idle state) makes a drop decision; a drag start ends here after the
        // preprocessing.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            Logger.info(TAG, "onSelectedChanged, actionState = " + actionState);
            return;
        }
        // No swap when a title item is involved or when both items have the same type
        if (mSelectedItemViewType == TYPE_TITLE) {
            executeBackgroundAnimationIfNecessary(actionState);
            return;
        }
        if (mTargetPositionItemViewType == TYPE_TITLE) {
            executeBackgroundAnimationIfNecessary(actionState);
            return;
        }
        // A drag that never reached onMove leaves both types at -1, which compare equal, so such a
        // release lands in this fade-out branch.
        if (mSelectedItemViewType == mTargetPositionItemViewType) {
            executeBackgroundAnimationIfNecessary(actionState);
            return;
        }
        // Position -1 means no target was recorded, and position 0 is excluded too, so neither end
        // of a cross-area swap may be the first row.
        if (mFromPosition <= 0 || mTargetPosition <= 0) {
            executeBackgroundAnimationIfNecessary(actionState);
            return;
        }
        // Swap items of different areas
        mIsDifferentAreaReplacement = true;
        // Example: a type 2 row at position 2 released over a type 3 row at position 5 reaches
        // this point; onItemMove had refused that pair during the drag, and onItemSwap(2, 5) now
        // exchanges the rows.
        mDifferentAreaReplacementFromPosition = mFromPosition;
        mDifferentAreaReplacementTargetPosition = mTargetPosition;
        mSetShortcutAdapter.onItemSwap(mFromPosition, mTargetPosition);
        // Reset drag state
        mFromPosition = -1;
        mTargetPosition = -1;
        mSelectedItemViewType = -1;
        mTargetPositionItemViewType = -1;
    }

    @Nullable
    @Override
    public AnimatorSet getSelectAnim(@Nullable RecyclerView.ViewHolder selectedViewHolder) {
        // With no holder no animator is returned, so the selection gets no elevation animation.
        if (selectedViewHolder == null) {
            Logger.err(TAG, "getSelectAnim, selectedViewHolder is null");
            return null;
        }
        View selectedItemView = selectedViewHolder.itemView;
        if (selectedItemView == null) {
            Logger.err(TAG, "getSelectAnim, selectedItemView is null");
            return null;
        }
        // Raises the row from its current translationZ to 1.0 over 200 ms so it is drawn above its
        // neighbours while held.
        ObjectAnimator animator = ObjectAnimator.ofFloat(selectedItemView, "translationZ",
                selectedItemView.getTranslationZ(), 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator);
        animatorSet.setDuration(200);
        return animatorSet;
    }

    /**
     * pre processing for selected change
     *
     * @param selectedViewHolder RecyclerView.ViewHolder
     * @param actionState int
     */
    public final void preprocessingForSelectedChanged(@Nullable RecyclerView.ViewHolder selectedViewHolder,
            int actionState) {
        if (selectedViewHolder == null) {
            Logger.err(TAG, "preprocessingForSelectedChanged, selectedViewHolder is null");
            return;
        }
        View selectedItemView = selectedViewHolder.itemView;
        if (selectedItemView == null) {
            Logger.err(TAG, "preprocessingForSelectedChanged, selectedItemView is null");
            return;
        }
        // On release, the view's current Y is stored as the drop position.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            mSelectedItemViewYPositionWhenDrop = selectedItemView.getY();
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Drag start remembers the view for the later fade and makes its background fully
            // opaque, installing the shared press background when the row has none; if that is
            // missing too, the view is still remembered but the later fade finds no background and
            // stops.
            mSelectedItemView = selectedItemView;
            Drawable itemViewBackground = selectedItemView.getBackground();
            if (itemViewBackground == null) {
                Drawable background = CardFolderUtils.getSelectedItemViewPressBackground();
                if (background == null) {
                    Logger.err(TAG, "preprocessingForSelectedChanged, background is null");
                    return;
                }
                background.setAlpha(255);
                selectedItemView.setBackground(background);
            } else {
                itemViewBackground.setAlpha(255);
            }
        }
    }

    /**
     * Fades the drag-start background to transparent and then removes it; runs only for the idle
     * state, with a remembered view that still has a background.
     */
    public final void executeBackgroundAnimationIfNecessary(int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            return;
        }
        if (mSelectedItemView == null) {
            Logger.err(TAG, "executeBackgroundAnimationIfNecessary, mSelectedItemView is null");
            return;
        }
        Drawable itemViewBackground = mSelectedItemView.getBackground();
        if (itemViewBackground == null) {
            Logger.err(TAG, "executeBackgroundAnimationIfNecessary, background is null");
            return;
        }
        // No view property is changed on this animator; it only supplies timing, and the update
        // listener turns its fraction into background alpha.
        ViewPropertyAnimator animator = mSelectedItemView.animate();
        if (animator == null) {
            Logger.err(TAG, "executeBackgroundAnimationIfNecessary, animator is null");
            return;
        }
        animator.setUpdateListener(animation -> {
            // Example: fraction 0.5 gives (int) (0.5 * 255) = 127, and fraction 1 gives 0, fully
            // transparent.
            int newAlpha = (int) ((1 - animation.getAnimatedFraction()) * 255);
            itemViewBackground.setAlpha(newAlpha);
        });
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the faded background leaves the row with no background at all.
                mSelectedItemView.setBackground(null);
            }
        });
        animator.start();
    }

    /**
     * get selected item view
     *
     * @return View mSelectedItemView
     */
    public View getSelectedItemView() {
        return mSelectedItemView;
    }

    /**
     * get target position
     *
     * @return mTargetPosition
     */
    public int getTargetPosition() {
        // Returns -1 after a cross-area swap, because onSelectedChanged resets it in that branch.
        return mTargetPosition;
    }

    /**
     * is different area replacement
     *
     * @return mIsDifferentAreaReplacement
     */
    public boolean isDifferentAreaReplacement() {
        // True only when the latest release performed a cross-area swap.
        return mIsDifferentAreaReplacement;
    }

    /**
     * get different area replacement from position
     *
     * @return mDifferentAreaReplacementFromPosition
     */
    public int getDifferentAreaReplacementFromPosition() {
        // The from position passed to onItemSwap on the latest release, or -1 when that release
        // did not swap across areas.
        return mDifferentAreaReplacementFromPosition;
    }

    /**
     * get different area replacement target position
     *
     * @return mDifferentAreaReplacementTargetPosition
     */
    public int getDifferentAreaReplacementTargetPosition() {
        // The target position passed to onItemSwap on the latest release, or -1 when that release
        // did not swap across areas.
        return mDifferentAreaReplacementTargetPosition;
    }

    /**
     * get selected item view position When drop
     *
     * @return mSelectedItemViewYPositionWhenDrop
     */
    public float getSelectedItemViewYPositionWhenDrop() {
        // Last Y recorded either during onMove or when the idle state arrived with a holder.
        return mSelectedItemViewYPositionWhenDrop;
    }

    /**
     * Returns whether to be in a state of static
     *
     * @return Returns whether to be in a state of static
     */
    public boolean isStateIdle() {
        // True when the latest onSelectedChanged call reported ItemTouchHelper.ACTION_STATE_IDLE.
        return mIsStateIdle;
    }
}
