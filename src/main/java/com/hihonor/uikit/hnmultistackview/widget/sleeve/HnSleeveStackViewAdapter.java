/*
 * Feeds stack items to a RecyclerView in sleeve style, where each item's content is a prebuilt
 * sleeve container held by the StackItem rather than a view inflated per position. getItemViewType
 * chooses the one-card or two-card type from whether the item has a secondary card, and
 * onCreateViewHolder inflates the matching root. onBindViewHolder moves the item's sleeve
 * container into that root and then moves the master card, and for two-card items the secondary
 * card, into the container's card slots. A holder is filled once and then flagged, and each bind
 * that passes the container type check tells the stack's layout manager that the data changed.
 */
package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.R;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;

/**
 * 卡套堆叠使用的adapter 数据
 *
 */
public class HnSleeveStackViewAdapter extends HnStackViewAdapter {
    private static final String logTag = "HnSleeveStackViewAdapter";

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public HnSleeveStackViewAdapter(Context context) {
        super(context);
    }

    /**
     * These values are returned by getItemViewType, and onCreateViewHolder treats every type other
     * than ONE_CARD_VIEW_TYPE as two-card.
     */
    private static final int ONE_CARD_VIEW_TYPE = 1;
    private static final int TWO_CARDS_VIEW_TYPE = 2;

    @Override
    public int getItemViewType(int position) {
        // A null item falls back to the one-card type. Its bind then gets no container from
        // getSleeveContainerAt, so it only logs and returns.
        StackItem item = mStackItems.get(position);
        if (item != null && item.hasSecondaryCardView()) {
            return TWO_CARDS_VIEW_TYPE;
        }
        return ONE_CARD_VIEW_TYPE;
    }

    @Override
    public boolean isSleeveStyle() {
        return true;
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, so adapter positions map one-to-one onto mStackItems
        // indices.
        return mStackItems.size();
    }

