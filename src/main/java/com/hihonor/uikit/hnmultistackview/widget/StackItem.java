/*
 * Groups one master card with at most one second card, held either in the dependent slot or in the
 * parallel slot, plus an optional sleeve container. The linking constructors and setOtherCardView
 * go through configureCards, which picks the slot, gives each card a stacking strategy object
 * based on whether the master is a big-base, base, dependent or parallel card, and can link the
 * two cards to each other through setOtherItemView. The constructor taking the extra flag only
 * fills the slots. positionArray holds one stack position for single and big-base items and two
 * otherwise, shifted together by offsetPositions. equals and hashCode use only the master card id,
 * while isSameStack also compares the depend flag and the second card.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnOneCardSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnTwoCardsSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackBaseBigMainStrategy;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackBaseCombineMainStrategy;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackBaseMainStrategy;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackBaseSecondaryStrategy;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackDependentMainStrategy;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackDependentSecondaryStrategy;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackParallelMainStrategy;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackParallelSecondaryStrategy;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackSingleEventStrategy;

import java.util.Arrays;

/**
 * StackItem：堆叠卡片项，保存主卡片及其从属卡片或平行卡片
 */
public class StackItem {
    /**
     * 位置数组大小
     */
    private static final int POSITION_ARRAY_SIZE = 2;

    /**
     * StackItem：卡片堆叠tag
     */
    private static final String TAG = "StackItem";

    /**
     * hashCode here is the master id's hash, so two items with the same master print the same
     * number.
     */
    @NonNull
    @Override
    public String toString() {
        return "StackItem [" + hashCode() + " mIsDepend " + isDepend + " mIsBigBaseLayout " + bigBaseLayout
            + " mPositionArray" + Arrays.toString(positionArray)
            + " Master " + (mMasterCardView == null ? "null" : mMasterCardView.toString())
            + " Dependent " + (mDependentCardView == null ? "null" : mDependentCardView.toString())
            + " Parallel " + (mParallelCardView == null ? "null" : mParallelCardView.toString()) + " ]";
    }

    /**
     * 卡片更新时的动画模式
     */
    private int cardUpdateAnimType = 0;

    /**
     * 是否为大基类布局
     */
    private boolean bigBaseLayout = false;

    /**
     * 主卡片HnStackViewItemView对象
     */
    HnStackViewItemView mMasterCardView;

    /**
     * 从属卡片HnStackViewItemView对象
     */
    HnStackViewItemView mDependentCardView;

    /**
     * 平行卡片HnStackViewItemView对象
     */
    HnStackViewItemView mParallelCardView;

    /**
     * 卡片所加入到堆叠的位置
     */
    int[] positionArray;

    /**
     * 卡片是否是附属卡
     */
    boolean isDepend;

    /**
     * 袖珍布局的容器View
     */
    private HnSleeveContainerView mSleeveContainerView;

    /**
     * StackItem
     *
     * @param masterCardView 主卡片HnStackViewItemView对象
     */
    public StackItem(HnStackViewItemView masterCardView) {
        // masterCardView must be non-null because it is dereferenced below; a single card gets one
        // position slot, its link to another card is cleared and it uses the single-event
        // strategy.
        mMasterCardView = masterCardView;
        positionArray = new int[1];
        masterCardView.setOtherItemView(null);
        mMasterCardView.setStackStrategy(new HnStackSingleEventStrategy());
    }

    /**
     * StackItem
     *
     * @param masterCardView masterCardView
     * @param otherCardView otherCardView
     * @param isDepend isDepend
     * @param linkContainer linkContainer
     */
    public StackItem(HnStackViewItemView masterCardView, HnStackViewItemView otherCardView, boolean isDepend,
        boolean linkContainer) {
        mMasterCardView = masterCardView;
        configureCards(otherCardView, isDepend, linkContainer);
    }

