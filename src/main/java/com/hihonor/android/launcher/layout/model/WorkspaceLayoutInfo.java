/*
 * Extends the cell grid description with the workspace's top and bottom paddings, the first row's
 * top offset and the widget cell size. All of these are floats that are set and read through plain
 * accessors.
 */
package com.hihonor.android.launcher.layout.model;

/**
 * WorkspaceLayoutInfo 启动面挂件单元格尺寸信息
 *
 */
public class WorkspaceLayoutInfo extends CellLayoutInfo {
    public float mVPaddingTop;

    public float mVPaddingBottom;

    public float mFirstLineTop;

    public float mWidgetCellWidth;

    public float mWidgetCellHeight;

    public WorkspaceLayoutInfo(int cellNumX, int cellNumY) {
        super(cellNumX, cellNumY);
    }

    public float getVPaddingTop() {
        return mVPaddingTop;
    }

    /**
     * In ReactLayoutPolicy.calcWorkspace this receives the result of calcWorkspacePaddingTop,
     * which can be 0 in portrait when the grid has more rows than the default.
     */
    public void setVPaddingTop(float paddingTop) {
        mVPaddingTop = paddingTop;
    }

    public float getVPaddingBottom() {
        return mVPaddingBottom;
    }

    /**
     * In ReactLayoutPolicy.calcWorkspace this receives calcWorkspacePaddingBottom, which is set
     * before the top padding.
     */
    public void setVPaddingBottom(float paddingBottom) {
        mVPaddingBottom = paddingBottom;
    }

    public void setFirstLineTop(float firstLineTop) {
        mFirstLineTop = firstLineTop;
    }

    public float getFirstLineTop() {
        return mFirstLineTop;
    }

    public float getWidgetCellWidth() {
        return mWidgetCellWidth;
    }

    public void setWidgetCellWidth(float widgetCellWidth) {
        mWidgetCellWidth = widgetCellWidth;
    }

    public float getWidgetCellHeight() {
        return mWidgetCellHeight;
    }

    public void setWidgetCellHeight(float widgetCellHeight) {
        mWidgetCellHeight = widgetCellHeight;
    }

    /**
     * True only for exactly four columns; a grid of 3 or 5 columns returns false, whatever its row
     * count.
     */
    public boolean isLayoutSuitableForFolder() {
        return this.mCellNumX == 4;
    }

    @Override
    public String toString() {
        // The dump covers grid size, cell size, widget cell size and horizontal padding only; the
        // vertical paddings and the first line top are left out.
        StringBuilder builder = new StringBuilder(128);
        builder.append("[CellX:").append(mCellNumX).append(", CellY:").append(mCellNumY).append(']');
        builder.append("[CellWidth:").append(mCellWidth).append(", CellHeight:").append(mCellHeight).append(']');
        builder.append("[WidgetCellWidth:").append(mWidgetCellWidth)
                .append(", WidgetCellHeight:").append(mWidgetCellHeight).append(']');
        builder.append("[HorizonPadding:").append(mHorizonPadding).append(']');
        return builder.toString();
    }
}
