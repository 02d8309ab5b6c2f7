/*
 * Carries one card together with its service's fields between processes as an Android Parcelable.
 * writeToParcel flattens the fields, and CREATOR.createFromParcel passes the parcel to the Parcel
 * constructor, which reads them back in the same sequence. If the two sequences differ, every
 * later read lands on the wrong field. The no-argument constructor and the setters build an
 * instance before it is written. The getters hand back the stored references, so the icon array
 * and the menu list are shared, not copied.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One card of a service together with the service-level fields, as the service center hands it
 * to the launcher ("servicecardinfo" in a Bundle).
 * Parcel field order is serviceId, serviceName, serviceBrief, serviceIcon, appInfoName,
 * fingerPrint, extras, json, bindUrl, aboutPage, editPage, dynamicMenu, card. The reading
 * constructor and writeToParcel must keep that same order.
 */
public class ServiceCardInfo implements Parcelable {
    private String serviceId;

    private String serviceName;

    private String serviceBrief;

    private byte[] serviceIcon;

    private String appInfoName;

    private String fingerPrint;

    private String extras;

    private String json;

    private String bindUrl;

    private String aboutPage;

    private String editPage;

    private List<DynamicMenu> dynamicMenu;

    private CardInfo card;

    public ServiceCardInfo() {
    }

    /**
     * Null fields survive the round trip: readString, createByteArray, createTypedArrayList and
     * readParcelable each return null where writeToParcel wrote a null.
     */
    public ServiceCardInfo(Parcel in) {
        serviceId = in.readString();
        serviceName = in.readString();
        serviceBrief = in.readString();
        serviceIcon = in.createByteArray();
        appInfoName = in.readString();
        fingerPrint = in.readString();
        extras = in.readString();
        json = in.readString();
        bindUrl = in.readString();
        aboutPage = in.readString();
        editPage = in.readString();
        // Each menu entry is rebuilt through DynamicMenu.CREATOR, which pairs with writeTypedList
        // on the writing side.
        dynamicMenu = in.createTypedArrayList(DynamicMenu.CREATOR);
        // The card's class is resolved through the class loader of this object's runtime class, so
        // the card type must be loadable from that loader.
        card = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * Parcel and Bundle readers use this to rebuild instances, and newArray serves typed array
     * reads.
     */
    public static final Creator<ServiceCardInfo> CREATOR = new Creator<ServiceCardInfo>() {
        @Override
        public ServiceCardInfo createFromParcel(Parcel in) {
            return new ServiceCardInfo(in);
        }

        @Override
        public ServiceCardInfo[] newArray(int size) {
            return new ServiceCardInfo[size];
        }
    };

    /**
     * flags is passed on to the nested card, so its own writeToParcel sees the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(serviceName);
        dest.writeString(serviceBrief);
        dest.writeByteArray(serviceIcon);
        dest.writeString(appInfoName);
        dest.writeString(fingerPrint);
        dest.writeString(extras);
        dest.writeString(json);
        dest.writeString(bindUrl);
        dest.writeString(aboutPage);
        dest.writeString(editPage);
        dest.writeTypedList(dynamicMenu);
        dest.writeParcelable(card, flags);
    }

    /**
     * Returns 0, so this object reports no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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

    /**
     * Returns the stored array itself, so a caller's edits change what writeToParcel writes later.
     */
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

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

    public String getAboutPage() {
        return aboutPage;
    }

    public void setAboutPage(String aboutPage) {
        this.aboutPage = aboutPage;
    }

    public String getEditPage() {
        return editPage;
    }

    public void setEditPage(String editPage) {
        this.editPage = editPage;
    }

    /**
     * Returns the stored list itself, so it may be null, and a caller's changes show up in the
     * next writeToParcel.
     */
    public List<DynamicMenu> getDynamicMenu() {
        return dynamicMenu;
    }

    public void setDynamicMenu(List<DynamicMenu> dynamicMenu) {
        this.dynamicMenu = dynamicMenu;
    }

    public CardInfo getCard() {
        return card;
    }

    public void setCard(CardInfo card) {
        this.card = card;
    }
}
