/*
 * Mutable holder for layout measurements: column count, per-column and total spacing, usable
 * width, per-side and total margin, and a half-screen width. Each field is set independently, and
 * the class never derives the totals from the per-item values, so callers must set totalSpacing
 * and totalMargin themselves to keep them consistent. Every field reads 0 until it is set.
 */
package com.hihonor.android.launcher.cardstyle.model;

public class ColumnsItemInfoExt {
    /**
     * 列数
     */
    private int columns;

    /**
     * 列间距
     */
    private int spacing;

    /**
     * 总间距
     */
    private int totalSpacing;

    /**
     * 屏幕可用宽度
     */
    private int width;

    /**
     * 边距
     */
    private int margin;

    /**
     * 两边总边距
     */
    private int totalMargin;
    /**
     * 半屏宽度
     */
    private int bottomSheetWidth;

    public int getBottomSheetWidth() {
        return bottomSheetWidth;
    }

    public void setBottomSheetWidth(int bottomSheetWidth) {
        this.bottomSheetWidth = bottomSheetWidth;
    }

    public int getTotalMargin() {
        return totalMargin;
    }

    public void setTotalMargin(int totalMargin) {
        this.totalMargin = totalMargin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getTotalSpacing() {
        return totalSpacing;
    }

    public void setTotalSpacing(int totalSpacing) {
        this.totalSpacing = totalSpacing;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }
}
