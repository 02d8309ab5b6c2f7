/*
 * Derives, from the current cell size and icon size scaled by mScale, the pixel lengths a
 * resizable card may be dragged to before it spans two, three, four or five cells, plus overall
 * maximum and minimum lengths per axis. The constructor runs initData, which fills the public
 * fields. The getters and the getMaxLimit pair only read those fields, picking a cap by card kind,
 * current span and shortcut cell count. The values stay as computed until initData runs again with
 * a non-null Launcher.
 */
package com.hihonor.android.launcher.resizeview;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;

public class ExpandRangeCalculator {
    /**
     * Largest spans reachable per axis: initData sets X to 4 on tablets or to the grid's column
     * count otherwise, and sets Y to 2.
     */
    public int mMaxExpandSpanX;
    public int mMaxExpandSpanY;
    /**
     * Smallest allowed side in pixels; width and height are always set to the same value.
     */
    public int mMinWith;
    public int mMinHeight;
    public float mScale;
    public float mTwoLimitX;
    public float mTwoLimitY;
    public float mThreeLimitX;
    public float mThreeLimitY;
    public float mFourLimitX;
    public float mFourLimitY;
    public float mFiveLimitX;
    public float mFiveLimitY;
    public float mMaxLimitX;
    public float mMaxLimitY;

    public ExpandRangeCalculator(final Launcher launcher, final float scale) {
        mScale = scale;
        initData(launcher);
    }

    public final void initData(Launcher launcher) {
        if (launcher == null) {
            return;
        }
        final CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(launcher);
        float cellWidth = cellNumCalculator.getCellWidth() * mScale;
        float cellHeight = cellNumCalculator.getCellHeight() * mScale;
        // Scaled icon size times 100, divided by the saved percent; a 60 px icon at scale 1 with a
        // saved percent of 100 leaves info at 60.
        float info = cellNumCalculator.getIconSize(true) * mScale * 100.0F;
        info = info / PreviewIconSizeManager.getInstance().getSavedPercent();
        // Shrinks info by 2 × 0.052083332 of itself and truncates, so info 60 gives 53.
        mMinHeight = (int) (info - info * 0.052083332F * 2.0F);
        mMinWith = mMinHeight;
        float overWidthY = cellWidth - info;
        // On tablets, and on pad-like fold displays outside the two-column layout, the slack is
        // halved before the division below doubles it, so it ends up equal to the plain gap
        // between cell and icon; elsewhere the gap is doubled.
        boolean isVerticalLeft = RoPropConstant.IS_TABLET
                || (FoldDeviceManager.isDisplayLikePad() && !LayoutUtil.isTwoColumnLayout());
        if (isVerticalLeft) {
            overWidthY /= 2.0F;
        }
        float spaceWidthX = overWidthY / 0.5F;
        float overHeightY = cellHeight - info;
        if (isVerticalLeft) {
            overHeightY /= 2.0F;
        }
        float spaceHeightY = overHeightY / 0.5F;
        // Each further limit adds one more cell: a cell of 100 and info of 60 on a phone give
        // spaceWidthX 80, so the two-cell limit is 140, three is 240, four is 340 and five is 440.
        mTwoLimitX = info + spaceWidthX;
        mTwoLimitY = info + spaceHeightY;
        mThreeLimitX = info + cellWidth + spaceWidthX;
        mThreeLimitY = info + cellHeight + spaceHeightY;
        mFourLimitX = info + 2 * cellWidth + spaceWidthX;
        mFourLimitY = info + 2 * cellHeight + spaceHeightY;
        mFiveLimitX = info + 3 * cellWidth + spaceWidthX;
        mFiveLimitY = info + 3 * cellHeight + spaceHeightY;
        // Tablets cap X at the five-cell limit; other devices use the same formula stretched to
        // the grid's full column count.
        if (RoPropConstant.IS_TABLET) {
            mMaxLimitX = mFiveLimitX;
            mMaxExpandSpanX = 4;
        } else {
            int size = cellNumCalculator.getCellNumX();
            mMaxLimitX = ((size - 1) * cellWidth) + info + spaceWidthX;
            mMaxExpandSpanX = size;
        }
        // Y caps at the three-cell limit here, although getMaxLimitY gives non-card widgets 1 or 2
        // spans wide the five-cell limit instead.
        mMaxExpandSpanY = 2;
        mMaxLimitY = mThreeLimitY;
    }

