/*
 * Implements RecyclerView's item animator contract for the stack in two phases. The animateRemove,
 * animateAdd, animateMove and animateChange callbacks only prepare the views (alpha 0 or an
 * inverse translation) and queue the holder in a pending list. They return true, which asks
 * RecyclerView to call runPendingAnimations. runPendingAnimations starts removals at once and
 * copies every other pending list into a batch list, handing each batch to a runnable that runs
 * now or is posted with a delay covering the earlier phases. The *Impl methods start
 * ViewPropertyAnimator animations, record the holder in a running list and attach a listener
 * object. endAnimation and endAnimations walk all these lists to put views in their final state
 * and dispatch the finish callbacks, and isRunning stays true while any of the eleven lists holds
 * an entry.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack's default item animator: removals fade out, moves slide, additions fade in and
 * changes cross-fade, run in that order once per layout pass. Batches wait in mAdditionsList,
 * mMovesList and mChangesList until their turn; running animations are kept in mAddAnimations,
 * mRemoveAnimations, mMoveAnimations and mChangeAnimations. Moves also clear the animation states
 * of the stack containers when they end (MoveAnimatorListener).
 */
public class DefaultItemAnimator extends SimpleItemAnimator {
    /**
     * Interpolator of a fresh ValueAnimator, created lazily by resetAnimation and shared by all
     * instances; resetAnimation puts it on every holder's ViewPropertyAnimator, replacing any
     * interpolator an earlier animation left on that view.
     */
    private static TimeInterpolator sDefaultInterpolator;

    /**
     * Batches of additions waiting for the removals, moves and changes before them.
     */
    final ArrayList<ArrayList<RecyclerView.ViewHolder>> mAdditionsList = new ArrayList<>();

    /**
     * Batches of moves waiting for the removals before them.
     */
    final ArrayList<ArrayList<MoveInfo>> mMovesList = new ArrayList<>();

    /**
     * Batches of changes waiting for the removals before them.
     */
    final ArrayList<ArrayList<PendingChangeInfo>> mChangesList = new ArrayList<>();

    /**
     * Holders whose add animation runs.
     */
    final ArrayList<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();

    /**
     * Holders whose remove animation runs.
     */
    final ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();

    /**
     * Holders whose move animation runs; filled by animateMoveImpl.
     */
    final ArrayList<RecyclerView.ViewHolder> mMoveAnimations = new ArrayList<>();

    /**
     * Holders of a running change animation; animateChangeImpl adds both the old and the new
     * holder, so one change may add two entries.
     */
    final ArrayList<RecyclerView.ViewHolder> mChangeAnimations = new ArrayList<>();

    /**
     * Holders queued by animateRemove for the next runPendingAnimations; removals start straight
     * from here and never enter a batch list.
     */
    private final ArrayList<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();

    /**
     * Holders queued by animateAdd; their views are already at alpha 0, so they stay invisible
     * until their fade-in starts.
     */
    private final ArrayList<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();

    /**
     * Moves queued by animateMove; each view is already translated back to its old position.
     */
    private final ArrayList<MoveInfo> mPendingMoves = new ArrayList<>();

    /**
     * Changes queued by animateChange, with the new view already offset and transparent.
     */
    private final ArrayList<PendingChangeInfo> mPendingChanges = new ArrayList<>();

    /**
     * A move of one holder, from and to its layout position.
     */
    static final class MoveInfo {
        final RecyclerView.ViewHolder holder;
        /**
         * Start coordinates already include any translation the view had when the move was queued
         * (see animateMove).
         */
        final int fromX;
        final int fromY;
        final int toX;
        final int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * A change from an old holder to a new one (the same holder when it is reused).
     */
    static class ChangeInfo {
        /**
         * Not final: endChangeAnimationIfNecessary sets a holder to null once its side of the
         * change is finished, and endChangeAnimation drops the info when both are null.
         */
        RecyclerView.ViewHolder oldHolder;
        RecyclerView.ViewHolder newHolder;
        int fromX;
        int fromY;
        int toX;
        int toY;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * A change as queued in mChangesList for its batch run.
     */
    static final class PendingChangeInfo extends ChangeInfo {
        PendingChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                int fromX, int fromY, int toX, int toY) {
            super(oldHolder, newHolder, fromX, fromY, toX, toY);
        }
    }

