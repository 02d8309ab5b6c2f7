/*
 * Drives the drag, release and "big card" animations for a card in a multi-stack view that this
 * strategy reports as a base card, without the sleeve-style effects on neighbouring containers.
 * While the user drags, onMovingLeft and onMovingRight move the card's own view and preview a fade
 * and scale on a target container. They reset that target and then recompute it. genAnimatorSet
 * later reads the same target to build the release animation for a given stage.
 * getOpenStateDeleteAnimatorInner builds the transition in which a single-event view appears and
 * this card's container stretches to the master card's right edge. That method also records the
 * master card, and getTranslationXWhenTransBigCard reads it afterwards, so it must run first.
 */
package com.hihonor.uikit.hnmultistackview.widget.strategy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.text.TextUtils;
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

public class HnStackBaseSecondaryStrategy implements HnStackStrategy {
    private static final String logTag = "HnStackBaseSecondaryStrategy";

    /**
     * Item view handled by this strategy.
     */
    private HnStackViewItemView stackView;

    /**
     * cardview parent container view
     */
    private HnStackItemContainerView containerView;

    /**
     * target animation cardview
     */
    private HnStackItemContainerView targetContainerView;

    /**
     * Set from the container's parent sleeve view in initAnimViews and cleared to null at the
     * start of each drag callback.
     */
    private HnSleeveVhView sleeveVhView;

    /**
     * bottom secondary card view
     */
    private HnStackViewItemView bottomSecondaryItemView;

    /**
     * master card
     */
    private HnStackViewItemView masterCardView;

    /**
     * Leaves stackView null until setStackView is called; until then isSleeveStyle() reports
     * false.
     */
    public HnStackBaseSecondaryStrategy() {
        sleeveVhView = null;
        bottomSecondaryItemView = null;
    }

    /**
     * Binds the item view at construction so setStackView is not needed before the first drag.
     */
    public HnStackBaseSecondaryStrategy(HnStackViewItemView itemView) {
        this.stackView = itemView;
    }

    @Override
    public void setStackView(HnStackViewItemView itemView) {
        this.stackView = itemView;
    }

    /**
     * Ignores the layout direction and the main item view and only stores the bottom view.
     * genFlingOutAnimatorSet later lifts that view into this card's container.
     */
    @Override
    public void initCombineAnimViews(boolean isLayoutRTL, HnStackViewItemView itemView,
        HnStackViewItemView bottomItemView) {
        bottomSecondaryItemView = bottomItemView;
    }

    /**
     * Picks the paired container as the animation target when one exists, otherwise this card's
     * own container. When itemContainerView is null, every field keeps its previous value. The
     * otherContainerView and hnSleeveVhView arguments are not read; the sleeve view comes from the
     * container instead.
     */
    @Override
    public void initAnimViews(boolean isLayoutRTL, HnStackItemContainerView itemContainerView,
                              HnStackItemContainerView otherContainerView,
                              View deleteParallelView, HnSleeveVhView hnSleeveVhView) {
        containerView = itemContainerView;
        if (itemContainerView != null) {
            sleeveVhView = containerView.getParentSleeveVhView();
            if (containerView.getOtherContainerView() != null) {
                targetContainerView = containerView.getOtherContainerView();
            } else {
                targetContainerView = containerView;
            }
        }
    }

    /**
     * The single-card flag has no effect here; the call delegates to the five-argument overload.
     */
    @Override
    public void initAnimViews(boolean isLayoutRTL, HnStackItemContainerView itemContainerView,
                              HnStackItemContainerView otherContainerView,
                              View deleteParallelView, HnSleeveVhView hnSleeveVhView,
                              boolean isChangeToSingleCard) {
        initAnimViews(isLayoutRTL, itemContainerView,
            otherContainerView, deleteParallelView, hnSleeveVhView);
    }

    @Override
    public boolean isBaseCard() {
        return true;
    }

