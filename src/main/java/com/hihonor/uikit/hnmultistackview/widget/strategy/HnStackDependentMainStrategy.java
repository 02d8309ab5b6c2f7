/*
 * Drives the drag gestures and the exit, return and delete animations of one card in a multi-card
 * stack view, where the card sits beside a paired card in a partner container. The card is set
 * through the constructor or setStackView. initAnimViews or initCombineAnimViews then cache the
 * neighbouring containers and sleeve views in fields. onMovingLeft and onMovingRight move the card
 * while the finger drags, and genAnimatorSet turns an action code into an AnimatorSet built from
 * those cached fields. Deletion goes through getOpenStateDeleteAnimator, which hands off to the
 * partner container's getOpenStateDeleteAnimatorInner so the remaining container stretches over
 * both slots.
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
 * HnStackDependentMainStrategy
 */
public class HnStackDependentMainStrategy implements HnStackStrategy {
    private static final String TAG = "HnStackDependentMainStrategy";

    /**
     * The card this strategy moves and animates. Most gesture and animator methods dereference it
     * without a null check, so it must be set before they run.
     */
    private HnStackViewItemView stackItemView;

    /**
     * Container revealed behind the card during a drag. It is set by initAnimViews or
     * onMovingRight, and the animators from genAnimatorSet restore, hide or fade it. When it is
     * null those steps are skipped.
     */
    private HnStackItemContainerView frontContainerView = null;
    // 底层卡片容器View
    private HnSleeveVhView bottomSleeveView = null;
    /**
     * Sleeve view passed in as defaultBackSleeveView. In sleeve style the fling and disappear
     * animators fade it to 0.6 and move it up by one layer offset.
     */
    private HnSleeveVhView backSleeveView = null;
    // 另一个的容器view
    private View otherContainerView = null;
    // 底层卡片
    private HnStackViewItemView bottomMasterItemView = null;

    /**
     * Leaves stackItemView null, so isSleeveStyle reports false. setStackView must be called
     * before any method that touches the card.
     */
    public HnStackDependentMainStrategy() {
    }

    /**
     * 构造函数
     *
     * @param figure 本策略对应的卡片View
     */
    public HnStackDependentMainStrategy(HnStackViewItemView figure) {
        stackItemView = figure;
    }

    @Override
    public void setStackView(HnStackViewItemView stackView) {
        stackItemView = stackView;
    }

    @Override
    public HnStackViewItemView getStackView() {
        return stackItemView;
    }

    /**
     * Reports layout type 0 in every mode.
     */
    @Override
    public int getAnimLeftLayoutType(boolean isSingleMode) {
        return 0;
    }

    /**
     * Sleeve style is read from the card itself. With no card set it falls back to false, which
     * selects the container-based branches everywhere.
     */
    private boolean isSleeveStyle() {
        if (stackItemView == null) {
            return false;
        }
        return stackItemView.isSleeveStyle();
    }

    /**
     * Caches the views the later animators touch. The bottom sleeve follows the chosen front
     * container's parent sleeve, and the back sleeve is always replaced by the caller's default.
     */
    @Override
    public void initAnimViews(boolean isParallelMode, HnStackItemContainerView firstContainerView,
                              HnStackItemContainerView secondContainerView, View defaultOtherContainerView,
                              HnSleeveVhView defaultBackSleeveView) {
        // In parallel mode a null first container falls back to the second container paired with
        // the caller's default partner.
        if (isParallelMode) {
            if (firstContainerView == null) {
                frontContainerView = secondContainerView;
                otherContainerView = defaultOtherContainerView;
            } else {
                frontContainerView = firstContainerView;
                // A first container without its own partner falls back to the default partner, so
                // a partner is picked whenever the caller supplies one.
                otherContainerView = firstContainerView.getOtherContainerView();
                if (otherContainerView == null) {
                    otherContainerView = defaultOtherContainerView;
                }
            }
        } else {
            frontContainerView = firstContainerView;
            // Outside parallel mode a null first container leaves the previously cached partner in
            // place. This is why onMovingLeft clears every field before calling here.
            if (firstContainerView != null) {
                otherContainerView = firstContainerView.getOtherContainerView();
            }
        }
        // bottomSleeveView keeps its earlier value when no front container was chosen.
        if (frontContainerView != null) {
            bottomSleeveView = frontContainerView.getParentSleeveVhView();
        }
        backSleeveView = defaultBackSleeveView;
    }

    @Override
    public void initAnimViews(boolean isParallelMode, HnStackItemContainerView firstContainerView,
                              HnStackItemContainerView secondContainerView, View defaultOtherContainerView,
                              HnSleeveVhView defaultBackSleeveView, boolean isMirror) {
        // isMirror is not used; this call behaves exactly like the five-argument form.
        initAnimViews(isParallelMode, firstContainerView, secondContainerView, defaultOtherContainerView,
                defaultBackSleeveView);
    }

    @Override
    public void initCombineAnimViews(boolean isFrontRight, HnStackViewItemView bottomItemView,
                                     HnStackViewItemView topItemView) {
        // Only the bottom card is kept, for the add-one animation of action code 22. isFrontRight
        // and topItemView are ignored.
        bottomMasterItemView = bottomItemView;
    }

