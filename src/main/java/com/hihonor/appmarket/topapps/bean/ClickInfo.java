/*
 * Mutable record of one tap on an app entry: the tapped AppInfo, its index, the click time, press
 * and release coordinates, and a click-area code. No values are checked or derived, so unset
 * numbers stay 0 and the app reference stays null until the setters run.
 */
package com.hihonor.appmarket.topapps.bean;

import androidx.annotation.Keep;

@Keep
public class ClickInfo {
    /**
     * 点击的应用对象
     */
    private AppInfo appInfo;

    /**
     * 点击应用的 下标
     */
    private int position;

    /**
     * 点击时间
     */
    private long clickTime;

    /**
     * 按下时X坐标
     */
    private int downX;

    /**
     * 按下时Y坐标
     */
    private int downY;

    /**
     * 抬起时X坐标
     */
    private int upX;

    /**
     * 抬起时Y坐标
     */
    private int upY;

    /**
     * 点击区域标识
     */
    private int clickType;

    /**
     * Returns the same AppInfo reference that was set, so changes through it affect the shared
     * object.
     */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    public long getClickTime() {
        return clickTime;
    }

    public int getClickType() {
        return clickType;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    /**
     * Index as supplied by the caller. Nothing ties it to AppInfo's own position field.
     */
    public int getPosition() {
        return position;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }

    /**
     * Stores the reference without copying it.
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }
}
