/*
 * Stand-in for the device OS framework's DisplayInfoEx: wraps the hidden android.view.DisplayInfo.
 */
package com.hihonor.android.view;

import android.view.Display;
import android.view.DisplayInfo;

public class DisplayInfoEx {
    private final DisplayInfo mDisplayInfo = new DisplayInfo();

    public static boolean getDisplayInfo(Display display, DisplayInfoEx outInfo) {
        return display.getDisplayInfo(outInfo.mDisplayInfo);
    }

    public int getLogicalWidth() {
        return mDisplayInfo.logicalWidth;
    }

    public int getLogicalHeight() {
        return mDisplayInfo.logicalHeight;
    }

    public int getRotation() {
        return mDisplayInfo.rotation;
    }
}
