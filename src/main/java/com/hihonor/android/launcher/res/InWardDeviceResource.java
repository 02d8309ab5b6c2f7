/*
 * Maps display modes to screen sizes for inward-folding devices. Mode 1 uses the full-screen sizes
 * and mode 2 the main-screen sizes; every other mode gives 0. The logical variants differ only in
 * mode 2, where they prefer the logical main size when it is non-zero.
 */
package com.hihonor.android.launcher.res;

import android.content.Context;

import com.hihonor.android.launcher.foldable.FoldableState;

/**
 * Inward Dual-Screen
 *
 */
public class InWardDeviceResource extends FoldableDeviceResource {
    public InWardDeviceResource(Context context) {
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
        // A 0 here makes getRogModeScale fall back to the origin display size.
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
        return 0;
    }

    @Override
    public int getLogicalFoldWidth(int displayMode) {
        if (displayMode != 2) {
            return getFoldWidth(displayMode);
        }

        // A logical width of 0 falls back to the physical main width.
        int logicalWidth = FoldableState.getScreenFoldMainLogicalWidth();
        return logicalWidth == 0 ? getFoldWidth(displayMode) : logicalWidth;
    }

    @Override
    public int getLogicalFoldHeight(int displayMode) {
        if (displayMode != 2) {
            return getFoldHeight(displayMode);
        }
        // Same fallback rule as the logical width.
        int logicalHeight = FoldableState.getScreenFoldMainLogicalHeight();
        return logicalHeight == 0 ? getFoldHeight(displayMode) : logicalHeight;
    }
}
