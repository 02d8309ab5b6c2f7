/*
 * Holds per-cell animation data: the cell's image view, its old and new scale, its rectangle, its
 * grid cell and whether it is a short card, each exposed through plain getters and setters.
 */
package com.hihonor.android.launcher.resizeview.animation;

import android.graphics.Rect;
import android.widget.ImageView;

import com.hihonor.android.launcher.model.bean.GridCell;

public  class SingleCellConfig{
    public ImageView imageView;
    public float oldScale;
    public float newScale;
    public Rect cellRect;
    /**
     * mGridCell starts as a new GridCell, while imageView and cellRect stay null until set; the
     * setters store the given references without copying them.
     */
    public GridCell mGridCell=new GridCell();
    public boolean isShortCard;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public float getOldScale() {
        return oldScale;
    }

    public void setOldScale(float oldScale) {
        this.oldScale = oldScale;
    }

    public float getNewScale() {
        return newScale;
    }

    public void setNewScale(float newScale) {
        this.newScale = newScale;
    }

    public void setCellRect(Rect rect) {
        this.cellRect = rect;
    }
    public Rect getCellRect(){
        return cellRect;
    }

    public void setGridCell(GridCell gridCell) {
        this.mGridCell = gridCell;
    }
    public GridCell getGridCell(){
        return mGridCell;
    }

    public boolean isShortCard() {
        return isShortCard;
    }

    public void setShortCard(boolean shortCard) {
        isShortCard = shortCard;
    }
}