    public float getFourLimitX() {
        return mFourLimitX;
    }

    public float getFourLimitY() {
        return mFourLimitY;
    }

    public float getTwoLimitX() {
        return mTwoLimitX;
    }

    public float getTwoLimitY() {
        return mTwoLimitY;
    }

    public float getThreeLimitX() {
        return mThreeLimitX;
    }

    public float getThreeLimitY() {
        return mThreeLimitY;
    }

    /**
     * For folder cards a non-positive shortcut count yields -1. Widgets 2 wide and 3 or 4 tall are
     * held to the three-cell width; all others get mMaxLimitX.
     */
    public float getMaxLimitX(boolean isFolderCard, int spanX, int spanY, int shortcutCellSize) {
        if (isFolderCard) {
            if (shortcutCellSize <= 0) {
                return -1;
            }
            return RoPropConstant.IS_TABLET
                    ? getShortcutCardMaxLimitX4Pad(spanX, spanY, shortcutCellSize)
                    : getShortcutCardMaxLimitX4Phone(spanX, spanY, shortcutCellSize);
        } else {
            if (spanX == 2 && (spanY == 4 || spanY == 3)) {
                return mThreeLimitX;
            } else {
                return mMaxLimitX;
            }
        }
    }

    /**
     * Folder cards with no shortcut cells yield -1; narrow non-card widgets may grow to five cells
     * tall.
     */
    public float getMaxLimitY(boolean isFolderCard, int spanX, int spanY, int shortcutCellSize) {
        if (isFolderCard) {
            if (shortcutCellSize <= 0) {
                return -1;
            }
            return RoPropConstant.IS_TABLET
                    ? getShortcutCardMaxLimitY4Pad(spanX, spanY, shortcutCellSize)
                    : getShortcutCardMaxLimitY4Phone(spanX, spanY, shortcutCellSize);
        } else {
            if (spanX == 2 || spanX == 1) {
                return mFiveLimitY;
            } else {
                return mMaxLimitY;
            }
        }
    }

    /**
     * Phone cards with fewer than three shortcut cells, or two spans tall, stop at three cells
     * wide. Otherwise three shortcuts allow four cells and more allow five; spanX is not read.
     */
    public final float getShortcutCardMaxLimitX4Phone(int spanX, int spanY, int shortcutCellSize) {
        if (shortcutCellSize < 3) {
            return mThreeLimitX;
        }

        if (shortcutCellSize == 3) {
            return (spanY == 2) ? mThreeLimitX : mFourLimitX;
        }
        return (spanY == 2) ? mThreeLimitX : mFiveLimitX;
    }

    /**
     * Pad cards follow the phone rules but never exceed the four-cell width.
     */
    public final float getShortcutCardMaxLimitX4Pad(int spanX, int spanY, int shortcutCellSize) {
        if (shortcutCellSize < 3) {
            return mThreeLimitX;
        }
        return (spanY == 2) ? mThreeLimitX : mFourLimitX;
    }

    /**
     * Cards 3 or 4 spans wide with at least three shortcut cells are held to two cells tall; the
     * rest get three.
     */
    public final float getShortcutCardMaxLimitY4Phone(int spanX, int spanY, int shortcutCellSize) {
        if (shortcutCellSize < 3) {
            return mThreeLimitY;
        }
        return (spanX == 3 || spanX == 4) ? mTwoLimitY : mThreeLimitY;
    }

    /**
     * On pads only a width of 3 triggers the two-cell height cap.
     */
    public final float getShortcutCardMaxLimitY4Pad(int spanX, int spanY, int shortcutCellSize) {
        if (shortcutCellSize < 3) {
            return mThreeLimitY;
        }
        return (spanX == 3) ? mTwoLimitY : mThreeLimitY;
    }

    public int getMinWith() {
        return mMinWith;
    }

    public int getMinHeight() {
        return mMinHeight;
    }
}
