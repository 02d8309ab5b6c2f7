/*
 * Stand-in for the device OS framework's curved-side display region: the width of each side.
 */
package com.hihonor.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx {
    private final Rect mSideWidths;

    public DisplaySideRegionEx(Rect sideWidths) {
        mSideWidths = sideWidths;
    }

    /**
     * Width of a side: 0 left, 1 top, 2 right, 3 bottom.
     */
    public int getSideWidth(int index) {
        switch (index) {
            case 0:
                return mSideWidths.left;
            case 1:
                return mSideWidths.top;
            case 2:
                return mSideWidths.right;
            case 3:
                return mSideWidths.bottom;
            default:
                return 0;
        }
    }
}
