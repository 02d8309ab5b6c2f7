/*
 * Sets the folder grid's padding from dimension resources and CellNumCalculator values. Top
 * padding is the title offset plus the calculator's folder top padding, but only when that value
 * is not negative; bottom padding is the status bar height plus the calculator's bottom padding.
 * Left and right both use the calculator's left padding.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;

/**
 * Extend CellLayout to make folder support statusBar
 *
 */
public class FolderCellLayout extends WorkspaceCellLayout {
    /**
     * constuctor
     *
     * @param context context
     */
    public FolderCellLayout(Context context) {
        super(context);
    }

    /**
     * constuctor
     *
     * @param context context
     * @param attrs attrs
     */
    public FolderCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constuctor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public FolderCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void relayoutPadding() {
        int paddingHeight = (int) (getResources().getDimension(R.dimen.status_bar_container_dp_height));
        int titleHeight = (int) (getResources().getDimension(R.dimen.more_content_padding_top));
        // On a pad both resource heights are dropped, leaving only the calculator's values.
        if (Utilities.isPad()) {
            paddingHeight = 0;
        }
        if (Utilities.isPad()) {
            titleHeight = 0;
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(mLauncher);
        int folderPaddingleft = calculator.getFolderPaddingLeft();
        int folderPaddingBottom = calculator.getFolderPaddingBottom();
        paddingHeight += folderPaddingBottom;
        if (calculator.getFolderPaddingTop() >= 0) {
            titleHeight += calculator.getFolderPaddingTop();
        }
        setPadding(folderPaddingleft, titleHeight , folderPaddingleft, paddingHeight);
    }
}
