/*
 * Turns card-set items into StackItem entries for a stacked master-card view, then edits that live
 * stack. The edits remove entries by package, ad source, platform version or an explicit list,
 * drop banner bitmaps on memory trim and rebuild them later, and swap pocket cards between
 * skeleton and real content on lite devices. constructStackItemList should run first: it stores a
 * copy of its input in mOriginalMasterList and keeps the prepare result that constructStackItem
 * and replaceJsCardStackItem later draw views from. The live view is looked up on each call
 * through getHnStackView and the manager singleton, which also holds the replace-empty-item flag
 * and the first-load flag. Each removal path goes through removeViewAndInfo, which deletes the
 * view and then drops the matching item from mOriginalMasterList.
 */
package com.hihonor.android.launcher.cardset.model;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.cardset.CardSetExposureManager;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.CardSetStackJsWidgetMgrInf;
import com.hihonor.android.launcher.cardset.CardSetViewPrepareResult;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.utils.CardStaticGraphUtils;
import com.hihonor.android.launcher.cardset.utils.OperationResourceUtil;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardset.view.CardSetViewCreator;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cardset.view.HnCardSetStackView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hnmultistackview.widget.StackItemPosition;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * 卡片集堆叠视图数据操作类
 *
 */
public class CardSetOperateStrategy implements ICardSetStackOperateStrategy {
    private static final String TAG = "CardSetOperateStrategy";

    /**
     * Set by each non-empty constructStackItemList call and read later by replaceJsCardStackItem,
     * which does nothing while it is null. Views are taken out of its maps as they are used, so
     * each prepared view is handed out at most once.
     */
    public CardSetViewPrepareResult cardSetViewPrepareResult;

    /**
     * Copy of the list last passed to constructStackItemList with a non-empty list. It stays null
     * until then, fetchCurrentMasterCardList returns it directly while it is non-empty, and
     * removeCardInfo shrinks it as cards leave the stack.
     */
    public List<IBaseCardSetItem> mOriginalMasterList;

    /**
     * constructStackItemList 构造StackView显示条目列表
     *
     * @param cardSetList Master卡片列表
     * @param cardSetViewPrepareResult 卡片视图列表
     * @param cardRvSize Master卡片区域大小
     * @return StackView条目列表
     */
    @Override
    public List<StackItem> constructStackItemList(List<IBaseCardSetItem> cardSetList,
            CardSetViewPrepareResult cardSetViewPrepareResult,
            @CardConst.CardRvSize int cardRvSize) {
        Logger.info(TAG, "constructStackItemList");
        List<StackItem> stackItems = new ArrayList<>();
        // A null or empty input returns an empty list before any field is touched, so the stored
        // master list and prepare result from an earlier call are kept.
        if (cardSetList == null || cardSetList.isEmpty()) {
            return stackItems;
        }

        // A separate copy, so removeCardInfo later shrinks this list and not the caller's.
        mOriginalMasterList = new ArrayList<>(cardSetList);
        boolean haveLocalPicture = false;
        // 首次加载JS卡片标记
        boolean isFirstLoadJsCardItem = WisdomCardSetManager.instance().getIsFirstLoadJsCardItem();
        this.cardSetViewPrepareResult = cardSetViewPrepareResult;
        // Input order is kept. Items that are neither BaseCardItem nor BaseBannerItem, and items
        // whose builder returns null, produce no entry, so the result can be shorter than the
        // input.
        for (IBaseCardSetItem cardItem : cardSetList) {
            StackItem stackItem = null;
            if (cardItem instanceof BaseCardItem) {
                stackItem = getBaseCardStackItem(cardSetViewPrepareResult, isFirstLoadJsCardItem, cardItem);
            } else if (cardItem instanceof BaseBannerItem) {
                Logger.info(TAG, "constructStackItemList createStackItemStaticGraph");
                // Banner卡片
                BaseBannerItem baseBannerItem = (BaseBannerItem) cardItem;
                String fromType = baseBannerItem.getFromType();
                // Remembered so the padding step below can tell whether a local-picture banner is
                // already present.
                if ("local_picture".equals(fromType)) {
                    haveLocalPicture = true;
                }
                stackItem = CardStaticGraphUtils.createStackItemStaticGraph(baseBannerItem);
            }

            if (stackItem != null) {
                stackItems.add(stackItem);
            }
        }

        // If exactly one entry was built and no input banner had fromType "local_picture", the
        // manager's banner is appended as a second entry. For example, one card and no banner
        // gives two entries, while a lone local-picture banner stays at one. Nothing is added when
        // the manager has no banner or its static graph cannot be built.
        if (stackItems.size() == 1 && !haveLocalPicture) {
            BaseBannerItem baseBannerItem = WisdomCardSetManager.instance().getBaseBannerItem();
            if (baseBannerItem != null) {
                StackItem stackItem = CardStaticGraphUtils.createStackItemStaticGraph(baseBannerItem);
                if (stackItem != null) {
                    stackItems.add(stackItem);
                }
            }
        }

        return stackItems;
    }

