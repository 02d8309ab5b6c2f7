/*
 * Stand-in for the UI kit's HwDotsIndicator (com.hihonor.uikit.hwdotspageindicator.widget): a row
 * (or, when forced vertical, a column) of page dots, the selected one in the selected colour. A
 * page turn can cross-fade the highlight from the previous dot to the new one.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HwDotsIndicator extends View {
    private static final int DEFAULT_SELECTED_COLOUR = 0xE6000000;
    private static final int DEFAULT_UNSELECTED_COLOUR = 0x33000000;
    private static final float DOT_DIAMETER_DP = 6.0f;
    private static final float DOT_GAP_DP = 6.0f;
    private static final float MARGIN_DP = 8.0f;
    private static final long DOTS_ANIMATION_DURATION = 250L;
    private static final int OPAQUE = 255;

    protected int mSelectedColour;
    protected int mUnselectedColour;
    protected Paint mSelectedPaint;
    protected Paint mUnselectedPaint;
    /** Paints the previously selected dot while the highlight moves away from it. */
    protected Paint mPreviousSelectedPaint;
    protected int mTopMargin;
    protected int mBottomMargin;
    /** Lays the dots out top to bottom instead of start to end. */
    protected boolean mIsForcedVertical;
    /** Set by subclasses once a page-turn animation has been started. */
    protected boolean mIsTurnedPages;

    private float mDotDiameter;
    private float mDotGap;
    private int mPageCount;
    private int mSelectedPage;
    private int mPreviousPage = -1;
    private float mTurnFraction = 1.0f;
    private ValueAnimator mDotsAnimator;
    private boolean mIsRtlEnabled = true;

    public HwDotsIndicator(Context context) {
        this(context, null);
    }

    public HwDotsIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs, defStyleAttr);
    }

    /**
     * Sets the dot sizes, margins, colours and paints to the kit's defaults. Subclasses call it
     * again after changing the orientation flag.
     */
    protected void initData(Context context, AttributeSet attrs, int defStyleAttr) {
        float density = context.getResources().getDisplayMetrics().density;
        mDotDiameter = DOT_DIAMETER_DP * density;
        mDotGap = DOT_GAP_DP * density;
        mTopMargin = Math.round(MARGIN_DP * density);
        mBottomMargin = mTopMargin;
        mSelectedColour = DEFAULT_SELECTED_COLOUR;
        mUnselectedColour = DEFAULT_UNSELECTED_COLOUR;
        mSelectedPaint = newDotPaint(mSelectedColour);
        mUnselectedPaint = newDotPaint(mUnselectedColour);
        mPreviousSelectedPaint = newDotPaint(mSelectedColour);
        requestLayout();
    }

    private static Paint newDotPaint(int colour) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colour);
        return paint;
    }

    public void setPageCount(int pageCount) {
        mPageCount = Math.max(0, pageCount);
        if (mSelectedPage >= mPageCount) {
            mSelectedPage = Math.max(0, mPageCount - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * Highlights the dot of the given page at once; out-of-range pages are ignored.
     */
    public void setSelectedPage(int selectedPage) {
        if (selectedPage < 0 || selectedPage >= mPageCount || selectedPage == mSelectedPage) {
            return;
        }
        mPreviousPage = mSelectedPage;
        mSelectedPage = selectedPage;
        invalidate();
    }

    public int getSelectedPage() {
        return mSelectedPage;
    }

    /**
     * Whether the dots follow a right-to-left layout direction; when off they always run start to
     * end from the left.
     */
    public void setRtlEnable(boolean isRtlEnabled) {
        mIsRtlEnabled = isRtlEnabled;
        invalidate();
    }

    /**
     * Cross-fades the highlight from the previously selected dot to the selected one.
     */
    public void startDotsAnimation() {
        if (mDotsAnimator != null) {
            mDotsAnimator.cancel();
        }
        mDotsAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mDotsAnimator.setDuration(DOTS_ANIMATION_DURATION);
        mDotsAnimator.addUpdateListener(animation -> {
            mTurnFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mDotsAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = Math.max(mPageCount, 0);
        int length = Math.round(count * mDotDiameter + Math.max(count - 1, 0) * mDotGap);
        int thickness = Math.round(mDotDiameter) + mTopMargin + mBottomMargin;
        int width = mIsForcedVertical ? thickness : length;
        int height = mIsForcedVertical ? length : thickness;
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount <= 0) {
            return;
        }
        float radius = mDotDiameter / 2.0f;
        boolean isRtl = mIsRtlEnabled && getLayoutDirection() == LAYOUT_DIRECTION_RTL && !mIsForcedVertical;
        float contentLength = mPageCount * mDotDiameter + (mPageCount - 1) * mDotGap;
        for (int i = 0; i < mPageCount; i++) {
            int slot = isRtl ? mPageCount - 1 - i : i;
            float along = slot * (mDotDiameter + mDotGap) + radius;
            float cx;
            float cy;
            if (mIsForcedVertical) {
                cx = getPaddingLeft() + mTopMargin + radius;
                cy = (getHeight() - contentLength) / 2.0f + along;
            } else {
                cx = (getWidth() - contentLength) / 2.0f + along;
                cy = getPaddingTop() + mTopMargin + radius;
            }
            canvas.drawCircle(cx, cy, radius, mUnselectedPaint);
            if (i == mSelectedPage) {
                mSelectedPaint.setAlpha(Math.round(alphaOf(mSelectedColour) * mTurnFraction));
                canvas.drawCircle(cx, cy, radius, mSelectedPaint);
            } else if (i == mPreviousPage && mTurnFraction < 1.0f) {
                mPreviousSelectedPaint.setAlpha(Math.round(alphaOf(mSelectedColour) * (1.0f - mTurnFraction)));
                canvas.drawCircle(cx, cy, radius, mPreviousSelectedPaint);
            }
        }
    }

    private static int alphaOf(int colour) {
        return (colour >>> 24) & OPAQUE;
    }
}
