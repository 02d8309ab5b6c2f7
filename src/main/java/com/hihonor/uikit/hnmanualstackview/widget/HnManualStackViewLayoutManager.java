/*
 * Lays out a RecyclerView's cards as a vertical stack in four modes and moves cards between them.
 * In CLOSE it places up to four cards at the top padding, one over another, with fixed
 * TransBuilder transforms. In OPEN, vertical scrolling moves mVerticalOffset, and
 * fillLayoutForScroll sorts every visible card into a folded top band, a scrolling middle band or
 * a folded bottom band, then hands each card to the transition listener for its per-card
 * transform. EXPAND and COLLAPSE store the recycler and start HnStackViewStateChangeAnimator; the
 * fillVertical*State methods then place cards between their closed and open positions using the
 * stack view's animated fraction. A card's layer index maps to an adapter position relative to the
 * adapter's current layer, in reverse when mIsScrollDown is true. Handler messages close the stack
 * after a long enough overscroll, and an AnimatorSet springs an overscroll back once scrolling
 * goes idle.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.R;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnTransitionListener;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnTransitionListenerImp;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 LayoutManager，负责卡片堆叠的布局、动画及滚动逻辑。
 *
 */
public class HnManualStackViewLayoutManager extends LinearLayoutManager {
    /**
     * Lower bound that the constructor passes to setMaxLayerCount. It is also the number of slots
     * kept back from mMaxItemCountInScreen in the expand and collapse fills, and the layer count
     * above which the closed layout adds a previous card.
     */
    private static final int MIN_LAYER_COUNT = 2;

    /**
     * Starting value for mMaxItemCountInScreen; updateStackInfo replaces it with the value from
     * the stack info.
     */
    private static final int DEFAULT_MAX_ITEM_COUNT = 8; // 默认最大可见数量

    private static final float DEFAULT_NORMAL_VIEW_GAP = 20; // 堆叠默认间距

    /**
     * How long a scheduled close message waits in mHandler before it is delivered. The finger must
     * stay down for this long, because onTouchEvent drops pending close messages on ACTION_UP or
     * ACTION_CANCEL.
     */
    private static final long ASYNC_DELAY_MILLIS = 500;

    /**
     * Posted when the user overscrolls past the start of the list (negative dy), through
     * scheduleScrollClose(true).
     */
    private static final int MSG_SCROLL_CLOSE_UP = 4;

    /**
     * Posted when the user overscrolls past topMaxValue at the end of the list, through
     * scheduleScrollClose(false).
     */
    private static final int MSG_SCROLL_CLOSE_DOWN = 5;

    private static final int DEFAULT_MAX_LAYER_COUNT = 4;

    /**
     * Public vertical scale for the second card. This class never reads it; it sets the second
     * layer's scale through SECOND_CARD_SCALE_Y_VALUE.
     */
    public static final float INIT_SECOND_CARD_SCALE_Y = 0.9f;

    private static final String TAG = "HnStackLayoutManager";

    private static final float NORMAL_SCALE = 1.0f;

    private static final float NORMAL_ALPHA = 1.0f;

    private static final float FULL_SCALE = 1.0f;

    /**
     * Scale given to both axes of mFirstLayerTrans, so the card just behind the top card in the
     * closed stack is drawn at 90 percent size.
     */
    private static final float SECOND_CARD_SCALE = 0.9f;

    private static final float SECOND_CARD_SCALE_X = 0.9f;

    private static final float SECOND_CARD_SCALE_Y_VALUE = 0.9f;

    /**
     * Scale of mClosedBottomTrans, which layoutNormal applies to the top card when mLayoutType is
     * 1.
     */
    private static final float BOTTOM_CARD_SCALE = 0.95f;

    private static final float BOTTOM_CARD_SCALE_Y = 0.95f;

    private static final float FULL_ALPHA = 1.0f;

    private static final float FULL_ALPHA_Y = 1.0f;

    private static final float ZERO_VALUE = 0.0f;

    private static final int INVALID_INDEX = -1;

    // 动画相关的4个层级
    private static final int LAYER_TOP = 0;

    /**
     * Values passed as addIndex to layoutStackItem. layoutNormal uses the same number to pick a
     * transform, and addViewAtIndex puts any value other than 0 behind the views already added.
     */
    private static final int LAYER_SECOND = 1;

    private static final int LAYER_THIRD = 2;

    private static final int LAYER_BOTTOM = 3;

    /**
     * Shares the value 3 with LAYER_BOTTOM and LAYER_BOTTOM_THIRD, so layoutNormal gives the
     * closed bottom-third card the same transform as index 3.
     */
    private static final int LAYER_CLOSE_BOTTOM = 3;

    /**
     * Shares the value 2 with LAYER_THIRD, so the previous card in the closed stack receives
     * mSecondLayerTrans in layoutNormal.
     */
    private static final int LAYER_PRE = 2;

    private static final int LAYER_PRE_2 = 2;

    private static final int LAYER_BOTTOM_THIRD = 3;

    /**
     * addViewAtIndex appends a view only when addIndex equals this value, which places the top
     * card last and therefore draws it above the others.
     */
    private static final int STATE_FIRST = 0;

    /**
     * Used as a card index in setCardAlphaByState, so a top or bottom stack card fades between the
     * second layer's initial alpha and the stack alpha.
     */
    private static final int STATE_SECOND = 1;

    private static final int STATE_THIRD = 2;

    /**
     * Duration of the spring-back AnimatorSet built in startStretchStopAnimation.
     */
    private static final long ANIMATION_DURATION_MILLIS = 400;

    /**
     * Overscroll distance in dp that must be reached before a close message is scheduled. The
     * constructor converts it to pixels, for example 100 dp at density 3 gives 300 px.
     */
    private static final int SCROLL_THRESHOLD_DP = 100;

    /**
     * Same number as the initial value of mScrollThreshold; the constructor overwrites that field
     * with the density-based value.
     */
    private static final int DEFAULT_SCROLL_THRESHOLD = 300;

    /**
     * Full scale, no translation and alpha 1. layoutNormal also applies it to the inner item view
     * of every container card so that only the container carries a transform.
     */
    private HnStackViewUtils.TransBuilder mNormalTrans;
    /**
     * Scale 0.9 and alpha 0, applied to layer index 1 in the closed stack when mLayoutType is not
     * 1, so the second card is hidden behind the top card.
     */
    private HnStackViewUtils.TransBuilder mFirstLayerTrans;
    /**
     * Scale 0.9 and alpha 0. After initTransBuilders the third, fourth and fifth layer fields
     * point to this same object, so a change to one field changes them all.
     */
    private HnStackViewUtils.TransBuilder mSecondLayerTrans;
    /**
     * Points to the same object as mClosedBottomTrans, so the translationY that
     * handleClosedStateLayout writes applies to both.
     */
    private HnStackViewUtils.TransBuilder mBottomStackTrans;
    /**
     * Points to the same object as mNormalTrans. layoutNormal applies it to layer 1 when
     * mLayoutType is 1 and mMoveType is not 1.
     */
    private HnStackViewUtils.TransBuilder mExpandNormalTrans;
    private HnStackViewUtils.TransBuilder mThirdLayerTrans;
    /**
     * Scale 0.95 with a negative translationY equal to the height above the bottom padding, which
     * lifts the card up by roughly its container's height. handleClosedStateLayout recomputes the
     * value from the current height on every closed layout.
     */
    private HnStackViewUtils.TransBuilder mClosedBottomTrans;
    private HnStackViewUtils.TransBuilder mFourthLayerTrans;
    private HnStackViewUtils.TransBuilder mFifthLayerTrans;
    // 布局数据的类型
    int mLayoutType = 0;

    // 移动数据的类型
    int mMoveType = 0;
    /**
     * Kept only to read resources and density in the constructor.
     */
    private Context mContext;

    private Resources mResources;

    /**
     * Pixels per dp. It converts the scroll threshold and the layer padding from the stack info.
     */
    private float mDensity = 1.0f;

    /**
     * Fades the top card in; startViewAnimator ends any previous run before it starts a new one.
     */
    private ValueAnimator mTopCardAnimator;

    /**
     * Chooses how getRealItemPosition and getLayerIndex map layers to adapter positions, which
     * fill method the expand and collapse states use, and which alpha formula runs.
     */
    private boolean mIsScrollDown = true;

    /**
     * When false, getExpandInitTransY returns 0, so expanding cards start from the animation
     * centre with no extra vertical offset.
     */
    private boolean mIsLongSlide = true;

    /**
     * Set by updateStackInfo and cleared at the end of handleClosedStateLayout. While it is false,
     * layoutNormal skips the per-layer transforms, so a closed relayout keeps transforms that an
     * animation has already applied.
     */
    boolean needsTransformReset;

    /**
     * Passed once to the expand or collapse animator callback and then set back to true, so
     * setAnimatorList(false) affects only the next transition.
     */
    private boolean shouldAnimate = true;

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. scheduleScrollClose posts nothing
     * unless it is true.
     */
    private boolean mIsTouch = false;

    private int mInitState = 0;

    /**
     * Current stack mode. canScrollVertically, handleScrollBy, getCardLeft and
     * getExpandedCardWidth all branch on it.
     */
    private State mState = State.CLOSE;

    /**
     * Used for every view holder lookup by adapter position. It must be set through
     * setRecyclerView before the animation-state and visible-holder methods run.
     */
    private RecyclerView mRecyclerView;

    /**
     * Recomputed at the end of every open-state fill. The collapse fills read it to decide whether
     * to lay out an extra top-stack card.
     */
    private boolean mIsTopStack = false;

    /**
     * Recomputed at the end of every open-state fill. The collapse fills read it to decide whether
     * to lay out an extra bottom-stack card.
     */
    private boolean mIsBottomStack = false;

    /**
     * Set by startViewAnimator and through setManagerTopAnimation. While it is true,
     * fillVerticalExpandStackUp resets only the transforms of card 0 and leaves the alpha the fade
     * animator is driving.
     */
    private boolean mIsTopAnimation = false;

    /**
     * Guard that makes startExpandAnimation return early while an expand is already running; the
     * animator side clears it through setIsExpandAnimationRunning.
     */
    private boolean mIsExpandAnimation = false;

    /**
     * Guard that makes startCollapseAnimation return early while a collapse is already running;
     * cleared through setIsCollapseAnimationRunning.
     */
    private boolean mIsCollapseAnimation = false;

    private int mTopCardLayer = 0;

    /**
     * Vertical gap between open cards. It is added to the card height to form the scroll pitch.
     * updateStackInfo sets it to the card gap minus the recommended margin, never below 0.
     */
    private float mNormalViewGap = 20f;

    /**
     * Overscroll distance in pixels, measured as the difference between mDragStartOffset and the
     * clamped mVerticalOffset, at which a close message is scheduled.
     */
    private int mScrollThreshold = 300;

    /**
     * Last scroll state passed to onScrollStateChanged. Any value other than 0 makes isTouchState
     * report true.
     */
    private int mScrollStateChangeValue = 0;

    // 一张maincard的scroll滑动的高度
    private float mOnceCompleteScrollLength = -1;

    /**
     * Number of card slots on screen in the open state, the folded layers included.
     * setMaxItemCountInScreen keeps it at 2 * maxLayerCount or more.
     */
    private int mMaxItemCountInScreen = DEFAULT_MAX_ITEM_COUNT;

    // 相邻层级卡片之间的纵向距离
    private float mLayerGapPx;

    /**
     * Recycler saved when an expand or collapse starts, so the fillVertical*State methods can lay
     * out cards outside a layout pass; they log and return while it is null.
     */
    private RecyclerView.Recycler mRecycler;

    /**
     * Card size in the closed state, used for measuring, for centring against the animation point
     * and as the base of the expand scale.
     */
    private int mCloseCardWidth;

    private int mCloseCardHeight;

    /**
     * Open card height. setLayerPadding uses it to turn the listener's minimum scale into extra
     * layer gap, and the collapse scale uses it as its base.
     */
    private int mOpenCardHeight;

    private int mOpenCardWidth;

    /**
     * Added on both sides of the open card width in getExpandedCardWidth and used in the EXPAND
     * left position.
     */
    private int mOpenCardSpacing; // 卡片间距

    private int mOpenContainerWidth;

    /**
     * Open container height. With mNormalViewGap it forms the scroll pitch during expand and
     * collapse, and it scales the long-slide start offsets.
     */
    private int mOpenContainerHeight;

    /**
     * Stack geometry and animation parameters. getExpandInitTransY and several translation methods
     * read it without a null check, so updateStackInfo must have run first.
     */
    private HnStackInfo mHnStackInfo;

    private boolean mHasStackInfo; // 是否设置了StackInfo

    /**
     * Base scale of layer 0 at the start of an expand; each deeper layer subtracts initScaleDelta
     * once.
     */
    private float initScale;

    private float initScaleDelta;

    /**
     * Starting alpha of layers 0, 1 and 2 during an expand; deeper layers start at 0.
     */
    private float firstLayerAlpha;

    private float secondLayerAlphaValue;

    private float thirdLayerAlphaValue;

    /**
     * Holds the spring-back animators. resetAnimatorSet always replaces it with an empty set, so
     * playTogether calls never pile up across runs.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    /**
     * Optional extra animators given to the next expand or collapse start and cleared right after.
     */
    private List<Animator> animatorList;

    // 弹性曲线, 展开弹性参数
    private int expandStiffness;

    // 弹性曲线, 展开阻尼阻尼
    private int expandDamping;

    // 弹性曲线, 收起弹性参数
    private int collapseStiffness;

    // 弹性曲线, 收起阻尼阻尼
    private int collapseDamping;

    /**
     * Number of folded layers in each of the top and bottom bands of the open stack;
     * setMaxLayerCount keeps it at 1 or more.
     */
    private int maxLayerCount;

    /**
     * Applies each open-state card's scale, alpha and rotation from layer index and scroll
     * progress, and supplies the minimum scale used in the gap sums.
     */
    private HnTransitionListener mHnTransitionListener;

    /**
     * View id of the card that createAnimStateStartPos(int, int) took its end state from; handed
     * to every listener call and cleared by onMoveEnd.
     */
    private String mLastStartChildInList = null;

    /**
     * Set once the adapter has put a card view into one of the stack's items.
     */
    boolean isItemViewBound;

    /**
     * Receives the delayed close messages. fillLayoutForScroll, scheduleScrollClose and
     * onTouchEvent post, test and remove them.
     */
    private Handler mHandler = new ScrollCloseHandler(this);

    /**
     * Static accessors that let the update listeners and the animator helpers read private scroll
     * and layout state without extra instance getters.
     */
    public static HnManualStackViewAdapter getManagerAdapter(HnManualStackViewLayoutManager cls) {
        return cls.mAdapter;
    }

    public static int getManagerCompleteSlidePos(HnManualStackViewLayoutManager cls) {
        return cls.mCompleteSlidePos;
    }

    public static int getManagerLayerPos(HnManualStackViewLayoutManager cls) {
        return cls.mLayerPos;
    }

    public static int getManagerMaxLayerCount(HnManualStackViewLayoutManager cls) {
        return cls.maxLayerCount;
    }

    public static HnTransitionListener getManagerTransitionListener(HnManualStackViewLayoutManager cls) {
        return cls.mHnTransitionListener;
    }

