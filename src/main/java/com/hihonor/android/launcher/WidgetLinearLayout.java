/*
 * A LinearLayout that draws its children in reverse order, so earlier children are drawn on top of
 * later ones, while the layout order stays the same.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Widget liner layout
 *
 */
public class WidgetLinearLayout extends LinearLayout {

    /**
     * Constructor of WidgetLinearLayout
     *
     * @param context The context
     */
    public WidgetLinearLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        // For example, with 3 children, drawing position 0 draws child 2 and position 2 draws
        // child 0, so child 0 is drawn last and ends up on top.
        return childCount - drawingPosition - 1;
    }
}
