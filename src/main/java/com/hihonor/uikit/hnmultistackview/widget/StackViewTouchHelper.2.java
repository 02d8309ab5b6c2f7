package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.text.TextUtils;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

public class StackViewTouchHelper implements RecyclerView.OnChildAttachStateChangeListener, StackItemAnimCallback {
    private static final String TAG = "StackViewTouchHelper";

    private static final int ANIM_TYPE_NONE = 0;

    /**
     * 滑动删除抬起后的撤回动画
     */
    private static final int ANIM_TYPE_RECOVER = 13;
    private static final int ANIM_TYPE_DELETE_STACK = 15;
    private static final int ANIM_TYPE_DELETE_TOP = 18;
    private static final int SILENCE_REPLACE_2 = 19;

    private static final int DIRECTION_FLAG_COUNT = 8;

    protected HnStackItemContainerView mTouchView;
    private HnStackItemContainerView mPendingContainerView;

    protected HnStackItemContainerView mBottomMainView;
    protected HnMultiStackView mHnStackView;
    private int mAnimType = ANIM_TYPE_NONE;

    private boolean mIsRtl;

    private float mDragOffset = 0f;

    private boolean isCanRecoverCard = true;
    protected HnStackViewAdapter mAdapter;
    HnStackItemContainerView topContainerView;
    HnStackItemContainerView bottomContainer;
    HnStackItemContainerView backCardView;
    private boolean isTouchMargin;
    protected SwipeTouchListener mOnItemTouchListener;

    private boolean isFlinging = false;
    private boolean isInteractive = true;
    private boolean isDetachLocked;
    private boolean isSwipeAllowed = true;
    private StackItem mMoveStackItem;

    RecyclerView.ViewHolder mCurrentViewHolder = null;
    int mTouchState;
    Callback swipeCallback;

    Callback itemCallback;

    Callback animCallback;

    protected int mIsInitHandleMoveDir;

    private HnStackViewDelTopListener delTopListener;

    float mDownX;
    float mDownY;
    SwipeAnimator mRecoverAnimator;
    VelocityTracker mVelocityTracker;
    private int mActivePointerIndex = 0;

    protected float mDx;
    protected float mDy;
    private int mTouchSlop;
    /**
     * Reports which layer ends on top after a vertical roll. With fewer than two layers, or with
     * no adapter or view, it returns early and mIsInitHandleMoveDir keeps its value. Otherwise the
     * direction is cleared even when no listener is set.
     */
    public void setVerticalRollingUpCallback(int lastDy) {
        if (mAdapter == null || mHnStackView == null) {
            HnLogger.error(TAG, "setVerticalRollingUpCallback: mAdapter or mHnStackView is null");
            return;
        }
        if (mAdapter.getLayerCount() <= 1) {
            HnLogger.info(TAG, "setVerticalRollingUpCallback: getLayerCount is one");
            return;
        }
        // the layer that ends on top depends on the initial and the last move direction
        int layer = mAdapter.getCurrentLayer();
        // Direction 1: a last move of 2 gives the next layer, anything else the current layer.
        // Direction 2: the reverse. Any other direction keeps the current layer.
        if (mIsInitHandleMoveDir == 1) {
            layer = lastDy == 2 ? mAdapter.getNextLayer() : mAdapter.getCurrentLayer();
        } else if (mIsInitHandleMoveDir == 2) {
            layer = lastDy == 2 ? mAdapter.getCurrentLayer() : mAdapter.getNextLayer();
        }

        if (mHnStackView.getListener() != null) {
            mHnStackView.getListener().verticalRollingUp(layer);
        }
        mIsInitHandleMoveDir = 0;
    }

    /**
     * Each static accessor writes one field of the given helper and returns the value it was
     * passed, so the call can be used inside an expression.
     */
    public static boolean setDoingDeleteAnim(StackViewTouchHelper stackViewTouchHelper, boolean delete) {
        stackViewTouchHelper.isFlinging = delete;
        return delete;
    }

