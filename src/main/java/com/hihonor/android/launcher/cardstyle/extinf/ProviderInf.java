package com.hihonor.android.launcher.cardstyle.extinf;

import android.os.Bundle;

import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.List;

/**
 * 功能描述 : 桌面对服务卡片中心提供的卡片接口, LauncherProvider.call 转到 {@link #call}
 */
public interface ProviderInf {
    /**
     * Adds several service cards at once.
     *
     * @param caller the calling side
     * @param serviceCardInfos cards to add
     * @param locationType where the cards go
     * @param isFromPushService whether the request comes from the push service
     * @return result bundle with "resultCode"
     */
    Bundle addMultiCardsToLauncher(int caller, List<ServiceCardInfo> serviceCardInfos, int locationType,
            boolean isFromPushService);

    /**
     * Adds one service card.
     *
     * @param caller the calling side
     * @param isFromPushService whether the request comes from the push service
     * @param serviceCardInfo card to add
     * @return result bundle with "result" and "widget_id"
     */
    Bundle addCardToLauncher(int caller, boolean isFromPushService, ServiceCardInfo serviceCardInfo);

    /**
     * Card usage record as json.
     *
     * @param maxNum most records
     * @param timestamp records after this time
     * @return bundle with "cardUsageRecord"
     */
    Bundle getCardUsageRecord(int maxNum, String timestamp);

    /**
     * Moves the workspace to a card, or shows where it would be added.
     *
     * @param extra request
     * @return result bundle
     */
    Bundle jumpToAddCard(Bundle extra);

    /**
     * Removes one card usage record.
     *
     * @param serviceId service id
     * @param cardId card id
     * @return result bundle
     */
    Bundle removeCardUsageRecord(String serviceId, String cardId);

    /**
     * Dispatches a provider call by method name.
     *
     * @param method method name
     * @param extras arguments
     * @return result bundle, or null
     */
    Bundle call(String method, Bundle extras);

    /**
     * Whether a card stack of the card's kind is on the desktop.
     *
     * @param serviceCardInfo card
     * @return bundle with "result"
     */
    Bundle isCardStackAdded(ServiceCardInfo serviceCardInfo);

    /**
     * Looks up which of the cards are on the desktop.
     *
     * @param caller the calling side
     * @param serviceCardInfoList cards
     * @return result bundle
     */
    Bundle queryItemInfoInLauncher(int caller, List<ServiceCardInfo> serviceCardInfoList);

    /**
     * Whether the clone guard must be shown.
     *
     * @return result bundle, or null
     */
    Bundle isNeedShowGuardForClone();
}
