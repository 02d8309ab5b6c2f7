/*
 * Declares the operations a card-set stack strategy supplies to its caller: reading the current
 * master cards and the cards displayed for a data fetch, removing stack items by item list,
 * package or invalid ad, replacing or recreating items, and building StackItem objects from
 * IBaseCardSetItem data plus a CardSetViewPrepareResult. Several removal and check methods hand
 * back a list of IBaseCardSetItem rather than returning nothing.
 */
package com.hihonor.android.launcher.cardset.model;

import com.hihonor.android.launcher.cardset.CardSetViewPrepareResult;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;

import java.util.List;

public interface ICardSetStackOperateStrategy {
    List<IBaseCardSetItem> fetchCurrentMasterCardList();

    List<IBaseCardSetItem> displayedCards4FetchData();

    void replaceJsCardStackItem();

    void removeStackViewByStackItem(List<StackItem> stackItem);

    void onTrimMemoryStackItem();

    void replaceTrimMemoryStackItem();

    List<IBaseCardSetItem> removeStackViewByPackage(String pkgName);

    void replacePocketCard(List<StackItem> stackItem);

    void recreatePocketCard(List<StackItem> stackItem);

    List<IBaseCardSetItem> removeStackViewByInvalidAd();

    List<IBaseCardSetItem> checkCardVersionHigherThanQuick();

    List<StackItem> getDisplayedStackItems();

    StackItem constructStackItem(IBaseCardSetItem baseCardSetItem, CardSetViewPrepareResult data);

    List<StackItem> constructStackItemList(List<IBaseCardSetItem> availableCardList,
            CardSetViewPrepareResult data,
            int horizontalMasterCardNum);
}