    public static void resetAfterAnim(StackViewTouchHelper stackViewTouchHelper, boolean outOfBounds) {
        stackViewTouchHelper.resetAfterAnim(outOfBounds);
    }

    public static void resetState(StackViewTouchHelper stackViewTouchHelper, boolean z) {
        stackViewTouchHelper.resetState(z);
    }

    /**
     * Set whether the card could be recovered
     *
     * @param canRecoverSearchCard true means could recover, false not.
     */
    public static boolean setCanRecover(StackViewTouchHelper stackViewTouchHelper, boolean canRecoverSearchCard) {
        stackViewTouchHelper.isCanRecoverCard = canRecoverSearchCard;
        return canRecoverSearchCard;
    }

    public static boolean setEnabled(StackViewTouchHelper stackViewTouchHelper, boolean enabled) {
        stackViewTouchHelper.isInteractive = enabled;
        return enabled;
    }
    public static boolean setCombining(StackViewTouchHelper stackViewTouchHelper, boolean combing) {
        stackViewTouchHelper.isDetachLocked = combing;
        return combing;
    }

    public static boolean setAllowTouch(StackViewTouchHelper stackViewTouchHelper, boolean toTop) {
        stackViewTouchHelper.isSwipeAllowed = toTop;
        return toTop;
    }

    /**
     * Also drops mTouchView and resets the drag offset to zero.
     */
    private void resetStateFully() {
        resetState(true);
    }

    /**
     * mOnItemTouchListener must be set before this runs, because it is registered as given. The
     * touch slop comes from ViewConfiguration, so it scales with screen density.
     */
    private void attachToRecyclerView() {
        mTouchSlop = ViewConfiguration.get(mHnStackView.getContext()).getScaledTouchSlop();
        mHnStackView.addOnItemTouchListener(mOnItemTouchListener);
        mHnStackView.addOnChildAttachStateChangeListener(this);
    }
    public static StackItem setPendingItem(StackViewTouchHelper stackViewTouchHelper, StackItem mPendingItem) {
        stackViewTouchHelper.mMoveStackItem = mPendingItem;
        return mPendingItem;
    }

    public static int setAnimType(StackViewTouchHelper stackViewTouchHelper, int mAnimType) {
        stackViewTouchHelper.mAnimType = mAnimType;
        return mAnimType;
    }

