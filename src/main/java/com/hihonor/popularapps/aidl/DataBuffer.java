/*
 * Parcelable envelope for a command name, a result code and message, plus header and body bundles.
 * writeToParcel and readFromParcel share one order: cmd, code, msg, header, body. The private
 * Parcel constructor, reached through CREATOR, delegates to readFromParcel.
 */
package com.hihonor.popularapps.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DataBuffer implements Parcelable {
    public static final Creator<DataBuffer> CREATOR = new Creator<DataBuffer>() {
        @Override
        public DataBuffer createFromParcel(Parcel in) {
            return new DataBuffer(in);
        }

        @Override
        public DataBuffer[] newArray(int size) {
            return new DataBuffer[size];
        }
    };

    public String cmd;

    public int code;

    public String msg;

    public Bundle header = null;

    private Bundle body = null;

    /**
     * 此对象用于在跨进程间传递数据
     */
    public DataBuffer() {
    }

    private DataBuffer(Parcel in) {
        readFromParcel(in);
    }


    /**
     * A null type falls back to the system class loader, so readBundle always receives a loader.
     */
    public static ClassLoader getClassLoader(Class<?> classType) {
        if (classType == null) {
            return ClassLoader.getSystemClassLoader();
        }
        return classType.getClassLoader();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * final keeps a subclass from changing this method while the constructor calls it. A null
     * bundle written by writeBundle comes back as null.
     */
    public final void readFromParcel(Parcel in) {
        this.cmd = in.readString();
        this.code = in.readInt();
        this.msg = in.readString();
        this.header = in.readBundle(getClassLoader(Bundle.class));
        this.body = in.readBundle(getClassLoader(Bundle.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeBundle(header);
        dest.writeBundle(body);
    }
}
