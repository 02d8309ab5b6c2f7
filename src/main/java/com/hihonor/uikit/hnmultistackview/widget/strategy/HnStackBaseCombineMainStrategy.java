/*
 * Builds and runs the delete animations for a base (main) card that has other cards combined on
 * it, as one HnStackStrategy. The drag callbacks onMovingRight and onMovingLeft move stackView and
 * store the episode container in thisContainerView. genAnimatorSet later reads that container and
 * picks an animation set by the delType value. getOpenStateDeleteAnimator and
 * onFlingLeftWithBigCardReady build that delete set first. When no other container exists they
 * attach adapter and callback listeners themselves; otherwise they pass the set to the other
 * item's container, which plays it with a switch-to-single-event set. initCombineAnimViews must
 * run before genAnimatorSet with delType 22 if the bottom master card is to be moved up.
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
 * 处理主卡和从卡合并在一起的被删除的类型的策略类, 作为base卡来删除有叠加起来的其它类型卡片时, 执行本策略
 */
public class HnStackBaseCombineMainStrategy implements HnStackStrategy
{
    /**
     * Tag for HnLogger messages; it is also passed to HnStackViewUtils.isOtherContainerExist.
     */
    private static final String TAG = "HnStackBaseCombineMainStrategy";

    /**
     * Set only by initAnimViews, from thisContainerView.getOtherContainerView(). It keeps its
     * previous value when that container is null.
     */
    private HnStackItemContainerView otherContainerView;

    /**
     * Episode container for the current gesture. Each onMovingRight and onMovingLeft call resets
     * it to null before assigning it again, so the generators below only animate a container when
     * the latest drag supplied one.
     */
    private HnStackItemContainerView thisContainerView;

    /**
     * Card this strategy moves. The slide-out, scale-up and slide-back generators read it without
     * a null check, so it must be set through the constructor or setStackView before
     * genAnimatorSet runs with any delType other than 10 or an unhandled value.
     */
    private HnStackViewItemView stackView;


    // 叠加在其上的控件
    private HnStackViewItemView mBottomMasterItemView = null;


    public HnStackBaseCombineMainStrategy(HnStackViewItemView stackView) {this.stackView = stackView;}

    /**
     * Leaves stackView null; setStackView must supply the card before any drag or animation method
     * uses it.
     */
    public HnStackBaseCombineMainStrategy() {}

