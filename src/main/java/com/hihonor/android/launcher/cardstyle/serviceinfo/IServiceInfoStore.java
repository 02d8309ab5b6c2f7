package com.hihonor.android.launcher.cardstyle.serviceinfo;

import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;

/**
 * service info store
 *
 */
public interface IServiceInfoStore {
    /**
     * clear service info list
     *
     */
    void clearServiceInfoList();

    /**
     * get service card info
     *
     * @param serviceId the service id of the app
     * @param cardId the card id
     * @return service card info
     */
    ServiceCardInfo getServiceCardInfo(String serviceId, String cardId);

    /**
     * get service info from cache, if not cached then query from database
     *
     * @param serviceId the service id of the app
     * @return the service info
     */
    ServiceInfo getServiceInfo(String serviceId);
}
