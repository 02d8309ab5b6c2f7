/*
 * Stand-in for the device OS framework's static blur parameters: holds the blur type.
 */
package com.hihonor.android.view;

public class HnStaticBlurParamsEx {
    private final int mBlurType;

    public HnStaticBlurParamsEx(int blurType) {
        mBlurType = blurType;
    }

    public int getBlurType() {
        return mBlurType;
    }
}
