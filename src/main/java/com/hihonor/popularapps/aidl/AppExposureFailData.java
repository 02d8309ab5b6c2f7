/*
 * Deprecated Parcelable reporting that showing an app failed: package, position, area, an error
 * code, a message and the show time. RemoteBeanMapper fills it from an AppExposureFailInfo through
 * its setters. writeToParcel and the Parcel constructor then agree on one field order, so the
 * record survives the Binder crossing.
 */
package com.hihonor.popularapps.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

@Deprecated
public class AppExposureFailData implements Parcelable {
    public static final Creator<AppExposureFailData> CREATOR = new Creator<AppExposureFailData>() {
        @Override
        public AppExposureFailData createFromParcel(Parcel in) {
            return new AppExposureFailData(in);
        }

        @Override
        public AppExposureFailData[] newArray(int size) {
            return new AppExposureFailData[size];
        }
    };

    private String packageName;

    private int position;

    private int area;

    private int code;

    private String msg;

    private long showTime;

    public AppExposureFailData() {
    }

    /**
     * Reads a string, three ints, a string, then a long, mirroring writeToParcel. msg sits between
     * code and showTime, so reordering only one side misreads both of those fields.
     */
    public AppExposureFailData(Parcel in) {
        this.packageName = in.readString();
        this.position = in.readInt();
        this.area = in.readInt();
        this.code = in.readInt();
        this.msg = in.readString();
        this.showTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    @NonNull
    @Override
    public String toString() {
        // Lists all six parcelable fields for logs.
        return "AppExposureFailData{" + "packageName='" + packageName + '\'' + ", position=" + position + ", area="
                + area + ", code=" + code + ", msg='" + msg + '\'' + ", showTime=" + showTime + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(position);
        dest.writeInt(area);
        dest.writeInt(code);
        // msg may be null; writeString and readString carry a null through as null.
        dest.writeString(msg);
        dest.writeLong(showTime);
    }
}