    @Nullable
    public final StackItem getBaseCardStackItem(CardSetViewPrepareResult cardSetViewPrepareResult,
            boolean isFirstLoadJsCardItem,
            IBaseCardSetItem cardItem) {
        // Card type 3 becomes a static graph while the first-load flag is set, and a prepared view
        // otherwise. Type 2 always uses a prepared view. Any other type yields null, which
        // constructStackItemList drops.
        StackItem stackItem;
        int cardType = cardItem.getCardType();
        if (cardType == 3) {
            if (isFirstLoadJsCardItem) {
                stackItem = CardStaticGraphUtils.createStaticItemByJsCardItem(cardItem);
            } else {
                stackItem = constructStackItem(cardItem, cardSetViewPrepareResult);
            }
        } else if (cardType == 2) {
            stackItem = constructStackItem(cardItem, cardSetViewPrepareResult);
        } else {
            stackItem = null;
        }
        return stackItem;
    }

    @Override
    public List<IBaseCardSetItem> displayedCards4FetchData() {
        // Reads getOriginStackViews rather than getStackViews and walks a reversed copy, so the
        // view's own list is left untouched. The result is in reverse stack order.
        CardSetStackInfo cardSetStackInfo = WisdomCardSetManager.instance().getCardSetStackInfo();
        HnMultiStackView stackView = CardSetViewHelper.getStackView(cardSetStackInfo);
        if (stackView == null) {
            return new ArrayList<>();
        }

        List<StackItem> stackViews = stackView.getOriginStackViews();
        if (CollectionUtil.isListEmpty(stackViews)) {
            return new ArrayList<>();
        }

        // 获取数据时需要逆序
        List<StackItem> displayedStackList = new ArrayList<>(stackViews);
        Collections.reverse(displayedStackList);

        List<IBaseCardSetItem> displayedCardList = new ArrayList<>();
        for (StackItem displayStackItem : displayedStackList) {
            HnStackViewItemView masterCardView = displayStackItem.getMasterCardView();
            CardSetStackItemView stackItemView;
            if (masterCardView != null) {
                stackItemView = (CardSetStackItemView) masterCardView;
            } else {
                Logger.err(TAG, "empty master HnStackView");
                continue;
            }
            IBaseCardSetItem cardInfo = stackItemView.getCardInfo();
            // Cards with no info, and cards whose show class name is "baseHealth", are left out of
            // the list used for fetching data.
            if (cardInfo == null || "baseHealth".equals(cardInfo.getShowClassName())) {
                continue;
            }
            displayedCardList.add(cardInfo);
        }
        return displayedCardList;
    }

    @Override
    public List<IBaseCardSetItem> fetchCurrentMasterCardList() {
        // Returns the stored list object itself, not a copy, so callers see later removals by
        // removeCardInfo. Only when that list is null or empty does it fall back to reading the
        // cards off the displayed views.
        if (mOriginalMasterList != null && !mOriginalMasterList.isEmpty()) {
            return mOriginalMasterList;
        }

        List<StackItem> displayedStackItems = getDisplayedStackItems();
        List<IBaseCardSetItem> cardSetItems = new ArrayList<>();
        for (StackItem stackItem : displayedStackItems) {
            HnStackViewItemView masterCardView = stackItem.getMasterCardView();
            CardSetStackItemView stackItemView;
            if (masterCardView instanceof CardSetStackItemView) {
                stackItemView = (CardSetStackItemView) masterCardView;
            } else {
                continue;
            }
            // Each card info is added exactly as getCardInfo returns it.
            cardSetItems.add(stackItemView.getCardInfo());
        }
        return cardSetItems;
    }

