/*
 * Builds the property animations for one card of a side-by-side pair, for fling-left, swipe-out,
 * restore, reset, add-on-top and update-disappear gestures, and the stretch into a single-event
 * card. Callers first record the views to animate through initAnimViews, initCombineAnimViews or
 * the onMovingLeft and onMovingRight drag hooks. Those cached fields are read later when
 * genAnimatorSet picks an animator from the animType code. When a sibling container exists, the
 * delete and fling flows hand the built set to the sibling container, which combines it with its
 * own parts. Sleeve mode, taken from the stack view, skips most container fades and scales and
 * animates the sleeve views instead.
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
 * Strategy for a card that is not a base card (isBaseCard is false) and whose deletion removes the
 * master card. Most animator builders dereference stackView without a check, so a stack view must
 * be given through the constructor or setStackView first.
 */
public class HnStackParallelMainStrategy implements HnStackStrategy {
    private static final String TAG = "HnStackParallelMainStrategy";
    /**
     * Card animated by this strategy. Only getResetAnimator and isSleeveMode tolerate it being
     * null.
     */
    private HnStackViewItemView stackView;
    /**
     * Neighbouring container whose alpha and scale follow this card's gestures. It is set by
     * initAnimViews and onMovingRight and cleared by onMovingLeft. When it is null, every builder
     * skips its container part.
     */
    private HnStackItemContainerView containerView = null;
    /**
     * Second container animated alongside containerView in getUpdateDisappearAnimator. It is
     * ignored there when it is the same instance as containerView.
     */
    private HnStackItemContainerView anotherContainerView = null;
    // 底卡本身
    private HnStackViewItemView bottomMasterItemView = null;
    /**
     * Taken from containerView's parent sleeve whenever initAnimViews sees a non-null
     * containerView. Only getUpdateDisappearAnimator reads it, and only in sleeve mode.
     */
    private HnSleeveVhView sleeveVhView = null;
    /**
     * Overwritten on every initAnimViews call, even with null, so it always mirrors the last
     * sleeve view passed in.
     */
    private HnSleeveVhView anotherSleeveVhView = null;
    /**
     * Bottom master view, kept when it is not paired with another container. It is forwarded as
     * viewBg in the two-card delete and fling flows and is animated back to full size when no
     * distinct anotherContainerView exists.
     */
    private View singleEventView = null;

    /**
     * Leaves stackView null. setStackView must run before any animator is generated.
     */
    public HnStackParallelMainStrategy() {
    }

    public HnStackParallelMainStrategy(HnStackViewItemView hnStackViewItemView) {
        this.stackView = hnStackViewItemView;
    }

    @Override
    public HnStackViewItemView getStackView() {
        return stackView;
    }

    /**
     * 把stackView设置到这个策略中。
     * @param stackView 需要设置的stackView
     */
    @Override
    public void setStackView(HnStackViewItemView stackView) {
        this.stackView = stackView;
    }

    /**
     * A missing stack view counts as non-sleeve, so the container branches of the builders are
     * taken.
     */
    private boolean isSleeveMode() {
        if (stackView == null) {
            return false;
        }
        return stackView.isSleeveStyle();
    }

    /**
     * 根据动画类型生成对应的动画
     * @param animType animType不同，动画不同
     * @param isReverse 是否是反向
     * @param speed 相关动画，可能需要根据速度执行不同的时长
     * @return 动画执行者
     */
    @Override
    public AnimatorSet genAnimatorSet(int animType, boolean isReverse, float speed) {
        // Dispatches on animType. The isReverse flag means different things per branch: for 19 and
        // 21 it chooses appear or disappear, for 16 it chooses swipe-out or fling-left, and for 5
        // and 18 it flips the container's direction inside the fling-left animator. The delete and
        // fling flows pass effectOthers as isReverse.
        if (animType == 5
                || animType == 18) {
            return getFlingLeftAnimator(animType, isReverse, speed);
        }
        if (animType == 19 || animType == 21) {
            if (isReverse) {
                return getFlingLeftAppearAnimator(animType, isReverse, speed);
            }
            return getFlingLeftDisappearAnimator(animType, isReverse, speed);
        }
        if (animType == 20) {
            return getUpdateDisappearAnimator(animType, isReverse, speed);
        }
        if (animType == 16) {
            if (isReverse) {
                return getSwipeOutAnimator(animType, isReverse, speed);
            }
            return getFlingLeftAnimator(animType, isReverse, speed);
        }
        if (animType == 13) {
            return getRestoreAnimator(animType, isReverse, speed);
        }
        if (animType == 10) {
            return getResetAnimator(animType, isReverse, speed);
        }
        if (animType == 22) {
            return getAddOneTopAnimator(animType, isReverse, speed);
        }
        // Unmatched codes get an empty set rather than null, so callers can add listeners and
        // start it without a check.
        return new AnimatorSet();
    }

