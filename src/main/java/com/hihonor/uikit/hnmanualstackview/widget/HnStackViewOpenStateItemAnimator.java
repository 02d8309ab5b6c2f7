/*
 * Queues add and move animations for items of the open stack and plays them together as one batch.
 * While the adapter reports a drag, every entry point hands off to the superclass instead.
 * animateAdd and animateMove record the view's laid-out alpha, translationY, scale, rotationX and
 * top as an end state, then rewind the view to its recorded start state and queue the holder.
 * runPendingAnimations turns each queued holder into an animator set that runs back to the end
 * state, starts them all at once, then clears the layout manager's animation states. Holders sit
 * in a pending list until run and in runningHolders once animating, and isRunning reports any of
 * these lists being non-empty.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.utils.HnInterpolatorBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes an Item animator for ManualStackView used in open state, which extends DefaultItemAnimator.
 */
public class HnStackViewOpenStateItemAnimator extends DefaultItemAnimator {
    /**
     * Durations in milliseconds picked by getCardSizeDuration from the card size type: 0 gives
     * 450, 1 gives 350, 2 gives 250, and any other type or missing stack info gives 350.
     */
    private static final long DURATION_CARD_LARGE = 450L;
    private static final long DURATION_CARD_MEDIUM = 350L;
    private static final long DURATION_CARD_SMALL = 250L;

    /**
     * Filled by animateMove and animateAdd, then drained and cleared by runPendingAnimations.
     */
    private List<RecyclerView.ViewHolder> pendingMoveHolders = new ArrayList<>();
    private List<RecyclerView.ViewHolder> pendingAddHolders = new ArrayList<>();

    /**
     * A holder joins when its animator set is built; nothing in this class removes it, but
     * listeners reach the list through getRunningHolders.
     */
    private List<RecyclerView.ViewHolder> runningHolders = new ArrayList<>();
    private List<RecyclerView.ViewHolder> pendingChangeHolders = new ArrayList<>();

    private HnManualStackViewLayoutManager layoutManager;
    private HnManualStackViewAdapter adapter;
    private HnManualStackView stackView;

    public HnStackViewOpenStateItemAnimator(HnManualStackViewLayoutManager layoutManager,
        HnManualStackViewAdapter adapter, HnManualStackView stackView) {
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        this.stackView = stackView;
    }

    /**
     * Static accessors through which the listener classes reach this animator's stack view and
     * running list.
     */
    public static HnManualStackView getStackView(HnStackViewOpenStateItemAnimator hnStackViewOpenStateItemAnimator) {
        return hnStackViewOpenStateItemAnimator.stackView;
    }

    public static List getRunningHolders(HnStackViewOpenStateItemAnimator hnStackViewOpenStateItemAnimator) {
        return hnStackViewOpenStateItemAnimator.runningHolders;
    }

    /**
     * Creates and initializes animator set for addition animation
     *
     * @param holder The view holder to animate.
     * @return The animator set.
     */
    private AnimatorSet createAddAnimatorSet(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Views that are not stack item containers get no animator; runPendingAnimations skips the
        // null.
        if (!(view instanceof HnStackItemContainerView)) {
            return null;
        }

        HnStackItemContainerView itemStackContainer = (HnStackItemContainerView) view;

        final HnStackItemContainerView.ValueInOpenState end = itemStackContainer.getAnimEndState();

        // Without the end state that animateAdd recorded there is nothing to animate to, and the
        // holder never enters runningHolders.
        if (end == null) {
            return null;
        }

        // From here isRunning reports true for as long as the holder stays in this list.
        runningHolders.add(holder);

        AnimatorSet set = new AnimatorSet();
        // translationY only animates when animateAdd applied a start offset; e.g. an old top of
        // 100 and a new top of 300 leave -200, animated to 0. Each playTogether call adds an
        // animator with no ordering, so all properties start together.
        if (itemStackContainer.getTranslationY() != 0.0F) {
            set.playTogether(ObjectAnimator.ofFloat(itemStackContainer, "translationY", itemStackContainer
                .getTranslationY(), 0.0F));
        }
        set.playTogether(ObjectAnimator.ofFloat(itemStackContainer, "alpha", itemStackContainer.getAlpha(),
                itemStackContainer.getAnimEndState().getAlpha()));
        set.playTogether(ObjectAnimator.ofFloat(itemStackContainer, "scaleX", itemStackContainer.getScaleX(),
                itemStackContainer.getAnimEndState().getScaleX()));
        set.playTogether(ObjectAnimator.ofFloat(itemStackContainer, "scaleY", itemStackContainer.getScaleY(),
                itemStackContainer.getAnimEndState().getScaleY()));
        // The end values are already held by the animators; clearing the state makes a later call
        // for the same view return null instead of replaying.
        itemStackContainer.setAnimEndState(null);
        set.setDuration(getCardSizeDuration());
        set.setInterpolator(HnInterpolatorBuilder.createCubicBezierInterpolator());
        // Added views take the copy listener, while moved views in createMoveAnimatorSet take
        // OpenStateMoveAnimatorListener.
        set.addListener(new OpenStateMoveAnimatorCopyListener(this, holder));
        return set;
    }

