/*
 * Drives touch handling for a stacked card view while the stack is in its CLOSE state: it claims
 * gestures, follows the drag, and turns drag distance into translation, scale and alpha on the top
 * card, the next card and an optional third card. Every bit of gesture state (down point, offsets,
 * touch state, selected view holder, velocity tracker, handler, running animation) lives in the
 * HnStackViewCloseStateTouchHelper this listener wraps. onInterceptTouchEvent takes the gesture
 * lock and records the down point and touched container. onTouchEvent refreshes the offsets and
 * sends each move to the vertical or the horizontal handler. On release, onChildTouchUp starts a
 * recover animation chosen by touch state and swipe direction.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewUtils;

/**
 * 触摸监听回调类
 */
class StackViewTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * The helper whose fields and static accessors hold all gesture state; this listener keeps no
     * state of its own, so every read and write goes through it.
     */
    final HnStackViewCloseStateTouchHelper helper;

    public StackViewTouchListener(HnStackViewCloseStateTouchHelper helper) {
        this.helper = helper;
    }

    /**
     * 供其他类调用的隐藏变换入口
     */
    public static void applyHiddenTransOf(StackViewTouchListener listener, HnStackViewUtils.TransBuilder builder) {
        // Static bridge so other classes in the package can reach the private applyHiddenTrans on
        // a given listener.
        listener.applyHiddenTrans(builder);
    }

    /**
     * 供其他类调用的取消状态重置入口
     */
    public static void resetCancelStatusOf(StackViewTouchListener listener) {
        // Static bridge to the private resetCancelStatus, which undoes the rollPre done by
        // initDownStatus.
        listener.resetCancelStatus();
    }

    private void applyHiddenTrans(HnStackViewUtils.TransBuilder builder) {
        // Only alpha and translationY are written; translationX and scale keep whatever values the
        // builder already holds.
        builder.alpha = 0.0F;
        builder.translationY = 0.0F;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView parent, @NonNull MotionEvent event) {
        // No adapter or an empty stack leaves nothing to drag, so the gesture is never claimed.
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper) == null
            || HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() < 1) {
            return false;
        }
        // A single layer has no next card to roll to, so it is not intercepted either.
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() == 1) {
            return false;
        }
        // Gestures are handled only in CLOSE state; a null stack view does not block them here.
        if (helper.mHnStackView != null && helper.mHnStackView.getState() != HnManualStackViewLayoutManager.State.CLOSE) {
            return false;
        }
        // A new gesture that arrives while a recover animation still runs with recoveries pending
        // ends that animation at once, so the new drag starts from a settled layout.
        if (helper.mSwipeAnim != null && helper.mSwipeAnim.isRecoverAnim) {
            if (helper.mSwipeAnim.isAnimationRunning() && HnStackViewCloseStateTouchHelper.getPendingCount(helper) > 0) {
                Log.i(
                    "HnStackViewTouchHelper",
                    "onInterceptTouchEvent: fast UpOrDown, mRecoverAnimation ends directly");
                helper.mSwipeAnim.endAnimation();
            }
        }
        Log.i(
            "HnStackViewTouchHelper",
            "onInterceptTouchEvent: animateLockType=" + HnStackViewCloseStateTouchHelper.getAdapter(helper).gestureDirection
                + ", mIsDoingRecoverAnim=" + HnStackViewCloseStateTouchHelper.getAdapter(helper).animating
                + ", mIsDoingRecoverNum=" + HnStackViewCloseStateTouchHelper.getPendingCount(helper));
        // tryAcquireDirection(1) takes the gesture lock, which releaseLock frees with
        // resetSwipeState(1) on UP or CANCEL. If the lock is taken or the adapter is still
        // animating, the gesture is refused and pending animations are flushed with
        // executeAnimatePendingList(true).
        if (!HnStackViewCloseStateTouchHelper.getAdapter(helper).tryAcquireDirection(1)
            || HnStackViewCloseStateTouchHelper.getAdapter(helper).animating) {
            Log.e(
                "HnStackViewTouchHelper",
                "onInterceptTouchEvent return false, animateLockType is not LOCK_TYPE_FREE!");
            helper.mHnStackView.mCloseStateAnimator.executeAnimatePendingList(true);
            return false;
        }
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (helper.mHnStackView != null) {
                    // Sends animation event (4, 0) at the start of each gesture; releaseLock sends
                    // (4, 1) when it ends.
                    helper.mHnStackView.mCloseStateAnimator.dispatchAnimationEvent(4, 0);
                }

                // isMoveAllowed rejects the touch states it lists, so a DOWN that arrives in one
                // of them is ignored for the whole gesture.
                if (!isMoveAllowed()) {
                    Log.i(
                        "HnStackViewTouchHelper",
                        "onInterceptTouchEvent return false, can't Move touchState = "
                            + HnStackViewCloseStateTouchHelper.getTouchState(helper));
                    // Marks the whole gesture as ignored. MOVE then returns false until UP
                    // or CANCEL restores the flag.
                    HnStackViewCloseStateTouchHelper.setInteractive(helper, false);
                    return false;
                }
                // While a swipe animation object exists, DOWN only records the down point and is
                // claimed at once, with no container picked; MOVE and UP are also claimed in that
                // case.
                if (helper.mSwipeAnim != null) {
                    helper.downX = event.getRawX();
                    helper.downY = event.getRawY();
                    Log.i(
                        "HnStackViewTouchHelper",
                        " ACTION_DOWN intercept mInitialTouchY = " + helper.downY);
                    return true;
                }
                helper.downX = event.getRawX();
                helper.downY = event.getRawY();
                // Picks the topmost container under the finger. With none found, the lock is freed
                // and the adapter refreshed, since no card can be dragged.
                HnStackViewCloseStateTouchHelper.setSwipeContainerView(helper,
                    HnStackViewCloseStateTouchHelper.findTopTouchContainerView(helper, event));
                if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper) == null) {
                    Log.e("HnStackViewTouchHelper", "ACTION_DOWN, mTouchView is null!");
                    releaseLock();
                    HnStackViewCloseStateTouchHelper.getAdapter(helper).safeNotifyDataSetChanged();
                    return false;
                }
                if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getStackItemView() == null) {
                    Log.e(
                        "HnStackViewTouchHelper",
                        "ACTION_DOWN, mTouchView.getStackItemView() is null!");
                } else {
                    Log.i(
                        "HnStackViewTouchHelper",
                        "mTouchView.getStackItemView()"
                            + HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getStackItemView()
                            + "mTouchView.getStackItemView().getHnStackViewItemViewId()"
                            + HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getStackItemView()
                                .getHnStackViewItemViewId());
                }
                // Only the first pointer is tracked from DOWN; a different pointer seen later in
                // MOVE is rebased in onTouchEvent.
                final int pointerIndex = 0;
                helper.activePointerId = event.getPointerId(pointerIndex);
                // Marks the first move as pending, so onTouchEvent picks the container again once
                // on its first MOVE and then clears the flag.
                HnStackViewCloseStateTouchHelper.setTouchEnabled(helper, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture flagged as ignored at DOWN returns false for every MOVE until UP or
                // CANCEL restores the flag.
                if (!HnStackViewCloseStateTouchHelper.isInteractive(helper)) {
                    return false;
                }
                if (helper.mSwipeAnim != null) {
                    return true; // 拦截
                }
                if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper) == null) {
                    return false;
                }
                // checkSelectForSwipe may choose selectedViewHolder; the return value at the end
                // makes interception begin as soon as one is chosen.
                helper.checkSelectForSwipe(action, event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL always frees the lock and makes the next gesture interactive again.
                releaseLock();
                HnStackViewCloseStateTouchHelper.setInteractive(helper, true);
                break;
            case MotionEvent.ACTION_UP:
                // The lock is freed before the interactive check, so an ignored gesture still
                // releases it.
                releaseLock();
                if (!HnStackViewCloseStateTouchHelper.isInteractive(helper)) {
                    HnStackViewCloseStateTouchHelper.setInteractive(helper, true);
                    return false;
                }
                if (helper.mSwipeAnim != null) {
                    return true;
                }
                // Clearing the pointer id means the next MOVE in onTouchEvent treats its pointer
                // as new and rebases the down point.
                helper.activePointerId = -1;
                break;
            default:
                break;
        }
        // The tracker is only fed here if it already exists; onTouchEvent is the one that creates
        // it.
        if (helper.velocityTracker != null) {
            helper.velocityTracker.addMovement(event);
        }
        // Claims the gesture once a view holder is selected, which routes later events to
        // onTouchEvent.
        return helper.selectedViewHolder != null;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView parent, @NonNull MotionEvent event) {
        // Same early exits as onInterceptTouchEvent, so events left over from a layer change or
        // state change do nothing.
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper) == null
            || HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() < 1) {
            return;
        }
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() == 1) {
            return;
        }
        if (helper.mHnStackView != null && helper.mHnStackView.getState() != HnManualStackViewLayoutManager.State.CLOSE) {
            return;
        }
        Log.d("HnStackViewTouchHelper", "onTouchEvent " + event.getAction());
        // The tracker is created lazily and fed every event, so the velocity read in
        // onChildTouchUp covers the whole drag.
        if (helper.velocityTracker == null) {
            helper.obtainVelocityTracker();
        }
        if (helper.velocityTracker != null) {
            helper.velocityTracker.addMovement(event);
        }
        final int action = event.getActionMasked();
        // Selection is tried again here because it may not have happened during interception.
        helper.checkSelectForSwipe(action, event);

        if (helper.selectedViewHolder == null) {
            Log.e("HnStackViewTouchHelper", "onTouchEvent: viewHolder is null");
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // When the pointer at the action index differs from the tracked one, the down
                // point is moved so the offset keeps its sign with the touch slop added away from
                // zero. Example: rawX 300, swipeOffsetX 40, slop 8 gives downX 252; an offset of 0
                // takes the else branch and gives downX = rawX + slop.
                int currentPendingState = event.getPointerId(event.getActionIndex());
                if (currentPendingState != helper.activePointerId) {
                    helper.activePointerId = event.getPointerId(event.getActionIndex());
                    helper.downX = event.getRawX() - (helper.swipeOffsetX > 0
                        ? helper.swipeOffsetX + HnStackViewCloseStateTouchHelper.getTouchSlop(helper)
                        : helper.swipeOffsetX - HnStackViewCloseStateTouchHelper.getTouchSlop(helper));
                    helper.downY = event.getRawY() - (helper.swipeOffsetY > 0
                        ? helper.swipeOffsetY + HnStackViewCloseStateTouchHelper.getTouchSlop(helper)
                        : helper.swipeOffsetY - HnStackViewCloseStateTouchHelper.getTouchSlop(helper));
                }

                // Recomputes swipeOffsetX and swipeOffsetY from this event under swipeFlags; every
                // handler below reads these offsets.
                helper.updateSwipeOffset(event, helper.swipeFlags);

                // On the first MOVE after DOWN the touched container is chosen again from the
                // current position, then the flag is cleared so this runs once per gesture.
                if (HnStackViewCloseStateTouchHelper.isTouchEnabled(helper)) {
                    Log.i("HnStackViewTouchHelper", "onTouchEvent: mIsFirstMove");
                    HnStackViewCloseStateTouchHelper.setSwipeContainerView(helper,
                        HnStackViewCloseStateTouchHelper.findTopTouchContainerView(helper, event));
                    HnStackViewCloseStateTouchHelper.setTouchEnabled(helper, false);
                }
                // Applies the drag to the cards before the indicator is updated.
                onChildTouchMove(event);
                // The indicator shows unless the drag is purely rightward. Example: dx 30, dy 0
                // hides nothing new; dx -30 or dx 0 with dy 0 shows it; any nonzero dy shows it.
                if (!(helper.swipeOffsetY == 0 && !(helper.swipeOffsetX <= 0))
                    && HnStackViewCloseStateTouchHelper.getAdapter(helper).getStackViews() != null) {
                    helper.mHnStackView.setIndicatorStatus(
                        HnStackViewCloseStateTouchHelper.getAdapter(helper).getStackViews().size());
                    helper.mHnStackView.showIndicator();
                }
                return;
            }
            case MotionEvent.ACTION_CANCEL:
                // Drops the delayed long-slide messages posted by handleMoveUp (1) and
                // handleMoveDown (2), so they cannot fire after the finger lifts.
                HnStackViewCloseStateTouchHelper.getHandler(helper).removeMessages(1);
                HnStackViewCloseStateTouchHelper.getHandler(helper).removeMessages(2);
                if (helper.velocityTracker != null) {
                    helper.velocityTracker.clear();
                }
                // A cancel during a long slide that may open ends without a swipe:
                // onChildTouchUp(false) only resets touch state. Any other cancel falls through
                // and is resolved like a release.
                if (HnStackViewCloseStateTouchHelper.isSettling(helper)
                    && !HnStackViewCloseStateTouchHelper.isForbiddenOpen(helper)) {
                    onChildTouchUp(false);
                    helper.clearSelection(true);
                    helper.activePointerId = -1;
                    return;
                }
                // fall through
            case MotionEvent.ACTION_UP:
                HnStackViewCloseStateTouchHelper.getHandler(helper).removeMessages(1);
                HnStackViewCloseStateTouchHelper.getHandler(helper).removeMessages(2);
                // A release resolves the swipe and starts a recover animation; selection is
                // cleared only afterwards, because onChildTouchUp reads selectedViewHolder.
                onChildTouchUp(true);
                helper.clearSelection(true);
                helper.activePointerId = -1;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 无需处理
    }

    private void onChildTouchMove(MotionEvent event) {
        // Stops ancestors from stealing the drag once cards have started to move.
        helper.mHnStackView.requestDisallowInterceptTouchEvent(true);
        Log.i(
            "HnStackViewTouchHelper",
            "onChildTouchMove dy = " + helper.swipeOffsetY
                + " dx = " + helper.swipeOffsetX
                + " mTouchState = " + HnStackViewCloseStateTouchHelper.getTouchState(helper));
        // Vertical handling runs first; horizontal handling runs only with no swipe animation
        // object and no pending recoveries.
        handleVerticalMove();
        if (helper.mSwipeAnim == null && HnStackViewCloseStateTouchHelper.getPendingCount(helper) <= 0) {
            handleMoveHorizontal(event);
        } else {
            Log.i(
                "HnStackViewTouchHelper",
                " onChildTouchMove mIsTouchMargin = " + HnStackViewCloseStateTouchHelper.hasSwipeStarted(helper)
                    + " mIsDoingRecoverNum = " + HnStackViewCloseStateTouchHelper.getPendingCount(helper));
        }
    }

    private void handleVerticalMove() {
        // Vertical moves are skipped in the states isVerticalMoveAllowed lists, which include 9
        // and 10 set by the horizontal handlers.
        if (!isVerticalMoveAllowed()) {
            return;
        }
        // Only a purely vertical offset is handled; any horizontal component hands the move to the
        // horizontal path.
        if (helper.swipeOffsetX != 0) {
            return;
        }
        if (Math.abs(helper.swipeOffsetY) >= 0) {
            // With one layer there is nothing to roll, so pending animations are flushed instead.
            if (HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() == 1) {
                HnStackViewCloseStateTouchHelper.executeAnimatePendingList(helper);
                Log.e("HnStackViewTouchHelper", "canMoveVertical() executeAnimatePendingList");
                return;
            }
            if (helper.swipeOffsetY == 0) {
                // A drag back to zero undoes any rollPre made by a downward drag.
                resetCancelStatus();
            }
            // 上提
            if (helper.swipeOffsetY < 0) {
                // Moving up cancels a rollPre left by an earlier downward drag in the same gesture
                // before the upward effect is applied.
                resetCancelStatus();
                handleMoveUp(helper.swipeOffsetY);
            }
            // 下拉
            if (helper.swipeOffsetY > 0) {
                // A downward drag does nothing while the adapter reports isStackItemsReady.
                if (HnStackViewCloseStateTouchHelper.getAdapter(helper).isStackItemsReady) {
                    return;
                }
                handleMoveDown(helper.swipeOffsetY);
            }
        }
    }

    private boolean isVerticalMoveAllowed() {
        // Blocks vertical handling in these touch states, including 9 and 10 set by handleMoveLeft
        // and handleMoveRight, so a gesture that started horizontally cannot turn vertical.
        return HnStackViewCloseStateTouchHelper.getTouchState(helper) != 2
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 9
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 10
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 5
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 18
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 6;
    }

    /**
     * 初始化滑动
     */
    private void initDownStatus() {
        // Runs once per downward swipe; resetCancelStatus is its inverse and clears the swiping
        // flag so this can run again.
        if (HnStackViewCloseStateTouchHelper.isSwiping(helper)) {
            return;
        }
        // Saves the current layer before rollPre changes the adapter's layer order, then requests
        // layout so the rolled order is drawn.
        HnStackViewCloseStateTouchHelper.setCurrentLayer(helper,
            HnStackViewCloseStateTouchHelper.getAdapter(helper).getCurrentLayer());
        helper.mHnStackView.setLayoutType(1);
        helper.mHnStackView.setMoveType(1);
        HnStackViewCloseStateTouchHelper.getAdapter(helper).rollPre();
        Log.i("HnStackViewTouchHelper", "initDownStatus rollPre");
        helper.mHnStackView.requestLayout();
        HnStackViewCloseStateTouchHelper.setSwiping(helper, true);
    }

    /**
     * 下滑
     *
     * @param distance 滑动距离
     */
    public void handleMoveDown(float distance) {
        // One layer or no stack info means there is no card height to scale against, so touch
        // state is reset instead.
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() == 1
            || HnStackViewCloseStateTouchHelper.getHnStackInfo(helper) == null) {
            helper.resetTouchState();
            return;
        }
        Log.i(
            "HnStackViewTouchHelper",
            "handleMoveDown mCurrentLayer = " + HnStackViewCloseStateTouchHelper.getAdapter(helper).getCurrentLayer());

        // Rolling mode 2 and touch state 1 are set before the roll; state 1 then blocks horizontal
        // handling through isHorizontalMoveAllowed.
        HnStackViewCloseStateTouchHelper.setRollingMode(helper, 2);
        HnStackViewCloseStateTouchHelper.setTouchState(helper, 1);
        initDownStatus();
        // Card transforms continue only when the stack view's layoutType is 1.
        if (helper.mHnStackView.layoutType != 1) {
            return;
        }
        HnStackViewUtils.TransBuilder currentBuilder = new HnStackViewUtils.TransBuilder();
        int currentLayerPositions = HnStackViewCloseStateTouchHelper.getAdapter(helper).getCurrentLayerPositions();
        // nextContainerView is the card at the current layer position and headContainerView the
        // card at the next layer; both must exist for the pair of transforms below.
        helper.nextContainerView = helper.mHnStackView.getContainerViewAtIndex(currentLayerPositions);
        int nextLayer = HnStackViewCloseStateTouchHelper.getAdapter(helper).getNextLayer();
        HnStackItem rearItem = HnStackViewCloseStateTouchHelper.getAdapter(helper).getStackItem(nextLayer);
        int rearLayerPositions = rearItem.getPosition();
        HnStackItemContainerView headContainerView = helper.mHnStackView.getContainerViewAtIndex(rearLayerPositions);
        if (helper.nextContainerView == null || headContainerView == null) {
            Log.e(
                "HnStackViewTouchHelper",
                " handleMoveDown wrong mLastMainView = " + helper.nextContainerView);
            return;
        }
        int bottomThirdLayer = HnStackViewCloseStateTouchHelper.getAdapter(helper).getBottomThirdLayer();
        // A bottom third layer of -1 means there is no third card to reveal.
        boolean showBottomCard = bottomThirdLayer != -1;
        // 超出卡片高度的滑动距离
        float largerDistance = Math.abs(distance)
            - HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight();
        // 长滑时候，底卡不除，做向上滑动效果
        showBottomCard = showBottomCard && largerDistance > 0
            && !HnStackViewCloseStateTouchHelper.isForbiddenOpen(helper);
        // One builder is reused: applyMoveDownTrans fills it for nextContainerView, then
        // applyMoveDownLayerTrans overwrites all five fields for headContainerView.
        applyMoveDownTrans(distance, currentBuilder, showBottomCard);
        HnStackViewUtils.TransBuilder.setTransWithBackRefresh(helper.nextContainerView, currentBuilder,
            HnStackViewCloseStateTouchHelper.getAdapter(helper));

        // A bottomDownMove of 0 keeps the head card from moving vertically until the long-slide
        // branch sets translationY.
        applyMoveDownLayerTrans(distance, currentBuilder, 0, showBottomCard);
        HnStackViewUtils.TransBuilder.setTransWithPivots(headContainerView, currentBuilder, helper.mHnStackView);

        // 长滑效果
        if (showBottomCard) {
            // The third card shows only past one card height, when open is allowed;
            // applyPendingTrans fades it in from there.
            HnStackItem stackItem = HnStackViewCloseStateTouchHelper.getAdapter(helper).getStackItem(bottomThirdLayer);
            HnStackItemContainerView bottomContainerView =
                helper.mHnStackView.getContainerViewAtIndex(stackItem.getPosition());
            applyPendingTrans(distance, currentBuilder);
            HnStackViewUtils.TransBuilder.setTrans(bottomContainerView, currentBuilder);
        }

        // Settling starts when the excess past one card height passes cardHeight times the
        // long-slide-down threshold. Example: card 300, threshold 0.5 gives 150, so settling
        // starts beyond a 450 drag.
        float longSlideDown = HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight()
            * HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getLongSlideDownThreshold();
        HnStackViewCloseStateTouchHelper.setSettling(helper, largerDistance > longSlideDown);
        if (HnStackViewCloseStateTouchHelper.isSettling(helper)
            && !HnStackViewCloseStateTouchHelper.isForbiddenOpen(helper)) {
            // Message 2 is posted once, 450 ms later, and not re-posted while it is pending;
            // dropping below the threshold removes it.
            if (!HnStackViewCloseStateTouchHelper.getHandler(helper).hasMessages(2)) {
                HnStackViewCloseStateTouchHelper.getHandler(helper)
                    .sendEmptyMessageDelayed(2, 450L);
            }
        } else {
            HnStackViewCloseStateTouchHelper.getHandler(helper).removeMessages(2);
        }
    }

    private void handleMoveHorizontal(MotionEvent event) {
        // A user setting can turn off horizontal sliding, which leaves only vertical gestures.
        if (helper.forbiddenHorizontalSliding) {
            Log.i("HnStackViewTouchHelper", "handleMoveHorizontal: User set to forbidden horizontal sliding!");
            return;
        }

        // Horizontal moves are skipped in states such as 1, which the vertical handlers set, so a
        // vertical gesture cannot turn horizontal.
        if (!isHorizontalMoveAllowed()) {
            return;
        }
        // Only a purely horizontal offset is handled.
        if (helper.swipeOffsetY != 0) {
            return;
        }
        if (Math.abs(helper.swipeOffsetX) > 0) {
            if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper) == null) {
                return;
            }
            // On the first horizontal move the touched container is chosen again from the current
            // position, and the flag keeps this to once.
            if (HnStackViewCloseStateTouchHelper.isSwipeEnabled(helper)) {
                HnStackViewCloseStateTouchHelper.setSwipeContainerView(helper,
                    HnStackViewCloseStateTouchHelper.findTopTouchContainerView(helper, event));
                HnStackViewCloseStateTouchHelper.setSwipeEnabled(helper, false);
            }

            if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper) == null) {
                return;
            }
            // The sign of dx picks the handler; handleMoveLeft and handleMoveRight set different
            // touch states, which onChildTouchUp uses to pick the release animation.
            if (helper.swipeOffsetX < 0) {
                Log.i("HnStackViewTouchHelper", "handleMoveLeft: start");
                handleMoveLeft(helper.swipeOffsetX);
            }
            if (helper.swipeOffsetX > 0) {
                Log.i("HnStackViewTouchHelper", "handleMoveRight: start");
                handleMoveRight(helper.swipeOffsetX);
            }
        }
    }

    private boolean isHorizontalMoveAllowed() {
        // States blocked for horizontal moves; 1 is set by both vertical handlers.
        return HnStackViewCloseStateTouchHelper.getTouchState(helper) != 1
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 7
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 8
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 3
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 4;
    }

    private boolean isMoveAllowed() {
        // States in which a new DOWN is refused; they include 5, 9, 10 and 13, which
        // onChildTouchUp and the horizontal handlers set.
        return HnStackViewCloseStateTouchHelper.getTouchState(helper) != 6
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 5
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 18
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 14
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 13
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 19
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 21
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 20
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 9
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 10
            && HnStackViewCloseStateTouchHelper.getTouchState(helper) != 2;
    }

    /**
     * 上滑
     *
     * @param distance 滑动距离
     */
    public void handleMoveUp(float distance) {
        Log.i(
            "HnStackViewTouchHelper",
            "handleMoveUp mCurrentLayer = " + HnStackViewCloseStateTouchHelper.getAdapter(helper).getCurrentLayer());
        // Same guard as handleMoveDown: no second card or no stack info resets the touch state.
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() == 1
            || HnStackViewCloseStateTouchHelper.getHnStackInfo(helper) == null) {
            helper.resetTouchState();
            return;
        }
        // 方卡高度
        float cardHeight = HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight();
        // 长滑阈值距离
        float largeDistance = HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getLongSlideUpThreshold()
            * cardHeight;
        HnStackViewCloseStateTouchHelper.setSettling(helper, Math.abs(distance) >= largeDistance);
        HnStackViewCloseStateTouchHelper.setRollingMode(helper, 1);
        HnStackViewCloseStateTouchHelper.setTouchState(helper, 1);
        // Unlike handleMoveDown, no rollPre is done; the layer is only recorded.
        HnStackViewCloseStateTouchHelper.setCurrentLayer(helper,
            HnStackViewCloseStateTouchHelper.getAdapter(helper).getCurrentLayer());

        HnStackViewUtils.TransBuilder currentBuilder = new HnStackViewUtils.TransBuilder();
        // The top card follows the finger one to one through translationY = distance.
        applyTranslation(distance, currentBuilder);

        // 当前展示最上层
        int currentLayerPositions = HnStackViewCloseStateTouchHelper.getAdapter(helper).getCurrentLayerPositions();
        HnStackItemContainerView headContainerView = helper.mHnStackView.getContainerViewAtIndex(currentLayerPositions);
        HnStackViewUtils.TransBuilder.setTrans(headContainerView, currentBuilder);

        // The next layer's card becomes downContainerView and grows and fades in beneath the top
        // card.
        int nextLayer = HnStackViewCloseStateTouchHelper.getAdapter(helper).getNextLayer();
        // 获取next的stackItem
        HnStackItem rearItem = HnStackViewCloseStateTouchHelper.getAdapter(helper).getStackItem(nextLayer);
        int rearLayerPositions = rearItem.getPosition();
        // 获取最后一个container
        helper.downContainerView = helper.mHnStackView.getContainerViewAtIndex(rearLayerPositions);
        if (helper.downContainerView == null || headContainerView == null) {
            Log.e(
                "HnStackViewTouchHelper",
                " handleMoveUp wrong mBottomMainView = " + helper.downContainerView);
            return;
        }
        // 查看是否有第三张底卡
        int bottomThirdLayer = HnStackViewCloseStateTouchHelper.getAdapter(helper).getBottomThirdLayer();
        boolean showBottomCard = bottomThirdLayer != -1;

        // 长滑时候，底卡不除，做向上滑动效果
        showBottomCard =
            showBottomCard
                && Math.abs(distance) > cardHeight * 0.6666667F
                && !HnStackViewCloseStateTouchHelper.isForbiddenOpen(helper);
        applyMoveUpTrans(distance, currentBuilder, showBottomCard);

        HnStackViewUtils.TransBuilder.setTransWithPivots(helper.downContainerView, currentBuilder, helper.mHnStackView);

        if (showBottomCard) {
            HnStackItem stackItem = HnStackViewCloseStateTouchHelper.getAdapter(helper).getStackItem(bottomThirdLayer);
            HnStackItemContainerView bottomContainerView =
                helper.mHnStackView.getContainerViewAtIndex(stackItem.getPosition());
            applyLayerScale(distance, currentBuilder);
            HnStackViewUtils.TransBuilder.setTrans(bottomContainerView, currentBuilder);
        }
        // Message 1 is posted once, 450 ms later, while settling and open is allowed; it is
        // removed when the drag falls back below the threshold.
        if (HnStackViewCloseStateTouchHelper.isSettling(helper)
            && !HnStackViewCloseStateTouchHelper.isForbiddenOpen(helper)) {
            if (!HnStackViewCloseStateTouchHelper.getHandler(helper).hasMessages(1)) {
                HnStackViewCloseStateTouchHelper.getHandler(helper)
                    .sendEmptyMessageDelayed(1, 450L);
            }
        } else {
            HnStackViewCloseStateTouchHelper.getHandler(helper).removeMessages(1);
        }
    }

    public void applyTranslation(float distance, @NonNull HnStackViewUtils.TransBuilder builder) {
        // Without a positive card height the builder is left untouched, as in the other apply
        // methods.
        if (HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight() <= 0) {
            return;
        }
        builder.translationX = 0.0f;
        builder.translationY = distance;
        builder.alpha = 1.0f;
    }

    private void applyMoveUpTrans(float distance, @NonNull HnStackViewUtils.TransBuilder builder, boolean showBottomCard) {
        if (HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight() <= 0) {
            return;
        }
        // Progress is the drag in card heights, capped at 1: scale goes from 0.9 to about 0.85 and
        // alpha from 0 to 1. Example: card 300, distance -150 gives progress 0.5, scale 0.875,
        // alpha 0.5.
        float progress = Math.abs(distance) / HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight();
        progress = Math.min(1.0f, progress);
        builder.translationX = 0.0f;
        builder.translationY = 0;
        builder.scaleY = builder.scaleX = 0.9F - 0.049999952F * progress;
        builder.alpha = progress;
        // 长滑效果
        if (showBottomCard) {
            // With a third card, the excess past two thirds of the card lifts this card, capped at
            // two thirds. Example: card 300, distance -260 gives slop 200 and translationY -60.
            float slop = HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight() * 0.6666667F;
            if (Math.abs(distance) > slop) {
                builder.translationY = -Math.min(Math.abs(distance) - slop, slop);
            }
        }
    }

    private void applyPendingTrans(float distance, @NonNull HnStackViewUtils.TransBuilder builder) {
        if (HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight() <= 0) {
            return;
        }
        // Scale stays at 0.8 and alpha rises in a line with the excess past one card height: 0.6 *
        // excess / (cardHeight * threshold). Example: card 300, threshold 0.5, distance 375 gives
        // alpha 0.3; it reaches 0.6 at the settle point.
        float absDistance = Math.abs(distance);
        float cardHeight = HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight();
        builder.translationX = 0.0f;
        builder.translationY = 0;
        builder.scaleX = 0.8F;
        builder.scaleY = 0.8F;
        float dr = (absDistance - cardHeight)
            / (cardHeight * HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getLongSlideDownThreshold());
        float alpha = dr * 0.6F;
        builder.alpha = alpha;
    }

    private void applyMoveDownTrans(float distance, @NonNull HnStackViewUtils.TransBuilder builder, boolean showBottomCard) {
        if (HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight() <= 0) {
            return;
        }
        // The overshoot is capped at 3.5% of the stack view height.
        float maxShowUpSlop = helper.mHnStackView.getHeight() * 0.035F;
        float absDistance = Math.abs(distance);
        // 方卡高度
        float cardHeight = HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight();
        // The drag is capped at 1.5 card heights, so no value below grows past that point.
        absDistance = Math.min(absDistance, cardHeight * 1.5f);
        float largeDistance = absDistance - cardHeight;
        float translationDistance;
        // Within one card height the card slides in from one card height above toward 0:
        // translationY = -(cardHeight - drag). Example: card 300, drag 120 gives -180.
        if (absDistance / cardHeight <= 1) {
            builder.translationX = 0.0f;
            translationDistance = cardHeight - absDistance;
            builder.translationY = Math.min(0, -translationDistance);
            builder.alpha = 1.0f;
        } else {
            // With a third card and an excess under cardHeight times the threshold, the card keeps
            // following the finger past 0. Example: drag 390 on card 300 gives translationY 90.
            if (largeDistance / HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getLongSlideDownThreshold() < cardHeight
                && showBottomCard) {
                builder.translationX = 0.0f;
                translationDistance = cardHeight - absDistance;
                builder.translationY = -translationDistance;
                builder.alpha = 1.0f;
                return;
            }
            float maxSlop;
            // Other cases use a sine-eased overshoot. The excess as a fraction of screen height
            // goes through sin(x * pi / 2), so the first pixels move most and the growth then
            // levels off.
            float screenHeight = helper.mHnStackView.getContext().getResources().getDisplayMetrics().heightPixels;
            if (absDistance >= screenHeight) {
                maxSlop = maxShowUpSlop;
            } else {
                float percent = largeDistance / screenHeight;
                float slop = (float) Math.sin(percent * Math.PI / 2);
                maxSlop = slop * maxShowUpSlop;
            }
            // With no third card, maxSlop is added to the builder's existing translationY; with
            // one, it is added to cardHeight times the threshold.
            builder.translationY =
                (showBottomCard
                    ? cardHeight * HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getLongSlideDownThreshold()
                    : builder.translationY)
                    + maxSlop;
            // Scale shrinks in step with the overshoot, down to 0.925 at the full maxShowUpSlop.
            float dp = maxSlop / maxShowUpSlop;
            float scale = 1 - dp * 0.07499999F;
            builder.scaleY = builder.scaleX = scale;
            builder.alpha = 1.0f;
        }
    }

    private void applyMoveDownLayerTrans(float distance, @NonNull HnStackViewUtils.TransBuilder builder, float bottomDownMove, boolean showBottomCard) {
        if (HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight() <= 0) {
            return;
        }
        float absDistance = Math.abs(distance);
        // 方卡高度
        float cardHeight = HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight();
        // The drag is capped at 1.35 card heights (1.5 * 0.9), and progress is capped at one card
        // height.
        float position = Math.min(absDistance, cardHeight * 1.5f * 0.9F);
        float progress = Math.min(1.0f, position / cardHeight);

        // Across one card height the head card shrinks from 1 to 0.9 and fades from 1 to 0.6.
        // Example: card 300, drag 150 gives scale 0.95 and alpha 0.8.
        builder.translationX = 0.0f;
        builder.translationY = progress * bottomDownMove;
        builder.scaleX = 1.0f - progress * 0.100000024F;
        builder.scaleY = 1.0f - progress * 0.100000024F;
        builder.alpha = 1.0f - 0.39999998F * progress;

        float largeDistance = position - cardHeight;
        // Past one card height with a third card, the head card moves down at half the excess and
        // brightens from 0.6 by 0.2 per threshold-length of excess.
        if (largeDistance > 0 && showBottomCard) {
            builder.translationY = largeDistance / 2.0F;
            builder.scaleX = 0.9F;
            builder.scaleY = 0.9F;
            float dr = largeDistance
                / (cardHeight * HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getLongSlideDownThreshold());
            builder.alpha = 0.6F + 0.19999999F * dr;
        }
    }

    public void handleMoveRight(float dx) {
        // The caller already checked the container is non-null; a container without an item view
        // cannot be swiped, so the touch state is reset.
        if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getStackItemView() == null) {
            Log.e(
                "HnStackViewTouchHelper",
                "handleMoveRight: mTouchView.getStackItemView() is null");
            helper.resetTouchState();
            return;
        }
        // State 10 marks a right drag; onChildTouchUp always answers it with
        // RightFlingRecoverAnimation.
        HnStackViewCloseStateTouchHelper.setTouchState(helper, 10);
        helper.downContainerView = null;
        // The next layer's card, if any, becomes downContainerView so it can be revealed beneath.
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper) != null
            && HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() > 1) {
            HnStackItem rearLayer = HnStackViewCloseStateTouchHelper.getAdapter(helper)
                .getStackItem(HnStackViewCloseStateTouchHelper.getAdapter(helper).getNextLayer());
            if (rearLayer != null) {
                int bottomLayerPositions = rearLayer.getPosition();
                helper.downContainerView = helper.mHnStackView.getContainerViewAtIndex(bottomLayerPositions);
            }
        }
        if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper) != null) {
            HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
            float abs = Math.abs(dx);
            float translationX = dx;
            // A right drag is rubber-banded to at most 30% of the container width along a sine
            // curve. Example: width 1000, dx 500 gives 300 * sin(pi / 4) ≈ 212; dx of 1000 or more
            // gives 300.
            if (dx > 0) {
                float screenWidth = HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getWidth() * 0.3f;
                if (abs >= HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getWidth()) {
                    translationX = dx > 0 ? screenWidth : -screenWidth;
                } else {
                    translationX = screenWidth
                        * (float) Math.sin((dx / HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getWidth())
                            * Math.PI / 2);
                }
            }
            builder.translationX = translationX;
            builder.translationY = 0;
            HnStackViewUtils.TransBuilder.setTrans(HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper), builder);
        }

        if (helper.downContainerView != null && HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper) != null) {
            HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
            float screenWidth = HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getWidth();
            // The card beneath shrinks from 0.9 to about 0.85 and fades in to 0.6 as dx nears one
            // container width.
            float progress = Math.abs(dx) / screenWidth;
            progress = Math.min(1.0f, progress);
            builder.translationX = 0;
            builder.translationY = 0;
            builder.scaleX = 0.9F - 0.049999952F * progress;
            builder.scaleY = 0.9F - 0.049999952F * progress;
            builder.alpha = 0.6F * progress;
            HnStackViewUtils.TransBuilder.setTrans(helper.downContainerView, builder);
        }
    }

    public void handleMoveLeft(float dx) {
        // Same item view check as handleMoveRight, done before any state changes.
        if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getStackItemView() == null) {
            Log.e("HnStackViewTouchHelper", "handleMoveLeft: mTouchView.getStackItemView() is null");
            helper.resetTouchState();
            return;
        }
        // State 9 marks a left drag and layout type is reset to 0; onChildTouchUp reads state 9 to
        // pick a fling-back or a left fling.
        HnStackViewCloseStateTouchHelper.setTouchState(helper, 9);
        helper.mHnStackView.setLayoutType(0);
        helper.downContainerView = null;
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() > 1) {
            HnStackItem rearLayer = HnStackViewCloseStateTouchHelper.getAdapter(helper)
                .getStackItem(HnStackViewCloseStateTouchHelper.getAdapter(helper).getNextLayer());
            if (rearLayer != null) {
                int bottomLayerPositions = rearLayer.getPosition();
                helper.downContainerView = helper.mHnStackView.getContainerViewAtIndex(bottomLayerPositions);
            }
        }
        if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper) != null) {
            HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
            // A left drag moves the top card one to one with no damping, unlike the right drag.
            builder.translationX = dx;
            builder.translationY = 0;
            builder.alpha = 1.0F;
            HnStackViewUtils.TransBuilder.setTrans(HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper), builder);
        }

        if (helper.downContainerView != null && HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper) != null) {
            HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
            float screenWidth = HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getWidth();
            // Progress is inverted: at dx 0 the card beneath is invisible at 0.9 scale. Example:
            // width 1000, dx -250 gives progress 0.75, scale 0.8875, alpha 0.15. Past one width
            // progress turns negative, so alpha goes beyond 0.6.
            float progress = Math.abs(dx) / screenWidth;
            progress = Math.min(1.0f, 1 - progress);
            builder.translationX = 0;
            builder.translationY = 0;
            builder.scaleX = 0.85F + 0.049999952F * progress;
            builder.scaleY = 0.85F + 0.049999952F * progress;
            builder.alpha = 0.6F - 0.6F * progress;
            HnStackViewUtils.TransBuilder.setTrans(helper.downContainerView, builder);
        }
    }

    private void onChildTouchUp(boolean isSwipe) {
        // Resets the action state before any early return, so a release never leaves it set.
        HnStackViewCloseStateTouchHelper.setActionState(helper, 0);
        Log.d(
            "HnStackViewTouchHelper",
            "onChildTouchUp selected = " + helper.selectedViewHolder
                + " mTouchState = " + HnStackViewCloseStateTouchHelper.getTouchState(helper));
        RecyclerView.ViewHolder viewHolder = helper.selectedViewHolder;
        // A cancel (isSwipe false) or a gesture with no selected holder only resets touch state
        // and redraws, with no animation.
        if (!isSwipe || viewHolder == null) {
            HnStackViewCloseStateTouchHelper.resetTouchState(helper, false);
            helper.mHnStackView.invalidate();
            return;
        }
        // swipeIfNecessary returns the swipe direction flags, 0 when the release does not count as
        // a swipe.
        int swipeDir = HnStackViewCloseStateTouchHelper.swipeIfNecessary(helper, viewHolder);
        int animationType = 4;

        // With one layer, directions 1 to 3 cannot roll anything, so the touch state is reset.
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() == 1 && swipeDir > 0 && swipeDir < 4) {
            Log.d("HnStackViewTouchHelper", "onChildTouchUp: invalid swipe return");
            helper.resetTouchState();
            return;
        }
        // X velocity must be read before releaseVelocityTracker, because the left fling animation
        // uses it.
        final float xvelocity = helper.velocityTracker.getXVelocity();
        HnStackViewCloseStateTouchHelper.releaseVelocityTracker(helper);
        // State 9 (left drag): direction 0 gives a fling-back to place; a real swipe gives a left
        // fling unless the close-state listener wants a notice shown for the current item, which
        // also flings back.
        if (HnStackViewCloseStateTouchHelper.getTouchState(helper) == 9) {
            if (swipeDir == 0) {
                HnStackViewCloseStateTouchHelper.setTouchState(helper, 13);
                if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getStackItemView() == null) {
                    Log.e("HnStackViewTouchHelper", "onChildTouchUp: mTouchView.getStackItemView() is null "
                            + "BACK_FROM_LEFT");
                    helper.resetTouchState();
                    return;
                }
                helper.mHnStackView.setLayoutType(0);
                helper.mSwipeAnim = HnStackViewCloseStateTouchHelper.createFlingBackAnimator(helper, viewHolder, false);
                helper.mSwipeAnim.startAnimation();
            } else {
                // State 5 is set before the listener check, so isShowNotify can turn it into a
                // fling-back with state 13.
                HnStackViewCloseStateTouchHelper.setTouchState(helper, 5);
                if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getStackItemView() == null) {
                    Log.e("HnStackViewTouchHelper", "onChildTouchUp: mTouchView.getStackItemView() is null "
                        + "TOUCH_STATE_FLING_LEFT");
                    helper.resetTouchState();
                    return;
                }
                helper.mHnStackView.setLayoutType(0);
                // The old animation reference is cleared before the listener is asked, so
                // interception is not left claiming events with a stale animation.
                helper.mSwipeAnim = null;
                if (helper.mHnStackView.getCloseStateListener()
                    .isShowNotify(HnStackViewCloseStateTouchHelper.getAdapter(helper).getCurrentLayerStackItem())) {
                    HnStackViewCloseStateTouchHelper.setTouchState(helper, 13);
                    if (HnStackViewCloseStateTouchHelper.getSwipeContainerView(helper).getStackItemView() == null) {
                        Log.e("HnStackViewTouchHelper", "onChildTouchUp: mTouchView.getStackItemView() is null "
                            + "isShowNotify");
                        helper.resetTouchState();
                        return;
                    }
                    helper.mHnStackView.setLayoutType(0);
                    helper.mSwipeAnim = HnStackViewCloseStateTouchHelper.createFlingBackAnimator(helper, viewHolder, true);
                    helper.mSwipeAnim.startAnimation();
                    return;
                }
                helper.mSwipeAnim = new LeftFlingRecoverAnimation(
                    this,
                    helper.mHnStackView,
                    viewHolder,
                    0,
                    HnStackViewCloseStateTouchHelper.getTouchState(helper),
                    HnStackViewCloseStateTouchHelper.getAdapter(helper),
                    helper.swipeOffsetY,
                    helper.swipeOffsetX,
                    xvelocity
                );
                helper.mSwipeAnim.startAnimation();
            }
            return;
        } else if (HnStackViewCloseStateTouchHelper.getTouchState(helper) == 10) {
            helper.mSwipeAnim = new RightFlingRecoverAnimation(
                this,
                helper.mHnStackView,
                viewHolder,
                0,
                HnStackViewCloseStateTouchHelper.getTouchState(helper),
                HnStackViewCloseStateTouchHelper.getAdapter(helper),
                helper.swipeOffsetY,
                helper.swipeOffsetX
            );
            helper.mSwipeAnim.startAnimation();
            return;
        }

        // Vertical releases use animation type 2 when the direction has an UP or DOWN bit;
        // otherwise type 4 stays. Example: swipeDir ItemTouchHelper.UP gives 2.
        if ((swipeDir & (ItemTouchHelper.UP | ItemTouchHelper.DOWN)) != 0) {
            animationType = 2;
        }
        // The indicator and the rolling callback are updated before the single-layer check, so
        // they see the release even when no animation follows.
        HnStackViewCloseStateTouchHelper.updateIndicatorStatus(helper, animationType, swipeDir);
        HnStackViewCloseStateTouchHelper.setVerticalRollingUpCallback(helper, animationType);
        if (HnStackViewCloseStateTouchHelper.getAdapter(helper).getLayerCount() == 1 && swipeDir == 0) {
            HnStackViewCloseStateTouchHelper.resetTouchState(helper, false);
            return;
        }
        Log.i(
            "HnStackViewTouchHelper",
            "RecoverAnimation start swipeDir = " + swipeDir
                + " animationType = " + animationType
                + " mTouchState = " + HnStackViewCloseStateTouchHelper.getTouchState(helper)
                + " lockType = " + HnStackViewCloseStateTouchHelper.getAdapter(helper).gestureDirection);
        // The view holder is passed twice, once as the animated holder and once as the last
        // argument.
        helper.mSwipeAnim =
            new SwipeRecoverAnimation(
                this,
                helper.mHnStackView,
                viewHolder,
                animationType,
                HnStackViewCloseStateTouchHelper.getTouchState(helper),
                HnStackViewCloseStateTouchHelper.getAdapter(helper),
                helper.swipeOffsetY,
                helper.swipeOffsetX,
                swipeDir,
                viewHolder);
        helper.mSwipeAnim.startAnimation();
        // Touch state is reset right after the animation starts, so a new DOWN is not blocked by
        // the drag state.
        HnStackViewCloseStateTouchHelper.resetTouchState(helper, false);
        helper.mHnStackView.invalidate();
    }

    public void resetTransform(@NonNull HnStackViewUtils.TransBuilder builder) {
        // Restores the identity transform: no offset, full scale and full opacity.
        builder.translationX = 0;
        builder.translationY = 0;
        builder.scaleX = 1.0f;
        builder.scaleY = 1.0f;
        builder.alpha = 1.0f;
    }

    private void releaseLock() {
        // 释放手势锁
        if (helper.mHnStackView == null || HnStackViewCloseStateTouchHelper.getAdapter(helper) == null) {
            return;
        }
        // Frees the direction lock taken by tryAcquireDirection(1) and sends animation event (4,
        // 1) to pair with (4, 0) at DOWN.
        HnStackViewCloseStateTouchHelper.getAdapter(helper).resetSwipeState(1);
        helper.mHnStackView.mCloseStateAnimator.dispatchAnimationEvent(4, 1);
    }

    private void resetCancelStatus() {
        // Runs only after initDownStatus set the swiping flag: rollNext undoes its rollPre and
        // layout and move types go back to 0, so repeated calls do nothing.
        if (HnStackViewCloseStateTouchHelper.isSwiping(helper)) {
            helper.mHnStackView.setLayoutType(0);
            helper.mHnStackView.setMoveType(0);
            Log.d("HnStackViewTouchHelper", "resetCancelStatus rollNext");
            HnStackViewCloseStateTouchHelper.getAdapter(helper).rollNext();
            HnStackViewCloseStateTouchHelper.setSwiping(helper, false);
        }
    }

    private void applyLayerScale(float movingDistance, @NonNull HnStackViewUtils.TransBuilder transBuilder) {
        if (HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight() <= 0) {
            return;
        }
        // 方卡高度
        float cardHeight = HnStackViewCloseStateTouchHelper.getHnStackInfo(helper).getCloseStateCardHeight();
        // Progress runs from 0 at two thirds of the card height to 1 at a full card height.
        // Example: card 300, distance -250 gives slope 50, range 100, progress 0.5, scale 0.825,
        // alpha 0.5.
        float delta = cardHeight * 0.6666667F;
        float slope = Math.abs(movingDistance) - delta;
        float range = cardHeight - delta;
        float progress = Math.min(1, slope / range);

        transBuilder.translationX = 0.0f;
        transBuilder.translationY = 0;
        // The third card scales from 0.85 down to 0.80 as it fades in, staying smaller than the
        // card above it.
        transBuilder.scaleX = 0.85F - 0.050000012F * progress;
        transBuilder.scaleY = 0.85F - 0.050000012F * progress;
        transBuilder.alpha = progress;
    }

}