    @Override
    public void runPendingAnimations() {
        // The flags are read before the lists are cleared, because they later decide which phases
        // wait and for how long.
        boolean removalsPending = !mPendingRemovals.isEmpty();
        boolean movesPending = !mPendingMoves.isEmpty();
        boolean changesPending = !mPendingChanges.isEmpty();
        boolean additionsPending = !mPendingAdditions.isEmpty();
        // With nothing queued, nothing is posted or started.
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        // Removals are the first phase and start immediately; every later phase waits on them.
        for (RecyclerView.ViewHolder holder : mPendingRemovals) {
            animateRemoveImpl(holder);
        }
        mPendingRemovals.clear();
        if (movesPending) {
            // The pending moves are copied into a new batch so the pending list can take new moves
            // while this batch waits; the batch stays in mMovesList so endAnimation can still find
            // and finish its entries.
            final ArrayList<MoveInfo> moves = new ArrayList<>(mPendingMoves);
            mMovesList.add(moves);
            mPendingMoves.clear();
            Runnable mover = new AnimateMovesRunnable(this, moves);
            if (removalsPending) {
                // Moves wait one remove duration so cards slide only after removed cards have
                // faded; the runnable is posted to the first move's view.
                ViewCompat.postOnAnimationDelayed(moves.get(0).holder.itemView, mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }
        if (changesPending) {
            final ArrayList<PendingChangeInfo> changes = new ArrayList<>(mPendingChanges);
            mChangesList.add(changes);
            mPendingChanges.clear();
            Runnable changer = new AnimateChangesRunnable(this, changes);
            if (removalsPending) {
                // Changes wait only for removals, not for moves, so moves and changes run side by
                // side.
                RecyclerView.ViewHolder holder = changes.get(0).oldHolder;
                ViewCompat.postOnAnimationDelayed(holder.itemView, changer, getRemoveDuration());
            } else {
                changer.run();
            }
        }
        if (additionsPending) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>(mPendingAdditions);
            mAdditionsList.add(additions);
            mPendingAdditions.clear();
            Runnable adder = new AnimateAddsRunnable(this, additions);
            if (removalsPending || movesPending || changesPending) {
                // Additions wait for removals plus the longer of moves and changes, since those
                // two run together; a phase with nothing pending counts 0. Example: remove 120,
                // move 250, change 200 gives 120 + max(250, 200) = 370 ms; with only moves pending
                // it is 0 + 250.
                long removeDuration = removalsPending ? getRemoveDuration() : 0;
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long changeDuration = changesPending ? getChangeDuration() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                ViewCompat.postOnAnimationDelayed(additions.get(0).itemView, adder, totalDelay);
            } else {
                adder.run();
            }
        }
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // Ending whatever the holder still had queued or running puts its view in a final state
        // before the removal is queued.
        resetAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        mRemoveAnimations.add(holder);
        // Fades the view to alpha 0 over the remove duration; the listener is handed the holder,
        // the animation and the view.
        animation.setDuration(getRemoveDuration()).alpha(0)
                .setListener(new RemoveAnimatorListener(this, holder, animation, view)).start();
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        resetAnimation(holder);
        // Hidden now so the view does not show at full opacity between layout and the delayed
        // fade-in.
        holder.itemView.setAlpha(0);
        mPendingAdditions.add(holder);
        return true;
    }

    /**
     * Starts the add animation of a holder.
     *
     * @param holder holder
     */
    void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        mAddAnimations.add(holder);
        // Fades from the alpha 0 that animateAdd set up to full opacity.
        animation.alpha(1).setDuration(getAddDuration())
                .setListener(new AddAnimatorListener(this, holder, view, animation)).start();
    }

