/*
 * Mutable holder of the card fields that ICardHelper.createCardItemInfoForCardStack takes as
 * input. Each field has one setter that stores its argument unchecked and one getter that returns
 * it as is. A new instance holds null strings and a card type of 0 until setters run.
 */
package com.hihonor.plugin.launcher.card;

public class PluginCardInfo {
    private String cardSize;
    private int cardType;
    private String widgetPackage;
    private String widgetClass;
    private String serviceId;
    private String serviceName;
    private String cardId;
    private String cardDeepLink;
    private String cardTemplateContent;

    public PluginCardInfo() {
    }

    /**
     * Reads cardSize; size is kept as a free-form String, not a number.
     */
    public String getSize() {
        return cardSize;
    }

    public int getCardType() {
        return cardType;
    }

    public String getWidgetPackage() {
        return widgetPackage;
    }

    public String getWidgetClass() {
        return widgetClass;
    }

    /**
     * Writes the same cardSize field that getSize returns.
     */
    public void setSize(String size) {
        cardSize = size;
    }

    public void setCardType(int typeInfoCard) {
        this.cardType = typeInfoCard;
    }

    public void setWidgetPackage(String widgetPackage) {
        this.widgetPackage = widgetPackage;
    }

    public void setWidgetClass(String widgetClass) {
        this.widgetClass = widgetClass;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Spelled Deeplink here but DeepLink in the getter; both use the cardDeepLink field.
     */
    public void setCardDeeplink(String cardDeepLink) {
        this.cardDeepLink = cardDeepLink;
    }

    /**
     * The template content is stored as a String with no parsing or validation.
     */
    public void setCardTemplateContent(String cardTemplate) {
        this.cardTemplateContent = cardTemplate;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardDeepLink() {
        return cardDeepLink;
    }

    public String getCardTemplateContent() {
        return cardTemplateContent;
    }
}
