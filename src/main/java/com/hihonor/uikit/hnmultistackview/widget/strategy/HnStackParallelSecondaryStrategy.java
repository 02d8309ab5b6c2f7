/*
 * Builds the animator sets and live drag transforms for the non-base card of a side-by-side pair
 * in the stack view. initAnimViews, which onMovingLeft also calls, decides which container or
 * loose view acts as the lower-left partner that dims and shrinks while this card moves;
 * genAnimatorSet then maps an integer animation type to a private builder that reads those fields.
 * Deleting or flinging the card goes through getOpenStateDeleteAnimator or
 * onFlingLeftWithBigCardReady. Each hands its built set to the opposite container when one exists;
 * otherwise it attaches listeners that toggle the adapter's stretch flag and fire the
 * parallel-to-single callbacks. getOpenStateDeleteAnimatorInner joins a built set with an unfold
 * set, either in parallel or one after the other.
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
 * 叠卡组件用于表示卸载state为STATE_PARALLEL时，副卡的行为的策略类
 */
public class HnStackParallelSecondaryStrategy implements HnStackStrategy {
    /**
     * Log tag used for every error this strategy reports.
     */
    private static final String TAG = "HnStackParallelSecondaryStrategy";

    /**
     * The card this strategy animates. Several builders read its width and translation with no
     * null check, so it must be set before genAnimatorSet runs.
     */
    private HnStackViewItemView stackView;

    /**
     * Partner container that fades and scales while this card is dragged or flung. initAnimViews,
     * onMovingLeft and onMovingRight overwrite it. It stays null when the partner is a loose view
     * instead.
     */
    private HnStackItemContainerView bottomLeftContainerView = null;

    /**
     * Set by initAnimViews: the other container when the base view is used, otherwise this card's
     * own container. onMovingLeft clears it before re-initialising.
     */
    private HnStackItemContainerView baseContainerView = null;

    /**
     * Captured from the stack item in onFlingLeftWithBigCardReady before the animator is built.
     * With capsule support, the predraw fling-left-disappear animation moves it into the partner
     * container.
     */
    private HnStackViewItemView secondaryCardView;

    /**
     * Supplied by initCombineAnimViews. When the combine animation (type 23) starts, it is moved
     * into this card's container.
     */
    private HnStackViewItemView bottomSecondaryItemView = null;

    /**
     * initAnimViews fills this from the container's getParentSleeveVhView, not from its own
     * sleeveVhView argument. onMovingLeft clears it first.
     */
    private HnSleeveVhView sleeveVhView = null;

    /**
     * Partner used when it is a plain view rather than a container. In the base-view path of
     * initAnimViews, at most one of this and bottomLeftContainerView is non-null.
     */
    private View bottomLeftAnimView = null;

    /**
     * Copied from the multi-stack view in onFlingLeftWithBigCardReady. It gates the secondary-card
     * crossfade in the fling-left-disappear builder.
     */
    private boolean supportCapsule = false;

    /**
     * 构造函数
     */
    public HnStackParallelSecondaryStrategy() {
    }

    /**
     * 构造函数
     *
     * @param stackView stackView
     */
    public HnStackParallelSecondaryStrategy(HnStackViewItemView stackView) {
        // The no-argument constructor leaves stackView null, so a strategy made that way needs
        // setStackView before any animation or drag handling.
        this.stackView = stackView;
    }

    /**
     * Always false: this strategy only ever describes the non-base card of a parallel pair.
     */
    @Override
    public boolean isBaseCard() {
        return false;
    }

    /**
     * Returns true whatever isPreDraw is.
     */
    @Override
    public boolean needTransAnotherToSingleEvent(boolean isPreDraw) {
        return true;
    }

    /**
     * Picks the partner views that the animations act on. With the base view, the other container
     * becomes the base and animView becomes the partner: a container is stored as
     * bottomLeftContainerView and any other view as bottomLeftAnimView. Without the base view,
     * this container is the base and its other container is the partner.
     */
    @Override
    public void initAnimViews(boolean isUseBaseView, HnStackItemContainerView thisContainerView,
                              HnStackItemContainerView otherContainerView, View animView,
                              HnSleeveVhView sleeveVhView) {
        if (isUseBaseView) {
            baseContainerView = otherContainerView;
            if (animView == null) {
                bottomLeftContainerView = null;
                bottomLeftAnimView = null;
            } else if (animView instanceof HnStackItemContainerView) {
                bottomLeftContainerView = (HnStackItemContainerView) animView;
                bottomLeftAnimView = null;
            } else {
                bottomLeftContainerView = null;
                bottomLeftAnimView = animView;
            }
            // A loose partner view must live in the stack's parent container. It is attached
            // there, or moved there from another parent, and given translationZ -3 so it sits
            // below the cards. If it is already in that container, its Z is left as it is.
            if (bottomLeftContainerView == null && bottomLeftAnimView != null) {
                ViewGroup hnStackParentView = getStackView().getParentContainerView();
                if (bottomLeftAnimView.getParent() == null) {
                    hnStackParentView.addView(bottomLeftAnimView);
                    bottomLeftAnimView.setTranslationZ(-3);
                } else if (bottomLeftAnimView.getParent() != hnStackParentView) {
                    ((ViewGroup) bottomLeftAnimView.getParent()).removeView(bottomLeftAnimView);
                    hnStackParentView.addView(bottomLeftAnimView);
                    bottomLeftAnimView.setTranslationZ(-3);
                }
            }
        } else {
            // Unlike the base-view path, this path leaves bottomLeftAnimView untouched, so a value
            // from an earlier call survives unless onMovingLeft cleared it.
            baseContainerView = thisContainerView;
            if (thisContainerView != null) {
                bottomLeftContainerView = thisContainerView.getOtherContainerView();
            }
            // Falls back to this card's own container when there is no other one. If
            // thisContainerView is null too, both fields stay null.
            if (bottomLeftContainerView == null) {
                bottomLeftContainerView = baseContainerView;
            }
        }
        // The sleeve reference is kept only when a container is given; otherwise the previous
        // value stays.
        if (thisContainerView != null) {
            this.sleeveVhView = thisContainerView.getParentSleeveVhView();
        }
    }

