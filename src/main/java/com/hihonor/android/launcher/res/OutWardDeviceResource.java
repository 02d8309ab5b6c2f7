/*
 * Maps display modes to screen sizes for outward-folding devices. Mode 3 is added beyond the full
 * and main modes, and unknown modes give 0. Logical sizes always equal the physical ones.
 */
package com.hihonor.android.launcher.res;

import android.content.Context;

import com.hihonor.android.launcher.foldable.FoldableState;

/**
 * Outward Dual-Screen
 *
 */
public class OutWardDeviceResource extends FoldableDeviceResource {
    public OutWardDeviceResource(Context context) {
        super(context);
    }

    @Override
    public int getFoldWidth(int displayMode) {
        if (displayMode == 1) {
            return FoldableState.getScreenFoldFullWidth();
        }
        if (displayMode == 2) {
            return FoldableState.getScreenFoldMainWidth();
        }
        if (displayMode == 3) {
            // Mode 3 width reads the sub-screen width.
            return FoldableState.getScreenFoldSubWidth();
        }
        return 0;
    }

    @Override
    public int getFoldHeight(int displayMode) {
        if (displayMode == 1) {
            return FoldableState.getScreenFoldFullHeight();
        }
        if (displayMode == 2) {
            return FoldableState.getScreenFoldMainHeight();
        }
        if (displayMode == 3) {
            return FoldableState.getScreenFoldMainHeight();
        }
        return 0;
    }

    @Override
    public int getLogicalFoldWidth(int displayMode) {
        // No separate logical size exists here, so the physical width is reused.
        return getFoldWidth(displayMode);
    }

    @Override
    public int getLogicalFoldHeight(int displayMode) {
        return getFoldHeight(displayMode);
    }
}
