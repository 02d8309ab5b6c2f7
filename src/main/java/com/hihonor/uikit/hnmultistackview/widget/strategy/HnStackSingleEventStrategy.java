/*
 * Builds the Android AnimatorSets that slide, dismiss or restore a single card in a stack, and
 * applies the live drag preview. Each builder has two paths: a sleeve-style path that animates
 * HnSleeveVhView layers, and a container path that animates HnStackItemContainerView layers.
 * genAnimatorSet picks a builder from an integer action type. Each builder joins translate, scale
 * and alpha animators with playTogether, using one friction interpolator. The builders read five
 * cached neighbour views, which initAnimViews, onMovingLeft and onMovingRight fill during a drag;
 * until one of those runs, those fields are null and the builders animate only the dragged card.
 */
package com.hihonor.uikit.hnmultistackview.widget.strategy;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.HnInterpolatorBuilder;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAnimationUtils;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewUtils;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hnmultistackview.widget.StackItemAnimCallback;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

/**
 * 策略类：针对单事件卡片的消除场景动效处理
 */
public class HnStackSingleEventStrategy implements HnStackStrategy {
    private static final String TAG = "HnStackSingleEventStrategy";

    /**
     * The dragged card. isSleeveStyle treats null as non-sleeve, but the move, fling-left and
     * update-disappear builders call it directly, so it must be set by the constructor or
     * setStackView before genAnimatorSet runs.
     */
    private HnStackViewItemView stackView;

    /**
     * Card that fades out above the stack. Only the RTL branch of initAnimViews assigns it to the
     * touched container; onMovingLeft clears it first, so after a left drag in LTR it stays null.
     */
    private HnStackItemContainerView topContainer;

    /**
     * Neighbour card that is raised to full alpha and scale 1 when the dragged card leaves, and
     * pushed back to scale 0.9 and alpha 0 on restore.
     */
    private HnStackItemContainerView primaryContainer = null;

    /**
     * Second neighbour. The builders animate it only inside the primaryContainer check, so it has
     * no effect while primaryContainer is null.
     */
    private HnStackItemContainerView secondaryContainer = null;

    /**
     * Sleeve that holds the primary container. initAnimViews assigns it only in the LTR branch,
     * from thisContainer.
     */
    private HnSleeveVhView primarySleeve = null;

    /**
     * Next sleeve layer. initAnimViews copies it from its hnSleeveVhView argument in both
     * directions, so it may be null.
     */
    private HnSleeveVhView secondarySleeve = null;

    public HnStackSingleEventStrategy() {
    }

    public HnStackSingleEventStrategy(HnStackViewItemView stackView) {
        this.stackView = stackView;
    }

    /**
     * A missing stackView counts as non-sleeve, so every builder then takes its container path.
     */
    private boolean isSleeveStyle() {
        return stackView == null ? false : stackView.isSleeveStyle();
    }

