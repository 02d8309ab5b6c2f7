/*
 * Contract for a grid controller: whether its grid size may change, plus a grid-change hook that
 * does nothing by default.
 */
package com.hihonor.android.launcher.layout.controller;

public interface CellViewController {
    default void onGridSizeChanged() {
    }

    boolean isGridSizeModifiable();
}
