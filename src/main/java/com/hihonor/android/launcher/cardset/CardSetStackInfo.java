/*
 * Model for one card-set stack, built around its host LauncherAppWidgetInfo. The constructor links
 * the widget info back to this object, creates the stack operator and drag state that live as long
 * as it, and registers a CardSetVisibleImp lifecycle observer. init lazily creates the indicator
 * view, and cleanup tears down the operator and drops that view. The host widget id is read live
 * from the widget info.
 */
package com.hihonor.android.launcher.cardset;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.cardset.fetchdata.CardSetVisibleImp;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.widget.LauncherLifecycleObserverMgr;

/**
 * CardSet的容器pojo数据
 *
 */
public class CardSetStackInfo extends ItemInfo {
    public final LauncherAppWidgetInfo mHostWidgetInfo;

    @NonNull
    public final CardSetStackOperator mStackOperator;

    public final CardSetDragState mCardDragState;

    @Nullable
    public HnIndicatorCardSetView mIndicatorCardSetView;

    public boolean isCalendarUninstalled = false;

    public CardSetStackInfo(@NonNull LauncherAppWidgetInfo hostWidgetInfo) {
        super(hostWidgetInfo);
        this.mHostWidgetInfo = hostWidgetInfo;
        mHostWidgetInfo.setCardSetStackInfo(this);
        this.mStackOperator = new CardSetStackOperator(hostWidgetInfo);
        this.mCardDragState = new CardSetDragState();
        // A new CardSetVisibleImp is added under the "CARD_SET_BUSINESS_ID" key on every
        // construction.
        LauncherLifecycleObserverMgr.getInstance().
                addObserver("CARD_SET_BUSINESS_ID", new CardSetVisibleImp());
    }

    /**
     * 初始化
     */
    public void init() {
        // Created only once; later calls keep the existing view until cleanup or
        // setIndicatorCardSetView replaces it, and the context is whatever Launcher.getLauncher()
        // returns at that moment.
        if (mIndicatorCardSetView == null) {
            mIndicatorCardSetView = new HnIndicatorCardSetView(Launcher.getLauncher(), mHostWidgetInfo);
        }
    }

    public HnIndicatorCardSetView getIndicatorCardSetView() {
        return mIndicatorCardSetView;
    }

    public void setIndicatorCardSetView(HnIndicatorCardSetView indicatorCardSetView) {
        mIndicatorCardSetView = indicatorCardSetView;
    }

    /**
     * 清理
     */
    public void cleanup() {
        mStackOperator.cleanup();
        // After cleanup, the next init call builds a new indicator view; the operator and drag
        // state are kept.
        mIndicatorCardSetView = null;
    }

    public int getHostWidgetId() {
        return mHostWidgetInfo.appWidgetId;
    }

    public CardSetStackOperator getCardSetOperator() {
        return mStackOperator;
    }

    public CardSetDragState getCardDragState() {
        return mCardDragState;
    }

    /**
     * 获取对应的widget
     *
     * @return widget
     */
    public LauncherAppWidgetInfo getHostWidgetInfo() {
        return mHostWidgetInfo;
    }

    /**
     * 设置是否卸载了日历
     *
     * @param value 是否卸载了日历
     */
    public void setCalendarUninstalled(boolean value) {
        isCalendarUninstalled = value;
    }

    /**
     * 是否卸载了日历
     *
     * @return 是否卸载了日历
     */
    public boolean isCalendarUninstalled() {
        return isCalendarUninstalled;
    }
}
