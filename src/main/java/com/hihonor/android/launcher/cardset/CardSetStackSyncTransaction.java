/*
 * Carries the state of one card-stack sync: where it came from, which stage it has reached, the
 * cards waiting to be shown, the stack items present when it began, and lists of items to remove
 * or to build. initTransaction fills the cards and stack list and stamps the start time.
 * updateStackSyncStage then advances the stage until interrupt is called, after which stage
 * updates are refused. Every field is public, so callers can also read or write the state
 * directly.
 */
package com.hihonor.android.launcher.cardset;

import android.os.SystemClock;

import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;

import java.util.List;

/**
 * 卡片栈事务同步
 *
 */
public class CardSetStackSyncTransaction {
    @CardConst.StackSyncType
    public int mStackSyncType; // 数据来源

    @CardConst.StackSyncStage
    public int mStackSyncStage; // 当前同步阶段

    /**
     * Stays 0 until initTransaction succeeds, then holds the uptime at that moment, which is
     * unaffected by wall-clock changes.
     */
    public long mTransactionTs; // 初始化事务变量，记录时间

    /**
     * In this class it is set by interrupt and cleared only in the constructor, so clear does not
     * undo an interrupt.
     */
    public boolean mInterrupt;

    public List<StackItem> mStackItemList; // 栈上所有的卡片

    /**
     * 待显示的卡片列表数据
     */
    public List<IBaseCardSetItem> mPrepareDisplayCards;

    /**
     * 待从卡片栈中移除的卡片列表
     */
    public List<StackItem> mUnhandledStackItemList;

    public List<StackItem> mConstructStackItemList; // 待构建的卡片

    /**
     * 构造方法
     *
     * @param stackSyncType 更新来源
     */
    public CardSetStackSyncTransaction(@CardConst.StackSyncType int stackSyncType) {
        mTransactionTs = 0L;
        mStackItemList = null;
        mPrepareDisplayCards = null;
        mConstructStackItemList = null;
        mInterrupt = false;
        mStackSyncType = stackSyncType;
        // Sync type 4 starts with the default card list, so getPrepareDisplayCards returns that
        // list even before initTransaction runs.
        if (stackSyncType == 4) {
            // 默认入口：先默认一下数据
            mPrepareDisplayCards = WisdomCardSetManager.DEFAULT_CARD_SET_LIST;
        }
        mInterrupt = false;
    }

    /**
     * Resets only the stage to 0; the lists, the timestamp and the interrupt flag are kept.
     */
    public void clear() {
        mStackSyncStage = 0;
    }

    /**
     * 初始化事务变量，记录时间
     *
     * @param newCards  新增加的卡片
     * @param stackList 当前卡片栈上的所有卡片
     * @return boolean 初始化是否成功标识
     */
    public boolean initTransaction(
            List<IBaseCardSetItem> newCards, List<StackItem> stackList) {
        // On an empty card list no field changes, so a type 4 transaction keeps its default cards
        // and a zero timestamp.
        if (CollectionUtil.isListEmpty(newCards)) {
            return false;
        } else {
            mPrepareDisplayCards = newCards;
            mStackItemList = stackList;
            mTransactionTs = SystemClock.uptimeMillis();
            return true;
        }
    }

    @CardConst.StackSyncType
    public int getStackSyncType() {
        return mStackSyncType;
    }

    public boolean isEmpty() {
        return getPrepareDisplayCards() == null || getPrepareDisplayCards().isEmpty();
    }

    /**
     * 获得待显示的卡片列表
     *
     * @return List<IBaseCardSetItem> 待显示的卡片列表
     */
    public List<IBaseCardSetItem> getPrepareDisplayCards() {
        return mPrepareDisplayCards;
    }

    /**
     * 更新阶段
     *
     * @param stage 新阶段
     * @return 是否更新成功
     */
    public boolean updateStackSyncStage(@CardConst.StackSyncStage int stage) {
        // Once interrupted the stage is frozen, and false means the stage was left unchanged.
        if (isInterrupt()) {
            return false;
        } else {
            mStackSyncStage = stage;
            return true;
        }
    }

    @CardConst.StackSyncStage
    public int getStackSyncStage() {
        return mStackSyncStage;
    }

    public void interrupt() {
        mInterrupt = true;
    }

    public boolean isInterrupt() {
        return mInterrupt;
    }

    public void setUnhandledStackItemList(List<StackItem> unhandledStackItemList) {
        mUnhandledStackItemList = unhandledStackItemList;
    }

    public List<StackItem> getUnhandledStackItemList() {
        return mUnhandledStackItemList;
    }

    public long getTransactionTs() {
        return mTransactionTs;
    }

    public void setConstructStackItemList(List<StackItem> constructStackItemList) {
        mConstructStackItemList = constructStackItemList;
    }
}
