/*
 * Deprecated Parcelable record of one app being shown: package, position, area, width, height and
 * show time. RemoteBeanMapper builds it from an AppExposureInfo through its setters, and it is
 * then written to a Parcel. The Parcel constructor rebuilds it on the other side by reading the
 * same sequence.
 */
package com.hihonor.popularapps.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

@Deprecated
public class AppExposureData implements Parcelable {
    /**
     * The Parcelable contract needs this so Binder code can rebuild single objects and arrays.
     */
    public static final Creator<AppExposureData> CREATOR = new Creator<AppExposureData>() {
        @Override
        public AppExposureData createFromParcel(Parcel in) {
            return new AppExposureData(in);
        }

        @Override
        public AppExposureData[] newArray(int size) {
            return new AppExposureData[size];
        }
    };

    private String packageName;

    private int position;

    private int area;

    private int width;

    private int height;

    private long showTime;

    public AppExposureData() {
    }

    /**
     * The order must match writeToParcel: a string, four ints, then a long. For example, reading
     * height before width would swap the two dimensions.
     */
    public AppExposureData(Parcel in) {
        this.packageName = in.readString();
        this.position = in.readInt();
        this.area = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.showTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @NonNull
    @Override
    public String toString() {
        // Formats every field for logging; the parcel format does not use this string.
        return "AppExposureData{" + "packageName='" + packageName + '\'' + ", position=" + position + ", area=" + area
                + ", width=" + width + ", height=" + height + ", showTime=" + showTime + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(position);
        dest.writeInt(area);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(showTime);
    }
}