    @Override
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        return HnMultiStackView.DeleteCardType.REMOVE_MASTER_CARD;
    }

    @Override
    public boolean changeToSingleEvent(HnStackViewItemView singleEventItemView,
            StackItemAnimCallback stackItemAnimCallback, HnMultiStackView currentMultiStackView,
            StackItem longClickedStackItem, boolean effectOthers, AnimatorSet baseAnimatorSet,
            HnStackItemContainerView otherContainerView, int animType, View viewBg) {
        // Builds the stretch set and starts it at once. It returns false only when the builder
        // returned null because the stack view or one of the two containers was missing, and in
        // that case nothing runs.
        AnimatorSet openStateDeleteAnimatorInner = getOpenStateDeleteAnimatorInner(singleEventItemView,
                stackItemAnimCallback, currentMultiStackView, longClickedStackItem, effectOthers,
                baseAnimatorSet, otherContainerView, animType, viewBg);
        if (openStateDeleteAnimatorInner != null) {
            openStateDeleteAnimatorInner.start();
            return true;
        }
        return false;
    }

    /**
     * open的main stretch到单独事件场景下删除动画
     * @param currentMultiStackView 传入的multiStackView
     * @param targetItemView 传入的stackItemView
     * @param stackItemAnimCallback 传入的callback
     * @param longClickedStackItem 传入的longClickedStackItem
     * @param effectOthers 传入的effectOthers
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView targetItemView,
            StackItemAnimCallback stackItemAnimCallback, HnMultiStackView currentMultiStackView,
            StackItem longClickedStackItem, boolean effectOthers, int animType, float velocity) {
        // 如果两张卡都存在，需要在otherContainer上调用
        AnimatorSet animatorSet = genAnimatorSet(animType, effectOthers, velocity);
        // Single-card path: the generated set is returned with listeners attached, but it is not
        // started here. The caller decides when to run it.
        if (!HnStackViewUtils.isOtherContainerExist(stackView, TAG, "getOpenStateDeleteAnimator")) {
            if (animatorSet != null) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // currentMultiStackView and its adapter are dereferenced unconditionally.
                        // The adapter's stretch flag stays true from start to end, and the
                        // callback then receives the long-clicked item.
                        currentMultiStackView.getAdapter().setDoingStretchAnim(true);
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        currentMultiStackView.getAdapter().setDoingStretchAnim(false);
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimEnd(
                                    longClickedStackItem);
                        }
                    }
                });
            }
            return animatorSet;
        }
        // 两张卡都存在时，交给另一张卡的容器执行
        HnStackViewItemView otherItemView = stackView.getOtherItemView();
        HnStackItemContainerView otherItemViewParent = otherItemView.getParentContainerView();
        return otherItemViewParent.getOpenStateDeleteAnimatorInner(targetItemView,
                stackItemAnimCallback, currentMultiStackView, longClickedStackItem, effectOthers,
                animatorSet, containerView, animType, singleEventView);
    }

    @Override
    public float getScaleXWhenTransSingleEventCard(boolean firstToSheild) {
        // For the second card, the single-event card must span from the sibling container's left
        // edge to this container's right edge. For example, right 1000, sibling left 0 and
        // measured width 480 give a scaleX of about 2.08. The first card keeps scale 1.
        if (firstToSheild) {
            return 1f;
        }
        return (float) (stackView.getParentContainerView().getRight()
                - stackView.getParentContainerView().getOtherContainerView().getLeft())
                / stackView.getMeasuredWidth();
    }

    @Override
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView singleEventItemView,
            StackItemAnimCallback stackItemAnimCallback, HnMultiStackView currentMultiStackView,
            StackItem longClickedStackItem, boolean effectOthers, AnimatorSet baseAnimatorSet,
            HnStackItemContainerView otherContainerView, int animType, View viewBg) {
        // animType 19 and 21 take a different path. The passed otherContainerView is hidden at
        // once instead of faded and scaled, and the sibling container is pushed back in Z while
        // the animation runs.
        final boolean isRaisedToTop = animType == 19
                || animType == 21;
        HnStackViewItemView originItemView = getStackView();
        // A null return tells changeToSingleEvent that nothing could be built, so it reports
        // false.
        if (originItemView == null) {
            HnLogger.info(TAG, "getOpenStateDeleteAnimatorInner: originItemView is null");
            return null;
        }
        if (originItemView.getParentContainerView() == null) {
            HnLogger.info(TAG,
                    "getOpenStateDeleteAnimatorInner: originItemView.getParentContainerView() is null");
            return null;
        }
        // 另一张卡片的container
        HnStackItemContainerView effectedContainer =
                originItemView.getParentContainerView().getOtherContainerView();
        // 当前卡片的container
        HnStackItemContainerView otherContainer = originItemView.getParentContainerView();

        if (effectedContainer == null || otherContainer == null) {
            HnLogger.error(TAG, "getOpenStateDeleteAnimatorInner: otherContainerView or"
                    + " thisContainerView is null");
            return null;
        }

        // selfAnimatorSet holds this card's parts. wholeCardAnimatorSet plays it together with the
        // base set, so its listeners fire once for the combined run.
        AnimatorSet selfAnimatorSet = new AnimatorSet();
        AnimatorSet wholeCardAnimatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // The fades and the stretch apply only when other cards are not affected. With
        // effectOthers true, only the sleeve-mode scale reset below is added.
        if (!effectOthers) {
            // 单事件卡片淡入
            Animator cardFrontFadeinAnimator = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    singleEventItemView, 0f, 1.0f, 250, 0, interpolator);
            selfAnimatorSet.playTogether(cardFrontFadeinAnimator);
            Animator cardSelfFadeOutAnimator = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    originItemView, 1f, isSleeveMode() ? 1f : 0f, 250, 0, interpolator);
            selfAnimatorSet.playTogether(cardSelfFadeOutAnimator);
            selfAnimatorSet.playTogether(
                    HnStackViewAnimationUtils.getCardStretchAnimator(otherContainer,
                            effectedContainer.getLeft(), otherContainer.getRight(),
                            500, 0, interpolator));
            if (!isSleeveMode()) {
                // For types 19 and 21 the passed container is hidden immediately when the set is
                // built, not when it starts.
                if (isRaisedToTop) {
                    if (otherContainerView != null) {
                        otherContainerView.setAlpha(0);
                    }
                } else {
                    // For other types the passed container grows back from the receded pose (alpha
                    // 0.6, scale 0.85) that the fling-left animator and onMovingLeft leave it in.
                    cardFrontFadeinAnimator = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            otherContainerView, 0.6f, 1f, 500, 0, interpolator);
                    selfAnimatorSet.playTogether(cardFrontFadeinAnimator);
                    Animator cardSelfScaleAnimator = HnStackViewAnimationUtils.getCardScaleAnimator(
                            otherContainerView, 0.85f, 1.0f, 500, 0, interpolator);
                    selfAnimatorSet.playTogether(cardSelfScaleAnimator);
                }
            }
        }
        // In sleeve mode both containers return to scale 1 whatever effectOthers is, undoing any
        // shrink applied to them.
        if (isSleeveMode()) {
            Animator cardFrontScaleAnimator = HnStackViewAnimationUtils.getCardScaleAnimator(
                    otherContainer,
                    otherContainer.getScaleX(), 1.0f, 500, 0, interpolator);
            selfAnimatorSet.playTogether(cardFrontScaleAnimator);
            cardFrontScaleAnimator = HnStackViewAnimationUtils.getCardScaleAnimator(
                    effectedContainer, effectedContainer.getScaleX(), 1.0f, 500, 0, interpolator);
            selfAnimatorSet.playTogether(cardFrontScaleAnimator);
        }
        wholeCardAnimatorSet.playTogether(baseAnimatorSet, selfAnimatorSet);
        // The card is attached only once the animation starts, so its fade-in begins from alpha 0
        // inside the container. The add is skipped when the card already has a parent, because
        // ViewGroup.addView throws IllegalStateException for a view that already has one.
        selfAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 先把单事件卡片添加到当前容器
                if (singleEventItemView == null) {
                    HnLogger.error(TAG, "onAnimationStart, singleEventItemView is null");
                    return;
                }
                if (singleEventItemView.getParent() != null) {
                    HnLogger.error(TAG,
                            "onAnimationStart, the parent of singleEventItemView is not null");
                    return;
                }
                otherContainer.addView(singleEventItemView);
                // While the merge runs, translationZ -1 draws the sibling container beneath this
                // one. It is reset to 0 when this card's part ends.
                if (isRaisedToTop && effectedContainer != null) {
                    effectedContainer.setTranslationZ(-1);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isRaisedToTop && effectedContainer != null) {
                    effectedContainer.setTranslationZ(0);
                }
            }
        });
        wholeCardAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The adapter's stretch flag is raised only in the non-effectOthers case but is
                // always cleared at the end. A run with effectOthers true still clears a flag set
                // elsewhere.
                if (!effectOthers) {
                    currentMultiStackView.getAdapter().setDoingStretchAnim(true);
                }
                if (stackItemAnimCallback != null) {
                    stackItemAnimCallback.onParallelToSingleEventAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                currentMultiStackView.getAdapter().setDoingStretchAnim(false);
                if (stackItemAnimCallback != null) {
                    stackItemAnimCallback.onParallelToSingleEventAnimEnd(longClickedStackItem);
                }
            }
        });
        return wholeCardAnimatorSet;
    }

    /**
     * Used for types 19 and 21 when reversed. This card's container grows to 1.05 over 500 ms and
     * fades to 0 over 400 ms after a 100 ms delay, so both finish together. Outside sleeve mode,
     * the neighbouring container is restored to full alpha and scale.
     */
    private AnimatorSet getFlingLeftAppearAnimator(int animType, boolean isReverse, float speed) {
        AnimatorSet selfAnimatorSet = new AnimatorSet();
        long defaultDuration = 500;

        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // Dereferenced without a check, so the stack view must already be attached to a parent
        // container.
        View cardView = stackView.getParentContainerView();
        Animator cardScaleGoneOutAnimator =
                HnStackViewAnimationUtils.getCardScaleAnimator(cardView,
                        cardView.getScaleX(), 1.05f, 500,
                        0, interpolator);
        selfAnimatorSet.playTogether(cardScaleGoneOutAnimator);
        Animator cardFrontFadeoutAnimator =
                HnStackViewAnimationUtils.getCardTranparencyAnimator(cardView, HnStackViewUtils
                                .getViewAlpha(cardView), 0f, 400,
                        100, interpolator);
        selfAnimatorSet.playTogether(cardFrontFadeoutAnimator);

        if (!isSleeveMode() && containerView != null) {
            // 还原container的透明度和缩放
            Animator containerFadeinAnimator =
                    HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            containerView, containerView.getAlpha(), 1.0f,
                            defaultDuration, 0, interpolator);
            selfAnimatorSet.playTogether(containerFadeinAnimator);
            Animator containerResetAnimator =
                    HnStackViewAnimationUtils.getCardScaleAnimator(containerView,
                            containerView.getScaleX(), 1.0f, defaultDuration,
                            0, interpolator);
            selfAnimatorSet.playTogether(containerResetAnimator);
        }
        return selfAnimatorSet;
    }

    /**
     * Used for types 19 and 21 when not reversed. It runs the same grow-and-fade on this card's
     * container as the appear variant, but the neighbouring container is hidden outright.
     */
    private AnimatorSet getFlingLeftDisappearAnimator(int animType, boolean isReverse,
            float speed) {
        AnimatorSet selfAnimatorSet = new AnimatorSet();
        long defaultDuration = 500;
        long fadeInduration = 400;
        long fadeInDelay = 100;

        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        View thisContainerView = stackView.getParentContainerView();
        if (thisContainerView != null) {
            Animator scaleOutAnim = HnStackViewAnimationUtils.getCardScaleAnimator(
                    thisContainerView,
                    thisContainerView.getScaleX(),
                    1.05f, defaultDuration, 0, interpolator);
            selfAnimatorSet.playTogether(scaleOutAnim);

            Animator alphaOutAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    thisContainerView,
                    HnStackViewUtils.getViewAlpha(thisContainerView),
                    0f, fadeInduration, fadeInDelay, interpolator);
            selfAnimatorSet.playTogether(alphaOutAnim);
        } else {
            HnLogger.error(TAG,
                    "getFlingLeftDisappearAnimator, thisContainerView is null!!");
        }
        if (!isSleeveMode()) {
            // The alpha is set to 0 as soon as genAnimatorSet is called, before the set is
            // started, and it is not animated.
            if (containerView != null) {
                // 隐藏底部容器
                containerView.setAlpha(0.0f);
            }
        }
        return selfAnimatorSet;
    }

    /**
     * Used for types 5 and 18, and for 16 when not reversed. The card slides its full width to the
     * left. A fast fling uses a speed-based duration; a slow one uses the width still to travel.
     */
    private AnimatorSet getFlingLeftAnimator(int animType, boolean isReverse, float speed) {
        AnimatorSet selfAnimatorSet = new AnimatorSet();
        float maxSpeedlimit = 1500f;
        long defaultDuration = 500;
        float maxTransRateDuration = 1000;
        float absSpeed = Math.abs(speed);
        // Float.compare >= 0 makes a speed of exactly 1500 count as fast. The sign of speed is
        // ignored.
        boolean isFastRate = Float.compare(absSpeed, maxSpeedlimit) >= 0;
        // Fast example: width 1000, translationX -200, speed 2000 gives (1000 - 200) / 2000 * 1000
        // = 400 ms. Slow example: the same card at speed 800 gives 500 - (200 / 1000 * 500) = 400
        // ms.
        long duration = isFastRate
                ? (long) ((stackView.getWidth() + stackView.getTranslationX()) / absSpeed
                * maxTransRateDuration)
                :
                defaultDuration - (long) (-stackView.getTranslationX()
                        / stackView.getWidth() * defaultDuration);
        // Clamps the duration to 0 to 500 ms. For example, a slow fling starting at translationX
        // +100 on a 1000-wide card computes 550 ms and is capped to 500. A very slow fast-path
        // speed is capped the same way.
        duration = Math.min(Math.max(duration, 0), defaultDuration);
        int endX = -stackView.getWidth();

        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        Animator cardLeftRightTranslateAnimator = HnStackViewAnimationUtils.getCardTranslateXAnimator(
                stackView,
                stackView.getTranslationX(), endX, duration, 0, interpolator);
        selfAnimatorSet.playTogether(cardLeftRightTranslateAnimator);

        if (!isSleeveMode()) {
            if (containerView != null) {
                // Forward: the neighbouring container recedes to alpha 0.6 and scale 0.85 in step
                // with the card's slide. Reverse: it returns to alpha 1 and scale 1 over a fixed
                // 500 ms, regardless of the computed duration.
                if (!isReverse) {
                    // container变淡并缩小
                    Animator containerFadeOutAnimator =
                            HnStackViewAnimationUtils.getCardTranparencyAnimator(
                                    containerView, containerView.getAlpha(), 0.6f, duration, 0,
                                    interpolator);
                    selfAnimatorSet.playTogether(containerFadeOutAnimator);
                    Animator containerScaleOutAnimator =
                            HnStackViewAnimationUtils.getCardScaleAnimator(containerView,
                                    containerView.getScaleX(), 0.85f, duration, 0, interpolator);
                    selfAnimatorSet.playTogether(containerScaleOutAnimator);
                } else {
                    Animator containerFadeinAnimator =
                            HnStackViewAnimationUtils.getCardTranparencyAnimator(
                                    containerView, containerView.getAlpha(), 1.0f, 500, 0,
                                    interpolator);
                    selfAnimatorSet.playTogether(containerFadeinAnimator);
                    Animator containerResetAnimator =
                            HnStackViewAnimationUtils.getCardScaleAnimator(containerView,
                                    containerView.getScaleX(), 1.0f, 500, 0, interpolator);
                    selfAnimatorSet.playTogether(containerResetAnimator);
                }
            }
        }
        return selfAnimatorSet;
    }

    /**
     * Used for type 20. This card's container, or its sleeve view in sleeve mode, grows to 1.05
     * and fades out, while the cached neighbouring views are brought to full size.
     */
    private AnimatorSet getUpdateDisappearAnimator(int animType, boolean isReverse, float speed) {
        AnimatorSet selfAnimatorSet = new AnimatorSet();
        long defaultDuration = 500;
        long fadeInduration = 400;
        long fadeInDelay = 100;

        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        HnStackItemContainerView thisContainerView = stackView.getParentContainerView();
        if (isSleeveMode()) {
            if (thisContainerView != null) {
                // Sleeve mode animates the parent sleeve of this card's container.
                // getParentSleeveVhView is dereferenced without a check.
                Animator scaleOutAnim = HnStackViewAnimationUtils.getCardScaleAnimator(
                        thisContainerView.getParentSleeveVhView(),
                        thisContainerView.getParentSleeveVhView().getScaleX(),
                        1.05f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(scaleOutAnim);
                Animator alphaOutAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        thisContainerView.getParentSleeveVhView(),
                        HnStackViewUtils.getViewAlpha(thisContainerView.getParentSleeveVhView()),
                         0f, fadeInduration, fadeInDelay, interpolator);
                selfAnimatorSet.playTogether(alphaOutAnim);
            }
        } else {
            if (thisContainerView != null) {
                Animator scaleOutAnim = HnStackViewAnimationUtils.getCardScaleAnimator(
                        thisContainerView, thisContainerView.getScaleX(),
                        1.05f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(scaleOutAnim);
                Animator alphaOutAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        thisContainerView, HnStackViewUtils.getViewAlpha(thisContainerView),
                        0f, fadeInduration, fadeInDelay, interpolator);
                selfAnimatorSet.playTogether(alphaOutAnim);
            } else {
                HnLogger.error(TAG, "getUpdateDisappearAnimator, thisContainerView is null!!");
            }
            // Outside sleeve mode the sibling item's container fades out as well. getOtherItemView
            // is dereferenced without a check, so a sibling item must exist for this type.
            HnStackItemContainerView otherContainerView =
                    stackView.getOtherItemView().getParentContainerView();
            if (otherContainerView != null) {
                Animator scaleOutAnim = HnStackViewAnimationUtils.getCardScaleAnimator(
                        otherContainerView, otherContainerView.getScaleX(),
                        1.05f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(scaleOutAnim);
                Animator alphaOutAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        otherContainerView, HnStackViewUtils.getViewAlpha(otherContainerView),
                        0f, fadeInduration, fadeInDelay, interpolator);
                selfAnimatorSet.playTogether(alphaOutAnim);
            } else {
                HnLogger.error(TAG, "getUpdateDisappearAnimator, otherContainerView is null!!");
            }
        }
        if (isSleeveMode()) {
            // The cached sleeve comes forward: full alpha and scale, and translationY set to the
            // stack view's next-layer offset.
            if (sleeveVhView != null) {
                Animator alphaInAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        sleeveVhView,
                        HnStackViewUtils.getViewAlpha(sleeveVhView),
                        1f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(alphaInAnim);
                Animator scaleInAnim = HnStackViewAnimationUtils.getCardScaleAnimator(
                        sleeveVhView,
                        sleeveVhView.getScaleX(),
                        1f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(scaleInAnim);
                Animator translateAnimator = HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        sleeveVhView,
                        sleeveVhView.getTranslationY(),
                        getStackView().getNextLayerOffset(), defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(translateAnimator);
                // A distinct second sleeve dims to 0.6 and moves to the negative offset. When both
                // references point to one view, it is skipped so the same view does not get two
                // conflicting animators.
                if (anotherSleeveVhView != null && anotherSleeveVhView != sleeveVhView) {
                    alphaInAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            anotherSleeveVhView,
                            HnStackViewUtils.getViewAlpha(anotherSleeveVhView),
                            0.6f, defaultDuration, 0, interpolator);
                    selfAnimatorSet.playTogether(alphaInAnim);
                    translateAnimator = HnStackViewAnimationUtils.getCardTranslateYAnimator(
                            anotherSleeveVhView,
                            anotherSleeveVhView.getTranslationY(),
                            -getStackView().getNextLayerOffset(), defaultDuration, 0, interpolator);
                    selfAnimatorSet.playTogether(translateAnimator);
                }
            }
        } else {
            if (containerView != null) {
                // 底卡加大
                Animator alphaInAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        containerView,
                        HnStackViewUtils.getViewAlpha(containerView),
                        1f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(alphaInAnim);
                Animator scaleInAnim = HnStackViewAnimationUtils.getCardScaleAnimator(
                        containerView,
                        containerView.getScaleX(),
                        1f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(scaleInAnim);
                // Both containers are restored only when they are different views. Otherwise the
                // single-event view, if any, is restored instead.
                if (anotherContainerView != null && containerView != anotherContainerView) {
                    alphaInAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            anotherContainerView,
                            HnStackViewUtils.getViewAlpha(anotherContainerView),
                            1f, defaultDuration, 0, interpolator);
                    selfAnimatorSet.playTogether(alphaInAnim);
                    scaleInAnim = HnStackViewAnimationUtils.getCardScaleAnimator(
                            anotherContainerView,
                            anotherContainerView.getScaleX(),
                            1f, defaultDuration, 0, interpolator);
                    selfAnimatorSet.playTogether(scaleInAnim);
                } else {
                    // 底卡加大
                    if (singleEventView != null) {
                        alphaInAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                                singleEventView,
                                HnStackViewUtils.getViewAlpha(singleEventView),
                                1f, defaultDuration, 0, interpolator);
                        selfAnimatorSet.playTogether(alphaInAnim);
                        scaleInAnim = HnStackViewAnimationUtils.getCardScaleAnimator(
                                singleEventView,
                                singleEventView.getScaleX(),
                                1f, defaultDuration, 0, interpolator);
                        selfAnimatorSet.playTogether(scaleInAnim);
                    }
                }
            }
        }
        return selfAnimatorSet;
    }

    /**
     * Used for type 13. The card slides back to x 0 and alpha 1. Outside sleeve mode the
     * neighbouring container goes to alpha 0 and scale 0.9, which is the pose onMovingRight
     * computes for zero drag distance.
     */
    private AnimatorSet getRestoreAnimator(int animType, boolean isReverse, float speed) {
        AnimatorSet selfAnimatorSet = new AnimatorSet();
        long defaultDuration = 500;

        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        Animator smallCardCancelAnimator;
        smallCardCancelAnimator = HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                stackView.getTranslationX(), 0, 500, 0, interpolator);
        selfAnimatorSet.playTogether(smallCardCancelAnimator);
        smallCardCancelAnimator = HnStackViewAnimationUtils.getCardTranparencyAnimator(stackView,
                HnStackViewUtils.getViewAlpha(stackView),
                1.0f, 500, 0, interpolator);
        selfAnimatorSet.playTogether(smallCardCancelAnimator);

        if (!isSleeveMode()) {
            if (containerView != null) {
                Animator containerScaleInAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        containerView,
                        HnStackViewUtils.getViewAlpha(containerView),
                        0.f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(containerScaleInAnim);
                Animator scaleInAnim = HnStackViewAnimationUtils.getCardScaleAnimator(containerView,
                        containerView.getScaleX(), 0.9f, 500, 0, interpolator);
                selfAnimatorSet.playTogether(scaleInAnim);
            }
        }
        return selfAnimatorSet;
    }

    /**
     * Used for type 10. It is a short 150 ms snap: the card returns to x 0 and scale 1, and
     * outside sleeve mode the container returns to translationY 0, alpha 0 and scale 0.9. This is
     * the only builder that tolerates a null stack view.
     */
    private AnimatorSet getResetAnimator(int animType, boolean isReverse, float speed) {
        AnimatorSet selfAnimatorSet = new AnimatorSet();
        long resetDuration = 150;

        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        if (stackView != null) {
            Animator cardTranslateAnimator = HnStackViewAnimationUtils.getCardTranslateXAnimator(
                    stackView,
                    stackView.getTranslationX(), 0f, resetDuration, 0, interpolator);
            selfAnimatorSet.playTogether(cardTranslateAnimator);
            Animator cardScaleAnimator = HnStackViewAnimationUtils.getCardScaleAnimator(stackView,
                    stackView.getScaleX(), 1.0f, resetDuration, 0, interpolator);
            selfAnimatorSet.playTogether(cardScaleAnimator);
        }

        if (!isSleeveMode()) {
            if (containerView != null) {
                Animator containerTranslateAnim = HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        containerView,
                        containerView.getTranslationY(),
                        0f, resetDuration, 0, interpolator);
                selfAnimatorSet.playTogether(containerTranslateAnim);
                Animator containerAlphaAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        containerView,
                        HnStackViewUtils.getViewAlpha(containerView),
                        0f, resetDuration, 0, interpolator);
                selfAnimatorSet.playTogether(containerAlphaAnim);
                Animator containerScaleAnim = HnStackViewAnimationUtils.getCardScaleAnimator(
                        containerView,
                        containerView.getScaleX(), 0.9f, resetDuration, 0, interpolator);
                selfAnimatorSet.playTogether(containerScaleAnim);
            }
        }
        return selfAnimatorSet;
    }

    /**
     * Used for type 16 when reversed. It computes the same duration as the fling-left animator,
     * for example 400 ms for width 1000, translationX -200 and speed 2000.
     */
    private AnimatorSet getSwipeOutAnimator(int animType, boolean isReverse, float speed) {
        AnimatorSet selfAnimatorSet = new AnimatorSet();
        float maxSpeedlimit = 1500f;
        long defaultDuration = 500;
        float maxTransRateDuration = 1000;
        boolean isFastRate = Float.compare(Math.abs(speed), maxSpeedlimit) >= 0;
        long duration = isFastRate
                ? (long) ((stackView.getWidth() + stackView.getTranslationX()) / Math.abs(speed)
                * maxTransRateDuration)
                :
                defaultDuration - (long) (-stackView.getTranslationX()
                        / stackView.getWidth() * defaultDuration);
        duration = Math.min(Math.max(duration, 0), defaultDuration);
        int endX = -stackView.getWidth();

        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        Animator smallCardSwipeOutAnimator = HnStackViewAnimationUtils.getCardTranslateXAnimator(
                stackView,
                stackView.getTranslationX(), endX, duration, 0, interpolator);
        selfAnimatorSet.playTogether(smallCardSwipeOutAnimator);

        if (!isSleeveMode()) {
            if (containerView != null) {
                // Unlike the card's slide, the container always takes the full 500 ms to return to
                // alpha 1 and scale 1.
                Animator containerScaleInAnim = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        containerView,
                        containerView.getAlpha(),
                        1.f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(containerScaleInAnim);
                Animator scaleInAnim = HnStackViewAnimationUtils.getCardScaleAnimator(containerView,
                        containerView.getScaleX(), 1.0f, defaultDuration, 0, interpolator);
                selfAnimatorSet.playTogether(scaleInAnim);
            }
        }

        return selfAnimatorSet;
    }

    /**
     * Used for type 22. The card slides out left while the bottom master card animates in on top,
     * using this card's height for its animator.
     */
    private AnimatorSet getAddOneTopAnimator(int animType, boolean isReverse, float speed) {
        AnimatorSet selfAnimatorSet = new AnimatorSet();
        float maxSpeedlimit = 1500f;
        long defaultDuration = 500;
        float maxTransRateDuration = 1000;
        boolean isFastRate = Float.compare(Math.abs(speed), maxSpeedlimit) >= 0;
        long duration = isFastRate
                ? (long) ((stackView.getWidth() + stackView.getTranslationX()) / Math.abs(speed)
                * maxTransRateDuration)
                :
                defaultDuration - (long) (-stackView.getTranslationX()
                        / stackView.getWidth() * defaultDuration);
        // The lower bound is 1 ms instead of 0, so the slide keeps a positive duration even when
        // the card has already travelled its full width.
        duration = Math.min(Math.max(duration, 1), defaultDuration);
        int endX = -stackView.getWidth();

        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        Animator smallCardSwipeOutAnimator = HnStackViewAnimationUtils.getCardTranslateXAnimator(
                stackView,
                stackView.getTranslationX(), endX, duration, 0, interpolator);
        selfAnimatorSet.playTogether(smallCardSwipeOutAnimator);
        // 需要给bottomMasterItemView做addView，并动画
        if (bottomMasterItemView != null) {
            selfAnimatorSet.playTogether(HnStackViewAnimationUtils
                    .getAddOneTopItemAnimator(bottomMasterItemView, this.stackView.getHeight()));

            if (getStackView() != null && getStackView().getParentContainerView() != null) {
                HnStackItemContainerView thisContainerView = getStackView().getParentContainerView();
                // The listener is added only when the master card and this card's container exist
                // at build time. The master card field itself is read again when the animation
                // starts.
                selfAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (thisContainerView == null) {
                            HnLogger.error(TAG,
                                    "onAnimationStart, thisContainerView is null");
                            return;
                        }
                        if (bottomMasterItemView == null) {
                            HnLogger.error(TAG,
                                    "onAnimationStart, mBottomMasterItemView is null");
                            return;
                        }
                        // The card is detached from its current parent first, because addView
                        // throws IllegalStateException for a view that still has a parent.
                        if (bottomMasterItemView.getParent() instanceof ViewGroup) {
                            // 先从原父容器中移除
                            ((ViewGroup) (bottomMasterItemView.getParent())).removeView(
                                    bottomMasterItemView);
                        }
                        thisContainerView.addView(bottomMasterItemView);
                        // Both the container and the moved card are forced opaque, undoing fades
                        // such as the disappear animators' alpha 0.
                        thisContainerView.setAlpha(1.0f);
                        bottomMasterItemView.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
            }
        }
        return selfAnimatorSet;
    }

    /**
     * 记录动画中依赖的View实例
     * @param isShowTop 是否显示top
     * @param topContainer top容器
     * @param bottomContainer bottom容器
     * @param bottomMasterView 底部主卡view
     * @param sleeveVhViewParam 另一张卡的sleeveVhView
     */
    @Override
    public void initAnimViews(boolean isShowTop, HnStackItemContainerView topContainer,
            HnStackItemContainerView bottomContainer, View bottomMasterView,
            HnSleeveVhView sleeveVhViewParam) {

        // Top shown: when the bottom master is an item view, it becomes the single-event view and
        // the top container is animated. Otherwise, a health card in the bottom container makes
        // that container the animated one, and a container-typed master becomes the second
        // container.
        if (isShowTop) {
            if (bottomMasterView instanceof HnStackViewItemView) {
                containerView = topContainer;
                anotherContainerView = null;
                singleEventView = bottomMasterView;
            } else {
                singleEventView = null;
                if (bottomContainer != null && bottomContainer.getStackItemView() != null
                        && bottomContainer.getStackItemView().isHealthCard()) {
                    containerView = bottomContainer;
                } else {
                    containerView = topContainer;
                }
                if (bottomMasterView instanceof HnStackItemContainerView) {
                    anotherContainerView = (HnStackItemContainerView) bottomMasterView;
                } else {
                    HnLogger.error(TAG,
                            "mBottomAnotherContainerView is null when initAnimViews");
                    anotherContainerView = null;
                }
            }
        } else {
            // Top not shown: the top container and its sibling are used. With a null top
            // container, anotherContainerView keeps its previous value.
            containerView = topContainer;
            if (topContainer != null) {
                anotherContainerView = topContainer.getOtherContainerView();
            }
        }
        // The sleeve is refreshed only for a non-null container, so a null containerView leaves
        // the previous sleeveVhView in place.
        if (containerView != null) {
            sleeveVhView = this.containerView.getParentSleeveVhView();
        }
        this.anotherSleeveVhView = sleeveVhViewParam;
    }

    /**
     * 记录动画中依赖的View实例，区分是否为堆叠状态
     * @param isShowTop 是否显示top
     * @param topContainer top容器
     * @param bottomContainer bottom容器
     * @param bottomMasterView 底部主卡view
     * @param sleeveVhViewParam 另一张卡的sleeveVhView
     * @param isStack 是否堆叠
     */
    @Override
    public void initAnimViews(boolean isShowTop, HnStackItemContainerView topContainer,
            HnStackItemContainerView bottomContainer, View bottomMasterView,
            HnSleeveVhView sleeveVhViewParam, boolean isStack) {

        // Stacked with top shown: the top container and its sibling are preferred, falling back to
        // the bottom container with no sibling. The master view is kept as the single-event view
        // only when no sibling container exists.
        if (isShowTop && isStack) {
            containerView = topContainer;
            if (containerView != null) {
                anotherContainerView = containerView.getOtherContainerView();
            } else {
                containerView = bottomContainer;
                anotherContainerView = null;
            }
            if (anotherContainerView == null) {
                singleEventView = bottomMasterView;
            } else {
                singleEventView = null;
            }
        } else {
            // Any other combination is handled by the five-argument overload. That overload
            // already sets both sleeve fields, so the assignments below repeat its result.
            initAnimViews(isShowTop, topContainer, bottomContainer, bottomMasterView,
                    sleeveVhViewParam);
        }
        if (containerView != null) {
            sleeveVhView = this.containerView.getParentSleeveVhView();
        }
        this.anotherSleeveVhView = sleeveVhViewParam;
    }

    /**
     * Only the top item is kept, as the card moved in by the add-on-top animator. bottomItemView
     * is not used.
     */
    @Override
    public void initCombineAnimViews(boolean isShowTop, HnStackViewItemView topItemView,
            HnStackViewItemView bottomItemView) {
        bottomMasterItemView = topItemView;
    }

    @Override
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView originItemView,
            StackItemAnimCallback stackItemAnimCallback, HnMultiStackView currentMultiStackView,
            StackItem longClickedStackItem, boolean effectOthers, int animType, float defaultSpeed) {
        // Same split as getOpenStateDeleteAnimator. The difference is that the single-card path
        // starts the set itself, and the two-card path reports whatever the sibling container's
        // changeToSingleEvent returns.
        AnimatorSet animatorSet = genAnimatorSet(animType, effectOthers, defaultSpeed);

        // 如果两张卡都存在，需要在otherContainer上调用
        if (!HnStackViewUtils.isOtherContainerExist(stackView, TAG,
                "onFlingLeftWithBigCardReady")) {
            if (animatorSet != null) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        currentMultiStackView.getAdapter().setDoingStretchAnim(true);
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        currentMultiStackView.getAdapter().setDoingStretchAnim(false);
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimEnd(
                                    longClickedStackItem);
                        }
                    }
                });
                animatorSet.start();
            }
            // Returns false on the single-card path even when an animation was started.
            return false;
        }

        // 两张卡都存在时，交给另一张卡的容器执行
        return stackView.getOtherItemView().getParentContainerView()
                .changeToSingleEvent(originItemView, stackItemAnimCallback,
                        currentMultiStackView, longClickedStackItem, effectOthers, animatorSet,
                        containerView, animType, singleEventView);
    }

    @Override
    public boolean isBaseCard() {
        return false;
    }

    @Override
    public int getAnimLeftLayoutType(boolean effectOthers) {
        // Selects between two fixed layout type codes depending on whether other cards are
        // affected.
        if (effectOthers) {
            return 4;
        } else {
            return 0;
        }
    }

    @Override
    public boolean needTransAnotherToSingleEvent(boolean effectOthers) {
        // Both branches return true, so the result does not depend on effectOthers.
        if (!effectOthers) {
            return true;
        } else {
            return true;
        }
    }

    @Override
    public int getTranslationXWhenTransBigCard(boolean effectOthers) {
        // This strategy never shifts the card horizontally when it turns into a big card.
        return 0;
    }

    @Override
    public void onMovingLeft(HnStackItemContainerView bottomContainerView, float movingDistance, float fraction,
            HnStackItemContainerView bottomAnotherContainerView, HnSleeveVhView bottomSleeveVhView,
            View bottomMasterView, boolean showTop, HnMultiStackView multiStackView) {
        // The card follows the finger: translationX equals the drag distance, with no vertical
        // shift, at full alpha.
        HnStackViewUtils.TransBuilder topItemBuild = new HnStackViewUtils.TransBuilder();
        topItemBuild.translationX = movingDistance;
        topItemBuild.translationY = 0;
        topItemBuild.alpha = 1.0f;
        HnStackViewUtils.TransBuilder.setTrans(stackView, topItemBuild);
        // The cached views are cleared before re-initialising, because initAnimViews leaves some
        // fields unchanged on certain paths. Without the reset, views from a previous gesture
        // could be animated.
        containerView = null;
        anotherContainerView = null;
        sleeveVhView = null;
        anotherSleeveVhView = null;
        initAnimViews(showTop, bottomContainerView, bottomAnotherContainerView, bottomMasterView,
                bottomSleeveVhView);
        if (!isSleeveMode() && containerView != null) {
            topItemBuild.translationX = 0;
            topItemBuild.translationY = 0;
            // The container grows from 0.85 to 0.9 and fades from 0.6 to 0 as fraction goes from 0
            // to 1. For example, fraction 0.5 gives scale 0.875 and alpha 0.3. The reused
            // builder's translation is reset to 0 first, so the container does not pick up the
            // card's drag offset.
            topItemBuild.scaleX = 0.85f - (0.85f - 0.9f) * (fraction);
            topItemBuild.scaleY = 0.85f - (0.85f - 0.9f) * (fraction);
            topItemBuild.alpha = 0.6f - 0.6f * (fraction);
            HnStackViewUtils.TransBuilder.setTrans(containerView, topItemBuild);
        }
    }

    @Override
    public void onMovingRight(HnStackItemContainerView bottomContainerView, float effactedDistance,
            int stackMovingRightThresholdValue, @NonNull HnStackViewAdapter currentAdapter,
            boolean showTop) {
        HnStackViewUtils.TransBuilder topItemBuild = new HnStackViewUtils.TransBuilder();
        if (stackView != null) {
            // Positive distances are damped and negative ones pass through unchanged. Damping caps
            // the shift at 30% of the threshold.
            float effactedTmpDistance = Math.abs(effactedDistance);
            float translationDistance = effactedDistance;
            if (effactedDistance > 0) {
                float startMovingRightThreshold = stackMovingRightThresholdValue * 0.3f;
                if (effactedTmpDistance >= stackMovingRightThresholdValue) {
                    // Inside this branch the distance is always positive, so the capped value is
                    // +30% of the threshold. For example, threshold 200 caps at 60.
                    translationDistance = effactedDistance > 0
                            ? startMovingRightThreshold : -startMovingRightThreshold;
                } else {
                    // sin(x / maxLineDistance * π / 2)
                    translationDistance = startMovingRightThreshold * (float) Math.sin(
                            effactedDistance / stackMovingRightThresholdValue * Math.PI / 2);
                }
            }

            topItemBuild.translationX = translationDistance;
            topItemBuild.translationY = 0;

            HnStackViewUtils.TransBuilder.setTrans(stackView, topItemBuild);
        }
        if (!isSleeveMode() && bottomContainerView != null) {
            // The given container replaces the cached one, so later animators such as restore and
            // reset act on the container that was dragged.
            containerView = bottomContainerView;
            // Progress is capped at 1. For example, distance 100 with threshold 200 gives 0.5, so
            // the container scale is 0.875 and its alpha is 0.3. Beyond the threshold it stays at
            // scale 0.85 and alpha 0.6.
            float indexedDistance = Math.min(1f,
                    Math.abs(effactedDistance) / stackMovingRightThresholdValue);
            topItemBuild.translationX = 0;
            topItemBuild.translationY = 0;
            topItemBuild.scaleX = 0.9f - (0.9f - 0.85f) * indexedDistance;
            topItemBuild.scaleY = 0.9f - (0.9f - 0.85f) * indexedDistance;
            topItemBuild.alpha = 0.6f * indexedDistance;
            HnStackViewUtils.TransBuilder.setTrans(containerView, topItemBuild);
        }
    }
}
