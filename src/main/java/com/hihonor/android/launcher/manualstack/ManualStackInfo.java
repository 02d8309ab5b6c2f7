/*
 * Models a manually built stack of cards on the launcher grid. It holds an insertion-ordered,
 * copy-on-write list of card infos plus references to the collapsed ManualStack view, the desktop
 * ManualStackGroup and the ManualStackExpandGroup. Position setters push the screen and column
 * down to every child card, and the span getters clamp the horizontal span to the grid's current
 * column count when the stack size is 2 or 3. addCardInfo and removeCardInfo change the data
 * (removal also deletes the card from the database); add runs addCardInfo before notifying the
 * view, while the remove overloads only forward to the view. Expand-group flags are passed through
 * and only logged when no expand group is set.
 */
package com.hihonor.android.launcher.manualstack;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.info.IMultiCardInfoContainer;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.widget.LauncherLifecycleObserverMgr;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * getItemInfoList hands out mCardInfoList itself, so container callers see and iterate the live
 * list rather than a snapshot.
 */
public class ManualStackInfo extends ItemInfo implements IMultiCardInfoContainer {

    /**
     * Manual stack group size.
     */
    public int mCardSize;

    /**
     * Only written through setTitleSupportMutableLang; nothing in this class reads it.
     */
    public boolean mIsTitleSupportMutableLang;

    /**
     * Open state of the stack, read and written through isOpened and setIsOpened.
     */
    public boolean mIsOpened;

    /**
     * Manual stack count limit.
     */
    public int mCountLimit = 10;

    /**
     * Copy-on-write, so a loop over the cards sees a fixed snapshot and never throws
     * ConcurrentModificationException while cards are added or removed; final so references handed
     * out stay valid.
     */
    public final List<CardstyleItemInfo> mCardInfoList = new CopyOnWriteArrayList<>();

    /**
     * 内部ManualStack视图
     */
    public ManualStack mManualStack;

    /**
     * 桌面ManualStackGroup，bind ManualStackInfo
     */
    public ManualStackGroup mManualStackGroup;

    /**
     * 当前ManualStackInfo对应的ManualStackExpandGroup
     */
    public ManualStackExpandGroup mManualStackExpandGroup;

    /**
     * cardSize is the stack size that drives span clamping, not the number of cards held.
     */
    public ManualStackInfo(int cardSize) {
        mCardSize = cardSize;
        mItemType = 14;

        // 注册ManualStackGroup的生命周期观察者
        LauncherLifecycleObserverMgr lifecycleObserverMgr = LauncherLifecycleObserverMgr.getInstance();
        if (lifecycleObserverMgr != null) {
            Map interfaceMap = lifecycleObserverMgr.getObservers();
            if (interfaceMap != null) {
                // The key check makes every instance share one ManualStackGroupVisibleImp
                // observer; if the manager or its map is null, nothing is registered.
                if (!interfaceMap.containsKey("ManualStackGroup")) {
                    lifecycleObserverMgr.addObserver("ManualStackGroup", new ManualStackGroupVisibleImp());
                }
            }
        }
    }

    /**
     * The base position is set first and then copied to the children, so the stack and its cards
     * end up on the same screen; returns this for chaining.
     */
    @Override
    public ItemInfo setScreenId(long screenId) {
        super.setScreenId(screenId);
        // 更新包含的卡片的screenId
        updateChildrenScreenId(screenId);

        return this;
    }

    /**
     * Only cellX is mirrored to the children here; cellY is left to the base class.
     */
    @Override
    public ItemInfo setCellX(int x) {
        super.setCellX(x);

        // 更新包含的卡片的cellX
        updateChildrenCellX(x);

        return this;
    }

    /**
     * {@link ItemInfo#getSpanX()}。跨度，占用的横向格子数
     */
    @Override
    public int getSpanX() {
        return recalculateSpanX();
    }

    /**
     * 对spanX进行重新做一次校验
     */
    public int recalculateSpanX() {
        // Starts from the stored span and never writes the adjusted value back.
        int spanX = super.getSpanX();
        Launcher launcher = Launcher.getLauncher();
        // With no launcher the column count is unknown, so the stored span is returned unclamped.
        if (launcher == null) {
            Logger.err("ManualStackInfo", "recalculateSpanX, launcher is null, spanX = " + spanX);
            return spanX;
        }

        // Stacks of any other size keep their stored span.
        if (mCardSize == 2 || mCardSize == 3) {
            // 判定手动建新卡片堆叠组最终计算列数
            int numCols = CellNumCalculator.getInstance(launcher).getCellNumX();
            // Example: a stored span of 4 on a 5-column grid becomes 5, a span of 6 on a 4-column
            // grid becomes 4, and a span of 4 on 4 columns stays 4.
            if (spanX == 4 && numCols == 5) {
                spanX = 5;
            } else if (spanX > numCols) {
                spanX = numCols;
            }

        }
        return spanX;
    }

