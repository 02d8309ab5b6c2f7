/*
 * Searches a GridOccupyStatus for a position where a block of the given spans is entirely in a
 * wanted status, scanning rows top to bottom and columns left to right, so the first hit is the
 * upper-left-most. Exclusive end bounds of size minus span plus one keep each candidate inside the
 * grid. An optional target cell narrows the bounds through aimIntersectTarget, so a result must
 * cover that cell. The start-based variant searches forward from a given cell and then wraps back
 * to the origin.
 */
package com.hihonor.android.launcher.gridlayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.util.Optional;

/**
 * 占位信息匹配。
 */
public class GridOccupyMatcher {
    public static final String TAG = GridDefine.subTag("Match");

    /**
     * Returns the first FREE position for dest, scanning from the origin with no target.
     */
    public static Optional<GridCell> getMatchedVacantGrid(Spans dest, GridOccupyStatus src) {
        return getMatchedGrid(dest, GridOccupyStatus.Status.FREE, src, false);
    }

    /**
     * 获取匹配的空闲格子。
     *
     * @param dest 目标spans
     * @param src 根据此状态占位信息查询
     * @return cell
     */
    public static Optional<GridCell> getMatchedVacantGrid(@NonNull Spans dest,
                                                          @NonNull GridOccupyStatus src, GridCellIndex target) {
        // Scans row by row for the first block of dest spans that is fully FREE, limited to
        // placements that cover target when one is given.
        if (dest == null || src == null) {
            return Optional.empty();
        }

        GridCellIndex startIndex = new GridCellIndex(0,0);
        // Example: 4 columns and spanX 2 give endX 3, so x is tried at 0, 1 and 2.
        GridCellIndex endIndex = new GridCellIndex(src.getSizeX() - (dest.getSpanX() - 1),
                src.getSizeY() - (dest.getSpanY() - 1));

        if (target != null && target.isCellValid()) {
            Logger.info(TAG, "Try to cover target:" + target.getSimpleCoordinate());
            aimIntersectTarget(dest, target, startIndex, endIndex);
        }

        for (int y = startIndex.getCellY(); y < endIndex.getCellY(); y++) {
            for (int x = startIndex.getCellX(); x < endIndex.getCellX(); x++) {
                if (src.isInStatus(x, y, dest, GridOccupyStatus.Status.FREE)) {
                    return Optional.of(new GridCell(x, y, dest));
                }
            }
        }

        return Optional.empty();
    }

    public static Optional<GridCell> getMatchedVacantGrid(GridCell start, @NonNull Spans dest,
        @NonNull GridOccupyStatus src, GridCellIndex target) {
        if (dest == null || src == null) {
            return Optional.empty();
        }

        // start must not be null.
        GridCellIndex startIndex = new GridCellIndex(start.getCellX(), start.getCellY());
        GridCellIndex endIndex = new GridCellIndex(src.getSizeX() - (dest.getSpanX() - 1),
            src.getSizeY() - (dest.getSpanY() - 1));

        if (target != null && target.isCellValid()) {
            Logger.info(TAG, "Try to cover target:" + target.getSimpleCoordinate());
            aimIntersectTarget(dest, target, startIndex, endIndex);
        }

        Logger.info(TAG,
            "startIndex.getCellY():" + startIndex.getCellY() + "; endIndex.getCellY():"
                + endIndex.getCellY()
                + "; startIndex.getCellX():" + startIndex.getCellX() + "; endIndex.getCellX():"
                + endIndex.getCellX());

        // 先从start.getCellX()，start.getCellY()开始搜索。
        Optional<GridCell> res = getMatchedGrid(startIndex, endIndex, src, dest);
        if (res.isPresent()) {
            return res;
        }

        // 找不到空闲CELL,往原点开始搜索。
        startIndex.setCellX(0).setCellY(0);
        // The second pass scans from (0, 0) through start's row inclusive, with end X reset to the
        // full usable width, and does not reapply the target bounds.
        endIndex.setCellX(src.getSizeX() - (dest.getSpanX() - 1)).setCellY(start.getCellY() + 1);

        return getMatchedGrid(startIndex, endIndex, src, dest);
    }

    public static Optional<GridCell> getMatchedGrid(GridCellIndex startIndex,
        GridCellIndex endIndex, GridOccupyStatus gridOccupyStatus, Spans dest) {
        for (int y = startIndex.getCellY(); y < endIndex.getCellY(); y++) {
            for (int x = startIndex.getCellX(); x < endIndex.getCellX(); x++) {
                if (gridOccupyStatus.isInStatus(x, y, dest, GridOccupyStatus.Status.FREE)) {
                    Logger.info(TAG,
                        "find x:" + x + "; y:" + y + "; spans:"+dest);
                    return Optional.of(new GridCell(x, y, dest));
                }
            }
            // Only the first row begins at startIndex's column; later rows restart at 0. This also
            // changes the caller's startIndex.
            startIndex.setCellX(0);
        }
        return Optional.empty();
    }

    public static void aimIntersectTarget(Spans dest, GridCellIndex target, GridCellIndex startIndex,
        GridCellIndex endIndex) {
        if (dest == null || target == null || startIndex == null || endIndex == null) {
            return ;
        }

        // For a 2-wide block and target column 3, start becomes max(start, 2) and end becomes
        // min(end, 4), so x is 2 or 3; both cover column 3.
        if (target.getCellX() >= 0) {
            startIndex.setCellX(DataProcessUtil.getMaxValue(startIndex.getCellX(),
                target.getCellX() - (dest.getSpanX() - 1)));
            // The end bound is exclusive. The extra 1 keeps the target column itself
            // in range. For example, target 3 gives start 3 and end 4.
            endIndex.setCellX(DataProcessUtil.getMinValue(endIndex.getCellX(), target.getCellX() + 1));
        }

        // Rows are narrowed the same way so the block's vertical extent also covers the target
        // row.
        if (target.getCellY() >= 0) {
            startIndex.setCellY(DataProcessUtil.getMaxValue(startIndex.getCellY(),
                target.getCellY() - (dest.getSpanY() - 1)));
            endIndex.setCellY(DataProcessUtil.getMinValue(endIndex.getCellY(), target.getCellY() + 1));
        }
    }

    /**
     * 从最开始搜索，返回第一个匹配的。
     *
     * @param dest 被匹配的span
     * @param status 匹配的状态
     * @param src 匹配的占位信息
     * @param findAll 是否需要遍历完所有满足条件
     * @return OptionalGridCell.
     */
    public static Optional<GridCell> getMatchedGrid(@NonNull Spans dest, GridOccupyStatus.Status status,
        @NonNull GridOccupyStatus src, boolean findAll) {
        if (dest == null || src == null) {
            return Optional.empty();
        }

        // With findAll, one GridCell is moved to each later match, so the result is the last match
        // in scan order: the bottom-most matching row, rightmost within it.
        GridCell retCell = null;

        // The whole grid is scanned; isInStatus rejects starts where the block would run past an
        // edge.
        for (int y = 0; y < src.getSizeY(); y++) {
            for (int x = 0; x < src.getSizeX(); x++) {
                if (src.isInStatus(x, y, dest, status)) {
                    if (retCell == null) {
                        retCell = new GridCell(x, y, dest);
                    } else {
                        retCell.setCellX(x).setCellY(y);
                    }

                    if (!findAll) {
                        return Optional.of(retCell);
                    }
                }
            }
        }

        return Optional.ofNullable(retCell);
    }
}
