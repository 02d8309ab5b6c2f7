/*
 * Draws a centred row of page dots, one per folder page, with the shown page opaque and the others
 * dimmed. The two setters store the state that onDraw reads, and they redraw only when the value
 * changes.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under the pages of an open folder: one dot a page, the current one brighter.
 */
public class FolderQuickNavigation extends View {
    private static final int DOT_ALPHA_CURRENT = 255;

    private static final int DOT_ALPHA_OTHER = 102;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mDotRadius;

    private final float mDotGap;

    private int mScreenCount;

    private int mCurrentScreen;

    public FolderQuickNavigation(Context context) {
        this(context, null);
    }

    public FolderQuickNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The sizes are in dp, converted to pixels: a 3 dp radius and an 8 dp gap between dots.
        float density = getResources().getDisplayMetrics().density;
        mDotRadius = 3 * density;
        mDotGap = 8 * density;
        mDotPaint.setColor(Color.WHITE);
    }

    /**
     * Sets how many pages there are.
     *
     * @param count the page count
     */
    public void setScreenCount(int count) {
        if (count != mScreenCount) {
            mScreenCount = count;
            invalidate();
        }
    }

    /**
     * Marks the page that shows.
     *
     * @param screen the page index
     */
    public void setCurrentScreen(int screen) {
        if (screen != mCurrentScreen) {
            mCurrentScreen = screen;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one dot plus the vertical padding, and the width takes what the parent
        // offers.
        int height = (int) (mDotRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No dots are drawn for a single page or none.
        if (mScreenCount <= 1) {
            return;
        }
        float step = mDotRadius * 2 + mDotGap;
        // The last dot has no gap after it. With density 1 and 3 pages, step is 14 and total is
        // 34, so in a 100 px wide view the first centre is at (100-34)/2+3 = 36.
        float total = step * mScreenCount - mDotGap;
        float x = (getWidth() - total) / 2 + mDotRadius;
        float y = getHeight() / 2.0f;
        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < mScreenCount; i++) {
            // In right-to-left layouts the leftmost dot stands for the last page, so page 0 is
            // drawn rightmost.
            int index = isRtl ? mScreenCount - 1 - i : i;
            mDotPaint.setAlpha(index == mCurrentScreen ? DOT_ALPHA_CURRENT : DOT_ALPHA_OTHER);
            canvas.drawCircle(x + i * step, y, mDotRadius, mDotPaint);
        }
    }
}
