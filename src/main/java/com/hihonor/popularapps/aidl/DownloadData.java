/*
 * Parcelable snapshot of one app download: app id, package, an int status, and the current and
 * total size. Its only constructor reads from a Parcel, so instances come from CREATOR when the
 * data is unparceled.
 */
package com.hihonor.popularapps.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadData implements Parcelable {
    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel in) {
            return new DownloadData(in);
        }

        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };

    private String appId;

    private String packageName;

    private int status;

    private long currentSize;

    private long totalSize;

    public DownloadData(Parcel in) {
        this.appId = in.readString();
        this.packageName = in.readString();
        this.status = in.readInt();
        // Both sizes are longs read with readLong. The order appId, packageName, status,
        // currentSize, totalSize must match writeToParcel.
        this.currentSize = in.readLong();
        this.totalSize = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(appId);
        parcel.writeString(packageName);
        parcel.writeInt(status);
        parcel.writeLong(currentSize);
        parcel.writeLong(totalSize);
    }
}
