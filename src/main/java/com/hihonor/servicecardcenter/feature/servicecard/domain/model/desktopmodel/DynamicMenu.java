/*
 * Parcelable menu entry holding a menu type string, an integer action type and an action URL. The
 * Parcel constructor and writeToParcel share the fixed order string, int, string. Getters and
 * setters expose each field unchanged, and the Creator rebuilds instances and arrays from a
 * Parcel.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicMenu implements Parcelable {
    private String menuType;
    private int actionType;
    private String actionUrl;

    public DynamicMenu() {
    }

    /**
     * Reads must match writeToParcel exactly. Swapping the two strings, for example, would put the
     * URL into menuType.
     */
    public DynamicMenu(Parcel in) {
        menuType = in.readString();
        actionType = in.readInt();
        actionUrl = in.readString();
    }

    public static final Creator<DynamicMenu> CREATOR = new Creator<DynamicMenu>() {
        @Override
        public DynamicMenu createFromParcel(Parcel in) {
            return new DynamicMenu(in);
        }

        @Override
        public DynamicMenu[] newArray(int size) {
            return new DynamicMenu[size];
        }
    };

    /**
     * actionType is a primitive int, so an unset entry is written as 0 rather than null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuType);
        dest.writeInt(actionType);
        dest.writeString(actionUrl);
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    /**
     * No file descriptors are written, so the content flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