    /**
     * constructStackItem 构造StackView显示条目
     *
     * @param cardItem Master卡片
     * @param cardSetViewPrepareResult 卡片视图列表
     * @return 显示的条目
     */
    @SuppressWarnings("OptionalUsedAsFieldOrParameterType")
    @Override
    public StackItem constructStackItem(IBaseCardSetItem cardItem, CardSetViewPrepareResult cardSetViewPrepareResult) {
        // The size class comes from the card itself. The prepare result supplies the view, and the
        // size is used only when a view has to be built from a prepared inner layout.
        @CardConst.CardRvSize int cardRvSize = CardSetUtils.getMasterCardRvSize(cardItem);

        // When the prepare result has no view for this card's id, the Optional is empty and the
        // method returns null.
        Optional<CardSetStackItemView> optional =
                getItemViewFromPrepareResult(cardItem, cardRvSize, cardSetViewPrepareResult);
        // 创建StackItem
        return optional.map(StackItem::new).orElse(null);
    }

    /**
     * removeStackViewByPackage 按包名删除StackView内部条目
     *
     * @param removePackage 包名
     * @return 移除的卡片列表
     */
    @Override
    public List<IBaseCardSetItem> removeStackViewByPackage(String removePackage) {
        // An empty package name or a missing stack view returns an immutable empty list, so
        // callers must not add to that result.
        if (TextUtils.isEmpty(removePackage)) {
            return Collections.emptyList();
        }

        HnMultiStackView hnStackView = getHnStackView();
        if (hnStackView == null) {
            return Collections.emptyList();
        }

        //查找展示条目中Master卡片区域的StackView的ViewHolder列表
        List<StackItem> displayedStackViews = hnStackView.getStackViews();
        List<IBaseCardSetItem> removedCardSetItem = new ArrayList<>();
        for (StackItem stackItem : displayedStackViews) {
            if (stackItem == null) {
                continue;
            }
            HnStackViewItemView masterCardView = stackItem.getMasterCardView();
            CardSetStackItemView stackItemView;
            if (masterCardView instanceof CardSetStackItemView) {
                stackItemView = (CardSetStackItemView) masterCardView;
            } else {
                continue;
            }

            IBaseCardSetItem cardItem = stackItemView.getCardInfo();
            if (cardItem == null) {
                continue;
            }

            // 卡片Banner类型判断
            if (cardItem instanceof BaseBannerItem) {
                // Banners are judged only by their resource, whatever package was passed: one with
                // a non-null resource that fails OperationResourceUtil.filter is removed and its
                // bitmap recycled. Banners are never matched against the package.
                if (shouldRemoveBannerResource(cardItem.getResource())) {
                    removeItem(displayedStackViews, removedCardSetItem, stackItem, stackItemView, cardItem);
                    CardSetViewHelper.recycleStackItemBitmap(stackItem);
                }
                continue;
            }
            // Any non-banner item reaching this point is cast to BaseCardItem to read its type.
            int cardType = ((BaseCardItem) stackItemView.getCardInfo()).getCardType();
            if (cardType == 3) {
                // Type 3 cards are removed only when the package being removed is this one fixed
                // package name. Their own package names are not checked.
                if (!"com.hihonor.fenreren".equals(removePackage)) {
                    continue;
                }
                removeItem(displayedStackViews, removedCardSetItem, stackItem, stackItemView, cardItem);
            } else if (cardType == 2) {
                // Type 2 cards are removed only when their show package name is non-empty and
                // equals the given package. Other types are never removed here.
                String packageName = cardItem.getShowPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                if (!packageName.equals(removePackage)) {
                    continue;
                }
                removeItem(displayedStackViews, removedCardSetItem, stackItem, stackItemView, cardItem);
            }
        }
        return removedCardSetItem;
    }

    /**
     * 判断是否需要移除广告资源，不符合广告资源需要移除
     *
     * @param operationResource 运营资源
     * @return true：移除Banner，false：保留
     */
    public final boolean shouldRemoveBannerResource(OperationResource operationResource) {
        // A null resource keeps the banner, and only a present resource that the filter rejects
        // returns true.
        return operationResource != null && !OperationResourceUtil.filter(operationResource);
    }

    /**
     * Does the full removal in order: the view is deleted and the card dropped from the master
     * list, an un-exposure event is reported for the card, and the card is added to the caller's
     * result list.
     */
    public final void removeItem(List<StackItem> displayedStackViews, List<IBaseCardSetItem> removedCardSetItem,
            StackItem stackItem,
            CardSetStackItemView stackItemView, IBaseCardSetItem cardItem) {
        removeViewAndInfo(displayedStackViews, stackItem, stackItemView);
        CardSetExposureManager.instance().reportUnExposureSetItem(cardItem);
        removedCardSetItem.add(cardItem);
    }