    public static float getManagerLayerOffset(HnManualStackViewLayoutManager cls) {
        return cls.mLayerOffset;
    }

    public static int getManagerDragStartOffset(HnManualStackViewLayoutManager cls) {
        return cls.mDragStartOffset;
    }

    public static int getManagerVerticalOffset(HnManualStackViewLayoutManager cls) {
        return cls.mVerticalOffset;
    }

    public static int getManagerLastVisiblePos(HnManualStackViewLayoutManager cls) {
        return cls.mLastVisiblePos;
    }

    public static int getManagerMaxItemCount(HnManualStackViewLayoutManager cls) {
        return cls.mMaxItemCountInScreen;
    }

    /**
     * Source of the current layer, the stack items and the hosting stack view. onLayoutChildren
     * uses it without a null check, so setAdapter must run before the first layout.
     */
    private HnManualStackViewAdapter mAdapter;

    /**
     * Fraction, in the range 0 to 1, of the way between the last whole card step and the next.
     * Each open fill sets it from mVerticalOffset.
     */
    private float mLayerOffset = ZERO_VALUE;
    /**
     * Scroll position in pixels, clamped to the range 0 to topMaxValue while scrolling.
     */
    private int mVerticalOffset;
    /**
     * Unclamped twin of mVerticalOffset. While the finger overscrolls it keeps moving, and the
     * difference between the two is the stretch that startStretchStopAnimation animates back.
     */
    private int mDragStartOffset;

    // 上一个固定VerticalOffset
    private int lastVerticalOffset;

    /**
     * Snapshots taken by adjustOpenStateCurrentLayer. Thirty percent of their difference shifts
     * the collapse start positions, so a collapse that begins mid-stretch starts from the
     * stretched spot.
     */
    private int lastDragStartOffset;

    /**
     * Number of whole card steps scrolled, that is floor(|mVerticalOffset| /
     * mOnceCompleteScrollLength).
     */
    private int mCompleteSlidePos = 0;

    /**
     * Equals mCompleteSlidePos, or one less when the offset lies exactly on a step boundary;
     * getSlidePosForStack returns it when eight... when four slots are on screen.
     */
    private int mSnapPos = 0;

    /**
     * Last layer index laid out in the open state, capped at getItemCount() - 1.
     */
    private int mLastVisiblePos;

    /**
     * Plain padding between folded layers, in pixels; the listener's scale term is added to it to
     * form mLayerGapPx.
     */
    private float mLayerPaddingPx;

    /**
     * Margin from the stack info. It is subtracted from the card gap and added to several
     * open-state y positions.
     */
    private int mRecommendMargin;

    /**
     * First layer index laid out in the open state, that is the deepest card of the top band.
     */
    private int mLayerPos;

    /**
     * Density has to be read before the threshold conversion, and the listener has to exist before
     * setMaxLayerCount so it gets the layer count.
     */
    public HnManualStackViewLayoutManager(Context context) {
        super(context);
        this.mContext = context;
        this.mResources = mContext.getResources();
        this.mDensity = mResources.getDisplayMetrics().density;
        this.mScrollThreshold = (int) (SCROLL_THRESHOLD_DP * mDensity);

        // The layout manager has no size yet at this point, so the closed bottom translation built
        // here is provisional until handleClosedStateLayout recomputes it.
        initTransBuilders();
        initTransitionListener();

        setMaxLayerCount(MIN_LAYER_COUNT);

        initScaleAndAlphaValues();
    }

