/*
 * Describes an installed app by package, display name, version name, version code and minimum
 * platform version. It can be written to a Parcel, which CREATOR reads back into a new instance.
 */
package org.brivirel.card.api;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    private String packageName;
    private String name;
    private String versionName;
    private int versionCode;
    private int minPlatformVersion;

    public AppInfo(String packageName, String name, String versionName, int versionCode,
                   int minPlatformVersion) {
        this.packageName = packageName;
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.minPlatformVersion = minPlatformVersion;
    }

    public String getPackage() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in createFromParcel: three strings, then
     * versionCode, then minPlatformVersion. Swapping any pair would misassign values without an
     * error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeInt(minPlatformVersion);
    }

    public static final Parcelable.Creator<AppInfo> CREATOR =
            new Parcelable.Creator<AppInfo>() {
                @Override public AppInfo createFromParcel(Parcel source) {
                    // Java evaluates arguments left to right, so these reads line up with the
                    // constructor parameters in the order they were written.
                    return new AppInfo(source.readString(), source.readString(),
                            source.readString(), source.readInt(), source.readInt());
                }

                @Override public AppInfo[] newArray(int size) {
                    // A negative size is clamped to zero, so -3 gives an empty array instead of a
                    // NegativeArraySizeException.
                    return new AppInfo[Math.max(size, 0)];
                }
            };
}
