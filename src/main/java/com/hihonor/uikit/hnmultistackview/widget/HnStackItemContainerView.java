package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

/**
 * Container of a HnStackViewItemView
 */
public class HnStackItemContainerView extends CardView {
    /**
     * Every operation delegates to the first child when it is a HnStackViewItemView; with no such
     * child, each call logs an error and returns a neutral value (null, false or REMOVE_NULL) or
     * does nothing.
     */
    protected static final String TAG = "HnStackItemContainer";

    public HnStackItemContainerView(Context context) {
        super(context);
        initBackground();
    }

    public HnStackItemContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public HnStackItemContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    /**
     * All three constructors call this, so the card starts transparent whichever constructor
     * inflates it.
     */
    private void initBackground() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Change to single event without an anchor view.
     *
     * @param originItemView      originItemView
     * @param callback            callback
     * @param limitView           limitView
     * @param info                info
     * @param isItemNeedInToLeft  isItemNeedInToLeft
     * @param deleteAnimatorSet   deleteAnimatorSet
     * @param nextItemContainer   nextItemContainer
     * @param rebuildIndex        rebuildIndex
     * @return bool
     */
    public boolean changeToSingleEvent(HnStackViewItemView originItemView,
        StackItemAnimCallback callback, HnMultiStackView limitView,
        StackItem info, boolean isItemNeedInToLeft,
        AnimatorSet deleteAnimatorSet, HnStackItemContainerView nextItemContainer, int rebuildIndex) {
        // Same as the full overload with a null anchor view handed to the stack strategy.
        return changeToSingleEvent(originItemView, callback, limitView, info, isItemNeedInToLeft,
            deleteAnimatorSet, nextItemContainer, rebuildIndex, null);
    }

