/*
 * Parcelable wrapper around one string, minPlatformVersion, so it can cross process boundaries.
 * The Creator rebuilds instances from a Parcel, and a default-constructed instance has a null
 * value.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class CardExtraInfo implements Parcelable {
    private String minPlatformVersion;

    public CardExtraInfo() {

    }

    /**
     * Reads the single string that writeToParcel writes; a null written there reads back as null.
     */
    public CardExtraInfo(Parcel in) {
        minPlatformVersion = in.readString();
    }

    public static final Creator<CardExtraInfo> CREATOR = new Creator<CardExtraInfo>() {
        @Override
        public CardExtraInfo createFromParcel(Parcel in) {
            return new CardExtraInfo(in);
        }

        @Override
        public CardExtraInfo[] newArray(int size) {
            return new CardExtraInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which here is trivially one string.
        dest.writeString(minPlatformVersion);
    }

    public String getMinPlatformVersion() {
        return minPlatformVersion;
    }

    @Override
    public String toString() {
        return "CardExtraInfo{" +
                "minPlatformVersion='" + minPlatformVersion + '\'' +
                '}';
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
