/*
 * Stand-in for the device OS framework's hwaps.HwApsManagerEx (per-app render resolution). This
 * device renders every app at full resolution: the ratio is 1.
 */
package com.hihonor.android.hwaps;

public class HwApsManagerEx {
    private static final float FULL_RESOLUTION = 1.0f;
    private static final HwApsManagerEx INSTANCE = new HwApsManagerEx();

    public static HwApsManagerEx getInstance() {
        return INSTANCE;
    }

    public float getResolution(String packageName) {
        return FULL_RESOLUTION;
    }
}