    /**
     * Returning false tells the caller this strategy does not intercept a left fling while the big
     * card is ready.
     */
    @Override
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView itemView, StackItemAnimCallback animCallback,
        HnMultiStackView multiStackView, StackItem stackItem, boolean isLayoutRTL, int stage, float velocityX) {
        // do nothing
        return false;
    }

    /**
     * Builds the transition and starts it at once. It returns false only when the inner builder
     * returned null because a required view was missing, so nothing was started.
     */
    @Override
    public boolean changeToSingleEvent(HnStackViewItemView singleEventItemView,
        StackItemAnimCallback animCallback, HnMultiStackView multiStackView, StackItem stackItem,
        boolean isLayoutRTL, AnimatorSet singleToParallelProgressAnimatorSet,
        HnStackItemContainerView itemContainerView, int stage, View deleteParallelView) {
        AnimatorSet changeToSingleEventAnimatorSet = getOpenStateDeleteAnimatorInner(singleEventItemView,
            animCallback, multiStackView, stackItem, isLayoutRTL, singleToParallelProgressAnimatorSet,
            itemContainerView, stage, deleteParallelView);
        if (changeToSingleEventAnimatorSet != null) {
            changeToSingleEventAnimatorSet.start();
            return true;
        }
        return false;
    }

    /**
     * This strategy provides no open-state delete animator of its own and returns null for every
     * input.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView itemView,
        StackItemAnimCallback animCallback, HnMultiStackView multiStackView, StackItem stackItem,
        boolean isLayoutRTL, int stage, float velocityX) {
        return null;
    }

    /**
     * Builds, but does not start, the transition where singleEventItemView fades in while this
     * card's container stretches across to the master card. The caller's progress set runs in
     * parallel with it. The method returns null with a log entry when the strategy's view, its
     * container or the master card's container is missing.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView singleEventItemView,
        StackItemAnimCallback animCallback, HnMultiStackView multiStackView, StackItem stackItem,
        boolean isLayoutRTL, AnimatorSet singleToParallelProgressAnimatorSet,
        HnStackItemContainerView otherItemContainerView, int stage, View deleteParallelView) {
        // Works from the view bound to this strategy, not the singleEventItemView argument, which
        // is only the view being brought in.
        HnStackViewItemView originItemView = getStackView();
        if (originItemView == null) {
            HnLogger.error(logTag, "getOpenStateDeleteAnimatorInner: originItemView is null");
            return null;
        }
        if (originItemView.getParentContainerView() == null) {
            HnLogger.error(logTag, "getOpenStateDeleteAnimatorInner: originItemView.getParentContainerView() is null");
            return null;
        }
        // Stored in a field because getTranslationXWhenTransBigCard later measures against this
        // master card's container.
        masterCardView = multiStackView.getBaseCard().getMasterCardView();
        HnStackItemContainerView masterContainerView = null;
        if (masterCardView != null) {
            masterContainerView = masterCardView.getParentContainerView();
        }
        HnStackItemContainerView thisContainerView = originItemView.getParentContainerView();
        if (masterContainerView == null || thisContainerView == null) {
            HnLogger.error(logTag, "getOpenStateDeleteAnimatorInner: otherContainerView or thisContainerView is null");
            return null;
        }

        // The single-event view fades from 0 to 1 over 250 ms, half the 500 ms used by the stretch
        // and scale animators below.
        final AnimatorSet rightMoveAnimatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        rightMoveAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(singleEventItemView,
                0.0f, 1.0f, 250L, 0, interpolator));

        //大卡消失动效，Alpha变化转移到主副双卡上
        rightMoveAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(originItemView, 1.0f,
                isSleeveStyle() ? 1.0f : 0.0f,
                250L, 0, interpolator));
        // Stretches this container from its current left edge to the master container's right
        // edge, so it ends up spanning both cards.
        rightMoveAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardStretchAnimator(thisContainerView,
            thisContainerView.getLeft(), masterContainerView.getRight(),
            500L, 0, interpolator));

        // stage 19 skips the transition of the other container
        boolean isSkipTrans = stage == 19;
        // In the non-sleeve case the other container is animated from alpha 0.6 and scale 0.85.
        // Those are the values onMovingLeft applies at a drag percent of 0, so the card continues
        // from that preview state.
        if (!isSleeveStyle()) {
            if (isSkipTrans) {
                if (otherItemContainerView != null) {
                    // Instead of animating, stage 19 hides the other container immediately.
                    otherItemContainerView.setAlpha(0.0f);
                }
            } else {
                rightMoveAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        otherItemContainerView, 0.6f, 1.0f,
                        500L, 0, interpolator));
                rightMoveAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(otherItemContainerView,
                    0.85f, 1.0f, 500L,
                    0, interpolator));
            }
        } else {
            // 当右边大卡迅速出现时，分别让主附卡伸缩就位
            rightMoveAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView,
                thisContainerView.getScaleX(), 1.0f,
                500L, 0, interpolator));
            rightMoveAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(masterContainerView,
                masterContainerView.getScaleX(), 1.0f,
                500L, 0, interpolator));
        }

        // Both sets play together. The Z-order listener is attached to rightMoveAnimatorSet and
        // the adapter and callback listener to the combined set, so each fires at its own set's
        // start and end.
        AnimatorSet addOneTopAnimatorSet = new AnimatorSet();
        addOneTopAnimatorSet.playTogether(singleToParallelProgressAnimatorSet, rightMoveAnimatorSet);

        // The container paired with otherItemContainerView; it is also pushed back in Z during the
        // non-sleeve animation.
        HnStackItemContainerView otherContainerView = otherItemContainerView != null
                ? otherItemContainerView.getOtherContainerView() : null;

        // Effectively final copies so the anonymous listener below can capture them.
        final HnStackItemContainerView baseContainerView = masterContainerView;
        final HnStackItemContainerView otherContainer = otherContainerView;
        // The start handler puts the master container and the other containers behind this one in
        // Z, so the stretching card draws over them. The end handler restores every changed
        // translationZ to 0.
        rightMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (singleEventItemView == null) {
                    HnLogger.error(logTag, "onAnimationStart, singleEventItemView is null");
                    return;
                }
                // A view that already has a parent cannot be added to another ViewGroup. In that
                // case the handler logs and skips the rest of the start handler, including the
                // adapter flag and the Z changes.
                if (singleEventItemView.getParent() != null) {
                    HnLogger.error(logTag, "onAnimationStart, the parent of singleEventItemView is not null");
                    return;
                }
                thisContainerView.addView(singleEventItemView);

                // 改变主副双卡遮挡关系
                multiStackView.getAdapter().setIsDoingBigFromLeftAnim(true);
                if (isSkipTrans) {
                    if (baseContainerView != null) {
                        baseContainerView.setTranslationZ(-1);
                    }
                } else {
                    if (baseContainerView != null) {
                        baseContainerView.setTranslationZ(-1);
                    }
                    if (!isSleeveStyle()) {
                        if (otherContainer != null) {
                            otherContainer.setTranslationZ(-2);
                        }
                        if (otherItemContainerView != null) {
                            otherItemContainerView.setTranslationZ(-2);
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                multiStackView.getAdapter().setIsDoingBigFromLeftAnim(false);
                if (isSkipTrans) {
                    if (baseContainerView != null) {
                        baseContainerView.setTranslationZ(0);
                    }
                } else {
                    if (baseContainerView != null) {
                        baseContainerView.setTranslationZ(0);
                    }
                    if (!isSleeveStyle()) {
                        if (otherContainer != null) {
                            otherContainer.setTranslationZ(0);
                        }
                        if (otherItemContainerView != null) {
                            otherItemContainerView.setTranslationZ(0);
                        }
                    }
                }
            }
        });
        // The adapter's stretch flag stays true for the whole combined duration, including the
        // caller's progress set, and is cleared when the combined set ends.
        addOneTopAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                multiStackView.getAdapter().setDoingStretchAnim(true);
                if (animCallback != null) {
                    animCallback.onParallelToSingleEventAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                multiStackView.getAdapter().setDoingStretchAnim(false);
                if (animCallback != null) {
                    animCallback.onParallelToSingleEventAnimEnd(stackItem);
                }
            }
        });
        // Returned unstarted; changeToSingleEvent starts it, and other callers must do so
        // themselves.
        return addOneTopAnimatorSet;
    }

    /**
     * Chooses the release animation by stage. Stage 10 snaps back in 150 ms, stage 23 flings the
     * card out, and every other stage uses the 500 ms default. The target container it touches is
     * whatever the last drag callback left in targetContainerView.
     */
    @Override
    public AnimatorSet genAnimatorSet(int stage, boolean isLayoutRTL, float velocityX) {
        AnimatorSet animatorSet = new AnimatorSet();
        // stage 10 moves the stack view back into place and hides the target container
        if (stage == 10) {
            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            // Returns the card to translationX 0 and scale 1 from wherever the drag left it.
            if (stackView != null) {
                animatorSet.playTogether(
                        HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView, stackView.getTranslationX(), 0,
                                150L, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(stackView, stackView.getScaleX(),
                        1.0f, 150L, 0, interpolator));
            }
            if (!isSleeveStyle()) {
                // The target is animated only when it holds a different item view than this card's
                // own view; otherwise this card would be faded out. It slides back to translationY
                // 0, fades to 0 and shrinks to 0.9.
                if (targetContainerView != null && targetContainerView.getStackItemView() != stackView) {
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardTranslateYAnimator(targetContainerView,
                                    targetContainerView.getTranslationY(), 0,
                                    150L, 0, interpolator));
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardTranparencyAnimator(targetContainerView,
                                    HnStackViewUtils.getViewAlpha(targetContainerView), 0,
                                    150L, 0, interpolator));
                    animatorSet.playTogether(
                            HnStackViewAnimationUtils.getCardScaleAnimator(targetContainerView,
                                    targetContainerView.getScaleX(), 0.9f,
                                    150L, 0, interpolator));
                }
            }
            return animatorSet;
        } else if (stage == 23) {
            return genFlingOutAnimatorSet(stage, isLayoutRTL, velocityX);
        }
        return genDefaultAnimatorSet(stage, isLayoutRTL, velocityX);
    }

    /**
     * Reports false while no stack view is bound, so the non-sleeve paths are taken.
     */
    private boolean isSleeveStyle() {
        return stackView != null && stackView.isSleeveStyle();
    }
    /**
     * Undoes the drag preview over 500 ms. The card returns to translationX 0 and alpha 1, and a
     * distinct target container fades to 0 and shrinks to 0.9. Expects stackView to be set,
     * because it is read without a check.
     */
    private AnimatorSet genDefaultAnimatorSet(int stage, boolean isLayoutRTL, float velocityX) {
        AnimatorSet defaultAnimatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        defaultAnimatorSet.playTogether(
            HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView, stackView.getTranslationX(),
                0, 500L, 0, interpolator));
        defaultAnimatorSet.playTogether(
            HnStackViewAnimationUtils.getCardTranparencyAnimator(stackView,
                HnStackViewUtils.getViewAlpha(stackView), 1, 500L, 0, interpolator));
        if (!isSleeveStyle()) {
            if (targetContainerView != null && targetContainerView.getStackItemView() != stackView) {
                defaultAnimatorSet.playTogether(
                    HnStackViewAnimationUtils.getCardTranparencyAnimator(targetContainerView,
                        HnStackViewUtils.getViewAlpha(targetContainerView), 0,
                        500L, 0, interpolator));
                defaultAnimatorSet.playTogether(
                    HnStackViewAnimationUtils.getCardScaleAnimator(targetContainerView,
                        targetContainerView.getScaleX(), 0.9f, 500L,
                        0, interpolator));
            }
        }
        return defaultAnimatorSet;
    }

    private AnimatorSet genFlingOutAnimatorSet(int stage, boolean isLayoutRTL, float velocityX) {
        // When the speed reaches 1500, the duration follows the remaining distance at that speed
        AnimatorSet flingOutAnimatorSet = new AnimatorSet();
        // Only the speed matters, so a fling in either direction is compared against 1500 the same
        // way.
        float deleteVelocity = Math.abs(velocityX);
        boolean isFlingVelocityHigh = Float.compare(deleteVelocity, 1500.0f) >= 0;
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // The card always ends one full width to the left of its resting position.
        int translationLimit = -stackView.getWidth();

        long duration;
        // Fast fling example: width 1000, translationX -400 and velocity 2000 give (1000 - 400) /
        // 2000 * 1000 = 300 ms. Slow fling example: the same position gives 500 - 400 / 1000 * 500
        // = 300 ms, so slow flings scale the 500 ms base by the distance already travelled.
        if (isFlingVelocityHigh) {
            duration = (long) ((stackView.getWidth() + stackView.getTranslationX()) / deleteVelocity * 1000);
        } else {
            duration = 500L
                    - (long) (-stackView.getTranslationX() / stackView.getWidth()
                    * 500.0f);
        }
        // Clamps the duration to between 1 and 500 ms, so a zero or negative result still yields a
        // valid animator. A very slow but high-threshold case cannot exceed the default duration.
        duration = Math.min(Math.max(duration, 1), 500);
        flingOutAnimatorSet.playTogether(
                HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView, stackView.getTranslationX(),
                        translationLimit, duration, 0, interpolator));
        // When a bottom secondary item exists, it is animated upward by this card's height while
        // the card flies out.
        if (bottomSecondaryItemView != null) {
            flingOutAnimatorSet
                    .playTogether(HnStackViewAnimationUtils.getAddOneTopItemAnimator(
                            bottomSecondaryItemView, stackView.getHeight()));
            // Without a container to move the bottom view into, the set is returned without the
            // listener that reparents it.
            if (getStackView() == null || getStackView().getParentContainerView() == null) {
                return flingOutAnimatorSet;
            }
            final HnStackItemContainerView stackContainerView = getStackView().getParentContainerView();
            flingOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (stackContainerView == null) {
                        HnLogger.error(logTag, "onAnimationStart, thisContainerView is null");
                        return;
                    }
                    if (bottomSecondaryItemView == null) {
                        HnLogger.error(logTag, "onAnimationStart, mBottomSecondaryItemView is null");
                        return;
                    }
                    // The bottom view is detached from its current parent first, because a view
                    // can belong to only one ViewGroup and addView would otherwise fail.
                    if (bottomSecondaryItemView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) bottomSecondaryItemView.getParent()).removeView(bottomSecondaryItemView);
                    }
                    stackContainerView.addView(bottomSecondaryItemView);
                    // Both alphas are forced to 1 so the lifted card is visible even if an earlier
                    // animation faded the container or the view out.
                    stackContainerView.setAlpha(1);
                    bottomSecondaryItemView.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
        return flingOutAnimatorSet;
    }

    /**
     * Moves the card with the finger, then recomputes the target and previews its entrance.
     * Clearing the target and sleeve first means a stale target from a previous drag is never
     * reused when the container is null.
     */
    @Override
    public void onMovingLeft(HnStackItemContainerView itemContainerView, float stackScrollDx,
        float scrollDraggingPercent, HnStackItemContainerView hnOtherContainerView,
        HnSleeveVhView hnSleeveVhView1, View deleteParallelView,
        boolean isLayoutRTL, HnMultiStackView multiStackView) {
        HnStackViewUtils.TransBuilder transBuilder = new HnStackViewUtils.TransBuilder();
        transBuilder.translationX = stackScrollDx;
        transBuilder.translationY = 0;
        transBuilder.alpha = 1;
        HnStackViewUtils.TransBuilder.setTrans(stackView, transBuilder);
        targetContainerView = null;
        sleeveVhView = null;
        initAnimViews(isLayoutRTL, itemContainerView, null, deleteParallelView, hnSleeveVhView1);
        // Sleeve style only moves the card itself; no target preview is applied.
        if (isSleeveStyle()) {
            return;
        }
        if (targetContainerView == null || targetContainerView.getStackItemView() == null
                || stackView == null) {
            return;
        }
        // When the target holds this same card, identified by matching item-view ids, it is left
        // untouched.
        if (TextUtils.equals(targetContainerView.getStackItemView().getHnStackViewItemViewId(),
                stackView.getHnStackViewItemViewId())) {
            return;
        }

        transBuilder.translationX = 0;
        transBuilder.translationY = 0;
        // As the drag percent goes from 0 to 1, the scale grows from 0.85 to about 0.9 and the
        // alpha falls from 0.6 to 0. For example, at 0.5 the scale is about 0.875 and the alpha is
        // 0.3.
        float scaleXY = 0.85f + 0.049999952f * scrollDraggingPercent;
        transBuilder.scaleX = scaleXY;
        transBuilder.scaleY = scaleXY;
        float alpha = 0.6f - scrollDraggingPercent * 0.6f;
        transBuilder.alpha = alpha;
        HnStackViewUtils.TransBuilder.setTrans(targetContainerView, transBuilder);
    }

    /**
     * Moves the card right with damped travel and previews the target container fading in. The
     * target starts as the paired container, falling back to the card's own container. In RTL
     * layouts it may come from the base item's secondary card instead.
     */
    @Override
    public void onMovingRight(HnStackItemContainerView itemContainerView, float moveDx, int containerWidth,
        @NonNull HnStackViewAdapter adapter, boolean isLayoutRTL) {
        HnStackViewUtils.TransBuilder transBuilder = new HnStackViewUtils.TransBuilder();
        if (stackView != null) {
            float sate = Math.abs(moveDx);
            // Travel is capped at 30% of the container width and follows a sine curve. With width
            // 1000 and moveDx 500 it is 300 * sin(pi / 4), about 212. Any |moveDx| of 1000 or more
            // gives exactly ±300 with the sign of moveDx, and a negative moveDx yields negative
            // travel.
            float bottomScroll = (float) containerWidth * 0.3f;
            if (sate >= (float) containerWidth) {
                if (!(moveDx > 0)) {
                    bottomScroll *= -1;
                }
            } else {
                bottomScroll = bottomScroll * (float) Math.sin((moveDx / (float) containerWidth) * Math.PI / 2);
            }

            transBuilder.translationX = bottomScroll;
            transBuilder.translationY = 0;
            HnStackViewUtils.TransBuilder.setTrans(stackView, transBuilder);
        }
        // Cleared before the early return, so sleeve style or a null container leaves no target
        // for genAnimatorSet.
        targetContainerView = null;
        sleeveVhView = null;

        // Read before the early return, although only the RTL branch below uses it.
        StackItem baseStackItem = adapter.getBaseCard();

        if (isSleeveStyle() || itemContainerView == null) {
            return;
        }
        targetContainerView = itemContainerView.getOtherContainerView() == null
                ? itemContainerView
                : itemContainerView.getOtherContainerView();

        // In RTL with no paired container, the base item's secondary card container becomes the
        // target. The target is dropped if it holds the base card with the same id as this view,
        // so the card never previews itself.
        if (isLayoutRTL && baseStackItem != null) {
            HnStackViewItemView singleEventItemView = baseStackItem.getSecondaryCardView();
            if (singleEventItemView != null && itemContainerView.getOtherContainerView() == null) {
                targetContainerView = singleEventItemView.getParentContainerView();
            }
            if (stackView != null && targetContainerView != null
                    && targetContainerView.getStackItemView() != null
                    && targetContainerView.getStackItemView().isBaseCard()
                    && TextUtils.equals(stackView.getHnStackViewItemViewId(),
                    targetContainerView.getStackItemView().getHnStackViewItemViewId())) {
                targetContainerView = null;
            }
        }

        // The drag fraction is capped at 1. With moveDx 500 and width 1000 it is 0.5, giving a
        // scale of about 0.875 and an alpha of 0.3. Beyond full width the preview stays at a scale
        // of about 0.85 and an alpha of 0.6.
        float sate = Math.min(1.0f, Math.abs(moveDx) / containerWidth);
        transBuilder.translationX = 0;
        transBuilder.translationY = 0;
        float scaleXY = 0.9f - 0.049999952f * sate;
        transBuilder.scaleX = scaleXY;
        transBuilder.scaleY = scaleXY;
        float alpha = 0.6f * sate;
        transBuilder.alpha = alpha;
        if (targetContainerView != null) {
            HnStackViewUtils.TransBuilder.setTrans(targetContainerView, transBuilder);
        }
    }

    @Override
    public HnStackViewItemView getStackView() {
        return stackView;
    }

    @Override
    public int getAnimLeftLayoutType(boolean isTargetCardBaseCard) {
        return 0;
    }

    /**
     * Ratio of the span from this container's left edge to the paired container's right edge over
     * the card's measured width. For example, left 0, right 1000 and width 480 give about 2.08.
     * Requires a bound view with a container that has a pair.
     */
    @Override
    public float getScaleXWhenTransSingleEventCard(boolean isLayoutRTL) {
        int cardWidth = stackView.getMeasuredWidth();
        return (float) ((stackView.getParentContainerView().getOtherContainerView()
                .getRight() - stackView.getParentContainerView().getLeft())) / cardWidth;
    }

    /**
     * Distance from this container's right edge to the master container's right edge, for example
     * 1000 - 480 = 520. It relies on masterCardView, which only getOpenStateDeleteAnimatorInner
     * assigns.
     */
    @Override
    public int getTranslationXWhenTransBigCard(boolean isLayoutRTL) {
        int translationLimit = masterCardView.getParentContainerView().getRight()
                - stackView.getParentContainerView().getRight();
        return translationLimit;
    }

    @Override
    public boolean needTransAnotherToSingleEvent(boolean isSleeveStyle) {
        return false;
    }

    @Override
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        return null;
    }
}
