package com.hihonor.android.launcher.cardstyle.extinf;

import android.os.Bundle;
import android.os.Handler;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.utils.ContentProviderUtils;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

/**
 * 功能描述 : 通知服务卡片中心桌面上增加或删除了某服务的卡片
 */
public final class ServiceCenterInf {
    private static final String TAG = "ServiceCenterInf";

    private static final String URI_SERVICE_CARD = "content://com.hihonor.servicecenter.provider.ServiceCardProvider";

    private static final String METHOD_ADD_SERVICE_CARD = "addServiceCard";

    private static final String METHOD_REMOVE_SERVICE_CARD = "removeServiceCard";

    private static final String KEY_SERVICE_ID = "serviceId";

    private static final String KEY_CARD_ID = "cardId";

    private ServiceCenterInf() {
    }

    /**
     * Tells the service center, on the given handler's thread, that a card of a service was added
     * to or removed from the desktop.
     *
     * @param handler thread to call on; the call runs at once when null
     * @param serviceCardInfo the card
     * @param isAdd true when added, false when removed
     */
    public static void addOrRemoveServiceCard(Handler handler, ServiceCardInfo serviceCardInfo, boolean isAdd) {
        if (serviceCardInfo == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString(KEY_SERVICE_ID, serviceCardInfo.getServiceId());
        if (serviceCardInfo.getCard() != null) {
            extras.putString(KEY_CARD_ID, serviceCardInfo.getCard().getCardId());
        }
        Runnable notify = () -> {
            String method = isAdd ? METHOD_ADD_SERVICE_CARD : METHOD_REMOVE_SERVICE_CARD;
            Bundle result = ContentProviderUtils.call(URI_SERVICE_CARD, method, extras);
            Logger.info(TAG, method + " " + serviceCardInfo.getServiceId() + " answered: " + (result != null));
        };
        if (handler == null) {
            notify.run();
        } else {
            handler.post(notify);
        }
    }
}