    @Override
    public void initAnimViews(boolean isUseBaseView, HnStackItemContainerView thisContainerView,
                              HnStackItemContainerView otherContainerView, View animView, HnSleeveVhView sleeveVhView,
                              boolean isAddBackToMultiPrivate) {
        // The extra isAddBackToMultiPrivate flag is ignored and the call goes to the five-argument
        // overload.
        initAnimViews(isUseBaseView, thisContainerView, otherContainerView, animView, sleeveVhView);
    }

    @Override
    public void initCombineAnimViews(
        boolean isBaseLayout, HnStackViewItemView originCopyItemView, HnStackViewItemView combineLayoutItemView) {
        // Only the combine-layout view is kept; getCombineTransAnimator later reparents it when
        // the animation starts.
        bottomSecondaryItemView = combineLayoutItemView;
    }

    @Override
    public int getAnimLeftLayoutType(boolean isDisappearLayout) {
        // Returns 3 for a disappearing layout and 0 otherwise.
        if (isDisappearLayout) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Dispatches on the animation type to a builder. isPreDraw and speedX are passed on unchanged.
     * Every branch returns a non-null set, and an unknown type gets an empty one, so callers can
     * always attach listeners.
     */
    @Override
    public AnimatorSet genAnimatorSet(int stackAnimType, boolean isPreDraw, float speedX) {
        AnimatorSet animatorSet = new AnimatorSet();
        switch (stackAnimType) {
            case 5:
            case 16:
            case 18:
                return getFlingLeftAnimator(stackAnimType, isPreDraw, speedX);
            case 19:
            case 21:
                return getFlingLeftDisappearAnimator(stackAnimType, isPreDraw, speedX);
            case 20:
                return getUpdateDisappearAnimator(stackAnimType, isPreDraw, speedX);
            case 13:
                return getRecoverAnimator(stackAnimType, isPreDraw, speedX);
            case 10:
                return getMovingRightAnimator(stackAnimType, isPreDraw, speedX);
            case 23:
                return getCombineTransAnimator(stackAnimType, isPreDraw, speedX);
            default:
                return animatorSet;
        }
    }

    /**
     * Slides the card left until it is fully off, to a translation of minus its width, while
     * adjusting the partner. Example for a width of 1000 and a translationX of -400: a fast fling
     * at speed 2000 takes (1000 - 400) / 2000 × 1000 = 300 ms, and a slow one takes 500 - 400 /
     * 1000 × 500 = 300 ms.
     */
    @NonNull
    private AnimatorSet getFlingLeftAnimator(int stackAnimType, boolean isPreDraw, float speedX) {
        AnimatorSet animatorSet = new AnimatorSet();
        float absSpeedX = Math.abs(speedX);
        // A speed of 1500 or more, in either direction, counts as a fast fling whose duration
        // comes from the remaining distance and the speed.
        boolean isFastFling = Float.compare(absSpeedX, 1500.0f) >= 0;
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        int offsetX = -(stackView.getWidth());
        long duration = isFastFling
            ? (long) ((stackView.getWidth() + stackView.getTranslationX()) / absSpeedX * 1000.0f)
            : 500L - (long) (-stackView.getTranslationX() / stackView.getWidth() * 500.0f);
        // Clamps the duration to 0–500 ms. A fast fling that already travelled past the full width
        // would otherwise give a negative value.
        duration = Math.min(Math.max(duration, 0L), 500L);
        animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
            stackView.getTranslationX(), offsetX, duration, 0L, interpolator));
        // In sleeve style only the card slides; the partner is not animated.
        if (!isStackSleeveStyle()) {
            if (bottomLeftContainerView != null) {
                // In the normal case the partner dims to 0.6 and shrinks to 0.85 in step with the
                // card. In predraw it returns to full alpha and scale over a fixed 500 ms instead.
                if (!isPreDraw) {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        bottomLeftContainerView, bottomLeftContainerView.getAlpha(), 0.6f, duration, 0L,
                        interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomLeftContainerView,
                        bottomLeftContainerView.getScaleX(), 0.85f, duration, 0L, interpolator));
                } else {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        bottomLeftContainerView, bottomLeftContainerView.getAlpha(), 1.0f, 500L, 0L,
                        interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomLeftContainerView,
                        bottomLeftContainerView.getScaleX(), 1.0f, 500L, 0L, interpolator));
                }
            } else if (bottomLeftAnimView != null) {
                if (!isPreDraw) {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomLeftAnimView,
                        bottomLeftAnimView.getAlpha(), 0.6f, duration, 0L, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomLeftAnimView,
                        bottomLeftAnimView.getScaleX(), 0.85f, duration, 0L, interpolator));
                } else {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomLeftAnimView,
                        bottomLeftAnimView.getAlpha(), 1.0f, 500L, 0L, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomLeftAnimView,
                        bottomLeftAnimView.getScaleX(), 1.0f, 500L, 0L, interpolator));
                }
            } else {
                // With neither partner set, only the card's slide is returned.
                HnLogger.error(TAG, "mBottomLeftAnimView is null when getFlingLeftAnimator");
            }
        }
        return animatorSet;
    }

    /**
     * Same slide and duration rule as getFlingLeftAnimator, except the duration floor is 1 ms
     * instead of 0. It also brings in the combine-layout item.
     */
    @NonNull
    private AnimatorSet getCombineTransAnimator(int stackAnimType, boolean isPreDraw, float speedX) {
        AnimatorSet animatorSet = new AnimatorSet();
        float absSpeedX = Math.abs(speedX);
        boolean isFastFling = Float.compare(absSpeedX, 1500.0f) >= 0;
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        int offsetX = -(stackView.getWidth());
        long duration = isFastFling
            ? (long) (
                (stackView.getWidth() + stackView.getTranslationX()) / absSpeedX * 1000.0f)
            : 500L - (long) (-stackView.getTranslationX() / stackView.getWidth()
                * 500.0f);
        duration = Math.min(Math.max(duration, 1), 500L);
        animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
            stackView.getTranslationX(), offsetX, duration, 0L, interpolator));
        // The added-item animation uses this card's height. The reparenting below happens only
        // when there is an item to show.
        if (bottomSecondaryItemView != null) {
            animatorSet.playTogether(
                HnStackViewAnimationUtils.getAddOneTopItemAnimator(bottomSecondaryItemView, stackView.getHeight()));
            if (getStackView() != null && getStackView().getParentContainerView() != null) {
                HnStackItemContainerView thisContainerView = getStackView().getParentContainerView();
                // When the animation starts, the combine item is detached from its current parent
                // and added to this card's container. A View can have only one parent, so the
                // removal must come first. Then both the container and the item are made fully
                // opaque.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (thisContainerView == null) {
                            HnLogger.error(TAG, "onAnimationStart, thisContainerView is null");
                            return;
                        }
                        // The field is read through the static accessor when the animation starts,
                        // not when it is built, so a later initCombineAnimViews call changes which
                        // item is moved.
                        if (getBottomSecondaryItemView(HnStackParallelSecondaryStrategy.this) == null) {
                            HnLogger.error(TAG, "onAnimationStart, mBottomSecondaryItemView is null");
                            return;
                        }
                        if (getBottomSecondaryItemView(HnStackParallelSecondaryStrategy.this).getParent()
                            instanceof ViewGroup) {
                            ((ViewGroup) getBottomSecondaryItemView(HnStackParallelSecondaryStrategy.this).getParent())
                                .removeView(getBottomSecondaryItemView(HnStackParallelSecondaryStrategy.this));
                        }
                        thisContainerView.addView(getBottomSecondaryItemView(HnStackParallelSecondaryStrategy.this));
                        thisContainerView.setAlpha(1.0f);
                        getBottomSecondaryItemView(HnStackParallelSecondaryStrategy.this)
                            .setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
            }
        }
        return animatorSet;
    }

    /**
     * 其他卡片恢复动效
     *
     * @param stackAnimType 动画类型
     * @param isPreDraw 预更新动画类型
     * @param speedX X轴速度，正：向右，负向左
     * @return 其他卡片恢复动效
     */
    @NonNull
    private AnimatorSet getRecoverAnimator(int stackAnimType, boolean isPreDraw, float speedX) {
        // Returns the card to translationX 0 and alpha 1 over 500 ms. The partner container goes
        // to alpha 0 and scale 0.9, the same values onMovingRight gives at zero offset.
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
            stackView.getTranslationX(), 0, 500L, 0L, interpolator));
        animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(stackView,
            HnStackViewUtils.getViewAlpha(stackView), 1, 500L, 0L,
            interpolator));
        // Only a partner container is restored here; a loose partner view is not animated by this
        // builder.
        if (!isStackSleeveStyle() && bottomLeftContainerView != null) {
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomLeftContainerView,
                HnStackViewUtils.getViewAlpha(bottomLeftContainerView), 0, 500L,
                0L, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomLeftContainerView,
                bottomLeftContainerView.getScaleX(), 0.9f, 500L, 0L,
                interpolator));
        }
        return animatorSet;
    }

    /**
     * 其他卡片向右滑动动效
     *
     * @param stackAnimType 动画类型
     * @param isPreDraw 预更新动画类型
     * @param speedX X轴速度，正：向右，负向左
     * @return 其他卡片向右滑动动效
     */
    @NonNull
    private AnimatorSet getMovingRightAnimator(int stackAnimType, boolean isPreDraw, float speedX) {
        // The same resting state as the recover animation, but over 150 ms. The card also returns
        // to scale 1, and the partner also slides back to translationY 0.
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // Unlike the fling builders, this one checks the card for null and still builds the
        // partner part without it.
        if (stackView != null) {
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                stackView.getTranslationX(), 0, 150L, 0L,
                interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(stackView, stackView.getScaleX(), 1,
                150L, 0L, interpolator));
        }
        // The partner is reset only outside sleeve style, and the container takes precedence over
        // the loose view.
        if (!isStackSleeveStyle()) {
            if (bottomLeftContainerView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(bottomLeftContainerView,
                    bottomLeftContainerView.getTranslationY(), 0, 150L,
                    0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomLeftContainerView,
                    HnStackViewUtils.getViewAlpha(bottomLeftContainerView), 0,
                    150L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomLeftContainerView,
                    bottomLeftContainerView.getScaleX(), 0.9f, 150L,
                    0L, interpolator));
            } else if (bottomLeftAnimView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(bottomLeftAnimView,
                    bottomLeftAnimView.getTranslationY(), 0, 150L,
                    0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomLeftAnimView,
                    HnStackViewUtils.getViewAlpha(bottomLeftAnimView), 0, 150L,
                    0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomLeftAnimView,
                    bottomLeftAnimView.getScaleX(), 0.9f, 150L,
                    0L, interpolator));
            } else {
                HnLogger.error(TAG, "mBottomLeftAnimView is null when getMovingRightAnimator");
            }
        }
        return animatorSet;
    }

    /**
     * 底层卡片更新动效
     *
     * @param stackAnimType 动画类型
     * @param isPreDraw 预更新动画类型
     * @param speedX X轴速度，正：向右，负向左
     * @return 底层卡片更新动效
     */
    @NonNull
    private AnimatorSet getUpdateDisappearAnimator(int stackAnimType, boolean isPreDraw, float speedX) {
        // Gives back an empty, non-null set so the result of genAnimatorSet can still take
        // listeners.
        HnLogger.error(TAG, "illegal!! getUpdateDisappearAnimator is called!");
        // 只有base卡才能走这里
        return new AnimatorSet();
    }

    /**
     * Makes this card grow to 1.05 and fade out. The fade waits 100 ms and runs 400 ms, so it ends
     * with the 500 ms scale. The partner may reappear at the same time. There are three cases:
     * sleeve style acts only on the card's container; a partner container also gets restored;
     * otherwise the card itself grows and fades and a loose partner view is restored.
     */
    @NonNull
    private AnimatorSet getFlingLeftDisappearAnimator(int stackAnimType, boolean isPreDraw, float speedX) {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        if (isStackSleeveStyle()) {
            ViewGroup thisContainerView = stackView.getParentContainerView();
            if (thisContainerView != null) {
                animatorSet.playTogether(
                    HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView, thisContainerView.getScaleX(),
                        1.05f, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                    HnStackViewUtils.getViewAlpha(thisContainerView), 0, 400L,
                    100L, interpolator));
            } else {
                HnLogger.error(TAG, "getFlingLeftDisappearAnimator, thisContainerView is null!!");
            }
        } else if (bottomLeftContainerView != null) {
            // 当前卡放大并消失
            ViewGroup thisContainerView = stackView.getParentContainerView();
            if (thisContainerView != null) {
                animatorSet.playTogether(
                    HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView, thisContainerView.getScaleX(),
                        1.05f, 500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                    HnStackViewUtils.getViewAlpha(thisContainerView), 0, 400L,
                    100L, interpolator));
            } else {
                HnLogger.error(TAG, "getFlingLeftDisappearAnimator, thisContainerView is null!!");
            }
            if (bottomLeftContainerView != null) { // 底部卡出现+背景变回正常
                // Only in predraw does the partner animate back to full alpha and scale. Otherwise
                // it is hidden at once, when the set is built rather than when it plays.
                if (isPreDraw) {
                    // With capsule support, the captured secondary card is moved into the partner
                    // container. removeAllViews empties its whole former container, not only that
                    // card.
                    if (supportCapsule) {
                        if (secondaryCardView != null && secondaryCardView.getParentContainerView() != null) {
                            HnStackViewItemView tempSecondaryCardView = secondaryCardView;
                            tempSecondaryCardView.getParentContainerView().removeAllViews();
                            bottomLeftContainerView.addView(tempSecondaryCardView);
                            // If the partner already held another child, the first child is faded
                            // out while the newly added card fades in from 0. The cast requires
                            // that first child to be an HnStackViewItemView. If the card is the
                            // only child, no crossfade is added and it keeps its alpha.
                            if (bottomLeftContainerView.getChildCount() > 1) {
                                tempSecondaryCardView.setAlpha(0.0f);
                                HnStackViewItemView tempBottomLeftText = (HnStackViewItemView) bottomLeftContainerView
                                    .getChildAt(0);
                                if (tempBottomLeftText != null) {
                                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                                        tempBottomLeftText, tempBottomLeftText.getAlpha(), 0,
                                        500L, 0L, interpolator));
                                    animatorSet
                                        .playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(tempSecondaryCardView,
                                            tempSecondaryCardView.getAlpha(), 1.0f,
                                            500L, 0L, interpolator));
                                }
                            }
                        }
                    }
                    animatorSet
                        .playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomLeftContainerView,
                            bottomLeftContainerView.getAlpha(), 1.0f,
                            500L, 0L, interpolator));
                    animatorSet
                        .playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomLeftContainerView,
                            bottomLeftContainerView.getScaleX(), 1.0f, 500L,
                            0L, interpolator));
                } else {
                    // Hidden without animation; this only takes effect because the set is built
                    // right before the caller uses it.
                    bottomLeftContainerView.setAlpha(0.0f);
                }
            } else {
                HnLogger.error(TAG, "mBottomLeftContainerView is null when getFlingLeftDisappearAnimator");
            }
        } else {
            // 当前卡放大并消失
            if (stackView != null) {
                animatorSet.playTogether(
                    HnStackViewAnimationUtils.getCardScaleAnimator(stackView, stackView.getScaleX(), 1.05f,
                        500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(stackView,
                    HnStackViewUtils.getViewAlpha(stackView), 0, 400L,
                    100L, interpolator));
            } else {
                HnLogger.error(TAG, "getFlingLeftDisappearAnimator, thisContainerView is null!!");
            }
            if (bottomLeftAnimView != null) {
                // A loose partner view follows the same rule: animated back to full alpha and
                // scale in predraw, hidden at once otherwise.
                if (isPreDraw) {
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomLeftAnimView,
                        bottomLeftAnimView.getAlpha(), 1.0f, 500L,
                        0L, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomLeftAnimView,
                        bottomLeftAnimView.getScaleX(), 1, 500L, 0L,
                        interpolator));
                } else {
                    bottomLeftAnimView.setAlpha(0.0f);
                }
            } else {
                HnLogger.error(TAG, "mBottomLeftAnimView is null when getFlingLeftDisappearAnimator");
            }
        }

        return animatorSet;
    }

    @Override
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        // Deleting from this strategy always removes the parallel card.
        return HnMultiStackView.DeleteCardType.REMOVE_PARALLEL_CARD;
    }

    /**
     * Builds the set for the given type, passing isRecyclerReady as isPreDraw. If the opposite
     * container exists, it hands that set, the partner container and the loose partner view to
     * that container, which returns the combined set. Otherwise the set gets listeners that set
     * the adapter's stretch flag for the run and fire the start and end callbacks. The set is
     * returned without being started. Inside the listeners, stackView is the HnMultiStackView
     * parameter, which hides the field.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView hnStackCard,
        StackItemAnimCallback stackItemAnimCallback, HnMultiStackView stackView, StackItem stackItem,
        boolean isRecyclerReady, int animatorType, float speedX) {
        AnimatorSet animatorSet = genAnimatorSet(animatorType, isRecyclerReady, speedX);
        if (HnStackViewUtils.isOtherContainerExist(this.stackView, TAG, "getOpenStateDeleteAnimator")) {
            return this.stackView.getOtherItemView().getParentContainerView().getOpenStateDeleteAnimatorInner(hnStackCard,
                stackItemAnimCallback, stackView, stackItem, isRecyclerReady, animatorSet, bottomLeftContainerView,
                animatorType, bottomLeftAnimView);
        } else {
            if (animatorSet != null) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        stackView.getAdapter().setDoingStretchAnim(true);
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        stackView.getAdapter().setDoingStretchAnim(false);
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimEnd(stackItem);
                        }
                    }
                });
            }
            return animatorSet;
        }
    }

    /**
     * Turns this card's pair into a single-event card by joining the given animatorSet with an
     * unfold set. It returns null, after logging, if this card, its container or the opposite
     * container is missing. Types 19 and 21 are the fling-left-disappear types of genAnimatorSet,
     * and they mark that the partner is already being handled.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView hnStackCard,
        StackItemAnimCallback stackItemAnimCallback, HnMultiStackView stackView, StackItem stackItem,
        boolean isRecyclerReady, AnimatorSet animatorSet, HnStackItemContainerView otherContainerView,
        int animatorType, View otherAnimView) {
        HnStackViewItemView originItemView = getStackView();
        boolean isBottomLeftAnimView;
        if (animatorType == 19 || animatorType == 21) {
            isBottomLeftAnimView = true;
        } else {
            isBottomLeftAnimView = false;
        }
        if (originItemView == null) {
            HnLogger.error(TAG, "getOpenStateDeleteAnimatorInner: originItemView is null");
            return null;
        }
        if (originItemView.getParentContainerView() == null) {
            HnLogger.error(TAG, "getOpenStateDeleteAnimatorInner: originItemView.getParentContainerView() is null");
            return null;
        }
        // The opposite container of this card, and the opposite of the passed partner container.
        // Both get their Z adjusted during the unfold.
        HnStackItemContainerView mOtherContainerView = originItemView.getParentContainerView().getOtherContainerView();
        HnStackItemContainerView mBottomLeftOtherContainerView =
            otherContainerView == null ? null : otherContainerView.getOtherContainerView();
        HnStackItemContainerView mThisContainerView = originItemView.getParentContainerView();
        if (mOtherContainerView == null || mThisContainerView == null) {
            HnLogger.error(TAG, "getOpenStateDeleteAnimatorInner: otherContainerView or thisContainerView is null");
            return null;
        }
        // The outer set returned to the caller; unfoldAnimatorSet holds the pair-specific part.
        AnimatorSet stretchAnimatorSet = new AnimatorSet();
        AnimatorSet unfoldAnimatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // Before the recycler is ready, the new card fades in from 0 over 250 ms. This card fades
        // out, except in sleeve style, and its container stretches from its own left edge to the
        // opposite container's right edge over 500 ms.
        if (!isRecyclerReady) {
            unfoldAnimatorSet
                .playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(hnStackCard, 0.0f,
                    1.0f, 250L, 0L, interpolator));
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(originItemView,
                1.0f, isStackSleeveStyle() ? 1.0f : 0.0f,
                250L, 0L, interpolator));
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardStretchAnimator(mThisContainerView,
                mThisContainerView.getLeft(), mOtherContainerView.getRight(), 500L,
                0L, interpolator));
            // For types 19 and 21 the partner is hidden at once. Otherwise it animates from 0.6
            // alpha and 0.85 scale, the values getFlingLeftAnimator leaves it at, back to 1.
            if (!isStackSleeveStyle()) {
                if (isBottomLeftAnimView) {
                    if (otherContainerView != null) {
                        otherContainerView.setAlpha(0.0f);
                    }
                } else {
                    unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(otherContainerView,
                        0.6f, 1.0f, 500L,
                        0L, interpolator));
                    unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(otherContainerView,
                        0.85f, 1.0f, 500L,
                        0L, interpolator));
                }
            }
            // In this case the passed set and the unfold run in parallel. The two later cases run
            // them one after the other.
            stretchAnimatorSet.playTogether(animatorSet, unfoldAnimatorSet);
            // At the start the single-event card is added to this container only if it has no
            // parent yet; otherwise the method logs and returns before any Z change. The opposite
            // container is lowered to Z -1, and outside sleeve style both partner containers go to
            // -2. onAnimationEnd sets them all back to 0.
            unfoldAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (hnStackCard == null) {
                        HnLogger.error(TAG, "onAnimationStart, singleEventItemView is null");
                        return;
                    }
                    if (hnStackCard.getParent() != null) {
                        HnLogger.error(TAG, "onAnimationStart, " + "the parent of singleEventItemView is not null");
                        return;
                    }
                    mThisContainerView.addView(hnStackCard);
                    if (isBottomLeftAnimView) {
                        if (mOtherContainerView != null) {
                            mOtherContainerView.setTranslationZ(-1);
                        }
                    } else {
                        if (mOtherContainerView != null) {
                            mOtherContainerView.setTranslationZ(-1);
                        }
                        if (!isStackSleeveStyle()) {
                            if (mBottomLeftOtherContainerView != null) {
                                mBottomLeftOtherContainerView.setTranslationZ(-2);
                            }
                            if (otherContainerView != null) {
                                otherContainerView.setTranslationZ(-2);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isBottomLeftAnimView) {
                        if (mOtherContainerView != null) {
                            mOtherContainerView.setTranslationZ(0);
                        }
                    } else {
                        if (mOtherContainerView != null) {
                            mOtherContainerView.setTranslationZ(0);
                        }
                        if (!isStackSleeveStyle()) {
                            if (mBottomLeftOtherContainerView != null) {
                                mBottomLeftOtherContainerView.setTranslationZ(0);
                            }
                            if (otherContainerView != null) {
                                otherContainerView.setTranslationZ(0);
                            }
                        }
                    }
                }
            });
        } else if (otherAnimView != null) { // 背景text/图标还要往下滚动，非base卡位置下滚
            if (otherAnimView.getParent() == null) {
                mThisContainerView.addView(otherAnimView);
            } else if (otherAnimView.getParent() != mThisContainerView) {
                ((ViewGroup) otherAnimView.getParent()).removeView(otherAnimView);
                mThisContainerView.addView(otherAnimView);
            }
            // Placed above the container now, so it is already out of place while the passed set
            // plays before the unfold.
            otherAnimView.setTranslationY(-mThisContainerView.getMeasuredHeight());
            // A 1 to 1 alpha animator keeps the new card fully opaque for its duration rather than
            // fading it.
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(hnStackCard,
                1.0f, 1.0f, 250L,
                0L, interpolator));
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(otherAnimView,
                1.0f, 1.0f, 500L,
                0L, interpolator));
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(otherAnimView,
                -mThisContainerView.getMeasuredHeight(), 0, 500L, 0L,
                interpolator));
            unfoldAnimatorSet.playTogether(
                HnStackViewAnimationUtils.getCardTranslateYAnimator(mOtherContainerView, -mOtherContainerView.getMeasuredHeight(),
                    0, 500L, 0L, interpolator));
            // If the partner's item uses the big base layout, both the partner and this
            // container's item fade to 0. Otherwise the partner is made opaque at once. The
            // partner then scales from 1 to 0.9.
            if (otherContainerView != null) {
                if (otherContainerView.getStackItemView().isBigBaseLayout()) {
                    unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(otherContainerView,
                        1.0f, 0.0f, 500L,
                        0L, interpolator));
                    unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        mThisContainerView.getStackItemView(), 1.0f, 0.0f,
                        500L, 0L, interpolator));
                } else {
                    otherContainerView.setAlpha(1.0f);
                }
                unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(otherContainerView,
                    1.0f, 0.9f, 500L,
                    0L, interpolator));
            }
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                mThisContainerView.getStackItemView(), 1.0f, 0.9f,
                500L, 0L, interpolator));
            // First the passed set, then the unfold.
            stretchAnimatorSet.playSequentially(animatorSet, unfoldAnimatorSet);
            // When the unfold begins, the opposite container and the loose view are put back at
            // their above-the-container start offsets. The single-event card goes into the
            // opposite container, not this one, and that container is reset to full alpha and
            // scale. The loose view is raised to Z 2 while it slides, and the end callback returns
            // it to 0.
            unfoldAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (hnStackCard == null) {
                        HnLogger.error(TAG, "onAnimationStart, singleEventItemView is null");
                        return;
                    }
                    if (hnStackCard.getParent() != null) {
                        HnLogger.error(TAG, "onAnimationStart, " + "the parent of singleEventItemView is not null");
                        return;
                    }
                    // 另一侧卡片与背景text/图标先移到上方，再随动画下滚
                    mOtherContainerView.setTranslationY(-mOtherContainerView.getMeasuredHeight());
                    otherAnimView.setTranslationY(-mThisContainerView.getMeasuredHeight());
                    mOtherContainerView.addView(hnStackCard);
                    mOtherContainerView.setAlpha(1.0f);
                    mOtherContainerView.setScaleX(1.0f);
                    mOtherContainerView.setScaleY(1.0f);
                    mThisContainerView.setTranslationZ(0);
                    otherAnimView.setTranslationZ(2);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mThisContainerView.setTranslationZ(0);
                    otherAnimView.setTranslationZ(0);
                }
            });
        } else {
            // Recycler ready with no loose view: the base card's secondary container, if present,
            // slides down from one height above at full alpha, alongside the opposite container.
            View baseSecondaryContainerView = null;
            if (HnStackViewUtils.isBaseSecondaryExist(stackView, TAG, "getOpenStateDeleteAnimatorInner")) {
                baseSecondaryContainerView = stackView.getBaseCard().getSecondaryCardView().getParentContainerView();
            }
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(hnStackCard,
                1.0f, 1.0f, 250L, 0L, interpolator));
            if (baseSecondaryContainerView != null) {
                unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    baseSecondaryContainerView, 1.0f, 1.0f, 500L, 0L, interpolator));
                unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    baseSecondaryContainerView, -baseSecondaryContainerView.getMeasuredHeight(), 0, 500L, 0L,
                    interpolator));
            }
            unfoldAnimatorSet.playTogether(
                HnStackViewAnimationUtils.getCardTranslateYAnimator(mOtherContainerView, -mOtherContainerView.getMeasuredHeight(),
                    0, 500L, 0L, interpolator));
            // The partner container stays opaque and shrinks to 0.9, and this container shrinks
            // the same way.
            if (otherContainerView != null) {
                unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(otherContainerView,
                    1.0f, 1.0f, 500L, 0L, interpolator));
                unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(otherContainerView,
                    1.0f, 0.9f, 500L, 0L, interpolator));
            }
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mThisContainerView,
                1.0f, 0.9f, 500L, 0L, interpolator));
            stretchAnimatorSet.playSequentially(animatorSet, unfoldAnimatorSet);
            unfoldAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (hnStackCard == null) {
                        HnLogger.error(TAG, "onAnimationStart, singleEventItemView is null");
                        return;
                    }
                    if (hnStackCard.getParent() != null) {
                        HnLogger.error(TAG, "onAnimationStart, " + "the parent of singleEventItemView is not null");
                        return;
                    }
                    // As in the loose-view case, the opposite container starts one height above
                    // and receives the single-event card. Here this container is lowered to Z -1
                    // until the unfold ends.
                    mOtherContainerView.setTranslationY(-mOtherContainerView.getMeasuredHeight());
                    mOtherContainerView.addView(hnStackCard);
                    mOtherContainerView.setAlpha(1.0f);
                    mOtherContainerView.setScaleX(1.0f);
                    mOtherContainerView.setScaleY(1.0f);
                    mThisContainerView.setTranslationZ(-1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mThisContainerView.setTranslationZ(0);
                }
            });
        }
        // Sleeve style adds scale-to-1 animators for both containers to the unfold set in every
        // case. The sets have not started yet, so adding after they were combined is still valid.
        if (isStackSleeveStyle()) {
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mThisContainerView,
                mThisContainerView.getScaleX(), 1.0f, 500L,
                0L, interpolator));
            unfoldAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mOtherContainerView,
                mOtherContainerView.getScaleX(), 1.0f, 500L,
                0L, interpolator));
        }
        // These listeners cover the whole sequence, so the adapter's stretch flag stays true from
        // the first animator to the last. The callbacks fire once per outer run.
        stretchAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                stackView.getAdapter().setDoingStretchAnim(true);
                if (stackItemAnimCallback != null) {
                    stackItemAnimCallback.onParallelToSingleEventAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                stackView.getAdapter().setDoingStretchAnim(false);
                if (stackItemAnimCallback != null) {
                    stackItemAnimCallback.onParallelToSingleEventAnimEnd(stackItem);
                }
            }
        });
        // Returned unstarted; changeToSingleEvent is the path that starts it.
        return stretchAnimatorSet;
    }

    @Override
    public HnStackViewItemView getStackView() {
        return stackView;
    }

    /**
     * Replaces the card used by every builder and drag handler; fields derived from the old card
     * are not reset.
     */
    @Override
    public void setStackView(HnStackViewItemView parallelCard) {
        this.stackView = parallelCard;
    }

    /**
     * Ratio of the target width to this card's measured width. In capsule mode the target is the
     * opposite container's width; otherwise it is the span from this container's left edge to the
     * opposite container's right edge. Example: a 300 px card and a 600 px span give 2.0. The card
     * must have a parent container with an opposite container, as nothing here checks for null.
     */
    @Override
    public float getScaleXWhenTransSingleEventCard(boolean isCapsule) {
        int parallelCardWidth = stackView.getMeasuredWidth();
        int otherContainerWidth = 0;
        if (isCapsule) {
            otherContainerWidth = stackView.getParentContainerView().getOtherContainerView().getWidth();
        } else {
            otherContainerWidth = stackView.getParentContainerView().getOtherContainerView().getRight()
                - stackView.getParentContainerView().getLeft();
        }
        return otherContainerWidth / (float) parallelCardWidth;
    }

    /**
     * Distance from this container's right edge to the opposite container's right edge; isRecover
     * is not used. Example: right edges at 500 and 1000 give 500.
     */
    @Override
    public int getTranslationXWhenTransBigCard(boolean isRecover) {
        return stackView.getParentContainerView().getOtherContainerView().getRight()
            - stackView.getParentContainerView().getRight();
    }

    /**
     * Builds the combined set on this strategy and starts it at once. It returns false only when
     * getOpenStateDeleteAnimatorInner gave null because a needed view was missing.
     */
    @Override
    public boolean changeToSingleEvent(HnStackViewItemView hnStackCard,
        StackItemAnimCallback stackItemAnimCallback, HnMultiStackView stackView, StackItem stackItem,
        boolean isRecyclerReady, AnimatorSet animatorSet, HnStackItemContainerView otherContainerView,
        int animatorType, View otherAnimView) {
        AnimatorSet animatorSet1 = getOpenStateDeleteAnimatorInner(hnStackCard, stackItemAnimCallback, stackView,
            stackItem, isRecyclerReady, animatorSet, otherContainerView, animatorType, otherAnimView);
        if (animatorSet1 != null) {
            animatorSet1.start();
            return true;
        }
        return false;
    }

    /**
     * The capsule flag and the secondary card are recorded before genAnimatorSet, because the
     * fling-left-disappear builder reads them while building. If the opposite container exists, it
     * receives the set and the partner container, without the loose view, and its result is
     * returned. Otherwise the set is started here with the stretch-flag listeners and false is
     * returned, even though an animation is now running.
     */
    @Override
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView hnStackCard,
        StackItemAnimCallback stackItemAnimCallback, HnMultiStackView stackView, StackItem stackItem,
        boolean isRecoverAnim, int animatorType, float speedX) {
        supportCapsule = stackView.isSupportCapsule();
        secondaryCardView = stackItem.getSecondaryCardView();
        AnimatorSet animatorSet = genAnimatorSet(animatorType, isRecoverAnim, speedX);
        if (HnStackViewUtils.isOtherContainerExist(this.stackView, TAG, "onFlingLeftWithBigCardReady")) {
            return this.stackView.getOtherItemView().getParentContainerView().changeToSingleEvent(hnStackCard,
                stackItemAnimCallback, stackView, stackItem, isRecoverAnim, animatorSet, bottomLeftContainerView,
                animatorType);
        } else {
            if (animatorSet != null) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        stackView.getAdapter().setDoingStretchAnim(true);
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        stackView.getAdapter().setDoingStretchAnim(false);
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimEnd(stackItem);
                        }
                    }
                });
                animatorSet.start();
            }
            return false;
        }
    }

    /**
     * Live left drag. The card follows moveX at full alpha and no vertical offset. The partner
     * fields are cleared and rebuilt through initAnimViews so a partner from an earlier gesture is
     * not reused.
     */
    @Override
    public void onMovingLeft(HnStackItemContainerView mThisContainerView, float moveX, float offsetRatio,
        HnStackItemContainerView otherContainerView, HnSleeveVhView sleeveVhView, View otherAnimView,
        boolean isUseBaseView, HnMultiStackView stackView) {
        HnStackViewUtils.TransBuilder trans = new HnStackViewUtils.TransBuilder();
        trans.translationX = moveX;
        trans.translationY = 0.0f;
        trans.alpha = 1.0f;
        HnStackViewUtils.TransBuilder.setTrans(this.stackView, trans);
        bottomLeftContainerView = null;
        baseContainerView = null;
        this.sleeveVhView = null;
        initAnimViews(isUseBaseView, mThisContainerView, otherContainerView, otherAnimView, sleeveVhView);
        // Outside sleeve style the partner goes from scale 0.85 and alpha 0.6 at offsetRatio 0 to
        // scale 0.9 and alpha 0 at 1. Example: 0.5 gives scale 0.875 and alpha 0.3. The same
        // builder object is reused, so its translations are reset to 0 first.
        if (!isStackSleeveStyle() && bottomLeftContainerView != null) {
            trans.translationX = 0.0f;
            trans.translationY = 0.0f;
            trans.scaleY = trans.scaleX = 0.85f + offsetRatio * (0.9f - 0.85f);
            trans.alpha = 0.6f - offsetRatio * 0.6f;
            HnStackViewUtils.TransBuilder.setTrans(bottomLeftContainerView, trans);
        } else if (!isStackSleeveStyle() && bottomLeftAnimView != null) {
            trans.translationX = 0.0f;
            trans.translationY = 0.0f;
            trans.scaleY = trans.scaleX = 0.85f + offsetRatio * (0.9f - 0.85f);
            trans.alpha = 0.6f - offsetRatio * 0.6f;
            HnStackViewUtils.TransBuilder.setTrans(bottomLeftAnimView, trans);
        }
    }

    /**
     * Live right drag with a rubber-band limit on the card and the partner fading in. A leftward
     * or zero moveX moves the card by moveX unchanged.
     */
    @Override
    public void onMovingRight(HnStackItemContainerView mThisContainerView, float moveX, int movingXThreshold,
        @NonNull HnStackViewAdapter adapter, boolean isUseBaseView) {
        HnStackViewUtils.TransBuilder trans = new HnStackViewUtils.TransBuilder();
        float transX = moveX;
        if (stackView != null) {
            float absMoveX = Math.abs(moveX);
            if (moveX > 0.0f) {
                // A rightward drag is capped at 0.3 × threshold and eased with a sine. Example:
                // threshold 200 and moveX 100 give 60 × sin(π/4) ≈ 42.4. At or past the threshold
                // moveX is positive, so the card holds the full 60.
                transX = 0.3f * movingXThreshold;
                if (absMoveX >= movingXThreshold) {
                    transX = moveX > 0.0f ? transX : -transX;
                } else {
                    double degree = moveX / movingXThreshold * (Math.PI / 2);
                    transX *= (float) Math.sin(degree);
                }
            }
            trans.translationX = transX;
            trans.translationY = 0.0f;
            HnStackViewUtils.TransBuilder.setTrans(stackView, trans);
        }
        StackItem baseCard = adapter.getBaseCard();
        if (!isStackSleeveStyle() && mThisContainerView != null) {
            // The partner is the opposite container, or this container when there is none. This
            // choice runs only outside sleeve style.
            bottomLeftContainerView = mThisContainerView.getOtherContainerView() == null
                ? mThisContainerView
                : mThisContainerView.getOtherContainerView();
            // When the base view is in use and there is no opposite container, the base card's
            // secondary container is used instead, if it exists.
            if (isUseBaseView && baseCard != null && mThisContainerView.getOtherContainerView() == null) {
                HnStackViewItemView tempSecondaryCardView = baseCard.getSecondaryCardView();
                if (tempSecondaryCardView != null) {
                    bottomLeftContainerView = tempSecondaryCardView.getParentContainerView();
                }
            }
            // The reverse of the left-drag mapping: scale 0.9 shrinking to 0.85 and alpha rising
            // from 0 to 0.6. Example: threshold 200 and moveX 100 give a ratio of 0.5, scale 0.875
            // and alpha 0.3. The ratio is capped at 1.
            float offsetRatio = Math.min(1.0f, Math.abs(moveX) / movingXThreshold);
            trans.translationX = 0.0f;
            trans.translationY = 0.0f;
            trans.scaleY = trans.scaleX = 0.9f - offsetRatio * (0.9f - 0.85f);
            trans.alpha = 0.6f * offsetRatio;
            // Without a partner container, the loose partner view from the last initAnimViews gets
            // the transform.
            if (bottomLeftContainerView != null) {
                HnStackViewUtils.TransBuilder.setTrans(bottomLeftContainerView, trans);
            } else {
                HnStackViewUtils.TransBuilder.setTrans(bottomLeftAnimView, trans);
            }
        }
    }

    /**
     * Reports false when no card is set, so the null checks that follow its callers still get a
     * chance to run.
     */
    private boolean isStackSleeveStyle() {
        if (stackView == null) {
            return false;
        }
        return stackView.isSleeveStyle();
    }

    /**
     * Static accessor that lets the anonymous listener read the field's current value when the
     * animation starts.
     */
    private static HnStackViewItemView getBottomSecondaryItemView(
        HnStackParallelSecondaryStrategy hnStackParallelSecondaryStrategy) {
        return hnStackParallelSecondaryStrategy.bottomSecondaryItemView;
    }
}
