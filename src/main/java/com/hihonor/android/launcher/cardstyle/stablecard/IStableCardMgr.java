package com.hihonor.android.launcher.cardstyle.stablecard;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.model.bean.CardCell;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.List;
import java.util.Map;

/**
 * on one screen stable/fixed card management
 *
 */
public interface IStableCardMgr {
    /**
     * hold on the operation to get one card id for stable card
     *
     * @param cardstyleItemInfo a cardstyle item info
     * @param cardCell a card cell
     * @return the card added result
     */
    int addCardToScreen(CardstyleItemInfo cardstyleItemInfo, CardCell cardCell);

    /**
     * hold on operation to get one card for stable card
     *
     * @param appWidgetProviderInfo an app widget provider component name
     * @param cardCell a card cell
     * @return the card added info
     */
    Bundle addCardToScreen(ComponentName appWidgetProviderInfo, CardCell cardCell);

    /**
     * hold on operation to get one card for stable card
     *
     * @param serviceCardInfo a service card info
     * @param cardCell a card cell
     * @return the card added result
     */
    Bundle addCardToScreen(ServiceCardInfo serviceCardInfo, CardCell cardCell);

    /**
     * hold on operation to get one card for stable card to show anim
     *
     * @param appWidgetProviderInfo an app widget provider component name
     * @param v the add view
     * @param gridCell a grid cell
     */
    void addCardToScreenWithAnim(ComponentName appWidgetProviderInfo, View v, GridCell gridCell);

    /**
     * hold on operation to get one card for stable card to show anim
     *
     * @param serviceCardInfo a service card info
     * @param v the add view
     * @param cell the CellInfo of the add card
     */
    void addCardToScreenWithAnim(ServiceCardInfo serviceCardInfo, View v, GridCell cell);

    /**
     * hold on operation to get one card for stable card to show anim
     *
     * @param cardstyleItemInfo a cardstyle item info
     * @param v the add view
     * @param gridCell a grid cell
     */
    void addCardToScreenWithAnim(CardstyleItemInfo cardstyleItemInfo, View v, GridCell gridCell);

    /**
     * try refresh card size
     *
     */
    void tryRefreshCardSize();

    /**
     * add one key lock desktop widget
     *
     * @param cardInfo card info including page and coordinate and so on
     * @return the result of adding one card
     */
    Bundle addOneKeyLockScreenToScreen(CardInfo cardInfo);

    /**
     * add multiple cards to launcher
     *
     * @param appWidgetInfo the widget infos to be added
     * @param appWidgetId the item infos with their widget ids
     * @param needAnim whether to show anim
     * @return the result of adding the cards
     */
    Bundle addMultiCardsToLauncher(Map<Integer, Bundle> appWidgetInfo, Map<CardstyleItemInfo, Integer> appWidgetId, boolean needAnim);

    /**
     * add CardstyleItemInfo to memory
     *
     * @param cardstyleItemInfo a cardstyle item info
     */
    void addItemInfoMemory(CardstyleItemInfo cardstyleItemInfo);

    /**
     * remove CardstyleItemInfo from memory
     *
     * @param cardstyleItemInfo a cardstyle item info
     */
    void removeItemInfoMemory(CardstyleItemInfo cardstyleItemInfo);

    /**
     * get the host widget infos
     *
     * @return the host widget infos
     */
    List<CardstyleItemInfo> getHostWidgetInfos();

    /**
     * re-apply ui
     *
     * @param isRefresh the decision for letting application reload data to refresh
     */
    void reApplyUi(boolean isRefresh);

    /**
     * clear the stable card
     *
     */
    void clear();

    /**
     * on stop
     *
     */
    void onStop();

    /**
     * on resume
     *
     */
    void onResume();
}
