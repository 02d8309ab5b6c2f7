/*
 * Carries the cards the assistant chose, plus a changed flag, across a Parcel. The parcel
 * constructor reads the int flag and then the typed list, in the same order writeToParcel writes
 * them.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards the assistant chose to show, and whether the list differs from what was shown before.
 * Parcel field order is isCardListChange, cardInfoList.
 */
public class CardsResponse implements Parcelable {
    private boolean isCardListChange;

    private List<CardInfo> cardInfoList;

    public CardsResponse(boolean isCardListChange, List<CardInfo> cardInfoList) {
        this.isCardListChange = isCardListChange;
        this.cardInfoList = cardInfoList;
    }

    protected CardsResponse(Parcel in) {
        // The flag travels as an int, 1 for true and 0 for false; any non-zero value reads back as
        // true.
        isCardListChange = in.readInt() != 0;
        // Builds a new list, using CardInfo.CREATOR for each entry.
        cardInfoList = in.createTypedArrayList(CardInfo.CREATOR);
    }

    public static final Creator<CardsResponse> CREATOR = new Creator<CardsResponse>() {
        @Override
        public CardsResponse createFromParcel(Parcel in) {
            return new CardsResponse(in);
        }

        @Override
        public CardsResponse[] newArray(int size) {
            return new CardsResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isCardListChange ? 1 : 0);
        // A null list is written as an empty one, so the receiver of the parcel gets an empty list
        // rather than null.
        dest.writeTypedList(cardInfoList == null ? new ArrayList<>() : cardInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isCardListChange() {
        return isCardListChange;
    }

    public void setCardListChange(boolean cardListChange) {
        isCardListChange = cardListChange;
    }

    /**
     * Returns the list itself. A response built locally with the public constructor may still hold
     * null here, because only the parcel path replaces null.
     */
    public List<CardInfo> getCardInfoList() {
        return cardInfoList;
    }
}
