/*
 * Hosts stacked cards in a RecyclerView in one of two layouts, a regular stack or a sleeve layout,
 * and wires together the layout manager, vertical and horizontal swipe callbacks, touch helper and
 * item animator that drive it. setAdapter picks the style from the adapter's class, rebuilds these
 * components through initStackComponents, and then hands the adapter to each of them.
 * updateStackInfo applies a StackInfo configuration, replaces the adapter with one of the other
 * style when the style flag changes, and creates or drops the optional capsule. Most public
 * methods forward to the adapter, touch helper, indicator or capsule. Delete-top events from the
 * touch helper fan out to a list of registered listeners.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.R;
import com.hihonor.uikit.hnmultistackview.widget.capsule.HnStackViewCapsule;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveStackViewLayoutManager;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.SleeveStackViewTouchHelper;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.SleeveStackViewVerticalCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * HnMultiStackView
 *
 */
public class HnMultiStackView extends RecyclerView {

    private static final String TAG = "HnMultiStackView";

    /**
     * Layer-count threshold in updateCardViewBackground: only when there are more than two layers
     * is the previous layer updated as well.
     */
    private static final int DEFAULT_VALUE = 2;

    /**
     * Built once in the constructor and reused on every rebuild; layoutManager points at this one
     * whenever the view is not in sleeve style.
     */
    HnStackViewLayoutManager stackLayoutManager;

    /**
     * Built once in the constructor; chosen as the active manager by initStackComponents when
     * sleeveStyle is true.
     */
    HnSleeveStackViewLayoutManager sleeveLayoutManager;
    /**
     * The active manager. initStackComponents assigns it, and setLayoutManager also assigns it
     * whenever it receives a HnStackViewLayoutManager.
     */
    HnStackViewLayoutManager layoutManager;
    /**
     * Both vertical callbacks are created on every rebuild, but the touch helper receives only the
     * one that matches the current style.
     */
    StackViewVerticalCallBack verticalCallBack;
    SleeveStackViewVerticalCallBack sleeveVerticalCallBack;
    StackViewHorizontalCallBack horizontalCallBack;
    StackViewTouchHelper touchHelper;
    StackInfo stackInfo;
    /**
     * When false, setForBiddenUpdateBackground and updateCardViewBackground log and return without
     * touching any card.
     */
    boolean vagueBackgroundEnabled;

    /**
     * Replaced with a new instance on each initStackComponents call; the animation listener of the
     * previous instance is carried over to the new one.
     */
    protected HnStackAnimator mHnStackAnimator;

    /**
     * Installed as the item animator only by updateAnimatorByState, and only while the layout
     * manager reports the OPEN state.
     */
    protected SimpleItemAnimator mHnStackOpenAnimator;

    private boolean containerClipCorner = false;
    /**
     * Created lazily on the first onMeasure and then kept; onDraw installs or removes it depending
     * on the style.
     */
    private ViewOutlineProvider outlineProvider;
    private HnStackViewListener stackViewListener;
    private HnStackViewAdapter stackAdapter;
    private HnStackViewIndicator indicator;
    private HnCustomizeIndicatorInterface customIndicator;
    /**
     * Running offset of the selected indicator dot. setIndicatorStatus folds it into the range 0
     * to cardsCount - 1, and updateWithOutAnimation resets it to 0.
     */
    int indicatorPosOffset = 0;
    /**
     * Cleared at the start of setForBiddenUpdateBackground so that the fold-full-screen base card
     * is handled at most once across the up to three layer calls.
     */
    private boolean forbiddenBackgroundDone;
    /**
     * Same role as forbiddenBackgroundDone for updateCardViewBackground; it is also set directly
     * when the current layer is the base layer.
     */
    private boolean cardBackgroundDone;
    /**
     * Remembers the listener installed through setDelTopListener so that it can be removed from
     * delTopListeners when it is replaced.
     */
    private HnStackViewDelTopListener delTopListener;
    /**
     * At most one item-touch listener added through this view is kept; see addOnItemTouchListener.
     */
    private OnItemTouchListener itemTouchListener;
    private OnChildAttachStateChangeListener childAttachStateListener;
    private HnStackViewCapsule capsule;
    /**
     * Mirrored into the active layout manager by setLayoutType.
     */
    int layoutType = 0;
    private boolean approachAnimationEnabled = true;
    /**
     * Lives on this view, not on the touch helper, so registrations survive the touch helper being
     * recreated on a style switch.
     */
    private List<HnStackViewDelTopListener> delTopListeners = new ArrayList<>();

    /**
     * Returns the live list as a raw List, not a copy. The dispatcher casts it back and copies it
     * before iterating.
     */
    public static List getDelTopListeners(HnMultiStackView view) {
        return view.delTopListeners;
    }

    /**
     * dispatch del top events of touchHelper to all registered delTopListeners
     *
     */
    private void attachDelTopDispatcher() {
        // Runs at the end of initStackComponents, after the touch helper has been created. Each
        // rebuild installs a fresh dispatcher on the new helper, and that dispatcher reads the
        // same delTopListeners list.
        if (touchHelper != null) {
            touchHelper.setDelTopListener(new HnStackViewDelTopListener() {

                @Override
                public void onDelTopFinish(StackItem stackItem) {
                    // The loop walks a copy of the list, so listeners may register or unregister
                    // from inside these callbacks.
                    for (HnStackViewDelTopListener l
                            : new ArrayList<>((List<HnStackViewDelTopListener>) getDelTopListeners(HnMultiStackView.this))) {
                        l.onDelTopFinish(stackItem);
                    }
                }

                @Override
                public void onDelTopStart(StackItem stackItem) {
                    // Uses the same copy-then-iterate dispatch as onDelTopFinish, so listeners are
                    // called in registration order.
                    for (HnStackViewDelTopListener l
                            : new ArrayList<>((List<HnStackViewDelTopListener>) getDelTopListeners(HnMultiStackView.this))) {
                        l.onDelTopStart(stackItem);
                    }
                }
            });
        }
    }

    /**
     * Set from the adapter's class in setAdapter, from StackInfo in updateStackInfo, or directly
     * by setSleeveStyle, which does not rebuild any components.
     */
    private boolean sleeveStyle = false;

    /**
     * Bitmap snapshot that setStackViewBg4Transition installs as this view's background;
     * restoreBgAfterDraw removes it by setting the background to null.
     */
    private Drawable transitionBackground = null;

    /**
     * Kept so that updateStackInfo can build replacement adapters and setStackViewBg4Transition
     * can create its BitmapDrawable.
     */
    private Context context;

    /**
     * DeleteCardType
     *
     */
    public enum DeleteCardType {
        REMOVE_MASTER_CARD,
        REMOVE_DEPENDENT_CARD,
        REMOVE_PARALLEL_CARD,
        REMOVE_NULL
    }

    public HnMultiStackView(@NonNull final Context context) {
        this(context, null);
    }

