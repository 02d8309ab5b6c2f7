/*
 * Workspace grid controller whose grid size is always modifiable and which keeps the default no-op
 * grid-change hook.
 */
package com.hihonor.android.launcher.layout.controller;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CellLayout;

public class WorkspaceCellVc extends BaseCellVc {
    public WorkspaceCellVc(@NonNull CellLayout cellLayout) {
        super(cellLayout);
    }

    @Override
    public boolean isGridSizeModifiable() {
        return true;
    }
}
