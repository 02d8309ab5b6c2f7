/*
 * Mutable holder for one service-card fetch request. The service id and the callback to notify are
 * set at construction. The result code, the retry count and the fetched ServiceInfo are filled in
 * later through setters. Nothing here invokes the callback or checks the values; callers read and
 * write the fields as the fetch proceeds.
 */
package com.hihonor.android.launcher.cardstyle.extinf.model;

import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;

/**
 * fetch service cards data.
 */
public class FetchServiceCardsData {
    /**
     * Fetch callback
     */
    private ServiceCardsFetchCallback fetchCallback;

    /**
     * ServiceId
     */
    private String serviceId;
    private int result;
    /**
     * A new request starts with zero retries. The result field has no initializer, so it also
     * reads 0 until setResult is called, and serviceInfo stays null until a fetch stores one.
     */
    private int retriedTimes = 0;
    private ServiceInfo serviceInfo = null;

    /**
     * Construction function
     *
     * @param serviceId     serviceId
     * @param fetchCallback fetchCallback
     */
    public FetchServiceCardsData(String serviceId, ServiceCardsFetchCallback fetchCallback) {
        this.serviceId = serviceId;
        this.fetchCallback = fetchCallback;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public ServiceCardsFetchCallback getFetchCallback() {
        return fetchCallback;
    }

    public void setFetchCallback(ServiceCardsFetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }

    public int getResult() {
        return result;
    }

    public int getRetriedTimes() {
        return retriedTimes;
    }

    public void setRetriedTimes(int retriedTimes) {
        this.retriedTimes = retriedTimes;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