    /**
     * The spanX, spanY, cellX, cellY.
     *
     * @return the {@link GridCell} bean.
     */
    @Override
    @NonNull
    public GridCell getGridCell() {
        // Overrides the base spanX so grid placement uses the same clamped width as getSpanX.
        return super.getGridCell().setSpanX(getSpanX());
    }

    @Override
    public int getMinSpanX() {
        // The minimum width is forced to equal the current span, so the stack cannot be resized
        // narrower; mMinSpanX is updated as a side effect.
        int minSpanX = getSpanX();
        if (mMinSpanX != minSpanX) {
            mMinSpanX = minSpanX;
        }
        return mMinSpanX;
    }

    @Override
    public int getMinSpanY() {
        // Same rule for height, using the unadjusted getSpanY.
        int minSpanY = getSpanY();
        if (mMinSpanY != minSpanY) {
            mMinSpanY = minSpanY;
        }
        return mMinSpanY;
    }

    @Override
    public List<CardstyleItemInfo> getItemInfoList() {
        return mCardInfoList;
    }

    public int getManualStackSize() {
        return mCardSize;
    }

    /**
     * 标题是否支持多语言
     * @param isTitleSupportMutableLang boolean
     */
    public void setTitleSupportMutableLang(boolean isTitleSupportMutableLang) {
        mIsTitleSupportMutableLang = isTitleSupportMutableLang;
    }

