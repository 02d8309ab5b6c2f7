/*
 * Abstract base for cell view controllers that keeps the CellLayout a controller acts on, given at
 * construction.
 */
package com.hihonor.android.launcher.layout.controller;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CellLayout;

public abstract class BaseCellVc implements CellViewController{
    public CellLayout mCellLayout;

    public BaseCellVc(@NonNull CellLayout cellLayout) {
        mCellLayout = cellLayout;
    }
}