    /**
     * Generate animator set of the item view
     *
     * @param rebuildIndex       rebuildIndex
     * @param isAddCallbackArray isAddCallbackArray
     * @return animatorset
     */
    public AnimatorSet genAnimatorSet(int rebuildIndex, boolean isAddCallbackArray) {
        // Returns null when there is no item view, so callers must check before starting or
        // combining the set.
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "genAnimatorSet getStackItemView is null!");
            return null;
        }
        // Equivalent to the three-argument overload with a target distance of 0.
        return getStackItemView().genAnimatorSet(rebuildIndex, isAddCallbackArray, 0);
    }

    /**
     * Get delete card type of view
     *
     * @return deleteCardType
     */
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        // With no item view the result is REMOVE_NULL, never null, so callers can switch on it
        // directly.
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "getDeleteCardType getStackItemView is null!");
            return HnMultiStackView.DeleteCardType.REMOVE_NULL;
        }
        return getStackItemView().getDeleteCardType();
    }

    /**
     * Get open state delete animator without an anchor view.
     *
     * @param originItemView      originItemView
     * @param callback            callback
     * @param limitView           limitView
     * @param info                info
     * @param isItemNeedInToLeft  isItemNeedInToLeft
     * @param deleteSingleAnimator     deleteSingleAnimator
     * @param nextItemContainer   nextItemContainer
     * @param rebuildIndex        rebuildIndex
     * @return animator set
     */
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView originItemView,
        StackItemAnimCallback callback, HnMultiStackView limitView,
        StackItem info, boolean isItemNeedInToLeft,
        AnimatorSet deleteSingleAnimator, HnStackItemContainerView nextItemContainer, int rebuildIndex) {
        // Same as the full overload with a null anchor view handed to the stack strategy.
        return getOpenStateDeleteAnimatorInner(originItemView, callback, limitView, info, isItemNeedInToLeft,
            deleteSingleAnimator, nextItemContainer, rebuildIndex, null);
    }

    /**
     * Get another animator container view
     *
     * @return another container view
     */
    @Nullable
    public HnStackItemContainerView getOtherContainerView() {
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "getOtherContainerView getStackItemView is null!");
            return null;
        }
        // The other item view's container is returned only when it is that view's direct parent; a
        // detached view or any other parent gives null.
        View otherItemView = getStackItemView().getOtherItemView();
        if (otherItemView != null && otherItemView.getParent() instanceof HnStackItemContainerView) {
            return (HnStackItemContainerView) otherItemView.getParent();
        }
        return null;
    }

    /**
     * Get parent vh view
     *
     * @return parent vh view
     */
    public HnSleeveVhView getParentSleeveVhView() {
        // Walks two levels up, container to HnSleeveContainerView to HnSleeveVhView; null if
        // either level is not of that type.
        View parentSleeveView = getParentSleeveView();
        if (parentSleeveView != null && parentSleeveView.getParent() instanceof HnSleeveVhView) {
            return (HnSleeveVhView) parentSleeveView.getParent();
        }
        return null;
    }

    /**
     * Get parent sleeve view
     *
     * @return parent sleeve view
     */
    public HnSleeveContainerView getParentSleeveView() {
        // Null when this container sits directly in anything other than a HnSleeveContainerView.
        if (getParent() instanceof HnSleeveContainerView) {
            return (HnSleeveContainerView) getParent();
        }
        return null;
    }

    /**
     * Get the real item view
     *
     * @return real item view
     */
    public HnStackViewItemView getStackItemView() {
        // Only index 0 is checked. An empty container gives null from getChildAt, which fails the
        // instanceof test, so this logs and returns null instead of throwing.
        View child = getChildAt(0);
        if (child instanceof HnStackViewItemView) {
            return (HnStackViewItemView) child;
        }
        HnLogger.error(TAG, "getStackItemView is null!");
        return null;
    }

    /**
     * Init anim views
     *
     * @param fromRight fromRight
     * @param frontItemContainer frontItemContainer
     * @param behindItemContainer behindItemContainer
     * @param anchorView anchorView
     * @param sleeveVhView viewHolder
     */
    public void initAnimViews(boolean fromRight, HnStackItemContainerView frontItemContainer,
                              HnStackItemContainerView behindItemContainer, View anchorView,
                              HnSleeveVhView sleeveVhView) {
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "initAnimViews getStackItemView is null!");
            return;
        }
        // Goes through the item view's stack strategy rather than the item view itself.
        getStackItemView().getStackStrategy().initAnimViews(fromRight, frontItemContainer, behindItemContainer,
            anchorView, sleeveVhView);
    }

    /**
     * Init combine anim views
     *
     * @param fromRight fromRight
     * @param other     other
     * @param origin    origin
     */
    public void initCombineAnimViews(boolean fromRight, HnStackViewItemView other, HnStackViewItemView origin) {
        // Delegates to the stack strategy; nothing happens when there is no item view.
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "initAnimViews getStackItemView is null!");
            return;
        }
        getStackItemView().getStackStrategy().initCombineAnimViews(fromRight, other, origin);
    }

    /**
     * Check if need wait big card to change to another
     *
     * @param fromRight fromRight
     * @return true if need wait big card to change to another
     */
    public boolean needWaitBigCardToTransAnother(boolean fromRight) {
        // False when there is no item view, so callers do not wait for a card that is not there.
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "needWaitBigCardToTransAnother getStackItemView is null!");
            return false;
        }
        HnLogger.info(TAG,
            hashCode() + " needWaitBigCardToTransAnother " + getStackItemView().needTransAnotherToSingleEvent(fromRight));
        return getStackItemView().needTransAnotherToSingleEvent(fromRight);
    }

    /**
     * Called when fling left with big card ready
     *
     * @param originItemView    originItemView
     * @param callback          callback
     * @param limitView         limitView
     * @param info              info
     * @param isItemNeedInToLeft isItemNeedInToLeft
     * @param rebuildIndex      rebuildIndex
     * @param targetDistance    targetDistance
     * @return result of the item view
     */
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView originItemView,
        StackItemAnimCallback callback, HnMultiStackView limitView,
        StackItem info, boolean isItemNeedInToLeft, int rebuildIndex, float targetDistance) {
        // False when there is no item view, meaning the fling was not handled here.
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "onFlingLeftWithBigCardReady getStackItemView is null!");
            return false;
        }
        return getStackItemView().onFlingLeftWithBigCardReady(originItemView, callback, limitView, info,
            isItemNeedInToLeft, rebuildIndex, targetDistance);
    }

    /**
     * Called when user is scrolling left
     *
     * @param frontItemContainer frontItemContainer
     * @param velocityX velocityX
     * @param distanceX distanceX
     * @param behindItemContainer behindItemContainer
     * @param sleeveVhView viewHolder
     * @param anchorView anchorView
     * @param fromRight fromRight
     * @param limitView limitView
     */
    public void onMovingLeft(HnStackItemContainerView frontItemContainer, float velocityX,
                             float distanceX, HnStackItemContainerView behindItemContainer,
                             HnSleeveVhView sleeveVhView, View anchorView, boolean fromRight,
                             HnMultiStackView limitView) {
        // The item view receives this adjusted ratio in place of the raw distanceX. It is computed
        // before the null check, so it is evaluated even when the call then returns early.
        float ratio = HnStackViewAnimationUtils.getAdjustRatio(distanceX);
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "onMovingLeft getStackItemView is null!");
            return;
        }
        getStackItemView().onMovingLeft(frontItemContainer, velocityX, ratio, behindItemContainer,
            sleeveVhView, anchorView, fromRight, limitView);
    }

    /**
     * Called when user is scrolling right
     *
     * @param sleeveDstContainer sleeveDstContainer
     * @param distance distance
     * @param deleteRightIndex deleteRightIndex
     * @param adapter adapter
     * @param fromRight fromRight
     */
    public void onMovingRight(HnStackItemContainerView sleeveDstContainer, float distance, int deleteRightIndex,
                              @NonNull HnStackViewAdapter adapter, boolean fromRight) {
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "onMovingRight getStackItemView is null!");
            return;
        }
        // Forwards the raw distance unchanged, unlike onMovingLeft, which converts it to a ratio
        // first.
        getStackItemView().onMovingRight(sleeveDstContainer, distance, deleteRightIndex, adapter, fromRight);
    }

    @Override
    public String toString() {
        // Includes the child's own text, or "null" when there is no item view.
        return "containerView: " + this.hashCode() + " " + getStackItemView();
    }

    /**
     * Generate animator set of the item view
     *
     * @param rebuildIndex       rebuildIndex
     * @param isAddCallbackArray isAddCallbackArray
     * @param targetDistance     targetDistance
     * @return animatorset
     */
    public AnimatorSet genAnimatorSet(int rebuildIndex, boolean isAddCallbackArray, float targetDistance) {
        // Same null handling as the two-argument overload, but passes the caller's target distance
        // instead of 0.
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "genAnimatorSet getStackItemView is null!");
            return null;
        }
        return getStackItemView().genAnimatorSet(rebuildIndex, isAddCallbackArray, targetDistance);
    }

    /**
     * Change to single event through the stack strategy of the item view.
     *
     * @param originItemView     originItemView
     * @param callback           callback
     * @param limitView          limitView
     * @param info               info
     * @param isItemNeedInToLeft isItemNeedInToLeft
     * @param deleteAnimatorSet  deleteAnimatorSet
     * @param nextItemContainer  nextItemContainer
     * @param rebuildIndex       rebuildIndex
     * @param anchorView         anchorView
     * @return bool
     */
    public boolean changeToSingleEvent(HnStackViewItemView originItemView,
        StackItemAnimCallback callback, HnMultiStackView limitView,
        StackItem info, boolean isItemNeedInToLeft,
        AnimatorSet deleteAnimatorSet, HnStackItemContainerView nextItemContainer, int rebuildIndex,
        View anchorView) {
        // Read once into a local, so the null check and the delegation use the same child.
        HnStackViewItemView stackItemView = getStackItemView();
        if (stackItemView == null) {
            HnLogger.error(TAG, "changeToSingleEvent originItemView is null!");
            return false;
        }
        // False when there is no item view; otherwise the stack strategy's result is returned as
        // is.
        return stackItemView.getStackStrategy().changeToSingleEvent(originItemView,
            callback, limitView, info, isItemNeedInToLeft,
            deleteAnimatorSet, nextItemContainer, rebuildIndex, anchorView);
    }

    /**
     * Get open state delete animator through the stack strategy of the item view.
     *
     * @param originItemView     originItemView
     * @param callback           callback
     * @param limitView          limitView
     * @param info               info
     * @param isItemNeedInToLeft isItemNeedInToLeft
     * @param deleteAnimatorSet  deleteAnimatorSet
     * @param nextItemContainer  nextItemContainer
     * @param rebuildIndex       rebuildIndex
     * @param anchorView         anchorView
     * @return animator set
     */
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView originItemView,
        StackItemAnimCallback callback, HnMultiStackView limitView,
        StackItem info, boolean isItemNeedInToLeft,
        AnimatorSet deleteAnimatorSet, HnStackItemContainerView nextItemContainer, int rebuildIndex,
        View anchorView) {
        // Null when there is no item view, so callers must check before chaining or starting the
        // set.
        HnStackViewItemView stackItemView = getStackItemView();
        if (stackItemView == null) {
            HnLogger.error(TAG, "changeToSingleEvent originItemView is null!");
            return null;
        }
        return stackItemView.getStackStrategy().getOpenStateDeleteAnimatorInner(originItemView,
            callback, limitView, info, isItemNeedInToLeft,
            deleteAnimatorSet, nextItemContainer, rebuildIndex, anchorView);
    }

    /**
     * Check if the item view needs to transfer to another before the single event
     *
     * @param isItemNeedInToLeft  isItemNeedInToLeft
     * @return bool
     */
    public boolean needTransAnotherToSingleEvent(boolean isItemNeedInToLeft) {
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "needTransAnotherToSingleEvent getStackItemView is null!");
            return false;
        }
        HnLogger.info(TAG,
            hashCode() + " needTransAnotherToSingleEvent " + getStackItemView().needTransAnotherToSingleEvent(isItemNeedInToLeft));
        return getStackItemView().needTransAnotherToSingleEvent(isItemNeedInToLeft);
    }

    /**
     * On fling left anim end
     *
     * @param mRebuildIndex mRebuildIndex
     */
    public void onFlingLeftAnimEnd(int mRebuildIndex) {
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "onFlingLeftAnimEnd getStackItemView is null!");
            return;
        }
        // The rebuild index from the finished fling is passed on as the item view's new index.
        getStackItemView().onIndexChanged(mRebuildIndex);
    }

    /**
     * Get open state delete animator of the item view
     *
     * @param originItemView      originItemView
     * @param callback            callback
     * @param limitView           limitView
     * @param info                info
     * @param isItemNeedInToLeft  isItemNeedInToLeft
     * @param finalCallbackIndex  finalCallbackIndex
     * @param targetDistance      targetDistance
     * @return animator set
     */
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView originItemView,
        StackItemAnimCallback callback, HnMultiStackView limitView,
        StackItem info, boolean isItemNeedInToLeft, int finalCallbackIndex, float targetDistance) {
        // Null when there is no item view; callers must check before starting it.
        if (getStackItemView() == null) {
            HnLogger.error(TAG, "getOpenStateDeleteAnimator getStackItemView is null!");
            return null;
        }
        return getStackItemView().getOpenStateDeleteAnimator(originItemView, callback, limitView, info,
            isItemNeedInToLeft, finalCallbackIndex, targetDistance);
    }
}
