/*
 * Hotseat controller that keeps the policy-based size check but replaces the grid-change hook with
 * one that does nothing.
 */
package com.hihonor.android.launcher.layout.controller;

import com.hihonor.android.launcher.CellLayout;

public class HotseatRecentCellVc extends HotseatCellVc {

    public HotseatRecentCellVc(CellLayout cellLayout) {
        super(cellLayout);
    }

    @Override
    public void onGridSizeChanged() {
        // do nothing
    }
}
