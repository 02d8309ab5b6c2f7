/*
 * Drives the swipe and delete animations for a dependent secondary card in the multi-stack view.
 * While the finger moves, onMovingRight and onMovingLeft translate the card and scale and fade a
 * view beneath it. When the gesture ends, genAnimatorSet maps an integer animation type to one of
 * the private animator builders. The builders read views cached in shared fields: the move
 * callbacks and initAnimViews choose the bottom container or bare bottom view and the sleeve view,
 * and initCombineAnimViews supplies the secondary view used when the card disappears after a right
 * fling. The delete and fling-left entry points either run their own set, raising the adapter's
 * stretch-animation flag around it, or hand that set to the parent container of the other item
 * view.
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
 * 从属依存卡片策略类
 *
 */
public class HnStackDependentSecondaryStrategy implements HnStackStrategy {
    /**
     * Card view this strategy animates. It is null after the no-argument constructor until
     * setStackView runs, and several builders dereference it without a check, so it must be set
     * before any move or animator call.
     */
    private HnStackViewItemView mStackViewItemView;
    /**
     * Secondary card view supplied by initCombineAnimViews. Only getFlingRightDisappearAnimator
     * reads it, moving it into this card's container when that animation starts.
     */
    private HnStackViewItemView mBottomSecondaryItemView = null;

    /**
     * Container beneath this card that is scaled and faded during swipes. onMovingRight chooses it
     * directly; onMovingLeft clears it and lets initAnimViews choose again. Every place that
     * checks both prefers it over mBottomLeftAnimView.
     */
    private HnStackItemContainerView mBottomLeftContainerView = null;
    /**
     * Base container recorded by initAnimViews; cleared at the start of onMovingLeft.
     */
    private HnStackItemContainerView mBaseContainerView = null;
    /**
     * Sleeve view looked up in initAnimViews; getResetAnimator fades and shrinks it in sleeve
     * style.
     */
    private HnSleeveVhView mSleeveVhView = null;
    /**
     * Bare bottom view, used when the new-card view given to initAnimViews is not a container.
     * onMovingLeft does not clear it, and the non-wrapper path of initAnimViews does not touch it,
     * so it keeps its earlier value there.
     */
    private View mBottomLeftAnimView = null;

    /**
     * Absolute fling speed at or above which fling durations come from the remaining distance
     * divided by the speed, rather than from the fraction already dragged.
     */
    private static final int FLING_SPEED_A_NEW_LIMIT = 1500;

    private static final String logTag = "HnStackDependentSecondaryStrategy";

    /**
     * Binds the strategy to its card view at construction.
     */
    public HnStackDependentSecondaryStrategy(HnStackViewItemView itemView) {
        mStackViewItemView = itemView;
    }

    /**
     * Leaves the card view null until setStackView supplies it; isSleeveStyle reports false in the
     * meantime.
     */
    public HnStackDependentSecondaryStrategy() {

    }

