package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import java.util.List;

/**
 * The JSON a service keeps beside its cards: the app it belongs to and its related services.
 */
public class ServiceExtraInfo {
    private AppInfoData appInfoData;

    private List<ServiceInfo> relativeServices;

    public AppInfoData getAppInfoData() {
        return appInfoData;
    }

    public List<ServiceInfo> getRelativeServices() {
        return relativeServices;
    }
}