    /**
     * Slides the dragged card, or its whole sleeve, off to the left. The slide time comes from the
     * remaining distance and the gesture speed, while the neighbour layers always take 500 ms.
     * isRTLLayout is passed in but not read here.
     */
    private AnimatorSet buildMoveAnimatorSet(int actionType, boolean isRTLLayout, float initPos) {
        float currPos = initPos;
        AnimatorSet animatorSet = new AnimatorSet();
        // Action type 18 makes the neighbour layers start from fixed values (alpha 0.6, scale
        // 0.85) instead of their current ones, so they animate in from the preview state even if
        // no preview was applied.
        boolean isPerformFastFling = actionType == 18;

        // calc anim friction
        currPos = Math.abs(currPos);
        long animTime;
        // Fast case: time is remaining distance over speed. Example: width 1000 and translationX
        // -200 give 800 px left; at 2000 px/s that is 400 ms.
        if (Float.compare(currPos, 1500f) >= 0) {
            // fast case
            float longDis = stackView.getWidth() + stackView.getTranslationX();
            animTime = (long) (longDis / currPos * 1000);
        } else {
            // slow case
            float shortDis = -stackView.getTranslationX() / stackView.getWidth();
            animTime = 500L - (long) (shortDis * 500.0F);
        }
        // Keeps the duration within 0 to 500 ms. For example, a card dragged right has a negative
        // shortDis, which would give more than 500 ms.
        animTime = Math.min(Math.max(animTime, 0), 500L);
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // In sleeve style, the whole sleeve moves out by its own width. Meanwhile the primary
        // sleeve turns opaque, returns to scale 1 and moves down by the next-layer offset, and the
        // secondary sleeve drops to alpha 0.6 and moves up by the same offset.
        if (isSleeveStyle()) {
            // move the whole sleeve out to the left
            View sleeve = stackView.getParentContainerView() != null
                    ? stackView.getParentContainerView().getParentSleeveVhView() : null;
            if (sleeve != null) {
                float targetX = -sleeve.getWidth();
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardTranslateXAnimator(
                                sleeve, sleeve.getTranslationX(), targetX, animTime, 0, interpolator));
            }
            // the first layer
            if (primarySleeve != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(primarySleeve, isPerformFastFling
                        ? 0.6F : HnStackViewUtils.getViewAlpha(primarySleeve),
                        1.0f, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        primarySleeve, primarySleeve.getScaleX(), 1.0f, 500L, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        primarySleeve, primarySleeve.getTranslationY(), getStackView().getNextLayerOffset(), 500L, 0, interpolator));
            }
            // the second layer
            if (secondarySleeve != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(secondarySleeve,
                        secondarySleeve.getAlpha(),
                        0.6F, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        secondarySleeve, secondarySleeve.getTranslationY(), -getStackView().getNextLayerOffset(), 500L, 0L, interpolator));
            }
        } else {
            // In container style, the card itself leaves by one full width. The top container
            // grows to 1.05 and fades out, starting 100 ms in and lasting 400 ms, so both finish
            // at the 500 ms neighbour duration.
            float targetX = -stackView.getWidth();
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                    stackView.getTranslationX(), targetX, animTime, 0L, interpolator));
            if (topContainer != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(topContainer,
                        topContainer.getScaleX(), 1.05f, 500L,
                        0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(topContainer, 1, 0,
                        400L, 100L, interpolator));
            }
            if (primaryContainer != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(primaryContainer,
                        isPerformFastFling ? 0.6F : HnStackViewUtils.getViewAlpha(primaryContainer),
                        1, 500L, 0, interpolator));

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(primaryContainer,
                        isPerformFastFling ? 0.85F : primaryContainer.getScaleX(),
                        1.0f, 500L, 0, interpolator));
                // secondaryContainer is animated only when a primary exists, matching how
                // initAnimViews and the other builders pair them.
                if (secondaryContainer != null) {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            secondaryContainer, isPerformFastFling ? 0.6F
                                    : HnStackViewUtils.getViewAlpha(secondaryContainer), 1.0f,
                            500L, 0, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                            secondaryContainer, isPerformFastFling ? 0.85F : secondaryContainer.getScaleX(),
                            1.0f, 500L, 0, interpolator));
                }
            }
        }
        return animatorSet;
    }

    // 消除卡片（消除事件在左面）
    private AnimatorSet buildFlingLeftDisappearAnimatorSet(int actionType, boolean isRTLLayout, float initPos) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        if (isSleeveStyle()) {
            View sleeve = stackView.getParentContainerView() != null
                    ? stackView.getParentContainerView().getParentSleeveVhView() : null;
            if (sleeve != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        sleeve, sleeve.getScaleX(), 1.05F, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        sleeve, HnStackViewUtils.getViewAlpha(sleeve), 0.0F,
                        400L, 100L, interpolator));
            } else {
                // A missing parent is only logged; the neighbour animations are still added, so
                // the set can run without the departing card.
                HnLogger.error(TAG, "getFlingLeftDisappearAnimator, thisContainerView is null!!");
            }
            if (primarySleeve != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        primarySleeve,
                        HnStackViewUtils.getViewAlpha(primarySleeve),
                        1.0f,
                        500L,
                        0L,
                        interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        primarySleeve, primarySleeve.getScaleX(), 1.0f, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        primarySleeve, primarySleeve.getTranslationY(), getStackView().getNextLayerOffset(), 500L, 0L, interpolator));
            }
            if (secondarySleeve != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        secondarySleeve, secondarySleeve.getAlpha(), 0.6F, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        secondarySleeve, secondarySleeve.getTranslationY(), -getStackView().getNextLayerOffset(), 500L, 0L, interpolator));
            }
        } else {
            // The dragged card's parent container and topContainer both get the same grow-and-fade
            // pair when both are present.
            HnStackItemContainerView containerView = stackView.getParentContainerView();
            if (containerView != null) {
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardScaleAnimator(
                                containerView, containerView.getScaleX(), 1.05F, 500L, 0, interpolator));
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardTranparencyAnimator(
                                containerView,
                                HnStackViewUtils.getViewAlpha(containerView),
                                0.0F,
                                400L,
                                100L,
                                interpolator));
            } else {
                HnLogger.error(TAG, "getFlingLeftDisappearAnimator, thisContainerView is null!!");
            }
            if (topContainer != null) {
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardScaleAnimator(
                                topContainer,
                                topContainer.getScaleX(),
                                1.05F,
                                500L,
                                0,
                                interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        topContainer,
                        HnStackViewUtils.getViewAlpha(topContainer),
                        0.0F,
                        400L,
                        100L,
                        interpolator));
            }
            if (primaryContainer != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        primaryContainer, HnStackViewUtils.getViewAlpha(primaryContainer),
                        1, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(primaryContainer,
                        primaryContainer.getScaleX(), 1.0f, 500L, 0, interpolator));
                if (secondaryContainer != null) {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            secondaryContainer, HnStackViewUtils.getViewAlpha(secondaryContainer),
                            1.0f, 500L, 0L, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                            secondaryContainer, secondaryContainer.getScaleX(),
                            1.0f, 500L, 0, interpolator));
                }
            }
        }
        return animatorSet;
    }

    /**
     * Returns every layer to its resting pose over 500 ms after a drag that did not complete. The
     * neighbours go back to scale 0.9 and alpha 0, which is exactly the onMovingRight preview at
     * zero distance.
     */
    private AnimatorSet buildRestoreAnimatorSet(int actionType, boolean isRTLLayout, float initPos) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // The top container's item view is moved back to x = 0 in both styles, before the
        // style-specific animators are added.
        if (topContainer != null && topContainer.getStackItemView() != null) {
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                    topContainer.getStackItemView(), topContainer.getStackItemView().getTranslationX(),
                    0f, 500L, 0, interpolator));
        }
        if (isSleeveStyle()) {
            if (stackView != null && stackView.getParentSleeveView() != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                        stackView.getParentSleeveView(), stackView.getParentSleeveView().getTranslationX(),
                        0.0f, 500L, 0L, interpolator));
            }
            // In sleeve style, only the primary sleeve's scale is restored; its alpha and
            // translationY keep whatever the drag left.
            if (primarySleeve != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(primarySleeve,
                        primarySleeve.getScaleX(), 0.9F, 500L, 0L, interpolator));
            }
        } else {
            // restore stack view
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                    stackView.getTranslationX(), 0f, 500L, 0, interpolator));
            if (primaryContainer != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(primaryContainer,
                        HnStackViewUtils.getViewAlpha(primaryContainer), 0.0F,
                        500L, 0, interpolator));

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(primaryContainer,
                        primaryContainer.getScaleX(), 0.9F, 500L, 0, interpolator));

                if (secondaryContainer != null) {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            secondaryContainer, HnStackViewUtils.getViewAlpha(secondaryContainer),
                            0.0F, 500L, 0, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                            secondaryContainer, secondaryContainer.getScaleX(),
                            0.9F, 500L, 0, interpolator));
                }
            }
        }
        return animatorSet;
    }

    /**
     * Same restore in 150 ms. It also resets the card's scale to 1 and the primary container's
     * translationY to 0. secondaryContainer and secondarySleeve are not touched here.
     */
    private AnimatorSet buildQuickRestoreAnimatorSet(int actionType, boolean isRTLLayout, float initPos) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        if (isSleeveStyle()) {
            if (stackView != null && stackView.getParentSleeveView() != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                        stackView.getParentSleeveView(), stackView.getParentSleeveView().getTranslationX(),
                        0.0f, 150L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        stackView.getParentSleeveView(), stackView.getParentSleeveView().getScaleX(),
                        1.0F, 150L, 0L, interpolator));
            }
        } else {
            // restore stack view - speed up
            if (stackView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                        stackView.getTranslationX(), 0f, 150L, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        stackView, stackView.getScaleX(), 1.0F,
                        150L, 0L, interpolator));
            }
            if (primaryContainer != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        primaryContainer, primaryContainer.getTranslationY(), 0f,
                        150L, 0, interpolator));

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        primaryContainer, HnStackViewUtils.getViewAlpha(primaryContainer),
                        0.0F, 150L, 0L, interpolator));

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(primaryContainer,
                        primaryContainer.getScaleX(), 0.9F, 150L,
                        0L, interpolator));
            }
        }
        return animatorSet;
    }

    // 更新卡片过程中，原卡片消除处理
    private AnimatorSet buildUpdateDisappearAnimatorSet(int actionType, boolean isRTLLayout, float initPos) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // Read once and shared by both style branches; a null value is logged in either branch.
        HnStackItemContainerView thisContainerView = stackView.getParentContainerView();
        if (isSleeveStyle()) {
            if (thisContainerView != null) {
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardScaleAnimator(
                                thisContainerView.getParentSleeveVhView(),
                                thisContainerView.getParentSleeveVhView().getScaleX(),
                                1.05F,
                                500L,
                                0,
                                interpolator));

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        thisContainerView.getParentSleeveVhView(),
                        HnStackViewUtils.getViewAlpha(thisContainerView.getParentSleeveVhView()),
                        0.0F,
                        400L,
                        100L,
                        interpolator));
            } else {
                HnLogger.error(TAG, "getUpdateDisappearAnimator, thisContainerView is null!!");
            }
        } else {
            if (thisContainerView != null) { // 透明度, 提升卡片 1/2
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardScaleAnimator(
                                thisContainerView,
                                thisContainerView.getScaleX(),
                                1.05F,
                                500L,
                                0,
                                interpolator));
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardTranparencyAnimator(
                                thisContainerView,
                                HnStackViewUtils.getViewAlpha(thisContainerView),
                                0.0F,
                                400L,
                                100L,
                                interpolator));
            } else {
                HnLogger.error(TAG, "getUpdateDisappearAnimator, thisContainerView is null!!");
            }
            // If topContainer is the same view as secondaryContainer, it is skipped here, because
            // that view is raised to alpha 1 below. Animating one view to alpha 0 and to alpha 1
            // in the same set would conflict.
            if (topContainer != null && topContainer != secondaryContainer) { // 透明度, 提升卡片 2/2
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardScaleAnimator(
                                topContainer,
                                topContainer.getScaleX(),
                                1.05F,
                                500L,
                                0,
                                interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        topContainer,
                        HnStackViewUtils.getViewAlpha(topContainer),
                        0.0F,
                        400L,
                        100L,
                        interpolator));
            }
        }

        // new card enter
        if (isSleeveStyle()) {
            if (primarySleeve != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        primarySleeve, HnStackViewUtils.getViewAlpha(primarySleeve),
                        1.0f, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        primarySleeve, primarySleeve.getScaleX(), 1.0f, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        primarySleeve, primarySleeve.getTranslationY(), getStackView().getNextLayerOffset(), 500L, 0L, interpolator));
                // The same guard for sleeves: a view that is both primary and secondary gets only
                // the primary animators.
                if (secondarySleeve != null && secondarySleeve != primarySleeve) {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            secondarySleeve,
                            HnStackViewUtils.getViewAlpha(secondarySleeve),
                            0.6F,
                            500L,
                            0L, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                            secondarySleeve, secondarySleeve.getTranslationY(), -getStackView().getNextLayerOffset(), 500L, 0L, interpolator));
                }
            }
        } else {
            if (primaryContainer != null) { // 透明度
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        primaryContainer,
                        HnStackViewUtils.getViewAlpha(primaryContainer),
                        1.0f, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(primaryContainer,
                        primaryContainer.getScaleX(), 1.0f, 500L, 0, interpolator));
                // The mirror of the check above: a secondary container that is also topContainer
                // has already received the fade-out and is not raised again.
                if (secondaryContainer != null && topContainer != secondaryContainer) {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            secondaryContainer, HnStackViewUtils.getViewAlpha(secondaryContainer),
                            1.0f, 500L, 0L, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                            secondaryContainer, secondaryContainer.getScaleX(), 1.0f, 500L, 0, interpolator));
                }
            }
        }
        return animatorSet;
    }

    @Override
    public AnimatorSet genAnimatorSet(int actionType, boolean isRTLLayout, float initPos) {
        AnimatorSet set = new AnimatorSet();
        switch (actionType) {
            // Types 5 and 18 share the slide-out builder; 18 only changes the neighbours' starting
            // alpha and scale inside it.
            case 5: // fall-through
            case 18:
                set = buildMoveAnimatorSet(actionType, isRTLLayout, initPos);
                break;
            case 13:
                set = buildRestoreAnimatorSet(actionType, isRTLLayout, initPos);
                break;
            case 10:
                set = buildQuickRestoreAnimatorSet(actionType, isRTLLayout, initPos);
                break;
            case 20:
                set = buildUpdateDisappearAnimatorSet(actionType, isRTLLayout, initPos);
                break;
            // Types 19 and 21 both dismiss in place through the fling-left builder.
            case 19: // fall-through
            case 21:
                set = buildFlingLeftDisappearAnimatorSet(actionType, isRTLLayout, initPos);
                break;
            default:
                break;
        }
        return set;
    }

    @Override
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        // This strategy always reports the master-card delete type.
        return HnMultiStackView.DeleteCardType.REMOVE_MASTER_CARD;
    }

    /**
     * The layout-type, translation and scale queries in this block all return 0 for this strategy.
     */
    @Override
    public int getAnimLeftLayoutType(boolean isRTLLayout) {
        return 0;
    }

    @Override
    public int getTranslationXWhenTransBigCard(boolean isRTLLayout) {
        return 0;
    }

    @Override
    public float getScaleXWhenTransSingleEventCard(boolean isRTLLayout) {
        return 0;
    }

    /**
     * Returns false without reading any of its arguments.
     */
    @Override
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView stackView, StackItemAnimCallback adapter, HnMultiStackView parentView, StackItem theTopStackItem, boolean isRTLLayout, int actionType, float initPos) {
        return false;
    }

    @Override
    public boolean isBaseCard() {
        return false;
    }

    @Override
    public boolean needTransAnotherToSingleEvent(boolean isRTLLayout) {
        return false;
    }

    @Override
    public boolean changeToSingleEvent(HnStackViewItemView stackView, StackItemAnimCallback adapter, HnMultiStackView parentView, StackItem theTopStackItem, boolean isRTLLayout, AnimatorSet animatorSet, HnStackItemContainerView leftContainerView, int actionType, View child) {
        return false;
    }

    /**
     * The two open-state delete queries return null, so callers get no animator from this
     * strategy.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView lifeView, StackItemAnimCallback adapter, HnMultiStackView parentView, StackItem theTopStackItem, boolean isRTLLayout, int actionType, float initPos) {
        return null;
    }

    @Override
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView lifeView, StackItemAnimCallback adapter, HnMultiStackView parentView, StackItem theTopStackItem, boolean isRTLLayout, AnimatorSet animatorSet, HnStackItemContainerView leftContainerView, int actionType, View child) {
        return null;
    }

    /**
     * Drag-left preview. It first pins the dragged card, or its sleeve, at currLeft with alpha 1
     * and no vertical offset. It then rebuilds the neighbour cache and sets the neighbours' scale
     * and alpha from transparent.
     */
    @Override
    public void onMovingLeft(HnStackItemContainerView thisContainer, float currLeft, float transparent, HnStackItemContainerView backContainer, HnSleeveVhView hnSleeveVhView, View childView, boolean isRTLLayout, HnMultiStackView view) {
        // recover
        HnStackViewUtils.TransBuilder transBuilder = new HnStackViewUtils.TransBuilder();
        transBuilder.translationX = currLeft;
        transBuilder.translationY = 0.0F;
        transBuilder.alpha = 1.0f;
        if (isSleeveStyle()) {
            if (stackView != null) {
                HnStackViewUtils.TransBuilder.setTrans(stackView.getParentSleeveView(), transBuilder);
            }
        } else {
            HnStackViewUtils.TransBuilder.setTrans(stackView, transBuilder);
        }
        // Every cached view is cleared before initAnimViews, because its LTR branch never assigns
        // topContainer and skips secondaryContainer when thisContainer is null. Without this,
        // views from an earlier gesture would stay cached and be animated.
        primaryContainer = null;
        secondaryContainer = null;
        topContainer = null;
        primarySleeve = null;
        secondarySleeve = null;

        initAnimViews(isRTLLayout, thisContainer, backContainer, childView, hnSleeveVhView);
        transBuilder.translationX = 0f;
        transBuilder.translationY = 0f;
        // Example: transparent 0 gives scale 0.85 and alpha 0.6; transparent 1 gives scale about
        // 0.9 and alpha 0. The neighbours move toward the pose that the restore animators use.
        transBuilder.scaleY = transBuilder.scaleX = 0.85F + 0.049999952F * transparent;
        transBuilder.alpha = 0.6F - transparent * 0.6F;
        if (isSleeveStyle()) {
            // 透明度
            if (primarySleeve != null) {
                // Sleeves ignore the computed alpha and are held at 0.6; only their scale follows
                // transparent.
                transBuilder.alpha = 0.6F;
                HnStackViewUtils.TransBuilder.setTrans(primarySleeve, transBuilder);
            }
        } else {
            if (primaryContainer != null) {
                // RTL uses the two-argument setTrans; LTR uses the overload that also takes the
                // parent stack view and true. The same split is applied to the secondary
                // container.
                if (isRTLLayout) {
                    HnStackViewUtils.TransBuilder.setTrans(primaryContainer, transBuilder);
                } else {
                    HnStackViewUtils.TransBuilder.setTrans(primaryContainer, transBuilder, view, true);
                }
                if (secondaryContainer != null) {
                    if (isRTLLayout) {
                        HnStackViewUtils.TransBuilder.setTrans(secondaryContainer, transBuilder);
                    } else {
                        HnStackViewUtils.TransBuilder.setTrans(secondaryContainer, transBuilder, view, true);
                    }
                }
            }
        }
    }

    @Override
    public void onMovingRight(HnStackItemContainerView thisContainer, float currRight, int width, @NonNull HnStackViewAdapter parentView, boolean isRTLLayout) {
        HnStackViewUtils.TransBuilder transBuilder = new HnStackViewUtils.TransBuilder();
        if (stackView != null) {
            float translationX = currRight;
            float absVelocityX = Math.abs(currRight);
            // For positive drags the offset is 0.3·width·sin(currRight/width·π/2). Example: width
            // 1000 and currRight 500 give 300·0.707 ≈ 212 px. At currRight ≥ width the offset
            // stays at 300. Negative values pass through unchanged.
            if (currRight > 0) {
                // damped movement to the right, limited to 0.3 of the width
                translationX = width * 0.3F;
                if (absVelocityX >= width) {
                    translationX = currRight > 0 ? translationX : -translationX;
                } else {
                    translationX = translationX * (float) Math.sin(currRight / width * 1.5707963267948966);
                }
            }

            transBuilder.translationX = translationX;
            transBuilder.translationY = 0f;
            if (isSleeveStyle()) {
                if (stackView != null) {
                    HnStackViewUtils.TransBuilder.setTrans(stackView.getParentSleeveView(), transBuilder);
                }
            } else {
                HnStackViewUtils.TransBuilder.setTrans(stackView, transBuilder);
            }
        }
        // Sleeve style stops here, so no neighbour preview is applied and the cached views are
        // left as they were.
        if (isSleeveStyle()) {
            return;
        }
        if (thisContainer == null) {
            return;
        }
        HnStackItemContainerView backContainer = thisContainer.getOtherContainerView();
        // The neighbour shown is the back container in LTR when one exists; otherwise, and always
        // in RTL, it is thisContainer. This overwrites primaryContainer, which the builders then
        // use.
        primaryContainer = backContainer == null || isRTLLayout ? thisContainer : backContainer;
        // Fraction of the width dragged, capped at 1 so a drag past the width does not push the
        // scale below 0.85.
        float distPercent = Math.min(1.0f, Math.abs(currRight) / width);

        transBuilder.translationX = 0f;
        transBuilder.translationY = 0f;
        // Example: distPercent 0 gives scale 0.9 and alpha 0; distPercent 1 gives scale about 0.85
        // and alpha 0.6. This is the reverse of the onMovingLeft curve.
        transBuilder.scaleY = transBuilder.scaleX = 0.9F - 0.049999952F * distPercent;
        transBuilder.alpha = distPercent * 0.6F;
        if (isSleeveStyle()) {
            primarySleeve = thisContainer.getParentSleeveVhView();
            // 透明度
            transBuilder.alpha = 0.6F;
            HnStackViewUtils.TransBuilder.setTrans(primarySleeve, transBuilder);
        } else {
            if (primaryContainer != null) {
                HnStackViewUtils.TransBuilder.setTrans(primaryContainer, transBuilder);
            }
        }
    }

    @Override
    public void initAnimViews(boolean isRTLLayout, HnStackItemContainerView thisContainer, HnStackItemContainerView backContainer, View childView, HnSleeveVhView hnSleeveVhView) {
        HnStackItemContainerView touchView = childView instanceof HnStackItemContainerView
                ? (HnStackItemContainerView) childView : null;
        // RTL: the touched container becomes topContainer. The primary is thisContainer, or
        // backContainer when thisContainer is null. The secondary is the primary's other
        // container, falling back to the touched one.
        if (isRTLLayout) {
            topContainer = touchView;
            if (thisContainer == null) {
                primaryContainer = backContainer;
                secondaryContainer = touchView;
            } else {
                primaryContainer = thisContainer;
                secondaryContainer = primaryContainer.getOtherContainerView();
                if (secondaryContainer == null) {
                    secondaryContainer = touchView;
                }
            }
            // When the touched card ends up as both top and secondary, both fields are cleared so
            // it is neither faded out nor raised. Example: thisContainer null makes secondary
            // equal to the touched view, so both become null.
            if (topContainer == secondaryContainer) {
                topContainer = null;
                secondaryContainer = null;
            }
        } else {
            // LTR: topContainer and secondaryContainer are left as they were when thisContainer is
            // null; only onMovingLeft clears them beforehand.
            primaryContainer = thisContainer;
            if (thisContainer != null) {
                secondaryContainer = thisContainer.getOtherContainerView();
            }
            if (thisContainer != null) {
                primarySleeve = thisContainer.getParentSleeveVhView();
            }
        }
        secondarySleeve = hnSleeveVhView;
    }

    @Override
    public void initAnimViews(boolean isRTLLayout, HnStackItemContainerView thisContainer, HnStackItemContainerView backContainer, View childView, HnSleeveVhView hnSleeveVhView, boolean isDraggedCard) {
        initAnimViews(isRTLLayout, thisContainer, backContainer, childView, hnSleeveVhView);
    }

    @Override
    public void setStackView(HnStackViewItemView hnStackView) {
        stackView = hnStackView;
    }

    @Override
    public HnStackViewItemView getStackView() {
        return stackView;
    }

}