    /**
     * Creates and initializes animator set for moving animation
     *
     * @param holder The view holder to animate.
     * @return The animator set.
     */
    private AnimatorSet createMoveAnimatorSet(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        if (!(view instanceof HnStackItemContainerView)) {
            return null;
        }

        HnStackItemContainerView itemStackContainer = (HnStackItemContainerView) view;

        final HnStackItemContainerView.ValueInOpenState end = itemStackContainer.getAnimEndState();

        if (end == null) {
            return null;
        }

        runningHolders.add(holder);

        AnimatorSet set = new AnimatorSet();
        // Unlike the add path, translationY always animates, because animateMove queues a holder
        // only after applying a start offset.
        set.playTogether(ObjectAnimator.ofFloat(itemStackContainer, "translationY", itemStackContainer
                .getTranslationY(), 0.0F));
        set.playTogether(ObjectAnimator.ofFloat(itemStackContainer, "alpha", itemStackContainer.getAlpha(),
                itemStackContainer.getAnimEndState().getAlpha()));
        set.playTogether(ObjectAnimator.ofFloat(itemStackContainer, "scaleX", itemStackContainer.getScaleX(),
                itemStackContainer.getAnimEndState().getScaleX()));
        set.playTogether(ObjectAnimator.ofFloat(itemStackContainer, "scaleY", itemStackContainer.getScaleY(),
                itemStackContainer.getAnimEndState().getScaleY()));
        itemStackContainer.setAnimEndState(null);
        set.setDuration(getCardSizeDuration());
        set.setInterpolator(HnInterpolatorBuilder.createCubicBezierInterpolator());
        set.addListener(new OpenStateMoveAnimatorListener(this, holder));
        return set;
    }

