/*
 * Carries one app click across a Binder boundary as a Parcelable: package, list position, area,
 * touch-down and touch-up coordinates, click type and time. A caller fills it through setters.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. There are no getters, so the receiving side sees
 * the values only through toString.
 */
package com.hihonor.popularapps.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AppClickData implements Parcelable {
    /**
     * CREATOR is the static field the Parcelable protocol looks up to rebuild single instances and
     * typed arrays on the receiving side.
     */
    public static final Creator<AppClickData> CREATOR = new Creator<AppClickData>() {
        @Override
        public AppClickData createFromParcel(Parcel in) {
            return new AppClickData(in);
        }

        @Override
        public AppClickData[] newArray(int size) {
            return new AppClickData[size];
        }
    };

    private String packageName;

    private int position;

    private int area;

    private int downX;

    private int downY;

    private int upX;

    private int upY;

    private int clickType;

    private long clickTime;

    public AppClickData() {
    }

    /**
     * Reads must mirror writeToParcel exactly: one string, seven ints, one long. Swapping the
     * downX and downY reads here would silently exchange the coordinates.
     */
    public AppClickData(Parcel in) {
        this.packageName = in.readString();
        this.position = in.readInt();
        this.area = in.readInt();
        this.downX = in.readInt();
        this.downY = in.readInt();
        this.upX = in.readInt();
        this.upY = in.readInt();
        this.clickType = in.readInt();
        this.clickTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }

    @NonNull
    @Override
    public String toString() {
        return "AppClickData{" + "packageName='" + packageName + '\'' + ", position=" + position + ", area=" + area
                + ", downX=" + downX + ", downY=" + downY + ", upX=" + upX + ", upY=" + upY + ", clickType=" + clickType
                + ", clickTime=" + clickTime + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format, so any added field must be appended in both
        // this method and the Parcel constructor.
        dest.writeString(packageName);
        dest.writeInt(position);
        dest.writeInt(area);
        dest.writeInt(downX);
        dest.writeInt(downY);
        dest.writeInt(upX);
        dest.writeInt(upY);
        dest.writeInt(clickType);
        dest.writeLong(clickTime);
    }
}