    /**
     * 卡套样式绑定。
     * 将对应位置的卡套容器及卡片视图加入单卡或双卡的VH容器中。
     *
     * @param holder   ViewHolder
     * @param position 位置。
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A holder is bound only once. After setIsViewSet(true), a rebind at any position returns
        // early and keeps the views from the first bind.
        if (holder instanceof OneCardSleeveViewHolder) {
            OneCardSleeveViewHolder oneCardSleeveViewHolder = (OneCardSleeveViewHolder) holder;
            if (oneCardSleeveViewHolder.getIsViewSet()) {
                // 已设置过视图的VH无需再次绑定。
                return;
            }
            // This is null when the position is past the end or the item is null. In that case
            // nothing is added, and the type check below logs and returns.
            View contentView = getSleeveContainerAt(position);
            // removeAllViews empties the old parent completely, not just this container. That
            // detaches the container, so the addView below does not throw for a child that already
            // has a parent.
            if (contentView != null && contentView.getParent() instanceof ViewGroup) {
                // 视图已有父容器时，先从父容器中移除，才能加入新的VH容器中。
                ((ViewGroup) contentView.getParent()).removeAllViews();
            }
            if (contentView != null) {
                ((HnOneCardSleeveVhView) oneCardSleeveViewHolder.itemView).addView(contentView);
            }
            // The check comes after addView, so a container of the wrong subclass is still
            // attached to the holder root before the bind stops.
            if (!(contentView instanceof HnOneCardSleeveContainerView)) {
                HnLogger.error(logTag, "sleeveContainerView not instanceof "
                        + "HnOneCardSleeveContainerView! " + contentView);
                return;
            }
            oneCardSleeveViewHolder.setSleeveContainerView((HnOneCardSleeveContainerView) contentView);
            StackItem item = mStackItems.get(position);
            HnStackViewItemView masterCard = item.getMasterCardView();

            // 主卡片已有父容器时，先从父容器中移除。
            if (masterCard != null && masterCard.getParent() instanceof ViewGroup) {
                ((ViewGroup) masterCard.getParent()).removeAllViews();
            }
            // The sleeve flag and the next-layer offset from stack info are applied before the
            // card is attached to its slot.
            applySleeveStyle(masterCard);
            // Existing params are changed in place to MATCH_PARENT, or new ones are created.
            // setLayoutParams then requests a layout so the container fills the holder root.
            ViewGroup.LayoutParams viewParam = contentView.getLayoutParams();
            if (viewParam != null) {
                viewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                viewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                viewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            contentView.setLayoutParams(viewParam);
            // 主卡容器存在时才加入主卡片。
            if (oneCardSleeveViewHolder.getMainContainerView() != null) {
                oneCardSleeveViewHolder.getMainContainerView().addView(masterCard);
                // The holder is flagged only here, so if no main container was found, the next
                // bind of this holder runs the whole sequence again.
                oneCardSleeveViewHolder.setIsViewSet(true);
            }

            // 标记数据已变化，使布局管理器重新排列视图。
            getHnStackView().getStackViewLayoutManager().setDateChanged(true);
        } else if (holder instanceof TwoCardsSleeveViewHolder) {
            // This follows the one-card flow with three differences. An old parent is cleared only
            // when it is a HnStackItemContainerView, both card slots are scaled by the sleeve
            // two-card scale, and the holder is flagged without any condition.
            TwoCardsSleeveViewHolder twoCardsSleeveViewHolder = (TwoCardsSleeveViewHolder) holder;
            if (twoCardsSleeveViewHolder.getIsViewSet()) {
                // 已设置过视图的VH无需再次绑定。
                return;
            }
            View contentView = getSleeveContainerAt(position);
            if (contentView != null && contentView.getParent() instanceof ViewGroup) {
                // 视图已有父容器时，先从父容器中移除，才能加入新的VH容器中。
                ((ViewGroup) contentView.getParent()).removeAllViews();
            }
            if (contentView != null) {
                ((HnTwoCardsSleeveVhView) twoCardsSleeveViewHolder.itemView).addView(contentView);
            }
            if (!(contentView instanceof HnTwoCardsSleeveContainerView)) {
                HnLogger.error(logTag, "sleeveContainerView not instanceof "
                        + "HnTwoCardsSleeveContainerView! " + contentView);
                return;
            }
            twoCardsSleeveViewHolder.setSleeveContainerView((HnTwoCardsSleeveContainerView) contentView);
            StackItem item = mStackItems.get(position);
            HnStackViewItemView masterCard = item.getMasterCardView();

            if (masterCard != null && masterCard.getParent() instanceof HnStackItemContainerView) {
                ((HnStackItemContainerView) masterCard.getParent()).removeAllViews();
            }
            applySleeveStyle(masterCard);
            ViewGroup.LayoutParams viewParam = contentView.getLayoutParams();
            if (viewParam != null) {
                viewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                viewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                viewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            contentView.setLayoutParams(viewParam);
            // The scale is set on the slot containers rather than on the cards, so both cards
            // shrink by the same factor around their slot's pivot.
            twoCardsSleeveViewHolder.getMainContainerView().setScaleX(getStackInfo().getSleeveTwoCardScale());
            twoCardsSleeveViewHolder.getMainContainerView().setScaleY(getStackInfo().getSleeveTwoCardScale());
            twoCardsSleeveViewHolder.getMainContainerView().addView(masterCard);
            HnStackViewItemView secondaryCardView = item.getSecondaryCardView();

            // 子卡片已有父容器时，先从父容器中移除。
            if (secondaryCardView != null && secondaryCardView.getParent() instanceof HnStackItemContainerView) {
                ((HnStackItemContainerView) secondaryCardView.getParent()).removeAllViews();
            }
            applySleeveStyle(secondaryCardView);
            twoCardsSleeveViewHolder.getSecondaryContainerView()
                    .setScaleX(getStackInfo().getSleeveTwoCardScale());
            twoCardsSleeveViewHolder.getSecondaryContainerView()
                    .setScaleY(getStackInfo().getSleeveTwoCardScale());
            twoCardsSleeveViewHolder.getSecondaryContainerView().addView(secondaryCardView);
            // The flag is set after both cards are attached. Later binds of this holder return
            // early.
            twoCardsSleeveViewHolder.setIsViewSet(true);
            // 标记数据已变化，使布局管理器重新排列视图。
            getHnStackView().getStackViewLayoutManager().setDateChanged(true);
        }
    }

    /**
     *     卡套样式需要区分双卡和单卡的
     *     两种VH，这部分在创建的onCreate接口中进行区别化
     *
     * @param parent   父容器。
     * @param viewType 视图类型。
     * @return RecyclerView.ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The casts require each layout's root to be the matching VhView subclass. Passing false
        // leaves attaching the root to RecyclerView.
        if (viewType == ONE_CARD_VIEW_TYPE) {
            HnOneCardSleeveVhView oneCardSleeveVhView = (HnOneCardSleeveVhView) LayoutInflater
                    .from(mContext).inflate(
                            R.layout.one_card_sleeve_stackitem_view_holder,
                            parent, false);
            return new OneCardSleeveViewHolder(oneCardSleeveVhView);
        } else {
            HnTwoCardsSleeveVhView twoCardsSleeveVhView =
                    (HnTwoCardsSleeveVhView) LayoutInflater.from(mContext)
                    .inflate(R.layout.two_cards_sleeve_stackitem_view_holder,
                            parent, false);
            return new TwoCardsSleeveViewHolder(twoCardsSleeveVhView);
        }
    }

    /**
     * 卡套样式应用样式
     *
     * @param stackItemView 堆叠项视图
     */
    private void applySleeveStyle(HnStackViewItemView stackItemView) {
        // Skips silently when either the card view or the stack info is null.
        if (stackItemView == null || getStackInfo() == null) {
            return;
        }
        stackItemView.setSleeveStyleInfo(isSleeveStyle(),
                getStackInfo().getNextLayerLayoutOffset());
    }

    private HnSleeveContainerView getSleeveContainerAt(int position) {
        // A position at or past the end returns null instead of letting the list throw.
        if (position >= mStackItems.size()) {
                return null;
        }
        StackItem item = mStackItems.get(position);
        if (item == null) {
            return null;
        }
        return item.getSleeveContainerView();
    }
}
