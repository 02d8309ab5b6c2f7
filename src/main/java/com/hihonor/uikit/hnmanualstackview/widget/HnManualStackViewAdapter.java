/*
 * Adapts a stack of cards to a RecyclerView: stackItems holds the card models in stack order,
 * itemViews holds each model's prebuilt card view at the same index, and currentLayer indexes the
 * top card. Any change to stackItems is followed by initStackItemAndViews, which rebuilds
 * itemViews and renumbers item positions, and then by a rebind request. Binding does not create
 * card views; it moves each item's existing view into the pooled container, and in OPEN state adds
 * margins and a recommend button. Removal depends on state: CLOSE removes at once and rebinds
 * everything, while OPEN animates the card out before removing it. changeStackViewsTemp and
 * recoverStackViews rotate the order away from the current layer and back again, and
 * tryAcquireDirection with resetSwipeState lets only one gesture direction through at a time.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.R;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnInterpolatorBuilder;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewAnimationUtils;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HnManualStackViewAdapter 堆叠卡片列表数据适配器类
 */
public class HnManualStackViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HnManualStackViewAdapter";
    /**
     * DEFAULT_INVALID_INDEX
     */
    public static final int DEFAULT_INVALID_INDEX = -1;
    /**
     * Distance from the current layer to the layer two cards below it, used only by
     * getBottomThirdLayer.
     */
    private static final int BOTTOM_LAYER_OFFSET = 2;

    private static final int UPDATE_TYPE_DEFAULT = 1;
    /**
     * Value of expandCurLayer when no temporary reorder from changeStackViewsTemp is active.
     */
    private static final int INVALID_TYPE = -1;
    /**
     * Full length of the removal animators; createSlideOutAnimator shortens it by how far the card
     * has already slid.
     */
    private static final long ANIMATION_DURATION = 500;

    private Context context;

    // 手势方向，-1表示未知方向
    int gestureDirection = -1;
    // 方向为0的手势次数
    int gestureCount = 0;

    /**
     * Cleared by rollNext right after it requests a full rebind.
     */
    boolean needsRefresh;

    // Set by the stack's user to keep downward drags (rolling back to the previous card) out.
    boolean isStackItemsReady;

    /**
     * Parallel to stackItems: after initStackItemAndViews, index i holds stackItems[i]'s card
     * view, and getItemCount uses its size, so it defines the adapter positions.
     */
    List<View> itemViews = new ArrayList<>();
    /**
     * Card models in stack order; currentLayer, getStackViews and every removal path index into
     * this list.
     */
    List<HnStackItem> stackItems = new ArrayList<>();

    boolean animating;
    /**
     * Host view. Several methods null-check it, but createSlideOutAnimator,
     * notifyPendingRemoveDone, getStackItemVh, destroyStackView and onBindViewHolder use it
     * directly, so setHnStackView must run first.
     */
    protected HnManualStackView mHnManualStackView;

    /**
     * Set with pendingRemovedItem by removeStackItemInternal when a listener exists;
     * notifyPendingRemoveDone reports the item and clears both.
     */
    private boolean pendingRemoval = false;
    private HnStackItem pendingRemovedItem;

    /**
     * Index of the top card in stackItems, or DEFAULT_INVALID_INDEX after clearStackItemAndViews.
     */
    private int currentLayer = 0;
    /**
     * Layer saved by changeStackViewsTemp; while it differs from INVALID_TYPE, further temporary
     * reorders are refused until recoverStackViews resets it.
     */
    private int expandCurLayer = -1;
    private boolean isBeingDragged = false;

    /**
     * Copy of the order from before the temporary reorder; recoverStackViews reads it to count how
     * many earlier cards were removed in the meantime.
     */
    private List<HnStackItem> backupStackItems = new ArrayList<>();
    private HnStackInfo stackInfo;
    private Drawable recommendDrawable;
    private int recommendMargin;

    /**
     * Called from updateStackInfo; a null context leaves the drawable unchanged, and a null
     * stackInfo keeps the previous margin.
     */
    private void applyStackInfo() {
        if (context != null) {
            recommendDrawable = context.getDrawable(R.drawable.recommend_add);
        }
        if (stackInfo != null) {
            recommendMargin = stackInfo.getRecommendMargin();
        }
    }

    /**
     * A single view type, so any pooled holder may be rebound to any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public HnManualStackViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The inflated layout root is cast to HnStackItemContainerView; the container starts empty and
     * the card view is added at bind time.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StackViewHolder((HnStackItemContainerView) LayoutInflater.from(context).inflate(R.layout.hnmanualstack_item, parent, false));
    }

    /**
     * Card views are owned by the stack items, so binding moves an item's existing view into this
     * holder's container. Because of the isViewSet guard, a holder keeps its first card until
     * onViewRecycled clears the flag.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StackViewHolder) {
            StackViewHolder viewHolder = (StackViewHolder) holder;
            if (!viewHolder.getIsViewSet()) {
                HnStackViewItemView itemCardView = getItemView(position);
                // A view can have only one parent, so it is detached from its previous container
                // first; removeAllViews also drops any other children of that container, such as a
                // recommend button.
                if (itemCardView != null && itemCardView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) itemCardView.getParent()).removeAllViews();
                }
                if (itemCardView != null) {
                    // OPEN state adds margins and possibly a recommend button; other states let
                    // the card fill the container.
                    if (isState(HnManualStackViewLayoutManager.State.OPEN)) {
                        attachItemView(viewHolder, itemCardView, position);
                    } else {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        ((HnStackItemContainerView) viewHolder.itemView).addView(itemCardView, lp);
                    }
                }
                // Also records null when the position is past the end of itemViews, so the holder
                // is still marked as set.
                viewHolder.setItemCardView(itemCardView);
                viewHolder.setIsViewSet(true);
                // Tells the layout manager that at least one card is now attached; this relies on
                // the host view being set.
                getHnStackView().getStackViewLayoutManager().isItemViewBound = true;
            }
        }
    }

    /**
     * Pairs a pooled container with the card view currently inside it, plus the flag that stops
     * onBindViewHolder from attaching a second card.
     */
    public static class StackViewHolder extends RecyclerView.ViewHolder {
        HnStackItemContainerView containerView;
        private boolean isViewSet = false;
        HnStackViewItemView itemCardView;

        /**
         * StackViewHolder
         *
         * @param view itemview
         */
        public StackViewHolder(HnStackItemContainerView view) {
            super(view);
            this.containerView = view;
        }

        public HnStackItemContainerView getContainerView() {
            return containerView;
        }

        public void setContainerView(HnStackItemContainerView containerView) {
            this.containerView = containerView;
        }

        public HnStackViewItemView getItemCardView() {
            return itemCardView;
        }

        public boolean getIsViewSet() {
            return isViewSet;
        }

        public void setIsViewSet(boolean isViewSet) {
            this.isViewSet = isViewSet;
        }

        public void setItemCardView(HnStackViewItemView itemCardView) {
            this.itemCardView = itemCardView;
        }
    }

    /**
     * Builds the top-right recommend image; the click listener captures the adapter, the image and
     * the position as it was at bind time.
     */
    private ImageView createRecommendButton(int position) {
        ImageView recommendImage = new ImageView(context);
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imgLp.gravity = Gravity.TOP | Gravity.RIGHT;
        recommendImage.setLayoutParams(imgLp);
        recommendImage.setImageDrawable(recommendDrawable);
        recommendImage.setOnClickListener(new RecommendClickListener(this, recommendImage, position));
        return recommendImage;
    }

    /**
     * Only the upper bound is checked: with 3 views, position 3 returns null. Every stored view
     * must be an HnStackViewItemView for the cast to succeed.
     */
    public HnStackViewItemView getItemView(int position) {
        if (position >= itemViews.size()) {
            return null;
        }
        return (HnStackViewItemView) itemViews.get(position);
    }

    /**
     * Works only while no reorder is active. getOriginStackViews returns the live list, so its
     * contents are copied into the backup before initStackItemsAndCurrentLayer clears it.
     * getStackViews is evaluated before that clear. For example, A B C D with current 2 becomes C
     * D A B with current 0.
     */
    public void changeStackViewsTemp(int changedLayer) {
        if (this.expandCurLayer != INVALID_TYPE) {
            Log.i(TAG, "changeStackViewsTemp: mExpandCurLayer already have new index");
            return;
        }
        this.expandCurLayer = changedLayer;
        backupStackItems.clear();
        backupStackItems.addAll(getOriginStackViews());
        initStackItemsAndCurrentLayer(getStackViews());
        initStackItemAndViews();
        safeNotifyDataSetChanged();
        Log.i(TAG, "changeStackViewsTemp: mExpandCurLayer=" + this.expandCurLayer);
    }

    /**
     * itemViews and stackItems have the same size after initStackItemAndViews, and
     * removeStackItemInternal shrinks both together.
     */
    @Override
    public int getItemCount() {
        return itemViews.size();
    }

    /**
     * 清空卡片数据和视图
     */
    public void clearStackItemAndViews() {
        // A list that rejects clearing is logged instead of thrown; the layer is still invalidated
        // afterwards.
        try {
            stackItems.clear();
            itemViews.clear();
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "clearStackItemAndViews, UnsupportedOperationException, clear List failed");
        }
        currentLayer = DEFAULT_INVALID_INDEX;
    }

    /**
     * 设置当前层，当前层为第几个item，currentLayer当前层的item
     *
     * @param currentLayer current layer
     */
    public void setCurrentLayer(int currentLayer) {
        this.currentLayer = currentLayer;
    }

    /**
     * 销毁整个堆叠卡片
     */
    public void destroyStackView() {
        // The indicator is cleared, then the data, and only then the rebind, so the RecyclerView
        // sees zero items.
        mHnManualStackView.clearIndicator();
        clearStackItemAndViews();
        safeNotifyDataSetChanged();
    }

    /**
     * Needs at least 3 cards. For example, with 5 cards and current 4, (4 + 2) % 5 gives layer 1.
     */
    public int getBottomThirdLayer() {
        if (stackItems == null || stackItems.size() < 3 || currentLayer < 0) {
            return DEFAULT_INVALID_INDEX;
        }
        return (currentLayer + BOTTOM_LAYER_OFFSET) % stackItems.size();
    }

    /**
     * 获取当前层
     */
    public int getCurrentLayer() {
        if (currentLayer == DEFAULT_INVALID_INDEX) {
            return 0;
        } else {
            return currentLayer;
        }
    }

    /**
     * getCurrentLayerPositions
     */
    public int getCurrentLayerPositions() {
        // Returns the item's stored position, which equals its index once initStackItemAndViews
        // has run; -1 after clearing or when out of range.
        if (currentLayer < 0 || currentLayer >= stackItems.size()) {
            Log.e(TAG, "getCurrentLayerPositions is null!, mCurrentLayer is " + currentLayer);
            return -1;
        }
        return stackItems.get(currentLayer).getPosition();
    }

    /**
     * Null when currentLayer is out of range, including the -1 left by clearStackItemAndViews.
     */
    public HnStackItem getCurrentLayerStackItem() {
        if (currentLayer < 0 || currentLayer >= stackItems.size()) {
            Log.e(TAG, "getCurrentLayerStackItem is null!, mCurrentLayer is " + currentLayer);
            return null;
        }
        return stackItems.get(currentLayer);
    }

    /**
     * 获取该多层叠图控件
     *
     * @return 多层叠图控件
     */
    public HnManualStackView getHnStackView() {
        return mHnManualStackView;
    }

    /**
     * 获取该多层叠图控件的自定义LayoutManager
     *
     * @return HnStackViewLayoutManager
     */
    public HnManualStackViewLayoutManager getHnStackViewLayoutManager() {
        return (mHnManualStackView != null) ? mHnManualStackView.getStackViewLayoutManager() : null;
    }

    public boolean getIsBeingDragged() {
        return isBeingDragged;
    }

    /**
     * 获取堆叠层数
     *
     * @return 返回数量
     */
    public int getLayerCount() {
        // Reports 0 when the list is null.
        return (stackItems == null) ? 0 : stackItems.size();
    }

    /**
     * 获取下一层
     *
     * @return 返回下一层
     */
    public int getNextLayer() {
        // Wraps from the last layer to 0: with 4 cards and current 3, the result is 0. An empty
        // list also gives 0.
        return (currentLayer >= stackItems.size() - 1) ? 0 : (currentLayer + 1);
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the adapter's data.
     */
    public List<HnStackItem> getOriginStackViews() {
        return stackItems;
    }

    /**
     * Wraps from 0 to the last layer: with 4 cards and current 0, the result is 3.
     */
    public int getPreLayer() {
        return (currentLayer <= 0) ? (stackItems.size() - 1) : (currentLayer - 1);
    }

    public HnStackInfo getStackInfo() {
        return stackInfo;
    }

    /**
     * 根据层返回StackItem
     */
    public HnStackItem getStackItem(int layer) {
        // Wraps only one step: any negative layer maps to the last card and any layer at or past
        // the size maps to 0, so layer 7 with 4 cards gives card 0.
        if (stackItems.size() == 0) {
            Log.w(TAG, "mStackItems size 0");
            return null;
        }
        if (layer < 0) {
            layer = getLayerCount() - 1;
        }
        if (layer >= stackItems.size()) {
            layer = 0;
        }
        return stackItems.get(layer);
    }

    /**
     * getStackItemByViewHolder
     */
    public HnStackItem getStackItemByViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Relies on the holder's adapter position matching its index in stackItems.
        int position = viewHolder.getAdapterPosition();
        return stackItems.get(position);
    }

    /**
     * getStackItemVh
     */
    public RecyclerView.ViewHolder getStackItemVh(HnStackItem stackItem) {
        // Looks the item up by index and asks the host view for the holder at that adapter
        // position.
        int position = stackItems.indexOf(stackItem);
        return mHnManualStackView.findViewHolderForAdapterPosition(position);
    }

    /**
     * 根据currentLayer重新排列一遍item
     */
    public List<HnStackItem> getStackViews() {
        // Builds a rotated copy that starts at currentLayer. Java's % keeps the sign, so with 3
        // cards and current -1 the indices are -1, 0 and 1; getStackItem maps -1 to the last card,
        // giving the order 2, 0, 1.
        if (stackItems == null || stackItems.size() == 0) {
            return new ArrayList<>();
        }
        List<HnStackItem> stackItems = new ArrayList<>();
        for (int i = 0; i < getLayerCount(); i++) {
            stackItems.add(getStackItem((currentLayer + i) % getLayerCount()));
        }
        return stackItems;
    }

    /**
     * 获取当前状态
     */
    public HnManualStackViewLayoutManager.State getState() {
        // With no host view, the stack counts as CLOSE.
        if (mHnManualStackView != null) {
            return mHnManualStackView.getState();
        }
        return HnManualStackViewLayoutManager.State.CLOSE;
    }

    /**
     * Must follow every change to stackItems' order so that adapter positions, itemViews and each
     * item's stored position agree; position equals i because exactly one view is added per item.
     */
    public void initStackItemAndViews() {
        itemViews.clear();
        for (int i = 0; i < stackItems.size(); i++) {
            HnStackItem stackItem = stackItems.get(i);
            int position = itemViews.size();
            itemViews.add(stackItem.getManualCardView());
            stackItem.setPosition(position);
        }
    }

    /**
     * Copies the given items and resets the layer to 0. The argument must not be stackItems
     * itself, since that list is cleared before copying.
     */
    public void initStackItemsAndCurrentLayer(List<HnStackItem> items) {
        if (stackItems == null) {
            stackItems = new ArrayList<>();
        } else {
            stackItems.clear();
        }
        if (items != null) {
            stackItems.addAll(items);
        }
        Log.i(TAG, "initStackItemsAndCurrentLayer: mStackItems.size=" + stackItems.size());
        currentLayer = 0;
    }

    public boolean isState(HnManualStackViewLayoutManager.State state) {
        return getState() == state;
    }

    /**
     * True while the stack moves between its closed and open states; the state animators then
     * own the cards' translation, so layout leaves it alone.
     */
    public boolean getTransitionState() {
        return isState(HnManualStackViewLayoutManager.State.EXPAND)
                || isState(HnManualStackViewLayoutManager.State.COLLAPSE);
    }

    /**
     * Moves one item with adjacent swaps, shifting the items in between. For example, A B C D
     * moved from 1 to 3 gives A C B D, then A C D B. Views and positions are rebuilt, but no
     * rebind is requested and currentLayer is not changed.
     */
    public void onItemMoved(int fromPosition, int toPosition) {
        int i = 0;
        if (fromPosition < toPosition) {
            for (i = 0; i < toPosition - fromPosition; i++) {
                Collections.swap(stackItems, fromPosition + i, fromPosition + i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (i = 0; i < fromPosition - toPosition; i++) {
                Collections.swap(stackItems, fromPosition - i, fromPosition - i - 1);
            }
        }
        initStackItemAndViews();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Empties the container so its card view can be attached to another holder, and clears the
        // flag so the next bind attaches again.
        super.onViewRecycled(holder);
        ((HnStackItemContainerView) holder.itemView).removeAllViews();
        if (holder instanceof StackViewHolder) {
            StackViewHolder viewHolder = (StackViewHolder) holder;
            viewHolder.setIsViewSet(false);
            viewHolder.setItemCardView(null);
        }
    }

    /**
     * 恢复在changeStackViewsTemp中被临时修改的堆叠层级数据
     */
    public void recoverStackViews() {
        // Undoes changeStackViewsTemp: it counts the cards ahead of the saved layer that have
        // since been removed, then rotates right by the remainder. For example, from backup A B C
        // D with saved layer 2, C D A B rotates by 2 back to A B C D and current 0 becomes 2. If A
        // was removed, C D B rotates by 1 to B C D and current becomes 1, which is still C.
        if (stackItems == null || stackItems.size() == 0 || expandCurLayer == INVALID_TYPE) {
            return;
        }
        int num = 0;
        for (int i = 0; i < expandCurLayer; i++) {
            HnStackItem stackItem = backupStackItems.get(i);
            if (!stackItems.contains(stackItem)) {
                num++;
            }
        }
        int shift = Math.max(0, expandCurLayer - num);
        Log.i(TAG, "recoverStackViews: shift=" + shift + ", mExpandCurLayer=" + expandCurLayer + ", num=" + num);
        Collections.rotate(stackItems, shift);
        currentLayer = (getCurrentLayer() + shift) % getLayerCount();
        initStackItemAndViews();
        safeNotifyDataSetChanged();
        expandCurLayer = INVALID_TYPE;
    }

    /**
     * 删除某个item
     *
     * @param oldStackItem 删除的item
     */
    public void removeStackItem(HnStackItem oldStackItem) {
        // Defaults to the slide-out animation when the stack is OPEN.
        removeStackItem(true, oldStackItem);
    }

    /**
     * removeStackItemOpenState
     */
    public void removeStackItemOpenStateByPosition(int position) {
        // The position wraps as in getStackItem; the card is removed at once without animation,
        // and only in OPEN state.
        HnStackItem oldHnStackItem = getStackItem(position);
        removeStackItemIfOpen(oldHnStackItem);
    }

    /**
     * rollNext
     */
    public void rollNext() {
        // Fewer than 2 cards leaves nothing to roll; the last layer wraps to 0 and every holder is
        // rebound.
        if (stackItems.size() < 2) {
            return;
        }
        currentLayer++;
        if (currentLayer == stackItems.size()) {
            currentLayer = 0;
        }
        safeNotifyDataSetChanged();
        needsRefresh = false;
    }

    /**
     * rollPre
     */
    public void rollPre() {
        // Wraps from 0 to the last layer. Unlike rollNext, it requests no rebind.
        if (stackItems.size() < 2) {
            return;
        }
        currentLayer--;
        if (currentLayer == -1) {
            currentLayer = stackItems.size() - 1;
        }
    }

    /**
     * The rebind is skipped, not deferred, when there is no host view or while it is computing
     * layout, because RecyclerView rejects data-change notifications during a layout pass.
     */
    public void safeNotifyDataSetChanged() {
        if (mHnManualStackView == null) {
            Log.e(TAG, "safeNotifyDataSetChanged, mHnMultiStackView is null");
            return;
        }
        if (mHnManualStackView.isComputingLayout()) {
            Log.e(TAG, "safeNotifyDataSetChanged, mHnMultiStackView is computing layout");
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the layer directly, bypassing the guard in changeStackViewsTemp.
     */
    public void setExpandCurLayer(int mExpandCurLayer) {
        this.expandCurLayer = mExpandCurLayer;
    }

    public void setHnStackView(HnManualStackView mHnManualStackView) {
        this.mHnManualStackView = mHnManualStackView;
    }

    public void setIsBeingDragged(boolean isBeingDragged) {
        this.isBeingDragged = isBeingDragged;
    }

    /**
     * A new margin affects only cards bound afterwards in OPEN state.
     */
    public void updateStackInfo(HnStackInfo stackInfo) {
        this.stackInfo = stackInfo;
        applyStackInfo();
    }

    /**
     * updateStackViews
     */
    public void updateStackViews(List<HnStackItem> itemList) {
        // A null or empty list, or a missing host view, is rejected and reported through the
        // close-state animator's event dispatch.
        if (itemList == null || itemList.size() < 1 || stackItems == null || mHnManualStackView == null) {
            if (mHnManualStackView != null) {
                mHnManualStackView.mCloseStateAnimator.dispatchAnimationEvent(2, 1);
            }
            Log.i(TAG, "updateStackViews: some condition error");
            return;
        }
        // Only the settled CLOSE and OPEN states run the update animation; the transitional states
        // are rejected in the same way as bad input.
        if (isState(HnManualStackViewLayoutManager.State.CLOSE)
                || isState(HnManualStackViewLayoutManager.State.OPEN)) {
            mHnManualStackView.mCloseStateAnimator.animateUpdateStackView(itemList);
        } else {
            mHnManualStackView.mCloseStateAnimator.dispatchAnimationEvent(2, 1);
            Log.e(TAG, "updateStackViews state error");
        }
    }

    public void clearUpdateAnimType() {}

    /**
     * The explicit layer replaces the 0 set by initStackItemsAndCurrentLayer and is not
     * range-checked; the listener hears about the update only after the rebind is requested.
     */
    public void updateWithOutAnimation(List<HnStackItem> itemList, int currentLayer) {
        if (itemList == null) {
            Log.e(TAG, "updateWithOutAnimation: itemList is null");
            return;
        }
        initStackItemsAndCurrentLayer(itemList);
        setCurrentLayer(currentLayer);
        initStackItemAndViews();
        safeNotifyDataSetChanged();
        if (mHnManualStackView != null && mHnManualStackView.getItemsOpListener() != null) {
            mHnManualStackView.getItemsOpListener().onCardQuitUpdate();
        }
    }

    /**
     * The layout manager is told first, then the card's container animates out and the listener
     * attached to the animator receives the item. An item without a card view is removed at once.
     */
    private void removeStackItemOpenState(boolean notifyDataChanged, HnStackItem oldHnStackItem) {
        if (!stackItems.contains(oldHnStackItem)) {
            Log.d(TAG, "removeStackItemOpenState mHnStackItems not contains oldHnStackItem");
            return;
        }
        if (!isState(HnManualStackViewLayoutManager.State.OPEN)) {
            Log.e(TAG, "removeStackItemOpenState state error, getState() = " + getState());
            return;
        }
        getHnStackViewLayoutManager().notifyRemoveCardOpenState(oldHnStackItem);
        if (oldHnStackItem != null && oldHnStackItem.getManualCardView() != null) {
            AnimatorSet animatorSet;
            if (notifyDataChanged) {
                animatorSet = createSlideOutAnimator(oldHnStackItem.getManualCardView().getParentContainerView());
            } else {
                animatorSet = createDisappearAnimator(oldHnStackItem.getManualCardView().getParentContainerView());
            }
            animatorSet.addListener(new RemoveItemAnimatorListener(this, oldHnStackItem));
            animatorSet.start();
        } else {
            Log.e(TAG, "oldHnStackItem or manualCardView is null when removeStackItemOpenState！");
            removeStackItemInternal(oldHnStackItem);
        }
    }

    /**
     * 删除某个item
     *
     * @param notifyDataChanged 展开状态下true为滑出动画，false为消失动画
     * @param oldStackItem 删除的item
     */
    public void removeStackItem(boolean notifyDataChanged, HnStackItem oldStackItem) {
        // Transitional states are logged and the removal is ignored.
        if (isState(HnManualStackViewLayoutManager.State.CLOSE)) {
            removeStackItemCloseState(oldStackItem);
        } else if (isState(HnManualStackViewLayoutManager.State.OPEN)) {
            removeStackItemOpenState(notifyDataChanged, oldStackItem);
        } else {
            Log.e(TAG, "removeStackItem state error, getState() = " + getState());
        }
    }

    private void removeStackItemCloseState(HnStackItem oldStackLayout) {
        // At least one card is always kept in the closed stack.
        if (stackItems.size() <= 1) {
            Log.e(TAG, "removeStackItemCloseState: mHnStackItems.size <= 1");
            return;
        }
        if (!stackItems.contains(oldStackLayout)) {
            return;
        }
        if (!isState(HnManualStackViewLayoutManager.State.CLOSE)) {
            Log.e(TAG, "removeStackItemCloseState state error, getState() = " + getState());
            return;
        }
        // When the current item is removed, the same index now points at its successor. Modulo
        // wraps if it was last, so with 4 items and current 3, removing it gives layer 0. Other
        // removals step the index back when an earlier item goes, then clamp it into range.
        boolean isCurrentLayer = oldStackLayout == null || oldStackLayout == getCurrentLayerStackItem();
        int pos = stackItems.indexOf(oldStackLayout);
        stackItems.remove(pos);
        if (isCurrentLayer) {
            currentLayer = currentLayer % stackItems.size();
        } else {
            currentLayer = Math.min(pos < currentLayer ? currentLayer - 1 : currentLayer, stackItems.size() - 1);
        }
        // Every later card's index changes, so positions are rebuilt and all holders rebound, not
        // just the removed one.
        initStackItemAndViews();
        safeNotifyDataSetChanged();
        // The indicator follows the adjusted layer and the new count before the listener is told
        // which card was deleted.
        if (stackItems != null && mHnManualStackView != null && mHnManualStackView.getItemsOpListener() != null) {
            mHnManualStackView.indicatorSelectedPos = currentLayer;
            mHnManualStackView.setIndicatorStatus(stackItems.size());
            mHnManualStackView.getItemsOpListener().onCardViewActiveDeleted(oldStackLayout);
        }
    }

    /**
     * Removes the card at once, without animation, and only in OPEN state.
     */
    private void removeStackItemIfOpen(HnStackItem oldStackItem) {
        if (!stackItems.contains(oldStackItem)) {
            return;
        }
        if (!isState(HnManualStackViewLayoutManager.State.OPEN)) {
            Log.e(TAG, "removeStackItemOpenState state error, getState() = " + getState());
            return;
        }
        removeStackItemInternal(oldStackItem);
    }

    /**
     * Gives code that holds only an adapter reference access to the private removal path.
     */
    public static void removeStackItemOf(HnManualStackViewAdapter adapter, HnStackItem oldStackLayout) {
        adapter.removeStackItemInternal(oldStackLayout);
    }

    /**
     * Expects the host view and its listener to be present, as they were when
     * removeStackItemInternal set the pending flag.
     */
    public void notifyPendingRemoveDone() {
        mHnManualStackView.getItemsOpListener().onCardViewActiveDeleted(pendingRemovedItem);
        pendingRemoval = false;
        pendingRemovedItem = null;
    }

    /**
     * Direction 0 clears both the lock and the count; direction 1 clears only the lock, so the
     * count carries over to later 0 gestures.
     */
    public void resetSwipeState(int direction) {
        if (direction == 0) {
            gestureDirection = -1;
            gestureCount = 0;
        }
        if (direction == 1) {
            gestureDirection = -1;
        }
    }

    /**
     * The layer is adjusted before the item leaves the lists, so getItemCount still returns the
     * old size here.
     */
    private void removeStackItemInternal(HnStackItem oldStackLayout) {
        int oldPosition = stackItems.indexOf(oldStackLayout);

        boolean isScrollDown = getHnStackViewLayoutManager() != null
                && getHnStackViewLayoutManager().getIsScrollDown();

        // When scrolling down, removing the current card at the end wraps to 0: with 4 cards and
        // current 3, removing card 3 gives layer 0.
        if (isScrollDown) {
            if (oldPosition < currentLayer) {
                currentLayer--;
            } else if (oldPosition == currentLayer) {
                if (oldPosition == getItemCount() - 1) {
                    currentLayer = 0;
                }
            }
        } else {
            if (oldPosition < currentLayer) {
                currentLayer--;
            }
        }
        // A negative layer is mapped to the old count minus one.
        if (currentLayer < 0) {
            currentLayer = getItemCount() - 1;
        }
        oldPosition = stackItems.indexOf(oldStackLayout);
        // Later items have their stored positions shifted down by one, so they match the new
        // indices without a full rebuild; this relies on the positions being correct before the
        // removal.
        for (HnStackItem stackItem : stackItems) {
            if (stackItem.getPosition() > oldStackLayout.getPosition()) {
                stackItem.notifyPositionChange(-1);
            }
        }
        itemViews.remove(oldStackLayout.getManualCardView());
        stackItems.remove(oldPosition);
        // A single-item notification, unlike the full rebind used in CLOSE state.
        notifyItemRemoved(oldPosition);
        // The listener callback is deferred until notifyPendingRemoveDone is called.
        if (mHnManualStackView != null && mHnManualStackView.getItemsOpListener() != null) {
            pendingRemoval = true;
            pendingRemovedItem = oldStackLayout;
        }
    }

    public boolean isPendingRemove() {
        return pendingRemoval;
    }

    /**
     * The card scales to 1.05 over 500 ms from the start while fading to 0 over 400 ms after a 100
     * ms delay, so both animations end at 500 ms. A null view gives an empty set.
     */
    private AnimatorSet createDisappearAnimator(View itemView) {
        AnimatorSet disappearAnimatorSet = new AnimatorSet();
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        if (itemView != null) {
            disappearAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(itemView,
                    itemView.getScaleX(), 1.05f, ANIMATION_DURATION, 0L, interpolator));
            disappearAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(itemView,
                    HnStackViewUtils.getViewAlpha(itemView), 0f, 400L, 100L, interpolator));
        } else {
            Log.e(TAG, "getUpdateDisappearAnimator, view is null!!");
        }
        return disappearAnimatorSet;
    }

    private AnimatorSet createSlideOutAnimator(View itemView) {
        AnimatorSet slideOutAnimator = new AnimatorSet();
        // 已向左滑出的比例越大，剩余动画时长越短
        long duration = (long) (-itemView.getTranslationX() / itemView.getWidth() * ANIMATION_DURATION);
        duration = Math.min(Math.max(ANIMATION_DURATION - duration, 0L), ANIMATION_DURATION);
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // Moves the card left by the host width minus the stack spacing and right padding,
        // relative to where it is now; this requires stackInfo to be set.
        int startX = -(mHnManualStackView.getWidth() - getStackInfo().getSpacing() - mHnManualStackView.getPaddingRight());
        slideOutAnimator.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(itemView,
                itemView.getTranslationX(), itemView.getTranslationX() + startX, duration, 0L, interpolator));
        return slideOutAnimator;
    }

    public int getExpandCurLayer() {
        return expandCurLayer;
    }

    // 首次记录手势方向，之后只接受同一方向的手势
    public boolean tryAcquireDirection(int curDirection) {
        // The first call locks in the direction and always succeeds. After a reset(0), try(0)
        // succeeds and sets the count to 1, so the next try(0) fails, and so does any try(1).
        // Direction 1 keeps succeeding until it is reset, and any other locked value rejects
        // repeat calls.
        if (gestureDirection == -1) {
            gestureDirection = curDirection;
            if (curDirection == 0) {
                gestureCount += 1;
            }
            return true;
        }
        if (gestureDirection != curDirection) {
            return false;
        }
        if (gestureDirection == 1) {
            return true;
        }
        if (gestureDirection == 0) {
            return gestureCount == 0;
        }
        return false;
    }

    /**
     * Every card bound in OPEN state gets recommendMargin on its left, right and top, with none at
     * the bottom; only recommended cards also get the button, which plays its appear animation at
     * once.
     */
    private void attachItemView(StackViewHolder viewHolder, HnStackViewItemView itemCardView, int position) {
        if (viewHolder == null || itemCardView == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.rightMargin = recommendMargin;
        lp.leftMargin = recommendMargin;
        lp.topMargin = recommendMargin;
        ((HnStackItemContainerView) viewHolder.itemView).addView(itemCardView, lp);
        if (itemCardView.isRecommend()) {
            ImageView recommendBtn = createRecommendButton(position);
            ((HnStackItemContainerView) viewHolder.itemView).addView(recommendBtn);
            HnStackViewAnimationUtils.getRecommendBtnAppear(recommendBtn).start();
        }
    }
}
