/*
 * Carries a response across a Parcel: a command string, status code, message and two Bundles for
 * header and body, plus a run time kept only in memory. The Creator rebuilds an instance by
 * reading fields in the same order writeToParcel writes them.
 */
package com.hihonor.popularapps.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RespData implements Parcelable {
    public static final Parcelable.Creator<RespData> CREATOR = new Parcelable.Creator<RespData>() {

        @Override // android.os.Parcelable.Creator
        public RespData createFromParcel(Parcel parcel) {
            return new RespData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public RespData[] newArray(int size) {
            return new RespData[size];
        }
    };
    public String cmd;
    public int code;
    public Bundle header = null;
    /**
     * Callers can only read this through getBody; it is set only by readFromParcel.
     */
    private Bundle body = null;
    public String msg;
    /**
     * Not written to or read from the parcel, so an unparceled copy holds 0 until setRunTime is
     * called.
     */
    private long runTime;

    public RespData(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    private RespData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static ClassLoader getClassLoader(Class<?> cls) {
        return cls == null ? ClassLoader.getSystemClassLoader() : cls.getClassLoader();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getBody() {
        return this.body;
    }

    public long getRunTime() {
        return this.runTime;
    }

    /**
     * Must read cmd, code, msg, header and body in exactly the order writeToParcel writes them;
     * reordering either side shifts every later field onto the wrong value.
     */
    public final void readFromParcel(Parcel parcel) {
        this.cmd = parcel.readString();
        this.code = parcel.readInt();
        this.msg = parcel.readString();
        this.header = parcel.readBundle(getClassLoader(Bundle.class));
        this.body = parcel.readBundle(getClassLoader(Bundle.class));
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.cmd);
        parcel.writeInt(this.code);
        parcel.writeString(this.msg);
        parcel.writeBundle(this.header);
        parcel.writeBundle(this.body);
    }
}
