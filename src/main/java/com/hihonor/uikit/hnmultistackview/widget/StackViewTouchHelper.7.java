package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

public class StackViewTouchHelper implements RecyclerView.OnChildAttachStateChangeListener, StackItemAnimCallback {
    float startX;
    float startY;
    HnStackItemContainerView firstContainerView;
    HnStackItemContainerView secondContainerView;
    HnStackItemContainerView thirdContainerView;
    Callback swipeCallback;
    int touchState;
    SwipeAnimator mRecoverAnimator;
    protected HnStackViewAdapter mAdapter;
    protected HnStackItemContainerView mBottomMainView;
    protected float mDx;
    protected float mDy;
    protected HnMultiStackView mHnStackView;
    protected int mIsInitHandleMoveDir;
    protected StackInfo mStackInfo;
    protected int mTouchLayer;
    protected HnStackItemContainerView mTouchView;
    RecyclerView.ViewHolder selectedViewHolder = null;
    boolean isHandlingUp = false;
    private int recoverCount = 0;
    private boolean swipeEnabled = true;
    private boolean touchAllowed = false;
    Callback animCallback;
    Callback itemCallback;

    public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * 水平方向的滑动处理
         *
         * @param event 事件
         */
        private void handleMoveHorizontal(MotionEvent event) {
            if (isHandlingUp) {
                // 用户设置了禁止水平滑动，不处理
                HnLogger.info("StackViewTouchHelper", "handleMoveHorizontal: User set to forbidden horizontal sliding!");
                return;
            }

            if (!canMoveHorizontal()) {
                return;
            }

            // 仅处理纯水平方向的滑动
            if (mDy != 0 || !(Math.abs(mDx) > 0)) {
                return;
            }

            // 滑动中触点容器View为空处理
            if (mTouchView == null) {
                return;
            }

            // 获取滑动View
            if (isSwipeAllowed(StackViewTouchHelper.this)) {
                mTouchView = findTopTouchContainerView(event);
                setAllowTouch(StackViewTouchHelper.this, false);
            }

            // 在边缘区域不执行滑动操作
            if (isTouchMargin(StackViewTouchHelper.this)) {
                return;
            }

            // 滑动中触点容器View为空处理
            if (mTouchView == null) {
                return;
            }

            // base卡片且为大底布局时，始终按右滑处理
            HnStackViewItemView stackItemView = mTouchView.getStackItemView();
            boolean isBigBase = stackItemView != null && stackItemView.isBaseCard()
                    && mAdapter.isBigBaseLayout();

            // The two branches exclude each other, so at most one handler runs per move. A
            // big-base card goes right even when mDx is negative.
            if (mDx < 0 && !isBigBase) {
                HnLogger.info("StackViewTouchHelper", "handleMoveLeft: start");
                handleMoveLeft(mDx);
            }
            if (mDx > 0 || isBigBase) {
                HnLogger.info("StackViewTouchHelper", "handleMoveRight: start");
                handleMoveRight(mDx);
            }
        }

        private void onChildTouchMove(MotionEvent event) {
            // 阻止父布局拦截滑动事件
            mHnStackView.requestDisallowInterceptTouchEvent(true);

            HnLogger.info("StackViewTouchHelper", "onChildTouchMove dy = " + mDy + " dx = " + mDx
                    + " mTouchState = " + getTouchState(StackViewTouchHelper.this));
            mHnStackView.onTouchMove();
            // Vertical handling runs before the margin and recover checks, so only the horizontal
            // path is blocked during a recover animation.
            handleMoveVertical();

            /*
              1.在拖动回弹过程中不让滑动
              2.在边沿滑动时，不允许滑动
             */
            if (isTouchMargin(StackViewTouchHelper.this)
                    || mRecoverAnimator != null
                    || getPendingAnimCount(StackViewTouchHelper.this) > 0) {
                HnLogger.info(
                    "StackViewTouchHelper", " onChildTouchMove mIsTouchMargin = "
                        + isTouchMargin(StackViewTouchHelper.this)
                        + " mIsDoingRecoverNum = "
                        + getPendingAnimCount(StackViewTouchHelper.this));
                return;
            }

            handleMoveHorizontal(event);
        }

