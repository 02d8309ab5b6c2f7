/*
 * A folder cell layout that sizes itself from its layout info, takes its padding from the
 * calculator of a CardFolderWorkspace parent, and records where an empty-space touch landed.
 * touchInEmptySpace sets the flags that onTouchEvent, isTouchCardFolderEmptySpace and
 * isTouchCardFolderGapSpace read. reset clears them, and until then this view consumes no touch
 * events.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.hihonor.android.launcher.FolderCellLayout;
import com.hihonor.android.launcher.Logger;

/**
 * @Description CardFolderCellLayout
 */
public class CardFolderCellLayout extends FolderCellLayout {
    private static final String TAG = "CardFolderCellLayout";

    private boolean mIsTouchCardFolderEmptySpace;

    private boolean mIsTouchCardFolderIconSpace;

    public CardFolderCellLayout(Context context) {
        super(context);
    }

    public CardFolderCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardFolderCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] modifyMeasureWidthAndHeight(int widthMeasureSpec, int heightMeasureSpec) {
        final int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mode == MeasureSpec.AT_MOST) {
            widthSpecSize = getPaddingLeft() + getPaddingRight() +
                    mLayoutInfo.getWholeWidth();
            heightSpecSize = getPaddingTop() + getPaddingBottom() +
                    mLayoutInfo.getWholeHeight();
        }

        return new int[]{widthSpecSize, heightSpecSize};
    }

    /**
     * The chained setters change only the stored cell size; nothing here requests a new layout.
     */
    public void updateCellLayoutInfo(float cellWidth, float cellHeight) {
        mLayoutInfo.setCellWidth(cellWidth).setCellHeight(cellHeight);
    }

    @Override
    public void relayoutPadding() {
        ViewParent parent = this.getParent();
        if (!(parent instanceof CardFolderWorkspace)) {
            Logger.err(TAG, "relayoutPadding, !(parent instanceof CardFolderWorkspace)");
            return;
        }
        CardFolderCalculator calculator = ((CardFolderWorkspace) parent).getCardFolderCalculator();
        if (calculator == null) {
            Logger.err(TAG, "relayoutPadding, cardFolderCalculator is null");
            return;
        }
        int paddingHor = calculator.getCardFolderCellLayoutPaddingHor();
        int paddingVer = calculator.getCardFolderCellLayoutPaddingVer();
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
    }

    @Override
    public void touchInEmptySpace(int x, int y) {
        mIsTouchCardFolderEmptySpace = true;
        mTouchInHotArea = false;
        View child = getShortcutsAndWidgets();
        if (child != null) {
            Rect rect = new Rect(child.getLeft(), child.getTop(),
                    child.getRight(), child.getBottom());
            mIsTouchCardFolderIconSpace = rect.contains(x, y) ? true : false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsTouchCardFolderEmptySpace) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public boolean isTouchCardFolderEmptySpace() {
        return mIsTouchCardFolderEmptySpace;
    }

    /**
     * Callers must call this after handling an empty-space touch, or onTouchEvent keeps returning
     * false.
     */
    public void reset() {
        mIsTouchCardFolderEmptySpace = false;
        mIsTouchCardFolderIconSpace = false;
    }

    /**
     * A gap touch is an empty-space touch that fell outside the shortcuts container's bounds.
     */
    public boolean isTouchCardFolderGapSpace() {
        return mIsTouchCardFolderEmptySpace && (!mIsTouchCardFolderIconSpace);
    }
}
