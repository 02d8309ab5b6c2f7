/*
 * Parcelable description of a service card: id, type, size, name, introduction, preview, deeplink,
 * widget component, extras and template content. writeToParcel and the Parcel constructor must
 * walk the same ten fields in the same order, because a Parcel has no field names and values are
 * read purely by position. previewImage and cardTemplateContent are settable but not parcelled, so
 * a copy rebuilt from a Parcel holds null for both.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CardInfo implements Parcelable {
    private String cardId;

    /**
     * The annotation restricts the int to the constant set that ExtInfConstant.CardInfo.CardType
     * declares, checked by lint rather than at runtime.
     */
    @ExtInfConstant.CardInfo.CardType
    private int cardType;

    @ExtInfConstant.CardInfo.CardSize
    private String size;

    private String name;

    private String introduction;

    private Uri preViewUri;

    /**
     * Not written to the Parcel; it survives only within the process that set it.
     */
    private Bitmap previewImage;

    private String cardDeeplink;

    private String widgetPackage;

    private String widgetClass;

    private String extras;

    /**
     * Not parcelled either, so it is lost when a CardInfo is sent through a Parcel.
     */
    private String cardTemplateContent;

    public CardInfo() {

    }

    /**
     * The read order here is cardId, cardType, name, introduction, size, preViewUri, deeplink,
     * widgetPackage, widgetClass, extras. Note that name comes before size, matching
     * writeToParcel. If one side gained a field the other lacked, every later read would shift;
     * for example, cardDeeplink would then receive widgetPackage's value.
     */
    public CardInfo(Parcel in) {
        cardId = in.readString();
        cardType = in.readInt();
        name = in.readString();
        introduction = in.readString();
        size = in.readString();
        // The class's own loader is passed so the Uri subclass stored in the parcel can be
        // resolved during unmarshalling.
        preViewUri = in.readParcelable(getClass().getClassLoader());
        cardDeeplink = in.readString();
        widgetPackage = in.readString();
        widgetClass = in.readString();
        extras = in.readString();
    }

    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardId);
        dest.writeInt(cardType);
        dest.writeString(name);
        dest.writeString(introduction);
        dest.writeString(size);
        // writeParcelable also records the concrete class name, and it handles a null Uri, which
        // the matching readParcelable returns as null.
        dest.writeParcelable(preViewUri, flags);
        dest.writeString(cardDeeplink);
        dest.writeString(widgetPackage);
        dest.writeString(widgetClass);
        dest.writeString(extras);
    }

    /**
     * Leaves out name, introduction, preview, extras and template content, so the log output stays
     * short.
     */
    @Override
    public String toString() {
        return "CardInfo{" +
                "cardId='" + cardId + '\'' +
                ", cardType=" + cardType +
                ", size='" + size + '\'' +
                ", cardDeeplink='" + cardDeeplink + '\'' +
                ", widgetPackage='" + widgetPackage + '\'' +
                ", widgetClass='" + widgetClass + '\'' +
                '}';
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @ExtInfConstant.CardInfo.CardType
    public int getCardType() {
        return cardType;
    }

    public void setCardType(@ExtInfConstant.CardInfo.CardType int cardType) {
        this.cardType = cardType;
    }

    @ExtInfConstant.CardInfo.CardSize
    public String getSize() {
        return size;
    }

    public void setSize(@ExtInfConstant.CardInfo.CardSize String size) {
        this.size = size;
    }

    public Uri getPreviewUri() {
        return preViewUri;
    }

    public void setPreviewUri(Uri preViewUri) {
        this.preViewUri = preViewUri;
    }

    public String getCardDeeplink() {
        return cardDeeplink;
    }

    public void setCardDeeplink(String cardDeeplink) {
        this.cardDeeplink = cardDeeplink;
    }

    public String getWidgetPackage() {
        return widgetPackage;
    }

    public void setWidgetPackage(String widgetPackage) {
        this.widgetPackage = widgetPackage;
    }

    public String getWidgetClass() {
        return widgetClass;
    }

    public void setWidgetClass(String widgetClass) {
        this.widgetClass = widgetClass;
    }

    public Bitmap getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(Bitmap previewImage) {
        this.previewImage = previewImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getCardTemplateContent() {
        return cardTemplateContent;
    }

    public void setCardTemplateContent(String cardTemplateContent) {
        this.cardTemplateContent = cardTemplateContent;
    }
}
