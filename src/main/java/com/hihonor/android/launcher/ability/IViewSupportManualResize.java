/*
 * Classifies a manual resize of a grid item by comparing its spans before and after, and works out
 * the item's new top-left cell. Views that implement the interface receive the outcome through the
 * operations callbacks. The static helpers chain together: getCellInfoSpansChange asks
 * isSizeLarger or isSizeSmaller, both of which go through isSpansChangeValid and isSpansChange. It
 * then calls the matching getCellInfoSize method, whose result is finally checked by
 * isCellAndSpansValid against the grid size from CellNumCalculator. Each helper needs
 * Launcher.getLauncher() to be non-null, and each failure is logged and returned as false or an
 * empty Optional rather than thrown.
 */
package com.hihonor.android.launcher.ability;

import android.content.Context;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.util.Optional;

public interface IViewSupportManualResize {
    String TAG = "IViewSupportManualResize";
    /**
     * The -1 sentinels are the starting values of the result array; if no aspect branch overwrites
     * them, the negative cell fails isCellAndSpansValid and the caller gets an empty Optional.
     */
    int INVALID_CELL_X = -1;
    int INVALID_CELL_Y = -1;

    boolean isSpansValidDuringOrEndOfResizing(Spans spans);

    void operationsDegenerate(int aspectState, Spans finalSpans);

    void operationsEvolve(int aspectState, Spans finalSpans);

    void operationsSpansSame(int aspectState, Spans originalSpans);

    void operationsSpansChangeButTypeSame(int aspectState, Spans finalSpans);

    void operationsSizeLarger(int aspectState, Spans finalSpans);

    void operationsSizeSmaller(int aspectState, Spans finalSpans);

    void operations(int aspectState, Spans finalSpans);

    /**
     * Returns true only when both spans are non-null and valid and at least one dimension differs;
     * null or invalid spans also return false, so callers cannot tell bad input from an unchanged
     * size except through the log.
     */
    static boolean isSpansChange(Spans originalSpans, Spans finalSpans) {
        if (originalSpans == null) {
            Logger.err(TAG, "isSpansChange, originalSpans is null");
            return false;
        }
        if (!originalSpans.isValid()) {
            Logger.err(TAG, "isSpansChange, originalSpans is not valid");
            return false;
        }
        if (finalSpans == null) {
            Logger.err(TAG, "isSpansChange, finalSpans is null");
            return false;
        }
        if (!finalSpans.isValid()) {
            Logger.err(TAG, "isSpansChange, finalSpans is not valid");
            return false;
        }
        return finalSpans.getSpanX() != originalSpans.getSpanX() || finalSpans.getSpanY() != originalSpans.getSpanY();
    }

    /**
     * Accepts a change along exactly one axis: 2x2 to 2x3 passes, while 2x2 to 3x3 is rejected, as
     * is any unchanged or invalid pair via isSpansChange.
     */
    static boolean isSpansChangeValid(Spans originalSpans, Spans finalSpans) {
        if (!isSpansChange(originalSpans, finalSpans)) {
            Logger.err(TAG, "isSpansChangeValid, Spans not change");
            return false;
        }

        // SpanX or SpanY only can change one.
        return (finalSpans.getSpanX() == originalSpans.getSpanX() && finalSpans.getSpanY() != originalSpans.getSpanY())
                || (finalSpans.getSpanX() != originalSpans.getSpanX()
                && finalSpans.getSpanY() == originalSpans.getSpanY());
    }

    /**
     * Compares areas; since only one axis may change, a larger area means that axis grew, e.g. 2x2
     * (4) to 2x3 (6) returns true.
     */
    static boolean isSizeLarger(Spans originalSpans, Spans finalSpans) {
        if (!isSpansChangeValid(originalSpans, finalSpans)) {
            Logger.err(TAG, "isSizeLarger, Spans change is not valid");
            return false;
        }
        return finalSpans.getSpanX() * finalSpans.getSpanY() > originalSpans.getSpanX() * originalSpans.getSpanY();
    }

    /**
     * Mirror of isSizeLarger: 3x2 (6) to 2x2 (4) returns true; invalid or two-axis changes return
     * false.
     */
    static boolean isSizeSmaller(Spans originalSpans, Spans finalSpans) {
        if (!isSpansChangeValid(originalSpans, finalSpans)) {
            Logger.err(TAG, "isSizeSmaller, Spans change is not valid");
            return false;
        }
        return finalSpans.getSpanX() * finalSpans.getSpanY() < originalSpans.getSpanX() * originalSpans.getSpanY();
    }