        private void resetLayerAnimation() {
            if (mHnStackView == null || mAdapter == null) {
                return;
            }
            mAdapter.resetAnimateLock(1);
            mHnStackView.mHnStackAnimator
                .runAnimation(4, 1);
        }
    }

    /**
     * Sleeve-style variant that moves HnSleeveVhView layers in place of container views during
     * vertical swipes.
     */
    public class OnSleeveItemTouchListener extends SwipeTouchListener {

        @Override
        public boolean isSleeveStyle() {
            return true;
        }

        @Override
        public void doVerticalRecoverAnim(RecyclerView.ViewHolder viewHolder,
                int swipeDirection, int swipeResult) {
            // 上滑动画监听
            SwipeAnimator recoverAnimation = new SleeveRecoverAnimation(
                mHnStackView, viewHolder, swipeDirection,
                getTouchState(StackViewTouchHelper.this),
                mAdapter, mDy, mDx, isSingleLayerMode(StackViewTouchHelper.this),
                getSilentReplaceView(StackViewTouchHelper.this)) {
                @Override
                public void onAnimationStart(Animator animation) {
                    HnLogger.info("StackViewTouchHelper", "RecoverAnimation start");
                    super.onAnimationStart(animation);
                    // The increment here is balanced by the decrement in onAnimationEnd. A
                    // non-zero count blocks horizontal moves in onChildTouchMove.
                    incrementPendingAnimCount(StackViewTouchHelper.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 切换未成功时，当前层卡片恢复初始状态，下一层卡片恢复初始缩放及透明度
                    if (swipeResult <= 0) {
                        if (swipeCallback != null) {
                            HnSleeveVhView topView =
                                StackViewTouchHelper.this.mHnStackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
                            HnSleeveVhView nextView =
                                StackViewTouchHelper.this.mHnStackView.getSleeveViewAtIndex(adapter.getNextLayer());
                            HnStackViewUtils.TransBuilder builder = new
                                HnStackViewUtils.TransBuilder();
                            builder.translationZ = 0;
                            OnSleeveItemTouchListener.this.resetCardToInit(builder);
                            HnStackViewUtils.TransBuilder.setTransWithoutPivots(topView, builder);
                            // 0.9 scale and 0.6 alpha match what transformNextLayer sets at zero
                            // offset, so the next card returns to its resting look.
                            builder.scaleX = 0.9F;
                            builder.scaleY = 0.9F;
                            builder.alpha = 0.6F;
                            HnStackViewUtils.TransBuilder.setTransWithoutPivots(nextView, builder);
                        }
                        StackViewTouchHelper.this.mHnStackView.getListener().onSwipedCancel();
                        executePendingAnimations(StackViewTouchHelper.this);
                    } else {
                        if (swipeResult == 1) {
                            StackViewTouchHelper.this.mHnStackView.getListener().doBeforeSwapUp();
                        }
                        HnLogger.info("StackViewTouchHelper", "swipe success " + swipeResult);
                        swipeCallback.onSwiped(StackViewTouchHelper.this.mHnStackView, viewHolder, swipeResult);
                        executePendingAnimations(StackViewTouchHelper.this);
                    }

                    decrementPendingAnimCount(StackViewTouchHelper.this);
                    StackViewTouchHelper.this.reset(false);
                    setAnimType(StackViewTouchHelper.this, 0);
                    mRecoverAnimator = null;
                    StackViewTouchHelper.this.mHnStackView.getListener()
                        .swipeCardEnd(getPendingStackItem(StackViewTouchHelper.this));
                    super.onAnimationEnd(animation);
                    HnLogger.info("StackViewTouchHelper", "RecoverAnimation end");
                }
            };
            // The animator is stored before start(), so move events see it as non-null and skip
            // horizontal handling until onAnimationEnd clears it.
            mRecoverAnimator = recoverAnimation;
            recoverAnimation.start();
        }

        @Override
        public void handleMoveVertical() {
            if (!canMoveVertical()) {
                return;
            }
            // Only purely vertical moves are handled. Any horizontal component leaves the event to
            // the horizontal path.
            if (mDx != 0) {
                return;
            }
            // 偏移量无效（NaN）时不处理
            if (!(Math.abs(mDy) >= 0)) {
                return;
            }
            // A single layer cannot be switched, so only the queued animations are flushed.
            if (mAdapter.getLayerCount() == 1) {
                executePendingAnimations(StackViewTouchHelper.this);
                HnLogger.error("StackViewTouchHelper", "canMoveVertical() executeAnimatePendingList");
                return;
            }

            if (mDy < 0) {
                handleMoveUp(mDy);
            }

            // A downward move is ignored while the adapter reports an upward move in progress.
            if (mDy > 0 && !mAdapter.isInMoveUp) {
                handleMoveDown(mDy);
            }
        }

        /**
         * customizing down-sliding animation
         *
         * @param y the vertical offset
         * @param builder translation builder
         */
        @Override
        public void handleMoveDownInner(float y, HnStackViewUtils.TransBuilder builder) {
            HnSleeveVhView nextView = mHnStackView.getSleeveViewAtIndex(mAdapter.getNextLayer());
            HnSleeveVhView currentView = mHnStackView.getSleeveViewAtIndex(mAdapter.getCurrentLayer());
            HnSleeveVhView preView = mHnStackView.getSleeveViewAtIndex(mAdapter.getPreLayer());
            HnSleeveVhView bottomThirdView = mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());

            // One builder is shared by all four views. Each transform must set every field it
            // relies on before the builder is applied to the next view.
            fadeOutView(preView, builder);

            transformDragCard(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(currentView, builder);

            transformSlideDown(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(nextView, builder);

            // bottom third layer transform
            transformSlideBack(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(bottomThirdView, builder);
        }

        @Override
        public void handleMoveRight(float dx) {
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error("StackViewTouchHelper", "handleMoveRight: mTouchView.getStackItemView() is null");
                resetTouchState(StackViewTouchHelper.this);
                return;
            }

            setAnimType(StackViewTouchHelper.this, 10);

            // Cleared first so a stale view from an earlier gesture is never passed on. It stays
            // null when there is only one layer or no next stack item.
            mBottomMainView = null;
            if (mAdapter != null && mAdapter.getLayerCount() > 1) {
                // 获取下一层卡片位置信息
                StackItem stackItem = mAdapter.getStackItem(mAdapter.getNextLayer());
                if (stackItem != null) {
                    int[] position = stackItem.positionArray;
                    mBottomMainView = mHnStackView.getContainerViewAtIndex(position[0]);
                }
            }
            mTouchView.onMovingRight(mBottomMainView, dx, mTouchView.getWidth(),
                mAdapter, isSingleLayerMode(StackViewTouchHelper.this));
        }

        /**
         * 上滑处理
         *
         * @param y 滑动位移
         */
        @Override
        public void handleMoveUp(float y) {
            HnLogger.info("StackViewTouchHelper", "handleMoveUp mCurrentLayer = " + mAdapter.getCurrentLayer());
            if (mAdapter.getLayerCount() == 1) {
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            mIsInitHandleMoveDir = 1;

            // swipeCardStart is reported only while interactive. Disabling right after keeps later
            // move events of the gesture from reporting it again.
            if (isInteractive(StackViewTouchHelper.this)) {
                // 处于可交互状态时，上报swipeCardStart事件
                setPendingItem(StackViewTouchHelper.this, mAdapter.getCurrentLayerStackItem());
                mHnStackView.getListener().swipeCardStart(getPendingStackItem(StackViewTouchHelper.this));
                setEnabled(StackViewTouchHelper.this, false);
            }

            setAnimType(StackViewTouchHelper.this, 1);
            mTouchLayer = mAdapter.getCurrentLayer();

            handleMoveUpInner(new HnStackViewUtils.TransBuilder(), y);
        }

        /**
         * 往上滑动切卡的动画处理
         *
         * @param builder translation builder
         * @param y       translation for y
         */
        @Override
        public void handleMoveUpInner(HnStackViewUtils.TransBuilder builder, float y) {
            if (mHnStackView == null || mAdapter == null) {
                return;
            }
            HnSleeveVhView currentView = mHnStackView.getSleeveViewAtIndex(mAdapter.getCurrentLayer());
            HnSleeveVhView nextView = mHnStackView.getSleeveViewAtIndex(mAdapter.getNextLayer());
            HnSleeveVhView preView = mHnStackView.getSleeveViewAtIndex(mAdapter.getPreLayer());
            HnSleeveVhView bottomThirdLayer = mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());

            fadeOutView(bottomThirdLayer, builder);

            // 上滑过程中的状态控制
            transformOnSlideUp(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(currentView, builder);

            // 第二层卡片变换（双层叠加状态下不执行）
            if (mAdapter != null && mAdapter.getLayerCount() != 2) {
                transformNextLayer(y, builder);
                HnStackViewUtils.TransBuilder.setTransWithoutPivots(nextView, builder);
            }

            // 上一层卡片变换
            transformSlideUp(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(preView, builder);
        }

        @Override
        public void swipeSuccess(int direction) {
            // 切换成功处理，多卡叠翻页指示器加减一
            if (direction == 2) {
                mAdapter.getHnStackView().indicatorPosOffset++;
                mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            } else if (direction == 1) {
                mAdapter.getHnStackView().indicatorPosOffset--;
                mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            }
        }

        /**
         * 在上滑动画中，根据滑动状态对当前layer的状态控制
         *
         * @param y        手指滑动偏移量
         * @param assembly 动画状态参数
         */
        private void transformOnSlideUp(float y, @NonNull HnStackViewUtils.TransBuilder assembly) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            // A zero height would make the threshold zero and the ratios divide by zero, so
            // nothing is applied before layout.
            if (mHnStackView.getHeight() <= 0) {
                return;
            }

            // 在 0 到 阈值 * 2.0f 区间做切卡动效
            float upThreshold = mHnStackView.getHeight() * (mStackInfo.getLongSlideUpThreshold());
            float maxMoveRatio = 2.0f;
            // The card shrinks over the band from 0 to twice the threshold, while it fades only
            // after the threshold. Example: height 1000 and factor 0.2 give upThreshold 200; for y
            // = -300, ratio is min(1, 300 / 400) = 0.75 and progress is (300 - 200) / 200 = 0.5.
            float ratio = Math.min(1f, Math.abs(y) / (maxMoveRatio * upThreshold));
            float progress = Math.max(0.0f, Math.min(1.0f, (Math.abs(y) - upThreshold) / upThreshold));

            assembly.translationY = -ratio * (mStackInfo.getNextLayerLayoutOffset());
            assembly.translationX = 0;
            // 0.100000024F is 1 - 0.9 in float, so at ratio 1 the scale lands on 0.9, the resting
            // scale of the next layer. For ratio 0.75 that gives 0.925.
            assembly.scaleX = assembly.scaleY = (1.0f - ratio * 0.100000024F);
            // 0.39999998F is 1 - 0.6 in float, so at full progress alpha is 0.6, the resting alpha
            // of the next layer. For progress 0.5 that gives 0.8.
            assembly.alpha = 1.0f - progress * 0.39999998F;
        }

        /**
         * Only alpha is changed, and the other fields are applied as they currently stand in the
         * builder.
         */
        private void fadeOutView(View view, HnStackViewUtils.TransBuilder builder) {
            builder.alpha = 0F;
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(view, builder);
        }

        /**
         * 在上滑动画中，根据滑动状态对下一层(第二层)layer的状态控制
         *
         * @param y        手指滑动偏移量
         * @param assembly 动画状态参数
         */
        private void transformNextLayer(float y, @NonNull HnStackViewUtils.TransBuilder assembly) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }

            if (mAdapter == null || mAdapter.getLayerCount() == 2) { // 两层时不处理
                return;
            }

            float upThreshold = mHnStackView.getHeight() * mStackInfo.getLongSlideUpThreshold();
            // The next layer fades from 0.6 to 0 over the first threshold of travel. At half the
            // threshold, alpha is 0.3.
            float ratio = Math.min(1f, Math.abs(y) / upThreshold);
            assembly.translationY = 0;
            assembly.translationX = 0;
            assembly.scaleX = assembly.scaleY = 0.9f;
            assembly.alpha = 0.6f - ratio * 0.6f;
        }

        /**
         * 滑动卡片会拖动效果，对应于滑动中的状态控制
         *
         * @param y        手指滑动偏移量
         * @param assembly 动画状态参数
         */
        private void transformDragCard(float y, @NonNull HnStackViewUtils.TransBuilder assembly) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }

            float upThreshold = mHnStackView.getHeight() * mStackInfo.getLongSlideUpThreshold();
            int wrapThreshold = Float.compare(y, upThreshold);
            // 未达到阈值前，卡片跟随手指移动
            if (wrapThreshold <= 0) {
                assembly.translationY = y;
                assembly.translationX = 0;
                assembly.translationZ = 0.0f;
                assembly.scaleX = 1.0f;
                assembly.scaleY = 1.0f;
                assembly.alpha = 1.0f;
            } else {
                float ratio = 0;
                // 越过阈值后，控制顶层卡片变换
                if (mAdapter != null && mAdapter.getLayerCount() == 2) {
                    // With two layers the card may rise past its rest position, but by no more
                    // than the next-layer offset. With more layers, translationY is clamped at 0.
                    float progressThreshold = upThreshold + mStackInfo.getNextLayerLayoutOffset();

                    ratio = Math.min(1f, (y - upThreshold) / progressThreshold);
                    assembly.translationY
                        = Math.max(-mStackInfo.getNextLayerLayoutOffset(), upThreshold - (y - upThreshold));
                } else {
                    ratio = Math.min(1f, (y - upThreshold) / upThreshold);
                    // Past the threshold the card travels back by the overshoot. Example:
                    // upThreshold 200 and y = 300 give translationY 100 and ratio 0.5, so scale is
                    // 0.95 and alpha is 0.8.
                    assembly.translationY = Math.max(0F, upThreshold - (y - upThreshold));
                }
                assembly.translationX = 0F;
                // A slightly negative Z places the dragged card behind its neighbours once it
                // passes the threshold.
                assembly.translationZ = -0.01f;
                assembly.scaleX = assembly.scaleY = 1 - ratio * 0.100000024F;
                assembly.alpha = 1.0f - ratio * 0.39999998F;
            }
        }
    }
}