    /**
     * Shared by the linking constructors and setOtherCardView; each call allocates a new
     * positionArray, so any earlier positions reset to 0.
     */
    private void configureCards(HnStackViewItemView otherCardView, boolean isDepend, boolean linkContainer) {
        // The master's own big-base flag wins over isDepend and linkContainer: the second card
        // goes in the dependent slot but is exposed only by getSmallWeatherCardView, one position
        // is kept and the cards are not linked.
        if (mMasterCardView.isBigBaseLayout()) {
            bigBaseLayout = true;
            mMasterCardView.setStackStrategy(new HnStackBaseBigMainStrategy());
            positionArray = new int[1];
            mDependentCardView = otherCardView;
            // With no second card the master keeps the big-main strategy, and the method stops
            // after logging, leaving isDepend unchanged.
            if (otherCardView == null) {
                HnLogger.error(TAG, "mDependentCardView is null when isBigBaseLayout!");
                return;
            }
            otherCardView.setStackStrategy(new HnStackBaseSecondaryStrategy());
        } else {
            positionArray = new int[POSITION_ARRAY_SIZE];
            this.isDepend = isDepend;
            // A base master always puts the second card in the dependent slot and marks it
            // mIsLeftBaseCard, whatever isDepend says; a health card gets the base-main strategy,
            // and the last branch gives the combine strategy. These branches dereference
            // otherCardView, so it must be non-null here.
            if (mMasterCardView.isBaseCard()) {
                if (mMasterCardView.isHealthCard()) {
                    mDependentCardView = otherCardView;
                    mMasterCardView.setStackStrategy(new HnStackBaseMainStrategy());
                    mDependentCardView.setStackStrategy(new HnStackBaseSecondaryStrategy());
                    mDependentCardView.mIsLeftBaseCard = true;
                } else if (mMasterCardView.isBigBaseLayout()) {
                    positionArray = new int[1];
                    mDependentCardView = otherCardView;
                    mMasterCardView.setStackStrategy(new HnStackBaseBigMainStrategy());
                    mDependentCardView.setStackStrategy(new HnStackBaseSecondaryStrategy());
                    mDependentCardView.mIsLeftBaseCard = true;
                    bigBaseLayout = true;
                    linkContainer = false; // 防止联动
                } else {
                    mDependentCardView = otherCardView;
                    mMasterCardView.setStackStrategy(new HnStackBaseCombineMainStrategy());
                    mDependentCardView.setStackStrategy(new HnStackBaseSecondaryStrategy());
                    mDependentCardView.mIsLeftBaseCard = true;
                }
            } else if (isDepend) {
                mDependentCardView = otherCardView;
                mMasterCardView.setStackStrategy(new HnStackDependentMainStrategy());
                mDependentCardView.setStackStrategy(new HnStackDependentSecondaryStrategy());
            } else {
                mParallelCardView = otherCardView;
                mMasterCardView.setStackStrategy(new HnStackParallelMainStrategy());
                mParallelCardView.setStackStrategy(new HnStackParallelSecondaryStrategy());
            }
            // Links are set in both directions; with a null second card the master's link is set
            // to null.
            if (linkContainer) {
                mMasterCardView.setOtherItemView(otherCardView);
                if (otherCardView != null) {
                    otherCardView.setOtherItemView(mMasterCardView);
                }
            }
        }
    }

    /**
     * StackItem
     *
     * @param masterCardView masterCardView
     * @param sleeveContainerView sleeveContainerView
     */
    public StackItem(HnStackViewItemView masterCardView, HnOneCardSleeveContainerView sleeveContainerView) {
        // Single-card setup runs first, then the sleeve container is attached.
        this(masterCardView);
        setSleeveContainerView(sleeveContainerView);
    }

    /**
     * StackItem
     *
     * @param masterCardView masterCardView
     * @param dependentCardView dependentCardView
     * @param isDepend isDepend
     */
    public StackItem(HnStackViewItemView masterCardView, HnStackViewItemView dependentCardView, boolean isDepend) {
        // Always links the two cards by passing linkContainer as true.
        this(masterCardView, dependentCardView, isDepend, true);
    }

    /**
     * StackItem
     *
     * @param masterCardView masterCardView
     * @param dependentCardView dependentCardView
     * @param isDepend isDepend
     * @param sleeveContainerView sleeveContainerView
     */
    public StackItem(HnStackViewItemView masterCardView, HnStackViewItemView dependentCardView, boolean isDepend,
        HnSleeveContainerView sleeveContainerView) {
        this(masterCardView, dependentCardView, isDepend);
        setSleeveContainerView(sleeveContainerView);
    }

    /**
     * StackItem
     *
     * @param masterCardView masterCardView
     * @param dependentCardView dependentCardView
     * @param isDepend isDepend
     * @param linkContainer linkContainer
     * @param sleeveContainerView sleeveContainerView
     */
    public StackItem(HnStackViewItemView masterCardView, HnStackViewItemView dependentCardView, boolean isDepend,
        boolean linkContainer, HnTwoCardsSleeveContainerView sleeveContainerView) {
        this(masterCardView, dependentCardView, isDepend, linkContainer);
        setSleeveContainerView(sleeveContainerView);
    }

