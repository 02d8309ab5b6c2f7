/*
 * Carries one card of the assistant's stack between processes and caches. Each field is written to
 * a Parcel by writeToParcel and read back by the parcel constructor in the same order. Plain
 * getters and setters give access to every field, including the two transient ones that only live
 * in this process's memory.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import java.util.HashMap;

/**
 * A card of the assistant's card stack. It travels as a Parcelable in provider bundles and as
 * JSON in the SDK's caches; the remote views and the addition info are local only (transient,
 * so JSON leaves them out) and the addition info is not parcelled either.
 * Parcel field order is uniqueId, updateTime, business, businessId, type, detailType, sessionId,
 * exposureDuration, extras, cardDisplayType, displayResult, uuid, widgetPackage, widgetClass,
 * title, comparedFlag, cardRemoteViews.
 */
public class CardInfo implements Parcelable {
    private String uniqueId;

    private long updateTime;

    private String business;

    private String businessId;

    private int type;

    private String detailType;

    private String sessionId;

    private long exposureDuration;

    private HashMap<String, String> extras;

    private int cardDisplayType;

    private int displayResult;

    private String uuid;

    private String widgetPackage;

    private String widgetClass;

    private String title;

    private int comparedFlag;

    private transient RemoteViews cardRemoteViews;

    /**
     * The parcel constructor never sets this, so a card rebuilt from a Parcel always has null here
     * until setCardAdditionInfo is called again on the receiving side.
     */
    private transient Object cardAdditionInfo;

    public CardInfo() {
    }

    /**
     * Sets only the id and update time; every other field keeps its default, null or 0, until a
     * setter or the parcel constructor fills it.
     */
    public CardInfo(String uniqueId, long updateTime) {
        this.uniqueId = uniqueId;
        this.updateTime = updateTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A single read out of step,
     * such as reading type before businessId, misreads every field after it, so the two methods
     * must always change together.
     */
    @SuppressWarnings("unchecked")
    protected CardInfo(Parcel in) {
        uniqueId = in.readString();
        updateTime = in.readLong();
        business = in.readString();
        businessId = in.readString();
        type = in.readInt();
        detailType = in.readString();
        sessionId = in.readString();
        exposureDuration = in.readLong();
        // readSerializable returns whatever writeSerializable stored, including null for a null
        // map; the cast is unchecked because Java serialization keeps no generic types.
        extras = (HashMap<String, String>) in.readSerializable();
        cardDisplayType = in.readInt();
        displayResult = in.readInt();
        uuid = in.readString();
        widgetPackage = in.readString();
        widgetClass = in.readString();
        title = in.readString();
        comparedFlag = in.readInt();
        // Read last to match writeParcelable. The class loader and class arguments let the Parcel
        // rebuild a RemoteViews, and a null written there comes back as null.
        cardRemoteViews = in.readParcelable(RemoteViews.class.getClassLoader(), RemoteViews.class);
    }

    /**
     * Used by Parcel readers such as createTypedArrayList in CardsResponse to rebuild each card;
     * newArray only allocates an empty array of the requested size.
     */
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

    /**
     * This order is the wire format shared with the parcel constructor. A new field has to be
     * added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeLong(updateTime);
        dest.writeString(business);
        dest.writeString(businessId);
        dest.writeInt(type);
        dest.writeString(detailType);
        dest.writeString(sessionId);
        dest.writeLong(exposureDuration);
        // Java serialization stores the map, so its keys and values must stay Serializable; String
        // entries always are.
        dest.writeSerializable(extras);
        dest.writeInt(cardDisplayType);
        dest.writeInt(displayResult);
        dest.writeString(uuid);
        dest.writeString(widgetPackage);
        dest.writeString(widgetClass);
        dest.writeString(title);
        dest.writeInt(comparedFlag);
        dest.writeParcelable(cardRemoteViews, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getExposureDuration() {
        return exposureDuration;
    }

    public void setExposureDuration(long exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made through it alter this
     * card.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public int getCardDisplayType() {
        return cardDisplayType;
    }

    public void setCardDisplayType(int cardDisplayType) {
        this.cardDisplayType = cardDisplayType;
    }

    public int getDisplayResult() {
        return displayResult;
    }

    public void setDisplayResult(int displayResult) {
        this.displayResult = displayResult;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getComparedFlag() {
        return comparedFlag;
    }

    public void setComparedFlag(int comparedFlag) {
        this.comparedFlag = comparedFlag;
    }

    /**
     * The transient keyword keeps this out of the JSON caches only; it still travels across a
     * Parcel as the last field.
     */
    public RemoteViews getCardRemoteViews() {
        return cardRemoteViews;
    }

    public void setCardRemoteViews(RemoteViews cardRemoteViews) {
        this.cardRemoteViews = cardRemoteViews;
    }

    /**
     * @return the CardAdditionInfo the display prepared for this card, or null
     */
    public Object getCardAdditionInfo() {
        return cardAdditionInfo;
    }

    public void setCardAdditionInfo(Object cardAdditionInfo) {
        this.cardAdditionInfo = cardAdditionInfo;
    }
}
