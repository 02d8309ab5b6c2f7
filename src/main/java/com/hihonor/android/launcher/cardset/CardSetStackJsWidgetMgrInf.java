package com.hihonor.android.launcher.cardset;

import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;

import java.util.Collection;
import java.util.List;

/**
 * CardSetStackJsWidgetMgrInf
 *
 */
public interface CardSetStackJsWidgetMgrInf {
    /**
     * get cached card style items
     *
     * @return cached card style items
     */
    Collection<CardstyleItemInfo> getCardStyleItems();

    /**
     * hide all js card from map
     */
    void hideAllJsCards();

    /**
     * call show or hide js card
     *
     * @param item item
     * @param isShow is show,true show,false hide
     */
    void callShowOrHideJsCard(IBaseCardSetItem item, boolean isShow);

    /**
     * add item to map
     *
     * @param cardSetItem cardSetItem
     * @param cardstyleItemInfo card item info
     */
    void addItem(IBaseCardSetItem cardSetItem, final CardstyleItemInfo cardstyleItemInfo);

    /**
     * remove all items from map
     */
    void removeAllItems();

    /**
     * handle js and widget sync finish
     *
     * @param list list
     */
    void handleJsAndWidgetSyncFinish(List<IBaseCardSetItem> list);

    /**
     * handle js card or widget has been deleted
     *
     * @param list deleted items
     */
    void handleJsAndWidgetDeleted(List<IBaseCardSetItem> list);

    /**
     * handle widget  be deleted
     *
     * @param iBaseCardSetItem IBaseCardSetItem
     */
    void handleWidgetDeleted(IBaseCardSetItem iBaseCardSetItem);

    /**
     * on pause to clear cache data
     */
    void onPause();
}
