package com.hihonor.android.launcher;

import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

/**
 * this is info for service card
 */
public class PendingAddServiceCardInfo extends PendingAddItemInfo {
    /**
     * serviceCardInfo of the serviceCard
     */
    public ServiceCardInfo mServiceCardInfo;

    /**
     * Returns the field as it is, which stays null until a caller assigns it.
     */
    @Override
    public ServiceCardInfo getServiceCardInfo() {
        return mServiceCardInfo;
    }

}
