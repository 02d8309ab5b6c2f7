/*
 * Holds a card item id and the intent string used to open it, and carries both across processes
 * through Android's Parcelable mechanism. writeToParcel writes the id and then the intent, and the
 * Parcel constructor reads them back in that same order, which is how CREATOR rebuilds instances.
 */
package com.hihonor.android.launcher.cardstyle.extinf.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CardItemInfo
 */
public class CardItemInfo implements Parcelable {
    /**
     * Card item id.
     */
    private final long cardItemId;

    /**
     * Card open action.
     */
    private String intent;

    /**
     * CardItemInfo Construction function
     *
     * @param cardItemId cardItemId
     * @param intent     intent
     */
    public CardItemInfo(long cardItemId, String intent) {
        this.cardItemId = cardItemId;
        this.intent = intent;
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them, long first and then string;
     * changing the order on either side would misread the data.
     */
    public CardItemInfo(Parcel in) {
        cardItemId = in.readLong();
        intent = in.readString();
    }

    public static final Creator<CardItemInfo> CREATOR = new Creator<CardItemInfo>() {
        @Override
        public CardItemInfo createFromParcel(Parcel in) {
            return new CardItemInfo(in);
        }

        @Override
        public CardItemInfo[] newArray(int size) {
            return new CardItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cardItemId);
        dest.writeString(intent);
    }

    public long getCardItemId() {
        return cardItemId;
    }

    public String getIntent() {
        return intent;
    }

    /**
     * The id is final, so the intent is the only field that can change after construction.
     */
    public void setIntent(String intent) {
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "CardItemInfo{" + "cardItemId=" + cardItemId + ", intent='" + intent + '\'' + '}';
    }

}
