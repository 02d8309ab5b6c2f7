package com.hihonor.plugin.launcher;

import android.view.View;

/**
 * grid cell
 *
 */
public interface IGridCell {

    /**
     * 获取cell cellx
     *
     * @return cellx
     */
    default int getCellX() {
        // Defaults put the cell at 0,0 with a 1x1 span, so a bare implementation fills one
        // top-left slot.
        return 0;
    }

    /**
     * 获取cell celly
     *
     * @return celly
     */
    default int getCellY() {
        return 0;
    }

    /**
     * 获取cell spanx
     *
     * @return spanx
     */
    default int getSpanX() {
        return 1;
    }

    /**
     * 获取cell spany
     *
     * @return spany
     */
    default int getSpanY() {
        return 1;
    }

    /**
     * setCell
     *
     * @param view view
     * @return cell
     */
    default IGridCell setCell(View view) {
        // Default ignores the view and returns this, so calls can be chained.
        return this;
    }

}