    /**
     * Grows the card from its current scale to 1.05 over 500 ms. It also fades the card to 0 over
     * 400 ms after a 100 ms delay, so both end at the 500 ms mark and the card visibly swells
     * before it vanishes. The delType, flag and velocity arguments are not read.
     */
    private AnimatorSet genScaleUpAnimatorSet(int delType, boolean isOtherContainerExist,
                                              float velocityX)
    {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator decelerateInterpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        Animator scaleStackViewItemAnim
            = HnStackViewAnimationUtils.getCardScaleAnimator(stackView, stackView.getScaleX(),
            1.05f, 500L, 0,
            decelerateInterpolator);
        // With one animator, playTogether just adds it with no dependency, so every animator added
        // this way starts when the set starts.
        animatorSet.playTogether(scaleStackViewItemAnim);

        Animator alphaStackViewItemAnim
            = HnStackViewAnimationUtils.getCardTranparencyAnimator(stackView, HnStackViewUtils.getViewAlpha(stackView),
            0, 400L,
            100L, decelerateInterpolator);
        animatorSet.playTogether(alphaStackViewItemAnim);

        // The container is restored to full opacity and scale 1 only if the last drag recorded
        // one.
        if (thisContainerView != null) {
            Animator alphaContainerViewAnim
                = HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                HnStackViewUtils.getViewAlpha(thisContainerView), 1.0f,
                500L, 0, decelerateInterpolator);
            animatorSet.playTogether(alphaContainerViewAnim);

            Animator scaleContainerViewAnim
                = HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView, thisContainerView.getScaleX(),
                1.0f, 500L, 0, decelerateInterpolator);
            animatorSet.playTogether(scaleContainerViewAnim);
        }
        return animatorSet;
    }

    /**
     * Slides the card off to the left. When a bottom master card was set through
     * initCombineAnimViews, it also plays getAddOneTopItemAnimator on that card, using this card's
     * height, and moves the card into this card's parent container when the set starts. The
     * delType and flag arguments are not read.
     */
    private AnimatorSet genSlideOutToTopAnimatorSet(int delType, boolean isOtherContainerExist,
                                                    float velocityX)
    {
        AnimatorSet animatorSet = new AnimatorSet();
        float absVelocityX = Math.abs(velocityX);
        // Only the magnitude counts, so a fling in either direction at 1500 px/s or faster takes
        // the fast branch.
        boolean isFastSliding = Float.compare(absVelocityX, 1500.0f) >= 0;

        Interpolator anim1Interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // Negative width, so the card ends exactly one card width left of its resting spot.
        int endTranslateX = -stackView.getWidth();

        // 速度大于阈值时, 动画时长 = 距离 / 速度; 否则按已拖动的比例扣减动画总时长
        long anim1Duration = (isFastSliding
            ? (long) ((stackView.getWidth() + stackView.getTranslationX()) / absVelocityX * 1000.0f)
            : 500L - (long) (-stackView.getTranslationX() / stackView.getWidth() * 500.0f));

        // 动画执行时长为负数，无实际意义
        anim1Duration = Math.max(anim1Duration, 1);

        // 限制最长动画时长
        anim1Duration = Math.min(anim1Duration, 500L);
        // Worked example with width 1000 and translationX -400. A fast fling at 2000 px/s gives
        // (1000-400)/2000*1000 = 300 ms. A slow release gives 500 - 400/1000*500 = 300 ms. The
        // result is then clamped into 1..500 ms.
        Animator animatorX
            = HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView, stackView.getTranslationX(), endTranslateX,
            anim1Duration, 0, anim1Interpolator);
        animatorSet.playTogether(animatorX);

        // 存在叠加的底部主卡时, 将其补位到顶部
        if (mBottomMasterItemView != null) {
            // The card's own height is the distance the bottom master card moves up to fill the
            // top slot.
            Animator addAni = HnStackViewAnimationUtils.getAddOneTopItemAnimator(mBottomMasterItemView,
                stackView.getHeight());
            animatorSet.playTogether(addAni);

            // Without a parent container the set is returned with no listener, so the bottom card
            // animates but is not moved into a new parent.
            if (getStackView() == null || getStackView().getParentContainerView() == null) {
                return animatorSet;
            }
            // This local hides the field of the same name. The listener captures the card's real
            // parent container, not the container recorded during the drag.
            HnStackItemContainerView thisContainerView = getStackView().getParentContainerView();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (thisContainerView == null) {
                        HnLogger.error(TAG, "onAnimationStart, thisContainerView is null");
                        return;
                    }
                    // Read again when the animation starts, so a later initCombineAnimViews call
                    // changes which card is moved.
                    if (mBottomMasterItemView == null) {
                        HnLogger.error(TAG, "onAnimationStart, mBottomMasterItemView is null");
                        return;
                    }
                    // A View can have only one parent, and addView throws if the child is still
                    // attached, so the card is detached first.
                    if (mBottomMasterItemView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mBottomMasterItemView.getParent()).removeView(mBottomMasterItemView);
                    }
                    thisContainerView.addView(mBottomMasterItemView);
                    // Both are made fully opaque at start so the moved card shows at once instead
                    // of staying at a faded drag state.
                    thisContainerView.setAlpha(1.0f);
                    mBottomMasterItemView.setAlpha(1.0f);
                }

                // Nothing is undone at the end; the card stays in its new container.
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }

        return animatorSet;
    }

    /**
     * Runs when the drag did not meet the delete condition. The card returns to translation 0 and
     * alpha 1 over 500 ms. The container goes back to alpha 0 and scale 0.9, the state
     * onMovingRight gives it at zero drag.
     */
    private AnimatorSet genSlideBackAnimatorSet(int delType, boolean isOtherContainerExist,
                                                float velocityX)
    {
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // 从不满足删除条件完成删除过程中,卡片平移回初始位置
        Animator animatorX
            = HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView, stackView.getTranslationX(),
            0, 500L, 0, interpolator);
        animatorSet.playTogether(animatorX);

        Animator scaleStackViewItemAnim = HnStackViewAnimationUtils
            .getCardTranparencyAnimator(stackView, HnStackViewUtils.getViewAlpha(stackView), 1.0f,
                500L, 0, interpolator);
        animatorSet.playTogether(scaleStackViewItemAnim);

        if (thisContainerView != null) {
            // 容器视图同步渐隐并缩小
            Animator alphaContainerViewAnim
                = HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                HnStackViewUtils.getViewAlpha(thisContainerView), 0,
                500L, 0, interpolator);
            animatorSet.playTogether(alphaContainerViewAnim);

            Animator scaleContainerViewAnim
                = HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView, thisContainerView.getScaleX(),
                0.9f, 500L, 0, interpolator);
            animatorSet.playTogether(scaleContainerViewAnim);
        }
        return animatorSet;
    }

    @Override
    public HnStackViewItemView getStackView() {
        return stackView;
    }

    @Override
    public void setStackView(HnStackViewItemView stackView) {
        // Replaces the card that every later generator and drag method works on.
        this.stackView = stackView;
    }

    @Override
    public boolean isBaseCard() {
        // 本策略是主卡策略
        return true;
    }

    /**
     * Only the container argument is used. The other container is derived from it, and the
     * remaining arguments are ignored.
     */
    @Override
    public void initAnimViews(boolean isInverse, HnStackItemContainerView thisContainerView,
                              HnStackItemContainerView otherContainerView,
                              View singleEventItemView, HnSleeveVhView sleeveVhView)
    {
        this.thisContainerView = thisContainerView;
        if (this.thisContainerView != null) {
            this.otherContainerView = this.thisContainerView.getOtherContainerView();
        }
    }

    /**
     * Builds the combined delete-and-switch set through getOpenStateDeleteAnimatorInner and starts
     * it. It returns false when that method returned null because the card, its parent container
     * or the other container is missing; in that case nothing starts, including onDeleteAnimSet.
     */
    @Override
    public boolean changeToSingleEvent(HnStackViewItemView singleEventItemView,
                                       StackItemAnimCallback callback, HnMultiStackView multiStackView,
                                       StackItem stackItem, boolean isOtherContainerExist, AnimatorSet onDeleteAnimSet,
                                       HnStackItemContainerView thisContainerView, int delType,
                                       View deleteIcon)
    {
        AnimatorSet openStateDeleteAnimator = getOpenStateDeleteAnimatorInner(singleEventItemView, callback,
            multiStackView, stackItem, isOtherContainerExist,
            onDeleteAnimSet, thisContainerView, delType, deleteIcon);
        if (openStateDeleteAnimator != null) {
            openStateDeleteAnimator.start();
            return true;
        }
        return false;
    }

    /**
     * The main card only wobbles sideways, following a sine curve. Example with
     * draggedDimThreshold 200: the maximum offset is 0.3*200 = 60. A drag of 100 gives
     * 60*sin(pi/4) ≈ 42.4. A drag of 200 or more holds at ±60 with the drag's sign. Using the
     * signed delta in sin keeps the wobble in the drag direction.
     */
    @Override
    public void onMovingRight(HnStackItemContainerView episodeView, float dragDeltaX,
                              int draggedDimThreshold, @NonNull HnStackViewAdapter adapter,
                              boolean isOtherContainerExist)
    {
        HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
        // Only the card's movement depends on stackView; the container is still updated when the
        // card is null.
        if (stackView != null) {
            // 主卡保持不动 轻微左右弹动
            float value = 0;
            float dragAbs = Math.abs(dragDeltaX);
            float leftRightMoveMax = (0.3f * draggedDimThreshold);
            if (dragAbs >= draggedDimThreshold) {
                // 超过阈值后保持最大偏移距离
                value = (dragDeltaX > 0.0f) ? leftRightMoveMax : -leftRightMoveMax;
            }
            else {
                // 按正弦曲线随拖动距离增加偏移
                value = leftRightMoveMax * ((float) Math.sin(dragDeltaX / draggedDimThreshold * Math.PI * 0.5));
            }
            builder.translationX = value;
            builder.translationY = 0.0f;
            HnStackViewUtils.TransBuilder.setTrans(stackView, builder);
        }
        // Reset first so a drag without an episode view leaves no stale container for
        // genAnimatorSet to animate.
        thisContainerView = null;
        if (episodeView != null) {
            thisContainerView = episodeView;
            // Drag progress capped at 1. Example: a drag of 100 against a threshold of 200 gives
            // 0.5.
            float ratioXToWidth
                = Math.min(1.0f, Math.abs(dragDeltaX) / draggedDimThreshold);
            // The builder is reused from the card step, so translation is cleared to keep the
            // container from picking up the card's wobble offset.
            builder.translationX = 0f;
            builder.translationY = 0f;
            // Scale falls from 0.9 to about 0.85 and alpha rises from 0 to 0.6. At progress 0.5
            // that is scale 0.875 and alpha 0.3.
            builder.scaleY = builder.scaleX = 0.9f - 0.049999952f * ratioXToWidth;
            builder.alpha = ratioXToWidth * 0.6f;
            HnStackViewUtils.TransBuilder.setTrans(thisContainerView, builder);
        }
    }

    /**
     * The card follows the finger exactly at full opacity; stackView is not null-checked here. The
     * container is registered through initAnimViews and set from swipeDim. swipeDim 0 gives scale
     * 0.85 and alpha 0.6, where onMovingRight ends; swipeDim 1 gives scale 0.9 and alpha 0. The
     * stateView, inverse flag and multiStackView arguments are not read.
     */
    @Override
    public void onMovingLeft(HnStackItemContainerView episodeView, float dragDeltaX,
                             float swipeDim, HnStackItemContainerView stateView,
                             HnSleeveVhView sleeveView, View singleEventItemView, boolean isInverse,
                             HnMultiStackView multiStackView)
    {
        HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();

        // 移动
        builder.translationX = dragDeltaX;
        builder.translationY = 0f;
        builder.alpha = 1.0f;
        HnStackViewUtils.TransBuilder.setTrans(stackView, builder);

        // Cleared so that a null episodeView leaves no container; initAnimViews assigns it again
        // and also refreshes otherContainerView.
        thisContainerView = null;
        initAnimViews(isInverse, episodeView, null, singleEventItemView, sleeveView);
        if (thisContainerView != null) {
            builder.translationX = 0f;
            builder.translationY = 0f;
            builder.scaleY = builder.scaleX = 0.85f + 0.049999952f * swipeDim;
            builder.alpha = 0.6f - swipeDim * 0.6f;
            HnStackViewUtils.TransBuilder.setTrans(thisContainerView, builder);
        }
    }

    @Override
    public float getScaleXWhenTransSingleEventCard(boolean isInverse) {
        // Always 0 for either value of isInverse.
        return 0;
    }

    /**
     * Chooses the animation by delType. 5, 18 and 16 slide out. 19 and 21 scale up. 10 is built
     * inline with 150 ms animators. 13 slides back. 22 slides out to the top. Any other value
     * returns an empty set. The method never returns null.
     */
    @Override
    public AnimatorSet genAnimatorSet(int delType, boolean isOtherContainerExist, float velocityX) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (delType == 5 || delType == 18)
        {
            return genSlideOutAnimatorSet(delType, isOtherContainerExist, velocityX);
        }
        else if (delType == 19 || delType == 21) {
            return genScaleUpAnimatorSet(delType, isOtherContainerExist, velocityX);
        }
        else if (delType == 16) {
            return genSlideOutAnimatorSet(delType, isOtherContainerExist, velocityX);
        }
        else if (delType == 10) {
            // Quick 150 ms return of the card to translation 0 and scale 1. It is skipped when
            // stackView is null, so the set may hold only container animators or none.
            Interpolator decelerateInterpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            if (stackView != null) {
                Animator animatorX = HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView,
                    stackView.getTranslationX(), 0f, 150L, 0,
                    decelerateInterpolator);
                animatorSet.playTogether(animatorX);

                Animator scaleStackViewItemAnim
                    = HnStackViewAnimationUtils.getCardScaleAnimator(stackView, stackView.getScaleX(),
                    1.0f, 150L, 0,
                    decelerateInterpolator);
                animatorSet.playTogether(scaleStackViewItemAnim);
            }

            // The container is faded to 0, shrunk to 0.9 and moved back to translationY 0 only
            // when it does not hold this card, so the card is not faded out along with it.
            if (thisContainerView != null && thisContainerView.getStackItemView() != stackView) {
                Animator animatorY
                    = HnStackViewAnimationUtils.getCardTranslateYAnimator(thisContainerView,
                    thisContainerView.getTranslationY(), 0f,
                    150L, 0, decelerateInterpolator);
                animatorSet.playTogether(animatorY);

                Animator alphaContainerViewAnim
                    = HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                    HnStackViewUtils.getViewAlpha(thisContainerView),
                    0.0f,
                    150L, 0, decelerateInterpolator);
                animatorSet.playTogether(alphaContainerViewAnim);

                Animator scaleContainerViewAnim
                    = HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView,
                    thisContainerView.getScaleX(), 0.9f,
                    150L, 0, decelerateInterpolator);
                animatorSet.playTogether(scaleContainerViewAnim);
            }
            return animatorSet;
        }
        else if (delType == 13) {
            return genSlideBackAnimatorSet(delType, isOtherContainerExist, velocityX);
        }
        else if (delType == 22) {
            return genSlideOutToTopAnimatorSet(delType, isOtherContainerExist, velocityX);
        }
        // An empty AnimatorSet ends immediately when started.
        return animatorSet;
    }

    // 删除了，主卡隐藏，次卡转主卡
    private AnimatorSet genSlideOutAnimatorSet(int delType, boolean isOtherContainerExist, float velocityX) {
        // Uses the same duration formula as genSlideOutToTopAnimatorSet, but with a lower clamp of
        // 0. A card already dragged a full width or more therefore gets a zero-length move.
        // Example: translationX -1000 with width 1000 gives 500 - 500 = 0 ms.
        AnimatorSet finalAnimatorSet = new AnimatorSet();
        float absVelocityX = Math.abs(velocityX);
        boolean isFastSliding = Float.compare(absVelocityX, 1500.0f) >= 0;

        Interpolator anim1Interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        int endTranslateX = -stackView.getWidth();

        // 速度大于阈值时, 动画时长 = 距离 / 速度; 否则按已拖动的比例扣减动画总时长
        long anim1Duration = (isFastSliding
            ? (long) ((stackView.getWidth() + stackView.getTranslationX()) / absVelocityX * 1000.0f)
            : 500L - (long) (-stackView.getTranslationX() / stackView.getWidth() * 500.0f));

        // 动画执行时长为负数，无实际意义
        anim1Duration = Math.max(anim1Duration, 0);

        // 限制最长动画时长
        anim1Duration = Math.min(anim1Duration, 500L);
        Animator animatorX
            = HnStackViewAnimationUtils.getCardTranslateXAnimator(stackView, stackView.getTranslationX(), endTranslateX,
            anim1Duration, 0, anim1Interpolator);
        finalAnimatorSet.playTogether(animatorX);

        if (thisContainerView != null) {
            // With no other container, the episode container settles at alpha 0.6 and scale 0.85
            // in step with the card. These are the start values getOpenStateDeleteAnimatorInner
            // uses for its fade-in. With another container, it returns to 1 over a fixed 500 ms.
            if (!isOtherContainerExist) {
                // 隐藏episode
                Animator alphaContainerViewAnim
                    = HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                    thisContainerView.getAlpha(),
                    0.6f,
                    anim1Duration, 0, anim1Interpolator);
                finalAnimatorSet.playTogether(alphaContainerViewAnim);

                Animator scaleContainerViewAnim
                    = HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView, thisContainerView.getScaleX(),
                    0.85f, anim1Duration, 0, anim1Interpolator);
                finalAnimatorSet.playTogether(scaleContainerViewAnim);
            }
            else {
                // 删除episode
                Animator alphaContainerViewAnim
                    = HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                    thisContainerView.getAlpha(),
                    1.0f,
                    500L, 0, anim1Interpolator);
                finalAnimatorSet.playTogether(alphaContainerViewAnim);

                Animator scaleContainerViewAnim
                    = HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView, thisContainerView.getScaleX(),
                    1.0f, 500L, 0, anim1Interpolator);
                finalAnimatorSet.playTogether(scaleContainerViewAnim);
            }
        }
        return finalAnimatorSet;
    }

    /**
     * Builds the delete set but does not start it. When HnStackViewUtils reports no other
     * container, it adds listeners that toggle the adapter's stretch flag and notify the callback,
     * then returns the set to the caller. Otherwise it delegates to the other item's container,
     * passing the set as onDeleteAnimSet, the recorded container and no delete icon.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView singleEventItemView,
                                                  StackItemAnimCallback callback,
                                                  HnMultiStackView multiStackView, StackItem stackItem,
                                                  boolean isOtherContainerExist, int delType, float velocityX)
    {
        // 先生成全部动画
        AnimatorSet animatorSet = genAnimatorSet(delType, isOtherContainerExist, velocityX);

        if (!HnStackViewUtils.isOtherContainerExist(stackView, TAG, "getOpenStateDeleteAnimator")) {
            // 如果从卡不存在, 则动画只播放当前主卡的
            if (animatorSet != null) {
                // 添加动画回调
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator s) {
                        // multiStackView and its adapter must be non-null when the animation
                        // starts; callback may be null.
                        multiStackView.getAdapter().setDoingStretchAnim(true);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator anim) {
                        multiStackView.getAdapter().setDoingStretchAnim(false);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimEnd(stackItem);
                        }
                    }
                });
            }
            return animatorSet;
        }
        else {
            // 如果从卡存在, 则将单目卡片的动画放到另一张卡片的容器中执行
            return stackView.getOtherItemView().getParentContainerView()
                .getOpenStateDeleteAnimatorInner(singleEventItemView, callback, multiStackView, stackItem,
                    isOtherContainerExist, animatorSet, thisContainerView, delType, null);
        }
    }

    /**
     * Returns null if the card, its parent container or that container's other container is
     * missing. The switch animators go into animatorSetFloNum, which plays together with
     * onDeleteAnimSet in animatorSetTemp. In this method, thisContainerView is the parameter,
     * which hides the field.
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimatorInner(
        HnStackViewItemView singleEventItemView, StackItemAnimCallback callback,
        HnMultiStackView multiStackView, StackItem stackItem, boolean isOtherContainerExist,
        AnimatorSet onDeleteAnimSet, HnStackItemContainerView thisContainerView, int delType,
        View delIconView)
    {
        // delType 19 makes the container vanish at once instead of fading and scaling back in, and
        // it pushes the other container behind during the switch.
        boolean isOpenMusicAudio = delType == 19;
        HnStackViewItemView originItemView = getStackView();
        if (originItemView == null) {
            HnLogger.info(TAG, "getOpenStateDeleteAnimatorInner: originItemView is null");
            return null;
        }
        if (originItemView.getParentContainerView() == null) {
            HnLogger.info(TAG, "getOpenStateDeleteAnimatorInner: originItemView.getParentContainerView() is null");
            return null;
        }
        // Both containers come from the card's actual parent, not from the thisContainerView
        // parameter.
        HnStackItemContainerView otherContainerView = originItemView.getParentContainerView().getOtherContainerView();
        HnStackItemContainerView thisMainContainerView = originItemView.getParentContainerView();
        if (otherContainerView == null || thisMainContainerView == null) {
            HnLogger.error(TAG, "getOpenStateDeleteAnimatorInner:"
                + " otherContainerView or thisContainerView is null");
            return null;
        }

        AnimatorSet animatorSetTemp = new AnimatorSet();
        AnimatorSet animatorSetFloNum = new AnimatorSet();

        // 切换为单目的动画
        Interpolator decelerateInterpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // When isOtherContainerExist is true, no switch animators are added and animatorSetFloNum
        // stays empty.
        if (!isOtherContainerExist) {
            // 1.singleEventItemView -> 1 从单目状态的0 到 1
            Animator singleEventItemViewAnim
                = HnStackViewAnimationUtils.getCardTranparencyAnimator(singleEventItemView, 0.0f,
                1.0f, 250L,
                0, decelerateInterpolator);
            animatorSetFloNum.playTogether(singleEventItemViewAnim);

            // 2.stackItemView -> 0 从卡片状态的1 到 0
            Animator stackItemViewAnim
                = HnStackViewAnimationUtils.getCardTranparencyAnimator(originItemView, 1.0f,
                0.0f,
                250L,
                0, decelerateInterpolator);
            animatorSetFloNum.playTogether(stackItemViewAnim);

            // 3.episode 伸缩动画
            Animator stretchContainerAnim = HnStackViewAnimationUtils.getCardStretchAnimator(thisMainContainerView,
                otherContainerView.getLeft(), thisMainContainerView.getRight(),
                500L, 0, decelerateInterpolator);
            animatorSetFloNum.playTogether(stretchContainerAnim);

            if (isOpenMusicAudio) {
                // 3.1 直接隐藏
                if (thisContainerView != null) {
                    // Set when the set is built, not when it starts, so the container is hidden
                    // even if the caller never starts the animation.
                    thisContainerView.setAlpha(0.0f);
                }
            }
            else {
                // 3.1.1 从0.6渐变到1 渐显现
                Animator containerAnim
                    = HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView, 0.6f,
                    1.0f,
                    500L, 0, decelerateInterpolator);
                animatorSetFloNum.playTogether(containerAnim);

                // 3.1.2 0.85 到 1 缩放
                Animator scaleContainerAnim = HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView,
                    0.85f, 1.0f,
                    500L, 0, decelerateInterpolator);
                animatorSetFloNum.playTogether(scaleContainerAnim);
            }
        }

        // 删除动画与切换动画同时播放
        animatorSetTemp.playTogether(onDeleteAnimSet, animatorSetFloNum);

        boolean finalIsOpenMusicAudio = isOpenMusicAudio;
        animatorSetFloNum.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 动画开始添加单目视图
                if (singleEventItemView == null) {
                    HnLogger.error(TAG, "onAnimationStart, singleEventItemView is null");
                    return;
                }
                else {
                    // A view that is already attached is not added again. The early return also
                    // skips the translationZ step, though onAnimationEnd still resets it to 0.
                    if (singleEventItemView.getParent() != null) {
                        HnLogger.error(TAG, "onAnimationStart, the parent of singleEventItemView is not null");
                        return; // singleEventItemView已经有父视图, 直接返回
                    }
                    thisMainContainerView.addView(singleEventItemView); // 添加要切换的单目视图
                }

                if (finalIsOpenMusicAudio) {
                    if (otherContainerView != null) {
                        // For delType 19, the other container goes behind during the switch and
                        // returns to Z 0 when the switch set ends.
                        otherContainerView.setTranslationZ(-1.0f);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finalIsOpenMusicAudio) {
                    if (otherContainerView != null) {
                        otherContainerView.setTranslationZ(0.0f);
                    }
                }
            }
        });

        // The adapter's stretch flag is true for the whole combined run, and the callback gets
        // start and end, the end call with stackItem.
        animatorSetTemp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                multiStackView.getAdapter().setDoingStretchAnim(true);
                if (callback != null) {
                    callback.onParallelToSingleEventAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator anim) {
                multiStackView.getAdapter().setDoingStretchAnim(false);
                if (callback != null) {
                    callback.onParallelToSingleEventAnimEnd(stackItem);
                }
            }
        });
        return animatorSetTemp;
    }

    @Override
    public boolean needTransAnotherToSingleEvent(boolean isOtherContainerExist) {
        // True whether or not the other container exists.
        return true;
    }

    @Override
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        return HnMultiStackView.DeleteCardType.REMOVE_MASTER_CARD;
    }

    @Override
    public void initAnimViews(boolean isInverse, HnStackItemContainerView thisContainerView,
                              HnStackItemContainerView otherContainerView, View singleEventItemView,
                              HnSleeveVhView sleeveVhView, boolean isCombine)
    {
        // isCombine is ignored; handled the same as the five-argument form.
        initAnimViews(isInverse, thisContainerView, otherContainerView, singleEventItemView, sleeveVhView);
    }

    /**
     * When there is no other container, it attaches the adapter and callback listeners, starts the
     * set at once and returns false. Otherwise it returns the result of the other item's container
     * changeToSingleEvent, which receives the delete set and the recorded container.
     */
    @Override
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView singleEventItemView,
                                               StackItemAnimCallback callback, HnMultiStackView multiStackView,
                                               StackItem stackItem, boolean isOtherContainerExist, int delType,
                                               float velocityX)
    {
        // 先生成全部动画
        AnimatorSet animatorSet = genAnimatorSet(delType, isOtherContainerExist, velocityX);

        if (!HnStackViewUtils.isOtherContainerExist(stackView, TAG, "onFlingLeftWithBigCardReady")) {
            // 如果从卡不存在, 则动画只播放当前主卡的
            if (animatorSet != null) {
                // 添加动画回调
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator s) {
                        multiStackView.getAdapter().setDoingStretchAnim(true);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator anim) {
                        multiStackView.getAdapter().setDoingStretchAnim(false);
                        if (callback != null) {
                            callback.onParallelToSingleEventAnimEnd(stackItem);
                        }
                    }
                });
                animatorSet.start();
            }
            // Returns false even though the animation has just been started.
            return false;
        }
        else {
            // 如果从卡存在, 则将单目卡片的动画放到另一张卡片的容器中执行
            return stackView.getOtherItemView().getParentContainerView()
                .changeToSingleEvent(singleEventItemView, callback,
                    multiStackView, stackItem, isOtherContainerExist, animatorSet, thisContainerView, delType);
        }
    }

    @Override
    public int getAnimLeftLayoutType(boolean canArrangeNewCard) {
        return 0;
    }

    /**
     * Only the bottom card is kept; isInverse and topMasterItemView are not read. The delType 22
     * path uses that card both when it builds the set and when the set starts.
     */
    @Override
    public void initCombineAnimViews(boolean isInverse,
        HnStackViewItemView bottomMasterItemView,
        HnStackViewItemView topMasterItemView) {
        // 设置 叠加控件
        this.mBottomMasterItemView = bottomMasterItemView;
    }

    @Override
    public int getTranslationXWhenTransBigCard(boolean isInverse) {
        return 0;
    }
}
