/*
 * Holds one service's fields and all of its cards as a plain mutable bean, with no parsing or
 * parceling of its own. Its service-level fields match those of ServiceCardInfo, which holds a
 * single card instead and adds bindUrl, aboutPage and editPage.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import java.util.List;

/**
 * A service of the service center with its cards. ServiceCardInfo joins one of these cards with
 * the service-level fields.
 */
public class ServiceInfo {
    private String serviceId;

    private String serviceName;

    private String serviceBrief;

    /**
     * Kept as given; getServiceIcon returns this same array, not a copy.
     */
    private byte[] serviceIcon;

    private String appInfoName;

    private String fingerPrint;

    private String extras;

    private String json;

    /**
     * Stored as given; getDynamicMenu returns the same list instance.
     */
    private List<DynamicMenu> dynamicMenu;

    /**
     * May be null or empty because nothing here checks it, so callers that iterate it must handle
     * both cases.
     */
    private List<CardInfo> cards;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceBrief() {
        return serviceBrief;
    }

    public void setServiceBrief(String serviceBrief) {
        this.serviceBrief = serviceBrief;
    }

    public byte[] getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(byte[] serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public String getAppInfoName() {
        return appInfoName;
    }

    public void setAppInfoName(String appInfoName) {
        this.appInfoName = appInfoName;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * The service's extra JSON, read as a ServiceExtraInfo.
     */
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public List<DynamicMenu> getDynamicMenu() {
        return dynamicMenu;
    }

    public void setDynamicMenu(List<DynamicMenu> dynamicMenu) {
        this.dynamicMenu = dynamicMenu;
    }

    public List<CardInfo> getCards() {
        return cards;
    }

    public void setCards(List<CardInfo> cards) {
        this.cards = cards;
    }
}