    /**
     * The position passed to deleteStackView is the item's index in the given list. If the item is
     * not in that list, indexOf gives -1, and that value is passed on as it is.
     */
    public final void removeViewAndInfo(
            List<StackItem> displayedStackViews, StackItem stackItem, CardSetStackItemView stackItemView) {
        if (displayedStackViews == null) {
            return;
        }
        // 删除视图
        removeMasterCardView(new StackItemPosition(displayedStackViews.indexOf(stackItem), stackItem));
        // 删除视图对应的卡片信息
        removeCardInfo(stackItemView);
    }

    @Override
    public void removeStackViewByStackItem(List<StackItem> removeStackItems) {
        // Index lookups use a snapshot copy taken once before the loop, not the view's live list.
        // Unlike removeItem, this path does not report un-exposure events.
        List<StackItem> displayedStackViews = getDisplayedStackItems();
        List<IBaseCardSetItem> removedCardSetItem = new ArrayList<>();
        for (StackItem removeStackItem : removeStackItems) {
            if (removeStackItem == null) {
                continue;
            }
            HnStackViewItemView masterCardView = removeStackItem.getMasterCardView();
            CardSetStackItemView stackItemView;
            if (masterCardView instanceof CardSetStackItemView) {
                stackItemView = (CardSetStackItemView) masterCardView;
            } else {
                continue;
            }

            IBaseCardSetItem cardItem = stackItemView.getCardInfo();
            if (cardItem == null) {
                continue;
            }
            removeViewAndInfo(displayedStackViews, removeStackItem, stackItemView);
            // A banner's bitmap is recycled only after its view has been deleted from the stack.
            if (cardItem instanceof BaseBannerItem) {
                CardSetViewHelper.recycleStackItemBitmap(removeStackItem);
            }
            removedCardSetItem.add(cardItem);
        }

        // The removed cards, which may include banners, are passed to the JS/widget manager in one
        // batch. If no manager is available, the views are still removed but no notification is
        // sent.
        CardSetStackJsWidgetMgrInf stackMgr = WisdomCardSetManager.instance().getCardSetJsWidgetMgr();
        if (stackMgr == null) {
            return;
        }
        stackMgr.handleJsAndWidgetDeleted(removedCardSetItem);
    }

    /**
     * Does nothing when the manager has no stack info or no stack view, so a removal can still
     * drop the card info while the view stays on screen.
     */
    public final void removeMasterCardView(StackItemPosition stackItemPosition) {
        // 获取当前Master卡片区域的StackView
        HnMultiStackView hnStackView = getHnStackView();
        if (hnStackView == null) {
            return;
        }
        hnStackView.deleteStackView(stackItemPosition, true);
    }

    public final void removeCardInfo(CardSetStackItemView removeItemView) {
        // When the master list is null or empty, or the view is null, the method returns before
        // hideDownload, so the download indicator is hidden only when there is a list to update.
        if (mOriginalMasterList == null || mOriginalMasterList.isEmpty()) {
            Logger.warn(TAG, "removeCardInfo mOriginalMasterList is empty");
            return;
        }
        // 删除视图对应的卡片信息
        if (removeItemView == null) {
            Logger.warn(TAG, "removeCardInfo param error");
            return;
        }
        removeItemView.hideDownload();
        IBaseCardSetItem itemViewCardInfo = removeItemView.getCardInfo();
        if (itemViewCardInfo == null) {
            return;
        }
        // List.remove(Object) matches by equals and drops only the first equal entry, so a card
        // present twice leaves one copy behind.
        if (mOriginalMasterList.indexOf(itemViewCardInfo) < 0) {
            return;
        }
        mOriginalMasterList.remove(itemViewCardInfo);
    }

