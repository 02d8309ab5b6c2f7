/*
 * Holds the quick navigation area's height, which is 0 until setHeight is called.
 */
package com.hihonor.android.launcher.layout.model;

public class QuickNaviLayoutInfo {
    public float mHeight;

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        this.mHeight = height;
    }
}
