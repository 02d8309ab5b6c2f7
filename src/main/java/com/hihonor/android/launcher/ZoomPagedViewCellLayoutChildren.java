/*
 * Places a page's items at absolute positions. Measuring fetches the cell info of the parent
 * ZoomPagedViewCellLayout, calls setup on each item's layout params and sizes the item exactly to
 * those params. Layout then puts each item at the params' x, y, width and height.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.layout.model.CellLayoutInfo;

/**
 * The items of a zoom paged-view page, placed by their cells with the page's cell size.
 */
public class ZoomPagedViewCellLayoutChildren extends ViewGroup {
    public ZoomPagedViewCellLayoutChildren(Context context) {
        super(context);
    }

    /**
     * Null unless the parent is a ZoomPagedViewCellLayout, for example before this view is
     * attached to one.
     */
    private CellLayoutInfo getLayoutInfo() {
        if (getParent() instanceof ZoomPagedViewCellLayout) {
            return ((ZoomPagedViewCellLayout) getParent()).getCellLayoutInfo();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CellLayoutInfo info = getLayoutInfo();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Without cell info, no child is measured; a child whose params are of another type is
            // skipped as well.
            if (!(child.getLayoutParams() instanceof ZoomPagedViewCellLayout.LayoutParams) || info == null) {
                continue;
            }
            ZoomPagedViewCellLayout.LayoutParams lp = (ZoomPagedViewCellLayout.LayoutParams) child.getLayoutParams();
            lp.setup(info, 0, 0);
            // The EXACTLY specs force the child to the params' size, and a negative width or
            // height is clamped to 0 so each spec stays valid.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY));
        }
        // Takes the full given size whatever the spec mode, without looking at the children's
        // sizes.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children get no position.
            if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof ZoomPagedViewCellLayout.LayoutParams)) {
                continue;
            }
            ZoomPagedViewCellLayout.LayoutParams lp = (ZoomPagedViewCellLayout.LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // When a child is added, params that fail this check are converted through
        // generateLayoutParams, so measure and layout see this type.
        return params instanceof ZoomPagedViewCellLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new ZoomPagedViewCellLayout.LayoutParams(params);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ZoomPagedViewCellLayout.LayoutParams();
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setDrawingCacheEnabled(enabled);
            // Layers are only added when enabling and only on hardware-accelerated children;
            // disabling leaves them in place for destroyHardwareLayer to remove.
            if (enabled && child.isHardwareAccelerated()) {
                child.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    /**
     * Drops the hardware layer the items were drawn into.
     */
    public void destroyHardwareLayer() {
        setLayerType(LAYER_TYPE_NONE, null);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setLayerType(LAYER_TYPE_NONE, null);
        }
    }
}