    /**
     * 是否打开
     * @param isOpened 是否打开
     */
    public void setIsOpened(boolean isOpened) {
        mIsOpened = isOpened;
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    /**
     * Number of cards currently held, unlike getCardSize and getManualStackSize, which return the
     * size given to the constructor.
     */
    public int getCardCounts() {
        return mCardInfoList.size();
    }

    public void setManualStackGroup(ManualStackGroup manualStackGroup) {
        mManualStackGroup = manualStackGroup;
    }

    public ManualStackGroup getManualStackGroup() {
        return mManualStackGroup;
    }

    public int getCardSize() {
        return mCardSize;
    }

    /**
     * 添加卡片到当前手动建新卡片堆叠组中
     * @param cardInfoToAdd   要保存的卡片
     * @param isDragToBoardEdge    为true时，添加成功后更新卡片信息
     * @return boolean 是否添加成功
     */
    public boolean addCardInfo(CardstyleItemInfo cardInfoToAdd, boolean isDragToBoardEdge) {
        // Null and already present cards (matched with equals) are rejected with false, and the
        // list stays unchanged.
        if (cardInfoToAdd == null) {
            Logger.err("ManualStackInfo", "addCardInfo, cardInfoToAdd is null");
            return false;
        }

        if (mCardInfoList.contains(cardInfoToAdd)) {
            Logger.warn("ManualStackInfo", "addCardInfo, List contains cardInfoToAdd");
            return false;
        }

        boolean addedResult = mCardInfoList.add(cardInfoToAdd);
        if (addedResult) {
            // The card is flagged as stacked only after it is in the list.
            cardInfoToAdd.setIsInManualStack(true);
            // Extra card updates run only for drags to the board edge; add always passes false.
            if (isDragToBoardEdge) {
                ManualStackHelper.updateCardInfoForAddSuccess(cardInfoToAdd);
            }
        } else {
            Logger.warn("ManualStackInfo", "addCardInfo, failed, addedInfo = " + cardInfoToAdd);
        }

        return addedResult;
    }

    // 从手动建新卡片堆叠中移除卡片，并从数据库删除
    public boolean removeCardInfo(CardstyleItemInfo cardInfoToRemove) {
        if (cardInfoToRemove == null) {
            Logger.err("ManualStackInfo", "removeCardInfo, cardInfoToRemove is null");
            return false;
        }

        if (!mCardInfoList.contains(cardInfoToRemove)) {
            Logger.warn("ManualStackInfo", "removeCardInfo, mCardInfoList doesn't contain cardInfoToRemove");
            return false;
        }

        boolean removedResult = mCardInfoList.remove(cardInfoToRemove);
        if (removedResult) {
            cardInfoToRemove.setIsInManualStack(false);
            // Removal from the stack also deletes the card's stored record, using the current
            // launcher.
            ModelWriter.deleteItemFromDatabase(Launcher.getLauncher(), cardInfoToRemove);
        } else {
            Logger.warn("ManualStackInfo", "removeCardInfo, failed, removedInfo = " + cardInfoToRemove);
        }

        return removedResult;
    }

    /**
     * 添加卡片
     * @param cardstyleItemInfo 添加卡片信息
     */
    public void add(CardstyleItemInfo cardstyleItemInfo) {
        // The view is notified only when the data add succeeded, so a null or duplicate card
        // leaves both list and view untouched.
        if (!addCardInfo(cardstyleItemInfo, false)) {
            return;
        }

        if (mManualStack != null) {
            // onAdd runs before onItemsChanged, so the new card is in the view before it
            // refreshes.
            mManualStack.onAdd(cardstyleItemInfo);
            mManualStack.onItemsChanged();
        } else {
            // By this point the card is already in mCardInfoList even though the view was not
            // told.
            Logger.warn("ManualStackInfo", "add, mManualStack is null, May be initialization is not complete");
        }
    }

    /**
     * 从手动建新卡片堆叠到原始桌面
     * @param itemInfoOnManualStack itemInfoOnManualStack
     */
    public void addToOriginal(CardstyleItemInfo itemInfoOnManualStack) {
        // Reads the id before add's null check, so the argument must be non-null here.
        Logger.info("ManualStackInfo", "addToOriginal, Id = " + itemInfoOnManualStack.getId()
                + ", ItemInfo = " + itemInfoOnManualStack);
        add(itemInfoOnManualStack);
    }

    public void remove(CardstyleItemInfo cardstyleItemInfo) {
        if (cardstyleItemInfo == null) {
            Logger.err("ManualStackInfo", "remove, cardstyleItemInfo is null");
            return;
        }

        if (mManualStack == null) {
            Logger.err("ManualStackInfo", "remove, mManualStack is null");
            return;
        }

        // Only the view is notified; list removal and database deletion happen in removeCardInfo.
        mManualStack.onRemove(cardstyleItemInfo);
        mManualStack.onItemsChanged();
    }

    public void remove(List<CardstyleItemInfo> removedInfoList) {
        // A null or empty list is rejected before the view is touched.
        if (CollectionUtil.isListEmpty(removedInfoList)) {
            Logger.err("ManualStackInfo", "remove, removedInfoList is empty");
            return;
        }

        if (mManualStack == null) {
            Logger.err("ManualStackInfo", "remove, mManualStack is null");
            return;
        }

        mManualStack.onRemove(removedInfoList);
        mManualStack.onItemsChanged();
    }

    public ManualStack getManualStack() {
        // Reads the view from the bound group, not from mManualStack, so it returns null until a
        // group is set.
        if (mManualStackGroup != null) {
            return mManualStackGroup.getManualStack();
        }
        return null;
    }

    public void setManualStack(ManualStack manualStack) {
        this.mManualStack = manualStack;
    }

    /**
     * the count limit of cards.
     */
    public int getCountLimit() {
        return mCountLimit;
    }

    public ManualStackExpandGroup getManualStackExpandGroup() {
        return mManualStackExpandGroup;
    }

    public void setManualStackExpandGroup(ManualStackExpandGroup manualStackGroupExpand) {
        this.mManualStackExpandGroup = manualStackGroupExpand;
    }

    /**
     * Set whether the manual stack group needs to be deleted when the drop is completed.
     * @param deleteNeedBeSuppressed value passed to the expand group.
     */
    public void setIsNeedDeleteMSGWhenDropCompleted(boolean deleteNeedBeSuppressed) {
        // Forwarded to the expand group; without one the call is logged and dropped.
        if (mManualStackExpandGroup == null) {
            Logger.err("ManualStackInfo", "setIsNeedDeleteMSGWhenDropCompleted, mManualStackExpandGroup is null");
            return;
        }

        mManualStackExpandGroup.setIsNeedDeleteMSGWhenDropCompleted(deleteNeedBeSuppressed);
    }

    /**
     * Get deletion emergency brake attribute.
     * @return true if delete need be suppressed, otherwise false.
     */
    public boolean isMSGDeleteNeedBeSuppressed() {
        // Defaults to false, so deletion is not suppressed when no expand group is bound.
        boolean result = false;
        if (mManualStackExpandGroup != null) {
            result = mManualStackExpandGroup.isDeleteNeedBeSuppressed();
        }
        return result;
    }

    /**
     *  Set deletion emergency brake attribute.
     * @param deleteNeedBeSuppressed true if delete need be suppressed, otherwise false.
     */
    public void setIsMSGDeleteNeedBeSuppressed(boolean deleteNeedBeSuppressed) {
        if (mManualStackExpandGroup == null) {
            Logger.err("ManualStackInfo", "setIsManualStackGroupDeleteNeedBeSuppressed, mManualStackExpandGroup is null");
            return;
        }

        // Only takes effect once an expand group has been set with setManualStackExpandGroup.
        mManualStackExpandGroup.setIsDeleteNeedBeSuppressed(deleteNeedBeSuppressed);
    }

    public void resetManualStackExpandGroupScale() {
        if (mManualStackExpandGroup == null) {
            Logger.err("ManualStackInfo", "resetManualStackExpandGroupScale, mManualStackExpandGroup is null");
            return;
        }

        // Forwarded to the expand group's resetScale; without one the call is logged and does
        // nothing.
        mManualStackExpandGroup.resetScale();
    }
}