    /**
     * Handles the release of a left swipe. With a pending item, the item is merged into the
     * current layer's item instead of deleted. If the big card must wait to move and the item is
     * not silently deletable, only the layout type is set and the listener is told; the adapter
     * item stays in place and the touch state is not reset. Otherwise the current layer's item is
     * deleted.
     */
    private void directDeleteWhenLeft(
            StackItemPosition handleStackItemInfo, boolean isCommonMaster, StackItem mPendingItem) {
        // Captured before the adapter changes, so onDelTopFinish receives the item that was on
        // top, not the one that replaced it.
        StackItem tempStackItem = mAdapter.getCurrentLayerStackItem();
        if (mTouchView == null) {
            HnLogger.error(TAG, "directDeleteWhenLeft, mTouchView is null");
            resetStateFully();
            return;
        }
        if (mPendingItem != null) {
            mAdapter.combineBaseStackItem(mAdapter.getStackItem(mAdapter.getCurrentLayer()), mPendingItem);
            mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            resetStateFully();
            mAnimType = ANIM_TYPE_NONE;
            mHnStackView.setLayoutType(0);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(tempStackItem);
            }
            // Runs last, after locks, layout type and touch state are reset, so queued animations
            // start on the updated adapter.
            executeAnimatePendingList();
            return;
        }
        if (mTouchView.needWaitBigCardToTransAnother(mIsRtl) && !isSilentDeletable(handleStackItemInfo)) {
            HnLogger.error(TAG, "directDeleteWhenLeft, needWaitBigCardToTransAnother");
            mAnimType = ANIM_TYPE_DELETE_STACK;
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "directDeleteWhenLeft: mTouchView.getStackItemView() is null");
                mAnimType = ANIM_TYPE_NONE;
                // This path returns without resetting state, so mTouchView stays set.
                return;
            }
            mHnStackView.setLayoutType(mTouchView.getStackItemView().getAnimLeftLayoutType(mIsRtl));
            if (isCommonMaster) {
                mHnStackView.getListener().swipeDeleteCard(tempStackItem, mTouchView.getDeleteCardType());
            }
            mAnimType = ANIM_TYPE_NONE;
        } else {
            HnLogger.error(TAG, "directDeleteWhenLeft, else");
            if (isCommonMaster) {
                mHnStackView.getListener().swipeDeleteCard(tempStackItem, mTouchView.getDeleteCardType());
            }
            mAdapter.deleteStackItem(mAdapter.getStackItem(mAdapter.getCurrentLayer()));
            mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            resetStateFully();

            mAnimType = ANIM_TYPE_NONE;
            mHnStackView.setLayoutType(0);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(tempStackItem);
            }
            executeAnimatePendingList();
        }
    }

    /**
     * 加载当前动画关联的双层重叠卡片的叠卡状态
     */
    private void initTouchAnimViews() {
        // Collects the views the swipe animation moves together. The bottom main view is the first
        // container of the next layer; it is cleared first so a one-layer stack does not keep a
        // view from an earlier gesture. The top container is the base card's master container. The
        // bottom view is the secondary card's container, or the small weather card when there is
        // no secondary.
        if (mTouchView == null) {
            return;
        }
        mBottomMainView = null;
        if (mAdapter.getLayerCount() > 1) {
            StackItem nextItem = mAdapter.getStackItem(mAdapter.getNextLayer());
            if (nextItem != null) {
                int nextIndex = nextItem.positionArray[0];
                mBottomMainView = mHnStackView.getContainerViewAtIndex(nextIndex);
            }
        }
        HnStackItemContainerView topContainer = null;
        CardView bottomView = null;
        if (mAdapter.getBaseCard() != null) {
            topContainer = (mAdapter.getBaseCard().getMasterCardView() == null ? null
                    : mAdapter.getBaseCard().getMasterCardView().getParentContainerView());
            bottomView = (mAdapter.getBaseCard().getSecondaryCardView() == null
                        ? mAdapter.getBaseCard().getSmallWeatherCardView()
                        : mAdapter.getBaseCard().getSecondaryCardView().getParentContainerView());
        }
        HnSleeveVhView mSleeveVhView = mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());
        mTouchView.initAnimViews(mIsRtl, mBottomMainView, topContainer, bottomView, mSleeveVhView);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            // Nulling after recycle prevents a second recycle of the same tracker.
            mVelocityTracker = null;
        }
    }

    /**
     * Unlike resetState, this keeps mCurrentViewHolder, mTouchView, mAnimType and mDragOffset.
     */
    private void resetPendingViews() {
        isTouchMargin = false;
        mBottomMainView = null;
        topContainerView = null;
        backCardView = null;
        bottomContainer = null;
    }

    /**
     * The previous tracker is recycled before a new one is obtained, so a new gesture never reuses
     * old samples.
     */
    public void obtainVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
    }
    public static HnStackItemContainerView setPendingContainerView(
            StackViewTouchHelper stackViewTouchHelper, HnStackItemContainerView mPendingHandleContainerView) {
        stackViewTouchHelper.mPendingContainerView = mPendingHandleContainerView;
        return mPendingHandleContainerView;
    }

    public static void directReplaceWhenLeft(StackViewTouchHelper stackViewTouchHelper, StackItemPosition handleStackItemInfo,
            boolean isCommonMaster, StackItem mPendingItem) {
        stackViewTouchHelper.directReplaceWhenLeft(handleStackItemInfo, isCommonMaster, mPendingItem);
    }

    public static int setActivePointerIndex(StackViewTouchHelper stackViewTouchHelper, int mActivePointerIndex) {
        stackViewTouchHelper.mActivePointerIndex = mActivePointerIndex;
        return mActivePointerIndex;
    }
    /**
     * 初始化合并动画的视图
     */
    private void initCombineAnimViews(boolean isSWipeRight, StackItem deleteItem) {
        if (mTouchView == null || deleteItem == null) {
            return;
        }
        mTouchView.initCombineAnimViews(mIsRtl, deleteItem.getMasterCardView(), deleteItem.getSecondaryCardView());
    }

    public static int getItemIndex(StackViewTouchHelper stackViewTouchHelper, RecyclerView.ViewHolder viewHolder) {
        return stackViewTouchHelper.getSwipeDirection(viewHolder);
    }

    public static SwipeAnimator createRecoverAnimator(StackViewTouchHelper stackViewTouchHelper, RecyclerView.ViewHolder viewHolder, boolean outOfBounds) {
        return stackViewTouchHelper.createRecoverAnimator(viewHolder, outOfBounds);
    }

    public static float setDragOffset(StackViewTouchHelper stackViewTouchHelper, float dragOffset) {
        stackViewTouchHelper.mDragOffset = dragOffset;
        return dragOffset;
    }

    public void setTouchedViewHolder(@Nullable RecyclerView.ViewHolder viewHolder, int mActivePointerIndex) {
        // Repeating the same holder and pointer index changes nothing: the recover animation is
        // not cancelled and the parent's intercept flag is not requested again.
        if (viewHolder == mCurrentViewHolder && mActivePointerIndex == this.mActivePointerIndex) {
            return;
        }
        // Any recover animation on the incoming holder is cancelled and marked as swiping before
        // the holder is switched.
        cancelRecoverAnim(viewHolder, true);
        // keep only the movement flags up to the byte of the given pointer index
        int actionState = DIRECTION_FLAG_COUNT * mActivePointerIndex + DIRECTION_FLAG_COUNT;
        int actionStateMask = (1 << (actionState)) - 1;
        this.mActivePointerIndex = mActivePointerIndex;

        // A null viewHolder leaves mCurrentViewHolder and mTouchState as they were, so the
        // intercept flag below follows the previously tracked holder.
        if (viewHolder != null) {
            mTouchState = (swipeCallback.getAbsoluteMovementFlags(mHnStackView, viewHolder) & actionStateMask)
                    >> (this.mActivePointerIndex * DIRECTION_FLAG_COUNT);
            mCurrentViewHolder = viewHolder;
        }
        final ViewParent rvParent = mHnStackView.getParent();
        if (rvParent != null) {
            // While a holder is tracked, the parent is asked not to intercept, so the gesture
            // stays with the stack view.
            rvParent.requestDisallowInterceptTouchEvent(mCurrentViewHolder != null);
        }
        mHnStackView.invalidate();
    }

    public static void deleteStackView2(StackViewTouchHelper stackViewTouchHelper,
            StackItemPosition handleStackItemInfo, boolean isSilent, StackItem oldStackItem, StackItem newStackItem) {
        stackViewTouchHelper.directDeleteCombineWhenLeft(handleStackItemInfo, isSilent, oldStackItem, newStackItem);
    }

    public static void directDeleteWhenLeft(StackViewTouchHelper stackViewTouchHelper, StackItemPosition handleStackItemInfo,
            boolean isHorOrShellCase, StackItem mPendingItem) {
        stackViewTouchHelper.directDeleteWhenLeft(handleStackItemInfo, isHorOrShellCase, mPendingItem);
    }

    public static void setCombineTarget(StackViewTouchHelper stackViewTouchHelper, boolean toTop, StackItem item) {
        stackViewTouchHelper.setCombineTarget(toTop, item);
    }

    private boolean isCurrentLayerItem(StackItemPosition handleStackItemInfo) {
        if (handleStackItemInfo == null) {
            return false;
        }
        return handleStackItemInfo.getStackItem() == mAdapter.getCurrentLayerStackItem();
    }

    /**
     * Only an animator bound to this holder is cancelled, but the reference is dropped in every
     * case.
     */
    public void cancelRecoverAnim(RecyclerView.ViewHolder holder, boolean isMultiTouch) {
        if (mRecoverAnimator != null && mRecoverAnimator.holder == holder) {
            // The OR keeps an earlier true; a later false never clears it.
            mRecoverAnimator.isSwiping |= isMultiTouch;
            if (!mRecoverAnimator.cancelled) {
                mRecoverAnimator.cancel();
            }
        }
        mRecoverAnimator = null;
    }

    /**
     * When keepState is true, the end callback calls resetState(false), which keeps mTouchView and
     * mDragOffset for the next gesture.
     */
    private SwipeAnimator createRecoverAnimator(final RecyclerView.ViewHolder holder, final boolean keepState) {
        mAnimType = ANIM_TYPE_RECOVER;
        if (mTouchView.getStackItemView() != null) {
            mHnStackView.setLayoutType(mTouchView.getStackItemView().getAnimLeftLayoutType(mIsRtl));
        }
        SwipeAnimator animator = new SwipeAnimator(mHnStackView, holder, 0, mAnimType, mAdapter, mDy, mDx,
                mIsRtl, mTouchView) {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Touch state and layout type are reset and pending animations run before
                // super.onAnimationEnd. The recover flag is checked only after super returns.
                resetState(!keepState);
                mRecoverAnimator = null;
                mAnimType = ANIM_TYPE_NONE;
                mHnStackView.setLayoutType(0);
                executePendingAnimations(StackViewTouchHelper.this);
                super.onAnimationEnd(animation);
                if (!isRecovering) {
                    HnLogger.info(TAG, "onAnimationEnd: mIsDoingRecoverAnim is false");
                    adapter.isDoingRecoverAnim = false;
                }
            }
        };

        return animator;
    }

    /**
     * Delegates to setCombineTarget with no item.
     */
    private void resetAfterAnim(boolean outOfBounds) {
        setCombineTarget(outOfBounds, null);
    }

    /**
     * Same flow as the final branch of directDeleteWhenLeft, but the handled item is replaced by
     * the pending item instead of being deleted.
     */
    private void directReplaceWhenLeft(
            StackItemPosition handleStackItemInfo, boolean isCommonMaster, StackItem mPendingItem) {
        StackItem tempStackItem = mAdapter.getCurrentLayerStackItem();
        if (mTouchView == null) {
            HnLogger.error(TAG, "directDeleteWhenLeft, mTouchView is null");
            resetStateFully();
            return;
        }
        HnLogger.error(TAG, "directDeleteWhenLeft, else");
        if (isCommonMaster) {
            mHnStackView.getListener().swipeDeleteCard(tempStackItem, mTouchView.getDeleteCardType());
        }
        mAdapter.replaceStackItem(handleStackItemInfo, mPendingItem);
        mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
        resetStateFully();
        mAnimType = ANIM_TYPE_NONE;
        mHnStackView.setLayoutType(0);
        if (delTopListener != null) {
            delTopListener.onDelTopFinish(tempStackItem);
        }
        executeAnimatePendingList();
    }

    public void setDelTopListener(HnStackViewDelTopListener listener) {
        delTopListener = listener;
    }

    /**
     * Returns null when no replacement view is found, so callers must handle null. isSilent only
     * decides whether the animation views are prepared first.
     */
    private AnimatorSet createDisappearAnimator(StackItem oldStackItem,
                                                StackItem newStackItem, boolean isSilent) {
        HnStackItemContainerView topView = getSilentReplaceView(oldStackItem, newStackItem);
        if (isSilent) {
            initAnimViews(topView);
            HnLogger.info(TAG, "getDisappearAnimator, oldStackItem " + oldStackItem
                    + " newStackItem " + newStackItem
                    + " containerView " + topView
                    + ", isBottomAnim = " + isSilent);
        }
        if (topView != null && topView.getStackItemView() != null) {
            // newStackItem and its master card are non-null here, because getSilentReplaceView
            // returns a view only after checking both.
            AnimatorSet v = topView.createSilentReplaceAnimator(newStackItem.getMasterCardView(), this,
                            mHnStackView, newStackItem, mIsRtl, SILENCE_REPLACE_2, 0f);
            return v;
        }
        HnLogger.error(TAG, "getDisappearAnimator, mTouchView.getStackItemView() is null");
        return null;
    }
    public void setRtl(boolean isRtl) {
        mIsRtl = isRtl;
    }

    /**
     * 加载当前动画关联的双层重叠卡片的叠卡状态
     */
    private void initAnimViews(HnStackItemContainerView stackItemContainerView) {
        if (stackItemContainerView == null) {
            return;
        }
        mBottomMainView = null;
        if (mAdapter.getLayerCount() > 1) {
            StackItem nextItem = mAdapter.getStackItem(mAdapter.getNextLayer());
            if (nextItem != null) {
                int nextIndex = nextItem.positionArray[0];
                mBottomMainView = mHnStackView.getContainerViewAtIndex(nextIndex);
            }
        }
        HnStackItemContainerView topContainer = null;
        CardView bottomView = null;
        if (mAdapter.getBaseCard() != null) {
            topContainer = (mAdapter.getBaseCard().getMasterCardView() == null ? null
                    : mAdapter.getBaseCard().getMasterCardView().getParentContainerView());
            bottomView = (mAdapter.getBaseCard().getSecondaryCardView() == null
                    ? mAdapter.getBaseCard().getSmallWeatherCardView()
                    : mAdapter.getBaseCard().getSecondaryCardView().getParentContainerView());
        }
        HnSleeveVhView mSleeveVhView = mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());
        stackItemContainerView.initAnimViews(mIsRtl, mBottomMainView, topContainer, bottomView, mSleeveVhView);
    }
    /**
     * Applies only when the new item has no secondary card or its master is a base card. It
     * returns the container of whichever old card does not match the new master's id. Example: if
     * the new master's id equals the old master's id, the old secondary's container is returned.
     * The master is checked first, so if both ids match, the secondary's container wins.
     */
    private HnStackItemContainerView getSilentReplaceView(StackItem oldStackItem,
                                                  StackItem newStackItem) {
        if (oldStackItem == null || newStackItem == null) {
            HnLogger.error(TAG, "getSilentReplaceView: oldStackItem or newStackItem is null");
            return null;
        }
        if (newStackItem.getMasterCardView() == null) {
            HnLogger.error(TAG, "getSilentReplaceView: oldStackItem or newStackItem.mMasterCardView is null");
            return null;
        }
        boolean hasTypeChange = !newStackItem.hasSecondaryCardView()
                || newStackItem.getMasterCardView().isBaseCard();
        if (hasTypeChange) {
            String viewId = newStackItem.getMasterCardView().getHnStackViewItemViewId();
            if (oldStackItem.getMasterCardView() != null
                    && oldStackItem.getSecondaryCardView() != null
                    && TextUtils.equals(oldStackItem
                    .getMasterCardView().getHnStackViewItemViewId(), viewId)) {
                return oldStackItem.getSecondaryCardView().getParentContainerView();
            }
            if (oldStackItem.getSecondaryCardView() != null
                    && oldStackItem.getMasterCardView() != null
                    && TextUtils.equals(oldStackItem
                    .getSecondaryCardView().getHnStackViewItemViewId(), viewId)) {
                return oldStackItem.getMasterCardView().getParentContainerView();
            }
        } else {
            HnLogger.error(TAG, "getSilentReplaceView: oldStackItem or newStackItem.mMasterCardView is null");
            return null;
        }
        HnLogger.info(TAG, "getSilentReplaceView: return null");
        return null;
    }

    /**
     * With isNeedResetViews false, mTouchView and mDragOffset survive, so a recover can end
     * without losing the dragged view.
     */
    private void resetState(boolean isNeedResetViews) {
        isTouchMargin = false;
        mCurrentViewHolder = null;
        mBottomMainView = null;
        topContainerView = null;
        backCardView = null;
        bottomContainer = null;
        mAnimType = ANIM_TYPE_NONE;
        if (isNeedResetViews) {
            mTouchView = null;
            mDragOffset = 0.0f;
        }
    }

    /**
     * The adapter and animator locks are released before executePendingList; while the locks are
     * held, the queued work would not run. With no adapter or view, nothing is released.
     */
    private void executeAnimatePendingList() {
        if (mAdapter == null || mHnStackView == null) {
            return;
        }
        mAdapter.resetAnimateLock(1);
        mHnStackView.mHnStackAnimator.releaseLock(3, 1);
        mHnStackView.mHnStackAnimator.executePendingList(true);
        mAdapter.isDoingRecoverAnim = false;
        HnLogger.info(TAG, "executeAnimatePendingList: release LOCK and mIsDoingRecoverAnim is false");
    }
    public void deleteStackView5(StackItemPosition handleStackItemInfo, boolean isCommonChange, boolean isAnimEnable) {
        deleteStackView4(handleStackItemInfo, isCommonChange, isAnimEnable, null);
    }
    /**
     * True when the item has no secondary card or its secondary is a weather card. False for a
     * null position or item.
     */
    private boolean isSilentDeletable(StackItemPosition handleStackItemInfo) {
        if (handleStackItemInfo == null || handleStackItemInfo.getStackItem() == null) {
            return false;
        }
        if (handleStackItemInfo.getStackItem().getSecondaryCardView() == null) {
            return true;
        }
        return handleStackItemInfo.getStackItem().getSecondaryCardView().isWeatherCard();
    }

    public boolean isRecoverAnimRunning() {
        if (mRecoverAnimator == null) {
            return false;
        }
        return mRecoverAnimator.cancelled;
    }
    /**
     * @param handleStackItemInfo 操作储存数据类
     * @param isMasterCard true是删大，false是删小
     * @param isAnimEnable 决定删除动画的类型
     * @param oldStackItem 新旧数据替换时使用
     * @param newStackItem 新旧数据替换时使用
     */
    public void deleteStackView3(StackItemPosition handleStackItemInfo, boolean isMasterCard,
                                 boolean isAnimEnable, StackItem oldStackItem, StackItem newStackItem) {
        if (handleStackItemInfo == null || handleStackItemInfo.getStackItem() == null) {
            HnLogger.info(TAG, "deleteStackView(5p) pos is null");
            return;
        }
        HnLogger.info(TAG, "deleteStackView(5p) updateStackItem");
        if (mRecoverAnimator != null) {
            SwipeAnimator animator = mRecoverAnimator;
            mRecoverAnimator = null;
            animator.end();
        }
        StackItem stackItem = handleStackItemInfo.getStackItem();
        // A missing master card, a big base layout or a missing stack strategy only resets the
        // touch state. Nothing is removed.
        if (stackItem.getMasterCardView() == null || stackItem.getMasterCardView().isBigBaseLayout()
                || stackItem.getMasterCardView().getStackStrategy() == null) {
            HnLogger.error(TAG, "deleteStackView MasterCard is null or is bigBaseLayout!");
            this.resetStateFully();
            return;
        }
        HnLogger.info(TAG, "deleteStackView start");

        boolean mIsOpenState;
        RecyclerView rv = mHnStackView;
        RecyclerView.LayoutManager mLayoutManager = rv == null ? null : rv.getLayoutManager();
        // mIsOpenState is true only when the layout manager is an HnStackViewLayoutManager whose
        // state is CLOSE.
        if (rv == null || !(mLayoutManager instanceof HnStackViewLayoutManager)) {
            mIsOpenState = false;
        } else {
            HnStackViewLayoutManager multiManager = (HnStackViewLayoutManager) mLayoutManager;
            mIsOpenState = multiManager.getState() == HnStackViewLayoutManager.State.CLOSE;
        }
        // Items that are not on the current layer, or any item while mIsOpenState is false, are
        // removed directly with no animation.
        if (!mIsOpenState || !isCurrentLayerItem(handleStackItemInfo)) {
            HnLogger.info(TAG, "deleteStackView: Silent delete or doOpenStateAnimation");
            removeStackItem(handleStackItemInfo, isMasterCard);
            mAnimType = ANIM_TYPE_NONE;
            if (mHnStackView != null) {
                mHnStackView.setLayoutType(0);
            }
            return;
        }
        HnStackViewItemView stackViewItemView = isMasterCard
                ? stackItem.getMasterCardView()
                : stackItem.getSecondaryCardView();
        if (stackViewItemView == null) {
            HnLogger.error(TAG,
                    "stackViewItemView is null, silent deleteStackView, isMasterCard = " + isMasterCard);
            resetStateFully();
            return;
        }
        HnLogger.info(TAG, "deleteStackView: mTouchView = stackViewItemView.getParentContainerView");
        // initTouchAnimViews reads mTouchView, so mTouchView must be assigned first.
        mTouchView = stackViewItemView.getParentContainerView();
        initTouchAnimViews();
        // The animation type is set before the null checks. Both failure paths go through
        // resetState, which puts it back to ANIM_TYPE_NONE.
        mAnimType = isAnimEnable ? ANIM_TYPE_DELETE_TOP : SILENCE_REPLACE_2;
        if (mTouchView == null) {
            HnLogger.error(TAG, "deleteStackView: mTouchView is null");
            this.resetStateFully();
            return;
        }
        if (mTouchView.getStackItemView() == null) {
            HnLogger.error(TAG, "deleteStackView: mTouchView.getStackItemView() is null");
            this.resetStateFully();
            return;
        }
        if (mHnStackView != null) {
            mHnStackView.setLayoutType(mTouchView.getStackItemView().getAnimLeftLayoutType(mIsRtl));
        }
        final StackItemPosition stackItemPositionInfo = handleStackItemInfo;
        final StackItem oldItem = oldStackItem;
        final StackItem newItem = newStackItem;
        // The animator takes mCurrentViewHolder as it is now, which may be null when no touch is
        // in progress.
        SwipeAnimator animator = new SwipeAnimator(mHnStackView,
                mCurrentViewHolder, 0, mAnimType, mAdapter,
                mDy, mDx, mIsRtl, mTouchView) {
            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "leftReleaseAnimation onAnimationStart");
                super.onAnimationStart(animation);
                if (getDelTopListener(StackViewTouchHelper.this) != null) {
                    getDelTopListener(StackViewTouchHelper.this).onDelTopStart(adapter.getCurrentLayerStackItem());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HnLogger.info(TAG, "leftReleaseAnimation onAnimationStart");
                // The field is cleared before the delete work runs, so nothing triggered from here
                // treats this animator as a recover animation still running.
                mRecoverAnimator = null;
                // The delete or combine is done only once the animation has ended, with isSilent
                // false, and the touch state is reset after it.
                deleteStackView2(StackViewTouchHelper.this, stackItemPositionInfo,
                        false, oldItem, newItem);
                resetTouchState(StackViewTouchHelper.this);
                super.onAnimationEnd(animation);
            }
        };
        animator.start();
    }

}