    @SuppressWarnings("OptionalUsedAsFieldOrParameterType")
    public final Optional<CardSetStackItemView> getItemViewFromPrepareResult(IBaseCardSetItem cardItem,
            @CardConst.CardRvSize int cardRvSize,
            CardSetViewPrepareResult cardSetViewPrepareResult) {
        // Looks for a view in two places by the card's unique id. A ready view in mReusedItemViews
        // is used first, with its base-card and big-base-layout flags cleared. Otherwise a
        // prepared inner layout from mTempInnerItemViews is wrapped by CardSetViewCreator. Both
        // lookups remove the entry, so a second call for the same id returns empty.
        if (cardSetViewPrepareResult == null) {
            return Optional.empty();
        }
        CardSetStackItemView itemView;

        String cardUniqueId = CardSetUtils.cardUniqueId(cardItem);

        // Master卡片视图在预处理中已创建完成，这里直接construct使用
        itemView = cardSetViewPrepareResult.mReusedItemViews.remove(cardUniqueId);
        if (itemView != null) {
            itemView.setBaseCard(false);
            itemView.setBigBaseLayout(false);
            return Optional.of(itemView);
        }

        ViewGroup itemInnerView = cardSetViewPrepareResult.mTempInnerItemViews.remove(cardUniqueId);
        if (itemInnerView != null) {
            // 通过CardSetViewCreator基于预处理的内部视图创建卡片视图
            return Optional.of(CardSetViewCreator.createCardView(cardItem, cardRvSize, itemInnerView));
        }
        return Optional.empty();
    }

    /**
     * Static and independent of instance fields. It returns null when the manager has no stack
     * info, and every caller here checks for that.
     */
    public static HnCardSetStackView getHnStackView() {
        CardSetStackInfo cardSetStackInfo = WisdomCardSetManager.instance().getCardSetStackInfo();
        if (cardSetStackInfo == null) {
            return null;
        }
        return CardSetViewHelper.getStackView(cardSetStackInfo);
    }

    @Override
    public List<StackItem> getDisplayedStackItems() {
        HnMultiStackView hnStackView = getHnStackView();
        if (hnStackView == null || hnStackView.getAdapter() == null) {
            return Collections.emptyList();
        }
        List<StackItem> result = hnStackView.getStackViews();
        if (result != null) {
            return new ArrayList<>(result);
        }
        return new ArrayList<>();
    }

