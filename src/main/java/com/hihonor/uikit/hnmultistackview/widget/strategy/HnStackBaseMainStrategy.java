/*
 * Drives the base card of a multi-card stack through drags, flings and delete transitions by
 * building and starting Android animator sets. Drag callbacks move the card and scale or fade the
 * neighbouring containers directly on every move. The gen* builders, chosen by an integer
 * animType, animate from the current state to the end state. Transitions into a single event card
 * pair this card's set with the set built by the other container's strategy and play both
 * together. The builders read the card, container, sleeve and bottom master fields, which
 * initAnimViews, initCombineAnimViews and the move callbacks must fill first.
 */
package com.hihonor.uikit.hnmultistackview.widget.strategy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;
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
 * Stack strategy for the base (main) card.
 */
public class HnStackBaseMainStrategy implements HnStackStrategy {
    /**
     * TAG.
     */
    private static final String TAG = "HnStackBaseMainStrategy";

    /**
     * The card view this strategy animates.
     */
    private HnStackViewItemView stackView = null;

    /**
     * Sleeve view of the container.
     */
    private HnSleeveVhView sleeveView = null;

    /**
     * HnStackBaseMainStrategy constructor.
     */
    public HnStackBaseMainStrategy() {
    }

    /**
     * HnStackBaseMainStrategy constructor.
     *
     * @param stackItemView the StackItemView in.
     */
    public HnStackBaseMainStrategy(HnStackViewItemView stackItemView) {
        stackView = stackItemView;
    }

    /**
     * Container the builders scale and fade beside or beneath the card. It is cleared at the start
     * of each move callback and refilled only on some paths, so it can be null when a builder
     * runs. The builders then skip the container animators.
     */
    private HnStackItemContainerView container;

    /**
     * Partner container found through the current container; onMovingRight applies the same drag
     * transform to it in the big base layout.
     */
    private HnStackItemContainerView otherContainer;

    /**
     * Card that genSwipeBackAnimatorSet brings in and moves into this card's parent container; it
     * is set only through initCombineAnimViews.
     */
    private HnStackViewItemView bottomMasterItemView = null;

    @Override
    public void setStackView(HnStackViewItemView stackItemView) {
        stackView = stackItemView;
    }

    @Override
    public HnStackViewItemView getStackView() {
        return stackView;
    }

    @Override
    public boolean isBaseCard() {
        // This strategy always reports itself as the base card.
        return true;
    }

    /**
     * A missing card counts as not sleeve style, so the container effects still apply.
     */
    private boolean isSleeveStyle() {
        if (stackView == null) {
            return false;
        }
        return stackView.isSleeveStyle();
    }

    /**
     * Only thisContainer is used; the other container and sleeve view come from it, and the
     * remaining arguments are ignored. A null thisContainer clears container but leaves
     * otherContainer and sleeveView with their previous values.
     */
    @Override
    public void initAnimViews(boolean isOpen, HnStackItemContainerView thisContainer,
            HnStackItemContainerView otherContainerView, View bottomItemView,
            HnSleeveVhView sleeveItemView) {
        container = thisContainer;
        if (thisContainer != null) {
            otherContainer = container.getOtherContainerView();
            sleeveView = container.getParentSleeveVhView();
        }
    }

    /**
     * The isSwap flag has no effect here.
     */
    @Override
    public void initAnimViews(boolean isOpen, HnStackItemContainerView thisContainer,
            HnStackItemContainerView otherContainerView, View bottomItemView,
            HnSleeveVhView sleeveItemView, boolean isSwap) {
        initAnimViews(isOpen, thisContainer, otherContainerView, bottomItemView, sleeveItemView);
    }

    /**
     * Only the bottom master card is kept; isOpen and thisCardItemView are not stored.
     */
    @Override
    public void initCombineAnimViews(boolean isOpen, HnStackViewItemView bottomMasterItemView,
            HnStackViewItemView thisCardItemView) {
        this.bottomMasterItemView = bottomMasterItemView;
    }

