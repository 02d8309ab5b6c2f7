/*
 * A plain holder for one widget item's package, class, container, screen, cell position and span,
 * all kept as strings. Every field is public and set once by the constructor. Getters exist only
 * for screen, position and span.
 */
package com.hihonor.android.launcher.provider.widgetprovider;

/**
 * Desc: widget xml item info
 */
public class XmlItemInfo {
    public String mPackageName;

    public String mClassName;

    public String mContainer;

    public String mScreen;

    public String mX;

    public String mY;

    public String mSpanX;

    public String mSpanY;

    public String getScreen() {
        return mScreen;
    }

    public String getX() {
        return mX;
    }

    public String getY() {
        return mY;
    }

    public String getSpanX() {
        return mSpanX;
    }

    public String getSpanY() {
        return mSpanY;
    }

    /**
     * Values are stored exactly as given, with no parsing or null checks, so numeric fields stay
     * strings.
     */
    public XmlItemInfo(String packageName, String className, String container, String screen,
            String x, String y, String spanX, String spanY) {
        mPackageName = packageName;
        mClassName = className;
        mContainer = container;
        mScreen = screen;
        mX = x;
        mY = y;
        mSpanX = spanX;
        mSpanY = spanY;
    }
}
