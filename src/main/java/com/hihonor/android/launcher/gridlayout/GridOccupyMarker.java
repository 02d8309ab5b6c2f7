/*
 * Writes one status into every cell a GridCell covers, clipping the rectangle at the holder's far
 * edges; null arguments are ignored. Cells with negative coordinates still reach markStatus, which
 * logs and skips them.
 */
package com.hihonor.android.launcher.gridlayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.model.bean.GridCell;

/**
 * 占位信息更新Marker。
 */
public class GridOccupyMarker {
    public static void markGrid(@NonNull GridOccupyStatus holder, @NonNull GridCell cell,
        @NonNull GridOccupyStatus.Status status) {
        if (holder == null || cell == null || status == null) {
            return;
        }

        for (int x = cell.getCellX(); x < cell.getCellX() + cell.getSpanX()
            && x < holder.getSizeX(); x++) {
            for (int y = cell.getCellY(); y < cell.getCellY() + cell.getSpanY()
                && y < holder.getSizeY(); y++) {
                holder.markStatus(x, y, status);
            }
        }
    }
}