    /**
     * Builds the transition with getOpenStateDeleteAnimatorInner and starts it at once. It returns
     * false without animating when that method finds no card, parent container or other container.
     */
    @Override
    public boolean changeToSingleEvent(HnStackViewItemView singleEventItemView,
            StackItemAnimCallback callback, HnMultiStackView multiStackView,
            StackItem singleStackItem, boolean isOpen, AnimatorSet animatorEnd,
            HnStackItemContainerView bottomContainerView, int animType, View targetView) {
        AnimatorSet animatorSet = getOpenStateDeleteAnimatorInner(singleEventItemView, callback,
                multiStackView, singleStackItem, isOpen, animatorEnd, bottomContainerView,
                animType, targetView);
        if (animatorSet != null) {
            animatorSet.start();
            return true;
        }
        return false;
    }

    /**
     * If the other container exists, this card's own set goes to the other container's
     * changeToSingleEvent, which combines and starts it, and its result is returned. Otherwise
     * this card's set runs alone with the stretch and callback listeners, and the method returns
     * false even after starting it.
     */
    @Override
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView singleEventItemView,
            StackItemAnimCallback callback, HnMultiStackView multiStackView,
            StackItem singleStackItem, boolean isOpen, int animType, float velocityX) {
        AnimatorSet animatorSet = genAnimatorSet(animType, isOpen, velocityX);
        if (HnStackViewUtils.isOtherContainerExist(stackView, "HnStackBaseMainStrategy",
                "onFlingLeftWithBigCardReady")) {
            return stackView.getOtherItemView().getParentContainerView().changeToSingleEvent(
                    singleEventItemView, callback, multiStackView, singleStackItem, isOpen,
                    animatorSet, container, animType);
        } else {
            if (animatorSet != null) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The adapter's stretch flag stays true for exactly the life of the
                        // animation; the end listener clears it.
                        multiStackView.getAdapter().setDoingStretchAnim(true);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        multiStackView.getAdapter().setDoingStretchAnim(false);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimEnd(singleStackItem);
                        }
                    }
                });
                animatorSet.start();
            }
            return false;
        }
    }

    /**
     * The card follows the finger one to one at full opacity. The container from thisContainerView
     * then grows from 0.85 to 0.9 scale and fades from 0.6 to 0 alpha as progress goes from 0 to
     * 1. At progress 0.5 that gives scale 0.875 and alpha 0.3.
     */
    @Override
    public void onMovingLeft(HnStackItemContainerView thisContainerView, float trans,
            float progress, HnStackItemContainerView currContainerView,
            HnSleeveVhView scrollItemView, View bottomItemView, boolean isSwap,
            HnMultiStackView multiStackView) {
        HnStackViewUtils.TransBuilder tmpTans = new HnStackViewUtils.TransBuilder();
        tmpTans.translationX = trans;
        tmpTans.translationY = 0;
        tmpTans.alpha = 1f;
        HnStackViewUtils.TransBuilder.setTrans(stackView, tmpTans);

        // Clearing first means that when thisContainerView is null the stale container from an
        // earlier gesture is not transformed. The sleeve view is also dropped and comes back only
        // through initAnimViews.
        container = null;
        sleeveView = null;
        // isSwap lands in the isOpen slot, which initAnimViews ignores.
        initAnimViews(isSwap, thisContainerView, currContainerView, bottomItemView, scrollItemView);
        // In sleeve style the container keeps its state and only the card moves.
        if (container != null && !isSleeveStyle()) {
            tmpTans.translationX = 0;
            tmpTans.translationY = 0;
            tmpTans.scaleX = 0.85f + (0.9f - 0.85f) * progress;
            tmpTans.scaleY = 0.85f + (0.9f - 0.85f) * progress;
            tmpTans.alpha = 0.6f + (0 - 0.6f) * progress;
            HnStackViewUtils.TransBuilder.setTrans(container, tmpTans);
        }
    }

    /**
     * The card moves with a rubber band effect: a sine curve eases its offset up to 30% of
     * cardSwipeLimit. With cardSwipeLimit 1000 and trans -500, sin(pi/4) is about 0.707, so the
     * card moves to about -212. Any trans whose size is 1000 or more holds at -300 or 300.
     */
    @Override
    public void onMovingRight(HnStackItemContainerView bottomContainerView, float trans,
            int cardSwipeLimit, @NonNull HnStackViewAdapter adapter, boolean isOpen) {
        // The same builder is reused for the containers below, and applyMovingTrans overwrites its
        // translation, scale and alpha each time.
        HnStackViewUtils.TransBuilder tmpTranslate = new HnStackViewUtils.TransBuilder();
        if (stackView != null) {
            float leftDis = Math.abs(trans);
            // Limits the card move, movedDis does not exceed cardSwipeLimit * 0.3f.
            float movedDis = leftDis >= cardSwipeLimit
                    ? cardSwipeLimit * 0.3f : cardSwipeLimit * 0.3f
                    * (float) Math.sin(leftDis / cardSwipeLimit * (Math.PI / 2));
            // Move in the direction of trans.
            tmpTranslate.translationX = trans > 0 ? movedDis : -movedDis;
            tmpTranslate.translationY = 0;
            HnStackViewUtils.TransBuilder.setTrans(stackView, tmpTranslate);
        }

        // The card's offset is already applied; only the container state is reset here.
        // isSleeveStyle depends on stackView alone, so this clearing does not change it.
        container = null;
        sleeveView = null;
        if (!isSleeveStyle()) {
            // In the big base layout both the bottom container and its partner get the same
            // transform, but container stays null. Builders called after this then skip the
            // container animators.
            if (adapter.isBigBaseLayout() && bottomContainerView != null) {
                otherContainer = bottomContainerView.getOtherContainerView();
                applyMovingTrans(otherContainer, trans, cardSwipeLimit, tmpTranslate);
                applyMovingTrans(bottomContainerView, trans, cardSwipeLimit, tmpTranslate);
            } else if (bottomContainerView != null) {
                container = bottomContainerView;
                applyMovingTrans(bottomContainerView, trans, cardSwipeLimit, tmpTranslate);
            }
        }
    }

    /**
     * Shrinks the view from 0.9 to 0.85 scale and raises its alpha from 0 to 0.6 as the drag
     * distance nears cardSwipeLimit, with no translation. With trans 250 and cardSwipeLimit 1000
     * the factor is 0.25, giving scale 0.8875 and alpha 0.15.
     */
    private void applyMovingTrans(View tarView, float trans, int cardSwipeLimit,
            HnStackViewUtils.TransBuilder transBuilder) {
        float leftDis = Math.abs(trans);
        // The factor is capped at 1, so drags past the limit hold scale 0.85 and alpha 0.6.
        float factor = Math.min(1f, leftDis / cardSwipeLimit);
        transBuilder.translationX = 0;
        transBuilder.translationY = 0;
        transBuilder.scaleX = 0.9f + (0.85f - 0.9f) * factor;
        transBuilder.scaleY = 0.9f + (0.85f - 0.9f) * factor;
        transBuilder.alpha = factor * 0.6f;
        HnStackViewUtils.TransBuilder.setTrans(tarView, transBuilder);
    }

    @Override
    public boolean needTransAnotherToSingleEvent(boolean isOpen) {
        // Always true, whether open or not.
        return true;
    }

    @Override
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        // Deleting from this strategy always removes the master card.
        return HnMultiStackView.DeleteCardType.REMOVE_MASTER_CARD;
    }

    /**
     * Works like onFlingLeftWithBigCardReady but returns the set without starting it, so the
     * caller must start it. It returns null when there is no card or the card has no other item
     * view.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView singleEventItemView,
            StackItemAnimCallback callback, HnMultiStackView multiStackView,
            StackItem singleStackItem, boolean isOpen, int animType, float velocityX) {
        if (stackView == null || stackView.getOtherItemView() == null) {
            return null;
        }
        AnimatorSet animatorSet = genAnimatorSet(animType, isOpen, velocityX);
        if (HnStackViewUtils.isOtherContainerExist(stackView, "HnStackBaseMainStrategy",
                "getOpenStateDeleteAnimator")) {
            // The current container field becomes the bottom container for the other strategy, and
            // no target view is passed.
            return stackView.getOtherItemView().getParentContainerView()
                    .getOpenStateDeleteAnimatorInner(singleEventItemView, callback, multiStackView,
                            singleStackItem, isOpen, animatorSet, container, animType, null);
        } else {
            if (animatorSet != null) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        multiStackView.getAdapter().setDoingStretchAnim(true);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        multiStackView.getAdapter().setDoingStretchAnim(false);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimEnd(singleStackItem);
                        }
                    }
                });
            }
            return animatorSet;
        }
    }

    /**
     * Returns an outer set that plays otherAnimatorSet, built by the other card's strategy,
     * together with this card's own set. The adapter flag and callbacks are tied to the outer set.
     * It returns null when the card, its parent container or the other container is missing.
     * targetView is not used.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView singleEventItemView,
            StackItemAnimCallback callback, HnMultiStackView multiStackView,
            StackItem singleStackItem, boolean isOpen, AnimatorSet otherAnimatorSet,
            HnStackItemContainerView bottomContainerView, int animType, View targetView) {
        // animType 19 hides the bottom container at once instead of animating it, and keeps the
        // other container behind while the animation runs.
        boolean isSingleEventEffectAnim = animType == 19;
        HnStackViewItemView originItemView = getStackView();
        if (originItemView == null) {
            HnLogger.info(TAG, "getOpenStateDeleteAnimatorInner: originItemView is null");
            return null;
        }
        if (originItemView.getParentContainerView() == null) {
            HnLogger.info(TAG,
                    "getOpenStateDeleteAnimatorInner: originItemView.getParentContainerView() is null");
            return null;
        }

        HnStackItemContainerView otherContainerView = originItemView.getParentContainerView()
                .getOtherContainerView();
        HnStackItemContainerView thisContainerView = originItemView.getParentContainerView();
        if (otherContainerView == null || thisContainerView == null) {
            HnLogger.error(TAG,
                    "getOpenStateDeleteAnimatorInner: otherContainerView or thisContainerView is "
                            + "null");
            return null;
        }
        // animatorSet holds this card's animators, and midAnimatorSet wraps it with the other
        // strategy's set. animatorSet's listeners fire when the outer set starts and ends it.
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet midAnimatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // Fade in the single event card and fade out the origin card.
        if (!isOpen) {
            animatorSet.playTogether(
                    HnStackViewAnimationUtils.getCardTranparencyAnimator(singleEventItemView, 0f,
                            1f, 250, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    originItemView, 1, isSleeveStyle() ? 1 : 0, 250, 0, interpolator));
            // Stretch this container over the other one.
            animatorSet.playTogether(
                    HnStackViewAnimationUtils.getCardStretchAnimator(thisContainerView,
                            otherContainerView.getLeft(), thisContainerView.getRight(), 500, 0,
                            interpolator));
            if (!isSleeveStyle()) {
                if (isSingleEventEffectAnim) {
                    if (bottomContainerView != null) {
                        bottomContainerView.setAlpha(0.f);
                    }
                } else {
                    // The bottom container returns from its dragged state of 0.6 alpha and 0.85
                    // scale to full size and opacity over 500 ms, the same length as the stretch.
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomContainerView,
                                    0.6f, 1, 500, 0, interpolator));
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardScaleAnimator(bottomContainerView,
                                    0.85f, 1, 500, 0, interpolator));
                }
            }
        }
        midAnimatorSet.playTogether(otherAnimatorSet, animatorSet);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (singleEventItemView == null) {
                    HnLogger.error(TAG, "onAnimationStart, singleEventItemView is null");
                    return;
                }
                // Android throws when a view that already has a parent is added to another, so a
                // card that is still attached is only logged and left in place.
                if (singleEventItemView.getParent() != null) {
                    HnLogger.error(TAG,
                            "onAnimationStart, the parent of singleEventItemView is not null");
                    return;
                }
                // The single event card is attached at animation start rather than at build time,
                // so it appears only when the fade in begins.
                thisContainerView.addView(singleEventItemView);
                // Keep the other container behind while the single event card shows.
                if (isSingleEventEffectAnim && !isStrategySleeveStyle(
                        HnStackBaseMainStrategy.this)) {
                    if (otherContainerView != null) {
                        // A negative translationZ draws the other container below this one; the
                        // end listener sets it back to 0.
                        otherContainerView.setTranslationZ(-1);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSingleEventEffectAnim && !isStrategySleeveStyle(
                        HnStackBaseMainStrategy.this)) {
                    if (otherContainerView != null) {
                        otherContainerView.setTranslationZ(0);
                    }
                }
            }
        });

        // The stretch flag and callbacks sit on the outer set so they cover both halves of the
        // combined transition.
        midAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                multiStackView.getAdapter().setDoingStretchAnim(true);
                if (callback != null) {
                    callback.onParallelToSingleEventAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                multiStackView.getAdapter().setDoingStretchAnim(false);
                if (callback != null) {
                    callback.onParallelToSingleEventAnimEnd(singleStackItem);
                }
            }
        });
        return midAnimatorSet;
    }

    @Override
    public int getAnimLeftLayoutType(boolean isOpen) {
        // Always 0, whether open or not.
        return 0;
    }

    /**
     * Picks a builder by animType: 5, 16 and 18 slide the card left, 19 and 21 scale and fade it,
     * 13 returns it to rest, and 22 swipes it back with the bottom master card. 10 snaps the card
     * back within the branch below, and any other value gives an empty set.
     */
    @Override
    public AnimatorSet genAnimatorSet(int animType, boolean isOpen, float velocityX) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (animType == 5 || animType == 18) {
            return genLeftSlideAnimatorSet(animType, isOpen, velocityX);
        } else if (animType == 19 || animType == 21) {
            return genScaleFadeAnimatorSet(animType, isOpen, velocityX);
        } else if (animType == 16) {
            return genLeftSlideAnimatorSet(animType, isOpen, velocityX);
        } else if (animType == 13) {
            return genFadeOutAnimatorSet(animType, isOpen, velocityX);
        } else if (animType == 22) {
            return genSwipeBackAnimatorSet(animType, isOpen, velocityX);
        } else {
            // For animType 10 the card goes back to translationX 0 and scale 1 in 150 ms. The
            // container returns to translationY 0, fades to 0 and settles at 0.9 scale over the
            // same time.
            if (animType == 10) {
                Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
                if (stackView != null) {
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                                    stackView.getTranslationX(), 0, 150, 0, interpolator));
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardScaleAnimator(stackView,
                                    stackView.getScaleX(), 1f, 150, 0, interpolator));
                }
                if (!isSleeveStyle() && container != null) {
                    // The container animators are skipped when the container holds this card, so
                    // the card's own container is not faded out under it.
                    if (container.getStackItemView() != stackView) {
                        animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                                container, container.getTranslationY(), 0, 150, 0, interpolator));
                        animatorSet.playTogether(
                                HnStackViewAnimationUtils.getCardTranparencyAnimator(container,
                                        HnStackViewUtils.getViewAlpha(container), 0, 150,
                                        0, interpolator));
                        animatorSet.playTogether(
                                HnStackViewAnimationUtils.getCardScaleAnimator(container,
                                        container.getScaleX(), 0.9f, 150, 0, interpolator));
                    }
                }
            }
        }
        return animatorSet;
    }

    /**
     * Slides the card one full width to the left and animates the container to match. The slide
     * length comes from fling speed or from how far the card has already moved, and is clamped to
     * 0 to 500 ms. animType is unused.
     */
    private AnimatorSet genLeftSlideAnimatorSet(int animType, boolean isOpen, float velocityX) {
        AnimatorSet animatorSet = new AnimatorSet();
        float velocity = Math.abs(velocityX);
        // At or above 1500 the duration follows the fling velocity.
        boolean leftStrength = Float.compare(velocity, 1500) >= 0;
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // Slide the card out to the left.
        int endMericsX = -stackView.getWidth();
        // This duration scales 500 ms by the width still left to travel. With width 1000 and
        // translationX -300 it is 500 - 150 = 350 ms.
        long leftCardLackAnimDuration = 500L
                - (long) (-stackView.getTranslationX() / stackView.getWidth() * 500);
        // This duration is distance over speed. With width 1000, translationX -300 and velocity
        // 3500, it is 700 / 3500 * 1000 = 200 ms.
        long swipeLeftDuration = (long) ((stackView.getWidth() + stackView.getTranslationX())
                / velocity * 1000);
        long leftCardAnimDuration = leftStrength ? swipeLeftDuration : leftCardLackAnimDuration;
        leftCardAnimDuration = Math.max(leftCardAnimDuration, 0);
        leftCardAnimDuration = Math.min(leftCardAnimDuration, 500);
        animatorSet.playTogether(
                HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                        stackView.getTranslationX(), endMericsX, leftCardAnimDuration, 0,
                        interpolator));

        // Animate the container beneath the card.
        if (!isSleeveStyle()) {
            if (container != null) {
                // When closed, the container moves toward the dragged state of 0.6 alpha and 0.85
                // scale in step with the card. When open, it returns to full opacity and scale
                // over a fixed 500 ms.
                if (!isOpen) {
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardTranparencyAnimator(container,
                                    container.getAlpha(), 0.6f, leftCardAnimDuration, 0,
                                    interpolator));
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardScaleAnimator(container,
                                    container.getScaleX(), 0.85f, leftCardAnimDuration, 0,
                                    interpolator));
                } else {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            container, container.getAlpha(), 1, 500, 0, interpolator));
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardScaleAnimator(container,
                                    container.getScaleX(), 1, 500, 0, interpolator));
                }
            }

        }
        return animatorSet;
    }

    /**
     * Returns the card to translationX 0 and full opacity over 500 ms, while the container fades
     * to 0 and settles at 0.9 scale. animType, isOpen and velocityX are unused.
     */
    private AnimatorSet genFadeOutAnimatorSet(int animType, boolean isOpen, float velocityX) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                stackView.getTranslationX(), 0, 500, 0, interpolator));
        animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(stackView,
                HnStackViewUtils.getViewAlpha(stackView), 1, 500, 0, interpolator));
        if (!isSleeveStyle()) {
            if (container != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        container, HnStackViewUtils.getViewAlpha(container), 0, 500, 0,
                        interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(container,
                        container.getScaleX(), 0.9f, 500, 0, interpolator));
            }
        }

        return animatorSet;
    }

    /**
     * Slides the card off to the left with the same timing as genLeftSlideAnimatorSet and brings
     * in the bottom master card alongside it. The container is left alone. Here the duration's
     * lower bound is 1 ms instead of 0.
     */
    private AnimatorSet genSwipeBackAnimatorSet(int animType, boolean isOpen, float velocityX) {
        AnimatorSet animatorSet = new AnimatorSet();
        float velocity = Math.abs(velocityX);
        // At or above 1500 the duration follows the fling velocity.
        boolean leftStrength = Float.compare(velocity, 1500) >= 0;
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // Slide the card out to the left.
        int endMericsX = -stackView.getWidth();
        long leftCardLackAnimDuration = 500L
                - (long) (-stackView.getTranslationX() / stackView.getWidth() * 500);
        long swipeLeftDuration = (long) ((stackView.getWidth() + stackView.getTranslationX())
                / velocity * 1000);
        long leftCardAnimDuration = leftStrength ? swipeLeftDuration : leftCardLackAnimDuration;
        // With a floor of 1 the slide never gets a zero duration, even when the card is already a
        // full width off to the left.
        leftCardAnimDuration = Math.max(leftCardAnimDuration, 1);
        leftCardAnimDuration = Math.min(leftCardAnimDuration, 500);
        animatorSet.playTogether(
                HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                        stackView.getTranslationX(), endMericsX, leftCardAnimDuration, 0,
                        interpolator));
        if (bottomMasterItemView != null) {
            // Bring in the bottom master card at the same time.
            animatorSet.playTogether(HnStackViewAnimationUtils.getAddOneTopItemAnimator(
                    bottomMasterItemView, stackView.getHeight()));

            // Without a card or parent container the set is returned without the reparenting
            // listener, so the bottom master card animates where it already is.
            if (getStackView() == null || getStackView().getParentContainerView() == null) {
                return animatorSet;
            }
            HnStackItemContainerView parentContainer = getStackView().getParentContainerView();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (parentContainer == null) {
                        HnLogger.error(TAG, "onAnimationStart, thisContainerView is null");
                        return;
                    }

                    if (bottomMasterItemView == null) {
                        HnLogger.error(TAG, "onAnimationStart, mBottomMasterItemView is null");
                        return;
                    }

                    // The bottom master card is detached from any current parent first, because
                    // Android will not add a view that still has a parent.
                    if (bottomMasterItemView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) bottomMasterItemView.getParent()).removeView(
                                bottomMasterItemView);
                    }

                    // At animation start the bottom master card joins this card's container, and
                    // both are made fully opaque so the incoming card is visible.
                    parentContainer.addView(bottomMasterItemView);
                    parentContainer.setAlpha(1f);
                    bottomMasterItemView.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
        }
        return animatorSet;
    }

    /**
     * Scales the card up to 1.05 over 500 ms and fades it out over 400 ms after a 100 ms delay, so
     * both end together at 500 ms. The view underneath returns to full opacity and scale 1: the
     * sleeve view in sleeve style, otherwise the container. animType, isOpen and velocityX are
     * unused.
     */
    private AnimatorSet genScaleFadeAnimatorSet(int animType, boolean isOpen, float velocityX) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        animatorSet.playTogether(
                HnStackViewAnimationUtils.getCardScaleAnimator(stackView, stackView.getScaleX(),
                        1.05f, 500, 0, interpolator));
        animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(stackView,
                HnStackViewUtils.getViewAlpha(stackView), 0, 400, 100, interpolator));
        // Restore the sleeve view or the container beneath the card.
        if (isSleeveStyle()) {
            if (sleeveView != null) {
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardTranparencyAnimator(sleeveView,
                                HnStackViewUtils.getViewAlpha(sleeveView), 1, 500, 0,
                                interpolator));
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardScaleAnimator(sleeveView,
                                sleeveView.getScaleX(), 1, 500, 0, interpolator));
            }
        } else {
            if (container != null) {
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardTranparencyAnimator(container,
                                HnStackViewUtils.getViewAlpha(container), 1, 500, 0, interpolator));
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardScaleAnimator(container,
                                container.getScaleX(), 1, 500, 0, interpolator));
            }
        }
        return animatorSet;
    }

    /**
     * Whether the strategy's card is in sleeve style.
     *
     * @param strategy strategy
     * @return boolean
     */
    public static boolean isStrategySleeveStyle(HnStackBaseMainStrategy strategy) {
        return strategy.isSleeveStyle();
    }

    /**
     * Gets the strategy's bottom master item view.
     *
     * @param strategy strategy
     * @return HnStackViewItemView bottomMasterItemView
     */
    public static HnStackViewItemView getBottomMasterItemView(HnStackBaseMainStrategy strategy) {
        return strategy.bottomMasterItemView;
    }

    @Override
    public int getTranslationXWhenTransBigCard(boolean isOpen) {
        // Always 0, whether open or not.
        return 0;
    }

    @Override
    public float getScaleXWhenTransSingleEventCard(boolean isOpen) {
        // Always 0, whether open or not.
        return 0;
    }
}
