/*
 * Mutable record of one shown app entry: the app, if any, its index, the view's width and height,
 * and the display time. Every number is stored as given, without checks, and defaults to 0.
 */
package com.hihonor.appmarket.topapps.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class ExposureInfo {
    /**
     * 曝光的应用对象
     */
    private @Nullable
    AppInfo appInfo;

    /**
     * 应用的 下标
     */
    private int position;

    /**
     * View宽
     */
    private int width;

    /**
     * View高
     */
    private int height;

    /**
     * 曝光的显示时间
     */
    private long showTime;

    /**
     * May be null, so callers must check it before reading app fields.
     */
    public @Nullable AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Holds whatever height the caller set; nothing here measures the view.
     */
    public int getHeight() {
        return height;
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

    /**
     * Null is allowed and is then returned unchanged by the getter.
     */
    public void setAppInfo(@Nullable AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