    /**
     * StackItem，只保存卡片引用，不设置卡片策略和联动
     *
     * @param masterCardView masterCardView
     * @param dependentCardView dependentCardView
     * @param isDepend isDepend
     * @param linkContainer linkContainer
     * @param sleeveContainerView sleeveContainerView
     * @param flag 区分构造函数的标志位，未使用
     */
    public StackItem(HnStackViewItemView masterCardView, HnStackViewItemView dependentCardView, boolean isDepend,
        boolean linkContainer, HnTwoCardsSleeveContainerView sleeveContainerView, boolean flag) {
        // Stores references only: the cards keep whatever strategies and links they already had.
        mMasterCardView = masterCardView;
        configureCardsLite(dependentCardView, isDepend, linkContainer);
        setSleeveContainerView(sleeveContainerView);
    }

    /**
     * Slot choice follows configureCards without the big-base case: base masters and dependent
     * cards use the dependent slot, all others the parallel slot, and two positions are always
     * allocated.
     */
    private void configureCardsLite(HnStackViewItemView otherCardView, boolean isDepend, boolean linkContainer) {
        positionArray = new int[POSITION_ARRAY_SIZE];
        this.isDepend = isDepend;
        if (mMasterCardView.isBaseCard()) {
            mDependentCardView = otherCardView;
        } else if (isDepend) {
            mDependentCardView = otherCardView;
        } else {
            mParallelCardView = otherCardView;
        }
    }

