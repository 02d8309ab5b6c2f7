/*
 * Parcelable request envelope holding a command name plus header and body bundles. The body is set
 * through the chaining addBody, so new ReqData(cmd).addBody(bundle) builds a request in one
 * expression. writeToParcel and readFromParcel share the order cmd, header, body, and
 * IRemoteInvoke.Proxy writes the request after its null flag.
 */
package com.hihonor.popularapps.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ReqData implements Parcelable {
    public static final Creator<ReqData> CREATOR = new Creator<ReqData>() {
        @Override
        public ReqData createFromParcel(Parcel in) {
            return new ReqData(in);
        }

        @Override
        public ReqData[] newArray(int size) {
            return new ReqData[size];
        }
    };

    public String cmd;

    public Bundle header = null;

    private Bundle body = null;

    private ReqData(Parcel in) {
        readFromParcel(in);
    }

    public ReqData(String cmd) {
        this.cmd = cmd;
    }

    public ReqData() {
    }

    public static ClassLoader getClassLoader(Class<?> classType) {
        if (classType == null) {
            return ClassLoader.getSystemClassLoader();
        }
        return classType.getClassLoader();
    }

    /**
     * Replaces any earlier body rather than merging, and returns this for chaining.
     */
    public ReqData addBody(Bundle body) {
        this.body = body;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getBody() {
        return this.body;
    }

    public final void readFromParcel(Parcel in) {
        this.cmd = in.readString();
        // Both bundles are read with Bundle's own class loader through getClassLoader; a null
        // bundle written by writeBundle reads back as null.
        this.header = in.readBundle(getClassLoader(Bundle.class));
        this.body = in.readBundle(getClassLoader(Bundle.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeBundle(header);
        dest.writeBundle(body);
    }
}
