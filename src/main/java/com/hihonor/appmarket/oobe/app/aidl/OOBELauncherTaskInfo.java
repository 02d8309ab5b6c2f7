/*
 * Parcelable record of one launcher task, holding a name, an icon and a package name as strings;
 * lists of it are returned by IOOBELauncherInterface. The Parcel constructor and writeToParcel
 * both use the order name, icon, package name, and the two must stay in step.
 */
package com.hihonor.appmarket.oobe.app.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class OOBELauncherTaskInfo implements Parcelable {
    /**
     * CREATOR builds instances through the Parcel constructor and is used when a typed list is
     * read from a reply.
     */
    public static final Parcelable.Creator<OOBELauncherTaskInfo> CREATOR = new Parcelable.Creator<OOBELauncherTaskInfo>() {
        @Override
        public OOBELauncherTaskInfo createFromParcel(Parcel parcel) {
            return new OOBELauncherTaskInfo(parcel);
        }

        @Override
        public OOBELauncherTaskInfo[] newArray(int i) {
            return new OOBELauncherTaskInfo[i];
        }
    };
    private String icon;
    private String name;
    private String packageName;

    /**
     * Leaves every field null, and no setters exist, so its getters return null.
     */
    public OOBELauncherTaskInfo() {}

    public OOBELauncherTaskInfo(@NonNull Parcel parcel) {
        this.name = parcel.readString();
        this.icon = parcel.readString();
        this.packageName = parcel.readString();
    }

    public int describeContents() {
        // Zero, because the fields hold only strings and no file descriptors.
        return 0;
    }

    public String getName(){
        return this.name;
    }
    public String getIcon(){
        return this.icon;
    }
    public String getPackageName(){
        return this.packageName;
    }

    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.icon);
        parcel.writeString(this.packageName);
    }
}