    @Override
    public void onTrimMemoryStackItem() {
        Logger.info(TAG, "onTrimMemoryStackItem");
        // 当前展示Master卡片区域的StackView
        HnMultiStackView hnStackView = getHnStackView();
        if (hnStackView == null) {
            return;
        }
        List<StackItem> displayedStackViews = hnStackView.getStackViews();
        boolean isNeedReplaceEmptyItem = false;
        for (StackItem displayStackItem : displayedStackViews) {
            if (!(displayStackItem.getMasterCardView() instanceof CardSetStackItemView)) {
                continue;
            }
            CardSetStackItemView stackItemView =
                    (CardSetStackItemView) displayStackItem.getMasterCardView();
            if (stackItemView.getCardInfo() instanceof BaseBannerItem
                    && (BaseBannerItem) stackItemView.getCardInfo() != null) {
                // 清理Banner的Bitmap合图
                HwImageView hwImageView = stackItemView.findViewById(R.id.banner_child_image_view);
                // A banner without the image view is skipped, and a drawable that is not a
                // BitmapDrawable or is already recycled leaves the item untouched.
                if (Objects.isNull(hwImageView)) {
                    continue;
                }
                if (hwImageView.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) hwImageView.getDrawable();
                    if (bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                        bitmapDrawable.getBitmap().recycle();
                        stackItemView.removeAllViews();
                        isNeedReplaceEmptyItem = true;
                    }
                }
            }
        }
        // The manager flag is only ever raised here, never lowered: if it is already true it stays
        // true, otherwise it takes this pass's result.
        if (!WisdomCardSetManager.instance().getIsNeedReplaceEmptyItem()) {
            WisdomCardSetManager.instance().setIsNeedReplaceEmptyItem(isNeedReplaceEmptyItem);
        }
    }

    @Override
    public void replaceTrimMemoryStackItem() {
        Logger.info(TAG, "replaceTrimMemoryStackItem");
        // 当前展示Master卡片区域的StackView
        HnMultiStackView hnStackView = getHnStackView();
        if (hnStackView == null) {
            return;
        }
        List<StackItem> displayedStackViews = hnStackView.getStackViews();
        // Starts as true and drops to false once any banner is replaced. For example, with the
        // flag set and two banners both rebuilt, the flag ends false. With no banners, or if every
        // static graph fails, it stays true.
        boolean isNeedReplaceEmptyItem = true;
        for (StackItem displayStackItem : displayedStackViews) {
            if (!(displayStackItem.getMasterCardView() instanceof CardSetStackItemView)) {
                continue;
            }
            CardSetStackItemView stackItemView =
                    (CardSetStackItemView) displayStackItem.getMasterCardView();
            if (stackItemView.getCardInfo() != null && stackItemView.getCardInfo() instanceof BaseBannerItem) {
                // 替换Banner的Bitmap合图
                BaseBannerItem baseBannerItem = (BaseBannerItem) stackItemView.getCardInfo();
                StackItemPosition stackItemPosition =
                        new StackItemPosition(displayedStackViews.indexOf(displayStackItem), displayStackItem);
                StackItem stackItem = CardStaticGraphUtils.createStackItemStaticGraph(baseBannerItem);
                if (stackItem == null) {
                    continue;
                }
                hnStackView.replaceStackItem(stackItemPosition, stackItem);
                isNeedReplaceEmptyItem = false;
            }
        }
        // Only a flag that is currently true is updated, which mirrors onTrimMemoryStackItem only
        // ever setting it to true.
        if (WisdomCardSetManager.instance().getIsNeedReplaceEmptyItem()) {
            WisdomCardSetManager.instance().setIsNeedReplaceEmptyItem(isNeedReplaceEmptyItem);
        }
    }

    @Override
    public void replaceJsCardStackItem() {
        // 当前展示Master卡片区域的StackView
        HnMultiStackView hnStackView = getHnStackView();
        if (hnStackView == null) {
            return;
        }
        // Needs a prepare result stored by an earlier constructStackItemList call. Without one,
        // nothing is replaced.
        if (cardSetViewPrepareResult == null) {
            return;
        }
        Logger.info(TAG, "replaceJsCardStackItem");
        List<StackItem> stackItems = hnStackView.getStackViews();
        for (StackItem displayStackItem : stackItems) {
            if (!(displayStackItem.getMasterCardView() instanceof CardSetStackItemView)) {
                continue;
            }
            CardSetStackItemView stackItemView =
                    (CardSetStackItemView) displayStackItem.getMasterCardView();
            if (stackItemView.getCardInfo() == null || !(stackItemView.getCardInfo() instanceof BaseCardItem)) {
                continue;
            }
            BaseCardItem baseCardItem = (BaseCardItem) stackItemView.getCardInfo();
            int cardType = baseCardItem.getCardType();
            if (cardType != 3) {
                continue;
            }
            StackItemPosition stackItemPosition =
                    new StackItemPosition(stackItems.indexOf(displayStackItem), displayStackItem);
            StackItem stackItem = constructStackItem(baseCardItem, cardSetViewPrepareResult);
            if (stackItem == null) {
                continue;
            }
            hnStackView.replaceStackItem(stackItemPosition, stackItem);
        }
    }

    @Override
    public List<IBaseCardSetItem> checkCardVersionHigherThanQuick() {
        Logger.info(TAG, "checkCardVersionHigherThanQuick");
        HnMultiStackView hnStackView = getHnStackView();
        if (hnStackView == null) {
            return Collections.emptyList();
        }

        List<StackItem> stackItems = hnStackView.getStackViews();
        List<IBaseCardSetItem> removedMasterCardList = new ArrayList<>();

        for (StackItem displayStackItem : stackItems) {
            if (!(displayStackItem.getMasterCardView() instanceof CardSetStackItemView)) {
                continue;
            }
            CardSetStackItemView stackItemView = (CardSetStackItemView) displayStackItem.getMasterCardView();
            IBaseCardSetItem baseCardItem = stackItemView.getCardInfo();
            if (baseCardItem == null) {
                continue;
            }
            if (!(stackItemView.getCardInfo() instanceof BaseCardItem)) {
                continue;
            }
            BaseCardItem cardItem = (BaseCardItem) stackItemView.getCardInfo();
            int cardType = cardItem.getCardType();
            if (cardType != 3) {
                continue;
            }
            Logger.info(TAG, "MinPlatformVersion = "
                    + DataProcessUtil.string2Int(cardItem.getMinPlatformVersion())
                    + " FenreRenPlatformVersion = "
                    + CardSetUtils.getFenreRenPlatformVersion());
            if (DataProcessUtil.string2Int(cardItem.getMinPlatformVersion())
                    > CardSetUtils.getFenreRenPlatformVersion()) {
                // Goes through removeItem, so each removed card is also reported as unexposed and
                // dropped from the master list.
                removeItem(stackItems, removedMasterCardList, displayStackItem, stackItemView, baseCardItem);
            }
        }
        return removedMasterCardList;
    }

    /**
     * 移除广告
     *
     * @return 移除的卡片集
     */
    @Override
    public List<IBaseCardSetItem> removeStackViewByInvalidAd() {
        HnMultiStackView hnStackView = getHnStackView();
        if (hnStackView == null) {
            return Collections.emptyList();
        }
        List<StackItem> stackItems = hnStackView.getStackViews();
        if (stackItems == null) {
            return Collections.emptyList();
        }

        List<IBaseCardSetItem> removedMasterCardList = new ArrayList<>();
        // The iterator is used only to read entries. The actual deletion goes through removeItem
        // and the stack view.
        Iterator<StackItem> iterator = stackItems.iterator();
        if (iterator == null) {
            return Collections.emptyList();
        }
        while (iterator.hasNext()) {
            StackItem displayedStackItem = iterator.next();
            if (displayedStackItem == null) {
                continue;
            }
            HnStackViewItemView masterCardView = displayedStackItem.getMasterCardView();
            CardSetStackItemView stackItemView;
            if (masterCardView instanceof CardSetStackItemView) {
                stackItemView = (CardSetStackItemView) masterCardView;
            } else {
                continue;
            }
            IBaseCardSetItem tdCardItem = stackItemView.getCardInfo();
            if (tdCardItem == null) {
                continue;
            }
            //将广告资源移除并上报不可见事件
            if (!OperationResourceUtil.checkSourceTypeEqual(tdCardItem.getResource(),
                    "honor_ad_platform")) {
                continue;
            }
            Logger.info(TAG, "remove stack view by invalid ad");
            // The bitmap is recycled after removeItem has deleted the view and reported the card.
            removeItem(stackItems, removedMasterCardList, displayedStackItem, stackItemView, tdCardItem);
            CardSetViewHelper.recycleStackItemBitmap(displayedStackItem);
        }
        return removedMasterCardList;
    }

    /**
     * 替换Pocket主卡片骨架图
     *
     * @param pocketCardStackItems Pocket主卡片
     */
    @Override
    public void replacePocketCard(List<StackItem> pocketCardStackItems) {
        // Runs only on lite devices. It swaps real pocket cards for a skeleton placeholder and
        // marks each swapped card with the preset tag set to true.
        Logger.info(TAG, "replacePocketCard IS_MAGIC_LITE = " + Settings.isLiteDevice());
        if (!Settings.isLiteDevice()) {
            return;
        }
        // 判断下Pocket主卡片是否存在
        if (pocketCardStackItems == null || pocketCardStackItems.size() == 0) {
            Logger.info(TAG, "replacePocketCard replace pocket card stack items is null");
            return;
        }
        Iterator<StackItem> iterator = pocketCardStackItems.iterator();
        HnCardSetStackView hnStackView = getHnStackView();
        while (iterator.hasNext()) {
            StackItem displayedStackItem = iterator.next();
            if (displayedStackItem == null) {
                continue;
            }
            HnStackViewItemView masterCardView = displayedStackItem.getMasterCardView();
            if (masterCardView == null) {
                continue;
            }
            if (!(masterCardView instanceof CardSetStackItemView)) {
                continue;
            }
            CardSetStackItemView stackItemView = (CardSetStackItemView) masterCardView;
            // 判断卡片是骨架图还是真正业务卡片
            Object tagObj = stackItemView.getTag(R.id.card_set_is_preset);
            // Entries whose preset tag is already true are skipped, so a card is not swapped
            // twice.
            if (tagObj instanceof Boolean && (Boolean) tagObj) {
                Logger.info(TAG, "replacePocketCard not skeleton diagram");
                continue;
            }
            IBaseCardSetItem tdCardItem = stackItemView.getCardInfo();
            if (tdCardItem == null) {
                continue;
            }
            if (tdCardItem instanceof BaseBannerItem) {
                // The banner bitmap is recycled on the calling thread, before the skeleton view
                // exists and before the posted swap runs.
                CardSetViewHelper.recycleStackItemBitmap(displayedStackItem);
            }
            // The skeleton view is built on the calling thread, while the content swap, the tag
            // change and the widget-deleted notice run later on the main thread. The tag is
            // therefore set only once that posted task has run.
            Optional<? extends View> optional = CardSetViewHelper.createSkeletonDiagramView(hnStackView);
            if (optional.isPresent()) {
                Executors.MAIN_EXECUTOR.execute(() -> {
                    Logger.info(TAG, "replacePocketCard replace skeleton diagram");
                    if (stackItemView != null && optional.isPresent() && tdCardItem != null) {
                        stackItemView.setContentViewWithoutPadding(optional.get());
                        // 设置卡片骨架图标记，true表示骨架图卡片
                        stackItemView.setTag(R.id.card_set_is_preset, true);
                        CardSetStackJsWidgetMgrInf widgetMgr =
                                WisdomCardSetManager.instance().getCardSetJsWidgetMgr();
                        if (widgetMgr != null) {
                            widgetMgr.handleWidgetDeleted(tdCardItem);
                        }
                    }
                });
            } else {
                Logger.info(TAG, "replacePocketCard optional = null");
            }
        }
    }

    /**
     * 重建Pocket主卡片
     *
     * @param pocketCardStackItems Pocket主卡片
     */
    @Override
    public void recreatePocketCard(List<StackItem> pocketCardStackItems) {
        // The reverse of replacePocketCard, also only on lite devices: entries tagged as preset
        // get their real content rebuilt, and the tag goes back to false. Entries with no tag, or
        // a false tag, are left alone.
        Logger.info(TAG, "recreatePocketCard IS_MAGIC_LITE = " + Settings.isLiteDevice());
        if (!Settings.isLiteDevice()) {
            return;
        }

        if (pocketCardStackItems == null) {
            Logger.info(TAG, "recreatePocketCard stackItems = null");
            return;
        }
        for (StackItem displayedStackItem : pocketCardStackItems) {
            Logger.info(TAG, "recreatePocketCard index = " + pocketCardStackItems.indexOf(displayedStackItem));
            if (displayedStackItem == null) {
                Logger.info(TAG, "recreatePocketCard next = null");
                continue;
            }
            HnStackViewItemView masterCardView = displayedStackItem.getMasterCardView();
            if (!(masterCardView instanceof CardSetStackItemView)) {
                Logger.info(TAG, "recreatePocketCard masterCardView is not CardSetStackItemView");
                continue;
            }
            CardSetStackItemView stackItemView = (CardSetStackItemView) masterCardView;
            Object tagObj = stackItemView.getTag(R.id.card_set_is_preset);
            if (tagObj instanceof Boolean && (Boolean) tagObj) {
                IBaseCardSetItem tdCardItem = stackItemView.getCardInfo();
                if (tdCardItem == null) {
                    Logger.info(TAG, "recreatePocketCard cardInfo = null");
                    continue;
                }
                Optional<ViewGroup> optional = Optional.empty();
                // Card items are rebuilt through CardSetViewHelper and banners through their
                // static graph view. Any other item type leaves the Optional empty, and only a log
                // line is written.
                if (tdCardItem instanceof BaseCardItem) {
                    optional = CardSetViewHelper.createView(tdCardItem);
                } else if (tdCardItem instanceof BaseBannerItem) {
                    BaseBannerItem baseBannerItem = (BaseBannerItem) tdCardItem;
                    optional = CardStaticGraphUtils.getBannerItemView(baseBannerItem);
                }
                if (optional.isPresent()) {
                    Logger.info(TAG, "recreatePocketCard index1 = " + pocketCardStackItems.indexOf(displayedStackItem));
                    // An AppCardRootView gets its root parameters set up on the calling thread,
                    // before the view is handed to the main thread.
                    if (optional.get() instanceof AppCardRootView) {
                        AppCardRootView cardRv = (AppCardRootView) optional.get();
                        CardSetViewCreator.initWidgetCardRootViewParam(cardRv);
                    }
                    // optional is reassigned above, so the lambda needs this separate final copy.
                    Optional<ViewGroup> createdView = optional;
                    Executors.MAIN_EXECUTOR.execute(() -> {
                        if (stackItemView != null && createdView.isPresent()) {
                            // On the main thread, the content is swapped first, then the download
                            // icon is loaded, then the preset tag is cleared.
                            stackItemView.setContentViewWithoutPadding(createdView.get());
                            // 加载下载图标
                            stackItemView.loadDownloadIcon();
                            // 设置卡片骨架图标记，false表示真正业务卡片
                            stackItemView.setTag(R.id.card_set_is_preset, false);
                        }
                    });
                } else {
                    Logger.info(TAG, "recreatePocketCard optional = null");
                }
            } else {
                Logger.info(TAG, "recreatePocketCard card_set_is_pre false");
            }
        }
    }
}
