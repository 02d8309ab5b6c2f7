/*
 * Caller-side record of an app shown on screen, with public fields and getters only.
 * RemoteBeanMapper reads it through those getters to build the parcelable AppExposureData with the
 * same six values.
 */
package com.hihonor.popularapps.aidl;

import androidx.annotation.NonNull;

public class AppExposureInfo {
    public String packageName;

    public int position;

    public int area;

    public int width;

    public int height;

    /**
     * showTime is a long and is copied unchanged into AppExposureData.
     */
    public long showTime;

    public int getArea() {
        return area;
    }


    public int getHeight() {
        return height;
    }


    public String getPackageName() {
        return packageName;
    }

    public int getPosition() {
        return position;
    }

    public long getShowTime() {
        return showTime;
    }

    public int getWidth() {
        return width;
    }

    @NonNull
    @Override
    public String toString() {
        return "AppExposureData{" + "packageName='" + packageName + '\'' + ", position=" + position + ", area=" + area
                + ", width=" + width + ", height=" + height + ", showTime=" + showTime + '}';
    }
}
