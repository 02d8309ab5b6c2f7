package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The personal / work tab bar of the drawer: draws an indicator under the tabs that follows the
 * pager's scroll, and colours the selected tab's text.
 */
public class SlidingTabStrip extends LinearLayout {
    public final Paint mSelectedIndicatorPaint = new Paint();
    public final int mSelectedIndicatorHeight;
    public ViewPager mViewPager;
    public int mIndicatorLeft = -1;
    public int mIndicatorRight = -1;
    public int mSelectedPosition;
    public float mSelectionOffset;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // 2 dp high, in the selected tab's text colour.
        mSelectedIndicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPage(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Moves the indicator between the tab at position and the next one by positionOffset (0..1).
     */
    public void updateIndicatorPosition(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        updateIndicatorPosition();
    }

    public final void updateIndicatorPosition() {
        View tab = getChildAt(mSelectedPosition);
        int left = -1;
        int right = -1;
        if (tab != null && tab.getWidth() > 0) {
            left = tab.getLeft();
            right = tab.getRight();
            View next = getChildAt(mSelectedPosition + 1);
            if (mSelectionOffset > 0f && next != null) {
                left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
            }
        }
        if (left != mIndicatorLeft || right != mIndicatorRight) {
            mIndicatorLeft = left;
            mIndicatorRight = right;
            invalidate();
        }
    }

    /**
     * Marks the tab at position as selected; its text colour state list shows the selection, and
     * the indicator takes that colour.
     */
    public void updateTabTextColor(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            if (i == position && tab instanceof TextView) {
                mSelectedIndicatorPaint.setColor(((TextView) tab).getCurrentTextColor());
            }
        }
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateIndicatorPosition();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicatorLeft >= 0 && mIndicatorRight > mIndicatorLeft) {
            canvas.drawRect(mIndicatorLeft, getHeight() - mSelectedIndicatorHeight, mIndicatorRight,
                    getHeight(), mSelectedIndicatorPaint);
        }
    }
}
