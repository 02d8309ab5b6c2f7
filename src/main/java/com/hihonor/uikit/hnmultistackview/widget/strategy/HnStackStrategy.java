package com.hihonor.uikit.hnmultistackview.widget.strategy;

import android.animation.AnimatorSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hnmultistackview.widget.StackItemAnimCallback;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

/**
 * Animation strategy bound to one stack item view, set through setStackView and read back through
 * getStackView. initCombineAnimViews is a no-op unless overridden. genAnimatorSet and the two
 * open-state delete methods return a set without starting it, and may return null, while
 * changeToSingleEvent starts its set itself and reports whether it did. Stage numbers are plain
 * ints shared by the caller and the implementations. initAnimViews resolves the containers that
 * the later gen and moving calls act on, so it runs before them. The onMoving methods are called
 * repeatedly during a drag and apply transforms at once rather than through animators. The int
 * passed to onMovingRight is the size a move is measured against, so its value sets how far a drag
 * must go to reach the end of the ramp.
 */
public interface HnStackStrategy {
    /**
     * setStackView
     *
     * @param stackView stackView
     */
    void setStackView(HnStackViewItemView stackView);

    /**
     * getStackView
     *
     * @return HnStackViewItemView
     */
    HnStackViewItemView getStackView();

    /**
     * getDeleteCardType
     *
     * @return DeleteCardType
     */
    HnMultiStackView.DeleteCardType getDeleteCardType();

    /**
     * initCombineAnimViews
     *
     * @param isLayoutRTL isLayoutRTL
     * @param mainItemView mainItemView
     * @param secondaryItemView secondaryItemView
     */
    default void initCombineAnimViews(boolean isLayoutRTL, HnStackViewItemView mainItemView,
        HnStackViewItemView secondaryItemView) {
    }

    /**
     * initAnimViews
     *
     * @param isLayoutRTL isLayoutRTL
     * @param containerView containerView
     * @param otherContainerView otherContainerView
     * @param deletePanelView deletePanelView
     * @param hnSleeveVhView hnSleeveVhView
     */
    void initAnimViews(boolean isLayoutRTL, HnStackItemContainerView containerView,
                       HnStackItemContainerView otherContainerView, View deletePanelView,
                       HnSleeveVhView hnSleeveVhView);

    /**
     * initAnimViews
     *
     * @param isLayoutRTL isLayoutRTL
     * @param containerView containerView
     * @param otherContainerView otherContainerView
     * @param deletePanelView deletePanelView
     * @param hnSleeveVhView hnSleeveVhView
     * @param isChangeToSingleCard isChangeToSingleCard
     */
    void initAnimViews(boolean isLayoutRTL, HnStackItemContainerView containerView,
                       HnStackItemContainerView otherContainerView, View deletePanelView,
                       HnSleeveVhView hnSleeveVhView, boolean isChangeToSingleCard);

    /**
     * getAnimLeftLayoutType
     *
     * @param isTargetCardBaseCard isTargetCardBaseCard
     * @return int
     */
    int getAnimLeftLayoutType(boolean isTargetCardBaseCard);

    /**
     * getScaleXWhenTransSingleEventCard
     *
     * @param isLayoutRTL isLayoutRTL
     * @return float
     */
    float getScaleXWhenTransSingleEventCard(boolean isLayoutRTL);

    /**
     * getTranslationXWhenTransBigCard
     *
     * @param isLayoutRTL isLayoutRTL
     * @return int
     */
    int getTranslationXWhenTransBigCard(boolean isLayoutRTL);

    /**
     * if do the same thing as another card does while changing to single event
     *
     * @param isLayoutRTL isLayoutRTL
     * @return boolean
     */
    boolean needTransAnotherToSingleEvent(boolean isLayoutRTL);

    /**
     * generate animation set with animation stage and layout orientation
     *
     * @param animStage animStage
     * @param isLayoutRTL isLayoutRTL
     * @param velocityX velocityX
     * @return AnimatorSet
     */
    AnimatorSet genAnimatorSet(int animStage, boolean isLayoutRTL, float velocityX);

