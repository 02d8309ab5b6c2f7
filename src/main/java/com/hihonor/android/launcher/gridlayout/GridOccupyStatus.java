/*
 * Stores one Status per grid cell in an array indexed [x][y], so the outer length is the column
 * count and the inner length the row count. Every single-cell access goes through checkGridIndex;
 * its unchecked exception is caught inside this class and turned into a warning, UNKNOWN or false,
 * so callers never see it. Block queries test a whole span rectangle against one status, and
 * GridOccupyMatcher uses them to find placements. The copy constructor and copyFrom duplicate
 * another grid cell by cell.
 */
package com.hihonor.android.launcher.gridlayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.layout.model.Spans;

import java.util.Arrays;
import java.util.Locale;

/**
 * 格子占位信息。
 */
public class GridOccupyStatus {
    public Status[][] mStatus;

    public GridOccupyStatus(int x, int y) {
        this(x, y, Status.FREE);
    }

    /**
     * Every cell starts in status s; a null s leaves the cells null.
     */
    public GridOccupyStatus(int x, int y, Status s) {
        mStatus = new Status[x][y];
        initStatus(s);
    }

    public GridOccupyStatus(@NonNull GridOccupyStatus status) {
        if (status == null) {
            // A null source yields an empty 0×0 grid.
            mStatus = new Status[0][0];
        } else {
            mStatus = new Status[status.getSizeX()][status.getSizeY()];
            copyFrom(status);
        }
    }

    public void copyFrom(@NonNull GridOccupyStatus status) {
        if (status == null) {
            return;
        }

        // Copies only when both grids are non-empty and have the same dimensions; otherwise this
        // grid is left unchanged, with no warning.
        if (mStatus.length == 0 || mStatus.length != status.mStatus.length
            || mStatus[0].length == 0 || mStatus[0].length != status.mStatus[0].length) {
            return;
        }

        for (int x = 0; x < mStatus.length; x++) {
            for (int y = 0; y < mStatus[0].length; y++) {
                mStatus[x][y] = status.mStatus[x][y];
            }
        }
    }

    /**
     * Out-of-range writes are logged and dropped.
     */
    public void markStatus(int x, int y, Status s) {
        try {
            checkGridIndex(x, y);
            mStatus[x][y] = s;
        } catch (InvalidGridIndexException e) {
            Logger.warn(String.format(Locale.ROOT,
                "markStatus. Invalid grid index(%d, %d):%s", x, y, e));
        }
    }

    /**
     * Out-of-range reads return UNKNOWN instead of throwing.
     */
    public Status getStatus(int x, int y) {
        try {
            checkGridIndex(x, y);
            return mStatus[x][y];
        } catch (InvalidGridIndexException e) {
            return Status.UNKNOWN;
        }
    }

    public boolean isInStatus(int x, int y, Status status) {
        try {
            checkGridIndex(x, y);
            if (mStatus[x][y] == status) {
                return true;
            }
        } catch (InvalidGridIndexException e) {
            Logger.warn(String.format(Locale.ROOT,
                "isInStatus(%s). Invalid grid index(%d, %d):%s",
                status, x, y, e));
        }

        return false;
    }

    /**
     * True only when every cell of the block starting at (startX, startY) is in status; zero spans
     * give an empty block and return true. On a 4×4 grid, start (3, 0) with spans 2×1 gives endX 5
     * and fails at once. A negative start passes this check but fails the per-cell lookup.
     */
    public boolean isInStatus(int startX, int startY, Spans spans, Status status) {
        if (spans == null) {
            return false;
        }

        int endX = startX + spans.getSpanX();
        int endY = startY + spans.getSpanY();
        if (endX > getSizeX() || endY > getSizeY()) {
            return false;
        }

        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                if (!isInStatus(x, y, status)) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isOccupied(int x, int y) {
        return isInStatus(x, y, Status.OCCUPIED);
    }

    public boolean isFree(int x, int y) {
        return isInStatus(x, y, Status.FREE);
    }

    public int getSizeX() {
        return mStatus.length;
    }

    public int getSizeY() {
        // An empty grid reports 0 rows without touching mStatus[0].
        return mStatus.length == 0 ? 0 : mStatus[0].length;
    }

    /**
     * Checking x first also protects the mStatus[0] access when the grid has no columns.
     */
    public final void checkGridIndex(int x, int y) throws InvalidGridIndexException {
        if (x < 0 || x >= mStatus.length) {
            throw new InvalidGridIndexException("Invalid grid index x.");
        }
        if (y < 0 || y >= mStatus[0].length) {
            throw new InvalidGridIndexException("Invalid grid index y.");
        }
    }

    public void initStatus(@NonNull Status s) {
        if (s == null) {
            return;
        }

        for (int i = 0; i < mStatus.length; i++) {
            Arrays.fill(mStatus[i], s);
        }
    }

    /**
     * Cell states; toString returns a display label.
     */
    public enum Status {
        FINDING("FINDING"),
        FREE("Free"),
        OCCUPIED("Occupied"),
        UNKNOWN("Unknown");

        private String mStatus;

        Status(String status) {
            mStatus = status;
        }

        @Override
        public String toString() {
            return mStatus;
        }
    }
}