    /**
     * Returns the new {cellX, cellY} for a single-axis resize, and is empty when the spans are
     * unchanged, change on both axes, or the resulting position falls outside the grid.
     */
    static Optional<int[]> getCellInfoSpansChange(int aspectState, int cellX, int cellY,
                                                  Spans originalSpans, Spans finalSpans) {
        if (isSizeLarger(originalSpans, finalSpans)) {
            return getCellInfoSizeLarger(aspectState, cellX, cellY, originalSpans, finalSpans);
        }
        if (isSizeSmaller(originalSpans, finalSpans)) {
            return getCellInfoSizeSmaller(aspectState, cellX, cellY, originalSpans, finalSpans);
        }
        Logger.err(TAG, "getCellInfoSpansChange, in other cases");
        return Optional.empty();
    }

    /**
     * Handles growth, so the delta along the dragged axis must be positive; a non-positive delta
     * for the chosen edge means the aspect state and spans disagree, and the method returns empty.
     */
    static Optional<int[]> getCellInfoSizeLarger(int aspectState, int cellX, int cellY,
                                                 Spans originalSpans, Spans finalSpans) {
        Context context = Launcher.getLauncher();
        if (context == null) {
            Logger.err(TAG, "getCellInfoSizeLarger, launcher is null");
            return Optional.empty();
        }

        if (!isSpansChangeValid(originalSpans, finalSpans)) {
            Logger.err(TAG, "getCellInfoSizeLarger, Spans change is invalid");
            return Optional.empty();
        }

        int deltaX = finalSpans.getSpanX() - originalSpans.getSpanX();
        int deltaY = finalSpans.getSpanY() - originalSpans.getSpanY();
        int[] info = new int[2];
        info[0] = INVALID_CELL_X;
        info[1] = INVALID_CELL_Y;

        // The RTL flag changes only the x result for the left and right edges; the vertical edges
        // are handled the same way in both directions.
        boolean isRtl = RtlUtil.isRtl(context.getResources());
        // Aspect states: 1 = move to left, 2 = move to top, 3 = move to right, 4 = move to bottom.
        if (aspectState == 1) {
            // Growing from the left edge in LTR shifts the anchor left by the growth, e.g. cellX 3
            // with width 2 to 4 gives deltaX 2 and new cellX 1; in RTL the anchor x is kept.
            if (deltaX <= 0) {
                Logger.err(TAG, "getCellInfoSizeLarger, MOVE_TO_LEFT, something is wrong");
                return Optional.empty();
            }
            if (isRtl) {
                info[0] = cellX;
            } else {
                info[0] = cellX - deltaX;
            }
            info[1] = cellY;
        } else if (aspectState == 2) {
            // Growing from the top moves the anchor up, e.g. cellY 2 with height 1 to 3 gives new
            // cellY 0.
            if (deltaY <= 0) {
                Logger.err(TAG, "getCellInfoSizeLarger, MOVE_TO_TOP, something is wrong");
                return Optional.empty();
            }
            info[0] = cellX;
            info[1] = cellY - deltaY;
        } else if (aspectState == 3) {
            // Growing from the right edge keeps the anchor in LTR; in RTL it is shifted by deltaX,
            // the mirror of the left-edge case.
            if (deltaX <= 0) {
                Logger.err(TAG, "getCellInfoSizeLarger, MOVE_TO_RIGHT, something is wrong");
                return Optional.empty();
            }
            if (isRtl) {
                info[0] = cellX - deltaX;
            } else {
                info[0] = cellX;
            }
            info[1] = cellY;
        } else if (aspectState == 4) {
            // Growing from the bottom extends downward only, so the anchor stays at cellX, cellY.
            if (deltaY <= 0) {
                Logger.err(TAG, "getCellInfoSizeLarger, MOVE_TO_BOTTOM, something is wrong");
                return Optional.empty();
            }
            info[0] = cellX;
            info[1] = cellY;
        } else {
            // An unknown aspect state leaves the -1 sentinels in place, so the validity check
            // below returns empty.
            Logger.warn(TAG, "getCellInfoSizeLarger, isRtl = " + isRtl + ", aspectState = " + aspectState);
        }

        // The computed anchor can land outside the grid, e.g. a negative x after a left-edge
        // growth near column 0, so it is checked together with the new spans.
        boolean valid = isCellAndSpansValid(info[0], info[1], finalSpans);
        if (!valid) {
            return Optional.empty();
        }

        return Optional.of(info);
    }

