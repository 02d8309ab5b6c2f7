/*
 * Carries position data for a card being animated: its initial point relative to the desktop's
 * top-left corner, its grid point and grid cell, a list of folder icon preview drawing params, an
 * item count, start and end positions, and a page.
 */
package com.hihonor.android.launcher.resizeview.animation;

import android.graphics.Point;

import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.model.bean.GridCell;

import java.util.List;

public class ConfigParams {
    //初始化相对桌面左上角的点x
    public float initX;
    //初始化相对桌面左上角的点y

    public float initY;

    public Point getGridPoint() {
        return gridPoint;
    }

    public void setGridPoint(Point gridPoint) {
        this.gridPoint = gridPoint;
    }

    /**
     * gridPoint and gridCell are created eagerly, so they are non-null unless a caller sets them
     * to null; previewItemDrawingParamsList starts as null.
     */
    public Point gridPoint=new Point();

    public GridCell gridCell=new GridCell();

    public List<FolderIcon.PreviewItemDrawingParams> previewItemDrawingParamsList;


    public int itemCount;

    //开始结束卡片的位置
    public int startPosition;
    public int endPosition;


    @Override
    public String toString() {
        return "ConfigParams{" +
                "gridCell=" + gridCell +
                ", initX=" + initX +
                ", initY=" + initY +
                '}';
    }

    public int page;
}
