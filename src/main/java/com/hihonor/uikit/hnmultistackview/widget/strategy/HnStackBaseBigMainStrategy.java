/*
 * Animates a stack card that serves as the base, main card while the layout shows a big card,
 * moving either the card itself or, in sleeve style, its parent sleeve view, together with a
 * companion container or sleeve holder. initAnimViews and the two drag handlers fill the container
 * and sleeveVhView fields, and the drag handlers also set view transforms directly as the finger
 * moves. When the gesture resolves, genAnimatorSet uses those fields to pick and build an animator
 * set by change type. Deletion builds a stretch-and-fade set around the card's parent container
 * and marks the adapter as stretching while that set runs.
 */
package com.hihonor.uikit.hnmultistackview.widget.strategy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
 * 基类特化策略：作为主卡时，原来是大卡，删除用change to single event
 */
public class HnStackBaseBigMainStrategy implements HnStackStrategy {
    /**
     * Log tag; it is also passed to isOtherContainerExist together with the calling method's name.
     */
    private static final String TAG = "HnStackBaseBigMainStrategy";
    /**
     * The card being animated; the no-arg constructor leaves it null, so setStackView must be
     * called before genAnimatorSet or before a non-sleeve drag, since those paths read it without
     * a check.
     */
    private HnStackViewItemView stackView;

    /**
     * Sleeve holder taken from the container in sleeve style; each drag step clears it before
     * refilling it, and the animators skip it while it is null.
     */
    private HnSleeveVhView sleeveVhView = null;
    /**
     * Companion container from the last initAnimViews or onMovingRight call; animators fade and
     * scale it, and any step that finds it null leaves it out.
     */
    private HnStackItemContainerView container;
    /**
     * Cached from container.getOtherContainerView() rather than from the otherContainerView
     * argument of initAnimViews.
     */
    private HnStackItemContainerView otherContainer;

    /**
     * Leaves stackView null until setStackView is called.
     */
    public HnStackBaseBigMainStrategy() {
    }

    public HnStackBaseBigMainStrategy(HnStackViewItemView stackView) {
        this.stackView = stackView;
    }

    /**
     * A null stackView counts as non-sleeve, so every sleeve branch falls through to the
     * plain-card branch.
     */
    private boolean isSleeveStyle() {
        if (stackView == null) {
            return false;
        }
        return stackView.isSleeveStyle();
    }

    @Override
    public void setStackView(HnStackViewItemView stackView) {
        this.stackView = stackView;
    }

    @Override
    public HnStackViewItemView getStackView() {
        return stackView;
    }

    @Override
    public boolean isBaseCard() {
        return true;
    }

    @Override
    public int getTranslationXWhenTransBigCard(boolean isViewHolderFull) {
        return 0;
    }

    @Override
    public float getScaleXWhenTransSingleEventCard(boolean isCardChanged) {
        return 0f;
    }

    @Override
    public int getAnimLeftLayoutType(boolean isCardChanged) {
        return 0;
    }

