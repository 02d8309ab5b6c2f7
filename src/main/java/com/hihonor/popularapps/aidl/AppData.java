/*
 * Deprecated value object describing one recommended app (id, name, package, icon address, order
 * and version) sent over Binder. Callers can only read it: fields are filled only by the Parcel
 * constructor, and RemoteBeanMapper copies them into an AppInfo.
 */
package com.hihonor.popularapps.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 具备热门应用展示能力的插件，通过此类进行应用相关数据回调
 */
@Deprecated
public class AppData implements Parcelable {
    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            return new AppData(in);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    /**
     * app id
     */
    private String appId;

    /**
     * app name
     */
    private String appName;

    /**
     * 包名
     */
    private String packageName;

    /**
     * 每个app显示的图标地址
     */
    private String iconUrl;

    /**
     * app推荐顺序
     */
    private int position;

    /**
     * app 版本号
     */
    @Deprecated
    private String versionName;

    /**
     * The no-argument constructor leaves every field null or 0, since the class has no setters.
     */
    public AppData() {
    }

    /**
     * Reads four strings, then position, then versionName last, in the same order writeToParcel
     * writes them.
     */
    public AppData(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        packageName = in.readString();
        iconUrl = in.readString();
        position = in.readInt();
        versionName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPosition() {
        return position;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(appId);
        parcel.writeString(appName);
        parcel.writeString(packageName);
        parcel.writeString(iconUrl);
        parcel.writeInt(position);
        // versionName is written last to match the final readString in the Parcel constructor; the
        // two must stay paired.
        parcel.writeString(versionName);
    }
}
