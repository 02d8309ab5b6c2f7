/*
 * Mutable holder for one widget-card fetch request, keyed by package name. The package and its
 * WidgetCardsFetchCallback are set at construction, and the result code and parsed WidgetAppInfo
 * are stored later through setters. It only keeps state and never calls the callback itself.
 */
package com.hihonor.android.launcher.cardstyle.extinf.model;

/**
 * fetch widget cards data.
 */
public class FetchWidgetCardsData {
    /**
     * Reads 0 until setResult is called; widgetAppInfo likewise stays null until it is set.
     */
    private int mResult;

    /**
     * Fetch callback
     */
    private WidgetCardsFetchCallback mCallback;

    /**
     * pkgName
     */
    private String packageName;

    /**
     * Package widget app info .
     */
    private WidgetAppInfo widgetAppInfo;

    /**
     * Construction function
     *
     * @param pkgName pkgName
     * @param callback mCallback
     */
    public FetchWidgetCardsData(String pkgName, WidgetCardsFetchCallback callback) {
        this.packageName = pkgName;
        this.mCallback = callback;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public WidgetAppInfo getWidgetAppInfo() {
        return widgetAppInfo;
    }

    public void setWidgetAppInfo(WidgetAppInfo widgetAppInfo) {
        this.widgetAppInfo = widgetAppInfo;
    }

    public WidgetCardsFetchCallback getCallback() {
        return mCallback;
    }

    public void setCallback(WidgetCardsFetchCallback callback) {
        mCallback = callback;
    }

    public void setResult(int result) {
        mResult = result;
    }

    public int getResult() {
        return mResult;
    }
}