    @Override
    public boolean animateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // Adding the current translation makes a move that interrupts another start from where the
        // view is drawn. Example: layout x 100 with translationX -30 starts the move at 70.
        fromX += (int) holder.itemView.getTranslationX();
        fromY += (int) holder.itemView.getTranslationY();
        // The translation must be read before this call, because endAnimation zeroes it for a move
        // still queued.
        resetAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // No distance to cover: the move is reported finished at once, and false means no pending
        // animation was queued for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            // A negative translation puts the view back at its old place, and animateMoveImpl
            // later animates it to 0. Example: from x 70 to x 200 gives deltaX 130 and
            // translationX -130.
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * Starts the move animation of a holder.
     *
     * @param holder holder
     * @param fromX start x
     * @param fromY start y
     * @param toX end x
     * @param toY end y
     */
    void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        // Only the axes that changed are animated; a translation on the other axis is left as it
        // is.
        if (deltaX != 0) {
            view.animate().translationX(0);
        }
        if (deltaY != 0) {
            view.animate().translationY(0);
        }
        final ViewPropertyAnimator animation = view.animate();
        mMoveAnimations.add(holder);
        // A stack container view is handed to the listener; for any other view it gets null.
        HnStackItemContainerView containerView =
                view instanceof HnStackItemContainerView ? (HnStackItemContainerView) view : null;
        animation.setDuration(getMoveDuration()).setListener(
                new MoveAnimatorListener(this, holder, deltaX, view, deltaY, animation, containerView)).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // A holder changed in place only moves.
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // Translation and alpha are saved before resetAnimation, which may end an animation and
        // reset them, then restored so the old view fades from where it was drawn.
        final float prevTranslationX = oldHolder.itemView.getTranslationX();
        final float prevTranslationY = oldHolder.itemView.getTranslationY();
        final float prevAlpha = oldHolder.itemView.getAlpha();
        resetAnimation(oldHolder);
        // Subtracting the old view's translation makes the new view start where the old one is
        // shown. Example: fromX 0, toX 100, old translationX 20 gives deltaX 80, so the new view
        // is laid out at 100 with translationX -80 and drawn at 20, like the old view.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        oldHolder.itemView.setAlpha(prevAlpha);
        // newHolder may be null; then only the old view's fade-out runs.
        if (newHolder != null) {
            resetAnimation(newHolder);
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            newHolder.itemView.setAlpha(0);
        }
        mPendingChanges.add(new PendingChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * Starts the cross-fade of a change.
     *
     * @param changeInfo the change
     */
    void animateChangeImpl(final ChangeInfo changeInfo) {
        final RecyclerView.ViewHolder holder = changeInfo.oldHolder;
        // Either side may already be null if endAnimation finished it while the batch was waiting.
        final View view = holder == null ? null : holder.itemView;
        final RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        final View newView = newHolder != null ? newHolder.itemView : null;
        if (view != null) {
            final ViewPropertyAnimator oldViewAnim = view.animate().setDuration(getChangeDuration());
            mChangeAnimations.add(changeInfo.oldHolder);
            // The old view slides by the full layout delta toward the new position while it fades
            // out.
            oldViewAnim.translationX(changeInfo.toX - changeInfo.fromX);
            oldViewAnim.translationY(changeInfo.toY - changeInfo.fromY);
            oldViewAnim.alpha(0).setListener(
                    new OldViewChangeAnimatorListener(this, changeInfo, oldViewAnim, view)).start();
        }
        if (newView != null) {
            final ViewPropertyAnimator newViewAnimation = newView.animate();
            mChangeAnimations.add(changeInfo.newHolder);
            // The new view slides from its offset back to 0 and fades in from the alpha 0 set in
            // animateChange.
            newViewAnimation.translationX(0).translationY(0).setDuration(getChangeDuration())
                    .alpha(1).setListener(
                    new NewViewChangeAnimatorListener(this, changeInfo, newViewAnimation, newView)).start();
        }
    }

    /**
     * Walks backwards so removing an entry does not shift the ones still to be checked; an info is
     * removed only once both its holders are finished.
     */
    private void endChangeAnimation(List<? extends ChangeInfo> infoList, RecyclerView.ViewHolder item) {
        for (int i = infoList.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = infoList.get(i);
            if (endChangeAnimationIfNecessary(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    infoList.remove(changeInfo);
                }
            }
        }
    }

    private void endChangeAnimationIfNecessary(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.newHolder);
        }
    }