    @Override
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        // Returns REMOVE_MASTER_CARD on every call.
        return HnMultiStackView.DeleteCardType.REMOVE_MASTER_CARD;
    }

    /**
     * Handles a left drag. isSingleMode is passed to initAnimViews in its parallel-mode position.
     * Outside sleeve style, the front container and its partner then react to offsetPercent.
     */
    @Override
    public void onMovingLeft(HnStackItemContainerView firstContainerView, float offset, float offsetPercent,
                             HnStackItemContainerView secondContainerView, HnSleeveVhView defaultBackSleeveView,
                             View defaultOtherContainerView, boolean isSingleMode,
                             HnMultiStackView hnMultiStackView) {
        // 重置并重新初始化动画相关的View
        HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
        // The card follows offset exactly, with no damping, and is kept fully opaque while the
        // left drag lasts.
        builder.translationX = offset;
        builder.translationY = 0;
        builder.alpha = 1.0f;
        HnStackViewUtils.TransBuilder.setTrans(stackItemView, builder);
        // Clearing first ensures that no view cached by an earlier gesture survives when
        // initAnimViews finds nothing for a slot.
        frontContainerView = null;
        otherContainerView = null;
        bottomSleeveView = null;
        backSleeveView = null;
        initAnimViews(isSingleMode, firstContainerView, secondContainerView, defaultOtherContainerView,
                defaultBackSleeveView);
        // Sleeve-style cards only move on a left drag; none of their containers is rescaled.
        if (!isSleeveStyle()) {
            // Without a front container there is nothing to shrink or fade.
            if (frontContainerView == null) {
                return;
            }
            // 前置容器随滑动比例缩放并改变透明度
            builder.translationX = 0.0f;
            // The same builder is reused, so its translation must be reset to zero before it is
            // applied to the container.
            builder.translationY = 0.0f;
            // Scale grows linearly from 0.85 at offsetPercent 0 to 0.9 at 1. For example, 0.5
            // gives 0.85 + 0.05 × 0.5 = 0.875.
            builder.scaleX = 0.85f - (0.85f - 0.9f) * offsetPercent;
            builder.scaleY = 0.85f - (0.85f - 0.9f) * offsetPercent;
            // Opacity falls linearly from 0.6 to 0, so offsetPercent 0.5 gives 0.3.
            builder.alpha = 0.6f - 0.6f * offsetPercent;
            HnStackViewUtils.TransBuilder.setTrans(frontContainerView, builder);
            // The partner gets the same transform unless it is missing or is the same view, so no
            // view is set twice.
            if ((otherContainerView == null) || (frontContainerView == otherContainerView)) {
                return;
            }
            HnStackViewUtils.TransBuilder.setTrans(otherContainerView, builder);
        }
    }

    /**
     * Handles a right drag. The card moves with damping. Outside sleeve style, the given container
     * becomes the front container and shows more as the drag grows.
     */
    @Override
    public void onMovingRight(HnStackItemContainerView hnStackItemContainerView, float dx, int touchSlop,
                              @NonNull HnStackViewAdapter adapter, boolean isParallelMode) {
        HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
        if (stackItemView != null) {
            // 滑动时，主卡位移最大30%
            float absDx = Math.abs(dx);
            float transitionX = dx;
            // Only a rightward dx is damped; a zero or leftward dx passes through unchanged. To
            // the right the card moves at most 0.3 × touchSlop, reached once dx reaches touchSlop.
            // Below that it follows a quarter sine: with touchSlop 100 and dx 50 it moves 30 ×
            // sin(π/4) ≈ 21.2.
            if (dx > 0) {
                transitionX = touchSlop * 0.3f;
                if (absDx >= touchSlop) {
                    transitionX = dx > 0 ? transitionX : -transitionX;
                } else {
                    transitionX *= (float) Math.sin((dx / touchSlop) * Math.PI / 2);
                }
            }
            builder.translationX = transitionX;
            builder.translationY = 0;
            HnStackViewUtils.TransBuilder.setTrans(stackItemView, builder);
        }

        // Sleeve-style cards stop here: only the card moves and no container is revealed.
        if (isSleeveStyle()) {
            return;
        }
        if (hnStackItemContainerView == null) {
            return;
        }
        // The passed container replaces the cached front container, so the return and restore
        // animators later act on this one.
        frontContainerView = hnStackItemContainerView;
        // 滑动距离除以touchSlop，经过计算超过1时，按1计算
        float degree = Math.min(1.0f, Math.abs(dx) / touchSlop);
        // Translation is reset because the builder still holds the card's shift from above.
        builder.translationX = 0.0f;
        builder.translationY = 0.0f;
        // Opacity rises as 0.6 × degree while scale falls from 0.9 to 0.85, the reverse of
        // onMovingLeft's ranges. dx 50 with touchSlop 100 gives degree 0.5, opacity 0.3 and scale
        // 0.875.
        builder.alpha = 0.6f * degree;
        builder.scaleX = 0.9f - (0.9f - 0.85f) * degree;
        builder.scaleY = 0.9f - (0.9f - 0.85f) * degree;
        HnStackViewUtils.TransBuilder.setTrans(frontContainerView, builder);
    }

    @Override
    public boolean needTransAnotherToSingleEvent(boolean isSleeveStyle) {
        // Always false, whatever the style.
        return false;
    }

    @Override
    public boolean isBaseCard() {
        // Always false for this strategy.
        return false;
    }

    /**
     * Builds the expansion with getOpenStateDeleteAnimatorInner, passing headerView as its last
     * argument, and starts it at once.
     */
    @Override
    public boolean changeToSingleEvent(HnStackViewItemView singleEventItemView,
                                       StackItemAnimCallback stackItemAnimCallback, HnMultiStackView hnMultiStackView,
                                       StackItem stackItem, boolean isParallelMode, AnimatorSet parentSet,
                                       HnStackItemContainerView topContainerView, int actionCode, View headerView) {
        AnimatorSet resultSet = getOpenStateDeleteAnimatorInner(singleEventItemView, stackItemAnimCallback,
                hnMultiStackView, stackItem, isParallelMode, parentSet, topContainerView, actionCode, headerView);
        // A null result means the card or one of its containers was missing; nothing is started
        // and false is returned.
        if (resultSet != null) {
            resultSet.start();
            return true;
        }
        return false;
    }

    @Override
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView originItemView,
                                                  StackItemAnimCallback stackItemAnimCallback,
                                                  HnMultiStackView hnMultiStackView, StackItem item,
                                                  boolean isParallelMode, int actionCode, float startVelocity) {
        // The error log marks this as an unexpected path for this strategy, but a working
        // animation is still built and returned.
        HnLogger.error(TAG, "not expected!!! getOpenStateDeleteAnimator in HnStackDependentMainStrategy");
        // isParallelMode goes where genAnimatorSet takes its single-mode flag, which decides the
        // variant used for code 21.
        AnimatorSet hideAnimator = genAnimatorSet(actionCode, isParallelMode, startVelocity);
        // 另一侧卡片不存在时，只处理本卡的动画
        if (!HnStackViewUtils.isOtherContainerExist(stackItemView, TAG, "getOpenStateDeleteAnimator")) {
            if (hideAnimator != null) {
                // With no partner container the exit plays alone. This listener raises the
                // adapter's stretch flag for exactly the span of the exit and reports start and
                // end through the callback.
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // 删除动画卡片拉伸
                        hnMultiStackView.getAdapter().setDoingStretchAnim(true);
                        // 通知View层动画开始
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        hnMultiStackView.getAdapter().setDoingStretchAnim(false);
                        // 通知View层动画结束
                        if (stackItemAnimCallback != null) {
                            stackItemAnimCallback.onParallelToSingleEventAnimEnd(item);
                        }
                    }
                });
            }
            return hideAnimator;
        }
        // 代理给保留的卡去处理删除动画
        return stackItemView.getOtherItemView().getParentContainerView()
                .getOpenStateDeleteAnimatorInner(originItemView, stackItemAnimCallback, hnMultiStackView, item,
                        isParallelMode, hideAnimator, frontContainerView, actionCode, null);
    }

    /**
     * 只保留一张卡时的删除动画
     *
     * @param originItemView          本张卡片
     * @param stackItemAnimCallback   通知View层Callback
     * @param hnMultiStackView        本view
     * @param item              StackItem，给回调函数用
     * @param isParallelMode          是否双开
     * @param parentSet               需要同时播放的动画
     * @param topContainerView        保留卡片的容器
     * @param actionCode              动作类型
     * @param multiStackView          附加的View，可为null
     * @return                   动画集合
     */
    @Override
    public AnimatorSet getOpenStateDeleteAnimatorInner(HnStackViewItemView originItemView,
                                                       StackItemAnimCallback stackItemAnimCallback,
                                                       HnMultiStackView hnMultiStackView,
                                                       StackItem item, boolean isParallelMode,
                                                       AnimatorSet parentSet,
                                                       HnStackItemContainerView topContainerView,
                                                       int actionCode,
                                                       View multiStackView) {
        // Action codes 19 and 21 set needRemoveOther. The top container is then hidden at once
        // instead of being faded and scaled back in, and the partner container is drawn below
        // while the stretch runs.
        boolean needRemoveOther = (actionCode == 19) || (actionCode == 21);
        // The card held by this strategy is the one whose container stretches and which is faded
        // away. originItemView is the card faded in and attached on top of it.
        HnStackViewItemView otherItemView = getStackView();
        // A missing card or container makes the method return null, which changeToSingleEvent
        // treats as nothing to play.
        if (otherItemView == null) {
            HnLogger.info(TAG, "getOpenStateDeleteAnimatorInner: originItemView is null");
            return null;
        }
        if (otherItemView.getParentContainerView() == null) {
            HnLogger.error(TAG, "getOpenStateDeleteAnimatorInner: originItemView.getParentContainerView() is null");
            return null;
        }
        // ourContainerView is the partner container. The stretch runs from its left edge to this
        // container's right edge, so this container ends up spanning both slots.
        HnStackItemContainerView ourContainerView = otherItemView.getParentContainerView()
                .getOtherContainerView();
        HnStackItemContainerView thisContainerView = otherItemView.getParentContainerView();
        if ((ourContainerView == null) || (thisContainerView == null)) {
            HnLogger.error(TAG, "getOpenStateDeleteAnimatorInner: otherContainerView or thisContainerView is null");
            return null;
        }
        AnimatorSet expanSet = new AnimatorSet();
        AnimatorSet resultSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // The card swap and stretch are built only outside parallel mode. In parallel mode
        // expanSet gets only the sleeve-style rescale, or stays empty.
        if (!isParallelMode) {
            // originItemView fades in over 250 ms, half the 500 ms stretch. The held card fades
            // out over the same 250 ms, or stays at 1.0 in sleeve style. The new card is therefore
            // fully shown before the container reaches full width.
            expanSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(originItemView,
                    0, 1.0f, 250L, 0, interpolator));
            // 想把某个View覆盖在另一个View上面时，让要覆盖的View先给setAlpha(1f),然后让被覆盖的View做消失动画
            expanSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    otherItemView,
                    1.0f,
                    isSleeveStyle() ? 1.0f : 0,
                    250L, 0, interpolator));
            // 容器拉伸动画
            expanSet.playTogether(HnStackViewAnimationUtils.getCardStretchAnimator(
                    thisContainerView, ourContainerView.getLeft(), thisContainerView.getRight(),
                    500L, 0, interpolator));

            // Outside sleeve style the top container is either hidden or brought up from 0.6
            // opacity and 0.85 scale, the values onMovingRight reaches at a full touchSlop drag.
            if (!isSleeveStyle()) {
                if (needRemoveOther) {
                    // 直接隐藏保留卡片的容器
                    if (topContainerView != null) {
                        // setAlpha(0) runs while the set is being built, not when it starts, so
                        // the container is hidden even if the set is never played.
                        topContainerView.setAlpha(0);
                    }
                } else {
                    // 显示保留的卡片，同时全尺寸
                    expanSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(topContainerView,
                            0.6f, 1.0f, 500L, 0, interpolator));
                    expanSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(topContainerView,
                            0.85f, 1.0f, 500L, 0, interpolator));
                }
            }
        }
        // 容器尺寸复原
        if (isSleeveStyle()) {
            // In sleeve style, in either mode, both containers scale back to 1 from whatever scale
            // they currently have.
            expanSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView,
                    thisContainerView.getScaleX(), 1.00f, 500L, 0, interpolator));
            expanSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(ourContainerView,
                    ourContainerView.getScaleX(), 1.00f, 500L, 0, interpolator));
        }
        // parentSet runs in parallel with the expansion. getOpenStateDeleteAnimator fills it with
        // the exiting card's own animation.
        resultSet.playTogether(parentSet, expanSet);
        expanSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // originItemView is attached to this container only when the expansion starts, and
                // only if it has no parent. A card still attached elsewhere is left there and only
                // logged.
                if (originItemView == null) {
                    HnLogger.error(TAG, "onAnimationStart, singleEventItemView is null");
                    return;
                }
                if (originItemView.getParent() != null) {
                    HnLogger.error(TAG, "onAnimationStart, the parent of singleEventItemView is not null");
                    return;
                }
                thisContainerView.addView(originItemView);
                if (needRemoveOther) {
                    // A translationZ of -1 draws the partner beneath this container while the
                    // stretch covers it. onAnimationEnd puts it back to 0.
                    ourContainerView.setTranslationZ(-1.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (needRemoveOther) {
                    ourContainerView.setTranslationZ(0f);
                }
            }
        });
        // 转场动画监听
        resultSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 删除动画卡片拉伸
                if (!isParallelMode) {
                    // The stretch flag is raised only outside parallel mode, where a stretch is
                    // built, but it is cleared at the end in every mode.
                    hnMultiStackView.getAdapter().setDoingStretchAnim(true);
                }
                // 通知动画开始
                if (stackItemAnimCallback != null) {
                    stackItemAnimCallback.onParallelToSingleEventAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                hnMultiStackView.getAdapter().setDoingStretchAnim(false);

                // 通知动画结束
                if (stackItemAnimCallback != null) {
                    stackItemAnimCallback.onParallelToSingleEventAnimEnd(item);
                }
            }
        });
        // Returned without being started.
        return resultSet;
    }

    @Override
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView singleEventItemView,
                                               StackItemAnimCallback stackItemAnimCallback,
                                               HnMultiStackView hnMultiStackView,
                                               StackItem item, boolean needTransMaster,
                                               int actionCode, float velocityX) {
        // Only logs and returns false for every input in this strategy.
        HnLogger.error(TAG, "not expected!!! onFlingLeftWithBigCardReady in HnStackDependentMainStrategy");
        return false;
    }

    @Override
    public float getScaleXWhenTransSingleEventCard(boolean needTransRight) {
        // With needTransRight the scale stays 1.
        if (needTransRight) {
            return 1f;
        }
        // Otherwise the card must cover both containers: the span from the partner's left edge to
        // this container's right edge, divided by the card's measured width. A span from 0 to 1000
        // with a 480 px card gives about 2.08.
        return (float) (stackItemView.getParentContainerView().getRight()
                - stackItemView.getParentContainerView().getOtherContainerView().getLeft())
                / stackItemView.getMeasuredWidth();
    }

    @Override
    public int getTranslationXWhenTransBigCard(boolean needTransRight) {
        // With needTransRight there is no shift.
        if (needTransRight) {
            return 0;
        }
        // Otherwise the shift is half the gap between the partner's left edge and this container's
        // left edge, in integer pixels. Partner left 0 and this left 520 give -260.
        return (stackItemView.getParentContainerView().getOtherContainerView().getLeft()
                - stackItemView.getParentContainerView().getLeft()) / 2;
    }

    /**
     * Maps an action code to an animator. Codes 5 and 18 slide the card out; 19 fades its
     * container in place; 21 picks one of two logged fallbacks by isSingleMode; 20 is the update
     * fade; 13 returns to centre; 10 restores; 22 slides out while adding the bottom card. Any
     * other code yields an empty AnimatorSet, so the result is never null.
     */
    @Override
    public AnimatorSet genAnimatorSet(int actionCode, boolean isSingleMode, float startVelocityX) {
        AnimatorSet animator = new AnimatorSet();
        if ((actionCode == 5) || (actionCode == 18)) {
            // 左滑删除
            animator = getFlingLeftAnimator(actionCode, isSingleMode, startVelocityX);
        } else if (actionCode == 19) {
            // 左滑消失
            animator = getFlingLeftDisappearAnimator(actionCode, isSingleMode, startVelocityX);
        } else if (actionCode == 21) {
            if (isSingleMode) {
                animator = getFlingLeftDisappearFoldAnimatorUnexpected(actionCode, isSingleMode, startVelocityX);
            } else {
                animator = getFlingLeftDisappearAnimatorUnexpected(actionCode, isSingleMode, startVelocityX);
            }
        } else if (actionCode == 20) {
            // 更新卡片时的消失动画
            animator = getUpdateDisappearAnimator(actionCode, isSingleMode, startVelocityX);
        } else if (actionCode == 13) {
            animator = getReturnToCenterAnimator(actionCode, isSingleMode, startVelocityX);
        } else if (actionCode == 10) {
            animator = getRestoreAnimator(actionCode, isSingleMode, startVelocityX);
        } else if (actionCode == 22) {
            // 左滑并加入底卡
            animator = getFlingLeftAddOneAnimator(actionCode, isSingleMode, startVelocityX);
        }

        return animator;
    }

    /**
     * Code 20 fades the card's holder in place: it grows to 1.05 and fades to 0 while the views
     * behind return to full opacity and scale. In sleeve style the holder is the parent sleeve,
     * and the bottom and back sleeves also shift vertically.
     */
    private AnimatorSet getUpdateDisappearAnimator(int actionCode, boolean isSingleMode, float startVelocityX) {
        AnimatorSet animator = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        if (isSleeveStyle()) {
            HnStackItemContainerView thisContainerView =
                    stackItemView.getParentContainerView();
            if (thisContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        thisContainerView.getParentSleeveVhView(),
                        thisContainerView.getParentSleeveVhView().getScaleX(),
                        1.05f,
                        500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        thisContainerView.getParentSleeveVhView(),
                        HnStackViewUtils.getViewAlpha(thisContainerView.getParentSleeveVhView()),
                        0, 400L, 100L, interpolator));
            } else {
                HnLogger.error(TAG, "getUpdateDisappearAnimator, thisContainerView is null!!");
            }
            if (bottomSleeveView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomSleeveView,
                        HnStackViewUtils.getViewAlpha(bottomSleeveView), 1.0f, 500L,
                        0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomSleeveView,
                        bottomSleeveView.getScaleX(), 1.0f, 500L, 0, interpolator));
                // The bottom sleeve moves down to one layer offset and the back sleeve up to its
                // negative, so the two end on opposite sides.
                animator.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(bottomSleeveView,
                        bottomSleeveView.getTranslationY(),
                        getStackView().getNextLayerOffset(), 500L, 0, interpolator));
                // The back sleeve is skipped when it is the bottom sleeve itself, so one view does
                // not get two conflicting alpha and Y animations.
                if (backSleeveView != null && backSleeveView != bottomSleeveView) {
                    animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(backSleeveView,
                            HnStackViewUtils.getViewAlpha(backSleeveView), 0.6f, 500L,
                            0, interpolator));
                    animator.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(backSleeveView,
                            backSleeveView.getTranslationY(),
                            -getStackView().getNextLayerOffset(), 500L, 0, interpolator));
                }
            }
        } else {
            HnStackItemContainerView thisContainerView = stackItemView.getParentContainerView();
            if (thisContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        thisContainerView, thisContainerView.getScaleX(), 1.05f,
                        500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        thisContainerView, HnStackViewUtils.getViewAlpha(thisContainerView),
                        0, 400L, 100L, interpolator));
            } else {
                HnLogger.error(TAG, "getUpdateDisappearAnimator, thisContainerView is null!!");
            }
            // The local otherContainerView is the paired card's container, which fades out
            // together with this one. It shadows the field, so the cached partner restored below
            // is written as this.otherContainerView.
            HnStackViewItemView otherItemView = stackItemView.getOtherItemView();
            HnStackItemContainerView otherContainerView = otherItemView.getParentContainerView();
            if (otherContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        otherContainerView, otherContainerView.getScaleX(), 1.05f,
                        500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        otherContainerView, HnStackViewUtils.getViewAlpha(otherContainerView),
                        0, 400L, 100L, interpolator));
            } else {
                HnLogger.error(TAG, "getUpdateDisappearAnimator, otherContainerView is null!!");
            }
            // The front container and, when distinct, its cached partner return to opacity 1 and
            // scale 1 from their current values.
            if (frontContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        frontContainerView, HnStackViewUtils.getViewAlpha(frontContainerView),
                        1.0f, 500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(frontContainerView,
                        frontContainerView.getScaleX(),
                        1.0f, 500L, 0, interpolator));
                if ((this.otherContainerView != null) && (frontContainerView != this.otherContainerView)) {
                    animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            this.otherContainerView,
                            HnStackViewUtils.getViewAlpha(this.otherContainerView), 1.0f,
                            500L, 0, interpolator));
                    animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(this.otherContainerView,
                            this.otherContainerView.getScaleX(),
                            1.0f, 500L, 0, interpolator));
                }
            }
        }
        return animator;
    }

    /**
     * Codes 5 and 18 slide the card off to the left. The paired card's holder grows to 1.05 and
     * fades, and the views behind come up to full opacity and scale. Code 18 sets needChangeScale,
     * which starts those restored views from 0.6 opacity and 0.85 scale instead of their current
     * values.
     */
    private AnimatorSet getFlingLeftAnimator(int actionCode, boolean isSingleMode, float startVelocityX) {
        AnimatorSet animator = new AnimatorSet();
        boolean needChangeScale = actionCode == 18;
        float velocity = Math.abs(startVelocityX);
        // A release speed of 1500 px/s or more counts as a fling.
        boolean isFling = Float.compare(velocity, 1500f) >= 0;
        long duration;
        // 滑动总时长
        int slideDuration = 500;
        // A fling lasts as long as the remaining distance takes at the release speed. Width 1000,
        // translationX -400 and 3000 px/s give 600 / 3000 × 1000 = 200 ms.
        if (isFling) {
            // 出屏的时间等于距离除以速度，x速度的单位是px/s，时间的单位是ms
            duration = (long)(((stackItemView.getWidth() + stackItemView.getTranslationX()) / velocity) * 1000f);
        } else {
            // A slow release scales 500 ms by the share of width still to travel. translationX
            // -400 of a 1000 px card leaves 500 - 200 = 300 ms.
            duration = slideDuration
                    - (long)((-stackItemView.getTranslationX() / stackItemView.getWidth()) * slideDuration);
        }
        // 时长最大500ms，最小0ms
        duration = Math.max(0, duration);
        // Both results are clamped to 0..500 ms. A slow fling still ends within 500 ms, and a card
        // already past -width gets 0.
        duration = Math.min(slideDuration, duration);
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // The card ends exactly one width to the left of its resting place.
        int endX = -stackItemView.getWidth();
        // 左卡滑出
        animator.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackItemView,
                stackItemView.getTranslationX(), endX, duration, 0, interpolator));

        // The paired card's container, or its parent sleeve in sleeve style, disappears alongside.
        // The bottom sleeve's move down by one layer offset is added here, and its opacity and
        // scale below.
        HnStackItemContainerView otherContainerView = stackItemView.getOtherItemView().getParentContainerView();
        if (otherContainerView != null) {
            if (isSleeveStyle()) {
                View otherSleeveVhView = otherContainerView.getParentSleeveVhView();
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(otherSleeveVhView,
                        otherSleeveVhView.getScaleX(),
                        1.05f, 500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        otherSleeveVhView, HnStackViewUtils.getViewAlpha(otherSleeveVhView),
                        0, 400L, 100L, interpolator));
                if (bottomSleeveView != null) {
                    animator.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(bottomSleeveView,
                            bottomSleeveView.getTranslationY(),
                            getStackView().getNextLayerOffset(), 500L, 0, interpolator));
                }
            } else {
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        otherContainerView, otherContainerView.getScaleX(),
                        1.05f, 500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        otherContainerView, HnStackViewUtils.getViewAlpha(otherContainerView),
                        0, 400L, 100L, interpolator));
            }
        } else {
            HnLogger.error(TAG, "getFlingLeftAnimator, otherContainerView is null!!");
        }
        if (isSleeveStyle()) {
            if (bottomSleeveView != null) {
                // For code 18 the bottom sleeve restarts from 0.6 opacity and 0.85 scale;
                // otherwise it starts from its current values.
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        bottomSleeveView, needChangeScale
                        ? 0.6f : HnStackViewUtils.getViewAlpha(bottomSleeveView),
                        1.0f, 500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(bottomSleeveView,
                        needChangeScale
                                ? 0.85f : bottomSleeveView.getScaleX(), 1.0f, 500L,
                        0, interpolator));
            }
            // The back sleeve fades to 0.6 and rises by one layer offset whenever it is present.
            if (backSleeveView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(backSleeveView,
                        backSleeveView.getAlpha(), 0.6f,
                        500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(backSleeveView,
                        backSleeveView.getTranslationY(),
                        -getStackView().getNextLayerOffset(), 500L, 0, interpolator));
            }
        } else {
            if (frontContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(frontContainerView,
                        needChangeScale ? 0.6f : HnStackViewUtils.getViewAlpha(frontContainerView),
                        1.0f, 500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(frontContainerView,
                        needChangeScale
                                ? 0.85f : frontContainerView.getScaleX(), 1.0f,
                        500L, 0, interpolator));
                // The front container's partner is restored too, unless it is missing or the same
                // view.
                if (this.otherContainerView != null && frontContainerView != this.otherContainerView) {
                    animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            this.otherContainerView,
                            needChangeScale
                                    ? 0.6f
                                    : HnStackViewUtils.getViewAlpha(this.otherContainerView), 1.0f,
                            500L, 0, interpolator));
                    animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(this.otherContainerView,
                            needChangeScale
                                    ? 0.85f : this.otherContainerView.getScaleX(),
                            1.0f,
                            500L, 0, interpolator));
                }
            }
        }
        return animator;
    }

    /**
     * Code 19 grows the card's holder to 1.05 and fades it out in place instead of sliding it,
     * while the views behind return to full opacity and scale. The steps match
     * getUpdateDisappearAnimator except that the back sleeve is animated whenever it exists.
     */
    private AnimatorSet getFlingLeftDisappearAnimator(int actionCode, boolean isSingleMode, float startVelocityX) {
        AnimatorSet animator = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        if (isSleeveStyle()) {
            HnStackItemContainerView thisContainerView =
                    stackItemView.getParentContainerView();
            if (thisContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        thisContainerView.getParentSleeveVhView(),
                        thisContainerView.getParentSleeveVhView().getScaleX(),
                        1.05f,
                        500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        thisContainerView.getParentSleeveVhView(),
                        HnStackViewUtils.getViewAlpha(thisContainerView.getParentSleeveVhView()),
                        0, 400L, 100L, interpolator));
            } else {
                HnLogger.error(TAG, "getFlingLeftDisappearAnimator, thisContainerView is null!!");
            }
            if (bottomSleeveView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(bottomSleeveView,
                        HnStackViewUtils.getViewAlpha(bottomSleeveView), 1.0f, 500L,
                        0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        bottomSleeveView, bottomSleeveView.getScaleX(), 1.0f,
                        500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(bottomSleeveView,
                        bottomSleeveView.getTranslationY(),
                        getStackView().getNextLayerOffset(), 500L, 0, interpolator));
            }
            if (backSleeveView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(backSleeveView,
                        backSleeveView.getAlpha(), 0.6f, 500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(backSleeveView,
                        backSleeveView.getTranslationY(),
                        -getStackView().getNextLayerOffset(), 500L, 0, interpolator));
            }
        } else {
            HnStackItemContainerView thisContainerView = stackItemView.getParentContainerView();
            if (thisContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        thisContainerView, thisContainerView.getScaleX(), 1.05f,
                        500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        thisContainerView, HnStackViewUtils.getViewAlpha(thisContainerView),
                        0, 400L, 100L, interpolator));
            } else {
                HnLogger.error(TAG, "getFlingLeftDisappearAnimator, thisContainerView is null!!");
            }

            // As in the update fade, the local otherContainerView is the paired card's container
            // and fades out, while the field is written as this.otherContainerView.
            HnStackViewItemView otherItemView = stackItemView.getOtherItemView();
            HnStackItemContainerView otherContainerView = otherItemView.getParentContainerView();
            if (otherContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(otherContainerView,
                        otherContainerView.getScaleX(),
                        1.05f,
                        500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        otherContainerView, HnStackViewUtils.getViewAlpha(otherContainerView),
                        0, 400L, 100L, interpolator));
            } else {
                HnLogger.error(TAG, "getFlingLeftDisappearAnimator, otherContainerView is null!!");
            }
            // The front container and its distinct cached partner go back to opacity 1 and scale
            // 1.
            if (frontContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        frontContainerView, HnStackViewUtils.getViewAlpha(frontContainerView),
                        1.0f, 500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(frontContainerView,
                        frontContainerView.getScaleX(),
                        1.0f, 500L, 0, interpolator));
                if (this.otherContainerView != null && frontContainerView != this.otherContainerView) {
                    animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                            this.otherContainerView,
                            HnStackViewUtils.getViewAlpha(this.otherContainerView),
                            1.0f, 500L, 0, interpolator));
                    animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(this.otherContainerView,
                            this.otherContainerView.getScaleX(),
                            1.0f, 500L, 0, interpolator));
                }
            }
        }
        return animator;
    }

    /**
     * Logged fallback for code 21 in single mode. The card's container grows and fades out.
     * Outside sleeve style, the front container returns to opacity 1 and scale 1 from its raw
     * current alpha and scale.
     */
    private AnimatorSet getFlingLeftDisappearFoldAnimatorUnexpected(
            int actionCode, boolean isSingleMode, float startVelocityX) {
        HnLogger.error(TAG, "not expected!!! getFlingLeftDisappearFoldAnimatorUnexpected");
        AnimatorSet animator = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        HnStackItemContainerView thisContainerView = stackItemView.getParentContainerView();
        if (thisContainerView != null) {
            animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView,
                    thisContainerView.getScaleX(),
                    1.05f,
                    500L, 0, interpolator));
            animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                    HnStackViewUtils.getViewAlpha(thisContainerView),
                    0, 400L, 100L, interpolator));
        } else {
            HnLogger.error(TAG, "getFlingLeftDisappearFoldAnimatorUnexpected, thisContainerView is null!!");
        }
        if (!isSleeveStyle()) {
            // 前置容器恢复显示和尺寸
            if (frontContainerView != null) {
                animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        frontContainerView, frontContainerView.getAlpha(),
                        1.0f, 500L, 0, interpolator));
                animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(frontContainerView,
                        frontContainerView.getScaleX(),
                        1.0f, 500L, 0, interpolator));
            }
        }
        return animator;
    }

    /**
     * Logged fallback for code 21 outside single mode. The card's container grows and fades out,
     * and the bottom sleeve or the front container is made invisible.
     */
    private AnimatorSet getFlingLeftDisappearAnimatorUnexpected(
            int actionCode, boolean isSingleMode, float startVelocityX) {
        HnLogger.error(TAG, "not expected!!! getFlingLeftDisappearAnimatorUnexpected");
        AnimatorSet animator = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // 当前surfaceItem
        HnStackItemContainerView thisContainerView = stackItemView.getParentContainerView();
        if (thisContainerView != null) {
            animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(thisContainerView,
                    thisContainerView.getScaleX(), 1.05f, 500L,
                    0, interpolator));
            animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(thisContainerView,
                    HnStackViewUtils.getViewAlpha(thisContainerView),
                    0, 400L, 100L, interpolator));
        } else {
            HnLogger.error(TAG, "getFlingLeftDisappearAnimatorUnexpected, thisContainerView is null!!");
        }
        if (isSleeveStyle()) {
            // 底层角色透明度立即变为0
            if (bottomSleeveView != null) {
                // setAlpha runs while the set is being built, not when it starts, so the view is
                // hidden even if the set never plays.
                bottomSleeveView.setAlpha(0.0f);
            }
        } else {
            // 前置容器立即隐藏
            if (frontContainerView != null) {
                frontContainerView.setAlpha(0.0f);
            }
        }
        return animator;
    }

    /**
     * Code 22 slides the card out left with the same timing rule as getFlingLeftAnimator. When
     * initCombineAnimViews supplied a bottom card, that card is animated in, sized from this
     * card's height, and moved into this card's container at start.
     */
    private AnimatorSet getFlingLeftAddOneAnimator(
            int actionCode, boolean isSingleMode, float startVelocityX) {
        AnimatorSet animator = new AnimatorSet();
        float velocity = Math.abs(startVelocityX);
        boolean isFling = Float.compare(velocity, 1500f) >= 0;
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // surfaceItem向左滑出
        int endX = -stackItemView.getWidth();
        long duration =
                isFling ? (long)(((stackItemView.getWidth() + stackItemView.getTranslationX()) / velocity) * 1000f) :
                        500L - (long)((
                                -stackItemView.getTranslationX() / stackItemView.getWidth())
                                * 500f);
        // Clamped to 1..500 ms, so unlike getFlingLeftAnimator this slide never gets a zero
        // duration.
        duration = Math.max(1, duration);
        duration = Math.min(500L, duration);
        // surfaceItem左移动画
        animator.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackItemView,
                stackItemView.getTranslationX(), endX, duration, 0, interpolator));

        // Without a bottom card only the slide plays.
        if (bottomMasterItemView != null) {
            // 底卡动画
            animator.playTogether(HnStackViewAnimationUtils.getAddOneTopItemAnimator(bottomMasterItemView,
                    stackItemView.getHeight()));

            // 动画开始时将底卡添加到卡槽
            if (getStackView() != null && getStackView().getParentContainerView() != null) {
                // The container is captured while the set is built, so a later change of the
                // card's parent does not redirect where the bottom card is added.
                HnStackItemContainerView thisContainerView = getStackView().getParentContainerView();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (thisContainerView == null) {
                            HnLogger.error(TAG, "onAnimationStart, thisContainerView is null");
                            return;
                        }
                        if (bottomMasterItemView == null) {
                            HnLogger.error(TAG, "onAnimationStart, mBottomMasterItemView is null");
                            return;
                        }
                        // Detaching first is needed because an Android view can have only one
                        // parent; addView throws for a child that still has one.
                        if (bottomMasterItemView.getParent() instanceof ViewGroup) {
                            // 先从原父View中移除底卡
                            ((ViewGroup) bottomMasterItemView.getParent()).removeView(bottomMasterItemView);
                        }
                        thisContainerView.addView(bottomMasterItemView);
                        // Both the container and the bottom card are forced opaque, since other
                        // animators here fade this container to 0.
                        thisContainerView.setAlpha(1f);
                        bottomMasterItemView.setAlpha(1f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
            }
        }
        return animator;
    }

    /**
     * Code 13 glides the card back to translation 0 over 500 ms. Outside sleeve style, the front
     * container revealed by onMovingRight fades to 0 and shrinks to 0.9, undoing that reveal.
     */
    private AnimatorSet getReturnToCenterAnimator(int actionCode, boolean isSingleMode, float startVelocityX) {
        // 卡片回到原位，前置容器淡出并缩小
        AnimatorSet animator = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        animator.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackItemView,
                stackItemView.getTranslationX(), 0, 500L, 0, interpolator));
        if (isSleeveStyle()) {
            return animator;
        }

        if (frontContainerView != null) {
            animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(frontContainerView,
                    HnStackViewUtils.getViewAlpha(frontContainerView), 0,
                    500L, 0, interpolator));
            animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(frontContainerView,
                    frontContainerView.getScaleX(), 0.9f, 500L, 0, interpolator));
        }
        return animator;
    }

    /**
     * Code 10 is a quicker 150 ms snap back: the card returns to translation 0 and scale 1.
     * Outside sleeve style, the front container also drops its Y offset, fades to 0 and shrinks to
     * 0.9.
     */
    private AnimatorSet getRestoreAnimator(int actionCode, boolean isSingleMode, float startVelocityX) {
        // 将surfaceItem恢复回去的动画
        AnimatorSet animator = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

        // Unlike the other builders, this one checks the card for null and then simply omits the
        // card's part of the set.
        if (stackItemView != null) {
            animator.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(stackItemView,
                    stackItemView.getTranslationX(), 0,
                    150L, 0, interpolator));
            animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(stackItemView,
                    stackItemView.getScaleX(),
                    1, 150L, 0, interpolator));
        }

        if (isSleeveStyle()) {
            return animator;
        }
        // 前置容器隐藏并缩小
        if (frontContainerView != null) {
            animator.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(frontContainerView,
                    frontContainerView.getTranslationY(), 0,
                    150L, 0, interpolator));
            animator.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(frontContainerView,
                    HnStackViewUtils.getViewAlpha(frontContainerView), 0,
                    150L, 0, interpolator));
            animator.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(frontContainerView,
                    frontContainerView.getScaleX(), 0.9f, 150L, 0, interpolator));
        }
        return animator;
    }
}