    /**
     * add an animation view to the recycling process
     *
     * @param holder The view holder to animate.
     * @return True if view used add animation
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;

        final HnManualStackViewAdapter stackAdapter = adapter;
        // During a drag the superclass handles adds, and the holder is not queued here.
        if (stackAdapter != null && stackAdapter.getIsBeingDragged()) {
            return super.animateAdd(holder);
        }

        if (!(view instanceof HnStackItemContainerView)) {
            return false;
        }
        HnStackItemContainerView itemStackContainer = (HnStackItemContainerView) view;

        HnStackItemContainerView.ValueInOpenState start = itemStackContainer.getAnimStartState();
        // Taken before any rewinding, so these are the values of the new layout that the animation
        // must end on.
        itemStackContainer.setAnimEndState(new HnStackItemContainerView.ValueInOpenState(itemStackContainer.getAlpha(),
                itemStackContainer.getTranslationY(), itemStackContainer.getScaleX(), itemStackContainer.getScaleY(),
                itemStackContainer.getRotationX(), itemStackContainer.getTop()));

        // Without a start state the view keeps its laid-out values, so the queued animation
        // changes nothing except bringing a non-zero translationY back to 0.
        if (start != null) {
            // Offsets the view to its old position: a start top of 120 and an end top of 40 give a
            // translationY of 80, which the move animator then takes to 0.
            itemStackContainer.setTranslationY(start.getViewTop() - itemStackContainer.getAnimEndState().getViewTop());
            itemStackContainer.setAlpha(start.getAlpha());
            itemStackContainer.setScaleX(start.getScaleX());
            itemStackContainer.setScaleY(start.getScaleY());
            itemStackContainer.setAnimStartState(null);
        }

        itemStackContainer.setAnimStartState(null);

        pendingAddHolders.add(holder);
        // Returning true tells RecyclerView that a runPendingAnimations call is needed.
        return true;
    }

    /**
     * move an animation view to the recycling process
     *
     * @param holder The view holder to animate.
     * @return True if view used move animation
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;

        final HnManualStackViewAdapter stackAdapter = adapter;
        if (stackAdapter != null && stackAdapter.getIsBeingDragged()) {
            return super.animateMove(holder, fromX, fromY, toX, toY);
        }

        if (!(view instanceof HnStackItemContainerView)) {
            return false;
        }
        HnStackItemContainerView itemStackContainer = (HnStackItemContainerView) view;

        HnStackItemContainerView.ValueInOpenState start = itemStackContainer.getAnimStartState();
        // Without a recorded start state the move is declined: it is reported finished at once,
        // and returning false tells RecyclerView that nothing was queued for this holder.
        if (start == null) {
            dispatchMoveFinished(holder);
            return false;
        }
        // fromX, fromY, toX and toY go unused; positions come from the recorded start state and
        // the view's current top.
        itemStackContainer.setAnimEndState(new HnStackItemContainerView.ValueInOpenState(itemStackContainer.getAlpha(),
                itemStackContainer.getTranslationY(), itemStackContainer.getScaleX(), itemStackContainer.getScaleY(),
                itemStackContainer.getRotationX(), itemStackContainer.getTop()));

        itemStackContainer.setTranslationY(start.getViewTop() - itemStackContainer.getAnimEndState().getViewTop());
        itemStackContainer.setAlpha(start.getAlpha());
        itemStackContainer.setScaleX(start.getScaleX());
        itemStackContainer.setScaleY(start.getScaleY());
        itemStackContainer.setAnimStartState(null);

        pendingMoveHolders.add(holder);
        return true;
    }

    @Override
    public boolean isRunning() {
        // Outside a drag, work counts as running from queuing until the holder leaves
        // runningHolders.
        final HnManualStackViewAdapter stackAdapter = adapter;
        if (stackAdapter != null && stackAdapter.getIsBeingDragged()) {
            return super.isRunning();
        }
        return (!pendingMoveHolders.isEmpty() || !pendingAddHolders.isEmpty() || !runningHolders.isEmpty());
    }

    /**
     * build move animator set
     */
    @Override
    public void runPendingAnimations() {
        final HnManualStackViewAdapter adapterT = adapter;
        // A drag hands the whole batch to the superclass, matching the animateAdd and animateMove
        // branches that queued nothing here.
        if (adapterT != null && adapterT.getIsBeingDragged()) {
            super.runPendingAnimations();
            return;
        }
        // One outer set holds every holder's set; moves are built before adds, but playTogether
        // starts them all at the same moment.
        AnimatorSet animatorSet = new AnimatorSet();
        if (!pendingMoveHolders.isEmpty()) {
            for (RecyclerView.ViewHolder holder : pendingMoveHolders) {
                AnimatorSet moveMoveAnimatorSet = createMoveAnimatorSet(holder);
                if (moveMoveAnimatorSet != null) {
                    animatorSet.playTogether(moveMoveAnimatorSet);
                }
            }
            // Cleared after the loop rather than inside it, since removing during a for-each would
            // throw ConcurrentModificationException.
            pendingMoveHolders.clear();
        }

        if (!pendingAddHolders.isEmpty()) {
            for (RecyclerView.ViewHolder holder : pendingAddHolders) {
                AnimatorSet moveAddAnimatorSet = createAddAnimatorSet(holder);
                if (moveAddAnimatorSet != null) {
                    animatorSet.playTogether(moveAddAnimatorSet);
                }
            }
            pendingAddHolders.clear();
        }
        // One listener covers the whole batch; the set is started even when every holder was
        // skipped and it is empty.
        animatorSet.addListener(new OpenStateAnimatorEndListener(this));
        animatorSet.setInterpolator(HnInterpolatorBuilder.createItemMoveInterpolator());

        animatorSet.start();
        if (layoutManager != null) {
            // Runs after every holder's set has already read its start and end values from the
            // views.
            layoutManager.clearAllAnimState();
        }
    }

    /**
     * Obtain the animation duration according to the size of the card.
     *
     * @return {@code 450ms} or {@code 350ms} or {@code 250ms}
     */
    private long getCardSizeDuration() {
        // Missing adapter or stack info falls back to the medium duration.
        if (adapter == null || adapter.getStackInfo() == null) {
            return DURATION_CARD_MEDIUM;
        }
        final int cardSizeType = adapter.getStackInfo().getCardSizeType();
        switch (cardSizeType) {
            case 0:
                return DURATION_CARD_LARGE;
            case 1:
                return DURATION_CARD_MEDIUM;
            case 2:
                return DURATION_CARD_SMALL;
            default:
                return DURATION_CARD_MEDIUM;
        }
    }
}