    /**
     * Only master ids are compared, so items whose second cards differ are still equal; if this
     * item's master or its id is null, or the other item has no master, the result is false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof StackItem)) {
            return false;
        }
        StackItem item = (StackItem) obj;
        if (mMasterCardView == null || mMasterCardView.getHnStackViewItemViewId() == null
            || item.getMasterCardView() == null) {
            HnLogger.warning(TAG, "equals: mMasterCardView.getHnStackViewItemViewId() is null");
            return false;
        }
        return TextUtils.equals(mMasterCardView.getHnStackViewItemViewId(),
            item.getMasterCardView().getHnStackViewItemViewId());
    }

    /**
     * 以主卡片ID计算哈希值
     */
    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and an item without an id falls back to the
        // identity hash.
        if (mMasterCardView == null || mMasterCardView.getHnStackViewItemViewId() == null) {
            return super.hashCode();
        }
        return mMasterCardView.getHnStackViewItemViewId().hashCode();
    }

    /**
     * getCardUpdateAnimType
     *
     * @return int
     */
    public int getCardUpdateAnimType() {
        return cardUpdateAnimType;
    }

    /**
     * getDependentCardView
     *
     * @return HnStackViewItemView
     */
    public HnStackViewItemView getDependentCardView() {
        // In big-base layout the dependent slot is hidden here and returned by
        // getSmallWeatherCardView instead; setBigBaseLayout changes which getter exposes it
        // without reassigning strategies.
        if (bigBaseLayout) {
            return null;
        }
        return mDependentCardView;
    }

    /**
     * getMasterCardView
     *
     * @return HnStackViewItemView
     */
    public HnStackViewItemView getMasterCardView() {
        return mMasterCardView;
    }

    /**
     * getParallelCardView
     *
     * @return HnStackViewItemView
     */
    public HnStackViewItemView getParallelCardView() {
        return mParallelCardView;
    }

    /**
     * getSecondaryCardView
     *
     * @return HnStackViewItemView
     */
    public HnStackViewItemView getSecondaryCardView() {
        // The parallel slot is preferred when both slots are filled; big-base items never report a
        // secondary card.
        if (isBigBaseLayout()) {
            return null;
        }
        HnStackViewItemView dependentCardView = null;
        if (mParallelCardView != null) {
            dependentCardView = mParallelCardView;
        } else if (mDependentCardView != null && !bigBaseLayout) {
            dependentCardView = mDependentCardView;
        }
        return dependentCardView;
    }

    /**
     * getSleeveContainerView
     *
     * @return HnSleeveContainerView
     */
    public HnSleeveContainerView getSleeveContainerView() {
        return mSleeveContainerView;
    }

    /**
     * getSmallWeatherCardView
     *
     * @return HnStackViewItemView
     */
    public HnStackViewItemView getSmallWeatherCardView() {
        if (!isBigBaseLayout()) {
            return null;
        }
        return mDependentCardView;
    }

    /**
     * hasSecondaryCardView
     *
     * @return boolean
     */
    public boolean hasSecondaryCardView() {
        if (isBigBaseLayout()) {
            return false;
        }
        return getSecondaryCardView() != null;
    }

    /**
     * isBigBaseLayout
     *
     * @return boolean
     */
    public boolean isBigBaseLayout() {
        return bigBaseLayout;
    }

    /**
     * 卡片是否是附属卡
     *
     * @return boolean 卡片是否是附属卡
     */
    public boolean isDepend() {
        return isDepend;
    }

    /**
     * 判断masterCardView id是否相同
     *
     * @param item StackItem
     * @return boolean
     */
    public boolean isMasterCardViewIdEquals(StackItem item) {
        // Same id comparison as equals, but typed for StackItem, logged at info level and false
        // for a null item.
        if (item == null) {
            return false;
        }
        if (mMasterCardView == null || mMasterCardView.getHnStackViewItemViewId() == null
            || item.getMasterCardView() == null) {
            HnLogger.info(TAG, "isMasterCardViewIdEquals: getHnStackViewItemViewId() may null");
            return false;
        }
        return TextUtils.equals(mMasterCardView.getHnStackViewItemViewId(),
            item.getMasterCardView().getHnStackViewItemViewId());
    }

    /**
     * setBigBaseLayout
     *
     * @param bigBaseLayout bigBaseLayout
     */
    public void setBigBaseLayout(boolean bigBaseLayout) {
        this.bigBaseLayout = bigBaseLayout;
    }

    /**
     * setCardUpdateAnimType
     *
     * @param cardUpdateAnimType int
     */
    public void setCardUpdateAnimType(int cardUpdateAnimType) {
        this.cardUpdateAnimType = cardUpdateAnimType;
    }

    /**
     * setOtherCardView
     *
     * @param otherCardView HnStackViewItemView
     * @param isDepend boolean
     */
    public void setOtherCardView(HnStackViewItemView otherCardView, boolean isDepend) {
        // Re-runs configureCards with linking on, which reallocates positionArray, putting
        // positions back to 0, and assigns the strategies again.
        configureCards(otherCardView, isDepend, true);
    }

    /**
     * setSleeveContainerView
     *
     * @param sleeveContainerView HnSleeveContainerView
     */
    public void setSleeveContainerView(HnSleeveContainerView sleeveContainerView) {
        mSleeveContainerView = sleeveContainerView;
    }

    /**
     * 将堆叠中的位置整体偏移
     *
     * @param increment int
     */
    public void offsetPositions(int increment) {
        // Adds the same increment to every stored position: [3, 4] shifted by 2 becomes [5, 6],
        // and a negative increment shifts back.
        for (int i = 0; i < positionArray.length; i++) {
            positionArray[i] += increment;
        }
    }

    /**
     * isSameStack
     *
     * @param stackItem StackItem
     * @return boolean
     */
    public boolean isSameStack(StackItem stackItem) {
        // stackItem must be non-null because it is dereferenced without a check.
        if (mMasterCardView == null || mMasterCardView.getHnStackViewItemViewId() == null
            || stackItem.getMasterCardView() == null) {
            HnLogger.warning(TAG, "equals: mMasterCardView.getHnStackViewItemViewId() is null");
            return false;
        }
        if (!TextUtils.equals(mMasterCardView.getHnStackViewItemViewId(),
            stackItem.getMasterCardView().getHnStackViewItemViewId())) {
            return false;
        }
        // Beyond the master id, the depend flag must match and both items must agree on having a
        // secondary card; when both have one, their ids are compared, so a master with parallel
        // card X and the same master with parallel card Y are different stacks.
        if (stackItem.isDepend != isDepend) {
            return false;
        }
        if (stackItem.hasSecondaryCardView() != hasSecondaryCardView()) {
            return false;
        }
        if (stackItem.hasSecondaryCardView() && hasSecondaryCardView()) {
            if (stackItem.getSecondaryCardView() == null || getSecondaryCardView() == null) {
                return false;
            }
            return TextUtils.equals(stackItem.getSecondaryCardView().getHnStackViewItemViewId(),
                getSecondaryCardView().getHnStackViewItemViewId());
        }
        return true;
    }

}