    /**
     * Cancels whatever the current set is running and starts from an empty set, so a new
     * spring-back run never replays animators added for an earlier one.
     */
    private void resetAnimatorSet() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
    }

    /**
     * Layer index of the last card in the middle band, capped at the last item. Example: 8 slots,
     * 2 layers, mCompleteSlidePos 3 and 20 items give min(3 + 5, 19) = 8.
     */
    private int getLastLayerIndex() {
        return Math.min(mCompleteSlidePos
                + (mMaxItemCountInScreen - maxLayerCount * 2 + 1), getItemCount() - 1);
    }

    /**
     * Returns the height to pass as heightUsed so that measureChildWithMargins, which also
     * subtracts padding, leaves exactly the card height. Example: height 1000, padding 40 and card
     * 600 give 360, and 1000 - 40 - 360 = 600. With no card height known it returns 0 and the
     * child gets the whole space.
     */
    private int getAvailableHeight() {
        int cardHeightUsed;
        if (getState() == State.OPEN) {
            cardHeightUsed = mOpenContainerHeight;
        } else {
            cardHeightUsed = mCloseCardHeight;
        }
        int heightUsed = getPaddingTop() + getPaddingBottom();
        return cardHeightUsed > 0 ? (getHeight() - cardHeightUsed - heightUsed) : 0;
    }

    /**
     * Same used-space trick for width: the child is left with getExpandedCardWidth, which in OPEN
     * and EXPAND includes the spacing on both sides.
     */
    private int getAvailableWidth() {
        int cardWidthUsed = getExpandedCardWidth();
        int cardWidthUsed2 = getPaddingStart() + getPaddingEnd();
        return cardWidthUsed > 0 ? (getWidth() - cardWidthUsed - cardWidthUsed2) : 0;
    }

    /**
     * Reads the expand start scale and alpha per layer and the spring stiffness and damping
     * values; mResources must already be set.
     */
    private void initScaleAndAlphaValues() {
        initScale = getDimensionFloat(R.dimen.expand_init_scale);
        initScaleDelta = getDimensionFloat(R.dimen.expand_init_scale_delta);
        firstLayerAlpha = getDimensionFloat(R.dimen.expand_first_layer_alpha);
        secondLayerAlphaValue = getDimensionFloat(R.dimen.expand_second_layer_alpha);
        thirdLayerAlphaValue = getDimensionFloat(R.dimen.expand_third_layer_alpha);
        expandStiffness = mResources.getInteger(R.integer.spring_interpolator_expand_stiffness);
        expandDamping = mResources.getInteger(R.integer.spring_interpolator_expand_damping);
        collapseStiffness =
                mResources.getInteger(R.integer.spring_interpolator_collapse_stiffness);
        collapseDamping = mResources.getInteger(R.integer.spring_interpolator_collapse_damping);
    }

    /**
     * Builds the closed-stack transforms. Several fields end up pointing to shared objects, so
     * editing one builder changes every alias.
     */
    private void initTransBuilders() {
        mNormalTrans = new HnStackViewUtils.TransBuilder(
                FULL_SCALE, FULL_SCALE, ZERO_VALUE, ZERO_VALUE, NORMAL_ALPHA);
        mFirstLayerTrans = new HnStackViewUtils.TransBuilder(
                SECOND_CARD_SCALE, SECOND_CARD_SCALE, ZERO_VALUE, ZERO_VALUE, 0.0f);
        mSecondLayerTrans = new HnStackViewUtils.TransBuilder(
                SECOND_CARD_SCALE_X, SECOND_CARD_SCALE_Y_VALUE, ZERO_VALUE, ZERO_VALUE, 0.0f);
        mClosedBottomTrans = new HnStackViewUtils.TransBuilder(
                BOTTOM_CARD_SCALE, BOTTOM_CARD_SCALE_Y,
                ZERO_VALUE,
                (getHeight() - getPaddingBottom()) * -1, NORMAL_ALPHA);
        mExpandNormalTrans = mNormalTrans;
        mFourthLayerTrans = mThirdLayerTrans = mFifthLayerTrans = mSecondLayerTrans;
        mBottomStackTrans = mClosedBottomTrans;
    }

    /**
     * Creates the default per-card transition applied in the open state.
     */
    private void initTransitionListener() {
        mHnTransitionListener = new HnTransitionListenerImp();
    }

    /**
     * Cancels a spring-back only when no close message is pending, so a scheduled close is not
     * paired with a cancelled animation set.
     */
    private void cancelPendingStateIdle() {
        if (!mHandler.hasMessages(MSG_SCROLL_CLOSE_UP)
                && !mHandler.hasMessages(MSG_SCROLL_CLOSE_DOWN)) {
            resetAnimatorSet();
        }
    }

    private void cancelAnimatorSet() {
        resetAnimatorSet();
    }

    /**
     * Animates the overscroll back from mDragStartOffset to mVerticalOffset over 400 ms. Each
     * visible card gets its own ValueAnimator with a layer listener, and one extra animator
     * updates the shared offset through OffsetUpdateListener. onScrollStateChanged calls it when
     * scrolling goes idle with the two offsets still different.
     */
    private void startStretchStopAnimation() {
        if (mRecyclerView == null) {
            Log.e(TAG, "mRecyclerView is null when onStretchStop!! return");
            return;
        }
        resetAnimatorSet();
        // Converts both visible adapter positions into layer indices; the loop then walks every
        // layer from the first visible to the last visible.
        int layerPos = getLayerIndex(findFirstVisibleItemPosition());
        int firstPos = getLayerIndex(findLastVisibleItemPosition());

        // Number of empty slots in the bottom band once the list end has scrolled into view.
        // Example: 8 slots, 2 layers, 10 items and slide 6 give max(8 - 2 + 1 - 4 + 1, 0) = 4.
        int filledCount = Math.max(mMaxItemCountInScreen
                - maxLayerCount + 1 - (getItemCount() - mCompleteSlidePos) + 1, 0);
        for (int count = layerPos; count <= firstPos; count++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView
                    .findViewHolderForAdapterPosition(getRealItemPosition(count));
            // A layer with no bound view holder is skipped, so only attached cards get an
            // animator.
            View itemView = viewHolder != null ? viewHolder.itemView : null;
            if (itemView == null) {
                continue;
            }
            ValueAnimator createAnimator = ValueAnimator.ofInt(mDragStartOffset, mVerticalOffset);
            createAnimator.addUpdateListener(new StackLayerAnimatorUpdateListener(this,
                    count, itemView, layerPos, firstPos, filledCount, createAnimator));
            mAnimatorSet.playTogether(createAnimator);
        }
        // 立即同步成目标值在下一帧会产生跳闪
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mDragStartOffset, mVerticalOffset);
        // Moves the shared offset along with the per-card animators so the stretch shrinks
        // gradually instead of snapping to the target on the next frame.
        valueAnimator.addUpdateListener(new OffsetUpdateListener(this));
        mAnimatorSet.playTogether(valueAnimator);
        mAnimatorSet.setDuration(ANIMATION_DURATION_MILLIS);
        mAnimatorSet.start();
    }

    /**
     * Snapshots the current offsets for the collapse translations, then moves the adapter's
     * current layer to the last middle card when scrolling down or to the first fully slid card
     * when scrolling up. Because getRealItemPosition counts from the current layer, zeroing both
     * offsets afterwards keeps that card at the reference position.
     */
    public void adjustOpenStateCurrentLayer() {
        lastVerticalOffset = mVerticalOffset;
        lastDragStartOffset = mDragStartOffset;
        if (mIsScrollDown) {
            mAdapter.setCurrentLayer(getRealItemPosition(getLastLayerIndex()));
        } else {
            mAdapter.setCurrentLayer(getRealItemPosition(mCompleteSlidePos));
        }
        resetAnimatorSet();
        mVerticalOffset = 0;
        mDragStartOffset = 0;
    }

    /**
     * Vertical scroll events reach scrollVerticallyBy only in OPEN; the other states are driven by
     * the state-change animations.
     */
    @Override
    public boolean canScrollVertically() {
        return mState == State.OPEN;
    }

    /**
     * Clears the recorded start and end states of visible container cards. The loop returns at the
     * first layer with no holder or no container view, so cards after it keep their states.
     */
    public void clearAllAnimState() {
        int layerPos = getLayerIndex(findFirstVisibleItemPosition());
        int firstPos = getLayerIndex(findLastVisibleItemPosition());

        for (int count = layerPos; count <= firstPos; count++) {
            int adapterPosition = getRealItemPosition(count);
            if (mRecyclerView.findViewHolderForAdapterPosition(adapterPosition) == null) {
                return;
            }
            View itemView = mRecyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView;
            if (!(itemView instanceof HnStackItemContainerView)) {
                return;
            }
            HnStackItemContainerView stackItemContainerView =
                    (HnStackItemContainerView) itemView;
            stackItemContainerView.setAnimStartState(null);
            stackItemContainerView.setAnimEndState(null);
        }
    }

    /**
     * Replays the open-layout y sums from fillLayoutForScroll for each visible layer. When it
     * reaches the card whose adapter position equals layoutPosition, it records that y as the
     * card's drag destination and stops.
     */
    public void createAnimStateEndPos(int viewPosition, int layoutPosition) {
        float initStartPositionY = getInitStartYForHeight();

        // Part of the current card step already scrolled, in pixels; the first middle card
        // subtracts it so that the middle band moves with the finger.
        float dy = mOnceCompleteScrollLength * mLayerOffset;
        int filledCount = Math.max(mMaxItemCountInScreen
                - maxLayerCount + 1 - (getItemCount() - mCompleteSlidePos) + 1, 0);
        int layerPos = getLayerIndex(findFirstVisibleItemPosition());
        int firstPos = getLayerIndex(findLastVisibleItemPosition());
        // Share of one layer gap that the folded bands have moved at the current progress; each
        // band's first card subtracts it.
        float filledCountAlpha = mLayerGapPx * mLayerOffset;
        boolean hasSetFilledCountY = false;
        boolean isTopCardY = false;
        boolean hasSetFilledCountAlpha = false;
        for (int count = layerPos; count <= firstPos; count++) {
            int adapterPosition = getRealItemPosition(count);
            // Top band: every card up to mCompleteSlidePos is folded above, one layer gap apart.
            if (count <= mCompleteSlidePos) {
                int index = count - mLayerPos;
                // Fewer cards have slid than there are layers, so the index is pushed deeper to
                // leave the missing top slots empty, and layer 0 starts higher by the unfinished
                // part of a gap. Example: 2 layers and slide 0 add 1 to the index.
                if (mCompleteSlidePos - maxLayerCount + 1 < 0) {
                    index += maxLayerCount - 1 - mCompleteSlidePos;
                    if (count == 0) {
                        initStartPositionY -= (mLayerGapPx * (1.0f - mLayerOffset))
                                + (mLayerGapPx * (index - 1));
                    }
                }
                if (!isTopCardY) {
                    initStartPositionY = initStartPositionY + index * mLayerGapPx - filledCountAlpha;
                    isTopCardY = true;
                } else {
                    initStartPositionY += mLayerGapPx;
                }
            } else if (count > mLastVisiblePos - maxLayerCount + filledCount) {
                // Counts back from the end, so 0 is the second-to-last visible card; each empty
                // bottom slot adds 1.
                int index2 = (mLastVisiblePos - count) - 1;
                if (filledCount > 0) {
                    index2 += filledCount;
                }
                initStartPositionY += mLayerGapPx;
                if (!hasSetFilledCountY) {
                    initStartPositionY = initStartPositionY
                            + (mOnceCompleteScrollLength * mLayerOffset) + ((maxLayerCount - 1 - index2)
                                    * mLayerGapPx) - filledCountAlpha - mLayerGapPx;
                    hasSetFilledCountY = true;
                }
            } else {
                initStartPositionY += mOnceCompleteScrollLength;
                if (!hasSetFilledCountAlpha) {
                    initStartPositionY = initStartPositionY + filledCountAlpha - dy;
                    hasSetFilledCountAlpha = true;
                }
            }
            // The target card has been reached, so its y is recorded and no further cards are
            // examined.
            if (adapterPosition == layoutPosition) {
                setDragDestState(count, (int) initStartPositionY);
                return;
            }
        }
    }

    /**
     * Uses the same y sums as createAnimStateEndPos but records a start state for every visible
     * card except the one held by viewHolder, for example the card being removed.
     */
    public void createAnimStateStartPos(RecyclerView.ViewHolder viewHolder) {
        float initStartPositionY = getInitStartYForHeight();

        float dy = mOnceCompleteScrollLength * mLayerOffset;
        int filledCount = Math.max(mMaxItemCountInScreen
                - maxLayerCount + 1 - (getItemCount() - mCompleteSlidePos) + 1, 0);
        int layerPos = getLayerIndex(findFirstVisibleItemPosition());
        int firstPos = getLayerIndex(findLastVisibleItemPosition());
        float filledCountAlpha = mLayerGapPx * mLayerOffset;
        boolean hasSetFilledCountY = false;
        boolean isTopCardY = false;
        boolean hasSetFilledCountAlpha = false;
        for (int count = layerPos; count <= firstPos; count++) {
            int adapterPosition = getRealItemPosition(count);
            if (count <= mCompleteSlidePos) {
                int index = count - mLayerPos;
                if (mCompleteSlidePos - maxLayerCount + 1 < 0) {
                    index += maxLayerCount - 1 - mCompleteSlidePos;
                    if (count == 0) {
                        initStartPositionY -= (mLayerGapPx * (1.0f - mLayerOffset))
                                + (mLayerGapPx * (index - 1));
                    }
                }
                if (!isTopCardY) {
                    initStartPositionY = initStartPositionY + index * mLayerGapPx - filledCountAlpha;
                    isTopCardY = true;
                } else {
                    initStartPositionY += mLayerGapPx;
                }
            } else if (count > mLastVisiblePos - maxLayerCount + filledCount) {
                int index2 = (mLastVisiblePos - count) - 1;
                if (filledCount > 0) {
                    index2 += filledCount;
                }
                initStartPositionY += mLayerGapPx;
                if (!hasSetFilledCountY) {
                    initStartPositionY = initStartPositionY + (mOnceCompleteScrollLength * mLayerOffset)
                            + ((maxLayerCount - 1 - index2)
                            * mLayerGapPx) - filledCountAlpha - mLayerGapPx;
                    hasSetFilledCountY = true;
                }
            } else {
                initStartPositionY += mOnceCompleteScrollLength;
                if (!hasSetFilledCountAlpha) {
                    initStartPositionY = initStartPositionY + filledCountAlpha - dy;
                    hasSetFilledCountAlpha = true;
                }
            }
            if (mRecyclerView.findViewHolderForAdapterPosition(adapterPosition) != viewHolder) {
                setAnimStartState(count, (int) initStartPositionY);
            }
        }
    }

    /**
     * The container height is passed as the value that getInitStartY2 centres against.
     */
    public void fillVerticalCollapseState() {
        fillVerticalCollapseState(getHeight());
    }

    /**
     * Expands in the direction given by mIsScrollDown. It needs the recycler saved by
     * startExpandAnimation.
     */
    public void fillVerticalExpandState() {
        if (mRecycler == null) {
            Log.e(TAG, "fillVerticalExpandState: mRecycler is null");
            return;
        }
        if (mIsScrollDown) {
            fillVerticalExpandStackDown(mRecycler);
        } else {
            fillVerticalExpandStackUp(mRecycler);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public HnManualStackViewAdapter getAdapter() {
        return mAdapter;
    }

    public int getCompleteSlidePos() {
        return mCompleteSlidePos;
    }

    /**
     * Decorated width plus both horizontal margins, the full width a card takes in the layout
     * sums.
     */
    public int getDecoratedMeasurementHorizontal(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
    }

    /**
     * Decorated height plus both vertical margins. Its first result, plus mNormalViewGap, becomes
     * the scroll pitch.
     */
    public int getDecoratedMeasurementVertical(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + layoutParams.topMargin + layoutParams.bottomMargin;
    }

    /**
     * Layers 0 to 2 start an expand with their configured alpha; any deeper layer starts fully
     * transparent.
     */
    public float getExpandInitAlpha(int layerIndex) {
        if (layerIndex == 0) {
            return firstLayerAlpha;
        } else if (layerIndex == 1) {
            return secondLayerAlphaValue;
        } else if (layerIndex == 2) {
            return thirdLayerAlphaValue;
        }
        return 0.0f;
    }

    /**
     * Linear in the layer index. Example: an initScale of 1.0 and a delta of 0.05 give layer 2 a
     * starting scale of 0.9.
     */
    public float getExpandInitScale(int layerIndex) {
        return initScale - (initScaleDelta * layerIndex);
    }

    /**
     * Start y offset of a long-slide expand as a fraction of the open container height. Layer 0
     * uses the full down or up threshold, layer 1 uses half the down threshold or the up threshold
     * minus 2/3, and other layers use 0. Example: a down threshold of 0.5 and height 600 give 300
     * for layer 0 and 150 for layer 1.
     */
    public float getExpandInitTransY(int layerIndex, boolean isScrollDown) {
        if (!mIsLongSlide) {
            Log.d(TAG, "getExpandInitTransY: mIsLongSlide return 0");
            return 0f;
        }
        float value;
        if (isScrollDown) {
            value = mHnStackInfo.getLongSlideDownThreshold();
        } else {
            value = -mHnStackInfo.getLongSlideUpThreshold();
        }
        if (layerIndex == 0) {
            return value * mOpenContainerHeight;
        } else if (layerIndex == 1) {
            if (isScrollDown) {
                value = value / 2;
            } else {
                value = -(mHnStackInfo.getLongSlideUpThreshold() - (2f / 3f));
            }
            return value * mOpenContainerHeight;
        } else {
            return 0.0f;
        }
    }

    public boolean getIsLongSlide() {
        return mIsLongSlide;
    }

    public boolean getIsScrollDown() {
        return mIsScrollDown;
    }

    public int getLastVisiPos() {
        return mLastVisiblePos;
    }

    public float getLayerPaddingPx() {
        return mLayerPaddingPx;
    }

    public int getLayoutType() {
        return mLayoutType;
    }

    public int getMaxItemCountInScreen() {
        return mMaxItemCountInScreen;
    }

    public int getMaxLayerCount() {
        return maxLayerCount;
    }

    public int getMoveType() {
        return mMoveType;
    }

    public float getNormalViewGap() {
        return mNormalViewGap;
    }

    public float getOnceCompleteScrollLength() {
        return mOnceCompleteScrollLength;
    }

    /**
     * Pixels to scroll to land on the nearest card step. Example: pitch 500 and offset 1200 leave
     * 200, which is under half, so it returns -200; offset 1300 leaves 300, so it returns 200
     * forward, unless the next step would pass the last item.
     */
    public int getSnapDistance() {
        float firstVisiOffset = Math.abs(mVerticalOffset);
        float onceCompleteScrollLength = mOnceCompleteScrollLength;
        boolean isBeforeHalfway = Float.compare(firstVisiOffset % onceCompleteScrollLength,
                onceCompleteScrollLength / 2.0f) < 0;
        boolean isSnapBack = ((int) Math.floor(Math.abs(mVerticalOffset)
                / mOnceCompleteScrollLength)) + 1 > getItemCount() - 1 || isBeforeHalfway;
        return !isSnapBack ? (int) (mOnceCompleteScrollLength
                - Math.abs(mVerticalOffset) % mOnceCompleteScrollLength)
                : (int) -(Math.abs(mVerticalOffset) % mOnceCompleteScrollLength);
    }

    /**
     * Picks the card that getSnapDistance would land on: the current step's card when under
     * halfway or at the end, otherwise the next one.
     */
    public View getSnapView() {
        boolean isBeforeHalfway = Float.compare(Math.abs(mVerticalOffset) % mOnceCompleteScrollLength,
                mOnceCompleteScrollLength / 2.0f) < 0;
        int floor = (int) Math.floor(Math.abs(mVerticalOffset) / mOnceCompleteScrollLength);
        if (isBeforeHalfway || floor + 1 > getItemCount() - 1) {
            return findViewByPosition(getRealItemPosition(floor));
        }
        return findViewByPosition(getRealItemPosition(floor + 1));
    }

    public int getSpringInterpolatorCollapseDamping() {
        return collapseDamping;
    }

    public int getSpringInterpolatorCollapseStiffness() {
        return collapseStiffness;
    }

    public int getSpringInterpolatorExpandDamping() {
        return expandDamping;
    }

    public int getSpringInterpolatorExpandStiffness() {
        return expandStiffness;
    }

    public State getState() {
        return mState;
    }

    public int getVerticalOffset() {
        return mVerticalOffset;
    }

    /**
     * True while the spring-back set runs or the RecyclerView is dragging or settling.
     */
    public boolean isTouchState() {
        AnimatorSet animatorSet = mAnimatorSet;
        return (animatorSet != null && animatorSet.isRunning()) || mScrollStateChangeValue != 0;
    }

    /**
     * Records start states for the remaining cards. If the bottom band has empty slots and the
     * list has scrolled, both offsets then move back one pitch, so the remaining cards slide down
     * to fill the gap. Example: 8 slots, 2 layers, 6 items and slide 2 give max(7 - 4, 0) = 3, so
     * the offsets drop by one card.
     */
    public void notifyRemoveCardOpenState(RecyclerView.ViewHolder viewHolder) {
        createAnimStateStartPos(viewHolder);
        int filledCount = Math.max(mMaxItemCountInScreen
                - maxLayerCount + 1 - (getItemCount() - mCompleteSlidePos), 0);
        if (filledCount != 0 && mCompleteSlidePos != 0) {
            mVerticalOffset = (int) (mVerticalOffset - mOnceCompleteScrollLength);
            mDragStartOffset = (int) (mDragStartOffset - mOnceCompleteScrollLength);
        }
    }

    /**
     * With no layers the default linear layout is used. Otherwise the pitch is reset to -1 so the
     * open fill measures a card again.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mAdapter.getLayerCount() == 0) {
            super.onLayoutChildren(recycler, state);
            return;
        }
        // Forces fillLayoutForScroll to measure a fresh card and recompute the pitch, for example
        // after the data has changed.
        mOnceCompleteScrollLength = -1;
        handleScrollBy(recycler, state, 0, mAdapter);
    }

    public void onMoveEnd() {
        mLastStartChildInList = null;
    }

    /**
     * State 0 is idle, 1 is dragging and 2 is settling. Idle springs back any stretch and reports
     * the visible holders, dragging cancels the set only when no close is pending, and settling
     * always cancels it.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        Log.d(TAG, "onScrollStateChanged, state = " + state);
        if (state != 0) {
            if (state != 1) {
                if (state == 2) {
                    cancelAnimatorSet();
                }
            } else {
                cancelPendingStateIdle();
            }
        } else {
            if (mVerticalOffset != mDragStartOffset) {
                startStretchStopAnimation();
            }
            if (mAdapter.getHnStackView() != null
                    && mAdapter.getHnStackView().getOpenStateListener() != null) {
                mAdapter.getHnStackView().getOpenStateListener().onStackIdleShowCards(getVisibleViewHolders());
            }
        }
        // Stored after handling so isTouchState sees the new state.
        mScrollStateChangeValue = state;
    }

    /**
     * The parameter named dx carries the vertical delta. Together with handleScrollBy's own add
     * and undo in OPEN, the offsets change by it once. The returned amount can be clamped.
     */
    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d(TAG, "scrollVerticallyBy: dy " + dx);

        mVerticalOffset += dx;
        mDragStartOffset += dx;
        return handleScrollBy(recycler, state, dx, mAdapter);
    }

    public void setAdapter(HnManualStackViewAdapter stackViewAdapter) {
        this.mAdapter = stackViewAdapter;
    }

    public void setIsCollapseAnimationRunning(boolean isCollapseAnimationRunning) {
        this.mIsCollapseAnimation = isCollapseAnimationRunning;
    }

    public void setIsExpandAnimationRunning(boolean isExpandAnimationRunning) {
        this.mIsExpandAnimation = isExpandAnimationRunning;
    }

    public void setIsLongSlide(boolean isLongSlide) {
        this.mIsLongSlide = isLongSlide;
    }

    public void setIsScrollDown(boolean isScrollDown) {
        this.mIsScrollDown = isScrollDown;
    }

    public void setLayerPaddingPx(float f) {
        setLayerPadding(f);
    }

    public void setLayoutType(int i) {
        this.mLayoutType = i;
    }

    /**
     * Keeps enough slots for a full top and bottom band. Example: 2 layers force at least 4 slots.
     */
    public void setMaxItemCountInScreen(int i) {
        this.mMaxItemCountInScreen = Math.max(i, maxLayerCount * 2);
    }

    /**
     * At least one layer; the listener receives the same clamped count.
     */
    public void setMaxLayerCount(int i) {
        this.maxLayerCount = Math.max(i, 1);
        HnTransitionListener hnTransitionListener = mHnTransitionListener;
        if (hnTransitionListener != null) {
            hnTransitionListener.setMaxLayerCount(maxLayerCount);
        }
    }

    public void setMoveType(int i) {
        this.mMoveType = i;
    }

    public void setNormalViewGap(float f) {
        this.mNormalViewGap = f;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    /**
     * Notifies the adapter, which leads to a new layout pass that runs the branch for the new
     * state.
     */
    public void setState(State state) {
        this.mState = state;
        refreshStateData(state);
    }

    /**
     * Sets both offsets together, so no stretch exists afterwards.
     */
    public void setVerticalOffset(int i) {
        this.mVerticalOffset = i;
        this.mDragStartOffset = i;
    }

    /**
     * Copies sizes and counts from the stack info and updates the listener's angles and scales. It
     * also marks the closed transforms for reapplication.
     */
    public void updateStackInfo(HnStackInfo hnStackInfo) {
        if (hnStackInfo == null) {
            Log.e(TAG, "updateStackInfo: stackInfo is null");
            return;
        }
        mHnStackInfo = hnStackInfo;
        mCloseCardWidth = hnStackInfo.getCloseStateCardWidth();
        mCloseCardHeight = hnStackInfo.getCloseStateCardHeight();
        mOpenCardWidth = hnStackInfo.getOpenStateCardWidth();
        mOpenCardHeight = hnStackInfo.getOpenStateCardHeight();
        mOpenContainerWidth = hnStackInfo.getOpenStateContainerWidth();
        mOpenContainerHeight = hnStackInfo.getOpenStateContainerHeight();
        mMaxItemCountInScreen = hnStackInfo.getMaxItemCountInScreen();
        mOpenCardSpacing = hnStackInfo.getSpacing();
        mRecommendMargin = hnStackInfo.getRecommendMargin();
        // Example: card gap 24 and margin 8 give 16; a margin larger than the gap gives 0.
        mNormalViewGap = Math.max(hnStackInfo.getCardGap() - mRecommendMargin, 0);
        mHasStackInfo = true;
        needsTransformReset = true;
        if (mHnTransitionListener != null) {
            mHnTransitionListener.setMaxDegree(hnStackInfo.getMaxDegree());
            mHnTransitionListener.setMinDegree(hnStackInfo.getMinDegree());
            float stackViewScale = hnStackInfo.getStackViewScale();
            float stackViewSecondaryScale = hnStackInfo.getStackViewSecondaryScale();
            float layerPaddingDp = hnStackInfo.getLayerPaddingDp();
            mHnTransitionListener.updateOpenStateScale(stackViewScale, stackViewSecondaryScale);
            // Runs after updateOpenStateScale because setLayerPadding reads the listener's minimum
            // scale to form the layer gap.
            setLayerPadding(layerPaddingDp * mDensity);
        }
    }

    /**
     * Static setter for the animation helpers; it returns the value it set.
     */
    public static boolean setManagerTopAnimation(HnManualStackViewLayoutManager cls, boolean isTopAnimation) {
        cls.mIsTopAnimation = isTopAnimation;
        return isTopAnimation;
    }

    /**
     * Moves only the unclamped offset, which changes the stretch that the next idle spring-back
     * will animate.
     */
    public static int setManagerVerticalOffsetCopy(HnManualStackViewLayoutManager cls, int i) {
        cls.mDragStartOffset = i;
        return i;
    }

    /**
     * After a fill, any view that was scrapped and not added again is still in the scrap list.
     * Recycling from the end keeps the indices valid while items are removed.
     */
    private void recycleScrapViews(RecyclerView.Recycler recycler) {
        List<RecyclerView.ViewHolder> scrapList = recycler.getScrapList();
        for (int i = scrapList.size() - 1; i >= 0; i--) {
            removeAndRecycleView(scrapList.get(i).itemView, recycler);
        }
    }

    /**
     * Reads a resource stored as a raw float rather than a dimension, resolving references first.
     */
    private float getDimensionFloat(int resId) {
        TypedValue typedValue = new TypedValue();
        mResources.getValue(resId, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * Moves a top or bottom stack card between its open y and the animation centre as the animated
     * fraction goes from 0 to 1. The centre y is shifted so a card of another height stays
     * vertically centred on the closed card. Thirty percent of the last stretch is added to the
     * start.
     */
    private void setStackViewTranslation(View view, int cardIdx) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float detailsOpenGap = 0f;
        if (mHnTransitionListener != null) {
            float layerViewMinScale = mHnTransitionListener.getLayerViewMinScale();
            detailsOpenGap = (1f - layerViewMinScale) * mOpenContainerHeight
                    + layerViewMinScale * mRecommendMargin;
        }

        // Example: getInitStartY2 of 50, a detailsOpenGap of 40 and a stretch of 100 give a start
        // y of 50 + 40 + 30 = 120.
        int startY2 = (int) (getInitStartY2(cardIdx) + detailsOpenGap) + (int) ((lastVerticalOffset - lastDragStartOffset) * 0.3f);
        int animationCenterPointX = hnStackView.getAnimationCenterPoint().x;
        int animationCenterPointY = hnStackView.getAnimationCenterPoint().y
                + (mCloseCardHeight - view.getMeasuredHeight()) / 2;
        // The start x is 0, so at fraction 0.5 the card is halfway to the centre x.
        float tranX = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointX - 0) + 0;
        float tranY = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointY - startY2) + startY2;
        Log.d(TAG, "setStackViewTranslation: tranX " + tranX + " tranY " + tranY);
        view.setTranslationX(tranX);
        view.setTranslationY(tranY);
    }

    /**
     * Open and expanding cards take their width plus spacing on both sides; closed and collapsing
     * cards take the closed width.
     */
    private int getExpandedCardWidth() {
        switch (mState) {
            case OPEN:
            case EXPAND:
                return mOpenCardWidth + mOpenCardSpacing + mOpenCardSpacing;
            case CLOSE:
            case COLLAPSE:
            default:
                return mCloseCardWidth;
        }
    }

    /**
     * Maps a layer index to an adapter position that wraps around the current layer. Example: 5
     * items and current layer 2, scrolling down: layer 0 gives (2 + 4) % 5 = 1 and layer 4 gives
     * 2; scrolling up, layer 0 gives 2. An empty adapter returns the index unchanged.
     */
    public int getRealItemPosition(int layerIndex) {
        if (getItemCount() <= 0) {
            return layerIndex;
        }
        int realPosition;
        if (mIsScrollDown) {
            realPosition = getItemCount() - 1 - layerIndex;
            realPosition = (mAdapter.getCurrentLayer() + realPosition) % getItemCount();
        } else {
            realPosition = (layerIndex + mAdapter.getCurrentLayer()) % getItemCount();
        }
        return realPosition;
    }

    /**
     * Top margin that centres the open content vertically; the value passed as cardIdx is a
     * height. Example: 8 slots, 2 layers, pitch 500, gap 20, layer gap 40 and at least 8 items
     * give 6 * 500 - 20 + 80 = 3060, so a height of 3200 yields 70. The result is never below 0.
     */
    public float getInitStartY2(int cardIdx) {
        float gap;

        if (getItemCount() >= mMaxItemCountInScreen) {
            gap = (mMaxItemCountInScreen - maxLayerCount * 2 + MIN_LAYER_COUNT)
                    * mOnceCompleteScrollLength - mNormalViewGap + (maxLayerCount - 1) * 2 * mLayerGapPx;
        } else if (getItemCount() >= mMaxItemCountInScreen
                - (maxLayerCount - 1) * 2) {
            int gapNum = mMaxItemCountInScreen - getItemCount();
            gap = (mMaxItemCountInScreen - maxLayerCount * 2 + MIN_LAYER_COUNT)
                    * mOnceCompleteScrollLength - mNormalViewGap
                    + ((maxLayerCount - 1) * 2 - gapNum) * mLayerGapPx;
        } else {
            // Too few items to fill the folded bands, so the content is just the cards at full
            // pitch.
            gap = getItemCount() * mOnceCompleteScrollLength - mNormalViewGap;
        }
        return Math.max(0, (cardIdx - gap) / 2);
    }

    public float getInitStartYForHeight() {
        return getInitStartY2(getHeight());
    }

    /**
     * True in OPEN or COLLAPSE when the bottom band has fewer empty slots than there are layers,
     * that is when at least one folded bottom card shows.
     */
    public boolean isBottomStackVisible() {
        if (mState != State.OPEN && mState != State.COLLAPSE) {
            return false;
        }
        return Math.max(mMaxItemCountInScreen - maxLayerCount + 1
                - (getItemCount() - mCompleteSlidePos) + 1, 0) < maxLayerCount;
    }

    public void fillVerticalCollapseState(int cardIdx) {
        if (mRecycler == null) {
            Log.e(TAG, "fillVerticalCollapseState: mRecycler is null");
            return;
        }
        if (mIsScrollDown) {
            fillVerticalCollapseStackDown(mRecycler, cardIdx);
        } else {
            fillVerticalCollapseStackUp(mRecycler, cardIdx);
        }
    }

    /**
     * With more than one layer this is true exactly when mCompleteSlidePos is above 0. Example: 2
     * layers and slide 1 give max(0, 0) = 0 < 1. With one layer it is always false.
     */
    public boolean isTopStackVisible() {
        if (mState != State.OPEN && mState != State.COLLAPSE) {
            return false;
        }
        return Math.max(maxLayerCount - 1 - mCompleteSlidePos, 0) < maxLayerCount - 1;
    }

    /**
     * Fades the card toward full opacity.
     */
    private void setExpandScrollDownAlpha(View view, int cardIdx) {
        dispatchExpandAlpha(view, cardIdx, 1.0f);
    }

    /**
     * Adds dx to both offsets first. OPEN undoes that, because scrollVerticallyBy has already
     * added it, and runs the scroll fill. EXPAND and COLLAPSE start their animations, and CLOSE
     * lays out the fixed stack. Non-open states report dx unchanged.
     */
    private int handleScrollBy(RecyclerView.Recycler recycler, RecyclerView.State state,
                               int dx, HnManualStackViewAdapter adapter) {
        mVerticalOffset += dx;
        mDragStartOffset += dx;
        switch (mState) {
            case OPEN:
                mVerticalOffset -= dx;
                mDragStartOffset -= dx;
                return fillLayoutForScroll(recycler, state, dx);
            case EXPAND:
                startExpandAnimation(this, recycler);
                break;
            case COLLAPSE:
                startCollapseAnimation(this, recycler);
                break;
            default:
                handleClosedStateLayout(recycler);
                break;
        }
        return dx;
    }

    /**
     * Linear blend from the layer's initial alpha to i. Example: start 0.6, end 1 and fraction 0.5
     * give 0.8.
     */
    private void setExpandChildAlpha(View view, int cardIdx, float i) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float startAlpha = getExpandInitAlpha(cardIdx);
        float end = i;
        float currentAlpha = hnStackView.getStateChangeAnimatedValue() * (end - startAlpha) + startAlpha;
        Log.d(TAG, "setExpandChildScrollDownAlpha: index " + cardIdx + " currentAlpha " + currentAlpha);
        view.setAlpha(currentAlpha);
    }

    /**
     * Moves a card from the animation centre plus the downward long-slide offset to x 0 and the
     * centred open top plus detailsOpenGap. The direction is fixed to downward here whatever
     * mIsScrollDown holds.
     */
    private void setExpandTranslation(View view, int cardIdx) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        int startTranX = (int) (hnStackView.getAnimationCenterPoint().x
                + getExpandInitTransX(cardIdx, view.getWidth()));
        boolean isScrollDown = true;
        int startTranY = (int) (hnStackView.getAnimationCenterPoint().y
                + getExpandInitTransY(cardIdx, isScrollDown));

        int initStartY2 = 0;
        float detailsOpenGap = 0f;
        if (mHnTransitionListener != null) {
            float layerViewMinScale = mHnTransitionListener.getLayerViewMinScale();
            detailsOpenGap = (1f - layerViewMinScale) * mOpenContainerHeight
                    + layerViewMinScale * mRecommendMargin;
        }
        initStartY2 = (int) (getInitStartYForHeight() + detailsOpenGap);
        int animationCenterPointX = 0;
        float tranX = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointX - startTranX) + startTranX;
        float tranY = hnStackView.getStateChangeAnimatedValue() * (initStartY2 - startTranY) + startTranY;
        Log.d(TAG, "setStackViewTranslation: tranX " + tranX + " tranY " + tranY);
        view.setTranslationX(tranX);
        view.setTranslationY(tranY);
    }

    /**
     * End y is the layer padding, plus (cardIdx - 1) pitches, plus the centred top, plus the
     * height lost by scaling the open card. The start uses the upward long-slide offset.
     */
    private void setExpandScrollDownTranslation(View view, int cardIdx) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();

        int finalEndGap = mOpenContainerHeight + (int) mNormalViewGap;
        int startTranX = (int) (hnStackView.getAnimationCenterPoint().x
                + getExpandInitTransX(cardIdx, view.getWidth()));
        int startTranY = (int) (hnStackView.getAnimationCenterPoint().y
                + getExpandInitTransY(cardIdx, false));

        int initStartY2 = (int) (mLayerPaddingPx + (cardIdx - 1) * finalEndGap + getInitStartYForHeight()
                + mOpenCardHeight * (1f - mHnStackInfo.getStackViewNormalizeScale()));
        int animationCenterPointX = 0;
        int animationCenterPointY = initStartY2;

        float tranX = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointX - startTranX) + startTranX;
        float tranY = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointY - startTranY) + startTranY;
        Log.d(TAG, "setStackViewTranslation: tranX " + tranX + " tranY " + tranY);
        view.setTranslationX(tranX);
        view.setTranslationY(tranY);
    }

    /**
     * End y is cardIdx open pitches below the centred top plus the recommended margin, so card 0
     * ends at the top and each later card one container height plus gap lower.
     */
    private void setExpandScrollUpTranslation(View view, int cardIdx) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float initStartY2 = 0;

        int finalEndGap = mOpenContainerHeight + (int) mNormalViewGap;
        int startTranX = (int) (hnStackView.getAnimationCenterPoint().x
                + getExpandInitTransX(cardIdx, view.getWidth()));
        int startTranY = (int) (hnStackView.getAnimationCenterPoint().y
                + getExpandInitTransY(cardIdx, false));

        initStartY2 = (cardIdx * finalEndGap + mRecommendMargin + getInitStartYForHeight());
        int animationCenterPointX = 0;
        int animationCenterPointY = (int) initStartY2;

        float tranX = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointX - startTranX) + startTranX;
        float tranY = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointY - startTranY) + startTranY;
        Log.d(TAG, "setExpandChildScrollUpTranslation: index " + cardIdx + " startY " + startTranY + " endY "
                + animationCenterPointY + " total num " + hnStackView.getChildCount()
                + " childHeight " + view.getHeight() + " onceCompleteScrollLength " + finalEndGap);
        view.setTranslationX(tranX);
        view.setTranslationY(tranY);
    }

    /**
     * With four slots on screen the snapped step is reported; otherwise the whole-step count is.
     */
    public int getSlidePosForStack() {
        return mMaxItemCountInScreen == 4 ? mSnapPos : getCompleteSlidePos();
    }

    public void notifyRemoveCardOpenState(HnStackItem stackItem) {
        notifyRemoveCardOpenState(mAdapter.getStackItemVh(stackItem));
    }

    /**
     * Layer index of the last card before the bottom band, capped at the last item, mapped to its
     * holder; null when that card has no holder.
     */
    public RecyclerView.ViewHolder getCurrentViewHolder() {
        int curIndex = Math.min(mCompleteSlidePos
                + mMaxItemCountInScreen - maxLayerCount, getItemCount() - 1);
        return mRecyclerView.findViewHolderForAdapterPosition(getRealItemPosition(curIndex));
    }

    /**
     * Height to pass as heightUsed so the child is measured at the expand height interpolated for
     * card pos.
     */
    private int getCardHeightUsed(int pos, float scale) {
        int startScale = calExpandHeightWithSpace(pos, scale);
        int heightUsed = getPaddingTop() + getPaddingBottom();
        return startScale > 0 ? (getHeight() - startScale - heightUsed) : 0;
    }

    /**
     * Chooses the alpha method by mIsScrollDown.
     */
    private void dispatchExpandAlpha(View view, int cardIdx, float i) {
        if (mIsScrollDown) {
            setExpandChildAlpha(view, cardIdx, i);
        } else {
            setExpandChildAlphaCopy(view, cardIdx, i);
        }
    }

    /**
     * Width used for collapsing from open width to the layered size, with no extra scale.
     */
    private int getExpandWidthUsedDefault(int cardIdx) {
        return getCollapseWidthUsed(cardIdx, 1.0f, 1.0f);
    }

    /**
     * Posts one delayed close message for the overscroll direction and removes the opposite one.
     * An existing message of the same direction is left in place, so the delay counts from the
     * first crossing. Nothing is posted unless a finger is down and the adapter is not dragging a
     * card.
     */
    private void scheduleScrollClose(boolean scrollDown) {
        if (!mIsTouch || mAdapter.getIsBeingDragged()) {
            return;
        }
        if (!mHandler.hasMessages(MSG_SCROLL_CLOSE_UP)
                && !mHandler.hasMessages(MSG_SCROLL_CLOSE_DOWN)) {
            cancelAnimatorSet();
        }
        if (scrollDown) {
            if (!mHandler.hasMessages(MSG_SCROLL_CLOSE_UP)) {
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_CLOSE_UP, ASYNC_DELAY_MILLIS);
                mHandler.removeMessages(MSG_SCROLL_CLOSE_DOWN);
            }
        } else {
            if (!mHandler.hasMessages(MSG_SCROLL_CLOSE_DOWN)) {
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_CLOSE_DOWN, ASYNC_DELAY_MILLIS);
                mHandler.removeMessages(MSG_SCROLL_CLOSE_UP);
            }
        }
    }

    /**
     * Clears every transform the stack applies and restores the manager's layout direction; alpha
     * is left as it was.
     */
    private void resetTransformState(View view) {
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setTranslationZ(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setRotationX(0);
        view.setRotationY(0);
        view.setLayoutDirection(getLayoutDirection());
    }

    /**
     * Width to pass as widthUsed so the child is measured at the interpolated expand width for
     * card cardIdx.
     */
    private int getExpandWidthUsed(int cardIdx, float scale) {
        int startScale = calExpandWidthWithSpace(cardIdx, scale);
        int heightUsed = getPaddingStart() + getPaddingEnd();
        int widthUsed = startScale > 0 ? (getWidth() - startScale - heightUsed) : 0;
        Log.d(TAG, "getExpandWidthUsed: widthUsed " + widthUsed);
        return widthUsed;
    }

    /**
     * Clamps the scroll, turns the offset into a whole step count and a fraction, and lays out
     * every card from the top band to the bottom band at its y. Each card then goes to the
     * transition listener. The returned dx is the amount actually consumed.
     */
    private int fillLayoutForScroll(RecyclerView.Recycler recycler,
                                    RecyclerView.State state, int dx) {
        // With no children attached, nothing is laid out and no scroll is consumed.
        if (getChildCount() <= 0) {
            return 0;
        }

        // Scrolling toward the start: the real offset stops at 0 while the drag offset keeps
        // following the finger, which creates the stretch.
        if (dx < 0) {
            if (mVerticalOffset < 0) {
                mVerticalOffset = 0;
                dx = 0;
            }
            // Coming back from an overscroll past the end: the real offset is restored and nothing
            // is consumed until the stretch has been taken up.
            if (mDragStartOffset > mVerticalOffset) {
                mVerticalOffset -= dx;
                dx = 0;
            }
            // 当手指非连续滑动时
            if (mDragStartOffset < mVerticalOffset) {
                // Example: a threshold of 300 and a drag offset 320 below the clamped offset
                // schedule the close.
                if (Math.abs(mDragStartOffset - mVerticalOffset) >= mScrollThreshold) {
                    // 延迟执行 Close 状态
                    scheduleScrollClose(true);
                }
            }
            // Moving in the other direction cancels a pending close of the opposite direction.
            if (mHandler.hasMessages(MSG_SCROLL_CLOSE_DOWN)) {
                //当手指连续滑动 取消 Close 状态
                mHandler.removeMessages(MSG_SCROLL_CLOSE_DOWN);
                cancelPendingStateIdle();
            }
        }
        // Scrolling toward the end while still stretched above the start keeps the real offset at
        // 0.
        if (dx > 0) {
            if (mDragStartOffset < 0) {
                mVerticalOffset = 0;
                dx = 0;
            }
            // Largest real offset. Example: 10 items, 8 slots, 2 layers and pitch 500 give (10 - 8
            // + 2) * 500 = 2000.
            int topMaxValue = Math.max(
                    (int) ((getItemCount() - mMaxItemCountInScreen
                            + (maxLayerCount - 1) * 2) * mOnceCompleteScrollLength), 0);
            // Beyond the end the offset is clamped and dx becomes the negative of the excess. A
            // drag that is at least the threshold past the end schedules a close.
            if (mVerticalOffset > topMaxValue) {
                dx = -(mVerticalOffset - topMaxValue);
                mVerticalOffset = topMaxValue;
                if (mDragStartOffset > topMaxValue) {
                    if (Math.abs(mDragStartOffset - topMaxValue) >= mScrollThreshold) {
                        scheduleScrollClose(false);
                    }
                }
            }
            if (mHandler.hasMessages(MSG_SCROLL_CLOSE_UP)) {
                mHandler.removeMessages(MSG_SCROLL_CLOSE_UP);
                cancelPendingStateIdle();
            }
        }
        // While the adapter is dragging a card, both offsets stay equal so no stretch builds up.
        if (mAdapter.getIsBeingDragged()) {
            mDragStartOffset = mVerticalOffset;
        }
        // All cards are detached and added again on every pass, so each card's position comes only
        // from the current offset.
        detachAndScrapAttachedViews(recycler);
        int currentLayerPos = -1;
        View currentLayer = null;
        // The first pass after a reset measures the card at mLayerPos to get the pitch, card
        // height plus gap, and reuses that view in the loop.
        if (mOnceCompleteScrollLength == -1) {
            currentLayerPos = mLayerPos;
            currentLayer = recycler.getViewForPosition(getRealItemPosition(currentLayerPos));
            measureChildWithMargins(currentLayer, getAvailableWidth(), getAvailableHeight());
            mOnceCompleteScrollLength = getDecoratedMeasurementVertical(currentLayer) + mNormalViewGap;
        }

        float startStartY2 = getInitStartYForHeight();
        float notchHeight = Math.abs(mVerticalOffset);
        // Example: offset 1200 and pitch 500 give a fraction of 0.4 and a slide of 2.
        mLayerOffset = (notchHeight % mOnceCompleteScrollLength) / mOnceCompleteScrollLength;
        float snapY22 = mOnceCompleteScrollLength * mLayerOffset;
        mCompleteSlidePos = (int) Math.floor(Math.abs(mVerticalOffset) / mOnceCompleteScrollLength);
        // 设置多少变化层级变化一次
        if (Float.compare((Math.abs(mVerticalOffset) / mOnceCompleteScrollLength), mCompleteSlidePos) == 0) {
            mSnapPos = mCompleteSlidePos - 1;
        } else {
            mSnapPos = mCompleteSlidePos;
        }
        // Example: 2 layers and slide 2 give 1, so layers 1 and 2 form the top band.
        mLayerPos = Math.max(0, mCompleteSlidePos - maxLayerCount + 1);
        // Empty top-band slots while fewer cards have slid than there are layers. Example: 2
        // layers and slide 0 give 1.
        int mostTopCardFilledCount = Math.max(maxLayerCount - 1 - mCompleteSlidePos, 0);
        int bottomCardFilteredCount = Math.max(mMaxItemCountInScreen - maxLayerCount + 1
                - (getItemCount() - mCompleteSlidePos) + 1, 0);
        // Example: 20 items, mLayerPos 1, 8 slots and no empty top slot give 9.
        mLastVisiblePos = Math.min(getItemCount() - 1, mLayerPos + mMaxItemCountInScreen
                - mostTopCardFilledCount);

        boolean isExpandingInit = false;
        boolean isFoldingInit = false;
        boolean isNormal = false;
        // Vertical share of one layer gap at the current fraction; each folded band's first card
        // moves up by it.
        float deltaY = mLayerGapPx * mLayerOffset;
        for (int count = mLayerPos; count <= mLastVisiblePos; count++) {
            View layerView;
            // Reuses the view measured for the pitch instead of fetching it from the recycler
            // again.
            if (count == currentLayerPos && currentLayer != null) {
                layerView = currentLayer;
            } else {
                layerView = recycler.getViewForPosition(getRealItemPosition(count));
            }
            addView(layerView);
            measureChildWithMargins(layerView, getAvailableWidth(), getAvailableHeight());
            if (count <= mCompleteSlidePos) {
                int layerIndex = count - mLayerPos;
                if (mCompleteSlidePos - maxLayerCount + 1 < 0) {
                    layerIndex += maxLayerCount - 1 - mCompleteSlidePos;
                    if (count == 0) {
                        startStartY2 -= (mLayerGapPx * (1f - mLayerOffset))
                                + (mLayerGapPx * (layerIndex - 1));
                    }
                }
                if (!isExpandingInit) {
                    startStartY2 = startStartY2 + layerIndex * mLayerGapPx - deltaY;
                    isExpandingInit = true;
                } else {
                    startStartY2 += mLayerGapPx;
                }
                // The top band passes the forward fraction, so a folding card's transform follows
                // the scroll.
                if (mHnTransitionListener != null) {
                    mHnTransitionListener.handleLayerView(layerView, layerIndex, maxLayerCount,
                            count, mLayerOffset, true, mDragStartOffset, mVerticalOffset,
                            mLayerPos, mLastVisiblePos, mAdapter.getIsBeingDragged(),
                            mLastStartChildInList, mAdapter.getTransitionState());
                }
            } else if (count > mLastVisiblePos - maxLayerCount + bottomCardFilteredCount) {
                // Example: last visible 9, count 9 and 2 empty bottom slots give 9 - 9 - 1 + 2 =
                // 1.
                int bottomIndex = mLastVisiblePos - count - 1;
                if (bottomCardFilteredCount > 0) {
                    bottomIndex += bottomCardFilteredCount;
                }
                startStartY2 += mLayerGapPx;
                int mMaxLayerCountTemp2 = maxLayerCount;
                if (!isFoldingInit) {
                    // bottomIndex: 从最后一张开始 0：最后一张，1：倒数第二张，2：倒数第三张
                    startStartY2 = startStartY2 + (mOnceCompleteScrollLength * mLayerOffset)
                            + ((mMaxLayerCountTemp2 - 1 - bottomIndex)
                            * mLayerGapPx) - deltaY - mLayerGapPx;
                    isFoldingInit = true;
                }
                // The bottom band passes one minus the fraction, so these cards unfold in step as
                // the top cards fold.
                if (mHnTransitionListener != null) {
                    mHnTransitionListener.handleLayerView(layerView, bottomIndex, maxLayerCount,
                            count, 1f - mLayerOffset, false, mDragStartOffset, mVerticalOffset,
                            mLayerPos, mLastVisiblePos, mAdapter.getIsBeingDragged(),
                            mLastStartChildInList, mAdapter.getTransitionState());
                }
            } else {
                // Each middle card is one pitch below the previous one; the first is then shifted
                // by the band movement minus the scrolled part of the step.
                startStartY2 += mOnceCompleteScrollLength;
                if (!isNormal) {
                    startStartY2 = startStartY2 + deltaY - snapY22;
                    isNormal = true;
                }
                // 获取可以滑动的次数
                int mOpenStateGap = Math.max(
                        Math.min(getItemCount() - 1, mMaxItemCountInScreen
                                - maxLayerCount * 2 + 1), 1);
                // 上缩进slidePos + offset+..中间卡片
                float scaleOffset = -((((count - mCompleteSlidePos) - mLayerOffset) / mOpenStateGap) - 0.5f) * 2;
                // scaleOffset runs from 1 at the top of the middle band to -1 at its bottom.
                // Example: a card one step below the slide, fraction 0 and 5 steps give -(0.2 -
                // 0.5) * 2 = 0.6.
                if (mHnTransitionListener != null) {
                    mHnTransitionListener.handleNormalView(layerView, count, mLayerOffset, scaleOffset,
                            mDragStartOffset, mVerticalOffset, mLayerPos, mLastVisiblePos,
                            mAdapter.getIsBeingDragged(), mLastStartChildInList, mAdapter.getTransitionState());
                }
            }
            // Places the card horizontally; in OPEN every card shares the same left edge.
            int layerLeft = getCardLeft(layerView);
            layoutDecoratedWithMargins(layerView, layerLeft, (int) startStartY2,
                    layerLeft + getDecoratedMeasurementHorizontal(layerView),
                    (int) startStartY2 + getDecoratedMeasurementVertical(layerView));
        }
        // Records which folded bands showed in this layout so a collapse that starts afterwards
        // knows which extra cards to place.
        mIsBottomStack = isBottomStackVisible();
        mIsTopStack = isTopStackVisible();
        // Views from the previous pass that were not added again go back to the recycler.
        recycleScrapViews(recycler);
        return dx;
    }

    /**
     * Fades in the card at mCompleteSlidePos over the expand duration and sets mIsTopAnimation
     * while it runs. A non-positive duration, or no holder for that card, starts nothing.
     */
    public void startViewAnimator() {
        long longValue = HnStackViewStateChangeAnimator.getExpandAnimatorDuration();
        if (longValue <= 0) {
            return;
        }
        ValueAnimator valueAnimator = mTopCardAnimator;
        if (valueAnimator != null) {
            // Ending the earlier animator first makes it reach its final value before a new one
            // starts.
            valueAnimator.end();
        }
        RecyclerView.ViewHolder createViewHolder = mRecyclerView.
                findViewHolderForAdapterPosition(getRealItemPosition(mCompleteSlidePos));
        if (createViewHolder == null || createViewHolder.itemView == null) {
            return;
        }
        mTopCardAnimator = new ValueAnimator();
        mTopCardAnimator.setDuration(longValue);
        mTopCardAnimator.setFloatValues(0.0f, 1.0f);
        mTopCardAnimator.addUpdateListener(new TopCardAlphaUpdateListener(this, createViewHolder.itemView));
        mTopCardAnimator.addListener(new AnimationEndFlagListener(this));
        mIsTopAnimation = true;
        mTopCardAnimator.start();
    }

    private void setCardAlphaAndTrans(View view, int cardIdx) {
        setCardAlphaByState(view, cardIdx, 1.0f);
    }

    /**
     * Width to pass as widthUsed so the child is measured at the collapse width interpolated
     * between the two scales.
     */
    private int getCollapseWidthUsed(int pos, float startScaleX, float endScaleX) {
        int startScale = getExpandWidthScaled(pos, startScaleX, endScaleX);
        int heightUsed = getPaddingStart() + getPaddingEnd();
        return startScale > 0 ? (getWidth() - startScale - heightUsed) : 0;
    }

    /**
     * Sets the pitch to the open container height plus gap on every call, even while an expand is
     * running, then starts the expand once. The saved recycler, shouldAnimate and animatorList go
     * to the animator, and the last two are reset so they apply to one transition.
     */
    private void startExpandAnimation(HnManualStackViewLayoutManager manager,
                                      RecyclerView.Recycler recycler) {
        Log.d(TAG, "startExpandAnimation");
        mOnceCompleteScrollLength = mOpenContainerHeight + mNormalViewGap;
        if (mIsExpandAnimation) {
            return;
        }
        mIsExpandAnimation = true;
        mRecycler = recycler;
        HnStackViewStateChangeAnimator.startExpandAnimationCallBack(manager,
                shouldAnimate, animatorList);
        shouldAnimate = true;
        animatorList = null;
    }

    private int getExpandWidthUsedSingle(int cardIdx) {
        return getExpandWidthUsed(cardIdx, 1.0f);
    }

    /**
     * In scroll-down mode it starts the offset where the last cards fill the middle band. Example:
     * 8 slots and 2 layers give 6; with 10 items the offset becomes 4 pitches.
     */
    public void adjustScrollDownOffset() {
        if (mIsScrollDown) {
            int startOffsetPos = mMaxItemCountInScreen
                    - maxLayerCount * 2 + MIN_LAYER_COUNT;
            if (getItemCount() > startOffsetPos) {
                int startOffset = getItemCount() - startOffsetPos;
                mDragStartOffset = mVerticalOffset = (int) (mOnceCompleteScrollLength * startOffset);
            }
        }
    }

    private int getCollapseHeightUsedDefault(int cardIdx) {
        return getCollapseHeightUsed(cardIdx, 1f, 1f);
    }

    /**
     * Same blend as setExpandChildAlpha, used when expanding upward.
     */
    private void setExpandChildAlphaCopy(View view, int cardIdx, float i) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float startAlpha = getExpandInitAlpha(cardIdx);
        float end = i;
        float currentAlpha = hnStackView.getStateChangeAnimatedValue() * (end - startAlpha) + startAlpha;
        Log.d(TAG, "setExpandChildScrollDownAlpha: index " + cardIdx + " currentAlpha " + currentAlpha);
        view.setAlpha(currentAlpha);
    }

    /**
     * Reverse blend: fraction 0 gives i and fraction 1 gives the layer's initial alpha, so the
     * card fades back toward its stacked alpha as the collapse goes on.
     */
    private void setCollapseScrollUpAlpha(View view, int cardIdx, float i) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float startAlpha = getExpandInitAlpha(cardIdx);
        float end = i;
        float currentAlpha = hnStackView.getStateChangeAnimatedValue() * (startAlpha - end) + end;
        Log.d(TAG, "setCollapseChildScrollUpAlpha: index " + cardIdx + " currentAlpha " + currentAlpha);
        view.setAlpha(currentAlpha);
    }

    /**
     * The card at endPosition receives a start state of its current values and an end state of the
     * start card's values, so it can animate into the start card's place. Nothing happens if
     * either card has no holder or no container view.
     */
    public void createAnimStateStartPos(int startPosition, int endPosition) {
        if (mRecyclerView.findViewHolderForAdapterPosition(startPosition) == null) {
            return;
        }
        View itemView = mRecyclerView.findViewHolderForAdapterPosition(startPosition).itemView;
        if (!(itemView instanceof HnStackItemContainerView)) {
            return;
        }

        if (mRecyclerView.findViewHolderForAdapterPosition(endPosition) == null) {
            return;
        }
        View endItemView = mRecyclerView.findViewHolderForAdapterPosition(endPosition).itemView;
        if (!(endItemView instanceof HnStackItemContainerView)) {
            return;
        }

        HnStackItemContainerView stackItemContainerView1 = (HnStackItemContainerView) itemView;
        HnStackItemContainerView stackItemContainerView2 = (HnStackItemContainerView) endItemView;
        stackItemContainerView2.setAnimStartState(new HnStackItemContainerView.ValueInOpenState(
                stackItemContainerView2.getAlpha(), stackItemContainerView2.getTranslationY(),
                stackItemContainerView2.getScaleX(), stackItemContainerView2.getScaleY(),
                stackItemContainerView2.getRotationX(), stackItemContainerView2.getTop()));
        stackItemContainerView2.setAnimEndState(new HnStackItemContainerView.ValueInOpenState(
                stackItemContainerView1.getAlpha(), stackItemContainerView1.getTranslationY(),
                stackItemContainerView1.getScaleX(), stackItemContainerView1.getScaleY(),
                stackItemContainerView1.getRotationX(), stackItemContainerView1.getTop()));
        // Stored so the transition listener can tell which card the animation started from.
        if (stackItemContainerView1.getStackItemView() != null) {
            mLastStartChildInList = stackItemContainerView1.getStackItemView()
                    .getHnStackViewItemViewId();
        }
    }

    private int getCardHeightUsedSingle(int cardIdx) {
        return getCardHeightUsed(cardIdx, 1.0f);
    }

    /**
     * Height to pass as heightUsed so the child is measured at the collapse height; 0 leaves the
     * whole space.
     */
    private int getCollapseHeightUsed(int cardIdx, float startScale, float endScaleRate) {
        int scaledHeight = getCardHeightUsedAlt(cardIdx, startScale, endScaleRate);
        int padding = getPaddingTop() + getPaddingBottom();
        if (scaledHeight > 0) {
            return getHeight() - scaledHeight - padding;
        } else {
            return 0;
        }
    }

    /**
     * Chooses by the mIsScrollDown field; the isScrollDown argument is only forwarded as the
     * downward method's extra-gap flag.
     */
    private void dispatchTranslation(View view, int cardIdx, int totalCards, boolean isScrollDown) {
        if (mIsScrollDown) {
            setExpandChildDownTranslation(view, cardIdx, totalCards, isScrollDown);
        } else {
            setExpandScrollUpTranslation(view, cardIdx);
        }
    }

    /**
     * Child order decides drawing order. The next, bottom-third and previous cards are each
     * inserted at index 0, behind the others, and the current card is appended last so it draws on
     * top. The bottom-third card appears only with more than three layers and the previous card
     * only with more than two.
     */
    private void handleClosedStateLayout(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        if (mAdapter == null) {
            Log.e(TAG, "handleClosedStateLayout: mAdapter is null");
            return;
        }
        layoutStackItem(mAdapter.getNextLayer(), recycler, LAYER_SECOND);
        // Recomputed here because the height is known only after the view has been attached and
        // measured.
        mClosedBottomTrans.translationY = (getHeight() - getPaddingBottom()) * -1;
        if (mAdapter.getLayerCount() > LAYER_BOTTOM_THIRD) {
            layoutStackItem(mAdapter.getBottomThirdLayer(), recycler, LAYER_CLOSE_BOTTOM);
        }
        if (mAdapter.getLayerCount() > MIN_LAYER_COUNT) {
            layoutStackItem(mAdapter.getPreLayer(), recycler, LAYER_PRE);
        }
        layoutStackItem(mAdapter.getCurrentLayer(), recycler, LAYER_TOP);
        // Later closed layouts keep the transforms that were just applied until updateStackInfo
        // asks for them again.
        needsTransformReset = false;
    }

    /**
     * Interpolates the card's width scale from its expand start scale to the width rate times
     * endScale and multiplies by the closed card width.
     */
    private int calExpandWidthWithSpace(int pos, float endScale) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float startScale = getExpandInitScale(pos);
        endScale = hnStackView.getHnStackInfo().getStateCardWidthRate() * endScale;
        float currentScale = hnStackView.getStateChangeAnimatedValue() * (endScale - startScale) + startScale;
        Log.d(TAG, "calExpandWidthWithSpace: startScale " + startScale
                + " endWidthScale " + endScale);
        Log.d(TAG, "calExpandWidthWithSpace: scaleX " + currentScale + " index " + pos);
        return (int) (currentScale * mCloseCardWidth);
    }

    /**
     * Builds the upward expand. cardIdx2 is the smaller of the slot count minus 2 and the stack
     * size. When more stack views exist, the one at cardIdx2 is laid out first at Z 0 as the
     * bottom stack card. Cards from cardIdx2 - 1 down to 0 follow with rising Z, so card 0 ends on
     * top. Position, scale and alpha come from the animated fraction.
     */
    private void fillVerticalExpandStackUp(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int cardIdx;
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        List<HnStackItem> stackViews = hnStackView.getStackViews();
        HnStackInfo stackInfo = hnStackView.getHnStackInfo();
        float stackViewScale = stackInfo.getStackViewScale();
        float stackViewNormalizeScale = stackInfo.getStackViewNormalizeScale();
        float stackViewSecondaryScale = stackInfo.getStackViewSecondaryScale();
        float layerPaddingDp = stackInfo.getLayerPaddingDp();
        if (mHnTransitionListener != null) {
            mHnTransitionListener.updateOpenStateScale(stackViewScale, stackViewSecondaryScale);
            setLayerPadding(layerPaddingDp * mDensity);
        }

        float stackViewAlpha = stackInfo.getStackViewAlpha();
        // Example: 8 slots and 10 stack views give 6 fully shown cards plus one extra stack card.
        int cardIdx2 = Math.min(mMaxItemCountInScreen - MIN_LAYER_COUNT, stackViews.size());

        boolean hasStackViews = stackViews.size() > cardIdx2;
        if (hasStackViews) {
            View bottomStackView = recycler.getViewForPosition(stackViews.get(cardIdx2).getPosition());
            resetCardState(bottomStackView);
            int widthUsed = getExpandWidthUsed(cardIdx2, stackViewNormalizeScale);
            int heightUsed = getCardHeightUsed(cardIdx2, stackViewNormalizeScale);
            measureChildWithMargins(bottomStackView, widthUsed, heightUsed);
            int measuredWidth = getDecoratedMeasurementHorizontal(bottomStackView);
            int measuredHeight = getDecoratedMeasurementVertical(bottomStackView);
            Log.d(TAG, "BottomStack: width " + measuredWidth + " height " + measuredHeight);
            int left = getCardLeft(bottomStackView);
            int top = getPaddingTop();
            layoutDecoratedWithMargins(bottomStackView, left, top, left + measuredWidth, top + measuredHeight);
            dispatchExpandAlpha(bottomStackView, cardIdx2, stackViewAlpha);
            setExpandScrollDownTranslation(bottomStackView, cardIdx2);
            addView(bottomStackView);
            bottomStackView.setTranslationZ(0);
            cardIdx = 1;
        } else {
            cardIdx = 0;
        }
        int cardIndex = cardIdx2 - 1;
        int index = cardIndex;
        while (index >= 0) {
            View currentStackView = recycler.getViewForPosition(stackViews.get(index).getPosition());
            // 顶部卡片动画进行中时保留其透明度
            boolean isTopCardAnimating = index == 0 && mIsTopAnimation;
            if (isTopCardAnimating) {
                resetTransformState(currentStackView);
            } else {
                resetCardState(currentStackView);
            }
            int widthUsedIdx = getExpandWidthUsedSingle(index);
            int heightUsedIdx = getCardHeightUsedSingle(index);
            measureChildWithMargins(currentStackView, widthUsedIdx, heightUsedIdx);
            int measuredWidth = getDecoratedMeasurementHorizontal(currentStackView);
            int measuredHeight = getDecoratedMeasurementVertical(currentStackView);
            int left = getCardLeft(currentStackView);
            int top = getPaddingTop();
            layoutDecoratedWithMargins(currentStackView, left, top, left + measuredWidth, top + measuredHeight);
            if (!isTopCardAnimating) {
                setExpandScrollDownAlpha(currentStackView, index);
            }
            dispatchTranslation(currentStackView, index, cardIndex, hasStackViews);
            addView(currentStackView);
            // Z grows with each card added, so card 0, added last, sits above the rest.
            currentStackView.setTranslationZ((float) cardIdx);
            index--;
            cardIdx++;
        }
    }

    /**
     * Layer 2 with move type 1 always receives the second-layer transform and every card gets its
     * accessibility setting. The remaining transforms run only when needsTransformReset is set,
     * and the inner item view of a container card always returns to identity.
     */
    private void layoutNormal(View view, int layerIndex) {
        if (view == null) {
            Log.e(TAG, "layoutNormal: view is null");
            return;
        }
        if (layerIndex == 2 && mMoveType == 1) {
            HnStackViewUtils.TransBuilder.setTrans(view, mSecondLayerTrans);
        }
        setAccessibilityImportance(view, layerIndex);
        if (!needsTransformReset) {
            return;
        }
        if (layerIndex == 0) {
            if (mLayoutType == 1) {
                // With layout type 1 the top card starts from the lifted bottom transform instead
                // of identity.
                HnStackViewUtils.TransBuilder.setTrans(view, mClosedBottomTrans);
            } else {
                HnStackViewUtils.TransBuilder.setTrans(view, mNormalTrans);
            }
        }
        if (layerIndex == 1) {
            if (mLayoutType == 1) {
                if (mMoveType != 1) {
                    HnStackViewUtils.TransBuilder.setTrans(view, mExpandNormalTrans);
                }
            } else {
                HnStackViewUtils.TransBuilder.setTrans(view, mFirstLayerTrans);
            }
        }
        if (layerIndex == 3) {
            HnStackViewUtils.TransBuilder.setTrans(view, mSecondLayerTrans);
        }
        if (layerIndex == 2) {
            HnStackViewUtils.TransBuilder.setTrans(view, mSecondLayerTrans);
        }
        if (view instanceof HnStackItemContainerView) {
            view.setRotationX(0.0f);
            view.setRotationY(0.0f);
            HnStackViewUtils.TransBuilder.setTrans(((HnStackItemContainerView) view).getStackItemView(), mNormalTrans);
        }
    }

    /**
     * Returns null instead of throwing when the position is out of the adapter's range or no
     * recycler exists, so the closed layout can skip a missing card.
     */
    private View getViewForPositionSafely(RecyclerView.Recycler recycler, int position) {
        if (recycler == null) {
            Log.e(TAG, "getViewForPositionWithOutException: recycler is null");
            return null;
        }
        try {
            return recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            HnManualStackViewAdapter adapter = this.mAdapter;
            Log.e(TAG, " getViewForPosition exception position = " + position + " count = "
                    + (adapter == null ? " " : (Object) Integer.valueOf(adapter.getItemCount())));
            return null;
        }
    }

    /**
     * Holders from the first fully slid card to the last middle card; an entry is null when that
     * card has no holder.
     */
    public List<RecyclerView.ViewHolder> getVisibleViewHolders() {
        List<RecyclerView.ViewHolder> list = new ArrayList<>();
        for (int i = mCompleteSlidePos; i <= Math.min(mCompleteSlidePos + mMaxItemCountInScreen
                - maxLayerCount * 2 + 1, getItemCount() - 1); i++) {
            list.add(mRecyclerView.findViewHolderForAdapterPosition(getRealItemPosition(i)));
        }
        return list;
    }

    /**
     * Resets alpha to full and clears all transforms before a card is placed.
     */
    private void resetCardState(View view) {
        view.setAlpha(1.0f);
        resetTransformState(view);
    }

    /**
     * Reverse blend: i at fraction 0 and the layer's initial alpha at fraction 1.
     */
    private void setCardAlphaByIndex(View view, int cardIdx, float i) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float startAlpha = getExpandInitAlpha(cardIdx);
        float currentAlpha = hnStackView.getStateChangeAnimatedValue() * (startAlpha - i) + i;
        Log.d(TAG, "setExpandChildScrollDownAlpha: index " + cardIdx + " currentAlpha " + currentAlpha);
        view.setAlpha(currentAlpha);
    }

    /**
     * Interpolates from startScaleX to the closed-layer scale expressed against the open width,
     * then multiplies by the open card width.
     */
    private int getExpandWidthScaled(int pos, float startScaleX, float endScaleX) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float endScale = (1f / hnStackView.getHnStackInfo()
                .getStateCardWidthRate()) * getExpandInitScale(pos) * endScaleX;
        return (int) ((hnStackView.getStateChangeAnimatedValue() * (endScale - startScaleX) + startScaleX)
                * mOpenCardWidth);
    }

    /**
     * Builds the upward collapse. If the top band showed, the last stack view goes first at Z 0.
     * If the bottom band showed, the card at cardIdx2 follows. Then cards from cardIdx2 - 1 down
     * to 0 are added with rising Z, each moving from its open y toward the animation centre.
     */
    private void fillVerticalCollapseStackUp(RecyclerView.Recycler recycler, int hideCardIdx) {
        Log.d(TAG, "fillVerticalScrollUpCollapseState");
        detachAndScrapAttachedViews(recycler);
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        List<HnStackItem> stackViews = hnStackView.getStackViews();
        HnStackInfo stackInfo = hnStackView.getHnStackInfo();
        float stackViewScale = stackInfo.getStackViewScale();
        float stackViewNormalizeScale = stackInfo.getStackViewNormalizeScale();
        float stackViewSecondaryScale = stackInfo.getStackViewSecondaryScale();
        float layerPaddingDp = stackInfo.getLayerPaddingDp();
        if (mHnTransitionListener != null) {
            mHnTransitionListener.updateOpenStateScale(stackViewScale, stackViewSecondaryScale);
            setLayerPadding(layerPaddingDp * mDensity);
        }

        float stackViewAlpha = stackInfo.getStackViewAlpha();
        int stackCount = stackViews.size();
        int cardIdx2 = Math.min(mMaxItemCountInScreen - MIN_LAYER_COUNT, stackCount);
        Log.d(TAG, "fillVerticalScrollUpCollapseState: completeShowSize " + cardIdx2
                + " stackCount " + stackCount);
        boolean isTopStack = this.mIsTopStack;
        boolean isBottomStack = this.mIsBottomStack;
        Log.d(TAG, "fillVerticalScrollUpCollapseState: isTopStack " + isTopStack + " isBottomStack "
                + isBottomStack);
        int cardIdx = 0;
        if (isTopStack && cardIdx2 != stackCount) {
            // With a non-empty list this is simply the last stack view.
            int cardIndex = stackViews.get((stackCount - 1) % stackCount).getPosition();
            View lastLevelStackView = recycler
                    .getViewForPosition(cardIndex);
            resetCardState(lastLevelStackView);
            int widthUsed = getCollapseWidthUsed(
                    MIN_LAYER_COUNT - 1, stackViewNormalizeScale, stackViewSecondaryScale);
            int heightUsed = getCollapseHeightUsed(
                    MIN_LAYER_COUNT - 1, stackViewNormalizeScale, stackViewSecondaryScale);
            measureChildWithMargins(lastLevelStackView, widthUsed, heightUsed);
            int measuredWidth = getDecoratedMeasurementHorizontal(lastLevelStackView);
            int measuredHeight = getDecoratedMeasurementVertical(lastLevelStackView);
            Log.d(TAG, "fillVerticalScrollUpCollapseState, TopStack: width " + measuredWidth
                    + " height " + measuredHeight + " cardIndex " + cardIndex);
            int left = getCardLeft(lastLevelStackView);
            int top = getPaddingTop();
            layoutDecoratedWithMargins(lastLevelStackView, left, top, left + measuredWidth, top + measuredHeight);
            setCardAlphaByState(lastLevelStackView, STATE_SECOND, stackViewAlpha);
            setStackViewTranslation(lastLevelStackView, hideCardIdx);
            addView(lastLevelStackView);
            lastLevelStackView.setTranslationZ(0);
            cardIdx = 1;
        }
        if (isBottomStack && cardIdx2 != stackCount) {
            int cardIndex = stackViews.get(cardIdx2 % stackCount).getPosition();
            View bottomStackView = recycler.getViewForPosition(cardIndex);
            resetCardState(bottomStackView);
            int widthUsed = getCollapseWidthUsed(cardIdx2, stackViewNormalizeScale, stackViewSecondaryScale);
            int heightUsed = getCollapseHeightUsed(cardIdx2, stackViewNormalizeScale, stackViewSecondaryScale);
            measureChildWithMargins(bottomStackView, widthUsed, heightUsed);
            int measuredWidth = getDecoratedMeasurementHorizontal(bottomStackView);
            int measuredHeight = getDecoratedMeasurementVertical(bottomStackView);
            Log.d(TAG, "fillVerticalScrollUpCollapseState, BottomStack: width " + measuredWidth
                    + " height " + measuredHeight + " cardIndex " + cardIndex);
            int left = getCardLeft(bottomStackView);
            int top = getPaddingTop();
            layoutDecoratedWithMargins(bottomStackView, left, top, left + measuredWidth, top + measuredHeight);
            setCardAlphaByState(bottomStackView, cardIdx2, stackViewAlpha);
            setStackTranslationForCollapse(bottomStackView, cardIdx2, isBottomStack, hideCardIdx);
            addView(bottomStackView);
            bottomStackView.setTranslationZ(cardIdx);
            cardIdx++;
        }
        int i = cardIdx2 - 1;
        int index = i;
        while (index >= 0) {
            int cardIndex = stackViews.get(index).getPosition();
            View currentStackView = recycler.getViewForPosition(cardIndex);
            resetCardState(currentStackView);
            int widthUsed = getExpandWidthUsedDefault(index);
            int heightUsed = getCollapseHeightUsedDefault(index);
            measureChildWithMargins(currentStackView, widthUsed, heightUsed);
            int measuredWidth = getDecoratedMeasurementHorizontal(currentStackView);
            int measuredHeight = getDecoratedMeasurementVertical(currentStackView);
            Log.d(TAG, "fillVerticalScrollUpCollapseState: width " + measuredWidth + " height "
                    + measuredHeight + " cardIndex " + cardIndex);
            int left = getCardLeft(currentStackView);
            int top = getPaddingTop();
            layoutDecoratedWithMargins(currentStackView, left, top, left + measuredWidth, top + measuredHeight);
            setCardAlphaAndTrans(currentStackView, index);
            // Passing i - index reverses the order, so card 0 gets the largest open offset in
            // upward mode.
            setCollapseChildTranslation(currentStackView, i - index, cardIdx2,
                    isTopStack, isBottomStack, hideCardIdx);
            addView(currentStackView);
            currentStackView.setTranslationZ(cardIdx);
            index--;
            cardIdx++;
        }
    }

    /**
     * Inverse of getRealItemPosition. Example: 5 items, current layer 2 and scroll down: position
     * 1 gives 5 + 2 - 1 - 1 = 5, which becomes layer 0. The loop lifts negative values into range
     * before the modulo.
     */
    public int getLayerIndex(int realPosition) {
        if (getItemCount() <= 0) {
            return realPosition;
        }
        int startPosition;
        if (mIsScrollDown) {
            startPosition = getItemCount() + mAdapter.getCurrentLayer() - 1 - realPosition;
        } else {
            startPosition = realPosition - mAdapter.getCurrentLayer();
        }
        while (startPosition < 0) {
            startPosition += getItemCount();
        }
        return startPosition % getItemCount();
    }

    public RecyclerView.ViewHolder getFirstVisibleViewHolder() {
        return mRecyclerView.findViewHolderForAdapterPosition(findFirstVisibleItemPosition());
    }

    /**
     * Builds the downward expand with the same card selection and Z order as the upward version.
     * It lays cards out from y 0 and sends the extra stack card through setExpandTranslation.
     */
    private void fillVerticalExpandStackDown(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int cardIdx;
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        List<HnStackItem> stackViews = hnStackView.getStackViews();
        HnStackInfo stackInfo = hnStackView.getHnStackInfo();
        float stackViewScale = stackInfo.getStackViewScale();
        float stackViewNormalizeScale = stackInfo.getStackViewNormalizeScale();
        float stackViewSecondaryScale = stackInfo.getStackViewSecondaryScale();
        float layerPaddingDp = stackInfo.getLayerPaddingDp();
        if (mHnTransitionListener != null) {
            mHnTransitionListener.updateOpenStateScale(stackViewScale, stackViewSecondaryScale);
            setLayerPadding(layerPaddingDp * mDensity);
        }

        float stackViewAlpha = stackInfo.getStackViewAlpha();
        int cardIdx2 = Math.min(mMaxItemCountInScreen - MIN_LAYER_COUNT, stackViews.size());

        boolean hasStackViews = stackViews.size() > cardIdx2;
        if (hasStackViews) {
            View bottomStackView = recycler.getViewForPosition(stackViews.get(cardIdx2).getPosition());
            resetCardState(bottomStackView);
            int widthUsed = getExpandWidthUsed(cardIdx2, stackViewNormalizeScale);
            int heightUsed = getCardHeightUsed(cardIdx2, stackViewNormalizeScale);
            measureChildWithMargins(bottomStackView, widthUsed, heightUsed);
            int measuredWidth = getDecoratedMeasurementHorizontal(bottomStackView);
            int measuredHeight = getDecoratedMeasurementVertical(bottomStackView);
            Log.d(TAG, "TopStack: width " + measuredWidth + " height " + measuredHeight
                    + ", completeShowSize = " + cardIdx2);
            int left = getCardLeft(bottomStackView);
            layoutDecoratedWithMargins(bottomStackView, left, 0, left + measuredWidth, measuredHeight + 0);
            dispatchExpandAlpha(bottomStackView, cardIdx2, stackViewAlpha);
            setExpandTranslation(bottomStackView, cardIdx2);
            addView(bottomStackView);
            bottomStackView.setTranslationZ(0);
            cardIdx = 1;
        } else {
            cardIdx = 0;
        }
        int i = cardIdx2 - 1;
        int index = i;
        while (index >= 0) {
            int cardFor = stackViews.get(index).getPosition();
            View currentStackView = recycler.getViewForPosition(cardFor);
            resetCardState(currentStackView);
            int widthUsed = getExpandWidthUsedSingle(index);
            int heightUsed = getCardHeightUsedSingle(index);
            measureChildWithMargins(currentStackView, widthUsed, heightUsed);
            int measuredWidth = getDecoratedMeasurementHorizontal(currentStackView);
            int measuredHeight = getDecoratedMeasurementVertical(currentStackView);
            int left = getCardLeft(currentStackView);
            layoutDecoratedWithMargins(currentStackView, left, 0, left
                    + measuredWidth, measuredHeight + 0);
            setExpandScrollDownAlpha(currentStackView, index);
            dispatchTranslation(currentStackView, index, i, hasStackViews);
            addView(currentStackView);
            currentStackView.setTranslationZ((float) cardIdx);
            index--;
            cardIdx++;
        }
    }

    /**
     * End y is (totalCards - cardIdx) pitches below the centred top plus the margin, so card 0
     * ends lowest. The flag adds one more layer gap.
     */
    private void setExpandChildDownTranslation(View view, int cardIdx, int totalCards,
                                               boolean isTopLevelCardInList) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();

        int finalEndGap = mOpenContainerHeight + (int) mNormalViewGap;
        int startTranX = (int) (hnStackView.getAnimationCenterPoint().x
                + getExpandInitTransX(cardIdx, view.getWidth()));
        int startTranY = (int) (hnStackView.getAnimationCenterPoint().y
                + getExpandInitTransY(cardIdx, true));

        int initStartY2 = (int) ((totalCards - cardIdx) * finalEndGap + mRecommendMargin
                + getInitStartYForHeight());
        if (isTopLevelCardInList) {
            initStartY2 = (int) (initStartY2 + mLayerGapPx);
        }
        int animationCenterPointX = 0;
        int animationCenterPointY = initStartY2;
        int childHeight = view.getHeight();
        int totalNum = hnStackView.getChildCount();
        Log.d(TAG, "setExpandChildScrollDownTranslation: index " + cardIdx + " startY "
                + startTranY + " endY " + animationCenterPointY + " total num "
                + totalNum + " childHeight " + childHeight
                + " onceCompleteScrollLength " + finalEndGap);
        float tranX = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointX - startTranX) + startTranX;
        float tranY = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointY - startTranY) + startTranY;
        view.setTranslationX(tranX);
        view.setTranslationY(tranY);
    }

    /**
     * Interpolates the card's height scale from its expand start scale to the height rate times
     * endScale and multiplies by the closed card height.
     */
    private int calExpandHeightWithSpace(int pos, float endScale) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float startScale = getExpandInitScale(pos);
        endScale = hnStackView.getHnStackInfo().getStateCardHeightRate() * endScale;
        float scaleY = hnStackView.getStateChangeAnimatedValue()
                * (endScale - startScale) + startScale;
        return (int) (scaleY * mCloseCardHeight);
    }

    /**
     * Records the card's current alpha, translation, scale and rotation with i as the drag
     * destination top.
     */
    private void setDragDestState(int cardIdx, int i) {
        int adapterPosition = getRealItemPosition(cardIdx);
        if (mRecyclerView.findViewHolderForAdapterPosition(adapterPosition) == null) {
            return;
        }
        View itemView = mRecyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView;
        if (!(itemView instanceof HnStackItemContainerView)) {
            return;
        }
        HnStackItemContainerView stackItemContainerView =
                (HnStackItemContainerView) itemView;
        stackItemContainerView.setAnimDragDestState(new HnStackItemContainerView.ValueInOpenState(
                stackItemContainerView.getAlpha(), stackItemContainerView.getTranslationY(),
                stackItemContainerView.getScaleX(), stackItemContainerView.getScaleY(),
                stackItemContainerView.getRotationX(), i));
    }

    /**
     * Touch state is tracked in every mode; pending closes are cleared only in OPEN.
     */
    public void onTouchEvent(MotionEvent motionEvent) {
        boolean isTouchEnd = motionEvent.getActionMasked() == MotionEvent.ACTION_UP
                || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL;
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mIsTouch = true;
        } else if (isTouchEnd) {
            mIsTouch = false;
        }
        if (getState() != State.OPEN) {
            return;
        }
        // Lifting the finger or cancelling the gesture in the open state drops any pending close,
        // so a close only fires if the finger stays down until the delay ends.
        if (isTouchEnd) {
            mHandler.removeMessages(MSG_SCROLL_CLOSE_UP);
            mHandler.removeMessages(MSG_SCROLL_CLOSE_DOWN);
        }
    }

    /**
     * Only layer 0 stays visible to accessibility; every other card and its children are hidden.
     * Nothing changes while the adapter has no stack view.
     */
    private void setAccessibilityImportance(View view, int layerIndex) {
        if (view == null) {
            Log.e(TAG, "handleLayoutAccessibilityEvent: view is null");
            return;
        }
        if (mAdapter.mHnManualStackView != null) {
            if (layerIndex == 0) {
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * Like startExpandAnimation: it sets the pitch on every call, starts the collapse once and
     * hands over the one-shot animation options.
     */
    private void startCollapseAnimation(HnManualStackViewLayoutManager manager,
                                        RecyclerView.Recycler recycler) {
        Log.d(TAG, "startCollapseAnimationCallBack");
        mOnceCompleteScrollLength = mOpenContainerHeight + mNormalViewGap;
        Log.d(TAG, "startCollapseAnimation: mIsCollapseTopStack " + mIsTopStack
                + " mIsCollapseBottomStack " + mIsBottomStack);
        if (mIsCollapseAnimation) {
            return;
        }
        mIsCollapseAnimation = true;
        mRecycler = recycler;
        HnStackViewStateChangeAnimator.startCollapseAnimationCallBack(manager, shouldAnimate, animatorList);
        shouldAnimate = true;
        animatorList = null;
    }

    /**
     * Builds the downward collapse. Here the top band's extra card is the stack view at cardIdx2
     * and the bottom band's is the last one, the reverse of upward mode. Middle cards are added
     * from cardIdx2 - 1 down to 0 with rising Z.
     */
    private void fillVerticalCollapseStackDown(RecyclerView.Recycler recycler, int hideCardIdx) {
        Log.d(TAG, "fillVerticalScrollDownCollapseState");
        detachAndScrapAttachedViews(recycler);
        int cardIdx;
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        List<HnStackItem> cardDataList = hnStackView.getStackViews();
        HnStackInfo stackInfo = hnStackView.getHnStackInfo();
        float stackViewScale = stackInfo.getStackViewScale();
        float stackViewNormalizeScale = stackInfo.getStackViewNormalizeScale();
        float stackViewSecondaryScale = stackInfo.getStackViewSecondaryScale();
        float layerPaddingDp = stackInfo.getLayerPaddingDp();
        if (mHnTransitionListener != null) {
            mHnTransitionListener.updateOpenStateScale(stackViewScale, stackViewSecondaryScale);
            setLayerPadding(layerPaddingDp * mDensity);
        }

        float stackViewAlpha = stackInfo.getStackViewAlpha();
        int stackCount = cardDataList.size();
        int cardIdx2 = Math.min(mMaxItemCountInScreen - MIN_LAYER_COUNT, stackCount);
        Log.d(TAG, "fillVerticalScrollDownCollapseState: completeShowSize " + cardIdx2
                + " stackCount " + stackCount);
        boolean isTopStack = this.mIsTopStack;
        boolean isBottomStack = this.mIsBottomStack;
        Log.d(TAG, "fillVerticalScrollDownCollapseState: isTopStack " + isTopStack + " isBottomStack "
                + isBottomStack);
        if (isTopStack && cardIdx2 != stackCount) {
            int cardFor = cardDataList.get(cardIdx2).getPosition();
            View lastLevelStackView = recycler.getViewForPosition(cardFor);
            resetCardState(lastLevelStackView);
            // The reciprocal of the normalize scale cancels it, so the extra card ends at its
            // plain layer scale.
            float startScale = 1f / stackViewNormalizeScale;
            int widthUsed = getCollapseWidthUsed(cardIdx2, stackViewNormalizeScale, startScale);
            int heightUsed = getCollapseHeightUsed(cardIdx2, stackViewNormalizeScale, startScale);
            measureChildWithMargins(lastLevelStackView, widthUsed, heightUsed);
            int measuredWidth = getDecoratedMeasurementHorizontal(lastLevelStackView);
            int measuredHeight = getDecoratedMeasurementVertical(lastLevelStackView);
            Log.d(TAG, "fillVerticalScrollDownCollapseState, TopStack: width " + measuredWidth
                    + " height " + measuredHeight + " cardIndex " + cardFor);
            int left = getCardLeft(lastLevelStackView);
            int top = getPaddingTop();
            layoutDecoratedWithMargins(lastLevelStackView, left, top, left + measuredWidth, top + measuredHeight);
            setCardAlphaByState(lastLevelStackView, cardIdx2, stackViewAlpha);
            setStackViewTranslation(lastLevelStackView, hideCardIdx);
            addView(lastLevelStackView);
            lastLevelStackView.setTranslationZ(0);
            cardIdx = 1;
        } else {
            cardIdx = 0;
        }
        if (isBottomStack && cardIdx2 != stackCount) {
            int cardFor = cardDataList.get((stackCount - 1) % stackCount).getPosition();
            View bottomStackView = recycler.getViewForPosition(cardFor);
            resetCardState(bottomStackView);
            float startScale = 1f / stackViewNormalizeScale;
            int widthUsed = getCollapseWidthUsed(
                    MIN_LAYER_COUNT - 1, stackViewNormalizeScale, startScale);
            int heightUsed = getCollapseHeightUsed(
                    MIN_LAYER_COUNT - 1, stackViewNormalizeScale, startScale);
            measureChildWithMargins(bottomStackView, widthUsed, heightUsed);
            int measuredWidth = getDecoratedMeasurementHorizontal(bottomStackView);
            int measuredHeight = getDecoratedMeasurementVertical(bottomStackView);
            Log.d(TAG, "fillVerticalScrollDownCollapseState, BottomStack: width " + measuredWidth
                    + " height " + measuredHeight + " cardIndex " + cardFor);
            int left = getCardLeft(bottomStackView);
            int top = getPaddingTop();
            layoutDecoratedWithMargins(bottomStackView, left, top, left + measuredWidth, top + measuredHeight);
            setCardAlphaByState(bottomStackView, STATE_SECOND, stackViewAlpha);
            setStackTranslationForCollapse(bottomStackView, cardIdx2, isBottomStack, hideCardIdx);
            addView(bottomStackView);
            bottomStackView.setTranslationZ(cardIdx);
            cardIdx++;
        }
        int index = cardIdx2 - 1;
        while (index >= 0) {
            int cardFor = cardDataList.get(index).getPosition();
            View currentStackView = recycler.getViewForPosition(cardFor);
            resetCardState(currentStackView);
            int widthUsed = getExpandWidthUsedDefault(index);
            int heightUsed = getCollapseHeightUsedDefault(index);
            measureChildWithMargins(currentStackView, widthUsed, heightUsed);
            int measuredWidth = getDecoratedMeasurementHorizontal(currentStackView);
            int measuredHeight = getDecoratedMeasurementVertical(currentStackView);
            Log.d(TAG, "fillVerticalScrollDownCollapseState: width " + measuredWidth
                    + " height " + measuredHeight + " cardIndex " + cardFor);
            int left = getCardLeft(currentStackView);
            int top = getPaddingTop();
            layoutDecoratedWithMargins(currentStackView, left, top, left + measuredWidth, top + measuredHeight);
            setCardAlphaAndTrans(currentStackView, index);
            setCollapseChildTranslation(currentStackView, index, cardIdx2,
                    isTopStack, isBottomStack, hideCardIdx);
            addView(currentStackView);
            currentStackView.setTranslationZ(cardIdx);
            index--;
            cardIdx++;
        }
    }

    /**
     * Moves a stack card from below the last fully shown card toward the animation centre. The
     * bottom stack gets one more layer padding. The x start is 0 even though the local is named
     * startTranY.
     */
    private void setStackTranslationForCollapse(View v, int completeShowSize,
                                                boolean isBottomStack, int stackHeight) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();

        int finalEndGap = mOpenContainerHeight + (int) mNormalViewGap;
        int initStartY2 = (int) (mLayerPaddingPx + (completeShowSize - 1) * finalEndGap
                + getInitStartY2(stackHeight)
                + mOpenCardHeight * (1f - mHnStackInfo.getStackViewNormalizeScale()))
                + (int) ((lastVerticalOffset - lastDragStartOffset) * 0.3f);
        int startTranY = 0;

        int animationCenterPointX = hnStackView.getAnimationCenterPoint().x;
        int animationCenterPointY = hnStackView.getAnimationCenterPoint().y
                + (mCloseCardHeight - v.getMeasuredHeight()) / 2;
        if (isBottomStack) {
            initStartY2 = (int) (initStartY2 + mLayerPaddingPx);
        }
        float tranX = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointX - startTranY) + startTranY;
        float tranY = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointY - initStartY2) + initStartY2;
        Log.d(TAG, "setStackViewTranslation: tranX " + tranX + " tranY " + tranY);
        v.setTranslationX(tranX);
        v.setTranslationY(tranY);
    }

    /**
     * Moves a fully shown card from its open y, (completeShowSize - 1 - currentIndex) pitches
     * below the centred top plus 30 percent of the last stretch, toward the animation centre. A
     * top band adds one layer gap.
     */
    private void setCollapseChildTranslation(View view, int currentIndex, int completeShowSize,
                                             boolean isTopStack, boolean isBottomStack, int stackHeight) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();

        int finalEndGap = mOpenContainerHeight + (int) mNormalViewGap;
        int initStartY2 = (int) ((completeShowSize - 1 - currentIndex) * finalEndGap
                + getInitStartY2(stackHeight)) + (int) ((lastVerticalOffset - lastDragStartOffset) * 0.3f);
        int startTranY = 0;
        if (isTopStack) {
            initStartY2 = (int) (initStartY2 + mLayerGapPx);
        }
        Log.d(TAG, "setCollapseChildTranslation: startY " + initStartY2
                + " getInitStartY() " + getInitStartYForHeight() + ", cardGap = "
                + finalEndGap + ", getInitStartY(stackHeight) = "
                + getInitStartY2(stackHeight) + ", mLayerPaddingPx = " + mLayerPaddingPx);
        int animationCenterPointX = hnStackView.getAnimationCenterPoint().x;
        int animationCenterPointY = hnStackView.getAnimationCenterPoint().y
                + (mCloseCardHeight - view.getMeasuredHeight()) / 2;
        int childHeight = view.getHeight();
        int totalNum = hnStackView.getChildCount();
        Log.d(TAG, "setExpandChildScrollDownTranslation: index " + currentIndex
                + " startY " + initStartY2 + " endY " + animationCenterPointY
                + " total num " + totalNum + " childHeight " + childHeight
                + " onceCompleteScrollLength " + finalEndGap);
        float tranX = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointX - startTranY) + startTranY;
        float tranY = hnStackView.getStateChangeAnimatedValue() * (animationCenterPointY - initStartY2) + initStartY2;
        view.setTranslationX(tranX);
        view.setTranslationY(tranY);
    }

    /**
     * Both branches run the reverse blend; the downward one shows under the name
     * setCardAlphaByIndex.
     */
    private void setCardAlphaByState(View view, int cardIdx, float i) {
        if (mIsScrollDown) {
            setCardAlphaByIndex(view, cardIdx, i);
        } else {
            setCollapseScrollUpAlpha(view, cardIdx, i);
        }
    }

    /**
     * Interpolates from startScale to the closed-layer height scale expressed against the open
     * height, then multiplies by the open card height.
     */
    private int getCardHeightUsedAlt(int pos, float startScale, float endScaleRate) {
        HnManualStackView hnStackView = mAdapter.getHnStackView();
        float endScale = (1f / hnStackView.getHnStackInfo()
                .getStateCardHeightRate()) * getExpandInitScale(pos) * endScaleRate;
        float startScaleValue = startScale;
        float animatedFraction = hnStackView.getStateChangeAnimatedValue();
        float scaleY = animatedFraction * (endScale - startScaleValue) + startScaleValue;
        return (int) (scaleY * mOpenCardHeight);
    }

    /**
     * Layer gap equals padding plus the height an open card loses at the listener's minimum scale.
     * Example: padding 12, scale 0.9 and height 600 give 72.
     */
    private void setLayerPadding(float f) {
        if (mHnTransitionListener != null) {
            float layerViewMinScale = mHnTransitionListener.getLayerViewMinScale();
            mLayerPaddingPx = f;
            mLayerGapPx = f + (1f - layerViewMinScale) * mOpenCardHeight;
        } else {
            mLayerPaddingPx = f;
            mLayerGapPx = f;
        }
    }

    /**
     * A card other than the top one is skipped when it is the current layer, which happens when
     * there are too few layers for distinct neighbours.
     */
    private void layoutStackItem(int layer, RecyclerView.Recycler recycler, int addIndex) {
        if (addIndex != LAYER_TOP && layer == mAdapter.getCurrentLayer()) {
            return;
        }
        layoutCardAt(recycler, mAdapter.getStackItem(layer).getPosition(), addIndex);
    }

    /**
     * Adds the card, measures it at the closed size, places it at the top padding and then applies
     * its layer transform.
     */
    private void layoutCardAt(RecyclerView.Recycler recycler, int position, int addIndex) {
        View view = getViewForPositionSafely(recycler, position);
        if (view == null) {
            Log.e(TAG, "getViewForPosition exception");
            return;
        }
        view.setTranslationZ(0);
        addViewAtIndex(view, addIndex);
        measureChildWithMargins(view, getAvailableWidth(), getAvailableHeight());
        int left = getCardLeft(view);
        int top = getPaddingTop();
        layoutDecorated(view, left, top, left + getDecoratedMeasurementHorizontal(view),
                top + getDecoratedMeasurementVertical(view));
        layoutNormal(view, addIndex);
    }

    /**
     * Index 0 appends; any other value inserts at the front of the child list, behind the existing
     * children.
     */
    private void addViewAtIndex(View v, int addIndex) {
        if (addIndex == STATE_FIRST) {
            addView(v);
        } else {
            addView(v, 0);
        }
    }

    /**
     * Records the card's current alpha, translation, scale and rotation as its animation start
     * state with i as its top.
     */
    private void setAnimStartState(int cardIdx, int i) {
        int adapterPosition = getRealItemPosition(cardIdx);
        if (mRecyclerView.findViewHolderForAdapterPosition(adapterPosition) == null) {
            return;
        }
        View itemView = mRecyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView;
        if (!(itemView instanceof HnStackItemContainerView)) {
            return;
        }
        HnStackItemContainerView stackItemContainerView =
                (HnStackItemContainerView) itemView;
        stackItemContainerView.setAnimStartState(new HnStackItemContainerView.ValueInOpenState(
                stackItemContainerView.getAlpha(), stackItemContainerView.getTranslationY(),
                stackItemContainerView.getScaleX(), stackItemContainerView.getScaleY(),
                stackItemContainerView.getRotationX(), i));
    }

    private void refreshStateData(State state) {
        Log.d(TAG, "refreshStateData, state " + state);
        mAdapter.safeNotifyDataSetChanged();
    }

    /**
     * OPEN centres with half of the used width. EXPAND blends from centring on the closed width to
     * centring on the open width plus margin. COLLAPSE centres in the full width at both ends, and
     * CLOSE uses the left padding.
     */
    private int getCardLeft(View view) {
        float animatedValue = mAdapter.getHnStackView()
                .getStateChangeAnimatedValue();
        int widthUsed = getPaddingStart() + getPaddingEnd();
        int startLeft;
        int endLeft;
        switch (mState) {
            case OPEN:
                // getAvailableWidth is the width left beside the card, so half of it centres the
                // card.
                return getPaddingLeft() + getAvailableWidth() / 2;
            case EXPAND:
                startLeft = getPaddingLeft()
                        + (mCloseCardWidth - view.getMeasuredWidth()) / 2;
                endLeft = getPaddingLeft()
                        + (mOpenCardSpacing * 2 - widthUsed) / 2
                        + (mOpenCardWidth + mRecommendMargin - view.getMeasuredWidth()) / 2;
                break;
            case COLLAPSE:
                startLeft = getPaddingLeft()
                        + (getWidth() - view.getMeasuredWidth()) / 2;
                endLeft = getPaddingLeft()
                        + (getWidth() - view.getMeasuredWidth()) / 2;
                break;
            default:
                return getPaddingLeft();
        }
        return (int) (startLeft + (endLeft - startLeft) * animatedValue);
    }

    /**
     * Sets only whether the next transition animates; the overload taking a list supplies its
     * extra animators.
     */
    public void setAnimatorList(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }

    public void setAnimatorList(List<Animator> list) {
        this.animatorList = list;
    }

    /**
     * Always 0, so expanding cards never start with a horizontal offset.
     */
    public float getExpandInitTransX(int layerIndex, int cardWidth) {
        return 0f;
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return null;
    }

    /**
     * 堆叠卡片状态
     *
     */
    public enum State {

        /**
         * 闭合态
         */
        CLOSE,

        /**
         * 合起态
         */
        COLLAPSE,

        /**
         * 过渡到展开态
         */
        EXPAND,

        /**
         * 展开态
         */
        OPEN
    }
}