    /**
     * Finishes one side of a change: the matching field is set to null, the view gets alpha 1 and
     * no translation, and dispatchChangeFinished is told whether it was the old item. If both
     * fields hold the same holder, the new side is matched first. Returns false when the holder
     * belongs to neither side.
     */
    private boolean endChangeAnimationIfNecessary(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        boolean oldItem = false;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        final View view = item.itemView;
        // Cancelling first stops any running property animation on the view; the queued and
        // batched work for the holder is finished below.
        view.animate().cancel();
        // Walked backwards so removing an entry leaves the remaining indices valid.
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = mPendingMoves.get(i);
            if (moveInfo.holder == item) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(item);
                mPendingMoves.remove(i);
            }
        }
        endChangeAnimation(mPendingChanges, item);
        if (mPendingRemovals.remove(item)) {
            view.setAlpha(1);
            dispatchRemoveFinished(item);
        }
        if (mPendingAdditions.remove(item)) {
            view.setAlpha(1);
            dispatchAddFinished(item);
        }
        // Batches left empty are dropped, otherwise isRunning would stay true because of them.
        for (int i = mChangesList.size() - 1; i >= 0; i--) {
            ArrayList<PendingChangeInfo> changes = mChangesList.get(i);
            endChangeAnimation(changes, item);
            if (changes.isEmpty()) {
                mChangesList.remove(i);
            }
        }
        for (int i = mMovesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = mMovesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                // The inner walk stops at the first match, so at most one move of the holder is
                // finished per batch.
                if (moveInfo.holder == item) {
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    dispatchMoveFinished(item);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        mMovesList.remove(i);
                    }
                    break;
                }
            }
        }
        for (int i = mAdditionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = mAdditionsList.get(i);
            if (additions.remove(item)) {
                view.setAlpha(1);
                dispatchAddFinished(item);
                if (additions.isEmpty()) {
                    mAdditionsList.remove(i);
                }
            }
        }
        // Reports all animations finished if this holder's work was the last.
        dispatchFinishedWhenDone();
    }

    private void resetAnimation(RecyclerView.ViewHolder holder) {
        if (sDefaultInterpolator == null) {
            // A new ValueAnimator starts with the platform's default interpolator.
            sDefaultInterpolator = new ValueAnimator().getInterpolator();
        }
        holder.itemView.animate().setInterpolator(sDefaultInterpolator);
        // Every animate* callback passes through here, so queuing a holder always first clears
        // whatever it still had queued, batched or running.
        endAnimation(holder);
    }

    @Override
    public boolean isRunning() {
        // Pending, running and batch lists all count, so a batch handed to a delayed runnable
        // keeps this true until its entries leave the list.
        return !mPendingAdditions.isEmpty() || !mPendingChanges.isEmpty() || !mPendingMoves.isEmpty()
                || !mPendingRemovals.isEmpty() || !mMoveAnimations.isEmpty() || !mRemoveAnimations.isEmpty()
                || !mAddAnimations.isEmpty() || !mChangeAnimations.isEmpty() || !mMovesList.isEmpty()
                || !mAdditionsList.isEmpty() || !mChangesList.isEmpty();
    }

    /**
     * Tells RecyclerView the animations are done once none runs or waits.
     */
    void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Pending work that never started is finished in place: moves lose their translation,
        // additions get alpha 1, and each is dispatched as finished.
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo item = mPendingMoves.get(i);
            View view = item.holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(item.holder);
            mPendingMoves.remove(i);
        }
        // Pending removals keep the alpha they have; only their finish is dispatched.
        for (int i = mPendingRemovals.size() - 1; i >= 0; i--) {
            dispatchRemoveFinished(mPendingRemovals.get(i));
            mPendingRemovals.remove(i);
        }
        for (int i = mPendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = mPendingAdditions.get(i);
            item.itemView.setAlpha(1);
            dispatchAddFinished(item);
            mPendingAdditions.remove(i);
        }
        for (int i = mPendingChanges.size() - 1; i >= 0; i--) {
            endChangeAnimationIfNecessary(mPendingChanges.get(i));
        }
        // endChangeAnimationIfNecessary leaves the infos in the list with null holders, so the
        // list is cleared after the walk.
        mPendingChanges.clear();
        // With no batch waiting and no animation running, this returns without calling
        // dispatchAnimationsFinished.
        if (!isRunning()) {
            return;
        }
        for (int i = mMovesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = mMovesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                View view = moveInfo.holder.itemView;
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    mMovesList.remove(moves);
                }
            }
        }
        for (int i = mAdditionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = mAdditionsList.get(i);
            for (int j = additions.size() - 1; j >= 0; j--) {
                RecyclerView.ViewHolder item = additions.get(j);
                item.itemView.setAlpha(1);
                dispatchAddFinished(item);
                additions.remove(j);
                if (additions.isEmpty()) {
                    mAdditionsList.remove(additions);
                }
            }
        }
        for (int i = mChangesList.size() - 1; i >= 0; i--) {
            ArrayList<PendingChangeInfo> changes = mChangesList.get(i);
            for (int j = changes.size() - 1; j >= 0; j--) {
                endChangeAnimationIfNecessary(changes.get(j));
                if (changes.isEmpty()) {
                    mChangesList.remove(changes);
                }
            }
        }
        // Running animations are cancelled only after every queued and batched item has been
        // finished.
        cancelAll(mRemoveAnimations);
        cancelAll(mMoveAnimations);
        cancelAll(mAddAnimations);
        cancelAll(mChangeAnimations);
        dispatchAnimationsFinished();
    }

    private void cancelAll(List<RecyclerView.ViewHolder> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            viewHolders.get(i).itemView.animate().cancel();
        }
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull List<Object> payloads) {
        // Any payload lets RecyclerView reuse the same holder, which makes animateChange treat the
        // change as a move; without payloads the superclass decides.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }
}