    /**
     * onFlingLeftWithBigCardReady
     *
     * @param otherItemView other card's view
     * @param animCallback cards's animation callback
     * @param adapter adapter
     * @param item item
     * @param isLayoutRTL isLayoutRTL
     * @param animStage animStage
     * @param velocityX velocityX
     * @return if intercept the fling left event
     */
    boolean onFlingLeftWithBigCardReady(HnStackViewItemView otherItemView,
        StackItemAnimCallback animCallback, HnMultiStackView adapter,
        StackItem item, boolean isLayoutRTL, int animStage, float velocityX);

    /**
     * @param singleEventItemView The single event item view that's just after change target
     * @param animCallback cards's animation callback
     * @param adapter adapter
     * @param item item
     * @param isLayoutRTL isLayoutRTL
     * @param singleToParallelProgressAnimatorSet progress animatorSet
     * @param otherItemContainerView item view's container view holder
     * @param animStage animation stage
     * @param deletePanelView deletePanelView
     * @return if successfully changed to stack item
     */
    boolean changeToSingleEvent(HnStackViewItemView singleEventItemView, StackItemAnimCallback animCallback,
        HnMultiStackView adapter, StackItem item, boolean isLayoutRTL,
        AnimatorSet singleToParallelProgressAnimatorSet, HnStackItemContainerView otherItemContainerView,
        int animStage, View deletePanelView);

    /**
     * get OpenStateDeleteAnimator
     *
     * @param itemView item View
     * @param animCallback cards's animation callback
     * @param adapter adapter
     * @param item item
     * @param isLayoutRTL isLayoutRTL
     * @param animStage animation stage
     * @param velocityX velocityX
     * @return AnimatorSet
     */
    AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView itemView, StackItemAnimCallback animCallback,
        HnMultiStackView adapter, StackItem item, boolean isLayoutRTL, int animStage, float velocityX);

    /**
     * getOpenStateDeleteAnimatorInner
     *
     * @param singleEventItemView single Event Item View
     * @param animCallback cards's animation callback
     * @param adapter adapter
     * @param item item
     * @param isLayoutRTL isLayoutRTL
     * @param singleToParallelProgressAnimatorSet progress animatorSet
     * @param otherItemContainerView item view's container view holder
     * @param animStage animation stage
     * @param deletePanelView deletePanelView
     * @return AnimatorSet
     */
    AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView singleEventItemView,
        StackItemAnimCallback animCallback, HnMultiStackView adapter, StackItem item, boolean isLayoutRTL,
        AnimatorSet singleToParallelProgressAnimatorSet, HnStackItemContainerView otherItemContainerView,
        int animStage, View deletePanelView);

    /**
     * is Base Card
     *
     * @return boolean
     */
    boolean isBaseCard();

    /**
     * on Moving Left
     *
     * @param containerView container view
     * @param stackScrollDx scrollX
     * @param rate rate
     * @param containerView1 other container view
     * @param sleeveVhView sleeveVhView
     * @param popupDeletePanelView popupDeletePanelView
     * @param isLayoutRtl is layout rtl
     * @param adapter adapter
     */
    void onMovingLeft(HnStackItemContainerView containerView, float stackScrollDx,
        float rate, HnStackItemContainerView containerView1, HnSleeveVhView sleeveVhView,
        View popupDeletePanelView, boolean isLayoutRtl, HnMultiStackView adapter);

    /**
     * on Moving Right
     *
     * @param containerView container View
     * @param cardsScrollDx scrollX
     * @param storedCradsHeight size the move is measured against
     * @param adapter adapter
     * @param isLayoutRtl is layout rtl
     */
    void onMovingRight(HnStackItemContainerView containerView, float cardsScrollDx,
        int storedCradsHeight, @NonNull HnStackViewAdapter adapter, boolean isLayoutRtl);
}