    public HnMultiStackView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both layout managers exist before initStackComponents runs. At this point sleeveStyle is
     * still false and stackViewListener is null, so the regular stack manager is installed and no
     * listener is registered.
     */
    public HnMultiStackView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // 常规布局逻辑
        sleeveLayoutManager = new HnSleeveStackViewLayoutManager(getContext());
        stackLayoutManager = new HnStackViewLayoutManager(getContext());
        initStackComponents();
    }

    /**
     * initStackComponents
     *
     * creates layout manager, callbacks, touch helper and animator for the current style
     */
    private void initStackComponents() {
        // The style flag has to be final before this call; setAdapter sets it first for that
        // reason.
        if (isSleeveStyle()) {
            this.layoutManager = sleeveLayoutManager;
        } else {
            this.layoutManager = stackLayoutManager;
        }

        // Goes through the overridden setLayoutManager, which also passes stackAdapter to the
        // manager; stackAdapter is still null during construction.
        setLayoutManager(layoutManager);
        // New callback objects are created on every rebuild, so setAdapter passes the adapter to
        // them after this method returns.
        this.verticalCallBack = new StackViewVerticalCallBack();
        this.sleeveVerticalCallBack = new SleeveStackViewVerticalCallBack();
        this.horizontalCallBack = new StackViewHorizontalCallBack();

        // Re-registers the stored listener on the freshly created callbacks so that it is not lost
        // across a rebuild.
        registerStackViewListener(stackViewListener);
        if (isSleeveStyle()) {
            this.touchHelper = new SleeveStackViewTouchHelper(horizontalCallBack, sleeveVerticalCallBack);
        } else {
            this.touchHelper = new StackViewTouchHelper(horizontalCallBack, verticalCallBack);
        }
        // The helper attaches itself to this view. The helper that matches the style receives the
        // horizontal callback and one of the two vertical callbacks.
        touchHelper.attachToStackView(this);

        // Makes the ViewGroup consult getChildStaticTransformation when drawing children.
        // Disabling clip-to-padding lets cards draw into the padding area.
        setStaticTransformationsEnabled(true);
        setClipToPadding(false);
        // The listener is read from the old animator before that animator is replaced. The null
        // check matters because getAnimationListener dereferences mHnStackAnimator, which is null
        // on the first call.
        HnStackViewAnimatorListener listener = null;
        if (mHnStackAnimator != null) {
            listener = this.getAnimationListener();
        }
        this.mHnStackAnimator = new HnStackAnimator(touchHelper);
        if (listener != null) {
            setAnimationListener(listener);
        }
        // updateAnimatorByState may later swap this for mHnStackOpenAnimator.
        setItemAnimator(mHnStackAnimator);
        attachDelTopDispatcher();
    }

    /**
     * addIndicatorPos
     *
     * @param pos pos
     */
    public void addIndicatorPos(final int pos) {
        // Requires a non-null adapter. For example, an offset of 0, a pos of -1 and 3 cards give
        // -1, which setIndicatorStatus folds to 2, so the third dot is selected.
        indicatorPosOffset += pos;
        setIndicatorStatus(stackAdapter.getStackViews().size());
    }

    @Override
    public void addOnChildAttachStateChangeListener(@NonNull final OnChildAttachStateChangeListener listener) {
        // The new listener is added before the previous one is removed. The overridden remove
        // method clears the field only when it matches, and the field then takes the new listener.
        super.addOnChildAttachStateChangeListener(listener);
        OnChildAttachStateChangeListener oChildAttachStateChangeListener = this.childAttachStateListener;
        // only one listener is kept, remove the previous one
        if (oChildAttachStateChangeListener != null) {
            removeOnChildAttachStateChangeListener(oChildAttachStateChangeListener);
        }
        this.childAttachStateListener = listener;
    }

    @Override
    public void addOnItemTouchListener(@NonNull final OnItemTouchListener listener) {
        // Same single-listener scheme as addOnChildAttachStateChangeListener: add the new
        // listener, remove the one kept before, then remember the new one.
        super.addOnItemTouchListener(listener);
        OnItemTouchListener mOnItemTouchListener = this.itemTouchListener;

        // only one listener is kept, remove the previous one
        if (mOnItemTouchListener != null) {
            removeOnItemTouchListener(mOnItemTouchListener);
        }
        this.itemTouchListener = listener;
    }

    /**
     * 胶囊动画切换到卡片
     *
     * @param master true，master card，false，sub card。
     */
    public void animateCapsuleToCard(final boolean master) {
        // On lyra devices the method only logs a warning. Without a capsule it does nothing at
        // all.
        if (this.isLyraDevice()) {
            HnLogger.warning(TAG, "animateCapsuleToCard when lyra, return! isMaster = " + master);
            return;
        }
        if (capsule != null) {
            if (master) {
                capsule.showWithMasterCapsule(false, true);
            } else {
                capsule.showWithSubCapsule(false, true);
            }
        }
    }

    /**
     * autoSlideUp
     *
     */
    public void autoSlideUp() {
        // The touch helper is assigned during construction, so in practice this check only guards
        // against it being cleared later.
        if (touchHelper == null) {
            HnLogger.error(TAG, "autoSlideUp: helper is null");
            return;
        }
        touchHelper.autoSlideUp();
    }

    /**
     * 用于清除动画中标志状态, 如果处于动画中，会执行动画结束的动作
     */
    public void clearAnimationLock() {
        // Resets the adapter's lock fields to -1 and 0. If the current executor has already
        // started, its pending postRunnable is cancelled and onAnimationAfter is run directly, so
        // the end actions run once and at this point. The listener then receives onAnimationEnd
        // with the argument 2.
        if (stackAdapter == null || mHnStackAnimator == null) {
            HnLogger.error(TAG, "clearAnimationLock: HnStackViewAdapter or HnStackAnimator is null");
            return;
        }
        HnLogger.info(TAG, "clearAnimationLock and post onAnimationEnd! curExecutor=" + mHnStackAnimator.currentExecutor);
        stackAdapter.animateLockType = -1;
        stackAdapter.animateLockTimes = 0;
        // The posted runnable is removed before onAnimationAfter is called so that the
        // after-animation work is not also run later from the message queue.
        if (mHnStackAnimator.currentExecutor != null && mHnStackAnimator.currentExecutor.started) {
            HnLogger.info(TAG, "clearAnimationLock: removeCallbacks and doAfterAnimator");
            removeCallbacks(mHnStackAnimator.currentExecutor.postRunnable);
            mHnStackAnimator.currentExecutor.onAnimationAfter();
        }
        if (mHnStackAnimator.listener == null) {
            HnLogger.error(TAG, "clearAnimationLock: mHnStackAnimator.listener is null");
            return;
        }
        mHnStackAnimator.listener.onAnimationEnd(2);
    }

    /**
     * clearIndicator
     *
     * @param animation animation
     */
    public void clearIndicator(final boolean animation) {
        // Hides the built-in indicator, optionally with an animation, and makes the custom
        // indicator disappear; either one may be absent.
        if (indicator != null) {
            indicator.hideIndicator(animation);
        }
        if (customIndicator != null) {
            customIndicator.disappear();
        }
    }

    /**
     * 删除指定的卡片
     *
     * @param stackItemPosition 指定的卡片位置
     * @param needAnimation 是否需要删除动画
     */
    public void deleteStackView(final StackItemPosition stackItemPosition, final boolean needAnimation) {
        // Same as the three-argument overload with no base card.
        deleteStackView(stackItemPosition, needAnimation, null);
    }

    /**
     * deleteStackViewCombineItem
     *
     * @param stackItemPosition stackItemPosition
     * @param needAnimation animation
     * @param baseCard baseCard
     */
    public void deleteStackViewCombineItem(final StackItemPosition stackItemPosition, final boolean needAnimation,
                                           final StackItem baseCard) {
        // Forwards to the touch helper's combined-delete method; the touch helper is always
        // assigned after construction.
        touchHelper.deleteCombineStackView(stackItemPosition, needAnimation, baseCard);
    }

    /**
     * destroy stack view
     *
     */
    public void destroyStackView() {
        if (stackAdapter != null) {
            stackAdapter.destroyStackView();
        }
    }

    /**
     * forceDisappearIndicator
     *
     */
    public void forceDisappearIndicator() {
        // Unlike clearIndicator, this resets the built-in indicator and leaves the custom
        // indicator as it is.
        if (indicator != null) {
            indicator.reset();
        }
    }

    /**
     * getAnimationListener
     *
     * @return getAnimationListener
     */
    public HnStackViewAnimatorListener getAnimationListener() {
        // mHnStackAnimator is assigned in every initStackComponents call, so it is non-null once
        // construction is done.
        return this.mHnStackAnimator.listener;
    }

    /**
     * get baseCard
     *
     */
    public StackItem getBaseCard() {
        // Requires an adapter; unlike getStackViews, there is no null guard here.
        return stackAdapter.getBaseCard();
    }

    /**
     * getCapsuleBackground
     *
     * @return StackItem
     */
    public StackItem getCapsuleBackground() {
        // Returns null when no capsule exists.
        StackItem item = null;
        if (capsule != null) {
            item = capsule.getBackgroundCard();
        }
        return item;
    }

    /**
     * getCapsuleStatus
     *
     * @return capsule status
     */
    public boolean getCapsuleStatus() {
        // True only when a capsule exists and reports itself visible.
        return (capsule != null && capsule.isVisibility());
    }

    /**
     * getContainerViewAtIndex
     *
     * @param index index
     * @return HnStackItemContainerView
     */
    public HnStackItemContainerView getContainerViewAtIndex(final int index) {
        // 侧滑布局由adapter查找
        if (isSleeveStyle()) {
            // Requires a non-null adapter. In regular style, null is returned when no holder at
            // that layout position is a StackViewHolder, for example when the position is not laid
            // out.
            return stackAdapter.getContainerViewForPosition(index);
        }
        HnStackItemContainerView containerView = null;
        ViewHolder holder = this.findViewHolderForLayoutPosition(index);
        if (holder instanceof HnStackViewAdapter.StackViewHolder) {
            containerView = ((HnStackViewAdapter.StackViewHolder) holder).getContainerView();
        }
        return containerView;
    }

    /**
     * getHnCustomizeIndicatorInterface
     *
     * @return HnCustomizeIndicatorInterface
     */
    public HnCustomizeIndicatorInterface getHnCustomizeIndicatorInterface() {
        return customIndicator;
    }

    /**
     * 获取是否使用接近动画曲线
     *
     * @return true时为接近动画曲线
     */
    public boolean getIsApproachAnimationEnabled() {
        return approachAnimationEnabled;
    }

    /**
     * getListener
     *
     * @return HnStackViewListener
     */
    public HnStackViewListener getListener() {
        return stackViewListener;
    }

    /**
     * get open delete card animatorSet
     * getOpenStateDeleteAnimator
     *
     * @param topCardToDelete topCardToDelete
     * @param newTopCard newTopCard
     * @return getOpenStateDeleteAnimator
     */
    public AnimatorSet getOpenStateDeleteAnimator(StackItem topCardToDelete, StackItem newTopCard) {
        return touchHelper.getOpenStateDeleteAnimator(topCardToDelete, newTopCard);
    }

    /**
     * getOriginStackViews
     *
     * @return List
     */
    public List<StackItem> getOriginStackViews() {
        // Null until an adapter has been set.
        if (stackAdapter == null) {
            return null;
        }
        return stackAdapter.getOriginStackViews();
    }

    /**
     * get sleeve containerViews
     * 获取侧滑卡片容器容器列表
     *
     * @return sleeve containerViews, null if no adapter
     */
    public List<HnSleeveContainerView> getSleeveContainerViews() {
        // Null until an adapter has been set.
        if (stackAdapter == null) {
            return null;
        }
        return stackAdapter.getSleeveContainerViews();
    }

    /**
     * getSleeveViewAtIndex
     * 获取指定位置的侧滑卡片控件
     *
     * @param index index
     * @return sleeveVhView at index
     */
    public HnSleeveVhView getSleeveViewAtIndex(final int index) {
        // Only the two sleeve holder types carry a sleeve view, so in regular style, or for a
        // position that is not laid out, this returns null.
        HnSleeveVhView vhView = null;
        ViewHolder holder = this.findViewHolderForLayoutPosition(index);
        if (holder instanceof HnStackViewAdapter.OneCardSleeveViewHolder) {
            vhView = ((HnStackViewAdapter.OneCardSleeveViewHolder) holder).getSleeveVhView();
        } else if (holder instanceof HnStackViewAdapter.TwoCardsSleeveViewHolder) {
            vhView = ((HnStackViewAdapter.TwoCardsSleeveViewHolder) holder).getSleeveVhView();
        }
        return vhView;
    }

    /**
     * getStackInfo
     *
     * @return StackInfo
     */
    public StackInfo getStackInfo() {
        return stackInfo;
    }

    /**
     * getStackItemPosition
     *
     * @param stackItem stackItem
     * @return StackItemPosition
     */
    public StackItemPosition getStackItemPosition(final StackItem stackItem) {
        return stackAdapter.getStackItemPosition(stackItem);
    }

    /**
     * StackViewIndicator
     *
     * @return HnStackViewIndicator
     */
    public HnStackViewIndicator getStackViewIndicator() {
        return indicator;
    }

    /**
     * getStackViewLayoutManager
     *
     * @return HnStackViewLayoutManager
     */
    public HnStackViewLayoutManager getStackViewLayoutManager() {
        return layoutManager;
    }

    /**
     * get items
     * getStackViews
     *
     * @return items
     */
    public List<StackItem> getStackViews() {
        // Null until an adapter has been set. restoreBgAfterDraw and setStackViewBg4Transition
        // rely on this value.
        if (stackAdapter == null) {
            return null;
        }
        return stackAdapter.getStackViews();
    }

    /**
     * getTopStackItemPosition
     *
     * @return StackItemPosition
     */
    public StackItemPosition getTopStackItemPosition() {
        // Requires an adapter; there is no null guard.
        return stackAdapter.getTopStackItemPosition();
    }

    /**
     * isCapsuleAnimating
     *
     * @return isCapsuleAnimating
     */
    public boolean isCapsuleAnimating() {
        // False without capsule support, even if a capsule object is still present.
        return (isSupportCapsule()
                && capsule != null && capsule.isPlayingAnimator());
    }

    /**
     * isContainerClipCorner
     *
     * @return isContainerClipCorner
     */
    public boolean isContainerClipCorner() {
        return containerClipCorner;
    }

    /**
     * isLyraDevice
     *
     * @return isLyraDevice
     */
    public boolean isLyraDevice() {
        // False until updateStackInfo has stored a StackInfo.
        if (stackInfo != null) {
            return stackInfo.isLyraDevice();
        } else {
            return false;
        }
    }

    /**
     * isOnlyBaseCard
     *
     * @return isOnlyBaseCard
     */
    public boolean isOnlyBaseCard() {
        if (stackAdapter == null) {
            HnLogger.error(TAG, "isOnlyBaseCard return false, HnStackViewAdapter is null");
            return false;
        }
        return stackAdapter.isOnlyBaseCard();
    }

    /**
     * isPositionSupported
     *
     * @param position position
     * @return always false
     */
    public boolean isPositionSupported(int position) {
        return false;
    }

    /**
     * isSleeveStyle
     *
     * @return isSleeveStyle
     */
    public boolean isSleeveStyle() {
        return sleeveStyle;
    }

    /**
     * isSupportCapsule
     *
     * @return isSupportCapsule
     */
    public boolean isSupportCapsule() {
        // False until a StackInfo is present. Several methods use this to choose between capsule
        // and non-capsule behaviour.
        if (stackInfo != null) {
            return stackInfo.isSupportCapsule();
        } else {
            return false;
        }
    }

    /**
     * notifyCapsuleDataChanged
     *
     * @param stackViewItemView stackViewItemView
     */
    public void notifyCapsuleDataChanged(final HnStackViewItemView stackViewItemView) {
        // Does nothing unless both an adapter and a capsule exist.
        if (stackAdapter != null && capsule != null) {
            capsule.onMasterCapsuleDataChanged(stackViewItemView);
        }
    }

    /**
     * onAnimationChange
     *
     * @param OldHnStackItemPosition OldHnStackItemPosition
     * @param newHnStackItemPosition newHnStackItemPosition
     */
    public void onAnimationChange(final int OldHnStackItemPosition, final int newHnStackItemPosition) {
        // Only the capsule reacts to position changes here.
        if (capsule != null) {
            capsule.onStackViewAnimationChange(OldHnStackItemPosition, newHnStackItemPosition);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        HnLogger.info(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Chosen again on every draw, so a change of style takes effect on the next frame: regular
        // style clips to the rounded outline, and sleeve style removes the clipping.
        if (!isSleeveStyle()) {
            applyOutlineClip();
        } else {
            clearOutlineClip();
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 非空时直接返回
        if (this.outlineProvider != null) {
            return;
        }

        // 设置卡片圆角的裁剪，设置卡片边界
        outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(final View view, final Outline outline) {
                // Covers the horizontal area inside the padding at full height. For example, a
                // width of 1080 with padding of 24 on each side gives x from 24 to 1056, rounded
                // with the large corner dimension.
                Rect rectPadding = new Rect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), getHeight());
                outline.setRoundRect(rectPadding, getResources().getDimension(R.dimen.magic_corner_radius_large));
            }
        };
    }

    /**
     * Tells the capsule not to return to the sub capsule once the user moves a finger.
     */
    public void onTouchMove() {
        if (this.capsule != null) {
            capsule.setReturnToSubCapsule(false);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        HnLogger.info(TAG, "onVisibilityChanged: visibility=" + visibility);
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowVisibilityChanged(final int visibility) {
        HnLogger.info(TAG, "onWindowVisibilityChanged: visibility=" + visibility);
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * postAnimatorListener
     *
     * @param nPosNext nPosNext
     * @param nPosCur nPosCur
     */
    public void postAnimatorListener(final int nPosNext, final int nPosCur) {
        // Silently does nothing when there is no animator.
        if (mHnStackAnimator != null) {
            mHnStackAnimator.postAnimatorListener(nPosNext, nPosCur);
        }
    }

    /**
     * registerDelTopListener
     *
     * @param l l
     */
    public void registerDelTopListener(HnStackViewDelTopListener l) {
        // Null is ignored. Duplicates are not filtered out, so a listener added twice is called
        // twice.
        if (l != null) {
            delTopListeners.add(l);
        }
    }

    /**
     * registerStackViewListener
     *
     * @param l listener
     */
    public void registerStackViewListener(final HnStackViewListener l) {
        // The three callbacks must already exist; initStackComponents creates them before it calls
        // this method.
        verticalCallBack.setStackViewListener(l);
        sleeveVerticalCallBack.setStackViewListener(l);
        horizontalCallBack.setStackViewListener(l);
        this.stackViewListener = l;
    }

    @Override
    public void removeOnChildAttachStateChangeListener(@NonNull final OnChildAttachStateChangeListener listener) {
        // The tracked field is cleared only for the listener that
        // addOnChildAttachStateChangeListener is keeping.
        super.removeOnChildAttachStateChangeListener(listener);
        if (childAttachStateListener == listener) {
            childAttachStateListener = null;
        }
    }

    @Override
    public void removeOnItemTouchListener(@NonNull final OnItemTouchListener listener) {
        // Clears the tracked field only when the listener being removed is the one that is kept.
        super.removeOnItemTouchListener(listener);
        if (itemTouchListener == listener) {
            itemTouchListener = null;
        }
    }

    /**
     * replaceStackItem
     *
     * @param originPosition originPosition
     * @param newStackItem newStackItem
     */
    public void replaceStackItem(final StackItemPosition originPosition, final StackItem newStackItem) {
        // Always passes false as the touch helper's third argument.
        touchHelper.replaceStackItem(originPosition, newStackItem, false);
    }

    /**
     * restoreBgAfterDraw
     *
     */
    public void restoreBgAfterDraw() {
        // Undoes setStackViewBg4Transition: it removes the snapshot background, notifies onEndDraw
        // and makes every sleeve view visible again. In regular style getSleeveViewAtIndex returns
        // null, so the loop changes nothing.
        setBackground(null);
        if (getListener() != null) {
            getListener().onEndDraw();
        }
        List<StackItem> stackItems = getStackViews();
        if (stackItems == null) {
            return;
        }
        for (int i = 0; i < stackItems.size(); i++) {
            HnSleeveVhView sleeveVhView = getSleeveViewAtIndex(i);
            if (sleeveVhView != null) {
                sleeveVhView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The style has to be decided before initStackComponents so that the rebuilt manager,
        // callbacks, touch helper and animator match the adapter.
        super.setAdapter(adapter);
        this.sleeveStyle = adapter instanceof HnSleeveStackViewAdapter;
        if (adapter instanceof HnStackViewAdapter) {
            this.stackAdapter = (HnStackViewAdapter) adapter;
        }
        // Rebuilding creates new callbacks, a new touch helper and a new animator, which is why
        // the adapter is passed to each of them only after this call.
        initStackComponents();
        this.verticalCallBack.setAdapter((HnStackViewAdapter) adapter);
        this.sleeveVerticalCallBack.setAdapter((HnStackViewAdapter) adapter);
        this.horizontalCallBack.setAdapter((HnStackViewAdapter) adapter);
        this.touchHelper.setAdapter((HnStackViewAdapter) adapter);
        this.layoutManager.setAdapter((HnStackViewAdapter) adapter);
        this.mHnStackAnimator.setAdapter((HnStackViewAdapter) adapter);
        // Gives the adapter a reference back to this view.
        if (adapter != null) {
            ((HnStackViewAdapter) adapter).setHnStackView(this);
        }
        // Reapplies a StackInfo that is already stored, so a newly set adapter gets the current
        // configuration.
        if (stackAdapter != null && stackInfo != null) {
            stackAdapter.updateStackInfo(stackInfo);
        }
        // The capsule follows the adapter, including after a style switch.
        if (capsule != null) {
            capsule.setAdapter(stackAdapter);
        }
    }

    /**
     * setAnimationListener
     *
     * @param listener listener.
     */
    public void setAnimationListener(final HnStackViewAnimatorListener listener) {
        // This listener survives rebuilds, because initStackComponents copies it to each new
        // animator.
        if (mHnStackAnimator != null) {
            mHnStackAnimator.listener = listener;
        }
    }

    /**
     * setCacheDisabled
     *
     */
    public void setCacheDisabled() {
        // Holders of view type 0 are no longer pooled and no off-screen views are cached; other
        // view types keep the default pool limit.
        getRecycledViewPool().setMaxRecycledViews(0, 0);
        setItemViewCacheSize(0);
    }

    /**
     * setCapsuleBackground
     * 设置胶囊背景卡片
     *
     * @param backgroundCard backgroundCard
     */
    public void setCapsuleBackground(final StackItem backgroundCard) {
        // Does nothing without a capsule.
        if (capsule != null) {
            capsule.setBackgroundCard(backgroundCard);
        }
    }

    /**
     * setCapsuleBlurBackground
     * 设置胶囊背景模糊图像
     *
     * @param bitmap bitmap
     * @param blurRadius blurRadius
     */
    public void setCapsuleBlurBackground(final Bitmap bitmap, final float blurRadius) {
        // Without a capsule the call is only logged, together with the current StackInfo.
        HnLogger.info(TAG, "mCapsule.setBlurBackground");
        if (capsule != null) {
            capsule.setBlurBackground(bitmap, blurRadius);
        } else {
            HnLogger.warning(TAG, "mCapsule.setBlurBackground when isSupportCapsule " + stackInfo + " mCapsule " + capsule);
        }
    }

    /**
     * 设置胶囊状态
     *
     * @param visible true表示显示胶囊，false表示不显示
     * @param isAnimated 是否需要动画
     */
    public void setCapsuleStatus(final boolean visible, final boolean isAnimated) {
        // Does nothing without a capsule, which exists only when StackInfo enables capsule
        // support.
        if (capsule != null) {
            capsule.show(visible, isAnimated);
        }
    }

    /**
     * setContainerClipCorner
     *
     * @param containerClipCorner containerClipCorner
     */
    public void setContainerClipCorner(final boolean containerClipCorner) {
        // Stored only; isContainerClipCorner reads it back.
        this.containerClipCorner = containerClipCorner;
    }

    /**
     * setDelTopListener
     *
     * @param l l
     */
    public void setDelTopListener(HnStackViewDelTopListener l) {
        // The listener is also added to the dispatch list. One set earlier through this method
        // is removed from it first.
        unregisterDelTopListener(this.delTopListener);
        this.delTopListener = l;
        // Passing null removes the earlier listener and registers nothing, because
        // registerDelTopListener ignores null.
        registerDelTopListener(l);
    }

    /**
     * setDraggingDynamicBlurEnable
     *
     * @param enable enable
     */
    public void setDraggingDynamicBlurEnable(final boolean enable) {
        // Applies only when capsules are supported and the capsule is currently visible.
        if (isSupportCapsule() && getCapsuleStatus()) {
            capsule.setDynamicBlurEnable(enable);
        }
    }

    /**
     * 禁用背景更新
     *
     * @param isForbidden true为禁用, false为取消禁用
     */
    public void setForBiddenUpdateBackground(final boolean isForbidden) {
        // Gated by vagueBackgroundEnabled and by the adapter having at least one layer.
        if (!vagueBackgroundEnabled) {
            HnLogger.info(TAG, "vague background not used when setForBiddenUpdateBackground");
            return;
        }

        if (stackAdapter == null || stackAdapter.getLayerCount() == 0) {
            HnLogger.error(TAG, "adapter is null when setForBiddenUpdateBackground " + stackAdapter);
            return;
        }
        // Resetting the flag lets the fold-full-screen base card be handled once in this pass. The
        // current layer comes first, the next layer once there are two or more layers, and the
        // previous layer once there are more than two; with 3 layers, all three are updated.
        this.forbiddenBackgroundDone = false;
        applyBackgroundToLayers(isForbidden, stackAdapter.getCurrentLayerPositions());

        // 当只有一层时，返回
        if (stackAdapter.getLayerCount() == 1) {
            return;
        }
        // The next layer's positions come from the positionArray of the stack item at that layer.
        applyBackgroundToLayers(isForbidden, stackAdapter.getStackItem(stackAdapter.getNextLayer()).positionArray);

        if (stackAdapter.getLayerCount() > 2) {
            applyBackgroundToLayers(isForbidden, stackAdapter.getStackItem(stackAdapter.getPreLayer()).positionArray);
        }
    }


    /**
    * setForbiddenMoveHorizontal
    *
    * @param forbiddenMoveHorizontal forbiddenMoveHorizontal
    */
    public void setForbiddenMoveHorizontal(final boolean forbiddenMoveHorizontal) {
         // The flag is written directly into the touch helper's isHandlingUp field.
         if (touchHelper == null) {
            HnLogger.info(TAG, "setForbiddenMoveHorizontal: helper is null");
            return;
         }
         touchHelper.isHandlingUp = forbiddenMoveHorizontal;
    }

    /**
     * setHnCustomizeIndicatorInterface
     *
     * @param indicator indicator
     */
    public void setHnCustomizeIndicatorInterface(final HnCustomizeIndicatorInterface indicator) {
        // Stored only; the indicator methods then drive it next to the built-in indicator.
        this.customIndicator = indicator;
    }

    /**
     * setHnStackOpenAnimator
     *
     * @param animator animator
     */
    public void setHnStackOpenAnimator(SimpleItemAnimator animator) {
        // Used only once updateAnimatorByState sees the OPEN state.
        this.mHnStackOpenAnimator = animator;
    }

    /**
     * setHnStackViewIndicatorColor
     *
     * @param selectedColor selectedColor
     * @param unselectedColor unselectedColor
     */
    public void setHnStackViewIndicatorColor(final int selectedColor, final int unselectedColor) {
        // Does nothing without a built-in indicator; the custom indicator is not affected.
        if (indicator != null) {
            indicator.setColors(selectedColor, unselectedColor);
        }
    }

    /**
     * 设置Indicator各事件监听回调
     *
     * @param l1 l1
     */
    public void setIndicatorListener(final HnStackViewIndicatorListener l1) {
        // Only the built-in indicator receives the listener.
        if (indicator != null) {
            indicator.setIndicatorListener(l1);
        }
    }

    /**
     * setIndicatorSelectedPos
     *
     * @param selectedPos selectedPos
     */
    public void setIndicatorSelectedPos(final int selectedPos) {
        // The offset is passed on as given, without folding it into range.
        if (indicator != null) {
            indicator.setSelectedPage(selectedPos);
        }
        if (customIndicator != null) {
            customIndicator.setSelectedPage(selectedPos);
        }
    }

    /**
     * setIndicatorStatus
     *
     * @param cardsCount cardsCount
     */
    public void setIndicatorStatus(final int cardsCount) {
        // A count of zero skips both blocks, which also avoids a modulo by zero. Negative offsets
        // are raised by whole counts and then reduced with modulo. For example, -5 with 3 cards
        // becomes -2, then 1, and 1 % 3 = 1; an offset of 7 with 3 cards gives 1.
        if (indicator != null && cardsCount > 0) {
            indicator.setIndicatorDotsCount(cardsCount);
            while (indicatorPosOffset < 0) {
                indicatorPosOffset = indicatorPosOffset + cardsCount;
            }
            indicatorPosOffset = indicatorPosOffset % cardsCount;
            indicator.setSelectedPage(indicatorPosOffset);
        }
        // The same folding is repeated for the custom indicator. If the first block has already
        // run, the offset is in range and stays unchanged.
        if (customIndicator != null && cardsCount > 0) {
            customIndicator.setIndicatorDotsCount(cardsCount);
            while (indicatorPosOffset < 0) {
                indicatorPosOffset = indicatorPosOffset + cardsCount;
            }
            indicatorPosOffset = indicatorPosOffset % cardsCount;
            customIndicator.setSelectedPage(indicatorPosOffset);
        }
    }

    /**
     * 设置是否使用接近动画曲线
     *
     * @param isApproachAnimationEnabled 参数为true时为接近动画曲线
     */
    public void setIsApproachAnimationEnabled(final boolean isApproachAnimationEnabled) {
        // Stored only; getIsApproachAnimationEnabled reads it back.
        this.approachAnimationEnabled = isApproachAnimationEnabled;
    }

    /**
     * setLayoutManager
     *
     * @param layout layout
     */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Only a HnStackViewLayoutManager becomes the tracked manager and receives the adapter.
        // Any other manager is installed on the RecyclerView while layoutManager keeps its
        // previous value.
        super.setLayoutManager(layout);
        if (layout instanceof HnStackViewLayoutManager) {
            this.layoutManager = (HnStackViewLayoutManager) layout;
            this.layoutManager.setAdapter(stackAdapter);
        }
    }

    /**
     * setLayoutType
     *
     * @param layoutType layoutType
     */
    public void setLayoutType(final int layoutType) {
        // Also stored on this view. Only the active manager is updated; the inactive manager keeps
        // its own value.
        HnLogger.info(TAG, "setLayoutType " + layoutType);
        this.layoutType = layoutType;
        if (layoutManager != null) {
            this.layoutManager.layoutType = layoutType;
        }
    }

    /**
     * setMoveType
     *
     * @param direction direction
     */
    public void setMoveType(final int direction) {
        // Only the active manager receives the move type; without one the call does nothing.
        if (layoutManager != null) {
            this.layoutManager.moveType = direction;
        }
    }

    /**
     * setSleeveStyle
     *
     * @param sleeveStyle sleeveStyle
     */
    public void setSleeveStyle(final boolean sleeveStyle) {
        // Only the flag changes, and components are rebuilt on the next setAdapter. onDraw and
        // getContainerViewAtIndex read the flag right away.
        this.sleeveStyle = sleeveStyle;
    }

    /**
     * setStackViewBg4Transition
     *
     */
    public void setStackViewBg4Transition() {
        // Requires an adapter, because getCurrentLayer is called before any null check. The
        // current layer's sleeve view is drawn into a bitmap that becomes this view's background.
        // Afterwards the other layers and the live view are hidden, so only the snapshot shows
        // until restoreBgAfterDraw.
        List<StackItem> items = getStackViews();
        HnSleeveVhView sleeveVhView;
        sleeveVhView = getSleeveViewAtIndex(stackAdapter.getCurrentLayer());
        // The method stops without side effects when there are no items, no sleeve view for the
        // current layer, or when that view has a zero width or height.
        if (items == null || items.size() == 0 || sleeveVhView == null || sleeveVhView.getHeight() == 0 || sleeveVhView.getWidth() == 0) {
            return;
        }
        //  先不显示其他层
        for (int i = 0; i < items.size(); i++) {
            HnSleeveVhView testVhView = getSleeveViewAtIndex(i);
            if (testVhView != null && i != stackAdapter.getCurrentLayer()) {
                testVhView.setVisibility(INVISIBLE);
            }
        }
        if (getListener() != null) {
            getListener().onBeforeDraw();
        }
        // The bitmap takes this view's size. View.draw paints the sleeve view at the bitmap's
        // top-left corner, in its own coordinates.
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Giving the bitmap the display density makes the resource-based BitmapDrawable draw it
        // without density scaling.
        b.setDensity(getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(b);
        sleeveVhView.draw(canvas);
        // Detaches the bitmap from the canvas once drawing is finished.
        canvas.setBitmap(null);
        transitionBackground = new BitmapDrawable(context.getResources(), b) {
            @Override
            public int getMinimumHeight() {
                return super.getMinimumHeight();
            }

            @Override
            public int getMinimumWidth() {
                return super.getMinimumWidth();
            }
        };

        setBackground(transitionBackground);
        // The live view is hidden after the background is set, so the snapshot takes its place.
        sleeveVhView.setVisibility(INVISIBLE);
    }

    /**
     * setStackViewIndicator
     *
     * @param indicator indicator
     */
    public void setStackViewIndicator(final HnStackViewIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * showIndicator
     *
     */
    public void showIndicator() {
        // When capsules are supported and this view is invisible, neither indicator is shown.
        if (isSupportCapsule() && getVisibility() == INVISIBLE) {
            return;
        }
        if (indicator != null) {
            indicator.showIndicator();
        }
        if (customIndicator != null) {
            customIndicator.appear();
        }
    }

    /**
     * showSwitchAnimation
     *
     */
    public void showSwitchAnimation() {
        // Only the built-in indicator has a dot animation.
        if (indicator != null) {
            indicator.restartDotsAnimation();
        }
    }

    /**
     * unregisterDelTopListener
     *
     * @param l l
     */
    public void unregisterDelTopListener(HnStackViewDelTopListener l) {
        // ArrayList.remove removes only the first matching entry, so a listener registered twice
        // stays registered once.
        if (l != null) {
            delTopListeners.remove(l);
        }
    }

    /**
     * updateAnimatorByState
     *
     */
    public void updateAnimatorByState() {
        // With no manager the state defaults to CLOSE, which selects the stack animator.
        HnStackViewLayoutManager.State state = HnStackViewLayoutManager.State.CLOSE;
        if (layoutManager != null) {
            state = layoutManager.getState();
        }

        // The open animator is used only when it is set and the state is OPEN; in every other case
        // the stack animator is installed.
        if (mHnStackOpenAnimator == null || state != HnStackViewLayoutManager.State.OPEN) {
            setItemAnimator(mHnStackAnimator);
        } else {
            setItemAnimator(mHnStackOpenAnimator);
        }
    }

    /**
     * updateCardViewBackground
     *
     * @param shouldBreath shouldBreath
     * @param needCorner needCorner
     * @param needBroken needBroken
     */
    public void updateCardViewBackground(final boolean shouldBreath, final boolean needCorner, final boolean needBroken) {
        // Follows the same layer order as setForBiddenUpdateBackground. In addition, when the
        // current layer is the base layer, the done flag is set right after it, so later layers do
        // not redo the base card.
        if (!vagueBackgroundEnabled) {
            HnLogger.info(TAG, "vague background not used when updateCardViewBackground");
            return;
        }

        if (stackAdapter == null || stackAdapter.getLayerCount() == 0) {
            HnLogger.error(TAG, "adapter is null when updateCardViewBackground" + stackAdapter);
            return;
        }
        this.cardBackgroundDone = false;
        applyCardBackgroundToLayers(shouldBreath, needCorner, needBroken, stackAdapter.getCurrentLayerPositions());
        if (stackAdapter.isBaseLayer(stackAdapter.getCurrentLayer())) {
            this.cardBackgroundDone = true;
        }
        // 当只有一层时，返回
        if (stackAdapter.getLayerCount() == 1) {
            return;
        }
        applyCardBackgroundToLayers(shouldBreath, needCorner, needBroken, stackAdapter.getStackItem(stackAdapter.getNextLayer()).positionArray);

        // With three or more layers, the previous layer is updated too.
        if (stackAdapter.getLayerCount() > DEFAULT_VALUE) {
            applyCardBackgroundToLayers(shouldBreath, needCorner, needBroken, stackAdapter.getStackItem(stackAdapter.getPreLayer()).positionArray);
        }
    }

    /**
     * updateStackInfo
     *
     * @param stackInfo stackInfo
     */
    public void updateStackInfo(final StackInfo stackInfo) {
        // A null StackInfo is logged and ignored, and nothing changes.
        if (stackInfo == null) {
            HnLogger.error(TAG, " stackInfo is null");
            return;
        }
        //样式变化时adapter需要进行切换
        if (this.stackInfo != null) {
            boolean newStyle =  stackInfo.isSleeveStyle();
            // On a style change, a new adapter of the other style copies the state of the current
            // one through copyFromAnother and is installed with setAdapter, which also rebuilds
            // the components. For example, a stack-style view that receives a sleeve StackInfo
            // gets a HnSleeveStackViewAdapter.
            if (sleeveStyle != newStyle) {
                //切换adapter
                sleeveStyle = newStyle;
                if (sleeveStyle) {
                    HnSleeveStackViewAdapter oldAdapter = new HnSleeveStackViewAdapter(context);
                    oldAdapter.copyFromAnother(stackAdapter);
                    setAdapter(oldAdapter);
                } else {
                    HnStackViewAdapter oldAdapter = new HnStackViewAdapter(context);
                    oldAdapter.copyFromAnother(stackAdapter);
                    setAdapter(oldAdapter);
                }
            }
        } else {
            //初始值，
            if (this.stackAdapter == null) {
                if (stackInfo.isSleeveStyle()) {
                    setAdapter(new HnSleeveStackViewAdapter(context));
                } else {
                    setAdapter(new HnStackViewAdapter(context));
                }
            }
        }

        //更新数据，此时adapter不为空
        if (layoutManager != null) {
            // this.stackInfo is assigned only below, so setAdapter above passes any older info to
            // the adapter; the new info reaches the adapter a few lines later.
            layoutManager.updateStackInfo(stackInfo);
        }
        this.stackInfo = stackInfo;
        if (mHnStackAnimator != null) {
            mHnStackAnimator.updateStackInfo(stackInfo);
        }
        if (stackAdapter != null) {
            stackAdapter.updateStackInfo(stackInfo);
        }
        if (touchHelper != null) {
            touchHelper.setStackInfo(this.stackInfo);
        }
        // Minimum width is the master width plus margin plus parallel width plus horizontal
        // padding. For example, 600 + 16 + 400 + 24 + 24 = 1064.
        setMinimumWidth(
                stackInfo.getMasterWidth()
                        + stackInfo.getMargin()
                        + stackInfo.getParallelWidth()
                        + getPaddingLeft()
                        + getPaddingRight()
        );
        // Creates or drops the capsule to match the new StackInfo.
        updateCapsuleSupport(stackInfo.isSupportCapsule(), stackInfo.isSwitchToCapsuleType(), stackInfo.isLyraDevice());
    }

    /**
     * updateStackViews
     *
     * @param cards 数据源
     * @param needAnimation 是否需要动画
     */
    public void updateStackViews(final List<StackItem> cards, final boolean needAnimation) {
        // Branch order matters. Lyra devices always take the no-animation path, which itself logs
        // and returns for a null list. With capsule support, an empty list also skips animation.
        if (this.isLyraDevice()) {
            this.updateWithOutAnimation(cards);
            return;
        }
        if (this.isSupportCapsule() && cards != null && cards.isEmpty()) {
            this.updateWithOutAnimation(cards);
            return;
        }
        // This null check comes after the lyra and empty-list branches, which already return for
        // their cases.
        if (cards == null) {
            HnLogger.error(TAG, "updateStackViews: itemList is null");
            return;
        }
        // While the capsule is visible, updates are applied without animation.
        if (isSupportCapsule() && getCapsuleStatus()) {
            updateWithOutAnimation(cards);
            return;
        }

        // The capsule sees the incoming list during the animated update and is then reset with
        // null.
        if (capsule != null) {
            capsule.setStackViewUpdating(cards);
        }
        stackAdapter.updateStackViews(cards, needAnimation);
        if (capsule != null) {
            capsule.setStackViewUpdating(null);
        }
    }

    /**
     * updateWithOutAnimation
     *
     * @param cards 数据源
     */
    public void updateWithOutAnimation(final List<StackItem> cards) {
        // Requires an adapter once the list is non-null. The indicator offset is reset to 0, so
        // the first dot is selected for the new card count.
        if (cards == null) {
            HnLogger.error(TAG, "updateWithOutAnimation: itemList is null");
            return;
        }
        HnLogger.info(TAG, "updateWithOutAnimation size = " + cards.size());
        stackAdapter.updateWithOutAnimation(cards);
        this.indicatorPosOffset = 0;
        this.setIndicatorStatus(stackAdapter.getStackViews().size());
    }

    /**
     * applyOutlineClip
     *
     */
    public void applyOutlineClip() {
        // Clips to the rounded outline built in onMeasure. onDraw calls this every frame in
        // regular style.
        this.setOutlineProvider(this.outlineProvider);
        this.setClipToOutline(true);
    }

    /**
     * clearOutlineClip
     *
     */
    private void clearOutlineClip() {
        // Used by onDraw in sleeve style.
        this.setOutlineProvider(null);
        this.setClipToOutline(false);
    }

    /**
     * deleteStackView
     *
     * @param stackItemPosition stackItemPosition
     * @param needAnimation needAnimation
     * @param baseCard baseCard
     */
    public void deleteStackView(final StackItemPosition stackItemPosition, final boolean needAnimation, final StackItem baseCard) {

        // Maps to the touch helper's deleteStackView with fromCache set to false.
        touchHelper.deleteStackView(stackItemPosition, needAnimation, false, baseCard);
    }

    /**
     * deleteStackView
     *
     * @param stackItemPosition stackItemPosition
     * @param needAnimation needAnimation
     * @param parallelCard parallelCard
     * @param baseCard baseCard
     */
    public void deleteStackView(final StackItemPosition stackItemPosition, final boolean needAnimation,
                                   final StackItem parallelCard, final StackItem baseCard) {
        // Maps to deleteStackView3 with fromCache set to false, passing both the parallel card and
        // the base card.
        touchHelper.deleteStackView3(stackItemPosition, needAnimation, false, parallelCard, baseCard);
    }

    /**
     * deleteStackView
     *
     * @param stackItemPosition stackItemPosition
     * @param needAnimation needAnimation
     * @param fromCache fromCache
     */
    public void deleteStackView(final StackItemPosition stackItemPosition, final boolean needAnimation, final boolean fromCache) {
        // Maps to deleteStackView5, which takes no base card.
        touchHelper.deleteStackView5(stackItemPosition, needAnimation, fromCache);
    }

    /**
     * deleteStackView
     *
     * @param stackItemPosition stackItemPosition
     * @param needAnimation needAnimation
     * @param fromCache fromCache
     * @param baseCard baseCard
     */
    public void deleteStackView(final StackItemPosition stackItemPosition, final boolean needAnimation,
                                final boolean fromCache, final StackItem baseCard) {
        // The fullest overload, forwarded as given to the touch helper.
        touchHelper.deleteStackView(stackItemPosition, needAnimation, fromCache, baseCard);
    }

    @Override
    public HnStackViewAdapter getAdapter() {
        // Returns the tracked HnStackViewAdapter through a covariant return type.
        return this.stackAdapter;
    }

    /**
     * positions must hold at least one entry. A pair is handled as two cards, and then the method
     * returns. A single card in fold full screen also updates the first base-card position once
     * per pass. For example, positions {3} with base {0} update 3 and then 0, and a later call
     * with {5} updates only 5.
     */
    private void applyBackgroundToLayers(boolean isForbidden, int[] positions) {
        HnStackViewUtils.setChildrenForbiddenUpdateBackground(isForbidden, this.getContainerViewAtIndex(positions[0]));
        if (positions.length > 1) {
            HnStackViewUtils.setChildrenForbiddenUpdateBackground(isForbidden, this.getContainerViewAtIndex(positions[1]));
            return;
        }

        //fullScreen 处理base card
        if (!forbiddenBackgroundDone && stackInfo.isFoldFullScreen()) {
            if (stackAdapter == null) {
                return;
            }
            if (HnStackViewUtils.isArrayEmpty(stackAdapter.getBaseCardPositions())) {
                HnLogger.error(TAG, "setForbiddenBackground: getBaseCardPositions() is null array");
                return;
            }
            HnStackViewUtils.setChildrenForbiddenUpdateBackground(isForbidden, this.getContainerViewAtIndex(stackAdapter.getBaseCardPositions()[0]));
            this.forbiddenBackgroundDone = true;
        }
    }

    /**
     * Same scheme as applyBackgroundToLayers, guarded by cardBackgroundDone, which
     * updateCardViewBackground may already have set for a base current layer.
     */
    private void applyCardBackgroundToLayers(boolean shouldBreath, final boolean needCorner, final boolean needBroken, final int[] positions) {
        HnStackViewUtils.updateChildrenBackground(shouldBreath, needCorner, needBroken, this.getContainerViewAtIndex(positions[0]));
        if (positions.length > 1) {
            HnStackViewUtils.updateChildrenBackground(shouldBreath, needCorner, needBroken, this.getContainerViewAtIndex(positions[1]));
            return;
        }

        //fullScreen 处理base card
        if (!cardBackgroundDone && stackInfo.isFoldFullScreen()) {
            if (stackAdapter == null) {
                return;
            }
            if (HnStackViewUtils.isArrayEmpty(stackAdapter.getBaseCardPositions())) {
                HnLogger.error(TAG, "updateBackground: getBaseCardPositions() is null array");
                return;
            }
            HnStackViewUtils.updateChildrenBackground(shouldBreath, needCorner, needBroken, this.getContainerViewAtIndex(stackAdapter.getBaseCardPositions()[0]));
            this.cardBackgroundDone = true;
        }
    }

    /**
     * A capsule is created only when none exists, so a later call with a different default or lyra
     * value does not change an existing capsule. Turning support off disables the capsule and
     * drops the reference, and turning it back on creates a new one.
     */
    private void updateCapsuleSupport(boolean supporCapsule, boolean defaultCapsule, boolean lyra) {
        HnLogger.debug(TAG, "setIsSupportCapsule: " + supporCapsule);
        if (supporCapsule) {
            if (capsule == null) {
                capsule = HnStackViewCapsule.createCapsule(getContext(), this, defaultCapsule, lyra);
                if (capsule != null) {
                    capsule.enable(defaultCapsule);
                } else {
                    HnLogger.error(TAG, "setIsSupportCapsule capsule is null!");
                }
            }
        } else {
            if (capsule != null) {
                capsule.disable();
                capsule = null;
            }
        }
    }
}
