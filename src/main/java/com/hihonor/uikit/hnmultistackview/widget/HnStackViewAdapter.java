/*
 * Keeps the card stack's data for a RecyclerView as two parallel structures: mStackItems, the
 * layers in stacking order, and cardViews, a flat list holding each layer's master card and
 * optional secondary card. Each StackItem's positionArray records its indices into cardViews, and
 * getItemCount and onBindViewHolder expose cardViews, so one adapter position is one card view
 * rather than one layer. currentLayer marks the top layer and baseCardLayer the last layer whose
 * master card is a base card. Mutating methods run only in CLOSE or OPEN state: they snapshot
 * getStackViews(), edit both lists, shift later positionArray entries only when not OPEN, and
 * recompute baseCardLayer. They then either pass the before and after lists to the stack animator
 * (OPEN) or call safeNotifyDataSetChanged. A small lock (type plus count) lets callers gate
 * competing animations.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.R;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnOneCardSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnOneCardSleeveVhView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnTwoCardsSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnTwoCardsSleeveVhView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 叠加卡片的Adapter，管理叠加卡片的StackItem列表及其卡片View
 */
public class HnStackViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HnStackViewAdapter";

    /**
     * Unset marker for currentLayer and baseCardLayer, and the "not found" value in
     * getContainerViewForPosition; getCurrentLayer reports it as 0.
     */
    private static final int DEFAULT_INDEX = -1;

    /**
     * Compared with positionArray.length to tell a two-card layer (master plus secondary) from a
     * one-card layer.
     */
    private static final int TWO_CARD_COUNT = 2;

    private static final int ONE_CARD_COUNT = 1;

    /**
     * Sentinel in updateStackItem meaning no secondary-card slot was remembered before cardViews
     * was edited.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * -1 means the animate lock is free; any other value is the type held, set by
     * tryAcquireAnimateLock and cleared by resetAnimateLock.
     */
    int animateLockType = -1;

    /**
     * Adapter-position order of every card view. Each StackItem's positionArray points into this
     * list, and in the add and rebuild paths a two-card layer's secondary card sits directly after
     * its master.
     */
    List<View> cardViews = new ArrayList<View>();

    /**
     * Counts successful type-0 acquisitions of the animate lock; while it is above zero, a
     * repeated type-0 request fails, and only resetAnimateLock(0) sets it back to 0.
     */
    int animateLockTimes = 0;

    /**
     * Layers in stacking order; getStackViews rotates this list so the top layer comes first, and
     * layer indices such as currentLayer and baseCardLayer index into it.
     */
    protected List<StackItem> mStackItems = new ArrayList<>();

    protected Context mContext;

    protected HnMultiStackView mHnMultiStackView;

    /**
     * Cleared by rollNext and written to the log by dumpState.
     */
    boolean isInMoveUp;

    /**
     * Read in this class only by dumpState.
     */
    boolean isDoingRecoverAnim;

    /**
     * Set through updateStackInfo; applySleeveStyle acts only when it is non-null, and dumpState
     * appends its toString.
     */
    private StackInfo stackInfo;

    /**
     * Index in mStackItems of the top layer; -1 after clearStackItemAndViews or when the last
     * layer is removed.
     */
    private int currentLayer = 0;

    /**
     * Index in mStackItems of the last layer whose master card is a base card, or -1 when there is
     * none; recomputed by adjustBaseCardLayer after every structural change.
     */
    private int baseCardLayer = -1;

    /**
     * Lazily created and reused by getTopStackItemPosition, so every call returns the same object
     * with its fields overwritten.
     */
    private StackItemPosition topStackItemPosition;

    private boolean isDoingBigFromLeftAnim;

    private boolean isDoingStretchAnim;

    private boolean isDoingSleeveStretchAnim;

    /**
     * Set by scheduleNewCombineBaseStackItem when the new base card's master has the id of the old
     * layer's secondary card; stays set until clearSlideDown.
     */
    private boolean needSlideDown = false;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public HnStackViewAdapter(Context context) {
        // The view is attached later through setHnStackView; most methods dereference
        // mHnMultiStackView, so that call must come before any mutation or bind.
        mContext = context;
    }

    /**
     * 展开状态下通知LayoutManager叠加卡片数量的变化
     */
    private void updateStackSizeChanged(int changedSize) {
        // Only an HnStackViewLayoutManager in OPEN state is told about the delta; any other layout
        // manager or state drops it. Callers pass +1 for an add, -1 when one layer disappears, and
        // new size minus old size for a bulk update.
        RecyclerView.LayoutManager layoutManager = getHnStackView().getLayoutManager();
        if (!(layoutManager instanceof HnStackViewLayoutManager)) {
            return;
        }
        HnStackViewLayoutManager manager = (HnStackViewLayoutManager) layoutManager;
        if (manager.getState() != HnStackViewLayoutManager.State.OPEN) {
            return;
        }
        manager.setStackSizeChangedSize(changedSize);
    }

    /**
     * 删除旧StackItem，并用新的底卡StackItem替换主卡id相同的StackItem
     */
    public void combineBaseStackItem(StackItem oldStackItem, StackItem newBaseStackItem) {
        // Removes oldStackItem and puts newBaseStackItem in place of the layer whose master card
        // id equals the new base's master id. The new base's secondary card is inserted right
        // after that master. A big base layout layer is never removed, and nothing happens outside
        // CLOSE and OPEN or when the new item is null.
        if (!mStackItems.contains(oldStackItem)) {
            return;
        }
        if (oldStackItem.isBigBaseLayout()) {
            HnLogger.info(TAG, "removeStackItem: Big Base Card can not be deleted!");
            return;
        }
        if (!isState(HnStackViewLayoutManager.State.CLOSE)
                && !isState(HnStackViewLayoutManager.State.OPEN)) {
            HnLogger.error(TAG, "removeStackItem state error");
            return;
        }

        if (newBaseStackItem == null) {
            HnLogger.error(TAG, "scheduleNewCombineBaseStackItem newBaseStackItem is null!");
            return;
        }

        // Reported as one layer fewer, because the matched layer is replaced in place rather than
        // removed.
        updateStackSizeChanged(-1);
        // Copy of the rotated top-first order taken before any edit; the OPEN-state animator
        // compares it with the order after the edit.
        List<StackItem> originList = new ArrayList<>(getStackViews());

        int index = mStackItems.indexOf(oldStackItem);
        // Negative card count of the removed layer: a two-card layer gives -2, so a later layer at
        // [4] moves to [2].
        int mergePositions = -oldStackItem.positionArray.length;

        StackItem oldStackItemRight = null;
        // Positions are shifted and the match searched only when not OPEN; in OPEN state
        // oldStackItemRight stays null and the call ends after the removal.
        if (!isState(HnStackViewLayoutManager.State.OPEN)) {
            for (StackItem item : mStackItems) {
                // The removed layer itself is not shifted, since its first position is not greater
                // than itself.
                if (item.positionArray[0] > oldStackItem.positionArray[0]) {
                    item.offsetPositions(mergePositions);
                }
                if (TextUtils.equals(item.getMasterCardView().getHnStackViewItemViewId(),
                        newBaseStackItem.getMasterCardView().getHnStackViewItemViewId())) {
                    oldStackItemRight = item;
                }
            }
        }

        // Both of the removed layer's views leave cardViews, which is why later layers were
        // shifted by the layer's full card count.
        cardViews.remove(oldStackItem.getMasterCardView());
        cardViews.remove(oldStackItem.getSecondaryCardView());

        // Keeps currentLayer on a valid top layer. Example with 3 layers and currentLayer 2:
        // removing index 2 leaves 2 layers and 2 % 2 = 0, so the top wraps to the first layer.
        // Removing index 0 instead lowers currentLayer to 1, so the same item stays on top.
        if (index == currentLayer) {
            mStackItems.remove(index);
            if (mStackItems.size() > 0) {
                currentLayer = currentLayer % mStackItems.size();
            } else {
                currentLayer--;
            }
        } else if (index < currentLayer) {
            mStackItems.remove(index);
            currentLayer--;
        } else {
            mStackItems.remove(index);
        }

        // Layer indices after the removed one moved down by one, so the base layer index is
        // recomputed.
        adjustBaseCardLayer();
        // Reached when the last layer was removed; with an empty list size() - 1 is again -1.
        if (currentLayer < 0) {
            HnLogger.error(TAG, "scheduleNewCombineBaseStackItem: mCurrentLayer=" + currentLayer);
            currentLayer = mStackItems.size() - 1;
        }

        // The matched layer is about to gain a secondary card slot, so every later layer moves up
        // one position. The comparison uses the matched layer's already shifted first position.
        if (oldStackItemRight != null) {
            if (!isState(HnStackViewLayoutManager.State.OPEN)) {
                for (StackItem item : mStackItems) {
                    if (item.positionArray[0] > oldStackItemRight.positionArray[0]) {
                        item.offsetPositions(1);
                    }
                }
            }

            // 新底卡占据被替换卡片的位置，副卡紧随其后
            int baseCardIndex = cardViews.indexOf(oldStackItemRight.getMasterCardView());
            // Example: matched master at view index 3 becomes the new base master, its secondary
            // card goes in at index 4, and the views previously at 4 onward move to 5 and later.
            cardViews.set(baseCardIndex, newBaseStackItem.getMasterCardView());
            cardViews.add(baseCardIndex + 1, newBaseStackItem.getSecondaryCardView());
            newBaseStackItem.positionArray[0] = oldStackItemRight.positionArray[0];
            // A one-slot positionArray cannot record the secondary card; the index is left unset
            // and an error is logged.
            if (newBaseStackItem.positionArray.length > 1) {
                newBaseStackItem.positionArray[1] = oldStackItemRight.positionArray[0] + 1;
            } else {
                HnLogger.error(TAG,
                        "not expected! scheduleNewCombineBaseStackItem newBaseStackItem"
                                + ".positionArray.length < 2!");
            }

            int index1 = mStackItems.indexOf(oldStackItemRight);
            mStackItems.set(index1, newBaseStackItem);
        }

        // Recomputed again because the new base item now occupies the matched layer's index.
        adjustBaseCardLayer();

        // In OPEN state the animator moves the cards from the old order to the new one; otherwise
        // the RecyclerView is simply rebound.
        if (isState(HnStackViewLayoutManager.State.OPEN)) {
            List<StackItem> endList = getStackViews();
            mHnMultiStackView.mHnStackAnimator.doOpenStateAnimation(originList,
                    endList, false, false, true);
        } else {
            safeNotifyDataSetChanged();
        }
    }

    /**
     * 添加卡片，添加后的卡片成为顶层卡片
     */
    public void addStackItem(StackItem item) {
        // Adds are accepted only in CLOSE or OPEN state; any in-between state is logged and
        // ignored.
        if (!isState(HnStackViewLayoutManager.State.CLOSE)
                && !isState(HnStackViewLayoutManager.State.OPEN)) {
            HnLogger.error(TAG, "addStackItem state error");
            return;
        }
        updateStackSizeChanged(1);
        // Called on the layout manager before the snapshot; getHnStackViewLayoutManager returns
        // null when the layout manager is of another type.
        getHnStackViewLayoutManager().callInsertBack();
        List<StackItem> originList = new ArrayList<>(getStackViews());
        // Appended as the last layer and made the top one, so currentLayer equals size - 1.
        mStackItems.add(item);
        currentLayer = mStackItems.size() - 1;
        // New views go at the end of cardViews, so existing layers keep their positions and no
        // shift is needed. Example: 5 card views and a two-card item gives positionArray [5, 6].
        int firstItemPosition = cardViews.size();
        cardViews.add(item.getMasterCardView());
        item.positionArray[0] = firstItemPosition;
        int itemCount = item.positionArray.length;
        if (itemCount == TWO_CARD_COUNT) {
            cardViews.add(item.getSecondaryCardView());
            item.positionArray[1] = firstItemPosition + 1;
        }
        adjustBaseCardLayer();

        // Both branches rebind; the OPEN branch first hands the before and after orders to
        // doAfterAnimationByLists.
        if (isState(HnStackViewLayoutManager.State.OPEN)) {
            List<StackItem> endList = getStackViews();
            mHnMultiStackView.mHnStackAnimator.doAfterAnimationByLists(originList, endList, false,
                    false, false);
            safeNotifyDataSetChanged();
        } else {
            safeNotifyDataSetChanged();
        }
    }

    /**
     * 替换底卡StackItem；新StackItem的副卡不是底卡时按updateStackItem处理
     */
    public void replaceBaseStackItem(StackItem oldStackItem, StackItem newBaseStackItem) {
        // Replaces oldStackItem in place with a new base layer whose secondary card is itself a
        // base card; any other new item is handled by updateStackItem. Afterward a big base layout
        // layer (or, in capsule mode, a base layer whose secondary is a weather card) is dropped
        // together with its views.
        if (!mStackItems.contains(oldStackItem)) {
            return;
        }
        if (oldStackItem == null || newBaseStackItem == null) {
            return;
        }

        if (!isState(HnStackViewLayoutManager.State.CLOSE)
                && !isState(HnStackViewLayoutManager.State.OPEN)) {
            HnLogger.error(TAG, "updateStackItem state error");
            return;
        }

        // Without a secondary card that is itself a base card this is an ordinary replacement.
        if (!newBaseStackItem.hasSecondaryCardView()
                || !newBaseStackItem.getSecondaryCardView().isBaseCard()) {
            updateStackItem(oldStackItem, newBaseStackItem);
            return;
        }

        List<StackItem> originList = new ArrayList<>(getStackViews());

        // Looked up before cardViews is edited; -1 means capsule mode is off or the view was not
        // found, and later code then falls back to a fresh indexOf.
        int originBaseSecondaryCardViewIndex = -1;
        if (mHnMultiStackView.isSupportCapsule()) {
            // find it before change member
            originBaseSecondaryCardViewIndex = cardViews.indexOf(oldStackItem
                    .getSecondaryCardView());

            // 旧主卡是否为其它StackItem的副卡
            boolean isMaterCardDepend = false;
            // Checks whether the old master view is also some layer's secondary card; in that case
            // indexOf could return that other layer's slot, so the old layer's own recorded
            // position is used instead.
            for (StackItem item : mStackItems) {
                if (item.getSecondaryCardView() == null) {
                    continue;
                }
                if (oldStackItem.getMasterCardView().equals(item.getSecondaryCardView())) {
                    isMaterCardDepend = true;
                    break;
                }
            }

            if (isMaterCardDepend) {
                Log.i(TAG,
                        "replace base stack item: delete view"
                                + oldStackItem.positionArray[0]);
                cardViews.set(oldStackItem.positionArray[0], newBaseStackItem.getMasterCardView());
            } else {
                cardViews.set(cardViews.indexOf(oldStackItem.getMasterCardView()),
                        newBaseStackItem.getMasterCardView());
            }
        } else {
            cardViews.set(cardViews.indexOf(oldStackItem.getMasterCardView()),
                    newBaseStackItem.getMasterCardView());
        }
        // The new master takes over the old master's slot, so its first position is inherited
        // unchanged.
        newBaseStackItem.positionArray[0] = oldStackItem.positionArray[0];

        // 新旧StackItem都有副卡
        if (oldStackItem.hasSecondaryCardView() && newBaseStackItem.hasSecondaryCardView()) {
            if (!mHnMultiStackView.isSupportCapsule()) {
                cardViews.set(cardViews.indexOf(oldStackItem.getSecondaryCardView()),
                        newBaseStackItem.getSecondaryCardView());
            } else {
                if (originBaseSecondaryCardViewIndex >= 0) {
                    cardViews.set(originBaseSecondaryCardViewIndex,
                            newBaseStackItem.getSecondaryCardView());
                } else {
                    cardViews.set(cardViews.indexOf(oldStackItem.getSecondaryCardView()),
                            newBaseStackItem.getSecondaryCardView());
                }
            }
            newBaseStackItem.positionArray[1] = oldStackItem.positionArray[1];
        } else if (!oldStackItem.hasSecondaryCardView() && newBaseStackItem.hasSecondaryCardView()) {
            // 1.新增的副卡位于主卡之后，序号是原先主卡序号+1
            cardViews.add(cardViews.indexOf(newBaseStackItem.getMasterCardView()) + 1, newBaseStackItem.getSecondaryCardView());
            // Example: old one-card layer at [4] becomes [4, 5], and when not OPEN a later layer
            // at [5] moves to [6].
            newBaseStackItem.positionArray[1] = oldStackItem.positionArray[0] + 1;

            // 2.关闭状态，后面的卡片序号需要加1
            if (!isState(HnStackViewLayoutManager.State.OPEN)) {
                for (StackItem item : mStackItems) {
                    if (item.positionArray[0] > oldStackItem.positionArray[0]) {
                        item.offsetPositions(1);
                    }
                }
            }
        } else if (oldStackItem.hasSecondaryCardView() && !newBaseStackItem
                .hasSecondaryCardView()) {
            // 旧StackItem有副卡，新StackItem没有副卡
            cardViews.remove(oldStackItem.getSecondaryCardView());

            // One card view fewer, so later layers move down one position when not OPEN.
            if (!isState(HnStackViewLayoutManager.State.OPEN)) {
                for (StackItem item : mStackItems) {
                    if (item.positionArray[0] > oldStackItem.positionArray[0]) {
                        item.offsetPositions(-1);
                    }
                }
            }
        }
        // The layer is swapped at the same index, so currentLayer and the stack order are
        // unchanged.
        mStackItems.set(mStackItems.indexOf(oldStackItem), newBaseStackItem);

        // getBaseCard returns the last base layer, which may be the item just inserted. That layer
        // is removed when it is a big layout or its secondary card is a weather card.
        if (mHnMultiStackView.isSupportCapsule()) {
            StackItem bigCardStackItem = getBaseCard();
            Log.i(TAG, "bigCardStackItem:" + bigCardStackItem);
            // 底卡为大卡布局或副卡为天气卡时，删除其卡片
            if (bigCardStackItem != null && (bigCardStackItem.isBigBaseLayout() || (
                    bigCardStackItem.hasSecondaryCardView() && (bigCardStackItem.getSecondaryCardView()
                            .isWeatherCard())))) {
                // A big base layout layer is counted as one card view and any other as two,
                // matching the views removed just below.
                int offset = bigCardStackItem.isBigBaseLayout() ? -1 : -2;
                if (!isState(HnStackViewLayoutManager.State.OPEN)) {
                    for (StackItem item : mStackItems) {
                        if (item.positionArray[0] > bigCardStackItem.positionArray[0]) {
                            item.offsetPositions(offset);
                        }
                    }
                }
                removeCardView(bigCardStackItem.getMasterCardView());
                if (!bigCardStackItem.isBigBaseLayout()) {
                    removeCardView(bigCardStackItem.getSecondaryCardView());
                }
                // Drops the layer while keeping currentLayer on the same top item where possible.
                removeLayerKeepTop(bigCardStackItem);
            }
        } else {
            // 删除大卡布局的StackItem
            StackItem bigCardStackItem = null;
            for (StackItem item : mStackItems) {
                if (item.isBigBaseLayout()) {
                    bigCardStackItem = item;
                    break;
                }
            }

            if (bigCardStackItem != null) {
                if (!isState(HnStackViewLayoutManager.State.OPEN)) {
                    for (StackItem item : mStackItems) {
                        if (item.positionArray[0] > bigCardStackItem.positionArray[0]) {
                            item.offsetPositions(-1);
                        }
                    }
                }
                cardViews.remove(bigCardStackItem.getMasterCardView());
                removeLayerKeepTop(bigCardStackItem);
            }
        }
        // Both layers and card slots may have moved, so the base index is recomputed before
        // animating or rebinding.
        adjustBaseCardLayer();
        if (isState(HnStackViewLayoutManager.State.OPEN)) {
            List<StackItem> endList = getStackViews();
            mHnMultiStackView.mHnStackAnimator.doOpenStateAnimation(originList,
                    endList, false, false, true);
        } else {
            safeNotifyDataSetChanged();
        }
    }

    /**
     * 顶层卡片是否位于底卡的前一层
     */
    public boolean isPreBaseLayout() {
        // True when the top layer sits directly before the base layer in cyclic order. Example
        // with 4 layers: base 0 needs currentLayer 3, base 2 needs currentLayer 1. With no base
        // layer (-1) the required top index is -2, so the result is false.
        return baseCardLayer == 0
                ? currentLayer == mStackItems.size() - 1 : currentLayer == baseCardLayer - 1;
    }

    /**
     * 清理needSlideDown标志
     */
    public void clearSlideDown() {
        needSlideDown = false;
    }

    /**
     * 调用此方法会清空所有卡片信息以及重置currentLayer和baseCardLayer
     */
    public void clearStackItemAndViews() {
        // If either list rejects clear, the failure is logged and the layer indices below are
        // still reset.
        try {
            mStackItems.clear();
            cardViews.clear();
        } catch (UnsupportedOperationException unsupportedOperationException) {
            HnLogger.error(TAG,
                    "clearStackItemAndViews, UnsupportedOperationException, clear List failed");
        }
        // Marks no top layer; getCurrentLayer still reports 0.
        currentLayer = -1;
        baseCardLayer = -1;
    }

    /**
     * 清除卡片更新动画类型
     */
    public void clearUpdateAnimType() {
        // Sets every layer's update animation type back to 0.
        for (StackItem i : mStackItems) {
            i.setCardUpdateAnimType(0);
        }
    }

    /**
     * 从另一个Adapter复制卡片数据
     */
    public void copyFromAnother(HnStackViewAdapter adapter) {
        // Copies the other adapter's layers in its top-first order, so its top becomes layer 0
        // here and currentLayer is 0. cardViews and positions are then rebuilt, with no rebind.
        if (adapter == null) {
            return;
        }
        initStackItemsAndCurrentLayer(adapter.getStackViews());
        initStackItemAndViews();
    }

    /**
     * 根据指定位置返回卡片视图
     */
    public HnStackViewItemView getCardViewAt(int position) {
        // Returns null past the end; the cast expects every entry of cardViews to be an
        // HnStackViewItemView.
        if (position >= cardViews.size()) {
            return null;
        }
        return (HnStackViewItemView) cardViews.get(position);
    }

    /**
     * the method of destroying the stackView when exit
     */
    public void destroyStackView() {
        // The indicator is cleared first, then both lists, and the rebind lets the RecyclerView
        // drop its children.
        mHnMultiStackView.clearIndicator(false);
        clearStackItemAndViews();
        safeNotifyDataSetChanged();
    }

    /**
     * 该卡片是否为底卡
     */
    public boolean isBaseLayer(int position) {
        // Wraps one step out of range before comparing: with 3 layers, position 3 is checked as 0
        // and -1 as 2.
        if (position == mStackItems.size()) {
            position = 0;
        }
        if (position < 0) {
            position = mStackItems.size() - 1;
        }
        return position == baseCardLayer;
    }

    /**
     * Uses getStackItem's wrapping; true only when the layer has a secondary card and is not
     * marked isDepend.
     */
    public boolean hasSecondaryCardAt(int position) {
        StackItem stackItem = getStackItem(position);
        if (stackItem == null) {
            return false;
        }
        if (stackItem.hasSecondaryCardView() && !stackItem.isDepend) {
            return true;
        }
        return false;
    }

    /**
     * 重置动画锁
     *
     * @param type 0 重置锁类型和次数，1 只重置锁类型
     */
    public void resetAnimateLock(int type) {
        // Type 0 frees the lock and resets the acquisition count; type 1 frees the lock but keeps
        // the count; other values do nothing.
        if (type == 0) {
            animateLockType = -1;
            animateLockTimes = 0;
        }
        if (type == 1) {
            animateLockType = -1;
        }
    }

    /**
     * 获取动画锁的类型
     */
    public int getAnimateLockType() {
        return animateLockType;
    }

    /**
     * 获取底卡 StackItem
     */
    public StackItem getBaseCard() {
        // Null when no layer's master card is a base card.
        if (baseCardLayer == -1) {
            return null;
        }
        return getStackItem(baseCardLayer);
    }

    /**
     * 返回底卡所在的层，没有底卡时为-1
     */
    public int getBaseCardLayer() {
        return baseCardLayer;
    }

    /**
     * 返回底卡的位置数组
     *
     * @return int[] 底卡的位置数组
     */
    public int[] getBaseCardPositions() {
        // Returns the base layer's live positionArray, not a copy; an out-of-range base index is
        // logged and yields null.
        if (baseCardLayer < 0 || baseCardLayer >= mStackItems.size()) {
            HnLogger.error(TAG, "BaseCardPosition exception : " + baseCardLayer);
            return null;
        }
        return getStackItem(baseCardLayer).positionArray;
    }

    /**
     * Layer two steps after the top in cyclic order. Example: 5 layers with currentLayer 4 gives
     * (4 + 2) % 5 = 1. Fewer than 3 layers or no top gives -1.
     */
    public int getBottomThirdLayer() {
        if (mStackItems == null || mStackItems.size() < 3 || currentLayer < 0) {
            return -1;
        }
        return (currentLayer + 2) % mStackItems.size();
    }

    /**
     * 返回顶层卡片的位置layer，范围 0 ~ getLayerCount()-1
     *
     * @return 顶层卡片的位置layer
     */
    public int getCurrentLayer() {
        // Maps the unset value -1 to 0 so callers always receive a usable index.
        if (currentLayer == DEFAULT_INDEX) {
            return 0;
        }
        return currentLayer;
    }

    /**
     * 顶层卡片的位置数组
     */
    public int[] getCurrentLayerPositions() {
        // Requires at least one layer; with an empty list get(0) throws IndexOutOfBoundsException.
        return mStackItems.get(getCurrentLayer()).positionArray;
    }

    /**
     * 返回顶层卡片的 stackItem
     */
    public StackItem getCurrentLayerStackItem() {
        // Unlike getStackItem, there is no wrapping here: out-of-range indices are logged and
        // yield null.
        if (currentLayer >= 0 && currentLayer < mStackItems.size()) {
            return mStackItems.get(currentLayer);
        }
        HnLogger.error(TAG,
                "getCurrentLayerStackItem is null!, mCurrentLayer is " + currentLayer);
        return null;
    }

    public HnMultiStackView getHnStackView() {
        return mHnMultiStackView;
    }

    public HnStackViewLayoutManager getHnStackViewLayoutManager() {
        // Null when the view uses another kind of layout manager; mHnMultiStackView must already
        // be set.
        RecyclerView.LayoutManager layoutManager = getHnStackView().getLayoutManager();
        if (layoutManager instanceof HnStackViewLayoutManager) {
            return (HnStackViewLayoutManager) layoutManager;
        } else {
            return null;
        }
    }

    public boolean getIsDoingBigFromLeftAnim() {
        return isDoingBigFromLeftAnim;
    }

    /**
     * 获取卡片view的数量
     *
     * @return int 卡片view的数量
     */
    @Override
    public int getItemCount() {
        // One adapter position per card view, so a two-card layer occupies two positions.
        return cardViews.size();
    }

    /**
     * 获取卡片的层数
     */
    public int getLayerCount() {
        return mStackItems == null ? 0 : mStackItems.size();
    }

    /**
     * 前滚到下一层时返回下一个卡片的位置，例如 mCurrentLayer=2 getNextLayer=3
     * mCurrentLayer=count-1 getNextLayer=0 返回范围 0,1,2，...，getLayerCount()-1
     *
     * @return 下一个卡片的位置
     */
    public int getNextLayer() {
        // Wraps past the last layer: with 3 layers, currentLayer 2 gives 0; currentLayer -1 also
        // gives 0.
        return currentLayer >= mStackItems.size() - 1 ? 0 : currentLayer + 1;
    }

    /**
     * 返回正常叠加的Stackitem列表
     */
    public List<StackItem> getOriginStackViews() {
        // Returns the live, unrotated list; changes made through it bypass positionArray and
        // cardViews bookkeeping.
        return mStackItems;
    }

    /**
     * 后滚到上一层时返回上一个卡片的位置，例如 mCurrentLayer= 0 getPreviousLayer = layerCount-1 返回范
     * 围0,...，getLayerCount()-1
     *
     * @return 上一个卡片的位置
     */
    public int getPreLayer() {
        int preLayer;
        // Wraps below the first layer: currentLayer 0 (or -1) gives the last layer index.
        if (currentLayer > 0) {
            preLayer = currentLayer - 1;
        } else {
            preLayer = mStackItems.size() - 1;
        }
        return preLayer;
    }

    @Deprecated
    public int getPreviousLayer() {
        return getPreLayer();
    }

    /**
     * 按getStackViews()的顺序获取各卡片的卡槽容器View
     */
    public List<HnSleeveContainerView> getSleeveContainerViews() {
        // Follows getStackViews() order; null layers keep a null entry so indices still line up
        // with that list.
        List<StackItem> items = getStackViews();
        if (items == null || items.size() == 0) {
            return new ArrayList<>();
        }

        List<HnSleeveContainerView> views = new ArrayList<>();
        for (StackItem i : items) {
            if (i == null) {
                views.add(null);
                continue;
            }
            views.add(i.getSleeveContainerView());
        }
        return views;
    }

    /**
     * getStackInfo
     */
    public StackInfo getStackInfo() {
        return stackInfo;
    }

    /**
     * 获取指定层的StackItem
     */
    public StackItem getStackItem(int position) {
        // Wraps only one step: with 3 layers, -1 and -5 both map to 2, while 3 and 7 both map to
        // 0.
        if (mStackItems.size() == 0) {
            HnLogger.warning(TAG, "mStackItems size 0");
            return null;
        }
        if (position < 0) {
            position = getLayerCount() - 1;
        }
        if (position >= mStackItems.size()) {
            position = 0;
        }
        return mStackItems.get(position);
    }

    /**
     * getting the Position of the stackItem from getStackViews()
     */
    public StackItemPosition getStackItemPosition(StackItem stackItem) {
        // The position is the distance from the top in getStackViews() order. Example: 4 layers,
        // currentLayer 1, item at layer 3 gives position 2. Null when the item is not in this
        // adapter.
        StackItemPosition position = null;
        if (mStackItems.contains(stackItem)) {
            position = new StackItemPosition();
            position.setPosition(getStackViews().indexOf(stackItem));
            position.setStackItem(stackItem);
        }
        return position;
    }

    /**
     * 从当前层开始按顺序返回StackItem列表
     */
    public List<StackItem> getStackViews() {
        // Rotates mStackItems so the top layer comes first: 4 layers with currentLayer 2 yield
        // layers 2, 3, 0, 1. Each call builds a new list.
        if (mStackItems == null || mStackItems.size() == 0) {
            return new ArrayList<>();
        }
        List<StackItem> result = new ArrayList<>();
        for (int i = 0; i < getLayerCount(); i++) {
            result.add(getStackItem((currentLayer + i) % getLayerCount()));
        }
        return result;
    }

    /**
     * 获取叠加栏状态
     */
    public HnStackViewLayoutManager.State getState() {
        // Falls back to CLOSE when the layout manager is of another type.
        RecyclerView.LayoutManager layoutManager = mHnMultiStackView.getLayoutManager();
        if (layoutManager instanceof HnStackViewLayoutManager) {
            return ((HnStackViewLayoutManager) layoutManager).getState();
        }
        return HnStackViewLayoutManager.State.CLOSE;
    }

    /**
     * 返回顶部卡片的位置信息
     *
     * @return 当前顶部卡片的位置
     */
    public StackItemPosition getTopStackItemPosition() {
        // The top item is first in getStackViews(), so the position is normally 0; with no layers
        // the item is null and the position -1.
        if (topStackItemPosition == null) {
            topStackItemPosition = new StackItemPosition();
        }
        StackItem stackItem = getStackItem(currentLayer);
        topStackItemPosition.setPosition(getStackViews().indexOf(stackItem));
        topStackItemPosition.setStackItem(stackItem);
        return topStackItemPosition;
    }

    @Deprecated
    public int getUpLayer() {
        return getNextLayer();
    }

    /**
     * set childView by mStackItems
     */
    public void initStackItemAndViews() {
        // Rebuilds cardViews from scratch in layer order with contiguous positions. Example:
        // layers with 1, 2 and 1 cards get [0], [1, 2] and [3]. baseCardLayer ends on the last
        // base layer; currentLayer is untouched and nothing is rebound.
        cardViews.clear();
        baseCardLayer = DEFAULT_INDEX;
        for (int i = 0; i < mStackItems.size(); i++) {
            StackItem item = mStackItems.get(i);
            if (item.mMasterCardView.isBaseCard()) {
                baseCardLayer = i;
            }
            int viewIndex = cardViews.size();
            cardViews.add(item.getMasterCardView());
            item.positionArray[0] = viewIndex;
            int viewCount = item.positionArray.length;
            if (viewCount == 2) {
                cardViews.add(item.getSecondaryCardView());
                item.positionArray[1] = viewIndex + 1;
            }
        }
    }

    /**
     * 更新 mStackItems 和 mCurrentLayer
     */
    public void initStackItemsAndCurrentLayer(List<StackItem> itemList) {
        // Copies the given items into the existing list and resets the top to layer 0. cardViews
        // and positions are not rebuilt here, so initStackItemAndViews must follow.
        if (mStackItems == null) {
            mStackItems = new ArrayList<>();
        } else {
            mStackItems.clear();
        }
        if (itemList != null) {
            mStackItems.addAll(itemList);
        }
        HnLogger.info(TAG, "initStackItemsAndCurrentLayer: mStackItems.size=" + mStackItems.size());
        currentLayer = 0;
    }

    /**
     * 底卡是否为大卡片
     */
    public boolean isBigBaseLayout() {
        // False, with a warning, when there is no base layer or it has no master view.
        StackItem itemBase = getBaseCard();
        if (itemBase == null || itemBase.getMasterCardView() == null) {
            HnLogger.warning(TAG, "isBaseBigLayout base stackItem null");
            return false;
        }
        return itemBase.isBigBaseLayout();
    }

    /**
     * 堆叠卡片闭合状态下，是否执行未展开动画
     *
     * @return boolean true 展开动画中，false 未执行展开
     */
    public boolean isDoingSleeveStretchAnim() {
        return isDoingSleeveStretchAnim;
    }

    /**
     * 堆叠卡片是否正在展开
     *
     * @return boolean true 展开动画中，false 未执行展开
     */
    public boolean isDoingStretchAnim() {
        return isDoingStretchAnim;
    }

    /**
     * 获取needSlideDown标志
     *
     * @return 是否需要下滑
     */
    public boolean isNeedSlideDown() {
        return needSlideDown;
    }

    /**
     * 判断adapter中是否只有底卡
     *
     * @return 是否只有底卡
     */
    public boolean isOnlyBaseCard() {
        // True only for exactly one layer whose master card is a base card.
        if (mStackItems == null) {
            HnLogger.error(TAG, "isOnlyBaseCard return false, mStackItems is null");
            return false;
        }
        if (mStackItems.size() == 1) {
            HnStackViewItemView masterCard = mStackItems.get(0).mMasterCardView;
            if (masterCard == null) {
                HnLogger.error(TAG, "isOnlyBaseCard return false, masterCard is null");
                return false;
            }
            return masterCard.isBaseCard();
        }
        return false;
    }

    /**
     * Always false in this class; applySleeveStyle passes it to each card as it is bound.
     */
    public boolean isSleeveStyle() {
        return false;
    }

    /**
     * 是否为指定状态
     */
    public boolean isState(HnStackViewLayoutManager.State params) {
        return getState() == params;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only StackViewHolder is bound here; other holder types are left untouched.
        if (!(holder instanceof StackViewHolder)) {
            return;
        }
        StackViewHolder cardViewHolder = (StackViewHolder) holder;

        // A holder gets its card only once; onViewRecycled clears the flag so the next bind
        // attaches a card again.
        if (!cardViewHolder.getIsViewSet()) {
            HnStackViewItemView cardView = getCardViewAt(position);
            // A View can have only one parent, so the card is detached by clearing its current
            // parent; removeAllViews removes every child of that parent, not only this card.
            if (cardView != null && cardView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) cardView.getParent();
                parent.removeAllViews();
            }
            applySleeveStyle(cardView);
            HnStackItemContainerView itemView = (HnStackItemContainerView) cardViewHolder.itemView;
            itemView.addView(cardView);
            cardViewHolder.setItemCardView(cardView);
            cardViewHolder.setIsViewSet(true);
            // Flags the stack view's layout manager through mIsDateChanged after a card is
            // attached.
            getHnStackView().stackLayoutManager.mIsDateChanged = true;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Picks the corner-clipping layout when the view is set and asks for clipped corners; each
        // holder created here is a StackViewHolder.
        boolean supportCornerClipping =
                getHnStackView() != null && getHnStackView().isContainerClipCorner();
        int layout = supportCornerClipping ? R.layout.stackitem_corner : R.layout.stackitem;
        HnStackItemContainerView itemView =
                (HnStackItemContainerView) LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new StackViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Empties the container so its card view can be attached to another holder, and clears
        // each holder type's flag and reference so the next bind starts fresh.
        super.onViewRecycled(holder);
        ViewGroup itemView = (ViewGroup) holder.itemView;
        if (holder instanceof StackViewHolder) {
            itemView.removeAllViews();
            StackViewHolder cardViewHolder = (StackViewHolder) holder;
            cardViewHolder.setIsViewSet(false);
            cardViewHolder.setItemCardView(null);
        } else if (holder instanceof OneCardSleeveViewHolder) {
            itemView.removeAllViews();
            OneCardSleeveViewHolder viewHolder = (OneCardSleeveViewHolder) holder;
            viewHolder.setIsViewSet(false);
            viewHolder.setSleeveContainerView(null);
        } else if (holder instanceof TwoCardsSleeveViewHolder) {
            itemView.removeAllViews();
            TwoCardsSleeveViewHolder viewHolder = (TwoCardsSleeveViewHolder) holder;
            viewHolder.setIsViewSet(false);
            viewHolder.setSleeveContainerView(null);
        }
    }

    /**
     * 删除指定的卡片
     *
     * @param item 要删除的卡片
     * @param index 未使用
     */
    public void removeStackItem(StackItem item, int index) {
        // The index argument is ignored; removal goes through deleteStackItem.
        deleteStackItem(item);
    }

    /**
     * 根据指定的卡片 StackItemPosition 将卡片 StackItem 替换到指定位置
     */
    public void replaceStackItem(StackItemPosition stackItemPosition, StackItem newItem) {
        // Replaces whatever layer the position object refers to, using updateStackItem's rules.
        updateStackItem(stackItemPosition.getStackItem(), newItem);
    }

    /**
     * 滚动到下一张
     */
    public void rollNext() {
        // Needs at least two layers; wraps from the last layer back to 0 and rebinds.
        if (mStackItems.size() < 2) {
            return;
        }
        currentLayer++;
        if (currentLayer == mStackItems.size()) {
            currentLayer = 0;
        }
        safeNotifyDataSetChanged();
        isInMoveUp = false;
    }

    /**
     * 滚动到上一张
     */
    public void rollPre() {
        // Needs at least two layers; wraps from 0 to the last layer. Unlike rollNext, it neither
        // rebinds nor clears isInMoveUp.
        if (mStackItems.size() < 2) {
            return;
        }
        currentLayer--;
        if (currentLayer == -1) {
            currentLayer = mStackItems.size() - 1;
        }
    }

    public void safeNotifyDataSetChanged() {
        // Does nothing without a stack view. In capsule mode the full state is logged first.
        if (mHnMultiStackView == null) {
            HnLogger.error(TAG, "safeNotifyDataSetChanged, mHnMultiStackView is null");
            return;
        }
        if (mHnMultiStackView.isSupportCapsule()) {
            dumpState();
        }

        // RecyclerView throws IllegalStateException when notified while it computes a layout, so
        // the change is logged and dropped here rather than deferred.
        if (mHnMultiStackView.isComputingLayout()) {
            HnLogger.error(TAG, "safeNotifyDataSetChanged, mHnMultiStackView is computing layout");
            return;
        }

        notifyDataSetChanged();
    }

    /**
     * 是否开始展开动画
     *
     * @param isDoingSleeveStretchAnim 卡槽闭合状态，是否执行未展开情况下的动画
     */
    public void setDoingSleeveStretchAnim(boolean isDoingSleeveStretchAnim) {
        this.isDoingSleeveStretchAnim = isDoingSleeveStretchAnim;
    }

    /**
     * 是否开始展开动画
     *
     * @param isDoingStretchAnim 是否开始展开动画
     */
    public void setDoingStretchAnim(boolean isDoingStretchAnim) {
        this.isDoingStretchAnim = isDoingStretchAnim;
    }

    /**
     * 设置HnMultiStackView
     */
    public void setHnStackView(HnMultiStackView hnMultiStackView) {
        mHnMultiStackView = hnMultiStackView;
    }

    public void setIsDoingBigFromLeftAnim(boolean isDoingBigFromLeftAnim) {
        this.isDoingBigFromLeftAnim = isDoingBigFromLeftAnim;
    }

    /**
     * 设置stateOPEN动画需要的数据
     *
     * @param startList 起始位置列表
     * @param appearList 出现位置列表
     * @param isReverse 是否反转出现位置列表
     */
    public void setOpenStateAnimationData(List<StackItem> startList,
            List<StackItem> appearList, boolean isReverse) {
        // Acts only in OPEN state and when both lists are given.
        if (startList == null || appearList == null) {
            return;
        }
        if (!isState(HnStackViewLayoutManager.State.OPEN)) {
            return;
        }
        HnLogger.info(TAG, "setOpenStateAnimationData");
        // Copied so reversing does not reorder the caller's list.
        List<StackItem> list = new ArrayList<>(appearList);
        if (isReverse) {
            HnLogger.info(TAG, "setOpenStateAnimationData, reverse new list");
            Collections.reverse(list);
        }
        HnStackViewLayoutManager layoutManager = getHnStackViewLayoutManager();
        if (layoutManager != null) {
            layoutManager.setOpenStateAnimationData(startList, list);
        }
    }

    /**
     * 更新卡片信息
     */
    public void updateStackInfo(StackInfo stackInfo) {
        this.stackInfo = stackInfo;
    }

    /**
     * 根据卡片 StackItem 更新RecyclerView中的卡片位置 该方法 会把 oldStackItem 替换为 newStackItem
     */
    public void updateStackItem(StackItem oldStackItem, StackItem newStackItem) {
        // Swaps oldStackItem for newStackItem in the same layer and keeps the card slots
        // consistent. A secondary slot is overwritten, inserted or removed depending on which of
        // the two has a secondary card. Each indexOf is guarded by contains, so a missing view
        // only logs a warning.
        if (!mStackItems.contains(oldStackItem)) {
            return;
        }
        if (oldStackItem == null || newStackItem == null) {
            return;
        }
        Log.i(TAG, "updateStackItem old " + oldStackItem.toString() + " new "
                + newStackItem.toString());
        if (!isState(HnStackViewLayoutManager.State.CLOSE)
                && !isState(HnStackViewLayoutManager.State.OPEN)) {
            HnLogger.error(TAG, "updateStackItem state error");
            return;
        }
        // Top-first order before the edit, used for the OPEN-state animation.
        List<StackItem> originList = new ArrayList<>(getStackViews());

        int originSecondaryCardViewIndex = INVALID_INDEX;
        // In capsule mode the old secondary's slot is remembered before the master slot is
        // overwritten, and only when the new item will need it.
        if (mHnMultiStackView.isSupportCapsule()) {
            if (cardViews.contains(oldStackItem.getSecondaryCardView())) {
                if (newStackItem.hasSecondaryCardView()) {
                    originSecondaryCardViewIndex =
                            cardViews.indexOf(oldStackItem.getSecondaryCardView());
                }
            } else {
                HnLogger.warning(TAG, "indexof error updateStackItem old " + oldStackItem.toString()
                        + " new " + newStackItem.toString());
            }
        }

        // The new master takes the old master's view slot; its first position is inherited even
        // when that view was missing.
        if (cardViews.contains(oldStackItem.getMasterCardView())) {
            int viewIndex = cardViews.indexOf(oldStackItem.getMasterCardView());
            cardViews.set(viewIndex, newStackItem.getMasterCardView());
        } else {
            HnLogger.warning(TAG, "indexof error updateStackItem old " + oldStackItem.toString()
                    + " new " + newStackItem.toString());
        }
        newStackItem.positionArray[0] = oldStackItem.positionArray[0];

        if (oldStackItem.hasSecondaryCardView() && newStackItem.hasSecondaryCardView()) {
            if (!mHnMultiStackView.isSupportCapsule()) {
                if (cardViews.contains(oldStackItem.getSecondaryCardView())) {
                    cardViews.set(cardViews.indexOf(oldStackItem.getSecondaryCardView()),
                            newStackItem.getSecondaryCardView());
                } else {
                    HnLogger.warning(TAG,
                            "indexof error updateStackItem old " + oldStackItem.toString() + " "
                                    + "new " + newStackItem.toString());
                }
            } else {
                // Uses the slot remembered before the edit, falling back to a fresh lookup when
                // none was found.
                if (originSecondaryCardViewIndex != INVALID_INDEX) {
                    cardViews.set(originSecondaryCardViewIndex, newStackItem.getSecondaryCardView());
                } else {
                    if (cardViews.contains(oldStackItem.getSecondaryCardView())) {
                        cardViews.set(cardViews.indexOf(oldStackItem.getSecondaryCardView()),
                                newStackItem.getSecondaryCardView());
                    } else {
                        HnLogger.warning(TAG,
                                "indexof error updateStackItem old " + oldStackItem.toString() + " "
                                        + "new " + newStackItem.toString());
                    }
                }
            }
            newStackItem.positionArray[1] = oldStackItem.positionArray[1];
        } else if (!oldStackItem.hasSecondaryCardView() && newStackItem.hasSecondaryCardView()) {
            if (cardViews.contains(newStackItem.getMasterCardView())) {
                cardViews.add(cardViews.indexOf(newStackItem.getMasterCardView()) + 1,
                        newStackItem.getSecondaryCardView());
            } else {
                HnLogger.warning(TAG, "indexof error updateStackItem old " + oldStackItem.toString()
                        + " new " + newStackItem.toString());
            }

            newStackItem.positionArray[1] = oldStackItem.positionArray[0] + 1;
            if (!isState(HnStackViewLayoutManager.State.OPEN)) {
                for (StackItem item : mStackItems) {
                    if (item.positionArray[0] > oldStackItem.positionArray[0]) {
                        item.offsetPositions(1);
                    }
                }
            }
        } else if (oldStackItem.hasSecondaryCardView() && !newStackItem.hasSecondaryCardView()) {
            cardViews.remove(oldStackItem.getSecondaryCardView());

            if (!isState(HnStackViewLayoutManager.State.OPEN)) {
                for (StackItem item : mStackItems) {
                    if (item.positionArray[0] > oldStackItem.positionArray[0]) {
                        item.offsetPositions(-1);
                    }
                }
            }
        }
        // Replacing at the same index keeps currentLayer on the same stack slot.
        if (mStackItems.contains(oldStackItem)) {
            mStackItems.set(mStackItems.indexOf(oldStackItem), newStackItem);
        } else {
            HnLogger.warning(TAG, "indexof error updateStackItem old " + oldStackItem.toString()
                    + " new " + newStackItem.toString());
        }
        adjustBaseCardLayer();

        if (isState(HnStackViewLayoutManager.State.OPEN)) {
            List<StackItem> endList = getStackViews();
            mHnMultiStackView.mHnStackAnimator.doOpenStateAnimation(originList,
                    endList, false, false, true);
        } else {
            safeNotifyDataSetChanged();
        }
    }

    /**
     * Starts an animated replacement of the whole stack; the data change itself is left to the
     * animator's animateUpdateStackView.
     */
    public void updateStackViews(List<StackItem> newStackItems, boolean isAnimInclude) {
        if (newStackItems == null || newStackItems.size() < 1 || mStackItems == null
                || mHnMultiStackView == null) {
            // Even when the request is rejected, the animator is asked to post its listener before
            // returning.
            if (mHnMultiStackView != null) {
                mHnMultiStackView.mHnStackAnimator.postAnimatorListener(2, 1);
            }
            HnLogger.info(TAG, "updateStackViews: some condition error");
            return;
        }
        if (!isState(HnStackViewLayoutManager.State.CLOSE)
                && !isState(HnStackViewLayoutManager.State.OPEN)) {
            mHnMultiStackView.mHnStackAnimator.postAnimatorListener(2, 1);
            HnLogger.error(TAG, "updateStackViews state error");
            return;
        }
        // Reports the change in layer count, for example 5 new items replacing 3 gives +2.
        updateStackSizeChanged(newStackItems.size() - mStackItems.size());
        // Clears both animation flags before the animator starts.
        isDoingBigFromLeftAnim = false;
        isDoingStretchAnim = false;
        mHnMultiStackView.mHnStackAnimator
                .setStateOpen(isState(HnStackViewLayoutManager.State.OPEN));
        mHnMultiStackView.mHnStackAnimator.animateUpdateStackView(newStackItems, isAnimInclude);
    }

    /**
     * updateWithOutAnimation
     */
    public void updateWithOutAnimation(List<StackItem> itemList) {
        // Replaces all layers at once, rebuilds cardViews and positions, resets the top to layer 0
        // and rebinds without animation.
        if (itemList == null) {
            HnLogger.error(TAG, "updateWithOutAnimation: itemList is null");
            return;
        }
        initStackItemsAndCurrentLayer(itemList);
        initStackItemAndViews();
        safeNotifyDataSetChanged();
    }

    private void applySleeveStyle(HnStackViewItemView hnStackViewItemView) {
        // Skipped until stackInfo is set; the index argument is always 0 here.
        if (hnStackViewItemView != null && getStackInfo() != null) {
            hnStackViewItemView.setSleeveStyleInfo(isSleeveStyle(), 0);
        }
    }

    private void dumpState() {
        // Logs a one-line summary, then one line per layer and one per card view. Indices come
        // from indexOf, so a repeated entry shows its first occurrence.
        StringBuilder sb = new StringBuilder();
        sb.append("HnStackViewAdapter [ ").append(" animateLockType ")
                .append(animateLockType)
                .append(" animateLockTimes ").append(animateLockTimes)
                .append(" mIsInMoveUp ").append(isInMoveUp)
                .append(" mIsDoingRecoverAnim ").append(isDoingRecoverAnim)
                .append(" currentLayer ").append(currentLayer)
                .append(" baseCardPosition ").append(baseCardLayer)
                .append(" items size ").append(mStackItems.size())
                .append(" views size ").append(cardViews.size())
                .append(stackInfo.toString())
                .append("]");
        Log.i(TAG, sb.toString());
        sb.setLength(0);
        for (StackItem item : mStackItems) {
            sb.append(" item ").append(mStackItems.indexOf(item)).append(" ")
                    .append(item.toString());
            Log.i(TAG, sb.toString());
            sb.setLength(0);
        }
        for (View view : cardViews) {
            if (!(view instanceof HnStackViewItemView)) {
                continue;
            }
            sb.append(" view ").append(cardViews.indexOf(view)).append(" ").append(view);
            Log.i(TAG, sb.toString());
            sb.setLength(0);
        }
    }

    /**
     * 获取指定层卡片的位置数组长度
     *
     * @return 位置数组的长度
     */
    public int getPositionCount(int i) {
        // Returns 1 or 2 for the layer's card count; the layer index wraps as in getStackItem.
        StackItem stackItem = getStackItem(i);
        return stackItem.positionArray.length;
    }

    /**
     * 用新的底卡替换旧StackItem，并用新副卡替换主卡id匹配的StackItem
     *
     * @param oldStackItem 老StackItem
     * @param newBaseStackItem 新StackItem
     * @param newSecondaryCard 新副卡（可为null）
     */
    public void scheduleNewCombineBaseStackItem(StackItem oldStackItem, StackItem newBaseStackItem,
            StackItem newSecondaryCard) {
        // Removes or rewrites oldStackItem so that newBaseStackItem becomes a base layer, matching
        // a target layer by card id. With newSecondaryCard and a match, the new base takes the old
        // layer's slots and the match becomes the new secondary card. With a match and no
        // newSecondaryCard, the old layer is removed and the new base replaces the match. With no
        // match, the call falls back to updateStackItem.
        Log.i(TAG, "scheduleNewCombineBaseStackItem: newBaseStackItem=" + newBaseStackItem
                + "; isBaseCard=" + (newBaseStackItem == null ? false
                : newBaseStackItem.getMasterCardView().isBaseCard()));
        if (!mStackItems.contains(oldStackItem)) {
            Log.e(TAG, "scheduleNewCombineBaseStackItem: oldStackItem not exist");
            return;
        }
        if (oldStackItem.isBigBaseLayout()) {
            HnLogger.info(TAG, "removeStackItem: Big Base Card can not be deleted!");
            return;
        }
        if (!isState(HnStackViewLayoutManager.State.CLOSE)
                && !isState(HnStackViewLayoutManager.State.OPEN)) {
            HnLogger.error(TAG, "removeStackItem state error");
            return;
        }
        if (newBaseStackItem == null) {
            HnLogger.error(TAG, "scheduleNewCombineBaseStackItem newBaseStackItem is null!");
            return;
        }
        // Matches by default against the new base's master card id.
        String matchId =
                newBaseStackItem.getMasterCardView().getHnStackViewItemViewId();

        // True when the new base's master has the id of the old layer's master or secondary card;
        // that card comes from the layer being removed, so the match uses the new base's secondary
        // card id instead.
        boolean isDeleteBaseLeft = TextUtils.equals(oldStackItem.getMasterCardView().getHnStackViewItemViewId(),
                newBaseStackItem.getMasterCardView().getHnStackViewItemViewId())
                || (oldStackItem.getSecondaryCardView() != null && TextUtils.equals(oldStackItem
                .getSecondaryCardView().getHnStackViewItemViewId(),
                newBaseStackItem.getMasterCardView().getHnStackViewItemViewId()));
        // 新底卡的主卡来自旧StackItem时，按副卡的id匹配
        if (isDeleteBaseLeft) {
            Log.i(TAG, "scheduleNewCombineBaseStackItem: delete base left");
            // This branch expects the new base to have a secondary card.
            matchId = newBaseStackItem.getSecondaryCardView().getHnStackViewItemViewId();
        }
        if (oldStackItem.getSecondaryCardView() != null && TextUtils.equals(oldStackItem.getSecondaryCardView()
                .getHnStackViewItemViewId(),
                newBaseStackItem.getMasterCardView().getHnStackViewItemViewId())) {
            // Flags a later slide-down when the new base's master has the id of the old layer's
            // secondary card; it stays set until clearSlideDown.
            needSlideDown = true;
        }
        Log.i(TAG, "match id=" + matchId);

        updateStackSizeChanged(-1);
        List<StackItem> originList = new ArrayList<>(getStackViews());

        int index = mStackItems.indexOf(oldStackItem);
        int mergePositions = -oldStackItem.positionArray.length;

        StackItem oldStackItemRight = null;
        // Shifting and matching run only when not OPEN; in OPEN state no match is found and the
        // call ends in updateStackItem.
        if (!isState(HnStackViewLayoutManager.State.OPEN)) {
            for (StackItem item : mStackItems) {
                if (item.positionArray[0] > oldStackItem.positionArray[0]) {
                    item.offsetPositions(mergePositions);
                }
                String itemId = item.getMasterCardView().getHnStackViewItemViewId();
                if (TextUtils.equals(itemId, matchId)) {
                    oldStackItemRight = item;
                }
            }
        }
        Log.i(TAG, "baseMainOldStackItem=" + oldStackItemRight);

        if (newSecondaryCard != null && oldStackItemRight != null) {
            // The old layer's master slot and the slot after it receive the new base's two cards,
            // and the new base inherits both old positions.
            int baseCardIndex = cardViews.indexOf(oldStackItem.getMasterCardView());
            int oldStackItemIndex = mStackItems.indexOf(oldStackItem);
            // 新底卡的两张卡片占据旧StackItem的位置
            cardViews.set(baseCardIndex, newBaseStackItem.getMasterCardView());
            cardViews.set(baseCardIndex + 1, newBaseStackItem.getSecondaryCardView());
            newBaseStackItem.positionArray[0] = oldStackItem.positionArray[0];
            newBaseStackItem.positionArray[1] = oldStackItem.positionArray[1];
            mStackItems.set(oldStackItemIndex, newBaseStackItem);

            // 匹配的StackItem替换为新副卡，并移除其原副卡
            int oldStackItemRightViewIndex =
                    cardViews.indexOf(oldStackItemRight.getMasterCardView());
            int oldStackItemRightIndex = mStackItems.indexOf(oldStackItemRight);
            // The matched layer's master slot now holds the new secondary card, and that item
            // replaces the matched layer at the same index.
            cardViews.set(oldStackItemRightViewIndex, newSecondaryCard.getMasterCardView());
            newSecondaryCard.positionArray[0] = oldStackItemRight.positionArray[0];
            mStackItems.set(oldStackItemRightIndex, newSecondaryCard);

            // The matched layer's own secondary view leaves cardViews, so when not OPEN later
            // layers move down one position.
            removeCardView(oldStackItemRight.getSecondaryCardView());

            if (!isState(HnStackViewLayoutManager.State.OPEN)) {
                for (StackItem item : mStackItems) {
                    if (item.positionArray[0] > oldStackItemRight.positionArray[0]) {
                        item.offsetPositions(-1);
                    }
                }
            }
            adjustBaseCardLayer();
            if (isState(HnStackViewLayoutManager.State.OPEN)) {
                List<StackItem> endList = getStackViews();
                mHnMultiStackView.mHnStackAnimator.doOpenStateAnimation(originList,
                        endList, false, false, true);
            } else {
                safeNotifyDataSetChanged();
            }
            return;
        }

        // No match leaves nothing to combine with, so this becomes an in-place replacement with
        // its own state check, snapshot and rebind.
        if (oldStackItemRight == null) {
            updateStackItem(oldStackItem, newBaseStackItem);
            return;
        }
        // From here on the old layer disappears entirely, and its views are removed with logging.
        removeCardView(oldStackItem.getMasterCardView());
        removeCardView(oldStackItem.getSecondaryCardView());

        // Same top-layer update as in deleteStackItem: removing the top wraps to the next layer,
        // and removing an earlier layer lowers currentLayer by one.
        if (index == currentLayer) {
            mStackItems.remove(index);
            if (mStackItems.size() > 0) {
                currentLayer = currentLayer % mStackItems.size();
            } else {
                currentLayer--;
            }
        } else if (index < currentLayer) {
            mStackItems.remove(index);
            currentLayer--;
        } else {
            mStackItems.remove(index);
        }

        adjustBaseCardLayer();
        if (currentLayer < 0) {
            Log.e(TAG, "scheduleNewCombineBaseStackItem: mCurrentLayer=" + currentLayer);
            currentLayer = mStackItems.size() - 1;
        }

        // Makes room for the new base's secondary card after the matched master by moving later
        // layers up one position.
        if (!isState(HnStackViewLayoutManager.State.OPEN)) {
            for (StackItem item : mStackItems) {
                if (item.positionArray[0] > oldStackItemRight.positionArray[0]) {
                    item.offsetPositions(1);
                }
            }
        }
        Log.i(TAG, "scheduleNewCombineBaseStackItem view="
                + (oldStackItemRight.getMasterCardView() == null ? null
                : oldStackItemRight.getMasterCardView().getHnStackViewItemViewId()));
        // 新底卡占据匹配卡片的位置，副卡紧随其后
        int baseCardIndex = cardViews.indexOf(oldStackItemRight.getMasterCardView());
        // Example: matched master at view index 3 becomes the new base master, its secondary is
        // inserted at 4, and views from 4 onward move up by one.
        cardViews.set(baseCardIndex, newBaseStackItem.getMasterCardView());
        cardViews.add(baseCardIndex + 1, newBaseStackItem.getSecondaryCardView());
        newBaseStackItem.positionArray[0] = oldStackItemRight.positionArray[0];
        if (newBaseStackItem.positionArray.length > 1) {
            newBaseStackItem.positionArray[1] = oldStackItemRight.positionArray[0] + 1;
        } else {
            HnLogger.error(TAG,
                    "not expected! scheduleNewCombineBaseStackItem newBaseStackItem.positionArray"
                            + ".length < 2!");
        }

        int index1 = mStackItems.indexOf(oldStackItemRight);
        mStackItems.set(index1, newBaseStackItem);

        adjustBaseCardLayer();
        Log.i(TAG, "scheduleNewCombineBaseStackItem after adjustBasePosition: " + baseCardLayer);

        if (isState(HnStackViewLayoutManager.State.OPEN)) {
            List<StackItem> endList = getStackViews();
            mHnMultiStackView.mHnStackAnimator.doOpenStateAnimation(originList,
                    endList, false, false, true);
        } else {
            safeNotifyDataSetChanged();
        }
    }

    public HnStackItemContainerView getContainerViewForPosition(int position) {
        // Finds the layer owning a card-view position and whether that position is its master (0)
        // or secondary (1) slot. It then fetches a view holder using the layer index, not the card
        // position. A one-card sleeve holder yields its main container, a two-card sleeve holder
        // the main or secondary container, and any other holder or an unknown position yields
        // null.
        int index = DEFAULT_INDEX;
        int type = DEFAULT_INDEX;
        for (int i = 0; i < mStackItems.size(); i++) {
            StackItem stackItem = mStackItems.get(i);
            if (stackItem == null) {
                continue;
            }
            int[] positions = stackItem.positionArray;
            // Both arms test the first slot, so any one- or two-card layer whose first position
            // matches is treated as a master-card hit.
            if ((positions.length == ONE_CARD_COUNT && position == positions[0])
                    || positions.length == TWO_CARD_COUNT && position == positions[0]) {
                index = i;
                type = 0;
                break;
            } else if (positions.length == TWO_CARD_COUNT && position == positions[1]) {
                index = i;
                type = 1;
                break;
            }
        }
        if (index == DEFAULT_INDEX || type == DEFAULT_INDEX) {
            return null;
        }
        RecyclerView.ViewHolder viewHolder =
                mHnMultiStackView.findViewHolderForAdapterPosition(index);
        if (viewHolder instanceof OneCardSleeveViewHolder) {
            return ((OneCardSleeveViewHolder) viewHolder).getMainContainerView();
        } else if (viewHolder instanceof TwoCardsSleeveViewHolder) {
            TwoCardsSleeveViewHolder sleeveViewHolder =
                    (TwoCardsSleeveViewHolder) viewHolder;
            if (type == 0) {
                return sleeveViewHolder.getMainContainerView();
            } else {
                return sleeveViewHolder.getSecondaryContainerView();
            }
        }
        return null;
    }

    public HnStackItemContainerView getBaseStartView() {
        // Returns the container view at the base layer's secondary position; null when there is no
        // base layer, it has a single card, or the stack view is not set.
        int[] positions = getBaseCardPositions();
        if (HnStackViewUtils.isArrayEmpty(positions)) {
            HnLogger.error(TAG, "getBaseStartView: getBaseCardPositions is null array");
            return null;
        }

        return positions.length > 1 && getHnStackView() != null ? getHnStackView()
                .getContainerViewAtIndex(positions[1]) : null;
    }

    private void removeCardView(HnStackViewItemView cardView) {
        // The RuntimeException is only passed to the log so the entry carries a stack trace; it is
        // not thrown.
        Log.i(
                TAG,
                "removeView"
                        + " view="
                        + (cardView == null ? null : cardView.getHnStackViewItemViewId()),
                new RuntimeException());

        cardViews.remove(cardView);
    }

    public void deleteStackItem(StackItem item) {
        // Removes one layer and its card views. When not OPEN, later layers move down by the
        // removed card count; then currentLayer is corrected. A big base layout layer is never
        // removed, and nothing happens outside CLOSE and OPEN.
        if (!mStackItems.contains(item)) {
            return;
        }
        if (item.isBigBaseLayout()) {
            HnLogger.info(TAG, "removeStackItem: Big Base Card can not be deleted!");
            return;
        }
        if (!isState(HnStackViewLayoutManager.State.CLOSE)
                && !isState(HnStackViewLayoutManager.State.OPEN)) {
            HnLogger.error(TAG, "removeStackItem state error");
            return;
        }

        updateStackSizeChanged(-1);
        List<StackItem> originList = new ArrayList<>(getStackViews());

        int index = mStackItems.indexOf(item);
        int mergePositions = -item.positionArray.length;

        // Example: removing a two-card layer at [2, 3] moves a later layer at [4] to [2], matching
        // the two views dropped from cardViews.
        if (!isState(HnStackViewLayoutManager.State.OPEN)) {
            for (StackItem i : mStackItems) {
                if (i.positionArray[0] > item.positionArray[0]) {
                    i.offsetPositions(mergePositions);
                }
            }
        }

        cardViews.remove(item.getMasterCardView());
        cardViews.remove(item.getSecondaryCardView());
        // Example with 3 layers and currentLayer 2: removing index 2 leaves 2 layers and 2 % 2 =
        // 0, so the first layer becomes the top. Removing index 0 lowers currentLayer to 1 so the
        // same item stays on top.
        if (index == currentLayer) {
            mStackItems.remove(currentLayer);
            if (mStackItems.size() > 0) {
                currentLayer = currentLayer % mStackItems.size();
            } else {
                currentLayer--;
            }
        } else if (index < currentLayer) {
            mStackItems.remove(index);
            currentLayer--;
        } else {
            mStackItems.remove(index);
        }

        adjustBaseCardLayer();
        // Only reached when the last layer was removed; size() - 1 is then -1, the unset value.
        if (currentLayer < 0) {
            Log.e(TAG, "removeStackItem: mCurrentLayer=" + currentLayer);
            currentLayer = mStackItems.size() - 1;
        }

        if (isState(HnStackViewLayoutManager.State.OPEN)) {
            List<StackItem> endList = getStackViews();
            mHnMultiStackView.mHnStackAnimator.doOpenStateAnimation(originList,
                    endList, false, false, true);
        } else {
            safeNotifyDataSetChanged();
        }
    }

    private void removeLayerKeepTop(StackItem item) {
        // Removes a layer while keeping the same top item where possible. Example with 3 layers
        // and currentLayer 2: removing index 0 gives currentLayer 1, while removing index 2 leaves
        // currentLayer 2 past the end, so it wraps to 0, or to -1 if no layers remain.
        int index = mStackItems.indexOf(item);
        mStackItems.remove(index);
        if (index < currentLayer) {
            currentLayer--;
        } else if (index == currentLayer && currentLayer >= mStackItems.size()) {
            currentLayer = mStackItems.isEmpty() ? -1 : 0;
        }
    }

    private void adjustBaseCardLayer() {
        // No break in the loop, so the last base layer wins: base cards at layers 0 and 2 give 2,
        // and no base card gives -1.
        baseCardLayer = DEFAULT_INDEX;
        for (int i = 0; i < mStackItems.size(); i++) {
            StackItem item = mStackItems.get(i);
            if (item.mMasterCardView.isBaseCard()) {
                baseCardLayer = i;
            }
        }
    }

    public boolean tryAcquireAnimateLock(int type) {
        // Free lock: the type is taken, type-0 acquisitions are counted, and the result is true.
        // Example: tryAcquireAnimateLock(0) succeeds with count 1; a second call with 0 fails
        // because the count is not 0; a call with 1 fails because the type differs. A held type 1
        // always lets type 1 through again. resetAnimateLock(0) frees the lock and the count.
        if (animateLockType == -1) {
            animateLockType = type;
            if (type == 0) {
                animateLockTimes++;
            }
            return true;
        }
        if (animateLockType == type) {
            if (animateLockType == 1) {
                return true;
            } else if (animateLockType == 0) {
                return animateLockTimes == 0;
            }
        }
        return false;
    }

    public void deleteStackView(StackItemPosition stackItemPosition, boolean isAutoScroll) {
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses view type 0, so onCreateViewHolder always produces the same holder
        // kind.
        return 0;
    }

    /**
     * Serves as the ViewHolder for the stacked card {@link RecyclerView.Adapter}.
     */
    public static class StackViewHolder extends RecyclerView.ViewHolder {
        /**
         * The inflated container this holder wraps; onBindViewHolder adds the card view into it.
         */
        HnStackItemContainerView containerView;

        /**
         * Card currently attached to the container, or null after recycling.
         */
        HnStackViewItemView itemCardView;

        /**
         * True once a card has been attached; onBindViewHolder skips attaching while it is set.
         */
        private boolean isViewSet = false;

        public StackViewHolder(HnStackItemContainerView itemView) {
            super(itemView);
            containerView = itemView;
        }

        public HnStackItemContainerView getContainerView() {
            return containerView;
        }

        public boolean getIsViewSet() {
            return isViewSet;
        }

        public HnStackViewItemView getItemCardView() {
            return itemCardView;
        }

        public void setContainerView(HnStackItemContainerView containerView) {
            this.containerView = containerView;
        }

        public void setIsViewSet(boolean isViewSet) {
            this.isViewSet = isViewSet;
        }

        public void setItemCardView(HnStackViewItemView itemCardView) {
            this.itemCardView = itemCardView;
        }
    }

    /**
     * 卡槽卡片ViewHolder: 一张卡
     */
    public static class OneCardSleeveViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root view of the one-card sleeve holder; getMainContainerView reads the main container
         * from it.
         */
        public HnOneCardSleeveVhView mSleeveVhView;

        /**
         * Sleeve container assigned to this holder, cleared when the holder is recycled.
         */
        public HnOneCardSleeveContainerView mSleeveContainerView;

        /**
         * Tracks whether a sleeve container has been attached; reset on recycling.
         */
        private boolean isViewSet = false;

        public OneCardSleeveViewHolder(HnOneCardSleeveVhView itemView) {
            super(itemView);
            mSleeveVhView = itemView;
        }

        public boolean getIsViewSet() {
            return isViewSet;
        }

        public HnStackItemContainerView getMainContainerView() {
            return mSleeveVhView == null ? null : mSleeveVhView.getMainContainerView();
        }

        public HnOneCardSleeveContainerView getSleeveContainerView() {
            return mSleeveContainerView;
        }

        public HnOneCardSleeveVhView getSleeveVhView() {
            return mSleeveVhView;
        }

        public void setIsViewSet(boolean isViewSet) {
            this.isViewSet = isViewSet;
        }

        public void setSleeveContainerView(HnOneCardSleeveContainerView mainContainerView) {
            mSleeveContainerView = mainContainerView;
        }
    }

    /**
     * 卡槽卡片ViewHolder：两张卡
     */
    public static class TwoCardsSleeveViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root view of the two-card sleeve holder, providing both the main and secondary
         * containers.
         */
        public HnTwoCardsSleeveVhView mSleeveVhView;

        /**
         * Two-card sleeve container assigned to this holder, cleared when the holder is recycled.
         */
        public HnTwoCardsSleeveContainerView mSleeveContainerView;

        /**
         * Tracks whether a sleeve container has been attached; reset on recycling.
         */
        private boolean isViewSet = false;

        public TwoCardsSleeveViewHolder(HnTwoCardsSleeveVhView itemView) {
            super(itemView);
            mSleeveVhView = itemView;
        }

        public boolean getIsViewSet() {
            return isViewSet;
        }

        public HnStackItemContainerView getMainContainerView() {
            return mSleeveVhView == null ? null : mSleeveVhView.getMainContainerView();
        }

        public HnStackItemContainerView getSecondaryContainerView() {
            return mSleeveVhView == null ? null : mSleeveVhView.getSecondaryContainerView();
        }

        public HnTwoCardsSleeveContainerView getSleeveContainerView() {
            return mSleeveContainerView;
        }

        public HnTwoCardsSleeveVhView getSleeveVhView() {
            return mSleeveVhView;
        }

        public void setIsViewSet(boolean isViewSet) {
            this.isViewSet = isViewSet;
        }

        public void setSleeveContainerView(HnTwoCardsSleeveContainerView twoCardsContainerView) {
            mSleeveContainerView = twoCardsContainerView;
        }
    }
}