    /**
     * Handles shrinking, so the delta along the dragged axis must be negative; the anchor moves
     * inward by the size of that delta.
     */
    static Optional<int[]> getCellInfoSizeSmaller(int aspectState, int cellX, int cellY,
                                                  Spans originalSpans, Spans finalSpans) {
        Context context = Launcher.getLauncher();
        if (context == null) {
            Logger.err(TAG, "getCellInfoSizeSmaller, launcher is null");
            return Optional.empty();
        }

        if (!isSpansChangeValid(originalSpans, finalSpans)) {
            Logger.err(TAG, "getCellInfoSizeSmaller, Spans change is invalid");
            return Optional.empty();
        }

        int deltaX = finalSpans.getSpanX() - originalSpans.getSpanX();
        int deltaY = finalSpans.getSpanY() - originalSpans.getSpanY();
        int[] info = new int[2];
        info[0] = INVALID_CELL_X;
        info[1] = INVALID_CELL_Y;

        boolean isRtl = RtlUtil.isRtl(context.getResources());
        // Aspect states: 1 = move to left, 2 = move to top, 3 = move to right, 4 = move to bottom.
        if (aspectState == 1) {
            // Shrinking from the left edge in LTR moves the anchor right, e.g. cellX 1 with width
            // 4 to 2 gives deltaX -2 and new cellX 3; in RTL the anchor x is kept.
            if (deltaX >= 0) {
                Logger.err(TAG, "getCellInfoSizeSmaller, MOVE_TO_LEFT, something is wrong");
                return Optional.empty();
            }
            if (isRtl) {
                info[0] = cellX;
            } else {
                info[0] = cellX + Math.abs(deltaX);
            }
            info[1] = cellY;
        } else if (aspectState == 2) {
            // Shrinking from the top moves the anchor down by the lost rows, e.g. cellY 0 with
            // height 3 to 1 gives new cellY 2.
            if (deltaY >= 0) {
                Logger.err(TAG, "getCellInfoSizeSmaller, MOVE_TO_TOP, something is wrong");
                return Optional.empty();
            }
            info[0] = cellX;
            info[1] = cellY + Math.abs(deltaY);
        } else if (aspectState == 3) {
            // Shrinking from the right keeps the LTR anchor; in RTL the anchor moves by the lost
            // columns, mirroring the left-edge case.
            if (deltaX >= 0) {
                Logger.err(TAG, "getCellInfoSizeSmaller, MOVE_TO_RIGHT, something is wrong");
                return Optional.empty();
            }
            if (isRtl) {
                info[0] = cellX + Math.abs(deltaX);
            } else {
                info[0] = cellX;
            }
            info[1] = cellY;
        } else if (aspectState == 4) {
            // Shrinking from the bottom keeps the anchor, because only the lower rows are dropped.
            if (deltaY >= 0) {
                Logger.err(TAG, "getCellInfoSizeSmaller, MOVE_TO_BOTTOM, something is wrong");
                return Optional.empty();
            }
            info[0] = cellX;
            info[1] = cellY;
        } else {
            Logger.warn(TAG, "getCellInfoSizeLarger, isRtl = " + isRtl + ", aspectState = " + aspectState);
        }

        boolean valid = isCellAndSpansValid(info[0], info[1], finalSpans);
        if (!valid) {
            return Optional.empty();
        }

        return Optional.of(info);
    }

    /**
     * True only when the anchor cell is inside the grid, each span is between 1 and the grid size,
     * and the far corner cell is also inside; a null launcher, null calculator or null or invalid
     * spans give false.
     */
    static boolean isCellAndSpansValid(int cellX, int cellY, Spans finalSpans) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "isCellAndSpansValid, launcher is null");
            return false;
        }
        if (finalSpans == null || !finalSpans.isValid()) {
            Logger.err(TAG, "isCellAndSpansValid, finalSpans is null or invalid");
            return false;
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(launcher);
        if (calculator == null) {
            Logger.err(TAG, "isCellAndSpansValid, cellNumCalculator is null");
            return false;
        }

        int cellNumX = calculator.getCellNumX();
        int cellNumY = calculator.getCellNumY();
        Logger.info(TAG, "isCellAndSpansValid, cellNumX = " + cellNumX + ", cellNumY = " + cellNumY);

        // Check the validity of cellX and cellY
        if (cellX < 0 || cellX >= cellNumX || cellY < 0 || cellY >= cellNumY) {
            Logger.err(TAG, "isCellAndSpansValid, cellX or cellY exceeds the bound of this CellLayout");
            return false;
        }
        int spanX = finalSpans.getSpanX();
        int spanY = finalSpans.getSpanY();
        // Check the validity of spanX and spanY
        if (spanX <= 0 || spanX > cellNumX || spanY <= 0 || spanY > cellNumY) {
            Logger.err(TAG, "isCellAndSpansValid, spanX or spanY exceeds the bound of this CellLayout");
            return false;
        }
        // The far corner is inclusive, so a span of 1 adds nothing; in a 4-column grid, cellX 3
        // with spanX 2 gives rightCellX 4, which is rejected.
        int rightCellX = cellX + (spanX - 1);
        int bottomCellY = cellY + (spanY - 1);
        // Check the validity of cellX + (spanX - 1)
        if (rightCellX < 0 || rightCellX >= cellNumX || bottomCellY < 0 || bottomCellY >= cellNumY) {
            Logger.err(TAG, "isFree, rightCellX or bottomCellY exceeds the bound of this CellLayout");
            return false;
        }

        return true;
    }
}