    /**
     * Reports REMOVE_DEPENDENT_CARD as the delete type for cards that use this strategy.
     */
    @Override
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        return HnMultiStackView.DeleteCardType.REMOVE_DEPENDENT_CARD;
    }

    /**
     * Builds the base set for the type through genAnimatorSet, then branches on whether the helper
     * finds another container for this card. Without one, the set is returned with a listener that
     * raises the adapter's stretch flag and signals the callback on start, then clears the flag
     * and reports the item on end. With one, the other item view's parent container builds the
     * final animator. It receives this set as its reset animation, along with the bottom-left
     * container and bare view cached by the move callbacks.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView singleEventItemView, final StackItemAnimCallback callback,
        final HnMultiStackView multiStackView, final StackItem item, boolean isReverse, int type, float flingSpeed) {
        AnimatorSet deleteAnimator = genAnimatorSet(type, isReverse, flingSpeed);

        if (!HnStackViewUtils.isOtherContainerExist(mStackViewItemView, "HnStackDependentSecondaryStrategy",
            "getOpenStateDeleteAnimator")) {
            if (deleteAnimator != null) {
                deleteAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // The flag is cleared before the callback runs, so anything the callback
                        // triggers already sees the adapter as not stretching.
                        multiStackView.getAdapter().setDoingStretchAnim(false);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimEnd(item);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        multiStackView.getAdapter().setDoingStretchAnim(true);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimStart();
                        }
                    }
                });
            }
            return deleteAnimator;
        } else {
            return mStackViewItemView.getOtherItemView().getParentContainerView().getOpenStateDeleteAnimatorInner(
                singleEventItemView,
                callback,
                multiStackView,
                item,
                isReverse,
                deleteAnimator,
                mBottomLeftContainerView,
                type, mBottomLeftAnimView);
        }
    }

    /**
     * Composes a delete transition in which resetAnim is this card's own reset and a second set,
     * out, moves the single-event view into place. It logs an error on every call. It returns null
     * if the card view, its parent container or the partner container is missing. The forward
     * direction runs both sets together and stretches this container toward the partner's right
     * edge. The reverse direction runs the reset first, then slides the partner container down
     * from above. The outer set toggles the stretch flag and notifies the callback in the same way
     * as getOpenStateDeleteAnimator.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView singleEventItemView, final StackItemAnimCallback callback,
        final HnMultiStackView multiStackView, final StackItem item, boolean isReverse, AnimatorSet resetAnim,
        HnStackItemContainerView singleCardContainerView, int type, View viewToSleeveOrContainerView) {
        boolean isNewCard = false;
        // The card view the strategy is bound to; every other view here is reached through its
        // parent container or passed in.
        HnStackViewItemView originItemView = getStackView();
        HnLogger.error(logTag, "not expected!!! getOpenStateDeleteAnimatorInner in HnStackDependentSecondaryStrategy");

        // Types 19 and 21 mark the single-card container as a new card, so it is hidden at once
        // instead of faded and scaled in. These are the same two types that genAnimatorSet routes
        // to getFlingLeftDisappearAnimator.
        if (type == 19 || type == 21) {
            isNewCard = true;
        }

        if (originItemView == null) {
            HnLogger.error(logTag, "getOpenStateDeleteAnimatorInner: originItemView is null");
            return null;
        }

        if (originItemView.getParentContainerView() == null) {
            HnLogger.error(logTag, "getOpenStateDeleteAnimatorInner: originItemView.getParentContainerView() is null");
            return null;
        }

        // Partner container beside this card's container. It is the stretch target in the forward
        // direction and the view that slides down in the reverse direction.
        HnStackItemContainerView otherContainerView = originItemView.getParentContainerView().getOtherContainerView();
        HnStackItemContainerView singleCardOtherContainerView = null;
        // The single-card container is optional. Without it, the other single-card container stays
        // null and their animations and z changes are skipped.
        if (singleCardContainerView != null) {
            singleCardOtherContainerView = singleCardContainerView.getOtherContainerView();
        }
        HnStackItemContainerView thisContainerView = originItemView.getParentContainerView();

        if (otherContainerView == null || thisContainerView == null) {
            HnLogger.error(logTag, "getOpenStateDeleteAnimatorInner: otherContainerView or "
                + "thisContainerView is null");
            return null;
        }

        // Final copies so the listeners below can capture these values.
        final View view = singleEventItemView;
        final HnStackItemContainerView otherSingleCardContainer = singleCardOtherContainerView;
        final HnStackItemContainerView singleCardContainer = singleCardContainerView;
        final boolean isNewCardInner = isNewCard;
        AnimatorSet ret = new AnimatorSet();
        AnimatorSet out = new AnimatorSet();

        Interpolator it = HnInterpolatorBuilder.createFrictionInterpolator();
        // Forward direction: fades take 250 ms, and the stretch and single-card animations take
        // 500 ms, all starting at once.
        if (!isReverse) {
            // 单事件卡片透明度 0f --> 1f
            out.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view, 0f, 1f, 250, 0, it));

            // In sleeve style the origin card's fade runs from 1 to 1, so the card stays visible;
            // otherwise it fades out while the single-event view fades in.
            out.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(originItemView, 1f,
                isSleeveStyle() ? 1f : 0f, 250, 0, it));

            // The stretch animator receives this container's current left edge and the partner's
            // right edge as its bounds.
            int right = otherContainerView.getRight();
            out.playTogether(HnStackViewAnimationUtils.getCardStretchAnimator(
                thisContainerView, thisContainerView.getLeft(), right, 500, 0, it));
            if (isNewCard) {
                if (singleCardContainer != null) {
                    // Applied immediately when the set is built, not when it starts.
                    singleCardContainer.setAlpha(0f);
                }
            } else {
                // An existing single card grows from alpha 0.6 and scale 0.85 to full. These are
                // the values onMovingLeft gives the bottom container at fraction 0.
                out.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(singleCardContainer,
                    0.6f,
                    1f,
                    500,
                    0,
                    it));
                out.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(singleCardContainer,
                    0.85f, 1f, 500,
                    0, it));
            }
            // Both sets play at once here, unlike the sequential reverse case.
            ret.playTogether(resetAnim, out);

            out.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (view == null) {
                        HnLogger.error(logTag, "onAnimationStart, singleEventItemView is null");
                        return;
                    }
                    // Adds the single-event view only when it has no parent, because Android's
                    // addView throws for a child that already has one; otherwise the call is only
                    // logged.
                    if (view.getParent() == null) {
                        thisContainerView.addView(view);
                        // Pushes the partner to z -1 for the stretch. For existing cards outside
                        // sleeve style, both single-card containers drop further, to -2.
                        // onAnimationEnd resets exactly these views to 0.
                        if (isNewCardInner) {
                            if (otherContainerView != null) {
                                otherContainerView.setTranslationZ(-1f);
                            }
                        } else {
                            if (otherContainerView != null) {
                                otherContainerView.setTranslationZ(-1f);
                            }
                            if (!isSleeveStyle()) {
                                if (otherSingleCardContainer != null) {
                                    otherSingleCardContainer.setTranslationZ(-2f);
                                }
                                if (singleCardContainer != null) {
                                    singleCardContainer.setTranslationZ(-2f);
                                }
                            }
                        }
                    } else {
                        HnLogger.error(logTag, "onAnimationStart, the parent of singleEventItemView is not null");
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores each z value lowered in onAnimationStart, under the same new-card
                    // and sleeve conditions.
                    if (isNewCardInner) {
                        if (otherContainerView != null) {
                            otherContainerView.setTranslationZ(0);
                        }
                    } else {
                        if (otherContainerView != null) {
                            otherContainerView.setTranslationZ(0);
                        }
                        if (!isSleeveStyle()) {
                            if (otherSingleCardContainer != null) {
                                otherSingleCardContainer.setTranslationZ(0);
                            }
                            if (singleCardContainer != null) {
                                singleCardContainer.setTranslationZ(0);
                            }
                        }
                    }
                }
            });
        } else {
            // Reverse direction: holds the single-event view and the single-card containers at
            // alpha 1 for their durations. Meanwhile the partner container, and the other
            // single-card container if present, slide from one measured height above down to 0.
            out.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view, 1f, 1f, 250, 0, it));

            if (otherSingleCardContainer != null) {
                out.playTogether(
                    HnStackViewAnimationUtils.getCardTranparencyAnimator(otherSingleCardContainer, 1f, 1f, 500, 0,
                        it));
                out.playTogether(
                    HnStackViewAnimationUtils.getCardTranslateYAnimator(otherSingleCardContainer,
                        -otherSingleCardContainer.getMeasuredHeight(),
                        0, 500,
                        0, it));
            }

            out.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(otherContainerView,
                -otherContainerView.getMeasuredHeight(),
                0, 500,
                0, it));
            if (singleCardContainer != null) {
                out.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(singleCardContainer,
                    1f, 1f, 500, 0, it));
            }
            // Sequential here: out starts only after resetAnim ends, so the partner moves in after
            // this card has reset.
            ret.playSequentially(resetAnim, out);

            out.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (view == null) {
                        HnLogger.error(logTag, "onAnimationStart, singleEventItemView is null");
                        return;
                    }
                    if (view.getParent() == null) {
                        // Places the partner one height above, matching the start of its
                        // translateY animator, before it receives the single-event view. It also
                        // resets the partner's alpha and scale from earlier swipes. This container
                        // sits at z -1 until the end.
                        otherContainerView.setTranslationY(-otherContainerView.getMeasuredHeight());
                        otherContainerView.addView(view);
                        otherContainerView.setAlpha(1f);
                        otherContainerView.setScaleX(1f);
                        otherContainerView.setScaleY(1f);

                        thisContainerView.setTranslationZ(-1f);
                    } else {
                        HnLogger.error(logTag, "onAnimationStart, the parent of singleEventItemView is not null");
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    thisContainerView.setTranslationZ(0);
                }
            });
        }

        // Added after the listeners but before the set is returned, so in sleeve style both
        // containers still animate from their current scale back to 1 in either direction.
        if (isSleeveStyle()) {
            // 顶卡和储物需要scale的放大
            out.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView,
                thisContainerView.getScaleX(), 1f, 500, 0, it));
            out.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(otherContainerView,
                otherContainerView.getScaleX(), 1f, 500, 0, it));
        }

        // The outer set spans resetAnim and out, so the stretch flag stays raised for the whole
        // delete.
        ret.addListener(new AnimatorListenerAdapter() {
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
                    callback.onParallelToSingleEventAnimEnd(item);
                }
            }
        });
        return ret;
    }

    @Override
    public void setStackView(HnStackViewItemView stackViewItemView) {
        mStackViewItemView = stackViewItemView;
    }

    @Override
    public HnStackViewItemView getStackView() {
        return mStackViewItemView;
    }

    /**
     * Applies a rightward drag to the card and to the bottom view on each move. Negative distances
     * move the card directly. Positive distances are damped to at most 0.3 × deleteBtnX: with
     * deleteBtnX 200 and a distance of 50, the offset is 60 × sin(π/8) ≈ 23 px, and at 200 or more
     * it is 60. Outside sleeve style, the bottom view shrinks from 0.9 toward 0.85 and its alpha
     * rises toward 0.6 as |distance| nears deleteBtnX; a distance of 50 gives scale 0.8875 and
     * alpha 0.15.
     */
    @Override
    public void onMovingRight(
            HnStackItemContainerView baseContainer,
            float movedDistance,
            int deleteBtnX,
            @NonNull HnStackViewAdapter adapter,
            boolean isParallelMode) {
        // One builder serves both targets; the second use sets translation, scale and alpha
        // explicitly.
        HnStackViewUtils.TransBuilder tb = new HnStackViewUtils.TransBuilder();

        if (mStackViewItemView != null) {
            float translateMovedDistance = Math.abs(movedDistance);
            float translationX = movedDistance;
            if (movedDistance > 0) {
                // 右移时带阻尼，最大位移为 deleteBtnX 的 0.3 倍
                translationX = deleteBtnX * 0.3f;
                // Past deleteBtnX the offset stays at its cap. The sine curve below reaches the
                // same cap exactly when the distance equals deleteBtnX, since sin(π/2) is 1.
                if (translateMovedDistance >= deleteBtnX) {
                    translationX = (movedDistance > 0) ? translationX : (-translationX);
                } else {
                    translationX *= (float) Math.sin(movedDistance / deleteBtnX * Math.PI / 2);
                }
            }
            tb.translationX = translationX;
            tb.translationY = 0f;

            HnStackViewUtils.TransBuilder.setTrans(this.mStackViewItemView, tb);
        }

        // 底部的卡片需要缩小
        StackItem baseItem = adapter.getBaseCard();

        // Chooses the bottom view: the base container's partner if there is one, else the base
        // itself. In parallel mode with no partner, the parent container of the base item's
        // secondary card view takes precedence when it exists. The choice is cached for the
        // release animators.
        if (!isSleeveStyle() && baseContainer != null) {
            mBottomLeftContainerView = (baseContainer.getOtherContainerView() == null) ? baseContainer
                    : baseContainer.getOtherContainerView();
            if (isParallelMode && baseItem != null && baseContainer.getOtherContainerView() == null) {
                HnStackViewItemView secondaryCardView = baseItem.getSecondaryCardView();
                if (secondaryCardView != null) {
                    mBottomLeftContainerView = secondaryCardView.getParentContainerView();
                }
            }
            // Progress is capped at 1, so scale stays within 0.85..0.9 and alpha within 0..0.6.
            float contributeScale = Math.min(1f, Math.abs(movedDistance) / deleteBtnX);
            tb.translationX = 0f;
            tb.translationY = 0f;
            tb.scaleX = 0.9f - (0.9f - 0.85f) * contributeScale;
            tb.scaleY = 0.9f - (0.9f - 0.85f) * contributeScale;
            tb.alpha = 0.6f * contributeScale;
            // Falls back to the bare bottom view when no container was chosen.
            if (mBottomLeftContainerView != null) {
                HnStackViewUtils.TransBuilder.setTrans(mBottomLeftContainerView, tb);
            } else {
                HnStackViewUtils.TransBuilder.setTrans(mBottomLeftAnimView, tb);
            }
        }
    }

    /**
     * Sleeve style is read from the card view. With no card view it is false, so the non-sleeve
     * paths run.
     */
    private boolean isSleeveStyle() {
        if (mStackViewItemView == null) {
            return false;
        } else {
            return mStackViewItemView.isSleeveStyle();
        }
    }

    /**
     * Moves the card by translationX at full opacity. It then clears the cached container, base
     * and sleeve fields and resolves them again through initAnimViews, with the wrapper container
     * as the base and the unzipped container as the candidate partner. Outside sleeve style, the
     * bottom view follows the reverse of the onMovingRight curve: fraction 0 gives alpha 0.6 and
     * scale 0.85, 0.5 gives 0.3 and 0.875, and 1 gives 0 and 0.9.
     */
    @Override
    public void onMovingLeft(
            HnStackItemContainerView wrapperContainerView,
            float translationX,
            float fraction,
            HnStackItemContainerView unzippedContainerView,
            HnSleeveVhView sleeveVhView,
            View newCardAnimView,
            boolean isUseWrapperView,
            HnMultiStackView stackView) {
        HnStackViewUtils.TransBuilder tb = new HnStackViewUtils.TransBuilder();

        tb.translationX = translationX;
        tb.translationY = 0f;
        tb.alpha = 1f;
        HnStackViewUtils.TransBuilder.setTrans(mStackViewItemView, tb);

        // Cleared so that views from an earlier gesture are not reused when initAnimViews leaves
        // one of these fields unset.
        mBottomLeftContainerView = null;
        mBaseContainerView = null;
        mSleeveVhView = null;

        initAnimViews(isUseWrapperView, wrapperContainerView, unzippedContainerView,
            newCardAnimView, sleeveVhView);
        if (!isSleeveStyle()) {
            if (mBottomLeftContainerView != null) {
                tb.translationX = 0f;
                tb.translationY = 0f;
                tb.alpha = 0.6f - fraction * 0.6f;
                tb.scaleX = 0.85f + (0.9f - 0.85f) * fraction;
                tb.scaleY = 0.85f + (0.9f - 0.85f) * fraction;
                HnStackViewUtils.TransBuilder.setTrans(mBottomLeftContainerView, tb);
            } else if (mBottomLeftAnimView != null) {
                tb.translationX = 0f;
                tb.translationY = 0f;
                tb.alpha = 0.6f - fraction * 0.6f;
                tb.scaleX = 0.85f + (0.9f - 0.85f) * fraction;
                tb.scaleY = 0.85f + (0.9f - 0.85f) * fraction;
                HnStackViewUtils.TransBuilder.setTrans(mBottomLeftAnimView, tb);
            }
        }
    }

    /**
     * 初始化本策略的所有动画视图
     *
     * @param isUseWrapperView    是否使用新引入的二级容器，而不是原先的二级容器
     * @param baseContainerView   底层动画视图
     * @param otherContainerView  可能要进行操作的二级容器
     * @param newCardAnimView     底部的镜像视图
     * @param sleeveViewForAnimated 储物视图
     */
    @Override
    public void initAnimViews(
            boolean isUseWrapperView,
            HnStackItemContainerView baseContainerView,
            HnStackItemContainerView otherContainerView,
            View newCardAnimView,
            HnSleeveVhView sleeveViewForAnimated) {
        // Wrapper mode: the candidate container becomes the base, and the new-card view decides
        // the bottom target. A container subclass is animated as a container, any other view as a
        // bare view, and null clears both fields.
        if (isUseWrapperView) {
            mBaseContainerView = otherContainerView;

            if (newCardAnimView == null) {
                mBottomLeftContainerView = null;
                mBottomLeftAnimView = null;
            } else {
                if (newCardAnimView instanceof HnStackItemContainerView) {
                    mBottomLeftContainerView = (HnStackItemContainerView) newCardAnimView;
                    mBottomLeftAnimView = null;
                } else {
                    mBottomLeftContainerView = null;
                    mBottomLeftAnimView = newCardAnimView;
                }
            }

            // A bare view is moved into this card's parent container at z -3, below the -1 and -2
            // used elsewhere. If it is already in that container, nothing changes, including its
            // z.
            if (mBottomLeftContainerView == null && mBottomLeftAnimView != null) {
                // 新增的卡片，需要add到容器中，z值最低
                ViewGroup parent = getStackView().getParentContainerView();
                if (mBottomLeftAnimView.getParent() == null) {
                    parent.addView(mBottomLeftAnimView);
                    mBottomLeftAnimView.setTranslationZ(-3f);
                } else if (mBottomLeftAnimView.getParent() != parent) {
                    ((ViewGroup) mBottomLeftAnimView.getParent()).removeView(mBottomLeftAnimView);
                    parent.addView(mBottomLeftAnimView);
                    mBottomLeftAnimView.setTranslationZ(-3f);
                }
            }
        } else {
            // Plain mode: the bottom target is the base container's partner, falling back to the
            // base itself. With a null base the field keeps its previous value, which onMovingLeft
            // has just cleared.
            mBaseContainerView = baseContainerView;

            if (baseContainerView != null) {
                mBottomLeftContainerView = baseContainerView.getOtherContainerView();
            }
            if (mBottomLeftContainerView == null) {
                mBottomLeftContainerView = mBaseContainerView;
            }
        }

        // The sleeve view is looked up through the candidate partner container.
        if (otherContainerView != null) {
            mSleeveVhView = otherContainerView.getParentSleeveVhView();
        }
    }

    /**
     * Records only the secondary view, for getFlingRightDisappearAnimator.
     */
    @Override
    public void initCombineAnimViews(boolean isUnZipping, HnStackViewItemView newSingleCardView,
                                     HnStackViewItemView secondaryAnimView) {
        mBottomSecondaryItemView = secondaryAnimView;
    }

    /**
     * Long-combine variant; delegates straight to the five-argument initAnimViews.
     */
    @Override
    public void initAnimViews(
            boolean isUseWrapperView,
            HnStackItemContainerView baseContainerView,
            HnStackItemContainerView otherContainerView,
            View newCardAnimView,
            HnSleeveVhView sleeveViewForAnimated,
            boolean isForLongCombine) {
        initAnimViews(isUseWrapperView, baseContainerView, otherContainerView, newCardAnimView,
            sleeveViewForAnimated);
    }

    /**
     * Slides the card to minus its width and, outside sleeve style, settles the bottom view. A
     * fast fling takes (width + translationX) / |speed| × 1000 ms; otherwise the duration is 500
     * minus the dragged fraction of 500. The result is clamped to 0..500 ms. With width 1000 and
     * translationX -400, a speed of 2000 gives 300 ms, and a slow release also gives 500 - 200 =
     * 300 ms.
     */
    private AnimatorSet getFlingLeftAnimator(int type, boolean isReverse, final float flingSpeed) {
        AnimatorSet ret = new AnimatorSet();
        // Comparing the absolute speed makes leftward (negative) speeds count the same as
        // rightward ones.
        boolean fastFling = Float.compare(Math.abs(flingSpeed), FLING_SPEED_A_NEW_LIMIT) >= 0;
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // Minus the width, so the card ends fully past the left edge.
        final int targetTranslationX = -mStackViewItemView.getWidth();

        // 动画结束的位移/速度=动画的时长
        long animationDuration;
        if (fastFling) {
            // 手指松开的时候速度超过既定的速度，则动画时长就用既定的速度参考，移动的距离/速度=时长
            animationDuration =
                (long) ((mStackViewItemView.getWidth() + mStackViewItemView.getTranslationX()) / Math.abs(flingSpeed)
                    * 1000);
        } else {
            // 按已拉出的比例缩短动画时长
            animationDuration =
                500L - (long) (-mStackViewItemView.getTranslationX() / (float) mStackViewItemView.getWidth()
                    * 500.0F);
        }

        // The clamp caps slow releases with a positive translation at 500 ms, and floors negative
        // results to 0 when the card is already past minus its width.
        animationDuration = Math.min(animationDuration, 500L);
        animationDuration = Math.max(animationDuration, 0L);

        Animator translationXAnimator =
            HnStackViewAnimationUtils.getCardTranslateXAnimator(mStackViewItemView,
                mStackViewItemView.getTranslationX(), targetTranslationX, animationDuration, 0,
                interpolator);
        ret.playTogether(translationXAnimator);
        if (!isSleeveStyle()) {
            if (mBottomLeftContainerView != null) {
                // Forward: the bottom view reaches alpha 0.6 and scale 0.85 in step with the card.
                // Reverse: it returns to full alpha and scale over a fixed 500 ms, whatever the
                // speed.
                if (!isReverse) {
                    // 底部的媒体卡片，根据速度确定动画时长
                    ret.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(mBottomLeftContainerView,
                        mBottomLeftContainerView.getAlpha(),
                        0.6f,
                        animationDuration, 0,
                        interpolator));
                    ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mBottomLeftContainerView,
                        mBottomLeftContainerView.getScaleX(),
                        0.85f,
                        animationDuration, 0,
                        interpolator));
                } else {
                    ret.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(mBottomLeftContainerView,
                        mBottomLeftContainerView.getAlpha(),
                        1f,
                        500, 0,
                        interpolator));
                    ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mBottomLeftContainerView,
                        mBottomLeftContainerView.getScaleX(),
                        1f,
                        500, 0,
                        interpolator));
                }
            } else if (mBottomLeftAnimView != null) {
                if (!isReverse) {
                    // 底部的新增的卡片，根据速度确定动画时长
                    ret.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(mBottomLeftAnimView,
                        mBottomLeftAnimView.getAlpha(),
                        0.6f,
                        animationDuration, 0,
                        interpolator));
                    ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mBottomLeftAnimView,
                        mBottomLeftAnimView.getScaleX(),
                        0.85f,
                        animationDuration, 0,
                        interpolator));
                } else {
                    ret.playTogether(
                        HnStackViewAnimationUtils.getCardTranparencyAnimator(mBottomLeftAnimView,
                            mBottomLeftAnimView.getAlpha(),
                            1f, 500, 0, interpolator));
                    ret.playTogether(
                        HnStackViewAnimationUtils.getCardScaleAnimator(mBottomLeftAnimView,
                            mBottomLeftAnimView.getScaleX(),
                            1f, 500, 0, interpolator));
                }
            } else {
                HnLogger.error(logTag, "mBottomLeftAnimView is null when getFlingLeftAnimator");
            }
        }

        return ret;
    }

    /**
     * Snap-back after a rightward drag, lasting 150 ms. The card returns to translationX 0 and
     * scale 1. Outside sleeve style, the bottom view returns to translationY 0, fades to 0 and
     * settles at scale 0.9, which are the values onMovingRight applies at distance 0.
     */
    private AnimatorSet getMovingRightAnimator(int type, boolean isReverse, float flingSpeed) {
        AnimatorSet ret = new AnimatorSet();
        Interpolator friction = HnInterpolatorBuilder.createFrictionInterpolator();
        if (mStackViewItemView != null) {
            ret.playTogether(
                HnStackViewAnimationUtils.getCardTranslateXAnimator(mStackViewItemView, mStackViewItemView.getTranslationX(),
                    0f, 150, 0, friction));
            ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mStackViewItemView,
                mStackViewItemView.getScaleX(), 1f, 150, 0, friction));
        }

        if (!isSleeveStyle()) {
            // The container takes priority; the bare view is animated only when no container is
            // cached, and with neither an error is logged.
            if (mBottomLeftContainerView != null) {
                ret.playTogether(
                    HnStackViewAnimationUtils.getCardTranslateYAnimator(mBottomLeftContainerView,
                        mBottomLeftContainerView.getTranslationY(),
                        0f, 150, 0, friction));
                ret.playTogether(
                    HnStackViewAnimationUtils.getCardTranparencyAnimator(mBottomLeftContainerView,
                        HnStackViewUtils.getViewAlpha(mBottomLeftContainerView),
                        0f, 150, 0, friction));
                ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mBottomLeftContainerView,
                    mBottomLeftContainerView.getScaleX(),
                    0.9f,
                    150, 0, friction));
            } else if (mBottomLeftAnimView != null) {
                ret.playTogether(
                    HnStackViewAnimationUtils.getCardTranslateYAnimator(mBottomLeftAnimView,
                        mBottomLeftAnimView.getTranslationY(),
                        0f, 150, 0, friction));
                ret.playTogether(
                    HnStackViewAnimationUtils.getCardTranparencyAnimator(mBottomLeftAnimView,
                        HnStackViewUtils.getViewAlpha(mBottomLeftAnimView),
                        0f, 150, 0, friction));
                ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mBottomLeftAnimView,
                    mBottomLeftAnimView.getScaleX(),
                    0.9f, 150, 0, friction));
            } else {
                HnLogger.error(logTag, "mBottomLeftAnimView is null when getMovingRightAnimator");
            }
        }

        return ret;
    }

    /**
     * Returns 3 when reversed and 0 otherwise.
     */
    @Override
    public int getAnimLeftLayoutType(boolean isReverse) {
        if (isReverse) {
            return 3;
        }

        return 0;
    }

    /**
     * Always 0 for this strategy, in either direction.
     */
    @Override
    public float getScaleXWhenTransSingleEventCard(boolean isReverse) {
        return 0f;

    }

    /**
     * Offset from this container's right edge to the partner container's right edge; for example,
     * right edges of 500 and 1000 give 500. Both the parent container and its partner must be
     * non-null.
     */
    @Override
    public int getTranslationXWhenTransBigCard(boolean isReverse) {
        return mStackViewItemView.getParentContainerView().getOtherContainerView().getRight()
            - mStackViewItemView.getParentContainerView().getRight();
    }

    /**
     * Reports that this card is not a base card.
     */
    @Override
    public boolean isBaseCard() {
        return false;
    }

    /**
     * Always asks for the other card to be turned into a single event, whether zipping or
     * unzipping.
     */
    @Override
    public boolean needTransAnotherToSingleEvent(boolean isUnZipping) {
        return true;
    }

    /**
     * Performs no conversion and reports that none happened.
     */
    @Override
    public boolean changeToSingleEvent(HnStackViewItemView itemView,
                                       StackItemAnimCallback callback,
                                       HnMultiStackView stackView,
                                       StackItem item,
                                       boolean isUnzipping,
                                       AnimatorSet reset,
                                       HnStackItemContainerView sleeveContainerView,
                                       int animType,
                                       View newCardAnimView) {
        return false;
    }

    /**
     * Release handler for a left fling. It builds the set for the type. Without a partner
     * container, it starts the set at once, with the same stretch-flag and callback listener as
     * getOpenStateDeleteAnimator, and returns false even though animation has begun. With a
     * partner, the other item view's parent container runs the conversion with this set as its
     * reset animation and the cached bottom container, and that container's result is returned.
     */
    @Override
    public boolean onFlingLeftWithBigCardReady(final HnStackViewItemView item,
                                               final StackItemAnimCallback callback,
                                               final HnMultiStackView stackView,
                                               final StackItem itemInfo,
                                               boolean isFolding,
                                               int type,
                                               float flingSpeed) {
        // Built before checking for a partner so that both paths can use it.
        AnimatorSet tmp = genAnimatorSet(type, isFolding, flingSpeed);
        if (!HnStackViewUtils.isOtherContainerExist(mStackViewItemView, "HnStackDependentSecondaryStrategy",
            "onFlingLeftWithBigCardReady")) {
            if (tmp != null) {
                tmp.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        stackView.getAdapter().setDoingStretchAnim(false);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimEnd(itemInfo);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        stackView.getAdapter().setDoingStretchAnim(true);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimStart();
                        }
                    }
                });
                tmp.start();
            }
            return false;
        } else {
            boolean isTransHappend = mStackViewItemView.getOtherItemView().getParentContainerView()
                .changeToSingleEvent(item, callback, stackView, itemInfo, isFolding, tmp, mBottomLeftContainerView, type);
            return isTransHappend;
        }
    }

    /**
     * Maps type codes to builders: 5, 16 and 18 to the fling-left slide; 19 and 21 to the
     * disappear-on-fling-left set; 20 to the update-disappear set; 13 to the reset; 10 to the
     * moving-right snap-back; 23 to the fling-right disappearance. Any other code yields an empty
     * AnimatorSet, so this method never returns null.
     */
    @Override
    public AnimatorSet genAnimatorSet(int type, boolean isReverse, float flingSpeed) {
        AnimatorSet ret = new AnimatorSet();

        switch (type) {
            case 5:
            case 18:
            case 16:
                ret = getFlingLeftAnimator(type, isReverse, flingSpeed);
                break;
            case 19:
            case 21:
                ret = getFlingLeftDisappearAnimator(type, isReverse, flingSpeed);
                break;
            case 20:
                ret = getUpdateDisappearAnimator(type, isReverse, flingSpeed);
                break;
            case 13:
                ret = getResetAnimator(type, isReverse, flingSpeed);
                break;
            case 10:
                ret = getMovingRightAnimator(type, isReverse, flingSpeed);
                break;
            case 23:
                ret = getFlingRightDisappearAnimator(type, isReverse, flingSpeed);
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Logs an error and returns an empty set, so type 20 produces no motion.
     */
    private AnimatorSet getUpdateDisappearAnimator(int type, boolean isReverse, float flingSpeed) {
        AnimatorSet ret = new AnimatorSet();

        HnLogger.error(logTag, "illegal!! getUpdateDisappearAnimator is called!");
        return ret;
    }

    /**
     * Uses the same timing as getFlingLeftAnimator, except the floor is 1 ms instead of 0, and
     * also slides the card to minus its width. When a secondary view has been recorded, the
     * add-one-top-item helper animates it using this card's height. On start, that view is
     * detached from any parent and added to this card's container, and both are set to alpha 1.
     */
    private AnimatorSet getFlingRightDisappearAnimator(int type, boolean isReverse, final float flingSpeed) {
        AnimatorSet ret = new AnimatorSet();
        boolean fastFling = Float.compare(Math.abs(flingSpeed), FLING_SPEED_A_NEW_LIMIT) >= 0;
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // 动画结束的位移/速度=动画的时长
        long animationDuration;
        if (fastFling) {
            // 手指松开的时候速度超过既定的速度，则动画时长就用既定的速度参考，移动的距离/速度=时长
            animationDuration =
                (long) ((mStackViewItemView.getWidth() + mStackViewItemView.getTranslationX()) / Math.abs(flingSpeed)
                    * 1000);
        } else {
            // 按已拉出的比例缩短动画时长
            animationDuration =
                500L - (long) (-mStackViewItemView.getTranslationX() / (float) mStackViewItemView.getWidth()
                    * 500.0F);
        }

        animationDuration = Math.min(animationDuration, 500L);
        // The floor here is 1 ms, unlike the 0 ms floor in getFlingLeftAnimator.
        animationDuration = Math.max(animationDuration, 1L);
        final int targetTranslationX = -mStackViewItemView.getWidth();

        Animator translationXAnimator =
            HnStackViewAnimationUtils.getCardTranslateXAnimator(mStackViewItemView,
                mStackViewItemView.getTranslationX(), targetTranslationX, animationDuration, 0,
                interpolator);
        ret.playTogether(translationXAnimator);

        if (mBottomSecondaryItemView != null) {
            ret.playTogether(
                HnStackViewAnimationUtils.getAddOneTopItemAnimator(mBottomSecondaryItemView,
                    mStackViewItemView.getHeight()));
            if (getStackView() != null && getStackView().getParentContainerView() != null) {
                final HnStackItemContainerView thisContainerView = getStackView().getParentContainerView();
                ret.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (thisContainerView == null) {
                            HnLogger.error(logTag, "onAnimationStart, thisContainerView is null");
                            return;
                        }

                        if (mBottomSecondaryItemView == null) {
                            HnLogger.error(logTag, "onAnimationStart, mBottomSecondaryItemView is null");
                            return;
                        }

                        // Removing the view from its old parent first avoids the exception addView
                        // throws for a child that already has one.
                        if (mBottomSecondaryItemView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) mBottomSecondaryItemView.getParent()).removeView(mBottomSecondaryItemView);
                        }
                        thisContainerView.addView(mBottomSecondaryItemView);
                        thisContainerView.setAlpha(1f);
                        mBottomSecondaryItemView.setAlpha(1f);
                    }
                });
            }
        }

        return ret;
    }

    /**
     * Returns everything to rest over 500 ms: the card to translationX 0 and alpha 1. In sleeve
     * style the sleeve view fades out and shrinks to 0.9; otherwise the bottom container does. A
     * bare bottom view is not animated here.
     */
    private AnimatorSet getResetAnimator(int type, boolean isReverse, float flingSpeed) {
        AnimatorSet ret = new AnimatorSet();
        Interpolator in = HnInterpolatorBuilder.createFrictionInterpolator();
        ret.playTogether(
            HnStackViewAnimationUtils.getCardTranslateXAnimator(mStackViewItemView, mStackViewItemView.getTranslationX(),
                0, 500, 0, in));
        ret.playTogether(
            HnStackViewAnimationUtils.getCardTranparencyAnimator(mStackViewItemView,
                HnStackViewUtils.getViewAlpha(mStackViewItemView), 1f, 500, 0, in));

        if (isSleeveStyle()) {
            if (mSleeveVhView != null) {
                // 底部储物渐变隐藏并缩小
                ret.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(mSleeveVhView,
                    HnStackViewUtils.getViewAlpha(mSleeveVhView), 0f, 500, 0, in));
                ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mSleeveVhView,
                    mSleeveVhView.getScaleX(), 0.9f, 500, 0, in));
            }
        } else {
            if (mBottomLeftContainerView != null) {
                ret.playTogether(
                    HnStackViewAnimationUtils.getCardTranparencyAnimator(mBottomLeftContainerView,
                        HnStackViewUtils.getViewAlpha(mBottomLeftContainerView),
                        0f,
                        500, 0, in));
                ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mBottomLeftContainerView,
                    mBottomLeftContainerView.getScaleX(), 0.9f, 500, 0, in));
            }
        }

        return ret;
    }

    /**
     * Makes the swiped card vanish. The target grows to 1.05 over 500 ms and fades to 0 over 400
     * ms after a 100 ms delay, so both finish together. The target is this card's container in
     * sleeve style or when a bottom container exists, and the card view itself otherwise. The
     * bottom view is restored to full alpha and scale when reversed, and hidden at once otherwise.
     */
    private AnimatorSet getFlingLeftDisappearAnimator(int type, boolean isReverse, float flingSpeed) {
        AnimatorSet ret = new AnimatorSet();
        Interpolator in = HnInterpolatorBuilder.createFrictionInterpolator();
        if (isSleeveStyle()) {
            // 顶卡和储物需要Scale的放大，到1.05f
            if (mStackViewItemView.getParentContainerView() != null) {
                ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mStackViewItemView.getParentContainerView(),
                    mStackViewItemView.getParentContainerView().getScaleX(),
                    1.05f, 500, 0, in));
                ret.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(mStackViewItemView.getParentContainerView(),
                    HnStackViewUtils.getViewAlpha(mStackViewItemView.getParentContainerView()),
                    0f, 400, 100, in));
            } else {
                HnLogger.error(logTag, "getFlingLeftDisappearAnimator, mStackViewItemView is null!!");
            }
        } else {
            if (mBottomLeftContainerView != null) {
                View thisContainerView = mStackViewItemView.getParentContainerView();
                if (thisContainerView != null) {
                    ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView,
                        thisContainerView.getScaleX(),
                        1.05f, 500, 0, in));
                    ret.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                        HnStackViewUtils.getViewAlpha(thisContainerView),
                        0f, 400, 100, in));
                } else {
                    HnLogger.error(logTag, "getFlingLeftDisappearAnimator, thisContainerView is null!!");
                }

                if (mBottomLeftContainerView != null) {
                    if (isReverse) {
                        ret.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(mBottomLeftContainerView,
                            mBottomLeftContainerView.getAlpha(), 1f, 500, 0, in));
                        ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mBottomLeftContainerView,
                            mBottomLeftContainerView.getScaleX(), 1f, 500, 0, in));
                    } else {
                        // Hidden when the set is built, not when it starts.
                        mBottomLeftContainerView.setAlpha(0f);
                    }
                } else {
                    HnLogger.error(logTag, "mBottomLeftContainerView is null when getFlingLeftDisappearAnimator");
                }
            } else {
                // Without a bottom container, the card view itself, not its container, scales and
                // fades.
                if (mStackViewItemView != null) {
                    ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mStackViewItemView,
                        mStackViewItemView.getScaleX(),
                        1.05f, 500, 0, in));
                    ret.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(mStackViewItemView,
                        HnStackViewUtils.getViewAlpha(mStackViewItemView),
                        0f, 400, 100, in));
                } else {
                    HnLogger.error(logTag, "getFlingLeftDisappearAnimator, mStackViewItemView is null!!");
                }

                if (mBottomLeftAnimView != null) {
                    if (isReverse) {
                        ret.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(mBottomLeftAnimView,
                            mBottomLeftAnimView.getAlpha(), 1f, 500, 0, in));
                        ret.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(mBottomLeftAnimView,
                            mBottomLeftAnimView.getScaleX(), 1f, 500, 0, in));
                    } else {
                        // Like the container case, the bare view is hidden at build time.
                        mBottomLeftAnimView.setAlpha(0f);
                    }
                } else {
                    HnLogger.error(logTag, "mBottomLeftAnimView is null when getFlingLeftDisappearAnimator");
                }
            }
        }

        return ret;
    }
}
