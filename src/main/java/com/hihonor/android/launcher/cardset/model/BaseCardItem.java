/*
 * Adapts a ServiceCardInfo into a card-set item. The constructor stores the given CardInfo through
 * setCard, and the display setters and getters then read and write that wrapped card rather than
 * fields of their own. Most of those setters skip empty input and do nothing while no card is
 * present, so values already on the card survive partial data. The getters fall back to 0 or ""
 * when there is no card. Bookkeeping such as ids, versions, booth and resource data is kept in
 * private fields on this class.
 */
package com.hihonor.android.launcher.cardset.model;

import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

/**
 * 卡片集卡片基础数据类
 */
public class BaseCardItem extends ServiceCardInfo implements IBaseCardSetItem {
    private String cardUId;
    private String serviceUId;
    private String uniqueId;
    private String serviceKey;
    private String brandName;
    private int previewType;

    private String version;
    private String minVersion;
    private String minAndroidApiLevel;
    private String minPlatformVersion;
    private long exposureDuration;

    private String fromType;

    private String versionCode;
    private String pState;
    private OperationResource resource;

    private String boothId;
    private String resourceSource;
    private String resourceType;

    @Override
    public OperationResource getResource() {
        return resource;
    }

    @Override
    public String getFromType() {
        return fromType;
    }

    @Override
    public void setResource(OperationResource resource) {
        this.resource = resource;
    }

    /**
     * The card may be null; the card-backed accessors below check for that instead of throwing.
     */
    public BaseCardItem(CardInfo cardInfo) {
        setCard(cardInfo);
    }

    public void setCardUId(final String cardUId) {
        this.cardUId = cardUId;
    }

    public void setServiceUId(final String serviceUId) {
        this.serviceUId = serviceUId;
    }

    public void setpState(final String pState) {
        this.pState = pState;
    }

    public void setPreviewType(final int previewType) {
        this.previewType = previewType;
    }

    public void setBrandName(final String brandName) {
        this.brandName = brandName;
    }

    public String getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setMinPlatformVersion(final String minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setMinVersion(final String minVersion) {
        this.minVersion = minVersion;
    }

    public void setBoothId(String boothId) {
        this.boothId = boothId;
    }

    public void setResourceSource(final String resourceSource) {
        this.resourceSource = resourceSource;
    }

    public void setUniqueId(final String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Only "XS", "S" and "M" reach the card. Any other value, e.g. "L", falls to default and
     * leaves the current size unchanged, as does an empty string.
     */
    @Override
    public void setCardSize(String size){
        if(!TextUtils.isEmpty(size) && getCard() != null){
            switch (size){
                case "XS":
                    getCard().setSize("XS");
                    break;
                case "S":
                    getCard().setSize("S");
                    break;
                case "M":
                    getCard().setSize("M");
                    break;
                default:
                    break;
            }
        }
    }

    public void setCardName(String name){
        if(!TextUtils.isEmpty(name) && getCard() != null){
            getCard().setName(name);
        }
    }

    /**
     * The URL string is parsed into a Uri before it is stored as the card's preview; an empty
     * string is ignored rather than stored as an empty Uri.
     */
    public void setPreviewImg(String url){
        if(!TextUtils.isEmpty(url) && getCard() != null){
            Uri uri = Uri.parse(url);
            getCard().setPreviewUri(uri);
        }
    }

    /**
     * Unlike its neighbours, this writes the service brief through the inherited setServiceBrief,
     * so it needs only a non-empty brief and no card.
     */
    public void setBrief(String brief){
        if(TextUtils.isEmpty(brief)){
            return;
        }
        setServiceBrief(brief);
    }

    /**
     * Any int is passed through, including 0, which getCardType also returns when there is no
     * card.
     */
    public void setCardType(int type){
        if(getCard() == null){
            return;
        }
        getCard().setCardType(type);
    }

    public void setShowPackageName(String packageName){
        if(!TextUtils.isEmpty(packageName) && getCard() != null){
            getCard().setWidgetPackage(packageName);
        }
    }

    /**
     * The URL becomes the card's deeplink; this class has no matching getter for it.
     */
    public void setShowUrl(String url){
        if(!TextUtils.isEmpty(url)  && getCard() != null){
            getCard().setCardDeeplink(url);
        }
    }

    public void setShowClassName(String className){
        if(!TextUtils.isEmpty(className) && getCard() != null){
            getCard().setWidgetClass(className);
        }
    }

    @Override
    public int getCardType(){
        if(getCard() != null){
            return getCard().getCardType();
        }
        return 0;
    }

    @Override
    public String getShowPackageName(){
        if(getCard() != null){
            return getCard().getWidgetPackage();
        }
        return "";
    }

    @Override
    public String getShowClassName(){
        if(getCard() != null){
            return getCard().getWidgetClass();
        }
        return "";
    }

    /**
     * With no card this gives "", whereas BaseBannerItem always answers "M".
     */
    @Override
    public String getCardSize(){
        if(getCard() != null){
            return getCard().getSize();
        }
        return "";
    }

    /**
     * Same rule as BaseBannerItem: a fromType of "local_picture" overrides uniqueId, so every
     * local picture item shares that id.
     */
    @Override
    public String getUniqueId() {
        if ("local_picture".equals(fromType)) {
            return "local_picture";
        }
        return uniqueId;
    }

    @Override
    public long getExposureDuration() {
        return exposureDuration;
    }

    public void setExposureDuration(long exposureDuration) {
        this.exposureDuration = exposureDuration;
    }
}
