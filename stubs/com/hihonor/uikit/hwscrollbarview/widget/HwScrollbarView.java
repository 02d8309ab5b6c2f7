/*
 * Stand-in for the UI kit's HwScrollbarView (com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView): the kit's scrollbar view.
 * It draws a rounded thumb for the scroll state a bound view reports (see HwScrollbarHelper).
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HwScrollbarView extends View {
    private static final int THUMB_COLOR = 0x33000000;

    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mScrollOffset;
    private int mScrollRange;
    private int mScrollExtent;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setColor(THUMB_COLOR);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbPaint.setColor(THUMB_COLOR);
    }

    /**
     * Scroll state of the bound view: offset into a content of range, of which extent shows.
     */
    void setScrollState(int offset, int range, int extent) {
        if (offset == mScrollOffset && range == mScrollRange && extent == mScrollExtent) {
            return;
        }
        mScrollOffset = offset;
        mScrollRange = range;
        mScrollExtent = extent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to scroll: no thumb.
        if (mScrollRange <= mScrollExtent || mScrollExtent <= 0) {
            return;
        }
        int trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int thumbWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float thumbHeight = Math.max(thumbWidth, trackHeight * (float) mScrollExtent / mScrollRange);
        float top = getPaddingTop() + (trackHeight - thumbHeight) * mScrollOffset / (mScrollRange - mScrollExtent);
        float radius = thumbWidth / 2.0f;
        canvas.drawRoundRect(getPaddingLeft(), top, getPaddingLeft() + thumbWidth, top + thumbHeight,
                radius, radius, mThumbPaint);
    }
}