    @NonNull
    private AnimatorSet createBigMainAnimatorSet(int cardStatusChangeType, boolean isCardChanged, float filingV) {
        AnimatorSet set = new AnimatorSet();

        // One friction interpolator is shared so all parallel animators ease on the same curve.
        Interpolator frictionInterpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // In sleeve style the card moves with its parent sleeve view, so the sleeve is animated
        // instead of the card.
        if (isSleeveStyle()) {
            if (stackView != null && stackView.getParentSleeveView() != null) {
                set.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                    stackView.getParentSleeveView(), stackView.getParentSleeveView().getTranslationX(),
                        0, 500L, 0, frictionInterpolator));
                set.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    stackView.getParentSleeveView(), HnStackViewUtils.getViewAlpha(stackView.getParentSleeveView()),
                        1.f, 500L, 0, frictionInterpolator));
            }
            if (sleeveVhView != null) {
                set.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                    sleeveVhView, sleeveVhView.getScaleX(),
                        0.9f, 500L, 0,
                        frictionInterpolator));
            }
        } else {
            set.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                stackView, stackView.getTranslationX(),
                    0, 500L, 0, frictionInterpolator));
            set.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(stackView,
                HnStackViewUtils.getViewAlpha(stackView), 1.f, 500L, 0,
                frictionInterpolator));
            // Without a container only the card animates.
            if (container != null) {
                set.playTogether(
                    HnStackViewAnimationUtils.getCardTranparencyAnimator(container, HnStackViewUtils.getViewAlpha(container),
                        0f, 500L, 0, frictionInterpolator));
                set.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                    container, container.getScaleX(), 0.9f, 500L,
                    0, frictionInterpolator));
            }
        }

        return set;
    }

    @Override
    public AnimatorSet genAnimatorSet(int cardStatusChangeType, boolean isCardChanged, float filingV) {
        AnimatorSet set = new AnimatorSet();
        if (cardStatusChangeType == 5 || cardStatusChangeType == 18 || cardStatusChangeType == 16) {
            return createStretchAnimatorSet(cardStatusChangeType, isCardChanged, filingV);
        }

        // Fast snap that returns the card, or its sleeve, to translation 0 and scale 1.
        if (cardStatusChangeType == 10) {
            Interpolator frictionInterpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            if (isSleeveStyle()) {
                if (stackView != null && stackView.getParentSleeveView() != null) {
                    set.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                        stackView.getParentSleeveView(), stackView.getParentSleeveView().getTranslationX(),
                            0, 150L, 0, frictionInterpolator));
                    set.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        stackView.getParentSleeveView(), stackView.getParentSleeveView().getScaleX(),
                            1.0f, 150L, 0, frictionInterpolator));
                }
            } else {
                if (stackView != null) {
                    set.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                        stackView, stackView.getTranslationX(),
                            0, 150L, 0, frictionInterpolator));
                    set.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        stackView, stackView.getScaleX(),
                            1.0f, 150L,
                            0, frictionInterpolator));
                }

                // The container is skipped when it hosts this very card, since fading it to 0
                // would also hide the card being restored.
                if (container != null && container.getStackItemView() != stackView) {
                    set.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        container, container.getTranslationY(),
                            0, 150L, 0, frictionInterpolator));
                    set.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        container, HnStackViewUtils.getViewAlpha(container),
                            0f, 150L, 0, frictionInterpolator));
                    set.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        container, container.getScaleX(),
                            0.9f, 150L,
                            0, frictionInterpolator));
                }
            }
        } else if (cardStatusChangeType == 13) {
            return createBigMainAnimatorSet(cardStatusChangeType, isCardChanged, filingV);
        }

        return set;
    }

    @Override
    public void initAnimViews(boolean isAllStackEmpty, HnStackItemContainerView containerView,
                              HnStackItemContainerView otherContainerView, View singleEventView, HnSleeveVhView viewHolderView) {
        container = containerView;
        if (container != null) {
            this.otherContainer = container.getOtherContainerView();
        }

        if (isSleeveStyle()) {
            if (container != null) {
                sleeveVhView = container.getParentSleeveVhView();
            }
        }
    }

    /**
     * The removeDelete flag is ignored; the call goes straight to the five-argument overload.
     */
    @Override
    public void initAnimViews(boolean isAllStackEmpty, HnStackItemContainerView containerView,
        HnStackItemContainerView otherContainerView, View singleEventView,
        HnSleeveVhView viewHolderView,boolean removeDelete) {
        initAnimViews(isAllStackEmpty, containerView, otherContainerView, singleEventView, viewHolderView);
    }

    @Override
    public void onMovingLeft(HnStackItemContainerView containerView, float deltaXAdjust, float filingV,
                             HnStackItemContainerView singleCardView, HnSleeveVhView holderView, View singleEventView,
                             boolean isShowingOpenStateCard, HnMultiStackView multiStackView) {

        HnStackViewUtils.TransBuilder transBuilder = new HnStackViewUtils.TransBuilder();
        transBuilder.translationX = deltaXAdjust;
        transBuilder.translationY = 0;
        transBuilder.alpha = 1.0f;

        if (isSleeveStyle()) {
            if (stackView != null) {
                HnStackViewUtils.TransBuilder.setTrans(stackView.getParentSleeveView(), transBuilder);
            }
        } else {
            // No null check here, so stackView must be set for a non-sleeve drag.
            HnStackViewUtils.TransBuilder.setTrans(stackView, transBuilder);
        }

        // Cleared before initAnimViews so a null containerView yields no companion instead of a
        // stale one from an earlier gesture; isShowingOpenStateCard is passed in the
        // isAllStackEmpty position.
        container = null;
        this.sleeveVhView = null;
        initAnimViews(isShowingOpenStateCard, containerView, null, singleEventView, holderView);

        transBuilder.translationX = 0;
        transBuilder.translationY = 0;
        transBuilder.scaleY = 0.85f + (0.9f - 0.85f) * filingV;
        transBuilder.scaleX = transBuilder.scaleY;
        transBuilder.alpha = 0.6f - 0.6f * filingV;
        if (isSleeveStyle()) {
            if (sleeveVhView != null) {
                // In sleeve style the holder keeps a fixed 0.6 alpha and only its scale follows
                // filingV.
                transBuilder.alpha = 0.6f;
                HnStackViewUtils.TransBuilder.setTrans(sleeveVhView, transBuilder);
            }
        } else {
            if (container != null) {
                HnStackViewUtils.TransBuilder.setTrans(container, transBuilder);
            }
        }
    }

    @Override
    public boolean changeToSingleEvent(HnStackViewItemView originItemView, StackItemAnimCallback listener,
                                       HnMultiStackView multiStackView, StackItem item, boolean usePersistDelete,
                                       AnimatorSet delShadowSet, HnStackItemContainerView delView, int oscVersion,View mHwRecycleView) {
        AnimatorSet delAnim = getOpenStateDeleteAnimatorInner(originItemView, listener, multiStackView,
            item, usePersistDelete, delShadowSet, delView, oscVersion,mHwRecycleView);
        if (delAnim != null) {
            delAnim.start();
            return true;
        }
        return false;
    }

    @Override
    public boolean needTransAnotherToSingleEvent(boolean isAllStackEmpty) {
        return true;
    }

    @Override
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView originItemView, StackItemAnimCallback listener,
                                               HnMultiStackView multiStackView, StackItem item, boolean usePersistDelete,
                                               int cardStatusChangeType, float filingV) {
        AnimatorSet set = genAnimatorSet(cardStatusChangeType, usePersistDelete, filingV);

        if (!HnStackViewUtils.isOtherContainerExist(stackView, TAG, "onFlingLeftWithBigCardReady")) {
            if (set != null) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // The stretch flag is set on start and cleared on end, bracketing the
                        // whole set, and the listener is told about the end with the item.
                        multiStackView.getAdapter().setDoingStretchAnim(false);
                        if (listener != null) {
                            listener.onParallelToSingleEventAnimEnd(item);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        multiStackView.getAdapter().setDoingStretchAnim(true);
                        if (listener != null) {
                            listener.onParallelToSingleEventAnimStart();
                        }
                    }
                });
                set.start();
            }
            return false;
        }

        // Reached only when isOtherContainerExist passed, and stackView's other item view is read
        // without its own check.
        return stackView.getOtherItemView().getParentContainerView()
            .changeToSingleEvent(originItemView, listener, multiStackView, item, usePersistDelete,
                set, container, cardStatusChangeType);
    }

    @Override
    public void onMovingRight(HnStackItemContainerView containerView, float deltaXAdjust, int slop,
                              @NonNull HnStackViewAdapter adapter, boolean isShowingOpenStateCard) {
        HnStackViewUtils.TransBuilder transBuilder = new HnStackViewUtils.TransBuilder();

        float dHul = Math.abs(deltaXAdjust);
        float stretchRatio = 0.3f;
        float moveX = 0;
        if (dHul >= slop) {
            if (deltaXAdjust > 0) {
                moveX = slop * stretchRatio;
            } else {
                moveX = -slop * stretchRatio;
            }
        } else {
            moveX = slop * stretchRatio * (float) Math.sin(deltaXAdjust / slop * Math.PI / 2);
        }
        transBuilder.translationX = moveX;
        transBuilder.translationY = 0;

        // The companion fields are cleared so a null containerView leaves no companion for the
        // next genAnimatorSet call.
        container = null;

        this.sleeveVhView = null;

        if (isSleeveStyle()) {
            if (stackView != null) {
                HnStackViewUtils.TransBuilder.setTrans(stackView.getParentSleeveView(), transBuilder);
            }
        } else {
            if (stackView != null) {
                HnStackViewUtils.TransBuilder.setTrans(stackView, transBuilder);
            }
        }

        if (containerView != null) {
            container = containerView;

            // The ratio saturates at 1 once the drag reaches slop, so the companion goes from
            // scale 0.9 and alpha 0 to 0.85 and 0.6; delta 50 with slop 100 gives scale 0.875 and
            // alpha 0.3.
            float movementRatio = Math.min(1.0f, Math.abs(deltaXAdjust) / slop);

            transBuilder.translationX = 0;
            transBuilder.translationY = 0;
            transBuilder.scaleY = 0.9f - (0.9f - 0.85f) * movementRatio;
            transBuilder.scaleX = transBuilder.scaleY;
            transBuilder.alpha = 0.6f * movementRatio;


            if (isSleeveStyle()) {
                // In sleeve style the holder is refilled here from containerView and kept at a
                // fixed 0.6 alpha.
                sleeveVhView = containerView.getParentSleeveVhView();
                transBuilder.alpha = 0.6f;
                HnStackViewUtils.TransBuilder.setTrans(sleeveVhView, transBuilder);
            } else {
                HnStackViewUtils.TransBuilder.setTrans(container, transBuilder);
            }
        }
    }

    @Override
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView openStateSingleEventCard,
        StackItemAnimCallback listener, HnMultiStackView multiStackView, StackItem item,
        boolean usePersistDelete, int oscVersion, float filingV) {
        return null;
    }

    @Override
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView openStateSingleEventCard,
                                                       StackItemAnimCallback listener, HnMultiStackView multiStackView,
                                                       StackItem item, boolean usePersistDelete,
                                                       AnimatorSet delAnimSet, HnStackItemContainerView delView, int oscVersion,View mHwRecycleView) {
        // An oscVersion of 19 selects the close-motion variant used below.
        boolean isCloseMotion = oscVersion == 19;
        HnStackViewItemView originItemView = getStackView();

        if (originItemView == null) {
            HnLogger.info(TAG, "getOpenStateDeleteAnimatorInner: originItemView is null");
            return null;
        }
        if (originItemView.getParentContainerView() == null) {
            HnLogger.info(TAG, "getOpenStateDeleteAnimatorInner: originItemView.getParentContainerView() is null");
            return null;
        }

        HnStackItemContainerView anotherContainer = originItemView.getParentContainerView().getOtherContainerView();
        HnStackItemContainerView thisCard = originItemView.getParentContainerView();

        if (anotherContainer == null || thisCard == null) {
            HnLogger.error(TAG, "getOpenStateDeleteAnimatorInner: otherContainerView or thisContainerView is null");
            return null;
        }
        AnimatorSet delSet = new AnimatorSet();
        AnimatorSet set = new AnimatorSet();

        Interpolator frictionInterpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // Unless the delete is persistent, the open-state card fades in over 250 ms while the card
        // fades out, staying opaque in sleeve style. This card's container stretches from the
        // other container's left edge to its own right edge over 500 ms.
        if (!usePersistDelete) {
            delSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                openStateSingleEventCard, 0f, 1.f, 250L, 0, frictionInterpolator));
            delSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                originItemView, 1f, isSleeveStyle() ? 1f : 0f,
                250L, 0, frictionInterpolator));
            delSet.playTogether(HnStackViewAnimationUtils.getCardStretchAnimator(
                thisCard, anotherContainer.getLeft(), thisCard.getRight(),
                500L, 0, frictionInterpolator));

            if (!isSleeveStyle()) {
                // Close motion hides delView at once; otherwise it grows from 0.6 alpha and 0.85
                // scale to full over 500 ms.
                if (isCloseMotion) {
                    if (delView != null) {
                        delView.setAlpha(0f);
                    }
                } else {
                    delSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        delView, 0.6f,
                            1.0f, 500L,
                            0, frictionInterpolator));
                    delSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                            delView, 0.85f,
                            1.0f, 500L,
                            0, frictionInterpolator));
                }
            }
        }
        // The caller's set, for example the fling set handed over by onFlingLeftWithBigCardReady,
        // runs in parallel with the local delete set.
        set.playTogether(delAnimSet, delSet);


        boolean finalIsCloseMotion = isCloseMotion;
        delSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (openStateSingleEventCard == null) {
                    HnLogger.error(TAG, "onAnimationStart, singleEventItemView is null");
                    return;
                }
                // ViewGroup.addView throws IllegalStateException for a child that already has a
                // parent, so an attached card is logged and left where it is.
                if (openStateSingleEventCard.getParent() != null) {
                    HnLogger.error(TAG, "onAnimationStart, the parent of singleEventItemView is not null");
                    return;
                }
                thisCard.addView(openStateSingleEventCard);

                if (finalIsCloseMotion && !isSleeveStyle()) {
                    if (anotherContainer != null) {
                        // During close motion the other container's Z drops to −1 so it draws
                        // beneath the stretching container, and the end listener restores it to 0.
                        anotherContainer.setTranslationZ(-1f);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finalIsCloseMotion && !isSleeveStyle()) {
                    if (anotherContainer != null) {
                        anotherContainer.setTranslationZ(0f);
                    }
                }
            }
        });
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                multiStackView.getAdapter().setDoingStretchAnim(false);
                if (listener != null) {
                    listener.onParallelToSingleEventAnimEnd(item);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                multiStackView.getAdapter().setDoingStretchAnim(true);
                if (listener != null) {
                    listener.onParallelToSingleEventAnimStart();
                }
            }
        });


        return set;
    }

    @Override
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        return HnMultiStackView.DeleteCardType.REMOVE_MASTER_CARD;
    }

    private AnimatorSet createStretchAnimatorSet(int cardStatusChangeType, boolean isStretchingToBlank, float filingV) {
        // Slides the card one full width to the left. At fling speed of at least 1500 the duration
        // is the remaining distance over the speed; otherwise 500 ms is scaled by the share still
        // left to travel. For example, width 1000 and translationX −400 give 500 − 200 = 300 ms
        // when slow, and (1000 − 400) / 2000 × 1000 = 300 ms at speed 2000.
        AnimatorSet set = new AnimatorSet();
        float absVelocity = Math.abs(filingV);
        boolean isHighSpeedFling = Float.compare(absVelocity, 1500.0f) >= 0;

        Interpolator frictionInterpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // 小卡拉伸的目标位置
        int target = -stackView.getWidth();
        long duration = (isHighSpeedFling)
                ? (long) ((stackView.getWidth() + stackView.getTranslationX()) / absVelocity * 1000f)
                : 500L - (long) (-stackView.getTranslationX() / stackView.getWidth() * 500f);

        // The duration is clamped to 0..500 ms, so a slow fling never exceeds the normal length
        // and an overshoot never goes negative.
        duration = Math.max(Math.min(duration, 500L), 0);
        if (isSleeveStyle()) {
            View parentSleeveView = null;
            if (stackView.getParentContainerView() != null) {
                parentSleeveView = stackView.getParentContainerView().getParentSleeveVhView();
            }

            if (parentSleeveView != null) {
                // The sleeve slides by its own width, not by the card's width.
                int offset = -parentSleeveView.getWidth();
                set.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(parentSleeveView,
                        parentSleeveView.getTranslationX(), offset, duration, 0, frictionInterpolator));
            }
            if (sleeveVhView != null) {
                set.playTogether(
                        HnStackViewAnimationUtils.getCardTranparencyAnimator(sleeveVhView, sleeveVhView.getAlpha(),
                                0.6f, duration, 0, frictionInterpolator));
                set.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        sleeveVhView, sleeveVhView.getScaleX(), 0.85f, duration, 0,
                        frictionInterpolator));
                // The vertical move to the next layer offset always takes 500 ms instead of the
                // computed duration.
                set.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(sleeveVhView,
                        sleeveVhView.getTranslationY(), getStackView().getNextLayerOffset(),
                        500L, 0, frictionInterpolator));
            }
        } else {
            // In the plain style a null container adds no animators at all, so the set comes back
            // empty and the card stays put.
            if (container != null) {
                set.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                        stackView, stackView.getTranslationX(), target, duration, 0, frictionInterpolator));

                // 大卡透明度、缩放
                if (!isStretchingToBlank) {
                    set.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(container,
                            container.getAlpha(), 0.6f, duration, 0, frictionInterpolator));
                    set.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(container,
                            container.getScaleX(), 0.85f, duration, 0,
                            frictionInterpolator));
                } else {
                    set.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            container, container.getAlpha(), 1.0f,
                            500L, 0, frictionInterpolator));
                    set.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(container,
                            container.getScaleX(), 1.0f, 500L, 0,
                            frictionInterpolator));
                }
            }
        }
        return set;
    }
}
